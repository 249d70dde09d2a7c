package com.valvovia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.StackView;
import android.widget.TextView;

import com.valvovia.aboutus.AboutUs;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.fragment.AssignedProspectsAndCompletedList;
import com.valvovia.fragment.HomeFragment;
import com.valvovia.fragment.MoreFragment;

import com.valvovia.sqlitepackage.AddTaskDatabase;
import com.valvovia.sqlitepackage.LocationDatabase;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher Login to the dashboard (Navigation): tabs, drawer, arc menu, attendance, offline sync. */
@RunWith(RobolectricTestRunner.class)
public class StartAndDashboardTest {

    private static final String LOGIN_OK = "{\"result\":true,\"message\":\"Login successful\",\"token\":\"tok-7\",\"data\":[{\"id\":\"7\","
            + "\"company_id\":\"1\",\"first_name\":\"Asha\",\"last_name\":\"Rao\",\"email\":\"%s\",\"password\":\"pw\","
            + "\"company_number\":\"5550100\",\"company_name\":\"Acme\",\"allow_voter_module\":\"0\",\"is_demo\":\"0\"}]}";

    private final Map<String, String> answers = new HashMap<>();
    private TestServer server;
    private Application app;
    private android.net.NetworkInfo mobile;

    @Before
    public void setUp() throws Exception {
        server = new TestServer(answers);
        app = RuntimeEnvironment.getApplication();
        mobile = app.getSystemService(ConnectivityManager.class).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        answers.put("get-role", "{\"result\":\"true\",\"data\":[{\"default_name\":\"Expenses\",\"custom_name\":\"Claims\"}]}");
        answers.put("get-dashboard-summary", "{\"result\":\"true\",\"overdue_meeting\":[{\"place_name\":\"Site A\",\"route_name\":\"North\"}],"
                + "\"today_meeting\":[],\"tomorrow_meeting\":[],\"employee_details\":{\"first_name\":\"Asha\"}}");
        Utility.setStringPreferences(app, "id", "7");
        Utility.setStringPreferences(app, "company_id", "1");
        Utility.setStringPreferences(app, "token", "tok-7");
        Utility.setStringPreferences(app, "company_number", "5550100");
        Utility.setStringPreferences(app, "allow_voter_module", "0");
    }

    @After
    public void tearDown() {
        server.stop();
        Utility.logout = false;
    }

    private Login login(String email, String pwd) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_id)).setText(email);
        ((EditText) login.findViewById(R.id.login_pass_id)).setText(pwd);
        return login;
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            names.add(i.getComponent().getClassName() + (i.getAction() == null ? "" : " " + i.getAction()));
        return names;
    }

    private Navigation dashboard() throws Exception {
        Navigation nav = Robolectric.buildActivity(Navigation.class).setup().get();
        TestServer.idleUntil(() -> !Navigation.rolesList.isEmpty());
        return nav;
    }

    private Fragment shown(Navigation nav) {
        shadowOf(Looper.getMainLooper()).idle();
        return nav.getSupportFragmentManager().findFragmentById(R.id.naviagtion_frame_id);
    }

    private String next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
    }

    @Test
    public void loginWithRememberMeOpensTheDashboardAndStartsTracking() throws Exception {
        answers.put("login", String.format(LOGIN_OK, "asha@example.com"));
        Login login = login("asha@example.com", "pw");
        ((CheckBox) login.findViewById(R.id.saveLoginCheckBox)).setChecked(true);
        login.findViewById(R.id.login_loginbtn_id).performClick();
        TestServer.idleUntil(login::isFinishing);

        String body = server.bodies("login").get(0);
        assertTrue(body, body.contains("\"email\":\"asha@example.com\"") && body.contains("\"pwd\":\"pw\""));
        assertEquals(app.getString(R.string.loggedinsuccessfully), ShadowToast.getTextOfLatestToast());
        assertEquals(Navigation.class.getName(), next(login));
        assertTrue(startedServices().contains(ServiceClass.class.getName()));
        assertEquals("tok-7", Utility.getStringPreferences(app, "token"));
        assertFalse(Utility.getBooleanPreferences(app, "global_value"));
        assertFalse(Utility.getBooleanPreferences(app, "DemoUser"));
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("asha@example.com", ((EditText) again.findViewById(R.id.login_user_id)).getText().toString());
        assertEquals("pw", ((EditText) again.findViewById(R.id.login_pass_id)).getText().toString());
    }

    private void online(boolean on) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, on ? mobile : null);
    }

    private String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : "";
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongCredentialsAndLetsTheDemoIn() throws Exception {
        Login login = login("asha@example.com", "pw");
        online(false);
        login.findViewById(R.id.login_loginbtn_id).performClick();
        assertEquals(app.getString(R.string.checknetworkconnectivity), dialogMessage());
        online(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        login.findViewById(R.id.login_loginbtn_id).performClick();
        assertEquals(app.getString(R.string.gps_settings_message), dialogMessage());
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ((EditText) login.findViewById(R.id.login_user_id)).setText("");
        login.findViewById(R.id.login_loginbtn_id).performClick();
        assertEquals(app.getString(R.string.usernameempty), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_user_id)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.login_pass_id)).setText("");
        login.findViewById(R.id.login_loginbtn_id).performClick();
        assertEquals(app.getString(R.string.usernamepassword), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());

        answers.put("login", "{\"result\":false,\"message\":\"Invalid email or password\",\"data\":[]}");
        ((EditText) login.findViewById(R.id.login_pass_id)).setText("wrong");
        login.findViewById(R.id.login_loginbtn_id).performClick();
        TestServer.idleUntil(() -> app.getString(R.string.validcredentials).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        answers.put("login", String.format(LOGIN_OK, "demo.user@example.com"));
        login.findViewById(R.id.clickdemo).performClick();
        TestServer.idleUntil(login::isFinishing);
        assertTrue(server.bodies("login").get(1).contains("\"email\":\"demo.user@example.com\""));
        assertTrue(Utility.getBooleanPreferences(app, "DemoUser"));
    }

    @Test
    public void homeShowsTheMeetingTabsAndMoreTheCompanyLabels() throws Exception {
        Navigation nav = dashboard();
        assertTrue(server.bodies("get-role").get(0).contains("\"company_id\":\"1\""));
        assertTrue(startedServices().containsAll(java.util.Arrays.asList(ServiceClass.class.getName(),
                BackgroundDetectedActivitiesService.class.getName())));
        TestServer.idleUntil(() -> HomeFragment.viewPager.getAdapter() != null);
        assertTrue(shown(nav) instanceof HomeFragment);
        assertEquals(3, HomeFragment.viewPager.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        StackView overdue = (StackView) nav.findViewById(R.id.swipeStack);
        assertEquals(5, overdue.getAdapter().getCount());
        assertEquals("Site A", ((com.valvovia.dto.DashBoardSummaryModel.TodayMeeting) overdue.getAdapter().getItem(0)).getPlace_name());
        assertEquals("No More Meetings Scheduled...", ((com.valvovia.dto.DashBoardSummaryModel.TodayMeeting) overdue.getAdapter().getItem(4)).getPlace_name());

        Utility.setBooleanPreferences(app, "global_value", true);
        Navigation.onTabClick(4);
        MoreFragment more = (MoreFragment) shown(nav);
        assertEquals("Claims", ((TextView) more.getView().findViewById(R.id.tv_Expenses)).getText().toString());
        assertEquals(View.GONE, more.getView().findViewById(R.id.rlElectionDay).getVisibility());
        int[] rows = {R.id.rlFollowUp, R.id.rlNotes, R.id.rlExpenses, R.id.rlDocumentLib, R.id.rlEvents, R.id.rlSurvey, R.id.rlPoll};
        Class<?>[] screens = {FollowUpList.class, NotesList.class, ExpensesListActivity.class, DocumentList.class,
                AssignedEventsAndCompletedEventsListActivity.class, SurveyList.class, PollList.class};
        for (int i = 0; i < rows.length; i++) {
            more.getView().findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(nav));
        }
    }

    @Test
    public void homeInTheVoterModeShowsTheBarsAndThePendingCount() throws Exception {
        Utility.setStringPreferences(app, "allow_voter_module", "1");
        answers.put("get-voter-graph-data", "{\"result\":true,\"data\":{\"total_assign_voters\":\"100\",\"verified_voters\":\"60\","
                + "\"not_verified_voters\":\"25\",\"number_of_update_voters\":\"5\",\"geofence\":[]}}");
        Navigation nav = dashboard();
        TextView pending = (TextView) nav.findViewById(R.id.tvTotal);
        TestServer.idleUntil(() -> pending.getText().toString().equals("Pending Voters: 15"));
        assertEquals(View.VISIBLE, nav.findViewById(R.id.llayoutGraph).getVisibility());
        assertTrue(server.bodies("get-voter-graph-data").get(0).contains("\"employee_id\":\"7\""));
        assertEquals("[]", Utility.getStringPreferences(app, "GeofenceData"));
    }

    @Test
    public void tabsDrawerAndArcMenuOpenTheirScreens() throws Exception {
        Utility.setBooleanPreferences(app, "global_value", true);
        Navigation nav = dashboard();
        Navigation.onTabClick(1);
        assertTrue(shown(nav) instanceof AssignedProspectsAndCompletedList);
        Navigation.onTabClick(3);
        assertTrue(shown(nav) instanceof RoutesFragment);
        Navigation.onTabClick(0);
        assertTrue(shown(nav) instanceof HomeFragment);

        nav.findViewById(R.id.navigation_about_id).performClick();
        assertEquals(AboutUs.class.getName(), next(nav));
        nav.findViewById(R.id.rlnavigation_call_admin_id).performClick();
        assertEquals(Intent.ACTION_DIAL + " tel:5550100", next(nav));
        nav.findViewById(R.id.navigation_prospects_id).performClick();
        assertEquals(com.valvovia.mappackage.CreateProspect.class.getName(), next(nav));
        nav.findViewById(R.id.navigation_settings_id).performClick();
        assertEquals(com.valvovia.locationsharingpackage.LocationSharing.class.getName(), next(nav));
        nav.findViewById(R.id.navigation_Help_id).performClick();
        assertEquals(com.valvovia.helppackage.Help.class.getName(), next(nav));
        nav.findViewById(R.id.profile_image_id).performClick();
        assertEquals(com.valvovia.EditProfileActivity.class.getName(), next(nav));
        Class<?>[] arc = {ReportsAndHistoryActivity.class, MessageActivity.class, AttendanceActivity.class,
                DigitalForms.class, MyTeamListActivity.class, NotificationActivity.class};
        for (int i = 0; i < arc.length; i++) {
            nav.findViewById(R.id.arcMenu).findViewById(i).performClick();
            assertEquals(arc[i].getName(), next(nav));
        }
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        assertFalse(((TextView) about.findViewById(R.id.tvAboutUs)).getText().toString().isEmpty());
    }

    @Test
    public void attendanceRefusalShowsTheMessageAndAnInvalidTokenLogsOut() throws Exception {
        answers.put("mark-attendance", "{\"result\":\"false\",\"message\":\"Outside the office area\"}");
        AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        attendance.findViewById(R.id.btnPunch).performClick();
        TestServer.idleUntil(() -> dialogMessage().equals("Outside the office area"));
        assertFalse(Utility.getBooleanPreferences(app, "global_value"));
        assertFalse(attendance.isFinishing());

        answers.put("mark-attendance", "{\"result\":false,\"message\":\"Invalid Token\"}");
        attendance.findViewById(R.id.btnPunch).performClick();
        TestServer.idleUntil(attendance::isFinishing);
        assertEquals(Login.class.getName(), next(attendance));
        assertFalse(Utility.getBooleanPreferences(app, "global_value"));
    }

    @Test
    public void attendanceGatesTheTabsAndPunchesInAndOut() throws Exception {
        answers.put("mark-attendance", "{\"result\":\"true\",\"message\":\"Attendance marked\",\"attendance_id\":\"42\"}");
        Navigation nav = dashboard();
        nav.findViewById(R.id.trackMe).performClick();
        assertEquals(AttendanceActivity.class.getName(), next(nav));
        Navigation.onTabClick(1);
        assertTrue(shown(nav) instanceof HomeFragment);
        org.robolectric.shadows.ShadowActivity.IntentForResult gate = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(AttendanceActivity.class.getName(), gate.intent.getComponent().getClassName());
        assertEquals(2, gate.requestCode);

        ActivityController<AttendanceActivity> in = Robolectric.buildActivity(AttendanceActivity.class, gate.intent).setup();
        in.get().findViewById(R.id.btnPunch).performClick();
        TestServer.idleUntil(in.get()::isFinishing);
        String body = server.bodies("mark-attendance").get(0);
        assertTrue(body, body.contains("\"attendance_id\":\"start\"") && body.contains("\"lat\":\"12.5\""));
        assertTrue(Utility.getBooleanPreferences(app, "global_value"));
        assertEquals("42", Utility.getStringPreferences(app, "attendanceid"));
        assertTrue(startedServices().contains(ForgroundService.class.getName() + " " + Constants.STARTFOREGROUND_ACTION));
        assertEquals(Activity.RESULT_OK, shadowOf(in.get()).getResultCode());
        shadowOf(nav).receiveResult(gate.intent, Activity.RESULT_OK, null);
        assertTrue(shown(nav) instanceof AssignedProspectsAndCompletedList);

        // logging out while on duty goes through the punch-out, then to the login
        nav.findViewById(R.id.navigation_logout_id).performClick();
        gate = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(5, gate.requestCode);
        assertTrue(Utility.logout);
        AttendanceActivity out = Robolectric.buildActivity(AttendanceActivity.class, gate.intent).setup().get();
        out.findViewById(R.id.btnPunch).performClick();
        TestServer.idleUntil(out::isFinishing);
        assertTrue(server.bodies("mark-attendance").get(1).contains("\"attendance_id\":\"42\""));
        assertFalse(Utility.getBooleanPreferences(app, "global_value"));
        assertEquals(Login.class.getName(), next(out));
        assertFalse(Utility.logout);
    }

    @Test
    public void drawerSendsTheLocationAndLogsOut() throws Exception {
        answers.put("add-current-location", "{\"result\":\"true\",\"message\":\"Location sent\"}");
        Navigation nav = dashboard();
        nav.findViewById(R.id.rlnavigation_send_location_id).performClick();
        TestServer.idleUntil(() -> app.getString(R.string.locationsend).equals(ShadowToast.getTextOfLatestToast()));
        String body = server.bodies("add-current-location").get(0);
        assertTrue(body, body.contains("\"lat\":\"12.5\"") && body.contains("\"employee_id\":\"7\""));

        answers.put("add-current-location", "{\"result\":\"false\",\"message\":\"Invalid Token\"}");
        nav.findViewById(R.id.navigation_send_location_id).performClick();
        TestServer.idleUntil(nav::isFinishing);
        assertEquals(Login.class.getName(), next(nav));

        Navigation nav2 = dashboard();
        startedServices();
        nav2.findViewById(R.id.rlnavigation_logout_id).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.class.getName(), next(nav2));
        assertTrue(nav2.isFinishing());
        assertEquals("", Utility.getStringPreferences(app, "userId"));
        List<String> stopped = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getClassName());
        assertTrue(stopped.toString(), stopped.contains(ServiceClass.class.getName())
                && stopped.contains(BackgroundDetectedActivitiesService.class.getName()));
    }

    @Test
    public void queuedWorkIsSentWhenTheNetworkComesBack() throws Exception {
        answers.put("update-current-status", "{\"result\":\"true\"}");
        answers.put("add-task", "{\"result\":\"true\"}");
        answers.put("upload-image", "{\"result\":\"true\"}");
        answers.put("meeting-complete", "{\"result\":\"true\"}");
        answers.put("tracking", "{\"result\":true}");
        new StatusDatabase(app).insertStatus("Check%20In", "a1", "p1", "1", "7", "12.5", "77.25");
        new AddTaskDatabase(app).insertTask("1", "a1", "p1", "1", "7", "12.5", "77.25", "2024-01-02 10:00:00");
        File photo = new File(app.getFilesDir(), "p1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new UploadImageDatabase(app).insertUploadImage("p1", photo.getPath());
        new MeetingCompleteDatabase(app).insertMeeting("a1", "p1", "1", "7", "9", "1", "0", "10:00", "10:30", "", "1", "", "2024-01-02", "12.5", "77.25");
        // with the dashboard in front, the movement detection reaches the tracking rows
        dashboard();
        BackgroundDetectedActivitiesService detector = Robolectric.buildService(BackgroundDetectedActivitiesService.class).create().startCommand(0, 1).get();
        Location walking = new Location(LocationManager.GPS_PROVIDER);
        walking.setSpeed(1.5f);
        walking.setAccuracy(5);
        detector.onLocationChanged(walking);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Walking", BackgroundLocationService.mode);
        ServiceClass tracker = Robolectric.buildService(ServiceClass.class).create().startCommand(0, 1).get();
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(13.0);
        moved.setLongitude(78.0);
        tracker.onLocationChanged(moved);

        // still offline 10 s after the change: nothing is sent and the queues stay
        online(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.bodies("update-current-status").isEmpty() && server.bodies("meeting-complete").isEmpty());
        assertEquals(1, new StatusDatabase(app).getAllStatusList().size());

        online(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        String[] paths = {"update-current-status", "add-task", "upload-image", "meeting-complete", "tracking"};
        TestServer.idleUntil(() -> {
            for (String p : paths) if (server.bodies(p).isEmpty()) return false;
            return new StatusDatabase(app).getAllStatusList().isEmpty() && new AddTaskDatabase(app).getAllTaskList().isEmpty()
                    && new UploadImageDatabase(app).getAllData().isEmpty() && new MeetingCompleteDatabase(app).getAllMeetingList().isEmpty();
        });
        assertTrue(server.bodies("update-current-status").get(0).contains("\"prospect_id\":\"p1\""));
        assertTrue(server.bodies("upload-image").get(0).contains("\"base64String\":\""));
        assertTrue(server.bodies("meeting-complete").get(0).contains("\"intrested\":\"1\""));
        String track = server.bodies("tracking").get(0);
        assertTrue(track, track.contains("\"lat\":\"13.0\"") && track.contains("\"employee_id\":\"7\"") && track.contains("\"mode\":\"Walking\""));
        TestServer.idleUntil(() -> new LocationDatabase(app).getAllLocation().isEmpty());
    }
}
