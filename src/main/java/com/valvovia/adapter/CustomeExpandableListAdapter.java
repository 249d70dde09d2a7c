/*
 * Feeds an ExpandableListView with routes as groups and each route's meetings as children, reading
 * both from the RouteModel given at construction. Group rows show the route name. Child rows show
 * the meeting name and a checkbox whose state mirrors the static
 * ExpensesActivity.hashMapMeetingList. Ticking a box puts the meeting id into that map, and
 * unticking takes it out, so the map shared with ExpensesActivity holds the current selection.
 * Rows are recycled, and each row's views are cached in a holder stored as the view tag.
 */
package com.valvovia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvovia.ExpensesActivity;
import com.valvovia.R;
import com.valvovia.modlepackage.RouteModel;

/**
 * Class Represents the Data for ExpandableListView
 */
public class CustomeExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The model's data list is read on every adapter call rather than copied, so counts and rows
     * always reflect its current contents.
     */
    private RouteModel routeModel;

    public CustomeExpandableListAdapter(Context context, RouteModel routeModel) {
        this.context = context;
        this.routeModel = routeModel;
    }

    @Override
    public int getGroupCount() {
        return routeModel.data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each route must carry a non-null meeting list, since its size is taken directly here.
        return routeModel.data.get(groupPosition).getMeeting().size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return routeModel.data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return routeModel.data.get(groupPosition).getMeeting().get(childPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        RouteModel.Data routeModelData = (RouteModel.Data) getGroup(groupPosition);
        final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/aveir_roman.ttf");
        GroupHolder holder = null;

        // A view is inflated only when no recycled one is offered, and its holder is kept in the
        // tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.group_items_row,
                    null);
            holder = new GroupHolder();
            holder.title = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();

        }
        holder.title.setTypeface(tf);
        holder.title.setText(routeModelData.getRoute_name());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final RouteModel.Data.Meeting meeting = (RouteModel.Data.Meeting) getChild(groupPosition, childPosition);
        final RouteModel.Data routeModelData = (RouteModel.Data) getGroup(groupPosition);
        final ChildHolder childHolder;
        final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/aveir_roman.ttf");

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.child_items_row,
                    null);

            childHolder = new ChildHolder();
            childHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            childHolder.myCheckBox = (CheckBox) convertView.findViewById(R.id.myCheckBox);

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // The check state is set on every bind because a recycled row still shows the previous
        // meeting's state. A meeting counts as selected only if its id is a key in the shared map.
        if (ExpensesActivity.hashMapMeetingList.containsKey(meeting.getId())) {
            childHolder.myCheckBox.setChecked(true);
        } else {
            childHolder.myCheckBox.setChecked(false);

        }
        childHolder.textView1.setTypeface(tf);
        childHolder.textView1.setText(meeting.getName());

        // The listener is replaced on each bind so that a recycled checkbox acts on the meeting
        // and route captured for this bind. It runs after the box has toggled, so isChecked gives
        // the new state.
        childHolder.myCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childHolder.myCheckBox.isChecked()) {
                    if (!ExpensesActivity.hashMapMeetingList.containsKey(meeting.getId())) {
                        // The value joins the meeting name and the route id with a dash; a meeting
                        // named "Visit" in route 7 is stored as "Visit-7". The containsKey check
                        // keeps an earlier entry from being overwritten.
                        ExpensesActivity.hashMapMeetingList.put(meeting.getId(), meeting.getName() + "-" + routeModelData.getId());
                    }
                } else {
                    if (ExpensesActivity.hashMapMeetingList.containsKey(meeting.getId())) {
                        ExpensesActivity.hashMapMeetingList.remove(Integer.valueOf(meeting.getId()));
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Caches the views of a child row between recycles.
     */
    class ChildHolder {

        TextView textView1;
        CheckBox myCheckBox;
    }

    /**
     * Caches the title view of a group row between recycles.
     */
    class GroupHolder {
        TextView title;

    }
}
