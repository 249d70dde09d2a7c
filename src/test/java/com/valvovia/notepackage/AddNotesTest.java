/*
 * Tests the notes screen for the prospect stored in preferences, with TestServer answering
 * get-note-by-id, add-note and delete-note from the answers map and recording each body. Each test
 * opens AddNotes through open(), which waits for the first list load. The tests cover deleting a
 * note and the reload that follows, text notes, photo notes through the camera result, voice notes
 * through RecordingService and its file, rejection of empty text, and the logout on an invalid
 * token. Replies are swapped in answers before the action whose follow-up request should get them.
 */
package com.valvovia.notepackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovia.R;
import com.valvovia.RecordingService;
import com.valvovia.TestServer;
import com.valvovia.utilitypackage.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Check-in → Notes: the notes of the visited prospect (pref assignedProspectId). */
@RunWith(RobolectricTestRunner.class)
public class AddNotesTest {
    /**
     * One text note (media_type "0") with id "5", which the delete test expects to be sent back as
     * note_id.
     */
    private static final String NOTES = "{\"result\":true,\"data\":[{\"note_id\":\"5\",\"note_text\":\"Call back on Monday\",\"media_type\":\"0\",\"place_name\":\"Acme\"}]}";
    private final Map<String, String> answers = new HashMap<>();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer(answers);
        Context app = RuntimeEnvironment.getApplication();
        Utility.setStringPreferences(app, "company_id", "c1");
        Utility.setStringPreferences(app, "id", "e1");
        Utility.setStringPreferences(app, "token", "tok");
        // The prospect id "p9" set here is sent as prospect_id by both the list request and the
        // add request.
        Utility.setStringPreferences(app, "assignedProspectId", "p9");
        answers.put("get-note-by-id", NOTES);
        answers.put("add-note", "{\"result\":true,\"message\":\"Note added\"}");
        answers.put("delete-note", "{\"result\":true,\"message\":\"Note deleted\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Building the screen requests the notes asynchronously, so the method waits until the one
     * canned note fills the list.
     */
    private AddNotes open() throws Exception {
        AddNotes activity = Robolectric.buildActivity(AddNotes.class).setup().get();
        ListView list = activity.findViewById(R.id.addNotesListId);
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 1);
        return activity;
    }

    @Test
    public void listsTheProspectsNotesAndDeletesOne() throws Exception {
        AddNotes activity = open();
        assertEquals("p9", new JSONObject(server.bodies("get-note-by-id").get(0)).getString("prospect_id"));
        ListView list = activity.findViewById(R.id.addNotesListId);
        // Passing a null convertView makes the adapter inflate a fresh row, from which the note
        // text is read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Call back on Monday", ((TextView) row.findViewById(R.id.tvFollowup)).getText().toString());

        // Changed before the delete, so that the reload after a successful delete finds nothing.
        answers.put("get-note-by-id", "{\"result\":false,\"message\":\"No data found\"}");
        // A long press asks for confirmation; the positive button sends delete-note, reloads the
        // list, empties the adapter and shows the no-result view.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView noData = activity.findViewById(R.id.tvNoResultFound);
        TestServer.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("5", new JSONObject(server.bodies("delete-note").get(0)).getString("note_id"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void writesATextNoteAndAttachesAPhoto() throws Exception {
        AddNotes activity = open();
        EditText note = activity.findViewById(R.id.addNotesEditId);
        // The padding is trimmed before sending, so the body holds "Wants a demo".
        note.setText(" Wants a demo ");
        activity.findViewById(R.id.addNotesSubmitId).performClick();
        // A successful add triggers a second get-note-by-id, and waiting for it ensures the toast
        // and the cleared field are in place.
        TestServer.idleUntil(() -> server.bodies("get-note-by-id").size() == 2);
        JSONObject sent = new JSONObject(server.bodies("add-note").get(0));
        assertEquals("p9", sent.getString("prospect_id"));
        assertEquals("Wants a demo", sent.getString("note_text"));
        assertEquals("0", sent.getString("media_type"));
        assertEquals("Note added", ShadowToast.getTextOfLatestToast());
        assertEquals("", note.getText().toString());

        note.setText("Shop front");
        // The camera intent returns its thumbnail as the "data" extra; a 4x4 bitmap is enough to
        // produce a non-empty base64 image sent with media_type "1" and the current text.
        activity.findViewById(R.id.addNotesCameraId).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        TestServer.idleUntil(() -> server.bodies("add-note").size() == 2);
        sent = new JSONObject(server.bodies("add-note").get(1));
        assertEquals("1", sent.getString("media_type"));
        assertEquals("Shop front", sent.getString("note_text"));
        assertTrue(Base64.decode(sent.getString("base64String"), Base64.DEFAULT).length > 0);
    }

    @Test
    public void recordsAVoiceNoteWithRecordingService() throws Exception {
        AddNotes activity = open();
        TextView record = activity.findViewById(R.id.addNotesRecordId);
        // The first click starts RecordingService and switches the label to the stop text.
        record.performClick();
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(RecordingService.class.getName(), start.getComponent().getClassName());
        assertEquals(activity.getString(R.string.addnotesstop), record.getText().toString());

        // startCommand runs the service's start logic, which decides mFilePath; that private field
        // is read by reflection to find the file to fill.
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class, start).create().startCommand(0, 1);
        // What the microphone recorded, written where the service told the recorder to write.
        File file = new File((String) ReflectionHelpers.getField(service.get(), "mFilePath"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The second click stops the service; after destroy, the note is sent with media_type "2"
        // and the file's name as its text.
        record.performClick();
        assertEquals(RecordingService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        TestServer.idleUntil(() -> server.bodies("add-note").size() == 1);
        JSONObject sent = new JSONObject(server.bodies("add-note").get(0));
        assertEquals("2", sent.getString("media_type"));
        assertEquals(file.getName(), sent.getString("note_text"));
        // The bytes 1,2,3 encode to "AQID"; trim removes the line break that Base64.DEFAULT may
        // append.
        assertEquals("AQID", sent.getString("base64String").trim());

        // A second recording that left no readable file is not sent with the first one's bytes.
        record.performClick();
        // This recording writes nothing to its file, so after the stop, the 300 ms sleep and an
        // idle pass, the add-note count must stay at 1.
        ServiceController<RecordingService> second = Robolectric.buildService(RecordingService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 2);
        record.performClick();
        second.destroy();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.bodies("add-note").size());
    }

    @Test
    public void aNoteWithoutTextIsNotSentAndAnInvalidTokenLogsOut() throws Exception {
        AddNotes activity = open();
        EditText note = activity.findViewById(R.id.addNotesEditId);
        // Text made only of spaces counts as empty: the field shows the required error and nothing
        // is sent.
        note.setText("   ");
        activity.findViewById(R.id.addNotesSubmitId).performClick();
        assertEquals(activity.getString(R.string.addnotesrequired), note.getError().toString());
        assertTrue(server.bodies("add-note").isEmpty());

        // An "Invalid Token" reply to the list load makes that screen open Login and finish, while
        // the first screen stays open.
        answers.put("get-note-by-id", "{\"result\":false,\"message\":\"Invalid Token\"}");
        AddNotes second = Robolectric.buildActivity(AddNotes.class).setup().get();
        TestServer.idleUntil(second::isFinishing);
        assertEquals("com.valvovia.Login", shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }
}
