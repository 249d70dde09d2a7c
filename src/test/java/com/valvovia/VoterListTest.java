/*
 * Exercises VoterList from the loaded list through search, verification, interest, head of family,
 * an offline queue and its replay, and the server's refusals. serve is shared with
 * VoterDetailTest: it sets default get-voter and update-voter answers and the signed-in employee
 * preferences, then starts TestServer on the same answers map. VOTERS holds three voters built by
 * voter(). setOnline switches the shadow ConnectivityManager, so tests go offline mid-flow and
 * later replay through NetworkChangeReceiver. Checks read posted JSON fragments from
 * server.bodies, adapter items, visibility, toasts and dialogs, and the local voter, queue and
 * interest tables.
 */
package com.valvovia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovia.dto.VoterListModel;
import com.valvovia.sqlitepackage.SyncAddUpdateVoterDatabase;
import com.valvovia.sqlitepackage.VoterDatabase;
import com.valvovia.sqlitepackage.VoterInterestDatabase;
import com.valvovia.utilitypackage.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home -> voter panel -> VoterList: browse, search, verify, interest, head of family, offline queue and its replay. */
@RunWith(RobolectricTestRunner.class)
public class VoterListTest {
    /**
     * All three share house 14, constituency 101 and booth 7; 1201 is head of family, and only
     * 1203 starts with verify_status 1.
     */
    static final String VOTERS = "{\"result\":true,\"message\":\"Success\",\"data\":["
            + voter("1201", "VID0001", "Sunil Verma", "Mohan Verma", "0", "1") + ","
            + voter("1202", "VID0002", "Anita Verma", "Sunil Verma", "0", "0") + ","
            + voter("1203", "VID0003", "Ravi Joshi", "Kamal Joshi", "1", "0") + "]}";
    /**
     * Default update answer; tests reuse it with the message or id swapped by replace.
     */
    static final String OK = "{\"result\":true,\"message\":\"Voter updated\",\"data\":{\"id\":\"1201\"}}";

    /**
     * The arguments fill id, id_card_number, name_en and name_hi, r_name_en, verify_status and
     * head_of_family, and every other field is fixed. Values are inserted unescaped, so they must
     * contain no quotes.
     */
    static String voter(String id, String card, String name, String relative, String status, String head) {
        return "{\"id\":\"" + id + "\",\"id_card_number\":\"" + card + "\",\"house_no\":\"14\",\"name_en\":\"" + name
                + "\",\"name_hi\":\"" + name + "\",\"gender\":\"male\",\"age\":\"45\",\"ac_number\":\"AC9\",\"r_type\":\"Father\",\"r_name_en\":\""
                + relative + "\",\"address\":\"14 Ward Road\",\"constituency\":\"101\",\"booth_number\":\"7\",\"booth_name\":\"Ward 7 School\","
                + "\"caste\":\"General\",\"status_type\":\"0\",\"modify_by\":\"\",\"verify_status\":\"" + status + "\",\"head_of_family\":\"" + head + "\",\"vote_status\":\"0\"}";
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final Map<String, String> answers = new HashMap<>();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = serve(app, answers);
        // The interest answer is set only here, not in serve, so VoterDetailTest's server has
        // none.
        answers.put("add-voter-interest", "{\"result\":true,\"message\":\"Interest saved\",\"data\":{\"id\":\"1\"}}");
    }

    /** The test server with the voter list and update answers, and a signed-in employee 2 of company 2. */
    static TestServer serve(Context app, Map<String, String> answers) throws Exception {
        answers.put("get-voter", VOTERS);
        answers.put("update-voter", OK);
        // Flat key and value pairs read two at a time; first_name and last_name later show up as
        // modify_by "Field Agent".
        String[] prefs = {"id", "2", "company_id", "2", "token", "tok", "first_name", "Field", "last_name", "Agent"};
        for (int i = 0; i < prefs.length; i += 2) Utility.setStringPreferences(app, prefs[i], prefs[i + 1]);
        return new TestServer(answers);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public static void setOnline(Context app, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is always cleared so that wifi alone decides: a connected wifi entry when online,
        // and none when offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private VoterList open() throws Exception {
        VoterList list = Robolectric.buildActivity(VoterList.class).setup().get();
        // Waits for the progress view to hide rather than for a row count, so it also works when
        // the list loads empty.
        TestServer.idleUntil(() -> list.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        shadowOf(VoterList.mListView).populateItems();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static VoterListModel item(int position) {
        return (VoterListModel) VoterList.mListView.getAdapter().getItem(position);
    }

    @Test
    public void browseVerifyAndRecordInterest() throws Exception {
        VoterList list = open();
        // The list request identifies the employee from the stored id preference.
        assertTrue(server.bodies("get-voter").get(0).contains("\"employee_id\":\"2\""));
        ListView rows = VoterList.mListView;
        assertEquals(3, rows.getCount());
        assertEquals("नाम : Sunil Verma", text(rows.getChildAt(0), R.id.tvName));
        assertEquals("मतदाता आईडी संख्या : VID0001", text(rows.getChildAt(0), R.id.tvCardNumber));
        assertEquals(3, new VoterDatabase(app).getAllVoterListData().size());

        // Verifying row 1 posts verify_status 1 for 1202; afterwards 1202 sits at position 2 with
        // modify_by set, and an interest dialog is shown.
        rows.getChildAt(1).findViewById(R.id.llVerified).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        String sent = server.bodies("update-voter").get(0);
        assertTrue(sent, sent.contains("\"verify_status\":\"1\"") && sent.contains("\"id\":\"1202\""));
        assertEquals("1202", item(2).getId());
        assertEquals("1", item(2).getVerify_status());
        assertEquals("Field Agent", item(2).getModify_by());

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dislike posts like "0" along with the voter's constituency, booth and id.
        dialog.findViewById(R.id.llDislike).performClick();
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        String interest = server.bodies("add-voter-interest").get(0);
        assertTrue(interest, interest.contains("\"like\":\"0\"") && interest.contains("\"constituency\":\"101\"")
                && interest.contains("\"booth_number\":\"7\"") && interest.contains("\"id\":\"1202\""));
        assertEquals("Interest saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersOnNameCardAndShowsNoData() throws Exception {
        VoterList list = open();
        EditText search = list.findViewById(R.id.edSearch);
        // "verma" matches Sunil and Anita by name regardless of case; "vid0003" matches Ravi's
        // card number.
        search.setText("verma");
        assertEquals(2, VoterList.mListView.getCount());
        search.setText("vid0003");
        assertEquals(1, VoterList.mListView.getCount());
        assertEquals("Ravi Joshi", item(0).getName_en());
        // With no match the list is hidden and the no-result text shown; clearing the search
        // restores all three rows.
        search.setText("nobody");
        assertEquals(View.GONE, VoterList.mListView.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoResultFound).getVisibility());
        search.setText("");
        assertEquals(3, VoterList.mListView.getCount());
        assertEquals(View.VISIBLE, VoterList.mListView.getVisibility());
    }

    @Test
    public void headOfFamilyIsPostedAndClearedForTheHousehold() throws Exception {
        open();
        // Marking 1202 as head posts head_of_family 1, and the previous head 1201 is cleared in
        // both the adapter and the local table.
        VoterList.mListView.getChildAt(1).findViewById(R.id.likeButtonView).performClick();
        TestServer.idleUntil(() -> "1".equals(item(1).getHead_of_family()));
        String sent = server.bodies("update-voter").get(0);
        assertTrue(sent, sent.contains("\"head_of_family\":\"1\"") && sent.contains("\"id\":\"1202\""));
        assertEquals("0", item(0).getHead_of_family());
        for (VoterListModel v : new VoterDatabase(app).getAllVoterListData())
            assertEquals(v.getId(), "1202".equals(v.getId()) ? "1" : "0", v.getHead_of_family());
    }

    @Test
    public void offlineVerifyIsQueuedAndReplayedWhenTheNetworkIsBack() throws Exception {
        // The answer's id is swapped to 1202 to match the voter replayed below.
        answers.put("update-voter", OK.replace("1201", "1202"));
        open();
        setOnline(app, false);
        VoterList.mListView.getChildAt(1).findViewById(R.id.llVerified).performClick();
        // Offline, a like makes no request: the update goes to the queue with its constituency,
        // the interest goes to its own table, and modify_by is recorded locally.
        ShadowDialog.getLatestDialog().findViewById(R.id.llLike).performClick();
        assertTrue(server.bodies("update-voter").isEmpty());
        List<VoterListModel> queued = new SyncAddUpdateVoterDatabase(app).getAllVoterListData();
        assertEquals(1, queued.size());
        assertEquals("101", queued.get(0).getConstituency());
        assertEquals(1, new VoterInterestDatabase(app).getAllData().size());
        assertEquals("Field Agent", new VoterDatabase(app).getAllVoterListData().get(2).getModify_by());
        assertEquals("1202", item(2).getId());

        setOnline(app, true);
        // Network back: the receiver gets CONNECTIVITY_ACTION, the looper advances ten seconds,
        // then the test waits until both tables drain.
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestServer.idleUntil(() -> new SyncAddUpdateVoterDatabase(app).getAllVoterListData().isEmpty()
                && new VoterInterestDatabase(app).getAllData().isEmpty());
        String update = server.bodies("update-voter").get(0);
        assertTrue(update, update.contains("\"verify_status\":\"1\"") && update.contains("\"id\":\"1202\"") && update.contains("\"constituency\":\"101\""));
        // The queued interest replays with the like "1" chosen offline.
        assertTrue(server.bodies("add-voter-interest").get(0).contains("\"like\":\"1\""));
    }

    @Test
    public void refusedVerifyEmptyListAndInvalidToken() throws Exception {
        // A refused update leaves 1201 unverified at position 0 and shows no interest dialog.
        answers.put("update-voter", "{\"result\":false,\"message\":\"Voter not found\",\"data\":{\"id\":\"1201\"}}");
        VoterList list = open();
        VoterList.mListView.getChildAt(0).findViewById(R.id.llVerified).performClick();
        TestServer.idleUntil(() -> list.findViewById(R.id.main_progress).getVisibility() == View.GONE && !server.bodies("update-voter").isEmpty());
        assertEquals("1201", item(0).getId());
        assertEquals("0", item(0).getVerify_status());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // An empty list shows the no-result text and clears the local voter table that held three
        // rows.
        answers.put("get-voter", "{\"result\":true,\"message\":\"No data found\",\"data\":[]}");
        VoterList empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNoResultFound).getVisibility());
        assertEquals(View.GONE, VoterList.mListView.getVisibility());
        assertTrue(new VoterDatabase(app).getAllVoterListData().isEmpty());

        // An "Invalid Token" answer finishes the list and starts Login.
        answers.put("get-voter", "{\"result\":false,\"message\":\"Invalid Token\"}");
        VoterList refused = Robolectric.buildActivity(VoterList.class).setup().get();
        TestServer.idleUntil(refused::isFinishing);
        assertEquals("com.valvovia.Login", shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
    }
}
