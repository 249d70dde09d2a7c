/*
 * Turns a Directions JSON reply into point lists plus summary texts. parse walks routes, then
 * legs, then steps, decoding each step's encoded polyline into the path of the current route, so
 * one route's legs and steps are joined end to end in a single list. A missing key throws
 * JSONException to the caller. An empty routes array gives an empty list and blank distance and
 * duration.
 */
package com.valvovia.mappackage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions reply: for each route, the points of its legs' steps (encoded polylines), as
 * maps with "lat" and "lng"; and the distance and duration texts of the first route's first leg.
 */
public class DirectionsJSONParser {

    public DistanceDirectionData parse(JSONObject jObject) throws JSONException {
        DistanceDirectionData data = new DistanceDirectionData();
        JSONArray routes = jObject.getJSONArray("routes");
        for (int i = 0; i < routes.length(); i++) {
            // Each route gets its own new path, which is added to routeList even when the route
            // has no legs.
            List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
            JSONArray legs = routes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < legs.length(); j++) {
                JSONObject leg = legs.getJSONObject(j);
                // Only the first route's first leg fills distance and duration; later legs and
                // routes leave them unchanged.
                if (i == 0 && j == 0) {
                    data.distance = leg.getJSONObject("distance").getString("text");
                    data.duration = leg.getJSONObject("duration").getString("text");
                }
                JSONArray steps = leg.getJSONArray("steps");
                for (int k = 0; k < steps.length(); k++) {
                    decodePolyline(steps.getJSONObject(k).getJSONObject("polyline").getString("points"), path);
                }
            }
            data.routeList.add(path);
        }
        return data;
    }

    /** The Directions encoding: zig-zag deltas of lat, lng in 1e-5 degrees, 5 bits a character. */
    private void decodePolyline(String encoded, List<HashMap<String, String>> path) {
        // lat and lng are running sums of the deltas across the whole string, so each point is
        // relative to the one before; they start at zero because each encoded string begins with
        // an absolute first point.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int n = 0; n < 2; n++) {
                int b, shift = 0, result = 0;
                do {
                    // Each character minus 63 gives a 6-bit group: the low 5 bits are data, and
                    // bit 0x20 says another group follows; for example, '_' is 95, and 95 - 63 =
                    // 32, which carries no data bits but continues.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zig-zag decoding: an odd result means a negative value, so result 3 gives ~1 =
                // -2, and result 2 gives 1.
                delta[n] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            HashMap<String, String> point = new HashMap<String, String>();
            // Degrees are the integer sum divided by 100000, so 3850000 becomes 38.5.
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            path.add(point);
        }
    }

    /**
     * Filled only by parse; distance and duration stay empty strings when the reply has no route.
     */
    public static class DistanceDirectionData {
        private final List<List<HashMap<String, String>>> routeList = new ArrayList<List<HashMap<String, String>>>();
        private String distance = "";
        private String duration = "";

        public List<List<HashMap<String, String>>> getRouteList() {
            return routeList;
        }

        public String getDistance() {
            return distance;
        }

        public String getDuration() {
            return duration;
        }
    }
}
