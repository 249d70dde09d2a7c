/*
 * Fills a ListView with follow-up rows, each showing a title, a prospect name and a description
 * from FollowUpListModel.Data. getView inflates a row only when no recycled view is supplied. It
 * caches the row's three TextViews in a ViewHolder stored as the view's tag, so recycled rows skip
 * the lookups.
 */
package com.valvovia;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvovia.dto.FollowUpListModel;

import java.util.List;

public class FollowupListAdapter extends BaseAdapter

{
    private List<FollowUpListModel.Data> followupList = null;
    private LayoutInflater lInflater;
    private Context ctx;

    public  FollowupListAdapter(Context context, List<FollowUpListModel.Data> followupList)
    {
        ctx = context;
        this.followupList =followupList;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces only the list reference; the caller must call notifyDataSetChanged for the ListView
     * to redraw. The list must be non-null, since getCount reads its size.
     */
    public void setData(List<FollowUpListModel.Data> followupList)
    {
        this.followupList =followupList;
    }

    /**
     * Shared scratch holder that is valid only within one getView call.
     */
    ViewHolder viewHolder;

    @Override
    public int getCount()
    {
        return followupList.size();
    }

    @Override
    public Object getItem(int i)
    {
        return followupList.get(i);
    }
    // use position as id
    @Override
    public long getItemId(int i)
    {
        // The row position doubles as its id, so an id follows the position rather than the item
        // when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // For recycled views this new holder is discarded and replaced by the one stored in the
        // tag.
        viewHolder = new ViewHolder();
        if (view == null)
        {
            // inflate the layout
            view = lInflater.inflate(R.layout.followup_list_row,
                    viewGroup, false);
            // The typeface is loaded from assets once per inflated row, not on each bind.
            Typeface tfs = Typeface.createFromAsset(ctx.getAssets(), "fonts/aveir_roman.ttf");

            viewHolder.tvFollowUp = (TextView)view.findViewById(R.id.tvFollowup);
            viewHolder.tvFollowUp.setTypeface(tfs);
            viewHolder.tvTitle = (TextView)view.findViewById(R.id.tvTitle);
            viewHolder.tvTitle.setTypeface(tfs);
            viewHolder.tvDescription = (TextView)view.findViewById(R.id.tvDescription);
            viewHolder.tvDescription.setTypeface(tfs);

            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvFollowUp.setText(followupList.get(i).getTitle());

        viewHolder.tvTitle.setText(followupList.get(i).getProspect_name());
        viewHolder.tvDescription.setText(followupList.get(i).getDescription());
        return view;
    }

    public static class ViewHolder {
        public TextView tvFollowUp;
        public TextView tvTitle;
        public TextView tvDescription;
    }

}
