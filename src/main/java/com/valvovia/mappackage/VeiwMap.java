/*
 * Puts a route's meetings, or one new meeting location, on a styled map with the device location
 * layer. onCreate reads the extras and sets the title, and onMapReady picks the mode. With
 * createMeeting it places a single marker from the string extras; otherwise drawRoute marks each
 * meeting, centres on the visited one and, when the route requires it, draws the geofence. With
 * neither a true createMeeting nor a route object, the map shows only its settings.
 */
package com.valvovia.mappackage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import com.valvovia.GeofenceType;
import com.valvovia.R;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.utilitypackage.Utility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting being visited on a full-screen map, opened from the check-in screens. With the
 * "routeobject" extra it shows every meeting of the route, the visited one (pref
 * assignedProspectId) centred with its title open, and the route geofence. With
 * "createMeeting"=true it shows the single point given as the "lat"/"lng" extras.
 */
public class VeiwMap extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null when the screen was opened without a route object; the title then falls back to the
     * generic one.
     */
    private RouteModel.Data data;
    private boolean createMeeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_veiw);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // createMeeting is checked first in onMapReady, so it takes precedence even when a route
        // object is also passed.
        createMeeting = getIntent().getBooleanExtra("createMeeting", false);
        data = (RouteModel.Data) getIntent().getSerializableExtra("routeobject");
        String title = data == null ? getString(R.string.title_activity_create_prospect_map) : data.getRoute_name();
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, title));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.viewMapId);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
        map.getUiSettings().setCompassEnabled(true);
        try {
            // Throws SecurityException without location permission; the exception is logged, and
            // the map opens without the location layer.
            map.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage());
        }
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(true);

        if (createMeeting) {
            // Both extras must hold parseable numbers; a missing or non-numeric value throws when
            // the map opens.
            LatLng point = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")), Double.parseDouble(getIntent().getStringExtra("lng")));
            map.addMarker(new MarkerOptions().position(point).title("").icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)));
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
        } else if (data != null) {
            drawRoute(map);
        }
    }

    private void drawRoute(GoogleMap map) {
        // Meeting ids are compared as strings with the saved assignedProspectId, so the meeting
        // with id 42 is the visited one when the preference is "42".
        String visitedId = Utility.getStringPreferences(this, "assignedProspectId");
        Marker visited = null;
        LatLng camera = null;
        for (RouteModel.Data.Meeting meeting : data.getMeeting()) {
            LatLng point = new LatLng(Double.parseDouble(meeting.getLat()), Double.parseDouble(meeting.getLng()));
            boolean isVisited = String.valueOf(meeting.getId()).equals(visitedId);
            Marker marker = map.addMarker(new MarkerOptions().position(point)
                    .title(TextUtils.isEmpty(meeting.getTitle()) ? meeting.getName() : meeting.getTitle())
                    .icon(BitmapDescriptorFactory.fromResource(isVisited ? R.mipmap.ic_launcher : R.drawable.meeting_map_pin)));
            // The camera takes the first meeting's point until a visited meeting is seen, and the
            // visited one then wins; for meetings A, B (visited) and C, the camera goes to A, then
            // to B, and stays on B.
            if (isVisited || camera == null) {
                camera = point;
                visited = isVisited ? marker : visited;
            }
        }
        // camera is null only when the route has no meetings.
        if (camera != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(camera, 15));
        }
        if (visited != null) {
            // If no meeting matched, no info window is opened.
            visited.showInfoWindow();
        }
        // The geofence is drawn only when the route flags it with 1.
        if (data.getRequired_geofencing() == 1) {
            drawGeofence(map);
        }
    }

    /**
     * The route geofence as MeetingActivity draws it: a circle, a rectangle from the four bounds,
     * or a closed polygon, chosen by the route type.
     */
    private void drawGeofence(GoogleMap map) {
        // The route type picks the shape; any other type draws nothing.
        int type = data.getType();
        if (type == GeofenceType.CIRCLE.getId()) {
            // The centre strings are parsed with Double.valueOf; the radius is in metres, as Maps
            // circles expect.
            map.addCircle(new CircleOptions()
                    .center(new LatLng(Double.valueOf(data.getGeofence_circle().getCentered_lat()), Double.valueOf(data.getGeofence_circle().getCentered_lng())))
                    .radius(data.getGeofence_circle().getRadius())
                    .strokeWidth(5)
                    .strokeColor(Color.parseColor("#27dad8")));
        } else if (type == GeofenceType.RECTANGLE.getId() || type == GeofenceType.POLYGONE.getId()) {
            List<LatLng> poly = new ArrayList<>();
            if (type == GeofenceType.RECTANGLE.getId()) {
                RouteModel.Data.GeofenceTriangle bounds = data.getGeofence_triangle();
                // Corners go NW, NE, SE, SW, so the outline runs around the box without crossing.
                poly.add(new LatLng(bounds.getNorth(), bounds.getWest()));
                poly.add(new LatLng(bounds.getNorth(), bounds.getEast()));
                poly.add(new LatLng(bounds.getSouth(), bounds.getEast()));
                poly.add(new LatLng(bounds.getSouth(), bounds.getWest()));
            } else {
                // Each polygon vertex is stored as lat and lng strings and parsed here; a
                // non-numeric value throws.
                for (RouteModel.Data.RoutePoint point : data.getGeofence_polygone()) {
                    poly.add(new LatLng(Double.parseDouble(point.getLat()), Double.parseDouble(point.getLng())));
                }
            }
            // The first point is appended again to close the ring; an empty polygon list draws
            // nothing, while the rectangle branch always has four points.
            if (!poly.isEmpty()) {
                poly.add(poly.get(0));
                map.addPolygon(new PolygonOptions().addAll(poly).strokeColor(Color.RED).strokeWidth(5));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
