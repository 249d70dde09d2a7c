/*
 * Shows one route's meetings, either as a list or on a map, using the route object passed in the
 * intent as "routeobject". The list side binds each meeting through MeetingListAdapter and opens a
 * check-in or completed-meeting screen for the chosen row. The map tab first collects the points
 * (addDirectionPoint), then setUpMap asks for directions (DownloadTask hands the text to
 * ParserTask, which draws the polylines) and draws the geofences, and addMarker starts a chain of
 * TheTask runs that place one meeting marker at a time. Activating a route goes from showAlert to
 * either CheckList or ActiveRouteId, which stores the route id as "routeSelected" and opens
 * AssignCkeckin. onActivityResult swaps in the returned route object. Map work needs the map that
 * onMapReady stores, and the point lists that addDirectionPoint builds must exist before setUpMap
 * and addMarker run.
 */
package com.valvovia;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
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
import android.widget.Toast;

import com.valvovia.assignpackage.AssignCkeckin;
import com.valvovia.completedpackage.CompletedProspectCheckIn;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.mappackage.CreateProspect;
import com.valvovia.mappackage.DirectionsJSONParser;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.retrofit.RetrofitApiInterface;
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
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the map-ready callback and as the shared listener for both switches, which
 * onCheckedChanged tells apart by view id.
 */
public class MeetingActivity extends AppCompatActivity implements OnMapReadyCallback, CompoundButton.OnCheckedChangeListener {

  Context mContext;
  TextView btnList, btnMap, txtmeeting, txtgeofence, tvNoResultFound,txtActive, txtrouteName;
  public LinearLayout listlayout;
  public RelativeLayout maplayout;
  GoogleMap map;
  private Double current_location_latitude, current_location_longitude;
  public RecyclerView meetingListRecycleId;
  LayoutInflater layoutInflater;
  private SwitchCompat geofence_switch_id, meeting_switch_id;
  public RouteModel.Data dataObj;
  public List<LatLng> poly;
  public String routeId;
  public ArrayList<LatLng> latLongList;
  /**
   * Holds the markers placed by the TheTask chain, so the meeting switch can show or hide them.
   * The map tab clears it before redrawing.
   */
  private ArrayList<Marker> markerMeeting=new ArrayList<>();
  private ArrayList<Marker> markerMeetingPoints=new ArrayList<>();
  public Circle circle;
  /**
   * Holds one radius circle per meeting, built by meetinPointGeofence and toggled together with
   * the route geofence.
   */
  ArrayList<Circle> circleObjList;
  public Polygon polygon;
  /**
   * The route's geofence type, compared against the GeofenceType ids in CreateGeofenc.
   */
  public int geofencTypeValue;
  public boolean geofence;
  public boolean prospectCompleted;
  public boolean switchFlag;
  public Button btnactive;
  public ImageView creatmeeting, ivActiveButton;
  public MenuItem active_menu_button;
  /**
   * Set by checkInMeeting to the first meeting that can start. It stays null when no meeting can
   * start, and then the active button shows a message instead of the confirm dialog.
   */
  RouteModel.Data.Meeting activate_meeting_obj;
  private String getPreferenceToken;
  private MyLocation myLocation;
  private ArrayList<String> prosspectName;
  /**
   * The path points for the directions request: the route's direction points, or the meeting
   * points when the route has none. Index 0 is both the camera target and the origin.
   */
  ArrayList<LatLng> markerPoints;
  /**
   * Written by TheTask in the background and read in its onPostExecute. The chain runs one task at
   * a time, so each task reads its own icon.
   */
  Bitmap bmp;
  /**
   * The 1-based number of the meeting icon last requested. The TheTask chain compares it with
   * drawPoints.size() to decide whether to go on.
   */
  int count;
  /**
   * Meeting positions for the markers. These are index-aligned with prosspectName, which gives
   * each marker its title.
   */
  ArrayList<LatLng> drawPoints;
  /**
   * i is used as the loop counter in addRemoveGeofence.
   */
  int i, j = 1;
  private ImageView mProgressBar;
  /**
   * Prefix of the meeting icon URLs. Icon n is fetched from this prefix + n + ".png".
   */
  private String meetingIconUrl;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The fullscreen flag is set before super.onCreate and setContentView so that the window
    // starts without the status bar.
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_meeting1);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
    mContext = this;
    // When true, rows open the completed-meeting view, rows show the option text instead of a
    // distance, and both the active button and the menu actions are hidden.
    prospectCompleted = getIntent().getBooleanExtra("ProspectComplete", false);
    // init must run before hideShowActiveBtn and showHideLayout, because those use the views it
    // looks up.
    init();
    layoutInflater = (LayoutInflater) (mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The route object must be present in the intent: its id is read on the next line, so a
    // missing extra throws here.
    dataObj = (RouteModel.Data) getIntent().getSerializableExtra("routeobject");
    routeId = dataObj.getId();
    circleObjList = new ArrayList<Circle>();
    hideShowActiveBtn();
    // Picks activate_meeting_obj once, from the route as it was when the screen opened.
    checkInMeeting();
    getSupportActionBar().setTitle(Utility.actionBarTitle(this, dataObj.getRoute_name()));
    adapterSetup(dataObj.getMeeting());
    SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.viewMapId);
    // The map arrives later through onMapReady. Until then map is null, and setUpMap and TheTask
    // skip their drawing.
    fragment.getMapAsync(this);
  }

  void init() {

    Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf");
    mProgressBar=(ImageView)findViewById(R.id.main_progress);
    meeting_switch_id = (SwitchCompat) findViewById(R.id.meeting_switch_id);
    meeting_switch_id.setOnCheckedChangeListener(this);
    geofence_switch_id = (SwitchCompat) findViewById(R.id.geofence_switch_id);
    geofence_switch_id.setOnCheckedChangeListener(this);
    txtmeeting = (TextView) findViewById(R.id.txtmeeting);
    txtmeeting.setTypeface(type);
    tvNoResultFound = (TextView) findViewById(R.id.tvNoResultFound);
    tvNoResultFound.setTypeface(type);
    txtgeofence = (TextView) findViewById(R.id.txtgeofence);
    txtgeofence.setTypeface(type);
    btnList = (TextView) findViewById(R.id.btnList);
    btnList.setTypeface(type);
    btnMap = (TextView) findViewById(R.id.btnMap);
    btnMap.setTypeface(type);
    listlayout = (LinearLayout) findViewById(R.id.listlayout);
    maplayout = (RelativeLayout) findViewById(R.id.maplayout);
    ivActiveButton = (ImageView) findViewById(R.id.iv_active_button);
    meetingListRecycleId = (RecyclerView) findViewById(R.id.meetingListRecycleId);
    // Both tab labels go through Utility.getRoles with the role list before they are shown, the
    // same way as the empty-list text.
    btnList.setText(Utility.getRoles(Navigation.rolesList, mContext.getResources().getString(R.string.meetinglist)));
    btnMap.setText(Utility.getRoles(Navigation.rolesList, mContext.getResources().getString(R.string.routemap)));
    // The list tab only swaps visibility and tab backgrounds. The list content was already bound
    // in onCreate.
    btnList.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        maplayout.setVisibility(View.GONE);
        listlayout.setVisibility(View.VISIBLE);
        btnList.setBackgroundResource(R.drawable.greyroundleft);
        btnMap.setBackgroundColor(getResources().getColor(R.color.trans));
      }
    });


    // The map tab redraws everything on each tap. Clearing the map and markerMeeting first keeps
    // markers from piling up on repeated taps, and the switches act only on the new markers.
    btnMap.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listlayout.setVisibility(View.GONE);
        maplayout.setVisibility(View.VISIBLE);
        btnMap.setBackgroundResource(R.drawable.greyroundright);
        btnList.setBackgroundColor(getResources().getColor(R.color.trans));
        // The choice rests on the meeting count only. A route with direction points but no
        // meetings still gets the current-location view.
        if (dataObj.getMeeting().size() > 0) {
          if (map != null) {
            map.clear();
          }
          markerMeeting.clear();
          addDirectionPoint(dataObj);//Collect route and meeting points
          setUpMap();//Draw lines
          addMarker();//Draw meeting markers
        } else {
          setUpMapCurrentLocation();
        }
      }
    });

    // Activation needs both the route flag and a startable meeting. Each missing condition gets
    // its own alert text.
    ivActiveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(dataObj.isCan_start())
        {
          if(activate_meeting_obj!=null)
            showAlert();
          else
          {
            Utility.showAlert(0, getResources().getString(R.string.RouteMeetingNotActiveMessage), mContext);

          }
        }
        else
         {
          Utility.showAlert(0, getResources().getString(R.string.RouteNotActiveMessage), mContext);
        }
      }
    });

    meetingIconUrl=Utility.getStringPreferences(mContext, "meeting_icon_url");
    // A missing preference becomes "" so that the icon URL never begins with the text "null".
    if(meetingIconUrl==null)
      meetingIconUrl="";
    // Sent as the Authorization header of route-activated.
    getPreferenceToken = Utility.getStringPreferences(mContext, "token");

  }

  /**
   * Scans in list order and stops at the first meeting whose can_start is true. For example, with
   * flags false, true, true the second meeting is chosen. The method never resets the field.
   */
  public void checkInMeeting() {
    for (int i = 0; i < dataObj.getMeeting().size(); i++) {
      if (dataObj.getMeeting().get(i).isCan_start()) {
        activate_meeting_obj = dataObj.getMeeting().get(i);
        break;
      }
    }
  }

  /**
   * Runs from onResume, so the empty message follows the current dataObj each time the screen
   * returns.
   */
  public void showHideLayout() {
    if (dataObj.getMeeting().size() == 0) {
      meetingListRecycleId.setVisibility(View.GONE);
      tvNoResultFound.setText(Utility.getRoles(Navigation.rolesList, mContext.getResources().getString(R.string.scoutNoMeeting)));
      tvNoResultFound.setVisibility(View.VISIBLE);
    } else {
      meetingListRecycleId.setVisibility(View.VISIBLE);
      tvNoResultFound.setVisibility(View.GONE);
    }
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {

    // Only stores and styles the map. Nothing is drawn until the map tab is tapped.
    map = googleMap;
    // Customise the styling of the base map using a JSON object defined
    // in a raw resource file.
    map.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                    mContext, R.raw.style_json));
  }

  /**
   * With an empty list no adapter is set. An adapter set earlier stays in place, so after a result
   * with no meetings the old rows remain. Each non-empty call builds a fresh adapter over the
   * given list.
   */
  private void adapterSetup(ArrayList<RouteModel.Data.Meeting> meetingArrayList) {

    if (meetingArrayList.size() > 0) {

      LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
      MeetingListAdapter mAdapter = new MeetingListAdapter(mContext, meetingArrayList);
      meetingListRecycleId.setLayoutManager(layoutManager);
      meetingListRecycleId.setHasFixedSize(true);
      meetingListRecycleId.setItemAnimator(new DefaultItemAnimator());
      meetingListRecycleId.setAdapter(mAdapter);
      meetingListRecycleId.setNestedScrollingEnabled(false);
    }
  }

  /**
   * Binds meetings to rows and sends taps to a details dialog or to the next screen, depending on
   * the completed flag and on the stored route selection.
   */
  public class MeetingListAdapter extends RecyclerView.Adapter<MeetingListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<RouteModel.Data.Meeting> meetingArrayList;


    public MeetingListAdapter(Context context, ArrayList<RouteModel.Data.Meeting> arrayList) {
      this.context = context;
      this.meetingArrayList = arrayList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
      public Context context;
      public TextView meetingName, distance, txtStartDate, txtEndDate, txtStartTime, txtEndTime, txtMeetingType,txtmeetingTile;
      public ImageView imgdistance, imgactive;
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

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.child_items, parent, false);
      return new MyViewHolder(itemView);
    }

    /**
     * Each field is either written or blanked, because recycled holders would otherwise keep the
     * text of an earlier row.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
      Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf");
      Typeface.createFromAsset(mContext.getAssets(), "fonts/futura light bt.ttf");
      holder.meetingName.setTypeface(type);
      holder.distance.setTypeface(type);
      holder.txtStartDate.setTypeface(type);
      holder.txtEndDate.setTypeface(type);
      holder.txtMeetingType.setTypeface(type);
      holder.txtmeetingTile.setTypeface(type);
      String name = meetingArrayList.get(position).getName();
      if (!TextUtils.isEmpty(name)) {
        holder.meetingName.setText(name);
        // The name view collapses when the name is empty, so the row closes up. The title view
        // stays and is only blanked.
        holder.meetingName.setVisibility(View.VISIBLE);
      } else {
        holder.meetingName.setText("");
        holder.meetingName.setVisibility(View.GONE);
      }
      String title = meetingArrayList.get(position).getTitle();
      if (!TextUtils.isEmpty(title)) {
        holder.txtmeetingTile.setText(title);
      } else {
        holder.txtmeetingTile.setText("");
      }
      // Completed meetings show their option text in the distance slot and hide the distance icon.
      // The others show Utility.getDistance rounded to a whole number with " Km." added, so a
      // value of 3.6 shows "4 Km.".
      if (prospectCompleted) {
        holder.imgdistance.setVisibility(View.INVISIBLE);
        holder.distance.setText(meetingArrayList.get(position).getOption());
      } else {
        holder.imgdistance.setVisibility(View.VISIBLE);
        holder.distance.setText(Math.round(Utility.getDistance(mContext,meetingArrayList.get(position).getLat(),meetingArrayList.get(position).getLng()))+" Km.");
      }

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
      if (!TextUtils.isEmpty(meetingArrayList.get(position).getMeeting_type())) {
        holder.txtMeetingType.setText(meetingArrayList.get(position).getMeeting_type());
      } else {
        holder.txtMeetingType.setText("");
      }

      // The icon opens the read-only details dialog whatever the route state.
      holder.imgactive.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          assignedDialog(meetingArrayList.get(position));
        }
      });

      holder.meetingListRow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Completed meetings open CompletedProspectCheckIn with request code 1, passing both the
          // meeting and the route.
          if (prospectCompleted) {
            Intent intent = new Intent(MeetingActivity.this, CompletedProspectCheckIn.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("MeetingObject", meetingArrayList.get(position));
            bundle.putSerializable("routeobject", dataObj);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
          } else {
            // Check-in is allowed only when this route's id matches the stored "routeSelected"
            // (ignoring case) and the meeting itself can start. Request code 2 makes
            // onActivityResult refresh the active button or close the screen.
            String id = Utility.getStringPreferences(mContext, "routeSelected");
            if (!TextUtils.isEmpty(id) && id.equalsIgnoreCase(routeId)) {
              if(meetingArrayList.get(position).isCan_start()) {
                Intent intent = new Intent(MeetingActivity.this, AssignCkeckin.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("MeetingObject", meetingArrayList.get(position));
                bundle.putSerializable("routeobject", dataObj);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
              }else
              {
                Utility.showAlert(0, getResources().getString(R.string.MeetingNotActiveMessage), context);
              }
            } else {
              // The route is not the selected one, so the user is told to activate it first.
              Toast.makeText(mContext, getResources().getString(R.string.routeactivatemessage), Toast.LENGTH_LONG).show();
            }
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
   * Also fires when code calls setChecked and the state changes. This happens in
   * meetinPointGeofence, where turning the geofence switch on runs addRemoveGeofence.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    switch (buttonView.getId()) {
      case R.id.geofence_switch_id:
        addRemoveGeofence();
        break;
      case R.id.meeting_switch_id:
        addRemoveMarker();
        break;
    }
  }

  /**
   * There are two modes. When the route has direction points, those form the path and the meetings
   * give the markers: 3 route points and 2 meetings give markerPoints of size 3 and drawPoints of
   * size 2. When it has none, the meetings serve as both path and markers. The coordinates are
   * strings, and Double.valueOf throws NumberFormatException on a non-numeric value.
   */
  public void addDirectionPoint(RouteModel.Data obj) {
    ArrayList<RouteModel.Data.RoutePoint> routePoinArrayList = obj.getDirection_point();
    markerPoints = new ArrayList<>();
    prosspectName = new ArrayList<>();
     drawPoints = new ArrayList<>();
    // The lists are rebuilt on every call, so a map redraw never reuses the points of an earlier
    // tap.
    if (routePoinArrayList != null) {
      for (int i = 0; i < routePoinArrayList.size(); i++) {
        markerPoints.add(new LatLng(Double.valueOf(routePoinArrayList.get(i).getLat()), Double.valueOf(routePoinArrayList.get(i).getLng())));// Drawing lines using route points
      }
      if (obj.getMeeting() != null) {
        for (int j = 0; j < obj.getMeeting().size(); j++) {
          drawPoints.add(new LatLng(Double.valueOf(obj.getMeeting().get(j).getLat()), Double.valueOf(obj.getMeeting().get(j).getLng())));// Drawing Marker using Meeting points
          prosspectName.add(obj.getMeeting().get(j).getName());
        }
      }
    } else {
      ArrayList<RouteModel.Data.Meeting> meetingpoints = obj.getMeeting();
      for (int i = 0; i < meetingpoints.size(); i++) {
        markerPoints.add(new LatLng(Double.valueOf(meetingpoints.get(i).getLat()), Double.valueOf(meetingpoints.get(i).getLng())));
        prosspectName.add(meetingpoints.get(i).getName());
        drawPoints.add(new LatLng(Double.valueOf(meetingpoints.get(i).getLat()), Double.valueOf(meetingpoints.get(i).getLng())));// Drawing Marker using Meeting points
      }
    }
  }

  /**
   * Fetches the directions text off the main thread. A failure leaves "", which ParserTask cannot
   * parse, so no line is drawn.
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
      // Parsing is chained in a second task so that the JSON work also stays off the main thread.
      ParserTask parserTask = new ParserTask();
      parserTask.execute(result);
    }
  }

  /**
   * Turns the directions JSON into one geodesic polyline per route the parser returns, each point
   * read from a map with "lat" and "lng" strings.
   */
  private class ParserTask extends AsyncTask<String, Integer, DirectionsJSONParser.DistanceDirectionData> {

    @Override
    protected DirectionsJSONParser.DistanceDirectionData doInBackground(String... jsonData) {
      JSONObject jObject;
      DirectionsJSONParser.DistanceDirectionData obj;
      try {
        jObject = new JSONObject(jsonData[0]);
        DirectionsJSONParser parser = new DirectionsJSONParser();
        obj = parser.parse(jObject);
      } catch (Exception e) {
        e.printStackTrace();
        // A null result, for example from the empty text of a failed download, makes onPostExecute
        // return without drawing.
        return null;
      }
      return obj;
    }

    @Override
    protected void onPostExecute(DirectionsJSONParser.DistanceDirectionData obj) {
      ArrayList<LatLng> points;
      if (obj == null)
        return;
      PolylineOptions lineOptions = null;
      List<List<HashMap<String, String>>> routes = obj.getRouteList();
      if (routes != null) {
        for (int i = 0; i < routes.size(); i++) {
          points = new ArrayList();
          lineOptions = new PolylineOptions();
          List<HashMap<String, String>> path = routes.get(i);
          for (int j = 0; j < path.size(); j++) {
            HashMap<String, String> point = path.get(j);
            double lat = Double.parseDouble(point.get("lat"));
            double lng = Double.parseDouble(point.get("lng"));
            LatLng position = new LatLng(lat, lng);
            points.add(position);
          }
          // One polyline is added per route list. Two routes in the response give two overlapping
          // lines, each 15 pixels wide.
          lineOptions.addAll(points);
          lineOptions.width(15);
          lineOptions.color(getResources().getColor(R.color.colorStart)).startCap(new RoundCap());
          PolylineOptions polylineOptions = lineOptions.geodesic(true);
          map.addPolyline(polylineOptions);
        }
      }
    }
  }

  private void setUpMapCurrentLocation() {
    try {
      int permissionCheck = ActivityCompat.checkSelfPermission(mContext,
              Manifest.permission.ACCESS_FINE_LOCATION);

      int permissionCheck_Coarse = ActivityCompat.checkSelfPermission(mContext,
              Manifest.permission.ACCESS_COARSE_LOCATION);

      // A check value of 0 is PERMISSION_GRANTED, so the method returns only when both the fine
      // and the coarse permission are denied.
      if (permissionCheck != 0 && permissionCheck_Coarse != 0) {
        return;
      }

      // getLocation leaves the coordinates unset when there is no network or no location. Unboxing
      // them then throws, the catch below takes it, and nothing is drawn.
      getLocation();
      LatLng latLng = new LatLng(current_location_latitude, current_location_longitude);
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
      map.animateCamera(cameraUpdate);

      map.addMarker(new MarkerOptions().position(latLng).title("").icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)));
      // With no meetings there is nothing to toggle, so both switches are turned off, made
      // unclickable and their labels greyed.
      geofence_switch_id.setChecked(false);
      geofence_switch_id.setClickable(false);
      txtmeeting.setTextColor( Color.parseColor("#42000000"));
      meeting_switch_id.setChecked(false);
      meeting_switch_id.setClickable(false);
      txtgeofence.setTextColor( Color.parseColor("#42000000"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Needs the map, one location permission and at least one path point. It moves the camera to the
   * first point at zoom 12, asks for directions only when there are at least two points, and then
   * draws the geofences.
   */
  private void setUpMap() {
    if (map != null) {

      if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        return;
      }
      map.setMyLocationEnabled(true);
      map.setBuildingsEnabled(true);
      map.setIndoorEnabled(true);
      if (markerPoints.size() > 0) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(markerPoints.get(0), 12);
        map.animateCamera(cameraUpdate);
      }

      if (markerPoints.size() <= 0) {
        return;
      }

      if (markerPoints.size() >= 2) {
        String url = getDirectionsUrl(markerPoints);
        DownloadTask downloadTask = new DownloadTask();// Start downloading json data from Google Directions API
        downloadTask.execute(url);
      }
      // CHECK GEOFENCING IS COMPULSORY WHETHER NOT FOR ROUTE
      CreateGeofenc();

      meetinPointGeofence();
    }
  }

  public void getLocation() {
    // Without a network connection the fields keep whatever values they had. When no location can
    // be obtained, the settings prompt is shown instead.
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
   * Starts the marker chain at icon 1. With three meetings, tasks for icons 1, 2 and 3 run in turn
   * and place markers at indexes 0, 1 and 2, and the chain stops when count reaches 3.
   */
  public void addMarker() {
    count =1;
    new TheTask().execute(count);
  }

  /**
   * Only the markers already in markerMeeting change. runOnUiThread runs the body at once when
   * called on the main thread, as it is from the switch listener.
   */
  public void addRemoveMarker() {
    if (meeting_switch_id.isChecked()) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          for (Marker m : markerMeeting) {
            m.setVisible(true);
          }
        }
      });
    } else {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          for (Marker m : markerMeeting) {
            m.setVisible(false);
          }
        }
      });
    }
  }


  /**
   * The route geofence is either the polygon or the circle, and the polygon is used if both are
   * set. The per-meeting circles are toggled together with it.
   */
  public void addRemoveGeofence() {
    if (geofence_switch_id.isChecked()) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (polygon != null) {
            polygon.setVisible(true);
          } else if (circle != null) {
            circle.setVisible(true);
          }
          for (i = 0; i < circleObjList.size(); i++) {
            circleObjList.get(i).setVisible(true);
          }
        }
      });
    } else {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (polygon != null) {
            polygon.setVisible(false);
          } else if (circle != null) {
            circle.setVisible(false);
          }
          for (i = 0; i < circleObjList.size(); i++) {
            circleObjList.get(i).setVisible(false);
          }
        }
      });
    }
  }

  /**
   * The radius is read as metres, since CircleOptions.radius takes metres, from the "geo_reduis"
   * preference. That preference must hold a number, or parseDouble throws. A value of 0 or less
   * draws no circles. A value of "50" with four meetings draws four 50 m circles.
   */
  public void meetinPointGeofence() {

    String geoReduis = Utility.getStringPreferences(mContext,"geo_reduis");
    if (circleObjList != null) {
      circleObjList.clear();
    }
    if(Double.parseDouble(geoReduis)>0) {
      for (int i = 0; i < dataObj.getMeeting().size(); i++) {
        Circle circle = map.addCircle(new CircleOptions()
                .center(new LatLng(Double.valueOf(dataObj.getMeeting().get(i).getLat()), Double.valueOf(dataObj.getMeeting().get(i).getLng())))
                .radius(Double.valueOf(geoReduis))
                .strokeWidth(5)
                .strokeColor(Color.BLUE)
                .clickable(true));
        circleObjList.add(circle);
      }
    }

    // The switch is turned on and enabled only when at least one meeting circle exists.
    if(circleObjList!=null && circleObjList.size()>0){

      geofence_switch_id.setChecked(true);
      geofence_switch_id.setClickable(true);
      txtgeofence.setTextColor(Color.parseColor("#000000"));
    }

  }
  /**
   * Draws the route geofence only when required_geofencing is 1, with the shape picked by matching
   * the type against the GeofenceType ids. A type that matches none draws nothing.
   */
  public void CreateGeofenc() {
    geofence = dataObj.getRequired_geofencing() == 1;

    if (geofence) {
      geofencTypeValue = dataObj.getType();
      if (GeofenceType.CIRCLE.getId() == geofencTypeValue) {
        circle = map.addCircle(new CircleOptions()
                .center(new LatLng(Double.valueOf(dataObj.getGeofence_circle().getCentered_lat()), Double.valueOf(dataObj.getGeofence_circle().getCentered_lng())))
                .radius(dataObj.getGeofence_circle().getRadius())
                .strokeWidth(5)
                .strokeColor(Color.parseColor("#27dad8"))
                .clickable(true));
      } else if (GeofenceType.RECTANGLE.getId() == geofencTypeValue) {
        // The rectangle is built as a closed ring of five corners. For north 10, south 5, east 20
        // and west 15 the ring is (10,15), (10,20), (5,20), (5,15), (10,15).
        poly = new ArrayList<LatLng>();
        poly.add(new LatLng(dataObj.getGeofence_triangle().getNorth(), dataObj.getGeofence_triangle().getWest()));
        poly.add(new LatLng(dataObj.getGeofence_triangle().getNorth(), dataObj.getGeofence_triangle().getEast()));
        poly.add(new LatLng(dataObj.getGeofence_triangle().getSouth(), dataObj.getGeofence_triangle().getEast()));
        poly.add(new LatLng(dataObj.getGeofence_triangle().getSouth(), dataObj.getGeofence_triangle().getWest()));
        poly.add(new LatLng(dataObj.getGeofence_triangle().getNorth(), dataObj.getGeofence_triangle().getWest()));
        PolygonOptions op = new PolygonOptions().addAll(poly);
        polygon = map.addPolygon(op.strokeColor(Color.RED).strokeWidth(5));
      } else if (GeofenceType.POLYGONE.getId() == geofencTypeValue) {
        poly = new ArrayList<LatLng>();
        for (int i = 0; i < dataObj.getGeofence_polygone().size(); i++) {
          poly.add(new LatLng(Double.parseDouble(dataObj.getGeofence_polygone().get(i).getLat()), Double.parseDouble(dataObj.getGeofence_polygone().get(i).getLng())));
        }
        PolygonOptions op = new PolygonOptions().addAll(poly);
        // The first vertex is appended again to close the ring, so the polygon list needs at least
        // one vertex or get(0) throws.
        op.add(new LatLng(Double.parseDouble(dataObj.getGeofence_polygone().get(0).getLat()), Double.parseDouble(dataObj.getGeofence_polygone().get(0).getLng())));
        polygon = map.addPolygon(op.strokeColor(Color.RED).strokeWidth(5));
      }
    } else {
      // No geofence is required, so the switch is turned off and disabled. meetinPointGeofence may
      // enable it again afterwards.
      geofence_switch_id.setChecked(false);
      geofence_switch_id.setClickable(false);
      txtgeofence.setTextColor( Color.parseColor("#42000000"));

    }
  }

  /**
   * The first point becomes the origin, the last becomes the destination, and every point in
   * between becomes a waypoint in the same order, because optimize:false keeps the service from
   * reordering them. For points A, B, C, D it sends origin A, destination D and waypoints
   * "optimize:false|B|C|". With two points the waypoint list holds only the prefix.
   */
  private String getDirectionsUrl(ArrayList<LatLng> markerPoints) {
    // Origin of route
    String str_origin = "origin=" + markerPoints.get(0).latitude + "," + markerPoints.get(0).longitude;
    // Destination of route
    String str_dest = "destination=" + markerPoints.get(markerPoints.size() - 1).latitude + "," + markerPoints.get(markerPoints.size() - 1).longitude;
    String waypoints = "waypoints=optimize:false|";

    if (markerPoints.size() > 2) {
      for (int i = 0; i < markerPoints.size(); i++) {
        // Draw way point
        if (i != 0 && i != markerPoints.size() - 1) {
          waypoints = waypoints + markerPoints.get(i).latitude + "," + markerPoints.get(i).longitude + "|";
        }
      }
    }

    String parameters = str_origin + "&" + str_dest + "&" + waypoints + "&key=" + getString(R.string.google_maps_key);//Building the parameters to the web service
    String output = "json"; // Output format
    String url = ConstantApi.directionsUrl + output + "?" + parameters;
    return url;// Building the url to the web service
  }

  /**
   * Joins the response lines without newlines, which is enough for JSON. Any failure is logged and
   * yields "", and the stream and connection are closed in finally.
   */
  private String downloadUrl(String strUrl) throws IOException {
    String data = "";
    InputStream iStream = null;
    HttpURLConnection urlConnection = null;
    try {
      URL url = new URL(strUrl);
      urlConnection = (HttpURLConnection) url.openConnection();// Creating an http connection to communicate with url
      urlConnection.connect();// Connecting to url
      iStream = urlConnection.getInputStream();// Reading data from url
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
   * The dialog can only be left through its buttons. OK goes to CheckList when the route has a
   * checklist, and otherwise activates the route straight away.
   */
  public void showAlert() {
    String message = "Do you want to activate route ?";
    try {
      AlertDialog.Builder builder;
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        builder = new AlertDialog.Builder(mContext, R.style.MyDialogTheme);
      } else {
        builder = new AlertDialog.Builder(mContext);
      }

      builder.setMessage(Utility.actionBarTitle(mContext, message));
      builder.setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          // Rebuilding the menu on cancel makes onCreateOptionsMenu read the current
          // "routeSelected" again.
          invalidateOptionsMenu();
          dialog.cancel();
        }
      }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          if (dataObj.isCheck_list()) {
            Intent intent = new Intent(MeetingActivity.this, CheckList.class);
            intent.putExtra("RouteId", routeId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("MeetingObject", activate_meeting_obj);
            bundle.putSerializable("routeobject", dataObj);
            intent.putExtras(bundle);
            // Request code 2, so when CheckList returns without RESULT_OK, onActivityResult
            // refreshes the active button or closes the screen.
            startActivityForResult(intent, 2);
          } else {
            try {
              ActiveRouteId();
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          dialog.cancel();
        }

      });

      final AlertDialog alert = builder.create();
      alert.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface arg0) {
          Typeface type = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
          Button PositiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
          Button NegativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
          PositiveButton.setTypeface(type);
          NegativeButton.setTypeface(type);
        }
      });
      alert.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void ActiveRouteId() throws JSONException {
    HashMap<String, String> map = new HashMap<>();
    map.put("route_id", routeId);
    // Retrofit calls onResponse for any HTTP response, error statuses included. So the route is
    // stored as selected only when the server answers with a successful status and result true.
    RetrofitApiInterface.callApiInterfaceAssignlist().routeActivated(getPreferenceToken, map).enqueue(new retrofit2.Callback<JsonElement>() {
      @Override
      public void onResponse(Call<JsonElement> retrofitCall, Response<JsonElement> response) {
        // A successful status with a body whose "result" reads as "true" (any case) is the only
        // outcome that activates the route. A JSON boolean true also matches, because getAsString
        // gives "true".
        JsonElement result = response.isSuccessful() ? response.body().getAsJsonObject().get("result") : null;
        if (result == null || !"true".equalsIgnoreCase(result.getAsString())) {
          Log.d("Route Activate Failure", "Route Activate Failure" + response);
          return;
        }
        Log.d("Route Activate success", "Route Activate success" + response);
        Utility.setStringPreferences(mContext, "routeSelected", routeId);
        Gson gson = new Gson();
        String data = gson.toJson(dataObj);
        // The whole route is also saved as Gson JSON under "DataObject" next to the selected id.
        Utility.setStringPreferences(mContext, "DataObject", data);
        Intent intent = new Intent(MeetingActivity.this, AssignCkeckin.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MeetingObject", activate_meeting_obj);
        bundle.putSerializable("routeobject", dataObj);
        intent.putExtras(bundle);
        // Request code 1 means a non-OK return from AssignCkeckin here leaves the screen as it is.
        startActivityForResult(intent, 1);//AssignCkeckin
      }

      @Override
      public void onFailure(Call<JsonElement> retrofitCall, Throwable throwable) {
        Log.d("Route Activate Failure", "Route Activate Failure" + throwable.getMessage());
      }
    });

  }


  @Override
  protected void onActivityResult(int requestCode1, int resultCode, Intent data) {
    super.onActivityResult(requestCode1, resultCode, data);
    // A returned route replaces dataObj and rebuilds the list. The intent must carry
    // "routeobject". The map is not redrawn until the map tab is tapped again.
    if (resultCode == RESULT_OK) {
      dataObj = (RouteModel.Data) data.getSerializableExtra("routeobject");
      adapterSetup(dataObj.getMeeting());
    } else if (requestCode1 == 2) {
      if (ConstantApi.summit || ConstantApi.summitFollowup) {
        ConstantApi.summitFollowup = false;
        finish();
      }
      hideShowActiveBtn();
    }
  }

  /**
   * The button is hidden for completed routes and for the route already stored as selected, and
   * shown when the route has meetings. In the remaining case its visibility is left unchanged.
   * routeId is refreshed from dataObj, which may have been replaced by a result.
   */
  public void hideShowActiveBtn() {
    String id = Utility.getStringPreferences(mContext, "routeSelected");
    routeId = dataObj.getId();
    if (prospectCompleted) {
      ivActiveButton.setVisibility(View.GONE);
    } else if (!TextUtils.isEmpty(id) && id.equalsIgnoreCase(routeId)) {
      ivActiveButton.setVisibility(View.GONE);
    } else if (dataObj.getMeeting().size() > 0)
      ivActiveButton.setVisibility(View.VISIBLE);

  }


  /**
   * Each detail row collapses when its value is empty. The primary and secondary contact rows are
   * always hidden. Touching outside does not close the dialog, so only OK dismisses it.
   */
  private void assignedDialog(RouteModel.Data.Meeting meetingObj) {
    ConstantApi.continueSingleTimeClick = "single";
    final Dialog dialog = new Dialog(MeetingActivity.this, R.style.cust_dialog);
    dialog.setContentView(R.layout.meeting_details_dialog);
    dialog.setTitle(Utility.actionBarTitle(mContext,"Meeting Details"));
    dialog.setCanceledOnTouchOutside(false);
    dialog.getWindow().setTitleColor(getResources().getColor(R.color.white));
    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
    LinearLayout linearLayoutName = (LinearLayout) dialog.findViewById(R.id.layoutName);
    TextView txtName = (TextView) dialog.findViewById(R.id.txtName);
    txtName.setTypeface(type);
    TextView txtNameValue = (TextView) dialog.findViewById(R.id.txtNameValue);
    txtNameValue.setTypeface(type);
    if (!TextUtils.isEmpty(meetingObj.getName())) {
      txtNameValue.setText(meetingObj.getName());
    } else {
      linearLayoutName.setVisibility(View.GONE);
    }
    LinearLayout linearLayoutDescription = (LinearLayout) dialog.findViewById(R.id.layoutDescription);
    TextView txtDescription = (TextView) dialog.findViewById(R.id.txtDescription);
    txtDescription.setTypeface(type);
    TextView txtDescriptionValue = (TextView) dialog.findViewById(R.id.txtDescriptionValue);
    txtDescriptionValue.setTypeface(type);
    if (!TextUtils.isEmpty(meetingObj.getDescription())) {
      txtDescriptionValue.setText(meetingObj.getDescription());
    } else {
      linearLayoutDescription.setVisibility(View.GONE);
    }
    LinearLayout linearLayoutAddress = (LinearLayout) dialog.findViewById(R.id.layoutAddress);
    TextView txtAddress = (TextView) dialog.findViewById(R.id.txtAddress);
    txtAddress.setTypeface(type);
    TextView txtAddressValue = (TextView) dialog.findViewById(R.id.txtAddressValue);
    txtAddressValue.setTypeface(type);
    if (!TextUtils.isEmpty(meetingObj.getAddress())) {
      txtAddressValue.setText(meetingObj.getAddress());
    } else {
      linearLayoutAddress.setVisibility(View.GONE);
    }
    LinearLayout linearLayoutPrimaryContact = (LinearLayout) dialog.findViewById(R.id.layoutPrimaryContact);
    TextView txtPrimaryContact = (TextView) dialog.findViewById(R.id.txtprimaryContact);
    txtPrimaryContact.setTypeface(type);
    TextView txtPrimaryContactValue = (TextView) dialog.findViewById(R.id.txtprimaryContactValue);
    txtPrimaryContactValue.setTypeface(type);
    // These rows are hidden without checking any value, so the meeting's contact fields never
    // appear here.
    linearLayoutPrimaryContact.setVisibility(View.GONE);
    LinearLayout linearLayoutSecondryContact = (LinearLayout) dialog.findViewById(R.id.layoutSecondryContact);
    TextView txtSecondryContact = (TextView) dialog.findViewById(R.id.txtSecondaryContact);
    txtSecondryContact.setTypeface(type);
    TextView txtSecondryContactValue = (TextView) dialog.findViewById(R.id.txtSecondaryContactValue);
    txtSecondryContactValue.setTypeface(type);
    linearLayoutSecondryContact.setVisibility(View.GONE);
    LinearLayout linearLayoutContact = (LinearLayout) dialog.findViewById(R.id.layoutContact);
    TextView txtContact = (TextView) dialog.findViewById(R.id.txtContact);
    txtContact.setTypeface(type);
    TextView txtContactValue = (TextView) dialog.findViewById(R.id.txtContactValue);
    txtContactValue.setTypeface(type);
    if (!TextUtils.isEmpty(meetingObj.getPhone())) {
      txtContactValue.setText(meetingObj.getPhone());
    } else {
      linearLayoutContact.setVisibility(View.GONE);
    }
    LinearLayout linearLayoutEmail = (LinearLayout) dialog.findViewById(R.id.layoutEmail);
    TextView txtEmail = (TextView) dialog.findViewById(R.id.txtEmail);
    txtEmail.setTypeface(type);
    TextView txtEmailValue = (TextView) dialog.findViewById(R.id.txtEmailValue);
    txtEmailValue.setTypeface(type);
    txtContactValue.setTypeface(type);
    if (!TextUtils.isEmpty(meetingObj.getEmail())) {
      txtEmailValue.setText(meetingObj.getEmail());
    } else {
      linearLayoutEmail.setVisibility(View.GONE);
    }
    LinearLayout linearLayoutIndustry = (LinearLayout) dialog.findViewById(R.id.layoutIndustry);
    TextView txtIndustry = (TextView) dialog.findViewById(R.id.txtIndustry);
    txtIndustry.setTypeface(type);
    TextView txtIndustryValue = (TextView) dialog.findViewById(R.id.txtIndustryValue);
    txtIndustryValue.setTypeface(type);
    if (!TextUtils.isEmpty(meetingObj.getIndustry_type())) {
      txtIndustryValue.setText(meetingObj.getIndustry_type());
    } else {
      linearLayoutIndustry.setVisibility(View.GONE);
    }
    LinearLayout linearLayoutCompanySize = (LinearLayout) dialog.findViewById(R.id.layoutCompanySize);
    TextView txtCompanySize = (TextView) dialog.findViewById(R.id.txtCompanySize);
    txtCompanySize.setTypeface(type);
    TextView txtCompanySizeValue = (TextView) dialog.findViewById(R.id.txtCompanySizeValue);
    txtCompanySizeValue.setTypeface(type);
    if (!TextUtils.isEmpty(meetingObj.getCompany_size())) {
      txtCompanySizeValue.setText(meetingObj.getCompany_size());
    } else {
      linearLayoutCompanySize.setVisibility(View.GONE);
    }
    TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
    txtOk.setTypeface(type);
    txtOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialog.show();

  }


  /**
   * Both steps repeat on every return, because a child screen may have changed the meetings or the
   * stored route selection.
   */
  @Override
  protected void onResume() {
    super.onResume();
    showHideLayout();
    invalidateOptionsMenu();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The global flag is set after the screen has already started finishing.
    Utility.createProspect = true;
  }

  /**
   * The action view shows btnactive only when this route is the selected one. creatmeeting is
   * hidden when the "create_prospect" preference is "0", and that preference must be non-null or
   * equalsIgnoreCase throws.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.meeting_menu, menu);
    active_menu_button = menu.findItem(R.id.button);
    //Converting Menu item to LinearLayout to place any view in Action Bar.
    LinearLayout layout = (LinearLayout) menu.findItem(R.id.button).getActionView();
    btnactive = (Button) layout.findViewById(R.id.btnactive);
    creatmeeting = (ImageView) layout.findViewById(R.id.creatmeeting);
    btnactive.setVisibility(View.GONE);
    String id = Utility.getStringPreferences(mContext, "routeSelected");
    routeId = dataObj.getId();
    if (prospectCompleted) {
      btnactive.setVisibility(View.GONE);
      creatmeeting.setVisibility(View.GONE);
    } else {
      if (!TextUtils.isEmpty(id) && id.equalsIgnoreCase(routeId)) {
        btnactive.setVisibility(View.VISIBLE);
      } else {
        btnactive.setVisibility(View.GONE);
      }
      String create_prospect = Utility.getStringPreferences(mContext, "create_prospect");
      if (create_prospect.equalsIgnoreCase("0")) {
        creatmeeting.setVisibility(View.GONE);
      } else {
        creatmeeting.setVisibility(View.VISIBLE);
      }
    }
    // The click listener is attached even when the icon is hidden. CreateProspect returns through
    // request code 1, so a RESULT_OK reply reloads the list.
    creatmeeting.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(MeetingActivity.this, CreateProspect.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("routeobject", dataObj);
        intent.putExtra("creatareacheck", "2");
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
      }
    });
    return true;
  }

  /**
   * Closes the screen when the home button is selected.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
    }
    // Any item other than home falls through to the default handling.
    return super.onOptionsItemSelected(item);
  }

// Loads the numbered meeting pin icons one after another and places a marker per meeting point
class TheTask extends AsyncTask<Integer, Integer, Integer> {
  @Override
  protected void onPreExecute() {
    super.onPreExecute();

  }

  @Override
  protected Integer doInBackground(Integer... index) {


    // Icon n is fetched for meeting n, so the first meeting uses icon 1.
    bmp = Utility.downloadBitmap(meetingIconUrl+index[0]+".png");

    // Converts the 1-based icon number to the 0-based index into drawPoints and prosspectName.
    return index[0] - 1;


  }

  @Override
  protected void onPostExecute(Integer index) {
    super.onPostExecute(index);
    // Without a map the task returns before starting the next one, which ends the chain.
    if (map == null) {
      return;
    }
    // A missing icon falls back to the bundled pin, so every meeting still gets a marker.
    if (bmp != null) {
      markerMeeting.add(map.addMarker(new MarkerOptions()
              .position(drawPoints.get(index)).title(prosspectName.get(index))
              .icon(BitmapDescriptorFactory.fromBitmap(bmp))));

    }
    else {
      markerMeeting.add(map.addMarker(new MarkerOptions()
              .position(drawPoints.get(index)).title(prosspectName.get(index))
              .icon(BitmapDescriptorFactory.fromResource(R.drawable.meeting_map_pin))));
    }
    // The next task starts only after this marker is placed, which keeps markerMeeting in meeting
    // order. count is raised to match the number just requested.
    if (drawPoints.size() > count) {
      new TheTask().execute(count + 1);
      count =count+1;
    }
  }
  }




  }
