/*
 * Shows a list of option strings as single text rows, reusing recycled rows through a holder kept
 * in the view tag. The font is set once, when a row is created. Text colour is chosen on every
 * bind: an option equal to "cancel", ignoring case, is drawn in dark red and every other option in
 * black.
 */
package com.valvovia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvovia.R;

import java.util.List;

public class DialogAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<String> pictureOptionList;

    public DialogAdapter(Context context, List<String> strings) {

        layoutInflater = LayoutInflater.from(context);
        pictureOptionList = strings;
        mContext = context;
    }

    @Override
    public int getCount() {
        return pictureOptionList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the option string, so callers read the text from their
        // own list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.simple_list_item, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text_view);
            // The typeface is applied only to new rows; recycled rows keep it.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf");
            holder.textView.setTypeface(tf);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(pictureOptionList.get(position));

        // The colour is set in both branches because a recycled row may last have shown the cancel
        // option.
        if (holder.textView.getText() != null && holder.textView.getText().toString().equalsIgnoreCase("cancel")) {
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.color_dark_red));
        } else {

            holder.textView.setTextColor(mContext.getResources().getColor(R.color.blackColor));
        }
        return convertView;
    }

    static class ViewHolder {

        TextView textView;
    }
}
