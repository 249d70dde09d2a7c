/*
 * Feeds a list from NotificationModel.Data items, one row per item showing its title, description
 * and date. getView reuses recycled rows through a ViewHolder kept in each row's tag, so fonts are
 * loaded and views looked up only when a row is first inflated. setData swaps the list without
 * notifying the view.
 */
package com.valvovia;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvovia.dto.NotificationModel;

import java.util.List;

/**
 * One row per notification of get-notification-by-id: title, text and date.
 */
public class NotificationAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    /**
     * Held by reference, not copied; a null list would make getCount throw a NullPointerException.
     */
    private List<NotificationModel.Data> notificationList;

    public NotificationAdapter(Context context, List<NotificationModel.Data> list) {
        ctx = context;
        notificationList = list;
        lInflater = LayoutInflater.from(context);
    }

    /**
     * The caller calls notifyDataSetChanged afterwards.
     */
    public void setData(List<NotificationModel.Data> list) {
        notificationList = list;
    }

    @Override
    public int getCount() {
        return notificationList.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row index, not a notification, and
        // changes after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available; the title font is loaded once per
        // new row and shared by the title and the date.
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.notification_list_row, parent, false);
            Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/aveir_roman.ttf");
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTitle.setTypeface(typeface);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            holder.tvDescription.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/futura light bt.ttf"));
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvDate.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text is set on every call, recycled or not, so a reused row never keeps the previous
        // item's values.
        NotificationModel.Data data = notificationList.get(position);
        holder.tvTitle.setText(data.getTitle());
        holder.tvDescription.setText(data.getDescription());
        holder.tvDate.setText(data.getDate());
        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle, tvDescription, tvDate;
    }
}
