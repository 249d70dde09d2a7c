/*
 * Shows a stored location and one geofence on a styled Google map. onCreate reads the location
 * from string preferences. It reads the geofence centre, radius and type from the launching
 * intent, plus a list of polygon points when the fromScreen extra equals AssignCheckin, ignoring
 * case, and then requests the map asynchronously. onMapReady runs once the map is available and
 * uses those fields to centre the camera, drop a marker and draw either a circle or a polygon.
 * getLocation can replace the stored coordinates with a device fix when the network and location
 * are both available.
 */
package com.valvovia.mappackage;

import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvovia.CheckNet;
import com.valvovia.GeofenceType;
import com.valvovia.MyLocation;
import com.valvovia.R;
import com.valvovia.modlepackage.AssignProcpectsModle;
import com.valvovia.utilitypackage.Utility;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class CompleteProspectVeiwMap extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {

    private ImageView viewMapbackimg_id;
    private TextView viewMapTitle;
    private GoogleMap mMap;
    private Geocoder geoCoder;
    /**
     * Position for the camera and marker; filled from preferences in onCreate and overwritten by
     * getLocation when it gets a fix.
     */
    private double latitude, longitude;
    private MyLocation myLocation;
    private double centeredLat,centeredLng;
    /**
     * Circle radius in metres, as CircleOptions takes it; 5.0 when the launching intent has no
     * radius extra.
     */
    private double radius;
    /**
     * Compared with GeofenceType ids in onMapReady to pick the shape; 0 when the extra is absent.
     */
    private  int geofencTypeValue;
    /**
     * Polygon vertices as latitude and longitude strings; only assigned for the AssignCheckin
     * caller, otherwise it stays null.
     */
    public ArrayList<AssignProcpectsModle.LatLong> latLongList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate and setContentView so the window is fullscreen
        // when the layout first appears.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_veiw);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this,getResources().getString(R.string.title_activity_create_prospect_map)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // parseDouble throws on a missing or non-numeric value, so "lat" and "lng" must already be
        // stored before this activity starts.
        latitude = Double.parseDouble(Utility.getStringPreferences(this, "lat"));
        longitude = Double.parseDouble(Utility.getStringPreferences(this, "lng"));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.viewMapId);
        // onMapReady reads the centre, radius, type and point list assigned below, so drawing
        // depends on those fields being set by the time it runs.
        mapFragment.getMapAsync(this);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        // Missing centre extras default to 0.0, 0.0, so a circle drawn without them is centred on
        // that point.
        centeredLat=getIntent().getDoubleExtra("centeredLat",0.0);
        centeredLng=getIntent().getDoubleExtra("centeredLng",0.0);
        radius=getIntent().getDoubleExtra("radius",5.0);
        geofencTypeValue=getIntent().getIntExtra("geofencTypeValue",0);
        String fromScreenStr=getIntent().getStringExtra("fromScreen");
        // isEmpty also covers a null extra, so callers that pass no fromScreen skip the list and
        // leave latLongList null.
        if (!TextUtils.isEmpty(fromScreenStr)) {
            if (fromScreenStr.equalsIgnoreCase("AssignCheckin")) {
                latLongList = getIntent().getExtras().getParcelableArrayList("mylist");
            }
        }


    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        LatLng latlng = new LatLng(latitude, longitude);
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                this, R.raw.style_json));
        // Zoom 15 is centred on the stored location rather than the geofence centre, so a distant
        // geofence can start outside the visible area.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latlng,15);
        mMap.animateCamera(center);
        mMap.addMarker(new MarkerOptions().position(latlng)
                .title("")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)));
        map.getUiSettings().setCompassEnabled(true);
        try {
            // Without location permission this throws SecurityException; catching it lets the
            // compass, zoom settings and geofence below still be applied.
            mMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage());
        }
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(true);
        // Shape choice: a type equal to CIRCLE's id draws a circle with a 5-pixel stroke,
        // POLYGONE's id draws the point list, and any other value draws the fallback circle below
        // with a 4-pixel stroke.
        if (GeofenceType.CIRCLE.getId() == (geofencTypeValue)) {
            mMap.addCircle(new CircleOptions()
                    .center(new LatLng(centeredLat, centeredLng))
                    .radius(radius)
                    .strokeWidth(5)
                    .strokeColor(Color.parseColor("#27dad8"))
                    .clickable(true));

        } else if (GeofenceType.POLYGONE.getId() == (geofencTypeValue)) {
            PolygonOptions rectOptions = new PolygonOptions();
            List<LatLng> polyLatLong = new ArrayList<>();

            // The null check in the loop condition turns a null list into zero vertices; each
            // string is parsed, and a non-numeric one throws NumberFormatException.
            for (int i = 0; latLongList != null && i < latLongList.size(); i++) {
                polyLatLong.add(new LatLng(Double.parseDouble(latLongList.get(i).getLatitude()), Double.
                        parseDouble(latLongList.get(i).getLongitude())));
            }

            rectOptions.addAll(polyLatLong);
            mMap.addPolygon(rectOptions
                    .strokeColor(Color.RED)
                    .strokeWidth(5));
        }else {

            mMap.addCircle(new CircleOptions()
                    .center(new LatLng(centeredLat, centeredLng))
                    .radius(radius)
                    .strokeWidth(4)
                    .strokeColor(Color.parseColor("#27dad8"))
                    .clickable(true));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // home is the toolbar's up arrow enabled in onCreate; choosing it closes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Connectivity is checked first; MyLocation coordinates are copied only when canGetLocation is
     * true, otherwise the user is sent a settings alert and the stored coordinates stay.
     */
    private void getLocation() {
        if (CheckNet.IsInternet(this)) {

            myLocation = new MyLocation(this);

            // check if GPS enabled
            if (myLocation.canGetLocation()) {

                longitude = myLocation.getLongitude();
                latitude = myLocation.getLatitude();
            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                Utility.showSettingsAlert(this);

            }

        } else {
           Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), this);
        }
    }
}
