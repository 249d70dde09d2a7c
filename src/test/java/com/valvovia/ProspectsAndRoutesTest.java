package com.valvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.valvovia.assignpackage.AssignCkeckin;
import com.valvovia.completedpackage.CompletedProspectCheckIn;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.fragment.AssignedProspectsAndCompletedList;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.utilitypackage.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Prospects tab (assigned / completed routes, a route's meetings in MeetingActivity), Routes tab
 * (routes on the map) and route activation through the pre-route check list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProspectsAndRoutesTest {
    private static final String ROUTE_12 = "{\"id\":\"12\",\"route_name\":\"North market\",\"route_distance_km\":\"5 km\",\"eta\":\"20 mins\","
            + "\"start_date\":\"2026-12-17\",\"end_date\":\"2026-12-18\",\"start_time\":\"09:00\",\"end_time\":\"18:00\","
            + "\"can_start\":true,\"check_list\":true,\"required_geofencing\":1,\"type\":1,"
            + "\"geofence_circle\":{\"centered_lat\":\"22.72\",\"centered_lng\":\"75.86\",\"radius\":500.0},"
            + "\"meeting\":[{\"id\":34,\"name\":\"Acme\",\"title\":\"Demo\",\"lat\":\"22.71\",\"lng\":\"75.86\",\"can_start\":true,"
            + "\"phone\":\"555 0101\",\"option\":\"Interested\",\"meeting_type\":\"Sales\"},"
            + "{\"id\":35,\"name\":\"Globex\",\"title\":\"Pitch\",\"lat\":\"22.73\",\"lng\":\"75.87\",\"can_start\":true}]}";
    private static final String ROUTE_13 = "{\"id\":\"13\",\"route_name\":\"Station road\",\"route_distance_km\":\"3 km\",\"eta\":\"9 mins\","
            + "\"can_start\":true,\"required_geofencing\":1,\"type\":2,"
            + "\"geofence_triangle\":{\"north\":22.80,\"south\":22.70,\"east\":75.90,\"west\":75.80},"
            + "\"direction_point\":[{\"lat\":\"22.75\",\"lng\":\"75.81\"},{\"lat\":\"22.76\",\"lng\":\"75.82\"}],"
            + "\"meeting\":[{\"id\":36,\"name\":\"Initech\",\"lat\":\"22.76\",\"lng\":\"75.82\",\"can_start\":true}]}";
    // Google's sample encoded polyline: (38.5,-120.2) (40.7,-120.95) (43.252,-126.453)
    private static final String DIRECTIONS = "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"640 km\",\"value\":640000},\"duration\":{\"text\":\"7 hours\",\"value\":25200},\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}}]}]}]}";

    private final Map<String, String> answers = new HashMap<>();
    private TestServer server;
    private Application app;
    private java.net.ServerSocket directions;
    private final java.util.List<String> directionRequests = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = new TestServer(answers);
        ConstantApi.summit = false;
        app = RuntimeEnvironment.getApplication();
        Utility.setStringPreferences(app, "company_id", "c1");
        Utility.setStringPreferences(app, "id", "e1");
        Utility.setStringPreferences(app, "token", "tok");
        Utility.setStringPreferences(app, "geo_reduis", "100");
        Utility.setBooleanPreferences(app, "global_value", true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.70);
        here.setLongitude(75.85);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // HomeFragment (Navigation's first tab) reads data of this answer even when refused
        answers.put("get-voter-graph-data", "{\"result\":false,\"message\":\"none\",\"data\":{\"geofence\":[]}}");
        directions = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::answerDirections);
        t.setDaemon(true);
        t.start();
        ConstantApi.directionsUrl = "http://127.0.0.1:" + directions.getLocalPort() + "/maps/api/directions/";
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        directions.close();
    }

    /**
     * The directions URL carries raw '|' in its query, as the Directions API accepts; the JDK's
     * HttpServer refuses such a request line, so a bare socket answers the directions here.
     */
    private void answerDirections() {
        while (!directions.isClosed()) {
            try (java.net.Socket s = directions.accept()) {
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
                directionRequests.add(in.readLine());
                while (!in.readLine().isEmpty()) ;
                s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\n\r\n" + DIRECTIONS).getBytes("UTF-8"));
            } catch (Exception e) {
                return;
            }
        }
    }

    private ActivityController<Navigation> navigation() {
        return Robolectric.buildActivity(Navigation.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(i);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private RouteModel.Data route(String json) {
        return new com.google.gson.Gson().fromJson("{\"data\":[" + json + "]}", RouteModel.class).getData().get(0);
    }

    private MeetingActivity meetings(Intent intent) {
        return Robolectric.buildActivity(MeetingActivity.class, intent).setup().get();
    }

    @Test
    public void prospectsTabListsAssignedRoutesAndARoutesMeetings() throws Exception {
        answers.put("get-route", "{\"success\":true,\"data\":[" + ROUTE_12 + "]}");
        Navigation nav = navigation().get();
        nav.tabs.getView(1).performClick();
        idle();
        final RecyclerView list = nav.findViewById(R.id.assignedProspectListRecycleId);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        JSONObject sent = new JSONObject(server.bodies("get-route").get(0));
        assertEquals("e1", sent.getString("employee_id"));
        assertEquals("0", sent.getString("status"));
        View card = row(list, 0);
        assertEquals("North market", text(card, R.id.txtrouteName));
        assertEquals("Acme, Globex", text(card, R.id.txtpathname));
        assertEquals("2", text(card, R.id.txtmeeting));
        assertEquals("5 km", text(card, R.id.txtdistance));
        card.findViewById(R.id.row).performClick();
        ShadowActivity.IntentForResult open = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(MeetingActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(0, open.requestCode);

        // the route's meetings as a list, with the details dialog
        Utility.setStringPreferences(app, "routeSelected", "12");
        MeetingActivity meeting = meetings(open.intent);
        RecyclerView meetingList = meeting.findViewById(R.id.meetingListRecycleId);
        View first = row(meetingList, 0);
        assertEquals("Acme", text(first, R.id.meetingmName));
        assertEquals("Demo", text(first, R.id.txtmeetingTile));
        assertEquals("Sales", text(first, R.id.txtMeetingType));
        first.findViewById(R.id.imgactive).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("555 0101", text(details.findViewById(android.R.id.content), R.id.txtContactValue));
        assertEquals(View.GONE, details.findViewById(R.id.layoutEmail).getVisibility());
        details.findViewById(R.id.txtOk).performClick();
        assertFalse(details.isShowing());

        // ...and on the map: route line, a marker per meeting, the route circle and a circle per meeting
        meeting.findViewById(R.id.btnMap).performClick();
        final GoogleMap map = meeting.map;
        TestServer.idleUntil(() -> map.getPolylines().size() == 1 && map.getMarkers().size() == 2);
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals("Acme", map.getMarkers().get(0).getTitle());
        assertEquals("Globex", map.getMarkers().get(1).getTitle());
        assertEquals(3, map.getCircles().size());

        // the route is the selected one, so a meeting row opens the check-in
        first.performClick();
        ShadowActivity.IntentForResult checkIn = shadowOf(meeting).getNextStartedActivityForResult();
        assertEquals(AssignCkeckin.class.getName(), checkIn.intent.getComponent().getClassName());
        assertEquals(2, checkIn.requestCode);
        assertEquals(34, ((RouteModel.Data.Meeting) checkIn.intent.getSerializableExtra("MeetingObject")).getId());
        assertEquals("12", ((RouteModel.Data) checkIn.intent.getSerializableExtra("routeobject")).getId());
    }

    @Test
    public void completedSwitchAsksForStatusOneAndOpensTheReviewSide() throws Exception {
        answers.put("get-route", "{\"success\":true,\"data\":[" + ROUTE_12 + "]}");
        ActivityController<Navigation> controller = navigation();
        Navigation nav = controller.get();
        nav.tabs.getView(1).performClick();
        idle();
        AssignedProspectsAndCompletedList host = (AssignedProspectsAndCompletedList)
                nav.getSupportFragmentManager().findFragmentByTag("AssignFragmentTag");
        host.cView.findViewById(R.id.messageBtn).performClick();
        idle();
        final RecyclerView list = nav.findViewById(R.id.completedProspectListRecycleId);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals("1", new JSONObject(server.bodies("get-route").get(1)).getString("status"));
        row(list, 0).findViewById(R.id.row).performClick();
        ShadowActivity.IntentForResult open = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(1, open.requestCode);
        assertTrue(open.intent.getBooleanExtra("ProspectComplete", false));

        // on a completed route: the outcome in place of the distance, no activation, the review on tap
        MeetingActivity meeting = meetings(open.intent);
        View first = row((RecyclerView) meeting.findViewById(R.id.meetingListRecycleId), 0);
        assertEquals("Interested", text(first, R.id.distance));
        assertEquals(View.GONE, meeting.findViewById(R.id.iv_active_button).getVisibility());
        first.performClick();
        assertEquals(CompletedProspectCheckIn.class.getName(),
                shadowOf(meeting).getNextStartedActivity().getComponent().getClassName());

        // back to "Assigned", then a submitted visit (summit) switches to "Completed" once
        host.cView.findViewById(R.id.notificationBtn).performClick();
        idle();
        TestServer.idleUntil(() -> server.bodies("get-route").size() == 3);
        assertEquals("0", new JSONObject(server.bodies("get-route").get(2)).getString("status"));
        ConstantApi.summit = true;
        controller.pause().resume();
        idle();
        TestServer.idleUntil(() -> server.bodies("get-route").size() == 4);
        assertEquals("1", new JSONObject(server.bodies("get-route").get(3)).getString("status"));
        assertFalse(ConstantApi.summit);
    }

    @Test
    public void routesTabDrawsTheSelectedRouteWithSwitchableLayers() throws Exception {
        answers.put("get-route", "{\"success\":true,\"data\":[" + ROUTE_12 + "," + ROUTE_13 + "]}");
        Utility.setStringPreferences(app, "routeSelected", "13");
        Navigation nav = navigation().get();
        nav.tabs.getView(3).performClick();
        idle();
        final RoutesFragment routes = (RoutesFragment) nav.getSupportFragmentManager().findFragmentByTag("RoutesFragmentTag");
        TestServer.idleUntil(() -> routes.map != null && routes.containerLayout.getChildCount() == 2);
        final GoogleMap map = routes.map;
        assertEquals("0", new JSONObject(server.bodies("get-route").get(0)).getString("status"));
        assertEquals("Station road", text(routes.containerLayout.getChildAt(1), R.id.txtrouteName));
        assertEquals("9 mins", text(routes.containerLayout.getChildAt(1), R.id.txteta));
        // the preselected route 13: line from its direction points, its meeting, rectangle geofence
        TestServer.idleUntil(() -> map.getPolylines().size() == 1 && map.getMarkers().size() == 1);
        assertEquals("Initech", map.getMarkers().get(0).getTitle());
        assertTrue(directionRequests.get(0), directionRequests.get(0).contains(
                "json?origin=22.75,75.81&destination=22.76,75.82&waypoints=optimize:false|&key="));
        assertEquals(5, map.getPolygons().get(0).getPoints().size());
        assertEquals(1, map.getCircles().size());
        assertEquals(22.75, map.getCameraTarget().latitude, 1e-9);

        SwitchLike.toggle(nav, R.id.geofence_switch_id);
        assertFalse(map.getPolygons().get(0).isVisible());
        assertFalse(map.getCircles().get(0).isVisible());
        SwitchLike.toggle(nav, R.id.meeting_switch_id);
        assertFalse(map.getMarkers().get(0).isVisible());
        SwitchLike.toggle(nav, R.id.geofence_switch_id);
        assertTrue(map.getPolygons().get(0).isVisible());

        // tapping route 12 redraws: its numbered meetings in order, its circle and the meeting circles
        routes.containerLayout.getChildAt(0).performClick();
        TestServer.idleUntil(() -> map.getPolylines().size() == 1 && map.getMarkers().size() == 2);
        assertEquals("Acme", map.getMarkers().get(0).getTitle());
        assertEquals("Globex", map.getMarkers().get(1).getTitle());
        assertEquals(0, map.getPolygons().size());
        assertEquals(3, map.getCircles().size());
        for (Circle c : map.getCircles()) assertTrue(c.isVisible());
        nav.findViewById(R.id.iv_active_button).performClick();
        Intent open = shadowOf(nav).getNextStartedActivity();
        assertEquals("12", ((RouteModel.Data) open.getSerializableExtra("routeobject")).getId());
    }

    /** Switches are flipped as the user does: a click. */
    private static class SwitchLike {
        static void toggle(Navigation nav, int id) {
            nav.findViewById(id).performClick();
            idle();
        }
    }

    @Test
    public void activatingARouteGoesThroughItsCheckList() throws Exception {
        answers.put("get-check-list", "{\"result\":\"true\",\"data\":[{\"label\":\"Vehicle fuel and tyres\"},{\"label\":\"Samples packed\"}]}");
        answers.put("submit-check-list", "{\"result\":\"true\",\"message\":\"Checklist submitted\"}");
        answers.put("route-activated", "{\"result\":true,\"message\":\"Route activated\"}");
        Intent intent = new Intent(app, MeetingActivity.class).putExtra("routeobject", route(ROUTE_12));
        MeetingActivity meeting = meetings(intent);
        meeting.findViewById(R.id.iv_active_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult open = shadowOf(meeting).getNextStartedActivityForResult();
        assertEquals(CheckList.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(2, open.requestCode);
        assertEquals("12", open.intent.getStringExtra("RouteId"));

        CheckList checkList = Robolectric.buildActivity(CheckList.class, open.intent).setup().get();
        final ListView items = checkList.findViewById(R.id.checkListView);
        TestServer.idleUntil(() -> items.getAdapter().getCount() == 2);
        assertEquals("12", new JSONObject(server.bodies("get-check-list").get(0)).getString("route_id"));
        View fuel = items.getAdapter().getView(0, null, items);
        assertEquals("Vehicle fuel and tyres", text(fuel, R.id.tvPlaceName));
        fuel.findViewById(R.id.radioFail).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        Spinner category = note.findViewById(R.id.spinner);
        category.getOnItemSelectedListener().onItemSelected(category, null, 2, 2);
        ((EditText) note.findViewById(R.id.edText)).setText("Front tyre flat");
        note.findViewById(R.id.txtOk).performClick();
        items.getAdapter().getView(1, null, items).findViewById(R.id.radioPass).performClick();

        checkList.findViewById(R.id.checkListSubmit).performClick();
        TestServer.idleUntil(() -> shadowOf(checkList).peekNextStartedActivityForResult() != null);
        JSONObject submitted = new JSONObject(server.bodies("submit-check-list").get(0));
        JSONObject failed = submitted.getJSONArray("check_list").getJSONObject(0);
        assertEquals("Front tyre flat", failed.getString("text"));
        assertEquals("Fail - Not Operational", failed.getString("spinnerText"));
        assertEquals(2, failed.getInt("index"));
        assertEquals("12", new JSONObject(server.bodies("route-activated").get(0)).getString("route_id"));
        assertEquals("12", Utility.getStringPreferences(app, "routeSelected"));
        Intent checkIn = shadowOf(checkList).getNextStartedActivity();
        assertEquals(AssignCkeckin.class.getName(), checkIn.getComponent().getClassName());
        assertEquals(34, ((RouteModel.Data.Meeting) checkIn.getSerializableExtra("MeetingObject")).getId());
    }

    @Test
    public void emptyRouteListsAndAnInvalidToken() throws Exception {
        answers.put("get-route", "{\"success\":false,\"message\":\"No data found\"}");
        Navigation nav = navigation().get();
        nav.tabs.getView(1).performClick();
        idle();
        final TextView none = nav.findViewById(R.id.tvNoResultFound);
        TestServer.idleUntil(() -> none.getVisibility() == View.VISIBLE && server.bodies("get-route").size() == 1);
        assertEquals("No routes assigned.", none.getText().toString());
        assertEquals(View.GONE, nav.findViewById(R.id.assignedProspectListRecycleId).getVisibility());

        // Routes tab with no route: no rows, the device position on the map
        answers.put("get-route", "{\"success\":true,\"data\":[]}");
        nav.tabs.getView(3).performClick();
        idle();
        final RoutesFragment routes = (RoutesFragment) nav.getSupportFragmentManager().findFragmentByTag("RoutesFragmentTag");
        TestServer.idleUntil(() -> routes.map != null && routes.map.getMarkers().size() == 1);
        assertEquals(View.GONE, routes.scrollView.getVisibility());
        assertEquals(View.VISIBLE, routes.view.findViewById(R.id.tvNoResultFound).getVisibility());
        assertEquals(22.70, routes.map.getMarkers().get(0).getPosition().latitude, 1e-9);

        // a refused token logs out: back to the launcher screen, stored user cleared
        Utility.setStringPreferences(app, "userId", "u1");
        answers.put("get-route", "{\"success\":false,\"message\":\"Invalid Token\"}");
        nav.tabs.getView(1).performClick();
        idle();
        TestServer.idleUntil(() -> nav.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Utility.getStringPreferences(app, "userId"));
    }
}
