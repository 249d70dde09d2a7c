/*
 * Shows the employee's voters from the local VoterDatabase and refreshes that table from the
 * get-voter call whenever the device is online. Every list the screen shows comes through
 * showLocalList, which reads the database and never the response itself; a successful response
 * first wipes the table and inserts every returned voter. The search text is applied again to each
 * new adapter. The constituency of the loaded voters is kept for the add screen. onCreate has to
 * bind the views before the first load, and the broadcast receiver is registered only between
 * onResume and onPause.
 */
package com.valvovia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovia.adapter.VoterListAdapter;
import com.valvovia.dto.VoterListModel;
import com.valvovia.modlepackage.VoterListResponseModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.sqlitepackage.VoterDatabase;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The voters assigned to the employee. Online the list comes from get-voter and is kept in
 * VoterDatabase; offline, and after a child screen changed a voter, it is read from there. The
 * search field filters it, the add button opens AddVoterDetail. It reloads when the local
 * broadcast "activity_intent_voter" arrives while the screen is resumed.
 */
public class VoterList extends AppCompatActivity implements View.OnClickListener {
    // Static because VoterListAdapter shows and hides them.
    public static ListView mListView;
    /**
     * These statics are overwritten by each VoterList that runs bindView, so they hold the views
     * of the latest one.
     */
    public static TextView tvNoData;
    public static ImageView mProgressBar;
    private EditText edSearch;
    /**
     * Null until the first showLocalList and replaced on every call to it.
     */
    private VoterListAdapter voterListAdapter;
    /**
     * The first non-empty constituency found among the loaded voters; once set it is kept through
     * later reloads.
     */
    private String constituency;
    /**
     * Read in onCreate from preferences, each replaced by a single space when missing.
     */
    private String preferenceCompanyId, getPreferenceUserId, getPreferenceToken;
    BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voter_list);
        getPreferenceData();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.voters_title)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // Has to run before getVoterList, which uses mProgressBar, mListView and edSearch.
        bindView();
        getVoterList();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getVoterList();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so a broadcast sent while this screen is not in
        // front starts no reload.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(ConstantApi.BROADCAST_DETECTED_VOTER));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    public void bindView() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        mListView = (ListView) findViewById(R.id.voter_list);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(typeface);
        // Set once here; this class never changes the text afterwards.
        tvNoData.setText(getResources().getString(R.string.scoutNoResultFound));
        edSearch = (EditText) findViewById(R.id.edSearch);
        edSearch.setTypeface(typeface);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter exists only after the first showLocalList, so typing before that
                // filters nothing yet. The text still counts, since showLocalList filters with the
                // current search text.
                if (voterListAdapter != null) {
                    voterListAdapter.filter(s.toString());
                }
            }
        });
        TextView tvAddVoter = (TextView) findViewById(R.id.tvAddVoter);
        tvAddVoter.setTypeface(typeface);
        tvAddVoter.setOnClickListener(this);
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);
    }

    /**
     * Online: get-voter, whose voters replace the local copy. Offline or on a failed request the
     * local copy is shown.
     */
    private void getVoterList() {
        if (!CheckNet.IsInternet(this)) {
            showLocalList();
            return;
        }
        // Shown only on the online path; showLocalList hides it again.
        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("company_id", preferenceCompanyId);
        params.put("employee_id", getPreferenceUserId);
        RetrofitApiInterface.callApiInterfaceAssignlist().getVoterList(getPreferenceToken, params).enqueue(new Callback<VoterListResponseModel>() {
            @Override
            public void onResponse(Call<VoterListResponseModel> call, Response<VoterListResponseModel> response) {
                VoterListResponseModel model = response.body();
                // Returns without showLocalList, so the screen stays as it was while logging out.
                if (model != null && "Invalid Token".equalsIgnoreCase(model.getMessage())) {
                    Utility.logOut(VoterList.this);
                    return;
                }
                // An empty data list ("No data found") empties the local copy too.
                if (response.code() == 200 && model != null && model.getData() != null) {
                    VoterDatabase database = new VoterDatabase(VoterList.this);
                    // Deleting before inserting makes voters no longer returned drop out of the
                    // local copy. A non-200 answer or a body without data skips this block and
                    // keeps the old copy.
                    database.deleteAllRecord();
                    for (VoterListModel v : model.getData()) {
                        database.insertVoterDetails(v.getId(), v.getId_card_number(), v.getHouse_no(), v.getName_hi(), v.getName_en(),
                                v.getDob(), v.getGender(), v.getAge(), v.getAc_number(), v.getPart_number(), v.getSection_number(),
                                v.getSection_name(), v.getFamily_size(), v.getR_type(), v.getR_name_en(), v.getR_name_hi(),
                                v.getStatus_type(), v.getMobile(), v.getEmail(), v.getAddress(), v.getCity(), v.getState(),
                                v.getCompany_id(), v.getCreated_at(), v.getUpdated_at(), v.getCountry(), v.getAdded_by(),
                                v.getConstituency(), v.getVillage(), v.getWard(), v.getModify_by(), v.getLat(), v.getLng(),
                                v.getCaste(), v.getBooth_number(), v.getBooth_name(), v.getVerify_status(), v.getHead_of_family());
                    }
                }
                showLocalList();
            }

            @Override
            public void onFailure(Call<VoterListResponseModel> call, Throwable t) {
                // A failed request still shows the rows stored by an earlier successful load.
                showLocalList();
            }
        });
    }

    /**
     * Shows the voters of VoterDatabase (pending first, then verified, then not verified). A new
     * adapter is made each time, since the adapter's filter works on the list it was made with.
     */
    private void showLocalList() {
        mProgressBar.setVisibility(View.GONE);
        // Read again from the database on every call, so changes written by child screens appear
        // here.
        List<VoterListModel> list = new VoterDatabase(this).getAllVoterListData();
        for (VoterListModel v : list) {
            // With constituencies "", "North", "South", the first voter leaves it empty, the
            // second sets "North", and the third is skipped, so the result is "North".
            if (TextUtils.isEmpty(constituency)) {
                constituency = v.getConstituency();
            }
        }
        voterListAdapter = new VoterListAdapter(this, list);
        mListView.setAdapter(voterListAdapter);
        // Applies the current search text again, so a reload keeps the user's filter.
        voterListAdapter.filter(edSearch.getText().toString());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvAddVoter) {
            // A new voter belongs to the constituency of the assigned voters.
            Intent intent = new Intent(this, AddVoterDetail.class);
            // May be null when no loaded voter has a constituency.
            intent.putExtra("constituency", constituency);
            // Request code 2 is the one onActivityResult checks for the add screen.
            startActivityForResult(intent, 2);
        }
    }

    /**
     * VoterDetailListNonEditable (request 1) answers with result code 2, AddVoterDetail (request
     * 2) with RESULT_OK; both have written the change to VoterDatabase and set "flag".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything else, such as RESULT_OK for request 1 or a missing or false "flag", leaves the
        // list as it is.
        if (((requestCode == 1 && resultCode == 2) || (requestCode == 2 && resultCode == RESULT_OK))
                && data != null && data.getBooleanExtra("flag", false)) {
            showLocalList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hides the keyboard opened by the search field before the screen closes.
            Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), edSearch);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each of the three values falls back to a single space when the preference is missing.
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
    }
}
