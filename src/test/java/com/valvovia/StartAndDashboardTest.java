/*
 * Exercises the app from the launcher Login through the Navigation dashboard against a local
 * TestServer, which answers each request path with a canned JSON reply taken from a shared map.
 * setUp grants fine location, places the device at fixed coordinates, queues the role and
 * dashboard-summary replies, and writes the session preferences the dashboard reads, so a test
 * starts as a signed-in user unless it logs in itself. The helpers turn Robolectric shadow state
 * into plain checks: the next activity or service started, the body posted to a path, and the text
 * of the visible dialog or toast. The tests cover login refusals, home tabs and voter counts, the
 * drawer and arc menu, attendance gating and punching, sending the location, logout, and the
 * replay of offline queues when the network returns. tearDown stops the server and clears the
 * static Utility.logout, which would otherwise carry into the next test.
 */
package com.valvovia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.StackView;
import android.widget.TextView;

import com.valvovia.aboutus.AboutUs;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.dto.DashBoardSummaryModel;
import com.valvovia.fragment.AssignedProspectsAndCompletedList;
import com.valvovia.fragment.HomeFragment;
import com.valvovia.fragment.MoreFragment;
import com.valvovia.sqlitepackage.AddTaskDatabase;
import com.valvovia.sqlitepackage.MeetingCompleteDatabase;
import com.valvovia.sqlitepackage.StatusDatabase;
import com.valvovia.sqlitepackage.UploadImageDatabase;
import com.valvovia.utilitypackage.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher Login to the dashboard (Navigation): tabs, drawer, arc menu, attendance, offline sync. */
@RunWith(RobolectricTestRunner.class)
public class StartAndDashboardTest {

    /**
     * The %s slot takes the email the test logs in with, so one template serves both the typed
     * login and the demo login.
     */
    private static final String LOGIN_OK = "{'result':true,'token':'tok-7','data':[{'id':'7','company_id':'1','email':'%s',"
            + "'first_name':'Asha','password':'pw','allow_voter_module':'0','is_demo':'0'}]}";

    /**
     * The map is handed to the server once and edited later through answer(), so a test can change
     * the reply between two requests to the same path, as the login and attendance tests do.
     */
    private final Map<String, String> answers = new HashMap<>();
    private TestServer server;
    private Application app;
    private LocationManager lm;
    /**
     * This is the real mobile network info, kept so that online(true) can put it back after
     * online(false) has replaced it with null.
     */
    private NetworkInfo mobile;

    @Before
    public void setUp() throws Exception {
        server = new TestServer(answers);
        app = RuntimeEnvironment.getApplication();
        // It is read before any test touches connectivity, so the kept value is the connected one.
        mobile = app.getSystemService(ConnectivityManager.class).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm = app.getSystemService(LocationManager.class);
        // These coordinates are the ones later expected in posted bodies, for example "lat" "12.5"
        // and "lng" "77.25".
        TestServer.deviceAt(app, 12.5, 77.25);
        answer("get-role", "{'result':'true','data':[{'default_name':'Expenses','custom_name':'Claims'}]}");
        answer("get-dashboard-summary", "{'result':'true','overdue_meeting':[{'place_name':'Site A'}],'today_meeting':[],"
                + "'tomorrow_meeting':[],'employee_details':{'first_name':'Asha'}}");
        // These are the session values the dashboard reads: company_number becomes the admin dial
        // number, and allow_voter_module "0" keeps Home in its normal mode unless voterDashboard
        // overrides it.
        for (String[] p : new String[][]{{"id", "7"}, {"company_id", "1"}, {"token", "tok-7"}, {"company_number", "5550100"}, {"allow_voter_module", "0"}})
            Utility.setStringPreferences(app, p[0], p[1]);
    }

    @After
    public void tearDown() {
        server.stop();
        Utility.logout = false;
    }

    private void answer(String path, String json) {
        // Replies can be written with single quotes, but every apostrophe becomes a double quote,
        // so reply text must not contain one.
        answers.put(path, json.replace('\'', '"'));
    }

    private static Location at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    private void online(boolean on) {
        // A null network info for the mobile type makes the app see no connection, and putting the
        // kept info back restores it.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, on ? mobile : null);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asserts that the i-th body posted to path holds each "key":"value" pair. */
    private void posted(String path, int i, String... pairs) {
        // Matching is by substring on the raw body, so each value must appear as a quoted JSON
        // string with no spaces around the colon; a value sent as a bare number would not match.
        String body = server.bodies(path).get(i);
        // Arguments are read as key-value pairs, so an odd count makes the last key read past the
        // end of the array.
        for (int k = 0; k < pairs.length; k += 2)
            assertTrue(body, body.contains("\"" + pairs[k] + "\":\"" + pairs[k + 1] + "\""));
    }

    /**
     * Each call drains the shadow's queue of started or stopped services, so a second call sees
     * only those since the first; the logout test relies on this to discard earlier stops.
     */
    private List<String> services(boolean started) {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null; )
            names.add(i.getComponent().getClassName() + (i.getAction() == null ? "" : " " + i.getAction()));
        return names;
    }

    private Navigation dashboard() throws Exception {
        Navigation nav = Robolectric.buildActivity(Navigation.class).setup().get();
        // Waiting until rolesList fills shows that the get-role reply queued in setUp has been
        // handled, so the custom labels are ready before a test checks them.
        TestServer.idleUntil(() -> !Navigation.rolesList.isEmpty());
        return nav;
    }

    private Fragment shown(Navigation nav) {
        // Fragment transactions are committed on the main looper, so it is idled before the
        // frame's current fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return nav.getSupportFragmentManager().findFragmentById(R.id.naviagtion_frame_id);
    }

    private static String next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // An explicit intent yields its class name, and an implicit one yields its action and
        // data, for example the dial action followed by "tel:5550100"; if nothing was started, the
        // null intent throws.
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty string when no dialog is showing lets idleUntil poll this until the expected
        // message appears.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : "";
    }

    @Test
    public void loginWithRememberMeOpensTheDashboardAndStartsTracking() throws Exception {
        answer("login", String.format(LOGIN_OK, "asha@example.com"));
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.login_user_id, "asha@example.com");
        type(login, R.id.login_pass_id, "pw");
        ((CheckBox) login.findViewById(R.id.saveLoginCheckBox)).setChecked(true);
        click(login, R.id.login_loginbtn_id);
        // Login finishes once it has opened the dashboard, so this wait covers the request, its
        // reply and the navigation.
        TestServer.idleUntil(login::isFinishing);

        posted("login", 0, "email", "asha@example.com", "pwd", "pw");
        assertEquals(app.getString(R.string.loggedinsuccessfully), ShadowToast.getTextOfLatestToast());
        assertEquals(Navigation.class.getName(), next(login));
        // The service queue is drained here, so ServiceClass must have been started by this login
        // flow.
        assertTrue(services(true).contains(ServiceClass.class.getName()));
        assertEquals("tok-7", Utility.getStringPreferences(app, "token"));
        assertFalse(Utility.getBooleanPreferences(app, "DemoUser"));
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("asha@example.com", ((EditText) again.findViewById(R.id.login_user_id)).getText().toString());
        assertEquals("pw", ((EditText) again.findViewById(R.id.login_pass_id)).getText().toString());
    }

    @Test
    public void loginRefusesNoNetworkNoGpsEmptyFieldsAndWrongCredentialsAndLetsTheDemoIn() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The checks run in a fixed order, each fixed before the next click: network first, then
        // GPS, then an empty user id, then a missing password.
        online(false);
        click(login, R.id.login_loginbtn_id);
        assertEquals(app.getString(R.string.checknetworkconnectivity), dialogMessage());
        online(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(login, R.id.login_loginbtn_id);
        assertEquals(app.getString(R.string.gps_settings_message), dialogMessage());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(login, R.id.login_loginbtn_id);
        assertEquals(app.getString(R.string.usernameempty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_user_id, "asha@example.com");
        click(login, R.id.login_loginbtn_id);
        assertEquals(app.getString(R.string.usernamepassword), ShadowToast.getTextOfLatestToast());
        // None of the refused attempts reached the server.
        assertTrue(server.requests.isEmpty());

        answer("login", "{'result':false,'message':'Invalid email or password','data':[]}");
        type(login, R.id.login_pass_id, "wrong");
        click(login, R.id.login_loginbtn_id);
        // Login stays open after a rejected reply, and the toast carries the app's own text rather
        // than the server's message.
        TestServer.idleUntil(() -> app.getString(R.string.validcredentials).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        answer("login", String.format(LOGIN_OK, "demo.user@example.com"));
        click(login, R.id.clickdemo);
        TestServer.idleUntil(login::isFinishing);
        // Index 1 is used because the failed attempt was the first body posted to login.
        posted("login", 1, "email", "demo.user@example.com");
        // With the same reply template, the typed login in the previous test left this flag false,
        // so here it follows the demo button.
        assertTrue(Utility.getBooleanPreferences(app, "DemoUser"));
    }

    @Test
    public void homeShowsTheMeetingTabsAndMoreTheCompanyLabels() throws Exception {
        Navigation nav = dashboard();
        posted("get-role", 0, "company_id", "1");
        // Opening the dashboard starts both the tracking service and the activity-detection
        // service.
        assertTrue(services(true).containsAll(Arrays.asList(ServiceClass.class.getName(), BackgroundDetectedActivitiesService.class.getName())));
        TestServer.idleUntil(() -> HomeFragment.viewPager.getAdapter() != null);
        assertTrue(shown(nav) instanceof HomeFragment);
        assertEquals(3, HomeFragment.viewPager.getAdapter().getCount());
        StackView overdue = (StackView) nav.findViewById(R.id.swipeStack);
        // The reply lists one overdue meeting, yet the stack holds five items: that meeting at
        // index 0 and a closing text entry at index 4.
        assertEquals(5, overdue.getAdapter().getCount());
        assertEquals("Site A", ((DashBoardSummaryModel.TodayMeeting) overdue.getAdapter().getItem(0)).getPlace_name());
        assertEquals("No More Meetings Scheduled...", ((DashBoardSummaryModel.TodayMeeting) overdue.getAdapter().getItem(4)).getPlace_name());

        // The attendance test shows that this flag becomes true on punch-in; with it set, tab 4
        // opens directly instead of routing through AttendanceActivity.
        Utility.setBooleanPreferences(app, "global_value", true);
        Navigation.onTabClick(4);
        View more = ((MoreFragment) shown(nav)).getView();
        // The Expenses row shows the role reply's custom name in place of the default.
        assertEquals("Claims", ((TextView) more.findViewById(R.id.tv_Expenses)).getText().toString());
        // The election-day row stays hidden because the voter module preference is "0".
        assertEquals(View.GONE, more.findViewById(R.id.rlElectionDay).getVisibility());
        // Rows and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] rows = {R.id.rlFollowUp, R.id.rlNotes, R.id.rlExpenses, R.id.rlDocumentLib, R.id.rlEvents, R.id.rlSurvey, R.id.rlPoll};
        Class<?>[] screens = {FollowUpList.class, NotesList.class, ExpensesListActivity.class, DocumentList.class,
                AssignedEventsAndCompletedEventsListActivity.class, SurveyList.class, PollList.class};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(nav));
        }
    }

    @Test
    public void homeInTheVoterModeShowsThePendingCount() throws Exception {
        Navigation nav = voterDashboard("60");
        TextView pending = (TextView) nav.findViewById(R.id.tvTotal);
        // The pending count is total less verified less not verified: 100 - 60 - 25 = 15.
        TestServer.idleUntil(() -> pending.getText().toString().equals("Pending Voters: 15"));
        assertEquals(View.VISIBLE, nav.findViewById(R.id.llayoutGraph).getVisibility());
        posted("get-voter-graph-data", 0, "employee_id", "7");
        // The reply's empty geofence list is stored as the JSON text "[]".
        assertEquals("[]", Utility.getStringPreferences(app, "GeofenceData"));
    }

    @Test
    public void anEmptyVerifiedCountIsTakenAsNoneInThePendingCount() throws Exception {
        Navigation nav = voterDashboard("");
        TextView pending = (TextView) nav.findViewById(R.id.tvTotal);
        // An empty verified value counts as zero, so the count is 100 - 0 - 25 = 75.
        TestServer.idleUntil(() -> pending.getText().toString().equals("Pending Voters: 75"));
        assertEquals(View.VISIBLE, nav.findViewById(R.id.llayoutGraph).getVisibility());
    }

    /** The dashboard in the voter mode, with 100 voters assigned and 25 not verified. */
    private Navigation voterDashboard(String verified) throws Exception {
        Utility.setStringPreferences(app, "allow_voter_module", "1");
        answer("get-voter-graph-data", "{'result':true,'data':{'total_assign_voters':'100','verified_voters':'" + verified + "',"
                + "'not_verified_voters':'25','number_of_update_voters':'5','geofence':[]}}");
        return dashboard();
    }

    @Test
    public void tabsDrawerAndArcMenuOpenTheirScreens() throws Exception {
        // With the on-duty flag set, the tab clicks below switch fragments instead of opening
        // AttendanceActivity.
        Utility.setBooleanPreferences(app, "global_value", true);
        Navigation nav = dashboard();
        Navigation.onTabClick(1);
        assertTrue(shown(nav) instanceof AssignedProspectsAndCompletedList);
        Navigation.onTabClick(3);
        assertTrue(shown(nav) instanceof RoutesFragment);
        Navigation.onTabClick(0);
        assertTrue(shown(nav) instanceof HomeFragment);

        int[] drawer = {R.id.navigation_about_id, R.id.rlnavigation_call_admin_id, R.id.navigation_prospects_id,
                R.id.navigation_settings_id, R.id.navigation_Help_id, R.id.profile_image_id};
        // The admin call opens the dialer with the company_number written in setUp.
        String[] opened = {AboutUs.class.getName(), Intent.ACTION_DIAL + " tel:5550100", com.valvovia.mappackage.CreateProspect.class.getName(),
                com.valvovia.locationsharingpackage.LocationSharing.class.getName(), com.valvovia.helppackage.Help.class.getName(),
                EditProfileActivity.class.getName()};
        for (int i = 0; i < drawer.length; i++) {
            click(nav, drawer[i]);
            assertEquals(opened[i], next(nav));
        }
        Class<?>[] arc = {ReportsAndHistoryActivity.class, MessageActivity.class, AttendanceActivity.class,
                DigitalForms.class, MyTeamListActivity.class, NotificationActivity.class};
        for (int i = 0; i < arc.length; i++) {
            // Arc menu items are looked up by child ids 0 to 5, which must match the order of the
            // arc array.
            nav.findViewById(R.id.arcMenu).findViewById(i).performClick();
            assertEquals(arc[i].getName(), next(nav));
        }
        // Building AboutUs checks only that it sets up without throwing.
        Robolectric.buildActivity(AboutUs.class).setup();
    }

    @Test
    public void attendanceGatesTheTabsAndPunchesInAndOut() throws Exception {
        answer("mark-attendance", "{'result':'true','message':'Attendance marked','attendance_id':'42'}");
        Navigation nav = dashboard();
        click(nav, R.id.trackMe);
        // trackMe opens attendance with startActivity, not for a result.
        assertEquals(AttendanceActivity.class.getName(), next(nav));
        IntentForResult gate = null;
        // With the duty flag unset, each tab opens attendance for a result with its own code: tab
        // 1 uses 2, tab 3 uses 3 and tab 4 uses 6; gate keeps the last of these (code 6).
        for (int[] tabAndCode : new int[][]{{1, 2}, {3, 3}, {4, 6}}) {
            Navigation.onTabClick(tabAndCode[0]);
            gate = shadowOf(nav).getNextStartedActivityForResult();
            assertEquals(AttendanceActivity.class.getName() + " " + tabAndCode[1], gate.intent.getComponent().getClassName() + " " + gate.requestCode);
        }
        assertTrue(shown(nav) instanceof HomeFragment);

        // Attendance is built from the gate intent, so it runs as the screen the dashboard started
        // for a result.
        AttendanceActivity in = Robolectric.buildActivity(AttendanceActivity.class, gate.intent).setup().get();
        click(in, R.id.btnPunch);
        TestServer.idleUntil(in::isFinishing);
        // Punch-in sends "start" as the attendance id; the "42" from the reply is stored and used
        // for the punch-out.
        posted("mark-attendance", 0, "attendance_id", "start", "lat", "12.5");
        assertTrue(Utility.getBooleanPreferences(app, "global_value"));
        assertEquals("42", Utility.getStringPreferences(app, "attendanceid"));
        assertTrue(services(true).contains(ForgroundService.class.getName() + " " + Constants.STARTFOREGROUND_ACTION));
        assertEquals(Activity.RESULT_OK, shadowOf(in).getResultCode());
        // Feeding RESULT_OK back for code 6 opens the More tab that was asked for before the gate.
        shadowOf(nav).receiveResult(gate.intent, Activity.RESULT_OK, null);
        assertTrue(shown(nav) instanceof MoreFragment);

        // logging out while on duty goes through the punch-out, then to the login
        click(nav, R.id.navigation_logout_id);
        gate = shadowOf(nav).getNextStartedActivityForResult();
        // Logging out while on duty uses request code 5, which makes attendance continue to Login
        // after the punch-out.
        assertEquals(5, gate.requestCode);
        AttendanceActivity out = Robolectric.buildActivity(AttendanceActivity.class, gate.intent).setup().get();
        click(out, R.id.btnPunch);
        TestServer.idleUntil(out::isFinishing);
        posted("mark-attendance", 1, "attendance_id", "42");
        assertFalse(Utility.getBooleanPreferences(app, "global_value"));
        assertEquals(Login.class.getName(), next(out));
        assertFalse(Utility.logout);
    }

    @Test
    public void attendanceRefusalShowsTheMessageAndAnInvalidTokenLogsOut() throws Exception {
        answer("mark-attendance", "{'result':'false','message':'Outside the office area'}");
        // Attendance is opened on its own here, with no gate intent.
        AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        click(attendance, R.id.btnPunch);
        TestServer.idleUntil(() -> dialogMessage().equals("Outside the office area"));
        // A refusal, even with result sent as the string "false", keeps the screen open and the
        // duty flag unset.
        assertFalse(Utility.getBooleanPreferences(app, "global_value") || attendance.isFinishing());

        // An "Invalid Token" message sends the user to Login instead of showing the message.
        answer("mark-attendance", "{'result':false,'message':'Invalid Token'}");
        click(attendance, R.id.btnPunch);
        TestServer.idleUntil(attendance::isFinishing);
        assertEquals(Login.class.getName(), next(attendance));
    }

    @Test
    public void drawerSendsTheLocationAndLogsOut() throws Exception {
        answer("add-current-location", "{'result':'true','message':'Location sent'}");
        Navigation nav = dashboard();
        click(nav, R.id.rlnavigation_send_location_id);
        TestServer.idleUntil(() -> app.getString(R.string.locationsend).equals(ShadowToast.getTextOfLatestToast()));
        // The posted location is the one set in setUp, together with the stored employee id.
        posted("add-current-location", 0, "lat", "12.5", "lng", "77.25", "employee_id", "7");

        answer("add-current-location", "{'result':'false','message':'Invalid Token'}");
        // The inner send-location item also sends; this time the reply's "Invalid Token" message
        // closes the dashboard and opens Login.
        click(nav, R.id.navigation_send_location_id);
        TestServer.idleUntil(nav::isFinishing);
        assertEquals(Login.class.getName(), next(nav));

        Navigation nav2 = dashboard();
        // This drains earlier stops, so the final check sees only the services stopped by this
        // logout.
        services(false);
        click(nav2, R.id.rlnavigation_logout_id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.class.getName(), next(nav2));
        assertTrue(nav2.isFinishing());
        // The empty string shows that the stored user id was cleared.
        assertEquals("", Utility.getStringPreferences(app, "userId"));
        assertTrue(services(false).containsAll(Arrays.asList(ServiceClass.class.getName(), BackgroundDetectedActivitiesService.class.getName())));
    }

    @Test
    public void queuedWorkIsSentWhenTheNetworkComesBack() throws Exception {
        // Each queued kind of work has its own path, and every path gets a plain success reply.
        String[] paths = {"update-current-status", "add-task", "upload-image", "meeting-complete", "tracking"};
        for (String p : paths) answer(p, "{'result':true}");
        new StatusDatabase(app).insertStatus("Check%20In", "a1", "p1", "1", "7", "12.5", "77.25");
        new AddTaskDatabase(app).insertTask("1", "a1", "p1", "1", "7", "12.5", "77.25", "2024-01-02 10:00:00");
        // A real small PNG is written, because the upload is expected to send its bytes as a
        // base64 string.
        File photo = new File(app.getFilesDir(), "p1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new UploadImageDatabase(app).insertUploadImage("p1", photo.getPath());
        new MeetingCompleteDatabase(app).insertMeeting("a1", "p1", "1", "7", "9", "1", "0", "10:00", "10:30", "", "1", "", "2024-01-02", "12.5", "77.25");
        // with the dashboard in front, the detected movement goes into the tracking rows
        dashboard();
        Location walking = at(13.0, 78.0);
        // A speed of 1.5 with accuracy 5 is what the test expects to be classed as walking.
        walking.setSpeed(1.5f);
        walking.setAccuracy(5);
        Robolectric.buildService(BackgroundDetectedActivitiesService.class).create().startCommand(0, 1).get().onLocationChanged(walking);
        // The looper is idled so that the detection service's result reaches
        // BackgroundLocationService.mode.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Walking", BackgroundLocationService.mode);
        // ServiceClass receives the same location, which queues a tracking entry carrying that
        // mode.
        Robolectric.buildService(ServiceClass.class).create().startCommand(0, 1).get().onLocationChanged(walking);

        // still offline 10 s after the change: nothing is sent and the queues stay
        online(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The sleep gives background threads time to try a send, and the idle then runs their
        // posted callbacks, so an empty result means nothing was sent, not that sending had yet to
        // happen.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.bodies("update-current-status").isEmpty() && server.bodies("meeting-complete").isEmpty());
        assertEquals(1, new StatusDatabase(app).getAllStatusList().size());

        online(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The wait ends only when every path has received a body and all four tables are empty, so
        // each table's rows are expected to go only after being sent.
        TestServer.idleUntil(() -> {
            for (String p : paths) if (server.bodies(p).isEmpty()) return false;
            return new StatusDatabase(app).getAllStatusList().isEmpty() && new AddTaskDatabase(app).getAllTaskList().isEmpty()
                    && new UploadImageDatabase(app).getAllData().isEmpty() && new MeetingCompleteDatabase(app).getAllMeetingList().isEmpty();
        });
        // The status is sent exactly as stored, still percent-encoded.
        posted("update-current-status", 0, "prospect_id", "p1", "status", "Check%20In");
        posted("add-task", 0, "prospect_id", "p1", "date_time", "2024-01-02 10:00:00");
        assertTrue(server.bodies("upload-image").get(0).contains("\"base64String\":\""));
        posted("meeting-complete", 0, "intrested", "1", "assigned_id", "9");
        // The tracking body carries the walking location's latitude and the mode detected above.
        posted("tracking", 0, "lat", "13.0", "employee_id", "7", "mode", "Walking");
    }
}
