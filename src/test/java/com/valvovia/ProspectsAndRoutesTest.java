/*
 * Robolectric tests that drive the Prospects tab, the Routes tab, MeetingActivity and CheckList
 * through real clicks, and check the JSON bodies the app sends and the activities it starts. Each
 * test first fills `answers`, which the TestServer replies from, keyed by endpoint name. It then
 * builds the screen, clicks and idles the main looper, and polls with `TestServer.idleUntil` until
 * replies have been handled. Directions requests go to a separate loopback socket instead. A
 * daemon thread answers each of them with the fixed DIRECTIONS JSON and records its request line.
 * setUp seeds the stored login, the device location and that socket's URL before any activity is
 * created.
 */
package com.valvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.valvovia.assignpackage.AssignCkeckin;
import com.valvovia.completedpackage.CompletedProspectCheckIn;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.fragment.AssignedProspectsAndCompletedList;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Prospects tab (assigned / completed routes, a route's meetings in MeetingActivity), Routes tab
 * (routes on the map) and route activation through the pre-route check list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProspectsAndRoutesTest {
    /**
     * A circle-geofence route (type 1) flagged with a check list. It has two meetings, and only
     * the first carries phone, option and meeting_type, which the meeting row, the details dialog
     * and the completed view display.
     */
    private static final String ROUTE_12 = j("{'id':'12','route_name':'North market','route_distance_km':'5 km','eta':'20 mins',")
            + j("'can_start':true,'check_list':true,'required_geofencing':1,'type':1,")
            + j("'geofence_circle':{'centered_lat':'22.72','centered_lng':'75.86','radius':500.0},")
            + j("'meeting':[{'id':34,'name':'Acme','title':'Demo','lat':'22.71','lng':'75.86','can_start':true,")
            + j("'phone':'555 0101','option':'Interested','meeting_type':'Sales'},")
            + j("{'id':35,'name':'Globex','title':'Pitch','lat':'22.73','lng':'75.87','can_start':true}]}");
    /**
     * A rectangle-geofence route (type 2) with no check_list key, so activating it skips the
     * CheckList screen. Its two direction points become the origin and destination of the
     * Directions request checked in the Routes tab test.
     */
    private static final String ROUTE_13 = j("{'id':'13','route_name':'Station road','route_distance_km':'3 km','eta':'9 mins',")
            + j("'can_start':true,'required_geofencing':1,'type':2,")
            + j("'geofence_triangle':{'north':22.80,'south':22.70,'east':75.90,'west':75.80},")
            + j("'direction_point':[{'lat':'22.75','lng':'75.81'},{'lat':'22.76','lng':'75.82'}],")
            + j("'meeting':[{'id':36,'name':'Initech','lat':'22.76','lng':'75.82','can_start':true}]}");
    // Google's sample encoded polyline: (38.5,-120.2) (40.7,-120.95) (43.252,-126.453)
    private static final String DIRECTIONS = j("{'status':'OK','routes':[{'legs':[{'distance':{'text':'640 km','value':640000},'duration':{'text':'7 hours','value':25200},'steps':[{'polyline':{'points':'_p~iF~ps|U_ulLnnqC_mqNvxq`@'}}]}]}]}");

    /**
     * Canned reply body per endpoint name. A test may put a new value mid-test so that the next
     * request to that endpoint gets a different answer.
     */
    private final Map<String, String> answers = new HashMap<>();
    private TestServer server;
    private Application app;
    private ServerSocket directions;
    /**
     * Synchronized because the socket thread appends while the test thread reads.
     */
    private final List<String> directionRequests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = new TestServer(answers);
        // Static, and completedSwitchAsksForStatusOneAndOpensTheReviewSide sets it to true, so
        // every test starts from false.
        ConstantApi.summit = false;
        app = RuntimeEnvironment.getApplication();
        // Stored login and settings the screens read. The token is the value
        // activatingARouteWithoutACheckListSendsTheToken expects to see in the route-activated
        // request.
        Utility.setStringPreferences(app, "company_id", "c1");
        Utility.setStringPreferences(app, "id", "e1");
        Utility.setStringPreferences(app, "token", "tok");
        Utility.setStringPreferences(app, "geo_reduis", "100");
        Utility.setBooleanPreferences(app, "global_value", true);
        // Granted up front so location lookups run without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Device at 22.70, 75.85. The 7km row distance and the single device marker on an empty
        // Routes map both come from this position.
        TestServer.deviceAt(app, 22.70, 75.85);
        // HomeFragment (Navigation's first tab) reads data of this answer even when refused
        answers.put("get-voter-graph-data", j("{'result':false,'message':'none','data':{'geofence':[]}}"));
        // Port 0 lets the system pick a free port, bound to loopback only, with a backlog of 50
        // connections.
        directions = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::answerDirections);
        // Daemon, so a thread still blocked in accept cannot keep the test JVM alive.
        t.setDaemon(true);
        t.start();
        // Must be set before any screen requests directions, or they would not reach this socket.
        ConstantApi.directionsUrl = "http://127.0.0.1:" + directions.getLocalPort() + "/maps/api/directions/";
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Closing the socket makes the pending accept throw, and the catch in answerDirections
        // then returns, ending the thread.
        directions.close();
    }

    /** Directions URLs carry a raw '|', which the JDK's HttpServer refuses: a bare socket answers them. */
    private void answerDirections() {
        while (!directions.isClosed()) {
            try (Socket s = directions.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // Only the request line, e.g. "GET /maps/api/directions/json?origin=... HTTP/1.1",
                // is kept for the URL assertions.
                directionRequests.add(in.readLine());
                while (!in.readLine().isEmpty()) ;
                // An HTTP/1.0 reply without Content-Length. The body ends when try-with-resources
                // closes the socket.
                s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\n\r\n" + DIRECTIONS).getBytes("UTF-8"));
            } catch (Exception e) {
                return;
            }
        }
    }

    private ActivityController<Navigation> navigation() {
        // setup() runs create, start, resume and makes the activity visible, so the first tab's
        // fragment is already attached.
        return Robolectric.buildActivity(Navigation.class).setup();
    }

    private static void idle() {
        // Runs everything posted to the main looper. click() calls it so work posted by a click
        // handler has finished before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static String j(String json) {
        // Lets the JSON literals use single quotes. Every apostrophe is swapped, so the test data
        // contains none inside values.
        return json.replace('\'', '"');
    }

    private static View row(RecyclerView list, int i) {
        // A RecyclerView creates no child views until it is laid out. The 1000x3000 area fits
        // every row here, so child index i is adapter position i.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(i);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private RouteModel.Data route(String json) {
        // Wraps one route object in a `data` array and parses it as RouteModel, the same path the
        // app's route list uses. The resulting Data is the serializable `routeobject` extra
        // MeetingActivity reads.
        return new Gson().fromJson(j("{'data':[") + json + "]}", RouteModel.class).getData().get(0);
    }

    private MeetingActivity meetings(Intent intent) {
        return Robolectric.buildActivity(MeetingActivity.class, intent).setup().get();
    }

    /** The route's MeetingActivity, with its active button tapped and the activation confirmed. */
    private MeetingActivity confirmActivation(String route) {
        MeetingActivity meeting = meetings(new Intent(app, MeetingActivity.class).putExtra("routeobject", route(route)));
        // The tap only shows the confirmation dialog. Clicking its positive button and idling is
        // what starts the activation.
        meeting.findViewById(R.id.iv_active_button).performClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        return meeting;
    }

    @Test
    public void prospectsTabListsAssignedRoutesAndARoutesMeetings() throws Exception {
        // ROUTE_13 with its id changed to '0' comes first, so row 0 is the route the test calls
        // adHoc and row 1 is North market.
        answers.put("get-route", j("{'success':true,'data':[") + ROUTE_13.replace(j("'13'"), j("'0'")) + "," + ROUTE_12 + "]}");
        Navigation nav = navigation().get();
        click(nav.tabs.getView(1));
        final RecyclerView list = nav.findViewById(R.id.assignedProspectListRecycleId);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // The first get-route request is the assigned list, sent with status "0".
        assertEquals("0", new JSONObject(server.bodies("get-route").get(0)).getString("status"));
        View adHoc = row(list, 0);
        // From the device (22.70, 75.85) to the only meeting (22.76, 75.82) is about 6.7 km north
        // and 3.1 km west, roughly 7.3 km, shown as 7km.
        assertEquals("7km", text(adHoc, R.id.txtdistance)); // device to the route's only meeting
        assertEquals(View.INVISIBLE, adHoc.findViewById(R.id.imgeta).getVisibility());
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(list.getChildViewHolder(adHoc), 1);
        assertEquals(View.VISIBLE, adHoc.findViewById(R.id.imgeta).getVisibility());
        View card = row(list, 1);
        assertEquals("North market", text(card, R.id.txtrouteName));
        // The path label joins the meeting names in list order with ", ".
        assertEquals("Acme, Globex", text(card, R.id.txtpathname));
        card.findViewById(R.id.row).performClick();
        ShadowActivity.IntentForResult open = shadowOf(nav).getNextStartedActivityForResult();
        // Assigned routes open MeetingActivity with request code 0, completed ones with 1.
        assertEquals(0, open.requestCode);

        // the route's meetings as a list, with the details dialog
        Utility.setStringPreferences(app, "routeSelected", "12");
        MeetingActivity meeting = meetings(open.intent);
        RecyclerView meetingList = meeting.findViewById(R.id.meetingListRecycleId);
        View first = row(meetingList, 0);
        assertEquals("Acme", text(first, R.id.meetingmName));
        assertEquals("Sales", text(first, R.id.txtMeetingType));
        first.findViewById(R.id.imgactive).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        // The dialog's views are looked up under android.R.id.content.
        assertEquals("555 0101", text(details.findViewById(android.R.id.content), R.id.txtContactValue));
        details.findViewById(R.id.txtOk).performClick();
        assertFalse(details.isShowing());

        // ...and on the map: route line, a marker per meeting, the route circle and a circle per meeting
        meeting.findViewById(R.id.btnMap).performClick();
        final GoogleMap map = meeting.map;
        // The route line arrives only after the asynchronous Directions reply from the socket, so
        // the test waits for it as well as for the two markers.
        TestServer.idleUntil(() -> map.getPolylines().size() == 1 && map.getMarkers().size() == 2);
        // The line has as many points as the single step polyline in DIRECTIONS encodes.
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals("Acme", map.getMarkers().get(0).getTitle());
        // the route is the selected one, so a meeting row opens the check-in
        first.performClick();
        ShadowActivity.IntentForResult checkIn = shadowOf(meeting).getNextStartedActivityForResult();
        assertEquals(AssignCkeckin.class.getName(), checkIn.intent.getComponent().getClassName());
        // Check-in opens with request code 2 and carries the tapped meeting, id 34, the first of
        // ROUTE_12.
        assertEquals(2, checkIn.requestCode);
        assertEquals(34, ((RouteModel.Data.Meeting) checkIn.intent.getSerializableExtra("MeetingObject")).getId());
    }

    @Test
    public void aRouteWithoutMeetingsIsListedWithNoProspects() throws Exception {
        // A route with only id and name has no meeting array, and its card shows a meeting count
        // of 0.
        answers.put("get-route", j("{'success':true,'data':[{'id':'5','route_name':'Harbour loop'}]}"));
        Navigation nav = navigation().get();
        click(nav.tabs.getView(1));
        final RecyclerView list = nav.findViewById(R.id.assignedProspectListRecycleId);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        View card = row(list, 0);
        assertEquals("Harbour loop", text(card, R.id.txtrouteName));
        assertEquals("0", text(card, R.id.txtmeeting));
    }

    @Test
    public void completedSwitchAsksForStatusOneAndOpensTheReviewSide() throws Exception {
        answers.put("get-route", j("{'success':true,'data':[") + ROUTE_12 + "]}");
        ActivityController<Navigation> controller = navigation();
        Navigation nav = controller.get();
        click(nav.tabs.getView(1));
        // The host fragment is found by tag to reach the Assigned/Completed switch buttons in its
        // cView.
        AssignedProspectsAndCompletedList host = (AssignedProspectsAndCompletedList)
                nav.getSupportFragmentManager().findFragmentByTag("AssignFragmentTag");
        click(host.cView.findViewById(R.id.messageBtn));
        final RecyclerView list = nav.findViewById(R.id.completedProspectListRecycleId);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // Index 1 because the assigned-list request (status "0") was sent first when the tab
        // opened.
        assertEquals("1", new JSONObject(server.bodies("get-route").get(1)).getString("status"));
        row(list, 0).findViewById(R.id.row).performClick();
        ShadowActivity.IntentForResult open = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(1, open.requestCode);
        // The ProspectComplete extra puts MeetingActivity in completed mode, checked just below.
        assertTrue(open.intent.getBooleanExtra("ProspectComplete", false));

        // on a completed route: the outcome in place of the distance, no activation, the review on tap
        MeetingActivity meeting = meetings(open.intent);
        View first = row((RecyclerView) meeting.findViewById(R.id.meetingListRecycleId), 0);
        // In completed mode the row's distance field shows the meeting's option value.
        assertEquals("Interested", text(first, R.id.distance));
        assertEquals(View.GONE, meeting.findViewById(R.id.iv_active_button).getVisibility());
        first.performClick();
        assertEquals(CompletedProspectCheckIn.class.getName(),
                shadowOf(meeting).getNextStartedActivity().getComponent().getClassName());

        // a submitted visit (summit) brings the Prospects tab back on "Completed"
        click(host.cView.findViewById(R.id.notificationBtn));
        ConstantApi.summit = true;
        // Pausing and resuming runs onResume with summit set. The notificationBtn tap above
        // already made the third get-route request, so the reload waited for is the fourth.
        controller.pause().resume();
        idle();
        TestServer.idleUntil(() -> server.bodies("get-route").size() == 4);
        // Status "1" on the reload shows the Completed list is requested again after the switch to
        // notificationBtn.
        assertEquals("1", new JSONObject(server.bodies("get-route").get(3)).getString("status"));
    }

    @Test
    public void routesTabDrawsTheSelectedRouteWithSwitchableLayers() throws Exception {
        answers.put("get-route", j("{'success':true,'data':[") + ROUTE_12 + "," + ROUTE_13 + "]}");
        // Makes route 13 the one drawn when the Routes tab opens, even though it is listed second.
        Utility.setStringPreferences(app, "routeSelected", "13");
        ConstantApi.flagForInterested = "notintrested"; // left by a Not interested visit
        Navigation nav = navigation().get();
        // Tab index 3 is the Routes tab here.
        click(nav.tabs.getView(3));
        final RoutesFragment routes = (RoutesFragment) nav.getSupportFragmentManager().findFragmentByTag("RoutesFragmentTag");
        assertEquals("1", ConstantApi.flagForInterested); // the next check-in's Interested tile works
        // Two rows in containerLayout, one per route in the answer.
        TestServer.idleUntil(() -> routes.map != null && routes.containerLayout.getChildCount() == 2);
        final GoogleMap map = routes.map;
        assertEquals("0", new JSONObject(server.bodies("get-route").get(0)).getString("status"));
        // the preselected route 13: line from its direction points, its meeting, rectangle geofence
        TestServer.idleUntil(() -> map.getPolylines().size() == 1 && map.getMarkers().size() == 1);
        assertEquals("Initech", map.getMarkers().get(0).getTitle());
        // The request line is the failure message, so a mismatch shows the URL actually sent. With
        // two direction points, the first is the origin, the second the destination, and the
        // waypoints list is empty.
        assertTrue(directionRequests.get(0), directionRequests.get(0).contains(
                "json?origin=22.75,75.81&destination=22.76,75.82&waypoints=optimize:false|&key="));
        // The rectangle built from the north/south/east/west bounds is drawn with five points.
        assertEquals(5, map.getPolygons().get(0).getPoints().size());
        // ROUTE_13 has no geofence_circle, so the only circle is its one meeting's.
        assertEquals(1, map.getCircles().size());
        nav.findViewById(R.id.iv_active_button).performClick();
        // The active button opens the route currently drawn, passed as `routeobject`.
        Intent shown = shadowOf(nav).getNextStartedActivity();
        assertEquals("13", ((RouteModel.Data) shown.getSerializableExtra("routeobject")).getId());

        click(nav.findViewById(R.id.geofence_switch_id));
        // The switches hide layers rather than remove them: the polygon, circle and marker remain
        // on the map but are not visible.
        assertFalse(map.getPolygons().get(0).isVisible());
        assertFalse(map.getCircles().get(0).isVisible());
        click(nav.findViewById(R.id.meeting_switch_id));
        assertFalse(map.getMarkers().get(0).isVisible());

        // tapping route 12 redraws: its numbered meetings in order, its circle and the meeting circles
        routes.containerLayout.getChildAt(0).performClick();
        TestServer.idleUntil(() -> map.getPolylines().size() == 1 && map.getMarkers().size() == 2);
        assertEquals("Acme", map.getMarkers().get(0).getTitle());
        // Three circles: the route's geofence circle plus one for each of its two meetings.
        assertEquals(3, map.getCircles().size());
        nav.findViewById(R.id.iv_active_button).performClick();
        Intent open = shadowOf(nav).getNextStartedActivity();
        assertEquals("12", ((RouteModel.Data) open.getSerializableExtra("routeobject")).getId());
    }

    @Test
    public void activatingARouteGoesThroughItsCheckList() throws Exception {
        answers.put("get-check-list", j("{'result':'true','data':[{'label':'Vehicle fuel and tyres'},{'label':'Samples packed'}]}"));
        answers.put("submit-check-list", j("{'result':'true','message':'Checklist submitted'}"));
        answers.put("route-activated", j("{'result':true,'message':'Route activated'}"));
        MeetingActivity meeting = confirmActivation(ROUTE_12);
        ShadowActivity.IntentForResult open = shadowOf(meeting).getNextStartedActivityForResult();
        assertEquals(CheckList.class.getName(), open.intent.getComponent().getClassName());
        // Because ROUTE_12 has check_list true, confirming activation opens CheckList, with
        // request code 2.
        assertEquals(2, open.requestCode);

        CheckList checkList = Robolectric.buildActivity(CheckList.class, open.intent).setup().get();
        final ListView items = checkList.findViewById(R.id.checkListView);
        // Waits for the get-check-list reply to fill the adapter with its two items.
        TestServer.idleUntil(() -> items.getAdapter().getCount() == 2);
        View fuel = items.getAdapter().getView(0, null, items);
        assertEquals("Vehicle fuel and tyres", text(fuel, R.id.tvPlaceName));
        // Failing an item opens a note dialog with a category spinner and a text field.
        fuel.findViewById(R.id.radioFail).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        Spinner category = note.findViewById(R.id.spinner);
        // Calls the selection listener directly, as if position 2 were chosen. That position is
        // submitted as "Fail - Not Operational".
        category.getOnItemSelectedListener().onItemSelected(category, null, 2, 2);
        ((EditText) note.findViewById(R.id.edText)).setText("Front tyre flat");
        note.findViewById(R.id.txtOk).performClick();
        items.getAdapter().getView(1, null, items).findViewById(R.id.radioPass).performClick();
        // The fuel row's view, marked Fail, is passed back as convertView for item 1. Pass checked
        // and Fail unchecked show the adapter sets both radios from item 1's own state.
        View recycled = items.getAdapter().getView(1, fuel, items); // the fuel row's view, reused
        assertTrue(((RadioButton) recycled.findViewById(R.id.radioPass)).isChecked());
        assertFalse(((RadioButton) recycled.findViewById(R.id.radioFail)).isChecked());

        checkList.findViewById(R.id.checkListSubmit).performClick();
        // Submitting first posts the check list and then the activation. The check-in is started
        // only after both replies.
        TestServer.idleUntil(() -> shadowOf(checkList).peekNextStartedActivityForResult() != null);
        JSONObject submitted = new JSONObject(server.bodies("submit-check-list").get(0));
        // Entry 0 is the failed fuel item, holding the note text and the category label.
        JSONObject failed = submitted.getJSONArray("check_list").getJSONObject(0);
        assertEquals("Front tyre flat", failed.getString("text"));
        assertEquals("Fail - Not Operational", failed.getString("spinnerText"));
        // A successful activation stores the route id as the selected route.
        assertEquals("12", Utility.getStringPreferences(app, "routeSelected"));
        Intent checkIn = shadowOf(checkList).getNextStartedActivity();
        assertEquals(AssignCkeckin.class.getName(), checkIn.getComponent().getClassName());
        assertEquals(34, ((RouteModel.Data.Meeting) checkIn.getSerializableExtra("MeetingObject")).getId());
    }

    @Test
    public void activatingARouteWithoutACheckListSendsTheToken() throws Exception {
        answers.put("route-activated", j("{'result':true,'message':'Route activated'}"));
        // ROUTE_13 has no check list, so confirming goes straight to route-activated with no
        // CheckList screen.
        MeetingActivity meeting = confirmActivation(ROUTE_13);
        TestServer.idleUntil(() -> shadowOf(meeting).peekNextStartedActivityForResult() != null);
        assertEquals("route-activated", server.request(0)[0]);
        // The first request recorded by the server is route-activated, and its element 2 equals
        // the token stored in setUp.
        assertEquals("tok", server.request(0)[2]);
        assertEquals(AssignCkeckin.class.getName(), shadowOf(meeting).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aRefusedRouteActivationSelectsNoRoute() throws Exception {
        answers.put("route-activated", j("{'result':false,'message':'No data found'}"));
        // The refused activation here is the first route-activated request.
        MeetingActivity meeting = confirmActivation(ROUTE_13);

        answers.put("get-check-list", j("{'result':'true','data':[]}"));
        answers.put("submit-check-list", j("{'result':'true','message':'Checklist submitted'}"));
        CheckList checkList = Robolectric.buildActivity(CheckList.class, new Intent(app, CheckList.class).putExtra("RouteId", "12")).setup().get();
        View submit = checkList.findViewById(R.id.checkListSubmit);
        // Waits for the (empty) check list to load before submitting.
        TestServer.idleUntil(() -> server.bodies("get-check-list").size() == 1);
        submit.performClick();
        // The second route-activated request comes from the CheckList submit. The button is
        // enabled again once that refusal is handled.
        TestServer.idleUntil(() -> server.bodies("route-activated").size() == 2 && submit.isEnabled());
        // After both refusals no route id is stored as selected.
        assertEquals("", Utility.getStringPreferences(app, "routeSelected"));
        assertNull(shadowOf(meeting).getNextStartedActivityForResult());
        assertNull(shadowOf(checkList).getNextStartedActivityForResult());
    }

    @Test
    public void aCheckListNoteWithoutACategoryKeepsNoCategory() throws Exception {
        // Two notes: the first gets a category but no text, the second text but no category.
        answers.put("get-check-list", j("{'result':'true','data':[{'label':'Vehicle fuel and tyres'},{'label':'Samples packed'}]}"));
        answers.put("submit-check-list", j("{'result':'true','message':'Checklist submitted'}"));
        CheckList checkList = Robolectric.buildActivity(CheckList.class,
                new Intent(app, CheckList.class).putExtra("RouteId", "12")).setup().get();
        final ListView items = checkList.findViewById(R.id.checkListView);
        TestServer.idleUntil(() -> items.getAdapter().getCount() == 2);
        items.getAdapter().getView(0, null, items).findViewById(R.id.radioFail).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        Spinner category = note.findViewById(R.id.spinner);
        category.getOnItemSelectedListener().onItemSelected(category, null, 2, 2);
        note.findViewById(R.id.txtOk).performClick();
        items.getAdapter().getView(1, null, items).findViewById(R.id.radioFail).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.edText)).setText("Two boxes short");
        second.findViewById(R.id.txtOk).performClick();

        checkList.findViewById(R.id.checkListSubmit).performClick();
        TestServer.idleUntil(() -> server.bodies("submit-check-list").size() == 1);
        JSONObject samples = new JSONObject(server.bodies("submit-check-list").get(0)).getJSONArray("check_list").getJSONObject(1);
        assertEquals("Two boxes short", samples.getString("text"));
        // Index 0 and "Choose Category" on the second item show that the category picked in the
        // first dialog did not carry over to the next one.
        assertEquals(0, samples.getInt("index"));
        assertEquals("Choose Category", samples.getString("spinnerText"));
    }

    @Test
    public void emptyRouteListsAndAnInvalidToken() throws Exception {
        // A success false answer leaves the assigned list empty and shows the no-result text.
        answers.put("get-route", j("{'success':false,'message':'No data found'}"));
        Navigation nav = navigation().get();
        click(nav.tabs.getView(1));
        final TextView none = nav.findViewById(R.id.tvNoResultFound);
        TestServer.idleUntil(() -> none.getVisibility() == View.VISIBLE && server.bodies("get-route").size() == 1);
        assertEquals("No routes assigned.", none.getText().toString());

        // Routes tab with no route: no rows, the device position on the map
        answers.put("get-route", j("{'success':true,'data':[]}"));
        click(nav.tabs.getView(3));
        final RoutesFragment routes = (RoutesFragment) nav.getSupportFragmentManager().findFragmentByTag("RoutesFragmentTag");
        // With no routes, the single marker is the device at the position set in setUp.
        TestServer.idleUntil(() -> routes.map != null && routes.map.getMarkers().size() == 1);
        assertEquals(View.VISIBLE, routes.view.findViewById(R.id.tvNoResultFound).getVisibility());
        assertEquals(22.70, routes.map.getMarkers().get(0).getPosition().latitude, 1e-9);

        // a refused token logs out: back to the launcher screen, stored user cleared
        Utility.setStringPreferences(app, "userId", "u1");
        // The "Invalid Token" message, not just success false, is what leads to the logout
        // asserted below.
        answers.put("get-route", j("{'success':false,'message':'Invalid Token'}"));
        click(nav.tabs.getView(1));
        TestServer.idleUntil(() -> nav.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Utility.getStringPreferences(app, "userId"));
    }
}
