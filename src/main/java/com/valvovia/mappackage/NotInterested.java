/*
 * Records why a scheduled meeting ended as "not interested". The user picks a reason from a
 * spinner and submits. onClick first sends each dynamic form field's value to the server, then
 * goBackActivity checks the reason and posts the meeting-complete request, whose response closes
 * the screen. Identifiers come from shared preferences read once in onCreate. The static
 * ConstantApi.submitCheckIn flag blocks a second submission until a failure clears it. The caller
 * gets result code 501 with a "some_key" extra: "1" once the meeting-complete call has been
 * started, otherwise "0".
 */
package com.valvovia.mappackage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valvovia.CheckNet;
import com.valvovia.ConstantApi;
import com.valvovia.MyLocation;
import com.valvovia.R;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.modlepackage.DynamicSpinnerListModle;
import com.valvovia.modlepackage.DynamicWidgetsModle;
import com.valvovia.modlepackage.DynamiceWidgetsApi;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener for the submit button. It is also the item-selected listener
 * for dynamic dropdowns until each one gets its own anonymous listener.
 */
public class NotInterested extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Spinner map_not_intres_spinner_;
	private TextView map_notintres_submitbtn_;
	private ImageView map_not_intres_cancel_;
	/**
	 * getPreferenceData fills these before any request is built. A missing preference becomes " "
	 * or "" rather than null.
	 */
	private String preferenceform_templateId, preferenceCompanyId,
			getPreferenceUserId, getPreferenceProspectId, getPreferenceToken,
			getPreferencechildValue, getPreferenceAreaId,
			getPreferenceAssignedId, getPreferencecheckinTime,
			getPreferencecheckinTimeforDatabase,apiResponseresult;
	/**
	 * Starts as "0" and becomes "1" in callAPI. Both back navigation paths return it to the caller
	 * under "some_key".
	 */
	public String submitButtonClicked;
	/**
	 * Assigned only in progressDialog. The response and error handlers hide it, so each request
	 * sets it before it is queued.
	 */
	private ImageView mProgressBar;
	private Typeface typeface;
	private RequestQueue requestQueue;
	/**
	 * Written from inside the SpinnerAdapterClass constructor. It therefore always holds the list
	 * given to the most recently built adapter of that kind.
	 */
	private ArrayList<DynamicSpinnerListModle> listModles;
	/**
	 * Written by the SpinnerAdapterClass1 constructor. It is the same list object as categories,
	 * so adapter positions and category positions line up.
	 */
	private List<String> listModles1;
	private SpinnerAdapterClass spinnerAdapterClass;
	private SpinnerAdapterClass1 spinnerAdapterClass1;
	private EditText editbox_other;
	private RelativeLayout relativlayout_edittext;
	private TextView map_not_intres_createarea_;
	/**
	 * Must be passed as the "MeetingObject" extra. onCreate reads its title at once, and
	 * checkInApi reads its meeting type and option number.
	 */
	RouteModel.Data.Meeting meeting;
	private List<String> categories;
	private LinearLayout notintrestedDynamiceLinear;
	private ArrayList<DynamiceWidgetsApi> dynamiceWidgetsApiArrayList;
	private ArrayList<DynamicSpinnerListModle> dynamicSpinnerArrayList;
	private ArrayList<DynamicWidgetsModle> widgetsModleArrayList;
	/**
	 * These three lists hold the dynamic widgets in the order they were created. onClick reads
	 * their current values, and formTemlateDynamiceApiResponse clears and refills them.
	 */
	private List<EditText> allEds;
	private List<CheckBox> allcheckBox;
	private List<Spinner> allspinner;
	/**
	 * Holds the chosen reason text. For "Others" it is overwritten with the typed text, and
	 * checkInApi sends it as "reason".
	 */
	private String status, spinnerItemSelected;
	/**
	 * Overwritten on every call to getDateNTime or checkOutTimeFunction. bothDateNTime is the
	 * value later sent as date_time.
	 */
	private String dateNTime, bothDateNTime, historyCheckoutTime, date, oppositDateFormat;
	private String yy, mm, dd;
	/**
	 * These stay null until getLocation gets a fix. String concatenation then sends the literal
	 * text "null" for lat and lng.
	 */
	private Double latitude, longitude;
	private MyLocation myLocation;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set before super.onCreate and setContentView, so the first layout
		// pass already runs without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);// before activity layout
		setContentView(R.layout.not_interested);
		//////// arraylist//////////////
		dynamicSpinnerArrayList = new ArrayList<DynamicSpinnerListModle>();
		widgetsModleArrayList = new ArrayList<DynamicWidgetsModle>();
		// gettin a request queue
		requestQueue = Volley.newRequestQueue(NotInterested.this);
		// arraylist
		dynamiceWidgetsApiArrayList = new ArrayList<DynamiceWidgetsApi>();
		allEds = new ArrayList<EditText>();
		allcheckBox = new ArrayList<CheckBox>();
		allspinner = new ArrayList<Spinner>();
		submitButtonClicked = "0";
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(Utility.actionBarTitle(NotInterested.this, getResources().getString(R.string.scoutProspectName)));
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
		// getSerializableExtra returns null when the extra is absent, so the next line requires
		// the launching intent to carry this object.
		meeting = (RouteModel.Data.Meeting) getIntent().getSerializableExtra("MeetingObject");
        // The meeting name is used as the title when the meeting has no title. Either value
        // replaces the generic title set just above.
        if (TextUtils.isEmpty(meeting.getTitle()))
        {
			getSupportActionBar().setTitle(Utility.actionBarTitle(NotInterested.this, meeting.getName()));
        }else {
			getSupportActionBar().setTitle(Utility.actionBarTitle(NotInterested.this, meeting.getTitle()));
        }


		// get user preferences
		getPreferenceData();
		// arraylist init
		arrayListInit();
		// Inti the view and typeface
		CreateProspectNotInterestedInit();
		// onclick listener setup
		clickListenerSetUp();
		// custom font setup
		customFontSetup();
		// spinner
		setUpSpinnerAdapter();
		map_not_intres_spinner_
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
						// The position indexes categories directly. This works because the same
						// list backs SpinnerAdapterClass1. For example, position 4 gives "Others".
						spinnerItemSelected = categories.get(position);

						// Only the literal "Others" entry, compared without regard to case, shows
						// the free-text box. Any other choice hides it again.
						if (spinnerItemSelected.equalsIgnoreCase("Others")) {
							relativlayout_edittext.setVisibility(View.VISIBLE);
						} else {
							relativlayout_edittext.setVisibility(View.GONE);
						}
						// The selection is also stored in preferences under "spinnerItemSelect".
						// With no selection, a single space is stored instead.
						Utility.setStringPreferences(NotInterested.this, "spinnerItemSelect", spinnerItemSelected);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// when no item is selected
						Utility.setStringPreferences(NotInterested.this, "spinnerItemSelect", " ");
					}
				});

		// With no network, this only warns the user. The screen stays open and onClick checks
		// again on submit.
		if (!CheckNet.IsInternet(NotInterested.this)) {
			Utility.showAlert(
					R.string.networkconnectivity, NotInterested.this
							.getResources().getString(
									R.string.checknetworkconnectivity),
					NotInterested.this);
		}


	}

	/**
	 * Shows the selected text of a dynamic dropdown in a toast. Because a view keeps only one
	 * item-selected listener, the anonymous listener set later in formTemlateDynamiceApiResponse
	 * replaces this one for those spinners.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// On selecting a spinner item
		String item = parent.getItemAtPosition(position).toString();

		// Showing selected spinner item
		Toast.makeText(parent.getContext(), "Selected: " + item, Toast.LENGTH_LONG).show();


	}

	/**
	 * Finds the views the rest of the class depends on and applies two asset fonts. The local
	 * typeface hides the field, which customFontSetup assigns later.
	 */
	private void CreateProspectNotInterestedInit() {

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/aveir_roman.ttf");
		Typeface typeface2 = Typeface.createFromAsset(getAssets(),
				"fonts/futura light bt.ttf");
		map_not_intres_spinner_ = (Spinner) findViewById(R.id.map_not_intres_spinner_id);
		// The drop-down list is shifted down by 43 pixels from the spinner.
		map_not_intres_spinner_.setDropDownVerticalOffset(43);
		map_notintres_submitbtn_ = (TextView) findViewById(R.id.map_notintres_submitbtn_id);
		map_notintres_submitbtn_.setTypeface(typeface);


		notintrestedDynamiceLinear = (LinearLayout) findViewById(R.id.notintrestedDynamiceLinearId);
		relativlayout_edittext = (RelativeLayout) findViewById(R.id.relativlayout_edittext);

		editbox_other = (EditText) findViewById(R.id.editbox_other);
		editbox_other.setTypeface(typeface2);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Checks run in this order: demo account, network, then the global submitCheckIn guard. A
		// demo user never reaches any request.
		if (id == R.id.map_notintres_submitbtn_id) {
			if (Utility.getBooleanPreferences(this, "DemoUser")) {
				Utility.showDemoAlert(this);
			} else if (CheckNet.IsInternet(NotInterested.this)) {
				// The flag is set to "1" before anything is sent, so a second tap shows "Meeting
				// already submitted". goBackActivity and the meeting-complete error handler set it
				// back to "" so the user can retry.
				if (ConstantApi.submitCheckIn.equals("")) {
					ConstantApi.submitCheckIn = "1";
					String[] listString = new String[allEds.size()];
					for (int i = 0; i < allEds.size(); i++) {

						listString[i] = allEds.get(i).getText().toString();

					}
					// An unchecked box leaves a null entry at its index. That entry is still
					// passed on as a field value.
					String[] listString1 = new String[allcheckBox.size()];
					for (int i = 0; i < allcheckBox.size(); i++) {

						if (allcheckBox.get(i).isChecked()) {
							listString1[i] = allcheckBox.get(i).getText()
									.toString();
						}

					}

					String[] listString2 = new String[allspinner.size()];
					for (int i = 0; i < allspinner.size(); i++) {

						// An untouched dynamic dropdown still has its placeholder selected, so
						// "spinnerSelected" is sent as the value.
						listString2[i] = allspinner.get(i).getSelectedItem()
								.toString();

					}

					if (CheckNet.IsInternet(NotInterested.this)) {

						// Each value is paired with the form model at the same index i in
						// widgetsModleArrayList. That index counts from the start of the whole
						// form, not within the widget's own kind. One request goes out per value.
						for (int i = 0; i < listString.length; i++) {

							formTemlateDataApi(widgetsModleArrayList.get(i).getId(), listString[i]);
						}
						for (int i = 0; i < listString1.length; i++) {

							formTemlateDataApi(widgetsModleArrayList.get(
									i).getId(), listString1[i]);
						}
						for (int i = 0; i < listString2.length; i++) {

							formTemlateDataApi(widgetsModleArrayList.get(
									i).getId(), listString2[i]);
						}

					} else {
						Utility.showAlert(R.string.networkconnectivity,
								getResources().getString(
										R.string.checknetworkconnectivity),
								NotInterested.this);
					}

					// This runs whether or not the inner network check passed. By now the
					// form-data requests are already queued, whatever the reason validation in
					// goBackActivity decides.
					goBackActivity();
				} else {
					Toast.makeText(this, "Meeting already submitted", Toast.LENGTH_SHORT).show();
				}
			} else {
				Utility.showAlert(
						R.string.networkconnectivity,
						NotInterested.this
								.getResources()
								.getString(
										R.string.checknetworkconnectivity),
						NotInterested.this);
			}
		}
	}

	/**
	 * Returns the same 501 result as the toolbar home button. This lets the caller see whether the
	 * meeting-complete call was started.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		i.putExtra("some_key", submitButtonClicked);
		setResult(501, i);
		finish();
		super.onBackPressed();
	}

	/**
	 * Five reasons, with "Others" last. The spinner listener relies on this order. Three of the
	 * labels pass through Utility.getRoles with the static Navigation.rolesList.
	 */
	private void arrayListInit() {
		categories = new ArrayList<String>();
		categories.add(Utility.getRoles(Navigation.rolesList,"Meeting already has the similar kind of product"));
		categories.add("Contact person was not there");
		categories.add(Utility.getRoles(Navigation.rolesList,"Poor Meeting"));
		categories.add(Utility.getRoles(Navigation.rolesList,"Meeting not found"));
		categories.add("Others");

	}

	private void clickListenerSetUp() {
		map_notintres_submitbtn_.setOnClickListener(this);
	}

	private void customFontSetup() {
		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/aveir_roman.ttf");
		map_notintres_submitbtn_.setTypeface(typeface);

	}



	/**
	 * Home (up) finishes with result 501 and the submit marker, matching onBackPressed. Other
	 * items fall through to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:

			Intent i = new Intent();
			i.putExtra("some_key", submitButtonClicked);
			setResult(501, i);
			finish();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each value falls back to " " or "" when missing. These placeholders are sent to the server
	 * unchanged, so an empty token still yields an Authorization header.
	 */
	private void getPreferenceData() {

		preferenceform_templateId = Utility.getStringPreferences(this,
				"form_templateId");
		if (preferenceform_templateId == null) {
			preferenceform_templateId = " ";
		}
		preferenceCompanyId = Utility.getStringPreferences(this, "company_id");
		if (preferenceCompanyId == null) {
			preferenceCompanyId = " ";
		}
		getPreferenceUserId = Utility.getStringPreferences(this, "id");
		if (getPreferenceUserId == null) {
			getPreferenceUserId = " ";
		}
		getPreferenceProspectId = Utility.getStringPreferences(this,
				"assignedProspectId");
		if (getPreferenceProspectId == null) {
			getPreferenceProspectId = "";
		}
		getPreferenceToken = Utility.getStringPreferences(this, "token");
		if (getPreferenceToken == null) {
			getPreferenceToken = " ";
		}
		getPreferencechildValue = Utility.getStringPreferences(this,
				"assignedchildName");
		if (getPreferencechildValue == null) {
			getPreferencechildValue = "";
		}
		getPreferenceAreaId = Utility.getStringPreferences(this, "area_id");
		if (getPreferenceAreaId == null) {
			getPreferenceAreaId = "";
		}
		getPreferenceAssignedId = Utility.getStringPreferences(this,
				"assigned_Id");
		if (getPreferenceAssignedId == null) {
			getPreferenceAssignedId = "";
		}
		getPreferencecheckinTime = Utility.getStringPreferences(this,
				"checkinTime");
		if (getPreferencecheckinTime == null) {
			getPreferencecheckinTime = "";
		}
		getPreferencecheckinTimeforDatabase = Utility.getStringPreferences(this,
				"inTime");
		if (getPreferencecheckinTimeforDatabase == null) {
			getPreferencecheckinTimeforDatabase = "";
		}
	}

	// set up spinner data
	private void setUpSpinnerAdapter() {
		// Builds the reason spinner from categories, using the custom row layout for both the
		// closed view and the drop-down.
		spinnerAdapterClass1 = new SpinnerAdapterClass1(
				NotInterested.this, R.layout.simple_spinner_layout, categories);
		spinnerAdapterClass1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		map_not_intres_spinner_.setAdapter(spinnerAdapterClass1);

	}

	/**
	 * The three static check-in flags are set before the reason is validated, so they change even
	 * when validation stops the submit. The location is read before the timestamp.
	 */
	private void goBackActivity() {
		ConstantApi.checkInInterested = "no";
		ConstantApi.checkInNotInterested = "yes";
		ConstantApi.flagForInterested = "notintrested";

		getLocation();

		dateNTime = getDateNTime();

		if (CheckNet.IsInternet(NotInterested.this)) {
			// An empty "Others" text shows an inline error and clears submitCheckIn so the button
			// works again. Otherwise the typed text becomes the reason sent to the server.
			if (spinnerItemSelected.equalsIgnoreCase("Others")) {
				if (TextUtils.isEmpty(editbox_other.getText().toString())) {
					editbox_other.setError("Please enter reason");
					// this is use for summit record
					ConstantApi.submitCheckIn = "";
				} else {
					spinnerItemSelected = editbox_other.getText().toString();
					callAPI();
				}

			} else {
				callAPI();
			}

		} else {
			// On lost network, the guard is cleared so a later tap can resubmit.
			ConstantApi.submitCheckIn = "";
			Utility.showAlert(
					R.string.networkconnectivity,
					NotInterested.this
							.getResources()
							.getString(
									R.string.checknetworkconnectivity),
					NotInterested.this);
		}
	}

	/**
	 * Marks the submit as started for the caller's result. It then reports the meeting as not
	 * interested: "intrested" is "no" and "not_intrested" is "yes", stamped with the time captured
	 * in goBackActivity.
	 */
	private void callAPI() {
		// this is use for summit record
		submitButtonClicked = "1";
		checkInApi("no", "yes", dateNTime);
	}



	// check api for all contents
	private void checkInApiForAllContents(String myArray, String dateNTime1) {

		this.progressDialog();
		Log.v("notintrested", preferenceCompanyId + "," + getPreferenceUserId
				+ "," + getPreferenceProspectId + "," + myArray + ","
				+ dateNTime1 + "," + latitude + "," + longitude);
		Utility.setStringPreferences(this, "employee_status", myArray);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("company_id", preferenceCompanyId);
		hashMap.put("employee_id", getPreferenceUserId);
		hashMap.put("prospect_id", getPreferenceProspectId);
		hashMap.put("area_id", getPreferenceAreaId);
		hashMap.put("status", myArray);
		hashMap.put("lat", "" + latitude);
		hashMap.put("lng", "" + longitude);
		hashMap.put("date_time", dateNTime1);
		JSONObject jsonObject = new JSONObject(hashMap);
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.POST,
				ConstantApi.baseUrlNew + "add-task", jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						if (jsonObject != null) {
							try {
								Log.d("header_res", String.valueOf(jsonObject));
								checkInResponseForAllContents(jsonObject);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {

						mProgressBar.setVisibility(View.GONE);
					}
				}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("Content-Type", "application/json");
				header.put("Authorization", getPreferenceToken);
				return header;
			}
		};

		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
		this.requestQueue.add(jsObjRequest);
	}

	/**
	 * Any "result" value, not just "true", hides the progress view, sets ConstantApi.summit and
	 * closes the screen. A response without "result" throws before that, so the screen and
	 * progress view stay.
	 */
	void checkInResponseForAllContents(JSONObject jsonObject) {

		try {
			this.apiResponseresult = jsonObject.getString("result");
			if (apiResponseresult.equals("true")) {
				Log.v("apiResponseresult", "" + apiResponseresult);

			}

			mProgressBar.setVisibility(View.GONE);
			ConstantApi.summit = true;
			finish();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}



	/**
	 * Returns the 24-hour "yyyy-M-d HH:mm:ss" form. It also leaves date as "d-M-yyyy" and
	 * oppositDateFormat as "yyyy-M-d" in the fields. For example, on day 5 of zero-based month 2,
	 * date becomes "5-3-<year>".
	 */
	private String getDateNTime() {

		String datetime = "", time;
		Calendar c = Calendar.getInstance();
		// Month and day are not zero-padded. For example, MONTH 2, DATE 5 at 14:07:09 gives
		// "<year>-3-5 14:07:09".
		SimpleDateFormat df = new SimpleDateFormat("hh:mm");
		SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss");
		// time uses the 12-hour "hh:mm" pattern with no AM/PM marker. It only feeds the local
		// datetime string, not the returned value.
		time = df.format(c.getTime());
		String time2 = df2.format(c.getTime());
		yy = String.valueOf(c.get(Calendar.YEAR));
		mm = String.valueOf(c.get(Calendar.MONTH));
		// Calendar.MONTH is zero-based
		String monthofYear = String.valueOf((Integer.parseInt(mm)) + 1);
		dd = String.valueOf(c.get(Calendar.DATE));
		date = dd + "-" + monthofYear + "-" + yy;
		datetime = date + " " + time;
		oppositDateFormat = yy + "-" + monthofYear + "-" + dd;
		bothDateNTime = oppositDateFormat + " " + time2;

		return bothDateNTime;
	}



	// get location from gps if exists
	private void getLocation() {
		if (CheckNet.IsInternet(NotInterested.this)) {
			myLocation = new MyLocation(NotInterested.this);
			if (myLocation.canGetLocation()) {
				longitude = myLocation.getLongitude();
				latitude = myLocation.getLatitude();
				Log.v("longitude", "" + longitude);
			}
		}
	}

	// api for not intresting prospect api for get checkin or checkout not
	// intrested spinner value
	private void notinterestedProspectApi() {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("employee_id", getPreferenceUserId);

		JSONObject jsonObject = new JSONObject(hashMap);
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.POST,
				ConstantApi.baseUrlNew + "single-form-template", jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						if (jsonObject != null) {
							try {
								notinterestedProspectApiResponse(jsonObject);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {

						mProgressBar.setVisibility(View.GONE);
					}
				}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("Content-Type", "application/json");
				header.put("Authorization", getPreferenceToken);
				return header;
			}
		};

		this.requestQueue.add(jsObjRequest);

	}

	// Response
	private void notinterestedProspectApiResponse(JSONObject jsonObject) {
		try {

			String result = jsonObject.getString("result");
			if (result.equals("true")) {

				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// Each returned item is appended without clearing first, and the adapter is
				// rebuilt after every item. After the loop, the spinner shows every item received
				// in this response plus any left from earlier calls.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					DynamicSpinnerListModle modle = new DynamicSpinnerListModle(
							obj.getString("id"), obj.getString("name"));
					dynamicSpinnerArrayList.add(modle);
					setUpSpinnerAdapter(dynamicSpinnerArrayList);
				}
			}

			// This runs for both "true" and other results. A JSON error skips it and leaves the
			// progress view showing.
			mProgressBar.setVisibility(View.GONE);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// form tempplate api
	private void formTemlateDataApi(String field_key_id, String field_value) {

		Log.v("dyanamice", preferenceCompanyId + "," + getPreferenceUserId
				+ "," + getPreferenceProspectId + "," + field_key_id + ","
				+ field_value);
		this.progressDialog();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("company_id", preferenceCompanyId);
		hashMap.put("employee_id", getPreferenceUserId);
		hashMap.put("prospect_id", getPreferenceProspectId);
		hashMap.put("field_key_id", field_key_id);
		hashMap.put("field_value", field_value);
		JSONObject jsonObject = new JSONObject(hashMap);

		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.POST,
				ConstantApi.baseUrlNew + "create-form-template-data",
				jsonObject, new Response.Listener<JSONObject>() {
					@Override

					public void onResponse(JSONObject response) {

						if (response != null) {
							try {

								formTemlateDataApiResponse(response);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {

						mProgressBar.setVisibility(View.GONE);
					}
				}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("Content-Type", "application/json");
				header.put("Authorization", getPreferenceToken);
				return header;
			}
		};
		this.requestQueue.add(jsObjRequest);
	}

	/**
	 * Shows "Successfully Submitted" only when result is "true". The progress view is hidden
	 * either way unless parsing throws first.
	 */
	private void formTemlateDataApiResponse(JSONObject response) {

		try {
			String getResultString = response.getString("result");
			if (getResultString.equals("true")) {

				Toast.makeText(NotInterested.this, "Successfully Submitted",
						Toast.LENGTH_SHORT).show();
			}

			mProgressBar.setVisibility(View.GONE);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	// progrssbar initialisation
	private void progressDialog() {
		this.mProgressBar = (ImageView) findViewById(R.id.main_progress);
		Glide.with(NotInterested.this).load(R.drawable.scoutgif)
				.into(mProgressBar);
	}

	// form tempplate api
	private void formTemlateDynamiceApi(String form_templateid) {

		this.progressDialog();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("employee_id", getPreferenceUserId);
		hashMap.put("form_template_id", form_templateid);

		JSONObject jsonObject = new JSONObject(hashMap);

		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.POST,
				ConstantApi.baseUrlNew + "get-form-template", jsonObject,
				new Response.Listener<JSONObject>() {
					@Override

					public void onResponse(JSONObject response) {

						if (response != null) {
							try {

								formTemlateDynamiceApiResponse(response);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {

						mProgressBar.setVisibility(View.GONE);
					}
				}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("Content-Type", "application/json");
				header.put("Authorization", getPreferenceToken);
				return header;
			}
		};
		this.requestQueue.add(jsObjRequest);
	}

	private void formTemlateDynamiceApiResponse(JSONObject response) {
		try {

			// Clears the models, the container and all three widget lists before parsing. A
			// repeated response therefore replaces the form rather than adding a second copy.
			widgetsModleArrayList.clear();
			notintrestedDynamiceLinear.removeAllViews();
			allcheckBox.clear();
			allspinner.clear();
			allEds.clear();

			String result = response.getString("result");

			if (result.equals("true")) {

				JSONObject jsonObject1 = response.getJSONObject("data");
				JSONArray jsonArray = jsonObject1.getJSONArray("form_data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					// Each form entry gets its own vertical wrapper with 8 pixels of top and
					// bottom padding, placed in the dynamic container.
					LinearLayout notintrestedDynamiceLinear_ = new LinearLayout(
							this);

					notintrestedDynamiceLinear_.setOrientation(LinearLayout.VERTICAL);
					notintrestedDynamiceLinear_.setPadding(0, 8, 0, 8);

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					notintrestedDynamiceLinear_.setLayoutParams(layoutParams);

					// field_type is compared exactly and case-sensitively. An entry with any other
					// type gets no widget, but its model is still added below.
					if (obj.getString("field_type").equals("textbox")) {
						EditText editText = new EditText(this);
						editText.setLayoutParams(layoutParams);

						editText.setTypeface(typeface);
						editText.setTextColor(Color.BLACK);
						editText.setBackgroundColor(Color.WHITE);
						editText.setLayoutParams(layoutParams);
						editText.setHintTextColor(getResources().getColor(
								R.color.editHintColor));
						editText.setId(i);
						editText.setSingleLine();
						editText.setPadding(10, 10, 10, 10);
						editText.setHint(obj.getString("field_label"));
						allEds.add(editText);
						notintrestedDynamiceLinear_.addView(editText);
						notintrestedDynamiceLinear.addView(notintrestedDynamiceLinear_);
					}

					// Text areas also go into allEds, so onClick collects and sends their text
					// together with the text boxes.
					if (obj.getString("field_type").equals("textarea")) {

						LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 200);
						EditText editText = new EditText(this);
						editText.setLayoutParams(layoutParams1);
						editText.setTypeface(typeface);
						editText.setTextColor(Color.BLACK);
						editText.setBackgroundColor(Color.WHITE);
						editText.setLayoutParams(layoutParams);
						editText.setHintTextColor(getResources().getColor(
								R.color.editHintColor));
						editText.setId(i);

						editText.setSingleLine();
						editText.setPadding(10, 10, 10, 10);
						editText.setHint(obj.getString("field_label"));
						allEds.add(editText);
						notintrestedDynamiceLinear_.addView(editText);

						notintrestedDynamiceLinear.addView(notintrestedDynamiceLinear_);
					}

					if (obj.getString("field_type").equals("dropdown")) {
						Spinner spinner = new Spinner(this);
						spinner.setLayoutParams(layoutParams);

						spinner.setBackgroundColor(Color.WHITE);
						spinner.setLayoutParams(layoutParams);
						spinner.setOnItemSelectedListener(NotInterested.this);
						spinner.setId(i);

						spinner.setPadding(2, 2, 2, 2);

						allspinner.add(spinner);
						notintrestedDynamiceLinear_.addView(spinner);

						notintrestedDynamiceLinear.addView(notintrestedDynamiceLinear_);
						String label = obj.getString("field_label");
						// The dropdown choices come from splitting field_data on commas, after a
						// leading "spinnerSelected" placeholder. For example, "A,B" gives the
						// items "spinnerSelected", "A", "B".
						String split[] = obj.getString("field_data").split(",");

						List<String> labels;
						labels = new ArrayList<String>(split.length);
						labels.add("spinnerSelected");
						for (int j = 0; j < split.length; j++) {

							labels.add(split[j]);
						}

						ArrayAdapter<String> dyamiceTextboxall = new ArrayAdapter<String>(
								NotInterested.this, R.layout.simple_spinner_layout, labels);
						dyamiceTextboxall
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setAdapter(dyamiceTextboxall);


						// Only colours the shown item black. getChildAt(0) is the selected item's
						// view inside the closed spinner.
						spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

					}
					// Creates one CheckBox per comma-separated entry in field_data, and every box
					// carries the field label as its text. For example, "x,y" gives two boxes in
					// one wrapper.
					if (obj.getString("field_type").equals("checkbox")) {
						String field_data = obj.getString("field_data");
						String split[] = field_data.split(",");

						List<String> labels;
						labels = new ArrayList<String>(split.length);
						for (int j = 0; j < split.length; j++) {
							CheckBox checkBox = new CheckBox(this);
							checkBox.setLayoutParams(layoutParams);

							checkBox.setTypeface(typeface);
							checkBox.setTextColor(getResources().getColor(
									R.color.editHintColor));
							checkBox.setLayoutParams(layoutParams);
							checkBox.setBackgroundColor(Color.WHITE);
							checkBox.setId(i);
							checkBox.setPadding(8, 8, 8, 8);
							checkBox.setText(obj.getString("field_label"));
							allcheckBox.add(checkBox);
							notintrestedDynamiceLinear_.addView(checkBox);


						}
						notintrestedDynamiceLinear.addView(notintrestedDynamiceLinear_);

					}

					// A model is added for every entry, whatever its type. Positions in
					// widgetsModleArrayList therefore match positions in form_data.
					DynamicWidgetsModle dynamicWidgetsModle = new DynamicWidgetsModle(
							obj.getString("id"), obj.getString("field_label"),
							obj.getString("field_type"),
							obj.getString("field_data"));
					widgetsModleArrayList.add(dynamicWidgetsModle);

				}

			}
			// Hidden only when parsing completes. A missing key or malformed entry throws, is
			// caught below, and leaves the form partly built.
			mProgressBar.setVisibility(View.GONE);

		} catch (Throwable e) {

			e.printStackTrace();
		}

	}

	// adapter for the form template spinner
	private class SpinnerAdapterClass extends ArrayAdapter {

		LayoutInflater inflater;
		private String getPreferenceUserId, getPreferenceToken;

		public SpinnerAdapterClass(Context applicationContext, int resourceId,
								   ArrayList<DynamicSpinnerListModle> listModles1) {
			super(applicationContext, resourceId, listModles1);
			inflater = (LayoutInflater) applicationContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listModles = listModles1;

		}

		@Override
		public View getDropDownView(int position, View convertView,
									ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		/**
		 * Inflates a fresh row on every call and ignores convertView. Each time a row is drawn,
		 * the row's template id is written to the "form_template_id" preference, so the stored
		 * value belongs to the last row rendered.
		 */
		public View getCustomView(int position, View convertView,
								  ViewGroup parent) {

			View rowView = inflater.inflate(R.layout.simple_spinner_layout,
					parent, false);
			TextView txtItemTv = (TextView) rowView
					.findViewById(R.id.spinnerTxt);
			txtItemTv.setText(listModles.get(position).getFormName());
			txtItemTv.setTypeface(typeface);
			Utility.setStringPreferences(NotInterested.this, "form_template_id",
					"" + listModles.get(position).getId());
			return rowView;
		}

	}

	/**
	 * This overload takes a model list and uses the form-template adapter instead of the reason
	 * categories. It replaces whatever adapter the reason spinner had.
	 */
	private void setUpSpinnerAdapter(
			ArrayList<DynamicSpinnerListModle> listModles) {

		spinnerAdapterClass = new SpinnerAdapterClass(NotInterested.this,
				R.layout.simple_spinner_layout, listModles);
		spinnerAdapterClass
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		map_not_intres_spinner_.setAdapter(spinnerAdapterClass);

	}

	// adapter for the not interested reasons spinner
	private class SpinnerAdapterClass1 extends ArrayAdapter {

		LayoutInflater inflater;
		private String getPreferenceUserId, getPreferenceToken;

		public SpinnerAdapterClass1(Context applicationContext, int resourceId,
									List<String> listModles2) {
			super(applicationContext, resourceId, listModles2);
			inflater = (LayoutInflater) applicationContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listModles1 = listModles2;

		}

		@Override
		public View getDropDownView(int position, View convertView,
									ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		/**
		 * As in SpinnerAdapterClass, each drawn row writes its text into the "form_template_id"
		 * preference, here the reason label rather than an id.
		 */
		public View getCustomView(int position, View convertView,
								  ViewGroup parent) {

			View rowView = inflater.inflate(R.layout.simple_spinner_layout,
					parent, false);
			TextView txtItemTv = (TextView) rowView
					.findViewById(R.id.spinnerTxt);
			txtItemTv.setText(listModles1.get(position));
			txtItemTv.setTypeface(typeface);
			Utility.setStringPreferences(NotInterested.this, "form_template_id",
					"" + listModles1.get(position));
			return rowView;
		}

	}

	// check api
	private void checkInApi(String inrestedvalue, String notIntressValue,
							String dateNTImeValue) {

		this.progressDialog();
		// A separate clock read from the one in goBackActivity, so check_out can be slightly later
		// than date_time.
		String checkoutDteTime = checkOutTimeFunction();

		Log.v("NOTCHECKIN", getPreferenceProspectId + "," + getPreferenceUserId
				+ "," + inrestedvalue + "," + notIntressValue + ","
				+ getPreferencecheckinTime + "," + checkoutDteTime + ","
				+ spinnerItemSelected);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("prospect_id", getPreferenceProspectId);
		hashMap.put("company_id", preferenceCompanyId);
		hashMap.put("employee_id", getPreferenceUserId);
		hashMap.put("area_id", getPreferenceAreaId);
		hashMap.put("assigned_id", getPreferenceAssignedId);
		hashMap.put("intrested", inrestedvalue);
		hashMap.put("not_intrested", notIntressValue);
		hashMap.put("check_in", getPreferencecheckinTime);
		hashMap.put("check_out", checkoutDteTime);
		hashMap.put("reason", spinnerItemSelected);
		hashMap.put("meeting_type", meeting.getMeeting_type());
		hashMap.put("option", meeting.getOption_no());
		hashMap.put("date_time", dateNTImeValue);
		hashMap.put("lat", "" + latitude);
		hashMap.put("lng", "" + longitude);
		JSONObject jsonObject = new JSONObject(hashMap);


		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.POST,
				ConstantApi.baseUrlNew + "meeting-complete", jsonObject,

				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						if (jsonObject != null) {
							try {
								Log.d("header_res", String.valueOf(jsonObject));
								checkInResponse(jsonObject);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}

						}

						Log.d("header_res", String.valueOf(jsonObject));

					}
				}, new Response.ErrorListener() {
					// A failed request clears submitCheckIn, so the same screen can submit again.
					// The screen stays open.
					@Override
					public void onErrorResponse(VolleyError e) {

						Log.d("header_res", e.toString());
						ConstantApi.submitCheckIn = "";
						mProgressBar.setVisibility(View.GONE);
					}
				}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("Content-Type", "application/javascript");
				header.put("Authorization", getPreferenceToken);
				return header;
			}
		};

		requestQueue.add(jsObjRequest);

	}

	/**
	 * Any "result" value marks ConstantApi.summit and closes the screen. A missing key throws
	 * before finish, so the screen stays open.
	 */
	void checkInResponse(JSONObject jsonObject) {

		try {
			apiResponseresult = jsonObject.getString("result");
			ConstantApi.summit = true;
			finish();
			mProgressBar.setVisibility(View.GONE);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// for check out time
	private String checkOutTimeFunction() {
		String timeOut;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("hh:mm");
		SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss");
		timeOut = df.format(c.getTime());
		String time2 = df2.format(c.getTime());
		yy = String.valueOf(c.get(Calendar.YEAR));
		mm = String.valueOf(c.get(Calendar.MONTH));
		String monthofYear = String.valueOf((Integer.parseInt(mm)) + 1);
		dd = String.valueOf(c.get(Calendar.DATE));
		date = dd + "-" + monthofYear + "" + "-" + yy;
		oppositDateFormat = yy + "-" + monthofYear + "-" + dd;
		String checkOutDateTime = oppositDateFormat + " " + time2;

		historyCheckoutTime = date + " " + timeOut;

		return checkOutDateTime;
	}

	// check api for all contents
	private void checkInApiForAllContentsfirst(String myArray) {

		this.progressDialog();
		Log.v("NOTINTRESALL", preferenceCompanyId + "," + getPreferenceUserId
				+ "," + getPreferenceAreaId + "," + getPreferenceProspectId
				+ "," + myArray + "," + bothDateNTime + "," + latitude + ","
				+ longitude);
		Utility.setStringPreferences(this, "employee_status", myArray);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("company_id", preferenceCompanyId);
		hashMap.put("employee_id", getPreferenceUserId);
		hashMap.put("prospect_id", getPreferenceProspectId);
		hashMap.put("area_id", getPreferenceAreaId);
		hashMap.put("status", myArray);
		hashMap.put("lat", "" + latitude);
		hashMap.put("lng", "" + longitude);
		hashMap.put("date_time", bothDateNTime);
		JSONObject jsonObject = new JSONObject(hashMap);
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.POST,
				ConstantApi.baseUrlNew + "add-task", jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						if (jsonObject != null) {
							try {
								Log.d("header_res", String.valueOf(jsonObject));
								checkInResponseForAllContentsfirst(jsonObject);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}

						}
						Log.d("header_res", String.valueOf(jsonObject));

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						Log.d("header_res", e.toString());
						mProgressBar.setVisibility(View.GONE);
					}
				}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("Content-Type", "application/json");
				header.put("Authorization", getPreferenceToken);
				return header;
			}
		};

		this.requestQueue.add(jsObjRequest);
	}

	/**
	 * Only logs a "true" result and hides the progress view. The screen stays open.
	 */
	private void checkInResponseForAllContentsfirst(JSONObject jsonObject) {

		try {
			this.apiResponseresult = jsonObject.getString("result");
			if (apiResponseresult.equals("true")) {
				Log.v("apiResponseresult", "" + apiResponseresult);

			}

			mProgressBar.setVisibility(View.GONE);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// status Api
	private void statusApi(String status) {
		Log.v("NOTSTATUS", status + "," + getPreferenceAreaId + ","
				+ getPreferenceProspectId + "," + preferenceCompanyId + ","
				+ getPreferenceUserId);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("status", status);
		hashMap.put("area_id", getPreferenceAreaId);
		hashMap.put("prospect_id", getPreferenceProspectId);
		hashMap.put("company_id", preferenceCompanyId);
		hashMap.put("employee_id", getPreferenceUserId);
		JSONObject jsonObject = new JSONObject(hashMap);

		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.POST,
				ConstantApi.baseUrlNew + "update-current-status", jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								statusResponse(jsonObject);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
						}
						Log.d("header_res", String.valueOf(jsonObject));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						Log.d("header_res", e.toString());
						mProgressBar.setVisibility(View.GONE);
					}
				}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("Content-Type", "application/json");
				header.put("Authorization", getPreferenceToken);
				return header;
			}
		};

		requestQueue.add(jsObjRequest);
	}

	/**
	 * Stores the result string and hides the progress view, without any other action.
	 */
	void statusResponse(JSONObject jsonObject) {

		try {
			this.apiResponseresult = jsonObject.getString("result");
			mProgressBar.setVisibility(View.GONE);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty body that satisfies the item-selected listener interface for the dynamic dropdowns.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
