/*
 * Shows the stored employee's completed routes as a list and opens a route's meetings when a row
 * is tapped. onCreateView reads the stored user id and token, binds the list and empty-state text,
 * reads the device location and, when online, runs ProgressTask, which shows an animated loader
 * and enqueues a Retrofit request with status "1". The fragment is its own Retrofit Callback:
 * onResponse hands the body to completedProspectApiProcpectsResponse, which fills in distances for
 * routes with id "0" and then calls adapterSetup to show rows or the empty text. The loader
 * ImageView is shared state, set in onPreExecute and hidden once the response is handled or the
 * call fails.
 */
package com.valvovia.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valvovia.CheckNet;
import com.valvovia.MeetingActivity;
import com.valvovia.MyLocation;
import com.valvovia.R;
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

public class CompletedProspectsListFragment extends Fragment implements Callback {
    private View view;
    Context mContext;


    private RecyclerView completedProspectListRecycle;
    private CompletedProspectListAdapter completedProspectListAdapter;
    private RequestQueue requestQueue;
    private ProgressDialog completedProspectProgressDialog;
    private String getPreferenceUserId, getPreferenceToken;
    private ArrayList<AssignProcpectsModle> completedProcpectsModleArrayList;
    private ProgressBar bar;
    /**
     * Holds the most recent response body, replaced on each onResponse.
     */
    public RouteModel routeModel;
    private Double current_location_longitude, current_location_latitude;
    private MyLocation myLocation;
    private String preferenceCompanyId;
    /**
     * Stays null until ProgressTask.onPreExecute looks it up, which happens before the request is
     * enqueued.
     */
    private ImageView mProgressBar;
    private Typeface typeface;
    private TextView tvNoData;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_completed_prospects_list, container, false);
        mContext = getActivity();
        // Created here and stopped in onDestroyView; the route list itself is fetched through
        // Retrofit, not this queue.
        requestQueue = Volley.newRequestQueue(mContext);
        completedProcpectsModleArrayList = new ArrayList<>();
        completedProcpectsModleArrayList.clear();

        bar = view.findViewById(R.id.progressBar);
        // Must run before the task starts, because completedProspectApi reads the id and token
        // these calls store.
        sharedPreferenceMethod();
        // Binds the list and empty-state text before any response can arrive, since the response
        // handler toggles both.
        assignProspectWidgetsIntial();
        getLocation();
        // When offline only an alert is shown, so no request is made and the loader is not
        // started.
        if (CheckNet.IsInternet(mContext)) {
            new ProgressTask().execute();
        } else {
            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), mContext);
        }

        return view;
    }

    /**
     * Any exception from the font load or view lookup is printed and swallowed, leaving the fields
     * as they were.
     */
    private void assignProspectWidgetsIntial() {
        try {
            typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf");
            completedProspectListRecycle = (RecyclerView) view.findViewById(R.id.completedProspectListRecycleId);
            tvNoData = (TextView) view.findViewById(R.id.tvNoResultFound);
            tvNoData.setTypeface(typeface);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Replaces null preferences with fixed defaults so later calls receive non-null strings.
     */
    private void sharedPreferenceMethod() {

        preferenceCompanyId = Utility.getStringPreferences(mContext, "company_id");
        if (preferenceCompanyId == null)
            preferenceCompanyId = "";
        getPreferenceUserId = Utility.getStringPreferences(mContext, "id");
        if (getPreferenceUserId == null)
            getPreferenceUserId = "";
        getPreferenceToken = Utility.getStringPreferences(mContext, "token");
        if (getPreferenceToken == null)
            getPreferenceToken = " ";
    }

    /**
     * Renders one row per RouteModel.Data and keeps a reference to the list it is given rather
     * than a copy.
     */
    public class CompletedProspectListAdapter extends RecyclerView.Adapter<CompletedProspectListAdapter.MyViewHolder> {
        private Context context;
        private ArrayList<RouteModel.Data> dataArrayList;

        public CompletedProspectListAdapter(Context mContext, ArrayList<RouteModel.Data> dataArrayList) {
            this.context = mContext;
            this.dataArrayList = dataArrayList;
        }

        @Override
        public CompletedProspectListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.completed_prospect_list_recyclerrow, parent, false);
            return new CompletedProspectListAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CompletedProspectListAdapter.MyViewHolder holder, final int position) {
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf");
            Typeface.createFromAsset(mContext.getAssets(), "fonts/futura light bt.ttf");
            holder.txtrouteName.setTypeface(typeface);
            holder.txtrouteDistance.setTypeface(typeface);
            holder.txteta.setTypeface(typeface);
            holder.txtStartDate.setTypeface(typeface);
            holder.txtEndDate.setTypeface(typeface);
            holder.txtStartTime.setTypeface(typeface);
            holder.txtEndTime.setTypeface(typeface);
            holder.txtmeeting.setTypeface(typeface);
            holder.txtpathname.setTypeface(typeface);
            String routeName = dataArrayList.get(position).getRoute_name();
            String routeDistance = dataArrayList.get(position).getRoute_distance_km();
            String routeEta = dataArrayList.get(position).getEta();
            // Meeting count falls back to 0 when the route has no meeting list at all.
            int routeMeeting = dataArrayList.get(position).getMeeting() != null ? dataArrayList.get(position).getMeeting().size() : 0;
            // Empty or null fields use GONE so the row collapses instead of leaving a blank gap.
            if (!TextUtils.isEmpty(routeName)) {
                holder.txtrouteName.setText(routeName);
                holder.txtrouteName.setVisibility(View.VISIBLE);
            } else {
                holder.txtrouteName.setText("");
                holder.txtrouteName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(routeDistance)) {
                holder.txtrouteDistance.setText(routeDistance);
                holder.txtrouteDistance.setVisibility(View.VISIBLE);
            } else {
                holder.txtrouteDistance.setText("");
                holder.txtrouteDistance.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(routeEta)) {
                // Routes with id "0" keep the ETA space (INVISIBLE) but hide its value and icon;
                // other routes show both.
                if (dataArrayList.get(position).getId().equalsIgnoreCase("0")) {
                    holder.txteta.setVisibility(View.INVISIBLE);
                    holder.imgeta.setVisibility(View.INVISIBLE);
                } else {
                    holder.txteta.setText(routeEta);
                    holder.imgeta.setVisibility(View.VISIBLE);
                    holder.txteta.setVisibility(View.VISIBLE);
                }
            } else {
                holder.txteta.setText("");
                holder.txteta.setVisibility(View.GONE);
                holder.imgeta.setVisibility(View.GONE);
            }
            // Dates and times stay visible and are blanked when missing, so a recycled row does
            // not keep another route's values.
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
            // Joins meeting names with ", "; for meetings named A, B and C the path text becomes
            // "A, B, C".
            if (dataArrayList.get(position).getMeeting() != null) {
                int size = dataArrayList.get(position).getMeeting().size();
                String meetingName = "";
                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        meetingName = dataArrayList.get(position).getMeeting().get(i).getName();
                    } else {
                        meetingName = meetingName + ", " + dataArrayList.get(position).getMeeting().get(i).getName();
                    }
                }
                holder.txtpathname.setText(meetingName);


            }
            // Appending "" turns the count into text, so 3 meetings display as "3".
            holder.txtmeeting.setText(routeMeeting + "");
            holder.txtmeeting.setVisibility(View.VISIBLE);

            // The listener captures the final position from this bind to pick the route passed to
            // MeetingActivity.
            holder.assignedProspectListRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MeetingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("routeobject", (Serializable) dataArrayList.get(position));
                    intent.putExtras(bundle);
                    intent.putExtra("ProspectComplete", true);
                    // Started through the host activity, so the result with request code 1 goes to
                    // the activity's onActivityResult rather than this fragment's.
                    getActivity().startActivityForResult(intent, 1);

                }
            });


        }

        @Override
        public int getItemCount() {
            return dataArrayList.size();
        }


        /**
         * Looks up each row view once so onBindViewHolder can set them without searching the
         * layout again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtrouteDistance, txteta, txtStartDate, txtEndDate, txtStartTime, txtEndTime, txtmeeting, txtpathname, txtrouteName;
            public ImageView imgdistance, imgeta, imgmeeting, imgactive, imgdestination;
            public LinearLayout assignedProspectListRow;
            public Context context;

            public MyViewHolder(View view) {
                super(view);
                txtrouteName = view.findViewById(R.id.txtrouteName);
                txtpathname = view.findViewById(R.id.txtpathname);
                txteta = view.findViewById(R.id.txteta);
                txtrouteDistance = view.findViewById(R.id.txtdistance);
                txtmeeting = view.findViewById(R.id.txtmeeting);
                imgactive = view.findViewById(R.id.imgactive);
                imgdestination = view.findViewById(R.id.imgdestination);
                imgdistance = view.findViewById(R.id.imgdistance);
                imgeta = view.findViewById(R.id.imgeta);
                imgmeeting = view.findViewById(R.id.imgmeeting);
                assignedProspectListRow = view.findViewById(R.id.row);
                txtStartDate = view.findViewById(R.id.txtStartDate);
                txtEndDate = view.findViewById(R.id.txtEndDate);
                txtStartTime = view.findViewById(R.id.txtStartTime);
                txtEndTime = view.findViewById(R.id.txtEndTime);


            }



        }
    }


    /**
     * Each call builds a new layout manager and adapter, so a second response replaces the rows
     * instead of adding to them; an empty list shows the no-data text instead.
     */
    private void adapterSetup(ArrayList<RouteModel.Data> dataArrayList) {
        if (dataArrayList.size() > 0) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext.getApplicationContext());
            layoutManager.setAutoMeasureEnabled(true);
            completedProspectListRecycle.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            completedProspectListAdapter = new CompletedProspectListAdapter(mContext, dataArrayList);
            completedProspectListRecycle.setLayoutManager(layoutManager);
            // Drops view holders cached from a previous adapter before the new one is attached.
            completedProspectListRecycle.getRecycledViewPool().clear();
            // Tells RecyclerView that changes to its items do not change its own size.
            completedProspectListRecycle.setHasFixedSize(true);
            completedProspectListRecycle.setItemAnimator(new DefaultItemAnimator());
            completedProspectListRecycle.setAdapter(completedProspectListAdapter);
            completedProspectListAdapter.notifyDataSetChanged();
        } else {
            completedProspectListRecycle.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
        Log.v("completedfirst", "2");

    }


    /**
     * Only shows the loader and enqueues the request; the loader is hidden later by the response
     * or failure callbacks.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            mProgressBar = (ImageView) view.findViewById(R.id.main_progress);
            Glide.with(getActivity()).load(R.drawable.scoutgif).into(mProgressBar);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Retrofit's enqueue returns at once, so this finishes immediately and the response
            // arrives later through onResponse or onFailure.
            completedProspectApi();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Requests the employee's routes with status "1"; the token is passed as a separate argument
     * from the body parameters.
     */
    private void completedProspectApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employee_id", getPreferenceUserId);
        params.put("status", "1");
        Call<RouteModel> call= RetrofitApiInterface.callApiInterfaceAssignlist().getAssignProspectList(getPreferenceToken,params);
        // The fragment itself receives the callbacks, which is why it implements Callback.
        call.enqueue(this);

    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.d("onSuccess", "onSuccess" + response);
        try {
            // A response without a body yields null here; the handler's Throwable catch absorbs
            // the failure and its finally still hides the loader.
            routeModel=(RouteModel)response.body();
            completedProspectApiProcpectsResponse(routeModel);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Log.d("Login", "onFailure:error loading from API" + t.getMessage());
        // Safe to dereference because onPreExecute set the loader before the call was enqueued.
        mProgressBar.setVisibility(View.GONE);
        Utility.showAlert(R.string.networkconnectivity, mContext.getResources().getString(R.string.checknetworkconnectivity), mContext);
    }

    @Override
    public void onDestroyView() {
        // Stops the Volley queue created in onCreateView before the view is torn down.
        requestQueue.stop();
        super.onDestroyView();
    }

    /**
     * On success, fills in distances and hands the list to adapterSetup; on failure, reacts to the
     * server message. Every exception is printed, and the loader is hidden on all paths.
     */
    private void completedProspectApiProcpectsResponse(RouteModel routeModel) {
        try {
            completedProcpectsModleArrayList.clear();
            if (routeModel.success) {
                int position = 0;
                for (RouteModel.Data data : routeModel.getData()) {
                    // Routes with id "0" get their distance summed from the meeting points
                    if (data.getId().equals("0")) {
                        double distance = 0.0;

                        // Sums the legs between consecutive meetings; for meetings m0, m1, m2 this
                        // adds m0 to m1 and m1 to m2, and then the last point's own distance.
                        for (int i = 0;
                             i < data.getMeeting().size();
                             i++) {
                            if ((i + 1) < data.getMeeting().size()) {
                                distance = distance + Utility.getDistancebetweenTwoLatLong(mContext,
                                        data.getMeeting().get(i).getLat(),
                                        data.getMeeting().get(i).getLng(),
                                        data.getMeeting().get(i + 1).getLat(),
                                        data.getMeeting().get(i + 1).getLng());

                            } else {
                                // Reached only for the last meeting, which is measured by
                                // Utility.getDistance from its own coordinates alone.
                                distance = distance + Utility.getDistance(mContext,
                                        data.getMeeting().get(i).getLat(),
                                        data.getMeeting().get(i).getLng());

                            }


                        }
                        // Rounds to two decimals before storing as text, e.g. 12.3456 becomes
                        // 1234.56, rounds to 1235 and is stored as "12.35"; a route with no
                        // meetings stores "0.0".
                        data.setRoute_distance_km((Math.round(distance * 100.0) / 100.0) + "");
                        // position tracks the index of data in the list so the updated entry is
                        // written back to the same slot.
                        routeModel.getData().set(position, data);
                    }
                    position++;
                }
                adapterSetup(routeModel.getData());


            } else {
                // Messages are compared ignoring case: "Invalid Token" logs out and "No data
                // found" shows the empty text. Any other non-empty message changes nothing, and a
                // null or empty message shows an alert.
                if (!TextUtils.isEmpty(routeModel.getMessage())) {
                    if (routeModel.getMessage().equalsIgnoreCase("Invalid Token")) {
                        Utility.logOut(mContext);
                    } else if (routeModel.getMessage().equalsIgnoreCase("No data found")) {
                        completedProspectListRecycle.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }


                } else {
                    Utility.showAlert(R.string.error, getResources().getString(R.string.noprospectsfound), mContext);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();

        }finally {
            // Runs after success, a server error or an exception, so the loader does not stay on
            // screen.
            if(mProgressBar!=null){
                mProgressBar.setVisibility(View.GONE);
            }
        }

    }



    /**
     * Reads coordinates only when online; if location cannot be obtained the user is shown the
     * settings alert instead.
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
