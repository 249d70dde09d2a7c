/*
 * Lets the user pick a location-sharing interval from 0 to 60 on a seek bar and send it to the
 * server. Each change to the seek bar stores the progress with "000" appended under the
 * "backTrackingSecond" preference. The share button instead posts the bare progress as a JSON POST
 * to the share-frequency endpoint, together with ids and a token read from preferences in
 * onCreate, through a Volley queue that the activity owns. A spinner shows while the request runs
 * and is hidden by the error handler and by the response parser; a failed result whose message is
 * "Invalid Token" logs the user out.
 */
package com.valvovia.locationsharingpackage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LocationSharing extends AppCompatActivity implements View.OnClickListener {
    private SeekBar mSeekBar;
    private TextView locationSharingTag, locationSharingBracketLeft, locationSharingValue, locationSharingDash, locationSharingValueLast, locationShareFrequency, locationReset, locationSharingResetButton, locationSharingShareFrequencyButton, locationSettingsTitle;
    private ImageView locationBackArrow;
    private String getPreferenceEmployeeId;
    private String preferenceCompanyId, getPreferenceToken, getPreferenceUserId;
    /**
     * Suffix that turns the progress into the stored string, for example progress 12 becomes
     * "12000". onCreate also strips it to read a stored value back.
     */
    private String value = "000";
    /**
     * Latest progress as text, defaulting to "5" until the seek bar reports. This is the frequency
     * the share button sends.
     */
    private String receivedValue = "5";
    private String apiResponseresult;
    private ImageView mProgressBar;
    /**
     * Always receivedValue + value, the exact string written to the preference.
     */
    private String actualValue;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_sharing);
        // The queue exists before any click can post, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        // Ids and token are read once here, so this must run before any share click. Preferences
        // changed later are not seen until the activity is recreated.
        createProspectsSharedPreference();
        // The seek bar listener is installed here, before the stored value is restored below, so
        // the restoring setProgress also goes through that listener.
        locationWidgetsIntial();
        clickListenerSetUp();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.locationsharingsettings)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        customFontSetup();
        // A stored interval is put back on the seek bar. Otherwise the default "5" + "000" = "5000"
        // is stored, so the preference holds a value even if the seek bar is never moved.
        String storedValue = Utility.getStringPreferences(LocationSharing.this, "backTrackingSecond");
        // Worked case: stored "30000" ends with "000", the prefix "30" is parsed and
        // setProgress(30) is called. When the progress actually changes, the listener updates the
        // label, sets receivedValue to "30" and stores "30000" again. A stored value that does not
        // end in "000" is ignored, and the default stands.
        if (storedValue != null && storedValue.endsWith(value)) {
            mSeekBar.setProgress(Integer.parseInt(storedValue.substring(0, storedValue.length() - value.length())));
        }
        // When the listener fired during the restore, this writes back the same string it just
        // stored.
        actualValue = receivedValue + value;
        Utility.setStringPreferences(LocationSharing.this, "backTrackingSecond", this.actualValue);
    }

    /**
     * Initialiazing the Widgets Declared Here
     */
    private void locationWidgetsIntial() {
        // Any failure here, such as a missing font asset, is only printed, and onCreate carries
        // on.
        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
            mSeekBar = findViewById(R.id.locationSeekBarId);
            locationSharingTag = findViewById(R.id.locationSharingTagId);
            locationSharingTag.setTypeface(typeface);
            locationSharingBracketLeft = findViewById(R.id.locationSharingBracketLeftId);
            locationSharingBracketLeft.setTypeface(typeface);
            locationSharingValue = findViewById(R.id.locationSharingValueId);
            locationSharingValue.setTypeface(typeface);
            locationSharingDash = findViewById(R.id.locationSharingDashId);
            locationSharingDash.setTypeface(typeface);
            locationSharingValueLast = findViewById(R.id.locationSharingId);
            locationSharingValueLast.setTypeface(typeface);
            locationShareFrequency = findViewById(R.id.locationShareFrequencyId);
            locationShareFrequency.setTypeface(typeface);
            locationReset = findViewById(R.id.locationResetId);
            locationReset.setTypeface(typeface);
            locationShareFrequency.setOnClickListener(this);
            locationReset.setOnClickListener(this);
            /**
             * Stores the chosen SeekBar value (with "000" appended) as the back tracking interval
             */
            mSeekBar.setMax(60);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    locationSharingValue.setText("" + progress);
                    // The server receives this bare value, for example "12", while the preference
                    // holds "12000".
                    receivedValue = String.valueOf(progress);
                    actualValue = receivedValue + value;
                    // This write happens on every change, including the programmatic setProgress
                    // calls from the reset button and from the restore, so the preference follows
                    // the bar.
                    Utility.setStringPreferences(LocationSharing.this, "backTrackingSecond", actualValue);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Widgets Events Handled Here
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locationResetId:
                // Reset moves the bar to 1, which through the listener stores "1000". Nothing is
                // sent to the server.
                mSeekBar.setProgress(1);
                break;
            case R.id.locationShareFrequencyId:
                // The request is posted only when CheckNet reports a connection; otherwise an
                // alert is shown and nothing is sent.
                if (CheckNet.IsInternet(LocationSharing.this)) {
                    createProspectsApi(receivedValue);
                } else {
                    Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), LocationSharing.this);
                }
                break;
            case R.id.home:
                goBackActivity();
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
        // stop halts the queue's dispatchers, so queued requests are not processed after the
        // activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void goBackActivity() {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true, but only the home item finishes the
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * CustomFont
     */
    private void customFontSetup() {
    }

    /**
     * clickListenerSetUp
     */
    private void clickListenerSetUp() {

    }

    /**
     * createProspectsApi
     */
    private void createProspectsApi(String receivedValue) {
        // progressDialog must run first, because it assigns mProgressBar, which both handlers
        // hide.
        progressDialog();
        HashMap<String, String> createprospectmap = new HashMap<>();
        // employee_id carries the value read from the "id" preference.
        createprospectmap.put("employee_id", getPreferenceEmployeeId);
        createprospectmap.put("frequency", receivedValue);
        createprospectmap.put("company_id", preferenceCompanyId);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, ConstantApi.baseUrlNew + "share-frequency", new JSONObject(createprospectmap), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The response is parsed only when it is non-null.
                        if (response != null) {
                            try {
                                Log.d("header_res", String.valueOf(response));
                                createProspectsResponse(response);

                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d("header_res", String.valueOf(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any network error or timeout, the only effect is that the spinner is
                        // hidden.
                        mProgressBar.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                // The stored token is sent as the whole Authorization value, with no scheme
                // prefix.
                headers.put("Authorization", getPreferenceToken);
                return headers;
            }
        };
        // A 20-second timeout with one retry and a backoff multiplier of 1.0, so the retry also
        // gets 20 seconds.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        requestQueue.add(jsObjRequest);
    }

    /**
     * createProspectsResponse
     */
    private void createProspectsResponse(JSONObject response) {
        try {
            // getString throws when "result" is missing; the catch below then hides the spinner.
            // Any result other than exactly "true" counts as a failure, and only then is the
            // message checked.
            apiResponseresult = response.getString("result");
            if (!apiResponseresult.equals("true")) {
                if (response.has("message")) {
                    String invalidToken = response.get("message").toString();
                    // The match ignores case. Other failure messages only lead to the spinner
                    // being hidden.
                    if (invalidToken.equalsIgnoreCase("Invalid Token")) {
                        Utility.logOut(LocationSharing.this);
                    }
                }
            }
            mProgressBar.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void createProspectsSharedPreference() {
        preferenceCompanyId = Utility.getStringPreferences(LocationSharing.this, "company_id");
        // A missing preference becomes a single space, so the request body and header carry a
        // string rather than null.
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }
        // getPreferenceUserId and getPreferenceEmployeeId both read the "id" key, and only the
        // employee id goes into the request.
        getPreferenceUserId = Utility.getStringPreferences(LocationSharing.this, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }
        getPreferenceToken = Utility.getStringPreferences(LocationSharing.this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
        getPreferenceEmployeeId = Utility.getStringPreferences(LocationSharing.this, "id");
        if (getPreferenceEmployeeId == null) {
            getPreferenceEmployeeId = " ";
        }
    }

    private void progressDialog() {
        // The view is looked up on every call, and Glide loads the animated drawable into it so
        // that it acts as the spinner.
        mProgressBar = findViewById(R.id.main_progress);
        mProgressBar.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(R.drawable.scoutgif)
                .into(mProgressBar);
    }
}
