/*
 * Collects a title, description, date and time for the next visit and checks them in that order.
 * When the device is online, it posts them with the company, employee, prospect and route ids from
 * shared preferences, sending the stored token as the Authorization header. The date and time
 * fields are filled only by picker dialogs. These share one Calendar, so a date pick keeps the
 * chosen time and the reverse. The Volley queue is made in onCreate and stopped in onDestroy, and
 * a progress dialog covers the request until whichever listener answers dismisses it.
 */
package com.valvovia.assignpackage;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Creates a follow-up (the next visit) for the meeting stored under "assignedProspectId" and posts
 * it to "add-schedule". It is the create twin of UpdateScheduleActivity. On success it returns
 * result 501, which closes Follow_up and, through it, the check-in screen; when it was started for
 * a result it also raises ConstantApi.summitFollowup so the meeting list closes too.
 */
public class CreateFollowUp extends AppCompatActivity implements View.OnClickListener {
    private EditText creatfollow_Schedule_, creatfollow_Schedule_Time, creatfollow_title_edit_, creatfollow_Description_edit_;
    private TextView creatfollow_Submit_;
    /**
     * Read once in onCreate by getPreferenceData; none is null afterwards, because a missing value
     * falls back to a blank string.
     */
    private String preferenceCompanyId, getPreferenceUserId, getPreferenceProspectId, getPreferenceToken, routeId;
    private RequestQueue requestQueue;
    private ProgressDialog scheduleProgressDialog;
    /**
     * Shared by both pickers: the date dialog opens on its day and the time dialog on its hour and
     * minute, so each reopens on the last choice.
     */
    private final Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_follow_up);
        // One queue per screen, stopped again in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        // Preferences are read before any request can be sent, because createSchedule uses these
        // fields directly.
        getPreferenceData();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.scoutCreateScheduleTitle)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

        creatfollow_Schedule_ = (EditText) findViewById(R.id.creatfollow_Schedule_id);
        creatfollow_Schedule_Time = (EditText) findViewById(R.id.creatfollow_Schedule_id_time);
        creatfollow_title_edit_ = (EditText) findViewById(R.id.creatfollow_title_edit_id);
        creatfollow_Description_edit_ = (EditText) findViewById(R.id.creatfollow_Description_edit_id);
        creatfollow_Submit_ = (TextView) findViewById(R.id.creatfollow_Submit_id);
        creatfollow_Submit_.setOnClickListener(this);
        Typeface font_type = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        creatfollow_Submit_.setTypeface(font_type);
        creatfollow_Schedule_.setTypeface(font_type);
        creatfollow_Schedule_Time.setTypeface(font_type);
        creatfollow_title_edit_.setTypeface(font_type);
        creatfollow_Description_edit_.setTypeface(font_type);

        // The pickers open on touch and write the fields; today is the earliest day offered.
        creatfollow_Schedule_.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the touch-down opens the picker, so one tap shows one dialog rather than
                // one per move or lift event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DatePickerDialog datepicker = new DatePickerDialog(CreateFollowUp.this, R.style.TimePickerTheme, date,
                            myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    datepicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                    datepicker.show();
                    // The soft keyboard that the touch may raise is hidden, since the field is
                    // filled by the dialog.
                    Utility.hideSoftKeyboardWithoutReq(CreateFollowUp.this, creatfollow_Schedule_);
                }
                // Returning false lets the EditText handle the touch as well, so it still takes
                // focus.
                return false;
            }
        });
        creatfollow_Schedule_Time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The last argument asks for a 24-hour clock, matching the HH:mm text that the
                    // time listener writes.
                    new TimePickerDialog(CreateFollowUp.this, R.style.TimePickerTheme, time,
                            myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), true).show();
                    Utility.hideSoftKeyboardWithoutReq(CreateFollowUp.this, creatfollow_Schedule_Time);
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends its dispatcher threads, so queued requests are no longer sent
        // once the screen is gone.
        requestQueue.stop();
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

    @Override
    public void onClick(View v) {
        // The listener is attached only to the submit button; any other id is ignored.
        if (v.getId() != R.id.creatfollow_Submit_id) {
            return;
        }
        String scheduleTitle = creatfollow_title_edit_.getText().toString().trim();
        String scheduleDescription = creatfollow_Description_edit_.getText().toString().trim();
        String scheduleDate = creatfollow_Schedule_.getText().toString().trim();
        String scheduleTime = creatfollow_Schedule_Time.getText().toString().trim();
        // Same order and messages as the edit screen: only the first empty field is flagged.
        if (scheduleTitle.isEmpty()) {
            creatfollow_title_edit_.setError("Title is required!");
            creatfollow_title_edit_.requestFocus();
        } else if (scheduleDescription.isEmpty()) {
            creatfollow_Description_edit_.setError("Description is required!");
            creatfollow_Description_edit_.requestFocus();
        } else if (scheduleDate.isEmpty()) {
            creatfollow_Schedule_.setError("Schedule date is required!");
            creatfollow_Schedule_.requestFocus();
        } else if (scheduleTime.isEmpty()) {
            creatfollow_Schedule_Time.setError("Schedule time is required!");
            creatfollow_Schedule_Time.requestFocus();
        } else if (CheckNet.IsInternet(this)) {
            createSchedule(scheduleTitle, scheduleDescription, scheduleDate, scheduleTime);
        } else {
            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), this);
        }
    }

    private void createSchedule(String title, String description, String date, String time) {
        // The dialog is shown before the request is queued and is dismissed in both the success
        // and the error listener.
        progressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("company_id", preferenceCompanyId);
        params.put("employee_id", getPreferenceUserId);
        params.put("prospect_id", getPreferenceProspectId);
        params.put("route_id", routeId);
        params.put("title", title);
        params.put("description", description);
        params.put("date", date);
        params.put("time", time);
        // The map becomes the JSON body; date and time go as the fields hold them, yyyy-MM-dd and
        // HH:mm.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "add-schedule", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                scheduleProgressDialog.dismiss();
                createScheduleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                scheduleProgressDialog.dismiss();
                Utility.showAlert(R.string.error, getResources().getString(R.string.schedulenotcreate), CreateFollowUp.this);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The stored token is sent as the whole Authorization value, with no prefix added.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", getPreferenceToken);
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    private void createScheduleResponse(JSONObject response) {
        // optString gives an empty string for a missing key, so a reply without result or message
        // falls through to the error alert.
        if (response.optString("result").equalsIgnoreCase("true")) {
            Toast.makeText(this, "Schedule Created Successfully", Toast.LENGTH_SHORT).show();
            // Only the check-in flow starts this screen for a result; the completed flow just
            // opens it, and its meeting list must stay open.
            if (getCallingActivity() != null) {
                ConstantApi.summitFollowup = true;
            }
            setResult(501);
            finish();
        } else if (response.optString("message").equalsIgnoreCase("Invalid Token")) {
            Utility.logOut(this);
        } else {
            Utility.showAlert(R.string.error, getResources().getString(R.string.schedulenotcreate), this);
        }
    }

    private void progressDialog() {
        scheduleProgressDialog = new ProgressDialog(this);
        scheduleProgressDialog.setIndeterminate(true);
        scheduleProgressDialog.setMessage("Loading...");
        // Touching outside does not close the dialog, so it stays until a listener dismisses it;
        // this setting does not block the back key.
        scheduleProgressDialog.setCanceledOnTouchOutside(false);
        scheduleProgressDialog.show();
    }

    private void getPreferenceData() {
        preferenceCompanyId = Utility.getStringPreferences(this, "company_id");
        // company_id, id and token fall back to a single space; the prospect and route ids fall
        // back to an empty string.
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }
        getPreferenceUserId = Utility.getStringPreferences(this, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }
        getPreferenceProspectId = Utility.getStringPreferences(this, "assignedProspectId");
        if (getPreferenceProspectId == null) {
            getPreferenceProspectId = "";
        }
        routeId = Utility.getStringPreferences(this, "routeId");
        if (routeId == null) {
            routeId = "";
        }
        getPreferenceToken = Utility.getStringPreferences(this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // set keeps the hour and minute already stored, so an earlier time pick survives.
            // Picker months start at 0 like Calendar's, so monthOfYear 2 and day 7 are written as
            // -03-07 after the year.
            myCalendar.set(year, monthOfYear, dayOfMonth);
            // The server keeps and lists schedule dates as yyyy-MM-dd.
            creatfollow_Schedule_.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(myCalendar.getTime()));
            creatfollow_Schedule_.setError(null);
        }
    };

    TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only hour and minute change and the picked date stays; for example, hour 9 and
            // minute 5 are written as 09:05.
            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            myCalendar.set(Calendar.MINUTE, minute);
            creatfollow_Schedule_Time.setText(new SimpleDateFormat("HH:mm", Locale.US).format(myCalendar.getTime()));
            creatfollow_Schedule_Time.setError(null);
        }
    };
}
