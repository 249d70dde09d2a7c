/*
 * Drives the area and nearby-prospect creation screens end to end under Robolectric, with a local
 * TestServer that answers each API path from the answers map and records every request body so the
 * tests can assert on it. setUp seeds the login preferences, points the directions URL at the same
 * server, installs one fake geocoder address and sets default replies. A test may overwrite an
 * entry in answers before it acts, because the server reads the map only when a request arrives.
 * Prospect tests go from CreateProspect to CreateNearbyProspect, and from there to check-meeting
 * and then create-meeting. Area tests go through CreateArea or CreateNearByArea to add-area, which
 * leads back to CreateProspect. tearDown restores the static URL and clears the static
 * CreateProspect.dataObj so that no state carries into the next test.
 */
package com.valvovia.mappackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvovia.ConstantApi;
import com.valvovia.CreateNearByArea;
import com.valvovia.CreateNearbyProspect;
import com.valvovia.MeetingActivity;
import com.valvovia.R;
import com.valvovia.TestServer;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.sqlitepackage.NotificationDatabase;
import com.valvovia.utilitypackage.Utility;
import com.google.android.gms.location.places.ui.PlacePickerActivity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Drawer "Prospects" / a route's create icon → CreateProspect: areas and nearby prospects. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CreateProspectTest.AnyGeocoder.class)
public class CreateProspectTest {

    /** Every Geocoder answers with ADDRESSES: CreateArea and CreateNearByArea build their own. */
    @Implements(Geocoder.class)
    public static class AnyGeocoder {
        /**
         * This list is static, so every shadowed Geocoder in a test shares it; setUp replaces it
         * with a one-element list, so every lookup returns that single address.
         */
        static List<Address> addresses = new ArrayList<>();

        /**
         * Reports a geocoder as available, so code that checks for one goes on to query it instead
         * of skipping the lookup.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and the limit, so any reverse lookup yields the same address;
         * the picked point 22.751,75.851 therefore shows as that address's first line.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return addresses;
        }

        /**
         * The listener-based forward search calls back at once, on the caller's thread, with the
         * same list; this is why typing into the search box fills the suggestions without any
         * network access.
         */
        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(addresses);
        }
    }

    /**
     * A route of three meetings in order A, B, C, with lat/lng as strings; the first test builds
     * the server's reply route from it by inserting a meeting with id 4 named "Corner Shop" before
     * C.
     */
    private static final String ROUTE = "{\"id\":\"12\",\"route_name\":\"North\",\"meeting\":["
            + "{\"id\":1,\"name\":\"A\",\"lat\":\"22.70\",\"lng\":\"75.80\"},"
            + "{\"id\":2,\"name\":\"B\",\"lat\":\"22.75\",\"lng\":\"75.85\"},"
            + "{\"id\":3,\"name\":\"C\",\"lat\":\"22.80\",\"lng\":\"75.90\"}]}";
    /**
     * Maps a path suffix to its reply body; tests put entries here, even after the server is
     * started, to change what the next request gets.
     */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * Captured when the test object is constructed, before setUp overwrites the static field, so
     * that tearDown can put the real value back.
     */
    private final String directionsUrl = ConstantApi.directionsUrl;
    private TestServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new TestServer(answers);
        // Sends directions requests to the test server's base, where the
        // "maps/api/directions/json" entry answers with one leg of 0.2 km and 1 min.
        ConstantApi.directionsUrl = ConstantApi.baseUrlNew + "maps/api/directions/";
        Utility.setStringPreferences(app, "company_id", "c1");
        Utility.setStringPreferences(app, "id", "e1");
        Utility.setStringPreferences(app, "token", "tok");
        // area_id "7" is what the first test later expects as ae_id in the create-meeting body.
        Utility.setStringPreferences(app, "area_id", "7");
        // The feature name, locality and admin area of this address are what the search-based area
        // test expects as area_name, city and state in the add-area body.
        Address address = new Address(Locale.getDefault());
        address.setFeatureName("Vijay Nagar");
        address.setAddressLine(0, "Vijay Nagar, Indore");
        address.setLocality("Indore");
        address.setAdminArea("Madhya Pradesh");
        address.setLatitude(22.751);
        address.setLongitude(75.851);
        AnyGeocoder.addresses = Collections.singletonList(address);
        // Two meeting types; these become the [Demo, Sales] extra on the nearby-prospect intent,
        // and the first test expects "Demo" as meeting_type.
        answers.put("get-meeting-type-list", "{\"result\":true,\"data\":[{\"id\":\"1\",\"name\":\"Demo\"},{\"id\":\"2\",\"name\":\"Sales\"}]}");
        answers.put("maps/api/directions/json", "{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"0.2 km\"},\"duration\":{\"text\":\"1 min\"},\"steps\":[]}]}]}");
        // Reports no earlier assignment, with is_not_complete "0" and empty assigned_data, unlike
        // the reply the second test installs to raise the already-assigned dialog.
        answers.put("check-meeting", "{\"result\":true,\"is_not_complete\":\"0\",\"is_complete\":\"0\",\"is_follow\":\"0\",\"assigned_data\":[]}");
        // A successful area creation with area_id "8", which assertAreaCreated expects to find
        // stored in preferences.
        answers.put("add-area", "{\"result\":\"true\",\"area_id\":\"8\"}");
    }

    @After
    public void tearDown() {
        // Stops the per-test server so that the next setUp starts a fresh one with empty recorded
        // bodies.
        server.stop();
        ConstantApi.directionsUrl = directionsUrl;
        // The static dataObj would otherwise carry a route from one test into the next.
        CreateProspect.dataObj = null;
    }

    /** CreateProspect → "create meeting" → CreateNearbyProspect with a title and a picked place, submitted. */
    private CreateNearbyProspect submitNearbyProspect(CreateProspect createProspect) throws Exception {
        // The click first fetches the meeting types, so the activity is started asynchronously;
        // idleUntil waits until a start for result has been recorded, and the following get call
        // consumes that record.
        createProspect.findViewById(R.id.createProspectMeetingId).performClick();
        TestServer.idleUntil(() -> shadowOf(createProspect).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(createProspect).getNextStartedActivityForResult().intent;
        assertEquals(CreateNearbyProspect.class.getName(), intent.getComponent().getClassName());
        assertEquals("[Demo, Sales]", intent.getStringArrayListExtra("meetingTypeList").toString());

        // Building the nearby screen from the very intent CreateProspect sent carries every extra,
        // including the meeting types, into it.
        CreateNearbyProspect nearby = Robolectric.buildActivity(CreateNearbyProspect.class, intent).setup().get();
        ((EditText) nearby.findViewById(R.id.createNearyByAreaTitleEditId)).setText("Shop visit");
        // The name field opens the place picker; receiveResult then plays back a picker answer of
        // "Corner Shop" at 22.751,75.851.
        nearby.findViewById(R.id.createNearyByAreaNameInputId).performClick();
        Intent picker = shadowOf(nearby).getNextStartedActivity();
        assertEquals(PlacePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(nearby).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(PlacePickerActivity.EXTRA_NAME, "Corner Shop")
                .putExtra(PlacePickerActivity.EXTRA_LATITUDE, 22.751)
                .putExtra(PlacePickerActivity.EXTRA_LONGITUDE, 75.851));
        // The field shows the geocoded address line, while the body still sends the picker's name
        // as place_name (asserted below).
        assertEquals("Vijay Nagar, Indore", ((TextView) nearby.findViewById(R.id.createNearyByAreaNameInputId)).getText().toString());
        nearby.findViewById(R.id.createNearyByAreaSubmitId).performClick();
        // Submitting posts check-meeting on a background call, so the test waits until its body is
        // recorded.
        TestServer.idleUntil(() -> !server.bodies("check-meeting").isEmpty());
        JSONObject check = new JSONObject(server.bodies("check-meeting").get(0));
        assertEquals("Shop visit", check.getString("title"));
        assertEquals("Corner Shop", check.getString("place_name"));
        return nearby;
    }

    @Test
    public void addsANearbyProspectToARouteAfterItsNearestMeeting() throws Exception {
        // The reply route places the new meeting (id 4, at the picked point) between B and C, and
        // carries the prospect id 44 and assigned id 55 that are asserted later.
        answers.put("create-meeting", "{\"result\":\"true\",\"data\":\"Meeting created\",\"prospect_id\":\"44\",\"assigned_id\":\"55\","
                + "\"route\":" + ROUTE.replace("{\"id\":3,", "{\"id\":4,\"name\":\"Corner Shop\",\"lat\":\"22.751\",\"lng\":\"75.851\"},{\"id\":3,") + "}");
        Utility.setStringPreferences(app, "create_prospect", "1");
        // The route travels as the serializable RouteModel.Data under "routeobject", parsed from
        // the same JSON.
        Intent route = new Intent(app, MeetingActivity.class).putExtra("routeobject", new Gson().fromJson(ROUTE, RouteModel.Data.class));
        MeetingActivity meetingList = Robolectric.buildActivity(MeetingActivity.class, route).setup().get();
        meetingList.creatmeeting.performClick();
        Intent fromRoute = shadowOf(meetingList).getNextStartedActivityForResult().intent;
        // "2" marks a start from a route's create icon, while area creation hands CreateProspect
        // "1" (see assertAreaCreated).
        assertEquals("2", fromRoute.getStringExtra("creatareacheck"));
        CreateProspect createProspect = Robolectric.buildActivity(CreateProspect.class, fromRoute).setup().get();
        CreateNearbyProspect nearby = submitNearbyProspect(createProspect);
        // After create-meeting succeeds the nearby screen finishes itself, so waiting for that
        // ensures all the server calls are done.
        TestServer.idleUntil(nearby::isFinishing);

        // The body combines the route id "12", the first meeting type, the directions leg texts
        // and the ae_id taken from the area_id preference.
        JSONObject sent = new JSONObject(server.bodies("create-meeting").get(0));
        assertEquals("12", sent.getString("routeId"));
        assertEquals("Demo", sent.getString("meeting_type"));
        assertEquals("0.2 km", sent.getString("distance"));
        assertEquals("1 min", sent.getString("time"));
        assertEquals("7", sent.getString("ae_id"));
        JSONArray meetings = sent.getJSONArray("meetings");
        // Corner Shop at 22.751,75.851 is closest to B at 22.75,75.85, so it goes in right after
        // B: A,B,Corner Shop,C, with the new entry's id sent as 0.
        assertEquals("A,B,Corner Shop,C", names(meetings));
        assertEquals(0, meetings.getJSONObject(2).getInt("id"));
        assertEquals("Meeting created", ShadowToast.getTextOfLatestToast());
        // The reply's prospect_id and assigned_id are stored as preferences for later screens.
        assertEquals("44", Utility.getStringPreferences(app, "assignedProspectId"));
        assertEquals("55", Utility.getStringPreferences(app, "assigned_Id"));
        assertEquals(Activity.RESULT_OK, shadowOf(nearby).getResultCode());

        // Plays back the nearby screen's OK result to CreateProspect, which then finishes and
        // returns the updated route in its result intent.
        shadowOf(createProspect).receiveResult(new Intent(app, CreateNearbyProspect.class), Activity.RESULT_OK, new Intent());
        assertTrue(createProspect.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(createProspect).getResultCode());
        RouteModel.Data result = (RouteModel.Data) shadowOf(createProspect).getResultIntent().getSerializableExtra("routeobject");
        assertEquals("Corner Shop", result.getMeeting().get(2).getName());
        // MeetingActivity takes that result intent, and its list grows from the route's 3 meetings
        // to 4.
        shadowOf(meetingList).receiveResult(fromRoute, Activity.RESULT_OK, shadowOf(createProspect).getResultIntent());
        assertEquals(4, ((RecyclerView) meetingList.findViewById(R.id.meetingListRecycleId)).getAdapter().getItemCount());
    }

    /**
     * Joins the names with commas and no comma in front of the first, so an empty array gives ""
     * and a single meeting gives just its name.
     */
    private static String names(JSONArray meetings) throws Exception {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < meetings.length(); i++) {
            names.append(i == 0 ? "" : ",").append(meetings.getJSONObject(i).getString("name"));
        }
        return names.toString();
    }

    @Test
    public void alreadyAssignedAsksFirstAndAnEmptyRouteGetsTheMeetingAppended() throws Exception {
        // is_not_complete "1" with one assigned row makes the nearby screen show the
        // already-assigned dialog, and it does not call create-meeting before the user answers.
        answers.put("check-meeting", "{\"result\":true,\"is_not_complete\":\"1\",\"is_complete\":\"0\",\"is_follow\":\"0\","
                + "\"assigned_data\":[{\"employee_name\":\"Ravi\",\"date_time\":\"2024-05-02 10:00\",\"intrested\":\"yes\",\"option\":\"Interested\"}]}");
        // A failed create-meeting keeps the nearby screen open, which is checked at the end.
        answers.put("create-meeting", "{\"result\":\"false\"}");
        // From the drawer: no extras, no activated route kept, so a new ad-hoc route "0".
        CreateProspect createProspect = Robolectric.buildActivity(CreateProspect.class).setup().get();
        CreateNearbyProspect nearby = submitNearbyProspect(createProspect);
        // The dialog appears only after the asynchronous check-meeting reply, so the test waits
        // for it.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.belowuserassigned), ((TextView) dialog.findViewById(R.id.tvBelowUserVisited)).getText().toString());
        RecyclerView assigned = dialog.findViewById(R.id.alreadyAssignedRecycleId);
        assertEquals(1, assigned.getAdapter().getItemCount());
        assertTrue(server.bodies("create-meeting").isEmpty());

        // Cancel asks for another title; the retry still adds the place once.
        dialog.findViewById(R.id.alreadyAssignedCancleId).performClick();
        // After a cancel the screen keeps its state but asks for a new title through the action
        // bar.
        assertEquals("Change title & Create new meeting", nearby.getSupportActionBar().getTitle().toString());
        nearby.findViewById(R.id.createNearyByAreaSubmitId).performClick();
        // The resubmit runs check-meeting again and raises a new dialog, so the test waits for an
        // instance other than the first one.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        // Continue confirms the assignment and sends create-meeting.
        ShadowDialog.getLatestDialog().findViewById(R.id.alreadyAssignedContinueId).performClick();
        TestServer.idleUntil(() -> !server.bodies("create-meeting").isEmpty());
        JSONObject sent = new JSONObject(server.bodies("create-meeting").get(0));
        // Opened from the drawer with no route, the meeting goes into ad-hoc route "0" as its only
        // entry; with no earlier meeting to measure from, distance and time are empty and
        // directions are never requested.
        assertEquals("0", sent.getString("routeId"));
        assertEquals("Corner Shop", names(sent.getJSONArray("meetings")));
        assertEquals("", sent.getString("distance"));
        assertEquals("", sent.getString("time"));
        assertTrue(server.bodies("maps/api/directions/json").isEmpty());
        assertTrue(!nearby.isFinishing());
    }

    @Test
    public void nearbyProspectIsCheckedWithoutAnyMeetingTypes() throws Exception {
        // An empty type list still opens the nearby screen and still lets check-meeting go out.
        answers.put("get-meeting-type-list", "{\"result\":true,\"data\":[]}");
        CreateProspect createProspect = Robolectric.buildActivity(CreateProspect.class).setup().get();
        createProspect.findViewById(R.id.createProspectMeetingId).performClick();
        TestServer.idleUntil(() -> shadowOf(createProspect).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(createProspect).getNextStartedActivityForResult().intent;
        assertTrue(intent.getStringArrayListExtra("meetingTypeList").isEmpty());

        CreateNearbyProspect nearby = Robolectric.buildActivity(CreateNearbyProspect.class, intent).setup().get();
        ((EditText) nearby.findViewById(R.id.createNearyByAreaTitleEditId)).setText("Shop visit");
        nearby.findViewById(R.id.createNearyByAreaNameInputId).performClick();
        shadowOf(nearby).receiveResult(shadowOf(nearby).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PlacePickerActivity.EXTRA_NAME, "Corner Shop")
                .putExtra(PlacePickerActivity.EXTRA_LATITUDE, 22.751)
                .putExtra(PlacePickerActivity.EXTRA_LONGITUDE, 75.851));
        nearby.findViewById(R.id.createNearyByAreaSubmitId).performClick();
        TestServer.idleUntil(() -> !server.bodies("check-meeting").isEmpty());
        JSONObject check = new JSONObject(server.bodies("check-meeting").get(0));
        assertEquals("Shop visit", check.getString("title"));
        assertEquals("Corner Shop", check.getString("place_name"));
    }

    @Test
    public void createsAnAreaBySearchingAPlace() throws Exception {
        CreateProspect createProspect = Robolectric.buildActivity(CreateProspect.class).setup().get();
        // Unlike the prospect button, the area button starts CreateArea directly rather than for a
        // result.
        createProspect.findViewById(R.id.createProspectAreaId).performClick();
        Intent intent = shadowOf(createProspect).getNextStartedActivity();
        assertEquals(CreateArea.class.getName(), intent.getComponent().getClassName());

        CreateArea area = Robolectric.buildActivity(CreateArea.class, intent).setup().get();
        EditText search = area.findViewById(R.id.mapAreaSearchBoxid);
        RecyclerView suggestions = area.findViewById(R.id.mapAreaRecyclerViewId);
        search.setText("Vijay");
        // Typing runs the shadowed forward geocode, which gives one suggestion in the adapter
        // before any row is drawn.
        TestServer.idleUntil(() -> suggestions.getAdapter().getItemCount() == 1);
        // The list shows what the last finished search found, i.e. from the next keystroke on.
        search.append(" ");
        // Waits until the RecyclerView has laid out the row, so that the row has a position that
        // can be touched.
        TestServer.idleUntil(() -> suggestions.getChildCount() == 1);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        View row = suggestions.getChildAt(0);
        assertEquals("Vijay Nagar, Indore", ((TextView) row.findViewById(R.id.searchAddress)).getText().toString());

        // A tap is made from a down and an up event 50 ms apart, 5 px inside the row's top-left
        // corner, sent through the list so that its item touch handling picks the row.
        long now = SystemClock.uptimeMillis();
        float x = row.getX() + 5, y = row.getY() + 5;
        suggestions.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        suggestions.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Choosing a suggestion posts add-area, and once the reply arrives the screen starts its
        // next activity, which the test waits for.
        TestServer.idleUntil(() -> shadowOf(area).peekNextStartedActivity() != null);
        JSONObject sent = new JSONObject(server.bodies("add-area").get(0));
        assertEquals("Vijay Nagar", sent.getString("area_name"));
        // Coordinates are sent as strings, so 22.751 arrives as "22.751".
        assertEquals("22.751", sent.getString("latitude"));
        assertEquals("Indore", sent.getString("city"));
        assertEquals("Madhya Pradesh", sent.getString("state"));
        assertAreaCreated(shadowOf(area).getNextStartedActivity());
    }

    /** CreateNearByArea with the title "East depot" and the picked point "Depot", submitted and answered. */
    private void submitEastDepot(CreateNearByArea nearByArea) throws Exception {
        ((EditText) nearByArea.findViewById(R.id.createNearyByAreaAreaTitleEditId)).setText("East depot");
        // Opens the place picker, whose result then supplies the point "Depot" at 22.751,75.851.
        nearByArea.findViewById(R.id.createNearyByAreaAreaNameInputId).performClick();
        shadowOf(nearByArea).receiveResult(shadowOf(nearByArea).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PlacePickerActivity.EXTRA_NAME, "Depot")
                .putExtra(PlacePickerActivity.EXTRA_LATITUDE, 22.751)
                .putExtra(PlacePickerActivity.EXTRA_LONGITUDE, 75.851));
        nearByArea.findViewById(R.id.createNearyByAreaAreaSubmitId).performClick();
        // Both success and "already exist" replies end in a started activity, so this wait serves
        // both area tests.
        TestServer.idleUntil(() -> shadowOf(nearByArea).peekNextStartedActivity() != null);
    }

    /**
     * Checks the three results of a created area: CreateProspect is opened with creatareacheck
     * "1", the reply's area_id is stored, and an "Area created" notification row is saved.
     */
    private void assertAreaCreated(Intent next) {
        assertEquals(CreateProspect.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("creatareacheck"));
        assertEquals("8", Utility.getStringPreferences(app, "area_id"));
        assertEquals("Area created", new NotificationDatabase(app).getAllNotification().get(0).getDescription());
    }

    @Test
    public void createsAnAreaByPickingAPoint() throws Exception {
        CreateArea area = Robolectric.buildActivity(CreateArea.class).setup().get();
        // With no searchable place, this button opens CreateNearByArea for picking a point on a
        // map.
        area.findViewById(R.id.mapAreaUnknownLocationid).performClick();
        Intent intent = shadowOf(area).getNextStartedActivity();
        assertEquals(CreateNearByArea.class.getName(), intent.getComponent().getClassName());

        CreateNearByArea nearByArea = Robolectric.buildActivity(CreateNearByArea.class, intent).setup().get();
        submitEastDepot(nearByArea);
        JSONObject sent = new JSONObject(server.bodies("add-area").get(0));
        // The area is named after the typed title, not after the picker's name, while the city
        // still comes from the geocoder.
        assertEquals("East depot", sent.getString("area_name"));
        assertEquals("75.851", sent.getString("longitude"));
        assertEquals("Indore", sent.getString("city"));
        assertAreaCreated(shadowOf(nearByArea).getNextStartedActivity());
    }

    @Test
    public void anAreaThatAlreadyExistsIsNotReportedAsCreated() throws Exception {
        // A result that is not "true" is toasted as is, but its area_id is still stored, so "5"
        // replaces the earlier id.
        answers.put("add-area", "{\"result\":\"Area already exist\",\"area_id\":\"5\"}");
        CreateNearByArea nearByArea = Robolectric.buildActivity(CreateNearByArea.class).setup().get();
        submitEastDepot(nearByArea);
        assertEquals("Area already exist", ShadowToast.getTextOfLatestToast());
        assertEquals("5", Utility.getStringPreferences(app, "area_id"));

        CreateArea area = Robolectric.buildActivity(CreateArea.class).setup().get();
        // Calls the response handler directly with a second "already exist" reply; no notification
        // row results from either path.
        area.createAreaResponse(new JSONObject("{\"result\":\"Area already exist\",\"area_id\":\"6\"}"));
        assertEquals("Area already exist", ShadowToast.getTextOfLatestToast());
        assertTrue(new NotificationDatabase(app).getAllNotification().isEmpty());
    }

    @Test
    public void onlyADevicePositionOutsideTheGeofenceSendsAGeoAlert() throws Exception {
        answers.put("save-geo-alert", "{\"result\":\"true\"}");
        // Without the fine-location grant the screen would not read the device position at all.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A first position inside the geofence: the looper is idled, the test sleeps 300 ms so
        // background work can finish, and then idles again before checking that no alert was sent.
        TestServer.deviceAt(app, 22.7624, 75.8844);
        Robolectric.buildActivity(CreateArea.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.bodies("save-geo-alert").isEmpty());

        // Moving south to 22.70 puts the device outside, which sends exactly one save-geo-alert;
        // the number 22.70 is serialized as "22.7".
        TestServer.deviceAt(app, 22.70, 75.8844);
        Robolectric.buildActivity(CreateArea.class).setup();
        TestServer.idleUntil(() -> server.bodies("save-geo-alert").size() == 1);
        assertEquals("22.7", new JSONObject(server.bodies("save-geo-alert").get(0)).getString("lat"));
    }
}
