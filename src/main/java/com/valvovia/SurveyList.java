/*
 * Fetches the survey list of the stored company and employee with the get-survey call and shows it
 * in a ListView, or a no-surveys text when the list is empty or the request fails. onCreate reads
 * the preferences, binds the views and starts the first fetch, and onRestart and the local
 * broadcast fetch again. The broadcast only triggers a fetch between onResume and onPause, when
 * its receiver is registered. Each fetch shows the animated progress image until the answer
 * arrives. The answer then either logs out on an "Invalid Token" message or hands the data to
 * setAdapter, which builds the adapter once and refreshes it afterwards.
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
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovia.adapter.SurveyListAdapter;
import com.valvovia.modlepackage.SurveyResponseModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the surveys of the stored company and employee, like PollList does for polls. It reloads
 * when the local broadcast "activity_intent_survey" arrives while the screen is resumed.
 */
public class SurveyList extends AppCompatActivity {
    private ListView mListView;
    private ImageView mProgressBar;
    private TextView tvNoData;
    private SurveyListAdapter surveyListAdapter;
    /**
     * Read once in onCreate; a missing preference becomes a single space instead of null, so the
     * request map never holds a null value.
     */
    private String preferenceCompanyId, getPreferenceUserId, getPreferenceToken;
    /**
     * Assigned in onCreate, which runs before onResume registers it, so registration never
     * receives null.
     */
    BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate and setContentView, so the window is
        // created without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_list);
        // Has to run before getSurvey, which puts these preference values into the request.
        getPreferenceData();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.survey)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // Has to run before getSurvey as well, which shows mProgressBar and whose callbacks change
        // the list and the no-data text.
        bindView();
        getSurvey();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getSurvey();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so a broadcast sent while this screen is paused
        // or in the background starts no fetch.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(ConstantApi.BROADCAST_DETECTED_SURVEY));
    }

    /**
     * Back from a survey: the list is fetched again, so an answered survey can't be started twice.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getSurvey();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    public void bindView() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        mListView = (ListView) findViewById(R.id.followup_list);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(typeface);
        findViewById(R.id.id_searchWidget).setVisibility(View.GONE);
        findViewById(R.id.id_searchViewBackPressed).setVisibility(View.GONE);
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);
    }

    /**
     * Sends company_id and employee_id with the stored token as its own argument. Retrofit
     * delivers the callback on the main thread, so it may change views directly.
     */
    private void getSurvey() {
        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("company_id", preferenceCompanyId);
        params.put("employee_id", getPreferenceUserId);
        RetrofitApiInterface.callApiInterfaceAssignlist().getSurvey(getPreferenceToken, params).enqueue(new Callback<SurveyResponseModel>() {
            @Override
            public void onResponse(Call<SurveyResponseModel> call, Response<SurveyResponseModel> response) {
                SurveyResponseModel model = response.body();
                // Hidden before any branch, so the progress image goes away whatever the answer
                // is.
                mProgressBar.setVisibility(View.GONE);
                // Only the message is checked here, not the HTTP code, but Retrofit gives a null
                // body for an unsuccessful code, so only a parsed body can log out. Any other
                // answer without data leaves the list as it was.
                if (model != null && "Invalid Token".equalsIgnoreCase(model.getMessage())) {
                    Utility.logOut(SurveyList.this);
                } else if (response.code() == 200 && model != null && model.getData() != null) {
                    setAdapter(model.getData());
                }
            }

            @Override
            public void onFailure(Call<SurveyResponseModel> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                // A failed request hides the list even when an earlier fetch had filled it.
                mListView.setVisibility(View.GONE);
                tvNoData.setText(getResources().getString(R.string.voters_no_survey));
                tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The first call creates the adapter; later calls swap in the new data. An empty list shows
     * the no-surveys text instead.
     */
    public void setAdapter(List<SurveyResponseModel.Data> dataList) {
        // Zero surveys take the else branch, so the adapter is not created until a non-empty list
        // arrives.
        if (dataList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            if (surveyListAdapter == null) {
                surveyListAdapter = new SurveyListAdapter(this, dataList);
                mListView.setAdapter(surveyListAdapter);
            } else {
                // setData swaps the list the adapter reads, and notifyDataSetChanged makes the
                // ListView redraw its rows from it.
                surveyListAdapter.setData(dataList);
                surveyListAdapter.notifyDataSetChanged();
            }
        } else {
            mListView.setVisibility(View.GONE);
            tvNoData.setText(getResources().getString(R.string.voters_no_survey));
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home closes the screen, and the item is still passed to super, whose result is returned.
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
