/*
 * Shows the signed-in employee's tracked route for the current day on a map. onCreate prepares the
 * local store, a Volley queue and the map, and onMapReady then either asks the server for today's
 * points or, with no connection, draws what is already stored and warns. A successful reply
 * replaces the stored points before drawTrack reads them back, so the line is drawn from the local
 * store and not from the reply itself. drawTrack needs mMap, which is set only in onMapReady, and
 * every call to drawTrack comes from there or from the request started there.
 */
package com.valvovia.mappackage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valvovia.CheckNet;
import com.valvovia.ConstantApi;
import com.valvovia.R;
import com.valvovia.sqlitepackage.LocationDatabaseGetFromServer;
import com.valvovia.utilitypackage.Utility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Today's tracked trail of the signed-in employee. The points the background tracking posted to
 * "tracking" are fetched back from the server, kept in LocationRoute.db, and drawn from there as a
 * line from the first to the latest point. Offline, the points kept last time are drawn.
 */
public class DailyRouteTrack extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * The map handed over by getMapAsync; it stays null until onMapReady runs.
     */
    private GoogleMap mMap;
    /**
     * Local copy of today's points, cleared and refilled on each successful reply and read by
     * drawTrack.
     */
    private LocationDatabaseGetFromServer locationDatabase;
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * One distinct tracked point, as LocationDatabaseGetFromServer reads it back.
     */
    public static class RouteClass {
        private double lat;
        private double lng;
        private float bearing;

        public RouteClass(double lat, double lng, float bearing) {
            this.lat = lat;
            this.lng = lng;
            this.bearing = bearing;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before super.onCreate and setContentView build
        // the view hierarchy.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_veiw);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar; the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getString(R.string.dailyroutetrack)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        locationDatabase = new LocationDatabaseGetFromServer(this);
        requestQueue = Volley.newRequestQueue(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.viewMapId);
        // The map arrives asynchronously in onMapReady, and nothing is drawn before that.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
        // Offline, the points from the last successful fetch are drawn first and then the alert is
        // shown; if nothing was ever stored, the map stays empty behind the alert.
        if (CheckNet.IsInternet(this)) {
            dailyRouteApi();
        } else {
            drawTrack();
            Utility.showAlert(R.string.networkconnectivity, getString(R.string.checknetworkconnectivity), this);
        }
    }

    private void dailyRouteApi() {
        final String employeeId = Utility.getStringPreferences(this, "id");
        final String companyId = Utility.getStringPreferences(this, "company_id");
        final String token = Utility.getStringPreferences(this, "token");
        HashMap<String, String> params = new HashMap<>();
        params.put("employee_id", employeeId);
        params.put("company_id", companyId);
        // The date uses the device's default time zone, so "today" means the device's local day.
        params.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        requestQueue.add(new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "get-tracking", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // optString matches both a JSON true and the string "true"; a missing
                            // result gives an empty string and falls through to the token check.
                            if ("true".equals(response.optString("result"))) {
                                JSONArray points = response.getJSONArray("data");
                                // Old rows are dropped before the inserts, so the store holds only
                                // this reply's points; if a point fails to parse partway through,
                                // the rows inserted so far remain and are the ones drawn.
                                locationDatabase.deleteAllRecord();
                                for (int i = 0; i < points.length(); i++) {
                                    JSONObject p = points.getJSONObject(i);
                                    // lat, lng and date_time are required, since getString throws
                                    // if they are absent; speed, accuracy, altitude and bearing
                                    // default to 0, and the other text fields default to an empty
                                    // string.
                                    locationDatabase.insertLocation(employeeId, companyId, p.getString("lat"), p.getString("lng"),
                                            (float) p.optDouble("speed", 0), (float) p.optDouble("accuracy", 0), p.optString("provider"),
                                            p.optDouble("altitude", 0), (float) p.optDouble("bearing", 0),
                                            p.optString("network_status"), p.optString("gps_status"), p.getString("date_time"));
                                }
                            } else if (response.optString("message").equalsIgnoreCase("Invalid Token")) {
                                // A rejected token ends the session instead of drawing, and the
                                // return skips drawTrack.
                                Utility.logOut(DailyRouteTrack.this);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached on success, on any other failure message and after a parse
                        // error, so the stored points are drawn in every case except a token
                        // rejection.
                        drawTrack();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors still show the points kept from earlier.
                drawTrack();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                // With no stored token, a single space is sent as the Authorization value.
                headers.put("Authorization", token == null ? " " : token);
                return headers;
            }
        });
    }

    /**
     * The stored points come newest first: the last one is where the day started.
     */
    private void drawTrack() {
        ArrayList<RouteClass> points = locationDatabase.getLocationPointForDailyRoute();
        // With nothing stored there is no line and no markers, and the camera stays where the map
        // opened.
        if (points.isEmpty()) {
            return;
        }
        ArrayList<LatLng> line = new ArrayList<>();
        for (RouteClass point : points) {
            line.add(new LatLng(point.getLat(), point.getLng()));
        }
        mMap.addPolyline(new PolylineOptions().addAll(line).width(10).color(getResources().getColor(R.color.colorStart)));
        // With the points newest first, for example [P3, P2, P1], the start is P1 and the latest
        // is P3; with a single point, both markers sit on the same spot.
        LatLng start = line.get(line.size() - 1);
        LatLng latest = line.get(0);
        mMap.addMarker(new MarkerOptions().position(start).title(getString(R.string.dailyroutestart))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.meeting_map_pin)));
        mMap.addMarker(new MarkerOptions().position(latest).title(getString(R.string.dailyroutelatest))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)));
        // The camera centres on the most recent point at zoom 15.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latest, 15));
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

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers along with the activity, so requests still waiting in the
        // queue are not sent.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
