/*
 * Adapts a list of follow-up and prospect entries for a ListView in
 * FollowUp_ProspectSearchActivity. Each row shows the title, place name, description and date,
 * hiding any of the last three that is empty, plus an icon chosen by getFollowUpOrProspect.
 * setData only swaps the list, so the caller must call notifyDataSetChanged afterwards.
 */
package com.valvovia;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvovia.dto.FollowUp_Prospect;

import java.util.List;

public class FollowUp_ProspectAdapter extends BaseAdapter
{
    private Context ctx;
    private LayoutInflater lInflater;
    ViewHolder viewHolder;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after the
     * next notifyDataSetChanged.
     */
    private List<FollowUp_Prospect.ChildFollowUp_Prospects> childFollowUp_prospects = null;
    public FollowUp_ProspectAdapter(FollowUp_ProspectSearchActivity context, List<FollowUp_Prospect.ChildFollowUp_Prospects> childFollowUp_prospects)
    {
        this.ctx = context;
        this.childFollowUp_prospects = childFollowUp_prospects;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list reference without notifying the ListView.
     */
    public void setData(List<FollowUp_Prospect.ChildFollowUp_Prospects> childFollowUp_prospects) {
        this.childFollowUp_prospects = childFollowUp_prospects;
    }

    @Override
    public int getCount()
    {
        return childFollowUp_prospects.size();
    }

    @Override
    public Object getItem(int i)
    {
        return childFollowUp_prospects.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The row position is used as the id.
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // Only a freshly inflated row looks up its views, sets fonts and makes imgLogo visible; a
        // recycled row takes its holder from the view's tag.
        viewHolder = new ViewHolder();
        if (view == null)
        {
            view = lInflater.inflate(R.layout.prospect_followup_list_row, viewGroup, false);
            Typeface type = Typeface.createFromAsset(ctx.getAssets(),"fonts/aveir_roman.ttf");
            Typeface type1 = Typeface.createFromAsset(ctx.getAssets(),"fonts/aveir_roman.ttf");
            viewHolder.tvPlaceName = (TextView) view.findViewById(R.id.tvPlaceName);
            viewHolder.tvPlaceName.setTypeface(type1);
            viewHolder.tvProspectName = (TextView) view.findViewById(R.id.tvProspectName);
            viewHolder.tvProspectName.setTypeface(type);
            viewHolder.tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            viewHolder.tvDescription.setTypeface(type);
            viewHolder.tvInterest = (TextView) view.findViewById(R.id.tvInterest);
            viewHolder.tvInterest.setTypeface(type1);

            viewHolder.imgLogo=(ImageView)view.findViewById((R.id.imgLogo));
            viewHolder.imgLogo.setVisibility(View.VISIBLE);
            view.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The title goes into tvPlaceName, and the place name into tvProspectName below.
        viewHolder.tvPlaceName.setText(childFollowUp_prospects.get(i).getTitle());

        // Each optional field sets its visibility in both branches, because a recycled row may
        // have been hidden or shown for the previous item.
        if (!TextUtils.isEmpty(childFollowUp_prospects.get(i).getPlaceName()))
        {
            viewHolder.tvProspectName.setText(childFollowUp_prospects.get(i).getPlaceName());
            viewHolder.tvProspectName.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.tvProspectName.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(childFollowUp_prospects.get(i).getDescription()))
        {
            viewHolder.tvDescription.setText(childFollowUp_prospects.get(i).getDescription());
            viewHolder.tvDescription.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.tvDescription.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(childFollowUp_prospects.get(i).getDate())) {
            viewHolder.tvInterest.setText(childFollowUp_prospects.get(i).getDate());
            viewHolder.tvInterest.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvInterest.setVisibility(View.GONE);
        }

        // false selects the followups drawable and true the ic_prospect one; it is set as the
        // view's background, not its image.
        if(childFollowUp_prospects.get(i).getFollowUpOrProspect()==false)
        {
            viewHolder.imgLogo.setBackgroundResource(R.drawable.followups);

        }else
        {
            viewHolder.imgLogo.setBackgroundResource(R.drawable.ic_prospect);

        }

        return view;
    }
    /**
     * Caches the row's looked-up views; stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder
    {
        public TextView tvPlaceName, tvProspectName, tvDescription, tvInterest;
        private ImageView imgLogo;
    }
}
