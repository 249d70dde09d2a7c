/*
 * Shows a form prefilled from the launching intent with a schedule's title, description, date and
 * time, lets the user change the date and time through pickers, and posts the result as JSON to
 * the update-schedule endpoint. Preference data (row id, token, route id) loads first, then the
 * views are bound, then getIntentData fills them, so the intent's id replaces the stored one. The
 * touch handlers and picker listeners share the year, month, currentdate, hour, minute and
 * currentTime fields, so a reopened picker starts at the last loaded or chosen value. On submit
 * the fields are validated in order and connectivity is checked. A progress dialog covers the
 * request, and a "true" result returns to Follow_up.
 */
package com.valvovia.assignpackage;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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

public class UpdateScheduleActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Date, time, title and description inputs. They are bound in CreateProspectNotInterestedInit
     * and must exist before getIntentData writes into them.
     */
    private EditText updataecreatfollow_Schedule_, updataecreatfollow_Schedule_Time, updataecreatfollow_title_edit_, updataecreatfollow_Description_edit_;
    /**
     * Only the submit view is looked up here, so the other two stay null and the typeface step
     * skips them.
     */
    private TextView updataecreatfollow_Submit_, updataecreatfollow_save_, updataecreatfollow_tagfollow_;
    private ImageView updataecreatfollow_cancel_;
    /**
     * scheduleTitle through scheduleTime hold the trimmed form values captured on submit and read
     * by updateSchedule. updateScheduleId, getPreferenceToken and routeId supply the body id, the
     * Authorization header and route_id.
     */
    private String scheduleTitle, scheduleDescription, scheduleDate, scheduleTime, updateScheduleId, dateTime, bothDateNTime, dateNTime, oppositDateFormat, yy, mm, dd, scheduleResponseresult,getPreferenceToken,routeId;
    /**
     * Picker seed state. month is zero-based as in Calendar. A currentdate of 0 and a currentTime
     * of -1 mean nothing is loaded or chosen yet, and make the touch handlers seed from the clock.
     */
    private int year, month, currentdate, currentTime, hour, minute;
    /**
     * One Volley queue per activity, created in onCreate and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * Replaced each time progressDialog runs. Both response callbacks dismiss whichever instance
     * is stored.
     */
    private ProgressDialog scheduleProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //custom code to enable fullscreen of this activity
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_schedule);
        requestQueue = Volley.newRequestQueue(this);
        // Order matters: preferences load first so getIntentData can overwrite the stored id, and
        // the views must be bound by the next call before getIntentData sets their text.
        getPreferenceData();
        CreateProspectNotInterestedInit();
        getIntentData();

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back arrow this enables is handled by the home case in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this,getResources().getString(R.string.scoutUpdateScheduleTitle)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

        updataecreatfollow_Schedule_.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // currentdate stays 0 only when the intent date had no dash, so the picker
                        // then opens on today.
                        if (currentdate == 0) {
                            Calendar calendar = Calendar.getInstance();
                            year = calendar.get(Calendar.YEAR);
                            month = calendar.get(Calendar.MONTH);
                            currentdate = calendar.get(Calendar.DAY_OF_MONTH);
                        }

                        DatePickerDialog datepicker=new DatePickerDialog(UpdateScheduleActivity.this,R.style.TimePickerTheme, date, year, month,
                                currentdate);
                        // The earliest selectable day is set one second before now, so past days
                        // are blocked while today remains pickable.
                        datepicker.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
                        datepicker.show();
                        Utility.hideSoftKeyboardWithoutReq(UpdateScheduleActivity.this, updataecreatfollow_Schedule_);
                        break;
                }
                // Returning false leaves the event unconsumed, so the EditText still handles the
                // touch itself.
                return false;
            }
        });

        updataecreatfollow_Schedule_Time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // currentTime holds the picked hour, and -1 means unset, so the picker
                        // is seeded with the current time.
                        if (currentTime == -1) {
                            Calendar calendar = Calendar.getInstance();
                            hour = calendar.get(Calendar.HOUR_OF_DAY);
                            minute = calendar.get(Calendar.MINUTE);
                            currentTime = hour;
                        }
                        // The final true selects 24-hour mode, matching the HH:mm text written by
                        // updateLabelForTime.
                        new TimePickerDialog(UpdateScheduleActivity.this, R.style.TimePickerTheme, time, hour,
                                minute, true).show();
                        Utility.hideSoftKeyboardWithoutReq(UpdateScheduleActivity.this, updataecreatfollow_Schedule_Time);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops dispatch of any queued request once the activity is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Fills the form from the extras title, description, date, time and id, and seeds the picker
     * fields from the date and time text.
     */
    private void getIntentData() {
        String title=getIntent().getStringExtra("title");
        updataecreatfollow_title_edit_.setText(title);

        String description=getIntent().getStringExtra("description");
        updataecreatfollow_Description_edit_.setText(description);

        String date=getIntent().getStringExtra("date");
        updataecreatfollow_Schedule_.setText(date);
        // A missing "date" extra throws here. The dash-separated year, month and day seed the
        // date picker.
        String [] dateArray=date.split("-");
        if (dateArray.length>1){
            year=Integer.parseInt(dateArray[0]);
            // Calendar months count from zero, so a month part of 3 is stored as 2, and the picker
            // shows it as the third month again.
            month=Integer.parseInt(dateArray[1])-1;
            currentdate=Integer.parseInt(dateArray[2]);
        }

        String time=getIntent().getStringExtra("time");
        updataecreatfollow_Schedule_Time.setText(time);
        // The colon-separated hour and minute seed the time picker. Otherwise it stays unset.
        currentTime = -1;
        String [] timeArray = time == null ? new String[0] : time.trim().split(":");
        if (timeArray.length>1){
            try {
                // For example, "09:30" gives hour 9 and minute 30. If the minute part fails after
                // the hour parsed, currentTime stays -1, and the touch handler later replaces both
                // values with the clock.
                hour=Integer.parseInt(timeArray[0].trim());
                minute=Integer.parseInt(timeArray[1].trim());
                currentTime=hour;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Overwrites the id read from preferences, and a missing extra leaves it null.
        updateScheduleId=getIntent().getStringExtra("id");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item); // for action bar
        switch (item.getItemId())
        {
            // The Up arrow simply closes this screen.
            case android.R.id.home:
                finish(); //close this activity
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the form views, registers the submit click and applies the bundled font. Any exception
     * is printed, and views not yet reached stay unbound.
     */
    private void CreateProspectNotInterestedInit() {
        try {
            updataecreatfollow_Schedule_ = (EditText) findViewById(R.id.updataecreatfollow_Schedule_id);
            updataecreatfollow_Schedule_Time = (EditText) findViewById(R.id.updataecreatfollow_Schedule_id_time);
            updataecreatfollow_title_edit_ = (EditText) findViewById(R.id.updataecreatfollow_title_edit_id);
            updataecreatfollow_Description_edit_ = (EditText) findViewById(R.id.updataecreatfollow_Description_edit_id);
            updataecreatfollow_Submit_ = (TextView) findViewById(R.id.updataecreatfollow_Submit_id);
            updataecreatfollow_Submit_.setOnClickListener(this);
            Typeface font_type = Typeface.createFromAsset(getAssets(),
                    "fonts/aveir_roman.ttf");
            if (updataecreatfollow_tagfollow_ != null) updataecreatfollow_tagfollow_.setTypeface(font_type);
            if (updataecreatfollow_save_ != null) updataecreatfollow_save_.setTypeface(font_type);
            updataecreatfollow_Submit_.setTypeface(font_type);
            updataecreatfollow_Schedule_.setTypeface(font_type);
            updataecreatfollow_Schedule_Time.setTypeface(font_type);
            updataecreatfollow_title_edit_.setTypeface(font_type);
            updataecreatfollow_Description_edit_.setTypeface(font_type);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // The submit view is the only one registered with this listener.
        switch (v.getId()) {
            case R.id.updataecreatfollow_Submit_id:
                scheduleTitle = updataecreatfollow_title_edit_.getText().toString().trim();
                scheduleDescription = updataecreatfollow_Description_edit_.getText().toString().trim();
                scheduleDate = updataecreatfollow_Schedule_.getText().toString().trim();
                scheduleTime = updataecreatfollow_Schedule_Time.getText().toString().trim();
                // Fields are checked in a fixed order, and only the first empty one gets an error
                // and focus. Values were trimmed, so whitespace-only input counts as empty.
                if (scheduleTitle.length() == 0 || scheduleTitle.isEmpty()) {
                    updataecreatfollow_title_edit_.setError("Title is required!");
                    updataecreatfollow_title_edit_.requestFocus();
                } else if (scheduleDescription.length() == 0 || scheduleDescription.isEmpty()) {
                    updataecreatfollow_Description_edit_.setError("Description is required!");
                    updataecreatfollow_Description_edit_.requestFocus();
                } else if (scheduleDate.length() == 0 || scheduleDate.isEmpty()) {
                    updataecreatfollow_Schedule_.setError("Schedule date is required!");
                    updataecreatfollow_Schedule_.requestFocus();
                } else if (scheduleTime.length() == 0 || scheduleTime.isEmpty()) {
                    updataecreatfollow_Schedule_Time.setError("Schedule time is required!");
                    updataecreatfollow_Schedule_Time.requestFocus();
                } else {
                    // Without connectivity an alert is shown and no request is made.
                    if (CheckNet.IsInternet(this)){
                        // The date goes out as the field's text: dash-separated when loaded from
                        // the intent, slash-separated after a pick.
                        updateSchedule(updataecreatfollow_Schedule_.getText().toString());
                    }else {
                        Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity),this);
                    }

                }
                break;
        }

    }

    /**
     * Shows the progress dialog, posts the schedule as a JSON object and routes the reply. A
     * non-null response goes to updateScheduleResponse, while a network or HTTP error shows the
     * schedule-not-updated alert.
     */
    private void updateSchedule(String finalDate) {
        Log.v("updateschedule_", updateScheduleId + "," + scheduleTitle + "," + scheduleDescription + "," + finalDate);
        progressDialog();
        // Body keys are id, title, description, date, time and route_id. routeId is never null
        // here because getPreferenceData turns null into an empty string.
        Map<String, String> params = new HashMap();
        params.put("id", updateScheduleId);
        params.put("title", scheduleTitle);
        params.put("description", "" + scheduleDescription);
        params.put("date", "" + finalDate);
        params.put("time", "" + scheduleTime);
        params.put("route_id", "" + routeId);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, ConstantApi.baseUrlNew + "update-schedule", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        scheduleProgressDialog.dismiss();
                        Log.d("updateSchedule", String.valueOf(response));
                        updateScheduleResponse(response);
                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                scheduleProgressDialog.dismiss();
                Utility.showAlert(R.string.error, getResources().getString(R.string.schedulenotupdate), UpdateScheduleActivity.this);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Authorization carries the stored token as is, or a single space when none was
                // saved.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", getPreferenceToken);
                return headers;
            }

        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reads "result" with getString, which turns a JSON boolean true into the text "true", so both
     * forms match. A missing key throws JSONException, which is printed with no alert.
     */
    private void updateScheduleResponse(JSONObject response) {
        try {

            scheduleResponseresult = response.getString("result");
            if (scheduleResponseresult.equals("true")) {
                Toast.makeText(UpdateScheduleActivity.this, "Schedule Updated Successfully ", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(UpdateScheduleActivity.this, Follow_up.class);
                // If a Follow_up instance is already in the task, the activities above it are
                // cleared and it is brought forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else {
                Utility.showAlert(R.string.error, getResources().getString(R.string.schedulenotupdate), this);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Indeterminate, and a touch outside it does not dismiss it. It stays up until a response
     * callback dismisses it.
     */
    private void progressDialog() {
        scheduleProgressDialog = new ProgressDialog(this);
        scheduleProgressDialog.setIndeterminate(true);
        scheduleProgressDialog.setMessage("Loading...");
        scheduleProgressDialog.setCanceledOnTouchOutside(false);
        scheduleProgressDialog.show();
    }

    private String getDateNTime() {
        Calendar calander = Calendar.getInstance();
        SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm");
        SimpleDateFormat formatTime2 = new SimpleDateFormat("hh:mm:ss");
        String time = formatTime.format(calander.getTime());
        String time2 = formatTime2.format(calander.getTime());
        yy = String.valueOf(calander.get(Calendar.YEAR));
        mm = String.valueOf(calander.get(Calendar.MONTH));
        dd = String.valueOf(calander.get(Calendar.DAY_OF_MONTH));

        dateTime = dd + "-" + mm + "1" + "-" + yy;

        dateNTime = dateTime + " " + time;
        oppositDateFormat = yy + "-" + mm + "-" + dd;
        bothDateNTime = oppositDateFormat;
        Log.v("dateNTime", "" + dateNTime);
        return bothDateNTime;
    }


    /**
     * Reads the stored row id, token and route id. A null id or token becomes a single space and a
     * null route id becomes empty, so the header and body never get null for token or route id.
     */
    private void getPreferenceData() {
        updateScheduleId = Utility.getStringPreferences(UpdateScheduleActivity.this, "schduleRowId");
        if (updateScheduleId == null) {
            updateScheduleId = " ";
        }
        getPreferenceToken = Utility.getStringPreferences(UpdateScheduleActivity.this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }

        routeId = Utility.getStringPreferences(UpdateScheduleActivity.this, "routeId");
        if (routeId == null) {
            routeId = "";
        }
    }

    /**
     * Shared by both picker listeners. The date listener sets its year, month and day, the time
     * listener its hour and minute, and each label method prints only its own part.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * Writes the pick into myCalendar for display, then back into the fields so the next touch
     * reopens on this day. A nonzero currentdate stops the touch handler from reseeding to today.
     * The parameter year shadows the field, hence the qualified assignment.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
            UpdateScheduleActivity.this.year = year;
            month = monthOfYear;
            currentdate = dayOfMonth;
        }

    };


    private void updateLabel() {

        // Day 7 of zero-based month 0 prints as 01 for the month and 07 for the day. Locale.US
        // keeps ASCII digits whatever the device locale.
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        updataecreatfollow_Schedule_.setText(sdf.format(myCalendar.getTime()));
    }

    TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            myCalendar.set(Calendar.MINUTE, minute);
            updateLabelForTime();
            hour = hourOfDay;
            UpdateScheduleActivity.this.minute = minute;
            // Setting currentTime to the hour marks the time as chosen, so the next touch reopens
            // the picker on it.
            currentTime = hourOfDay;
        }
    };

    private void updateLabelForTime() {

        // HH gives 24-hour values: hourOfDay 14 and minute 5 become "14:05", which the colon split
        // in getIntentData reads back the same way.
        String myFormat = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        updataecreatfollow_Schedule_Time.setText(sdf.format(myCalendar.getTime()));
    }


}
