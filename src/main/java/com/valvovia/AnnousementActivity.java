/*
 * Shows the company's announcements for the signed-in employee in a list, with a search bar that
 * filters it. onCreate reads the company id, user id and token from preferences, binds the views
 * and requests the list through Retrofit. The callback hands a successful list to setAdapter,
 * while failures and empty results show a message view instead. The search icon swaps the action
 * bar for a search widget whose text drives the adapter's filter, and that widget's back button
 * swaps them back. The pending call is kept in a field so onDestroy can cancel it, and onDestroy
 * also clears the static list and message fields.
 */
package com.valvovia;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvovia.adapter.AnnousementListAdapter;
import com.valvovia.dto.AnnoucementResponse;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnnousementActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText mSearchView;
    private ImageView mProgressBar;
    MenuItem  search;
    private LinearLayout searchWidgetLayout;
    private ImageView searchBackPress;
    /**
     * Static, so it outlives this activity; onDestroy resets it only while it still holds this
     * activity's view.
     */
    public static ListView mListView;
    private String getPreferenceToken, getPreferenceUserId;
    AnnousementListAdapter annousementListAdapter;
    ArrayList<AnnoucementResponse.Data> dataList;
    public static TextView tvNoData;
    private String preferenceCompanyId,getPreferenceProspectId;
    private ProgressBar bar;
    /**
     * Chooses the empty-state text: true shows the no-announcements string, false the no-result
     * string. It is set to true in onCreate and whenever the search widget closes.
     */
    Boolean isFrom=false;
    /**
     * The request in flight, kept so onDestroy can cancel it.
     */
    private Call<AnnoucementResponse> annoucementCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window has
        // it before any content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_list);

        // Preferences are read before any request, since getAnnoucementList sends these values
        // with its call.
        getPreferenceData();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(AnnousementActivity.this, getResources().getString(R.string.scoutAnnouncements)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

        bindView();

        // Set before the request so that an empty or failed first load shows the no-announcements
        // text.
        isFrom = true;
        getAnnoucementList();

    }

    public void bindView(){

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");

        mListView = (ListView) findViewById(R.id.followup_list);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(typeface1);

        searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);

        searchWidgetLayout.setVisibility(View.GONE);
        mSearchView = (EditText) findViewById(R.id.search_view);
        mSearchView.setTypeface(typeface);

        searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
        searchBackPress.setOnClickListener(this);

        bar = (ProgressBar) findViewById(R.id.progressBar);
        searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
        searchWidgetLayout.setVisibility(View.GONE);

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole field is read, not just the edited part, and lowercased in the device
                // locale before filtering. The adapter is null until the first non-empty list
                // arrives, so typing before then does nothing.
                String text = mSearchView.getText().toString().toLowerCase(Locale.getDefault());
                if (annousementListAdapter != null) {
                    annousementListAdapter.filter(text);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_chat_room_view_list, menu);
        search = menu.findItem(R.id.room_msg_action_search);
        search.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuButton){

        switch (menuButton.getItemId()){
            case android.R.id.home:
                // The keyboard is hidden first, then the activity closes; break leaves the item to
                // the superclass handler as well.
                Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
                finish();

                break;

            // Returning true marks the item as handled here, so the superclass never sees it.
            case R.id.room_msg_action_search:
                searchIconPressed();
                return true;

            default:
        }
        return super.onOptionsItemSelected(menuButton);
    }

    private void searchIconPressed() {

        // With the animation disabled, the bar is hidden at once, so the search widget takes
        // its place.
        Utility.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().hide();
        searchWidgetLayout.setVisibility(View.VISIBLE);
        Utility.showSoftKeyboard(AnnousementActivity.this, mSearchView);
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit call onFailure with isCanceled true, which returns before
        // touching any view.
        if (annoucementCall != null) {
            annoucementCall.cancel();
        }
        // The static fields are cleared only if they still hold this activity's views; if a newer
        // instance has already replaced them, they are left alone.
        if (mListView == findViewById(R.id.followup_list)) {
            mListView = null;
        }
        if (tvNoData == findViewById(R.id.tvNoResultFound)) {
            tvNoData = null;
        }
        super.onDestroy();
    }

    private void getAnnoucementList(){

        HashMap<String, String> paramsMap = new HashMap<>();
        // Values missing from preferences arrive here as a single space, never null.
        paramsMap.put("company_id", preferenceCompanyId);
        paramsMap.put("employee_id",getPreferenceUserId);

        Call<AnnoucementResponse> loginResponseCall = RetrofitApiInterface.callApiInterfaceAssignlist().getAnnoucement(getPreferenceToken,paramsMap);
        annoucementCall = loginResponseCall;
        loginResponseCall.enqueue(new Callback<AnnoucementResponse>() {

            @Override
            public void onResponse(Call<AnnoucementResponse> call, Response<AnnoucementResponse> response) {

                AnnoucementResponse annoucementResponse = response.body();

                // A list is applied only when the status is 200, a body was parsed and its result
                // flag is true; a null data list leaves the views as they were.
                if (response.code()==200 && annoucementResponse != null && annoucementResponse.isResult()) {

                    dataList = annoucementResponse.getData();
                    if(dataList!=null) {
                        setAdapter(dataList);
                    }

                }else{

                    // Error path: an "Invalid Token" message, in any letter case, logs the user
                    // out; any other non-empty message hides the list and shows the empty-state
                    // text; a missing body or blank message changes nothing.
                    if(annoucementResponse != null && !TextUtils.isEmpty(annoucementResponse.getMessage())){
                        if (annoucementResponse.getMessage().equalsIgnoreCase("Invalid Token")) {

                            Utility.logOut(AnnousementActivity.this);
                        } else {
                            mListView.setVisibility(View.GONE);
                            if(isFrom){
                                tvNoData.setText(AnnousementActivity.this.getResources().getString(R.string.scoutNoAnnousement));
                            }else{
                                tvNoData.setText(AnnousementActivity.this.getResources().getString(R.string.scoutNoResultFound));
                            }
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AnnoucementResponse> call, Throwable t) {
                // A cancelled call comes from onDestroy, when the views may be gone, so nothing is
                // updated.
                if (call.isCanceled()) {
                    return;
                }
                mListView.setVisibility(View.GONE);

                if(isFrom){
                    tvNoData.setText(AnnousementActivity.this.getResources().getString(R.string.scoutNoAnnousement));
                }else{
                    tvNoData.setText(AnnousementActivity.this.getResources().getString(R.string.scoutNoResultFound));
                }

                tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each value missing from preferences becomes a single space, so later code never sees null.
     */
    private void getPreferenceData() {

        preferenceCompanyId = Utility.getStringPreferences(this, "company_id");

        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }

        getPreferenceUserId = Utility.getStringPreferences(this, "id");

        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }

        getPreferenceToken = Utility.getStringPreferences(this, "token");

        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }

        getPreferenceProspectId = Utility.getStringPreferences(this, "assignedProspectId");

        if (getPreferenceProspectId == null) {
            getPreferenceProspectId = " ";
        }
    }

    /**
     * Expects a non-null list. A non-empty list shows the list view and either creates the adapter
     * on first use or swaps the data into the existing one, so the search filter keeps working on
     * the same adapter; an empty list hides the list and shows the message.
     */
    public void setAdapter(List<AnnoucementResponse.Data> dataList1) {

        List<AnnoucementResponse.Data> items = dataList1;
        if (items.size() > 0) {

            mListView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);

            if (annousementListAdapter == null) {

                annousementListAdapter = new AnnousementListAdapter(this, items);
                mListView.setAdapter(annousementListAdapter);

            } else {
                annousementListAdapter.setData(items);
                annousementListAdapter.notifyDataSetChanged();
            }
        } else {

            mListView.setVisibility(View.GONE);

            if(isFrom){
                tvNoData.setText(AnnousementActivity.this.getResources().getString(R.string.scoutNoAnnousement));
            }else{
                tvNoData.setText(AnnousementActivity.this.getResources().getString(R.string.scoutNoResultFound));
            }

            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Closing search: clearing the text fires afterTextChanged with an empty string, which
            // resets the adapter's filter before the widget hides and the action bar returns
            // without animation.
            case R.id.id_searchViewBackPressed:

                tvNoData.setVisibility(View.GONE);
                mSearchView.setText("");
                searchWidgetLayout.setVisibility(View.GONE);
                Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
                Utility.disableABCShowHideAnimation(getSupportActionBar());

                isFrom= true;

                getSupportActionBar().show();

                break;
        }
    }
}
