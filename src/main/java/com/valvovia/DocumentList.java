package com.valvovia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.modlepackage.DocumentCategoryResponseModel;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The company's document library (More -> Document library): lists the documents from
 * "get-document" with DocumentListAdapter; a tap opens the document's URL in a viewer.
 */
public class DocumentList extends AppCompatActivity {

    private ListView mListView;
    private TextView tvNoData;
    private ImageView mProgressBar;
    private List<DocumentCategoryResponseModel.Data> dataList;
    private String getPreferenceToken;
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, Utility.getRoles(Navigation.rolesList, getResources().getString(R.string.documentlib))));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

        mListView = (ListView) findViewById(R.id.followup_list);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf"));
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = dataList.get(position).getDoc_url();
                if (!TextUtils.isEmpty(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (CheckNet.IsInternet(this)) {
            documentListApi();
        } else {
            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), this);
        }
    }

    private void documentListApi() {
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);
        String companyId = Utility.getStringPreferences(this, "company_id");
        String userId = Utility.getStringPreferences(this, "id");
        getPreferenceToken = Utility.getStringPreferences(this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("company_id", companyId == null ? " " : companyId);
        params.put("employee_id", userId == null ? " " : userId);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "get-document", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mProgressBar.setVisibility(View.GONE);
                documentListResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                setAdapter(null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", getPreferenceToken);
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, 0, 1.0f));
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(jsonObjectRequest);
    }

    void documentListResponse(JSONObject response) {
        if (response.optString("result").equalsIgnoreCase("true")) {
            setAdapter(new Gson().fromJson(response.toString(), DocumentCategoryResponseModel.class).getData());
        } else if (response.optString("message").equalsIgnoreCase("Invalid Token")) {
            Utility.logOut(this);
        } else {
            setAdapter(null);
        }
    }

    private void setAdapter(List<DocumentCategoryResponseModel.Data> data) {
        dataList = data;
        if (data != null && data.size() > 0) {
            mListView.setAdapter(new DocumentListAdapter(this, data));
            mListView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            tvNoData.setText(getResources().getString(R.string.scoutNoDocument));
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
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
