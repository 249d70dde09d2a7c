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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.modlepackage.ExpensesModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The employee's expense claims with their approval status (get-expense). The toolbar search
 * filters the loaded rows, the add button opens ExpensesActivity, and the list is loaded again
 * whenever the screen comes back to the front and when an expense-status push arrives.
 */
public class ExpensesListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static because ExpensesListAdapter.filter shows and hides them.
     */
    public static ListView listView;
    public static TextView tvNoData;
    private ImageView mProgressBar;
    private LinearLayout searchWidgetLayout;
    private EditText mSearchView;
    private ExpensesListAdapter expensesListAdapter;
    private String preferenceCompanyId, getPreferenceUserId, getPreferenceToken;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenses_list);
        getPreferenceData();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, Utility.getRoles(Navigation.rolesList, getResources().getString(R.string.expenses))));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        bindView();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getExpenseList();
            }
        };
    }

    /**
     * Loads the list on the first start and again on return from ExpensesActivity, which finishes
     * without a result, so the new claim shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter(ConstantApi.BROADCAST_DETECTED_Expenses_STATUS));
        getExpenseList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    private void bindView() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
        Typeface typefaceRoman = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        listView = (ListView) findViewById(R.id.expenses_list);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(typefaceRoman);
        searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
        searchWidgetLayout.setVisibility(View.GONE);
        mSearchView = (EditText) findViewById(R.id.search_view);
        mSearchView.setTypeface(typeface);
        findViewById(R.id.id_searchViewBackPressed).setOnClickListener(this);
        findViewById(R.id.fabAddExpense).setOnClickListener(this);
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (expensesListAdapter != null) {
                    expensesListAdapter.filter(mSearchView.getText().toString().toLowerCase(Locale.getDefault()));
                }
            }
        });
    }

    private void getExpenseList() {
        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("company_id", preferenceCompanyId);
        params.put("employee_id", getPreferenceUserId);
        Call<ExpensesModel> call = RetrofitApiInterface.callApiInterfaceAssignlist().getExpense(getPreferenceToken, params);
        call.enqueue(new Callback<ExpensesModel>() {
            @Override
            public void onResponse(Call<ExpensesModel> call, Response<ExpensesModel> response) {
                ExpensesModel expensesModel = response.body();
                if (response.code() == 200 && expensesModel != null && "true".equalsIgnoreCase(expensesModel.getResult())
                        && expensesModel.getData() != null) {
                    setAdapter(expensesModel.getData());
                } else if (expensesModel != null && !TextUtils.isEmpty(expensesModel.getMessage())
                        && expensesModel.getMessage().equalsIgnoreCase("Invalid Token")) {
                    Utility.logOut(ExpensesListActivity.this);
                } else {
                    showNoData(R.string.scoutNoExpenses);
                }
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ExpensesModel> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                showNoData(R.string.scoutNoExpenses);
            }
        });
    }

    /**
     * A new adapter for every load: the adapter's search works from the rows it was built with.
     */
    private void setAdapter(List<ExpensesModel.Data> dataList) {
        if (dataList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            expensesListAdapter = new ExpensesListAdapter(this, dataList);
            listView.setAdapter(expensesListAdapter);
            if (mSearchView.length() > 0) {
                expensesListAdapter.filter(mSearchView.getText().toString());
            }
        } else {
            showNoData(R.string.scoutNoExpenses);
        }
    }

    private void showNoData(int textId) {
        listView.setVisibility(View.GONE);
        tvNoData.setText(getResources().getString(textId));
        tvNoData.setVisibility(View.VISIBLE);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_room_view_list, menu);
        menu.findItem(R.id.room_msg_action_search).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
                finish();
                break;
            case R.id.room_msg_action_search:
                Utility.disableABCShowHideAnimation(getSupportActionBar());
                getSupportActionBar().hide();
                searchWidgetLayout.setVisibility(View.VISIBLE);
                Utility.showSoftKeyboard(this, mSearchView);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabAddExpense:
                startActivity(new Intent(this, ExpensesActivity.class));
                break;
            case R.id.id_searchViewBackPressed:
                tvNoData.setVisibility(View.GONE);
                mSearchView.setText("");
                searchWidgetLayout.setVisibility(View.GONE);
                Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), mSearchView);
                Utility.disableABCShowHideAnimation(getSupportActionBar());
                getSupportActionBar().show();
                break;
        }
    }
}
