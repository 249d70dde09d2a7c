/*
 * Exercises the poll list and the single-poll screen against canned get-poll and
 * update-poll-answer replies. POLLS holds one poll that can start, with three options, and one
 * that cannot. openList waits for either an adapter or the no-result view, then lays out the rows;
 * openPoll clicks a row's button and builds the poll screen from the intent that click started.
 * The tests cover a vote where the last tap wins, the toast for a poll not open yet, a vote
 * blocked by no choice or by demo mode, an empty list, and a token rejection that returns to
 * Login.
 */
package com.valvovia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvovia.modlepackage.PollResponseModel;
import com.valvovia.utilitypackage.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** More -> Poll: the poll list (get-poll) and answering a poll (update-poll-answer). */
@RunWith(RobolectricTestRunner.class)
public class PollTest {

    /**
     * Poll 1001 has can_start true and three unselected options, and poll 1003 has can_start false
     * and none. Here result is a JSON boolean, unlike the string "true" in the chat and search
     * replies.
     */
    private static final String POLLS = "{\"result\":true,\"message\":\"Success\",\"data\":["
            + "{\"id\":\"1001\",\"poll_name\":\"Best visiting hours\",\"description\":\"When do customers prefer visits?\","
            + "\"added_by\":\"Admin\",\"end_date\":\"2030-01-08\",\"can_start\":true,\"option_list\":["
            + "{\"id\":\"1\",\"option_name\":\"Morning\",\"is_selected\":false},"
            + "{\"id\":\"2\",\"option_name\":\"Afternoon\",\"is_selected\":false},"
            + "{\"id\":\"3\",\"option_name\":\"Evening\",\"is_selected\":false}]},"
            + "{\"id\":\"1003\",\"poll_name\":\"Next quarter\",\"description\":\"Opens later\","
            + "\"added_by\":\"Admin\",\"end_date\":\"2030-03-01\",\"can_start\":false,\"option_list\":[]}]}";

    private TestServer server;
    /**
     * Canned replies keyed by endpoint name. Each test fills them before it opens a screen.
     */
    private final Map<String, String> replies = new HashMap<>();

    @Before
    public void setUp() throws IOException {
        server = new TestServer(replies);
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "id", "7");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "company_id", "1");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "token", "tok-7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PollList openList() throws Exception {
        PollList list = Robolectric.buildActivity(PollList.class).setup().get();
        ListView listView = list.findViewById(R.id.followup_list);
        // Either signal counts as loaded, so the same helper serves both the filled list and the
        // empty one.
        TestServer.idleUntil(() -> listView.getAdapter() != null
                || list.findViewById(R.id.tvNoResultFound).getVisibility() == View.VISIBLE);
        // Lays out the rows so that row() can fetch child views by position.
        shadowOf(listView).populateItems();
        return list;
    }

    private View row(PollList list, int position) {
        // Returns null until openList has run populateItems on this list.
        return ((ListView) list.findViewById(R.id.followup_list)).getChildAt(position);
    }

    private PollActivity openPoll(PollList list, int position) {
        row(list, position).findViewById(R.id.btnTakePoll).performClick();
        // The click starts the poll screen, and this reads back the intent it used. For a poll
        // that cannot start, no intent is recorded, as the second test checks.
        Intent started = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(PollActivity.class, started).setup().get();
    }

    @Test
    public void listPollsTakeOneAndVote() throws Exception {
        replies.put("get-poll", POLLS);
        replies.put("update-poll-answer", "{\"result\":true,\"message\":\"Thank you for your answer\",\"data\":{\"id\":\"1001\"}}");

        PollList list = openList();
        assertEquals("get-poll", server.request(0)[0]);
        JsonObject asked = new Gson().fromJson(server.request(0)[1], JsonObject.class);
        assertEquals("1", asked.get("company_id").getAsString());
        assertEquals("7", asked.get("employee_id").getAsString());
        assertEquals("tok-7", server.request(0)[2]);
        assertEquals(2, ((ListView) list.findViewById(R.id.followup_list)).getCount());
        assertEquals("Best visiting hours", ((TextView) row(list, 0).findViewById(R.id.tvTitle)).getText().toString());
        // The row prefixes the raw fields with "Assigned by : " and "Expire on : ".
        assertEquals("Assigned by : Admin", ((TextView) row(list, 0).findViewById(R.id.tvAddedBy)).getText().toString());
        assertEquals("Expire on : 2030-01-08", ((TextView) row(list, 0).findViewById(R.id.tvDate)).getText().toString());

        PollActivity poll = openPoll(list, 0);
        assertEquals("Best visiting hours", ((TextView) poll.findViewById(R.id.tvQuestion)).getText().toString());
        LinearLayout options = poll.findViewById(R.id.optionContainer);
        assertEquals(3, options.getChildCount());
        // Morning is tapped, then Evening. The sent body marks only option 3 as selected, so a
        // later tap replaces an earlier one.
        options.getChildAt(0).performClick();
        options.getChildAt(2).performClick();
        // bottomLayout acts as the submit button.
        poll.findViewById(R.id.bottomLayout).performClick();
        // Waits for both the vote request and the toast carrying the reply's message.
        TestServer.idleUntil(() -> server.requests.size() == 2 && ShadowToast.getLatestToast() != null);

        assertEquals("update-poll-answer", server.request(1)[0]);
        JsonObject sent = new Gson().fromJson(server.request(1)[1], JsonObject.class);
        assertEquals("1001", sent.get("id").getAsString());
        assertEquals("7", sent.get("employee_id").getAsString());
        JsonArray sentOptions = sent.getAsJsonArray("option_list");
        assertFalse(sentOptions.get(0).getAsJsonObject().get("is_selected").getAsBoolean());
        assertFalse(sentOptions.get(1).getAsJsonObject().get("is_selected").getAsBoolean());
        assertTrue(sentOptions.get(2).getAsJsonObject().get("is_selected").getAsBoolean());
        assertEquals("3", sentOptions.get(2).getAsJsonObject().get("id").getAsString());
        assertEquals("Thank you for your answer", ShadowToast.getTextOfLatestToast());
        // On success the button text switches to submit_vote_next. The screen is not finishing
        // yet, but it is after 2500 ms of looper time, so the close is posted with a delay.
        assertEquals(poll.getString(R.string.submit_vote_next), ((TextView) poll.findViewById(R.id.tvSubmitVote)).getText().toString());
        assertFalse(poll.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
        assertTrue(poll.isFinishing());
    }

    @Test
    public void aPollThatCannotStartYetOnlyToasts() throws Exception {
        replies.put("get-poll", POLLS);
        PollList list = openList();

        // The second poll has can_start false.
        row(list, 1).findViewById(R.id.btnTakePoll).performClick();

        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.pollnotlie), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noVoteIsSentWithoutAChoiceOrForADemoUser() throws Exception {
        // The activity is never created; it only provides a context for the intent.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // The first poll from POLLS is parsed into the model and passed as the poll extra, which
        // skips the list and its request.
        PollResponseModel.Data data = new Gson().fromJson(POLLS, PollResponseModel.class).getData().get(0);
        Intent intent = new Intent(context, PollActivity.class).putExtra("poll", data);

        PollActivity poll = Robolectric.buildActivity(PollActivity.class, intent).setup().get();
        poll.findViewById(R.id.bottomLayout).performClick();
        // Submitting with no option chosen gives this toast.
        assertEquals("Please select at least one option", ShadowToast.getTextOfLatestToast());

        // With DemoUser set, even a chosen option brings up the demo alert rather than a send.
        Utility.setBooleanPreferences(poll, "DemoUser", true);
        ((LinearLayout) poll.findViewById(R.id.optionContainer)).getChildAt(1).performClick();
        poll.findViewById(R.id.bottomLayout).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(poll.getString(R.string.demo_user_alert),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        // Idling, a 200 ms sleep and idling again give any request that had begun a chance to
        // arrive before the emptiness check.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void emptyListShowsNoPollsAndInvalidTokenLogsOut() throws Exception {
        // A true result with an empty data array is the empty-list case, shown with the
        // scoutNoPoll text.
        replies.put("get-poll", "{\"result\":true,\"message\":\"No data found\",\"data\":[]}");
        PollList list = openList();
        TextView noData = list.findViewById(R.id.tvNoResultFound);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(list.getString(R.string.scoutNoPoll), noData.getText().toString());

        replies.put("get-poll", "{\"result\":false,\"message\":\"Invalid Token\"}");
        // A fresh PollList makes its own get-poll, now answered with Invalid Token, which finishes
        // it and starts Login.
        PollList second = Robolectric.buildActivity(PollList.class).setup().get();
        TestServer.idleUntil(second::isFinishing);
        assertEquals("com.valvovia.Login", shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
