/*
 * Backs a list of announcements with two lists: actualList is the one handed to setData, and
 * annousementList is the copy the list view reads, which filter clears and refills from
 * actualList. getView reuses rows through ViewHolder. For announcements with pictures, it sizes
 * the nested GridView to all its lines before giving it an ImageAdapter. filter also switches the
 * static list and no-data views of AnnousementActivity, so that activity must have set them before
 * any search runs.
 */
package com.valvovia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.valvovia.AnnousementActivity;
import com.valvovia.R;
import com.valvovia.dto.AnnoucementResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One row per announcement of get-announcement: title, date, text and its pictures in a grid
 * (ImageAdapter, a tap opens the picture). filter narrows the rows from the full list.
 */
public class AnnousementListAdapter extends BaseAdapter {

    /**
     * Pictures per grid line; it sets the grid's columns and also drives the line count behind the
     * grid's height.
     */
    private static final int IMAGE_COLUMNS = 3;

    private Context ctx;
    private LayoutInflater lInflater;
    private List<AnnoucementResponse.Data> annousementList;
    /**
     * The list as handed in; filter only reads it, so every search starts again from all
     * announcements.
     */
    private List<AnnoucementResponse.Data> actualList;

    public AnnousementListAdapter(Context context, List<AnnoucementResponse.Data> list) {
        ctx = context;
        lInflater = LayoutInflater.from(context);
        setData(list);
    }

    public void setData(List<AnnoucementResponse.Data> list) {
        actualList = list;
        // A separate copy, so clearing it in filter leaves the caller's list and actualList
        // intact.
        annousementList = new ArrayList<>(list);
    }

    /**
     * Case-insensitive match on title or text; empty text shows every row. With no match the list
     * is hidden and the no-result text shown.
     */
    public void filter(String charText) {
        // The query and each field are lowered with the same default locale, so the match ignores
        // case.
        charText = charText.toLowerCase(Locale.getDefault());
        annousementList.clear();
        for (AnnoucementResponse.Data data : actualList) {
            if (charText.length() == 0 || contains(data.getTitle(), charText) || contains(data.getDescription(), charText)) {
                annousementList.add(data);
            }
        }
        // notifyDataSetChanged runs only when something matched; with no match the list view is
        // hidden instead.
        if (annousementList.size() > 0) {
            AnnousementActivity.mListView.setVisibility(View.VISIBLE);
            AnnousementActivity.tvNoData.setVisibility(View.GONE);
            notifyDataSetChanged();
        } else {
            AnnousementActivity.mListView.setVisibility(View.GONE);
            AnnousementActivity.tvNoData.setText(ctx.getResources().getString(R.string.scoutNoResultFound));
            AnnousementActivity.tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty fields never match, so an announcement without a title can still be found by
     * its text.
     */
    private static boolean contains(String value, String charText) {
        return !TextUtils.isEmpty(value) && value.toLowerCase(Locale.getDefault()).contains(charText);
    }

    @Override
    public int getCount() {
        return annousementList.size();
    }

    @Override
    public Object getItem(int position) {
        return annousementList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current filtered list, so the same announcement can get a
        // different id after a search.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Typefaces are loaded from assets only when a row is inflated; recycled rows keep the
            // ones set here through the holder.
            convertView = lInflater.inflate(R.layout.annousement_list_row, parent, false);
            Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/aveir_roman.ttf");
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTitle.setTypeface(typeface);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvDate.setTypeface(typeface);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            holder.tvDescription.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/futura light bt.ttf"));
            holder.gridImages = (GridView) convertView.findViewById(R.id.gridImages);
            holder.gridImages.setNumColumns(IMAGE_COLUMNS);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AnnoucementResponse.Data data = annousementList.get(position);
        holder.tvTitle.setText(data.getTitle());
        holder.tvDate.setText(data.getCreated_at());
        holder.tvDescription.setText(data.getDescription());
        ArrayList<AnnoucementResponse.Images> images = data.getImages();
        if (images != null && images.size() > 0) {
            // A grid inside a list row shows one line of cells unless it is given the height of
            // all its lines; the cells are square, one column width high.
            int rows = (images.size() + IMAGE_COLUMNS - 1) / IMAGE_COLUMNS;
            // Example: five pictures give (5 + 2) / 3 = 2 lines, so the height is twice the
            // requested column width plus the vertical spacing.
            holder.gridImages.getLayoutParams().height = rows * (holder.gridImages.getRequestedColumnWidth() + holder.gridImages.getVerticalSpacing());
            holder.gridImages.setAdapter(new ImageAdapter(ctx, images));
            holder.gridImages.setVisibility(View.VISIBLE);
        } else {
            // Clearing the adapter stops a recycled row from showing the pictures of the
            // announcement it held before.
            holder.gridImages.setAdapter(null);
            holder.gridImages.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds a row's views so a recycled row needs no findViewById.
     */
    static class ViewHolder {
        TextView tvTitle, tvDate, tvDescription;
        GridView gridImages;
    }
}
