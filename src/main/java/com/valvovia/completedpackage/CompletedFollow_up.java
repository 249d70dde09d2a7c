/*
 * Shows the follow-up schedules for the prospect whose id is stored in preferences. onCreate loads
 * the stored ids and token, sets up the toolbar and views, and, when a network is available, posts
 * the ids as JSON to the schedule-list endpoint through a Volley queue. The reply handler turns
 * each item of the "data" array into a ScheduleListModel, appends it to the list held by the
 * activity, and passes that list to the inner adapter, which binds title, description, date and
 * time to each row. An animated image acts as the loading indicator and is hidden once the reply
 * is handled or the request fails. An "Invalid Token" reply logs the user out, and the create
 * button opens CreateFollowUp and closes this screen.
 */
package com.valvovia.completedpackage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valvovia.CheckNet;
import com.valvovia.ConstantApi;
import com.valvovia.R;
import com.valvovia.assignpackage.CreateFollowUp;
import com.valvovia.modlepackage.ScheduleListModel;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompletedFollow_up extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled once by getPreferenceData before any request is made. A missing value becomes a
     * single space, except the prospect id, which becomes an empty string.
     */
    private String getPreferenceUserId, getPreferenceToken, getPreferenceProspectId;
    private RequestQueue requestQueue;
    private String dateNTime,data;
    private String preferenceCompanyId;
    private FollowUpAdapter followUpAdapter;
    private TextView follow_create_sechdule_,txtNoFollowUp;
    private ImageView follow_cancel_;
    /**
     * Backing list that the adapter shares. Each successful reply appends to it, and nothing here
     * ever clears it.
     */
    private ArrayList<ScheduleListModel> followUpArrayLit;
    private RecyclerView followUpRecycler;
    /**
     * Assigned only in progressDialog. scheduleList calls progressDialog before queuing the
     * request, so both callbacks find the view set.
     */
    private ImageView mProgressBar;
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // built without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completed_follow_up);
        // Created before scheduleList queues onto it, and stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        // Must run before scheduleList, which reads these fields for the body and the headers.
        getPreferenceData();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this,getResources().getString(R.string.followups)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        arrayListInit();
        // Must run before clickListenerSetup and customFontSetup, which both dereference the
        // create-schedule view found here.
        followUpWidgetsIntial();
        clickListenerSetup();
        // Replaces the futura font that followUpWidgetsIntial gave the create button with the
        // aveir font.
        customFontSetup();
        // With no connection only an alert is shown, so no request is sent and the list stays
        // empty.
        if (CheckNet.IsInternet(this)) {
            scheduleList();
        } else {
            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), this);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads once the screen goes away.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.completedfollow_create_sechdule_id:
                Intent intent = new Intent(this,CreateFollowUp.class);
                startActivity(intent);
                // Closing this screen means pressing back in CreateFollowUp does not return to it.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow simply finishes the activity and does not navigate to a
            // parent.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void arrayListInit() {
        followUpArrayLit = new ArrayList<>();
    }

    /**
     * Builds a new adapter around the given list each time it is called. An empty list shows the
     * no-follow-up text; for example, three parsed items hide it.
     */
    private void adapterSetup(ArrayList<ScheduleListModel> arrayList){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        followUpAdapter = new FollowUpAdapter(this,arrayList);
        followUpRecycler.setLayoutManager(layoutManager);
        followUpRecycler.setHasFixedSize(true);
        followUpRecycler.setItemAnimator(new DefaultItemAnimator());
        followUpRecycler.setAdapter(followUpAdapter);

         if (arrayList.size()>0){
          txtNoFollowUp.setVisibility(View.GONE);
         }else {
             txtNoFollowUp.setVisibility(View.VISIBLE);
         }


    }

    private void followUpWidgetsIntial() {
        try {
            // Fonts are loaded from assets, and any failure here is only printed.
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
            followUpRecycler = (RecyclerView)findViewById(R.id.completedfollowUpRecyclerId);
            follow_create_sechdule_ = (TextView) findViewById(R.id.completedfollow_create_sechdule_id);
            follow_create_sechdule_.setTypeface(font);
            txtNoFollowUp = (TextView)findViewById(R.id.txtNoFollowUp);
            txtNoFollowUp.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickListenerSetup(){
        follow_create_sechdule_.setOnClickListener(this);
    }

    private void customFontSetup(){
         Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        follow_create_sechdule_.setTypeface(typeface);
    }

    private void scheduleList(){
        Log.v("schedulefollowUp",preferenceCompanyId+","+getPreferenceUserId+","+getPreferenceProspectId);
        progressDialog();
        // Sent as the JSON body. For example, company "5", employee "12" and an unset prospect
        // give {"company_id":"5","employee_id":"12","prospect_id":""}.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("company_id",preferenceCompanyId);
        params.put("employee_id",getPreferenceUserId);
        params.put("prospect_id",getPreferenceProspectId);
        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew+"get-schedule-list",
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null reply is ignored, so the indicator is not hidden.
                if (response != null) {
                    try {
                        Log.d("header_res", String.valueOf(response));
                        createScheduleResponse(response);
                    } catch (OutOfMemoryError o) {
                        o.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any Volley failure the indicator is hidden and the empty-state text is shown.
                mProgressBar.setVisibility(View.GONE);
                txtNoFollowUp.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type","application/json");
                // The stored token is sent as it is, or as a single space if none was saved.
                headers.put("Authorization", getPreferenceToken);
                return headers;
            }
        };

        // Allows a 20 second timeout, with Volley's default retry count and backoff multiplier.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(myRequest);
    }

    void createScheduleResponse(JSONObject response) {
        try {
            // "result" is compared as text without regard to case. A missing key throws, and the
            // catch below handles it.
            if (response.getString("result").equalsIgnoreCase("true")) {
                JSONArray contents = response.getJSONArray("data");
                for (int i=0;i<contents.length();i++) {
                    JSONObject object = contents.getJSONObject(i);

                    // Every item must have all five keys, or getString throws and parsing stops.
                    // Items added before that point stay in the list, but the adapter is not set
                    // up. The arguments are passed in the order date, time, id, description,
                    // title.
                    ScheduleListModel scheduleModel = new ScheduleListModel(object.getString("date"),object.getString("time"),object.getString("id"),object.getString("description"),object.getString("title"));
                    followUpArrayLit.add(scheduleModel);

                }
               adapterSetup(followUpArrayLit);



            } else {
                if (response.has("message")) {
                    // Only the message "Invalid Token", in any case, triggers logout. Other
                    // failures just hide the indicator.
                    if (response.get("message").toString().equalsIgnoreCase("Invalid Token")) {
                        Utility.logOut(CompletedFollow_up.this);
                    }
                }
            }
            mProgressBar.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
            mProgressBar.setVisibility(View.GONE);
        }

    }
    /**
     * Binds each ScheduleListModel of the shared list to an inflated completed-follow-up row.
     */
    public class FollowUpAdapter extends RecyclerView.Adapter<FollowUpAdapter.MyViewHolder>{

        private ArrayList<ScheduleListModel> followUpArrayLit;
        private Context context;
        /**
         * Held by the adapter rather than a holder, so each new holder overwrites it with its own
         * row's layout.
         */
        private RelativeLayout scheduleParentRelative;
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public Context context;
             public TextView followRecyclerRowTitle,followRecyclerRowDescription,followRecyclerRowSchedule,followRecyclerRowDate,completedfollowRecyclerRowScheduleIdTime;
            public MyViewHolder(View view) {
                super(view);
                // Each holder loads the futura font from the activity's assets for its text views.
                // onBindViewHolder later sets the aveir font on them.
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
                followRecyclerRowTitle = (TextView) view.findViewById(R.id.completedfollowRecyclerRowTitleId);
                followRecyclerRowTitle.setTypeface(font);
                followRecyclerRowDescription = (TextView) view.findViewById(R.id.completedfollowRecyclerRowDescriptionId);
                followRecyclerRowDescription.setTypeface(font);
                followRecyclerRowSchedule = (TextView) view.findViewById(R.id.completedfollowRecyclerRowScheduleId);
                followRecyclerRowSchedule.setTypeface(font);
                completedfollowRecyclerRowScheduleIdTime = (TextView)view.findViewById(R.id.completedfollowRecyclerRowScheduleIdTime);
                completedfollowRecyclerRowScheduleIdTime.setTypeface(font);
                scheduleParentRelative=(RelativeLayout) view.findViewById(R.id.completedscheduleParentRelativeId);
            }
        }

        public FollowUpAdapter(Context context,ArrayList<ScheduleListModel> followUpArrayLit) {
            this.context = context;
            this.followUpArrayLit = followUpArrayLit;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View listRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.completed_followuprecyclerrow, parent, false);
            return new MyViewHolder(listRow);
        }//ending of oncreateviewholder method

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
            holder.followRecyclerRowTitle.setText(followUpArrayLit.get(position).getTitle());
            holder.followRecyclerRowTitle.setTypeface(typeface);
            String getDescription = followUpArrayLit.get(position).getDescription();
            // A JSON null read with getString arrives as the text "null", which is shown as blank.
            // In that branch the description keeps its holder font.
            if (getDescription.equals("null"))
            {
                holder.followRecyclerRowDescription.setText("" + "" + "");

            }else {
                holder.followRecyclerRowDescription.setText("" + getDescription );
                holder.followRecyclerRowDescription.setTypeface(typeface);
            }

            holder.followRecyclerRowSchedule.setText(followUpArrayLit.get(position).getDate());
            holder.followRecyclerRowSchedule.setTypeface(typeface);
            holder.completedfollowRecyclerRowScheduleIdTime.setText(followUpArrayLit.get(position).getTime());
            holder.completedfollowRecyclerRowScheduleIdTime.setTypeface(typeface);
        }//ending of onbindview holder method

        @Override
        public int getItemCount() {
            // The count follows the shared list, which createScheduleResponse fills before the
            // adapter is created.
            return followUpArrayLit.size();
        }//ending of getItemCount() method
    }

    //progress Dialog
    private void progressDialog() {
        // Looks up the indicator view and starts the animated drawable in it through Glide,
        // without changing its visibility.
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);
    }



    //getting data from preferences
    private void getPreferenceData() {
        // Every value is read from preferences by key, and a null is replaced so that the request
        // maps never hold null.
        preferenceCompanyId = Utility.getStringPreferences(this, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }
        getPreferenceUserId = Utility.getStringPreferences(this, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }
        getPreferenceProspectId = Utility.getStringPreferences(this, "assignedProspectId");
        if (getPreferenceProspectId == null) {
            getPreferenceProspectId = "";
        }
        getPreferenceToken = Utility.getStringPreferences(this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
    }
}
