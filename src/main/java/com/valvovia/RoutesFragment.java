/*
 * Shows the assigned routes, fetched for the employee id stored in preferences, as a selectable
 * list under a Google Map, and draws the selected route's directions line, geofence shapes and
 * meeting markers on that map. Control starts when the map is ready: a background task enqueues a
 * Retrofit request, and onResponse picks the first selected route, fills the list and draws the
 * map. Tapping a different row repeats the point extraction and drawing for that route index. The
 * drawing methods read lists filled by addDirectionPoint, so it must run before setUpMap and
 * addMarker for the same index. Two switches toggle the visibility of meeting markers and geofence
 * shapes already on the map.
 */
package com.valvovia;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.mappackage.DirectionsJSONParser;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own map-ready callback, its own Retrofit callback for the route list and the
 * change listener for both switches, so all those events arrive in methods of this class.
 */
public class RoutesFragment extends Fragment implements OnMapReadyCallback, Callback, CompoundButton.OnCheckedChangeListener {

    public TextView txtrouteName, txtdistance, txtmeeting, txteta, txtStartDate, txtEndDate, txtStartTime, txtEndTime;
    public View view;
    private ImageView imgactive, imgeta;
    public ImageView ivActiveButton;
    public LinearLayout containerLayout;
    LayoutInflater layoutInflater;
    GoogleMap map;
    public ScrollView scrollView;
    private ArrayList<Marker> markerRoute = new ArrayList<>();
    private ArrayList<Marker> markerMeeting = new ArrayList<>();
    public View currentSelectedView;
    private MyLocation myLocation;
    /**
     * Filled by getLocation and read by showCurrentLocation; they stay null until a location has
     * been obtained.
     */
    private Double current_location_latitude, current_location_longitude;
    private String getPreferenceToken, sharedPreferenceUserId;
    /**
     * Meeting names, index-aligned with drawPoints so TheTask can title the marker at the same
     * position.
     */
    private ArrayList<String> prosspectName;
    TextView tvNoData,textmeeting,txtgeofence;
    private ImageView mProgressBar;
    private Context mContext;
    private SwitchCompat meeting_switch_id, geofence_switch_id;
    public ArrayList<LatLng> latLongList;
    public Circle circle;
    Bitmap bmp;
   private String meetingIconUrl;
    /**
     * Geofence type of the selected route, compared against GeofenceType ids in CreateGeofenc.
     */
    public int geofencTypeValue;
    public RouteModel routeModel;
    public boolean geofence;
    /**
     * Route-level geofence shape on the map, alongside circle; setUpMap nulls both before
     * redrawing, so addRemoveGeofence acts only on the current route's shape.
     */
    public Polygon polygon;
    public List<LatLng> poly;
    /**
     * One-based number of the next meeting icon in the TheTask chain; addMarker resets it to 1 and
     * each finished task advances it.
     */
    int count = 1;
    /**
     * Generation counter bumped by addMarker; each TheTask captures it and drops its result if a
     * newer chain has started, for example after another route was picked mid-download.
     */
    int iconChain = 0;
    /**
     * Index into routeModel.getData() of the selected route; the active button and showAlert use
     * it to choose which route to pass on.
     */
    int index1 = 0;
    /**
     * Per-meeting geofence circles, cleared and refilled by meetinPointGeofence and toggled by
     * addRemoveGeofence.
     */
    ArrayList<Circle> circleObjList;
    /**
     * Points the camera centers on and the directions request is built from, filled by
     * addDirectionPoint.
     */
    ArrayList<LatLng> markerPoints;
    /**
     * Positions that receive meeting markers, filled by addDirectionPoint in the same order as
     * prosspectName.
     */
    ArrayList<LatLng> drawPoints;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every setup step is in one try block, so a failure part way through is only logged and
        // the view inflated so far is still returned.
        try {
            view = inflater.inflate(R.layout.fragment_routes, container, false);
            mContext = getActivity();
            ((Navigation) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((Navigation) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((Navigation) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
            ((Navigation) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
            ((Navigation) getActivity()).getSupportActionBar().setTitle(Utility.actionBarTitle(mContext, getResources().getString(R.string.scoutRoutes)));
            ((Navigation) getActivity()).getSupportActionBar().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.action_bar_bg));
            // init looks up widgets in view and loads the font through mContext, so both must be
            // assigned before it runs.
            init();
            // The map arrives later in onMapReady, which is also where route loading starts, so
            // nothing is drawn before a map exists.
            if (map == null) {
                SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.viewMapId);
                mapFragment.getMapAsync(this);
            }
            // A missing preference is replaced by a single space, so request parameters and the
            // icon URL built later never receive null.
            getPreferenceToken = Utility.getStringPreferences(mContext, "token");
            if (getPreferenceToken == null) {
                getPreferenceToken = " ";
            }
            sharedPreferenceUserId = Utility.getStringPreferences(mContext, "id");
            if (sharedPreferenceUserId == null) {
                sharedPreferenceUserId = " ";
            }
            meetingIconUrl = Utility.getStringPreferences(mContext, "meeting_icon_url");
            if (meetingIconUrl == null) {
                meetingIconUrl = " ";
            }
            ConstantApi.flagForInterested = "1";

            circleObjList = new ArrayList<>();
            // System inflater used by addLayout to build one row per route.
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            containerLayout = (LinearLayout) view.findViewById(R.id.container);
            scrollView = (ScrollView) view.findViewById(R.id.scrollview);

        }
        catch (Exception e)
        {
            Log.e("Exception e",""+e.toString());
        }
        return view;
    }

    /**
     * Rebuilds the three point lists for the route at index, replacing the previous route's lists.
     * When the route has direction points they become markerPoints and its meetings fill
     * drawPoints and prosspectName. Example: 5 direction points and 2 meetings give markerPoints
     * of 5 and drawPoints and names of 2 each. Without direction points the meetings fill all
     * three lists, so 3 meetings give 3 entries in each.
     */
    public void addDirectionPoint(int index) {

        RouteModel.Data data = routeModel.getData().get(index);
        ArrayList<RouteModel.Data.RoutePoint> direction_point = routeModel.getData().get(index).getDirection_point();
        markerPoints = new ArrayList<>();
        prosspectName = new ArrayList<>();
        drawPoints = new ArrayList<>();
        if (direction_point != null) {
            for (int i = 0; i < direction_point.size(); i++) {
                markerPoints.add(new LatLng(Double.valueOf(direction_point.get(i).getLat()), Double.valueOf(direction_point.get(i).getLng())));
            }
            if (data.getMeeting() != null) {
                for (int j = 0; j < data.getMeeting().size(); j++) {
                    drawPoints.add(new LatLng(Double.valueOf(data.getMeeting().get(j).getLat()), Double.valueOf(data.getMeeting().get(j).getLng())));
                    prosspectName.add(data.getMeeting().get(j).getName());
                }
            }

        } else {
            // In this branch the meeting list itself is the path, and it must be non-null because
            // size() is called on it.
            ArrayList<RouteModel.Data.Meeting> meeting = routeModel.getData().get(index).getMeeting();
            for (int j = 0; j < meeting.size(); j++) {
                markerPoints.add(new LatLng(Double.valueOf(meeting.get(j).getLat()), Double.valueOf(meeting.get(j).getLng())));
                prosspectName.add(meeting.get(j).getName());
                drawPoints.add(new LatLng(Double.valueOf(meeting.get(j).getLat()), Double.valueOf(meeting.get(j).getLng())));
            }
        }
    }


    /**
     * Binds the switches, labels and active button, and starts both switches unchecked and
     * unclickable with dimmed labels; they are enabled later only when a route actually has
     * meetings or a geofence to show.
     */
    public void init() {

        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf");

        mProgressBar  = (ImageView) view.findViewById(R.id.main_progress);
        meeting_switch_id = (SwitchCompat) view.findViewById(R.id.meeting_switch_id);
        meeting_switch_id.setOnCheckedChangeListener(this);
        geofence_switch_id = (SwitchCompat) view.findViewById(R.id.geofence_switch_id);
        geofence_switch_id.setOnCheckedChangeListener(this);
        textmeeting = (TextView)view.findViewById(R.id.textmeeting);
        textmeeting.setTypeface(custom_font);
        textmeeting.setText(Utility.getRoles(Navigation.rolesList,"Meeting"));
        txtgeofence = (TextView)view.findViewById(R.id.txtgeofence);
        txtgeofence.setTypeface(custom_font);

        tvNoData = (TextView) view.findViewById(R.id.tvNoResultFound);
        tvNoData.setTypeface(custom_font);
        geofence_switch_id.setChecked(false);
        geofence_switch_id.setClickable(false);
        txtgeofence.setTextColor(Color.parseColor("#42000000"));
        meeting_switch_id.setChecked(false);
        meeting_switch_id.setClickable(false);
        textmeeting.setTextColor(Color.parseColor("#42000000"));

        ivActiveButton = (ImageView) view.findViewById(R.id.iv_active_button);
        // Opens MeetingActivity for the route at index1, passing its data as the Serializable
        // extra "routeobject"; nothing happens while no routes are loaded.
        ivActiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (routeModel != null && routeModel.getData().size() > 0) {
                    RouteModel.Data modelData = routeModel.getData().get(index1);
                    Intent intent = new Intent(mContext, MeetingActivity.class);
                    Bundle passValue = new Bundle();
                    passValue.putSerializable("routeobject", modelData);
                    intent.putExtras(passValue);
                    mContext.startActivity(intent);
                }

            }
        });
    }

    /**
     * Applies the raw style resource, then loads routes only when a network is available;
     * otherwise an alert is shown and the list stays empty.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(mContext, R.raw.style_json));
        if (CheckNet.IsInternet(mContext)) {
            // Glide plays the animated image in the progress ImageView while the request is
            // running.
            Glide.with(mContext).load(R.drawable.scoutgif).into(mProgressBar);
            new ProgressTask().execute();
        } else {
            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), mContext);
        }
    }

    /**
     * Inflates and appends one row per route; the row at selecteIndex starts highlighted and
     * becomes currentSelectedView, which the click handler compares against.
     */
    public void addLayout(int selecteIndex) {

        if (routeModel != null) {
            final int size = routeModel.getData().size();
            final Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf");

            // With more than three routes the scroll view height is fixed at 350 pixels, so the
            // list scrolls rather than growing with the row count.
            if (size > 3) {
                RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 350);
                scrollView.setLayoutParams(relativeParam);
            }
            for (int i = 0; i < size; i++) {
                View view = layoutInflater.inflate(R.layout.route_row_layout, containerLayout, false);
                txtrouteName = (TextView) view.findViewById(R.id.txtrouteName);
                txtrouteName.setTypeface(custom_font);
                imgactive = (ImageView) view.findViewById(R.id.imgactive);
                txtdistance = (TextView) view.findViewById(R.id.txtdistance);
                txtdistance.setTypeface(custom_font);
                txteta = (TextView) view.findViewById(R.id.txteta);
                txteta.setTypeface(custom_font);
                imgeta=(ImageView)view.findViewById(R.id.imgeta);
                txtmeeting = (TextView) view.findViewById(R.id.txtmeeting);
                txtmeeting.setTypeface(custom_font);
                // The row id is the route index; the click handler reads it back with v.getId() to
                // index routeModel.getData().
                view.setId(i);

                txtrouteName.setText(routeModel.getData().get(i).getRoute_name());
                txtdistance.setText(routeModel.getData().get(i).getRoute_distance_km());
                // A route whose id is "0" hides its ETA text and icon; any other id shows the ETA.
                if (routeModel.getData().get(i).getId().equalsIgnoreCase("0")){
                    txteta.setVisibility(View.INVISIBLE);
                    imgeta.setVisibility(View.INVISIBLE);
                }else{
                    imgeta.setVisibility(View.VISIBLE);
                    txteta.setText(routeModel.getData().get(i).getEta());
                }
                // Meeting count for the row; getMeeting() must be non-null for every route.
                txtmeeting.setText("" + routeModel.getData().get(i).getMeeting().size());
                txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);
                txtStartDate.setTypeface(custom_font);
                txtEndDate = (TextView) view.findViewById(R.id.txtEndDate);
                txtEndDate.setTypeface(custom_font);
                txtStartTime = (TextView) view.findViewById(R.id.txtStartTime);
                txtStartTime.setTypeface(custom_font);
                txtEndTime = (TextView) view.findViewById(R.id.txtEndTime);
                txtEndTime.setTypeface(custom_font);
                if (!TextUtils.isEmpty(routeModel.getData().get(i).getStart_date())) {
                    txtStartDate.setText(routeModel.getData().get(i).getStart_date());
                } else {
                    txtStartDate.setText("");
                }
                if (!TextUtils.isEmpty(routeModel.getData().get(i).getEnd_date())) {
                    txtEndDate.setText(routeModel.getData().get(i).getEnd_date());
                } else {
                    txtEndDate.setText("");
                }
                if (!TextUtils.isEmpty(routeModel.getData().get(i).getStart_time())) {
                    txtStartTime.setText(routeModel.getData().get(i).getStart_time());
                } else {
                    txtStartTime.setText("");
                }
                if (!TextUtils.isEmpty(routeModel.getData().get(i).getEnd_time())) {
                    txtEndTime.setText(routeModel.getData().get(i).getEnd_time());
                } else {
                    txtEndTime.setText("");
                }

                // The row shows the active status image when its id matches the stored
                // "routeSelected" preference.
                String routeId = Utility.getStringPreferences(mContext, "routeSelected");
                if (routeModel.getData().get(i).getId().equalsIgnoreCase(routeId)) {
                    imgactive.setImageResource(R.drawable.route_statu_active);
                } else {
                    imgactive.setImageResource(R.drawable.route_statu_normal);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // The click handler already runs on the UI thread, so runOnUiThread
                        // executes each runnable immediately, in order: the progress image is
                        // shown, the map work runs, then the second runnable hides it again.
                        getActivity().runOnUiThread(new Thread(new Runnable() {
                            public void run() {
                                mProgressBar.setVisibility(View.VISIBLE);
                                // Point lists are refreshed even when the already selected row is
                                // tapped again; the map is cleared and redrawn only when a
                                // different row was picked.
                                addDirectionPoint(v.getId());
                                int currentIndex = v.getId();
                                hideShowActiveBtn(currentIndex);
                                if (currentSelectedView != null && currentSelectedView != v) {
                                    unhighlightCurrentRow(currentSelectedView);
                                    currentSelectedView = v;
                                    highlightCurrentRow(currentSelectedView);
                                    // map.clear removes the previous route's polyline, shapes and
                                    // markers before setUpMap draws the new route, and index1 is
                                    // updated so the active button targets it.
                                    map.clear();
                                    setUpMap(v.getId());
                                    index1 = v.getId();

                                    addMarker();
                                }
                            }
                        }));


                        getActivity().runOnUiThread(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }));


                    }
                });
                // Initial highlight and active-button state for the preselected route.
                if (i == selecteIndex) {
                    currentSelectedView = view;
                    highlightCurrentRow(currentSelectedView);
                    hideShowActiveBtn(selecteIndex);

                }
                containerLayout.addView(view);
            }

        }
    }


    /**
     * Shows the active button only when the route at index has at least one meeting; with 0
     * meetings the button is GONE and takes no space.
     */
    public void hideShowActiveBtn(int index) {

        String routeId = Utility.getStringPreferences(mContext, "routeSelected");
        String currentRouteId = routeModel.getData().get(index).getId();
        int meetingSize = routeModel.getData().get(index).getMeeting().size();
        if (meetingSize > 0) {
            ivActiveButton.setVisibility(View.VISIBLE);
        } else {
            ivActiveButton.setVisibility(View.GONE);
        }

    }

    /**
     * Restores the row header background and black name text; it also repoints the txtrouteName
     * field at this row's view.
     */
    private void unhighlightCurrentRow(View view) {

        ((RelativeLayout) view.findViewById(R.id.header)).setBackgroundResource(R.drawable.layout_shadow);
        txtrouteName = (TextView) view.findViewById(R.id.txtrouteName);
        txtrouteName.setTextColor(getResources().getColor(R.color.blackColor));
    }

    /**
     * Marks the row as selected with the selected header background and white name text.
     */
    private void highlightCurrentRow(View view) {

        ((RelativeLayout) view.findViewById(R.id.header)).setBackgroundResource(R.drawable.layout_shadow_select);
        txtrouteName = (TextView) view.findViewById(R.id.txtrouteName);
        txtrouteName.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Dispatches by switch id; CompoundButton calls this for user toggles and also for setChecked
     * calls that change the state.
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
     * Confirmation dialog that cannot be dismissed by back or outside taps; OK opens
     * MeetingActivity with the route at index1, the same as the active button.
     */
    public void showAlert() {
        try {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(mContext, R.style.MyDialogTheme);
            } else {
                builder = new AlertDialog.Builder(mContext);
            }

            builder.setMessage(Utility.actionBarTitle(mContext, "Do you want to activate route ?"));
            builder.setCancelable(false)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })

                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            RouteModel.Data modelData = routeModel.getData().get(index1);
                            Intent intent = new Intent(mContext, MeetingActivity.class);
                            Bundle passValue = new Bundle();
                            passValue.putSerializable("routeobject", modelData);
                            intent.putExtras(passValue);
                            mContext.startActivity(intent);
                            dialog.cancel();
                        }
                    });
            final AlertDialog alertDialog = builder.create();
            // Fonts are applied in onShow because the dialog's buttons exist only once it is
            // shown.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf");
                    Button buttonpos = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button buttonneg = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    buttonpos.setTypeface(custom_font);
                    buttonneg.setTypeface(custom_font);
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests the assigned list with the stored employee id, status "0" and the token; enqueue is
     * asynchronous and delivers to onResponse or onFailure below.
     */
    private void assignProspectApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employee_id", sharedPreferenceUserId);
        params.put("status", "0");
        Call<RouteModel> call = RetrofitApiInterface.callApiInterfaceAssignlist().getAssignProspectList(getPreferenceToken, params);
        call.enqueue(this);
    }

    /**
     * Handles the route list: chooses the starting route, builds the rows and draws the map, or
     * shows the no-data text when the list is empty.
     */
    @Override
    public void onResponse(Call call, Response response) {
        Log.d("onSuccess", "onSuccess" + response);
        try {
            routeModel = (RouteModel) response.body();
            Log.d("onSuccess", "onSuccess" + routeModel);

            // Finds the stored route's position. Example: ids 5, 7, 9 with "7" stored stop the
            // loop at index 1; with "3" stored the loop ends at 3, past the end, and is reset to 0
            // below.
            String routeID = Utility.getStringPreferences(mContext, "routeSelected");
            int selectedIndex = 0;
            boolean found = false;
            for (RouteModel.Data data : routeModel.getData()) {
                if (data.getId().equals(routeID)) {
                    found = true;
                    break;
                }
                selectedIndex++;
            }
            // Fall back to the first route when the stored route is not in the list
            if (!found) {
                selectedIndex = 0;
            }
            index1 = selectedIndex;

            if (routeModel.getData().size() > 0) {
                // A single route without meetings gets only its row and the current location, with
                // no directions, geofence or markers.
                if (routeModel.getData().size() == 1 && routeModel.getData().get(0).getMeeting().size() == 0) {
                    scrollView.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    addLayout(selectedIndex);
                    showCurrentLocation();

                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    // addDirectionPoint comes before setUpMap and addMarker, which read the lists
                    // it fills.
                    addDirectionPoint(selectedIndex);
                    addLayout(selectedIndex);
                    setUpMap(selectedIndex);
                    addMarker();
                }
            } else {

                // No routes: the list is hidden, the no-data text shown and the map centered on
                // the device location.
                scrollView.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                showCurrentLocation();
            }

                mProgressBar.setVisibility(View.GONE);

        } catch (Exception e) {
            // Any exception here, such as a null body, is printed and the progress image hidden so
            // it does not stay on screen.
            e.printStackTrace();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // On failure only a log line is written and progress hidden; the list stays empty with no
        // message.
        Log.d("Login", "onFailure:error loading from API" + t.getMessage());

            mProgressBar.setVisibility(View.GONE);

    }
    /**
     * Returns silently without either location permission; otherwise centers the map at zoom 15 on
     * the location getLocation provides and marks it with the launcher icon. It relies on
     * getLocation having filled both coordinate fields.
     */
    public void showCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        getLocation();
        LatLng currentLatlong = new LatLng(current_location_latitude, current_location_longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatlong, 15);
        map.animateCamera(cameraUpdate);
        map.addMarker(new MarkerOptions().position(currentLatlong)
                .title("")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)));


    }
    /**
     * Needs both a map and a location permission; without permission the route's directions and
     * geofences are not drawn at all.
     */
    private void setUpMap(int index) {
        if (map != null) {

            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    &&
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }


            map.setMyLocationEnabled(true);
            map.setBuildingsEnabled(true);

            map.setIndoorEnabled(true);
            if (markerPoints.size() > 0) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(markerPoints.get(0), 15);
                map.animateCamera(cameraUpdate);
            }

            // Geofence drawing sits inside this check too, so a route with no points gets no
            // shapes.
            if (markerPoints.size() > 0) {

                    // A directions request needs an origin and a destination, hence at least two
                    // points.
                    if (markerPoints.size() >= 2) {
                        String url = getDirectionsUrl(markerPoints);
                        DownloadTask downloadTask = new DownloadTask();
                        downloadTask.execute(url);
                    }
                // Cleared before CreateGeofenc so that, for a route without geofencing, the toggle
                // does not act on shapes already removed by map.clear.
                polygon = null;
                circle = null;
                CreateGeofenc(index);
                meetinPointGeofence(index);

            }
        }
    }
    /**
     * Reads the device location only when a network is available; if no location can be obtained a
     * settings alert is shown and the fields keep their previous values.
     */
    private void getLocation() {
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
     * With meetings, enables and checks the meeting switch, resets count, bumps iconChain so any
     * older chain stops, and starts the chain at icon 1. Without meetings the switch is disabled
     * and unchecked.
     */
    public void addMarker() {

        if (drawPoints.size() > 0) {
            meeting_switch_id.setChecked(true);
            meeting_switch_id.setClickable(true);
            textmeeting.setTextColor(Color.parseColor("#000000"));
            count = 1;
            iconChain++;
            new TheTask().execute(new Integer[]{count});
        } else {
            meeting_switch_id.setChecked(false);
            meeting_switch_id.setClickable(false);
            textmeeting.setTextColor(Color.parseColor("#42000000"));
        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();



    }


    /**
     * Sets every marker in markerMeeting visible or hidden to match the switch; markers added
     * later by TheTask start visible.
     */
    public void addRemoveMarker() {
        if (meeting_switch_id.isChecked()) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (Marker marker : markerMeeting) {
                        marker.setVisible(true);
                    }
                }
            });

        } else {

            getActivity().runOnUiThread(new Runnable() {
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
     * Shows or hides the route shape, the polygon if present or else the circle, together with all
     * per-meeting circles, to match the switch.
     */
    public void addRemoveGeofence() {

        if (geofence_switch_id.isChecked()) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (polygon != null) {
                        polygon.setVisible(true);
                    } else if (circle != null) {
                        circle.setVisible(true);
                    }
                    for (int i = 0; i < circleObjList.size(); i++) {
                        circleObjList.get(i).setVisible(true);
                    }
                }
            });
        } else {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (polygon != null) {
                        polygon.setVisible(false);
                    } else if (circle != null) {
                        circle.setVisible(false);
                    }
                    for (int i = 0; i < circleObjList.size(); i++) {
                        circleObjList.get(i).setVisible(false);
                    }

                }
            });
        }
    }

    /**
     * Draws a circle around each meeting using the radius in the "geo_reduis" preference, in
     * meters as CircleOptions expects. Example: "100" with 3 meetings gives three 100 m circles; a
     * radius of 0 or less gives none. It only ever turns the switch on, so running it after
     * CreateGeofenc lets meeting circles enable the switch even for a route without a geofence.
     */
    public void meetinPointGeofence(int index) {
        RouteModel.Data modelData=routeModel.getData().get(index);
        String defaultgeofenceDistance = Utility.getStringPreferences(mContext, "geo_reduis");
        if (circleObjList != null) {
            circleObjList.clear();
        }
        if ( (Double.parseDouble(defaultgeofenceDistance)) > 0) {
            for (int i = 0; i < modelData.getMeeting().size(); i++) {
                Circle circle = map.addCircle(new CircleOptions()
                        .center(new LatLng(Double.valueOf(modelData.getMeeting().get(i).getLat()), Double.valueOf(modelData.getMeeting().get(i).getLng())))
                        .radius(Double.valueOf(defaultgeofenceDistance))
                        .strokeWidth(5)
                        .strokeColor(Color.BLUE)
                        .clickable(true));
                circleObjList.add(circle);
            }
        }
        if (circleObjList != null && circleObjList.size() > 0) {
            geofence_switch_id.setChecked(true);
            geofence_switch_id.setClickable(true);
            txtgeofence.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Draws the route's own geofence when required_geofencing is 1, choosing circle, rectangle or
     * polygon by the type id, and enables the geofence switch; otherwise it disables the switch.
     */
    public void CreateGeofenc(int index) {

        RouteModel.Data modelData=routeModel.getData().get(index);
        geofence = (modelData.getRequired_geofencing() == 1) ? true : false;
        if (geofence) {

            geofencTypeValue = modelData.getType();
            if (GeofenceType.CIRCLE.getId() == geofencTypeValue) {
                circle = map.addCircle(new CircleOptions()
                        .center(new LatLng(Double.valueOf(modelData.getGeofence_circle().getCentered_lat()), Double.valueOf(modelData.getGeofence_circle().getCentered_lng())))
                        .radius(modelData.getGeofence_circle().getRadius())
                        .strokeWidth(5)
                        .strokeColor(Color.parseColor("#27dad8"))
                        .clickable(true));

            } else if (GeofenceType.RECTANGLE.getId() == geofencTypeValue) {

                poly = new ArrayList<LatLng>();
                // Rectangle corners go north-west, north-east, south-east, south-west, then
                // north-west again to close the ring.
                poly.add(new LatLng(modelData.getGeofence_triangle().getNorth(), modelData.getGeofence_triangle().getWest()));
                poly.add(new LatLng(modelData.getGeofence_triangle().getNorth(), modelData.getGeofence_triangle().getEast()));
                poly.add(new LatLng(modelData.getGeofence_triangle().getSouth(), modelData.getGeofence_triangle().getEast()));
                poly.add(new LatLng(modelData.getGeofence_triangle().getSouth(), modelData.getGeofence_triangle().getWest()));
                poly.add(new LatLng(modelData.getGeofence_triangle().getNorth(), modelData.getGeofence_triangle().getWest()));
                PolygonOptions opts=new PolygonOptions().addAll(poly);
                polygon = map.addPolygon(opts.strokeColor(Color.RED)
                        .strokeWidth(5));




            } else if (GeofenceType.POLYGONE.getId() == geofencTypeValue) {

                poly = new ArrayList<LatLng>();
                for (int i = 0; i < modelData.getGeofence_polygone().size(); i++) {
                    poly.add(new LatLng(Double.parseDouble(modelData.getGeofence_polygone().get(i).getLat()), Double.parseDouble(modelData.getGeofence_polygone().get(i).getLng())));
                }

                PolygonOptions opts = new PolygonOptions().addAll(poly);
                // The first vertex is appended again to close the outline, so the polygon list is
                // expected to hold at least one vertex.
                opts.add(new LatLng(Double.parseDouble(modelData.getGeofence_polygone().get(0).getLat()), Double.parseDouble(modelData.getGeofence_polygone().get(0).getLng())));
                polygon = map.addPolygon(opts.strokeColor(Color.RED)
                        .strokeWidth(5));
             }



            // A shape was drawn, so the switch is checked and usable; if it was unchecked this
            // triggers addRemoveGeofence.
            geofence_switch_id.setChecked(true);
            geofence_switch_id.setClickable(true);
            txtgeofence.setTextColor(Color.parseColor("#000000"));
        } else {
            geofence_switch_id.setChecked(false);
            geofence_switch_id.setClickable(false);
            txtgeofence.setTextColor(Color.parseColor("#42000000"));
        }

    }


    /**
     * Builds the directions request: first point as origin, last as destination and the points in
     * between as waypoints. Example: points p0..p3 give origin p0, destination p3 and waypoints
     * "optimize:false|p1|p2|"; with two points the waypoints value is only the prefix.
     */
    private String getDirectionsUrl(ArrayList<LatLng> markerPoints) {

        // Origin of route
        String str_origin = "origin=" + markerPoints.get(0).latitude + "," + markerPoints.get(0).longitude;

        // Destination of route
        String str_dest = "destination=" + markerPoints.get(markerPoints.size() - 1).latitude + "," + markerPoints.get(markerPoints.size() - 1).longitude;
        // optimize:false keeps waypoints in the given order.
        String str_waypoints = "waypoints=optimize:false|";
        if (markerPoints.size() > 2) {
            for (int i = 0; i < markerPoints.size(); i++) {
                if (i != 0 && i != (markerPoints.size() - 1)) {
                    str_waypoints = str_waypoints + markerPoints.get(i).latitude + "," + markerPoints.get(i).longitude + "|";
                }
            }
        }

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + str_waypoints + "&" + "key=" + getString(R.string.google_maps_key);

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = ConstantApi.directionsUrl + output + "?" + parameters;

        return url;
    }

    /**
     * Reads the whole response body, joining lines without line breaks. Any exception is logged
     * and an empty string returned, because data is set only after the full read. The stream is
     * closed and the connection dropped in finally; an IOException from close propagates.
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
     * Fetches the directions JSON off the main thread, then starts ParserTask from onPostExecute;
     * a failed fetch passes an empty string on.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            String data="";
            // For storing data from web service
            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            }
            catch(Exception e){
                Log.d("Background Task",e.toString());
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

    /**
     * Parses the directions JSON in the background and draws one polyline per returned route on
     * the main thread.
     */
    private class ParserTask extends AsyncTask<String, Integer, DirectionsJSONParser.DistanceDirectionData> {

        // Parsing the data in non-ui thread
        @Override
        protected DirectionsJSONParser.DistanceDirectionData doInBackground(String... jsonData) {

            DirectionsJSONParser.DistanceDirectionData result = null;

            try {
                JSONObject jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                result = parser.parse(jObject);
            } catch (Exception e) {
                // Invalid or empty JSON leaves result null, which onPostExecute treats as nothing
                // to draw.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(DirectionsJSONParser.DistanceDirectionData result) {

            ArrayList<LatLng> points;
            PolylineOptions lineOptions = null;

            if (result == null) {
                return;
            }
            List<List<HashMap<String, String>>> routes = result.getRouteList();
            if (routes != null) {

                // Traversing through all the routes
                for (int i = 0; i < routes.size(); i++) {
                    points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();

                    // Fetching i-th route
                    List<HashMap<String, String>> path = routes.get(i);

                    // Fetching all the points in i-th route
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        // Each path point is a map holding "lat" and "lng" as strings.
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }

                    // Adding all the points in the route to LineOptions
                    if (getActivity() != null && isAdded()) {
                        lineOptions.addAll(points);
                        lineOptions.width(18);
                        lineOptions.color(getResources().getColor(R.color.colorStart));
                        map.addPolyline(lineOptions.geodesic(true));
                    }
                }
            }
        }
    }

    /**
     * Downloads one meeting icon per task and adds its marker, each task starting the next, so
     * icons are fetched one after another.
     */
    class TheTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Generation captured at construction, compared with iconChain before any marker is added.
         */
        private final int chain = iconChain;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            // The icon URL is meetingIconUrl, then the one-based number, then ".png"; the returned
            // value is the zero-based index, so task 1 places drawPoints[0].
            bmp = Utility.downloadBitmap(meetingIconUrl + integers[0] + ".png");
            return integers[0] - 1;
        }

        @Override
        protected void onPostExecute(Integer index) {
            super.onPostExecute(index);
            if (chain != iconChain) {
                return;
            }

            // A failed download leaves bmp null and the default pin resource is used instead.
            if (bmp != null) {
                if (drawPoints.size() > index) {
                    Marker marker = map.addMarker(new MarkerOptions()
                            .position(drawPoints.get(index))
                            .title(prosspectName.get(index))
                            .icon(BitmapDescriptorFactory.fromBitmap(bmp)));
                    markerMeeting.add(marker);
                }
            } else {
                if (drawPoints.size() > index) {
                    Marker marker = map.addMarker(new MarkerOptions()
                            .position(drawPoints.get(index))
                            .title(prosspectName.get(index))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.meeting_map_pin)));
                    markerMeeting.add(marker);
                }
            }

            // Continues while meetings remain. Example with 3 meetings: task 1 then count becomes
            // 2, task 2 then count 3, task 3, and 3 > 3 ends the chain.
            if (drawPoints.size() > count) {
                new TheTask().execute(new Integer[]{count+1});
                count++;
            }
        }
    }
    /**
     * Shows progress, then enqueues the request from the background thread; the request itself is
     * asynchronous, so onPostExecute does nothing and onResponse or onFailure hides the progress.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            assignProspectApi();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }
}
