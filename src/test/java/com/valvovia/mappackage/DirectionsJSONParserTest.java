/*
 * Checks DirectionsJSONParser.parse against a canned two-route reply, and checks
 * Utility.getDurationAndDistanceBetweenTwoLocation against a JDK HttpServer bound to a free local
 * port. The second test points the static ConstantApi.directionsUrl at that server and restores it
 * in a finally block.
 */
package com.valvovia.mappackage;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;
import com.valvovia.ConstantApi;
import com.valvovia.utilitypackage.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DirectionsJSONParserTest {

    // Two routes; the first has two legs whose steps hold the points (38.5,-120.2), (40.7,-120.95)
    // and then (43.252,-126.453), each step's polyline encoded on its own.
    private static final String REPLY = "{\"routes\":["
            + "{\"legs\":[{\"distance\":{\"text\":\"12.3 km\"},\"duration\":{\"text\":\"20 mins\"},"
            + "\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}}]},"
            + "{\"distance\":{\"text\":\"1 km\"},\"duration\":{\"text\":\"2 mins\"},"
            + "\"steps\":[{\"polyline\":{\"points\":\"_t~fGfzxbW\"}}]}]},"
            + "{\"legs\":[{\"distance\":{\"text\":\"9 km\"},\"duration\":{\"text\":\"9 mins\"},"
            + "\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U\"}}]}]}]}";

    @Test
    public void parseDecodesEveryRouteAndTakesTheFirstLegTexts() throws Exception {
        // parse returns both the decoded points of each route and the texts of a single leg.
        DirectionsJSONParser.DistanceDirectionData data = new DirectionsJSONParser().parse(new JSONObject(REPLY));

        List<List<HashMap<String, String>>> routes = data.getRouteList();
        assertEquals(2, routes.size());
        // The steps of both legs of the first route are joined into one point list: 2 points plus
        // 1 point gives 3, each stored as lat/lng strings.
        assertEquals(3, routes.get(0).size());
        assertEquals("38.5", routes.get(0).get(0).get("lat"));
        assertEquals("-120.2", routes.get(0).get(0).get("lng"));
        assertEquals("40.7", routes.get(0).get(1).get("lat"));
        assertEquals("-120.95", routes.get(0).get(1).get("lng"));
        assertEquals("43.252", routes.get(0).get(2).get("lat"));
        assertEquals("-126.453", routes.get(0).get(2).get("lng"));
        assertEquals(1, routes.get(1).size());
        // Only the first route's first leg supplies the texts; the "1 km" and "9 km" legs are
        // ignored.
        assertEquals("12.3 km", data.getDistance());
        assertEquals("20 mins", data.getDuration());
    }

    @Test
    public void roadDistanceIsAskedAtTheDirectionsUrlAndEmptyWhenNoRoute() throws Exception {
        final StringBuilder asked = new StringBuilder();
        // A one-element array lets the handler lambda see a reply swapped in the middle of the
        // test.
        final String[] reply = {REPLY};
        // Port 0 lets the operating system choose a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.append(exchange.getRequestURI());
            byte[] body = reply[0].getBytes("UTF-8");
            // The content length must equal the byte count, or the client would wait for more
            // data.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        String directionsUrl = ConstantApi.directionsUrl;
        ConstantApi.directionsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/directions/";
        try {
            assertEquals("12.3 km|20 mins", ask());
            // The request asks for "json" under the configured URL, with origin and destination
            // written as lat,lng.
            assertTrue(asked.toString(), asked.toString().startsWith("/maps/api/directions/json?origin=1.5,2.5&destination=3.0,4.0"));

            // A reply with no routes yields empty distance and time, so the joined result is just
            // "|".
            reply[0] = "{\"routes\":[],\"status\":\"ZERO_RESULTS\"}";
            assertEquals("|", ask());
        } finally {
            ConstantApi.directionsUrl = directionsUrl;
            server.stop(0);
        }
    }

    /**
     * The callback's result is caught in an array; the loop idles the main looper every 20 ms so a
     * callback posted there can run, and gives up after 10 s, returning null so that the assertion
     * fails.
     */
    private String ask() throws InterruptedException {
        final String[] result = new String[1];
        Utility.getDurationAndDistanceBetweenTwoLocation(new LatLng(1.5, 2.5), new LatLng(3.0, 4.0),
                (distance, time) -> result[0] = distance + "|" + time);
        long deadline = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0];
    }
}
