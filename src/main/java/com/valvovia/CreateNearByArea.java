/*
 * Lets a user pick a place on a map, name it, and register it on the server as an area. Tapping
 * the name field opens the place picker, whose OK result sets placeName and latLng; the submit
 * button checks the typed title and latLng, then getLocationByLatlng loads the stored company id,
 * user id and token, reverse-geocodes the point and calls createProspectsApi. That sends a Volley
 * POST, and createProspectsResponse saves the returned area id, records a notification on success
 * and opens CreateProspect. The toolbar done action takes the same path with the place name as
 * title, only when ConstantApi.cleanEditTextInCreateArea is "yes".
 */
package com.valvovia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valvovia.mappackage.CreateProspect;
import com.valvovia.sqlitepackage.NotificationDatabase;
import com.valvovia.utilitypackage.Utility;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CreateNearByArea extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the place picker; onActivityResult does not compare it, so any OK result is
     * read as a pick.
     */
    private static final int PLACE_PICKER_REQUEST = 3;

    private Typeface typeface;
    private ImageView creatbackimg;
    private TextView creatTitle;
    private EditText createNearyByAreaAreaTitleEdit;
    private TextView createNearyByAreaAreaNameInput, createNearyByAreaAreaSubmit;
    private ProgressDialog creatNearByAreaProgress;
    /**
     * The three preference values are refilled by createProspectsSharedPreference at the start of
     * each getLocationByLatlng call, before the request reads them.
     */
    private String responseData, placeName, addressName, preferenceCompanyId, getPreferenceToken, responseAssignedId, getPreferenceUserId, title, apiResponseresult, responseAreaId;

    private NotificationDatabase notificationDatabase;
    private RequestQueue requestQueue;
    /**
     * Null until an OK place-picker result; the submit path refuses to send while it is null.
     */
    private LatLng latLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_nearby_area_area);

        notificationDatabase = new NotificationDatabase(this);
        requestQueue = Volley.newRequestQueue(this);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Not null here because setSupportActionBar installed the toolbar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.scoutCreateArea));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // initialization must come first, since the listener and font setup use the views it looks
        // up.
        initialization();
        clickListenerSetUp();
        customFontSetup();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_done:
                // The done action sends only when this flag is "yes", and uses the picked place's
                // name as the area title instead of the typed text.
                if (ConstantApi.cleanEditTextInCreateArea.equals("yes")) {
                    // placeName and latLng are set together in onActivityResult, so a non-null
                    // name means a point is available.
                    if (placeName != null) {
                        try {
                            double log = latLng.longitude;
                            double lat = latLng.latitude;
                            // Arguments go longitude first, matching getLocationByLatlng's
                            // parameter order.
                            getLocationByLatlng(log, lat, placeName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // True is returned whether or not a request went out, so the event counts as
                // handled.
                return true;
            case android.R.id.home:
                goBackActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initialization() {
        createNearyByAreaAreaTitleEdit = findViewById(R.id.createNearyByAreaAreaTitleEditId);
        createNearyByAreaAreaNameInput = findViewById(R.id.createNearyByAreaAreaNameInputId);
        createNearyByAreaAreaSubmit = findViewById(R.id.createNearyByAreaAreaSubmitId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.createNearyByAreaAreaNameInputId:
                goPlacePickerMap();
                break;
            case R.id.createNearyByAreaAreaSubmitId:
                // Trimmed, so a title of only spaces counts as empty.
                title = createNearyByAreaAreaTitleEdit.getText().toString().trim();
                if (title.isEmpty()) {
                    createNearyByAreaAreaTitleEdit.setError("Title is required!");
                    createNearyByAreaAreaTitleEdit.requestFocus();
                    return;
                } else if (latLng == null) {
                    Toast.makeText(this, "Select Nearby Area", Toast.LENGTH_LONG).show();
                } else {
                    getLocationByLatlng(latLng.longitude, latLng.latitude, title);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void customFontSetup() {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        createNearyByAreaAreaNameInput.setTypeface(typeface);
        createNearyByAreaAreaSubmit.setTypeface(typeface);
        createNearyByAreaAreaTitleEdit.setTypeface(typeface);
    }

    private void clickListenerSetUp() {
        createNearyByAreaAreaNameInput.setOnClickListener(this);
        createNearyByAreaAreaSubmit.setOnClickListener(this);
    }

    private void goBackActivity() {
        // Routing the home button through onBackPressed makes it exit the same way as the back
        // key.
        onBackPressed();
    }

    private void goPlacePickerMap() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            // Play services errors are only logged, so the tap then does nothing visible.
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick changes nothing, so any earlier place stays selected.
        if (resultCode == Activity.RESULT_OK) {
            Place place = PlacePicker.getPlace(data, this);
            // The field shows the address, while placeName keeps the place's name for the done
            // action.
            createNearyByAreaAreaNameInput.setText(place.getAddress());
            placeName = String.valueOf(place.getName());
            latLng = place.getLatLng();
        }
    }

    /**
     * Takes longitude before latitude; Geocoder.getFromLocation wants latitude first, hence the
     * swapped order in its call.
     */
    private void getLocationByLatlng(double log, double lat, String title) {
        String city, subLocality, state;
        Log.d("inlongitude", log + "");
        Log.d("inlatitude", lat + "");
        // Must run before the request is built, since createProspectsApi and its headers read the
        // fields it fills.
        createProspectsSharedPreference();
        Geocoder geocoder = new Geocoder(CreateNearByArea.this, Locale.getDefault());
        try {
            // At most one address is requested; a null or empty list sends nothing and shows no
            // message.
            List<Address> addresses = geocoder.getFromLocation(lat, log, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                subLocality = address.getSubLocality();
                city = address.getLocality();
                state = address.getAdminArea();
                // Built before the null replacements below, so a missing part shows as the text
                // null, e.g. a null sub-locality with city A and state B gives "null,A,B".
                addressName = subLocality + "," + city + "," + state;
                Log.v("address", "" + address);
                // A missing city or state becomes a single space so the request body carries a
                // string for each.
                if (city == null) {
                    city = " ";
                }
                if (state == null) {
                    state = " ";
                }
                // Only a true result from CheckNet.IsInternet sends the request; otherwise an
                // alert is shown and nothing is posted.
                if (CheckNet.IsInternet(this)) {
                    createProspectsApi(preferenceCompanyId, title, lat, log, getPreferenceUserId, city, state);
                    Log.d("alldata", preferenceCompanyId + "," + title + "," + lat + "," + log + "," + getPreferenceUserId + "," + state);
                } else {
                    Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), CreateNearByArea.this);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //##################### API START HERE create nearby area ######################
    private void createProspectsApi(String preferenceCompanyId, String title, double prospectLatitude, double prospectLongitude, String getPreferenceUserId, String city, String state) {
        progressDialog();

        Map<String, String> postData = new HashMap<String, String>();
        Log.v("createArea1", preferenceCompanyId + "," + title + "," + prospectLatitude + "," + prospectLongitude + "," + getPreferenceUserId + "," + city + "," + state);
        postData.put("company_id", preferenceCompanyId);
        postData.put("area_name", title);
        // Coordinates are sent as their Java string form, e.g. 18.5 becomes "18.5".
        postData.put("latitude", prospectLatitude + "");
        postData.put("longitude", prospectLongitude + "");
        postData.put("created_by", getPreferenceUserId);
        postData.put("city", city);
        postData.put("state", state);

        // Posts to ConstantApi.baseUrlNew followed by add-area, with the map turned into the JSON
        // body.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "add-area", new JSONObject(postData),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                creatNearByAreaProgress.dismiss();
                                Log.d("header_res", String.valueOf(response));
                                createProspectsResponse(response);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d("header_res", String.valueOf(response));
                    }
                },

                new Response.ErrorListener() {

                    public void onErrorResponse(VolleyError error) {
                        // A failed request only closes the dialog; no message is shown.
                        creatNearByAreaProgress.dismiss();
                    }
                }
        ) {

            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                // The stored token forms the whole Authorization value; a missing one was replaced
                // by a single space.
                headers.put("Authorization", getPreferenceToken);
                return headers;
            }
        };


        // Each attempt waits 20000 ms; with Volley's default of one retry and backoff multiplier
        // 1, the retry waits 20000 + 20000 × 1 = 40000 ms.
        int socketTimeout = 20000;//20 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        requestQueue.add(jsonObjReq);

    }


    void createProspectsResponse(JSONObject response) {
        try {
            // getString throws if result or area_id is absent; the Throwable catch then logs it,
            // so no toast, notification or navigation follows.
            apiResponseresult = response.getString("result");
            responseAreaId = response.getString("area_id");
            // The area id is stored before the result check, so it is saved even when result is
            // not "true".
            Utility.setStringPreferences(CreateNearByArea.this, "area_id", responseAreaId);
            // result is compared as text, so only the exact string "true" counts as success.
            if (apiResponseresult.equals("true")) {
                Toast.makeText(this, "Area create Successfully.", Toast.LENGTH_LONG).show();

                String markerTitle = "Area created";
                String markerTime = areadCreatedTimeFunction();
                // The notification row gets a fixed title and the local time text built by
                // areadCreatedTimeFunction.
                notificationDatabase.insertNotification(markerTitle, markerTime);

                goCheckIn();
            } else {
                // Any other result, such as "Area already exist", is shown as the server gives it.
                Toast.makeText(this, apiResponseresult, Toast.LENGTH_LONG).show();
                // Both branches open CreateProspect, so the user moves on whatever the result.
                goCheckIn();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    //########################END API HERE ##################

    private void progressDialog() {
        // A new dialog is made on every call, and the field holds only the latest one.
        creatNearByAreaProgress = new ProgressDialog(this);
        creatNearByAreaProgress.setIndeterminate(true);
        creatNearByAreaProgress.setMessage("Loading...");
        // Only outside taps are blocked from closing it; cancelable still defaults to true, so the
        // back key can close it.
        creatNearByAreaProgress.setCanceledOnTouchOutside(false);
        creatNearByAreaProgress.show();
    }

    /**
     * Each value falls back to a single space when null, so neither the JSON body nor the headers
     * hold null.
     */
    private void createProspectsSharedPreference() {
        preferenceCompanyId = Utility.getStringPreferences(CreateNearByArea.this, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }

        getPreferenceUserId = Utility.getStringPreferences(CreateNearByArea.this, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }

        getPreferenceToken = Utility.getStringPreferences(CreateNearByArea.this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
    }


    private void goCheckIn() {
        Intent in = new Intent(CreateNearByArea.this, CreateProspect.class);
        // The extra "creatareacheck" = "1" is passed on; this activity is not finished, so back
        // returns here.
        in.putExtra("creatareacheck", "1");
        startActivity(in);
    }


    /**
     * Returns day-month-year and a 12-hour time with no AM/PM marker, e.g. day 5, Calendar.MONTH
     * 2, year Y at 14:07:09 gives "5-3-Y 02:07:09"; day and month are not zero-padded.
     */
    private String areadCreatedTimeFunction() {
        String currentTimeStamp = null;

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss");
        SimpleDateFormat timeHourMinute = new SimpleDateFormat("hh:mm");
        currentTimeStamp = df.format(c.getTime());
        String hourMinute = timeHourMinute.format(c.getTime());


        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so 1 is added; the string round trip just yields that int
        // again.
        String month = String.valueOf(Integer.parseInt((String.valueOf(c.get(Calendar.MONTH)))) + 1);
        String days = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String dateString = days + "-" + month + "-" + year;

        String databaseDate = year + "-" + month + "-" + (days);
        String databaseDateTime = dateString + " " + currentTimeStamp;

        String databaseDateTimeDatabase = databaseDate + " " + currentTimeStamp;

        return databaseDateTime;
    }

}
