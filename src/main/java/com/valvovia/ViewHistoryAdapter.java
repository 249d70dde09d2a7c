/*
 * Binds a list of ViewHistoryModel.Data items to viewhistory_list_row rows, one row per item in
 * list order. Inflated rows are reused through a ViewHolder stored as the view's tag. setData
 * replaces the list reference without refreshing the view, so callers follow it with
 * notifyDataSetChanged, as ViewHistory does.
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

import com.valvovia.dto.ViewHistoryModel;

import java.util.List;

/*
* Adapter to show the visit history list
* */

public class ViewHistoryAdapter  extends BaseAdapter {

    private Context ctx;
    private LayoutInflater lInflater;
    private List<ViewHistoryModel.Data> notesList = null;
    ViewHolder viewHolder;


    public ViewHistoryAdapter(Context ctx, List<ViewHistoryModel.Data> properties) {
        this.ctx = ctx;
        this.notesList = properties;
        lInflater = (LayoutInflater) this.ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<ViewHistoryModel.Data> properties) {
        // Keeps the caller's list by reference. getCount, getItem and getView all read it
        // directly.
        this.notesList = properties;
    }

    @Override
    public int getCount() {

        return notesList.size();
    }

    @Override
    public Object getItem(int position) {

        return notesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids point to different items after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = new ViewHolder();
        View view = convertView;
        // Inflation, font loading and view lookup happen only for a new row. A recycled row gets
        // its holder back from the tag instead.
        if (view == null) {
            view = lInflater.inflate(R.layout.viewhistory_list_row, parent, false);

            Typeface futura_Book = Typeface.createFromAsset(ctx.getAssets(),
                    "fonts/aveir_roman.ttf");
            Typeface futura_Medium = Typeface.createFromAsset(ctx.getAssets(),
                    "fonts/aveir_roman.ttf");



            viewHolder.tvPlaceName = (TextView) view.findViewById(R.id.tvPlaceName);
            viewHolder.tvPlaceName.setTypeface(futura_Medium);

            viewHolder.tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            viewHolder.tvDescription.setTypeface(futura_Book);

            viewHolder.tvInterest = (TextView) view.findViewById(R.id.tvInterest);
            viewHolder.tvInterest.setTypeface(futura_Medium);


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        viewHolder.tvPlaceName.setText(notesList.get(position).getPlace_name());
        // The description is hidden when it is null or empty, so rows without one take less space.
        if(!TextUtils.isEmpty(notesList.get(position).getPlace_description()))
        {
            viewHolder.tvDescription.setText(notesList.get(position).getPlace_description());
            viewHolder.tvDescription.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDescription.setVisibility(View.GONE);
        }

        // Both branches show the option text; only the color changes. "Yes", matched ignoring
        // case, gets colorEnd, and any other value gets color_dark_red.
        if(notesList.get(position).getIntrested().equalsIgnoreCase("Yes")){
            viewHolder.tvInterest.setText(notesList.get(position).getOption());
            viewHolder.tvInterest.setTextColor(ctx.getResources().getColor(R.color.colorEnd));
        }else {
            viewHolder.tvInterest.setText(notesList.get(position).getOption());
            viewHolder.tvInterest.setTextColor(ctx.getResources().getColor(R.color.color_dark_red));
        }
        return view;
    }

    public static class ViewHolder {
        public TextView tvPlaceName;
        public TextView tvDescription;
        public TextView tvInterest;


    }



}
