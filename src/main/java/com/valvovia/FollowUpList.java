/*
 * Shows follow-ups for the stored company and employee, fetched from the get-followup-by-id
 * endpoint with a Volley POST and displayed through a FollowupListAdapter. onCreate reads company
 * id, employee id and token from preferences, binds the views and requests the full list with an
 * empty search text. The search field's search action and the search bar's back button send the
 * same request with the typed text or an empty one. The isFrom flag, true for an unfiltered
 * request and false after a typed search, picks which empty-state message tvNoData shows.
 * Responses are parsed with Gson and handed to setAdapter, which creates the adapter once and
 * afterwards only swaps its data.
 */
package com.valvovia;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import com.valvovia.dto.FollowUpListModel;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FollowUpList extends AppCompatActivity implements View.OnClickListener {

    /**
     * Data list from the last successful response; replaced, not merged, on each one.
     */
    List<FollowUpListModel.Data> dataList;
    private RequestQueue requestQueue;
    /**
     * Request parameters and auth header value, read once in getPreferenceData; each becomes a
     * single space when its preference is missing.
     */
    private String preferenceCompanyId, getPreferenceUserId, apiResponseresult, getPreferenceToken;
    private ProgressBar bar;
    private EditText mSearchView;
    private ListView mListView;
    FollowupListAdapter followupListAdapter;
    /**
     * mProgressBar is an ImageView showing the animated loading drawable; the response and error
     * handlers hide it.
     */
    private ImageView searchBackPress,mProgressBar;
    TextView tvNoData;
    /**
     * True while the shown data comes from an unfiltered request and false after a typed search;
     * only the empty-state text depends on it.
     */
    Boolean isFrom = false;
    private LinearLayout searchWidgetLayout;
    MenuItem search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView, so the activity
        // starts fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_list);
        // The queue, the preference fields and the views must all exist before the first request
        // below, since the request reads those fields and its callbacks update the views.
        requestQueue = Volley.newRequestQueue(this);
        getPreferenceData();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.followups)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        bindView();
        // Marks the first load as unfiltered so an empty result shows the no-follow-ups text
        // rather than the no-result text.
        isFrom = true;
        checkInApiForFollowUpList("");
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no further queued request is sent once the activity is
        // destroyed.
        requestQueue.stop();
        super.onDestroy();
    }


    public void bindView() {

        // The futura face is used for the search field and the aveir face for the empty-state
        // text.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");

        mListView = (ListView) findViewById(R.id.followup_list);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(typeface1);
        searchWidgetLayout = findViewById(R.id.id_searchWidget);
        // The search bar starts hidden; searchIconPressed shows it and the back button handled in
        // onClick hides it again.
        searchWidgetLayout.setVisibility(View.GONE);
        mSearchView = (EditText) findViewById(R.id.search_view);
        mSearchView.setTypeface(typeface);
        searchBackPress=findViewById(R.id.id_searchViewBackPressed);
        searchBackPress.setOnClickListener(this);
        bar=findViewById(R.id.progressBar);
        mProgressBar=findViewById(R.id.main_progress);
        // bindView is called from onCreate on the UI thread, so runOnUiThread runs this Glide load
        // at once, putting the animated drawable into the mProgressBar ImageView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(FollowUpList.this).load(R.drawable.scoutgif).into(mProgressBar);
            }
        });
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {

                // Only the keyboard's search action is consumed; any other action returns false so
                // its default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // isFrom is cleared before searching so an empty result reports no result
                    // found instead of no follow-ups.
                    isFrom = false;
                    Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
                    // When CheckNet.IsInternet returns false only an alert is shown and no request
                    // is made; otherwise ProgressTask queues the request from a background thread.
                    if (CheckNet.IsInternet(FollowUpList.this))
                    {
                        new ProgressTask().execute();
                    } else
                    {
                        Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), FollowUpList.this);
                    }
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_chat_room_view_list, menu);
        // The search item is made visible here; selecting it opens the search bar through
        // onOptionsItemSelected.
        search = menu.findItem(R.id.room_msg_action_search);
        search.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.room_msg_action_search:
                searchIconPressed();
                return true;
            // This case has no return, so after finish() it falls through to
            // super.onOptionsItemSelected.
            case android.R.id.home:
                Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
                finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Swaps the action bar for the search layout and raises the keyboard on the search field; the
     * back button handled in onClick reverses each step.
     */
    private void searchIconPressed()
    {
        //for search icon
        Utility.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().hide();
        searchWidgetLayout.setVisibility(View.VISIBLE);
        Utility.showSoftKeyboard(FollowUpList.this, mSearchView);
    }


    /**
     * Runs the search request off the UI thread. doInBackground only builds and queues the Volley
     * request, so onPostExecute has nothing to do; the loading image is hidden later by the
     * response or error handler.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String searchedString = "";
            // The text is trimmed only when the field is non-empty; otherwise the empty search
            // text asks for the full list.
            if (mSearchView.getText().length() > 0) {
                searchedString = mSearchView.getText().toString().trim();
            }
            checkInApiForFollowUpList(searchedString);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Builds a POST with company_id, employee_id and search_text in a JSON body; an empty
     * search_text is what onCreate and onClick send for the unfiltered list. Volley delivers both
     * callbacks on the main thread, so they can update views directly.
     */
    private void checkInApiForFollowUpList(String search_text) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("company_id", preferenceCompanyId);
        params.put("employee_id", getPreferenceUserId);
        params.put("search_text", search_text);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "get-followup-by-id", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null response is skipped without touching any view, and an
                        // OutOfMemoryError raised while handling a response is only logged.
                        if (response != null) {
                            try {
                                Log.d("header_res", String.valueOf(response));
                                checkInResponseForFollowUpList(response);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Any network or HTTP failure hides the list and shows the empty-state
                        // text chosen by isFrom, just as an empty result does.
                        mProgressBar.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        if (isFrom) {
                            tvNoData.setText(getResources().getString(R.string.scoutNoFollowUp));
                        } else {
                            tvNoData.setText(getResources().getString(R.string.scoutNoResultFound));
                        }
                        tvNoData.setVisibility(View.VISIBLE);

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/javascript");
                // The stored token is sent as is in Authorization, a single space when none was
                // saved.
                headers.put("Authorization", getPreferenceToken);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Add the request to the RequestQueue.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, 0, 1.0f));
        requestQueue.add(jsonObjReq);
    }

    /**
     * Reads result as a string, and only the exact text true counts as success; then the whole
     * response is mapped by Gson and its data handed to setAdapter. A missing result key throws,
     * and the catch hides the loading image but leaves the list as it was.
     */
    void checkInResponseForFollowUpList(JSONObject response) {
        try {
            apiResponseresult = response.getString("result");
            if (apiResponseresult.equals("true")) {
                Log.v("AddNoteapiResponse", "" + apiResponseresult);
                Gson gson = new Gson();
                FollowUpListModel modelResponse = gson.fromJson(response.toString(), FollowUpListModel.class);
                dataList = modelResponse.getData();
                // A success carrying null data leaves the current list and message unchanged.
                if (dataList != null) {
                    setAdapter(dataList);
                }
                Log.e("ResultOfNotification", modelResponse.getResult());
            } else {
                // Any other result empties the screen, which then shows the message for isFrom.
                setAdapter(new ArrayList<FollowUpListModel.Data>());
            }
            mProgressBar.setVisibility(View.GONE);
        } catch (Throwable t) {
            t.printStackTrace();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void getPreferenceData() {
        // Missing preferences become a single space, so the request map never holds a null value.
        preferenceCompanyId = Utility.getStringPreferences(FollowUpList.this, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }
        getPreferenceUserId = Utility.getStringPreferences(FollowUpList.this, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }
        getPreferenceToken = Utility.getStringPreferences(FollowUpList.this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
    }

    /**
     * A non-empty list shows the list view; the first such list creates the adapter, and later
     * ones go through setData and notifyDataSetChanged. An empty list hides the list view and
     * shows no follow-ups when isFrom is true, or no result found after a typed search.
     */
    public void setAdapter(List<FollowUpListModel.Data> datas) {

        if (datas.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            if (followupListAdapter == null) {
                followupListAdapter = new FollowupListAdapter((FollowUpList) FollowUpList.this, datas);
                mListView.setAdapter(followupListAdapter);
            } else {
                followupListAdapter.setData(datas);
                followupListAdapter.notifyDataSetChanged();
            }

        } else {
            mListView.setVisibility(View.GONE);

            if (isFrom) {
                tvNoData.setText(getResources().getString(R.string.scoutNoFollowUp));
            } else {
                tvNoData.setText(getResources().getString(R.string.scoutNoResultFound));
            }
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Closing search clears the text, hides the search bar and keyboard, restores the action
        // bar, and reloads the full list with isFrom set back to true.
        if(view.getId()==R.id.id_searchViewBackPressed)
        {
            tvNoData.setVisibility(View.GONE);
            mSearchView.setText("");
            searchWidgetLayout.setVisibility(View.GONE);
            Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
            Utility.disableABCShowHideAnimation(getSupportActionBar());
            getSupportActionBar().show();
            isFrom = true;
            checkInApiForFollowUpList("");
        }
    }
}
