/*
 * Binds each attendance record in a list to one row with a login card, a logout card, two photos
 * and a date header. The activity passes the list to the constructor or to setData, and the
 * ListView then calls getCount, getItem and getView. getView inflates a row only when no recycled
 * view is given and caches its child views in a ViewHolder stored as the row's tag. It then fills
 * every field again on each call, so no value left by a recycled row survives. Each row reads the
 * record before it to decide whether to show the date header.
 */
package com.valvovia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvovia.dto.EmployeeReport;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReportListAdapter extends BaseAdapter {
	

	/**
	 * Read directly by getCount, getItem and getView, so it must be non-null before the ListView
	 * first asks for a count.
	 */
	private List<EmployeeReport.data> reportList=null;

	private Context ctx;
	private LayoutInflater lInflater;
	
	/**
	 * The inflater is fetched once here and reused for every row that getView inflates.
	 */
	public ReportListAdapter(Context mCtx,List<EmployeeReport.data> reportList) {
		this.ctx=mCtx;
		this.reportList = reportList;
		lInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged afterwards, as
	 * ReportsActivity.setAdapter does.
	 */
	public void setData(List<EmployeeReport.data> reportList){

		this.reportList = reportList;
	}

	@Override
	public int getCount() {
		return reportList.size();

	}

	@Override
	public Object getItem(int position) {

		return reportList.get(position);

	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list order stays the
		// same.
		return position;

	}
	
	/**
	 * A single holder shared across calls; each getView overwrites it with the holder of the row
	 * being bound.
	 */
	ViewHolder viewHolder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder = new ViewHolder();
		if (convertView == null) {
			// Passing false with the parent gives the row its layout params without attaching it,
			// since the ListView adds the row itself.
			convertView = lInflater.inflate(R.layout.reports_image, parent, false);
			// Both the login and logout text fields of the row get this font.
			Typeface typeface = Typeface.createFromAsset(ctx.getAssets(),"fonts/aveir_roman.ttf");
			viewHolder.imageView = (CircleImageView) convertView.findViewById(R.id.imgLogo);
			viewHolder.viewrow = convertView.findViewById(R.id.viewrow);
			viewHolder.rltxtDate = (RelativeLayout) convertView.findViewById(R.id.rltxtDate);
			viewHolder.tvHours = (TextView) convertView.findViewById(R.id.tvHours);
			viewHolder.tvHours.setTypeface(typeface);
			viewHolder.cardView = (CardView) convertView.findViewById(R.id.cv_attendencerow);
			viewHolder.tvAttendance=(TextView) convertView.findViewById(R.id.tvAttendance);
			viewHolder.tvAttendance.setTypeface(typeface);
			viewHolder.tvDate=(TextView) convertView.findViewById(R.id.tvDate);
			viewHolder.tvDate.setTypeface(typeface);
			convertView.setTag(viewHolder);
			viewHolder.imageView1 = (CircleImageView) convertView.findViewById(R.id.imgLogo1);
			viewHolder.tvHours1 = (TextView) convertView.findViewById(R.id.tvHours1);
			viewHolder.tvHours1.setTypeface(typeface);
			viewHolder.tvAttendance1=(TextView) convertView.findViewById(R.id.tvAttendance1);
			viewHolder.tvAttendance1.setTypeface(typeface);
			viewHolder.tvDate1=(TextView) convertView.findViewById(R.id.tvDate1);
			viewHolder.tvDate1.setTypeface(typeface);
			viewHolder.cardView1 = (CardView) convertView.findViewById(R.id.cv_attendencerow1);
			viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already holds its looked-up views in its tag, so no findViewById
			// calls are repeated.
			viewHolder = (ViewHolder) convertView.getTag();

		}

		// Colours are reset on every bind so that a recycled row never keeps a colour from an
		// earlier position.
		viewHolder.tvAttendance.setTextColor(Color.BLACK);
		viewHolder.tvHours.setTextColor(Color.BLACK);
		viewHolder.tvDate.setTextColor(Color.BLACK);
		viewHolder.tvAttendance1.setTextColor(Color.BLACK);
		viewHolder.tvDate1.setTextColor(Color.BLACK);
		viewHolder.tvHours1.setTextColor(Color.BLACK);

		viewHolder.tvHours.setText(R.string.scoutLogin);
		if (!TextUtils.isEmpty(reportList.get(position).getLogin_time())) {
			viewHolder.tvDate.setText(reportList.get(position).getLogin_time());
		} else {
			viewHolder.tvDate.setText("");
		}

		// The position is stored on the logout card so the empty-logout branch below can tell the
		// first row from the others.
		viewHolder.cardView1.setTag(position);
		viewHolder.tvHours1.setText(R.string.logout);
		if(!TextUtils.isEmpty(reportList.get(position).getLogout_time())){
			// The all-zero timestamp counts as no logout. The card is hidden for it only from the
			// second row on. The first row keeps the card visible with an empty time.
			if (!reportList.get(position).getLogout_time().equalsIgnoreCase("0000-00-00 00:00:00")) {
				viewHolder.tvDate1.setText(reportList.get(position).getLogout_time());
				viewHolder.cardView1.setVisibility(View.VISIBLE);
			} else if (position != 0) {
				viewHolder.cardView1.setVisibility(View.GONE);
				viewHolder.tvDate1.setText(ctx.getResources().getString(R.string.logoutdatanofound));
			} else {
				viewHolder.tvDate1.setText("");
				viewHolder.cardView1.setVisibility(View.VISIBLE);
			}
		} else if((int) viewHolder.cardView1.getTag()==0){
		viewHolder.cardView1.setVisibility(View.GONE);
		} else {
			viewHolder.cardView1.setVisibility(View.GONE);
			viewHolder.tvDate1.setText(ctx.getResources().getString(R.string.logoutdatanofound));
		}

		 /*Show logout Hours */
		if (!TextUtils.isEmpty(reportList.get(position).getLogin_hours())) {
			// Any hours value containing a minus sign is shown as zero time; for example
			// "-01:15:00" shows "00:00:00".
			if (reportList.get(position).getLogin_hours().contains("-")) {
				viewHolder.tvAttendance1.setText("00:00:00");
			} else {
				viewHolder.tvAttendance1.setText(reportList.get(position).getLogin_hours());
			}
		} else
		{
			viewHolder.tvAttendance1.setText(ctx.getResources().getString(R.string.logoutdatanofound));
		}

		// The placeholder shows while the image loads, and the same image is kept if loading fails
		// or the URL is empty.
		Glide.with(ctx).load(reportList.get(position).getAttendance_image_login())
				.apply(new RequestOptions()
						.placeholder(R.drawable.users)
						.error(R.drawable.users))
				.into(viewHolder.imageView);

		Glide.with(ctx).load(reportList.get(position).getAttendance_image_logout())
				.apply(new RequestOptions()
						.placeholder(R.drawable.users)
						.error(R.drawable.users))
				.into(viewHolder.imageView1);

		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if(!TextUtils.isEmpty(reportList.get(position).getLogin_time())) {
				// The pattern only reads the leading date part of the login time, and the time
				// after it is ignored. Date.toString begins with the weekday, month name and day
				// number, so the first 11 characters keep just those, with a trailing space.
				viewHolder.txtDate.setText(simpleDate.parse(reportList.get(position).getLogin_time()).toString().substring(0, 11));
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date1;
		Date date2;
		boolean before=false;
		// The previous row's login date is compared with this one; the first row has no previous
		// row and skips the comparison.
		int pos=position-1;
		if(pos>=0) {
			try {
				date1 = dateFormatter.parse(reportList.get(position).getLogin_time());
				date2 = dateFormatter.parse(reportList.get(pos).getLogin_time());

				//Now, compare date1 to date2
				if (date1.before(date2))
					before=true;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// The header shows on the first row, and on any later row whose login day is earlier than
		// the row above it. Rows on the same day, or whose dates fail to parse, leave before false
		// and hide the header.
		if(position>0){
			if(before==false){
				viewHolder.rltxtDate.setVisibility(View.GONE);
			}
			else{
				viewHolder.rltxtDate.setVisibility(View.VISIBLE);
			}
		}
		else{
			viewHolder.rltxtDate.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	/**
	 * Holds the child views of one inflated row; fields ending in 1 belong to the logout card and
	 * the others to the login card.
	 */
	public static class ViewHolder{
		public TextView tvAttendance,tvHours, tvDate,txtDate;
		public TextView tvAttendance1,tvHours1, tvDate1;
		CircleImageView imageView,imageView1;
		CardView cardView,cardView1;
		RelativeLayout rltxtDate;
		View viewrow;

	}

}
