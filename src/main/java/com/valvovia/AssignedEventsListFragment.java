/*
 * Lists the events assigned to the signed-in employee in a RecyclerView, with pull-to-refresh and
 * a reload on resume. onCreateView reads the user id and token and the device location, then, when
 * online, starts a ProgressTask that only queues a Retrofit call whose callbacks land on this
 * fragment. onResponse passes the parsed RouteModel to assignProcpectsResponse, which builds a
 * fresh inner adapter for a non-empty list, logs out on an invalid token or shows the empty-state
 * text. The static Utility.createProspect flag is cleared on creation and triggers a reload in
 * onResume when set. Tapping a row opens EventsMeetingActivity with that row's event.
 */
package com.valvovia;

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
 * Implements the raw Callback type, so onResponse receives an untyped Response and casts its body
 * to RouteModel.
 */
public class AssignedEventsListFragment extends Fragment implements Callback {

    private RecyclerView assignedProspectListRecycle;
    private RequestQueue requestQueue;
    private String sharedPreferenceUserId;
    private ArrayList<AssignProcpectsModle> assignProcpectsModleArrayList;

    private ProgressDialog assignProspectProgressDialog;

    private AssignedEventListAdapter assignedProspectListAdapter;

    SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvNoData;
    private Typeface typeface;

    Context mContext;

    private ImageView mProgressBar;

    private ToggleButton assingBtn, completebtn;
    private String getPreferenceToken;
    private LinearLayout searchWidgetLayout;
    public ExpandableListView simpleExpandableListView;
    /**
     * Static, so it is shared by every instance; it is set false each time the view is created.
     */
    public static boolean isDisplay;

    public View view;

    private MyLocation myLocation;

    /**
     * Filled by getLocation when a location is available; otherwise they stay null.
     */
    private Double current_location_latitude,current_location_longitude;


    public RouteModel routeModel;

    AnimationDrawable animationDrawable;

    private int lastExpandedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_assigned_prospect_list, container, false);

        mContext=getActivity();

        // Runs first because the request built in assignProspectApi uses the user id and token it
        // sets.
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

        // The empty-state text is prepared here and only made visible by the paths that end with
        // no list.
        tvNoData.setText(Utility.getRoles(Navigation.rolesList, mContext.getResources().getString(R.string.scoutNoAssignedEvents)));


        assignProcpectsModleArrayList.clear();
        // Cleared here so the onResume that follows creation does not start a second load.
        Utility.createProspect = false;

        getLocation();

        // Online: the animated loader is drawn into the progress image and the load starts.
        // Offline: the empty state and a connectivity alert are shown and nothing is requested.
        if (CheckNet.IsInternet(mContext)) {
            Glide.with(mContext).load(R.drawable.scoutgif).into(mProgressBar);
            new ProgressTask().execute();
        } else {

            assignedProspectListRecycle.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), mContext);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull starts a new load without a connectivity check; if it fails, onFailure
                // keeps any list already shown.
                new ProgressTask().execute();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Another screen sets this flag; it is reset before reloading so each time it is set
        // causes exactly one reload, with the loader made visible again first.
        if (Utility.createProspect) {
            Utility.createProspect = false;
            assignProcpectsModleArrayList = new ArrayList<>();

            assignProcpectsModleArrayList.clear();
            if (CheckNet.IsInternet(mContext)) {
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
        super.onDestroyView();
        // Stops the Volley queue created in onCreateView when the view is torn down.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    // reads the user id and token from shared preferences
    private void createAreaSharedPreference() {

        sharedPreferenceUserId = Utility.getStringPreferences(mContext, "id");
        if (sharedPreferenceUserId == null) {
            sharedPreferenceUserId = " ";
        }

        getPreferenceToken = Utility.getStringPreferences(mContext, "token");

        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }

        // Sets a shared global flag each time the view is created.
        ConstantApi.flagForInterested = "1";

    }

    /**
     * Builds a new adapter and layout manager on every call, so a refresh replaces the whole list
     * rather than updating it; an empty list hides the list and shows the empty-state text. Nested
     * scrolling is turned off so the list does not take part in nested scrolling with a scrolling
     * parent.
     */
    private void adapterSetup(ArrayList<RouteModel.Data> dataArrayList) {
        if (dataArrayList.size() > 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            assignedProspectListRecycle.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            assignedProspectListAdapter = new AssignedEventListAdapter(mContext, dataArrayList);
            assignedProspectListRecycle.setLayoutManager(linearLayoutManager);
            assignedProspectListRecycle.setHasFixedSize(true);
            assignedProspectListRecycle.setItemAnimator(new DefaultItemAnimator());
            assignedProspectListRecycle.setAdapter(assignedProspectListAdapter);
            assignedProspectListRecycle.setNestedScrollingEnabled(false);

        } else {
            assignedProspectListRecycle.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }

    }

    private void assignProspectApi() {

        HashMap<String, String> paramsMap = new HashMap<>();
        // The company id is read from preferences on each call; the user id and token come from
        // the fields set in createAreaSharedPreference.
        paramsMap.put("company_id", Utility.getStringPreferences(mContext, "company_id"));
        paramsMap.put("employee_id", sharedPreferenceUserId);
        paramsMap.put("status", "0");
        Call<RouteModel> loginResponseCall = RetrofitApiInterface.callApiInterfaceAssignlist().getAssignEventsList(getPreferenceToken, paramsMap);
        // enqueue only queues the request and returns at once; the result arrives later through
        // onResponse or onFailure of this fragment.
        loginResponseCall.enqueue(this);
    }

    @Override
    public void onResponse(Call call, Response response) {

        Log.d("onSuccess", "onSuccess" + response);
        try {
            // Retrofit gives a null body for a non-success HTTP status, which
            // assignProcpectsResponse reports as an alert; a failed cast or any exception while
            // handling is logged instead of crashing.
            routeModel = (RouteModel) response.body();
            assignProcpectsResponse(routeModel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // The loading image is hidden, and the empty state is shown when no list has loaded yet.
        Log.d("Login", "onFailure:error loading from API" + t.getMessage());
        mProgressBar.setVisibility(View.GONE);
        if (assignedProspectListAdapter == null) {
            assignedProspectListRecycle.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    // my assign prospect list set up
    void assignProcpectsResponse(final RouteModel response) {
        // Cases: success shows the data; an "Invalid Token" message in any letter case logs out;
        // "No data found" shows the empty-state text; any other message leaves the views as they
        // are; a blank message or a null response shows an alert. The loader is hidden afterwards
        // on every path that does not throw.
        try {

            assignProcpectsModleArrayList.clear();
            if (response != null) {

                if (response.success) {
                    adapterSetup(response.getData());
                } else if (!TextUtils.isEmpty(response.getMessage())) {

                    if (response.getMessage().equalsIgnoreCase("Invalid Token")) {
                        Utility.logOut(mContext);
                    } else if(response.getMessage().equalsIgnoreCase("No data found")){

                        assignedProspectListRecycle.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utility.showAlert(R.string.error, getResources().getString(R.string.noeventsfound), mContext);
                }
            } else {
                Utility.showAlert(R.string.error, getResources().getString(R.string.noeventsfound), mContext);
            }
            mProgressBar.setVisibility(View.GONE);

        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    /**
     * Reads the location only when online; if MyLocation reports it cannot get one, the settings
     * alert is shown and the coordinates stay unset.
     */
    private void getLocation(){

        if(CheckNet.IsInternet(mContext)){

            myLocation = new MyLocation(mContext);
            if (myLocation.canGetLocation()) {

                current_location_longitude = myLocation.getLongitude();
                current_location_latitude = myLocation.getLatitude();

            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                Utility.showSettingsAlert(mContext);
            }
        }
    }

    // Assign prospect Adapter
    public class AssignedEventListAdapter extends RecyclerView.Adapter<AssignedEventListAdapter.MyViewHolder> {
        private Context context;
        private ArrayList<RouteModel.Data> dataArrayList;

        /**
         * Keeps a reference to the given list rather than a copy, so getItemCount and each bind
         * read whatever that list holds.
         */
        public AssignedEventListAdapter(Context context, ArrayList<RouteModel.Data> dataArrayList) {

            this.context = context;
            this.dataArrayList = dataArrayList;

        }

        @Override
        public int getItemCount() {
            return dataArrayList.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_items, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // The font is loaded from assets again on every bind.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf");
            Typeface.createFromAsset(mContext.getAssets(), "fonts/futura light bt.ttf");

            holder.txtrouteName.setTypeface(typeface);
            holder.txtrouteDistance.setTypeface(typeface);
            holder.txteta.setTypeface(typeface);
            holder.txtrouteDistance.setTypeface(typeface);
            holder.txtpathname.setTypeface(typeface);
            holder.meetings.setTypeface(typeface);
            holder.txtmeeting.setTypeface(typeface);
            holder.txtStartDate.setTypeface(typeface);
            holder.txtEndDate.setTypeface(typeface);
            holder.txtStartTime.setTypeface(typeface);
            holder.txtEndTime.setTypeface(typeface);

            String prospectInfo = dataArrayList.get(position).getEvent_name();

            // The ETA views are INVISIBLE rather than GONE, so they still take up their space in
            // the row.
            holder.imgeta.setVisibility(View.INVISIBLE);
            holder.txteta.setVisibility(View.INVISIBLE);
            holder.meetings.setText(getResources().getString(R.string.prospects)+": ");

            // An empty name removes the name view entirely, so the row closes the gap instead of
            // showing a blank line.
            if (!TextUtils.isEmpty(prospectInfo)) {
                holder.txtrouteName.setText(prospectInfo);
                holder.txtrouteName.setVisibility(View.VISIBLE);
            } else {
                holder.txtrouteName.setText("");
                holder.txtrouteName.setVisibility(View.GONE);
            }

            // The distance from Utility.getDistance is rounded half up to a whole number before
            // display: 12.5 becomes 13 and shows as "13 Km.".
            double d_dis =  Utility.getDistance(mContext, dataArrayList.get(position).getLat(), dataArrayList.get(position).getLng());

            long lDis = Math.round(d_dis);

            holder.txtrouteDistance.setText(lDis+" Km.");

            // Each text field is reset to empty when its value is blank, so a recycled holder
            // never shows the previous row's value.
            if(!TextUtils.isEmpty(dataArrayList.get(position).getStart_date())) {
                holder.txtStartDate.setText(dataArrayList.get(position).getStart_date());
            }else{
                holder.txtStartDate.setText("");
            }

            if(!TextUtils.isEmpty(dataArrayList.get(position).getEnd_date())) {
                holder.txtEndDate.setText(dataArrayList.get(position).getEnd_date());
            }else{
                holder.txtEndDate.setText("");
            }

            if(!TextUtils.isEmpty(dataArrayList.get(position).getStart_time())) {
                holder.txtStartTime.setText(dataArrayList.get(position).getStart_time());
            }else{
                holder.txtStartTime.setText("");
            }

            if(!TextUtils.isEmpty(dataArrayList.get(position).getEnd_time())) {
                holder.txtEndTime.setText(dataArrayList.get(position).getEnd_time());
            }else{
                holder.txtEndTime.setText("");
            }

            if(!TextUtils.isEmpty(dataArrayList.get(position).getLocation())) {
                holder.txtpathname.setText(dataArrayList.get(position).getLocation());
            }else{
                holder.txtpathname.setText("");
            }

            // Appending "" turns the count into text before it reaches setText.
            holder.txtmeeting.setText(dataArrayList.get(position).getMeetings_count()+"");
            holder.txtmeeting.setVisibility(View.VISIBLE);

           Utility.getStringPreferences(mContext, "routeSelected");

                // The row's data object is passed as Serializable under "routeobject". The
                // activity is started from the host activity with request code 0, so its result
                // reaches the host activity's onActivityResult rather than this fragment's.
                holder.assignedProspectListRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(mContext, EventsMeetingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("routeobject", (Serializable) dataArrayList.get(position));
                        intent.putExtras(bundle);
                        getActivity().startActivityForResult(intent, 0);
                    }
                });
        }

        /**
         * Looks up each row view once, when the holder is created; the active-state image is
         * hidden here for every row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public Context context;
            public TextView txtrouteName,txtpathname, meetings, txteta, txtrouteDistance,txtStartDate,txtEndDate,txtStartTime,txtEndTime;
            public TextView txtmeeting;
            public ImageView imgactive, imgdestination, imgdistance, imgeta, imgmeeting;
            public LinearLayout assignedProspectListRow;

            public MyViewHolder(View view) {
                super(view);
                this.txtrouteName = (TextView) view.findViewById(R.id.txtrouteName);
                this.txtpathname = (TextView) view.findViewById(R.id.txtpathname);
                this.meetings = (TextView) view.findViewById(R.id.meetings);
                this.txteta = (TextView) view.findViewById(R.id.txteta);
                this.txtrouteDistance = (TextView) view.findViewById(R.id.txtdistance);
                this.txtmeeting = (TextView) view.findViewById(R.id.txtmeeting);
                this.imgactive = (ImageView) view.findViewById(R.id.imgactive);
                imgactive.setVisibility(View.GONE);
                this.imgdestination = (ImageView) view.findViewById(R.id.imgdestination);
                this.imgdistance = (ImageView) view.findViewById(R.id.imgdistance);
                this.imgeta = (ImageView) view.findViewById(R.id.imgeta);
                this.imgmeeting = (ImageView) view.findViewById(R.id.imgmeeting);
                this.assignedProspectListRow = (LinearLayout) view.findViewById(R.id.row);
                this.txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);
                this.txtEndDate = (TextView) view.findViewById(R.id.txtEndDate);
                this.txtStartTime = (TextView) view.findViewById(R.id.txtStartTime);
                this.txtEndTime = (TextView) view.findViewById(R.id.txtEndTime);
            }
        }
    }

    /**
     * Lets the same load be started from onCreateView, onResume and the swipe listener.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Only queues the Retrofit call, which returns at once.
            assignProspectApi();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs as soon as the call is queued, not when its response arrives, so the refresh
            // spinner stops before the list updates.
            swipeRefreshLayout.setRefreshing(false);

        }

    }

}
