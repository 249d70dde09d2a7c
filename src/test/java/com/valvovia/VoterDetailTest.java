/*
 * Drives the voter detail flows through Robolectric against a local test server. Each test opens
 * VoterList, which loads three voters from the default get-voter answer. From there it follows row
 * 0's "more" link or the add button into the detail, correction, feedback and add-voter
 * activities, building each started activity from the intent the previous one fired. Tests put
 * entries into answers before triggering a call, and read server.bodies(endpoint) to check the
 * JSON or multipart text each endpoint received. Results are checked through toasts, result codes
 * and extras, and the local SQLite tables, including the offline queue that NetworkChangeReceiver
 * replays.
 */
package com.valvovia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.valvovia.dto.VoterListModel;
import com.valvovia.sqlitepackage.SyncAddUpdateVoterDatabase;
import com.valvovia.sqlitepackage.VoterDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A voter's detail (from VoterList's row "more"): verify there, correction, feedback; adding a voter online and offline. */
@RunWith(RobolectricTestRunner.class)
public class VoterDetailTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Endpoint name to response body; tests add or replace entries after setUp, before the request
     * that should see them.
     */
    private final Map<String, String> answers = new HashMap<>();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // serve also writes the signed-in employee preferences and the default get-voter and
        // update-voter answers.
        server = VoterListTest.serve(app, answers);
    }

    @After
    public void tearDown() {
        // Each test builds its own server in setUp, so the previous one is stopped here.
        server.stop();
    }

    private VoterList openList() throws Exception {
        VoterList list = Robolectric.buildActivity(VoterList.class).setup().get();
        // The list loads asynchronously; waiting for the three voters from VOTERS, then
        // populateItems lays out rows so getChildAt returns real views.
        TestServer.idleUntil(() -> VoterList.mListView.getCount() == 3);
        shadowOf(VoterList.mListView).populateItems();
        return list;
    }

    /** VoterList row 0 "more" -> the detail screen with the intent the row built. */
    private VoterDetailListNonEditable openDetail(VoterList list) {
        // Row 0 is Sunil Verma, id 1201, the voter every detail test acts on.
        VoterList.mListView.getChildAt(0).findViewById(R.id.llMore).performClick();
        // Robolectric only records the start, so the test builds the detail from the recorded
        // intent; request code 1 is what the list expects back.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        return Robolectric.buildActivity(VoterDetailListNonEditable.class, started.intent).setup().get();
    }

    @Test
    public void detailShowsTheVoterAndMarksItNotVerified() throws Exception {
        VoterList list = openList();
        VoterDetailListNonEditable detail = openDetail(list);
        assertEquals("नाम : Sunil Verma", ((TextView) detail.findViewById(R.id.edName)).getText().toString());
        // The "not verified" button posts verify_status 2 for id 1201, and the detail finishes
        // once the answer arrives.
        detail.findViewById(R.id.llNotVerified).performClick();
        TestServer.idleUntil(detail::isFinishing);
        String sent = server.bodies("update-voter").get(0);
        assertTrue(sent, sent.contains("\"verify_status\":\"2\"") && sent.contains("\"id\":\"1201\""));
        assertEquals("Voter updated", ShadowToast.getTextOfLatestToast());
        // Result code 2 with the updated voter under VoterData is what the list consumes below.
        assertEquals(2, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals("2", ((VoterListModel) result.getSerializableExtra("VoterData")).getVerify_status());

        // After the list takes the result, the updated voter is found at position 2, the last of
        // the three rows.
        shadowOf(list).receiveResult(new Intent(list, VoterDetailListNonEditable.class), 2, result);
        shadowOf(VoterList.mListView).populateItems();
        assertEquals("2", ((VoterListModel) VoterList.mListView.getAdapter().getItem(2)).getVerify_status());
    }

    @Test
    public void correctionIsSentAndGreysTheCorrectionButton() throws Exception {
        // A distinct message proves the toast comes from the server's answer and not from a
        // default.
        answers.put("update-voter", VoterListTest.OK.replace("Voter updated", "Correction sent"));
        VoterDetailListNonEditable detail = openDetail(openList());
        detail.findViewById(R.id.llCorrection).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        // The correction form opens prefilled with the voter's current name.
        UpdateVoterDetail update = Robolectric.buildActivity(UpdateVoterDetail.class, started).setup().get();
        EditText name = update.findViewById(R.id.edName);
        assertEquals("Sunil Verma", name.getText().toString());
        name.setText("Sunil K Verma");
        update.findViewById(R.id.txtSubmit).performClick();
        TestServer.idleUntil(update::isFinishing);
        String sent = server.bodies("update-voter").get(0);
        // A correction is sent with status_type 3, while the loaded voters all carry 0.
        assertTrue(sent, sent.contains("\"name_en\":\"Sunil K Verma\"") && sent.contains("\"status_type\":\"3\"") && sent.contains("\"id\":\"1201\""));
        assertEquals("Correction sent", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        // The local voter table is updated as well, not only the server.
        for (VoterListModel v : new VoterDatabase(app).getAllVoterListData())
            if (v.getId().equals("1201")) assertEquals("Sunil K Verma", v.getName_en());

        // Handing the form's result back refreshes the shown name and disables the correction
        // button.
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, shadowOf(update).getResultIntent());
        assertEquals("नाम : Sunil K Verma", ((TextView) detail.findViewById(R.id.edName)).getText().toString());
        assertTrue(!detail.findViewById(R.id.llCorrection).isEnabled());
    }

    @Test
    public void feedbackTextAndPhotoAreUploadedAndDeleted() throws Exception {
        // Two feedback entries for voter 1201; only their URLs and ids are compared by the test.
        String file = "{\"id\":\"1301\",\"voter_id\":\"1201\",\"company_id\":\"2\",\"file_name\":\"http://127.0.0.1:1/files/f.png\",\"file_type\":\"0\",\"user_id\":\"2\",\"time_added\":\"\",\"voter_name\":\"Sunil Verma\",\"id_card_number\":\"VID0001\"}";
        String video = "{\"id\":\"1302\",\"voter_id\":\"1201\",\"file_name\":\"http://127.0.0.1:1/files/f.mp4\",\"file_type\":\"1\"}";
        // The first fetch returns only the video, so the pager starts with one page; the upload
        // answer returns both, which raises the count to 2.
        answers.put("get-voter-feedback", "{\"result\":true,\"message\":\"Success\",\"data\":[" + video + "]}");
        answers.put("upload-file", "{\"result\":true,\"message\":\"Success\",\"data\":[" + file + "," + video + "]}");
        answers.put("delete-voter-feedback", "{\"result\":true,\"message\":\"Feedback deleted\"}");
        VoterDetailListNonEditable detail = openDetail(openList());
        detail.findViewById(R.id.llAddNotes).performClick();
        AddNotesForVoter notes = Robolectric.buildActivity(AddNotesForVoter.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewPager pager = notes.findViewById(R.id.viewPager);
        TestServer.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        // Lets the pager create its page view so getChildAt(0) is not null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Tapping the thumbnail starts PlayVideo with that entry's URL; state START shows playback
        // was begun.
        pager.getChildAt(0).findViewById(R.id.imageVideo).performClick();
        PlayVideo player = Robolectric.buildActivity(PlayVideo.class, shadowOf(notes).getNextStartedActivity()).setup().get();
        VideoView videoView = player.findViewById(R.id.videoView);
        assertEquals("http://127.0.0.1:1/files/f.mp4", shadowOf(videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());

        ((EditText) notes.findViewById(R.id.edFeedback)).setText("Asked about the water line");
        // Sending text posts it to upload-file with the voter id; the pager is rebuilt from the
        // upload answer.
        notes.findViewById(R.id.tvSend).performClick();
        TestServer.idleUntil(() -> pager.getAdapter().getCount() == 2);
        String text = server.bodies("upload-file").get(0);
        assertTrue(text, text.contains("\"feedback_text\":\"Asked about the water line\"") && text.contains("\"id\":\"1201\""));

        // A four-byte temp file stands in for a picked image; the chooser result returns its file
        // URI.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        notes.findViewById(R.id.tvPhoto).performClick();
        Intent chooser = shadowOf(notes).getNextStartedActivity();
        shadowOf(notes).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestServer.idleUntil(() -> server.bodies("upload-file").size() == 2);
        // The second upload is multipart, with a generated file name starting "feedback_".
        assertTrue(server.bodies("upload-file").get(1).contains("filename=\"feedback_"));

        // Delete posts the id of the first pager entry, 1301, then fetches the feedback list a
        // second time.
        notes.findViewById(R.id.tvDelete).performClick();
        TestServer.idleUntil(() -> !server.bodies("delete-voter-feedback").isEmpty() && server.bodies("get-voter-feedback").size() == 2);
        assertTrue(server.bodies("delete-voter-feedback").get(0).contains("\"feedback_id\":\"1301\""));
        assertEquals("Feedback deleted", ShadowToast.getTextOfLatestToast());

        // tvVoice toggles: the first click starts RecordingService and creates the SoundRecorder
        // directory, and the second stops the service.
        notes.findViewById(R.id.tvVoice).performClick();
        assertEquals(RecordingService.class.getName(), shadowOf(notes).getNextStartedService().getComponent().getClassName());
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "SoundRecorder").isDirectory());
        notes.findViewById(R.id.tvVoice).performClick();
        assertEquals(RecordingService.class.getName(), shadowOf(notes).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Kept by openAdd so the online test can hand the add result back to the list with the same
     * intent.
     */
    private Intent started;

    private AddVoterDetail openAdd(VoterList list) {
        list.findViewById(R.id.tvAddVoter).performClick();
        started = shadowOf(list).getNextStartedActivity();
        // The add intent carries constituency "101".
        assertEquals("101", started.getStringExtra("constituency"));
        AddVoterDetail add = Robolectric.buildActivity(AddVoterDetail.class, started).setup().get();
        // ids and values pair by index; all ten fields are filled so a test clears only one to
        // reach a single validation message.
        int[] ids = {R.id.edName, R.id.edRelativeName, R.id.edRelativeRelation, R.id.edBoothName, R.id.edBoothNumber,
                R.id.edAge, R.id.edSex, R.id.edAddress, R.id.edCaste, R.id.edHouse};
        String[] values = {"Meena Rao", "Arun Rao", "Husband", "Ward 7 School", "7", "38", "female", "9 Lake Road", "General", "9"};
        for (int i = 0; i < ids.length; i++) ((EditText) add.findViewById(ids[i])).setText(values[i]);
        return add;
    }

    @Test
    public void addVoterOnlineJoinsTheList() throws Exception {
        answers.put("add-voter", "{\"result\":true,\"message\":\"Voter added\",\"data\":{\"id\":\"1250\"}}");
        VoterList list = openList();
        AddVoterDetail add = openAdd(list);
        ((EditText) add.findViewById(R.id.edCaste)).setText("");
        add.findViewById(R.id.txtSubmit).performClick();
        assertEquals("Caste name is Empty", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edCaste)).setText("General");
        add.findViewById(R.id.txtSubmit).performClick();
        TestServer.idleUntil(add::isFinishing);
        String sent = server.bodies("add-voter").get(0);
        assertTrue(sent, sent.contains("\"name_en\":\"Meena Rao\"") && sent.contains("\"constituency\":\"101\"") && sent.contains("\"booth_number\":\"7\""));
        assertEquals("Voter added", ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // Three loaded voters plus the added one.
        assertEquals(4, VoterList.mListView.getCount());
    }

    @Test
    public void addVoterOfflineWithoutANameIsRefusedAndNotQueued() throws Exception {
        AddVoterDetail add = openAdd(openList());
        // Going offline after the form is open sends the submit down the offline path.
        VoterListTest.setOnline(app, false);
        ((EditText) add.findViewById(R.id.edName)).setText("");
        add.findViewById(R.id.txtSubmit).performClick();
        assertEquals("Name is Empty", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
        // The missing name is refused before anything is written to the offline queue table.
        assertTrue(new SyncAddUpdateVoterDatabase(app).getAllVoterListData().isEmpty());
    }

    @Test
    public void addVoterOfflineIsQueuedUnderOneIdThatTheReplayReplaces() throws Exception {
        // The replay below receives id 1251, which must replace the locally made id.
        answers.put("add-voter", "{\"result\":true,\"message\":\"Voter added\",\"data\":{\"id\":\"1251\"}}");
        AddVoterDetail add = openAdd(openList());
        VoterListTest.setOnline(app, false);
        add.findViewById(R.id.txtSubmit).performClick();
        // Offline, the form still finishes, after queueing the voter.
        assertTrue(add.isFinishing());
        List<VoterListModel> queued = new SyncAddUpdateVoterDatabase(app).getAllVoterListData();
        assertEquals(1, queued.size());
        // Queued as an add, with addupdateflag "0".
        assertEquals("0", queued.get(0).getAddupdateflag());
        String localId = queued.get(0).getId();
        // The list receives the same local id that the queue holds, so the replay can find the row
        // to rewrite.
        assertEquals(localId, ((VoterListModel) shadowOf(add).getResultIntent().getSerializableExtra("VoterData")).getId());

        VoterListTest.setOnline(app, true);
        // The receiver is called directly with a bare intent to start the replay.
        new NetworkChangeReceiver().onReceive(app, new Intent());
        // Advances the main looper ten seconds for delayed work, then waits until the queue
        // drains.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestServer.idleUntil(() -> new SyncAddUpdateVoterDatabase(app).getAllVoterListData().isEmpty());
        assertTrue(server.bodies("add-voter").get(0).contains("\"name_en\":\"Meena Rao\""));
        boolean found = false;
        // The local row now carries the server's id 1251.
        for (VoterListModel v : new VoterDatabase(app).getAllVoterListData()) found |= v.getId().equals("1251");
        assertTrue("the local row takes the server id", found);
    }
}
