/*
 * Exercises the expenses list and the claim form with Robolectric against a TestServer fed from
 * answers. setUp writes company, employee and token preferences and gives every test two expense
 * categories and one route with two meetings. openList and openClaim wait until the first replies
 * are applied. pickMeeting and pickNow drive the meeting picker dialog and the date and time
 * dialogs through their own buttons. The tests check what get-expense and add-expense are sent,
 * the order of submit's field checks, status colours, in-list search, and the empty, refused and
 * invalid-token cases.
 */
package com.valvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** More → Expenses: my claims with their approval status (get-expense), and claiming one (add-expense). */
@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {
    /**
     * Template for one expense row, with title, category, amount and status filled by
     * String.format. Date, time and an empty image are fixed.
     */
    private static final String ROW = "{\"title\":\"%s\",\"category\":\"%s\",\"amount\":\"%s\",\"date\":\"2024-01-05\",\"time\":\"14:30:12\",\"status\":\"%s\",\"image\":\"\"}";
    private final Map<String, String> answers = new HashMap<>();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer(answers);
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "company_id", "c1");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "id", "e1");
        Utility.setStringPreferences(RuntimeEnvironment.getApplication(), "token", "tok");
        // Two categories. openClaim expects three spinner entries, so the form adds one entry of
        // its own ahead of them: index 1 is Travel and index 2 is Food.
        answers.put("get-expense-category", "{\"result\":true,\"message\":\"\",\"data\":[{\"id\":\"1\",\"name\":\"Travel\"},{\"id\":\"2\",\"name\":\"Food\"}]}");
        // One route, id 3, holding meeting 12 as child 0 and meeting 15 as child 1. Claims send
        // these as route_id and meeting_id.
        answers.put("get-route", "{\"success\":true,\"message\":\"\",\"data\":[{\"id\":\"3\",\"route_name\":\"North\",\"meeting\":[{\"id\":12,\"name\":\"Ram-Nagar\"},{\"id\":15,\"name\":\"Beta\"}]}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wraps the given rows in a result-true envelope. With no rows it yields an empty data array.
     */
    private static String expenses(String... rows) {
        return "{\"result\":true,\"message\":\"\",\"data\":[" + String.join(",", rows) + "]}";
    }

    /** MoreFragment's Expenses row starts the list with this plain intent (request code 1, no extras). */
    private ActivityController<ExpensesListActivity> openList() throws Exception {
        ActivityController<ExpensesListActivity> c = Robolectric.buildActivity(ExpensesListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExpensesListActivity.class)).setup();
        final ListView list = c.get().findViewById(R.id.expenses_list);
        // tvNoData is a static field of the list activity. Either a bound adapter or a visible
        // empty view means the get-expense reply was handled.
        TestServer.idleUntil(() -> list.getAdapter() != null || ExpensesListActivity.tvNoData.getVisibility() == View.VISIBLE);
        return c;
    }

    private ExpensesActivity openClaim(Intent intent) throws Exception {
        final ExpensesActivity claim = Robolectric.buildActivity(ExpensesActivity.class, intent).setup().get();
        // routeModel being set means get-route was answered, and three spinner entries mean the
        // categories arrived.
        TestServer.idleUntil(() -> claim.routeModel != null && ((Spinner) claim.findViewById(R.id.spinnerCategory)).getCount() == 3);
        return claim;
    }

    /**
     * Opens the meeting dialog, expands route group 0, builds the child row at the given index
     * through the adapter and ticks its checkbox before submitting. Building the row through the
     * adapter avoids needing a layout pass.
     */
    private static void pickMeeting(ExpensesActivity claim, int child) {
        claim.findViewById(R.id.editmeetingcExpenses).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ExpandableListView groups = dialog.findViewById(R.id.expandableList);
        groups.expandGroup(0);
        View row = groups.getExpandableListAdapter().getChildView(0, child, false, null, groups);
        row.findViewById(R.id.myCheckBox).performClick();
        dialog.findViewById(R.id.submit_id).performClick();
    }

    /**
     * Opens the date or time dialog for the field and accepts the value it opens with using the
     * positive button. It then idles so the value is written back to the field.
     */
    private static void pickNow(ExpensesActivity claim, int field) {
        claim.findViewById(field).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void claimAnExpenseAndItShowsInTheList() throws Exception {
        answers.put("get-expense", expenses(String.format(ROW, "Taxi", "Travel", "250", "Approved")));
        answers.put("add-expense", "{\"result\":true,\"message\":\"Expense added\",\"data\":{\"id\":\"9\"}}");
        ActivityController<ExpensesListActivity> listController = openList();
        ExpensesListActivity list = listController.get();
        // The list request carries company and employee id from preferences.
        JSONObject asked = new JSONObject(server.bodies("get-expense").get(0));
        assertEquals("c1", asked.getString("company_id"));
        assertEquals("e1", asked.getString("employee_id"));
        ListView listView = list.findViewById(R.id.expenses_list);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Taxi", text(row, R.id.tvTitle));
        // The amount is shown as a one-character prefix followed by the raw amount.
        assertEquals("\u20b9250", text(row, R.id.tvAmout));
        assertEquals("Approved", text(row, R.id.tvStatus));

        list.findViewById(R.id.fabAddExpense).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ExpensesActivity.class.getName(), next.getComponent().getClassName());
        ExpensesActivity claim = openClaim(next);
        // The claim form asks get-route for this employee's routes with status 1.
        JSONObject routeAsk = new JSONObject(server.bodies("get-route").get(0));
        assertEquals("e1", routeAsk.getString("employee_id"));
        assertEquals("1", routeAsk.getString("status"));

        ((EditText) claim.findViewById(R.id.editTxtTitle)).setText("Hotel");
        ((EditText) claim.findViewById(R.id.editTxtExpenses)).setText("1200");
        ((Spinner) claim.findViewById(R.id.spinnerCategory)).setSelection(1);
        // Child 1 of route group 0 is meeting 15, and its name fills the meeting field.
        pickMeeting(claim, 1);
        assertEquals("Beta", ((EditText) claim.findViewById(R.id.editmeetingcExpenses)).getText().toString());
        pickNow(claim, R.id.edit_expenes_date);
        pickNow(claim, R.id.edit_expenes_time);
        // The camera writes the photo to the file the chooser names; its result carries no data.
        claim.findViewById(R.id.btnexpenses).performClick();
        // An 800 by 400 PNG is written to profile.png in the external cache before the result
        // arrives. The form therefore has a file to read when RESULT_OK comes back without data.
        Intent chooser = shadowOf(claim).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(claim.getExternalCacheDir(), "profile.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(claim).receiveResult(chooser, Activity.RESULT_OK, null);

        claim.findViewById(R.id.txtsubmitbtn).performClick();
        // A successful add-expense reply finishes the form.
        TestServer.idleUntil(claim::isFinishing);
        JSONObject sent = new JSONObject(server.bodies("add-expense").get(0));
        assertEquals("Hotel", sent.getString("title"));
        assertEquals("1200", sent.getString("amount"));
        // Spinner index 1 sends the category name, Travel, not an id.
        assertEquals("Travel", sent.getString("category"));
        assertEquals("15", sent.getString("meeting_id"));
        assertEquals("3", sent.getString("route_id"));
        // date_time joins the picked date and time as year/month/day followed by
        // hours:minutes:seconds, with a four-digit year and two digits for every other part.
        assertTrue(sent.getString("date_time").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The image is sent inline as an encoded string. A length over 100 characters shows the
        // photo was included.
        assertTrue(sent.getString("image").length() > 100);

        answers.put("get-expense", expenses(String.format(ROW, "Hotel", "Travel", "1200", "Submitted"),
                String.format(ROW, "Taxi", "Travel", "250", "Approved")));
        // Resuming the list fetches again, and the claim just sent comes back as the first row.
        listController.pause().resume();
        TestServer.idleUntil(() -> listView.getAdapter().getCount() == 2);
        assertEquals("Hotel", text(listView.getAdapter().getView(0, null, listView), R.id.tvTitle));
    }

    @Test
    public void submitChecksTitleAmountMeetingCategoryImageDateTimeInOrderAndARefusedClaimCanBeResent() throws Exception {
        ExpensesActivity claim = openClaim(new Intent(RuntimeEnvironment.getApplication(), ExpensesActivity.class));
        View submit = claim.findViewById(R.id.txtsubmitbtn);
        // Each click with one field still missing shows that field's toast, and the next field is
        // then filled in.
        submit.performClick();
        assertEquals("Title is required", ShadowToast.getTextOfLatestToast());
        ((EditText) claim.findViewById(R.id.editTxtTitle)).setText("Hotel");
        submit.performClick();
        assertEquals("Expense is required", ShadowToast.getTextOfLatestToast());
        ((EditText) claim.findViewById(R.id.editTxtExpenses)).setText("1200");
        submit.performClick();
        assertEquals("Meeting Name is required", ShadowToast.getTextOfLatestToast());
        pickMeeting(claim, 0);
        assertEquals("Ram-Nagar", ((EditText) claim.findViewById(R.id.editmeetingcExpenses)).getText().toString());
        submit.performClick();
        assertEquals("Category is required", ShadowToast.getTextOfLatestToast());
        ((Spinner) claim.findViewById(R.id.spinnerCategory)).setSelection(2);
        submit.performClick();
        assertEquals("Image is required", ShadowToast.getTextOfLatestToast());
        // Setting ecodeImage directly satisfies the image check without going through the camera.
        claim.ecodeImage = "iVBORw0KGgo=";
        submit.performClick();
        assertEquals("date is required", ShadowToast.getTextOfLatestToast());
        pickNow(claim, R.id.edit_expenes_date);
        submit.performClick();
        assertEquals("Time is required", ShadowToast.getTextOfLatestToast());
        // None of the refused clicks reached the server.
        assertTrue(server.bodies("add-expense").isEmpty());

        // A refused claim stays on screen and can be sent again with the same meeting and route.
        answers.put("add-expense", "{\"result\":false,\"message\":\"Could not save\"}");
        // A result-false reply leaves the form open, and the same button sends a second request.
        pickNow(claim, R.id.edit_expenes_time);
        submit.performClick();
        TestServer.idleUntil(() -> server.bodies("add-expense").size() == 1);
        submit.performClick();
        TestServer.idleUntil(() -> server.bodies("add-expense").size() == 2);
        // Both attempts carry meeting 12 and route 3, so a refusal keeps the picked meeting and
        // route.
        for (String body : server.bodies("add-expense")) {
            assertEquals("12", new JSONObject(body).getString("meeting_id"));
            assertEquals("3", new JSONObject(body).getString("route_id"));
        }
        assertFalse(claim.isFinishing());
    }

    @Test
    public void withNoCompletedMeetingSubmitIsDisabled() throws Exception {
        // An empty route list leaves no meeting to claim against.
        answers.put("get-route", "{\"success\":true,\"message\":\"\",\"data\":[]}");
        ExpensesActivity claim = openClaim(new Intent(RuntimeEnvironment.getApplication(), ExpensesActivity.class));
        claim.findViewById(R.id.editmeetingcExpenses).performClick();
        // Opening the meeting picker then only shows a toast, and submit stays disabled.
        assertEquals("No complete meeting found.", ShadowToast.getTextOfLatestToast());
        assertFalse(claim.findViewById(R.id.txtsubmitbtn).isEnabled());
    }

    @Test
    public void statusColoursAndSearch() throws Exception {
        // Six rows cover the status branches: Submitted, lowercase approved, Rejected, Need
        // Discussion, In Progress, and a row with both status and amount empty.
        answers.put("get-expense", expenses(String.format(ROW, "Taxi", "Travel", "250", "Submitted"),
                String.format(ROW, "Lunch", "Food", "180", "approved"),
                String.format(ROW, "Bus fare", "Travel", "60", "Rejected"),
                String.format(ROW, "Hotel", "Lodging", "1200", "Need Discussion"),
                String.format(ROW, "Parking", "Other", "40", "In Progress"),
                String.format(ROW, "Tea", "Food", "", "")));
        ExpensesListActivity list = openList().get();
        ListView listView = list.findViewById(R.id.expenses_list);
        // Expected colours per row. Lowercase approved gets scoutgreen, and the empty status gets
        // the same colour as Submitted.
        int[] colours = {R.color.ColorPrimaryDark, R.color.scoutgreen, R.color.color_dark_red, R.color.yellowColor, R.color.orange, R.color.ColorPrimaryDark};
        for (int i = 0; i < colours.length; i++) {
            TextView status = listView.getAdapter().getView(i, null, listView).findViewById(R.id.tvStatus);
            assertEquals(ContextCompat.getColor(list, colours[i]), status.getCurrentTextColor());
        }
        View tea = listView.getAdapter().getView(5, null, listView);
        // An empty status is displayed as Submitted, and an empty amount as 0 after the prefix.
        assertEquals("Submitted", text(tea, R.id.tvStatus));
        assertEquals("\u20b90", text(tea, R.id.tvAmout));

        shadowOf(list).clickMenuItem(R.id.room_msg_action_search);
        EditText search = list.findViewById(R.id.search_view);
        // Search ignores case: TRAVEL matches the two Travel rows.
        search.setText("TRAVEL");
        assertEquals(2, listView.getAdapter().getCount());
        // 120 matches no title or category but is contained in the amount 1200, so only Hotel
        // remains.
        search.setText("120");
        assertEquals("Hotel", ((com.valvovia.modlepackage.ExpensesModel.Data) listView.getAdapter().getItem(0)).getTitle());
        // With no match, the list is hidden and the static empty view shows the no-result string.
        search.setText("zzz");
        assertEquals(View.GONE, listView.getVisibility());
        assertEquals(list.getString(R.string.scoutNoResultFound), ExpensesListActivity.tvNoData.getText().toString());
        // Leaving search restores all six rows.
        list.findViewById(R.id.id_searchViewBackPressed).performClick();
        assertEquals(View.VISIBLE, listView.getVisibility());
        assertEquals(6, listView.getAdapter().getCount());
    }

    @Test
    public void searchSkipsARowWithoutCategory() throws Exception {
        // The second row has no category and no image key.
        answers.put("get-expense", expenses(String.format(ROW, "Taxi", "Travel", "250", "Approved"),
                "{\"title\":\"Snacks\",\"amount\":\"90\",\"date\":\"2024-01-05\",\"time\":\"10:00:00\",\"status\":\"Submitted\"}"));
        ExpensesListActivity list = openList().get();
        ListView listView = list.findViewById(R.id.expenses_list);
        shadowOf(list).clickMenuItem(R.id.room_msg_action_search);
        EditText search = list.findViewById(R.id.search_view);
        // travel matches only Taxi. The row without a category is skipped rather than stopping the
        // filter.
        search.setText("travel");
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("Taxi", ((com.valvovia.modlepackage.ExpensesModel.Data) listView.getAdapter().getItem(0)).getTitle());
        // The same row is still found through its amount.
        search.setText("90");
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("Snacks", ((com.valvovia.modlepackage.ExpensesModel.Data) listView.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void withoutCategoriesTheClaimScreenOpensAndSubmitAsksForACategory() throws Exception {
        // Removing the entry leaves get-expense-category without a canned reply.
        answers.remove("get-expense-category");
        final ExpensesActivity claim = Robolectric.buildActivity(ExpensesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExpensesActivity.class)).setup().get();
        // Waits until the category request has been sent once.
        TestServer.idleUntil(() -> claim.routeModel != null && server.bodies("get-expense-category").size() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Idling, sleeping 200 ms and idling again gives any late category reply time to reach the
        // main looper before the spinner count is read.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without categories the spinner is empty, with not even the form's extra entry.
        assertEquals(0, ((Spinner) claim.findViewById(R.id.spinnerCategory)).getCount());

        ((EditText) claim.findViewById(R.id.editTxtTitle)).setText("Hotel");
        ((EditText) claim.findViewById(R.id.editTxtExpenses)).setText("1200");
        pickMeeting(claim, 0);
        // Submit still gets as far as the category check and stops there.
        claim.findViewById(R.id.txtsubmitbtn).performClick();
        assertEquals("Category is required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListSaysNoExpensesAndInvalidTokenLogsOut() throws Exception {
        // Empty data shows the no-expenses string.
        answers.put("get-expense", expenses());
        ExpensesListActivity list = openList().get();
        assertEquals(list.getString(R.string.scoutNoExpenses), ExpensesListActivity.tvNoData.getText().toString());

        answers.put("get-expense", "{\"result\":false,\"message\":\"Invalid Token\"}");
        // This list is built without any intent. An Invalid Token reply finishes it and starts
        // Login.
        final ExpensesListActivity again = Robolectric.buildActivity(ExpensesListActivity.class).setup().get();
        TestServer.idleUntil(again::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
