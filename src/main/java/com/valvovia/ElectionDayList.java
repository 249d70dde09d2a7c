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
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovia.adapter.ElectionDayListAdapter;
import com.valvovia.dto.VoterListModel;
import com.valvovia.modlepackage.VoterListResponseModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.sqlitepackage.ElectionDayDatabase;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Election day: the voters to mark voted / not voted. Online the list comes from
 * get-voting-day-data and is kept in ElectionDayDatabase; offline it is read from there. It shares
 * the voter list's layout without the add button, and reloads on "activity_intent_election".
 */
public class ElectionDayList extends AppCompatActivity {
    // Static because ElectionDayListAdapter shows and hides them.
    public static ListView mListView;
    public static TextView tvNoData;
    public static ImageView mProgressBar;
    private EditText edSearch;
    private ElectionDayListAdapter electionDayListAdapter;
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
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.election_day)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        bindView();
        getVotingDayData();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getVotingDayData();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(ConstantApi.BROADCAST_DETECTED_ELECTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mListView == findViewById(R.id.voter_list)) {
            mListView = null;
            tvNoData = null;
            mProgressBar = null;
        }
    }

    public void bindView() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        mListView = (ListView) findViewById(R.id.voter_list);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(typeface);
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
                if (electionDayListAdapter != null) {
                    electionDayListAdapter.filter(s.toString());
                }
            }
        });
        findViewById(R.id.tvAddVoter).setVisibility(View.GONE);
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);
    }

    /**
     * Online: get-voting-day-data, whose voters replace the local copy. Offline or on a failed
     * request the local copy is shown.
     */
    private void getVotingDayData() {
        if (!CheckNet.IsInternet(this)) {
            showLocalList();
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("company_id", preferenceCompanyId);
        params.put("employee_id", getPreferenceUserId);
        RetrofitApiInterface.callApiInterfaceAssignlist().getVotingDayDataList(getPreferenceToken, params).enqueue(new Callback<VoterListResponseModel>() {
            @Override
            public void onResponse(Call<VoterListResponseModel> call, Response<VoterListResponseModel> response) {
                VoterListResponseModel model = response.body();
                if (model != null && "Invalid Token".equalsIgnoreCase(model.getMessage())) {
                    Utility.logOut(ElectionDayList.this);
                    return;
                }
                if (response.code() == 200 && model != null && model.getData() != null) {
                    ElectionDayDatabase database = new ElectionDayDatabase(ElectionDayList.this);
                    database.deleteAllRecord();
                    for (VoterListModel v : model.getData()) {
                        database.insertVoterDetails(v.getId(), v.getId_card_number(), v.getHouse_no(), v.getName_hi(), v.getName_en(),
                                v.getDob(), v.getGender(), v.getAge(), v.getAc_number(), v.getPart_number(), v.getSection_number(),
                                v.getSection_name(), v.getFamily_size(), v.getR_type(), v.getR_name_en(), v.getR_name_hi(),
                                v.getStatus_type(), v.getMobile(), v.getEmail(), v.getAddress(), v.getCity(), v.getState(),
                                v.getCompany_id(), v.getCreated_at(), v.getUpdated_at(), v.getCountry(), v.getAdded_by(),
                                v.getConstituency(), v.getVillage(), v.getWard(), v.getModify_by(), v.getLat(), v.getLng(),
                                v.getCaste(), v.getBooth_number(), v.getBooth_name(), v.getVerify_status(), v.getHead_of_family(),
                                v.getVote_status());
                    }
                }
                showLocalList();
            }

            @Override
            public void onFailure(Call<VoterListResponseModel> call, Throwable t) {
                showLocalList();
            }
        });
    }

    /**
     * A new adapter each time, since the adapter's filter works on the list it was made with.
     */
    private void showLocalList() {
        if (mListView != findViewById(R.id.voter_list)) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        electionDayListAdapter = new ElectionDayListAdapter(this, new ElectionDayDatabase(this).getAllVoterListData());
        mListView.setAdapter(electionDayListAdapter);
        electionDayListAdapter.filter(edSearch.getText().toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), edSearch);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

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
