/*
 * Collects one expense entry (title, amount, category, date, time, description, receipt image and
 * linked meetings) and posts it to the server, closing the screen on success. onCreate reads the
 * stored id, token and company id, then requests the category list for the spinner and the route
 * list for the meeting picker through Retrofit. The date and time pickers write into a shared
 * Calendar and into EditTexts. The meeting dialog turns the static meeting map into comma-joined
 * ids, names and route ids. The camera or gallery result becomes a 200-pixel PNG held as Base64 in
 * ecodeImage. The submit listener checks every field in a fixed order before getAddExpense sends
 * the request.
 */
package com.valvovia;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valvovia.adapter.CustomeExpandableListAdapter;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.modlepackage.AddExpensesResponseModel;
import com.valvovia.modlepackage.ExpenseCategoryModel;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both expandable-list listener methods return false, so the list keeps its default expand and
 * collapse behaviour.
 */
public class ExpensesActivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {
    /**
     * Static Uri of the last picked image; copyImageLocalFolder later points it at the saved copy
     * on external storage.
     */
    static Uri picUri;
    /**
     * Snapshot of the form, taken when submit is pressed and sent as is by getAddExpense.
     */
    public String title, amount, mdate, mTime, description, category;
    /**
     * Comma-joined meeting names and ids built by the meeting dialog; an empty meetingname fails
     * validation.
     */
    public String meetingname, meetingId;
    /**
     * Date and time text joined with one space, giving "yyyy/MM/dd HH:mm:ss" once both pickers
     * have been used.
     */
    public String finalDate;
    /**
     * Route list from completedProspectApi; the meeting picker only opens once this is non-null.
     */
    public RouteModel routeModel;
    /**
     * Base64 PNG of the receipt image; it stays null until an image is processed, and submit
     * refuses to send without it.
     */
    public String ecodeImage = null;
    /**
     * A Set, so a route id shared by several selected meetings is sent only once.
     */
    public Set<String> routeIdList = new HashSet<String>();
    public String routIdStr;
    /**
     * Static map of meeting id to "meetingName-routeId". This class only reads and resets it; it
     * is cleared in onCreate and after a successful submit.
     */
    public static HashMap<Integer, String> hashMapMeetingList = new HashMap<>();
    private CircleImageView imgexpenses;
    private Button btnexpenses;
    private EditText editTxtExpenses, editdescExpenses, editTxtTitle, edit_expenes_time, editmeetingcExpenses, edit_expenes_date;
    private String preferenceCompanyId, sharedPreferenceUserId, getPreferenceToken;
    private TextView txtsubmitbtn;
    private Spinner spinnerCategory;
    private Context mContext;
    private ImageView mProgressBar;
    private RelativeLayout rlparent;
    /**
     * hour, minute, year, month and currentdate keep the last picker values, so each picker
     * reopens at the previous choice.
     */
    private int hour;

    private int minute;
    /**
     * Zero means no date chosen yet; the date listener then seeds year, month and day from today.
     */
    private int currentdate;
    /**
     * Flag set to 1 once the time picker has been seeded or used.
     */
    private int currentTime;
    private int year;
    private int month;

    /**
     * Shared by both picker listeners. Only the fields each picker sets change, so the seconds in
     * the time label keep the value from when this Calendar was created.
     */
    Calendar myCalendar = Calendar.getInstance();
    Bitmap myBitmap;

    /**
     * Returns the moment seven days before now, which the date picker uses as its earliest
     * selectable date.
     */
    public Calendar PreviousDateNotSelect() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_YEAR, -7);
        return cal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView so the window is
        // created without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenses);
        mContext = ExpensesActivity.this;
        hashMapMeetingList = new HashMap<>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title text goes through Utility.getRoles with Navigation.rolesList, so it may differ
        // by role.
        getSupportActionBar().setTitle(Utility.actionBarTitle(ExpensesActivity.this, Utility.getRoles(Navigation.rolesList, mContext.getResources().getString(R.string.scoutExpense))));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

        // init must run first: the listeners below and the network callbacks use the views it
        // looks up.
        init();
        edit_expenes_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // First open: start at today. Later opens reuse the last selected year, month and
                // day.
                if (currentdate == 0) {
                    Calendar mcurrentDate = Calendar.getInstance();
                    year = mcurrentDate.get(Calendar.YEAR);
                    month = mcurrentDate.get(Calendar.MONTH);
                    currentdate = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                }

                DatePickerDialog mDatePicker = new DatePickerDialog(ExpensesActivity.this, R.style.TimePickerTheme, date, year, month, currentdate);
                // Selectable range is from seven days ago up to the current moment; future dates
                // are blocked.
                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePicker.getDatePicker().setMinDate(PreviousDateNotSelect().getTimeInMillis());
                mDatePicker.show();
                Utility.hideSoftKeyboardWithoutReq(ExpensesActivity.this, edit_expenes_date);
            }
        });

        edit_expenes_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentTime == 0) {
                    Calendar mcurrentDate = Calendar.getInstance();
                    hour = mcurrentDate.get(Calendar.HOUR_OF_DAY);
                    minute = mcurrentDate.get(Calendar.MINUTE);
                    currentTime = 1;
                }
                new TimePickerDialog(ExpensesActivity.this, R.style.TimePickerTheme, time, hour, minute, true).show();
                Utility.hideSoftKeyboardWithoutReq(ExpensesActivity.this, edit_expenes_time);

            }
        });

        editmeetingcExpenses.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                routeIdList.clear();
                meetingname = "";
                meetingId = "";
                routIdStr = "";
                Utility.hideSoftKeyboardWithoutReq(ExpensesActivity.this, editmeetingcExpenses);
                // Nothing happens until the route request has returned, since the dialog adapter
                // needs routeModel.
                if (routeModel != null) {
                    customeDailog();
                }
            }
        });
        // Preferences must be loaded before any request, because every call sends the token and
        // user or company id read here.
        createAreaSharedPreference();
        progressDialog();

        // The category request is sent whatever the network state; only the route request is gated
        // by the connectivity check.
        getExpenseCategory();
        if (CheckNet.IsInternet(mContext)) {

            new ProgressTask().execute();
        } else {
            Utility.showAlert(R.string.networkconnectivity, getResources()
                    .getString(R.string.checknetworkconnectivity), mContext);
        }
    }

    public void init() {
        // Two fonts are loaded, but only the regular one is applied to the fields below.
        Typeface futura = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        editTxtTitle = (EditText) findViewById(R.id.editTxtTitle);
        editTxtTitle.setTypeface(regular);
        // Hints come from Utility.getRoles with the roles list, so their wording can depend on the
        // user's roles.
        String titleHint = Utility.getRoles(Navigation.rolesList,mContext.getResources().getString(R.string.expenses_title));
        editTxtTitle.setHint(titleHint);
        editTxtExpenses = (EditText) findViewById(R.id.editTxtExpenses);
        editTxtExpenses.setTypeface(regular);
        String rs = Utility.getRoles(Navigation.rolesList,mContext.getResources().getString(R.string.expense_in_rs));
        editTxtExpenses.setHint(rs);
        editdescExpenses = (EditText) findViewById(R.id.editdescExpenses);
        editdescExpenses.setTypeface(regular);
        String desc = Utility.getRoles(Navigation.rolesList,mContext.getResources().getString(R.string.expenses_description));
        editdescExpenses.setHint(desc);
        editmeetingcExpenses = (EditText) findViewById(R.id.editmeetingcExpenses);
        editmeetingcExpenses.setTypeface(regular);
        String meeting = Utility.getRoles(Navigation.rolesList,"Select Meeting");
        editmeetingcExpenses.setHint(meeting);
        spinnerCategory = (Spinner) findViewById(R.id.spinnerCategory);
        btnexpenses = (Button) findViewById(R.id.btnexpenses);
        btnexpenses.setTypeface(regular);
        imgexpenses = (CircleImageView) findViewById(R.id.imgexpenses);
        edit_expenes_date = (EditText) findViewById(R.id.edit_expenes_date);
        edit_expenes_date.setTypeface(regular);
        String edtdate = Utility.getRoles(Navigation.rolesList,mContext.getResources().getString(R.string.expenses_date));
        edit_expenes_date.setHint(edtdate);
        edit_expenes_time = (EditText) findViewById(R.id.edit_expenes_time);
        edit_expenes_time.setTypeface(regular);
        String time = Utility.getRoles(Navigation.rolesList,mContext.getResources().getString(R.string.expenses_time));
        edit_expenes_time.setHint(time);
        txtsubmitbtn = (TextView) findViewById(R.id.txtsubmitbtn);
        txtsubmitbtn.setTypeface(regular);
        rlparent = (RelativeLayout) findViewById(R.id.rlparent);
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        btnexpenses.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Opens the camera/gallery chooser; the chosen image comes back through
                    // onActivityResult.
                    Utility.showOptionDialog(ExpensesActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        txtsubmitbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    {
                        title = editTxtTitle.getText().toString();
                        amount = editTxtExpenses.getText().toString();
                        mdate = edit_expenes_date.getText().toString();
                        mTime = edit_expenes_time.getText().toString();
                        description = editdescExpenses.getText().toString();
                        // The spinner has no selection until categories load, so a null item
                        // becomes an empty category and fails validation.
                        category = spinnerCategory.getSelectedItem() == null ? "" : spinnerCategory.getSelectedItem().toString();
                        finalDate = mdate + " " + mTime;
                        // Checks run in this order and stop at the first failure with a toast:
                        // title, amount, meeting, category, image, date, time.
                        if (title.isEmpty()) {
                            Toast.makeText(ExpensesActivity.this, "Title is required", Toast.LENGTH_SHORT).show();
                        } else if (amount.isEmpty()) {
                            Toast.makeText(ExpensesActivity.this, "Expense is required", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(meetingname)) {
                            Toast.makeText(ExpensesActivity.this, "Meeting Name is required", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(category) || category.equalsIgnoreCase("Select Category ")) {
                            Toast.makeText(ExpensesActivity.this, "Category is required", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(ecodeImage)) {
                            Toast.makeText(ExpensesActivity.this, "Image is required", Toast.LENGTH_SHORT).show();
                        }else if (mdate.isEmpty()) {
                            Toast.makeText(ExpensesActivity.this, "date is required", Toast.LENGTH_SHORT).show();
                        }else if (mTime.isEmpty()) {
                            edit_expenes_date.setError(null);
                            Toast.makeText(ExpensesActivity.this, "Time is required", Toast.LENGTH_SHORT).show();
                        }else {
                            // Joins the route ids with commas, e.g. a set holding "7" and "9"
                            // gives "7,9"; the order follows HashSet iteration.
                            routIdStr = "";
                            if (routeIdList.size() > 0) {

                                for (String s : routeIdList) {
                                    if (TextUtils.isEmpty(routIdStr)) {
                                        routIdStr = s;
                                    } else {
                                        routIdStr += ("," + s);
                                    }
                                }

                            }
                            getAddExpense();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    // loads the completed routes offered in the meeting picker
    private void completedProspectApi() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("employee_id", sharedPreferenceUserId);
        hashMap.put("status", "1");
        // status "1" is sent with the employee id; the response fills routeModel for the meeting
        // picker.
        Call<RouteModel> routeModelCall = RetrofitApiInterface.callApiInterfaceAssignlist().getAssignProspectList(getPreferenceToken, hashMap);
        routeModelCall.enqueue(new Callback<RouteModel>() {
            @Override
            public void onResponse(Call<RouteModel> call, Response<RouteModel> response) {
                // routeModel is replaced even when the call fails at the server, so a later picker
                // open uses whatever body came back.
                routeModel = response.body();
                if (response.code() == 200 && response.body().isSuccess()) {

                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (routeModel != null && !TextUtils.isEmpty(routeModel.getMessage())) {
                        // An "Invalid Token" message, compared case-insensitively, logs the user
                        // out; any other message shows a no-data snackbar.
                        if (routeModel.getMessage().equalsIgnoreCase("Invalid Token")) {
                            Utility.logOut(ExpensesActivity.this);
                        } else {
                            Snackbar.make(rlparent, getResources().getString(R.string.nodatafound), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                    }
                }
                mProgressBar.setVisibility(View.GONE);
            }

            // On transport failure only the progress image is hidden; routeModel stays as it was
            // and no message is shown.
            @Override
            public void onFailure(Call<RouteModel> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void getExpenseCategory() {
        // The progress image is shown here and hidden in both callbacks, whatever the result.
        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> hashMap = new HashMap<>();
        // Only the company id is sent; the server's categories become spinner entries after the
        // placeholder.
        hashMap.put("company_id", preferenceCompanyId);
        Call<ExpenseCategoryModel> categoryModelCall = RetrofitApiInterface.callApiInterfaceAssignlist().getExpenseCategory(getPreferenceToken, hashMap);
        categoryModelCall.enqueue(new Callback<ExpenseCategoryModel>() {
            @Override
            public void onResponse(Call<ExpenseCategoryModel> call, Response<ExpenseCategoryModel> response) {
                ExpenseCategoryModel addProspectsConstesOptionModel = response.body();
                if (response.code() == 200 && response.body().isResult()) {
                    addItemsOnSpinnerCategory(addProspectsConstesOptionModel.getData());
                } else {
                    if (addProspectsConstesOptionModel != null && !TextUtils.isEmpty(addProspectsConstesOptionModel.getMessage())) {
                        if (addProspectsConstesOptionModel.getMessage().equalsIgnoreCase("Invalid Token")) {
                            Utility.logOut(ExpensesActivity.this);
                        } else {
                            Snackbar.make(rlparent, getResources().getString(R.string.nodatafound), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                    }
                }
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ExpenseCategoryModel> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the validated snapshot with status "Submitted". meeting_id and route_id are
     * comma-joined strings built by the meeting dialog and the submit listener.
     */
    private void getAddExpense() {
        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("company_id", preferenceCompanyId);
        hashMap.put("employee_id", sharedPreferenceUserId);
        hashMap.put("title", title);
        hashMap.put("category", category);
        hashMap.put("amount", amount);
        hashMap.put("date_time", finalDate);
        // The Base64 PNG travels inside the form map rather than as a separate file part.
        hashMap.put("image", ecodeImage);
        hashMap.put("description", description);
        hashMap.put("status", "Submitted");
        hashMap.put("meeting_id", meetingId);//comma-separated ids
        hashMap.put("route_id", routIdStr);//comma-separated ids
        Call<AddExpensesResponseModel> categoryModelCall = RetrofitApiInterface.callApiInterfaceAssignlist().getAddExpense(getPreferenceToken, hashMap);
        categoryModelCall.enqueue(new Callback<AddExpensesResponseModel>() {
            @Override
            public void onResponse(Call<AddExpensesResponseModel> call, Response<AddExpensesResponseModel> response) {
                AddExpensesResponseModel addProspectsConstesOptionModel = response.body();
                // On success the meeting map is reset so the static map does not carry selections
                // into the next visit, and the activity finishes.
                if (response.code() == 200 && response.body().isResult()) {
                    Snackbar.make(rlparent, Utility.actionBarTitle(mContext, response.body().getMessage()), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    hashMapMeetingList = new HashMap<>();
                    ExpensesActivity.this.finish();
                    mProgressBar.setVisibility(View.GONE);

                } else {
                    if (addProspectsConstesOptionModel != null && !TextUtils.isEmpty(addProspectsConstesOptionModel.getMessage())) {
                        if (addProspectsConstesOptionModel.getMessage().equalsIgnoreCase("Invalid Token")) {
                            Utility.logOut(ExpensesActivity.this);
                        } else {
                            Snackbar.make(rlparent, getResources().getString(R.string.nodatafound), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                    }

                }
                mProgressBar.setVisibility(View.GONE);
            }

            // A failed transport leaves the form filled in so the user can submit again.
            @Override
            public void onFailure(Call<AddExpensesResponseModel> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }


    // shows the progress bar and requests the completed routes
    private class ProgressTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the UI thread before the background step, so the progress image appears before
         * the request starts.
         */
        @Override
        protected void onPreExecute() {

            mProgressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(final Void... args) {
            // Only enqueues the Retrofit call, so this returns at once; the callbacks hide the
            // progress image later.
            completedProspectApi();

            return null;
        }


        @Override
        protected void onPostExecute(final Void result) {

        }
    }

    /**
     * Loads an animated drawable into the ImageView that serves as the progress indicator.
     */
    private void progressDialog() {
        Glide.with(mContext)
                .load(R.drawable.scoutgif)
                .into(mProgressBar);
    }

    /**
     * Missing preferences become a single space, so requests always send a non-null value.
     */
    private void createAreaSharedPreference() {
        sharedPreferenceUserId = Utility.getStringPreferences(mContext, "id");
        if (sharedPreferenceUserId == null) {
            sharedPreferenceUserId = " ";
        }
        getPreferenceToken = Utility.getStringPreferences(mContext, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
        preferenceCompanyId = Utility.getStringPreferences(mContext, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }
        // Sets a shared flag in ConstantApi to "1" each time the screen opens.
        ConstantApi.flagForInterested = "1";

    }

    /**
     * Writes the date part of myCalendar as "yyyy/MM/dd" with US digits, the format sent as the
     * date part of date_time.
     */
    private void updateLabel() {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        edit_expenes_date.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Copies the chosen date into myCalendar and into the fields the picker reopens with.
     * monthOfYear is zero-based, as the Calendar fields expect.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
            ExpensesActivity.this.year = year;
            ExpensesActivity.this.month = monthOfYear;
            currentdate = dayOfMonth;
        }
    };

    /**
     * Formats the time part as 24-hour "HH:mm:ss" with US digits.
     */
    private void updateLabelForTime() {
        String myFormat = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        edit_expenes_time.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Stores the picked hour and minute and marks the time as set, so the next open starts at this
     * time.
     */
    TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int min) {
            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            myCalendar.set(Calendar.MINUTE, min);

            updateLabelForTime();
            hour = hourOfDay;
            minute = min;
            currentTime = 1;

        }
    };

    /**
     * Builds the spinner list with the placeholder at index 0, followed by each category name in
     * server order.
     */
    public void addItemsOnSpinnerCategory(ArrayList<ExpenseCategoryModel.Data> categoryName) {

        List<String> finalList = new ArrayList<>();
        finalList.add("Select Category ");
        for (int i = 0; i < categoryName.size(); i++) {
            finalList.add(categoryName.get(i).getName());
        }

        // Uses the custom adapter so both the closed item and the dropdown rows get the regular
        // font.
        MySpinnerAdapter dataAdapter = new MySpinnerAdapter(mContext, R.layout.spinner_item, finalList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_drowdown);
        spinnerCategory.setAdapter(dataAdapter);
    }

    /**
     * Every menu item returns true, marking it handled; only the home arrow does anything,
     * finishing the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Points at "profile.png" in the app's external cache. Returns null when that directory is
     * unavailable, so the caller falls back to the intent's "data" thumbnail.
     */
    private Uri getCaptureImageOutputUri() {
        Uri outputFileUri = null;
        File getImage = getExternalCacheDir();
        if (getImage != null) {
            outputFileUri = Uri.fromFile(new File(getImage.getPath(), "profile.png"));
        }
        return outputFileUri;
    }

    /**
     * Handles any successful result regardless of requestCode. A Uri result goes through rotation
     * and resizing; otherwise the intent's "data" bitmap is resized directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        if (resultCode == RESULT_OK) {
            Uri imageUri = null;
            imageUri = getPickImageResultUri(imageReturnedIntent);
            if (imageUri != null) {
                picUri = getPickImageResultUri(imageReturnedIntent);
                try {

                    // getBitmap reads the full image; the decode or read can throw IOException,
                    // which the outer catch logs.
                    myBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), picUri);
                    if (myBitmap == null) {
                        Toast.makeText(this, "only image allowed", Toast.LENGTH_LONG).show();
                    } else {
                        // If reading the EXIF data throws, the finally block still resizes and
                        // encodes the unrotated bitmap before the exception reaches the outer
                        // catch.
                        try {
                            myBitmap = rotateImageIfRequired(myBitmap, picUri);

                        } finally {
                            // Example: a 400x300 image becomes 200x150, and the PNG bytes are then
                            // Base64-encoded with line breaks (DEFAULT flag).
                            myBitmap = getResizedBitmap(myBitmap, 200);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] b = baos.toByteArray();
                            String encodeImage = Base64.encodeToString(b, Base64.DEFAULT);
                            // The saved copy's Uri replaces picUri; ecodeImage is set after that,
                            // and it is what submit checks.
                            copyImageLocalFolder(b);
                            ecodeImage = encodeImage;
                            imgexpenses.setImageBitmap(myBitmap);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Without a Uri, the image must arrive as the "data" extra; a missing intent,
                // missing extras or missing bitmap ends here with a toast.
                if (imageReturnedIntent == null || imageReturnedIntent.getExtras() == null || imageReturnedIntent.getExtras().get("data") == null) {
                    Toast.makeText(ExpensesActivity.this, "only image allowed", Toast.LENGTH_LONG).show();
                    return;
                }
                myBitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");

                myBitmap = getResizedBitmap(myBitmap, 200);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] b = baos.toByteArray();
                String encodeImage = Base64.encodeToString(b, Base64.DEFAULT);
                copyImageLocalFolder(b);
                ecodeImage = encodeImage;
                imgexpenses.setImageBitmap(myBitmap);
            }
        }
    }

    /**
     * Saves the PNG bytes under a "Scout" folder in external storage with a random UUID name, so
     * each image gets its own file.
     */
    public void copyImageLocalFolder(byte[] b) {
        try {
            String localImagePath = Environment
                    .getExternalStorageDirectory().getAbsolutePath() + "/";

            File dir = new File(localImagePath + "Scout"
                    + File.separator);
            // mkdir creates only this last folder level and returns false if it already exists;
            // the result is not checked.
            dir.mkdir();
            File f = new File(localImagePath + "Scout" + File.separator + UUID.randomUUID().toString() + ".PNG");
            f.createNewFile();
            //write the bytes in file
            FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(b);
            } finally {
                fos.close();
            }
            // picUri is updated only after the bytes are written; an IOException skips this and is
            // swallowed silently.
            picUri = Uri.fromFile(f);
        } catch (IOException e) {
        }
    }

    /**
     * Scales so the longer side becomes maxSize and keeps the aspect ratio. The int casts
     * truncate: 300x400 gives ratio 0.75 and 150x200.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        int newWidth, newHeight;
        float bitmapRatio = (float) width / (float) height;
        // A square image has ratio 1 and takes the else branch, giving maxSize by maxSize.
        if (bitmapRatio > 1) {
            width = maxSize;
            newHeight = (int) (width / bitmapRatio);
            height = newHeight;
        } else {
            height = maxSize;
            newWidth = (int) (height * bitmapRatio);
            width = newWidth;
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * A null intent or an ACTION_IMAGE_CAPTURE action means a camera result, read from the cache
     * file; otherwise the intent's own data Uri is returned, which may be null.
     */
    public Uri getPickImageResultUri(Intent data) {
        boolean isCamera = true;
        if (data != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }

    /**
     * Reads EXIF orientation from the Uri's path as a file path. Only the 90, 180 and 270
     * rotations are undone; every other value returns the bitmap unchanged.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage) throws IOException {

        ExifInterface ei = new ExifInterface(selectedImage.getPath());
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    /**
     * Builds the meeting dialog from routeModel. When there are no routes it never shows; instead
     * it disables the submit text so no expense can be sent.
     */
    public void customeDailog() {
        final Dialog dialog = new Dialog(ExpensesActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutinflater = (LayoutInflater) ExpensesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = layoutinflater.inflate(R.layout.dialog_custome_item, null, false);
        dialog.setContentView(promptView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.trans);
        window.setGravity(Gravity.CENTER);
        ExpandableListView expandableListView = (ExpandableListView) promptView.findViewById(R.id.expandableList);
        TextView submitview = (TextView) promptView.findViewById(R.id.submit_id);
        expandableListView.setAdapter(new CustomeExpandableListAdapter(mContext, routeModel));
        // routeModel is already non-null here because the caller checks it; getData() must not be
        // null for the size check.
        if (routeModel != null && routeModel.getData().size() <= 0) {
            Toast.makeText(ExpensesActivity.this, "No complete meeting found.", Toast.LENGTH_LONG).show();
            txtsubmitbtn.setClickable(false);
            txtsubmitbtn.setEnabled(false);
        } else {
            txtsubmitbtn.setClickable(true);
            txtsubmitbtn.setEnabled(true);
            dialog.show();
        }

        submitview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss and cancel both close the dialog before the selection is read.
                dialog.dismiss();
                dialog.cancel();
                if (hashMapMeetingList.size() > 0) {
                    for (Map.Entry<Integer, String> m : hashMapMeetingList.entrySet()) {

                        // meetingname is still empty on the first entry, so the first key starts
                        // the id list and later keys are appended after a comma.
                        if (TextUtils.isEmpty(meetingname)) {
                            meetingId = m.getKey().toString();
                        } else {
                            meetingId += ("," + m.getKey());
                        }

                        // values are stored as "meetingName-routeId"
                        String str=m.getValue().toString();
                        // Splits at the last "-" only, so a meeting name may contain "-" itself.
                        String[]strArray=str.split("-(?=[^-]*$)");
                        // Every value must contain a "-", otherwise index 1 does not exist. For
                        // example "Site-A-12" gives name "Site-A" and route "12".
                        routeIdList.add(strArray[1]);

                        if (TextUtils.isEmpty(meetingname)) {
                            meetingname = strArray[0];
                        } else {
                            meetingname += ("," + strArray[0]);
                        }

                    }

                }
                // With no entries in the map the field is set to an empty string, which fails the
                // meeting check on submit.
                editmeetingcExpenses.setText(meetingname);
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        return false;
    }

    /**
     * Returns a new rotated bitmap and recycles the source, so callers must use only the returned
     * bitmap afterwards.
     */
    private static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return rotatedBitmap;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    //Apply custome font in spinner
    private class MySpinnerAdapter extends ArrayAdapter<String> {

        /**
         * Field initialisers run after the super constructor, so getContext() already returns the
         * context passed in.
         */
        Typeface font = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/aveir_roman.ttf");

        private MySpinnerAdapter(Context context, int textViewResourceId,
                                 List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * The base adapter's view is cast to TextView, so R.layout.spinner_item must have a
         * TextView as its root.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTypeface(font);
            return v;
        }

        /**
         * The dropdown rows are cast the same way, so spinner_item_drowdown also needs a TextView
         * root.
         */
        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            TextView v = (TextView) super.getDropDownView(position, convertView,
                    parent);
            v.setTypeface(font);
            return v;
        }
    }
}
