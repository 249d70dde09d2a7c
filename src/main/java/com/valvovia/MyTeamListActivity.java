/*
 * Shows the signed-in employee's team in an expandable list fetched with Retrofit, and adds an
 * in-place search bar that filters it. onCreate reads the user id, company id and token from
 * preferences, binds the views, then starts the asynchronous request. The callback either builds
 * the adapter or shows the no-team message, and it hides the animated progress image. Preferences
 * must be read before getMyTeamList, because the request uses those fields. The search icon hides
 * the action bar and reveals the search widget, whose text changes feed the adapter's filter; the
 * widget's back arrow reverses this.
 */
package com.valvovia;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvovia.adapter.CustomExpandableListAdapterMyTeam;
import com.valvovia.dto.MyTeamResponse;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTeamListActivity extends AppCompatActivity implements View.OnClickListener {

    public Context mContext;

    /**
     * Static fields, reassigned on each bindView call; the response callback and the list
     * listeners reach the views through them.
     */
    public static ExpandableListView expandableListView;
    CustomExpandableListAdapterMyTeam expandableListAdapter;
    public static TextView tvNoData;
    MenuItem search;
    private String sharedPreferenceUserId, getPreferenceToken, preferenceCompanyId;
    private LinearLayout searchWidgetLayout;
    private ImageView searchBackPress;
    private EditText mSearchView;
    private ImageView mProgressBar;
    /**
     * Position of the currently expanded group, -1 while none has been expanded yet; the group
     * expand listener reads and updates it.
     */
    private int lastExpandedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // configured before content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myteams);
        mContext = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, mContext.getResources().getString(R.string.myteam)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // Preferences load before getMyTeamList, which puts these values into the request.
        // bindView must also run before the listeners below are registered, because they use
        // expandableListView.
        createAreaSharedPreference();
        bindView();
        getMyTeamList();

       //ExpandableList on Group Expand listener: keep only one group expanded at a time
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // Example: with group 2 open, expanding group 5 collapses 2 and stores 5. The
                // first expansion, while the value is still -1, collapses nothing.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
       //List on Group collapse listener
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        //List on Child click listener
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
            // Returning false leaves child clicks unconsumed, so default handling applies.
            return false;
            }
        });
    }

    public void bindView() {
        // Both font files load from assets on every bindView call; the light face goes to the
        // search field and the normal face to the empty-result message.
        Typeface typefaceLight = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
        Typeface typefaceNormal = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(typefaceNormal);

        searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
        // The search widget starts hidden and becomes visible only through searchIconPressed.
        searchWidgetLayout.setVisibility(View.GONE);
        mSearchView = (EditText) findViewById(R.id.search_view);
        mSearchView.setTypeface(typefaceLight);
        searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
        searchBackPress.setOnClickListener(this);
        searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
        searchWidgetLayout.setVisibility(View.GONE);

        /*search text functionality*/
        mSearchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // The query is lowercased with the default locale. Until a successful response
                // creates the adapter it is null, so typing filters nothing.
                String text = mSearchView.getText().toString().toLowerCase(Locale.getDefault());
                if (expandableListAdapter != null) {
                    expandableListAdapter.filter(text);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_searchViewBackPressed) {
            //close search bar, view and clear search edittext
            tvNoData.setVisibility(View.GONE);
            // Clearing the text fires afterTextChanged with an empty query, which passes an empty
            // string to the adapter filter when an adapter exists.
            mSearchView.setText("");
            searchWidgetLayout.setVisibility(View.GONE);
            Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
            // The action bar comes back as the search widget hides, undoing what searchIconPressed
            // did.
            Utility.disableABCShowHideAnimation(getSupportActionBar());
            getSupportActionBar().show();
        }
    }

    private void getMyTeamList(){

        // The progress image is shown before the call is queued and hidden again in both
        // callbacks.
        progressDialog();
        // The request map carries the employee and company ids read from preferences; the token is
        // passed separately as the first getMyTeam argument.
        HashMap<String, String> hashMapAssignlistParam = new HashMap<String, String>();

        hashMapAssignlistParam.put("employee_id", sharedPreferenceUserId);
        hashMapAssignlistParam.put("company_id", preferenceCompanyId);

        Call<MyTeamResponse> responseCall = RetrofitApiInterface.callApiInterfaceAssignlist().getMyTeam(getPreferenceToken, hashMapAssignlistParam);

        responseCall.enqueue(new Callback<MyTeamResponse>() {
            @Override
            public void onResponse(Call<MyTeamResponse> call, Response<MyTeamResponse> response) {

                MyTeamResponse myTeamResponse = response.body();

                // Success needs both HTTP 200 and the body's result flag. A new adapter is then
                // built from the returned data and replaces any previous one, which also makes the
                // search filter take effect.
                if (response.code() == 200 && response.body().isResult()) {
                    expandableListAdapter = new CustomExpandableListAdapterMyTeam(MyTeamListActivity.this,  myTeamResponse.getData());
                    expandableListView.setAdapter(expandableListAdapter);
                } else if (myTeamResponse != null && !TextUtils.isEmpty(myTeamResponse.getMessage())) {
                    // An "Invalid Token" message, compared ignoring case, logs the user out; any
                    // other non-empty message hides the list and shows the no-team text. A
                    // non-success response with no message leaves the views unchanged apart from
                    // the progress image.
                    if (myTeamResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                        Utility.logOut(MyTeamListActivity.this);

                    } else{
                        expandableListView.setVisibility(View.GONE);
                        tvNoData.setText(getResources().getString(R.string.scoutNoTeam));
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                }

                // Runs after either branch above, so the progress image hides whether or not data
                // arrived.
                mProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<MyTeamResponse> call, Throwable t) {
                // A network or conversion failure is shown the same way as an empty team.
                mProgressBar.setVisibility(View.GONE);
                expandableListView.setVisibility(View.GONE);
                tvNoData.setText(getResources().getString(R.string.scoutNoTeam));
                tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    private void createAreaSharedPreference() {
        sharedPreferenceUserId = Utility.getStringPreferences(mContext, "id");
        // A missing preference becomes a single space, so neither the request map nor the token
        // argument is ever null.
        if (sharedPreferenceUserId == null) {
            sharedPreferenceUserId = " ";
        }

        preferenceCompanyId = Utility.getStringPreferences(mContext, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }
        getPreferenceToken = Utility.getStringPreferences(mContext, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
        // Sets the static ConstantApi.flagForInterested to "1" each time preferences are read in
        // onCreate.
        ConstantApi.flagForInterested = "1";
    }

    private void progressDialog() {
        // The view is looked up on each call, and Glide loads the scoutgif drawable into it while
        // the request runs.
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        mProgressBar.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(R.drawable.scoutgif).into(mProgressBar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat_room_view_list, menu);
        // The search item is forced visible here; what happens when it is selected is handled in
        // onOptionsItemSelected.
        search = menu.findItem(R.id.room_msg_action_search);
        search.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Home hides the keyboard, finishes, and still falls through to the super call. The
            // search item returns true right away, so the super call is skipped for it.
            case android.R.id.home:
                Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
                finish();
                break;

            case R.id.room_msg_action_search:
                searchIconPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
    private void searchIconPressed() {
        // Hides the action bar and shows the search widget in its place, with the keyboard opened
        // on the search field; onClick for the back arrow undoes each step.
        Utility.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().hide();
        searchWidgetLayout.setVisibility(View.VISIBLE);
        Utility.showSoftKeyboard(this, mSearchView);
    }
    @Override
    public void onBackPressed() {
        // finish is called after super.onBackPressed, which by default already finishes the
        // activity.
        super.onBackPressed();
        finish();
    }

}
