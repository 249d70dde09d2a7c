/*
 * Exercises four follow-up screens under Robolectric: the visit's list (Follow_up), creating
 * (CreateFollowUp), editing (UpdateScheduleActivity) and the completed meeting's list
 * (CompletedFollow_up). setUp also stores the visited prospect and route, which the requests send
 * as prospect_id and route_id. openFollowUps launches Follow_up for result 501 and waits for its
 * progress bar to hide. row binds one RecyclerView item by hand, sent flattens a recorded request
 * body for one-line comparison, and touch sends the ACTION_DOWN that opens a date picker. The
 * tests follow list to edit, create finishing both screens through result 501, the editor's checks
 * and picker limits, and the completed list.
 */
package com.valvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.valvovia.assignpackage.CreateFollowUp;
import com.valvovia.assignpackage.Follow_up;
import com.valvovia.assignpackage.UpdateScheduleActivity;
import com.valvovia.completedpackage.CompletedFollow_up;
import com.valvovia.utilitypackage.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Follow-ups of the meeting being visited (Follow_up), creating one (CreateFollowUp), editing one
 * (UpdateScheduleActivity) and those of a completed meeting (CompletedFollow_up).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUpsTest {
    /**
     * A single follow-up whose description is JSON null; the row shows it as an empty string.
     */
    private static final String LIST = "{\"result\":\"true\",\"data\":["
            + "{\"id\":\"61\",\"title\":\"Send quote\",\"description\":null,\"date\":\"2026-12-24\",\"time\":\"10:30\"}]}";
    private final Map<String, String> answers = new HashMap<>();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer(answers);
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "company_id", "c1");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "id", "e1");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "token", "tok");
        // What AssignCkeckin stores for the meeting being visited.
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "assignedProspectId", "31");
        // Reaches add-schedule and update-schedule as route_id "7".
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "routeId", "7");
    }

    @After
    public void tearDown() {
        server.stop();
        // summitFollowup is a static flag that a successful create sets to true, so it is reset
        // here to keep it false for later tests.
        ConstantApi.summitFollowup = false;
    }

    /** As AssignCkeckin's follow-up button starts it: startActivityForResult(intent, 501). */
    private Follow_up openFollowUps() throws Exception {
        // Launching from a bare Activity through startActivityForResult records the intent with
        // request code 501; Follow_up is then built from that recorded intent.
        Activity checkIn = Robolectric.buildActivity(Activity.class).setup().get();
        checkIn.startActivityForResult(new Intent(checkIn, Follow_up.class), 501);
        Intent started = shadowOf(checkIn).getNextStartedActivityForResult().intent;
        Follow_up followUps = Robolectric.buildActivity(Follow_up.class, started).setup().get();
        // main_progress going GONE marks the end of the get-schedule-list request, so callers can
        // assert on the list at once.
        TestServer.idleUntil(() -> followUps.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        return followUps;
    }

    private static View row(RecyclerView list, int position) {
        // Creating and binding a holder directly yields the row without depending on the
        // RecyclerView having laid out children; view type 0 is passed.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The given keys of the i-th body posted to path, joined by "|". */
    private String sent(String path, int i, String... keys) throws Exception {
        JSONObject body = new JSONObject(server.bodies(path).get(i));
        StringBuilder out = new StringBuilder();
        // The "|" goes in only once the builder holds text, so keys id and title give "61|Send
        // final quote"; getString throws JSONException if a key is absent.
        for (String key : keys) out.append(out.length() > 0 ? "|" : "").append(body.getString(key));
        return out.toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void touch(View view) {
        // Down time and event time are both now, at coordinates 0,0; a lone ACTION_DOWN is what
        // opens the date picker in these editors.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void listThenEditAFollowUp() throws Exception {
        answers.put("get-schedule-list", LIST);
        Follow_up followUps = openFollowUps();
        // The list request is filtered by the visited prospect, 31 from setUp.
        assertEquals("c1|e1|31", sent("get-schedule-list", 0, "company_id", "employee_id", "prospect_id"));
        View row = row((RecyclerView) followUps.findViewById(R.id.followUpRecyclerId), 0);
        assertEquals("Send quote", text(row, R.id.followRecyclerRowTitleId));
        assertEquals("", text(row, R.id.followRecyclerRowDescriptionId));
        // Date and time sit in two views and are joined here to compare against the reply's date
        // and time.
        assertEquals("2026-12-24 10:30", text(row, R.id.followRecyclerRowScheduleId) + " " + text(row, R.id.followRecyclerRowScheduleIdTime));
        // The "create" hint is hidden while the list has rows; the empty-list test sees it
        // VISIBLE.
        assertEquals(View.GONE, followUps.findViewById(R.id.txtCreateFollowUp).getVisibility());

        // A row click stores the row id in the schduleRowId preference and starts the editor with
        // a plain startActivity.
        row.findViewById(R.id.scheduleParentRelativeId).performClick();
        Intent toEdit = shadowOf(followUps).getNextStartedActivity();
        assertEquals("61", Utility.getStringPreferences(followUps, "schduleRowId"));
        // The date and time later sent were never typed, so the editor prefills its fields for the
        // row it was opened for.
        UpdateScheduleActivity edit = Robolectric.buildActivity(UpdateScheduleActivity.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.updataecreatfollow_title_edit_id)).setText("Send final quote");
        ((EditText) edit.findViewById(R.id.updataecreatfollow_Description_edit_id)).setText("with discount");
        answers.put("update-schedule", "{\"result\":\"true\",\"message\":\"Follow-up updated\"}");
        edit.findViewById(R.id.updataecreatfollow_Submit_id).performClick();
        // The editor finishes only after the successful update-schedule reply is handled.
        TestServer.idleUntil(edit::isFinishing);
        // id comes from the row, route_id from preferences, and title and description from what
        // was typed.
        assertEquals("61|Send final quote|with discount|2026-12-24|10:30|7",
                sent("update-schedule", 0, "id", "title", "description", "date", "time", "route_id"));
        // The toast text includes its trailing space.
        assertEquals("Schedule Updated Successfully ", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(Follow_up.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings back a Follow_up already in the task instead of stacking
        // a second one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void createAFollowUpClosesTheVisit() throws Exception {
        answers.put("get-schedule-list", "{\"result\":\"true\",\"data\":[]}");
        Follow_up followUps = openFollowUps();
        assertEquals(View.VISIBLE, followUps.findViewById(R.id.txtCreateFollowUp).getVisibility());
        followUps.findViewById(R.id.follow_create_sechdule_id).performClick();
        ShadowActivity.IntentForResult toCreate = shadowOf(followUps).getNextStartedActivityForResult();
        // The create screen is started for result with the same code 501 the list itself was
        // started with.
        assertEquals(501, toCreate.requestCode);

        CreateFollowUp create = Robolectric.buildActivity(CreateFollowUp.class, toCreate.intent).setup().get();
        // Gives CreateFollowUp a caller, as it has when started for result; getCallingActivity
        // would otherwise return null here.
        shadowOf(create).setCallingActivity(new ComponentName(followUps, Follow_up.class));
        ((EditText) create.findViewById(R.id.creatfollow_title_edit_id)).setText("Call back");
        ((EditText) create.findViewById(R.id.creatfollow_Description_edit_id)).setText("after the demo");
        ((EditText) create.findViewById(R.id.creatfollow_Schedule_id)).setText("2026-12-28");
        ((EditText) create.findViewById(R.id.creatfollow_Schedule_id_time)).setText("15:00");
        answers.put("add-schedule", "{\"result\":\"true\",\"message\":\"Follow-up created\"}");
        create.findViewById(R.id.creatfollow_Submit_id).performClick();
        TestServer.idleUntil(create::isFinishing);
        assertEquals("c1|e1|31|7|Call back|after the demo|2026-12-28|15:00",
                sent("add-schedule", 0, "company_id", "employee_id", "prospect_id", "route_id", "title", "description", "date", "time"));
        // The created follow-up is reported back with result code 501.
        assertEquals(501, shadowOf(create).getResultCode());
        assertTrue(ConstantApi.summitFollowup);

        // The list closes on 501 and, returning no result, closes the check-in screen too.
        shadowOf(followUps).receiveResult(toCreate.intent, 501, null);
        // On result 501 the list finishes without setting a result of its own.
        assertTrue(followUps.isFinishing());
    }

    @Test
    public void scheduleEditorChecksItsFieldsAndDates() throws Exception {
        // Locale.US keeps the digits and month numbers in ASCII whatever the device locale.
        SimpleDateFormat dashed = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar stored = Calendar.getInstance();
        // Forty days ahead keeps the first of that month after today: the day of month is at most
        // 31, so going back to day 1 removes at most 30 days, leaving at least 10 days ahead of
        // the picker's minimum.
        stored.add(Calendar.DAY_OF_MONTH, 40);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateScheduleActivity.class)
                .putExtra("title", "Send quote").putExtra("description", "samples").putExtra("date", dashed.format(stored.getTime()))
                .putExtra("time", "10:30").putExtra("id", "61");
        UpdateScheduleActivity edit = Robolectric.buildActivity(UpdateScheduleActivity.class, intent).setup().get();
        EditText date = edit.findViewById(R.id.updataecreatfollow_Schedule_id);
        date.setText("");
        edit.findViewById(R.id.updataecreatfollow_Submit_id).performClick();
        assertEquals("Schedule date is required!", date.getError().toString());
        // An empty date sets an error on the field and sends no request.
        assertTrue(server.bodies("update-schedule").isEmpty());

        // The picker opens on the stored day and offers nothing before today.
        date.setText(dashed.format(stored.getTime()));
        touch(date);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = datePicker.getDatePicker();
        // DatePicker months are zero-based, hence the +1 before comparing with the stored date.
        assertEquals(dashed.format(stored.getTime()), String.format(Locale.US, "%d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
        // The minimum date is about now, allowing a minute of slack, so no past day can be picked.
        assertTrue(Math.abs(picker.getMinDate() - System.currentTimeMillis()) < 60000);
        picker.updateDate(stored.get(Calendar.YEAR), stored.get(Calendar.MONTH), 1);
        datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued date-set callback so the field holds the picked date before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The picker writes slashes (yyyy/MM/dd) though the intent supplied dashes, and the field
        // keeps that form.
        String picked = new SimpleDateFormat("yyyy/MM", Locale.US).format(stored.getTime()) + "/01";
        assertEquals(picked, date.getText().toString());

        answers.put("update-schedule", "{\"result\":\"false\",\"message\":\"No data found\"}");
        edit.findViewById(R.id.updataecreatfollow_Submit_id).performClick();
        String failed = edit.getString(R.string.schedulenotupdate);
        // Waits for the failure dialog; the instanceof check keeps the cast from failing while the
        // latest dialog has no TextView message.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) instanceof TextView
                && failed.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message)));
        // The picked, slashed date is sent as is.
        assertEquals(picked, sent("update-schedule", 0, "date"));
        // A false reply leaves the editor open so the user can retry.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void completedMeetingFollowUps() throws Exception {
        answers.put("get-schedule-list", LIST);
        // As CompletedProspectCheckIn starts it: a plain startActivity.
        CompletedFollow_up followUps = Robolectric.buildActivity(CompletedFollow_up.class).setup().get();
        RecyclerView list = followUps.findViewById(R.id.completedfollowUpRecyclerId);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals("31", sent("get-schedule-list", 0, "prospect_id"));
        View row = row(list, 0);
        assertEquals("Send quote", text(row, R.id.completedfollowRecyclerRowTitleId));
        // This row shows the date only; the time is not part of the checked text.
        assertEquals("2026-12-24", text(row, R.id.completedfollowRecyclerRowScheduleId));
        followUps.findViewById(R.id.completedfollow_create_sechdule_id).performClick();
        assertEquals(CreateFollowUp.class.getName(), shadowOf(followUps).getNextStartedActivity().getComponent().getClassName());
        // Starting the create screen from here uses a plain startActivity and finishes the
        // completed list.
        assertTrue(followUps.isFinishing());

        answers.put("get-schedule-list", "{\"result\":\"true\",\"data\":[]}");
        CompletedFollow_up none = Robolectric.buildActivity(CompletedFollow_up.class).setup().get();
        // A fresh instance with an empty answer shows txtNoFollowUp.
        TestServer.idleUntil(() -> none.findViewById(R.id.txtNoFollowUp).getVisibility() == View.VISIBLE);
    }
}
