/*
 * Follows the events flow with Robolectric. The events list asks get-event for assigned events
 * (status 0) or completed ones (status 1), an event row opens that event's meetings, and a meeting
 * row opens one of two check-in screens depending on its status. Each screen is built from the
 * intent its predecessor started for result, and the request codes and extras on those intents are
 * asserted along the way. The static ConstantApi flags outlive activities, so they are reset
 * around each test, and one test sets summit to mark a finished visit. setUp writes company,
 * employee and token preferences, and the request bodies are checked for them.
 */
package com.valvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvovia.assignpackage.AssignCkeckin;
import com.valvovia.completedpackage.CompletedProspectCheckIn;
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

import java.util.HashMap;
import java.util.Map;

/**
 * More → Events: the assigned and completed events (get-event), an event's meetings in
 * EventsMeetingActivity and check-in from there.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * One event, id 7, with two meetings: 31 is pending and 32 is complete. Meeting ids are JSON
     * numbers, while the event id is a string.
     */
    private static final String EVENTS = "{\"success\":true,\"message\":\"Success\",\"data\":[{\"id\":\"7\","
            + "\"event_name\":\"Trade fair\",\"lat\":\"12.9\",\"lng\":\"77.6\",\"start_date\":\"2026-12-20\",\"start_time\":\"09:00\","
            + "\"location\":\"Hall 2\",\"meetings_count\":\"2\",\"meeting\":["
            + "{\"id\":31,\"name\":\"Acme\",\"title\":\"Demo\",\"lat\":\"12.9\",\"lng\":\"77.6\",\"meeting_type\":\"Visit\",\"status\":\"Pending\"},"
            + "{\"id\":32,\"name\":\"Bolt\",\"title\":\"Close\",\"lat\":\"12.9\",\"lng\":\"77.6\",\"meeting_type\":\"Call\",\"status\":\"Complete\"}]}]}";
    /**
     * Replies keyed by request name, handed to the server in setUp and filled by each test.
     */
    private final Map<String, String> answers = new HashMap<>();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        ConstantApi.summit = false; // a fresh process: an earlier test's finished visit is not this one's
        server = new TestServer(answers);
        // The first get-event body is checked for these preference values, c1 and e1.
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "company_id", "c1");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "id", "e1");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "token", "tok");
    }

    @After
    public void tearDown() {
        server.stop();
        // Both flags are static, so they are cleared here to keep them from reaching the next
        // test.
        ConstantApi.summit = false;
        ConstantApi.summitFollowup = false;
    }

    /** As MoreFragment's Events row starts it: startActivityForResult(intent, 1), no extras. */
    private ActivityController<AssignedEventsAndCompletedEventsListActivity> openFromMore() {
        // A plain host activity starts the list for result with request code 1, and the intent is
        // taken back from its shadow. The list therefore gets the same intent that call produces.
        Activity more = Robolectric.buildActivity(Activity.class).setup().get();
        more.startActivityForResult(new Intent(more, AssignedEventsAndCompletedEventsListActivity.class), 1);
        Intent started = shadowOf(more).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AssignedEventsAndCompletedEventsListActivity.class, started).setup();
    }

    /**
     * Builds a row by creating and binding a holder through the adapter, which needs no layout
     * pass. Each call makes a new view, so a click goes to that fresh row.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eventsToMeetingsToCheckIn() throws Exception {
        answers.put("get-event", EVENTS);
        ActivityController<AssignedEventsAndCompletedEventsListActivity> controller = openFromMore();
        AssignedEventsAndCompletedEventsListActivity events = controller.get();
        RecyclerView assigned = events.findViewById(R.id.assignedProspectListRecycleId);
        TestServer.idleUntil(() -> assigned.getAdapter() != null);
        JSONObject sent = new JSONObject(server.bodies("get-event").get(0));
        // The first load is the assigned tab, so status is 0.
        assertEquals("c1 e1 0", sent.getString("company_id") + " " + sent.getString("employee_id") + " " + sent.getString("status"));
        View event = row(assigned, 0);
        assertEquals("Trade fair", text(event, R.id.txtrouteName));
        assertEquals("Hall 2", text(event, R.id.txtpathname));
        assertEquals("2", text(event, R.id.txtmeeting));
        // Date and time come from separate fields and are shown as given.
        assertEquals("2026-12-20 09:00", text(event, R.id.txtStartDate) + " " + text(event, R.id.txtStartTime));

        // An assigned event opens the meetings list with request code 0.
        event.findViewById(R.id.row).performClick();
        ShadowActivity.IntentForResult toMeetings = shadowOf(events).getNextStartedActivityForResult();
        assertEquals(0, toMeetings.requestCode);
        EventsMeetingActivity meetings = Robolectric.buildActivity(EventsMeetingActivity.class, toMeetings.intent).setup().get();
        RecyclerView meetingList = meetings.findViewById(R.id.meetingListRecycleId);
        View pending = row(meetingList, 0);
        assertEquals("Acme", text(pending, R.id.meetingmName));
        // The type is followed by the status in brackets.
        assertEquals("Visit (Pending)", text(pending, R.id.txtMeetingType));
        pending.findViewById(R.id.row).performClick();
        // The pending meeting opens AssignCkeckin with request code 2. The meeting object and its
        // event travel as serializable extras.
        ShadowActivity.IntentForResult checkIn = shadowOf(meetings).getNextStartedActivityForResult();
        assertEquals(AssignCkeckin.class.getName(), checkIn.intent.getComponent().getClassName());
        assertEquals(2, checkIn.requestCode);
        assertEquals(31, ((RouteModel.Data.Meeting) checkIn.intent.getSerializableExtra("MeetingObject")).getId());
        assertEquals("7", ((RouteModel.Data) checkIn.intent.getSerializableExtra("routeobject")).getId());
        // The completed meeting opens CompletedProspectCheckIn instead, with request code 1.
        row(meetingList, 1).findViewById(R.id.row).performClick();
        ShadowActivity.IntentForResult done = shadowOf(meetings).getNextStartedActivityForResult();
        assertEquals(CompletedProspectCheckIn.class.getName(), done.intent.getComponent().getClassName());
        assertEquals(1, done.requestCode);

        // The meeting was finished from the check-in screen: its list closes and the events
        // screen shows the completed tab, which asks for status 1.
        ConstantApi.summit = true;
        // With summit set, even a RESULT_CANCELED with no data from the check-in screen closes the
        // meetings screen.
        shadowOf(meetings).receiveResult(checkIn.intent, Activity.RESULT_CANCELED, null);
        assertTrue(meetings.isFinishing());
        // Pausing and resuming the events screen makes it load again, and this time it asks for
        // status 1.
        controller.pause().resume();
        TestServer.idleUntil(() -> server.bodies("get-event").size() >= 2);
        assertEquals("1", new JSONObject(server.bodies("get-event").get(1)).getString("status"));
    }

    @Test
    public void completedEventsListTheirMeetingNames() throws Exception {
        answers.put("get-event", EVENTS);
        AssignedEventsAndCompletedEventsListActivity events = openFromMore().get();
        // The messageBtn in the action bar's custom view switches to the completed tab, which
        // sends a second get-event.
        events.getSupportActionBar().getCustomView().findViewById(R.id.messageBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView completed = events.findViewById(R.id.completedProspectListRecycleId);
        TestServer.idleUntil(() -> completed.getAdapter() != null);
        // Body index 1 is the completed-tab request.
        JSONObject sent = new JSONObject(server.bodies("get-event").get(1));
        assertEquals("e1 1", sent.getString("employee_id") + " " + sent.getString("status"));
        View event = row(completed, 0);
        // In the completed list, the path field shows the meeting names joined by comma and space
        // instead of the location.
        assertEquals("Acme, Bolt", text(event, R.id.txtpathname));
        event.findViewById(R.id.row).performClick();
        ShadowActivity.IntentForResult toMeetings = shadowOf(events).getNextStartedActivityForResult();
        // A completed event opens its meetings with request code 1 and ProspectComplete set to
        // true.
        assertEquals(1, toMeetings.requestCode);
        assertTrue(toMeetings.intent.getBooleanExtra("ProspectComplete", false));
    }

    @Test
    public void noEventsAndInvalidToken() throws Exception {
        answers.put("get-event", "{\"success\":false,\"message\":\"No data found\",\"data\":[]}");
        AssignedEventsAndCompletedEventsListActivity events = openFromMore().get();
        TextView none = events.findViewById(R.id.tvNoResultFound);
        // Once loading stops, the empty view is shown with the no-assigned-events string.
        TestServer.idleUntil(() -> events.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(events.getString(R.string.scoutNoAssignedEvents), none.getText().toString());

        // An Invalid Token message finishes the list and starts Login, matched by class name.
        answers.put("get-event", "{\"success\":false,\"message\":\"Invalid Token\"}");
        AssignedEventsAndCompletedEventsListActivity again = openFromMore().get();
        TestServer.idleUntil(again::isFinishing);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals("com.valvovia.Login", next.getComponent().getClassName());
    }
}
