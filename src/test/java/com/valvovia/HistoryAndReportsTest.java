/*
 * Checks two report screens under Robolectric against a local TestServer: ViewHistory posts
 * get-meeting-history and ReportsActivity posts get-employee-report. Both load the past month on
 * open, ViewHistory with slashed dates and ReportsActivity with dashed ones, and monthAgoAndToday
 * builds that expected range. Both refuse a search with an empty From or To field by a toast
 * before any request and keep the button clickable. Both finish and start Login when the server
 * answers result false with "Invalid Token". setUp stores the company, employee and token
 * preferences the requests carry, and tearDown stops the server.
 */
package com.valvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reports: visit history for a date range (ViewHistory, get-meeting-history) and the attendance
 * report (ReportsActivity, get-employee-report).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndReportsTest {
    private final Map<String, String> answers = new HashMap<>();
    /**
     * Shared by setUp for the preference writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer(answers);
        Utility.setStringPreferences(app, "company_id", "c1");
        Utility.setStringPreferences(app, "id", "e1");
        Utility.setStringPreferences(app, "token", "tok");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the date one month back and today, joined by a space in the given pattern, to match
     * start_date + " " + end_date; Calendar.add clamps a 31st to the last day of a shorter month.
     */
    private static String monthAgoAndToday(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        Calendar c = Calendar.getInstance();
        String today = f.format(c.getTime());
        c.add(Calendar.MONTH, -1);
        return f.format(c.getTime()) + " " + today;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void visitHistoryOfTheLastMonth() throws Exception {
        // The second row has an empty place_description and intrested "No", to check the other
        // colour.
        answers.put("get-meeting-history", "{\"result\":\"true\",\"message\":\"Success\",\"data\":["
                + "{\"place_name\":\"Acme\",\"place_description\":\"textiles\",\"intrested\":\"Yes\",\"option\":\"Will buy\"},"
                + "{\"place_name\":\"Bolt\",\"place_description\":\"\",\"intrested\":\"No\",\"option\":\"Too dear\"}]}");
        ViewHistory activity = Robolectric.buildActivity(ViewHistory.class).setup().get();
        final ListView list = activity.findViewById(R.id.followup_list);
        TestServer.idleUntil(() -> list.getAdapter() != null);

        JSONObject sent = new JSONObject(server.bodies("get-meeting-history").get(0));
        assertEquals("e1", sent.getString("employee_id"));
        // History sends yyyy/MM/dd dates covering the last month up to today.
        assertEquals(monthAgoAndToday("yyyy/MM/dd"), sent.getString("start_date") + " " + sent.getString("end_date"));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Acme", text(first, R.id.tvPlaceName));
        assertEquals("textiles", text(first, R.id.tvDescription));
        // tvInterest shows the option text, not the intrested value.
        assertEquals("Will buy", text(first, R.id.tvInterest));
        // intrested "Yes" colours that text colorEnd, while "No" colours it color_dark_red.
        assertEquals(activity.getResources().getColor(R.color.colorEnd),
                ((TextView) first.findViewById(R.id.tvInterest)).getCurrentTextColor());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(activity.getResources().getColor(R.color.color_dark_red),
                ((TextView) second.findViewById(R.id.tvInterest)).getCurrentTextColor());
    }

    @Test
    public void historySearchChecksTheDatesAndSaysNoResult() throws Exception {
        // result true with an empty data array still counts as no rows.
        answers.put("get-meeting-history", "{\"result\":\"true\",\"message\":\"No data found\",\"data\":[]}");
        ViewHistory activity = Robolectric.buildActivity(ViewHistory.class).setup().get();
        final TextView noData = activity.findViewById(R.id.tvNoResultFound);
        TestServer.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        // On the first load an empty answer shows scoutNoHistory.
        assertEquals(activity.getString(R.string.scoutNoHistory), noData.getText().toString());

        EditText from = activity.findViewById(R.id.edFromDate);
        EditText to = activity.findViewById(R.id.edToDate);
        from.setText("");
        activity.findViewById(R.id.btnSearch).performClick();
        // A missing From date is reported by toast; the field itself gets no error.
        assertEquals("From date is required!", ShadowToast.getTextOfLatestToast());
        from.setText("2024/01/10");
        to.setText("");
        activity.findViewById(R.id.btnSearch).performClick();
        assertEquals("To date is required!", ShadowToast.getTextOfLatestToast());
        // Both rejected searches sent nothing; only the opening request was recorded.
        assertEquals(1, server.bodies("get-meeting-history").size());
        // A rejected search leaves the button clickable for another try.
        assertTrue(activity.findViewById(R.id.btnSearch).isClickable());

        // The to-date picker opens no earlier than the from-date.
        long now = SystemClock.uptimeMillis();
        to.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The to-date picker's minimum is the From date at midnight, parsed in the default time
        // zone as the picker measures it.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse("2024/01/10").getTime(),
                picker.getDatePicker().getMinDate());
        // Month 0 is January, since DatePicker months are zero-based.
        picker.getDatePicker().updateDate(2024, 0, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback so the To field is written before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024/01/20", to.getText().toString());

        activity.findViewById(R.id.btnSearch).performClick();
        // After a search an empty answer shows scoutNoResultFound instead of scoutNoHistory.
        TestServer.idleUntil(() -> noData.getText().toString().equals(activity.getString(R.string.scoutNoResultFound)));
        // The second body is the search, sent with the typed From and picked To dates.
        JSONObject sent = new JSONObject(server.bodies("get-meeting-history").get(1));
        assertEquals("2024/01/10", sent.getString("start_date"));
        assertEquals("2024/01/20", sent.getString("end_date"));
    }

    @Test
    public void historyInvalidTokenLogsOut() throws Exception {
        answers.put("get-meeting-history", "{\"result\":\"false\",\"message\":\"Invalid Token\"}");
        ViewHistory activity = Robolectric.buildActivity(ViewHistory.class).setup().get();
        // "Invalid Token" finishes the screen and starts Login.
        TestServer.idleUntil(activity::isFinishing);
        assertEquals("com.valvovia.Login", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void attendanceReportOfTheLastMonth() throws Exception {
        // The second row shares the first row's day but logs out before logging in, with negative
        // hours; the third falls on the day before.
        answers.put("get-employee-report", "{\"result\":\"true\",\"message\":\"\",\"data\":["
                + "{\"login_time\":\"2024-01-05 09:02:11\",\"logout_time\":\"2024-01-05 18:10:00\",\"login_hours\":\"09:07:49\"},"
                + "{\"login_time\":\"2024-01-05 19:00:00\",\"logout_time\":\"2024-01-05 18:59:00\",\"login_hours\":\"-00:01:00\"},"
                + "{\"login_time\":\"2024-01-04 09:00:00\",\"logout_time\":\"2024-01-04 17:00:00\",\"login_hours\":\"08:00:00\"}]}");
        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.listViewAttendance);
        TestServer.idleUntil(() -> list.getAdapter() != null);

        JSONObject sent = new JSONObject(server.bodies("get-employee-report").get(0));
        assertEquals("e1", sent.getString("employee_id"));
        assertEquals("c1", sent.getString("company_id"));
        // The attendance request always carries report_type "1" here.
        assertEquals("1", sent.getString("report_type"));
        // Reports use dashed yyyy-MM-dd dates, unlike history's slashes.
        assertEquals(monthAgoAndToday("yyyy-MM-dd"), sent.getString("start_date") + " " + sent.getString("end_date"));

        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2024-01-05 09:02:11", text(first, R.id.tvDate));
        assertEquals("2024-01-05 18:10:00", text(first, R.id.tvDate1));
        assertEquals("09:07:49", text(first, R.id.tvAttendance1));
        assertEquals(View.VISIBLE, first.findViewById(R.id.rltxtDate).getVisibility());
        View sameDay = list.getAdapter().getView(1, null, list);
        // Negative login_hours are shown as 00:00:00.
        assertEquals("00:00:00", text(sameDay, R.id.tvAttendance1));
        // The day header is hidden for a row on the same day as the row before it and shown when
        // the day changes.
        assertEquals(View.GONE, sameDay.findViewById(R.id.rltxtDate).getVisibility());
        View dayBefore = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, dayBefore.findViewById(R.id.rltxtDate).getVisibility());
        // The header shows day name, month name and day number, followed by a space.
        assertEquals("Thu Jan 04 ", text(dayBefore, R.id.txtDate));
    }

    @Test
    public void attendanceAnswersWithoutRows() throws Exception {
        answers.put("get-employee-report", "{\"result\":\"true\",\"message\":\"\",\"data\":[]}");
        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        final TextView noData = activity.findViewById(R.id.tvNoResultFound);
        TestServer.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        // With no rows the label shows scoutNoAttendance.
        assertEquals(activity.getString(R.string.scoutNoAttendance), noData.getText().toString());

        ((EditText) activity.findViewById(R.id.edToDate)).setText("");
        activity.findViewById(R.id.btnSearch).performClick();
        assertEquals("To date is required!", ShadowToast.getTextOfLatestToast());
        // The rejected search leaves the button clickable.
        assertTrue(activity.findViewById(R.id.btnSearch).isClickable());

        // result false with no message is reported in a dialog, not a toast.
        answers.put("get-employee-report", "{\"result\":\"false\"}");
        ((EditText) activity.findViewById(R.id.edFromDate)).setText("2024-01-01");
        ((EditText) activity.findViewById(R.id.edToDate)).setText("2024-01-31");
        activity.findViewById(R.id.btnSearch).performClick();
        // The dialog appears only once the reply is handled.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Typed dashed dates pass the checks and are sent unchanged as the range.
        assertEquals("2024-01-31", new JSONObject(server.bodies("get-employee-report").get(1)).getString("end_date"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.nodatafound), message.getText().toString());

        answers.put("get-employee-report", "{\"result\":\"false\",\"message\":\"Invalid Token\"}");
        // The same search repeated, now answered "Invalid Token", finishes the screen and starts
        // Login.
        activity.findViewById(R.id.btnSearch).performClick();
        TestServer.idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valvovia.Login", next.getComponent().getClassName());
    }
}
