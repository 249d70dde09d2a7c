/*
 * Covers the My Teams and Notification screens of the arc menu, the announcements screen reached
 * from Home, and the push-token service. Each screen runs against a TestServer whose replies map a
 * test edits before the request. start() opens a screen the way the dashboard does: a bare caller
 * activity launches it, and the captured intent is used to build it. The screen tests check the
 * request sent (path, token and the ids in the JSON body), the rows shown, the empty-state text,
 * search filtering, and that an invalid-token reply closes the screen and opens Login. The offline
 * test shows that only an alert appears and no request is made. The last test checks that a new
 * push token is stored under two preferences and broadcast locally once.
 */
package com.valvovia;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvovia.utilitypackage.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Arc menu's My Teams and Notification, Home's announcements icon, and the push token kept for login. */
@RunWith(RobolectricTestRunner.class)
public class TeamAnnouncementsNotificationsTest {

    /**
     * There are two members, so the list starts with two groups and a search can narrow it to one.
     */
    private static final String TEAM = "{\"result\":true,\"message\":\"Success\",\"data\":["
            + "{\"id\":\"11\",\"first_name\":\"Meera\",\"last_name\":\"Shah\",\"email\":\"meera@example.com\",\"mobile_no\":\"5550411\",\"profile_pic\":\"\"},"
            + "{\"id\":\"12\",\"first_name\":\"Karan\",\"last_name\":\"Das\",\"email\":\"karan@example.com\",\"mobile_no\":\"5550412\",\"profile_pic\":\"\"}]}";
    /**
     * The first announcement has one image and the second has none, which tests both the visible
     * grid and the hidden grid.
     */
    private static final String ANNOUNCEMENTS = "{\"result\":true,\"message\":\"Success\",\"data\":["
            + "{\"id\":\"801\",\"title\":\"New price list\",\"description\":\"Prices change from the 1st of next month.\","
            + "\"created_at\":\"2024-01-05 09:00:00\",\"images\":[{\"image_url\":\"http://127.0.0.1:9/files/a801.png\"}]},"
            + "{\"id\":\"802\",\"title\":\"Holiday\",\"description\":\"Offices close on Friday.\",\"created_at\":\"2024-01-04 12:00:00\",\"images\":[]}]}";

    private TestServer server;
    /**
     * The map is shared with the server, so a later put changes the next answer for that path.
     */
    private final Map<String, String> replies = new HashMap<>();
    private Application app;

    @Before
    public void setUp() throws IOException {
        server = new TestServer(replies);
        app = RuntimeEnvironment.getApplication();
        Utility.setStringPreferences(app, "id", "7");
        Utility.setStringPreferences(app, "company_id", "1");
        // The screens read these values; the token is expected back as the third field of each
        // request record.
        Utility.setStringPreferences(app, "token", "tok-7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As the dashboard starts its screens: startActivityForResult(intent, 1), or startActivity from Home. */
    private <T extends Activity> T start(Class<T> screen, boolean forResult) {
        // A plain Activity is the caller, so no app screen's own start-up logic runs alongside the
        // screen under test.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent started;
        if (forResult) {
            // Request code 1 matches how the dashboard starts these screens for a result.
            caller.startActivityForResult(new Intent(caller, screen), 1);
            started = shadowOf(caller).getNextStartedActivityForResult().intent;
        } else {
            caller.startActivity(new Intent(caller, screen));
            started = shadowOf(caller).getNextStartedActivity();
        }
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private JsonObject body(int i) {
        // The body, the second field of a request record, is parsed with Gson, so fields are
        // compared by name whatever their order or spacing.
        return new Gson().fromJson(server.request(i)[1], JsonObject.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void assertLoggedOut(Activity screen) throws Exception {
        TestServer.idleUntil(screen::isFinishing);
        // The check compares the class name as a string and needs no reference to the Login class.
        assertEquals("com.valvovia.Login", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private void search(Activity screen, String text) {
        // Search opens from the menu item and filters as the text changes; no submit is needed.
        shadowOf(screen).clickMenuItem(R.id.room_msg_action_search);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_searchWidget).getVisibility());
        ((EditText) screen.findViewById(R.id.search_view)).setText(text);
    }

    // ---- My team --------------------------------------------------------------------------------

    private MyTeamListActivity openTeam() throws Exception {
        MyTeamListActivity team = start(MyTeamListActivity.class, true);
        // The progress view going GONE is taken as the sign that loading has ended.
        TestServer.idleUntil(() -> team.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        return team;
    }

    @Test
    public void myTeamListsMembersWithTheirContactsOneGroupOpenAtATime() throws Exception {
        replies.put("get-my-team", TEAM);
        MyTeamListActivity team = openTeam();

        // The first field of a request record is the path, and the third is the token that was
        // sent.
        assertEquals("get-my-team", server.request(0)[0]);
        assertEquals("tok-7", server.request(0)[2]);
        assertEquals("7", body(0).get("employee_id").getAsString());
        assertEquals("1", body(0).get("company_id").getAsString());
        ExpandableListView list = team.findViewById(R.id.expandableListView);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // populateItems lays out the rows so getChildAt returns views; otherwise the children
        // would not exist yet.
        shadowOf(list).populateItems();
        assertEquals("Meera Shah", text(list.getChildAt(0), R.id.tvMemberName));

        list.expandGroup(0);
        shadowOf(list).populateItems();
        // Once group 0 is expanded, index 0 is its header and index 1 is its contact row.
        assertEquals("meera@example.com", text(list.getChildAt(1), R.id.tvMemberEmail));
        assertEquals("5550411", text(list.getChildAt(1), R.id.tvMemberMobile));
        // Expanding a second group collapses the first, so only one stays open.
        list.expandGroup(1);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
    }

    @Test
    public void myTeamSearchNarrowsShowsNoResultAndTheBackArrowRestores() throws Exception {
        replies.put("get-my-team", TEAM);
        MyTeamListActivity team = openTeam();
        ExpandableListView list = team.findViewById(R.id.expandableListView);
        TextView noData = team.findViewById(R.id.tvNoResultFound);

        // The search ignores case, so upper-case input still finds the matching member.
        search(team, "KARAN");
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        shadowOf(list).populateItems();
        assertEquals("Karan Das", text(list.getChildAt(0), R.id.tvMemberName));

        ((EditText) team.findViewById(R.id.search_view)).setText("5550499");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(team.getString(R.string.scoutNoResultFound), noData.getText().toString());

        // The back arrow closes the search and brings back both groups and the list.
        team.findViewById(R.id.id_searchViewBackPressed).performClick();
        assertEquals(View.GONE, team.findViewById(R.id.id_searchWidget).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void noTeamShowsItsTextAndInvalidTokenLogsOut() throws Exception {
        replies.put("get-my-team", "{\"result\":false,\"message\":\"No team found\",\"data\":[]}");
        MyTeamListActivity team = openTeam();
        TextView noData = team.findViewById(R.id.tvNoResultFound);
        // A false result shows the app's no-team text, not the server's message.
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(team.getString(R.string.scoutNoTeam), noData.getText().toString());

        // The reply here is the lower-case "invalid token", and it still leads to Login.
        replies.put("get-my-team", "{\"result\":false,\"message\":\"invalid token\"}");
        assertLoggedOut(start(MyTeamListActivity.class, true));
    }

    // ---- Announcements --------------------------------------------------------------------------

    private AnnousementActivity openAnnouncements() throws Exception {
        // Announcements open with startActivity, as Home opens them, not for a result.
        AnnousementActivity screen = start(AnnousementActivity.class, false);
        ListView list = screen.findViewById(R.id.followup_list);
        // The wait ends in one of three states: an adapter is set, the screen is closing for
        // logout, or the empty text is shown. This lets one helper serve the success, empty and
        // invalid-token tests.
        TestServer.idleUntil(() -> list.getAdapter() != null || screen.isFinishing()
                || screen.findViewById(R.id.tvNoResultFound).getVisibility() == View.VISIBLE);
        shadowOf(list).populateItems();
        return screen;
    }

    @Test
    public void announcementsShowTextDateAndPicturesThatOpenLarge() throws Exception {
        replies.put("get-announcement", ANNOUNCEMENTS);
        AnnousementActivity screen = openAnnouncements();

        assertEquals("get-announcement", server.request(0)[0]);
        assertEquals("tok-7", server.request(0)[2]);
        assertEquals("1", body(0).get("company_id").getAsString());
        assertEquals("7", body(0).get("employee_id").getAsString());
        ListView list = screen.findViewById(R.id.followup_list);
        assertEquals(2, list.getCount());
        View first = list.getChildAt(0);
        assertEquals("New price list", text(first, R.id.tvTitle));
        assertEquals("2024-01-05 09:00:00", text(first, R.id.tvDate));
        assertEquals("Prices change from the 1st of next month.", text(first, R.id.tvDescription));
        GridView grid = first.findViewById(R.id.gridImages);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // One image URL gives a grid with a single cell.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.gridImages).getVisibility());

        shadowOf(grid).populateItems();
        // Tapping a picture opens the enlarged view in a dialog, and its cancel control dismisses
        // it.
        grid.getChildAt(0).findViewById(R.id.grid_image).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        zoom.findViewById(R.id.imgCancel).performClick();
        assertFalse(zoom.isShowing());
    }

    @Test
    public void announcementSearchMatchesTitleOrTextAndShowsNoResult() throws Exception {
        replies.put("get-announcement", ANNOUNCEMENTS);
        AnnousementActivity screen = openAnnouncements();
        ListView list = screen.findViewById(R.id.followup_list);
        TextView noData = screen.findViewById(R.id.tvNoResultFound);

        // "friday" matches only the second announcement's description, so the search covers
        // description text as well as titles and ignores case.
        search(screen, "friday");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertEquals("Holiday", text(list.getChildAt(0), R.id.tvTitle));

        ((EditText) screen.findViewById(R.id.search_view)).setText("tender");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(screen.getString(R.string.scoutNoResultFound), noData.getText().toString());
        assertEquals(View.VISIBLE, noData.getVisibility());

        // Leaving the search restores both announcements.
        screen.findViewById(R.id.id_searchViewBackPressed).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void noAnnouncementsShowsItsTextAndInvalidTokenLogsOut() throws Exception {
        // A success reply with empty data shows the no-announcement text.
        replies.put("get-announcement", "{\"result\":true,\"message\":\"Success\",\"data\":[]}");
        AnnousementActivity screen = openAnnouncements();
        TextView noData = screen.findViewById(R.id.tvNoResultFound);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(screen.getString(R.string.scoutNoAnnousement), noData.getText().toString());

        replies.put("get-announcement", "{\"result\":false,\"message\":\"Invalid Token\"}");
        // Because openAnnouncements also stops waiting when the screen finishes, it can be reused
        // for the logout case.
        assertLoggedOut(openAnnouncements());
    }

    // ---- Notifications --------------------------------------------------------------------------

    private NotificationActivity openNotifications() throws Exception {
        NotificationActivity screen = start(NotificationActivity.class, true);
        // The check that a request has been recorded keeps the wait from ending before the call is
        // made, even if the progress view starts out GONE.
        TestServer.idleUntil(() -> screen.isFinishing() || (screen.findViewById(R.id.main_progress) != null
                && !server.requests.isEmpty() && screen.findViewById(R.id.main_progress).getVisibility() == View.GONE));
        return screen;
    }

    @Test
    public void notificationsListTitleTextAndDate() throws Exception {
        // The result is the string "true" and not a boolean.
        replies.put("get-notification-by-id", "{\"result\":\"true\",\"message\":\"Success\",\"data\":["
                + "{\"id\":\"851\",\"title\":\"Route assigned\",\"description\":\"North market was assigned to you.\",\"date\":\"2024-01-05 08:00:00\"}]}");
        NotificationActivity screen = openNotifications();

        assertEquals("get-notification-by-id", server.request(0)[0]);
        assertEquals("tok-7", server.request(0)[2]);
        assertEquals("1", body(0).get("company_id").getAsString());
        assertEquals("7", body(0).get("employee_id").getAsString());
        ListView list = screen.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("Route assigned", text(row, R.id.tvTitle));
        assertEquals("North market was assigned to you.", text(row, R.id.tvDescription));
        assertEquals("2024-01-05 08:00:00", text(row, R.id.tvDate));
    }

    @Test
    public void noNotificationsShowsItsTextAReplyWithoutMessageAlertsAndInvalidTokenLogsOut() throws Exception {
        replies.put("get-notification-by-id", "{\"result\":\"false\",\"message\":\"No data found\"}");
        NotificationActivity screen = openNotifications();
        TextView noData = screen.findViewById(R.id.tvNoResultFound);
        // A false result with a message shows the no-notification text and hides the list.
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.list).getVisibility());
        assertEquals(screen.getString(R.string.nonotificationfound), noData.getText().toString());

        // Without a message, the same no-notification text appears in an alert dialog instead.
        replies.put("get-notification-by-id", "{\"result\":\"false\"}");
        NotificationActivity second = openNotifications();
        assertEquals(second.getString(R.string.nonotificationfound),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        replies.put("get-notification-by-id", "{\"result\":\"false\",\"message\":\"Invalid Token\"}");
        assertLoggedOut(openNotifications());
    }

    @Test
    public void offlineNotificationsOnlyAlert() throws Exception {
        // The device is taken offline before the screen opens, so it should only alert.
        VoterListTest.setOnline(app, false);
        NotificationActivity screen = start(NotificationActivity.class, true);

        assertEquals(screen.getString(R.string.checknetworkconnectivity),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Ten rounds of idling with 20 ms sleeps give any background request about 200 ms to show
        // up before the server is checked.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(server.requests.isEmpty());
    }

    // ---- Push token -----------------------------------------------------------------------------

    @Test
    public void aNewPushTokenIsKeptForLoginAndAnnounced() {
        List<String> announced = new CopyOnWriteArrayList<>();
        // The receiver records each token carried by a local "registrationComplete" broadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));

        // Starting the service is the step expected to fetch the token, store it and announce it.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, Utility.getStringPreferences(app, "token_id"));
        // The token is also stored as "regId" in the "ah_firebase" preferences file, opened with
        // mode 0 (private).
        assertEquals(token, app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        // Exactly one broadcast is expected, carrying the same token.
        assertEquals(1, announced.size());
        assertEquals(token, announced.get(0));
    }
}
