/*
 * Loads the signed-in user's completed events from the server and lists them in a RecyclerView, or
 * shows a no-data message. onCreateView reads the stored ids and token, binds widgets, reads the
 * location and, when a network is up, runs ProgressTask, which starts an animated loading image
 * and enqueues a Retrofit call with this fragment as callback. The reply goes through
 * completedProspectApiProcpectsResponse, which builds the adapter, logs out on an invalid token or
 * shows a message, then hides the loading image; onFailure hides it too. Tapping a row opens
 * EventsMeetingActivity for that event.
 */
package com.valvovia;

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

public class CompletedEventsListFragment extends Fragment implements Callback {

    Context mContext;
    private View view;
    private RequestQueue requestQueue;
    private ProgressDialog completedProspectProgressDialog;
    private RecyclerView completedProspectListRecycle;
    private String getPreferenceToken;
    private String getPreferenceUserId;
    private String preferenceCompanyId;
    private Typeface typeface;
    private TextView tvNoData;
    private CompletedEventsListAdapter completedProspectListAdapter;
    private ProgressBar bar;

    private Double current_location_longitude;
    private Double current_location_latitude;
    private MyLocation myLocation;
    private ArrayList<AssignProcpectsModle> completedProcpectsModleArrayList;
    /**
     * Set only in ProgressTask.onPreExecute, so it stays null when no network was found at start.
     */
    private ImageView mProgressBar;

    /**
     * Body of the last reply, kept after onResponse returns.
     */
    public RouteModel routeModel ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(
                R.layout.fragment_completed_prospects_list, container,
                false);
        mContext = getActivity();
        // This queue is only stopped in onDestroyView; the request in this class goes through
        // Retrofit.
        requestQueue = Volley.newRequestQueue(mContext);
        completedProcpectsModleArrayList = new ArrayList<>();
        completedProcpectsModleArrayList.clear();

        bar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Preferences must be read before the request runs, since it sends the user id and token,
        // and widgets must be bound before a reply can reach adapterSetup.
        sharedPreferenceMethod();
        assignProspectWidgetsIntial();
        getLocation();


        // Without a network nothing is requested and only the alert is shown.
        if (CheckNet.IsInternet(mContext)) {
            new ProgressTask().execute();
        } else {
            Utility.showAlert(R.string.networkconnectivity, getResources()
                    .getString(R.string.checknetworkconnectivity), mContext);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void assignProspectWidgetsIntial() {

        try {
            typeface = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/aveir_roman.ttf");

            completedProspectListRecycle = (RecyclerView) view.findViewById(R.id.completedProspectListRecycleId);
            tvNoData = (TextView) view.findViewById(R.id.tvNoResultFound);
            tvNoData.setText(getResources().getString(R.string.scoutNoCompletedEvents));
            tvNoData.setTypeface(typeface);

        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Missing company and user ids fall back to an empty string and a missing token to a single
     * space, so no request parameter here is null.
     */
    private void sharedPreferenceMethod() {
        preferenceCompanyId = Utility.getStringPreferences(mContext,
                "company_id");
        if (preferenceCompanyId == null)
            preferenceCompanyId = "";

        getPreferenceUserId = Utility.getStringPreferences(mContext, "id");
        if (getPreferenceUserId == null)
            getPreferenceUserId = "";

        getPreferenceToken = Utility.getStringPreferences(mContext, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }


    }


    /**
     * A non-empty list gets a new adapter and layout manager on each call, and the recycled view
     * pool is cleared so no row built for an earlier list is reused; an empty list hides the
     * RecyclerView and shows the no-data text.
     */
    private void adapterSetup( ArrayList<RouteModel.Data> datalist) {
        if (datalist.size()>0) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext.getApplicationContext());
            layoutManager.setAutoMeasureEnabled(true);
            completedProspectListRecycle.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            completedProspectListAdapter = new CompletedEventsListAdapter(mContext,datalist);
            completedProspectListRecycle.setLayoutManager(layoutManager);
            completedProspectListRecycle.getRecycledViewPool().clear();
            completedProspectListRecycle.setHasFixedSize(true);
            completedProspectListRecycle.setItemAnimator(new DefaultItemAnimator());
            completedProspectListRecycle.setAdapter(completedProspectListAdapter);
            completedProspectListAdapter.notifyDataSetChanged();
        } else {
            completedProspectListRecycle.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }

        Log.v("completedfirst","2");

    }

    /**
     * Get completed prospect List
     */
    private void completedProspectApi() {

        // Sends the stored user id as employee_id and a status of "1"; the token travels
        // separately as the interface method's first argument.
        HashMap<String, String> params = new HashMap<String, String>();




        params.put("employee_id", getPreferenceUserId);
        params.put("status", "1");


        Call<RouteModel> call = RetrofitApiInterface.callApiInterfaceAssignlist()
                .getAssignEventsList(getPreferenceToken, params);


        // enqueue returns at once and delivers the result to onResponse or onFailure on the main
        // thread, so the UI work in those methods needs no thread switch.
        call.enqueue(this);




    }


    @Override
    public void onResponse(Call call, Response response) {
        Log.d("onSuccess", "onSuccess" + response);
        try {
            // body() is null for an unsuccessful HTTP status; that reaches the null branch of the
            // handler, which shows the no-events alert.
            routeModel=(RouteModel)response.body();

            completedProspectApiProcpectsResponse(routeModel);


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Log.d("Login", "onFailure:error loading from API" + t.getMessage());
        // The null check covers a failure arriving when onPreExecute never set the loading image.
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
        if (completedProspectListRecycle != null && tvNoData != null) {
            completedProspectListRecycle.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }


    }

    private void completedProspectApiProcpectsResponse(RouteModel response) {
        try {

            completedProcpectsModleArrayList.clear();
            if (response!=null ) {

                // On a failed reply the message decides: "Invalid Token" logs the user out, "No
                // data found" shows the empty text, any other text changes nothing but the loading
                // image, and an empty message shows an alert.
                if (response.success) {
                    adapterSetup(response.getData());

                } else {
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        if (response.getMessage().equalsIgnoreCase("Invalid Token")) {
                            Utility.logOut(mContext);

                        } else if (response.getMessage().equalsIgnoreCase("No data found")) {
                            completedProspectListRecycle.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Utility.showAlert(R.string.error, getResources().getString(R.string.noeventsfound), mContext);
                    }

                }

            } else {
                Utility.showAlert(R.string.error, getResources().getString(R.string.noeventsfound), mContext);
            }


            // Reached after every handled reply so the loading image stops; the catch below hides
            // it as well if anything above throws.
            mProgressBar.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Inner class, so rows use the fragment's mContext and getActivity().
     */
    public class CompletedEventsListAdapter extends
            RecyclerView.Adapter<CompletedEventsListAdapter.MyViewHolder> {
        private ArrayList<RouteModel.Data> dataArrayList;
        private Context context;

        // Constructor of the class
        public CompletedEventsListAdapter(Context con, ArrayList<RouteModel.Data> dataArrayList) {
            context = con;
            this.dataArrayList = dataArrayList;
        }

        // get the size of the list
        @Override
        public int getItemCount() {
            return dataArrayList.size();
        }

        // specify the row layout file
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.completed_prospect_list_recyclerrow, parent,
                    false);

            return new MyViewHolder(itemView);
        }

        // load data in each row element
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {


            Typeface type = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/aveir_roman.ttf");
            Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/futura light bt.ttf");
            holder.txtrouteName.setTypeface(type);
            holder.txtrouteDistance.setTypeface(type);
            holder.txteta.setTypeface(type);
            holder.txtStartDate.setTypeface(type);
            holder.txtEndDate.setTypeface(type);
            holder.txtStartTime.setTypeface(type);
            holder.txtEndTime.setTypeface(type);
            holder.txtmeeting.setTypeface(type);
            holder.txtpathname.setTypeface(type);

            String eventName = dataArrayList.get(position).getEvent_name();
            if (!TextUtils.isEmpty(eventName)) {
                holder.txtrouteName.setText(eventName);
                holder.txtrouteName.setVisibility(View.VISIBLE);
            } else {
                holder.txtrouteName.setText("");
                holder.txtrouteName.setVisibility(View.GONE);
            }

            // Distance is rounded to a whole number: 12.6 shows as "13 Km.".
            holder.txtrouteDistance.setText(Math.round(Utility.getDistance(mContext, dataArrayList.get(position).getLat(), dataArrayList.get(position).getLng())) + " Km.");

            // Empty dates and times are set to "" so a recycled row never keeps another event's
            // values.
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

            // Joins meeting names with ", ": names A, B and C give "A, B, C", and an empty list
            // gives "".
            if(dataArrayList.get(position).getMeeting()!=null){
                int m=dataArrayList.get(position).getMeeting().size();
                String meetingName="";
                for(int i=0;i<m;i++){
                    if(i==0){
                        meetingName=dataArrayList.get(position).getMeeting().get(i).getName();
                    }
                    else {
                        meetingName=meetingName+", "+dataArrayList.get(position).getMeeting().get(i).getName();

                    }
                }
                holder.txtpathname.setText(meetingName);
            } else {
                holder.txtpathname.setText("");
            }

            // Prefixing "" turns the count into text whatever its type.
            holder.txtmeeting.setText(""+dataArrayList.get(position).getMeetings_count());
            holder.txtmeeting.setVisibility(View.VISIBLE);


            holder.assignedProspectListRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intentroute = new Intent(mContext, EventsMeetingActivity.class);
                    Bundle b = new Bundle();
                    // The item is passed whole under "routeobject", so RouteModel.Data must be
                    // Serializable for this cast; starting through the activity sends the result,
                    // with request code 1, to the activity rather than to this fragment.
                    b.putSerializable("routeobject", (Serializable) dataArrayList.get(position));
                    intentroute.putExtras(b);
                    intentroute.putExtra("ProspectComplete", true);
                    getActivity().startActivityForResult(intentroute, 1);

                }
            });


        }

        // class having the xml ids
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtrouteName, txtpathname, txteta, txtrouteDistance, txtmeeting;
            public ImageView imgactive, imgdestination, imgdistance, imgeta, imgmeeting;
            public Context context;
            public LinearLayout assignedProspectListRow;
            public TextView txtStartDate ,txtEndDate, txtStartTime, txtEndTime;


            public MyViewHolder(View view) {
                super(view);
                txtrouteName = (TextView) view.findViewById(R.id.txtrouteName);
                txtpathname = (TextView) view.findViewById(R.id.txtpathname);
                txteta = (TextView) view.findViewById(R.id.txteta);
                txtrouteDistance = (TextView) view.findViewById(R.id.txtdistance);
                txtmeeting = (TextView) view.findViewById(R.id.txtmeeting);
                imgactive = (ImageView) view.findViewById(R.id.imgactive);
                // imgactive is hidden once here, for every row of this list.
                imgactive.setVisibility(View.GONE);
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
     * Get current location co-ordinates
     */
    private void getLocation() {
        // Location is read only when a network is up; if it cannot be read, a settings prompt is
        // shown instead.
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


    /**
     * doInBackground only enqueues the request, so the task ends almost at once; the loading image
     * is hidden by the Retrofit callbacks, not by onPostExecute.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request is enqueued, which makes mProgressBar
            // non-null by the time any reply arrives.
            mProgressBar = (ImageView) view.findViewById(R.id.main_progress);

            Glide.with(getActivity())
                    .load(R.drawable.scoutgif)
                    .into(mProgressBar);
        }

        @Override
        protected Void doInBackground(Void... params) {

            completedProspectApi();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }

    }

}
