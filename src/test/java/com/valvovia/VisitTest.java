/*
 * Runs a visit end to end under Robolectric against TestServer. It checks in at the first meeting
 * of ROUTE, takes the check-in photo, then completes the meeting as interested with a template
 * form or as not interested with a reason. setUp starts a server, seeds the preferences and static
 * ConstantApi flags the screens read, and gives the device a GPS fix. route() turns ROUTE into the
 * RouteModel.Data that parent screens pass as extras, and VisitReviewAndMapsTest reuses it. Online
 * tests read what each endpoint received through server.bodies. Offline tests switch the network
 * off and read the SQLite queue tables instead, expecting the server to get nothing.
 */
package com.valvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.valvovia.assignpackage.AssignCkeckin;
import com.valvovia.mappackage.Interested;
import com.valvovia.mappackage.NotInterested;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.sqlitepackage.AddTaskDatabase;
import com.valvovia.sqlitepackage.FormDatabase;
import com.valvovia.sqlitepackage.MeetingCompleteDatabase;
import com.valvovia.sqlitepackage.StatusDatabase;
import com.valvovia.sqlitepackage.UploadImageDatabase;
import com.valvovia.utilitypackage.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * A visit: check in at a meeting (AssignCkeckin), then record Interested with the form or Not
 * interested with a reason. The screens are started with the intents their parents build
 * (MeetingActivity → AssignCkeckin, AssignCkeckin's tiles → Interested / NotInterested).
 */
@RunWith(RobolectricTestRunner.class)
public class VisitTest {
    /**
     * Route 12 with a circle geofence of radius 150 and two meetings. Meeting 34 is complete, with
     * yes/no options, type Sales and one form template, id 3 named Lead, holding a Contact text
     * box with field id 12. Meeting 35 has only a name and position.
     */
    static final String ROUTE = "{\"id\":\"12\",\"route_name\":\"North\",\"required_geofencing\":1,\"type\":1,"
            + "\"geofence_circle\":{\"centered_lat\":\"22.7\",\"centered_lng\":\"75.8\",\"radius\":150.0},"
            + "\"meeting\":[{\"id\":34,\"name\":\"Acme\",\"title\":\"Acme Ltd\",\"lat\":\"22.76\",\"lng\":\"75.88\",\"option\":\"\","
            + "\"option_yes\":\"Interested\",\"option_no\":\"Not Interested\",\"meeting_type\":\"Sales\",\"is_followup\":\"0\",\"can_start\":true,"
            + "\"form\":[{\"id\":\"3\",\"name\":\"Lead\",\"form_data\":[{\"id\":\"12\",\"field_label\":\"Contact\",\"field_type\":\"textbox\",\"field_data\":\"\"}]}]},"
            + "{\"id\":35,\"name\":\"Bolt\",\"title\":\"\",\"lat\":\"22.70\",\"lng\":\"75.80\",\"meeting\":[]}]}";

    private final Map<String, String> answers = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    /**
     * Wraps ROUTE in the envelope RouteModel parses, with Gson, and returns its first data entry;
     * each call parses anew, so one test's changes never reach another's object.
     */
    static RouteModel.Data route() {
        return new Gson().fromJson("{\"success\":true,\"data\":[" + ROUTE + "]}", RouteModel.class).getData().get(0);
    }

    @Before
    public void setUp() throws Exception {
        server = new TestServer(answers);
        Utility.setStringPreferences(app, "company_id", "c1");
        Utility.setStringPreferences(app, "id", "e1");
        Utility.setStringPreferences(app, "token", "tok");
        Utility.setStringPreferences(app, "assignedProspectId", "99"); // the previous visit
        ConstantApi.flagForInterested = "1";
        // ConstantApi fields are static and outlive a test, so summit is reset here; the
        // completing tests expect a successful submit to set it to true.
        ConstantApi.summit = false;
        TestServer.deviceAt(app, 22.75, 75.87);
        // CAMERA is needed because takePhoto starts the camera intent; fine location is also
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds AssignCkeckin as MeetingActivity would for meeting 34, then turns the check-in switch
     * on; the tests expect that switch to post status and task online, or to queue their rows
     * offline.
     */
    private AssignCkeckin checkIn() {
        RouteModel.Data data = route();
        Intent intent = new Intent(app, AssignCkeckin.class)
                .putExtra("MeetingObject", data.getMeeting().get(0)).putExtra("routeobject", data);
        AssignCkeckin activity = Robolectric.buildActivity(AssignCkeckin.class, intent).setup().get();
        ((SwitchCompat) activity.findViewById(R.id.assign_checkin_switch_id)).setChecked(true);
        return activity;
    }

    /**
     * Clicks take-photo, answers the camera intent it started with RESULT_OK and a 360x240 bitmap
     * under the "data" extra, then presses done so the photo is uploaded or queued.
     */
    private void takePhoto(AssignCkeckin activity) {
        activity.txttakephoto.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(360, 240, Bitmap.Config.ARGB_8888)));
        activity.txtdone.performClick();
    }

    @Test
    public void checkInSendsStatusTaskAndPhoto() throws Exception {
        // One already-assigned entry in the status reply; the test later waits for the dialog
        // listing it, found by alreadyAssignedRecycleId.
        answers.put("update-current-status", "{\"result\":\"true\",\"assigned_data\":[{\"employee_id\":\"e2\",\"employee_name\":\"Ravi\","
                + "\"date_time\":\"2026-12-01 10:00\",\"assigned_id\":\"5\",\"form_template\":\"3\",\"intrested\":\"yes\",\"profile_pic\":\"\",\"option\":\"Interested\"}]}");
        answers.put("add-task", "{\"result\":\"true\"}");
        answers.put("upload-image", "{\"results\":\"true\"}");
        AssignCkeckin activity = checkIn();
        // The two posts may arrive in either order, so the wait covers both before any body is
        // read.
        TestServer.idleUntil(() -> server.bodies("add-task").size() == 1 && server.bodies("update-current-status").size() == 1);

        JSONObject status = new JSONObject(server.bodies("update-current-status").get(0));
        assertEquals("34", status.getString("prospect_id")); // this meeting, not the previous visit
        // The status is compared in its percent-encoded form, the space sent as %20.
        assertEquals("Check%20In", status.getString("status"));
        JSONObject task = new JSONObject(server.bodies("add-task").get(0));
        assertEquals("34", task.getString("prospect_id"));
        assertEquals("1", task.getString("status"));
        // The task's date_time must equal the checkinTime preference, so the time saved at
        // check-in is the one posted.
        assertEquals(Utility.getStringPreferences(app, "checkinTime"), task.getString("date_time"));
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alreadyAssignedRecycleId) != null);

        takePhoto(activity);
        // After the upload, a boolean preference keyed by the prospect id "34" turns true; the
        // wait uses it as the done signal.
        TestServer.idleUntil(() -> Utility.getBooleanPreferences(app, "34"));
        JSONObject photo = new JSONObject(server.bodies("upload-image").get(0));
        assertEquals("34", photo.getString("prospect_id"));
        assertFalse(photo.getString("base64String").isEmpty());

        // The interested tile passes meeting_type and option_yes on as extras, the same ones
        // interested() builds by hand.
        activity.findViewById(R.id.intrested_id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Interested.class.getName(), next.getComponent().getClassName());
        assertEquals("Sales", next.getStringExtra("meetingType"));
        assertEquals("Interested", next.getStringExtra("option"));
    }

    @Test
    public void checkInOfflineQueuesEachRow() throws Exception {
        // With the network reported offline, each step is expected to write a row to its SQLite
        // queue instead of posting.
        VoterListTest.setOnline(app, false);
        AssignCkeckin activity = checkIn();
        assertEquals("34", new StatusDatabase(app).getAllStatusList().get(0).getProspect_id());
        assertEquals("34", new AddTaskDatabase(app).getAllTaskList().get(0).getProspect_id());
        takePhoto(activity);
        assertEquals("34", new UploadImageDatabase(app).getAllData().get(0).getProspectId());
        // Offline, the queued image row holds a file path named by the prospect id rather than
        // Base64 data.
        assertTrue(new UploadImageDatabase(app).getAllData().get(0).getBase64String().endsWith("/Scout/34.png"));
        assertTrue(server.requests.isEmpty());
    }

    /**
     * Sets assignedProspectId to 34, since setUp leaves it at 99, and starts Interested with the
     * extras AssignCkeckin was shown to send.
     */
    private Interested interested() throws Exception {
        RouteModel.Data.Meeting meeting = route().getMeeting().get(0);
        Utility.setStringPreferences(app, "assignedProspectId", "34");
        Intent intent = new Intent(app, Interested.class).putExtra("meetingType", meeting.getMeeting_type())
                .putExtra("option", meeting.getOption_yes()).putExtra("MeetingObject", meeting);
        return Robolectric.buildActivity(Interested.class, intent).setup().get();
    }

    /** A form with a Contact text box (id 12) and a Budget dropdown (id 13). */
    private static final String CONTACT_AND_BUDGET = "{\"result\":\"true\",\"data\":{\"form_data\":[{\"id\":\"12\",\"field_label\":\"Contact\",\"field_type\":\"textbox\",\"field_data\":\"\"},"
            + "{\"id\":\"13\",\"field_label\":\"Budget\",\"field_type\":\"dropdown\",\"field_data\":\"Low,High\"}]}}";

    @Test
    public void interestedSubmitsTheChosenTemplateForm() throws Exception {
        // Two templates give the spinner two entries; position 0 is template 3, Lead.
        answers.put("single-form-template", "{\"result\":\"true\",\"data\":[{\"id\":\"3\",\"name\":\"Lead\"},{\"id\":\"4\",\"name\":\"Survey\"}]}");
        answers.put("get-form-template", CONTACT_AND_BUDGET);
        answers.put("get-form-template-field", "{\"result\":\"true\"}");
        answers.put("meeting-complete", "{\"result\":\"true\"}");
        Interested activity = interested();
        Spinner templates = activity.findViewById(R.id.map_intres_spinner_id);
        TestServer.idleUntil(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 2);
        // Choosing template 3 requests get-form-template, whose answer replaces the form with two
        // rows, Contact and Budget.
        templates.setSelection(0);
        TestServer.idleUntil(() -> server.bodies("get-form-template").size() >= 1);
        LinearLayout form = activity.findViewById(R.id.intrestedDynamiceLinearId);
        TestServer.idleUntil(() -> form.getChildCount() == 2); // rebuilt from get-form-template
        // Building the drop-down row for position 1 copies what opening the list does. The posted
        // form_template_id must still be 3 afterwards.
        templates.getAdapter().getDropDownView(1, null, templates); // the list opened again

        activity.findViewById(R.id.map_intres_submitbtn_id).performClick();
        // With Contact empty, submit only shows the required-fields toast and posts nothing.
        assertEquals(activity.getString(R.string.scoutRequiredFields), ShadowToast.getTextOfLatestToast());
        assertTrue(server.bodies("meeting-complete").isEmpty());

        ((EditText) form.findViewById(12)).setText("Ravi");
        activity.findViewById(R.id.map_intres_submitbtn_id).performClick(); // Budget still shows its label
        assertTrue(server.bodies("meeting-complete").isEmpty());
        ((Spinner) form.findViewById(13)).setSelection(1);
        activity.findViewById(R.id.map_intres_submitbtn_id).performClick();
        // Both posts must arrive. The field post sends field_id and values as parallel arrays in
        // form order, each value under "id": 12 with the Contact text, then 13 with Low.
        TestServer.idleUntil(() -> server.bodies("meeting-complete").size() == 1 && server.bodies("get-form-template-field").size() == 1);
        JSONObject fields = new JSONObject(server.bodies("get-form-template-field").get(0));
        assertEquals("3", fields.getString("form_template_id"));
        assertEquals("12", fields.getJSONArray("field_id").getJSONObject(0).getString("id"));
        assertEquals("Ravi", fields.getJSONArray("values").getJSONObject(0).getString("id"));
        assertEquals("13", fields.getJSONArray("field_id").getJSONObject(1).getString("id"));
        assertEquals("Low", fields.getJSONArray("values").getJSONObject(1).getString("id"));
        JSONObject done = new JSONObject(server.bodies("meeting-complete").get(0));
        // meeting-complete carries intrested "yes", the chosen template's name as reason and the
        // meeting's option_yes as option.
        assertEquals("yes", done.getString("intrested"));
        assertEquals("Lead", done.getString("reason"));
        assertEquals("Interested", done.getString("option"));
        // On success the screen finishes with result code 501 and some_key "1", and sets
        // ConstantApi.summit.
        assertTrue(activity.isFinishing());
        assertEquals(501, shadowOf(activity).getResultCode());
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("some_key"));
        assertTrue(ConstantApi.summit);
    }

    @Test
    public void interestedKeepsTheMeetingWhenMeetingCompleteFails() throws Exception {
        // No meeting-complete answer is given, so that call gets a 404, and the meeting should
        // then be kept in MeetingCompleteDatabase.
        answers.put("single-form-template", "{\"result\":\"true\",\"data\":[{\"id\":\"3\",\"name\":\"Lead\"}]}");
        answers.put("get-form-template", CONTACT_AND_BUDGET);
        answers.put("get-form-template-field", "{\"result\":\"true\"}");
        Interested activity = interested();
        Spinner templates = activity.findViewById(R.id.map_intres_spinner_id);
        TestServer.idleUntil(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 1);
        templates.setSelection(0);
        LinearLayout form = activity.findViewById(R.id.intrestedDynamiceLinearId);
        // Field 13 only comes with the template form, so its spinner showing up means the form
        // from meeting.form has been replaced.
        TestServer.idleUntil(() -> form.findViewById(13) instanceof Spinner);
        ((EditText) form.findViewById(12)).setText("Ravi");
        ((Spinner) form.findViewById(13)).setSelection(1);
        activity.findViewById(R.id.map_intres_submitbtn_id).performClick();

        MeetingCompleteDatabase stored = new MeetingCompleteDatabase(app);
        TestServer.idleUntil(() -> !stored.getAllMeetingList().isEmpty());
        // Exactly one attempt reached the server before the meeting was stored locally.
        assertEquals(1, server.bodies("meeting-complete").size());
        assertEquals("yes", stored.getAllMeetingList().get(0).getInterested());
        assertEquals("Lead", stored.getAllMeetingList().get(0).getReason());
    }

    @Test
    public void interestedOfflineQueuesMeetingAndForm() throws Exception {
        // Offline no template is fetched; the form is built from the meeting's own template 3,
        // which has only the Contact field, so filling it is enough to submit.
        VoterListTest.setOnline(app, false);
        Interested activity = interested();
        LinearLayout form = activity.findViewById(R.id.intrestedDynamiceLinearId);
        TestServer.idleUntil(() -> form.findViewById(12) instanceof EditText); // built from meeting.form
        ((EditText) form.findViewById(12)).setText("Ravi");
        activity.findViewById(R.id.map_intres_submitbtn_id).performClick();

        // The queued meeting carries "yes" and the name of the meeting's template, Lead, as
        // reason.
        assertEquals("yes", new MeetingCompleteDatabase(app).getAllMeetingList().get(0).getInterested());
        assertEquals("Lead", new MeetingCompleteDatabase(app).getAllMeetingList().get(0).getReason());
        // The queued form row keeps template id 3 and the typed Contact value.
        Interested.FormTemplateModel row = new FormDatabase(app).getAllFormData().get(0);
        assertEquals("3", row.getForm_template_id());
        assertEquals("Ravi", row.getValues().get(0).getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notInterestedNeedsAReasonThenCompletes() throws Exception {
        answers.put("meeting-complete", "{\"result\":\"true\"}");
        // Set to the meeting's id because setUp leaves the previous visit's 99.
        Utility.setStringPreferences(app, "assignedProspectId", "34");
        Intent intent = new Intent(app, NotInterested.class).putExtra("MeetingObject", route().getMeeting().get(0));
        NotInterested activity = Robolectric.buildActivity(NotInterested.class, intent).setup().get();
        Spinner reasons = activity.findViewById(R.id.map_not_intres_spinner_id);
        reasons.setSelection(4); // Others
        // Idling lets the selection listener run, so the Others text field is in its final state
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText other = activity.findViewById(R.id.editbox_other);
        // Submitting with the Others field empty sets an error on it and posts nothing.
        activity.findViewById(R.id.map_notintres_submitbtn_id).performClick();
        assertEquals("Please enter reason", other.getError().toString());
        assertTrue(server.bodies("meeting-complete").isEmpty());

        other.setText("Closed for renovation");
        // 15:00 local time now, where a 12-hour clock would give 03
        TimeZone zone = TimeZone.getDefault();
        // Sets the offset to 15 h minus the time since UTC midnight. At 09:30 UTC, for example,
        // 54,000,000 − 34,200,000 = 19,800,000 ms, so the local clock reads 15:00; the value
        // always fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (15 * 3600000L - System.currentTimeMillis() % 86400000L), "afternoon"));
        // The default zone is JVM-wide, so the finally block restores it even if the click throws.
        try {
            activity.findViewById(R.id.map_notintres_submitbtn_id).performClick();
        } finally {
            TimeZone.setDefault(zone);
        }
        // meeting-complete answers true, so the screen is expected to finish once the reply is
        // handled.
        TestServer.idleUntil(activity::isFinishing);
        JSONObject done = new JSONObject(server.bodies("meeting-complete").get(0));
        // The hour must read 15, so a 12-hour format, which would give 03, fails; the actual
        // check_out is the failure message.
        assertTrue(done.getString("check_out"), done.getString("check_out").contains(" 15:"));
        assertEquals("no", done.getString("intrested"));
        assertEquals("yes", done.getString("not_intrested"));
        assertEquals("Closed for renovation", done.getString("reason"));
        // option carries the meeting's option_no.
        assertEquals("Not Interested", done.getString("option"));
        assertTrue(ConstantApi.summit);
    }
}
