/*
 * Drives the search results screen with a SearchText extra and checks both the request it sends
 * and the list it builds from canned replies keyed by endpoint name. Each test fills the answers
 * map before it launches the activity, then waits for the list adapter or the no-result view
 * before it asserts. The first test checks that prospect rows come before follow-up rows, and
 * which shared row field each kind fills. The second test covers the empty-result path.
 */
package com.valvovia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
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

/** Home search box → FollowUp_ProspectSearchActivity: prospects and follow-ups from get-followup-meeting. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
    /**
     * Endpoint name mapped to its canned JSON reply. It is handed to the server in setUp, and each
     * test fills it after that.
     */
    private final Map<String, String> answers = new HashMap<>();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer(answers);
        // The id stored here is what the first test expects back as employee_id in the sent body.
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "id", "e1");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "token", "tok");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the screen with its search text and runs it through the create-to-resume lifecycle,
     * so the search is under way when this returns.
     */
    private FollowUp_ProspectSearchActivity search(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowUp_ProspectSearchActivity.class);
        intent.putExtra("SearchText", text);
        return Robolectric.buildActivity(FollowUp_ProspectSearchActivity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsProspectsFirstThenFollowUps() throws Exception {
        answers.put("get-followup-meeting", "{\"result\":\"true\","
                + "\"follow_up\":[{\"place_name\":\"Acme\",\"title\":\"Send quote\",\"date\":\"2024-02-01\",\"description\":\"price list\"}],"
                + "\"prospects\":[{\"place_name\":\"Acme Mills\",\"created_at\":\"2024-01-05\",\"place_description\":\"textiles\"}]}");
        FollowUp_ProspectSearchActivity activity = search("acme");
        final ListView list = activity.findViewById(R.id.followup_list);
        // Waiting for an adapter rather than for a fixed delay ties the asserts to the arrival of
        // the reply.
        TestServer.idleUntil(() -> list.getAdapter() != null);

        JSONObject sent = new JSONObject(server.bodies("get-followup-meeting").get(0));
        assertEquals("e1", sent.getString("employee_id"));
        assertEquals("acme", sent.getString("search_text"));
        // A count of 2 is one prospect plus one follow-up. The reply lists follow_up before
        // prospects, yet the prospect is expected at position 0, so the row order comes from the
        // screen and not from the JSON.
        assertEquals(2, list.getAdapter().getCount());
        View prospect = list.getAdapter().getView(0, null, list);
        assertEquals("Acme Mills", text(prospect, R.id.tvPlaceName));
        // A prospect has no title, so its name view is expected hidden. Its created_at fills the
        // same field that a follow-up uses for its date.
        assertEquals(View.GONE, prospect.findViewById(R.id.tvProspectName).getVisibility());
        assertEquals("textiles", text(prospect, R.id.tvDescription));
        assertEquals("2024-01-05", text(prospect, R.id.tvInterest));
        View followUp = list.getAdapter().getView(1, null, list);
        assertEquals("Acme", text(followUp, R.id.tvPlaceName));
        assertEquals("Send quote", text(followUp, R.id.tvProspectName));
        assertEquals("price list", text(followUp, R.id.tvDescription));
        assertEquals("2024-02-01", text(followUp, R.id.tvInterest));
    }

    @Test
    public void nothingFoundShowsNoResult() throws Exception {
        // Both arrays are present but empty; this is the no-match case.
        answers.put("get-followup-meeting", "{\"result\":\"true\",\"prospects\":[],\"follow_up\":[]}");
        FollowUp_ProspectSearchActivity activity = search("zzz");
        final TextView noData = activity.findViewById(R.id.tvNoResultFound);
        // The no-result view turning visible is the signal to assert on, since no rows are
        // expected.
        TestServer.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.scoutNoResultFound), noData.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.followup_list).getVisibility());
    }
}
