/*
 * Covers three drawer screens against canned replies: Help's title and back image,
 * EditProfileActivity's update-profile call, and LocationSharing's seek bar, stored interval and
 * share-frequency call. setUp seeds the profile fields into preferences so the edit screen opens
 * filled in. The picture tests answer the screen's chooser through receiveResult, with or without
 * a bitmap. The tests check which fields the sent body carries, whether the screen stays or
 * finishes, and what preferences hold afterwards, including the seconds-to-milliseconds rule
 * behind backTrackingSecond.
 */
package com.valvovia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvovia.helppackage.Help;
import com.valvovia.locationsharingpackage.LocationSharing;
import com.valvovia.utilitypackage.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's Help, profile picture (EditProfileActivity) and Settings (LocationSharing). */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndSettingsTest {

    private TestServer server;
    private final Map<String, String> replies = new HashMap<>();
    /**
     * Kept so that preference reads after a screen has finished go through the same application.
     */
    private Application app;

    @Before
    public void setUp() throws IOException {
        server = new TestServer(replies);
        app = RuntimeEnvironment.getApplication();
        Utility.setStringPreferences(app, "id", "7");
        Utility.setStringPreferences(app, "company_id", "1");
        Utility.setStringPreferences(app, "token", "tok-7");
        // The name field is expected to join first_name and last_name as "Asha Rao", and mobile_no
        // is expected to fill the mobile field.
        Utility.setStringPreferences(app, "first_name", "Asha");
        Utility.setStringPreferences(app, "last_name", "Rao");
        Utility.setStringPreferences(app, "email", "asha@example.com");
        Utility.setStringPreferences(app, "mobile_no", "9000000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void idleBriefly() throws InterruptedException {
        // Ten rounds of idling and a 20 ms sleep, about 200 ms in all, for work that might still
        // reach the looper or the server.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** As the drawer starts its screens: startActivityForResult(intent, rc) from the dashboard. */
    private <T extends Activity> T startFromDrawer(Class<T> screen, int requestCode) {
        // A bare Activity records the for-result start, and the recorded intent then builds the
        // real screen.
        Activity drawer = Robolectric.buildActivity(Activity.class).setup().get();
        drawer.startActivityForResult(new Intent(drawer, screen), requestCode);
        Intent started = shadowOf(drawer).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private JsonObject body(int i) {
        // Parses the JSON body of the i-th recorded request.
        return new Gson().fromJson(server.request(i)[1], JsonObject.class);
    }

    @Test
    public void helpOpensWithItsTitleAndItsBackImageClosesIt() {
        Help help = startFromDrawer(Help.class, 1);

        assertEquals(help.getString(R.string.scoutHelp), ((TextView) help.findViewById(R.id.helpTitle)).getText().toString());
        help.findViewById(R.id.helpbackimg).performClick();
        // Finishing is checked straight after the click, with no looper idling in between.
        assertTrue(help.isFinishing());
    }

    @Test
    public void editProfileSendsTheNewMobileAndPictureAndReturnsOk() throws Exception {
        replies.put("update-profile", "{\"result\":true,\"message\":\"Profile updated\",\"data\":{"
                + "\"profile_pic\":\"http://127.0.0.1/uploads/p7.png\",\"first_name\":\"Asha\","
                + "\"email\":\"asha@example.com\",\"mobile_no\":\"9000000002\"}}");
        EditProfileActivity edit = startFromDrawer(EditProfileActivity.class, 4);
        assertEquals("Asha Rao", ((EditText) edit.findViewById(R.id.editTxtName)).getText().toString());
        EditText mobile = edit.findViewById(R.id.editMobileNumber);
        assertEquals("9000000001", mobile.getText().toString());

        edit.findViewById(R.id.profile_image_id).performClick();
        // The image tap starts a chooser for result. Answering that same intent is what delivers
        // the picture back to the screen.
        ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // A 40x30 bitmap in the data extra plays the part of a camera thumbnail.
        Bitmap thumbnail = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        mobile.setText("9000000002");
        edit.findViewById(R.id.txtsubmitbtn).performClick();
        // The screen finishing marks that the update reply has been handled.
        TestServer.idleUntil(edit::isFinishing);

        assertEquals("update-profile", server.request(0)[0]);
        assertEquals("tok-7", server.request(0)[2]);
        JsonObject sent = body(0);
        assertEquals("9000000002", sent.get("mobile").getAsString());
        assertEquals("7", sent.get("employee_id").getAsString());
        // Only a non-empty decode of base64_image is checked, not the image format.
        assertTrue(Base64.decode(sent.get("base64_image").getAsString(), Base64.DEFAULT).length > 0);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        // On success the result code is RESULT_OK, and the reply's mobile_no and profile_pic are
        // written to preferences.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("9000000002", Utility.getStringPreferences(app, "mobile_no"));
        assertEquals("http://127.0.0.1/uploads/p7.png", Utility.getStringPreferences(app, "profile_pic"));
    }

    @Test
    public void aPickThatReturnsNoImageSaysOnlyImagesAreAllowed() throws Exception {
        EditProfileActivity edit = startFromDrawer(EditProfileActivity.class, 4);
        edit.findViewById(R.id.profile_image_id).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        // A result with no data extra gives the "only image allowed" toast, and the later submit
        // carries no picture.
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());

        assertEquals("only image allowed", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.txtsubmitbtn).performClick();
        // No update-profile reply is registered here; only the sent body is checked.
        TestServer.idleUntil(() -> server.requests.size() == 1);
        assertFalse(body(0).has("base64_image"));
    }

    @Test
    public void updateProfileWithoutANewPictureLeavesItOutAndARefusalKeepsTheScreen() throws Exception {
        replies.put("update-profile", "{\"result\":false,\"message\":\"Mobile number already used\"}");
        EditProfileActivity edit = startFromDrawer(EditProfileActivity.class, 4);
        edit.findViewById(R.id.txtsubmitbtn).performClick();
        TestServer.idleUntil(() -> server.requests.size() == 1);
        // After the request has arrived, idleBriefly lets the refusal be handled before the test
        // checks that the screen stayed.
        idleBriefly();

        // With the mobile left unchanged, the value seeded in setUp is sent.
        assertEquals("9000000001", body(0).get("mobile").getAsString());
        assertFalse(body(0).has("base64_image"));
        assertFalse(edit.isFinishing());
        // A refusal leaves the result code at RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());

        // The lowercase "invalid token" still ends in Login and leaves the stored pass empty.
        replies.put("update-profile", "{\"result\":false,\"message\":\"invalid token\"}");
        edit.findViewById(R.id.txtsubmitbtn).performClick();
        TestServer.idleUntil(edit::isFinishing);
        assertEquals("com.valvovia.Login", shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Utility.getStringPreferences(app, "pass"));
    }

    @Test
    public void shareFrequencySendsTheSeekBarValue() throws Exception {
        replies.put("share-frequency", "{\"result\":\"true\",\"message\":\"Share frequency updated\"}");
        LocationSharing sharing = startFromDrawer(LocationSharing.class, 1);

        ((SeekBar) sharing.findViewById(R.id.locationSeekBarId)).setProgress(12);
        sharing.findViewById(R.id.locationShareFrequencyId).performClick();
        View progress = sharing.findViewById(R.id.main_progress);
        // Both the request and the hidden progress view are awaited, so the reply's effects are in
        // place before the asserts.
        TestServer.idleUntil(() -> server.requests.size() == 1 && progress.getVisibility() == View.GONE);

        assertEquals("share-frequency", server.request(0)[0]);
        assertEquals("tok-7", server.request(0)[2]);
        JsonObject sent = body(0);
        assertEquals("12", sent.get("frequency").getAsString());
        assertEquals("7", sent.get("employee_id").getAsString());
        assertEquals("1", sent.get("company_id").getAsString());
        assertEquals("12", ((TextView) sharing.findViewById(R.id.locationSharingValueId)).getText().toString());
        assertEquals("12000", Utility.getStringPreferences(app, "backTrackingSecond"));
    }

    @Test
    public void theStoredIntervalIsTheSeekBarValueInMilliseconds() throws Exception {
        // A stored 30000 ms sets the bar to 30 when the screen opens.
        Utility.setStringPreferences(app, "backTrackingSecond", "30000");
        LocationSharing sharing = startFromDrawer(LocationSharing.class, 1);
        SeekBar bar = sharing.findViewById(R.id.locationSeekBarId);
        assertEquals("30000", Utility.getStringPreferences(app, "backTrackingSecond"));
        assertEquals(30, bar.getProgress());
        assertEquals("30", ((TextView) sharing.findViewById(R.id.locationSharingValueId)).getText().toString());

        // Moving the bar stores the interval at once, without a send: 60 becomes 60000.
        bar.setProgress(60);
        assertEquals("60000", Utility.getStringPreferences(app, "backTrackingSecond"));
        // Reset puts the bar at 1 and stores 1000.
        sharing.findViewById(R.id.locationResetId).performClick();
        assertEquals(1, bar.getProgress());
        assertEquals("1000", Utility.getStringPreferences(app, "backTrackingSecond"));

        // After setOnline(app, false), the share click shows the connectivity alert, and the
        // request list must stay empty.
        VoterListTest.setOnline(app, false);
        sharing.findViewById(R.id.locationShareFrequencyId).performClick();
        assertEquals(sharing.getString(R.string.checknetworkconnectivity),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        idleBriefly();
        assertTrue(server.requests.isEmpty());
    }
}
