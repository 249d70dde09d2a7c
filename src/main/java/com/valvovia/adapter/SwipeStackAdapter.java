/*
 * Builds one card per meeting for a swipeable stack. Each non-empty meeting field is passed
 * through Utility.actionBarTitle and set on its text view. The distance is computed from the
 * meeting's coordinates by Utility.getDistance and rounded to whole kilometres, and the assigner's
 * photo is loaded with Glide on the UI thread. A meeting whose place name contains "Meetings
 * Scheduled..." is drawn with its icons hidden.
 */
package com.valvovia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvovia.R;
import com.valvovia.dto.DashBoardSummaryModel;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SwipeStackAdapter extends BaseAdapter {
	/**
	 * The meetings are held by reference, so the count and items follow any change made to the
	 * list elsewhere.
	 */
	private List<DashBoardSummaryModel.TodayMeeting> mData;
	private LayoutInflater layoutInflater;
	private Context mContext;

	public SwipeStackAdapter(List<DashBoardSummaryModel.TodayMeeting> data, Context context) {
		mData = data;
		layoutInflater = LayoutInflater.from(context);
		// mContext must be an Activity, because getView casts it in order to run the photo load on
		// the UI thread.
		mContext=context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public DashBoardSummaryModel.TodayMeeting getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh card is inflated on every call, so nothing from an
		// earlier item carries over. That is why empty fields can simply be skipped and keep the
		// layout's own text.
		View view = layoutInflater.inflate(R.layout.card_row, parent, false);
		TextView txtrouteName = (TextView) view.findViewById(R.id.txtrouteName);
		if( !TextUtils.isEmpty(mData.get(position).getRoute_name()))
			txtrouteName.setText(Utility.actionBarTitle(mContext,mData.get(position).getRoute_name()));
		TextView txtMeetingType = (TextView) view.findViewById(R.id.txtMeetingType);
		if( !TextUtils.isEmpty(mData.get(position).getMeeting_type()))
			txtMeetingType.setText(Utility.actionBarTitle(mContext,mData.get(position).getMeeting_type()));
		TextView txtAssignedBy = (TextView) view.findViewById(R.id.txtAssignedBy);
		if( !TextUtils.isEmpty(mData.get(position).getAssign_by()))
			txtAssignedBy.setText(Utility.actionBarTitle(mContext,mData.get(position).getAssign_by()));

		TextView txtDistance = (TextView) view.findViewById(R.id.txtDistance);
		// Only the longitude is tested before both latitude and longitude are passed on. For
		// example, a distance of 12.6 becomes 13 through Math.round and shows as "13 Km.".
		if( !TextUtils.isEmpty(mData.get(position).getLng()))
			txtDistance.setText(Utility.actionBarTitle(mContext,Math.round(Utility.getDistance(mContext,mData.get(position).getLat(),mData.get(position).getLng()))+" Km."));
		TextView txtMeetingTitle = (TextView) view.findViewById(R.id.txtMeetingTitle);
		if( !TextUtils.isEmpty(mData.get(position).getPlace_name()))
			txtMeetingTitle.setText(Utility.actionBarTitle(mContext,mData.get(position).getPlace_name()));
// For this placeholder card the assigner, meeting, distance, end and start icons are set to GONE,
// so only the text remains.
if(!TextUtils.isEmpty(mData.get(position).getPlace_name()) && mData.get(position).getPlace_name().contains("Meetings Scheduled...")) {
	ImageView imgAssigned = (ImageView) view.findViewById(R.id.imgAssigned);
	imgAssigned.setVisibility(View.GONE);

	ImageView imgMeeting = (ImageView) view.findViewById(R.id.imgMeeting);
	imgMeeting.setVisibility(View.GONE);
	ImageView imgDistance = (ImageView) view.findViewById(R.id.imgDistance);
	imgDistance.setVisibility(View.GONE);
	ImageView imgEnd = (ImageView) view.findViewById(R.id.imgEnd);
	imgEnd.setVisibility(View.GONE);
	ImageView imgStart = (ImageView) view.findViewById(R.id.imgStart);
	imgStart.setVisibility(View.GONE);
}
		// The address line is filled from the place name, the same value as the meeting title
		// line.
		TextView txtMeetingAddress = (TextView) view.findViewById(R.id.txtMeetingAddress);
		if( !TextUtils.isEmpty(mData.get(position).getPlace_name()))
			txtMeetingAddress.setText(Utility.actionBarTitle(mContext,mData.get(position).getPlace_name()));
		TextView txtEndDate = (TextView) view.findViewById(R.id.txtEndDate);
		if( !TextUtils.isEmpty(mData.get(position).getEnd_date()))
			txtEndDate.setText(Utility.actionBarTitle(mContext,mData.get(position).getEnd_date()));
		TextView txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);
		if( !TextUtils.isEmpty(mData.get(position).getStart_date()))
			txtStartDate.setText(Utility.actionBarTitle(mContext,mData.get(position).getStart_date()));
		TextView txtStartTime = (TextView) view.findViewById(R.id.txtStartTime);
		TextView txtEndTime = (TextView) view.findViewById(R.id.txtEndTime);
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		if( !TextUtils.isEmpty(mData.get(position).getTitle()))
			txtTitle.setText(Utility.actionBarTitle(mContext,mData.get(position).getTitle()));
		if( !TextUtils.isEmpty(mData.get(position).getEnd_time()))
			txtEndTime.setText(Utility.actionBarTitle(mContext,mData.get(position).getEnd_time()));
		if( !TextUtils.isEmpty(mData.get(position).getStart_time()))
			txtStartTime.setText(Utility.actionBarTitle(mContext,mData.get(position).getStart_time()));

		// This looks up the same imgAssigned view that the placeholder branch may already have
		// hidden; the photo still loads into it but stays invisible.
		final CircleImageView imgAssigned = (CircleImageView) view.findViewById(R.id.imgAssigned);
		if( !TextUtils.isEmpty(mData.get(position).getPhoto())) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Glide.with(mContext).load(mData.get(position).getPhoto())
							.apply(new RequestOptions().centerInside().placeholder(R.drawable.users).error(R.drawable.users))
							.into(imgAssigned);

				}
			});
		}
		// This logs the photo URL at error level for every card; a null photo prints as "null ".
		Log.e("URL", mData.get(position).getPhoto()+" ");




		return view;
	}
}
