/*
 * Fills a list of polls in which each row shows the title, description, assigner and expiry date
 * in a bundled font. Each row has a button that starts PollActivity with the row's poll as a
 * serializable "poll" extra when the poll can be started, and shows a short toast otherwise. Rows
 * are recycled through a ViewHolder stored in the row's tag, so view lookups and font setup happen
 * only when a row is first inflated.
 */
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

import com.valvovia.PollActivity;
import com.valvovia.R;
import com.valvovia.modlepackage.PollResponseModel;

import java.io.Serializable;
import java.util.List;

public class PollListAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater lInflater;
	private List<PollResponseModel.Data> pollList = null;
	/**
	 * This holds the row being bound and is reassigned on every getView call, so it is meaningful
	 * only during that call.
	 */
	PollListAdapter.ViewHolder viewHolder;
	public PollListAdapter(Context ctx, List<PollResponseModel.Data> pollList) {
		this.ctx=ctx;
		this.pollList=pollList;
		lInflater=(LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	/**
	 * This swaps the list reference only and makes no notify call, so the caller has to refresh
	 * the list view.
	 */
	public void setData(List<PollResponseModel.Data> pollList){
		this.pollList=pollList;
	}
	@Override
	public int getCount() {
		return pollList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return pollList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View wrtludaview, ViewGroup data) {
		// A new holder is filled only when the row is inflated; for a recycled row it is replaced
		// by the holder stored in the tag.
		viewHolder = new PollListAdapter.ViewHolder();
		View view = wrtludaview;
		if (wrtludaview == null) {
			/* @Parent group for view*/
			wrtludaview = lInflater.inflate(R.layout.poll_list_row, data,false);

			// The typeface is loaded from assets each time a new row is inflated.
			Typeface myTypeFace= Typeface.createFromAsset(ctx.getAssets(), "fonts/aveir_roman.ttf");
			/* @Headline Title*/
			viewHolder.tvDescription=	(TextView) wrtludaview.findViewById(R.id.tvDescription);
			viewHolder.tvDescription.setTypeface(myTypeFace);
			viewHolder.tvTitle= (TextView) wrtludaview.findViewById(R.id.tvTitle);
			viewHolder.tvTitle.setTypeface(myTypeFace);
			/* @Poll added by*/
			viewHolder.tvAddedBy=    (TextView) wrtludaview.findViewById(R.id.tvAddedBy);
			viewHolder.tvAddedBy.setTypeface(myTypeFace);
			/* @Created Date*/
			viewHolder.tvDate=    (TextView) wrtludaview.findViewById(R.id.tvDate);
			viewHolder.tvDate.setTypeface(myTypeFace);
			/* @Create Button*/
			viewHolder.btnTakePoll = (Button) wrtludaview.findViewById(R.id.btnTakePoll);
			viewHolder.btnTakePoll.setTypeface(myTypeFace);

			// Storing the holder lets later binds of this row skip findViewById.
			wrtludaview.setTag(viewHolder);
		}
		else
		{
			// view still holds the original convertView, which is non-null in this branch.
			viewHolder = (ViewHolder) view.getTag();
		}

		/*@Text Set For Title */
		viewHolder.tvTitle.setText(pollList.get(position).getPoll_name());
		/*@ Text Set For Description */
		viewHolder.tvDescription.setText(pollList.get(position).getDescription());
		/*@ Text Set For added by */
		viewHolder.tvAddedBy.setText(Html.fromHtml("<b>Assigned by  : </b>"+pollList.get(position).getAdded_by()));
		/*@ Text Set For  Date */
		viewHolder.tvDate.setText(Html.fromHtml("<b>Expire on : </b> "+pollList.get(position).getEnd_date()));





		// The listener is replaced on every bind so that the captured position matches the row's
		// current item, since recycled rows keep their button.
		viewHolder.btnTakePoll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				if (pollList.get(position).isCan_start())
				{
					Intent intent=new Intent(ctx,PollActivity.class);
					Bundle bundle=new Bundle();
					// The cast requires the list element to be Serializable at runtime, or a
					// ClassCastException is thrown on tap.
					bundle.putSerializable("poll",(Serializable)pollList.get(position));
					intent.putExtras(bundle);
					ctx.startActivity(intent);

				}
				else
				{
					Toast.makeText(ctx, ctx.getResources().getString(R.string.pollnotlie),Toast.LENGTH_SHORT).show();
				}

			}
		});
		return wrtludaview;
	}
	/**
	 * Caches a row's child views so they are looked up once per inflated row.
	 */
	public static class ViewHolder
	{
		public TextView tvTitle,tvDescription,tvAddedBy,tvDate;
		private Button btnTakePoll;

	}
}
