package com.valvovia.mappackage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.valvovia.ConstantApi;
import com.valvovia.R;
import com.valvovia.utilitypackage.Utility;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the points passed in the intent as markers and draws the driving routes between
 * neighbouring points once the map is ready.
 */
public class RouteMap extends FragmentActivity implements OnMapReadyCallback {

    GoogleMap map;
    private RequestQueue requestQueue;


    Context mContext;
    private ArrayList<String> prosspectName;

    ArrayList<LatLng> markerPoints;


    /**************************
     * SET LAYOUT IN ACTIVITY *
     *************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The fullscreen flag is set before the content view is inflated, so the layout is
        // measured without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState); // CALLING onCreate() METHOD OF PARENT CLASS WITH CURRENT CONTEXT OBJECT PASSED AS THE PARAMETER.
        setContentView(R.layout.route_map);

        // Both extras must be present. Names are read by the same index as the points, so
        // prosspectName needs at least as many entries as markerPoints.
        markerPoints = getIntent().getExtras().getParcelableArrayList("mylist");
        prosspectName = getIntent().getExtras().getStringArrayList("prosspectNameList");

        // map stays null until onMapReady runs, so on create this always asks for the map
        // asynchronously.
        if (map == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.viewMapId);
            mapFragment.getMapAsync(this);
        }


    }


    // Fetches data from url passed
    private class DownloadTask extends AsyncTask<String, Void, String> {

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url) {

            // For storing data from web service
            String data = "";

            // Any failure leaves data as "". The parser then fails on the empty text and nothing
            // is drawn for this leg.
            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Parsing starts only after the download has finished. A new ParserTask is made each
            // time because an AsyncTask can execute only once.
            ParserTask parserTask = new ParserTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        }


    }


    /*****************************
     *  GET DIRECTION URL  *
     *****************************/
    private String getDirectionsUrl(LatLng origin, LatLng dest) {

        // For origin (1.5, 2.5) and dest (3.0, 4.0) this gives
        // ".../directions/json?origin=1.5,2.5&destination=3.0,4.0&sensor=false&mode=driving&alternatives=true".
        // Because alternatives are allowed, one request can return several routes.
        String routeUrl;

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Sensor enabled
        String sensor = "sensor=false";

        String mode = "mode=driving";

        // Alternative
        String alternative = "alternatives=true";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + mode + "&" + alternative;

        // Output format
        String output = "json";

        // Building the url to the web service
        routeUrl = ConstantApi.directionsUrl + output + "?" + parameters;

        return routeUrl;
    }


    /**
     * Reads the whole response body into one string. Errors inside the try are logged and give "".
     * Only an IOException from closing the stream in finally reaches the caller.
     */
    private String downloadUrl(String urlString) throws IOException {

        // For storing data from web service
        String result = "";

        // Stream and connection start as null
        InputStream streamIn = null;
        HttpURLConnection connection = null;

        try {

            URL fetchUrl = new URL(urlString);

            // Creating an instance of an HttpURLConnection
            connection = (HttpURLConnection) fetchUrl.openConnection();

            // Connecting to url and getting InputStream
            connection.connect();
            streamIn = connection.getInputStream();


            BufferedReader brInput = new BufferedReader(
                    new InputStreamReader(streamIn));

            StringBuffer stringBuffer = new StringBuffer();

            String line = "";

            // readLine strips line breaks, so the lines are joined without separators. JSON text
            // still parses the same.
            while ((line = brInput.readLine()) != null) {
                stringBuffer.append(line);
            }

            result = stringBuffer.toString();

            brInput.close();


        } catch (Exception e) {
            Log.d("Exception d/l url", e.toString());
        } finally {
            // Closing stream
            if (streamIn != null) {
                streamIn.close();
            }

            // Closing connection
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }


    /*****************************
     *  WORKER CLASS TO FIGURE OUT THE DISTANCE AND POINTS
     *****************************/
    private class ParserTask extends AsyncTask<String, Integer, DirectionsJSONParser.DistanceDirectionData> {

        /**
         * Returns null when the text is empty or is not valid JSON, or when parsing throws.
         */
        @Override
        protected DirectionsJSONParser.DistanceDirectionData doInBackground(String... jsonData) {

            JSONObject jsonObject;
            DirectionsJSONParser.DistanceDirectionData distanceDirectionData = null;

            try {

                jsonObject = new JSONObject(jsonData[0]);

                // Class object
                DirectionsJSONParser directionsJSONParser = new DirectionsJSONParser();

                //  Start parsing the directions data in JSON format
                distanceDirectionData = directionsJSONParser.parse(jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return distanceDirectionData;
        }

        @Override
        protected void onPostExecute(DirectionsJSONParser.DistanceDirectionData result) {


            // A failed download or parse draws nothing and leaves the rest of the map unchanged.
            if (result == null) {
                return;
            }

            // For storing route
            List<List<HashMap<String, String>>> routeList = result.getRouteList();

            if (routeList != null) {

                // Traversing through all the routes
                for (int i = 0; i < routeList.size(); i++) {

                    // Fetching i-th route
                    List<HashMap<String, String>> path = routeList.get(i);

                    // Array list for holding points
                    ArrayList<LatLng> latlngList = new ArrayList<LatLng>();

                    // Creating PolylineOptions
                    PolylineOptions polylineOptions = new PolylineOptions();


                    // Fetching all the points in i-th route
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> hashPoint = path.get(j);

                        // Each point must hold "lat" and "lng" as numeric strings. A missing key
                        // makes parseDouble throw here, on the UI thread.
                        double lati = Double.parseDouble(hashPoint.get("lat"));
                        double lngi = Double.parseDouble(hashPoint.get("lng"));
                        LatLng latLng = new LatLng(lati, lngi);

                        latlngList.add(latLng);
                    }

                    // Adding all the points in the route to polylineOptions
                    polylineOptions.addAll(latlngList);
                    polylineOptions.width(10);
                    polylineOptions.color(getResources().getColor(R.color.colorStart));


                    // Drawing polyline in the Google Map for the i-th route
                    Polyline polyline = map.addPolyline(polylineOptions.geodesic(true));
                    // Polylines are not clickable by default. Without this the click listener
                    // never fires for this route.
                    polyline.setClickable(true);


                    // A map holds only one polyline click listener, so each route replaces the
                    // previous one. The listener recolours whichever polyline was tapped, and
                    // earlier taps keep their new colour.
                    map.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
                        @Override
                        public void onPolylineClick(Polyline polyline) {
                            polyline.setColor(getResources().getColor(R.color.colorEnd));


                        }
                    });
                }

            }


        }
    }



    /*****************************
     * MAP READY CALLBACK METHOD *
     *****************************/
    @Override
    public void onMapReady(GoogleMap googleMap) {


        // The map must be stored before setUpMap, which only works when map is non-null.
        map = googleMap;


        MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(this,R.raw.style_json);
        map.setMapStyle(mapStyleOptions);

        setUpMap();


    }


    /*****************************
     * SET UP MAP                *
     *****************************/
    private void setUpMap() {

        //CHECK NULL
        if (map != null) {

            // CHECK ACCESS LOCATION PERMISSION
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Without either location permission the method returns before any marker or route
                // is drawn. No permission is requested here.
                return;
            }

            map.setMyLocationEnabled(true);
            map.setBuildingsEnabled(true);
            map.setIndoorEnabled(true);
            // The camera moves to the first point in intent order, before the list is sorted.
            if (markerPoints.size() > 0) {
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(markerPoints.get(0), 17);
                map.animateCamera(update);
            }


            if (markerPoints.size() <= 0) {

                return;

            } else {
                // Sorts in place with a comparator built around the first point; each name is
                // looked up by its point's place in the intent order.
                List<LatLng> intentOrder = new ArrayList<>(markerPoints);
                Collections.sort(markerPoints, new Utility.SortPlaces(markerPoints.get(0)));

                // A single point gets neither a marker nor a route.
                if (markerPoints.size() >= 2) {
                    for (int i = 0; i < markerPoints.size(); i++) {
                        LatLng origin = null;
                        origin = markerPoints.get(i);

                        LatLng dest = null;
                        // The last point has no successor. For n points this adds n markers and
                        // n-1 route requests, so 4 points give 4 markers and 3 downloads.
                        if ((i + 1) < markerPoints.size()) {
                            dest = markerPoints.get(i + 1);
                        }

                        int nameIndex = intentOrder.indexOf(markerPoints.get(i));
                        intentOrder.set(nameIndex, null);
                        Marker marker = map.addMarker((new MarkerOptions()
                                .position(markerPoints.get(i))
                                .title(prosspectName.get(nameIndex))
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher))
                        ));
                        // The map shows only one info window at a time, so after the loop the last
                        // marker's window stays open.
                        marker.showInfoWindow();

                        // Checks, whether start and end locations are captured
                        if (dest != null) {

                            // Getting URL to the Google Directions API
                            String url = getDirectionsUrl(origin, dest);

                            // Each leg gets its own task because an AsyncTask instance can run
                            // only once. Legs finish in any order.
                            DownloadTask downloadTask = new DownloadTask();

                            // Start downloading json data from Google Directions API
                            downloadTask.execute(url);
                        }

                    }


                }


            }


        }
    }


    @Override
    protected void onDestroy() {

        if (map != null) {
            // Removes every marker and polyline added by this activity.
            map.clear();
        }

        super.onDestroy();
    }


}
