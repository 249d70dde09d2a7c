/*
 * Runs a search for follow-ups and prospects matching text passed in the launching intent, and
 * shows the matches in one list. onCreate reads the stored user id and token, binds the views,
 * then starts ProgressTask. Its onPreExecute starts the animated loading image, and its background
 * step queues a single Volley POST. The response listener hands the JSON to
 * checkInResponseForProspectSearch, which parses it with Gson, merges prospects and then
 * follow-ups into one row list, and passes that list to setAdapter. The success, error and
 * parse-failure paths each hide the loading image, and onDestroy cancels any request still
 * pending.
 */
package com.valvovia;

import android.graphics.Typeface;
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
import com.valvovia.dto.FollowUp_Prospect;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FollowUp_ProspectSearchActivity extends AppCompatActivity {

    private ListView mListView;
    private RequestQueue requestQueue;
    /**
     * Animated loading image rather than a progress widget; it is looked up in
     * ProgressTask.onPreExecute, which runs before the request is queued, so it is set by the time
     * any response or error callback reads it.
     */
    private ImageView mProgressBar;
    private ProgressBar bar;
    /**
     * Read once by getPreferenceData; a missing preference becomes a single space, so neither the
     * request body nor the Authorization header holds null.
     */
    private String getPreferenceToken,getPreferenceUserId;
    FollowUp_ProspectAdapter followUp_prospectAdapter;
    private String apiResponseresult;
    /**
     * Search text from the intent extra "SearchText", sent to the server as search_text.
     */
    private String edSearchString;
    TextView tvNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flags are set before super.onCreate and setContentView, so the window is
        // created without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        requestQueue = Volley.newRequestQueue(this);
        // Preferences are loaded before ProgressTask starts, so the request built later already
        // has the user id and token.
        getPreferenceData();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.globalsearch)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // Must run after setContentView, since every view lookup searches the inflated layout.
        bindView();

        edSearchString = getIntent().getStringExtra("SearchText");
        // The task's background step only queues the request; the result arrives later on the
        // Volley listener, not in onPostExecute.
        new ProgressTask().execute();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // A filter that accepts every request cancels all pending ones, so no listener runs
            // against this finished activity; stop then ends the queue's dispatcher threads.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            requestQueue.stop();
        }
        super.onDestroy();
    }

    public void bindView() {
        Typeface arQuil = Typeface.createFromAsset(this.getAssets(), "fonts/futura light bt.ttf");
        mListView = findViewById(R.id.followup_list);
        tvNoData = findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(arQuil);
        bar = findViewById(R.id.progressBar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes this screen and returns to the previous one.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getPreferenceData() {
        getPreferenceUserId = Utility.getStringPreferences(this, "id");
        if(getPreferenceUserId==null){
            getPreferenceUserId=" ";
        }

        getPreferenceToken = Utility.getStringPreferences(this, "token");
        if(getPreferenceToken==null){
            getPreferenceToken=" ";
        }
    }

    /**
     * An empty list hides the ListView and shows tvNoData. Otherwise the adapter is created on the
     * first call and reused on later calls through setData followed by notifyDataSetChanged. The
     * list must be non-null because its size is read first.
     */
    public void setAdapter(List<FollowUp_Prospect.ChildFollowUp_Prospects> followUp_prospectList) {

        if (followUp_prospectList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            if (null == followUp_prospectAdapter) {
                followUp_prospectAdapter = new FollowUp_ProspectAdapter(this, followUp_prospectList);
                mListView.setAdapter(followUp_prospectAdapter);
            } else {
                followUp_prospectAdapter.setData(followUp_prospectList);
                followUp_prospectAdapter.notifyDataSetChanged();
            }
        } else {
            mListView.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds and queues one POST to get-followup-meeting with employee_id and search_text as the
     * JSON body. A non-null response goes to checkInResponseForProspectSearch; an error only hides
     * the loading image.
     */
    private void checkInApiForProspectSearch() {
        final Map<String, String> params = new HashMap();
        params.put("employee_id", getPreferenceUserId);
        params.put("search_text", edSearchString);

        final JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "get-followup-meeting",
                        new JSONObject(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (null != response) {
                                    try {
                                        Log.d("header_res", String.valueOf(response));
                                        checkInResponseForProspectSearch(response);

                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap();

                        headers.put("Content-Type", "application/javascript");
                        // The stored token, or a single space when none was saved, is sent as the
                        // Authorization value.
                        headers.put("Authorization", getPreferenceToken);

                        return headers;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

        // A 20000 ms timeout with 0 retries means the search is sent once and gives up after about
        // 20 seconds without a reply.
        jsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        20000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Only a result field equal to "true" produces rows; getString also turns a JSON boolean true
     * into "true". Any other value leaves the list as it was. Gson maps the whole response onto
     * FollowUp_Prospect. A missing result key or any parse error lands in the Throwable catch,
     * which still hides the loading image.
     */
    void checkInResponseForProspectSearch(JSONObject jobjResult) {

        try {
            String result = jobjResult.getString("result");
            if (result.equals("true")) {
                Log.v("AddNoteapiResponse", "" + result);

                String response = jobjResult.toString();
                Gson gson = new GsonBuilder().create();
                FollowUp_Prospect followUpProspect = gson.fromJson(response, FollowUp_Prospect.class);

                List<FollowUp_Prospect.Follow_Up> followUpProspects = followUpProspect.getFollow_up();
                List<FollowUp_Prospect.Prospects> prospects = followUpProspect.getProspects();

                // Gson leaves absent arrays null. Empty lists make both loops run zero times, so a
                // response with neither array still reaches setAdapter and shows the no-result
                // label.
                if (followUpProspects == null) {
                    followUpProspects = new ArrayList<>();
                }

                if (prospects == null) {
                    prospects = new ArrayList<>();
                }

                List<FollowUp_Prospect.ChildFollowUp_Prospects> listItems = new ArrayList<>();

                // prospects are listed first, followed by follow-ups
                for (FollowUp_Prospect.Prospects prospectList : prospects) {
                    // ChildFollowUp_Prospects is an inner class, so each row is created from a
                    // fresh FollowUp_Prospect instance.
                    FollowUp_Prospect.ChildFollowUp_Prospects childList = new FollowUp_Prospect().new ChildFollowUp_Prospects();
                    // true marks a prospect row; prospect rows take created_at as their date and
                    // get no place name.
                    childList.setFollowUpOrProspect(true);
                    childList.setTitle(prospectList.getPlace_name());
                    childList.setDate(prospectList.getCreated_at());
                    childList.setDescription(prospectList.getPlace_description());
                    listItems.add(childList);

                }

                // Example: 2 prospects and 1 follow-up give 3 rows, with positions 0 and 1 flagged
                // true and position 2 flagged false.
                for (FollowUp_Prospect.Follow_Up followUpList : followUpProspects) {
                    FollowUp_Prospect.ChildFollowUp_Prospects childList = new FollowUp_Prospect().new ChildFollowUp_Prospects();
                    childList.setFollowUpOrProspect(false);
                    // For follow-ups, the place name fills the row title, while the follow-up's
                    // own title is stored as placeName.
                    childList.setTitle(followUpList.getPlace_name());
                    childList.setDate(followUpList.getDate());
                    childList.setDescription(followUpList.getDescription());
                    childList.setPlaceName(followUpList.getTitle());
                    listItems.add(childList);

                }

                setAdapter(listItems);
            }
            // Reached for both a "true" and a non-"true" result, so the loading image hides either
            // way.
            mProgressBar.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
            mProgressBar.setVisibility(View.GONE);
        }

    }


    /**
     * onPreExecute runs on the UI thread and starts the animated image with Glide before the
     * background step queues the request; Volley then delivers its callbacks on the main thread,
     * independent of this task.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            mProgressBar = findViewById(R.id.main_progress);
            Glide.with(FollowUp_ProspectSearchActivity.this).load(R.drawable.scoutgif).into(mProgressBar);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Returns as soon as the request is queued; exceptions thrown while building or
                // queuing it are only printed.
                checkInApiForProspectSearch();
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }
        /**
         * Left empty because completion is handled by the Volley listeners.
         */
        @Override
        protected void onPostExecute(Void result) {
        }
    }

}
