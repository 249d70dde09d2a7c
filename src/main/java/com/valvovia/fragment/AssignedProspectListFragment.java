/*
 * Shows the signed-in employee's assigned routes, fetched from a Retrofit API, in a RecyclerView
 * with a swipe-to-refresh gesture. onCreateView first reads the user id and token from
 * preferences, then starts ProgressTask, which enqueues the request with this fragment as the
 * callback. onResponse hands the parsed RouteModel to assignProcpectsResponse. That method fills
 * in a summed distance for the route whose id is "0" and passes the route list to adapterSetup.
 * Tapping a row opens MeetingActivity with that route attached. onResume reloads only when the
 * shared Utility.createProspect flag has been set elsewhere.
 */
package com.valvovia.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valvovia.CheckNet;
import com.valvovia.ConstantApi;
import com.valvovia.MeetingActivity;
import com.valvovia.MyLocation;
import com.valvovia.R;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.modlepackage.AssignProcpectsModle;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own Retrofit callback, so the token and user id fields must be filled by
 * createAreaSharedPreference before assignProspectApi builds a request.
 */
public class AssignedProspectListFragment extends Fragment implements Callback {

    public ExpandableListView simpleExpandableListView;
    /**
     * Holds the most recent parsed response body, replaced on every onResponse even when it is
     * null.
     */
    public RouteModel routeModel;
    public View view;
    AnimationDrawable animationDrawable;
    private ProgressDialog assignProspectProgressDialog;
    private RequestQueue requestQueue;
    private ArrayList<AssignProcpectsModle> assignProcpectsModleArrayList;
    private RecyclerView assignedProspectListRecycle;

    private AssignedProspectListAdapter assignedProspectListAdapter;
    private String getPreferenceToken;
    private String sharedPreferenceUserId;
    private Double current_location_latitude;
    private Double current_location_longitude;
    private ImageView mProgressBar;
    private Typeface typeface;
    private TextView tvNoData;
    private MyLocation myLocation;
    SwipeRefreshLayout swipeRefreshLayout;
    private ToggleButton completebtn, assingBtn;
    /**
     * A static flag shared with any code that reads AssignedProspectListFragment.isDisplay; each
     * new view resets it to false.
     */
    public static boolean isDisplay = false;
    Context mContext;
    private LinearLayout searchWidgetLayout;
    /**
     * Starts at -1, meaning no position yet.
     */
    private int lastExpandedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_assigned_prospect_list, container, false);
        mContext = getActivity();

        // Must run before any request is started, because assignProspectApi reads the id and token
        // this call stores.
        createAreaSharedPreference();

        assignedProspectListRecycle = (RecyclerView) view.findViewById(R.id.assignedProspectListRecycleId);
        simpleExpandableListView = (ExpandableListView) view.findViewById(R.id.simpleExpandableListView);

        requestQueue = Volley.newRequestQueue(mContext);

        assignProcpectsModleArrayList = new ArrayList<>();
        mProgressBar = (ImageView) view.findViewById(R.id.main_progress);
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf");
        tvNoData = (TextView) view.findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(typeface);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefeshLayout);
        isDisplay = false;
        // The empty-state text is chosen by Utility.getRoles from the current
        // Navigation.rolesList, so it can differ by role.
        tvNoData.setText(Utility.getRoles(Navigation.rolesList, mContext.getResources().getString(R.string.scoutNoRoutes)));
        assignProcpectsModleArrayList.clear();

        // Clearing the flag here stops the onResume that follows view creation from sending a
        // second request on top of the one started below.
        Utility.createProspect = false;

        // Stores the current coordinates only when a connection exists and MyLocation reports it
        // can get a location; otherwise it asks the user to open location settings.
        getLocation();
        if (CheckNet.IsInternet(mContext)) {
            Glide.with(mContext).load(R.drawable.scoutgif).into(mProgressBar);
            new ProgressTask().execute();
        } else {
            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), mContext);
        }


        // A pull-to-refresh starts a new request without checking the connection first; a
        // transport error then goes to onFailure.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ProgressTask task = new ProgressTask();
                task.execute();
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set elsewhere in the app to ask for a reload, and cleared here so that later resumes do
        // not fetch again.
        if (Utility.createProspect){
            Utility.createProspect = false;
            assignProcpectsModleArrayList = new ArrayList<>();
            assignProcpectsModleArrayList.clear();
            if (CheckNet.IsInternet(mContext)) {
                // The indicator is shown again because an earlier response hid it.
                mProgressBar.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(R.drawable.scoutgif).into(mProgressBar);
                new ProgressTask().execute();
            } else {
                Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), mContext);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the Volley queue created in onCreateView so its worker threads do not outlive the
        // view.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroyView();
    }

    /**
     * Calls assignProspectApi off the main thread. Retrofit's enqueue returns at once, so
     * onPostExecute runs once the request is queued, and the data itself arrives later through
     * onResponse or onFailure.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... yearNumber) {
            assignProspectApi();
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Ends the swipe indicator; the loading image is hidden separately, in
            // assignProcpectsResponse or onFailure.
            swipeRefreshLayout.setRefreshing(false);

        }

    }

    /**
     * Loads the stored user id and token. A missing value becomes a single space, so the request
     * carries that space instead of the text "null". It also sets the global
     * ConstantApi.flagForInterested to "1".
     */
    private void createAreaSharedPreference() {
        sharedPreferenceUserId = Utility.getStringPreferences(mContext, "id");
        if (sharedPreferenceUserId == null) {
            sharedPreferenceUserId = " ";
        }
        getPreferenceToken = Utility.getStringPreferences(mContext, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
        ConstantApi.flagForInterested = "1";
    }

    /**
     * Builds a new adapter over the given list each time, with no diffing against the previous
     * one. An empty list hides the RecyclerView and shows the no-data text instead, so the two
     * views are never visible together.
     */
    private void adapterSetup(ArrayList<RouteModel.Data> prospectsList) {
        if (prospectsList.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            assignedProspectListRecycle.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            assignedProspectListAdapter = new AssignedProspectListAdapter(mContext, prospectsList);
            assignedProspectListRecycle.setLayoutManager(layoutManager);
            // Tells the RecyclerView that item changes do not resize the list itself.
            assignedProspectListRecycle.setHasFixedSize(true);
            assignedProspectListRecycle.setItemAnimator(new DefaultItemAnimator());
            assignedProspectListRecycle.setAdapter(assignedProspectListAdapter);
            // Turns off nested scrolling so the list does not pass scroll events to an enclosing
            // scrolling parent.
            assignedProspectListRecycle.setNestedScrollingEnabled(false);

        } else {
            assignedProspectListRecycle.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends the employee id with status "0" and passes the token as a separate argument. The
     * response is delivered to this fragment's onResponse or onFailure, which Retrofit runs on the
     * main thread on Android.
     */
    private void assignProspectApi() {

        HashMap<String, String> params = new HashMap<>();
        params.put("employee_id", "" + sharedPreferenceUserId);
        params.put("status", "0");

        RetrofitApiInterface.callApiInterfaceAssignlist().getAssignProspectList(getPreferenceToken, params).enqueue(this);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Called for any HTTP reply. For a non-2xx code Retrofit's body() is null, which
        // assignProcpectsResponse treats as "no prospects found".
        Log.d("onSuccess", "onSuccess" + response);
        try {
            routeModel = (RouteModel) response.body();
            assignProcpectsResponse(routeModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Log.d("Login", "onFailure:error loading from API" + t.getMessage());
        mProgressBar.setVisibility(View.GONE);
        Utility.showAlert(R.string.networkconnectivity, mContext.getResources().getString(R.string.checknetworkconnectivity), mContext);
    }


    /**
     * Branches on the parsed body. A null body shows an alert. With success false, the message
     * "Invalid Token" (any letter case) logs the user out, "No data found" shows the empty view,
     * and an empty message shows an alert. Any other message changes nothing but the loading
     * image. On success, every route is passed to adapterSetup.
     */
    void assignProcpectsResponse(RouteModel routeModel) {
        try {

            // Empties the separate prospect list; the routes shown come from routeModel.getData(),
            // not from this list.
            assignProcpectsModleArrayList.clear();
            if (routeModel == null) {
                Utility.showAlert(R.string.error, getResources().getString(R.string.noprospectsfound), mContext);
            } else {
                if (!routeModel.success) {

                    if (!TextUtils.isEmpty(routeModel.getMessage())) {
                        String messageStatus = routeModel.getMessage();
                        if (messageStatus.equalsIgnoreCase("Invalid Token")) {
                            Utility.logOut(mContext);
                        } else if (messageStatus.equalsIgnoreCase("No data found")) {
                            assignedProspectListRecycle.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Utility.showAlert(R.string.error, getResources().getString(R.string.noprospectsfound), mContext);
                    }
                } else {
                    int index = 0;
                    // index follows the loop position so the updated route can be written back to
                    // the same slot in the data list.
                    for (RouteModel.Data group_pos : routeModel.getData()) {

                        // The route with id "0" gets its distance summed up from its meetings
                        if (group_pos.getId().equals("0")) {
                            double totalDistance = 0.0;
                            // Adds the distance from each meeting to the next one. For the last
                            // meeting it adds the value of Utility.getDistance on that meeting's
                            // coordinates instead. With meetings A, B, C this gives A→B plus B→C
                            // plus getDistance(C): for example 1.2 + 2.5 + 0.9 = 4.6.
                            for (int meeting_pos = 0; meeting_pos < group_pos.getMeeting().size(); meeting_pos++) {
                                int next_meeting_pos = meeting_pos + 1;
                                if (next_meeting_pos < group_pos.getMeeting().size()) {

                                    float distance = Utility.getDistancebetweenTwoLatLong(mContext, group_pos.getMeeting().get(meeting_pos).getLat(), group_pos.getMeeting().get(meeting_pos).getLng(), group_pos.getMeeting().get(next_meeting_pos).getLat(), group_pos.getMeeting().get(next_meeting_pos).getLng());
                                    totalDistance += distance;

                                } else {
                                    double distance = Utility.getDistance(mContext, group_pos.getMeeting().get(meeting_pos).getLat(), group_pos.getMeeting().get(meeting_pos).getLng());
                                    totalDistance += distance;

                                }

                            }
                            // Math.round gives a long, so 4.6 becomes "5km". A route with no
                            // meetings gets "0km".
                            group_pos.setRoute_distance_km(Math.round(totalDistance) + "km");
                            // The element is already the same object, so writing it back keeps the
                            // list unchanged apart from the distance set just above.
                            routeModel.getData().set(index, group_pos);
                        }
                        index++;
                    }
                    adapterSetup(routeModel.getData());
                }
            }
            // This is reached after any parsed response, including a null body or a failure flag.
            // Transport errors go to onFailure instead, which hides the indicator and shows an alert.
            mProgressBar.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds each RouteModel.Data to a group_items row. It keeps a reference to the list it is
     * given, so getItemCount follows that same list.
     */
    public class AssignedProspectListAdapter extends RecyclerView.Adapter<AssignedProspectListAdapter.MyViewHolder> {

        private Context context;
        private ArrayList<RouteModel.Data> dataArrayList;

        public AssignedProspectListAdapter(Context context, ArrayList
                <RouteModel.Data> dataArrayList) {
            this.context = context;
            this.dataArrayList = dataArrayList;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_items, parent, false);
            return new MyViewHolder(view);

        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            Typeface typeface1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf");
            Typeface.createFromAsset(mContext.getAssets(), "fonts/futura light bt.ttf");
            holder.txtrouteName.setTypeface(typeface1);
            holder.txtrouteDistance.setTypeface(typeface1);
            holder.txteta.setTypeface(typeface1);
            holder.txtrouteDistance.setTypeface(typeface1);
            holder.txtpathname.setTypeface(typeface1);
            holder.meetings.setTypeface(typeface1);
            holder.txtmeeting.setTypeface(typeface1);
            holder.txtStartDate.setTypeface(typeface1);
            holder.txtEndDate.setTypeface(typeface1);
            holder.txtStartTime.setTypeface(typeface1);
            holder.txtEndTime.setTypeface(typeface1);


            final String routeName = dataArrayList.get(position).getRoute_name();
            String distance = dataArrayList.get(position).getRoute_distance_km();
            String eta = dataArrayList.get(position).getEta();
            // A null meeting list counts as zero meetings, both here and in the count shown below.
            int weekly_meetings = dataArrayList.get(position).getMeeting() != null ? dataArrayList.get(position).getMeeting().size() : 0;
            holder.meetings.setText(getResources().getString(R.string.prospects) + ": ");

            if (!TextUtils.isEmpty(routeName)) {
                holder.txtrouteName.setText(routeName);
                holder.txtrouteName.setVisibility(View.VISIBLE);
            } else {
                holder.txtrouteName.setText("");
                holder.txtrouteName.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(distance)) {
                holder.txtrouteDistance.setText(distance);
                holder.txtrouteDistance.setVisibility(View.VISIBLE);
            } else {
                holder.txtrouteDistance.setText("");
                holder.txtrouteDistance.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(eta)) {
                // The route with id "0" keeps its ETA space with INVISIBLE, so the row layout
                // stays aligned. An empty ETA on any route removes the space with GONE.
                if (dataArrayList.get
                        (position).getId().equalsIgnoreCase("0")) {
                    holder.txteta.setVisibility(View.INVISIBLE);
                    holder.imgeta.setVisibility(View.INVISIBLE);
                } else {
                    holder.txteta.setText(eta);
                    holder.imgeta.setVisibility(View.VISIBLE);
                    holder.txteta.setVisibility(View.VISIBLE);
                }
            } else {
                holder.txteta.setText("");
                holder.txteta.setVisibility(View.GONE);
                holder.imgeta.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(dataArrayList.get(position).getStart_date())) {
                holder.txtStartDate.setText(dataArrayList.get(position).getStart_date());
            } else {
                holder.txtStartDate.setText("");
            }

            if (!TextUtils.isEmpty(dataArrayList.get(position).getEnd_date())) {
                holder.txtEndDate.setText(dataArrayList.get(position).getEnd_date());
            } else {
                holder.txtEndDate.setText("");
            }

            if (!TextUtils.isEmpty(dataArrayList.get(position).getStart_time())) {
                holder.txtStartTime.setText(dataArrayList.get(position).getStart_time());
            } else {
                holder.txtStartTime.setText("");
            }

            if (!TextUtils.isEmpty(dataArrayList.get(position).getEnd_time())) {
                holder.txtEndTime.setText(dataArrayList.get(position).getEnd_time());
            } else {
                holder.txtEndTime.setText("");
            }

            // Joins the meeting names with ", ", so names A, B and C become "A, B, C". When the
            // list is null the text is left as set on the last bind of this recycled holder.
            if (dataArrayList.get(position).getMeeting() != null) {
                String meetingname = "";
                int meetingLen = dataArrayList.get(position).getMeeting().size();
                for (int len = 0; len < meetingLen; len++) {
                    if (len == 0)
                        meetingname = dataArrayList.get(position).getMeeting().get(len).getName();
                    else
                        meetingname = meetingname + ", " + dataArrayList.get(position).getMeeting().get(len).getName();
                }
                holder.txtpathname.setText(meetingname);
            }
            holder.txtmeeting.setText("" + weekly_meetings);
            holder.txtmeeting.setVisibility(View.VISIBLE);


            // Marks the route whose id matches the stored "routeSelected" value, ignoring letter
            // case. When nothing is stored, equalsIgnoreCase(null) is false and every row shows
            // the normal icon.
            String selectedRouteId = Utility.getStringPreferences(mContext, "routeSelected");
            if (dataArrayList.get(position).getId().equalsIgnoreCase(selectedRouteId)) {
                holder.imgactive.setImageResource(R.drawable.route_statu_active);
            } else {
                holder.imgactive.setImageResource(R.drawable.route_statu_normal);
            }
            holder.assignedProspectListRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i_prospect = new Intent(mContext, MeetingActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast requires RouteModel.Data to implement Serializable; otherwise
                    // putSerializable cannot take it.
                    bundle.putSerializable("routeobject", (Serializable) dataArrayList.get(position));
                    i_prospect.putExtras(bundle);
                    // Started through the host activity with request code 0, so the activity's
                    // onActivityResult gets the result, not this fragment's.
                    getActivity().startActivityForResult(i_prospect, 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataArrayList.size();
        }


        /**
         * Looks up each child view once per holder, so later binds reuse these fields instead of
         * searching the layout again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtrouteName, txtpathname, meetings, txteta, txtrouteDistance, txtmeeting;
            public ImageView imgactive, imgdestination, imgdistance, imgeta, imgmeeting;
            public Context context;
            public LinearLayout assignedProspectListRow;
            public TextView txtStartDate, txtEndDate, txtStartTime, txtEndTime;

            public MyViewHolder(View view) {
                super(view);
                txtrouteName = view.findViewById(R.id.txtrouteName);
                txtpathname = (TextView) view.findViewById(R.id.txtpathname);
                meetings = (TextView) view.findViewById(R.id.meetings);
                txteta = (TextView) view.findViewById(R.id.txteta);
                // The distance text field is bound to the layout id txtdistance.
                txtrouteDistance = (TextView) view.findViewById(R.id.txtdistance);
                txtmeeting = (TextView) view.findViewById(R.id.txtmeeting);
                imgactive = view.findViewById(R.id.imgactive);
                imgdestination = (ImageView) view.findViewById(R.id.imgdestination);
                imgdistance = (ImageView) view.findViewById(R.id.imgdistance);
                imgeta = (ImageView) view.findViewById(R.id.imgeta);
                imgmeeting = (ImageView) view.findViewById(R.id.imgmeeting);
                assignedProspectListRow = (LinearLayout) view.findViewById(R.id.row);
                txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);
                txtEndDate = (TextView) view.findViewById(R.id.txtEndDate);
                txtStartTime = (TextView) view.findViewById(R.id.txtStartTime);
                txtEndTime = (TextView) view.findViewById(R.id.txtEndTime);


            }
        }
    }


    /**
     * Does nothing while offline. When location is unavailable, it shows the settings prompt
     * instead of storing coordinates.
     */
    private void getLocation() {
        if (CheckNet.IsInternet(mContext)) {
            myLocation = new MyLocation(mContext);
            if (myLocation.canGetLocation()) {
                current_location_longitude = myLocation.getLongitude();
                current_location_latitude = myLocation.getLatitude();
            } else {
                Utility.showSettingsAlert(mContext);
            }
        }
    }

}
