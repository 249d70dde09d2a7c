/*
 * Shows one route's meetings as a list and hosts a styled map with a geofence circle,
 * switch-controlled meeting markers and route-drawing helpers. onCreate reads the serialized route
 * from the intent, builds the list adapter and requests the map asynchronously; onMapReady stores
 * the map that the drawing methods use, so they rely on it having arrived. Tapping a row opens a
 * check-in screen chosen by the meeting's status, and onActivityResult swaps in the route that
 * screen returns and rebuilds the list. Route lines come from two chained AsyncTasks: DownloadTask
 * fetches directions JSON and hands it to ParserTask, which adds one polyline per route.
 */
package com.valvovia;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvovia.assignpackage.AssignCkeckin;
import com.valvovia.completedpackage.CompletedProspectCheckIn;
import com.valvovia.mappackage.DirectionsJSONParser;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.utilitypackage.Utility;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own map callback and switch listener, so onMapReady and onCheckedChanged both run on
 * this activity and share its fields.
 */
public class EventsMeetingActivity extends AppCompatActivity implements
        OnMapReadyCallback, CompoundButton.OnCheckedChangeListener {

    /**
     * Set to this activity in onCreate before init runs, because init and the adapter load fonts
     * and preferences through it.
     */
    Context mContext;
    public ImageView creatmeeting;
    public LinearLayout listlayout;
    public RelativeLayout maplayout;
    public RecyclerView meetingListRecycleId;
    TextView txt_active, txtrouteName, txtgeofence, tvNoResultFound, btnList, btnMap, txtmeeting;
    /**
     * Route from the "routeobject" intent extra; onActivityResult replaces it with the copy a
     * check-in screen returns, and the list, the geofence and the row clicks all read from it.
     */
    public RouteModel.Data dataObj;
    /**
     * Null until onMapReady runs; CreateGeofenc, setUpMap, setUpMapCurrentLocation and ParserTask
     * all draw on it and need it to be set first.
     */
    GoogleMap map;
    public int geofencTypeValue;
    private MyLocation myLocation;
    private SwitchCompat meeting_switch_id, geofence_switch_id;
    /**
     * Filled by getLocation only when there is internet and a location can be read; otherwise they
     * keep their previous values, null at first.
     */
    private Double current_location_latitude, current_location_longitude;
    public List<LatLng> poly;
    /**
     * Geofence shapes toggled by addRemoveGeofence, which prefers polygon when both are set;
     * CreateGeofenc assigns circle.
     */
    public Polygon polygon;
    public Circle circle;
    public Button btnactive;
    public boolean switchFlag;
    /**
     * Markers shown or hidden together by the meeting switch through addRemoveMarker.
     */
    private ArrayList<Marker> markerMeeting = new ArrayList<>();
    private ImageView mProgressBar;
    /**
     * From the "ProspectComplete" extra, false when absent; when true each row shows the meeting's
     * option text instead of a distance.
     */
    public boolean prospectCompleted;
    public String routeId;
    private String getPreferenceToken;
    LayoutInflater layoutInflater;
    public MenuItem active_menu_button;
    private ArrayList<String> prosspectName;
    public ArrayList<LatLng> latLongList;
    ArrayList<LatLng> drawPoints;
    /**
     * Prefix read from the "meeting_icon_url" preference; TheTask appends an icon number and
     * ".png" to it. A missing preference becomes a single space, so the concatenation never
     * produces the text "null".
     */
    private String meetingIconUrl;
    private ArrayList<Marker> markerMeetingPoints = new ArrayList<>();
    /**
     * count is set to 1 by addMarker and passed to TheTask as the icon number.
     */
    int i, j = 1, count;
    /**
     * Holds the icon TheTask last downloaded; it is written off the main thread, so its value is
     * settled only once that task has finished.
     */
    Bitmap bmp;


    /**
     * Requests full screen before super.onCreate and setContentView so the window flag is in place
     * before the content is laid out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // mContext must be assigned before init, which loads the font asset and the preference
        // through it.
        mContext = this;

        // Read before adapterSetup because onBindViewHolder consults it for every row.
        prospectCompleted = getIntent().getBooleanExtra("ProspectComplete", false);

        init();
        layoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        // The "routeobject" extra is required: its id, event name and meeting list are used
        // straight away.
        dataObj = (RouteModel.Data) getIntent().getSerializableExtra("routeobject");
        routeId = dataObj.getId();

        getSupportActionBar().setTitle(Utility.actionBarTitle(this, dataObj.getEvent_name()));
        // adapterSetup needs meetingListRecycleId, which init has just looked up.
        adapterSetup(dataObj.getMeeting());

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.viewMapId);
        // The map arrives later through onMapReady; nothing in onCreate draws on it.
        mapFragment.getMapAsync(this);

    }

    /**
     * Looks up the views, registers this activity as the listener of both switches and applies the
     * font; the button row is hidden from the start.
     */
    void init() {
        Typeface futuraFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf");

        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        meeting_switch_id = (SwitchCompat) findViewById(R.id.meeting_switch_id);
        // Registering here means any later setChecked call that changes a switch's state, such as
        // those in setUpMapCurrentLocation, also reaches onCheckedChanged.
        meeting_switch_id.setOnCheckedChangeListener(this);
        geofence_switch_id = (SwitchCompat) findViewById(R.id.geofence_switch_id);
        geofence_switch_id.setOnCheckedChangeListener(this);
        txtmeeting = (TextView) findViewById(R.id.txtmeeting);

        txtmeeting.setTypeface(futuraFont);

        tvNoResultFound = (TextView) findViewById(R.id.tvNoResultFound);
        tvNoResultFound.setText(getResources().getString(R.string.scoutNoAssignedEvents));
        tvNoResultFound.setTypeface(futuraFont);

        txtgeofence = (TextView) findViewById(R.id.txtgeofence);
        txtgeofence.setTypeface(futuraFont);
        btnList = (TextView) findViewById(R.id.btnList);
        btnMap = (TextView) findViewById(R.id.btnMap);
        listlayout = (LinearLayout) findViewById(R.id.listlayout);
        maplayout = (RelativeLayout) findViewById(R.id.maplayout);
        meetingListRecycleId = (RecyclerView) findViewById(R.id.meetingListRecycleId);
        LinearLayout btnlayout = (LinearLayout) findViewById(R.id.btnlayout);
        btnlayout.setVisibility(View.GONE);

        meetingIconUrl = Utility.getStringPreferences(mContext,"meeting_icon_url");
        if (meetingIconUrl == null)
            meetingIconUrl = " ";

    }


    /**
     * Shows the empty-state text when the current route has no meetings and the list otherwise;
     * onResume calls it, so it also reflects a dataObj replaced by onActivityResult, which runs
     * before onResume.
     */
    public void showHideLayout() {

        if (dataObj.getMeeting().size() == 0) {
            meetingListRecycleId.setVisibility(View.GONE);
            tvNoResultFound.setVisibility(View.VISIBLE);
        } else {
            meetingListRecycleId.setVisibility(View.VISIBLE);
            tvNoResultFound.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the map for later drawing and applies the raw style resource; no markers or shapes are
     * added at this point.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;

        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(mContext, R.raw.style_json));
    }

    /**
     * Attaches a fresh adapter only for a non-empty list; an empty list leaves any adapter already
     * attached in place, and showHideLayout hides the list instead.
     */
    private void adapterSetup(final ArrayList<RouteModel.Data.Meeting> meetingList) {
        if (meetingList.size() > 0) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            MeetingListAdapter adapter = new MeetingListAdapter(mContext, meetingList);

            meetingListRecycleId.setLayoutManager(mLayoutManager);
            meetingListRecycleId.setHasFixedSize(true);
            meetingListRecycleId.setItemAnimator(new DefaultItemAnimator());
            meetingListRecycleId.setAdapter(adapter);
            meetingListRecycleId.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Binds each meeting to a child_items row; as an inner class it reads prospectCompleted and
     * dataObj from the activity and calls its assignedDialog and startActivityForResult.
     */
    public class MeetingListAdapter extends RecyclerView.Adapter<MeetingListAdapter.MyViewHolder> {

        /**
         * The same list object that was passed in; the adapter keeps a reference, not a copy.
         */
        private ArrayList<RouteModel.Data.Meeting> meetingArrayList;
        private Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView meetingName, distance, txtStartDate, txtEndDate, txtStartTime, txtEndTime
                    , txtMeetingType , txtmeetingTile;
            public ImageView imgdistance,  imgactive;
            public Context context;
            public LinearLayout meetingListRow;

            public MyViewHolder(View view) {
                super(view);
                meetingListRow = (LinearLayout) view.findViewById(R.id.row);
                meetingName = (TextView) view.findViewById(R.id.meetingmName);
                txtmeetingTile = (TextView) view.findViewById(R.id.txtmeetingTile);
                txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);
                txtEndDate = (TextView) view.findViewById(R.id.txtEndDate);
                txtStartTime = (TextView) view.findViewById(R.id.txtStartTime);
                txtEndTime = (TextView) view.findViewById(R.id.txtEndTime);
                txtMeetingType = (TextView) view.findViewById(R.id.txtMeetingType);
                distance = (TextView) view.findViewById(R.id.distance);
                imgdistance = (ImageView) view.findViewById(R.id.imgdistance);
                imgactive = (ImageView) view.findViewById(R.id.imgactive);
            }
        }


        public MeetingListAdapter(Context context, ArrayList<RouteModel.Data.Meeting> meetingArrayList) {
            this.context = context;
            this.meetingArrayList = meetingArrayList;
        }

        @Override
        public MeetingListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.child_items, parent, false);

            return new MeetingListAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MeetingListAdapter.MyViewHolder holder, final int position) {
            // Typefaces are created from assets on every bind, once for each row as it scrolls
            // into view.
            Typeface aveirRomanFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf");
            Typeface futuraFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/futura light bt.ttf");

            holder.meetingName.setTypeface(aveirRomanFont);
            holder.distance.setTypeface(aveirRomanFont);
            holder.txtStartDate.setTypeface(aveirRomanFont);
            holder.txtEndDate.setTypeface(aveirRomanFont);
            holder.txtMeetingType.setTypeface(aveirRomanFont);
            holder.txtmeetingTile.setTypeface(aveirRomanFont);

            // An empty or null name hides the name view; the text is still cleared so a recycled
            // row cannot keep an earlier meeting's name.
            String name = meetingArrayList.get(position).getName();
            if (!TextUtils.isEmpty(name)) {
                holder.meetingName.setText(name);
                holder.meetingName.setVisibility(View.VISIBLE);
            } else {
                holder.meetingName.setText("");
                holder.meetingName.setVisibility(View.GONE);
            }

            // An empty title clears the text but leaves the view visible, unlike the name.
            String title = meetingArrayList.get(position).getTitle();
            if (!TextUtils.isEmpty(title)) {
                holder.txtmeetingTile.setText(title);
            } else {
                holder.txtmeetingTile.setText("");
            }

            // Completed prospects show the meeting's option text and hide the distance icon,
            // INVISIBLE keeping its space; otherwise Utility.getDistance is given the meeting's
            // lat and lng strings and the result is rounded to a whole number and labelled Km., so
            // 3.6 becomes "4 Km." and 2.4 becomes "2 Km.".
            if (prospectCompleted) {
                holder.imgdistance.setVisibility(View.INVISIBLE);
                holder.distance.setText(meetingArrayList.get(position).getOption());

            } else {

                holder.imgdistance.setVisibility(View.VISIBLE);
                String distanceDob = meetingArrayList.get(position).getLat();
                String distanceDob1 = meetingArrayList.get(position).getLng();
                double valueDistance = Utility.getDistance(mContext, distanceDob, distanceDob1);
                long roundDoubleValue = Math.round(valueDistance);
                holder.distance.setText(roundDoubleValue + " Km.");
            }

            // Each date and time field falls back to an empty string, clearing whatever a recycled
            // row showed before.
            if (!TextUtils.isEmpty(meetingArrayList.get(position).getStart_date())) {
                holder.txtStartDate.setText(meetingArrayList.get(position).getStart_date());
            } else {
                holder.txtStartDate.setText("");
            }

            if (!TextUtils.isEmpty(meetingArrayList.get(position).getEnd_date())) {
                holder.txtEndDate.setText(meetingArrayList.get(position).getEnd_date());
            } else {
                holder.txtEndDate.setText("");
            }

            if (!TextUtils.isEmpty(meetingArrayList.get(position).getStart_time())) {
                holder.txtStartTime.setText(meetingArrayList.get(position).getStart_time());
            } else {
                holder.txtStartTime.setText("");
            }

            if (!TextUtils.isEmpty(meetingArrayList.get(position).getEnd_time())) {
                holder.txtEndTime.setText(meetingArrayList.get(position).getEnd_time());
            } else {
                holder.txtEndTime.setText("");
            }

            // The type line appends the status in brackets, so type "Visit" with status "Pending"
            // gives "Visit (Pending)"; an empty type clears the line even when a status exists.
            if (!TextUtils.isEmpty(meetingArrayList.get(position).getMeeting_type())) {
                holder.txtMeetingType.setText(meetingArrayList.get(position).getMeeting_type()+" ("+meetingArrayList.get(position).getStatus()+")");
            } else {
                holder.txtMeetingType.setText("");
            }


            // The listeners capture the bind-time position; they are set again on each bind, so a
            // recycled view always points at its current meeting.
            holder.imgactive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    assignedDialog(meetingArrayList.get(position));
                }
            });


            holder.meetingListRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A status equal to "Complete" in any letter case opens the completed check-in
                    // view with request code 1; any other status opens the assign check-in with
                    // request code 2, which onActivityResult checks when deciding whether to
                    // finish. getStatus must not return null here.
                    if(meetingArrayList.get(position).getStatus().equalsIgnoreCase("Complete")){
                        Intent intent = new Intent(EventsMeetingActivity.this, CompletedProspectCheckIn.class);
                        Bundle bundle = new Bundle();

                        // Both the meeting and the whole route are passed; onActivityResult reads
                        // an updated route back from the "routeobject" extra of the result.
                        bundle.putSerializable("MeetingObject", meetingArrayList.get(position));
                        bundle.putSerializable("routeobject", dataObj);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);


                    }else {

                        Intent intent = new Intent(EventsMeetingActivity.this, AssignCkeckin.class);
                        Bundle bundle = new Bundle();

                        bundle.putSerializable("MeetingObject", meetingArrayList.get(position));
                        bundle.putSerializable("routeobject", dataObj);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 2);

                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return meetingArrayList.size();
        }
    }


    /**
     * Routes each switch to its toggle; both toggles read the switch's own isChecked rather than
     * the passed flag, which holds the same value.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        int id = compoundButton.getId();
        switch (id) {
            case R.id.meeting_switch_id:
                addRemoveMarker();
                break;

            case R.id.geofence_switch_id:
                addRemoveGeofence();
                break;
        }
    }

    /**
     * Returns silently when neither fine nor coarse location permission is granted. Otherwise
     * centres the camera at zoom 15 on the device location with a launcher-icon marker, then
     * unchecks and locks both switches and greys their labels. If getLocation leaves the
     * coordinates null, unboxing them throws and the catch only prints the trace, so the switches
     * stay as they were.
     */
    private void setUpMapCurrentLocation() {
        try {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            getLocation();
            LatLng latLng = new LatLng(current_location_latitude, current_location_longitude);
            CameraUpdate center =
                    CameraUpdateFactory.newLatLngZoom(latLng, 15);
            map.animateCamera(center);

            map.addMarker(new MarkerOptions().position(latLng).title("")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)));

            // setChecked(false) fires onCheckedChanged when a switch was on, which hides the
            // geofence shape and the meeting markers before the switches are locked.
            geofence_switch_id.setChecked(false);
            geofence_switch_id.setClickable(false);
            txtmeeting.setTextColor(Color.parseColor("#42000000"));

            meeting_switch_id.setChecked(false);
            meeting_switch_id.setClickable(false);
            txtgeofence.setTextColor(Color.parseColor("#42000000"));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until onMapReady has stored the map. The permission check must stay in front of
     * setMyLocationEnabled, which throws a SecurityException without location permission; after it
     * passes, the geofence circle is drawn.
     */
    private void setUpMap() {
        if (map != null) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            map.setMyLocationEnabled(true);
            map.setBuildingsEnabled(true);
            map.setIndoorEnabled(true);

            CreateGeofenc();


        }
    }


    /**
     * Reads a fresh MyLocation only when CheckNet reports internet; with no internet it does
     * nothing and the old coordinates remain, and when no location can be read it shows the
     * settings alert instead.
     */
    public void getLocation() {
        if (CheckNet.IsInternet(mContext)) {
            myLocation = new MyLocation(mContext);
            if (myLocation.canGetLocation()) {
                current_location_longitude = myLocation.getLongitude();
                current_location_latitude = myLocation.getLatitude();
            } else {
                Utility.showSettingsAlert(mContext);
            }
        }


    }

    /**
     * Starts one TheTask for icon number 1, so the file fetched is meetingIconUrl followed by
     * "1.png"; the bitmap lands in bmp and no marker is placed here.
     */
    public void addMarker(){

        count = 1;

        new TheTask().execute(count);

    }

    /**
     * Downloads one marker icon into bmp on a background thread. On any failure bmp is null
     * and only the stack trace is printed.
     */
    class TheTask extends AsyncTask<Integer,Integer,Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread, where a network download is allowed; the returned value, one
         * less than the icon number, is only handed to the superclass in onPostExecute.
         */
        @Override
        protected Integer doInBackground(Integer... integers) {
            bmp = Utility.downloadBitmap(meetingIconUrl+integers[0]+".png");
            return integers[0] -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }

    /**
     * Shows or hides every marker in markerMeeting to match the meeting switch; posting to the UI
     * thread lets it be called from any thread, since map objects must be changed on the main
     * thread. An empty list changes nothing.
     */
    public void addRemoveMarker() {

        if(meeting_switch_id.isChecked()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (Marker marker : markerMeeting) {
                        marker.setVisible(true);
                    }
                }
            });
        }else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (Marker marker : markerMeeting) {
                        marker.setVisible(false);
                    }
                }
            });

        }
    }

    /**
     * Only one shape is toggled: polygon when it exists, otherwise circle; with neither set the
     * switch has no visible effect.
     */
    public void addRemoveGeofence() {

        if(geofence_switch_id.isChecked()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(polygon!=null){
                        polygon.setVisible(true);
                    }else if(circle!=null){
                        circle.setVisible(true);
                    }
                }
            });
        }else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(polygon!=null){
                        polygon.setVisible(false);
                    }else if(circle!=null){
                        circle.setVisible(false);
                    }

                }
            });

        }
    }

    /**
     * Draws the route's geofence as a circle at its lat and lng with the geofence value as radius
     * in metres, so "250" gives a 250 m circle and an empty value gives radius 0. A geofence, lat
     * or lng that does not parse throws. The shape is kept in circle so addRemoveGeofence can
     * toggle it; it starts visible regardless of the switch.
     */
    public void CreateGeofenc() {
        double geofenceString=0.0;
        if(!TextUtils.isEmpty(dataObj.getGeofence())){
            geofenceString = Double.parseDouble(dataObj.geofence);
        }
        circle = map.addCircle(new CircleOptions().center(new LatLng(Double.valueOf(dataObj.getLat()), Double.valueOf(dataObj.getLng())))
                .radius(geofenceString).strokeWidth(5).strokeColor(Color.parseColor("#27dad8")).clickable(true));
    }

    /**
     * Builds a directions request from an ordered point list: first point as origin, last as
     * destination, every point between them as a waypoint with optimize:false so the given order
     * is kept. For points A, B, C, D the parameters read
     * origin=A&destination=D&waypoints=optimize:false|B|C| with each point written as
     * latitude,longitude. With two points the waypoints part is only the prefix; with one point
     * origin and destination match; an empty list throws.
     */
    private String getDirectionsUrl(ArrayList<LatLng> markerPoints) {

        String str_origin = "origin=" + markerPoints.get(0).latitude + "," + markerPoints.get(0).longitude;
        String str_dest = "destination=" + markerPoints.get(markerPoints.size() - 1).latitude + "," + markerPoints.get(markerPoints.size() - 1).longitude;
        String sensor = "waypoints=optimize:false|";
        if (markerPoints.size() > 2) {
            for (int i = 0; i < markerPoints.size(); i++) {
                if (i != 0 && i != (markerPoints.size() - 1)) {

                    String values = markerPoints.get(i).latitude + "," + markerPoints.get(i).longitude + "|";
                    sensor += values;
                }
            }
        }

        String parameters = str_origin + "&" + str_dest + "&" + sensor;
        String output = "json";
        // The base comes from ConstantApi.directionsUrl and the output format "json" is appended
        // right before the query string.
        String url = ConstantApi.directionsUrl + output + "?" + parameters;
        return url;
    }

    /**
     * Reads the whole response body into one string, joining lines without separators. Any failure
     * while connecting or reading is logged and yields the empty string, so callers get "" rather
     * than an exception; only an IOException from closing the stream in the finally block can
     * escape.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.d("Exception d/l url", e.toString());
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * First stage of route drawing: fetches the directions JSON off the main thread, then starts
     * ParserTask from onPostExecute, which runs on the main thread as AsyncTask.execute requires.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }

    private class ParserTask extends AsyncTask<String, Integer, DirectionsJSONParser.DistanceDirectionData> {
        @Override
        protected DirectionsJSONParser.DistanceDirectionData doInBackground(String... jsonData) {
            JSONObject jObject;
            DirectionsJSONParser.DistanceDirectionData result = null;
            try {
                // An empty response from a failed download fails to parse here, so result stays
                // null and onPostExecute draws nothing.
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                result = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(DirectionsJSONParser.DistanceDirectionData result) {
            if (result == null) {
                return;
            }
            // Each inner list is one route path whose points are maps holding "lat" and "lng"
            // strings; every path becomes its own 15-pixel geodesic polyline with a rounded start
            // cap.
            List<List<HashMap<String, String>>> distanceDirectionDatas = result.getRouteList();
            ArrayList<LatLng> points;
            PolylineOptions lineOptions = null;
            // A null route list draws nothing; points and lineOptions are rebuilt for each path so
            // separate paths are never joined into one line.
            if (distanceDirectionDatas != null) {
                for (int i = 0; i < distanceDirectionDatas.size(); i++) {
                    points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();
                    List<HashMap<String, String>> path = distanceDirectionDatas.get(i);
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                    lineOptions.addAll(points);
                    lineOptions.width(15f);
                    lineOptions.color(getResources().getColor(R.color.colorStart)).startCap(new RoundCap());
                    lineOptions.geodesic(true);
                    map.addPolyline(lineOptions);
                }
            }
        }
    }

    /**
     * RESULT_OK from either check-in screen swaps in the returned route and rebuilds the list;
     * onResume runs afterwards and updates the empty-state view from it. Any other result from
     * request 2 finishes this screen when either summit flag is set, clearing only summitFollowup.
     * A non-OK result from request 1 changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            dataObj = (RouteModel.Data) data.getSerializableExtra("routeobject");
            adapterSetup(dataObj.getMeeting());
        } else if (requestCode == 2) {
            if (ConstantApi.summit || ConstantApi.summitFollowup) {
                ConstantApi.summitFollowup = false;
                finish();
            }
        }
    }

    /**
     * invalidateOptionsMenu makes the options menu be rebuilt each time the screen comes back to
     * the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showHideLayout();
        invalidateOptionsMenu();
    }

    /**
     * Shows the meeting's details in a dialog that does not close on an outside touch; the OK text
     * dismisses it. Each detail row is hidden when its value is empty, and the primary and
     * secondary contact rows are always hidden. ConstantApi.continueSingleTimeClick is set to
     * "single" before the dialog is built.
     */
    private void assignedDialog(RouteModel.Data.Meeting meeting) {

        ConstantApi.continueSingleTimeClick = "single";
        final Dialog dialog;
        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.meeting_details_dialog);
        dialog.setTitle(Utility.actionBarTitle(mContext, "Meeting Details"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setTitleColor(getResources().getColor(R.color.white));

        final Typeface futuraFont = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");

        LinearLayout layoutName = (LinearLayout) dialog.findViewById(R.id.layoutName);
        TextView txtName = (TextView) dialog.findViewById(R.id.txtName);
        txtName.setTypeface(futuraFont);
        TextView txtNameValue = (TextView) dialog.findViewById(R.id.txtNameValue);
        txtNameValue.setTypeface(futuraFont);
        if (!TextUtils.isEmpty(meeting.getName())) {
            txtNameValue.setText(meeting.getName());
        } else {
            layoutName.setVisibility(View.GONE);
        }

        LinearLayout layoutDescription = (LinearLayout) dialog.findViewById(R.id.layoutDescription);
        TextView txtDescription = (TextView) dialog.findViewById(R.id.txtDescription);
        txtDescription.setTypeface(futuraFont);
        TextView txtDescriptionValue = (TextView) dialog.findViewById(R.id.txtDescriptionValue);
        txtDescriptionValue.setTypeface(futuraFont);
        if (!TextUtils.isEmpty(meeting.getDescription())) {
            txtDescriptionValue.setText(meeting.getDescription());
        } else {
            layoutDescription.setVisibility(View.GONE);
        }

        LinearLayout layoutAddress = (LinearLayout) dialog.findViewById(R.id.layoutAddress);
        TextView txtAddress = (TextView) dialog.findViewById(R.id.txtAddress);
        txtAddress.setTypeface(futuraFont);
        TextView txtAddressValue = (TextView) dialog.findViewById(R.id.txtAddressValue);
        txtAddressValue.setTypeface(futuraFont);
        if (!TextUtils.isEmpty(meeting.getAddress())) {
            txtAddressValue.setText(meeting.getAddress());
        } else {
            layoutAddress.setVisibility(View.GONE);
        }


        LinearLayout layoutPrimaryContact = (LinearLayout) dialog.findViewById(R.id.layoutPrimaryContact);
        TextView txtprimaryContact = (TextView) dialog.findViewById(R.id.txtprimaryContact);
        txtprimaryContact.setTypeface(futuraFont);
        TextView txtprimaryContactValue = (TextView) dialog.findViewById(R.id.txtprimaryContactValue);
        txtprimaryContactValue.setTypeface(futuraFont);

        layoutPrimaryContact.setVisibility(View.GONE);


        LinearLayout layoutSecondryContact = (LinearLayout) dialog.findViewById(R.id.layoutSecondryContact);
        TextView txtSecondaryContact = (TextView) dialog.findViewById(R.id.txtSecondaryContact);
        txtSecondaryContact.setTypeface(futuraFont);
        TextView txtSecondaryContactValue = (TextView) dialog.findViewById(R.id.txtSecondaryContactValue);
        txtSecondaryContactValue.setTypeface(futuraFont);
        layoutSecondryContact.setVisibility(View.GONE);


        LinearLayout layoutContact = (LinearLayout) dialog.findViewById(R.id.layoutContact);
        TextView txtContact = (TextView) dialog.findViewById(R.id.txtContact);
        txtContact.setTypeface(futuraFont);
        TextView txtContactValue = (TextView) dialog.findViewById(R.id.txtContactValue);
        txtContactValue.setTypeface(futuraFont);
        if (!TextUtils.isEmpty(meeting.getPhone())) {
            txtContactValue.setText(meeting.getPhone());
        } else {
            layoutContact.setVisibility(View.GONE);
        }

        LinearLayout layoutEmail = (LinearLayout) dialog.findViewById(R.id.layoutEmail);
        TextView txtEmail = (TextView) dialog.findViewById(R.id.txtEmail);
        txtEmail.setTypeface(futuraFont);
        TextView txtEmailValue = (TextView) dialog.findViewById(R.id.txtEmailValue);
        txtEmailValue.setTypeface(futuraFont);
        txtContactValue.setTypeface(futuraFont);
        if (!TextUtils.isEmpty(meeting.getEmail())) {
            txtEmailValue.setText(meeting.getEmail());
        } else {
            layoutEmail.setVisibility(View.GONE);
        }


        LinearLayout layoutIndustry = (LinearLayout) dialog.findViewById(R.id.layoutIndustry);
        TextView txtIndustry = (TextView) dialog.findViewById(R.id.txtIndustry);
        txtIndustry.setTypeface(futuraFont);
        TextView txtIndustryValue = (TextView) dialog.findViewById(R.id.txtIndustryValue);
        txtIndustryValue.setTypeface(futuraFont);

        if (!TextUtils.isEmpty(meeting.getIndustry_type())) {
            txtIndustryValue.setText(meeting.getIndustry_type());
        } else {
            layoutIndustry.setVisibility(View.GONE);
        }


        LinearLayout layoutCompanySize = (LinearLayout) dialog.findViewById(R.id.layoutCompanySize);
        TextView txtCompanySize = (TextView) dialog.findViewById(R.id.txtCompanySize);
        txtCompanySize.setTypeface(futuraFont);
        TextView txtCompanySizeValue = (TextView) dialog.findViewById(R.id.txtCompanySizeValue);
        txtCompanySizeValue.setTypeface(futuraFont);
        if (!TextUtils.isEmpty(meeting.getCompany_size())) {
            txtCompanySizeValue.setText(meeting.getCompany_size());
        } else {
            layoutCompanySize.setVisibility(View.GONE);
        }


        TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
        txtOk.setTypeface(futuraFont);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Sets Utility.createProspect after the default back handling, which finishes the activity;
     * leaving through the toolbar home button does not set it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.createProspect = true;
    }

    /**
     * The home button only finishes the activity; the superclass result is still returned for
     * every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);

    }

}
