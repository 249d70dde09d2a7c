/*
 * Fetches the employee's notifications for the stored company with one POST request when the
 * screen opens, and lists them through NotificationAdapter. onCreate assigns context before
 * reading preferences, because getPreferenceData reads through it. It then checks connectivity and
 * starts ProgressTask, whose pre-step starts the animated progress image on the UI thread and
 * whose background step only enqueues the Volley request. checkInResponseForNotification receives
 * the reply and fills the list, shows the empty state, shows an alert or logs out.
 */
package com.valvovia;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valvovia.dto.NotificationModel;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    private ListView lvNotification;
    private TextView tvNoData;
    private String preferenceCompanyId;
    private String getPreferenceUserId;
    private String getPreferenceToken;
    private RequestQueue requestQueue;
    private String apiResponseresult;
    /**
     * An ImageView in which Glide plays an animated drawable while the request is pending.
     */
    private ImageView mProgressBar;
    private ProgressBar bar;
    NotificationAdapter notificationAdapter;
    View view;
    Context context;


    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(NotificationActivity.this, getResources().getString(R.string.scoutNotification)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

        // Assigned before the queue and getPreferenceData are set up, since both use this field.
        context = NotificationActivity.this;
        requestQueue = Volley.newRequestQueue(context);
        bar = (ProgressBar) findViewById(R.id.progressBar);
        getPreferenceData();
        bindView();
        // With no connection, only an alert is shown and no request is made.
        if (CheckNet.IsInternet(context)) {

            new ProgressTask().execute();
        } else {
            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), context);
        }


    }

    @Override
    protected void onDestroy() {
        // Stops the queue so requests still waiting in it are not processed after the activity is
        // destroyed.
        requestQueue.stop();
        super.onDestroy();
    }

    public void bindView() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/aveir_roman.ttf");

        lvNotification = (ListView) findViewById(R.id.list);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(typeFace);

    }

    /**
     * Creates the adapter on first use and afterwards swaps its data and notifies it. An empty
     * list hides the ListView and shows tvNoData with whatever text it already has.
     */
    public void setAdapter(List<NotificationModel.Data> data) {
        if (data.size() > 0) {
            lvNotification.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            if (notificationAdapter == null) {
                notificationAdapter = new NotificationAdapter(context, data);
                lvNotification.setAdapter(notificationAdapter);
            } else {
                notificationAdapter.setData(data);
                notificationAdapter.notifyDataSetChanged();
            }
        } else {
            lvNotification.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);

        }

    }


    /**
     * onPreExecute runs on the UI thread, so it finds and animates the progress image there.
     * doInBackground only queues the request, so the task finishes before the reply arrives and
     * onPostExecute has nothing to do.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            mProgressBar = (ImageView) findViewById(R.id.main_progress);
            Glide.with(context).load(R.drawable.scoutgif).into(mProgressBar);
        }

        protected Void doInBackground(Void... params) {
            checkInApiForNotification();
            return null;
        }

        protected void onPostExecute(Void result) {
        }
    }

    private void checkInApiForNotification() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("company_id", preferenceCompanyId);
        params.put("employee_id", getPreferenceUserId);

        // Posts company_id and employee_id, each of which is a single space if nothing was stored.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "get-notification-by-id", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        Log.d("header_res", String.valueOf(response));
                        checkInResponseForNotification(response);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed request only hides the progress image; the list and the empty-state
                // text stay as they were.
                mProgressBar.setVisibility(View.GONE);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/javascript");
                headers.put("Authorization",getPreferenceToken);

                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }


        };
        // One retry with backoff multiplier 1.0: Volley adds timeout × multiplier before retrying,
        // so after a first timeout of MY_SOCKET_TIMEOUT_MS the second attempt waits twice that
        // long before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * When result is "true", the list is filled. "Invalid Token" logs out. "No data found" shows
     * the empty state. A reply with no message shows an alert. The progress image is hidden after
     * any of these, and also when an exception is thrown.
     */
    void checkInResponseForNotification(JSONObject response) {
        try {
            // getString throws when result is missing, and the catch below then only hides the
            // progress image.
            apiResponseresult = response.getString("result");
            if (apiResponseresult.equals("true")) {
                Log.v("AddNoteapiResponse", "" + apiResponseresult);
                NotificationModel notificationModel = new Gson().fromJson(response.toString(), NotificationModel.class);

                List<NotificationModel.Data> dataList = notificationModel.getData();
                // A null data array leaves the list untouched.
                if (dataList != null) {
                    setAdapter(dataList);
                }
                Log.e("ResultOfNotification", notificationModel.getResult());


            } else if (response.has("message")) {
                if (response.get("message").toString().equalsIgnoreCase("Invalid Token")) {
                    Utility.logOut(context);
                } else if (response.get("message").toString().equalsIgnoreCase("No data found")) {
                    tvNoData.setVisibility(View.VISIBLE);
                    lvNotification.setVisibility(View.GONE);
                }
            } else {
                Utility.showAlert(R.string.error, getResources().getString(R.string.nonotificationfound), context);
            }
            mProgressBar.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Null values become a single space so the request never sends null; this relies on context
     * already being set.
     */
    private void getPreferenceData() {
        preferenceCompanyId = Utility.getStringPreferences(context, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }

        getPreferenceUserId = Utility.getStringPreferences(context, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }

        getPreferenceToken = Utility.getStringPreferences(context, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity; true is returned for every item, so no menu event reaches the
        // superclass.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        // finish() is called after the default back handling, so the activity ends in either case.
        super.onBackPressed();
        finish();

    }

    public void onButtonPressed(Uri uri) {

    }


}
