/*
 * Shows team members as an expandable list. Each group row carries a member's round picture,
 * loaded by Glide with a default person image, and the member's name. Its one child row carries
 * the e-mail and mobile number. Group and child both read the same element of teamList, the copy
 * that filter clears and refills from actualList. filter also toggles the static list and no-data
 * views of MyTeamListActivity, which must be set before a search runs.
 */
package com.valvovia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valvovia.MyTeamListActivity;
import com.valvovia.R;
import com.valvovia.dto.MyTeamResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The team of get-my-team: one group per member (picture and name), whose single child holds the
 * member's e-mail and mobile number. filter narrows the groups shown, working from the full list
 * given to the constructor.
 */
public class CustomExpandableListAdapterMyTeam extends BaseExpandableListAdapter {

    private Context context;
    /**
     * What the list shows; it starts as a copy of the constructor's list, so filtering never
     * changes that list.
     */
    private List<MyTeamResponse.Data> teamList;
    /**
     * The full team as given; every filter pass starts from it.
     */
    private List<MyTeamResponse.Data> actualList;

    public CustomExpandableListAdapterMyTeam(Context context, List<MyTeamResponse.Data> teamList) {
        this.context = context;
        this.actualList = teamList;
        this.teamList = new ArrayList<>(teamList);
    }

    /**
     * Case-insensitive match on name, e-mail or mobile number; empty text shows everyone. With no
     * match the list is hidden and the no-result text shown.
     */
    public void filter(String charText) {
        // The query and the fields are lowered with the same default locale, so matching ignores
        // case.
        charText = charText.toLowerCase(Locale.getDefault());
        teamList.clear();
        for (MyTeamResponse.Data member : actualList) {
            // Name matching uses getName before trimming, so the text always contains the joining
            // space, and a query of a single space matches every member.
            if (charText.length() == 0 || contains(getName(member), charText) || contains(member.getEmail(), charText)
                    || contains(member.getMobile_no(), charText)) {
                teamList.add(member);
            }
        }
        if (teamList.size() > 0) {
            MyTeamListActivity.expandableListView.setVisibility(View.VISIBLE);
            MyTeamListActivity.tvNoData.setVisibility(View.GONE);
            // The adapter is notified only when something matched; with no match the list view is
            // hidden instead.
            notifyDataSetChanged();
        } else {
            MyTeamListActivity.expandableListView.setVisibility(View.GONE);
            MyTeamListActivity.tvNoData.setText(context.getResources().getString(R.string.scoutNoResultFound));
            MyTeamListActivity.tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private static boolean contains(String value, String charText) {
        return !TextUtils.isEmpty(value) && value.toLowerCase(Locale.getDefault()).contains(charText);
    }

    private static String getName(MyTeamResponse.Data member) {
        // Missing parts become empty strings, so a member with only a first name gets that name
        // followed by one space, never the word null.
        return (TextUtils.isEmpty(member.getFirst_name()) ? "" : member.getFirst_name()) + " "
                + (TextUtils.isEmpty(member.getLast_name()) ? "" : member.getLast_name());
    }

    @Override
    public int getGroupCount() {
        return teamList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each member has exactly one child row, the contact details.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return teamList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the member itself; getChildView reads its e-mail and mobile number.
        return teamList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions in the filtered list and change after a search; hasStableIds reports
        // false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MyTeamResponse.Data member = teamList.get(groupPosition);
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myteam_group_row, parent, false);
            holder = new GroupHolder();
            holder.imgMember = (CircleImageView) convertView.findViewById(R.id.imgMember);
            holder.tvMemberName = (TextView) convertView.findViewById(R.id.tvMemberName);
            holder.tvMemberName.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/aveir_roman.ttf"));
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The trim removes the joining space when a first or last name is missing.
        holder.tvMemberName.setText(getName(member).trim());
        // Glide loads the picture off the main thread; the users drawable shows while it loads and
        // again if loading fails.
        Glide.with(context).load(member.getProfile_pic())
                .apply(new RequestOptions().placeholder(R.drawable.users).error(R.drawable.users))
                .into(holder.imgMember);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MyTeamResponse.Data member = teamList.get(groupPosition);
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myteam_child_row, parent, false);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/futura light bt.ttf");
            holder = new ChildHolder();
            holder.tvMemberEmail = (TextView) convertView.findViewById(R.id.tvMemberEmail);
            holder.tvMemberEmail.setTypeface(typeface);
            holder.tvMemberMobile = (TextView) convertView.findViewById(R.id.tvMemberMobile);
            holder.tvMemberMobile.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.tvMemberEmail.setText(member.getEmail());
        holder.tvMemberMobile.setText(member.getMobile_no());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are selectable, so the list can report taps on the contact details.
        return true;
    }

    class GroupHolder {
        CircleImageView imgMember;
        TextView tvMemberName;
    }

    class ChildHolder {
        TextView tvMemberEmail, tvMemberMobile;
    }
}
