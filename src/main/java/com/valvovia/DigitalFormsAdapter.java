/*
 * Adapts a list of digital form entries for a ListView, one row per entry showing the prospect
 * name, the entry's value and its option text. DigitalForms creates it on the first non-empty
 * reply and later swaps the list with setData, followed by notifyDataSetChanged.
 */
package com.valvovia;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvovia.dto.GetDigitalFormModel;

import java.util.List;

public class DigitalFormsAdapter extends BaseAdapter
{
    /**
     * Reset on every getView call and valid only while one row is being bound.
     */
    ViewHolder viewHolder;
    private List<GetDigitalFormModel.Data> notesList = null;
    private LayoutInflater lInflater;
    private Context ctx;

    public DigitalFormsAdapter(Context ctx, List<GetDigitalFormModel.Data> notesList) {
        this.ctx = ctx;
        this.notesList = notesList;
        this.lInflater = ((LayoutInflater)this.ctx.getSystemService("layout_inflater"));
    }

    /**
     * Only replaces the list reference; the caller must call notifyDataSetChanged for the ListView
     * to redraw.
     */
    public void setData(List<GetDigitalFormModel.Data> getArrayList) {
        this.notesList = getArrayList;
    }

    public int getCount() {
        return this.notesList.size();
    }

    public Object getItem(int position) {
        return this.notesList.get(position);
    }

    /**
     * The row position doubles as the id, so ids are not stable across setData.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call but is dropped when a recycled row supplies its own
        // through the tag.
        this.viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = this.lInflater.inflate(R.layout.viewhistory_list_row, parent, false);
            // Fonts are loaded only when a new row is inflated; recycled rows keep the typefaces
            // that were set then.
            Typeface fontRobotoregular = Typeface.createFromAsset(ctx.getAssets(), "fonts/aveir_roman.ttf");
            Typeface mediumTF = Typeface.createFromAsset(ctx.getAssets(), "fonts/aveir_roman.ttf");
            this.viewHolder.tvPlaceName = ((TextView) convertView.findViewById(R.id.tvPlaceName));
            this.viewHolder.tvPlaceName.setTypeface(mediumTF);
            this.viewHolder.tvDescription = ((TextView) convertView.findViewById(R.id.tvDescription));
            this.viewHolder.tvDescription.setTypeface(fontRobotoregular);
            this.viewHolder.tvInterest = ((TextView) convertView.findViewById(R.id.tvInterest));
            this.viewHolder.tvInterest.setTypeface(mediumTF);
            convertView.setTag(this.viewHolder);
        }
        else
        {
            this.viewHolder = ((ViewHolder)convertView.getTag());
        }

        this.viewHolder.tvPlaceName.setText(this.notesList.get(position).getProspect_name());
        // The description is hidden for a null or empty value, so the row collapses instead of
        // showing a blank line.
        if (!TextUtils.isEmpty(this.notesList.get(position).getValue())) {
            this.viewHolder.tvDescription.setText(this.notesList.get(position).getValue());
            this.viewHolder.tvDescription.setVisibility(View.VISIBLE);
        } else {
            this.viewHolder.tvDescription.setVisibility(View.GONE);
        }

        // The option text is shown either way and only its color differs: "Yes" in any case gives
        // colorEnd, and anything else, including null or empty, gives color_dark_red.
        if ((!TextUtils.isEmpty(this.notesList.get(position).getIntrested())) && (this.notesList.get(position).getIntrested().equalsIgnoreCase("Yes"))) {
            this.viewHolder.tvInterest.setText(this.notesList.get(position).getOption());
            this.viewHolder.tvInterest.setTextColor(ctx.getResources().getColor(R.color.colorEnd));
        } else {
            this.viewHolder.tvInterest.setText(this.notesList.get(position).getOption());
            this.viewHolder.tvInterest.setTextColor(ctx.getResources().getColor(R.color.color_dark_red));
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView tvDescription;
        public TextView tvPlaceName;
        public TextView tvInterest;
    }

}
