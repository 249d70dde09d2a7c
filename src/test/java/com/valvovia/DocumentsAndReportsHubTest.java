/*
 * Drives the document library and the reports hub under Robolectric. Each screen is launched for
 * result from a plain parent activity, the same way the app's menus open them. The library tests
 * answer get-document from a TestServer and check the request, the row layout by document type,
 * opening a document in a viewer, and the empty state. The hub test only follows its two links.
 */
package com.valvovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** More → Document library (DocumentList, get-document) and the arc menu's Reports hub. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsAndReportsHubTest {
    /**
     * Canned replies keyed by endpoint; each test fills this before opening a screen.
     */
    private final Map<String, String> answers = new HashMap<>();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer(answers);
        // The company and employee ids stored here should come back together as "c1 e1" in the
        // request body.
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "company_id", "c1");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "id", "e1");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "token", "tok");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As MoreFragment's row and the arc menu start them: startActivityForResult(intent, 1), no extras. */
    private <T extends Activity> T open(Class<T> screen) {
        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        parent.startActivityForResult(new Intent(parent, screen), 1);
        return Robolectric.buildActivity(screen, shadowOf(parent).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Reads a TextView's text from a row built by the adapter.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void documentLibraryListsAndOpensDocuments() throws Exception {
        // Row one has type "1" and a png, row two has type "2" and a pdf; both URLs are built from
        // baseUrlNew.
        answers.put("get-document", "{\"result\":true,\"message\":\"Success\",\"data\":["
                + "{\"category_name\":\"Brochures\",\"document_name\":\"Product sheet\",\"type\":\"1\",\"doc_url\":\"" + ConstantApi.baseUrlNew + "files/sheet.png\",\"extension\":\"png\"},"
                + "{\"category_name\":\"Policies\",\"document_name\":\"Travel policy\",\"type\":\"2\",\"doc_url\":\"" + ConstantApi.baseUrlNew + "files/travel.pdf\",\"extension\":\"pdf\"}]}");
        DocumentList library = open(DocumentList.class);
        ListView list = library.findViewById(R.id.followup_list);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        JSONObject sent = new JSONObject(server.bodies("get-document").get(0));
        assertEquals("c1 e1", sent.getString("company_id") + " " + sent.getString("employee_id"));
        View image = list.getAdapter().getView(0, null, list);
        assertEquals("Product sheet", text(image, R.id.tvTitle));
        // For the image document the follow-up text is hidden and the image view is shown.
        assertEquals(View.GONE, image.findViewById(R.id.tvFollowup).getVisibility());
        assertEquals(View.VISIBLE, image.findViewById(R.id.rnoteImageViewId).getVisibility());
        assertEquals("Travel policy", text(list.getAdapter().getView(1, null, list), R.id.tvTitle));

        // Clicking the pdf row should start an ACTION_VIEW intent whose data is that row's
        // doc_url.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent viewer = shadowOf(library).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(ConstantApi.baseUrlNew + "files/travel.pdf", viewer.getDataString());
    }

    @Test
    public void emptyDocumentLibrary() throws Exception {
        // A false result with no data should give the empty state, not an error.
        answers.put("get-document", "{\"result\":false,\"message\":\"No data found\",\"data\":[]}");
        DocumentList library = open(DocumentList.class);
        TextView none = library.findViewById(R.id.tvNoResultFound);
        TestServer.idleUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(library.getString(R.string.scoutNoDocument), none.getText().toString());
        // In the empty state the message shows and the list itself is hidden.
        assertEquals(View.GONE, library.findViewById(R.id.followup_list).getVisibility());
    }

    @Test
    public void reportsHubOpensHistoryAndAttendance() {
        // No request is answered here, because the hub only starts other screens.
        ReportsAndHistoryActivity hub = open(ReportsAndHistoryActivity.class);
        hub.findViewById(R.id.tvVisitHistory).performClick();
        assertEquals(ViewHistory.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.tvAttendanceReport).performClick();
        assertEquals(ReportsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
