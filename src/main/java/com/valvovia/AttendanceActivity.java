package com.valvovia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Daily attendance: punch in to start the working day and punch out to end it, each with the
 * time, the location and an optional selfie ("mark-attendance"; the attendance report lists
 * these records). Punching in sets pref "global_value", which opens the gated tabs, keeps the
 * record id in pref "attendanceid" ("start" = none open) and shows the on-duty notification.
 * Punching out clears them, and finishes the logout when Utility.logout asked for it.
 */
public class AttendanceActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgAttendancePhoto, mProgressBar;
    private TextView tvAttendanceStatus;
    private Button btnPunch;
    private boolean onDuty;
    private String encodedImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.scoutAttendance)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        imgAttendancePhoto = (ImageView) findViewById(R.id.imgAttendancePhoto);
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        tvAttendanceStatus = (TextView) findViewById(R.id.tvAttendanceStatus);
        tvAttendanceStatus.setTypeface(typeface);
        btnPunch = (Button) findViewById(R.id.btnPunch);
        btnPunch.setTypeface(typeface);
        imgAttendancePhoto.setOnClickListener(this);
        btnPunch.setOnClickListener(this);

        onDuty = Utility.getBooleanPreferences(this, "global_value");
        tvAttendanceStatus.setText(onDuty ? R.string.attendanceonduty : R.string.attendanceoffduty);
        btnPunch.setText(onDuty ? R.string.punchout : R.string.punchin);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAttendancePhoto:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                } else {
                    openCamera();
                }
                break;
            case R.id.btnPunch:
                if (!CheckNet.IsInternet(this)) {
                    Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), this);
                    break;
                }
                MyLocation myLocation = new MyLocation(this);
                if (myLocation.canGetLocation()) {
                    markAttendance(myLocation.getLatitude(), myLocation.getLongitude());
                } else {
                    Utility.showSettingsAlert(this);
                }
                break;
        }
    }

    private void openCamera() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera hands back its thumbnail in the "data" extra.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                imgAttendancePhoto.setImageBitmap(bitmap);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        }
    }

    private void markAttendance(double lat, double lng) {
        btnPunch.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);
        String attendanceId = Utility.getStringPreferences(this, "attendanceid");
        Map<String, String> params = new HashMap<String, String>();
        params.put("company_id", "" + Utility.getStringPreferences(this, "company_id"));
        params.put("employee_id", "" + Utility.getStringPreferences(this, "id"));
        // "start" opens a new record (punch in); a record id closes that record (punch out).
        params.put("attendance_id", onDuty && !TextUtils.isEmpty(attendanceId) ? attendanceId : "start");
        params.put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        params.put("image", encodedImage);
        final String token = Utility.getStringPreferences(this, "token");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "mark-attendance", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mProgressBar.setVisibility(View.GONE);
                btnPunch.setEnabled(true);
                attendanceResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                btnPunch.setEnabled(true);
                Utility.showAlert(R.string.error, getResources().getString(R.string.attendancenotmarked), AttendanceActivity.this);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", token == null ? " " : token);
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, 0, 1.0f));
        ValvoviaApplication.requestQueue(this).add(request);
    }

    void attendanceResponse(JSONObject response) {
        String message = response.optString("message");
        if (!response.optString("result").equalsIgnoreCase("true")) {
            if (message.equalsIgnoreCase("Invalid Token")) {
                Utility.logOut(this);
            } else {
                Utility.showAlert(R.string.error, TextUtils.isEmpty(message)
                        ? getResources().getString(R.string.attendancenotmarked) : message, this);
            }
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        Intent foreground = new Intent(this, ForgroundService.class);
        if (onDuty) {
            Utility.setBooleanPreferences(this, "global_value", false);
            Utility.setStringPreferences(this, "attendanceid", "start");
            startService(foreground.setAction(Constants.STOPFOREGROUND_ACTION));
            // Logout while on duty comes here first; with the day ended it goes on to the login.
            if (Utility.logout) {
                Utility.logout = false;
                Utility.logOut(this);
                return;
            }
        } else {
            Utility.setBooleanPreferences(this, "global_value", true);
            Utility.setStringPreferences(this, "attendanceid", response.optString("attendance_id", "start"));
            startService(foreground.setAction(Constants.STARTFOREGROUND_ACTION));
        }
        setResult(RESULT_OK);
        finish();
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
