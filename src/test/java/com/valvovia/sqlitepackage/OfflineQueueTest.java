/*
 * Exercises the SQLite offline queues under Robolectric, first as plain stores and then as
 * replayed by NetworkChangeReceiver. Two tests insert status and task rows and check that every
 * stored value reads back and that a delete by the row's id removes only that row. Three tests
 * fill the upload-image and form queues and start a TestServer that answers each endpoint with
 * canned JSON. They then call replayQueues, wait with TestServer.idleUntil until the queue shrinks
 * to the expected size, and inspect the request bodies the server recorded. Each server is stopped
 * in a finally block, so it is stopped even when an assertion fails.
 */
package com.valvovia.sqlitepackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.valvovia.NetworkChangeReceiver;
import com.valvovia.TestServer;
import com.valvovia.VoterListTest;
import com.valvovia.dto.AddTaskListModel;
import com.valvovia.dto.StatusListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The offline queues that NetworkChangeReceiver replays: a row stored while offline is read back
 * with the values it is posted with, and deleting it by the id the replay uses empties the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineQueueTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void statusQueueStoresReadsBackAndDeletes() {
        StatusDatabase db = new StatusDatabase(context);
        db.insertStatus("Interested", "a1", "p1", "c1", "e1", "12.5", "77.25");
        db.insertStatus("Not Interested", "a2", "p2", "c1", "e1", "13.0", "78.0");

        // Reading rows.get(0) as the "Interested" row relies on getAllStatusList returning rows in
        // insertion order.
        List<StatusListModel.Data> rows = db.getAllStatusList();
        assertEquals(2, rows.size());
        StatusListModel.Data first = rows.get(0);
        assertEquals("Interested", first.getStatus());
        assertEquals("a1", first.getArea_id());
        assertEquals("p1", first.getProspect_id());
        assertEquals("c1", first.getCompany_id());
        assertEquals("e1", first.getEmployee_id());
        assertEquals("12.5", first.getLat());
        assertEquals("77.25", first.getLng());

        // Deleting by the first row's status id must leave exactly the p2 row, which shows the
        // delete matched one row and not the whole table.
        db.deleteRecordByNoteId(first.getStatus_id());
        rows = db.getAllStatusList();
        assertEquals(1, rows.size());
        assertEquals("p2", rows.get(0).getProspect_id());
        db.close();
    }

    @Test
    public void taskQueueStoresReadsBackAndDeletes() {
        AddTaskDatabase db = new AddTaskDatabase(context);
        // The date-time text is stored as given, with no parsing, so the exact string must come
        // back.
        db.insertTask("Call back", "a1", "p1", "c1", "e1", "12.5", "77.25", "2024-01-02 10:00:00");

        List<AddTaskListModel.Data> rows = db.getAllTaskList();
        assertEquals(1, rows.size());
        AddTaskListModel.Data task = rows.get(0);
        assertEquals("Call back", task.getStatus());
        assertEquals("p1", task.getProspect_id());
        assertEquals("2024-01-02 10:00:00", task.getDate_time());

        // The task id goes to a method of the same name as the status queue's delete; afterwards
        // the list must be empty.
        db.deleteRecordByNoteId(task.getTask_id());
        assertTrue(db.getAllTaskList().isEmpty());
        db.close();
    }

    /** Native graphics, as the app runs under start.sh's host: decodeFile reads the file through a FileDescriptor. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void queuedPhotoIsUploadedWhenTheNetworkReturns() throws Exception {
        // The map is from endpoint name to reply body, built with a double-brace initialiser (an
        // anonymous HashMap subclass).
        TestServer server = new TestServer(new HashMap<String, String>() {{
            put("upload-image", "{\"result\":true}");
        }});
        try {
            File photo = png("p7.png");
            UploadImageDatabase db = new UploadImageDatabase(context);
            // Only the file path is queued; the image is read from disk when the queue is
            // replayed.
            db.insertUploadImage("p7", photo.getAbsolutePath());

            replayQueues();
            // The row disappears only after the server's reply is handled, so an empty queue means
            // the upload was acknowledged.
            TestServer.idleUntil(() -> db.getAllData().isEmpty());
            String upload = server.bodies("upload-image").get(0);
            // Slashes arrive escaped as \/ in the JSON body, so the expected base64 prefix is
            // written with them; the message argument prints the whole body on failure.
            assertTrue(upload, upload.contains("\"prospect_id\":\"p7\"") && upload.contains("\"base64String\":\"\\/9j\\/"));
        } finally {
            server.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void queuedPhotoAfterAMissingFileIsStillUploaded() throws Exception {
        TestServer server = new TestServer(new HashMap<String, String>() {{
            put("upload-image", "{\"result\":true}");
        }});
        try {
            File photo = png("p8.png");
            UploadImageDatabase db = new UploadImageDatabase(context);
            // The first queued row points at a file that was never written, and it comes ahead of
            // the real photo.
            db.insertUploadImage("p7", new File(context.getCacheDir(), "gone.png").getAbsolutePath());
            db.insertUploadImage("p8", photo.getAbsolutePath());

            replayQueues();
            // Waiting for one row left, not zero, because the missing-file row is expected to stay
            // queued.
            TestServer.idleUntil(() -> db.getAllData().size() == 1);
            assertEquals("p7", db.getAllData().get(0).getProspectId());
            // One request only: the missing file produced no upload, and it did not stop the later
            // p8 row from being sent.
            assertEquals(1, server.bodies("upload-image").size());
            assertTrue(server.bodies("upload-image").get(0).contains("\"prospect_id\":\"p8\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void queuedFormIsDeletedOnceTheServerTakesIt() throws Exception {
        TestServer server = new TestServer(new HashMap<String, String>() {{
            // This endpoint's reply carries result as the string "true", unlike the boolean in the
            // upload-image reply.
            put("get-form-template-field", "{\"result\":\"true\"}");
        }});
        try {
            FormDatabase db = new FormDatabase(context);
            // The first argument is an empty string; the row is still expected to be posted and
            // removed.
            db.insertForm("", "3", "p7", "c1", "e1", "12", "Ravi");

            replayQueues();
            TestServer.idleUntil(() -> db.getAllFormData().isEmpty());
            assertEquals(1, server.bodies("get-form-template-field").size());
            assertTrue(server.bodies("get-form-template-field").get(0).contains("\"prospect_id\":\"p7\""));
        } finally {
            server.stop();
        }
    }

    /**
     * Writes a 4x3 all-black RGB PNG into the cache directory and returns it, so the upload has a
     * real, decodable file.
     */
    private File png(String name) throws Exception {
        File photo = new File(context.getCacheDir(), name);
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", photo);
        return photo;
    }

    /** The network comes back: NetworkChangeReceiver fires and its 10 s delay runs. */
    private void replayQueues() {
        // Marks the device online before the broadcast, so the receiver sees a connection when it
        // fires.
        VoterListTest.setOnline(context, true);
        new NetworkChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Advances the main looper's clock by 10 s, running the receiver's delayed task; the
        // network work it starts is then awaited by idleUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }
}
