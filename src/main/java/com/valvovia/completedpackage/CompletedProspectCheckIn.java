/*
 * Shows one finished meeting with a prospect. It reads the meeting and route objects from the
 * launching intent and fills labels and a map marker from them. It then posts to the
 * meeting-details endpoint and uses the reply to set the check-in time and choose which outcome
 * row is clickable. onCreate fixes the order: the intent is read first because it writes the
 * meeting id to a preference that sharedPreferenceSetup reads back as the prospect id for the
 * request, and both the views and the map depend on the meeting fields. Clicks on the outcome,
 * follow-up, notes, map and share rows open other activities only when CheckNet reports a
 * connection.
 */
package com.valvovia.completedpackage;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valvovia.CheckNet;
import com.valvovia.ConstantApi;
import com.valvovia.R;
import com.valvovia.mappackage.CompletedInterested;
import com.valvovia.mappackage.CompletedNotIntrested;
import com.valvovia.mappackage.ShareLink;
import com.valvovia.mappackage.VeiwMap;
import com.valvovia.modlepackage.CheckOutTimeModle;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.notepackage.AddNotes;
import com.valvovia.utilitypackage.Utility;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as its own click, switch and map-ready listener; only the click and map callbacks do any
 * work.
 */
public class CompletedProspectCheckIn extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnMapReadyCallback {
    private SwitchCompat completedCheckIn_switch_;
    private TextView completedCheckIn_time_, completedCheckIn_timeInvisible_, completedCheckIn_txt_;
    private String receivedTimerValue, getPreferenceUserId;
    private LinearLayout llIntrested, llNotIntrested, llFollowup, llNotes, llViewMap, llShare;
    private RequestQueue requestQueue;
    /**
     * completedProspectId comes from preferences, not directly from the intent; intrested holds
     * the server's "intrested" value and is set only after a successful reply.
     */
    private String completedProspectId, apiResponseresult, intrested;
    private String childValue, getPreferenceToken;
    private String not_intrested, reason, prospect_name_, time;
    private ArrayList<CheckOutTimeModle> array_list;
    /**
     * Map center taken from the intent's meeting; it stays 0.0 if reading the meeting fails, so
     * the map would then center on 0,0.
     */
    public double centeredLat;
    public double centeredLng;
    /**
     * The meeting's option_yes label, compared in assigninit with the meeting's chosen option to
     * decide which outcome row is active.
     */
    private String interested;
    /**
     * Route object from the intent, forwarded unchanged to the view-map screen.
     */
    public RouteModel.Data data;
    public RouteModel.Data.Meeting meeting;
    private TextView txtProspectsName, txtintrested, txtnotintrested, txtfollowup, txtnotes, txtviewmap, txtshare;
    private View view;
    public double radius;
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assign_ckeckin_completed);
        requestQueue = Volley.newRequestQueue(this);
        array_list = new ArrayList<CheckOutTimeModle>();
        // Must come before assigninit, which reads meeting, and before sharedPreferenceSetup,
        // which reads the "assignedProspectId" preference this call writes.
        getIntentValue();
        assigninit();
        sharedPreferenceSetup();
        // The map is requested after the intent is read, so onMapReady sees the meeting
        // coordinates.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.viewMapId);
        mapFragment.getMapAsync(this);
        // Without a connection only an alert is shown, and nothing else in this activity sends the
        // details request later.
        if (CheckNet.IsInternet(CompletedProspectCheckIn.this)) {
            prospectDetailById_mobile();
        } else {
            Utility.showAlert(R.string.networkconnectivity, CompletedProspectCheckIn.this.getResources().getString(R.string.checknetworkconnectivity), CompletedProspectCheckIn.this);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void getIntentValue() {
        // Any exception, for example a missing "MeetingObject" extra that leaves meeting null, is
        // caught and printed. Fields set before the failure keep their values and the rest keep
        // their defaults.
        try {
            meeting = (RouteModel.Data.Meeting) getIntent().getSerializableExtra("MeetingObject");
            data = (RouteModel.Data) getIntent().getSerializableExtra("routeobject");
            interested = meeting.getOption_yes();
            // The id is stored as a preference because sharedPreferenceSetup reads the prospect id
            // for the request back from "assignedProspectId", not from meeting.
            String meeting_id = String.valueOf(meeting.getId());
            if (meeting_id == null) {
                Utility.setStringPreferences(this, "assignedProspectId", "");
            } else {
                Utility.setStringPreferences(this, "assignedProspectId", meeting_id);
            }
            // If the latitude cannot be converted, the exception skips both assignments and the
            // map centers on 0,0.
            centeredLat = Double.valueOf(meeting.getLat());
            centeredLng = Double.valueOf(meeting.getLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Uses the coordinates from getIntentValue, which are 0.0,0.0 if reading them failed.
        LatLng myLocation = new LatLng(centeredLat, centeredLng);
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
        CameraUpdate location = CameraUpdateFactory.newLatLngZoom(myLocation, 15);
        mMap.animateCamera(location);
        mMap.addMarker(new MarkerOptions().position(myLocation).title("").icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)));
        googleMap.getUiSettings().setCompassEnabled(true);
        // Turning on the location layer throws SecurityException when location permission is not
        // granted. It is logged here so the remaining UI settings are still applied.
        try {
            mMap.setMyLocationEnabled(true);
        } catch (SecurityException exception) {
            Log.e("Exception: %s", exception.getMessage());
        }
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
    }

    private void assigninit() {
        // Everything runs in one try block: a null meeting or interested stops binding at that
        // point, so views and listeners after it stay unset.
        try {
            completedCheckIn_switch_ = (SwitchCompat) findViewById(R.id.assign_checkin_switch_id);
            // The switch is display-only; no change listener is ever attached to it.
            completedCheckIn_switch_.setEnabled(false);
            final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
            Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
            completedCheckIn_time_ = (TextView) findViewById(R.id.assign_time_id);
            completedCheckIn_time_.setTypeface(typeface);
            completedCheckIn_txt_ = (TextView) findViewById(R.id.assign_check_in_txt_id);
            completedCheckIn_txt_.setTypeface(typeface);
            completedCheckIn_timeInvisible_ = (TextView) findViewById(R.id.assign_timeInvisible_id);
            completedCheckIn_txt_.setText(getString(R.string.scoutchackout));

            txtProspectsName = (TextView) findViewById(R.id.txtProspectsName);
            txtProspectsName.setTypeface(typeface);
            // TextUtils.isEmpty is true for null as well as "", so a meeting without a title shows
            // its name instead.
            if(TextUtils.isEmpty(meeting.getTitle())){
                txtProspectsName.setText(meeting.getName());
            }else{
                txtProspectsName.setText(meeting.getTitle());
            }


            txtintrested = (TextView) findViewById(R.id.txtintrested);
            txtintrested.setTypeface(typeface);
            txtintrested.setText(meeting.getOption_yes());
            txtnotintrested = (TextView) findViewById(R.id.txtnotintrested);
            txtnotintrested.setTypeface(typeface);
            txtnotintrested.setText(meeting.getOption_no());
            txtfollowup = (TextView) findViewById(R.id.txtfollowup);
            txtfollowup.setTypeface(typeface);
            txtnotes = (TextView) findViewById(R.id.txtnotes);
            txtnotes.setTypeface(typeface);
            txtviewmap = (TextView) findViewById(R.id.txtviewmap);
            txtviewmap.setTypeface(typeface);
            txtshare = (TextView) findViewById(R.id.txtshare);
            txtshare.setTypeface(typeface);

            // Follow-up, notes, view-map and share rows are always clickable. The two outcome rows
            // get a listener only in the branch below.
            llIntrested = (LinearLayout) findViewById(R.id.intrested_id);
            llNotIntrested = (LinearLayout) findViewById(R.id.not_intrested_id);
            llFollowup = (LinearLayout) findViewById(R.id.follow_up_id);
            llFollowup.setOnClickListener(this);
            llNotes = (LinearLayout) findViewById(R.id.notes_id);
            llNotes.setOnClickListener(this);
            llViewMap = (LinearLayout) findViewById(R.id.view_map_id);
            llViewMap.setOnClickListener(this);
            llShare = (LinearLayout) findViewById(R.id.share_id);
            llShare.setOnClickListener(this);
            view = (View) findViewById(R.id.view);
            view.setVisibility(View.GONE);
            ivInterested = (ImageView) findViewById(R.id.ivInterested);
            ivNotInterested = (ImageView) findViewById(R.id.ivNotInterested);

            // Case is ignored, so an option_yes of "Yes" matches a chosen option of "yes". The
            // matching row stays clickable and the other is detached and greyed out. The server
            // reply may later swap the listeners, but it never restores these colors or icons.
            if (interested.equalsIgnoreCase(meeting.getOption())) {
                llIntrested.setOnClickListener(this);
                llNotIntrested.setOnClickListener(null);

                ivNotInterested.setImageResource(R.drawable.notintrested_off);
                txtnotintrested.setTextColor(getResources().getColor(R.color.darkGrey));
                llNotIntrested.setBackgroundColor(getResources().getColor(R.color.trans));
            } else {
                llIntrested.setOnClickListener(null);
                llNotIntrested.setOnClickListener(this);
                ivInterested.setImageResource(R.drawable.intrested_off);
                txtintrested.setTextColor(getResources().getColor(R.color.darkGrey));
                llIntrested.setBackgroundColor(getResources().getColor(R.color.trans));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Outcome icons, assigned in assigninit and used only to switch the unselected one to its
     * "off" image.
     */
    ImageView ivInterested, ivNotInterested;


    /**
     * Required by the interface. This class never registers itself with the switch, so this
     * callback does not fire.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

    }

    /**
     * Only views given this listener reach here. The two outcome cases fire only for the row that
     * assigninit or the server reply left attached.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intrested_id:
                if (CheckNet.IsInternet(CompletedProspectCheckIn.this)) {
                    goIntrestedActivity();
                } else {
                    Utility.showAlert(R.string.networkconnectivity, CompletedProspectCheckIn.this.getResources().getString(R.string.checknetworkconnectivity), CompletedProspectCheckIn.this);
                }
                break;
            case R.id.not_intrested_id:
                if (CheckNet.IsInternet(CompletedProspectCheckIn.this)) {
                    goNotIntrestedActivity();
                } else {
                    Utility.showAlert(R.string.networkconnectivity, CompletedProspectCheckIn.this.getResources().getString(R.string.checknetworkconnectivity), CompletedProspectCheckIn.this);
                }
                break;
            case R.id.follow_up_id:
                if (CheckNet.IsInternet(CompletedProspectCheckIn.this)) {
                    goFollowUpActivity();
                } else {
                    Utility.showAlert(R.string.networkconnectivity, CompletedProspectCheckIn.this.getResources().getString(R.string.checknetworkconnectivity), CompletedProspectCheckIn.this);
                }
                break;
            case R.id.notes_id:
                if (CheckNet.IsInternet(CompletedProspectCheckIn.this)) {
                    goNoteActivity();
                } else {
                    Utility.showAlert(R.string.networkconnectivity, CompletedProspectCheckIn.this.getResources().getString(R.string.checknetworkconnectivity), CompletedProspectCheckIn.this);
                }
                break;
            case R.id.view_map_id:
                if (CheckNet.IsInternet(CompletedProspectCheckIn.this)) {
                    goViewMapActivity();
                } else {
                    Utility.showAlert(R.string.networkconnectivity, CompletedProspectCheckIn.this.getResources().getString(R.string.checknetworkconnectivity), CompletedProspectCheckIn.this);
                }
                break;
            case R.id.share_id:
                // Demo users get the demo alert before any connectivity check, so they never reach
                // ShareLink.
                boolean isDemo = Utility.getBooleanPreferences(this, "DemoUser");

                if (isDemo) {
                    Utility.showDemoAlert(this);
                } else {
                    if (CheckNet.IsInternet(CompletedProspectCheckIn.this)) {
                        goShareLinkActivity();
                    } else {
                        Utility.showAlert(R.string.networkconnectivity, CompletedProspectCheckIn.this.getResources().getString(R.string.checknetworkconnectivity), CompletedProspectCheckIn.this);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatchers of the queue built in onCreate.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Replaces missing preferences with defaults so that no field used later is null: empty
     * strings for the timer, child and prospect id, and a single space for the user id and token.
     */
    private void sharedPreferenceSetup() {
        receivedTimerValue = Utility.getStringPreferences(this, "timerValue");
        if (receivedTimerValue == null) {
            receivedTimerValue = "";
        }
        childValue = Utility.getStringPreferences(this, "childName");
        if (childValue == null) {
            childValue = "";
        }
        completedProspectId = Utility.getStringPreferences(this, "assignedProspectId");
        if (completedProspectId == null) {
            completedProspectId = "";
        }
        // This fallback is sent as employe_id, and the token fallback below is sent as the
        // Authorization header.
        getPreferenceUserId = Utility.getStringPreferences(this, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }
        getPreferenceToken = Utility.getStringPreferences(this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
    }

    private void goIntrestedActivity() {
        Intent intrested = new Intent(CompletedProspectCheckIn.this, CompletedInterested.class);
        startActivity(intrested);
    }

    private void goNotIntrestedActivity() {
        Intent notIntrested = new Intent(CompletedProspectCheckIn.this, CompletedNotIntrested.class);
        startActivity(notIntrested);
    }

    private void goFollowUpActivity() {
        Intent followUp = new Intent(CompletedProspectCheckIn.this, CompletedFollow_up.class);
        startActivity(followUp);
    }

    private void goViewMapActivity() {
        try {
            // Only the view-map screen receives data: the route object from the intent is
            // forwarded under the same "routeobject" key.
            Intent viewMapPage = new Intent(CompletedProspectCheckIn.this, VeiwMap.class);
            Bundle b = new Bundle();
            b.putSerializable("routeobject", data);
            viewMapPage.putExtras(b);
            startActivity(viewMapPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goNoteActivity() {
        Intent notes = new Intent(CompletedProspectCheckIn.this, AddNotes.class);
        startActivity(notes);
    }

    private void goShareLinkActivity() {
        Intent shareLink = new Intent(CompletedProspectCheckIn.this, ShareLink.class);
        startActivity(shareLink);
    }

    private void goBackActivity() {
        onBackPressed();
    }

    private void progressDialog() {
    }

    private void prospectDetailById_mobile() {
        progressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        // The body is a JSON object built from this map. Either value may be the fallback set in
        // sharedPreferenceSetup, for example an empty prospect_id if the meeting id was never
        // stored.
        params.put("prospect_id", completedProspectId);
        params.put("employe_id", getPreferenceUserId);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "get-meeting-details", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response is skipped. An OutOfMemoryError while handling it is caught and
                // printed, so the callback still logs and returns.
                if (response != null) {
                    try {
                        prospectDetailById_mobileResponse(response);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                Log.d("header_res", String.valueOf(response));

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the views keep what assigninit set from the intent, and the check-in
                // time stays unset.
                Log.d("header_res", error.toString());
                Toast.makeText(CompletedProspectCheckIn.this, "Could not load meeting details", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                // The stored token is sent as the whole header value; no scheme prefix is added.
                headers.put("Authorization", getPreferenceToken);
                return headers;
            }
        };
        // Volley's DefaultRetryPolicy allows one retry, and a multiplier of 1.0 adds the current
        // timeout to itself. With a timeout of T ms the first attempt waits T and the retry waits
        // 2T, so there are at most two attempts.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        requestQueue.add(jsonRequest);
    }

    /**
     * Only a "result" of exactly the string "true" is processed. A missing key throws
     * JSONException, which the catch logs and reports to the user. Fields already assigned keep their new values, and
     * the remaining ones and the listeners stay as they were.
     */
    private void prospectDetailById_mobileResponse(JSONObject object) {
        try {
            apiResponseresult = object.getString("result");
            if (apiResponseresult.equals("true")) {
                // The data object must hold all five keys below; a missing one throws before the
                // time or preferences are updated.
                JSONObject jsnobject = object.getJSONObject("data");
                intrested = jsnobject.getString("intrested");
                not_intrested = jsnobject.getString("not_intrested");
                reason = jsnobject.getString("reason");
                time = jsnobject.getString("time");
                prospect_name_ = jsnobject.getString("prospect_name");
                // Concatenating with "" turns the string into the text shown in the time label.
                completedCheckIn_time_.setText("" + time);
                // Reason and prospect name are kept in preferences so they outlive this activity.
                Utility.setStringPreferences(this, "reason", reason);
                Utility.setStringPreferences(this, "prospect_name", prospect_name_);
                // Only the exact pair "yes"/"no" makes the interested row clickable. For example,
                // "Yes"/"no" or "yes"/"" fails equals and enables the not-interested row instead.
                // This overrides the listener choice made in assigninit.
                if (intrested.equals("yes") && not_intrested.equals("no")) {
                    llIntrested.setOnClickListener(this);
                    llNotIntrested.setOnClickListener(null);
                } else {
                    llNotIntrested.setOnClickListener(this);
                    llIntrested.setOnClickListener(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not load meeting details", Toast.LENGTH_SHORT).show();
        }

    }
}
