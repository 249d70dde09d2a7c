/*
 * Shows a list of visits for a date range, fetched through a Retrofit call and drawn by
 * ViewHistoryAdapter. On create it reads the stored user id and token, fills both date fields with
 * a range from one month back to today, and starts a load. Each load runs a ProgressTask, which
 * shows the animated loader and enqueues the request using the fromDate and toDate fields.
 * onResponse or onFailure then hides the loader and makes the search button clickable again. The
 * search bar, opened from the menu, lets the user pick new dates, and isFrom decides which
 * empty-list message appears.
 */
package com.valvovia;

import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valvovia.dto.ViewHistoryModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/*
* Visit history screen
* */
public class ViewHistory extends AppCompatActivity implements View.OnClickListener, retrofit2.Callback {
    private ListView mListView;
    private MenuItem search;
    private ImageView searchBackPress;
    private EditText edFromDate;
    private EditText edToDate;
    private ImageView btnSearch;
    private LinearLayout searchWidgetLayout;
    /**
     * Both hold yyyy/MM/dd strings that are sent as start_date and end_date. ProgressTask reads
     * them when it runs, so they must be set before execute.
     */
    private String fromDate;
    private String toDate;
    /**
     * The year, month and day last chosen in each picker. A day of 0 means nothing has been picked
     * yet, which makes the touch handler fill in default values.
     */
    private int yearFrom;
    private int monthFrom;
    private int currentdateFrom;
    private int yearTo;
    private int monthTo;
    private int currentdateTo;
    private ProgressBar bar;
    private RequestQueue requestQueue;
    private String apiResponseresult;
    /**
     * Assigned only in ProgressTask.onPreExecute. The response callbacks hide it, so they depend
     * on a task having run before the request.
     */
    private ImageView mProgressBar;
    /**
     * Both date listeners write the picked date here, and updateLabel then formats it.
     */
    Calendar myCalendar = Calendar.getInstance();
    ViewHistoryAdapter viewHistoryAdapter;
    TextView tvNoData;
    private String getPreferenceUserId;
    private String getPreferenceToken;
    /**
     * True for default loads (at startup and when the search bar is closed) and false for a user
     * search. setAdapter uses it to choose the empty-list text.
     */
    Boolean isFrom = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_history);
        requestQueue = Volley.newRequestQueue(this);
        getPreferenceData();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.visithistory)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // bindView must run before dateBeforeMonth, because dateBeforeMonth writes into edFromDate
        // and edToDate, which are null until they are bound.
        bindView();
        dateBeforeMonth();
        // The first load uses the default range and shows the "no history" message if the result
        // is empty.
        isFrom = true;
        new ProgressTask().execute();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    // Default range: one month ago until today.
    public void dateBeforeMonth() {
        // For example, if today is day 15 of month 5, the range starts on day 15 of month 4.
        // Calendar.add clamps the day when the earlier month is shorter, so day 31 becomes day 30
        // of a 30-day month.
        Calendar from = Calendar.getInstance();
        Date toDateMonth = from.getTime();
        from.add(Calendar.MONTH, -1);
        Date fromDateMonth = from.getTime();
        // The US locale keeps the digits ASCII, so these strings parse back in
        // PreviousDateNotSelect and compare correctly as text in onClick.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        fromDate = sdf.format(fromDateMonth);
        edFromDate.setText(fromDate);
        toDate = sdf.format(toDateMonth);
        edToDate.setText(toDate);
    }

    /*
    * Views, fonts and date pickers
    * */
    public void bindView() {
        final Typeface futura_Book = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");

        mListView = (ListView) findViewById(R.id.followup_list);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(futura_Book);
        bar = (ProgressBar) findViewById(R.id.progressBar);

        searchWidgetLayout = (LinearLayout) findViewById(R.id.id_searchWidget);
        searchWidgetLayout.setVisibility(View.GONE);
        btnSearch = (ImageView) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
        edFromDate = (EditText) findViewById(R.id.edFromDate);
        edFromDate.setTypeface(futura_Book);
        // With TYPE_NULL no soft keyboard appears, so these fields change only through the date
        // pickers.
        edFromDate.setInputType(InputType.TYPE_NULL);
        edToDate = (EditText) findViewById(R.id.edToDate);
        edToDate.setTypeface(futura_Book);
        edToDate.setInputType(InputType.TYPE_NULL);
        searchBackPress = (ImageView) findViewById(R.id.id_searchViewBackPressed);
        searchBackPress.setOnClickListener(this);

        edFromDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // If no from date has been picked yet, the picker opens one month before
                    // today. Calendar months are zero-based, so subtracting 1 gives the previous
                    // month. After a pick, it opens on the date last chosen.
                    if (currentdateFrom == 0) {
                        final Calendar c = Calendar.getInstance();
                        yearFrom = c.get(Calendar.YEAR);
                        monthFrom = c.get(Calendar.MONTH) - 1;
                        currentdateFrom = c.get(Calendar.DAY_OF_MONTH);
                    }
                    DatePickerDialog fromDatePiker = new DatePickerDialog(ViewHistory.this, 5, dateFrom, yearFrom, monthFrom, currentdateFrom);
                    // Dates after now cannot be selected as the start date.
                    fromDatePiker.getDatePicker().setMaxDate(System.currentTimeMillis());
                    fromDatePiker.show();
                }
                // Returning false lets the EditText keep handling the touch after the dialog is
                // shown.
                return false;
            }
        });

        edToDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // If no to date has been picked yet, the picker opens on today.
                    if (currentdateTo == 0) {
                        final Calendar c = Calendar.getInstance();
                        yearTo = c.get(Calendar.YEAR);
                        monthTo = c.get(Calendar.MONTH);
                        currentdateTo = c.get(Calendar.DAY_OF_MONTH);
                    }
                    DatePickerDialog toDatePiker = new DatePickerDialog(ViewHistory.this, 5, dateTo, yearTo, monthTo, currentdateTo);
                    // The earliest end date allowed is whatever the from field shows at the moment
                    // the picker opens.
                    toDatePiker.getDatePicker().setMinDate(PreviousDateNotSelect().getTimeInMillis());
                    toDatePiker.show();
                }
                return false;
            }
        });

    }

    /**
     * Parses the from field back into a Calendar. If the text does not parse, the error is only
     * logged and the calendar stays at the current time, so the minimum end date becomes now.
     */
    public Calendar PreviousDateNotSelect() {
        Calendar curCalendar = Calendar.getInstance();
        try {
            curCalendar.setTime(new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(edFromDate.getText().toString().trim()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return curCalendar;
    }

    //Date From
    DatePickerDialog.OnDateSetListener dateFrom = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Sets the shared calendar before calling updateLabel, which formats it. It then
            // stores the picked values so the next time the picker opens, it starts on them. The
            // fromDate field itself is updated only when search is clicked.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(edFromDate);
            yearFrom = year;
            monthFrom = monthOfYear;
            currentdateFrom = dayOfMonth;

        }

    };

    //Date To
    DatePickerDialog.OnDateSetListener dateTo = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Same steps as the from listener, but it fills edToDate and the To fields.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(edToDate);
            yearTo = year;
            monthTo = monthOfYear;
            currentdateTo = dayOfMonth;


        }

    };

    /**
     * Formats the shared myCalendar rather than an argument, so the caller must set it first.
     */
    private void updateLabel(EditText editText) {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editText.setText(sdf.format(myCalendar.getTime()));
    }

    /*
    * Setting menu Item
    * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance_list, menu);

        search = menu.findItem(R.id.room_msg_action_search);

        search.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.room_msg_action_search:
                isFrom = true;
                searchIconPressed();
                return true;
            case android.R.id.home:
                // There is no return here, so after finish the code falls through to the super
                // call below.
                this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /*
    * Show Filter menu
    * */
    private void searchIconPressed() {

        // With the animation turned off, the action bar disappears at once and the search layout
        // takes its place.
        Utility.disableABCShowHideAnimation(getSupportActionBar());
        getSupportActionBar().hide();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        searchWidgetLayout.setVisibility(View.VISIBLE);
    }



 /*
* Requests the visit history for the given date range
*/

    private void checkInApiForViewHistory(String fromdate, String todate) {
        // The dates are sent exactly as given, as yyyy/MM/dd strings. The employee id may be the
        // single-space value from getPreferenceData.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("employee_id", getPreferenceUserId);
        hashMap.put("start_date", fromdate);
        hashMap.put("end_date", todate);
        Call<ViewHistoryModel> activityCallCall = RetrofitApiInterface.callApiInterfaceAssignlist().getViewHistory(getPreferenceToken, hashMap);
        // The request is asynchronous, and this activity receives the callback. On Android,
        // Retrofit delivers callbacks on the main thread, which is why the callbacks can update
        // views directly.
        activityCallCall.enqueue(this);
    }


    @Override
    public void onResponse(Call call, Response response) {
        Log.d("ViewHistory", "onSuccess" + response);
        // isSuccessful means an HTTP 2xx status. On any other status the error body is logged and
        // the list is left as it was; only the button and loader are reset.
        if (response.isSuccessful()) {

            ViewHistoryModel pmodel = (ViewHistoryModel) response.body();
            checkInResponseForViewHistory(pmodel);
            Log.d("ViewHistory", "onSuccess" + pmodel);
        } else {

            int statusCode = response.code();
            Log.d("onFailure", "statusCode" + response.errorBody());
            btnSearch.setClickable(true);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {

        Log.d("ViewHistory", "onFailure:error loading from API" + t.getMessage());
        btnSearch.setClickable(true);
        mProgressBar.setVisibility(View.GONE);
    }


    /**
     * The result flag is compared to "true" ignoring case, and the list is redrawn only when data
     * is present. A message equal to "Invalid Token" logs the user out. Catching Throwable covers
     * a null body or a null result, so the button and loader are reset in every case.
     */
    void checkInResponseForViewHistory(ViewHistoryModel model) {

        try {
            if (model.getResult().equalsIgnoreCase("true")) {
                List<ViewHistoryModel.Data> modelMainList = model.getData();
                if (modelMainList != null) {
                    setAdapter(modelMainList);
                }
                Log.e("ResultOfNotification", model.getResult());
            } else if (!TextUtils.isEmpty(model.getMessage()) && model.getMessage().equalsIgnoreCase("Invalid Token")) {
                Utility.logOut(ViewHistory.this);
            }
            // The search button becomes clickable again and the loading animation is hidden.
            btnSearch.setClickable(true);
            mProgressBar.setVisibility(View.GONE);

        } catch (Throwable s) {
            s.printStackTrace();
            btnSearch.setClickable(true);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void getPreferenceData() {

        getPreferenceUserId = Utility.getStringPreferences(this, "id");
        // A missing preference becomes a single space, so neither the map value nor the token
        // argument is ever null.
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }

        getPreferenceToken = Utility.getStringPreferences(this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }

    }

    /*
   * Adapter Call
   * */
    public void setAdapter(List<ViewHistoryModel.Data> modelMainList) {
        // The first non-empty result creates the adapter. Later results reuse it through setData
        // and notifyDataSetChanged, so scroll state and views are kept.
        List<ViewHistoryModel.Data> notesListArray = modelMainList;
        if (notesListArray.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            if (viewHistoryAdapter == null) {
                viewHistoryAdapter = new ViewHistoryAdapter(this, notesListArray);
                mListView.setAdapter(viewHistoryAdapter);
            } else {
                viewHistoryAdapter.setData(notesListArray);
                viewHistoryAdapter.notifyDataSetChanged();
            }

        } else {
            // An empty result hides the list and shows text. isFrom true gives the "no history"
            // string, and false gives the "no result found" string.
            mListView.setVisibility(View.GONE);
            if (isFrom) {
                tvNoData.setText(getResources().getString(R.string.scoutNoHistory));
            } else {
                tvNoData.setText(getResources().getString(R.string.scoutNoResultFound));
            }


            tvNoData.setVisibility(View.VISIBLE);

        }
    }

    /*
   *
   * Search and close-search clicks
   * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:
                if (CheckNet.IsInternet(this)) {
                    isFrom = false;
                    fromDate = edFromDate.getText().toString().trim();
                    toDate = edToDate.getText().toString().trim();
                    // Checks run in this order: empty from date, empty to date, then range order.
                    // Only the first failing check shows a toast, and the request is skipped.
                    if (fromDate.isEmpty()) {
                        Toast.makeText(this, "From date is required!", Toast.LENGTH_SHORT).show();
                        edFromDate.requestFocus();
                    } else if (toDate.isEmpty()) {
                        Toast.makeText(this, "To date is required!", Toast.LENGTH_SHORT).show();
                        edToDate.requestFocus();
                    } else if (fromDate.compareTo(toDate) > 0) {
                        Toast.makeText(this, "From date cannot be after to date!", Toast.LENGTH_SHORT).show();
                        edFromDate.requestFocus();
                    } else {
                        // The button stays unclickable until a response or failure callback
                        // re-enables it, so repeated taps cannot queue duplicate requests.
                        btnSearch.setClickable(false);
                        new ProgressTask().execute();
                    }
                } else {
                    Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), this);
                }
                break;
            case R.id.id_searchViewBackPressed:
                // Closing the search reloads using the fromDate and toDate currently held. These
                // are the values from the last search click, or the defaults. The date fields and
                // picker state are not reset.
                tvNoData.setVisibility(View.GONE);
                searchWidgetLayout.setVisibility(View.GONE);
                Utility.hideSoftKeyboard(this);
                Utility.disableABCShowHideAnimation(getSupportActionBar());
                isFrom = true;
                getSupportActionBar().show();
                new ProgressTask().execute();

                break;

        }
    }


    private class ProgressTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // The loader view is looked up on every run and cached in mProgressBar for the
            // callbacks.
            mProgressBar = (ImageView) findViewById(R.id.main_progress);
            mProgressBar.setVisibility(View.VISIBLE);
            Glide.with(ViewHistory.this).load(R.drawable.scoutgif).into(mProgressBar);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // This only enqueues the call and returns. Results arrive later through onResponse or
            // onFailure, which is why onPostExecute has nothing to do.
            checkInApiForViewHistory(fromDate, toDate);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

}
