/*
 * Drives the FollowUpList screen under Robolectric against a local TestServer whose replies come
 * from the answers map, keyed by endpoint path. setUp stores the company, employee and token
 * preferences the screen sends. Each test builds the activity, waits with TestServer.idleUntil for
 * the reply to reach the views, then checks the JSON bodies the server recorded and what the
 * screen shows. The three tests cover the first listing, a search with an empty answer and the
 * reload when search closes, and a search answered with result false.
 */
package com.valvovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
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

import java.util.HashMap;
import java.util.Map;

/** More → Follow-ups: all my follow-ups from get-followup-by-id, searched on the server. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpListTest {
    /**
     * The server reads replies from this map after it is built, so a put partway through a test
     * changes the answer to the next request, which the last test relies on.
     */
    private final Map<String, String> answers = new HashMap<>();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer(answers);
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "company_id", "c1");
        // Stored under "id"; the request carries it as employee_id.
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "id", "e1");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "token", "tok");
    }

    @After
    public void tearDown() {
        // Shut the server after each test so the next setUp starts a fresh one.
        server.stop();
    }

    @Test
    public void listsMyFollowUps() throws Exception {
        answers.put("get-followup-by-id", "{\"result\":\"true\",\"data\":[{\"title\":\"Send quote\",\"prospect_name\":\"Acme\",\"description\":\"Bring the price list\"}]}");
        FollowUpList activity = Robolectric.buildActivity(FollowUpList.class).setup().get();
        final ListView list = activity.findViewById(R.id.followup_list);
        // The list gets its adapter only once the reply is handled; reading it earlier would find
        // null.
        TestServer.idleUntil(() -> list.getAdapter() != null);

        JSONObject sent = new JSONObject(server.bodies("get-followup-by-id").get(0));
        assertEquals("c1", sent.getString("company_id"));
        assertEquals("e1", sent.getString("employee_id"));
        // The first load sends search_text as an empty string rather than leaving it out;
        // getString would throw JSONException on a missing key.
        assertEquals("", sent.getString("search_text"));
        // A null convertView makes the adapter build a fresh row: title goes to tvFollowup,
        // prospect_name to tvTitle and description to tvDescription.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Send quote", ((TextView) row.findViewById(R.id.tvFollowup)).getText().toString());
        assertEquals("Acme", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Bring the price list", ((TextView) row.findViewById(R.id.tvDescription)).getText().toString());
    }

    @Test
    public void searchSendsTheTextAndAnEmptyAnswerSaysNoResultUntilSearchCloses() throws Exception {
        answers.put("get-followup-by-id", "{\"result\":\"true\",\"data\":[]}");
        FollowUpList activity = Robolectric.buildActivity(FollowUpList.class).setup().get();
        final TextView noData = activity.findViewById(R.id.tvNoResultFound);
        TestServer.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        // With no search active, an empty list shows scoutNoFollowUp.
        assertEquals(activity.getString(R.string.scoutNoFollowUp), noData.getText().toString());

        // The label is already VISIBLE, so visibility cannot signal the search reply; clearing the
        // text lets the wait below watch for new text instead.
        noData.setText("");
        shadowOf(activity).clickMenuItem(R.id.room_msg_action_search);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_searchWidget).getVisibility());
        EditText search = activity.findViewById(R.id.search_view);
        // Padded on purpose: the body checked below carries "quote", so the text is trimmed before
        // it is sent.
        search.setText("  quote ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.idleUntil(() -> noData.getText().length() > 0);
        assertEquals("quote", new JSONObject(server.bodies("get-followup-by-id").get(1)).getString("search_text"));
        // An empty answer to a search shows scoutNoResultFound instead of scoutNoFollowUp.
        assertEquals(activity.getString(R.string.scoutNoResultFound), noData.getText().toString());

        activity.findViewById(R.id.id_searchViewBackPressed).performClick();
        // Closing the search sends a third request; waiting on both the count and the label keeps
        // the asserts from running before that reply is shown.
        TestServer.idleUntil(() -> server.bodies("get-followup-by-id").size() == 3 && noData.getVisibility() == View.VISIBLE);
        assertEquals("", new JSONObject(server.bodies("get-followup-by-id").get(2)).getString("search_text"));
        // Closing the search also clears the field, and the reload is sent with empty search_text.
        assertEquals("", search.getText().toString());
        assertEquals(activity.getString(R.string.scoutNoFollowUp), noData.getText().toString());
    }

    @Test
    public void aSearchAnsweredWithoutAResultHidesTheEarlierList() throws Exception {
        answers.put("get-followup-by-id", "{\"result\":\"true\",\"data\":[{\"title\":\"Send quote\",\"prospect_name\":\"Acme\"}]}");
        FollowUpList activity = Robolectric.buildActivity(FollowUpList.class).setup().get();
        final ListView list = activity.findViewById(R.id.followup_list);
        final TextView noData = activity.findViewById(R.id.tvNoResultFound);
        TestServer.idleUntil(() -> list.getAdapter() != null);

        // result "false" with a message, swapped in after the first list was shown.
        answers.put("get-followup-by-id", "{\"result\":\"false\",\"message\":\"No data found\"}");
        shadowOf(activity).clickMenuItem(R.id.room_msg_action_search);
        EditText search = activity.findViewById(R.id.search_view);
        search.setText("invoice");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        // A false answer hides the list already filled by the first load, so old rows do not stay
        // under the no-result text.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(activity.getString(R.string.scoutNoResultFound), noData.getText().toString());
    }
}
