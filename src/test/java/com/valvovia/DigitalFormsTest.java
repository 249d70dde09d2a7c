/*
 * Runs DigitalForms under Robolectric against a TestServer that answers each endpoint from a map
 * of canned replies. Setup stores the company, employee and token preferences the screen reads.
 * The tests then check the request body, how rows are rendered, the click through to Interested,
 * the two empty-list messages and logout on an invalid token.
 */
package com.valvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovia.mappackage.Interested;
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

/** Arc menu → Digital Forms: submitted forms from get-form-data-meeting-complete, opened read-only in Interested. */
@RunWith(RobolectricTestRunner.class)
public class DigitalFormsTest {
    /**
     * Each test puts its reply here before building the activity, because the activity sends its
     * request during setup.
     */
    private final Map<String, String> answers = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, handed the shared map, and stopped again in tearDown.
        server = new TestServer(answers);
        // These values come back in the request body: "e1" is expected as employee_id and "c1" as
        // company_id.
        Utility.setStringPreferences(app, "company_id", "c1");
        Utility.setStringPreferences(app, "id", "e1");
        Utility.setStringPreferences(app, "token", "tok");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensASubmittedFormReadOnly() throws Exception {
        // Row one has form values, field ids and intrested "Yes"; row two has an empty value and
        // "No", so each rendering branch is covered.
        answers.put("get-form-data-meeting-complete", "{\"result\":\"true\",\"message\":\"Success\",\"data\":["
                + "{\"prospect_name\":\"Acme\",\"value\":\"Ravi,42\",\"intrested\":\"Yes\",\"option\":\"Will buy\",\"prospect_id\":\"7\",\"category\":\"3\",\"field_id\":\"11,12\"},"
                + "{\"prospect_name\":\"Bolt\",\"value\":\"\",\"intrested\":\"No\",\"option\":\"Too dear\",\"prospect_id\":\"8\",\"category\":\"3\",\"field_id\":\"\"}]}");
        DigitalForms activity = Robolectric.buildActivity(DigitalForms.class).setup().get();
        final ListView list = activity.findViewById(R.id.followup_list);
        // The request completes asynchronously, so the test waits until the adapter has been set
        // before reading rows.
        TestServer.idleUntil(() -> list.getAdapter() != null);

        JSONObject sent = new JSONObject(server.bodies("get-form-data-meeting-complete").get(0));
        assertEquals("e1", sent.getString("employee_id"));
        assertEquals("c1", sent.getString("company_id"));
        // The first load sends an empty search_text.
        assertEquals("", sent.getString("search_text"));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Acme", ((TextView) first.findViewById(R.id.tvPlaceName)).getText().toString());
        assertEquals("Ravi,42", ((TextView) first.findViewById(R.id.tvDescription)).getText().toString());
        TextView option = first.findViewById(R.id.tvInterest);
        assertEquals("Will buy", option.getText().toString());
        // "Yes" is drawn in colorEnd and "No" in color_dark_red, and an empty value hides the
        // description line.
        assertEquals(activity.getResources().getColor(R.color.colorEnd), option.getCurrentTextColor());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, second.findViewById(R.id.tvDescription).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.color_dark_red),
                ((TextView) second.findViewById(R.id.tvInterest)).getCurrentTextColor());

        // Clicking row 0 should pass its value, category, field ids and name as extras, and should
        // also store its prospect_id "7" under assignedProspectId.
        list.performItemClick(first, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Interested.class.getName(), next.getComponent().getClassName());
        assertEquals("Ravi,42", next.getStringExtra("formData"));
        assertEquals("3", next.getStringExtra("category"));
        assertEquals("11,12", next.getStringExtra("field_id"));
        assertEquals("Acme", next.getStringExtra("ProspectName"));
        assertTrue(next.getBooleanExtra("DigitalFrom", false));
        assertEquals("7", Utility.getStringPreferences(app, "assignedProspectId"));
    }

    @Test
    public void emptyListThenEmptySearchPickTheirOwnMessages() throws Exception {
        // A success result with an empty data array, used for both the first load and the later
        // search.
        answers.put("get-form-data-meeting-complete", "{\"result\":\"true\",\"message\":\"No data found\",\"data\":[]}");
        DigitalForms activity = Robolectric.buildActivity(DigitalForms.class).setup().get();
        final TextView noData = activity.findViewById(R.id.tvNoResultFound);
        TestServer.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        // An empty first load shows scoutNoDigitalForm, while an empty answer to a typed search
        // shows scoutNoResultFound.
        assertEquals(activity.getString(R.string.scoutNoDigitalForm), noData.getText().toString());

        EditText search = activity.findViewById(R.id.search_view);
        search.setText("Acme");
        // The search key sends a second request, which is why the body at index 1 carries "Acme".
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.idleUntil(() -> noData.getText().toString().equals(activity.getString(R.string.scoutNoResultFound)));
        assertEquals("Acme", new JSONObject(server.bodies("get-form-data-meeting-complete").get(1)).getString("search_text"));
    }

    @Test
    public void invalidTokenLogsOut() throws Exception {
        // A false result with "invalid token" should end the session rather than show a message.
        answers.put("get-form-data-meeting-complete", "{\"result\":\"false\",\"message\":\"invalid token\"}");
        final DigitalForms activity = Robolectric.buildActivity(DigitalForms.class).setup().get();
        // Waits until the activity is finishing, then checks that Login is the next screen; the
        // class is named by string rather than by reference.
        TestServer.idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valvovia.Login", next.getComponent().getClassName());
    }
}
