/*
 * Drives the election-day voter list, the survey list and survey form, and the notes list with its
 * attachment viewers through Robolectric, against a TestServer whose replies are keyed by request
 * name in answers. Each test fills answers for the requests it expects and starts an activity with
 * setup(). It then polls with TestServer.idleUntil until the reply has reached the views, and
 * asserts on rows, toasts, started intents and the request bodies the server recorded. Screens
 * reached by navigation are built from the intent the previous activity started, so the chain of
 * screens runs without a real back stack. A fresh server is started before each test and stopped
 * after it.
 */
package com.valvovia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvovia.dto.VoterListModel;
import com.valvovia.sqlitepackage.ElectionDayDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** More -> Election Day, Surveys and My notes (with its image, audio and video viewers). */
@RunWith(RobolectricTestRunner.class)
public class ElectionSurveyNotesTest {
    /**
     * Robolectric's application context, passed to the shared server setup and used to open the
     * voter database directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Canned replies keyed by request name. setUp hands this map to the server, and tests fill or
     * replace entries afterwards, even mid-test, so the tests rely on the current entry being used
     * when each request arrives.
     */
    private final Map<String, String> answers = new HashMap<>();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Starts the server through the voter-list test's helper, which receives this test's
        // answers map.
        server = VoterListTest.serve(app, answers);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void electionDayMarksAVoterVoted() throws Exception {
        answers.put("get-voting-day-data", VoterListTest.VOTERS);
        ElectionDayList screen = Robolectric.buildActivity(ElectionDayList.class).setup().get();
        // The list is a static field of ElectionDayList, so it is read through the class. Three
        // rows mean the voter reply has been parsed and bound.
        TestServer.idleUntil(() -> ElectionDayList.mListView.getCount() == 3);
        // Inflates the child rows so that getChildAt returns views. Under Robolectric a ListView
        // has no laid-out children until this is done.
        shadowOf(ElectionDayList.mListView).populateItems();
        assertEquals("नाम : Sunil Verma", ((TextView) ElectionDayList.mListView.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        // The tap on the first row marks voter 1201. Afterwards that voter is expected at adapter
        // position 2, the last of three, so a voted voter moves from the top of the list to its
        // end once the reply is applied.
        ElectionDayList.mListView.getChildAt(0).findViewById(R.id.llVoted).performClick();
        TestServer.idleUntil(() -> "1".equals(((VoterListModel) ElectionDayList.mListView.getAdapter().getItem(2)).getVote_status()));
        // The update-voter body must carry both the new status and the voter's id.
        String sent = server.bodies("update-voter").get(0);
        assertTrue(sent, sent.contains("\"vote_status\":\"1\"") && sent.contains("\"id\":\"1201\""));
        assertEquals("1201", ((VoterListModel) ElectionDayList.mListView.getAdapter().getItem(2)).getId());
        // The vote must also be saved in the local ElectionDayDatabase. The loop ORs a match over
        // every stored row.
        boolean stored = false;
        for (VoterListModel v : new ElectionDayDatabase(app).getAllVoterListData())
            stored |= v.getId().equals("1201") && "1".equals(v.getVote_status());
        assertTrue(stored);

        shadowOf(ElectionDayList.mListView).populateItems(); // a row now shows the voted voter, greyed
        ((EditText) screen.findViewById(R.id.edSearch)).setText("anita");
        // Filtering by name narrows the static list to a single row.
        assertEquals(1, ElectionDayList.mListView.getCount());

        // cleared, the rows rebind: each voter without a vote ("0") can be marked again
        ((EditText) screen.findViewById(R.id.edSearch)).setText("");
        shadowOf(ElectionDayList.mListView).populateItems();
        for (int i = 0; i < 3; i++) {
            VoterListModel v = (VoterListModel) ElectionDayList.mListView.getAdapter().getItem(i);
            View row = ElectionDayList.mListView.getChildAt(i);
            // The assertion message is the voter id, so a failure names the row. Both buttons must
            // be enabled exactly when the status is not "1", which means rows already voted stay
            // disabled.
            assertEquals(v.getId(), !"1".equals(v.getVote_status()), row.findViewById(R.id.llVoted).isEnabled() && row.findViewById(R.id.llNotVoted).isEnabled());
        }
    }

    @Test
    public void electionDayVoteMarksTheTappedVoterWhenTheListIsFilteredBeforeTheReply() throws Exception {
        answers.put("get-voting-day-data", VoterListTest.VOTERS);
        ElectionDayList screen = Robolectric.buildActivity(ElectionDayList.class).setup().get();
        TestServer.idleUntil(() -> ElectionDayList.mListView.getCount() == 3);
        shadowOf(ElectionDayList.mListView).populateItems();
        // Keeps the model object rather than its position, so the checks below do not depend on
        // where the row moves.
        VoterListModel tapped = (VoterListModel) ElectionDayList.mListView.getAdapter().getItem(0);

        // The search runs right after the tap and before idleUntil lets the reply be handled. By
        // the time the reply is applied, position 0 holds a different voter.
        ElectionDayList.mListView.getChildAt(0).findViewById(R.id.llVoted).performClick();
        ((EditText) screen.findViewById(R.id.edSearch)).setText("anita");
        VoterListModel other = (VoterListModel) ElectionDayList.mListView.getAdapter().getItem(0);
        assertTrue(other != tapped);
        // Waits for either object to change, so a vote applied to the wrong voter is caught by the
        // assertions below instead of timing out.
        TestServer.idleUntil(() -> "1".equals(tapped.getVote_status()) || "1".equals(other.getVote_status()));
        assertEquals("1201", tapped.getId());
        assertEquals("1", tapped.getVote_status());
        assertEquals("0", other.getVote_status());
    }

    /**
     * Two-option answer list, Yes with id 1 and No with id 2, both unselected. It is appended
     * after each question text and closes that question's object.
     */
    private static final String Q = "\"option_list\":[{\"id\":\"1\",\"option_name\":\"Yes\",\"is_selected\":false},{\"id\":\"2\",\"option_name\":\"No\",\"is_selected\":false}]}";
    /**
     * Two surveys. 1101 can be started and has two questions; 1102 has can_start false and an
     * empty question list.
     */
    private static final String SURVEYS = "{\"result\":true,\"message\":\"Success\",\"data\":[{\"id\":\"1101\",\"survey_name\":\"Field tools\","
            + "\"added_by\":\"Admin\",\"end_date\":\"2030-01-08\",\"can_start\":true,\"question_list\":[{\"id\":\"1\",\"question\":\"Is the app easy to use?\"," + Q
            + ",{\"id\":\"2\",\"question\":\"Battery lasts the day?\"," + Q + "]},{\"id\":\"1102\",\"survey_name\":\"Later\",\"can_start\":false,\"question_list\":[]}]}";

    @Test
    public void surveyIsListedAnsweredAndSubmitted() throws Exception {
        answers.put("get-survey", SURVEYS);
        answers.put("update-survey-answer", "{\"result\":true,\"message\":\"Thank you\",\"data\":{\"id\":\"1101\"}}");
        SurveyList list = Robolectric.buildActivity(SurveyList.class).setup().get();
        ListView rows = list.findViewById(R.id.followup_list);
        // An adapter appears only once the survey reply has been parsed.
        TestServer.idleUntil(() -> rows.getAdapter() != null);
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getCount());
        assertEquals("Field tools", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // The list request is expected to carry employee id 2.
        assertTrue(server.bodies("get-survey").get(0).contains("\"employee_id\":\"2\""));

        // The second survey has can_start false, so tapping it starts nothing and shows the
        // survey-not-live string instead.
        rows.getChildAt(1).findViewById(R.id.btnTakeSurvey).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.surveynotlie), ShadowToast.getTextOfLatestToast());

        rows.getChildAt(0).findViewById(R.id.btnTakeSurvey).performClick();
        // The form is built from the intent the list started, so it gets exactly the extras the
        // list put there.
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        LinearLayout questions = survey.findViewById(R.id.questionContainer);
        // Questions are laid out as alternating children: a question TextView, then its
        // RadioGroup. Child 1 and child 3 are therefore the groups for the first and second
        // questions.
        assertEquals("Is the app easy to use?", ((TextView) questions.getChildAt(0)).getText().toString());
        ((RadioGroup) questions.getChildAt(1)).check(2);
        // Only the first question is answered, by checking view id 2, so submit is refused with
        // the answer-every-question toast.
        survey.findViewById(R.id.tvSubmit).performClick();
        assertEquals(survey.getString(R.string.voters_answer_every_question), ShadowToast.getTextOfLatestToast());
        ((RadioGroup) questions.getChildAt(3)).check(1);
        // With the second group checked as well, submit sends update-survey-answer, and the reply
        // message becomes the toast.
        survey.findViewById(R.id.tvSubmit).performClick();
        TestServer.idleUntil(() -> "Thank you".equals(ShadowToast.getTextOfLatestToast()));
        String sent = server.bodies("update-survey-answer").get(0);
        // Checking view id 2 must mark option id 2, No, with is_selected true in the sent body.
        assertTrue(sent, sent.contains("\"id\":\"1101\"") && sent.contains("{\"id\":\"2\",\"option_name\":\"No\",\"is_selected\":true}"));
        // The form closes on a delay. Advancing the main looper by 2.5 seconds lets that delayed
        // finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(survey.isFinishing());
    }

    @Test
    public void notesWithNothingToShowSayWhy() throws Exception {
        answers.put("get-note-by-empid", "{\"result\":true,\"message\":\"No data found\",\"data\":[]}");
        NotesList notes = Robolectric.buildActivity(NotesList.class).setup().get();
        TextView none = notes.findViewById(R.id.tvNoResultFound);
        // With no notes at all, the empty view shows the no-notes string.
        TestServer.idleUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(notes.getString(R.string.scoutNoNotes), none.getText().toString());

        // Opens the search bar from the options menu. IME_ACTION_SEARCH on the field sends the
        // search request.
        shadowOf(notes).clickMenuItem(R.id.room_msg_action_search);
        EditText search = notes.findViewById(R.id.search_view);
        search.setText("boat");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty search reply switches the same view to the no-result string.
        TestServer.idleUntil(() -> none.getText().toString().equals(notes.getString(R.string.scoutNoResultFound)));
    }

    @Test
    public void noteStillOpensAfterASearchAnsweredWithoutData() throws Exception {
        answers.put("get-note-by-empid", "{\"result\":\"true\",\"message\":\"Success\",\"data\":["
                + "{\"note_id\":\"602\",\"note_text\":\"Shop front\",\"place_name\":\"Corner Shop\",\"media_type\":\"1\",\"attachment_url\":\"http://127.0.0.1:1/files/note_602.png\"}]}");
        NotesList notes = Robolectric.buildActivity(NotesList.class).setup().get();
        ListView rows = notes.findViewById(R.id.followup_list);
        TestServer.idleUntil(() -> rows.getAdapter() != null && rows.getCount() == 1);
        shadowOf(rows).populateItems();

        // The search reply carries result but neither data nor message.
        answers.put("get-note-by-empid", "{\"result\":\"true\"}");
        shadowOf(notes).clickMenuItem(R.id.room_msg_action_search);
        EditText search = notes.findViewById(R.id.search_view);
        search.setText("front");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two bodies mean both the first load and the search were sent. One idle lets the reply
        // callback run, and the hidden progress view marks it as handled.
        TestServer.idleUntil(() -> server.bodies("get-note-by-empid").size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.idleUntil(() -> notes.findViewById(R.id.main_progress).getVisibility() == View.GONE);

        // The row from the first load must still open after that reply. The position extra carries
        // the note id, not the row index.
        shadowOf(rows).performItemClick(0);
        assertEquals("602", shadowOf(notes).getNextStartedActivity().getStringExtra("position"));
    }

    @Test
    public void notesAreSearchedAndAttachmentsOpen() throws Exception {
        String audio = "http://127.0.0.1:1/files/note_603.mp3";
        // Three notes: one with text and an empty attachment_url, one with an image URL and one
        // with the audio URL. Each has a different media_type.
        answers.put("get-note-by-empid", "{\"result\":\"true\",\"message\":\"Success\",\"data\":["
                + "{\"note_id\":\"601\",\"note_text\":\"Owner prefers morning visits\",\"place_name\":\"Corner Shop\",\"media_type\":\"0\",\"attachment_url\":\"\"},"
                + "{\"note_id\":\"602\",\"note_text\":\"Shop front\",\"place_name\":\"Corner Shop\",\"media_type\":\"1\",\"attachment_url\":\"http://127.0.0.1:1/files/note_602.png\"},"
                + "{\"note_id\":\"603\",\"note_text\":\"\",\"place_name\":\"Corner Shop\",\"media_type\":\"2\",\"attachment_url\":\"" + audio + "\"}]}");
        NotesList notes = Robolectric.buildActivity(NotesList.class).setup().get();
        ListView rows = notes.findViewById(R.id.followup_list);
        TestServer.idleUntil(() -> rows.getAdapter() != null && rows.getCount() == 3);
        shadowOf(rows).populateItems();
        assertEquals("Corner Shop", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        shadowOf(notes).clickMenuItem(R.id.room_msg_action_search);
        EditText search = notes.findViewById(R.id.search_view);
        search.setText("shop");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.idleUntil(() -> server.bodies("get-note-by-empid").size() == 2);
        // The second body is the search, and it carries the typed text as search_text.
        assertTrue(server.bodies("get-note-by-empid").get(1).contains("\"search_text\":\"shop\""));
        TestServer.idleUntil(() -> rows.getAdapter() != null && rows.getCount() == 3);
        shadowOf(rows).populateItems();

        // Tapping the third row starts the viewer with note id 603.
        shadowOf(rows).performItemClick(2);
        Intent zoom = shadowOf(notes).getNextStartedActivity();
        assertEquals("603", zoom.getStringExtra("position"));
        ZoomImageActivity viewer = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // Of three notes, two pages are expected, and the tapped note must be on page index 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Only pages the ViewPager has created are children. Whichever page shows its play button
        // is clicked, and that click starts the player.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View play = pager.getChildAt(i).findViewById(R.id.imagePlay);
            if (play.getVisibility() == View.VISIBLE) play.performClick();
        }
        Intent play = shadowOf(viewer).getNextStartedActivity();
        // The player intent carries the attachment URL unchanged under url.
        assertEquals(audio, play.getStringExtra("url"));

        // ShadowMediaPlayer needs media info registered for a data source before it can be
        // prepared. Here the duration is 3000 ms and there is no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(audio)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<PlayMusic> music = Robolectric.buildActivity(PlayMusic.class, play).setup();
        // Lets the prepare and start callbacks run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        TextView playPause = music.get().findViewById(R.id.tvPlayPause);
        // Once prepared, the toggle is enabled and reads pause because playback has started. A
        // click pauses playback and the toggle then reads play.
        assertTrue(playPause.isEnabled());
        assertEquals(music.get().getString(R.string.voters_pause), playPause.getText().toString());
        playPause.performClick();
        assertEquals(music.get().getString(R.string.voters_play), playPause.getText().toString());
    }
}
