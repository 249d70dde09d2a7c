/*
 * Lets the user pick a place and a title, then adds it as a new meeting to the route held in
 * CreateProspect.dataObj and creates it on the server. On submit, onClick checks the title and the
 * picked location. calculateDistance then puts a new meeting right after the closest existing one,
 * once travel distance and time arrive asynchronously, or appends it to an empty route.
 * getLocationByLatlng next loads preference values, and getCheckMeeting asks the server whether
 * this title and place already exist. If the server reports an earlier assignment, visit or
 * reschedule, a dialog lists those entries and lets the user continue or cancel; otherwise
 * createProspectsApi posts the whole route. The shared route list changes before the server
 * answers, so check failures and the cancel button remove newMeeting again, and a successful
 * create replaces CreateProspect.dataObj with the server's route before finishing with RESULT_OK.
 */
package com.valvovia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valvovia.Interfaces.OnTaskCompleted;
import com.valvovia.assignpackage.AssignCkeckin;
import com.valvovia.mappackage.CreateProspect;
import com.valvovia.modlepackage.AlreadyAssignedModleNearByProspect;
import com.valvovia.modlepackage.CheckMeetingModel;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.sqlitepackage.NotificationDatabase;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A single onClick handles both the place input and the submit button; clickListenerSetUp
 * registers this activity as their listener.
 */
public class CreateNearbyProspect extends AppCompatActivity implements View.OnClickListener {
    /**
     * Position in the route list of the meeting closest to the picked place; calculateDistance
     * sets it and the distance callback inserts the new meeting at index + 1.
     */
    int index = 0;
    /**
     * Closest existing meeting found by calculateDistance; the loop variable there has the same
     * name, so the assignment has to go through this.meeting.
     */
    RouteModel.Data.Meeting meeting = null;
    /**
     * The meeting this screen inserted into the shared route list, kept so the same object can be
     * passed to remove() when the check fails or the user cancels.
     */
    private RouteModel.Data.Meeting newMeeting;
    private Dialog dialog;
    /**
     * Address and name of the place picked in onActivityResult; they become the new meeting's
     * description and name and the request's place fields.
     */
    private String placeDescription;
    private String placeName;
    private EditText createNearyByAreaTitleEdit;
    private TextView createNearyByAreaNameInput,createNearyByAreaSubmit;
    /**
     * Request code handed to startActivityForResult when the place picker opens.
     */
    private static final int PLACE_PICKER_REQUEST = 2;
    /**
     * Stays null until a place is picked, and submit refuses to go on while it is null.
     */
    private LatLng latLng;
    private Spinner spinnerMeetingType;

    private NotificationDatabase notificationDatabase;
    private ArrayList <AlreadyAssignedModleNearByProspect> assignedModleArrayList;
    private RequestQueue requestQueue;
    /**
     * mProgressBar is an ImageView playing an animated gif; requests show or hide it by changing
     * its visibility.
     */
    private ImageView prospectsbackimg,mProgressBar;
    /**
     * The preference values are filled by createProspectsSharedPreference, title by the submit
     * click, and the response values by createProspectsResponse.
     */
    private String apiResponseresult, responseData, prosect_id, responseAssignedId, resultCheck, addressName, getPreferenceToken, getPreferenceUserId, getPreferenceAreaId, form_templateId, preferenceCompanyId,title;

    private TextView prospectsTitle, alreadyAssignedContinue, alreadyAssignedCancle, tvBelowUserVisited, tvStillContinue;
    private RecyclerView alreadyAssignedRecycle;
    /**
     * meetingTypeValue is read from the spinner on submit; routeDistance and routeTime come from
     * the distance callback, or are empty strings for an empty route, and all three go into the
     * create request.
     */
    public String meetingTypeValue, routeDistance, routeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before the content view is inflated, so the window is laid
        // out without the status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_nearby_area);

        notificationDatabase=new NotificationDatabase(this);
        // One Volley queue per activity, used by createProspectsApi; the check-meeting call goes
        // through Retrofit instead.
        requestQueue = Volley.newRequestQueue(this);//request queue method
        assignedModleArrayList = new ArrayList <>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(
                Utility.actionBarTitle(
                        this,
                        getResources().getString( R.string.scoutCreateProspects  )
                )
        );

        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(
                        R.drawable.action_bar_bg
                )
        );

        // initialization must run first because clickListenerSetUp and customFontSetup use the
        // views it looks up.
        initialization();
        clickListenerSetUp();
        customFontSetup();

    }

    /**
     * Looks up the form views, starts the loading animation and fills the meeting-type spinner
     * from the launching intent.
     */
    private void initialization() {
        createNearyByAreaTitleEdit = (EditText) findViewById(R.id.createNearyByAreaTitleEditId);
        createNearyByAreaNameInput = (TextView) findViewById(R.id.createNearyByAreaNameInputId);
        spinnerMeetingType = (Spinner) findViewById(R.id.spinnerMeetingType);
        createNearyByAreaSubmit = (TextView) findViewById(R.id.createNearyByAreaSubmitId);
        mProgressBar =  findViewById(R.id.main_progress);

        // Glide decodes the gif into the ImageView so it animates whenever the indicator is made
        // visible.
        Glide.with( this ).load(R.drawable.scoutgif).into( mProgressBar );

        // The launching intent is expected to carry "meetingTypeList"; its size() is read in
        // addItemsOnSpinnerMeetingType.
        ArrayList< String > meetingTypeList =
                getIntent().
                        getStringArrayListExtra( "meetingTypeList" );
        addItemsOnSpinnerMeetingType(spinnerMeetingType,meetingTypeList);
    }
    /**
     * Installs MySpinnerAdapter with the given strings, so the collapsed item and the drop-down
     * rows use the custom font.
     */
    public void addItemsOnSpinnerMeetingType( Spinner
                                                      spinnerMeetingType ,ArrayList<String> meetingType) {
        // With an empty list no adapter is set, getSelectedItem then returns null, and
        // meetingTypeValue is sent as null.
        if (meetingType.size() > 0) {
            MySpinnerAdapter spinnerAdapter = new MySpinnerAdapter( this,
                    R.layout.spinner_item, meetingType);

            spinnerAdapter.setDropDownViewResource( R.layout.spinner_item_drowdown );
            spinnerMeetingType.setAdapter( spinnerAdapter );
        }
    }
    @Override
    public void onClick(View view) {
        int click_view_id = view.getId();
        switch (click_view_id) {
            case R.id.createNearyByAreaNameInputId:
                goPlacePickerMap();
                break;
            case R.id.createNearyByAreaSubmitId:
                // Trimmed first, so a title of only spaces counts as empty and gets the error.
                title = createNearyByAreaTitleEdit.getText().toString().trim();
                 meetingTypeValue= spinnerMeetingType.getSelectedItem() == null ? null : spinnerMeetingType.getSelectedItem().toString();
                if (title.isEmpty()) {
                    createNearyByAreaTitleEdit.setError("Title is required!");
                    createNearyByAreaTitleEdit.requestFocus();
                } else {
                    if (latLng == null) {
                        Toast.makeText(this, "Select Nearby Prospects", Toast.LENGTH_LONG).show();
                    } else {
                        // Any exception from calculateDistance, such as a coordinate string that
                        // does not parse, is only printed and the user sees nothing.
                        try {
                            calculateDistance();

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }
                break;
        }
    }

    public void calculateDistance() {
        // A route that already has meetings takes the asynchronous distance path; an empty route
        // gets the new meeting appended at once.
        if(CreateProspect.dataObj.getMeeting().size()>0){

              LatLng  closestLatLong=new LatLng(Double.parseDouble(CreateProspect.dataObj.getMeeting().get(0).getLat()),Double.parseDouble(CreateProspect.dataObj.getMeeting().get(0).getLng()));;
              float minDistance=Float.MAX_VALUE;
              // i runs alongside the for-each so that index matches the list position of the
              // chosen meeting.
              int i=0;
                // find the existing meeting closest to the picked place
                for (RouteModel.Data.Meeting meeting: CreateProspect.dataObj.getMeeting()){
                   // Distance from the picked place to each meeting, with coordinates passed as
                   // strings.
                   float distance= Utility.getDistancebetweenTwoLatLong(this,""+latLng.latitude,""+latLng.longitude,meeting.getLat(),meeting.getLng());


                    // minDistance starts at the largest float, so the first meeting is always
                    // taken and later meetings replace it only when strictly closer.
                    if(minDistance>distance){
                        // Because the comparison is strict, ties keep the earlier meeting:
                        // distances 5, 2, 2 give index 1.
                        this.meeting=meeting;
                        minDistance=distance;
                        index=i;
                        closestLatLong=new LatLng(Double.parseDouble(meeting.getLat()),Double.parseDouble(meeting.getLng()));
                    }
                    i++;
                }


            // Insertion and the server check wait until the travel distance and time between the
            // picked place and the closest meeting arrive.
            OnTaskCompleted onTaskCompleted=new OnTaskCompleted(){
                @Override
                public void onTaskCompleted(String distance,String time) {
                    RouteModel routeModel=new RouteModel();
                    RouteModel.Data   data=  routeModel.new Data();
                    RouteModel.Data.Meeting  mettingItem=  data.new Meeting();
                    mettingItem.setLat(String.valueOf(latLng.latitude));
                    mettingItem.setLng(String.valueOf(latLng.longitude));
                    mettingItem.setName(CreateNearbyProspect.this.placeName);
                    // The locally added meeting gets id 0 together with the picked place's name
                    // and address.
                    mettingItem.setId(0);
                    mettingItem.setDescription(CreateNearbyProspect.this.placeDescription);
                    newMeeting = mettingItem;
                    // The new meeting goes directly after the closest one. For example, closest at
                    // index 2 puts it at 3 and shifts later meetings down one place in the list
                    // that other screens share.
                    CreateProspect.dataObj.getMeeting().add(index+1,mettingItem);
                    // Distance and time are kept as the strings the utility delivered and are sent
                    // unchanged as distance and time.
                    routeDistance=distance;
                    routeTime=time;

            // Called from inside the callback, so the duplicate check starts only after the
            // insertion; longitude comes first to match the parameter order.
            getLocationByLatlng(latLng.longitude, latLng.latitude, title);
                }
            };
            Utility.getDurationAndDistanceBetweenTwoLocation(latLng,closestLatLong,onTaskCompleted);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The value 2 is InputMethodManager.HIDE_NOT_ALWAYS. The keyboard is hidden right
            // after the distance request is sent, without waiting for the callback.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);

        }else {
            // Empty route: the meeting has nothing to measure against, so it is appended with
            // empty distance and time.
            RouteModel routeModel=new RouteModel();
            RouteModel.Data   data=  routeModel.new Data();
            RouteModel.Data.Meeting  mettingItem=  data.new Meeting();
            mettingItem.setLat(String.valueOf(latLng.latitude));
            mettingItem.setLng(String.valueOf(latLng.longitude));
            mettingItem.setName(placeName);
            mettingItem.setId(0);
            mettingItem.setDescription(placeDescription);
            newMeeting = mettingItem;
            CreateProspect.dataObj.getMeeting().add(mettingItem);

            routeDistance="";
            routeTime="";
            getLocationByLatlng(latLng.longitude, latLng.latitude, title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // The toolbar's up arrow closes the screen like back, without setting a result.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }

            default:break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back also finishes without a result, so the caller does not see RESULT_OK.
        super.onBackPressed();
        finish();

    }

    private void customFontSetup() {
        // The font is loaded from assets on each call and applied to the submit button, title
        // field and place input.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        createNearyByAreaSubmit.setTypeface(tf);
        createNearyByAreaTitleEdit.setTypeface(tf);
        createNearyByAreaNameInput.setTypeface(tf);
    }

    private void clickListenerSetUp() {
        createNearyByAreaNameInput.setOnClickListener(this);
        createNearyByAreaSubmit.setOnClickListener(this);
    }

    /**
     * Same as pressing back.
     */
    private void goBackActivity() {
        onBackPressed();
    }

    /**
     * Opens the Play Services place picker; the result comes back through onActivityResult.
     */
    private void goPlacePickerMap() {

        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            // If Play Services is missing or needs repair, the exception is only printed and no
            // picker opens.
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode alone, so a cancelled picker leaves any earlier place and latLng
        // in place.
        switch (resultCode) {
            case RESULT_OK:
                Place place = PlacePicker.getPlace(data, this);
                String toastMsg = String.format("Place: %s", place.getName());
                // The address and name come back as CharSequence and are cast to String for the
                // request fields.
                this.placeDescription = (String) place.getAddress();
                this.placeName = (String) place.getName();
                // The address is shown in the place input so the user sees what was picked.
                createNearyByAreaNameInput.setText(place.getAddress());
                latLng= place.getLatLng();
                break;

        }
    }

    /**
     * Request body for create-meeting. Gson serializes by field name, so the JSON keys are these
     * field names, including "meetings" even though the accessors are called getMeeting and
     * setMeeting.
     */
    public class CrateMeetingModel {

        private String company_id;
        private String routeId;
        private String place_name;
        private Double latitude;
        private Double longitude;
        private String created_by;
        private List <RouteModel.Data.Meeting> meetings;
        private String ae_id;
        private String place_description;
        private String distance;
        private String time;
        private String title;
        /**
         * Can be null when the spinner had no items; Gson's default settings leave null fields out
         * of the JSON.
         */
        private String meeting_type;
        private String current_date;

        public String getRouteId() {
            return routeId;
        }

        public void setRouteId(String routeId) {
            this.routeId = routeId;
        }

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public String getPlace_name() {
            return place_name;
        }

        public void setPlace_name(String place_name) {
            this.place_name = place_name;
        }

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public String getCreated_by() {
            return created_by;
        }

        public void setCreated_by(String created_by) {
            this.created_by = created_by;
        }

        public String getAe_id() {
            return ae_id;
        }

        public void setAe_id(String ae_id) {
            this.ae_id = ae_id;
        }

        public String getPlace_description() {
            return place_description;
        }

        public void setPlace_description(String place_description) {
            this.place_description = place_description;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List <RouteModel.Data.Meeting> getMeeting() {
            return meetings;
        }

        public void setMeeting(List <RouteModel.Data.Meeting> meetings) {
            this.meetings = meetings;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMeeting_type() {
            return meeting_type;
        }

        public void setMeeting_type(String meeting_type) {
            this.meeting_type = meeting_type;
        }

        public String getCurrent_date() {
            return current_date;
        }

        public void setCurrent_date(String current_date) {
            this.current_date = current_date;
        }
    }

    /**
     * Reloads the stored credentials, then starts the duplicate check when the device is online
     * and records the picked position and title in preferences.
     */
    private void getLocationByLatlng(double longitude, double latitude, String title) {
        Log.d("inlongitude", longitude + "");
        Log.d("inlatitude", latitude + "");
        // Preferences are read again on every submit, so the request fields reflect the current
        // stored values.
        createProspectsSharedPreference();

        if (CheckNet.IsInternet(this)) {
            try {

                // getCheckMeeting only enqueues the call, so the preference writes below run
                // before any response arrives.
                getCheckMeeting();
                Utility.setStringPreferences(this, "lat", ""+latitude);
                Utility.setStringPreferences(this, "lng", ""+longitude);
                // The meeting title is stored under "assignedchildName" next to the coordinates.
                Utility.setStringPreferences(this, "assignedchildName", title);


            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            // When offline no request is made and an alert is shown; the meeting inserted by
            // calculateDistance stays in the route list.
            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), this);
        }
    }

    private void getCheckMeeting() {
        mProgressBar.setVisibility( View.VISIBLE );
        // Form fields for the duplicate check: company, title, place name and the creating user's
        // id.
        HashMap <String, String> eventMap = new HashMap <>();
        eventMap.put( "company_id", preferenceCompanyId );
        eventMap.put( "title", title );
        eventMap.put( "place_name", placeName );
        eventMap.put( "created_by", getPreferenceUserId );

        // The token is passed as its own argument to the Retrofit interface, apart from the form
        // map.
        retrofit2.Call <CheckMeetingModel> eventListCall =
                RetrofitApiInterface.callApiInterfaceAssignlist()
                        .getCheckMeeting( this.getPreferenceToken,eventMap );
        eventListCall.enqueue( new retrofit2.Callback <CheckMeetingModel>() {
            // Retrofit calls onResponse for any HTTP status, so the status code is checked before
            // the body is used.
            @Override
            public void onResponse(Call<CheckMeetingModel> call, retrofit2.Response<CheckMeetingModel> response) {
                // Only HTTP 200 with result true continues. Every other outcome, including
                // onFailure, hides the progress indicator and takes the inserted meeting back out.
                if (response.code() == 200) {
                    // On status 200 the body is read without a null check.
                    if (response.body().isResult( )) {
                        CheckMeetingModel checkMeetingModel = response.body( );
                        // An earlier entry counts as existing if any one of the three flags is the
                        // string "1".
                        if(
                                checkMeetingModel.getIs_not_complete().equalsIgnoreCase( "1" )||
                                        checkMeetingModel.getIs_complete().equalsIgnoreCase( "1" ) ||
                                        checkMeetingModel.getIs_follow().equalsIgnoreCase( "1" )) {
                            // The dialog is built first because it looks up
                            // alreadyAssignedRecycle, which adapterSetupforAssigne uses next.
                            assignedDialog( checkMeetingModel );
                            adapterSetupforAssigne(checkMeetingModel.getAssigned_data( ) );
                        } else {

                            try {
                                // No earlier entry: the meeting is created straight away with the
                                // current field values.
                                createProspectsApi(preferenceCompanyId, title, latLng.latitude, latLng.longitude, getPreferenceUserId, getPreferenceAreaId, placeDescription,placeName);
                            } catch (JSONException e) {
                                e.printStackTrace( );
                            }
                        }
                        mProgressBar.setVisibility( View.GONE );
                    } else {
                        mProgressBar.setVisibility( View.GONE );
                        // Undoes the insertion made in calculateDistance, so the route list is
                        // left as it was before submit.
                        CreateProspect.dataObj.getMeeting().remove(newMeeting);

                    }
                } else {

                    mProgressBar.setVisibility( View.GONE );
                    CreateProspect.dataObj.getMeeting().remove(newMeeting);


                }
            }

            @Override
            public void onFailure(Call<CheckMeetingModel> call, Throwable t) {

                mProgressBar.setVisibility( View.GONE );
                CreateProspect.dataObj.getMeeting().remove(newMeeting);


            }
        });
    }

    /**
     * The parameters shadow the fields of the same names; areaId is sent as ae_id.
     */
    private void createProspectsApi(final String companyId, final String title, final double latitude, final double longitude, final String userId, final String areaId , String placeDescription,String placeName) throws JSONException {
        Log.v("createProspect1", companyId + "," + title + "," + latitude + "," + longitude + "," + userId + "," + areaId + "," + placeDescription);
        mProgressBar.setVisibility( View.VISIBLE );
        // Creation time as a 24-hour "yyyy-MM-dd HH:mm:ss" string.
        String current_date=GetToday();
        CrateMeetingModel crateMeetingModel=new CrateMeetingModel();
        crateMeetingModel.setCompany_id(companyId);
        crateMeetingModel.setPlace_name(placeName);
        crateMeetingModel.setLatitude(latitude);
        crateMeetingModel.setLongitude(longitude);
        crateMeetingModel.setCreated_by(userId);
        crateMeetingModel.setAe_id (areaId);
        crateMeetingModel.setPlace_description(placeDescription);
        crateMeetingModel.setTime(routeTime );
        crateMeetingModel.setDistance(routeDistance);
        // The whole shared route list is sent, with the new meeting already at its position, so
        // the server receives the full order.
        crateMeetingModel.setMeeting(CreateProspect.dataObj.getMeeting());
        // The route id comes from the shared route object.
        crateMeetingModel.setRouteId(CreateProspect.dataObj.getId( ));
        crateMeetingModel.setTitle(title);
        crateMeetingModel.setMeeting_type(meetingTypeValue);
        crateMeetingModel.setCurrent_date(current_date);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "create-meeting",
               new JSONObject(new Gson().toJson(crateMeetingModel)), new com.android.volley.Response.Listener<JSONObject>() {
                    // The body goes to createProspectsResponse only when the response is not null;
                    // the progress indicator is hidden just before.
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                mProgressBar.setVisibility( View.GONE );
                                Log.d("header_res", (String.valueOf(response)));
                                createProspectsResponse(response);

                            } catch (OutOfMemoryError outOfMemoryError) {
                                outOfMemoryError.printStackTrace();
                            }
                        }
                        Log.d("header_res", (String.valueOf(response)));
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error only the progress indicator is hidden; the route list keeps the
                // inserted meeting and the screen stays open.
                mProgressBar.setVisibility( View.GONE );
                Log.d("header_res", (String.valueOf(error.toString())));

            }
        }) {
            @Override
            public Map <String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap <String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", getPreferenceToken);

                return headers;
            }
        };
        // Timeout from ConstantApi with one retry, and a backoff multiplier of 1.0 keeps the
        // retry's timeout the same as the first try's.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, 1,
                1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Current local time formatted with the default time zone and a 24-hour clock.
     */
    public static String GetToday()
    {
        Date today;
        SimpleDateFormat formatter;
        String currentdate;
        Calendar c = Calendar.getInstance();
        today = c.getTime();
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        currentdate = formatter.format(today);
        return currentdate;
    }

    /**
     * Reads a successful create response, stores the new ids and closes the screen with a result.
     */
    void createProspectsResponse(JSONObject responseBody) {
        try {
            apiResponseresult = responseBody.getString("result");
            // result is compared as a string; any other value leaves the screen open with no
            // message.
            if (apiResponseresult.equals("true")) {
                responseData = responseBody.getString("data");
                // The shared route is replaced with the server's copy, which takes the place of
                // the local list that held newMeeting.
                CreateProspect.dataObj =  new Gson().fromJson(responseBody.getString("route").toString(), RouteModel.Data.class);;
                prosect_id = responseBody.getString("prospect_id");
                responseAssignedId = responseBody.getString("assigned_id");
                // Ids for the following check-in are written to preferences, with the form
                // template fixed to "1".
                Utility.setStringPreferences(CreateNearbyProspect.this, "form_templateId", "1");
                Utility.setStringPreferences(CreateNearbyProspect.this, "assignedProspectId", prosect_id);
                Utility.setStringPreferences(CreateNearbyProspect.this, "assigned_Id", responseAssignedId);
                Toast.makeText(this, "" + responseData, Toast.LENGTH_LONG).show();
                // A local notification record uses the day-month-year time text from
                // areadCreatedTimeFunction.
                notificationDatabase.insertNotification( "Prospect created", areadCreatedTimeFunction() );
                goCheckIn();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing preferences become a single space, so the request maps and headers never hold null.
     */
    private void createProspectsSharedPreference() {
        preferenceCompanyId = Utility.getStringPreferences(this, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }
        getPreferenceUserId = Utility.getStringPreferences(this, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }
        getPreferenceAreaId = Utility.getStringPreferences(this, "area_id");
        if (getPreferenceAreaId == null) {
            getPreferenceAreaId = " ";
        }
        getPreferenceToken = Utility.getStringPreferences(this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
    }

    /**
     * Returns an empty intent with RESULT_OK and sets Utility.createProspect to true, which the
     * caller reads after this screen finishes.
     */
    private void goCheckIn() {
        Intent intent = new Intent(  );
        Utility.createProspect = true;
        setResult(RESULT_OK,intent  );
        finish();
    }

    /**
     * Clears the stored child name to a single space and then opens the AssignCkeckin screen.
     */
    private void completedProspectCheckInActivity() {
        Utility.setStringPreferences(CreateNearbyProspect.this, "assignedchildName", " ");

        Intent intent = new Intent(CreateNearbyProspect.this, AssignCkeckin.class);

        startActivity(intent);
    }

    /**
     * Builds "day-month-year hh:mm:ss" with a 12-hour hh and no AM/PM marker; day and month are
     * not zero-padded.
     */
    private String areadCreatedTimeFunction() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateResult = new SimpleDateFormat("hh:mm:ss");
        SimpleDateFormat simpleDate = new SimpleDateFormat("hh:mm");
        String getDate = simpleDateResult.format(calendar.getTime());
        String getTimeDate = simpleDate.format(calendar.getTime());
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so 1 is added: a value of 0 becomes "1"; the parseInt
        // and valueOf round trip gives back the same int.
        String month = String.valueOf((Integer.parseInt(String.valueOf(calendar.get(Calendar.MONTH))) + 1));
        String day = String.valueOf(calendar.get(Calendar.DATE));

        String dateDefault = day + "-" + month + "-" + year;
        String dateDefaultResult = year + "-" + month + "-" + day;
        String DateAndTimePickerFormat = dateDefault + " " + getDate;
        String DateAndTimePickerResult = dateDefaultResult + " " + getDate;
        return DateAndTimePickerFormat;

    }

    /**
     * Lists the earlier entries the duplicate check returned inside the already-assigned dialog.
     */
    public class AlreadyAssignedAdapter extends RecyclerView.Adapter <AlreadyAssignedAdapter.MyViewHolder> {

        private ArrayList <CheckMeetingModel.AssignedData> prospectAlreadyArrayLit;

        private Context context;

        public AlreadyAssignedAdapter(Context context, ArrayList <CheckMeetingModel.AssignedData> prospectAlreadyArrayLit) {
            this.context = context;
            this.prospectAlreadyArrayLit = prospectAlreadyArrayLit;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.already_exist_prospect_dialoge, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The font is loaded from assets on every bind.
            Typeface tf = Typeface.createFromAsset( getAssets(), "fonts/aveir_roman.ttf" );
            holder.prosCreaterProspectsResponse.setText(prospectAlreadyArrayLit.get(position).getEmployee_name());
            holder.prosCreaterProspectsResponse.setTypeface(tf);
            holder.prosCreaterTimeResponse.setText(prospectAlreadyArrayLit.get(position).getDate_time());
            holder.prosCreaterTimeResponse.setTypeface(tf);
            // Status text and color are set only when the interested value is not empty; "yes" in
            // any case uses colorEnd, any other value uses dark red.
            if (!TextUtils.isEmpty(prospectAlreadyArrayLit.get(position).getIntrested())) {
                if (prospectAlreadyArrayLit.get(position).getIntrested().equalsIgnoreCase("yes")) {
                    holder.prosCreaterProspectsStatus.setTextColor(context.getResources().getColor(R.color.colorEnd));

                    holder.prosCreaterProspectsStatus.setText(prospectAlreadyArrayLit.get(position).getOption());
                } else {
                    holder.prosCreaterProspectsStatus.setTextColor(context.getResources().getColor(R.color.color_dark_red));
                    holder.prosCreaterProspectsStatus.setText(prospectAlreadyArrayLit.get(position).getOption());
                }
            }


            // Glide loads the profile picture and shows the users drawable while it loads or if it
            // fails.
            Glide.with(context).load(prospectAlreadyArrayLit.get(position).getProfile_pic())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.users)
                            .error(R.drawable.users)).into(holder.imgProfile_Pic);


        }

        @Override
        public int getItemCount() {
            // The list is the one passed in, held by reference, so its size is read on every call.
            return prospectAlreadyArrayLit.size();
        }

        /**
         * Holds the three text rows and the round profile image of one entry.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView prosCreaterTimeResponse, prosCreaterProspectsResponse, prosCreaterProspectsStatus;
            public Context context;

            public CircleImageView imgProfile_Pic;

            public MyViewHolder(View view) {
                super(view);
                prosCreaterTimeResponse = (TextView) view.findViewById(R.id.prosCreaterTimeResponseId);
                prosCreaterProspectsResponse = (TextView) view.findViewById(R.id.prosCreaterProspectsResponseId);
                prosCreaterProspectsStatus = (TextView) view.findViewById(R.id.prosCreaterProspectsStatus);
                imgProfile_Pic = view.findViewById(R.id.attendanceStopTimeImageId);

            }
        }
    }

    /**
     * Needs alreadyAssignedRecycle, which only assignedDialog assigns, so it must run after the
     * dialog is created.
     */
    private void adapterSetupforAssigne(ArrayList <CheckMeetingModel.AssignedData> assignedArrayList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        AlreadyAssignedAdapter alreadyAssignedAdapter = new AlreadyAssignedAdapter(this, assignedArrayList);
        alreadyAssignedRecycle.setLayoutManager(layoutManager);
        // Fixed size tells the RecyclerView that item changes will not resize it.
        alreadyAssignedRecycle.setHasFixedSize(true);
        alreadyAssignedRecycle.setItemAnimator(new DefaultItemAnimator());
        alreadyAssignedRecycle.setAdapter(alreadyAssignedAdapter);
        alreadyAssignedRecycle.setNestedScrollingEnabled(false);
        alreadyAssignedAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a dialog explaining why the place already exists and lets the user create the meeting
     * anyway or cancel.
     */
    private void assignedDialog(CheckMeetingModel checkMeetingModel) {

        // Sets the shared ConstantApi.continueSingleTimeClick flag to "single" whenever the dialog
        // opens.
        ConstantApi.continueSingleTimeClick = "single";
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.already_assigned_dialoge);
        // This local title shadows the field holding the meeting title; it holds only the dialog
        // heading.
        String title = "";
        tvBelowUserVisited = (TextView) dialog.findViewById(R.id.tvBelowUserVisited);
        // Checked in the same order as the caller's condition, so not-complete wins over complete,
        // and complete wins over follow-up, when several flags are "1".
        if (checkMeetingModel.getIs_not_complete().equalsIgnoreCase("1")) {
            title = "Already Assigned !!";

            tvBelowUserVisited.setText( getString( R.string.belowuserassigned) );
        } else if(checkMeetingModel.getIs_complete().equalsIgnoreCase("1")) {
            title = "Already Visited !!";

            tvBelowUserVisited.setText( getString( R.string.belowuservisited) );
        }else if(checkMeetingModel.getIs_follow().equalsIgnoreCase("1")) {
            title="Already Rescheduled !!";
            tvBelowUserVisited.setText( getString( R.string.belowuserrescheduled) );
        }
        dialog.setTitle(Utility.actionBarTitle(this,title));
        // Touching outside does not close the dialog, so the user has to choose continue or
        // cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setTitleColor(getResources().getColor(R.color.white));
        alreadyAssignedRecycle = (RecyclerView) dialog.findViewById(R.id.alreadyAssignedRecycleId);
        tvStillContinue = (TextView) dialog.findViewById(R.id.tvStillContinue);
        alreadyAssignedContinue = (TextView) dialog.findViewById(R.id.alreadyAssignedContinueId);
        alreadyAssignedCancle = (TextView) dialog.findViewById(R.id.alreadyAssignedCancleId);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        tvStillContinue.setTypeface(typeface);
        tvBelowUserVisited.setTypeface( typeface );
        alreadyAssignedContinue.setTypeface(typeface);
        alreadyAssignedCancle.setTypeface(typeface);
        alreadyAssignedContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue dismisses the dialog and creates the meeting anyway, keeping newMeeting
                // in the route list.
                dialog.dismiss();
                try {
                    // CreateNearbyProspect.this.title is the meeting title field, not the heading
                    // local of the same name.
                    createProspectsApi(preferenceCompanyId, CreateNearbyProspect.this.title, latLng.latitude, latLng.longitude, getPreferenceUserId, getPreferenceAreaId, placeDescription,placeName);
                } catch (JSONException e) {
                    e.printStackTrace( );
                }

            }
        });
        alreadyAssignedCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On cancel, the action bar asks for a different title. The picked place stays;
                // the meeting inserted for this check leaves the route, so a retry adds it once.
                CreateProspect.dataObj.getMeeting().remove(newMeeting);
                dialog.dismiss();
                getSupportActionBar().setTitle(
                        Utility.actionBarTitle(
                                ConstantApi.context,
                                "Change title & Create new meeting"
                        )

                );

            }
        });
        // The dialog shows without waiting; the button listeners do the rest.
        dialog.show();
    }

    /**
     * Array adapter that applies the custom font to both the collapsed spinner item and its
     * drop-down rows.
     */
    private class MySpinnerAdapter extends ArrayAdapter<String> {
/**
 * Field initializers run after the super constructor returns, so getContext() already gives back
 * the context passed in.
 */
Typeface typeface= Typeface.createFromAsset( getContext().getAssets(),"fonts/aveir_roman.ttf");
        private MySpinnerAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cast the spinner collapsed item (non-popup item) as a text view
            TextView tv = (TextView) super.getView(position, convertView, parent);

            // Setting the font on the reused view keeps recycled rows consistent.
            tv.setTypeface(typeface);
            // Return the modified view
            return tv;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Cast the drop down items (popup items) as text view
            TextView tv = (TextView) super.getDropDownView(position, convertView, parent);

            tv.setTypeface(typeface);
            // Return the modified view
            return tv;
        }
    }
}
