package com.valvovia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovia.R;
import com.valvovia.SurveyActivity;
import com.valvovia.modlepackage.SurveyResponseModel;

import java.io.Serializable;
import java.util.List;

/**
 * List adapter for surveys. Each row shows name, description, assigner and expiry, and a button
 * opens the survey only when it can be started.
 */
public class SurveyListAdapter extends BaseAdapter{
	private Context ctx;
	private LayoutInflater lInflater;
	private List<SurveyResponseModel.Data> followupList = null;
	ViewHolder viewHolder;


	public SurveyListAdapter(Context ctx, List<SurveyResponseModel.Data> followupList) {
		this.ctx=ctx;
		this.followupList=followupList;
		lInflater=(LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	/**
	 * Only the list reference is swapped here; rows redraw only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(List<SurveyResponseModel.Data> followupList){
		this.followupList=followupList;
	}
	@Override
	public int getCount() {
		return followupList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return followupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View wrtludaview, ViewGroup data) {
		// A holder is created on every call, but for a recycled row it is overwritten by the one
		// kept in that row's tag.
		viewHolder = new ViewHolder();
		View view = wrtludaview;
		if (wrtludaview == null) {
			/* @Parent group for view*/
			wrtludaview = lInflater.inflate(R.layout.survey_list_row, data,false);

			// The typeface is loaded only for newly inflated rows; reused rows keep the typeface
			// set earlier.
			Typeface myTypeFace= Typeface.createFromAsset(ctx.getAssets(), "fonts/aveir_roman.ttf");
			/* @Headline Title*/
			viewHolder.tvDescription=	(TextView) wrtludaview.findViewById(R.id.tvDescription);
			viewHolder.tvDescription.setTypeface(myTypeFace);
			viewHolder.tvTitle= (TextView) wrtludaview.findViewById(R.id.tvTitle);
			viewHolder.tvTitle.setTypeface(myTypeFace);
			/* @Survey added by*/
			viewHolder.tvAddedBy=    (TextView) wrtludaview.findViewById(R.id.tvAddedBy);
			viewHolder.tvAddedBy.setTypeface(myTypeFace);
			/* @Created Date*/
			viewHolder.tvDate=    (TextView) wrtludaview.findViewById(R.id.tvDate);
			viewHolder.tvDate.setTypeface(myTypeFace);
			/* @Create Button*/
			viewHolder.btnTakeSurvey = (Button) wrtludaview.findViewById(R.id.btnTakeSurvey);
			viewHolder.btnTakeSurvey.setTypeface(myTypeFace);

			// The holder is kept on the row so later binds of this view skip the findViewById
			// calls.
			wrtludaview.setTag(viewHolder);
		}
		else
		{
			// Here view is the incoming convertView, so its tag is the holder set when the row was
			// first inflated.
			viewHolder = (ViewHolder) view.getTag();
		}

		/*@Text Set For Title */
		viewHolder.tvTitle.setText(followupList.get(position).getSurvey_name());
		/*@ Text Set For Description */
		viewHolder.tvDescription.setText(followupList.get(position).getSurvey_description());
		/*@ Text Set For added by */
		viewHolder.tvAddedBy.setText(Html.fromHtml("<b>Assigned by  : </b>"+followupList.get(position).getAdded_by()));
		/*@ Text Set For  Date */
		viewHolder.tvDate.setText(Html.fromHtml("<b>Expire on : </b> "+followupList.get(position).getEnd_date()));





		// The listener is set on every bind, so a reused row opens the survey at its current
		// position.
		viewHolder.btnTakeSurvey.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				if (followupList.get(position).isCan_start())
				{
					Intent intent=new Intent(ctx,SurveyActivity.class);
					Bundle bundle=new Bundle();
					// The row model is passed under key "survey"; the cast requires it to
					// implement Serializable.
					bundle.putSerializable("survey",(Serializable)followupList.get(position));
					intent.putExtras(bundle);
					ctx.startActivity(intent);

				}
				else
				{
					Toast.makeText(ctx, ctx.getResources().getString(R.string.surveynotlie),Toast.LENGTH_SHORT).show();
				}

			}
		});
		return wrtludaview;
	}
	public static class ViewHolder
	{
		public TextView tvTitle,tvDescription,tvAddedBy,tvDate;
		private Button btnTakeSurvey;

	}
}
