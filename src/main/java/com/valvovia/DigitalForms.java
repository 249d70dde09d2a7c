/*
 * Shows a list of digital form entries fetched from a server, lets the user filter them with a
 * search box, and opens a detail screen for a tapped entry. Each load starts a ProgressTask, which
 * shows an animated loading image, reads the search text and calls checkInApiForDigitalForms to
 * queue a POST with the stored user id, company id and token. Volley hands the JSON reply to
 * checkInResponseForDigitalForms, which parses it with Gson and passes the list to setAdapter. The
 * isFrom flag is set by the load paths and read by setAdapter, and it decides which empty-list
 * message appears.
 */
package com.valvovia;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valvovia.dto.GetDigitalFormModel;
import com.valvovia.mappackage.Interested;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own listener for both kinds of click: list rows go to onItemClick and the
 * search back button goes to onClick.
 */
public class DigitalForms  extends AppCompatActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    private ListView mListView;
    private ProgressBar bar;
    /**
     * Holds the last "result" string from the server; only checkInResponseForDigitalForms reads
     * and writes it.
     */
    private String apiResponseresult;
    /**
     * Loading image, found and shown in ProgressTask.onPreExecute; it is null until the first task
     * runs, and the request callbacks that hide it rely on that order.
     */
    private ImageView mProgressBar;

    private RequestQueue requestQueue;
    /**
     * The three preference values are filled by getPreferenceData in onCreate and are never null
     * afterwards, because a missing value is replaced by a single space.
     */
    private String getPreferenceUserId;
    private String preferenceCompanyId;
    private String getPreferenceToken;
    TextView tvNoData;
    DigitalFormsAdapter digitalFormsAdapter;

    private ImageView searchBackPress;
    private LinearLayout searchWidgetLayout;
    private EditText mSearchView;
    MenuItem search;
    /**
     * True when the list is loaded without a typed search (first load and search back button),
     * false after a keyboard search; setAdapter uses it to pick the empty-list text.
     */
    Boolean isFrom = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set on the window before super.onCreate and setContentView run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_form);

        // The queue and the preference values must exist before the first ProgressTask runs,
        // because checkInApiForDigitalForms adds to the queue and puts these values into the
        // request body and header.
        requestQueue = Volley.newRequestQueue(this);
        getPreferenceData();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        String title = getResources().getString(R.string.digitalforms);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, title));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // bindView must run before the first ProgressTask, which reads mSearchView and shows its
        // results in mListView and tvNoData.
        bindView();
        // Set before the first load so that an empty result shows the no-forms message rather than
        // the no-results one.
        isFrom = true;
        new ProgressTask().execute();
    }

    @Override
    protected void onDestroy() {
        // Stops the Volley queue made in onCreate before the activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }

    public void bindView() {
        Typeface mediumSearch = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");


        Typeface mediumNotesTextView = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");

        mListView = (ListView) findViewById(R.id.followup_list);
        mListView.setOnItemClickListener(this);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(mediumNotesTextView);

        bar = (ProgressBar) findViewById(R.id.progressBar);
        searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);

        // The search bar starts hidden; searchIconPressed shows it and the back button in onClick
        // hides it again.
        searchWidgetLayout.setVisibility(View.GONE);
        mSearchView = (EditText) findViewById(R.id.search_view);
        mSearchView.setTypeface(mediumSearch);
        searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
        searchBackPress.setOnClickListener(this);


        mSearchView.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the keyboard's search action starts a load and returns true to mark
                        // it handled; any other action returns false so the default handling runs.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // Cleared before loading so that an empty reply reads as "no results
                            // found" for this search.
                            isFrom = false;
                            Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
                            // Unlike the first load in onCreate, a search checks connectivity
                            // first and shows an alert instead of loading when there is none.
                            if (CheckNet.IsInternet(DigitalForms.this)) {
                                new ProgressTask().execute();
                            } else {
                                Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), DigitalForms.this);
                            }
                            return true;
                        }
                        return false;
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_room_view_list, menu);
        // Kept in a field; the item is made visible each time the menu is built.
        search = menu.findItem(R.id.room_msg_action_search);
        search.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
                // The up arrow hides the keyboard and closes the screen; the break then hands the
                // item to the superclass handler.
                finish();
                break;
            case R.id.room_msg_action_search:
                searchIconPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts employee_id, company_id and search_text, where "" means no filter. A success callback
     * hands the response to checkInResponseForDigitalForms. A failure only hides the loading image
     * and leaves the list as it was.
     */
    private void checkInApiForDigitalForms(String searchText) {

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("employee_id", getPreferenceUserId);
        jsonParams.put("company_id", preferenceCompanyId);
        jsonParams.put("search_text", searchText);
        // Volley delivers both the listener and the error listener on the main thread, so they can
        // touch views directly.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                ConstantApi.baseUrlNew + "get-form-data-meeting-complete", new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                Log.d("header_res", String.valueOf(response));
                                checkInResponseForDigitalForms(response);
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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/javascript");
                // The stored token is sent as it is in Authorization; when none was stored this is
                // a single space.
                headers.put("Authorization", getPreferenceToken);
                return headers;

            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };


        // A 20000 ms timeout with 0 retries means one attempt: after 20 seconds with no reply the
        // error listener hides the loading image.
        jsObjRequest.setRetryPolicy(new

                DefaultRetryPolicy(

                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsObjRequest);
    }

    /**
     * Success is the string "true" in "result". Any other value goes to the "message" check, where
     * "Invalid Token" in any case logs the user out. The loading image is hidden at the end in
     * both cases, and also when an exception is thrown.
     */
    void checkInResponseForDigitalForms(JSONObject response)
    {
        try
        {

            this.apiResponseresult = response.optString("result");

            // A plain string compare: a JSON boolean true also reads as "true" through optString,
            // while a missing "result" gives "" and falls through to the message check.
            if (this.apiResponseresult.equals("true"))
            {

                Log.v("AddNoteapiResponse", "" + this.apiResponseresult);

                Gson json = new Gson();
                GetDigitalFormModel data = json.fromJson(response.toString(), GetDigitalFormModel.class);

                List<GetDigitalFormModel.Data> mData = data.getData();




                // A null data list leaves the current list and message as they were.
                if (mData != null) {
                    setAdapter(mData);
                }
                Log.e("ResultOfNotification",data.getResult());
            }
            else if (response.has("message"))
            {
                // Reached only when result is not "true"; any message other than the token one is
                // ignored and the list stays unchanged.
                String message = response.get("message").toString();
                if (message.equalsIgnoreCase("Invalid Token"))
                {
                    Utility.logOut(this);
                }
            }
            this.mProgressBar.setVisibility(View.GONE);
            return;
        }
        catch (Throwable localThrowable)
        {
            localThrowable.printStackTrace();
            this.mProgressBar.setVisibility(View.GONE);
        }

    }

    private void getPreferenceData() {

        this.getPreferenceUserId = Utility.getStringPreferences(this, "id");

        // User id and token are replaced only when null, but company id also when empty, so ""
        // stays "" for id and token and becomes " " for company id.
        if (this.getPreferenceUserId == null) {
            this.getPreferenceUserId = " ";
        }

        this.preferenceCompanyId = Utility.getStringPreferences(this, "company_id");

        if (TextUtils.isEmpty(this.preferenceCompanyId)) {
            this.preferenceCompanyId = " ";
        }

        this.getPreferenceToken = Utility.getStringPreferences(this, "token");

        if (this.getPreferenceToken == null) {
            this.getPreferenceToken = " ";
        }
    }
    public void setAdapter(List<GetDigitalFormModel.Data> mData)
    {
        // Example: a first load with 3 items creates the adapter; a later search with 1 item
        // reuses it through setData and notifyDataSetChanged.
        if (mData.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            if (digitalFormsAdapter == null) {
                digitalFormsAdapter = new DigitalFormsAdapter(DigitalForms.this, mData);
                mListView.setAdapter(digitalFormsAdapter);
            } else {
                digitalFormsAdapter.setData(mData);
                digitalFormsAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty list hides the ListView but keeps the old adapter data, which the next
            // non-empty reply replaces.
            mListView.setVisibility(View.GONE);
            // Example: a keyboard search that returns 0 items has isFrom false and shows
            // scoutNoResultFound, while a first load with 0 items shows scoutNoDigitalForm.
            if (isFrom == true) {
                tvNoData.setText(getResources().getString(R.string.scoutNoDigitalForm));
            } else {
                tvNoData.setText(getResources().getString(R.string.scoutNoResultFound));
            }

            tvNoData.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Wraps one load. onPreExecute shows the gif on the UI thread, and doInBackground only queues
     * the request and returns at once. The reply arrives later through Volley, so onPostExecute
     * has nothing to do.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            String searchText = "";
            // Text is trimmed only when it is non-empty; "  acme " becomes "acme", and "   " trims
            // to "", the same as no search.
            if (mSearchView.getText().length()>0)
                searchText = mSearchView.getText().toString().trim();
            checkInApiForDigitalForms(searchText);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The view is looked up again on every run, and Glide reloads the gif into it each
            // time.
            mProgressBar = (ImageView) findViewById(R.id.main_progress);
            mProgressBar.setVisibility(View.VISIBLE);
            Glide.with(DigitalForms.this).load(R.drawable.scoutgif).into(mProgressBar);
        }
        @Override
        protected void onPostExecute(Void result) {


        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=new Intent(DigitalForms.this,Interested.class);
        // Row objects come from DigitalFormsAdapter.getItem, so the cast matches the list that was
        // given to setAdapter.
        GetDigitalFormModel.Data data= (GetDigitalFormModel.Data) adapterView.getItemAtPosition(i);
        intent.putExtra("formData",data.getValue());
        // The prospect id goes into preferences under "assignedProspectId" rather than into the
        // intent, and it is written before Interested starts.
        Utility.setStringPreferences(DigitalForms.this,"assignedProspectId",data.getProspect_id());
        intent.putExtra("category",data.getCategory());
        intent.putExtra("field_id",data.getField_id());
        intent.putExtra("DigitalFrom",true);
        intent.putExtra("ProspectName",data.getProspect_name());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_searchViewBackPressed:
                    // Closing search clears the text, restores the action bar without animation
                    // and reloads the full list with isFrom true, so an empty reply shows the
                    // no-forms text.
                    tvNoData.setVisibility(View.GONE);
                    mSearchView.setText("");
                    searchWidgetLayout.setVisibility(View.GONE);
                    Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
                    Utility.disableABCShowHideAnimation(getSupportActionBar());
                    getSupportActionBar().show();
                    isFrom = true;
                    new ProgressTask().execute();

                break;
        }
    }

    /**
     * The action bar is hidden, with the show/hide animation disabled, so that the search widget
     * takes its place. The search back button shows it again.
     */
    private void searchIconPressed() {
        Utility.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().hide();
        searchWidgetLayout.setVisibility(View.VISIBLE);
        Utility.showSoftKeyboard(this, mSearchView);
    }

}
