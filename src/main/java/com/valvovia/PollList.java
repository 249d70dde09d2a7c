/*
 * Fetches the polls for the stored company and employee, shows them in a ListView through
 * PollListAdapter, and shows a no-poll message when the list is empty or the request fails. The
 * same load runs at start and again whenever a local broadcast with the action
 * activity_intent_poll arrives while the screen is resumed. A server reply of "Invalid Token" logs
 * the user out. The screen reuses a layout with a search widget, but the widget, its back button
 * and the search menu item are all hidden.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovia.adapter.PollListAdapter;
import com.valvovia.modlepackage.PollResponseModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PollList extends AppCompatActivity implements View.OnClickListener {
    /**
     * Latest list returned by the server; replaced on each successful load.
     */
    ArrayList<PollResponseModel.Data> dataList;
    private ListView mListView;
    private ImageView mProgressBar;
    TextView tvNoData;
    /**
     * Created on the first non-empty load and reused for every later one.
     */
    PollListAdapter pollListAdapter;
    private LinearLayout searchWidgetLayout;
    private ImageView searchBackPress;
    private String preferenceCompanyId, getPreferenceUserId, getPreferenceToken;
    MenuItem search;
    BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_list);
        // Loads ids and token before getPoll builds its request from them.
        getPreferenceData();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.poll)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // bindView must precede getPoll, which shows and hides mProgressBar and may change the
        // list and the empty-state text.
        bindView();
        getPoll();
        // Any broadcast with the action activity_intent_poll triggers a fresh load; the receiver
        // is registered in onResume and removed in onPause, so reloads happen only between those
        // two calls.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("activity_intent_poll")) {
                    getPoll();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so each resume adds exactly one
        // registration.
        LocalBroadcastManager.getInstance(PollList.this).registerReceiver(
                (broadcastReceiver), new IntentFilter("activity_intent_poll")
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(PollList.this).unregisterReceiver(broadcastReceiver);
    }


    private void getPoll() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The company and employee ids go in a map sent alongside the token; a missing value is
        // sent as a single space.
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("company_id", preferenceCompanyId);
        stringStringHashMap.put("employee_id", getPreferenceUserId);
        Call<PollResponseModel> call = RetrofitApiInterface.callApiInterfaceAssignlist().getpoll(getPreferenceToken,stringStringHashMap);
        call.enqueue(new Callback<PollResponseModel>() {
            @Override
            public void onResponse(Call<PollResponseModel> call, Response<PollResponseModel> response) {
                PollResponseModel pollResponseModel = response.body();
                // A 200 with a true result shows the list; a null data list leaves whatever is on
                // screen as it is.
                if (response.code() == 200 && response.body().isResult()) {
                    dataList = pollResponseModel.getData();
                    if(dataList != null) {
                        setAdapter(dataList);
                    }
                } else {
                    // Otherwise the message is compared case-insensitively, and only "Invalid
                    // Token" logs the user out; any other failed reply just hides the progress
                    // image.
                    if (pollResponseModel != null && !TextUtils.isEmpty(pollResponseModel.getMessage())) {
                        if (pollResponseModel.getMessage().equalsIgnoreCase("Invalid Token")) {
                            Utility.logOut(PollList.this);
                        }
                    }
                }
                // Runs after either branch, so the progress image is hidden for every response.
                mProgressBar.setVisibility(View.GONE);
                Log.d("onSuccess", "onSuccess" + response);
            }

            @Override
            public void onFailure(Call<PollResponseModel> call, Throwable t) {
                Log.d("Login", "onFailure:error loading from API" + t.getMessage());
                mProgressBar.setVisibility(View.GONE);
                // A network or parsing failure hides the list and shows the no-poll message, even
                // if an earlier load had filled it.
                mListView.setVisibility(View.GONE);
                tvNoData.setText(getResources().getString(R.string.scoutNoPoll));
                tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads the stored ids and token, replacing any missing value with a single space so the
     * request never carries null.
     */
    private void getPreferenceData() {
        preferenceCompanyId = Utility.getStringPreferences(PollList.this, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }

        getPreferenceUserId = Utility.getStringPreferences(PollList.this, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }

        getPreferenceToken = Utility.getStringPreferences(PollList.this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
    }

    public void bindView() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        mListView = (ListView) findViewById(R.id.followup_list);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(typeface);
        searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
        // The layout has a search widget and a back button for it; both are hidden here.
        searchWidgetLayout.setVisibility(View.GONE);
        searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
        searchBackPress.setVisibility(View.GONE);

        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(PollList.this)
                        .load(R.drawable.scoutgif)
                        .into(mProgressBar);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat_room_view_list, menu);
        search = menu.findItem(R.id.room_msg_action_search);
        // The search action is hidden, so the menu offers no search.
        search.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


    public void setAdapter(List<PollResponseModel.Data> dataList) {
        // An empty list hides the ListView and shows the no-poll text; a non-empty one shows the
        // list and hides that text.
        if (dataList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            // The first load creates the adapter; later loads give the new list to the same
            // adapter, refresh it and scroll back to the first item.
            if (pollListAdapter == null) {
                pollListAdapter = new PollListAdapter(this, dataList);
                mListView.setAdapter(pollListAdapter);
            } else {
                pollListAdapter.setData(dataList);
                pollListAdapter.notifyDataSetChanged();
                mListView.setSelection(0);
            }
        } else {
            mListView.setVisibility(View.GONE);
            tvNoData.setText(getResources().getString(R.string.scoutNoPoll));
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View _view) {
        // Only the search back button is handled: it hides the no-data text and the search widget,
        // then shows the action bar again after Utility.disableABCShowHideAnimation is applied to
        // it.
        switch (_view.getId()) {
            case R.id.id_searchViewBackPressed:
                tvNoData.setVisibility(View.GONE);
                searchWidgetLayout.setVisibility(View.GONE);
                Utility.disableABCShowHideAnimation(getSupportActionBar());
                getSupportActionBar().show();
                break;
        }
    }

}
