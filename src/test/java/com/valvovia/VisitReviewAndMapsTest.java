/*
 * Drives the screens that review a finished visit, and the map screens, under Robolectric against
 * a local TestServer, building each activity from the intent its parent screen would send. setUp
 * starts a fresh server per test, which rewrites ConstantApi.baseUrlNew, then places directionsUrl
 * under it and seeds the preferences the screens read; tearDown stops the server. Each test fills
 * the answers map with JSON per endpoint path. It waits with TestServer.idleUntil for the
 * asynchronous replies to land on the main looper, then checks both what the app posted and what
 * it shows.
 */
package com.valvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.valvovia.completedpackage.CompletedProspectCheckIn;
import com.valvovia.mappackage.CompleteProspectVeiwMap;
import com.valvovia.mappackage.CompletedInterested;
import com.valvovia.mappackage.CompletedNotIntrested;
import com.valvovia.mappackage.DailyRouteTrack;
import com.valvovia.mappackage.RouteMap;
import com.valvovia.mappackage.VeiwMap;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.utilitypackage.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Reviewing a completed visit, and the map screens of a visit (meeting map, route map, daily track). */
@RunWith(RobolectricTestRunner.class)
public class VisitReviewAndMapsTest {
    /**
     * Held by reference in the TestServer, which reads it on every request, so answers put after
     * setUp still take effect; any path left out gets a 404 with "{}".
     */
    private final Map<String, String> answers = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before the next line: the TestServer constructor sets ConstantApi.baseUrlNew to
        // its random port, and directionsUrl is built from that value.
        server = new TestServer(answers);
        // Sends directions requests to the same server, where they arrive under the path
        // "maps/api/directions/json".
        ConstantApi.directionsUrl = ConstantApi.baseUrlNew + "maps/api/directions/";
        Utility.setStringPreferences(app, "company_id", "c1");
        Utility.setStringPreferences(app, "id", "e1");
        Utility.setStringPreferences(app, "token", "tok");
        // Matches the id of the first meeting in VisitTest.ROUTE; the interested review test
        // checks that it is posted as prospect_id.
        Utility.setStringPreferences(app, "assignedProspectId", "34");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // Besides stopping the server, this clears FileProvider's static root cache again, so the
        // next test's new cache directory is not shadowed by this one's.
        server.stop();
    }

    /**
     * Asks the fragment with id viewMapId for its GoogleMap; the callback comes through the main
     * looper, so the loop idles it until the one-element array is filled, failing after 10 s if no
     * map arrives.
     */
    private static GoogleMap mapOf(FragmentActivity activity) throws Exception {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.viewMapId)).getMapAsync(m -> map[0] = m);
        TestServer.idleUntil(() -> map[0] != null);
        return map[0];
    }

    /** MeetingActivity opens a meeting of a completed route with these extras. */
    private CompletedProspectCheckIn review(String details) {
        // Stored before the activity is built, so the get-meeting-details answer is already in
        // place whenever the request goes out.
        answers.put("get-meeting-details", details);
        RouteModel.Data data = VisitTest.route();
        Intent intent = new Intent(app, CompletedProspectCheckIn.class)
                .putExtra("MeetingObject", data.getMeeting().get(0)).putExtra("routeobject", data);
        // setup() takes the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(CompletedProspectCheckIn.class, intent).setup().get();
    }

    @Test
    public void reviewsAnInterestedVisitWithItsForm() throws Exception {
        // The reply holds one field, so the CompletedInterested screen is expected to build
        // exactly one row from it.
        answers.put("get-form-by-meeting", "{\"result\":\"true\",\"data\":[{\"id\":\"12\",\"field_label\":\"Contact\",\"field_type\":\"textbox\",\"value\":\"Ravi\"}]}");
        CompletedProspectCheckIn activity = review("{\"result\":\"true\",\"data\":{\"intrested\":\"yes\",\"not_intrested\":\"no\","
                + "\"reason\":\"Lead\",\"time\":\"2026-12-17 10:00:00\",\"prospect_name\":\"Acme\"}}");
        TextView time = activity.findViewById(R.id.assign_time_id);
        // The shown time comes from the reply, so this wait proves the get-meeting-details answer
        // was applied before the posted body is read.
        TestServer.idleUntil(() -> time.getText().toString().equals("2026-12-17 10:00:00"));
        JSONObject sent = new JSONObject(server.bodies("get-meeting-details").get(0));
        assertEquals("34", sent.getString("prospect_id"));

        // The reply has intrested "yes", so the interested tile is the one that starts the next
        // screen.
        activity.findViewById(R.id.intrested_id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompletedInterested.class.getName(), next.getComponent().getClassName());
        CompletedInterested form = Robolectric.buildActivity(CompletedInterested.class, next).setup().get();
        android.widget.LinearLayout fields = form.findViewById(R.id.compintrestedDynamiceLinearId);
        TestServer.idleUntil(() -> fields.getChildCount() == 1);
    }

    @Test
    public void reviewsANotInterestedVisitWithItsReason() throws Exception {
        CompletedProspectCheckIn activity = review("{\"result\":\"true\",\"data\":{\"intrested\":\"no\",\"not_intrested\":\"yes\","
                + "\"reason\":\"Closed for renovation\",\"time\":\"10:00\",\"prospect_name\":\"Acme\"}}");
        // The reply's reason is saved under the "reason" preference, and the wait uses that as the
        // sign the reply was handled.
        TestServer.idleUntil(() -> "Closed for renovation".equals(Utility.getStringPreferences(app, "reason")));
        activity.findViewById(R.id.intrested_id).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity()); // only the recorded outcome opens
        activity.findViewById(R.id.not_intrested_id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompletedNotIntrested.class.getName(), next.getComponent().getClassName());
        CompletedNotIntrested reason = Robolectric.buildActivity(CompletedNotIntrested.class, next).setup().get();
        // The reason screen shows the same text the meeting-details reply gave.
        assertEquals("Closed for renovation", ((TextView) reason.findViewById(R.id.completedNotIntrestedReasonId)).getText().toString());
    }

    @Test
    public void meetingMapShowsTheRouteMeetingsAndGeofence() throws Exception {
        // AssignCkeckin's "View map" tile starts VeiwMap with the route.
        Intent intent = new Intent(app, VeiwMap.class).putExtra("routeobject", VisitTest.route());
        // ROUTE has two meetings, giving two markers; the first carries the first meeting's title
        // with its info window open, and the route's circle geofence, radius 150.0, becomes the
        // drawn circle.
        GoogleMap map = mapOf(Robolectric.buildActivity(VeiwMap.class, intent).setup().get());
        assertEquals(2, map.getMarkers().size());
        assertEquals("Acme Ltd", map.getMarkers().get(0).getTitle());
        assertTrue(map.getMarkers().get(0).isInfoWindowShown());
        assertEquals(150.0, map.getCircles().get(0).getRadius(), 0);
    }

    @Test
    public void prospectMapShowsItsGeofence() throws Exception {
        // CreateProspect starts it for the prospect just created (prefs lat/lng) with these extras.
        Utility.setStringPreferences(app, "lat", "22.76");
        // The preferences and the extras carry the same point, so both the marker and the circle
        // centre are expected at 22.76, 75.88.
        Utility.setStringPreferences(app, "lng", "75.88");
        Intent intent = new Intent(app, CompleteProspectVeiwMap.class).putExtra("centeredLat", 22.76).putExtra("centeredLng", 75.88)
                .putExtra("radius", 100.0).putExtra("geofencTypeValue", GeofenceType.CIRCLE.getId());
        GoogleMap map = mapOf(Robolectric.buildActivity(CompleteProspectVeiwMap.class, intent).setup().get());
        assertEquals(new LatLng(22.76, 75.88), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(22.76, 75.88), map.getCircles().get(0).getCenter());
        assertEquals(100.0, map.getCircles().get(0).getRadius(), 0);
    }

    @Test
    public void routeMapNamesEachPointAndDrawsTheLegs() throws Exception {
        // Each directions answer holds one route with one leg and one step polyline, so each
        // request adds a single polyline.
        answers.put("maps/api/directions/json", "{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"3 km\"},\"duration\":{\"text\":\"6 mins\"},\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}}]}]}]}");
        // AssignedProspectsAndCompletedList's menu item hands on the get-meeting-details points.
        ArrayList<LatLng> points = new ArrayList<>(Arrays.asList(new LatLng(22.70, 75.80), new LatLng(22.90, 75.90), new LatLng(22.75, 75.85)));
        // Points and names travel as parallel lists: index 0 is A, 1 is C, 2 is B.
        Intent intent = new Intent(app, RouteMap.class).putParcelableArrayListExtra("mylist", points)
                .putStringArrayListExtra("prosspectNameList", new ArrayList<>(Arrays.asList("A", "C", "B")));
        RouteMap activity = Robolectric.buildActivity(RouteMap.class, intent).setup().get();
        GoogleMap map = mapOf(activity);
        // Three points make two legs, so two directions requests and two polylines.
        TestServer.idleUntil(() -> map.getPolylines().size() == 2);
        assertEquals(2, server.bodies("maps/api/directions/json").size());
        assertEquals(3, map.getMarkers().size());
        // Measured from the first point (22.70, 75.80), (22.75, 75.85) lies nearer than (22.90,
        // 75.90). In distance order the names therefore read A, B, C, which is the title order
        // checked here.
        for (int i = 0; i < 3; i++) {
            assertEquals("ABC".substring(i, i + 1), map.getMarkers().get(i).getTitle()); // sorted by distance, names follow
        }
    }

    @Test
    public void dailyTrackDrawsTheDaysPoints() throws Exception {
        // Two tracking fixes ten minutes apart; the screen is expected to join them into one line
        // and put a marker on each.
        answers.put("get-tracking", "{\"result\":\"true\",\"data\":[{\"lat\":\"22.70\",\"lng\":\"75.80\",\"bearing\":0,\"date_time\":\"2026-12-17 09:00:00\"},"
                + "{\"lat\":\"22.72\",\"lng\":\"75.82\",\"bearing\":90,\"date_time\":\"2026-12-17 09:10:00\"}]}");
        // Built with no extras; the employee it asks about comes from the "id" preference set in
        // setUp, checked as "e1" below.
        DailyRouteTrack activity = Robolectric.buildActivity(DailyRouteTrack.class).setup().get();
        GoogleMap map = mapOf(activity);
        TestServer.idleUntil(() -> map.getPolylines().size() == 1);
        assertEquals("e1", new JSONObject(server.bodies("get-tracking").get(0)).getString("employee_id"));
        // Both fixes end up in the single polyline, one marker each.
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
        assertEquals(2, map.getMarkers().size());
    }
}
