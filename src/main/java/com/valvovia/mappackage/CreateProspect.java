package com.valvovia.mappackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvovia.CheckNet;
import com.valvovia.CreateNearbyProspect;
import com.valvovia.GeofenceType;
import com.valvovia.R;
import com.valvovia.modlepackage.MeetingTypeModel;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Entry to creating areas and prospects: from the drawer (no extras), from a route's meeting list
 * ("routeobject", creatareacheck "2") and back from area creation (creatareacheck "1"). It holds
 * the route the new meeting joins in the static dataObj, which CreateNearbyProspect fills and
 * replaces, and returns it as "routeobject" with RESULT_OK once a meeting is created.
 */
public class CreateProspect extends AppCompatActivity implements View.OnClickListener {

    private static final int CREATE_MEETING_REQUEST = 1;

    /**
     * The route the new meeting is added to; it always has a meeting list.
     */
    public static RouteModel.Data dataObj;

    private TextView txtCreateArea, txtCreateMeeting;
    private ImageView mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_prospect);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getString(R.string.title_activity_create_prospect_map)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

        txtCreateArea = (TextView) findViewById(R.id.createProspectAreaId);
        txtCreateArea.setOnClickListener(this);
        txtCreateMeeting = (TextView) findViewById(R.id.createProspectMeetingId);
        txtCreateMeeting.setOnClickListener(this);
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);
        mProgressBar.setVisibility(View.GONE);

        // "1": back from creating an area, so the area step is done and the route chosen before
        // it stays. Otherwise the route comes with the intent, or is the activated one kept by
        // MeetingActivity, or a new ad-hoc route (id "0").
        boolean fromArea = "1".equals(getIntent().getStringExtra("creatareacheck"));
        if (fromArea) {
            txtCreateArea.setVisibility(View.GONE);
        }
        if (getIntent().hasExtra("routeobject")) {
            dataObj = (RouteModel.Data) getIntent().getSerializableExtra("routeobject");
        } else if (!fromArea || dataObj == null) {
            String json = Utility.getStringPreferences(this, "DataObject");
            dataObj = new Gson().fromJson(TextUtils.isEmpty(json) ? "{\"id\":\"0\",\"meeting\":[]}" : json, RouteModel.Data.class);
        }
    }

    @Override
    public void onClick(View view) {
        if (!CheckNet.IsInternet(this)) {
            Utility.showAlert(R.string.networkconnectivity, getString(R.string.checknetworkconnectivity), this);
        } else if (view.getId() == R.id.createProspectAreaId) {
            startActivity(new Intent(this, CreateArea.class));
        } else if (view.getId() == R.id.createProspectMeetingId) {
            meetingTypeApi();
        }
    }

    /**
     * Loads the meeting types and opens CreateNearbyProspect with their names.
     */
    private void meetingTypeApi() {
        String token = Utility.getStringPreferences(this, "token");
        HashMap<String, String> map = new HashMap<>();
        map.put("company_id", Utility.getStringPreferences(this, "company_id"));
        map.put("employee_id", Utility.getStringPreferences(this, "id"));
        mProgressBar.setVisibility(View.VISIBLE);
        txtCreateMeeting.setEnabled(false);
        RetrofitApiInterface.callApiInterfaceAssignlist().getMeetingType(token == null ? " " : token, map).enqueue(new Callback<MeetingTypeModel>() {
            @Override
            public void onResponse(Call<MeetingTypeModel> call, Response<MeetingTypeModel> response) {
                mProgressBar.setVisibility(View.GONE);
                txtCreateMeeting.setEnabled(true);
                MeetingTypeModel model = response.body();
                if (response.code() == 200 && model != null && model.isResult()) {
                    ArrayList<String> meetingTypeList = new ArrayList<>();
                    for (MeetingTypeModel.Data type : model.getData()) {
                        meetingTypeList.add(type.getName());
                    }
                    Intent intent = new Intent(CreateProspect.this, CreateNearbyProspect.class);
                    intent.putStringArrayListExtra("meetingTypeList", meetingTypeList);
                    startActivityForResult(intent, CREATE_MEETING_REQUEST);
                } else if (model != null && "Invalid Token".equalsIgnoreCase(model.getMessage())) {
                    Utility.logOut(CreateProspect.this);
                } else if (model != null && model.getMessage() != null) {
                    Utility.showAlert(R.string.error, model.getMessage(), CreateProspect.this);
                }
            }

            @Override
            public void onFailure(Call<MeetingTypeModel> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                txtCreateMeeting.setEnabled(true);
            }
        });
    }

    /**
     * A created meeting ends this screen with the route as the server returned it, and shows the
     * new prospect (prefs lat/lng, set by CreateNearbyProspect) with its geofence, the circle of
     * pref geo_reduis metres that MeetingActivity draws around every meeting.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CREATE_MEETING_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("routeobject", dataObj));
            Intent map = new Intent(this, CompleteProspectVeiwMap.class);
            map.putExtra("centeredLat", Double.parseDouble(Utility.getStringPreferences(this, "lat")));
            map.putExtra("centeredLng", Double.parseDouble(Utility.getStringPreferences(this, "lng")));
            String radius = Utility.getStringPreferences(this, "geo_reduis");
            if (!TextUtils.isEmpty(radius)) {
                map.putExtra("radius", Double.parseDouble(radius));
            }
            map.putExtra("geofencTypeValue", GeofenceType.CIRCLE.getId());
            startActivity(map);
            finish();
        }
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
