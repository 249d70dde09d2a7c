package com.valvovia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valvovia.assignpackage.AssignCkeckin;
import com.valvovia.dto.CheckListFormModel;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Pre-route check list, opened by MeetingActivity (request 2) for a route whose check_list is true.
 * Each item is marked Pass or Fail (with category and note) through CheckListAdapter. Submit sends
 * the answers, then activates the route as MeetingActivity does without a check list and opens the
 * check-in of the first startable meeting. The check-in's result is handed back to MeetingActivity.
 */
public class CheckList extends AppCompatActivity implements View.OnClickListener {

    private String routeId, preferenceCompanyId, getPreferenceUserId, getPreferenceToken;
    private RouteModel.Data dataObj;
    private RouteModel.Data.Meeting meetingObj;
    private List<CheckListFormModel.Data> checkList = new ArrayList<>();
    private CheckListAdapter checkListAdapter;
    private ListView checkListView;
    private TextView tvNoData, txtSubmit;
    private ImageView mProgressBar;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getString(R.string.checklist_title)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        requestQueue = Volley.newRequestQueue(this);

        routeId = getIntent().getStringExtra("RouteId");
        dataObj = (RouteModel.Data) getIntent().getSerializableExtra("routeobject");
        meetingObj = (RouteModel.Data.Meeting) getIntent().getSerializableExtra("MeetingObject");
        preferenceCompanyId = preference("company_id");
        getPreferenceUserId = preference("id");
        getPreferenceToken = preference("token");

        checkListView = (ListView) findViewById(R.id.checkListView);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        txtSubmit = (TextView) findViewById(R.id.checkListSubmit);
        txtSubmit.setOnClickListener(this);
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);
        checkListAdapter = new CheckListAdapter(this, checkList);
        checkListView.setAdapter(checkListAdapter);

        if (CheckNet.IsInternet(this)) {
            checkListApi();
        } else {
            mProgressBar.setVisibility(View.GONE);
            Utility.showAlert(R.string.networkconnectivity, getString(R.string.checknetworkconnectivity), this);
        }
    }

    /**
     * A missing preference becomes a single space, as in the other screens.
     */
    private String preference(String key) {
        String value = Utility.getStringPreferences(this, key);
        return value == null ? " " : value;
    }

    private void checkListApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("company_id", preferenceCompanyId);
        params.put("employee_id", getPreferenceUserId);
        params.put("route_id", routeId);
        post("get-check-list", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mProgressBar.setVisibility(View.GONE);
                if (isResult(response)) {
                    CheckListFormModel model = new Gson().fromJson(response.toString(), CheckListFormModel.class);
                    checkList = model.getData() == null ? new ArrayList<CheckListFormModel.Data>() : model.getData();
                    checkListAdapter.setData(checkList);
                    checkListAdapter.notifyDataSetChanged();
                }
                tvNoData.setVisibility(checkList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.checkListSubmit) {
            if (Utility.getBooleanPreferences(this, "DemoUser")) {
                Utility.showDemoAlert(this);
            } else if (!CheckNet.IsInternet(this)) {
                Utility.showAlert(R.string.networkconnectivity, getString(R.string.checknetworkconnectivity), this);
            } else {
                submitCheckListApi();
            }
        }
    }

    /**
     * The items travel as Gson writes CheckListFormModel.Data, so each carries its label and the
     * answer kept by CheckListAdapter (note text, category index and category text).
     */
    private void submitCheckListApi() {
        txtSubmit.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        try {
            JSONObject body = new JSONObject();
            body.put("company_id", preferenceCompanyId);
            body.put("employee_id", getPreferenceUserId);
            body.put("route_id", routeId);
            body.put("check_list", new JSONArray(new Gson().toJson(checkList)));
            post("submit-check-list", body, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    mProgressBar.setVisibility(View.GONE);
                    if (isResult(response)) {
                        activateRoute();
                    } else {
                        txtSubmit.setEnabled(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as MeetingActivity.ActiveRouteId: on a successful answer the route becomes the selected
     * one and the check-in opens. Its result is passed back to MeetingActivity in onActivityResult.
     */
    private void activateRoute() {
        HashMap<String, String> map = new HashMap<>();
        map.put("route_id", routeId);
        RetrofitApiInterface.callApiInterfaceAssignlist().routeActivated(getPreferenceToken, map).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                JsonElement result = response.isSuccessful() ? response.body().getAsJsonObject().get("result") : null;
                if (result == null || !"true".equalsIgnoreCase(result.getAsString())) {
                    txtSubmit.setEnabled(true);
                    return;
                }
                Utility.setStringPreferences(CheckList.this, "routeSelected", routeId);
                Utility.setStringPreferences(CheckList.this, "DataObject", new Gson().toJson(dataObj));
                Intent intent = new Intent(CheckList.this, AssignCkeckin.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("MeetingObject", meetingObj);
                bundle.putSerializable("routeobject", dataObj);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable throwable) {
                txtSubmit.setEnabled(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    /**
     * "result" must read "true". "Invalid Token" logs the user out; any other message is shown.
     */
    private boolean isResult(JSONObject response) {
        if ("true".equals(response.optString("result"))) {
            return true;
        }
        String message = response.optString("message");
        if (message.equalsIgnoreCase("Invalid Token")) {
            Utility.logOut(this);
        } else if (message.length() > 0) {
            Utility.showAlert(R.string.error, message, this);
        }
        return false;
    }

    private void post(String path, JSONObject body, Response.Listener<JSONObject> listener) {
        requestQueue.add(new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + path, body, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressBar.setVisibility(View.GONE);
                        txtSubmit.setEnabled(true);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", getPreferenceToken);
                return headers;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
