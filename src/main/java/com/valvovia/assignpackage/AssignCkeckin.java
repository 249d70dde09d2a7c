/*
 * Runs the check-in screen for one meeting. onCreate reads either a serialized meeting and route,
 * or bare lat/lng extras for a newly created meeting, then copies stored preference values into
 * static fields, binds the views and centres a styled map. Turning the switch on starts a
 * one-second elapsed timer, stamps the check-in time and may ask for a photo. It also tests a
 * geofence and posts status and add-task requests, or stores them in SQLite tables when offline.
 * Turning the switch off stops the timer, stamps checkout times and either leaves or shows a
 * reminder.
 */
package com.valvovia.assignpackage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.valvovia.GeofenceType;
import com.valvovia.MyLocation;
import com.valvovia.R;
import com.valvovia.mappackage.Interested;
import com.valvovia.mappackage.NotInterested;
import com.valvovia.mappackage.ShareLink;
import com.valvovia.mappackage.VeiwMap;
import com.valvovia.modlepackage.AlreadyAssignedModle;
import com.valvovia.modlepackage.AssignProcpectsModle;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.notepackage.AddNotes;
import com.valvovia.sqlitepackage.AddTaskDatabase;
import com.valvovia.sqlitepackage.StatusDatabase;
import com.valvovia.sqlitepackage.UploadImageDatabase;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * NewApi is suppressed for the whole class; the camera permission call in openDialogSheetTakePhoto
 * has its own SDK_INT check. The activity itself is the click listener for the six action layouts
 * and the switch, the switch's checked-change listener, and the map-ready callback.
 */
@SuppressLint("NewApi")
public class AssignCkeckin extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnMapReadyCallback{
	/**
	 * The check-in switch. onClick tests its checked state before any action button works, and
	 * onBackPressed tests it too.
	 */
	private SwitchCompat assign_checkin_switch_;
	/**
	 * Shows the check-in label at first, then the running HH:MM:SS text written by the timer
	 * runnable.
	 */
	private TextView assign_time_;
	private TextView txtProspectsName;
	/**
	 * Label beside the switch that names the next action, so it reads Checkout while checked in
	 * and Checkin after checkout.
	 */
	private TextView assign_check_in_txt_;
	private GoogleMap mMap;
	private LinearLayout intrested;
	private LinearLayout notintrested;
	private TextView txtintrested;
	private TextView txtnotintrested;
	private TextView txtfollowup;
	public View view;
	private LinearLayout followup;
	private LinearLayout notes;
	private TextView txtnotes;
	private LinearLayout viewmap;
	private LinearLayout share;
	/**
	 * Guard read by checkInMethod and checkoutMethod. While false, checking in starts the timer
	 * and records the check-in, and checking out removes the timer runnable.
	 */
	private boolean flag = false;
	/**
	 * Static, so one handler and its pending timer runnable are shared by every instance of this
	 * activity rather than owned by one.
	 */
	private static Handler customHandler = new Handler();
	/**
	 * startTime and timeInMilliseconds serve the uptime-based timer1; timer() counts with secs,
	 * mins and hour instead.
	 */
	private long startTime = 0L, timeInMilliseconds = 0L;
	/**
	 * Counters advanced once per tick by timer(). They start at zero for each new instance, so the
	 * display restarts from zero when the screen is reopened.
	 */
	private int secs = 0;
	private int mins = 0;
	private int hour = 0;
	private TextView txtviewmap;
	private TextView txtshare;
	/**
	 * Static so the static checkInApiForAllContents can post through it. Each onCreate replaces it
	 * with a queue built from the new activity.
	 */
	private static RequestQueue requestQueue;
	private String timertime;
	/**
	 * Holds the most recently created timer runnable; onDestroy and checkoutMethod remove only
	 * this one from customHandler.
	 */
	private static Runnable updateTimerThread;
	private Timer timer;
	String date, dd, mm, yy,formatted;
	String imageSize;
	String centerPoint;
	List<String> pointList;
	private String checkInTime, checkOutTime_, checkOutTime;
	/**
	 * Check-in stamp in year-month-day, 24-hour form. checkInTimeFunction sets it, and it is sent
	 * as date_time in the add-task request; it is static so the static request method can log it.
	 */
	private static String bothDateNTime;
	private String commonDateNTime;
	private String checkInTimeByMethod;
	private static String oppositDateFormat;
	/**
	 * When true, unchecking the switch skips both the click preference update and checkoutMethod.
	 */
	private boolean checkoutFlag = false;
	private MyLocation myLocation;
	/**
	 * Static, so the last coordinates carry over into the next instance. getLocation overwrites
	 * them only when a location can be read, and the offline branch of checkInMethod may fill them
	 * from stored last-known values while they are still 0.
	 */
	private static Double current_location_latitude = 0.0;
	private String spinnerItemSelected;
	private String childValue;
	/**
	 * Static copies of stored preferences, filled by checkInSharedPreference. A missing value
	 * becomes a single space for user id, company id and token, and an empty string for prospect,
	 * area and assigned ids.
	 */
	private static String getPreferenceUserId;
	private static String preferenceCompanyId;
	private static String getPreferenceToken;
	private static String getPreferenceAreaId;
	private static String getPreferenceAssignedId;
	private static String getPreferenceProspectId;
	private String longitude;
	private String latitude;
	private String apiResponseresult;
	public TextView txttakephoto;
	public TextView txtdone;
	public CircleImageView imgLogo;
	/**
	 * Rows for the already-visited dialog. statusResponse clears the list before each parse, so
	 * repeated responses do not pile up.
	 */
	private ArrayList<AlreadyAssignedModle> assignedModleArrayList = new ArrayList<>();
	private RecyclerView alreadyAssignedRecycle;
	private TextView tvStillContinue, tvBelowUserVisited, alreadyAssignedContinue, alreadyAssignedCancle;
	private Dialog dialog;
	private ImageView mProgressBar;
	private static Double current_location_longitude = 0.0;
	/**
	 * Application context kept statically for the static checkInApiForAllContents and for network
	 * checks; every onCreate sets it.
	 */
	public static Context mContext;

	/**
	 * Taken from the createMeeting extra. True means the intent carries lat and lng strings
	 * instead of a meeting and route, which changes the source of the map centre, the stored child
	 * name and what goViewMap passes on.
	 */
	private boolean createMeetingFlag = false;

	public RouteModel.Data data;
	public RouteModel.Data.Meeting meeting;
    private String completePros_TimeOut;
    /**
     * Geofence settings read by checkInMethod. geofence turns the test on, and geofencTypeValue
     * chooses between the polygon test over poly and the circle test of radius metres around
     * centeredLat and centeredLng.
     */
    public boolean geofence;
    public ArrayList<AssignProcpectsModle.LatLong> latLongList;
    public double radius;
    public ArrayList<AssignProcpectsModle.Bounds> boundsList;
    /**
     * Map centre set by getIntentValue. It is also the circle geofence centre and the lat/lng
     * handed to VeiwMap for a created meeting. Both stay 0.0 if parsing failed.
     */
    public double centeredLat;
    public double centeredLng;
    public List<LatLng> poly;
    public int geofencTypeValue;
    private String back_right_activity;
    ImageView ivInterested,ivNotInterested,ivFollowUps,ivNotes,ivViewMap,ivShare;

    /**
     * myBitmap holds the scaled camera thumbnail from onActivityResult; the offline Done path
     * writes it out as a PNG.
     */
    Bitmap myBitmap,bmp = null;
	URL url = null;
	/**
	 * Base64 JPEG of myBitmap, sent by uploadAttachment when Done is tapped while online.
	 */
	public String encodedImage;



	/**
	 * The full-screen flag is set before setContentView. getIntentValue must run before
	 * checkInSharedPreference, because it writes the assignedProspectId preference that the latter
	 * reads, and before assigninit, which reads meeting. clickListenerSetup comes after
	 * reScheduleMeeting so that its setChecked(true) does not fire onCheckedChanged and start a
	 * check-in.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/*Full screen: hides the status bar**/
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
				setContentView(R.layout.assign_ckeckin_new);

		mContext = getApplicationContext();
		requestQueue = Volley.newRequestQueue(AssignCkeckin.this);
		// Shared static value reset to empty for every new check-in screen.
		ConstantApi.submitCheckIn = "";

		final Intent intent = getIntent();
		createMeetingFlag = intent.getBooleanExtra("createMeeting", false);

		getIntentValue(createMeetingFlag);
		checkInSharedPreference();

		assigninit();
		reScheduleMeeting();
		clickListenerSetup();

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.viewMapId);
		// onMapReady runs later, after the intent values have already set the centre.
		mapFragment.getMapAsync(this);

	}

	/**
	 * Removing the static runnable stops the handler from ticking into the views of a destroyed
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		customHandler.removeCallbacks(updateTimerThread);
		super.onDestroy();
	}

	/**
	 * For a meeting whose is_followup is "1", the screen opens already checked in, with icons lit,
	 * the switch on and locked, and the checkout label shown. No timer starts and no request is
	 * sent, because the checked-change listener is not attached yet.
	 */
	public void reScheduleMeeting(){
		/*Checkin if it is from rescheduled prospect from map*/
		if(meeting != null && meeting.getIs_followup() != null){
			if(meeting.getIs_followup().equalsIgnoreCase("1")){
				enableIcon();
				assign_checkin_switch_.setChecked(true);
				assign_checkin_switch_.setEnabled(false);
				assign_check_in_txt_.setText(getString(R.string.scoutchackout));
			}
		}

	}

	/**
	 * On the normal path, the meeting and route are read from Serializable extras and their ids
	 * are stored as the assignedProspectId and routeId preferences. Any exception, such as a
	 * missing extra or an unparseable coordinate, is printed and swallowed, which leaves
	 * centeredLat and centeredLng at 0.0.
	 */
	public void getIntentValue(boolean createMeetingFlag) {
		/*getting all values from routeList meeting object, centering marker on meeting  */
		try {
			if (createMeetingFlag == false) {
				Intent object = getIntent();
				meeting = (RouteModel.Data.Meeting) object.getSerializableExtra("MeetingObject");
				data = (RouteModel.Data) object.getSerializableExtra("routeobject");
				String assignedId = String.valueOf(meeting.getId());
				String routeId = data.getId();

				if (assignedId == null) {
					Utility.setStringPreferences(this,"assignedProspectId","");
				} else {
					Utility.setStringPreferences(this,"assignedProspectId",assignedId);
				}

				if (routeId == null) {
					Utility.setStringPreferences(this,"routeId","");
				} else {
					Utility.setStringPreferences(this,"routeId",routeId);
				}

				// getLat and getLng are parsed as text; Double.valueOf throws
				// NumberFormatException on bad input, which the catch below handles.
				centeredLat = Double.valueOf(meeting.getLat());
				centeredLng = Double.valueOf(meeting.getLng());

			} else {
				Intent object = getIntent();
				// A created meeting supplies only these two coordinate strings; meeting and data
				// are not set on this path.
				centeredLat = Double.valueOf(object.getStringExtra("lat"));
				centeredLng = Double.valueOf(object.getStringExtra("lng"));

			}

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Applies the raw style resource, then centres the camera at zoom 15 on the meeting point and
	 * drops one marker with an empty title there.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.mMap = googleMap ;

		LatLng centered = new LatLng(centeredLat, centeredLng);

		mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));

		CameraUpdate center = CameraUpdateFactory.newLatLngZoom(centered,15);
		mMap.animateCamera(center);
		mMap.addMarker(new MarkerOptions().position(centered).title("")
				.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)));
		googleMap.getUiSettings().setCompassEnabled(true);

		// setMyLocationEnabled throws SecurityException without location permission. It is caught
		// so the rest of the map setup still runs.
		try {
			mMap.setMyLocationEnabled(true);
		}catch (SecurityException e){
			Log.e("Exception: %s", e.getMessage());
		}
		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		googleMap.getUiSettings().setZoomGesturesEnabled(true);

	}

	/**
	 * The toolbar home arrow closes the screen without the checks that onBackPressed makes.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Binds every view, sets the shared font and fills the two outcome labels from the meeting's
	 * option_yes and option_no. Everything runs in one try, so an exception, for example when
	 * there is no meeting, stops binding at that point and leaves later fields null.
	 */
	private void assigninit() {

		try {
			assign_checkin_switch_ = (SwitchCompat) this.findViewById(R.id.assign_checkin_switch_id);
			assign_time_ = (TextView) this.findViewById(R.id.assign_time_id);
			assign_time_.setText(getResources().getString(R.string.scoutCheckinTime));
			assign_check_in_txt_ = (TextView) this.findViewById(R.id.assign_check_in_txt_id);
			view = this.findViewById(R.id.view);
			/*Typeface for all fonts in the app, where ever we write simple text view**/
			Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
			Typeface typeface2 = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");

			txtProspectsName = (TextView) findViewById(R.id.txtProspectsName);
			txtProspectsName.setTypeface(typeface);

			txtintrested = (TextView) findViewById(R.id.txtintrested);
			txtintrested.setTypeface(typeface);
			txtintrested.setText(meeting.getOption_yes());


			txtnotintrested = (TextView) findViewById(R.id.txtnotintrested);
			txtnotintrested.setTypeface(typeface);
			txtnotintrested.setText(meeting.getOption_no());

			txtfollowup = (TextView) findViewById(R.id.txtfollowup);
			txtfollowup.setTypeface(typeface);
			// The third button reads as rescheduled when the yes option is "activity", ignoring
			// case, and as follow-ups otherwise.
			if(meeting.getOption_yes().equalsIgnoreCase("activity")){
				txtfollowup.setText(getResources().getString(R.string.rescheduled));
			}else {
				txtfollowup.setText(getResources().getString(R.string.followups));
			}

			txtnotes = (TextView) findViewById(R.id.txtnotes);
			txtnotes.setTypeface(typeface);

			txtviewmap = (TextView) findViewById(R.id.txtviewmap);
			txtviewmap.setTypeface(typeface);


			txtshare = (TextView) findViewById(R.id.txtshare);
			txtshare.setTypeface(typeface);

			intrested = (LinearLayout) this.findViewById(R.id.intrested_id);
			intrested.setOnClickListener(this);

			notintrested = (LinearLayout) this.findViewById(R.id.not_intrested_id);
			notintrested.setOnClickListener(this);

			followup = (LinearLayout) this.findViewById(R.id.follow_up_id);
			followup.setOnClickListener(this);

			notes = (LinearLayout) this.findViewById(R.id.notes_id);
			notes.setOnClickListener(this);

			viewmap = (LinearLayout) this.findViewById(R.id.view_map_id);
			viewmap.setOnClickListener(this);

			share = (LinearLayout) this.findViewById(R.id.share_id);
			share.setOnClickListener(this);

			assign_check_in_txt_.setTypeface(typeface);
			assign_time_.setTypeface(typeface);

			/*Setting up prospects from the view*/
			if (TextUtils.isEmpty(meeting.getTitle()))
				txtProspectsName.setText(meeting.getName());
			else
				txtProspectsName.setText(meeting.getTitle());

			// Icons that enableIcon and disableIcon swap between coloured and _off images.
			ivInterested = (ImageView) findViewById(R.id.ivInterested);
			ivNotInterested = (ImageView) findViewById(R.id.ivNotInterested);
			ivFollowUps = (ImageView) findViewById(R.id.ivFollowUps);
			ivNotes = (ImageView) findViewById(R.id.ivNotes);
			ivViewMap = (ImageView) findViewById(R.id.ivViewMap);
			ivShare = (ImageView) findViewById(R.id.ivShare);

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Gate before any action. With is_followup set, a click goes through if the switch is checked
	 * or is_followup equals "1"; with is_followup null, only a checked switch lets it through. For
	 * example, an unchecked switch with is_followup "0" returns at once. Clicks on the switch
	 * itself also arrive here and fall to default.
	 */
	@Override
	public void onClick(View clickedView) {
		
		if(meeting.is_followup != null){
			if(!assign_checkin_switch_.isChecked() && !meeting.is_followup.equalsIgnoreCase("1")){
				return;
			}
		}else if(!assign_checkin_switch_.isChecked()){
			return;
		}
		switch (clickedView.getId()) {
		case R.id.intrested_id:
			
			// flagForInterested is shared static state. "intrested" needs network before opening
			// Interested, "notintrested" makes this button do nothing, and any other value opens
			// Interested without a network check after storing the child name.
			if (ConstantApi.flagForInterested.equals("intrested")) {
				if(CheckNet.IsInternet(AssignCkeckin.this)) {
					// Records that the interested outcome was chosen; the not-interested case
					// stores "yes" under the same key.
					Utility.setStringPreferences(AssignCkeckin.this, "checkInNotIntrested", "no");
					goIntrested();
				}else{
					Utility.showAlert(R.string.networkconnectivity,getResources().getString(R.string.checknetworkconnectivity),AssignCkeckin.this);
				}
			} else if (ConstantApi.flagForInterested.equals("notintrested")) {
				// nothing to do
			} else {
				Utility.setStringPreferences(AssignCkeckin.this, "checkInNotIntrested", "no");
				// A created meeting uses the name loaded from preferences in
				// checkInSharedPreference; otherwise the meeting's own name is stored.
				if (createMeetingFlag) {
					Utility.setStringPreferences(AssignCkeckin.this, "assignedchildName", childValue);
				} else {
					Utility.setStringPreferences(AssignCkeckin.this, "assignedchildName", meeting.getName());
				}
				goIntrested();
			}
			
			
			break;
			
		case R.id.not_intrested_id:
			
			// Both branches do the same thing, so whatever flagForInterested holds, this button
			// needs network, stores "yes" and opens NotInterested.
			if (ConstantApi.flagForInterested.equals("notintrested")) {
				if(CheckNet.IsInternet(AssignCkeckin.this)) {
					Utility.setStringPreferences(AssignCkeckin.this, "checkInNotIntrested", "yes");
					goNotIntrested();
				}else {
					Utility.showAlert(R.string.networkconnectivity,getResources().getString(R.string.checknetworkconnectivity),AssignCkeckin.this);
				}
			}else{
				if(CheckNet.IsInternet(AssignCkeckin.this)) {
					Utility.setStringPreferences(AssignCkeckin.this, "checkInNotIntrested", "yes");
					goNotIntrested();
				} else {
					Utility.showAlert(R.string.networkconnectivity,getResources().getString(R.string.checknetworkconnectivity),AssignCkeckin.this);
				}
			}

			break;
		// Follow-up, notes, map and share each need network and otherwise show the same
		// connectivity alert.
		case R.id.follow_up_id:
			if(CheckNet.IsInternet(AssignCkeckin.this)) {
				goFollowUp();
			}else {
				Utility.showAlert(R.string.networkconnectivity,getResources().getString(R.string.checknetworkconnectivity),AssignCkeckin.this);
			}
			break;
		case R.id.notes_id:
			if(CheckNet.IsInternet(AssignCkeckin.this)) {
				goAddNotes();
			}else{
				Utility.showAlert(R.string.networkconnectivity,getResources().getString(R.string.checknetworkconnectivity),AssignCkeckin.this);
			}

			break;
		case R.id.view_map_id:

			if(CheckNet.IsInternet(AssignCkeckin.this)) {
				goViewMap();
			}else{
				Utility.showAlert(R.string.networkconnectivity,getResources().getString(R.string.checknetworkconnectivity),AssignCkeckin.this);
			}
			break;
		case R.id.share_id:
			if(CheckNet.IsInternet(AssignCkeckin.this)) {
				goShareLink();
			}else {
				Utility.showAlert(R.string.networkconnectivity,getResources().getString(R.string.checknetworkconnectivity),AssignCkeckin.this);
			}
		 	break;
		default:
			break;
		}
	}
	
	/**
	 * Demo users leave at once. Otherwise the click preference decides. With "checkin", back does
	 * nothing unless the switch is checked without checkInInterested "yes" and
	 * checkInNotInterested "no", which brings up the reminder. Any other value, such as the blank
	 * set in checkInSharedPreference or "checkout", returns result code 2 and finishes.
	 */
	@Override
	public void onBackPressed() {

		if(Utility.getBooleanPreferences(AssignCkeckin.this,"DemoUser")){
			finish();
		}else {
			if (Utility.getStringPreferences(this, "click").equals("checkin")) {

				if (assign_checkin_switch_.isChecked()) {
					if (ConstantApi.checkInInterested.equals("yes") && ConstantApi.checkInNotInterested.equals("no")) {
						// do nothing
					} else {
						assign_checkin_switch_.setChecked(true);
						alertDialog();
					}
				}
			} else {
				setResult(2, new Intent());
				finish();
			}
		}
	}
	
	/**
	 * Checking stores click "checkin", hides view and runs checkInMethod. Unchecking stores
	 * "checkout" and runs checkoutMethod unless checkoutFlag is set. reScheduleMeeting's
	 * setChecked happens before this listener is attached, so it does not reach here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if(isChecked){
			view.setVisibility(View.GONE);
			Utility.setStringPreferences(AssignCkeckin.this, "click", "checkin");
			checkInMethod();
		} else {
			if(!checkoutFlag) {
				Utility.setStringPreferences(AssignCkeckin.this, "click", "checkout");
				checkoutMethod();
			}
		}
	}

	/**
	 * Counts ticks rather than reading a clock, starting with a run posted at no delay. secs rolls
	 * into mins past 59 and mins into hour past 59, so 00:59:59 becomes 01:00:00 on the next tick.
	 * Each tick formats two-digit fields and stores the text as the runningtime preference.
	 * checkInMethod ignores the returned value.
	 */
	private String timer(){
		startTime = SystemClock.uptimeMillis();
		Log.v("startTime",""+startTime);
		
		updateTimerThread = new Runnable() {

			public void run() {
				secs++;
				if (secs > 59) {
					secs = 0;
					mins++;
					if (mins > 59) {
						mins = 0;
						hour = hour + 1;
					}

				}
				assign_time_.setText(String.format("%02d", hour) + ":"
						+ String.format("%02d", mins) + ":"
						+ String.format("%02d", secs));

				timertime = assign_time_.getText().toString().trim();
				Log.v("timertime",""+timertime);
				Log.d("secs_timer", "" + secs);
				Utility.setStringPreferences(AssignCkeckin.this, "runningtime",timertime);

				// The runnable reschedules itself every 1000 ms until checkoutMethod or onDestroy removes it.
				// Only the latest runnable held in the static field can be removed.
				customHandler.postDelayed(this, 1000);
			}

		};
		customHandler.postDelayed(updateTimerThread, 0);
		return timertime;
	}
	
	/**
	 * Builds the display from elapsed uptime instead of counting. At 125,400 ms, secs is 125, mins
	 * 2 and hours 0, and secs modulo 60 is 5, so the text is 00:02:05 and 400 is logged as
	 * milliseconds. It reposts itself with zero delay, so it runs as often as the handler allows.
	 */
	private String timer1(){
		startTime = SystemClock.uptimeMillis();
		Log.v("startTime",""+startTime);
		
		updateTimerThread = new Runnable() {

			public void run() {
				timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

                int secs=(int) (timeInMilliseconds / 1000);
                int mins = secs / 60;
                int hours = mins / 60;
				secs = secs % 60;
				int milliseconds = (int) (timeInMilliseconds % 1000);
				Log.v("milliseconds",""+milliseconds);
				assign_time_.setText(String.format("%02d", hours) + ":"
						+ String.format("%02d", mins) + ":"
						+ String.format("%02d", secs));

				timertime = assign_time_.getText().toString().trim();
				Log.v("timertime",""+timertime);
				Log.d("secs_timer", "" + secs);

				customHandler.postDelayed(this, 0);
			}

		};
		customHandler.postDelayed(updateTimerThread, 0);
		return timertime;
	}

	/**
	 * The switch gets both listeners: clicks pass through the onClick gate and reach its default
	 * case, while state changes drive check-in and checkout.
	 */
	private void clickListenerSetup() {
		assign_checkin_switch_.setOnClickListener(this);
		assign_checkin_switch_.setOnCheckedChangeListener(this);
	}

	/**
	 * Loads the animated drawable into the main_progress image with Glide.
	 */
	@SuppressLint("SetImageResource")
	private void progressDialog() {
		mProgressBar = (ImageView) findViewById(R.id.main_progress);
		Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);
	}

	private void checkInSharedPreference() {
		/*Reads the stored preference values needed at check in into static fields,
		 * a null value is replaced with a blank string*/
		ConstantApi.checkInNotInterested = "";
		// Both shared outcome flags start empty, so checkoutMethod and onBackPressed treat the
		// outcome as not yet chosen until another screen sets them.
		ConstantApi.checkInInterested = "";

		// A blank click value makes onBackPressed take its result-code-2 path until the switch is
		// turned on.
		Utility.setStringPreferences(AssignCkeckin.this, "click"," ");
		Utility.setStringPreferences(AssignCkeckin.this, "spinnerItemSelect"," ");

		childValue = Utility.getStringPreferences(this, "assignedchildName");
		if(childValue == null){
			childValue = " ";
		}

		preferenceCompanyId = Utility.getStringPreferences(this, "company_id");
		if(preferenceCompanyId == null ){
			preferenceCompanyId = " ";
		}
		getPreferenceUserId = Utility.getStringPreferences(this, "id");
		if(getPreferenceUserId == null){
			getPreferenceUserId = " ";
		}
		// On the meeting path, this is the id getIntentValue has just stored; it also keys the
		// photo-uploaded boolean preference.
		getPreferenceProspectId = Utility.getStringPreferences(this, "assignedProspectId");
		if(getPreferenceProspectId == null){
			getPreferenceProspectId ="";
		}
		getPreferenceToken = Utility.getStringPreferences(this, "token");
		if(getPreferenceToken == null){
			getPreferenceToken = " ";
		}
		getPreferenceAreaId = Utility.getStringPreferences(this, "area_id");
		if(getPreferenceAreaId == null){
			getPreferenceAreaId ="";
		}
		getPreferenceAssignedId = Utility.getStringPreferences(this, "assigned_Id");
		if(getPreferenceAssignedId == null){
			getPreferenceAssignedId ="";
		}

	}

	/**
	 * Stamps the checkout times through checkOutTimeFunction, reads them and the spinner choice
	 * back from preferences into fields, and blanks inTime to a single space.
	 */
	private void unCheckedSwitch(){


		checkOutTimeFunction();
		spinnerItemSelected = Utility.getStringPreferences(this, "spinnerItemSelect");

		checkOutTime = Utility.getStringPreferences(this, "outTime");
		checkOutTime_ = Utility.getStringPreferences(this, "outTime_");
        completePros_TimeOut = Utility.getStringPreferences(this, "completePros_TimeOut");

		Utility.setStringPreferences(AssignCkeckin.this, "inTime"," ");
	}
	
	/**
	 * Reminder that an outcome must be picked, built from option_yes: with "Interested" the text
	 * is "Compulsory to select interested or not Interested." It cannot be cancelled, and OK only
	 * dismisses it. Exceptions, such as a missing meeting, are printed and no dialog appears.
	 */
	private void alertDialog(){
		try{
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setMessage(Utility.actionBarTitle(this,"Compulsory to select "+ meeting.getOption_yes().toLowerCase() +" or not "+meeting.getOption_yes()+"."))
		.setCancelable(false)
		.setPositiveButton(Utility.actionBarTitle(this, getResources().getString(R.string.scoutOk)), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						return;
			}
		});
		AlertDialog alertDialog = builder.create();

		// The positive button exists only once the dialog is shown, so its font is set in the show
		// listener.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
				Button button = (alertDialog).getButton(AlertDialog.BUTTON_POSITIVE);
				button.setTypeface(typeface);
			}
		});
		alertDialog.show();
	}catch (Exception e){
		e.printStackTrace();
		}
	}

	/**
	 * Calls the superclass back handling directly, which skips this class's onBackPressed checks,
	 * so the screen closes even while checked in.
	 */
	private void goHome() {

		super.onBackPressed();
		finish();

	}

	/**
	 * Writes two stamps from one Calendar reading. With day 5, Calendar.MONTH 2 and 14:05:09,
	 * inTime and commonDateNTime get "5-3-Y 02:05" (12-hour hh, no AM/PM), and checkinTime and
	 * bothDateNTime get "Y-3-5 14:05:09", where Y is the year. Day and month are not zero-padded.
	 */
	private void checkInTimeFunction(){
		
		SimpleDateFormat smp = new SimpleDateFormat("HH:mm:ss");
	    Calendar cal = Calendar.getInstance(); 
	    SimpleDateFormat smp1 = new SimpleDateFormat("hh:mm");  
		
	    String time = smp.format(cal.getTime());
	    String time1 = smp1.format(cal.getTime());
	    
	    yy = String.valueOf(cal.get(Calendar.YEAR));
		mm = (String.valueOf(cal.get(Calendar.MONTH)));
		// Calendar.MONTH is zero-based, so one is added and January comes out as 1.
		mm = String.valueOf(Integer.parseInt(mm)+1);
		dd = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

		date = dd+"-"+mm+"-"+yy;
		oppositDateFormat = yy+"-"+mm+"-"+dd;
		
		String checkInDateTime = date + " " +time1;
		bothDateNTime = oppositDateFormat + " " + time;
		
		Utility.setStringPreferences(AssignCkeckin.this, "inTime", checkInDateTime);
		Utility.setStringPreferences(AssignCkeckin.this, "commonDateNTime", checkInDateTime);
						
		Utility.setStringPreferences(AssignCkeckin.this, "checkinTime", bothDateNTime);
		
	}

	private void checkOutTimeFunction(){
		
		// smp1 uses the 12-hour "hh" with no AM/PM marker for outTime_. smp5 uses the 24-hour
		// "HH", so 14:05:09 is stored as 14:05:09 in outTime and completePros_TimeOut.
		SimpleDateFormat smp1 = new SimpleDateFormat("hh:mm");
		SimpleDateFormat smp5 = new SimpleDateFormat("HH:mm:ss");
	    Calendar cal = Calendar.getInstance(); 
	    
	    String time2 = smp1.format(cal.getTime());
	    String time3 = smp5.format(cal.getTime());
	    
	    // Overwrites the date, yy, mm, dd and oppositDateFormat fields left by checkInTimeFunction
	    // with the checkout day; the month is again raised by one from Calendar's zero base.
	    yy = String.valueOf(cal.get(Calendar.YEAR));
		mm = (String.valueOf(cal.get(Calendar.MONTH)));
		mm = String.valueOf(Integer.parseInt(mm)+1);
		dd = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		date = dd+"-"+mm+"-"+yy;
		oppositDateFormat = yy+"-"+mm+"-"+dd;

		String checkOutDateTime = oppositDateFormat + " " + time3;

		String checkOutDateTime_ = date + " " + time2;
		
		Utility.setStringPreferences(AssignCkeckin.this, "outTime", checkOutDateTime);

		Utility.setStringPreferences(AssignCkeckin.this, "outTime_", checkOutDateTime_);

        Utility.setStringPreferences(AssignCkeckin.this, "completePros_TimeOut", time3);
		
	}

    /**
     * After checkout the label shows Checkin, the next action; the leading spaces are part of the
     * text.
     */
    private void checkOutTextSetup() {
        assign_time_.setVisibility(View.VISIBLE);
        assign_check_in_txt_.setText("   Checkin");
    }

	/**
	 * While checked in, the label shows Checkout and the time view stays visible for the timer.
	 */
	private void checkInTextSetup() {

		assign_time_.setVisibility(View.VISIBLE);
		assign_check_in_txt_.setText("   Checkout");
	}

	/**
	 * Static, so it relies on requestQueue, mContext and the token fields set by an earlier
	 * onCreate. It marks employee_status as "1" before sending, then posts the params as a JSON
	 * body to add-task with the raw token as Authorization. Success and error are only logged, and
	 * no retry policy is set here, so Volley's default applies.
	 */
	public static void checkInApiForAllContents(HashMap<String, String> params){

		Log.v("info1", preferenceCompanyId + "," + getPreferenceUserId + "," + getPreferenceAreaId +
				"," + getPreferenceProspectId + "," + params.get("status") + "," + bothDateNTime + "," +
				current_location_latitude + "," + current_location_longitude);

		Utility.setStringPreferences(mContext,"employee_status","1");


		JsonObjectRequest jsonObjectRequestTemp = new JsonObjectRequest(
				Request.Method.POST, ConstantApi.baseUrlNew + "add-task", new JSONObject(params), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				Log.d("header_res", String.valueOf(response));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("Checkinapi Error", error.toString());

			}
		}) {


			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type","application/json");
				headers.put("Authorization", getPreferenceToken);

				return headers;
			}
		};
		requestQueue.add(jsonObjectRequestTemp);
	}

	/*Navigating to Interested*/
	private void goIntrested() {

		// Passes the meeting type, the yes option and the whole meeting to Interested; request
		// code 501 lets onActivityResult decide whether to close this screen.
		Intent goIntrested = new Intent(AssignCkeckin.this, Interested.class);
		goIntrested.putExtra("meetingType", meeting.getMeeting_type());
		goIntrested.putExtra("option", meeting.getOption_yes());
		Bundle bundle = new Bundle();
		bundle.putSerializable("MeetingObject", meeting);
		goIntrested.putExtras(bundle);
		startActivityForResult(goIntrested, 501);
	}

	/**
	 * Request 1 is the camera. Its thumbnail in the data extra is scaled to 180 wide, compressed
	 * to JPEG at quality 100, shown in the photo dialog and Base64-encoded, and Take photo is
	 * swapped for Done. Otherwise, result code 501 closes the screen only when some_key equals
	 * "1", and any other result for request 501, cancellation included, closes it.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 1) {
				if (data != null && data.getExtras() != null) {
					Bundle extras = data.getExtras();
					myBitmap = (Bitmap) extras.get("data");
					myBitmap = getResizedBitmap(myBitmap, 180);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					imgLogo.setImageBitmap(myBitmap);
					byte[] imageBytes = baos.toByteArray();

					encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
					txttakephoto.setVisibility(View.GONE);
					txtdone.setVisibility(View.VISIBLE);
				}
			}else if (resultCode == 501){
			if(data.getStringExtra("some_key").equalsIgnoreCase("1")){
				finish();
			}
		}else if (requestCode == 501){
			finish();
		}
	}

	/**
	 * Keeps the aspect ratio at the given width: a 320 by 240 bitmap has ratio 1.333, so at width
	 * 180 the height is 135. Scaling is filtered.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth){

		float ratio = (float) bm.getWidth() / (float) bm.getHeight();

		int newHeights;

		if(ratio > 0) {
			newHeights = (int) ((float) newWidth / ratio);
		}else{
			newHeights = newWidth;
			newWidth = (int) ((float) newWidth * ratio);
		}

		Bitmap resizedBitmap = Bitmap.createScaledBitmap(
				bm, newWidth, newHeights, true);
		return resizedBitmap;
	}

	/**
	 * Posts the prospect id and Base64 image to upload-image with the token. The retry policy sets
	 * a 20000 ms timeout and zero retries, so one attempt is made, and the error listener does
	 * nothing. A response goes to checkInResponseForUploadImage.
	 */
	public void uploadAttachment(String profile_pic) {

		HashMap<String,String> params = new HashMap<>();
		params.put("prospect_id",getPreferenceProspectId);
		params.put("base64String",profile_pic);

		JsonObjectRequest jsonObjectRequestTemp = new JsonObjectRequest(
				Request.Method.POST, ConstantApi.baseUrlNew + "upload-image", new JSONObject(params), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				if (response!=null) {
					try {
						Log.d("header_res", String.valueOf(response));
						checkInResponseForUploadImage(response);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type","application/javascript");
				headers.put("Authorization", getPreferenceToken);

				return headers;
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}

		};
		jsonObjectRequestTemp.setRetryPolicy(new DefaultRetryPolicy(
				20000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjectRequestTemp);

	}

	/**
	 * Reads the key "results" here, unlike the "result" used by the other responses. On "true" it
	 * stores true under the prospect id and lights the icons; that flag stops checkInMethod and
	 * onRequestPermissionsResult from opening the photo flow again for that prospect. An "Invalid
	 * Token" message logs the user out, and a missing key is swallowed.
	 */
	void checkInResponseForUploadImage(JSONObject response){
		try{

				apiResponseresult = response.getString("results");
				if(apiResponseresult.equals("true")){

					Log.v("AddNoteapiResponse",""+apiResponseresult);

					Utility.setBooleanPreferences(this, getPreferenceProspectId, true);

					enableIcon();


				}else if(response.has("message") && response.get("message").toString().equalsIgnoreCase("Invalid Token")){
					Utility.logOut(AssignCkeckin.this);
				}
		} catch (Throwable tx) {
			tx.printStackTrace();
		}
	}

	@SuppressLint("ResourceAsColor")
	public void enableIcon(){
		ivInterested.setImageResource(R.drawable.intrested);
		ivNotInterested.setImageResource(R.drawable.notintrested);
		ivFollowUps.setImageResource(R.drawable.followups);
		ivNotes.setImageResource(R.drawable.note);
		ivViewMap.setImageResource(R.drawable.ic_viewmap_color);
		ivShare.setImageResource(R.drawable.ic_sharelink_color);

		txtintrested.setTextColor(getResources().getColor(R.color.blackColor));
		txtnotintrested.setTextColor(getResources().getColor(R.color.blackColor));
		txtfollowup.setTextColor(getResources().getColor(R.color.blackColor));
		txtnotes.setTextColor(getResources().getColor(R.color.blackColor));
		txtviewmap.setTextColor(getResources().getColor(R.color.blackColor));
		txtshare.setTextColor(getResources().getColor(R.color.blackColor));

	}

	/**
	 * Grey _off icons and dark grey labels, shown after checkout.
	 */
	public void disableIcon(){
		ivInterested.setImageResource(R.drawable.intrested_off);
		ivNotInterested.setImageResource(R.drawable.notintrested_off);
		ivFollowUps.setImageResource(R.drawable.followups_off);
		ivNotes.setImageResource(R.drawable.note_off);
		ivViewMap.setImageResource(R.drawable.ic_viewmap_color_off);
		ivShare.setImageResource(R.drawable.ic_sharelink_color_off);

		txtintrested.setTextColor(getResources().getColor(R.color.darkGrey));
		txtnotintrested.setTextColor(getResources().getColor(R.color.darkGrey));
		txtfollowup.setTextColor(getResources().getColor(R.color.darkGrey));
		txtnotes.setTextColor(getResources().getColor(R.color.darkGrey));
		txtviewmap.setTextColor(getResources().getColor(R.color.darkGrey));
		txtshare.setTextColor(getResources().getColor(R.color.darkGrey));

	}

	/**
	 * Opens NotInterested with the meeting; request 501 means the return may close this screen.
	 */
	private void goNotIntrested() {
		Intent goNotIntrested = new Intent(AssignCkeckin.this, NotInterested.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MeetingObject", meeting);
		goNotIntrested.putExtras(bundle);
		startActivityForResult(goNotIntrested,501);

	}

	/**
	 * Also uses request 501, so the same result handling in onActivityResult applies when
	 * follow-up returns.
	 */
	private void goFollowUp() {
		Intent intent = new Intent(this, Follow_up.class);
		startActivityForResult(intent,501);
	}

	/**
	 * A created meeting passes its centre as strings plus the createMeeting flag; otherwise the
	 * serialized route goes along. Any exception is printed and the map is not opened.
	 */
	private void goViewMap() {
		try {
			Intent goViewMap2 = new Intent(AssignCkeckin.this, VeiwMap.class);
			if(createMeetingFlag){
				goViewMap2.putExtra("lat",Double.toString(centeredLat));
				goViewMap2.putExtra("lng",Double.toString(centeredLng));
				goViewMap2.putExtra("createMeeting",createMeetingFlag);
			}else{
				Bundle bundle = new Bundle();
				bundle.putSerializable("routeobject", data);
				goViewMap2.putExtras(bundle);
			}
			startActivity(goViewMap2);

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void goAddNotes() {
		Intent goAddNotes = new Intent(AssignCkeckin.this, AddNotes.class);
		startActivity(goAddNotes);
	}

	/**
	 * Demo users get the demo alert instead of the share screen.
	 */
	private void goShareLink() {

		if(Utility.getBooleanPreferences(AssignCkeckin.this,"DemoUser")){
			Utility.showDemoAlert(AssignCkeckin.this);
		}else {
			Intent goShareLink = new Intent(AssignCkeckin.this, ShareLink.class);
			startActivity(goShareLink);
		}
	}

	/**
	 * Reads a position only when there is network. If the location helper cannot supply one, the
	 * settings alert appears and the static coordinates keep their old values: 0.0 at first, or
	 * those of an earlier check-in.
	 */
	private void getLocation() {
        if(CheckNet.IsInternet(AssignCkeckin.this)){
            myLocation = new MyLocation(this);
            if (myLocation.canGetLocation()) {

                current_location_longitude = myLocation.getLongitude();
                current_location_latitude = myLocation.getLatitude();
                Log.v("longitude", "" + longitude);

            } else {
               Utility.showSettingsAlert(AssignCkeckin.this);
            }
        }

	}


	/**
	 * First reads the location, greys the icons, stops the timer, stamps the checkout times and
	 * changes the label. Then one completed outcome, interested "yes" with not-interested "no" or
	 * the reverse, lets an online user leave through goHome. Any other pair shows the reminder to
	 * non-demo users, and the switch is left off.
	 */
	private void checkoutMethod(){

		getLocation();
		disableIcon();

		if(!flag){
			customHandler.removeCallbacks(updateTimerThread);
		}
		unCheckedSwitch();
		checkOutTextSetup();
		if(ConstantApi.checkInInterested.equals("yes") && ConstantApi.checkInNotInterested.equals("no")){
			if(CheckNet.IsInternet(AssignCkeckin.this)) {
				goHome();
			}else {
				Utility.showAlert(R.string.networkconnectivity,getResources().getString(R.string.checknetworkconnectivity),AssignCkeckin.this);
			}
		}else if(ConstantApi.checkInNotInterested.equals("yes") && ConstantApi.checkInInterested.equals("no")){
			if(CheckNet.IsInternet(AssignCkeckin.this)) {
				Log.v("checKINTRES",""+ConstantApi.checkInInterested);
				goHome();
			}else {
				Utility.showAlert(R.string.networkconnectivity,getResources().getString(R.string.checknetworkconnectivity),AssignCkeckin.this);
			}
		}else{
			if(!Utility.getBooleanPreferences(AssignCkeckin.this, "DemoUser")){
				alertDialog();
			}

		}
	}
	
	/**
	 * Starts the timer, reads the location and sets the checkout label. For non-demo users, the
	 * switch is made non-clickable and a touch on it shows the reminder dialog; returning false
	 * hands the event on to the switch. The guarded block then records the check-in, offers the
	 * photo, lights the icons, tests the geofence and reports the check-in to
	 * update-current-status and add-task, each falling back to a local table offline.
	 */
	private void checkInMethod(){

		if(!flag){
			timer();
		}
		getLocation();
		checkInTextSetup();

		if(!Utility.getBooleanPreferences(AssignCkeckin.this,"DemoUser")) {
			assign_checkin_switch_.setClickable(false);
			assign_checkin_switch_.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					alertDialog();
					return false;
				}
			});
		}
		if (!flag) {
			checkInTimeFunction();
			checkInTimeByMethod = Utility.getStringPreferences(this, "inTime");
			checkInTime = Utility.getStringPreferences(this, "timerValue");

			commonDateNTime = Utility.getStringPreferences(this, "commonDateNTime");

			/*If demo user clicks on the checkin then popup should not display*/
			if (!Utility.getBooleanPreferences(AssignCkeckin.this, "DemoUser")) {
				// This boolean preference is keyed by the prospect id itself.
				// checkInResponseForUploadImage sets it once a photo upload succeeds, so the photo
				// dialog is shown only until then.
				if (!Utility.getBooleanPreferences(AssignCkeckin.this, getPreferenceProspectId)) {
					openDialogSheetTakePhoto(AssignCkeckin.this);
				}
			}


			enableIcon();

			// Polygon and rectangle fences use the ray-casting test on poly; any other type uses
			// the circle test. Outside the fence, a local notification is shown, getTime stamps
			// formatted and pointOutsideGeofencing sends it, so getTime must stay before that
			// call.
			if (geofence) {

				if (geofencTypeValue == GeofenceType.POLYGONE.getId() || geofencTypeValue == GeofenceType.RECTANGLE.getId()) {
					// The point uses whatever getLocation left, so with no fix this tests 0,0 or
					// an older position.
					if (!pointInPolygon(poly, new LatLng(current_location_latitude, current_location_longitude))) {

						sendNotification();
						getTime();
						pointOutsideGeofencing();
					}
				} else {
					if (!circleInsideOroutside()) {
						sendNotification();
						getTime();
						pointOutsideGeofencing();
					}
				}
			}

			if (!Utility.getBooleanPreferences(AssignCkeckin.this, "DemoUser")) {
				if (CheckNet.IsInternet(mContext)) {
					HashMap<String, String> params = new HashMap<String, String>();

					// The status is the literal text Check%20In, percent sign included, placed in
					// the JSON body as is; the offline row stores the same text.
					params.put("status", "Check%20In");
					params.put("area_id", getPreferenceAreaId);
					params.put("prospect_id", getPreferenceProspectId);
					params.put("company_id", preferenceCompanyId);
					params.put("employee_id", getPreferenceUserId);
					params.put("lat", Double.toString(current_location_latitude));
					params.put("lng", Double.toString(current_location_longitude));

					statusApi(params);
				} else {
					// Offline, the row keeps the same fields. A coordinate still at 0 is replaced
					// from the lastLat and lastLng preferences when lastLat is not empty.
					StatusDatabase statusDatabase = new StatusDatabase(this);
					if(current_location_latitude == 0 && !TextUtils.isEmpty(Utility.getStringPreferences(this,"lastLat"))){
						current_location_latitude = Double.parseDouble(Utility.getStringPreferences(this,"lastLat"));
					}
					if(current_location_longitude == 0 && !TextUtils.isEmpty(Utility.getStringPreferences(this,"lastLat"))){
						current_location_longitude = Double.parseDouble(Utility.getStringPreferences(this,"lastLng"));
					}
					statusDatabase.insertStatus("Check%20In", getPreferenceAreaId, getPreferenceProspectId, preferenceCompanyId, getPreferenceUserId,
							Double.toString(current_location_latitude), Double.toString(current_location_longitude));
				}

				if (CheckNet.IsInternet(mContext)) {
					HashMap<String, String> params = new HashMap<>();
					params.put("company_id", preferenceCompanyId);
					params.put("employee_id", getPreferenceUserId);
					params.put("prospect_id", getPreferenceProspectId);
					params.put("area_id", getPreferenceAreaId);
					// Status "1" is sent with bothDateNTime as date_time; offline, the same values
					// go to AddTaskDatabase.
					params.put("status", "1");
					params.put("lat", current_location_latitude + "");
					params.put("lng", current_location_longitude + "");
					params.put("date_time", bothDateNTime);
					checkInApiForAllContents(params);
				} else {
					AddTaskDatabase task = new AddTaskDatabase(mContext);
					task.insertTask("1", getPreferenceAreaId, getPreferenceProspectId, preferenceCompanyId, getPreferenceUserId, Double.toString(current_location_latitude), Double.toString(current_location_longitude), bothDateNTime);
				}
			}
		}
		Log.v("checkInTimeByMethod", "" + checkInTimeByMethod);
	}

	/*Update current status api*/
	public void statusApi(HashMap<String,String> params){

		Log.v("attendancelog","Check%20In"+","+ getPreferenceAreaId+","+getPreferenceProspectId +","+preferenceCompanyId+","+getPreferenceUserId );

		// Posts the check-in status with the token. The response goes to statusResponse, and
		// errors are only logged.
		JsonObjectRequest loginJson = new JsonObjectRequest(
				Request.Method.POST, ConstantApi.baseUrlNew + "update-current-status", new JSONObject(params), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				if (response!=null) {
					try {
						statusResponse(response);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}

				Log.d("header_res", String.valueOf(response));
			}


		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				Log.d("header_res", error.toString());

			}

		}){

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type","application/json");
				headers.put("Authorization", getPreferenceToken);

				return headers;
			}

		};

		requestQueue.add(loginJson);

	}

	/**
	 * On result "true", each element of assigned_data becomes one row with eight string fields,
	 * and the dialog opens only when the array is non-empty. A missing key throws a JSONException
	 * that the catch swallows, so no dialog appears.
	 */
	void statusResponse(JSONObject response){
		try{
			assignedModleArrayList.clear();
			apiResponseresult = response.getString("result");
			if(apiResponseresult.equals("true")){

				JSONArray jr = response.getJSONArray("assigned_data");
				if(jr != null && jr.length() > 0) {
					for (int i = 0; i < jr.length(); i++) {
						JSONObject jsonObject = jr.getJSONObject(i);
						AlreadyAssignedModle modle = new AlreadyAssignedModle(jsonObject.getString("employee_id"), jsonObject.getString("employee_name"), jsonObject.getString("date_time"),
								jsonObject.getString("assigned_id"), jsonObject.getString("form_template"), jsonObject.getString("intrested"), jsonObject.getString("profile_pic"),
																						jsonObject.getString("option"));
						assignedModleArrayList.add(modle);
					}
					assignedDialog(assignedModleArrayList);
				}
			}

		} catch (Throwable tx) {
			tx.printStackTrace();
		}
	}
/*Already visited dialog bock*/
	private void assignedDialog(ArrayList<AlreadyAssignedModle> list) {
		ConstantApi.continueSingleTimeClick = "single";
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.already_assigned_dialoge);
		dialog.setTitle(Utility.actionBarTitle(this,"Already Visited !!"));
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setTitleColor(getResources().getColor(R.color.white));
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		AlreadyAssignedAdapter alreadyAssignedAdapter = new AlreadyAssignedAdapter(AssignCkeckin.this, list);
		alreadyAssignedRecycle = (RecyclerView) dialog.findViewById(R.id.alreadyAssignedRecycleId);
		alreadyAssignedRecycle.setLayoutManager(layoutManager);
		alreadyAssignedRecycle.setHasFixedSize(true);
		alreadyAssignedRecycle.setItemAnimator(new DefaultItemAnimator());
		alreadyAssignedRecycle.setAdapter(alreadyAssignedAdapter);
		alreadyAssignedRecycle.setNestedScrollingEnabled(false);

		tvStillContinue = (TextView) dialog.findViewById(R.id.tvStillContinue);
		tvBelowUserVisited = (TextView) dialog.findViewById(R.id.tvBelowUserVisited);
		alreadyAssignedContinue = (TextView) dialog.findViewById(R.id.alreadyAssignedContinueId);
		alreadyAssignedCancle = (TextView) dialog.findViewById(R.id.alreadyAssignedCancleId);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
		tvStillContinue.setTypeface(typeface);
		tvBelowUserVisited.setTypeface(typeface);
		alreadyAssignedContinue.setTypeface(typeface);
		alreadyAssignedCancle.setTypeface(typeface);
		alreadyAssignedContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		alreadyAssignedCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Sends the geo alert with the current coordinates and formatted as date_time, which getTime
	 * must set first. A response goes to checkInResponseForGeofencing, which only logs success.
	 */
	private void pointOutsideGeofencing() {

		HashMap<String,String> params= new HashMap<String, String>();
		params.put("company_id",preferenceCompanyId);
		params.put("employee_id",getPreferenceUserId);
		params.put("lat",current_location_latitude+"");
		params.put("lng",current_location_longitude+"");
		params.put("date_time",formatted);

		JsonObjectRequest loginJson = new JsonObjectRequest(
				Request.Method.POST, ConstantApi.baseUrlNew + "save-geo-alert", new JSONObject(params), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				if (response!=null) {
					try {
						Log.d("Checkinapi Success",String.valueOf(response));
						checkInResponseForGeofencing(response);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}

				Log.d("header_res", String.valueOf(response));
			}


		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				Log.d("Checkinapi Error", error.toString());

			}

		}){

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type","application/json");
				headers.put("Authorization", getPreferenceToken);

				return headers;
			}



		};

		requestQueue.add(loginJson);

	}

	/**
	 * Only logs a true result; a missing result key is caught and printed.
	 */
	void checkInResponseForGeofencing(JSONObject response){
		try{

			apiResponseresult = response.getString("result");
			if(apiResponseresult.equals("true")){

				Log.v("apiResponseresult",""+apiResponseresult);
			}
		} catch (Throwable tx) {
			tx.printStackTrace();
		}
	}
	public void getTime() {
		// "HH" is a 24-hour clock. This value is sent as the geo alert's
		// date_time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Unlike the check-in stamps, MM and dd pad month and day to two digits here.
		formatted = sdf.format(new Date());
	}

	/*Ray casting: toggles on every polygon edge crossed by the ray from the point*/
	public boolean pointInPolygon(List<LatLng> polygon, LatLng point) {
		// j trails i, so each pass looks at the edge from vertex j to vertex i, starting with the
		// closing edge from the last vertex to the first. An empty list skips the loop and counts
		// as outside.
		int j = polygon.size() - 1;
		boolean inside = false;
		for (int i = 0; i < polygon.size(); i++) {
			// An edge counts only if its longitudes straddle the point's, one strictly below and
			// one at or above, and at least one end lies at or below the point's latitude. The
			// half-open test keeps a shared vertex from being counted twice.
			if ((polygon.get(i).longitude < point.longitude && polygon.get(j).longitude >= point.longitude
					|| polygon.get(j).longitude < point.longitude && polygon.get(i).longitude >= point.longitude)
					&& (polygon.get(i).latitude <= point.latitude || polygon.get(j).latitude <= point.latitude)) {
				// Interpolates the edge's latitude at the point's longitude and toggles when it is
				// below the point. For the square (0,0),(0,2),(2,2),(2,0) and point (1,1), only
				// the edge from (0,0) to (0,2) toggles, giving inside. For (3,1), the edge from
				// (2,2) to (2,0) toggles as well, giving outside.
				inside ^= polygon.get(i).latitude + (point.longitude - polygon.get(i).longitude)
						/ (polygon.get(j).longitude - polygon.get(i).longitude)
						* (polygon.get(j).latitude - polygon.get(i).latitude) < point.latitude;
			}
			j = i;
		}
		return inside;
	}

	/**
	 * Location.distanceBetween writes the distance in metres into distance[0], and a distance
	 * equal to radius counts as inside. With radius 100, 100.0 m is inside and 100.5 m is outside.
	 * The local flag shadows the flag field.
	 */
	public boolean circleInsideOroutside() {
		float[] distance = new float[2];
		Location.distanceBetween(current_location_latitude, current_location_longitude,
				centeredLat, centeredLng, distance);
		boolean flag;
		if (distance[0] > radius) {
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Builds the out-of-fence alert with the default notification sound and auto-cancel, and the
	 * second setSmallIcon call replaces the first. The vibration pattern starts with a 1000 ms
	 * wait, then alternates 1000 ms on and off. The fixed id 1 makes a later alert replace an
	 * earlier one.
	 */
	public void sendNotification() {

		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AssignCkeckin.this);
		mBuilder.setSmallIcon(android.R.drawable.ic_dialog_alert);

		Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.journaldev.com/"));
		PendingIntent contentIntent = PendingIntent.getActivity(AssignCkeckin.this, 0, notificationIntent, 0);

		mBuilder.setContentIntent(contentIntent);
		mBuilder.setSmallIcon(R.mipmap.ic_launcher);
		mBuilder.setTicker("sdf");

		mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

		mBuilder.setContentTitle("BaseCampScout");

		mBuilder.setContentText("Your Location Out side Circle.")
				.setSound(alarmSound)
				.setAutoCancel(true);

		mBuilder.setVibrate(new long[]{1000,1000,1000,1000,1000});

		NotificationManager mNotificationManager = (NotificationManager)
				this.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(1, mBuilder.build());
	}

	/*
	 This function takes care about dialog box and camera request and respective functionality after permission is granted
	 */

	public void openDialogSheetTakePhoto(Context context) {

		// Binds txttakephoto, txtdone and imgLogo to fields so that onActivityResult can fill the
		// preview once the camera returns.
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
		txttakephoto = (TextView) dialogView.findViewById(R.id.txttakephoto);
		txtdone = (TextView) dialogView.findViewById(R.id.txtdone);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/aveir_roman.ttf");
		txtdone.setTypeface(typeface);
		txttakephoto.setTypeface(typeface);
		imgLogo = (CircleImageView) dialogView.findViewById(R.id.imgLogo);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setView(dialogView);
		AlertDialog alertDialog = dialogBuilder.create();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// The dialog cannot be dismissed by back or an outside touch; tapping Done is the way to
		// close it.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);


		txttakephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// From Android M the camera permission is checked first. A missing grant is
				// requested with code 100, and onRequestPermissionsResult opens the camera on
				// approval. Request code 1 routes the photo to onActivityResult.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						//Ask for the camera permission first
						requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
					} else {
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						((Activity) context).startActivityForResult(cameraIntent, 1);

					}
				} else {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(cameraIntent, 1);
				}

			}
		});

		txtdone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Online, the Base64 JPEG is uploaded. Offline, the bitmap is written as a PNG
				// named after the prospect id to a folder on external storage, and the path is
				// recorded in UploadImageDatabase; any failure there is printed and swallowed.
				alertDialog.dismiss();
				if(CheckNet.IsInternet(AssignCkeckin.this)) {
					AssignCkeckin.this.uploadAttachment(encodedImage);
				}else {

					File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Scout/");
					if(!path.exists()){
						path.mkdirs();
					}
					File file = new File(path, getPreferenceProspectId+".png");

					try {
						OutputStream stream = new FileOutputStream(file);
						try {
							myBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
							stream.flush();
						} finally {
							stream.close();
						}

						UploadImageDatabase uploadImageDatabase = new UploadImageDatabase(AssignCkeckin.this);
						uploadImageDatabase.insertUploadImage(getPreferenceProspectId
								, Environment.getExternalStorageDirectory().getAbsolutePath()+"/Scout/"+getPreferenceProspectId+".png");
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		});
		alertDialog.show();


	}






	/**
	 * Only request 100 is handled. On a grant, the camera opens straight away unless this
	 * prospect's photo was already uploaded; either way, a toast reports the outcome.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 100) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (!Utility.getBooleanPreferences(AssignCkeckin.this, getPreferenceProspectId)) {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(cameraIntent, 1);
				}
				Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
			}
		}
	}



// Adapter for the already visited list

    public class AlreadyAssignedAdapter extends RecyclerView.Adapter<AlreadyAssignedAdapter.MyViewHolder> {

        /**
         * Stores the list passed in by assignedDialog itself; rows are read from it on each bind.
         */
        private Context context;
        private ArrayList<AlreadyAssignedModle> prospectAlreadyArrayLit;

        public AlreadyAssignedAdapter(Context context, ArrayList<AlreadyAssignedModle> prospectAlreadyArrayLit) {
            this.context = context;
            this.prospectAlreadyArrayLit = prospectAlreadyArrayLit;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflates one row per earlier visit without attaching it to the parent.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.already_exist_prospect_dialoge, parent, false);

            return new AlreadyAssignedAdapter.MyViewHolder(itemView);
        }

        /**
         * An interested value of "yes", ignoring case, colours the status with colorEnd, and
         * anything else with dark red; the option text is shown either way. The profile picture
         * loads through Glide with the users drawable as both placeholder and error image.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
            holder.prosCreaterProspectsResponse.setText(prospectAlreadyArrayLit.get(position).getEmployee_name());
            holder.prosCreaterProspectsResponse.setTypeface(typeface);
            holder.prosCreaterTimeResponse.setText(prospectAlreadyArrayLit.get(position).getDate_time());
            holder.prosCreaterTimeResponse.setTypeface(typeface);
            if (prospectAlreadyArrayLit.get(position).getIntrested().equalsIgnoreCase("yes")) {
                holder.prosCreaterProspectsStatus.setTextColor(context.getResources().getColor(R.color.colorEnd));

                holder.prosCreaterProspectsStatus.setText(prospectAlreadyArrayLit.get(position).getOption());
            } else {
                holder.prosCreaterProspectsStatus.setTextColor(context.getResources().getColor(R.color.color_dark_red));

                holder.prosCreaterProspectsStatus.setText(prospectAlreadyArrayLit.get(position).getOption());
            }

            Glide.with(context).load(prospectAlreadyArrayLit.get(position).getProfile_pic())
                    .apply(new RequestOptions().placeholder(R.drawable.users).error(R.drawable.users))
                    .into(holder.imgProfile_Pic);

        }

        /**
         * One row for each entry of the list.
         */
        @Override
        public int getItemCount(){return prospectAlreadyArrayLit.size();    }

        /**
         * Holds the three text views and the profile image found in each row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public CircleImageView imgProfile_Pic;
            public Context context;
            public TextView prosCreaterTimeResponse, prosCreaterProspectsResponse, prosCreaterProspectsStatus;

            public MyViewHolder(View itemView) {
                super(itemView);

                this.prosCreaterTimeResponse = (TextView) itemView.findViewById(R.id.prosCreaterTimeResponseId);
                this.prosCreaterProspectsResponse = (TextView) itemView.findViewById(R.id.prosCreaterProspectsResponseId);
                this.prosCreaterProspectsStatus = (TextView) itemView.findViewById(R.id.prosCreaterProspectsStatus);
                this.imgProfile_Pic = (CircleImageView) itemView.findViewById(R.id.attendanceStopTimeImageId);
            }
        }
    }

}
