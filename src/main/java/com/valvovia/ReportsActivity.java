/*
 * Shows the user's attendance report for a chosen date range. onCreate fills both date fields with
 * the range from one month ago to today and starts a ProgressTask, which enqueues a Retrofit
 * request for fromDate to toDate. The activity is its own Retrofit callback: onResponse passes the
 * body to completedProspectApiProcpectsResponse, which hands the records to setAdapter or logs the
 * user out on an invalid token. The search button checks the typed dates, disables itself and
 * reruns the task. The response and failure paths turn it back on and hide the loading image. The
 * date pickers write yyyy-MM-dd text into the two fields, and those strings are what is sent.
 */
package com.valvovia;

import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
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
import android.widget.TableLayout;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valvovia.dto.EmployeeReport;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class ReportsActivity extends AppCompatActivity implements View.OnClickListener,retrofit2.Callback {
	private Typeface typeface;
	private ProgressBar bar;
	/**
	 * Last day, month and year picked in each dialog; a day of 0 means nothing has been picked
	 * yet, so the dialog seeds itself from the current date.
	 */
	private int currentdateFrom,currentdateTo;
	private int monthFrom,monthTo;
	private int yearFrom,yearTo;
	private ImageView btnSearch;
	private EditText edFromDate,edToDate;
	private Typeface typefaceNormal;
	/**
	 * The range sent with the request; onCreate and the search click fill it from the fields
	 * before the task runs.
	 */
	private String fromDate,toDate;
	private TableLayout tl,tlHeader;
	private ListView mListView;
	private RequestQueue requestQueue;

	TextView tvNoData;
	/**
	 * Created once by setAdapter and reused for later searches.
	 */
	ReportListAdapter reportListAdapter;
	private ImageView mProgressBar;



	private MenuItem search;


	private LinearLayout searchWidgetLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The full-screen flag is set before super.onCreate and setContentView, so it is in place
		// when the window is laid out.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportsactivity);
		Toolbar toolbar = findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		getSupportActionBar().setTitle(Utility.actionBarTitle(this,getResources().getString(R.string.scoutAttendance)));
		getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.action_bar_bg));

		mListView=findViewById(R.id.listViewAttendance);
		bar=findViewById(R.id.progressBar);
		searchWidgetLayout=findViewById(R.id.id_searchWidget);
		searchWidgetLayout.setVisibility(View.GONE);
		// This queue is stopped in onDestroy; the report request itself goes through Retrofit.
		requestQueue=Volley.newRequestQueue(ReportsActivity.this);
		btnSearch=findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);

		typeface=Typeface.createFromAsset(getAssets(),"fonts/aveir_roman.ttf");
		typefaceNormal=Typeface.createFromAsset(getAssets(),"fonts/futura light bt.ttf");
		tvNoData=findViewById(R.id.tvNoResultFound);
		tvNoData.setTypeface(typeface);

		edFromDate=findViewById(R.id.edFromDate);
		edFromDate.setTypeface(typeface);
		edToDate=findViewById(R.id.edToDate);
		edToDate.setTypeface(typeface);

		// With no input type the soft keyboard does not open, so the pickers are the way a date
		// gets into these fields.
		edFromDate.setInputType(InputType.TYPE_NULL);
		edToDate.setInputType(InputType.TYPE_NULL);
		mProgressBar = (ImageView) findViewById(R.id.main_progress);
		Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);

		// The dialog opens on the down event only, so a single tap opens one dialog rather than
		// one per touch event.
		edFromDate.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(currentdateFrom==0) {
						Calendar c = Calendar.getInstance();
						yearFrom=c.get(Calendar.YEAR);
						monthFrom = c.get(Calendar.MONTH)-1;
						currentdateFrom = c.get(Calendar.DAY_OF_MONTH);
					}
					DatePickerDialog dateFormSelect=new DatePickerDialog(ReportsActivity.this,
							DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, dateFrom, yearFrom, monthFrom,currentdateFrom);
					// The max date is now minus 1000 plus 50000 ms, about 49 seconds ahead, so
					// today is the latest day that can be picked.
					long t = System.currentTimeMillis()-1000;
					dateFormSelect.getDatePicker().setMaxDate(t+50000);
					dateFormSelect.show();
				}
				// Returning false lets the EditText handle the touch as well.
				return false;
			}
		});
		edToDate.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(currentdateTo==0) {
						Calendar c = Calendar.getInstance();
						yearTo=c.get(Calendar.YEAR);
						monthTo = c.get(Calendar.MONTH);
						currentdateTo = c.get(Calendar.DAY_OF_MONTH);
					}
					DatePickerDialog to= new DatePickerDialog(ReportsActivity.this,
							DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, dateTo,yearTo, monthTo,currentdateTo);
					long t = System.currentTimeMillis()-1000;
					to.getDatePicker().setMaxDate(t+50000);
					// The earliest selectable end date is the day typed in the from field, so the
					// range cannot run backwards from this picker.
					Calendar cal=PreviousDateNotSelect();
					to.getDatePicker().setMinDate(cal.getTimeInMillis());
					to.show();
				}
				return false;
			}
		});

		// The default range is filled in before the first request, so the task sends a one-month
		// window ending today.
		dateBeforeMonth();
		// Marks the first load so that an empty result shows the no-attendance text rather than
		// the no-result text.
		isFrom=true;

		new ProgressTask().execute();

	}
	/**
	 * The field initialiser runs when the activity is constructed, before onCreate, so the true
	 * set in onCreate is not overwritten.
	 */
	Boolean isFrom=false;

	/**
	 * If the from field does not parse as yyyy-MM-dd, the calendar keeps the current time, which
	 * makes today the only date the to-picker allows.
	 */
	public Calendar PreviousDateNotSelect(){
		Calendar cal = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Date frmdate = sdf.parse(edFromDate.getText().toString().trim());
			cal.setTime(frmdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal;
	}
	@Override
	protected void onDestroy() {
		// Stops the queue so that requests still pending in it are not run after the activity is
		// gone.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_attendance_list, menu);
		search=menu.findItem(R.id.room_msg_action_search);
		search.setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home finishes the activity and then still falls through to the superclass
				// handler, while search returns true at once.
				this.finish();
				break;
			case R.id.room_msg_action_search:
				searchIconPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void searchIconPressed()
	{
		// The action bar is hidden and shown again with its animation turned off, so the search
		// widget appears with no visible transition.
		Utility.disableABCShowHideAnimation(getSupportActionBar());
		getSupportActionBar().hide();
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		searchWidgetLayout.setVisibility(View.VISIBLE);
		getSupportActionBar().show();
	}

	/*********Requests the attendance report for the given date range*************/
	private void completedProspectApi(String fdate,String tdate){
		try {
			Date currentDate = Calendar.getInstance().getTime();
			System.out.println("Current time => " + currentDate);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String formattedDate = df.format(currentDate);
			// Employee id, company id and token are read from saved preferences, and report_type
			// is always sent as "1".
			HashMap<String,String> employee = new HashMap<>();
			employee.put("employee_id",	Utility.getStringPreferences(ReportsActivity.this, "id"));
			employee.put("company_id",	Utility.getStringPreferences(ReportsActivity.this, "company_id"));
			employee.put("report_type","1");
			employee.put("start_date",	fdate);
			employee.put("end_date",	tdate);
			retrofit2.Call<EmployeeReport> getcompletedProspect = RetrofitApiInterface.callApiInterfaceAssignlist().getAttendanceList(Utility.getStringPreferences(ReportsActivity.this, "token"),employee);
			// enqueue returns at once; the result comes back later through onResponse or onFailure
			// on this activity.
			getcompletedProspect.enqueue(this);
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	@Override
	public void onResponse(Call call, Response response) {
		Log.d("ReportsActivity", "onSuccess"+response);
		// A non-2xx response is logged, then search is re-enabled and the loading image hidden.
		if(response.isSuccessful()) {
				// The raw Callback type gives an untyped body, so it is cast to the report type
				// the call was declared with.
				EmployeeReport employeerepoeList= (EmployeeReport) response.body();
				completedProspectApiProcpectsResponse(employeerepoeList);
				Log.d("ReportsActivity", "onSuccess" + employeerepoeList);
		} else {
				int statusCode = response.code();
				Log.d("onFailure", "statusCode"+response.errorBody());
				btnSearch.setClickable(true);
				mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(Call call, Throwable t) {
		Log.d("ReportsActivity", "onFailure:"+"error loading from API" + t.getMessage());
		btnSearch.setClickable(true);
		mProgressBar.setVisibility(View.GONE);
	}
	private void completedProspectApiProcpectsResponse(EmployeeReport TaskListResponseObject){
		try{
			// A null body, result or data list throws here or is skipped, and the catch below
			// still re-enables search and hides the loading image.
			if(TaskListResponseObject.getResult().equalsIgnoreCase("true"))
			{  List<EmployeeReport.data> task=TaskListResponseObject.getData();
				if(task!=null){
					setAdapter(task);
				}
			}
			else if(!TextUtils.isEmpty(TaskListResponseObject.getMessage())){
				// An invalid token ends the session. Any other non-empty message only re-enables
				// search, and an empty message shows the no-data alert.
				if(TaskListResponseObject.getMessage().toString().equalsIgnoreCase("Invalid Token")){
					Utility.logOut(ReportsActivity.this);
				}
			}
			else{
				Utility.showAlert(R.string.error,getResources().getString(R.string.nodatafound), ReportsActivity.this);
			}
			btnSearch.setClickable(true);
			mProgressBar.setVisibility(View.GONE);

		}catch(Throwable e){
			e.printStackTrace();
			btnSearch.setClickable(true);
			mProgressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * The background step only enqueues the Retrofit call, so the real network work and the UI
	 * update happen in the callbacks rather than in onPostExecute.
	 */
	private class ProgressTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			// Both tables are checked for null because the clearing is skipped when they have not
			// been set.
			if (tl != null && tl.getChildCount() > 0)
				tl.removeAllViews();

			if (tlHeader != null && tlHeader.getChildCount() > 0){

				tlHeader.removeAllViews();
			}
			// Runs on the main thread before the request, and each callback path hides the image
			// again.
			mProgressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... param)
		{
			completedProspectApi(fromDate,toDate);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{

		}
	}
	/*Shows the report list or the empty-state message */
	public void setAdapter(List<EmployeeReport.data> reportList){
		if(reportList.size()>0) {
			mListView.setVisibility(View.VISIBLE);
			tvNoData.setVisibility(View.GONE);

			// The first non-empty result creates and attaches the adapter, and later results reuse
			// it with new data and a refresh.
			if (reportListAdapter==null) {
				reportListAdapter = new ReportListAdapter(ReportsActivity.this,reportList);
				mListView.setAdapter(reportListAdapter);
			}else {
				reportListAdapter.setData(reportList);
				reportListAdapter.notifyDataSetChanged();
			}
		}
		else {
			mListView.setVisibility(View.GONE);
			// isFrom is true only for the load started by onCreate; a search clears it, so an
			// empty search result shows the no-result text instead.
			if(isFrom){
				tvNoData.setText(getResources().getString(R.string.scoutNoAttendance));
			}
			else{
				tvNoData.setText(getResources().getString(R.string.scoutNoResultFound));
			}
			tvNoData.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * Builds a table cell with an upper-cased title and this activity as its click listener;
	 * onClick acts only on btnSearch, so clicks on such cells do nothing.
	 */
	private TextView getTextView(int id, String title, int color, int bgColor,Typeface typeface)
	{
		TextView tv = new TextView(this);
		tv.setId(id);
		tv.setText(title.toUpperCase());
		tv.setTextColor(color);
		tv.setPadding(20, 50, 20, 50);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setBackgroundColor(bgColor);
		tv.setTypeface(typeface);
		tv.setLayoutParams(getLayoutParams());
		tv.setOnClickListener(this);
		return tv;
	}

	/**
	 * The image is loaded only when the title holds a non-empty URL; otherwise just the background
	 * colour shows.
	 */
	private ImageView getImageView(int id, String title,int bgColor)
	{
		ImageView img = new CircleImageView(this);
		img.setId(id);
		if (!TextUtils.isEmpty(title)){
			Glide.with(this).load(title).into(img);
		}

		img.setPadding(1, 1, 1, 1);
		img.setLayoutParams(getLayoutParams());
		img.setBackgroundColor(bgColor);
		img.setOnClickListener(this);
		return img;
	}

	@NonNull
	private LayoutParams getLayoutParams(){
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 0, 0, 2);

		return params;
	}
	@NonNull
	private TableLayout.LayoutParams getTblLayoutParams(){
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		return params;
	}
	/**
	 * Shared by both date listeners; each sets year, month and day on it and then formats it into
	 * its own field.
	 */
	final Calendar myCalendar = Calendar.getInstance();
	DatePickerDialog.OnDateSetListener dateTo = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year,
							  int monthOfYear, int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateLabel(edToDate);
			yearTo=year;
			monthTo=monthOfYear;
			currentdateTo=dayOfMonth;
		}
	};
	private void updateLabel(EditText et) {

		String myFormat = "yyyy-MM-dd";
		// Locale.US keeps ASCII digits, so the text matches the format sent to the server and the
		// string comparison in onClick.
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

		et.setText(sdf.format(myCalendar.getTime()));
	}
	DatePickerDialog.OnDateSetListener dateFrom = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year,
							  int monthOfYear, int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateLabel(edFromDate);
			yearFrom=year;
			monthFrom=monthOfYear;
			currentdateFrom=dayOfMonth;
		}
	};
	/**
	 * Subtracts one calendar month from now for the start, so both fromDate and the field text
	 * hold the same default range as the picker format.
	 */
	public void dateBeforeMonth(){
		Calendar cal = Calendar.getInstance();
		Date dd = cal.getTime();
		cal.add(Calendar.MONTH, -1);
		Date preDate = cal.getTime();
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		fromDate = sdfDate.format(preDate);
		edFromDate.setText(fromDate);
		toDate = sdfDate.format(dd);
		edToDate.setText(toDate);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btnSearch:
				// The search runs only after the network check passes; otherwise an alert is shown
				// and nothing is sent.
				if(CheckNet.IsInternet(ReportsActivity.this)){
					fromDate=edFromDate.getText().toString().trim();
					toDate=edToDate.getText().toString().trim();
					if(fromDate.isEmpty()){
						Toast.makeText(ReportsActivity.this,"From date is required!",Toast.LENGTH_SHORT).show();
						edFromDate.requestFocus();
					}else if(toDate.isEmpty()){
						Toast.makeText(ReportsActivity.this,"To date is required!",Toast.LENGTH_SHORT).show();
						edToDate.requestFocus();
					}else if(fromDate.compareTo(toDate)>0){
						Toast.makeText(ReportsActivity.this,"From date cannot be after to date!",Toast.LENGTH_SHORT).show();
						edFromDate.requestFocus();
					}else{
						// Disabling the button stops a second request while this one is pending,
						// until a callback enables it again.
						btnSearch.setClickable(false);
						isFrom=false;
						new ProgressTask().execute();
					}

				}else{
					Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), ReportsActivity.this);
				}
				break;
			default:
				break;
		}
	}

}
