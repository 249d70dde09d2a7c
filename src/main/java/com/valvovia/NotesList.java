/*
 * Shows the signed-in employee's notes in a list and lets the user search them. The notes come
 * from a POST request sent through Volley. onCreate reads the stored login values, wires the views
 * and loads the unfiltered list. The search widget's IME search action reruns the same request
 * with the trimmed query on an AsyncTask, and its back arrow restores the toolbar and reloads
 * everything. Each reply goes to checkInResponseForNotesList, which hands the parsed rows to
 * setAdapter; the isFrom flag, set before each load, picks which empty-state message shows, and
 * dataList keeps the last rows shown so item taps open the viewer on that same list.
 */
package com.valvovia;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.valvovia.dto.NotesListModel;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NotesList extends AppCompatActivity implements View.OnClickListener {

    private ListView mListView;
    private TextView tvNoData;
    private String preferenceCompanyId;
    private String getPreferenceUserId;
    private String getPreferenceToken;
    private RequestQueue requestQueue;
    private String apiResponseresult;
    private String getPreferenceProspectId;
    /**
     * An ImageView, not a progress bar: Glide plays an animated drawable in it while a request is
     * pending.
     */
    private ImageView mProgressBar;
    private ProgressBar bar;
    /**
     * Rows from the last successful response; replaced only when that response carries a data
     * array, and read by the item-click handler to open the viewer.
     */
    ArrayList<NotesListModel.Data> dataList;
    NotesListAdapter notesListAdapter;
    /**
     * True for an unfiltered load (start-up or leaving search), false for a search; it only
     * decides which empty-state text is shown.
     */
    Boolean isFrom=false;
    MenuItem search;
    private EditText mSearchView;
    private LinearLayout searchWidgetLayout;
    private ImageView searchBackPress;

    @Override
    public void onCreate(Bundle icicle) {
        // Fullscreen is requested before the content view is set, so the first layout already runs
        // without the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(icicle);
        setContentView(R.layout.activity_notes_list);
        requestQueue = Volley.newRequestQueue(NotesList.this);

        // Must run before any request, because it fills the user id and token that
        // checkInApiForNotesList sends.
        getPreferenceData();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(NotesList.this, getResources().getString(R.string.scoutNote)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

        bindView();
        // Marks the first load as unfiltered, so an empty reply shows the no-notes text rather
        // than the no-results text.
        isFrom=true;
        checkInApiForNotesList("");
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so requests still waiting in it are not processed once the
        // activity is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Its before and after hooks are empty; it only moves the reading of the query and the
     * enqueueing of the request off the UI thread. The request itself runs asynchronously in
     * Volley, so the task ends as soon as the request is queued, not when the reply arrives.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        protected Void doInBackground(Void... params) {
            String searchText = "";
            // An empty field sends an empty search_text, the same as the unfiltered load;
            // otherwise the text is trimmed, so "  pump " is sent as "pump" and a field of only
            // spaces is sent as empty.
            if (mSearchView.getText().length() > 0){
                searchText = mSearchView.getText().toString().trim();
            }
            checkInApiForNotesList(searchText);
            return null;
        }

        protected void onPostExecute(Void result) {
        }
    }


    public void bindView() {
        Typeface typeFace_fonts_futura_light_bt = Typeface.createFromAsset(getAssets(),"fonts/futura light bt.ttf");
        Typeface typeFace_fonts_aveir_roman = Typeface.createFromAsset(getAssets(),"fonts/aveir_roman.ttf");

        mListView = (ListView) findViewById(R.id.followup_list);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(typeFace_fonts_aveir_roman);

        searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
        // The search row starts hidden; searchIconPressed shows it and the back arrow in onClick
        // hides it again.
        searchWidgetLayout.setVisibility(View.GONE);
        mSearchView = (EditText) findViewById(R.id.search_view);
        mSearchView.setTypeface(typeFace_fonts_futura_light_bt);
        searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
        searchBackPress.setOnClickListener(this);

        bar  = (ProgressBar) findViewById(R.id.progressBar);

        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key triggers a query; returning true consumes it,
                // while other actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search sets isFrom to false so that an empty reply reads as no results
                    // rather than no notes.
                    isFrom=false;
                    Utility.hideSoftKeyboardWithoutReq(getApplicationContext(),mSearchView);
                    // Without a connection no request is made and an alert is shown instead; the
                    // list keeps its current rows.
                    if (CheckNet.IsInternet(NotesList.this)) {
                        new ProgressTask().execute();
                    } else {
                        Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), NotesList.this);
                    }

                    return true;
                }
                return false;
            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only notes with an attachment open the viewer
                if( ! dataList.get(position).getMedia_type().equalsIgnoreCase("0")){
                    // The whole row list is passed, together with the tapped row's note id under
                    // the "position" key rather than its index, so the viewer receives every row
                    // plus which note was tapped.
                    Intent intent=new Intent(NotesList.this,ZoomImageActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putParcelableArrayList("image",dataList);
                    intent.putExtras(bundle);
                    intent.putExtra("position",dataList.get(position).getNote_id());
                    startActivity(intent);


                }


            }
        });


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the menu and makes its search item visible; selecting it leads to
        // searchIconPressed.
        getMenuInflater().inflate(R.menu.menu_chat_room_view_list, menu);
        search = menu.findItem(R.id.room_msg_action_search);
        search.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {


            // Up navigation hides the keyboard before finishing; the break then falls through to
            // the superclass call.
            case android.R.id.home:
                Utility.hideSoftKeyboardWithoutReq(getApplicationContext(),mSearchView);
                finish();
                break;
            // Returns true so the event is handled here and never reaches the superclass.
            case R.id.room_msg_action_search:

                searchIconPressed();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void searchIconPressed() {
        // With the animation disabled, the hide below takes effect without a transition.
        Utility.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().hide();

        // Shows the search row in place of the hidden action bar and opens the keyboard on its
        // field.
        searchWidgetLayout.setVisibility(View.VISIBLE);
        Utility.showSoftKeyboard(this, mSearchView);
    }


    /**
     * Called both from the UI thread and from ProgressTask's background thread, so the progress
     * image is shown through runOnUiThread. Volley then delivers the success and error callbacks
     * on the main thread, which is why they touch views directly.
     */
    private void checkInApiForNotesList(String searchText) {


        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        NotesList.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
                Glide.with(NotesList.this).load(R.drawable.scoutgif).into(mProgressBar);
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("employee_id", getPreferenceUserId);

        // Always sent; the unfiltered load and a cleared search both pass "".
        params.put("search_text", searchText);




        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "get-note-by-empid", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only an OutOfMemoryError is caught here, because checkInResponseForNotesList
                // handles its own exceptions.
                if (response != null) {
                    try {
                        Log.d("header_res", String.valueOf(response));
                        checkInResponseForNotesList(response);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed request hides the list and shows the empty-state text, picked by isFrom
                // the same way setAdapter does.
                mProgressBar.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                if (isFrom)
                    tvNoData.setText(getResources().getString(R.string.scoutNoNotes));
                else
                    tvNoData.setText(getResources().getString(R.string.scoutNoResultFound));
                tvNoData.setVisibility(View.VISIBLE);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Authorization carries the stored token, or a single space when none was stored.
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
        // Zero retries with backoff multiplier 1.0: a request that times out fails once after
        // MY_SOCKET_TIMEOUT_MS and goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, 0, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * The list only changes when result is "true", and only then, or on an exception, is the
     * progress image hidden.
     * "Invalid Token" logs the user out. Any other reply changes nothing on screen.
     */
    void checkInResponseForNotesList(JSONObject response) {
        try {
            // optString returns an empty string when result is missing, so such a reply falls
            // through to the message check instead of throwing.
            apiResponseresult = response.optString("result");
            if (apiResponseresult.equals("true")) {
                Log.v("AddNoteapiResponse", "" + apiResponseresult);
                NotesListModel notesListModel = new Gson().fromJson(response.toString(), NotesListModel.class);

                ArrayList<NotesListModel.Data> data = notesListModel.getData();
                // A null data array leaves dataList and the visible list as they were; the
                // progress image is still hidden below.
                if (data != null) {
                    dataList = data;
                    setAdapter(dataList);
                }
                Log.e("ResultOfNotification", notesListModel.getResult());

                mProgressBar.setVisibility(View.GONE);

            } else if (response.has("message")) {
                if (response.get("message").toString().equalsIgnoreCase("Invalid Token")) {
                    Utility.logOut(NotesList.this);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each stored value falls back to a single space when absent, so the request body and the
     * Authorization header never carry null.
     */
    private void getPreferenceData() {
        preferenceCompanyId = Utility.getStringPreferences(NotesList.this, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }

        getPreferenceUserId = Utility.getStringPreferences(NotesList.this, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }

        getPreferenceToken = Utility.getStringPreferences(NotesList.this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }

        getPreferenceProspectId = Utility.getStringPreferences(NotesList.this, "assignedProspectId");
        if (getPreferenceProspectId == null) {
            getPreferenceProspectId = " ";
        }


    }

    /**
     * Builds the adapter once and afterwards swaps its data and calls notifyDataSetChanged, so the
     * ListView keeps the same adapter across searches. An empty list hides the ListView and shows
     * a message chosen by isFrom: no notes for an unfiltered load, no results for a search.
     */
    public void setAdapter(List<NotesListModel.Data> data) {
        if (data.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            if (notesListAdapter == null) {
                notesListAdapter = new NotesListAdapter(NotesList.this, data);
                mListView.setAdapter(notesListAdapter);
            } else {
                notesListAdapter.setData(data);
                notesListAdapter.notifyDataSetChanged();
            }
        } else {
            mListView.setVisibility(View.GONE);
            if (isFrom)
                tvNoData.setText(getResources().getString(R.string.scoutNoNotes));
            else
                tvNoData.setText(getResources().getString(R.string.scoutNoResultFound));
            tvNoData.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        // Only the search back arrow is handled. It clears the query, hides the widget and
        // keyboard, brings back the action bar without animation and reloads the unfiltered list.
        switch(view.getId()){
            case R.id.id_searchViewBackPressed:
                // The empty-state text is hidden at once; the reload below shows it again if the
                // full list also comes back empty or fails.
                tvNoData.setVisibility(View.GONE);
                mSearchView.setText("");
                searchWidgetLayout.setVisibility(View.GONE);
                Utility.hideSoftKeyboardWithoutReq(getApplicationContext(),mSearchView);
                Utility.disableABCShowHideAnimation(getSupportActionBar());
                isFrom=true;
                getSupportActionBar().show();
                // Called directly on the UI thread rather than through ProgressTask; the field is
                // already empty and the request is queued asynchronously either way.
                checkInApiForNotesList("");
                break;
        }
    }
}
