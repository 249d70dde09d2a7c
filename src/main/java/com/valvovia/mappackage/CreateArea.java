/*
 * Lets a user search for a place, centre the map on it and register it as an area with a server,
 * then opens the prospect screen. onCreate finds the views, builds the Places client and the
 * autocomplete adapter, reads the device position, and wires a text watcher and a list-click
 * handler. Choosing a suggestion fetches the place, moves the map and hands its coordinates to
 * getLocationByLatlng, which reverse-geocodes them and posts them through createAreaApi. When the
 * map becomes ready, the stored device position is tested against a fixed four-point polygon; if
 * it lies outside, a local notification is shown and a geo alert is posted. State is shared
 * through instance fields (position, chosen place, credentials, timestamp), the
 * ConstantApi.cleanEditTextInCreateArea flag and the identity preference.
 */
package com.valvovia.mappackage;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valvovia.CheckNet;
import com.valvovia.ConstantApi;
import com.valvovia.CreateNearByArea;
import com.valvovia.MyLocation;
import com.valvovia.R;
import com.valvovia.adapterpackage.PlacesAutoCompleteAdapter;
import com.valvovia.adapterpackage.SearchActivityAdapter;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.navigationpackage.FragmentDrawer;
import com.valvovia.sqlitepackage.NotificationDatabase;
import com.valvovia.utilitypackage.RecyclerItemClickListener;
import com.valvovia.utilitypackage.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own map-ready callback, click listener, drawer listener and Google API connection
 * listener. The drawer and connection callbacks have empty bodies, so connection state is only
 * seen through isConnected in the text watcher.
 */
public class CreateArea extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Handed to the autocomplete adapter with the type filter. LatLngBounds takes the southwest
     * corner first and the northeast corner second.
     */
    private static final LatLngBounds BOUNDS_INDIA = new LatLngBounds(new LatLng(23.63936, 68.14712), new LatLng(28.20453, 97.34466));
    private GoogleMap mMap;
    private Navigation mNavigationDrawerFragment;
    private DrawerLayout drawer;
    private SupportMapFragment mapFragment;
    private FragmentDrawer drawerFragment;
    private MyLocation myLocation;
    /**
     * Device position set by getLocation. Both values stay 0.0 when there is no fix and no saved
     * preference, and onMapReady and pointOutsideGeofencing use them as they are.
     */
    private double latitude_, longitude_;
    private ProgressDialog creatAreaProgress;
    private RequestQueue requestQueue;
    private GoogleApiClient mGoogleApiClient;
    private RecyclerView mapAreaRecyclerView;
    private SearchActivityAdapter searchActivityAdapter;
    /**
     * Client id passed to enableAutoManage, which identifies this auto-managed client within the
     * activity.
     */
    private static final int GOOGLE_API_CLIENT_ID = 0;
    private RelativeLayout map_first_submit_relative_actionbar_, map_first_relative_actionbar_, mapAreaSearchLayout_;
    private LinearLayout map_first_linear_;
    private ImageView map_cancel_, map_right_img_, mapAreacrossImg;
    private PlacesAutoCompleteAdapter placesAutoCompleteAdapter;
    private TextView map_createarea_, map_createAllArea_, createAreatCreateAreat;
    /**
     * latLng and placeName hold the last place picked from the suggestions. They are set together
     * in the item-click result, latLng first, and read again when the done menu item re-posts the
     * area.
     */
    private LatLng latLng;
    private String placeName;
    private LinearLayoutManager mLinearLayoutManager;
    private EditText mapAreaSearchBox;
    private RelativeLayout mapAreaUnknownLocation;
    private static Typeface typeface;
    private ArrayList<LatLng> latLngArrayList;

    /**
     * Filled by CreateAreaSharedPreference, which turns a missing preference into a single space.
     * Both network requests read these fields, so it must run before either request is built.
     */
    private String preferenceCompanyId;
    private String getPreferenceUserId;
    private String getPreferenceToken;
    private NotificationDatabase notificationDatabase;
    private String responseAreaId, responseData, apiResponseresult;
    /**
     * Written by getTime and sent as date_time by pointOutsideGeofencing.
     */
    private String formatted;

    private String visibilityCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_area);

        notificationDatabase = new NotificationDatabase(CreateArea.this);
        requestQueue = Volley.newRequestQueue(this);
        latLngArrayList = new ArrayList<>();
        // Installs the toolbar as the action bar, so the getSupportActionBar call below returns
        // it.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.scoutCreateArea)));
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.action_bar_bg));

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // getMapAsync delivers the map to onMapReady later, on the main thread. Every use of mMap
        // outside onMapReady assumes that callback has already run.
        mapFragment.getMapAsync(this);

        // The order matters. mapsArearActivityInit finds the views that clickListenerSetUp,
        // customFontSetup and setUpSAdapter use. googleApiMethod builds mGoogleApiClient before
        // setUpSAdapter passes it to the adapter and before the watcher below calls isConnected.
        mapsArearActivityInit();
        clickListenerSetUp();
        customFontSetup();
        googleApiMethod();
        getLocation();
        setUpSAdapter();

        // A two-phase watcher. When there is text and the client is connected, onTextChanged
        // starts a filter and stores "1" under the identity key. afterTextChanged then uses that
        // key to pick either the list-showing or the keyboard-hiding variant. Empty text or a
        // disconnected client leaves the key unchanged, so the variant follows the last stored
        // value.
        mapAreaSearchBox.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && mGoogleApiClient.isConnected()) {
                    try {
                        // Filter.filter runs asynchronously, so the item count read in
                        // afterTextChanged may still belong to the previous query.
                        placesAutoCompleteAdapter.getFilter().filter(s.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Utility.setStringPreferences(CreateArea.this, "identity", "1");
                } else if (!mGoogleApiClient.isConnected()) {
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // "1" selects afterTextChangedMethod. Any other stored value, such as the "2"
                // written after a suggestion is chosen, selects afterTextChangedMethodSechond.
                if (Utility.getStringPreferences(CreateArea.this, "identity").equals("1")) {
                    try {
                        afterTextChangedMethod();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        afterTextChangedMethodSechond();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // Tapping a suggestion looks up its place id. The same position is reused inside the
        // callback to copy that item's text into the search box.
        mapAreaRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(CreateArea.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                try {
                    final PlacesAutoCompleteAdapter.PlaceAutocomplete item = placesAutoCompleteAdapter.getItem(position);
                    final String placeId = String.valueOf(item.placeId);
                    Log.i("TAG", "Autocomplete item selected: " + item.description);
                    // Issue a request to the Places Geo Data API to retrieve a Place object with additional details about the place.
                    PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                            .getPlaceById(mGoogleApiClient, placeId);
                    // getPlaceById answers asynchronously. A buffer is used only when it holds
                    // exactly one place, so zero or several results leave the map and the server
                    // untouched.
                    placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                        @Override
                        public void onResult(PlaceBuffer places) {
                            if (places.getCount() == 1) {
                                try {
                                    // The key and the flag are set before setTextInEditText,
                                    // because that call changes the text and so re-enters the
                                    // watcher. The "yes" flag is what lets the done menu item
                                    // re-post this place.
                                    Utility.setStringPreferences(CreateArea.this, "identity", "2");
                                    ConstantApi.cleanEditTextInCreateArea = "yes";
                                    setTextInEditText(position);
                                    latLng = places.get(0).getLatLng();
                                    placeName = String.valueOf(places.get(0).getName());
                                    // The map is moved first, then getLocationByLatlng
                                    // reverse-geocodes the place and posts it. That method takes
                                    // longitude before latitude.
                                    movingMapByLatLng(latLng, placeName);
                                    getLocationByLatlng(latLng.longitude, latLng.latitude, placeName);

                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // If no view holds focus, getCurrentFocus returns null. The
                                    // resulting exception is caught below, after the post has
                                    // already been queued.
                                    imm.hideSoftInputFromWindow(CreateArea.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    Log.i("TAG", "Clicked: " + item.description);
                    Log.i("TAG", "Called getPlaceById to get Place details for " + item.placeId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the done action, which onOptionsItemSelected handles as R.id.action_done.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Looks up every view by id. It must run before any method that touches these fields.
     */
    private void mapsArearActivityInit() {
        mapAreacrossImg = (ImageView) findViewById(R.id.mapAreacrossImgid);
        map_first_submit_relative_actionbar_ = (RelativeLayout) findViewById(R.id.map_first_submit_relative_actionbar_id);
        map_first_relative_actionbar_ = (RelativeLayout) findViewById(R.id.map_first_relative_actionbar_id);
        mapAreaSearchLayout_ = (RelativeLayout) findViewById(R.id.mapAreaSearchLayout_id);
        map_first_linear_ = (LinearLayout) findViewById(R.id.map_first_linear_id);
        mapAreaSearchBox = (EditText) findViewById(R.id.mapAreaSearchBoxid);
        mapAreaRecyclerView = (RecyclerView) findViewById(R.id.mapAreaRecyclerViewId);
        mapAreaUnknownLocation = (RelativeLayout) findViewById(R.id.mapAreaUnknownLocationid);
        createAreatCreateAreat = (TextView) findViewById(R.id.createAreatCreateAreatId);


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Without fine or coarse location permission, the method returns with mMap assigned but
        // draws no marker or polygon and runs no geofence check.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        // Clearing removes anything drawn earlier, so the marker and polygon below are the only
        // overlays.
        mMap.clear();

        // This local latLng shadows the field. It holds the device position, not the chosen place.
        LatLng latLng = new LatLng(latitude_, longitude_);
        // Zoom 14 is used here. movingMapByLatLng uses zoom 15 and also wipes out this polygon.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14);
        mMap.animateCamera(cameraUpdate);
        mMap.addMarker(new MarkerOptions().position(latLng).
                icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)));

        // Four vertices. pointInPolygon wraps from the last vertex back to the first on its own,
        // so the closing point is added only to the drawn PolygonOptions, not to this list.
        List<LatLng> ll = new ArrayList<LatLng>();
        ll.add(new LatLng(22.762110, 75.883675));
        ll.add(new LatLng(22.761846, 75.884929));
        ll.add(new LatLng(22.762705, 75.885126));
        ll.add(new LatLng(22.762993, 75.883913));

        // Close the polygon by repeating the first point
        PolygonOptions endGeo = new PolygonOptions().addAll(ll);
        endGeo.add(ll.get(0));

        // The colour string is ARGB: alpha 0x51 over black, which gives a translucent dark fill
        // inside the red outline.
        mMap.addPolygon(endGeo.strokeColor(Color.RED).
                fillColor(Color.parseColor("#51000000")).strokeWidth(2));

        // The polygon is a constant; the point tested is the device position marked above.
        boolean contains = pointInPolygon(ll, latLng);
        // The order in the outside branch is required. getTime fills formatted and
        // CreateAreaSharedPreference fills the credential fields before pointOutsideGeofencing
        // copies them into its request body.
        if (contains) {

            Log.d("Geofence 11", "Inside Circle");

        } else {
            Log.d("Geofence 11", "outside Circle");
            sendNotification();
            getTime();
            CreateAreaSharedPreference();
            pointOutsideGeofencing("1");
        }

    }


    public void getTime() {
        // A 24-hour time in the default locale, as AssignCkeckin sends it.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The result goes into the field rather than being returned, so pointOutsideGeofencing
        // sends the time of the most recent call.
        formatted = df.format(new Date());
    }


    /**
     * @param polyPoints vertices of the polygon
     * @param location
     * @return true if given location is in polygon, otherwise false
     */
    public boolean pointInPolygon(List<LatLng> polyPoints, LatLng location) {
        int i;
        int j;
        // A ray-crossing test. result flips once for each edge crossed by a ray running from
        // location toward lower latitude, so an odd number of crossings means inside. An empty
        // list skips the loop and returns false.
        boolean result = false;
        // j trails i by one and starts at the last index, so the pair (last, first) closes the
        // ring without a repeated vertex in the list.
        for (i = 0, j = polyPoints.size() - 1; i < polyPoints.size(); j = i++) {
            // An edge counts only if its endpoints lie on opposite sides of location's longitude.
            // One comparison is strict and the other is not, so a vertex exactly on that longitude
            // counts for just one of its two edges. The longitudes therefore always differ, so the
            // division below never divides by zero. The latitude clause skips edges that lie
            // wholly north of the point.
            if ((polyPoints.get(i).longitude < location.longitude && polyPoints.get(j).longitude >= location.longitude
                    || polyPoints.get(j).longitude < location.longitude && polyPoints.get(i).longitude >= location.longitude)
                    && (polyPoints.get(i).latitude <= location.latitude || polyPoints.get(j).latitude <= location.latitude)) {
                // Interpolates the edge's latitude at location's longitude and flips result when
                // that crossing lies south of the point. Example with the square
                // (0,0),(0,2),(2,2),(2,0) as (lat,lng) and the point (1,1): the edge from (0,2) to
                // (0,0) crosses at latitude 0, which is below 1, so result becomes true. The edge
                // from (2,0) to (2,2) straddles the longitude but fails the latitude clause, so
                // the point counts as inside.
                result ^= polyPoints.get(i).latitude + (location.longitude - polyPoints.get(i).longitude)
                        / (polyPoints.get(j).longitude - polyPoints.get(i).longitude)
                        * (polyPoints.get(j).latitude - polyPoints.get(i).latitude) < location.latitude;
            }
        }
        return result;
    }

    /**
     * Posts a local alert saying the position is outside the polygon. It is called only from the
     * outside branch of onMapReady.
     */
    public void sendNotification() {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this);
        mNotifyBuilder.setSmallIcon(android.R.drawable.ic_dialog_alert);
        Intent notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.journaldev.com/"));
        // Tapping opens a web page through ACTION_VIEW. FLAG_IMMUTABLE stops whoever fires the
        // pending intent from altering the wrapped intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mNotifyBuilder.setContentIntent(pendingIntent);


        // This second setSmallIcon replaces the system alert icon set above.
        mNotifyBuilder.setSmallIcon(R.mipmap.ic_launcher); //set icon for notification
        mNotifyBuilder.setTicker("sdf");
        mNotifyBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher)); //notification icon

        mNotifyBuilder.setContentTitle("BaseCampScout");

        // Auto-cancel removes the notification once it is tapped.
        mNotifyBuilder.setContentText("Your Location Out side Circle.")
                .setSound(alarmSound)
                .setAutoCancel(true);
        // The pattern is in milliseconds: a 1000 ms wait, then alternating 1000 ms of vibration
        // and 1000 ms of pause.
        mNotifyBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id, so a later call replaces the earlier notification instead of adding another.
        int notificationId = 1;
        notificationManager.notify(notificationId, mNotifyBuilder.build());
    }


    /**
     * Clears every overlay, including the polygon from onMapReady, and shows one marker at the
     * given place at zoom 15. An exception, for example when mMap is not yet assigned, is caught
     * and logged.
     */
    private void movingMapByLatLng(LatLng latLng, String placeName) {
        try {
            mMap.clear();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
            mMap.animateCamera(cameraUpdate);
            mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDrawerItemSelected(View view, int position) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mapAreaSearchBoxid:


                break;
            case R.id.mapAreacrossImgid:
                // Setting the flag to "no" stops the done menu item from re-posting the previous
                // place. setText("") then fires the watcher with empty text, which leaves the
                // identity key untouched.
                ConstantApi.cleanEditTextInCreateArea = "no";
                mapAreaSearchBox.setText("");
                mapAreaRecyclerView.setVisibility(View.INVISIBLE);

                break;
            case R.id.mapAreaUnknownLocationid:
                // Opens CreateNearByArea without finishing this screen.
                goCreateProspectsActivity();

                break;
            case R.id.map_first_submit_relative_actionbar_id:

                // Swaps the submit bar for the first bar and the linear panel.
                map_first_relative_actionbar_.setVisibility(View.VISIBLE);
                map_first_linear_.setVisibility(View.VISIBLE);
                map_first_submit_relative_actionbar_.setVisibility(View.INVISIBLE);

                break;

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Re-posts the last chosen place only when the flag is "yes", meaning a suggestion was
            // picked after the cross was last used, and a name exists. Otherwise the tap just
            // returns true. latLng is never null here, because it is assigned before placeName.
            case R.id.action_done:
                if (ConstantApi.cleanEditTextInCreateArea.equals("yes")) {
                       if (placeName != null) {
                        getLocationByLatlng(latLng.longitude, latLng.latitude, placeName);
                    }
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Online, it takes a fresh fix from MyLocation and saves it as strings under latitudecrtarea
     * and longitudecrtarea. Without a fix it shows the settings alert and the position stays as it
     * was. Offline, it falls back to those saved strings only while both coordinates are still
     * 0.0, and then always shows the network alert.
     */
    private void getLocation() {
        if (CheckNet.IsInternet(CreateArea.this)) {
            myLocation = new MyLocation(CreateArea.this);
            if (myLocation.canGetLocation()) {
                try {
                    longitude_ = myLocation.getLongitude();
                    latitude_ = myLocation.getLatitude();
                    Utility.setStringPreferences(CreateArea.this, "latitudecrtarea", String.valueOf(latitude_));
                    Utility.setStringPreferences(CreateArea.this, "longitudecrtarea", String.valueOf(longitude_));

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v("error", "eeeeee");
                }
            } else {
                Utility.showSettingsAlert(CreateArea.this);
            }
        } else {
            if (latitude_ == 0.0 && longitude_ == 0.0) {
                String gpslat = Utility.getStringPreferences(CreateArea.this, "latitudecrtarea");
                String gpslong = Utility.getStringPreferences(CreateArea.this, "longitudecrtarea");
                // The saved values are parsed only when both keys returned non-null.
                if (gpslat != null && gpslong != null) {
                    latitude_ = Double.parseDouble(gpslat);
                    longitude_ = Double.parseDouble(gpslong);
                }
            }
            Utility.showAlert(R.string.networkconnectivity,
                    getResources().getString(R.string.checknetworkconnectivity), CreateArea.this);
        }
    }

    private void clickListenerSetUp() {
        // Registers this activity for each view. onClick then dispatches on the view id.
        map_first_submit_relative_actionbar_.setOnClickListener(this);
        map_first_linear_.setOnClickListener(this);
        mapAreaSearchBox.setOnClickListener(CreateArea.this);
        mapAreaUnknownLocation.setOnClickListener(CreateArea.this);
        mapAreacrossImg.setOnClickListener(CreateArea.this);
    }


    private void googleApiMethod() {
        try {
            // enableAutoManage connects the client when the activity starts, disconnects it when
            // the activity stops, and reports unresolved failures to onConnectionFailed. The
            // watcher filters only while this client is connected.
            mGoogleApiClient = new GoogleApiClient.Builder(CreateArea.this)
                    .addApi(Places.GEO_DATA_API)
                    .enableAutoManage(CreateArea.this, GOOGLE_API_CLIENT_ID, (GoogleApiClient.OnConnectionFailedListener) this)
                    .addConnectionCallbacks(CreateArea.this)

                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }


    private void customFontSetup() {
        try {
            // The typeface sits in a static field, so every instance shares it. A missing asset is
            // caught, and both views keep their default font.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
            createAreatCreateAreat.setTypeface(typeface);
            mapAreaSearchBox.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setUpSAdapter() {
        // Builds the autocomplete adapter over mGoogleApiClient with the bounds and a type filter,
        // then attaches it to the list. Any exception stops the remaining steps and is only
        // logged.
        try {
            final AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(1005).build();
            placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(this, R.layout.searchview_adapter, mGoogleApiClient, BOUNDS_INDIA, typeFilter);

            mLinearLayoutManager = new LinearLayoutManager(this);
            mLinearLayoutManager.setAutoMeasureEnabled(false);
            mapAreaRecyclerView.getRecycledViewPool().clear();
            mapAreaRecyclerView.setHasFixedSize(true);
            mapAreaRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mapAreaRecyclerView.setLayoutManager(mLinearLayoutManager);
            mapAreaRecyclerView.setAdapter(placesAutoCompleteAdapter);
            placesAutoCompleteAdapter.setHasStableIds(true);
            placesAutoCompleteAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTextInEditText(int position) {
        try {
            // Writes the string form of the chosen item into the box, then moves the cursor to its
            // end. setText re-enters the watcher before this method hides the list.
            mapAreaSearchBox.setText("" + placesAutoCompleteAdapter.getItem(position));
            mapAreaSearchBox.setSelection(mapAreaSearchBox.getText().length());
            mapAreaRecyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getLocationByLatlng(double longitude, double latitude, String placName) {
        // Runs first so the company, user and token fields are filled for createAreaApi.
        CreateAreaSharedPreference();
        String localityName = null, adminNmae = null;
        Geocoder geocoder = new Geocoder(CreateArea.this, Locale.getDefault());
        try {
            // Asks for at most one address and blocks until the geocoder answers. No address, or
            // an IOException, means nothing is posted.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                StringBuilder sb = new StringBuilder();
                final String cityName = address.getSubLocality();
                localityName = address.getLocality();
                adminNmae = address.getAdminArea();
                // A missing locality or admin area is sent as a single space.
                String cityName_ = (localityName == null ? " " : localityName);
                String state_name = (adminNmae == null ? " " : adminNmae);
                // The network is checked only after geocoding. When offline, the alert replaces
                // the post.
                if (CheckNet.IsInternet(CreateArea.this)) {
                    createAreaApi(preferenceCompanyId, placName, latitude, longitude, getPreferenceUserId, cityName_, state_name);
                } else {
                    Utility.showAlert(R.string.networkconnectivity,
                            getResources().getString(R.string.checknetworkconnectivity), CreateArea.this);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void createAreaApi(String preferenceCompanyId, String placName, double latitude, double longitude, String getPreferenceUserId, String getLocality, String getAdminName) {
        // The dialog shown here is dismissed by either listener below.
        progressDialog();
        // This map becomes the JSON request body. The HTTP headers come from getHeaders below.
        final Map<String, String> headerParams = new HashMap<>();
        headerParams.put("company_id", preferenceCompanyId);
        headerParams.put("area_name", placName);
        headerParams.put("latitude", latitude + "");
        headerParams.put("longitude", longitude + "");
        headerParams.put("created_by", getPreferenceUserId);
        headerParams.put("city", getLocality);
        headerParams.put("state", getAdminName);
        Log.v("add-area", preferenceCompanyId + "," + placName + "," + latitude + "," + longitude + "," + getPreferenceUserId + "," + getLocality + "," + getAdminName);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "add-area", new JSONObject(headerParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                if (response != null) {
                    try {
                        CreateArea.this.creatAreaProgress.dismiss();
                        Log.d("header_res_area", String.valueOf(response));
                        // OutOfMemoryError is the only failure caught at this level, because
                        // createAreaResponse catches its own exceptions.
                        CreateArea.this.createAreaResponse(response);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                Log.d("header_res", String.valueOf(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // An error only dismisses the dialog and logs. The user stays on this screen with
                // no message.
                CreateArea.this.creatAreaProgress.dismiss();
                Log.d("header_res", error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerParams = new HashMap<String, String>();
                headerParams.put("Content-Type", "application/javascript");
                // The token loaded by CreateAreaSharedPreference is sent as the Authorization
                // header on every retry of this request.
                headerParams.put("Authorization", getPreferenceToken);
                return headerParams;
            }

        };
        requestQueue.add(request);

    }

    /**
     * Reads area_id and result. A missing key throws and is caught, so there is no toast and no
     * navigation. area_id is saved to preferences before the result check, for both outcomes. The
     * exact text "Area already exist" is shown as is. Any other result counts as success and
     * records an "Area created" row with a timestamp in notificationDatabase. Both outcomes open
     * CreateProspect.
     */
    void createAreaResponse(JSONObject response) {
        try {
            responseAreaId = response.getString("area_id");
            apiResponseresult = response.getString("result");
            Utility.setStringPreferences(CreateArea.this, "area_id", responseAreaId);
            if (apiResponseresult.equals("Area already exist")) {
                Toast.makeText(CreateArea.this, apiResponseresult, Toast.LENGTH_LONG).show();
                mapsCreateProspectIntent();
            } else {
                Toast.makeText(CreateArea.this, "Area create successfully.", Toast.LENGTH_LONG).show();
                notificationDatabase.insertNotification("Area created", areadCreatedTimeFunction());
                mapsCreateProspectIntent();

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the device position that was tested, along with the time from getTime.
     * formatted stays null if getTime has not run.
     */
    private void pointOutsideGeofencing(String numberOfCount) {
        final Map<String, String> headerParamsCheckIn = new HashMap<>();
        headerParamsCheckIn.put("company_id", preferenceCompanyId);
        headerParamsCheckIn.put("employee_id", getPreferenceUserId);
        headerParamsCheckIn.put("lat", latitude_ + "");
        headerParamsCheckIn.put("lng", longitude_ + "");
        headerParamsCheckIn.put("date_time", formatted);
        // Posted without a progress dialog. A failure is only logged, and a success goes to
        // checkInResponseForAllContents.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "save-geo-alert", new JSONObject(headerParamsCheckIn), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                if (response != null) {
                    try {
                        Log.d("Checkinapi Success", String.valueOf(response));
                        checkInResponseForAllContents(response);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                Log.d("header_res", String.valueOf(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.d("Checkinapi Error", error.toString());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerParams = new HashMap<String, String>();
                headerParams.put("Content-Type", "application/json");
                headerParams.put("Authorization", getPreferenceToken);
                return headerParams;
            }

        };
        requestQueue.add(jsonObjectRequest);
    }


    void checkInResponseForAllContents(JSONObject response) {
        try {
            // apiResponseresult is overwritten whatever the value. Only "true" is logged, and
            // nothing else changes.
            apiResponseresult = response.getString("result");

            if (apiResponseresult.equals("true")) {
                Log.v("apiResponseresult", "" + apiResponseresult);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void progressDialog() {
        // Each call creates a new dialog and replaces the field. Touches outside cannot dismiss
        // it, but it is still cancelable by default, so back closes it.
        creatAreaProgress = new ProgressDialog(CreateArea.this);
        creatAreaProgress.setIndeterminate(true);
        creatAreaProgress.setMessage("Loading...");
        creatAreaProgress.setCanceledOnTouchOutside(false);
        creatAreaProgress.show();
    }


    private void CreateAreaSharedPreference() {
        // Rereads all three values on each call, so the most recent preferences are used. A null
        // value becomes a single space.
        preferenceCompanyId = Utility.getStringPreferences(CreateArea.this, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }

        getPreferenceUserId = Utility.getStringPreferences(CreateArea.this, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }
        getPreferenceToken = Utility.getStringPreferences(CreateArea.this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
    }


    private void goCreateProspectsActivity() {
        Intent intent = new Intent(CreateArea.this, CreateNearByArea.class);
        startActivity(intent);
    }


    private void afterTextChangedMethod() {
        // Shows the list when the trimmed text is not empty, then overrides that: an empty adapter
        // shows the unknown-location row and hides the list, otherwise the adapter is refreshed
        // and the row hidden.
        if (mapAreaSearchBox.getText().toString().trim().isEmpty()) {
            mapAreaRecyclerView.setVisibility(View.GONE);
        } else {
            mapAreaRecyclerView.setVisibility(View.VISIBLE);
        }

        if (placesAutoCompleteAdapter.getItemCount() == 0) {
            mapAreaUnknownLocation.setVisibility(View.VISIBLE);
            mapAreaRecyclerView.setVisibility(View.GONE);
        } else {
            placesAutoCompleteAdapter.notifyDataSetChanged();
            mapAreaUnknownLocation.setVisibility(View.GONE);
        }
    }


    private void afterTextChangedMethodSechond() {
        // The variant used when the identity key is not "1". It hides the keyboard, and hides the
        // list only for zero-length text, so text of only spaces keeps it visible. It then applies
        // the same empty-adapter rule as afterTextChangedMethod.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (mapAreaSearchBox.getText().length() == 0) {
            mapAreaRecyclerView.setVisibility(View.GONE);
        }

        if (placesAutoCompleteAdapter.getItemCount() == 0) {
            mapAreaUnknownLocation.setVisibility(View.VISIBLE);
            mapAreaRecyclerView.setVisibility(View.GONE);
        } else {
            placesAutoCompleteAdapter.notifyDataSetChanged();
            mapAreaUnknownLocation.setVisibility(View.GONE);
        }
    }

    private void mapsCreateProspectIntent() {
        // The preference and the extra are both set before CreateProspect starts. This activity is
        // not finished, so back returns here.
        Utility.setStringPreferences(CreateArea.this, "createarea", "createareavlue");
        Intent intent = new Intent(CreateArea.this, CreateProspect.class);
        intent.putExtra("creatareacheck", "1");
        startActivity(intent);
    }


    private String areadCreatedTimeFunction() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "hh:mm");
        String timeget = df.format(c.getTime());
        String dateget = dateFormat.format(c.getTime());
        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence the +1. The round trip through String and parseInt
        // leaves the value unchanged.
        String month = String.valueOf(Integer.parseInt(String.valueOf(c.get(Calendar.MONTH))) + 1);
        String date = String.valueOf(c.get(Calendar.DATE));
        String date_ = date + "-" + month + "-" + year;
        String date_YYMMDD = year + "-" + month + "-" + date;
        // Only this day-month-year string is returned. Day and month are not zero-padded, and hh
        // is a 12-hour clock with no AM/PM marker. For example, day 5, month index 2 at 14:07:09
        // gives "5-3-<year> 02:07:09".
        String crateActivity = date_ + " " + timeget;
        String crateActivityHistory = date_YYMMDD + " " + timeget;
        return crateActivity;

    }





}
