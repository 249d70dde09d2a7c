/*
 * Shows the follow-up schedule list for the prospect id stored in preferences, and lets the user
 * open an entry or create a new one. onCreate reads the company, user, prospect and token values
 * from preferences and builds the views. When a network is available, it then posts those ids to
 * the schedule-list endpoint through a Volley queue. The JSON reply is parsed into
 * ScheduleListModel items appended to a shared list, which the inner RecyclerView adapter binds;
 * tapping a row opens the update screen. Result code 501 links this screen to its caller and to
 * the create screen.
 */
package com.valvovia.assignpackage;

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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valvovia.CheckNet;
import com.valvovia.ConstantApi;
import com.valvovia.R;
import com.valvovia.modlepackage.ScheduleListModel;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Follow_up extends AppCompatActivity implements View.OnClickListener {
    private RequestQueue requestQueue;
    private TextView follow_create_sechdule_,txtCreateFollowUp;
    private String status;
    private String data;
    private RecyclerView followUpRecycler;
    /**
     * Created once by arrayListInit and only appended to by createScheduleResponse; the adapter
     * holds this same list object.
     */
    private ArrayList<ScheduleListModel> followUpArrayLit;
    private FollowUpAdapter followUpAdapter;
    /**
     * Filled by getPreferenceData before any request is built, so the request body and
     * Authorization header never carry null values.
     */
    private String preferenceCompanyId,getPreferenceUserId,getPreferenceProspectId,getPreferenceToken, dateNTime;
    /**
     * Assigned only in progressDialog, which scheduleList calls before sending; both response
     * paths hide it, so they depend on scheduleList having run first.
     */
    private ImageView mProgressBar;
    private ImageView follow_cancel_ ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is fullscreen from its first
        // layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_up);
        requestQueue = Volley.newRequestQueue(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this,getResources().getString(R.string.followups)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // Order matters: preferences must be loaded before scheduleList builds its params, and the
        // widgets must be found before clickListenerSetup and customFontSetup dereference the
        // create button.
        getPreferenceData();
        arrayListInit();
        followUpWidgetsIntial();
        clickListenerSetup();
        customFontSetup();
       // Without a network no request is sent, so the list stays empty and the progress image is
       // never loaded.
       if(CheckNet.IsInternet(this)){
           scheduleList();
        }else {
            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), this);
       }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child screen that returns 501 (such as CreateFollowUp
        // after finishActivity-style exits) also closes this screen.
        if (resultCode == 501) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_create_sechdule_id:
                // Demo users get an alert instead of the create screen.
                if(Utility.getBooleanPreferences(this,"DemoUser")){
                    Utility.showDemoAlert(this);
                }else{
                    Intent intent= new Intent(this,CreateFollowUp.class);
                    startActivityForResult(intent,501);
             }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishActivity so the caller receives result 501, the same as the
        // toolbar up button.
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still waiting are no longer
        // dispatched once the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    public void finishActivity(){
        Intent returnIntent = new Intent();
        // The caller receives result code 501 together with the extra "some_key" set to "0".
        returnIntent.putExtra("some_key", "0");
        setResult(501, returnIntent);
        finish();
    }

    private void arrayListInit() {
        followUpArrayLit = new ArrayList<>();

    }

    /**
     * Builds a new layout manager and adapter on every call. An empty list shows the
     * txtCreateFollowUp prompt; one or more items hide it.
     */
    private void adapterSetup(ArrayList<ScheduleListModel> scheduleList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        followUpAdapter = new FollowUpAdapter(this, scheduleList);
        followUpRecycler.setLayoutManager(linearLayoutManager);
        followUpRecycler.setHasFixedSize(true);
        followUpRecycler.setItemAnimator(new DefaultItemAnimator());
        followUpRecycler.setAdapter(followUpAdapter);
        if(scheduleList.size()>0){
            txtCreateFollowUp.setVisibility(View.GONE);
        }else{
            txtCreateFollowUp.setVisibility(View.VISIBLE);
        }
    }

    public class FollowUpAdapter extends RecyclerView.Adapter<FollowUpAdapter.MyViewHolder> {
        private Context context;
        private ArrayList<ScheduleListModel> followUpArrayLit;
        /**
         * Shared by all holders rather than stored per holder; each holder constructor overwrites
         * it, and onBindViewHolder reassigns it before use.
         */
        private RelativeLayout scheduleParentRelative;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView followRecyclerRowTitle, followRecyclerRowDescription, followRecyclerRowDate, followRecyclerRowSchedule, followRecyclerRowScheduleIdTime;
            public Context context;

            public MyViewHolder(View view) {

                super(view);
               // A font asset is loaded for each new holder; onBindViewHolder then switches most
               // fields to aveir_roman. The description keeps this font when its text is the
               // literal "null".
               final Typeface type = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
                followRecyclerRowTitle = (TextView) view.findViewById(R.id.followRecyclerRowTitleId);
                followRecyclerRowTitle.setTypeface(type);
                followRecyclerRowDescription = (TextView) view.findViewById(R.id.followRecyclerRowDescriptionId);
                followRecyclerRowDescription.setTypeface(type);
                followRecyclerRowSchedule = (TextView) view.findViewById(R.id.followRecyclerRowScheduleId);
                followRecyclerRowSchedule.setTypeface(type);
                followRecyclerRowScheduleIdTime = (TextView) view.findViewById(R.id.followRecyclerRowScheduleIdTime);
                followRecyclerRowScheduleIdTime.setTypeface(type);

                scheduleParentRelative = (RelativeLayout) view.findViewById(R.id.scheduleParentRelativeId);

            }

        }


        public FollowUpAdapter(Context context, ArrayList<ScheduleListModel> followUpArrayLit) {
            this.context = context;
            this.followUpArrayLit = followUpArrayLit;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.followuprecyclerrow, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(FollowUpAdapter.MyViewHolder holder, final int position) {
            final Typeface type = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
            holder.followRecyclerRowTitle.setText(followUpArrayLit.get(position).getTitle());
            holder.followRecyclerRowTitle.setTypeface(type);
            String descriptionText = followUpArrayLit.get(position).getDescription();
            // org.json getString turns a JSON null into the string "null", so such descriptions
            // are shown blank rather than as the word.
            if(descriptionText.equals("null")) {
                holder.followRecyclerRowDescription.setText("");
            }else{
                holder.followRecyclerRowDescription.setText(followUpArrayLit.get(position).getDescription());
                holder.followRecyclerRowDescription.setTypeface(type);
            }
            holder.followRecyclerRowSchedule.setText(followUpArrayLit.get(position).getDate());
            holder.followRecyclerRowSchedule.setTypeface(type);

            holder.followRecyclerRowScheduleIdTime.setText(followUpArrayLit.get(position).getTime());
            holder.followRecyclerRowScheduleIdTime.setTypeface(type);
            // take the row layout of the holder being bound, not of the last one created
            scheduleParentRelative = (RelativeLayout) holder.itemView.findViewById(R.id.scheduleParentRelativeId);
            // The listener reads the item at the captured position when tapped. It stores that
            // item's id under the "schduleRowId" preference and passes its title, description,
            // date, time and id as extras to UpdateScheduleActivity.
            scheduleParentRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.setStringPreferences(Follow_up.this,"schduleRowId",followUpArrayLit.get(position).getId());
                    final Intent intent = new Intent(Follow_up.this, UpdateScheduleActivity.class);
                    intent.putExtra("title", followUpArrayLit.get(position).getTitle());
                    intent.putExtra("description", followUpArrayLit.get(position).getDescription());
                    intent.putExtra("date", followUpArrayLit.get(position).getDate());
                    intent.putExtra("time", followUpArrayLit.get(position).getTime());
                    intent.putExtra("id", followUpArrayLit.get(position).getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return followUpArrayLit.size();
        }
    }

    private void followUpWidgetsIntial() {
        // Any exception, such as a missing font asset, is printed and swallowed, and any widget
        // not yet assigned stays null.
        try {
            final Typeface type = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
            followUpRecycler = (RecyclerView) findViewById(R.id.followUpRecyclerId);
            follow_create_sechdule_ = (TextView) findViewById(R.id.follow_create_sechdule_id);
            follow_create_sechdule_.setTypeface(type);
            txtCreateFollowUp = (TextView) findViewById(R.id.txtCreateFollowUp);
            txtCreateFollowUp.setTypeface(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickListenerSetup() {
        follow_create_sechdule_.setOnClickListener(this);
    }

    private void customFontSetup() {
        // Runs after followUpWidgetsIntial, so it replaces the futura font on the create button
        // with aveir_roman; txtCreateFollowUp keeps futura.
        final Typeface type = Typeface.createFromAsset(getAssets(), "fonts/" + "aveir_roman.ttf");
        follow_create_sechdule_.setTypeface(type);
    }


    /**
     * Shows the progress image first, then posts company, employee and prospect ids as a JSON
     * body, with the raw token as the Authorization header.
     */
    private void scheduleList() {
        Log.v("schedulefollowUp",preferenceCompanyId+","+getPreferenceUserId+","+getPreferenceProspectId);
        progressDialog();
        Map<String,String> params = new HashMap<String, String>();
        params.put("company_id", preferenceCompanyId);
        params.put("employee_id", getPreferenceUserId);
        params.put("prospect_id", getPreferenceProspectId);
        // new JSONObject(params) turns the map into a body like
        // {"company_id":"7","employee_id":"3","prospect_id":"12"}.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew+"get-schedule-list", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        Log.d("header_res", String.valueOf(response));
                        createScheduleResponse(response);

                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request hides the progress image and shows the create prompt, leaving
                // the list empty.
                mProgressBar.setVisibility(View.GONE);
                txtCreateFollowUp.setVisibility(View.VISIBLE);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Authorization", getPreferenceToken);
                return params;
            }
        };

        requestQueue.add(jsObjRequest);


    }
    void createScheduleResponse(final JSONObject response) {
        try {
            JSONObject jsonObject = response;
            // getString coerces a boolean true to "true", and the comparison ignores case. For
            // example
            // {"result":true,"data":[{"date":"..","time":"..","id":"4","description":null,"title":"Call"}]}
            // yields one item with description "null", and the prompt is hidden. A missing key
            // throws, is caught below, and skips the line that hides the progress image.
            String result = jsonObject.getString("result");
            if (result.equalsIgnoreCase("true")) {
                JSONArray jsonArray = response.getJSONArray("data");
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                 String date = jsonObj.getString("date");
                 String time = jsonObj.getString("time");
                 String id = jsonObj.getString("id");
                 String description = jsonObj.getString("description");
                String title = jsonObj.getString("title");

                    // The argument order is date, time, id, description, title.
                    ScheduleListModel scheduleListModel = new ScheduleListModel(date, time, id, description, title);
                    // Items are appended to the shared list, so a second successful response would
                    // add its rows after the existing ones.
                    followUpArrayLit.add(scheduleListModel);

                }

                adapterSetup(followUpArrayLit);
            }else{
               // On a false result adapterSetup is not called, so the prompt keeps its layout
               // visibility. Only the message "Invalid Token" (any case) triggers logout; other
               // messages are ignored.
               if(response.has("message")){
                   String message = response.get("message").toString();
                   if(message.equalsIgnoreCase("Invalid Token")){
                       Utility.logOut(this);
                   }
               }
            }
            // Reached from both branches, so the progress image is hidden unless parsing threw.
            mProgressBar.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass is called first and its result is discarded; the return value comes from
        // the switch.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            // The toolbar up arrow behaves like back and returns result 501.
            case android.R.id.home:{
                finishActivity();
            }
            return true;


            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void progressDialog(){
        // Glide loads the animated drawable into the image view; its visibility is not changed
        // here, so it is shown as long as the layout leaves it visible.
        mProgressBar = (ImageView)findViewById(R.id.main_progress);
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);
    }

    private void getPreferenceData(){
        preferenceCompanyId = Utility.getStringPreferences(this, "company_id");
        if (preferenceCompanyId == null) {
            // A missing company id, user id or token becomes a single space, but a missing
            // prospect id becomes an empty string.
            preferenceCompanyId = " ";
        }
        getPreferenceUserId = Utility.getStringPreferences(this,"id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }
        getPreferenceProspectId = Utility.getStringPreferences(this,"assignedProspectId");
        if (getPreferenceProspectId == null) {
            getPreferenceProspectId = "";
        }
        getPreferenceToken = Utility.getStringPreferences(this,"token");
        if(getPreferenceToken == null){
            getPreferenceToken = " ";
        }
    }
}
