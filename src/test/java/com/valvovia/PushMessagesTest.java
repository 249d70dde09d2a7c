/*
 * Tests that MyFirebaseMessagingService turns data messages into tray notifications and local
 * broadcasts. setUp creates the service and registers one recorder for seven actions. The recorder
 * logs each broadcast as its action, followed by ":role" when a sender_role extra is present. Each
 * push clears the tray, hands a data map to onMessageReceived and idles the main looper. Each test
 * then reads the tray through the NotificationManager shadow and reads the intent each
 * notification would open from its PendingIntent. The foreground state is faked through the
 * ActivityManager shadow's process list.
 */
package com.valvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.utilitypackage.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** FCM data messages become tray notifications that open the matching screen, plus a local broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private Application app;
    private MyFirebaseMessagingService service;
    /**
     * Entries in arrival order, e.g. "activity_intent_message:admin".
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        BroadcastReceiver recorder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction() + (intent.hasExtra("sender_role") ? ":" + intent.getStringExtra("sender_role") : ""));
            }
        };
        // One recorder for all seven actions, so the list reflects the overall order of
        // broadcasts.
        for (String action : new String[]{"activity_intent_message", "activity_intent_survey", "activity_intent_poll",
                "activity_intent_voter", "activity_intent_election", "activity_intent_expenses_status", "pushNotification"}) {
            LocalBroadcastManager.getInstance(app).registerReceiver(recorder, new IntentFilter(action));
        }
    }

    private void push(String notificationBody, String... keyValues) {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Map<String, String> data = new HashMap<>();
        // keyValues alternates key and value. An odd count throws ArrayIndexOutOfBoundsException
        // when reading the missing value.
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        // A null notificationBody makes a data-only message.
        service.onMessageReceived(new RemoteMessage("sender", data, notificationBody));
        // LocalBroadcastManager delivers on the main looper, so idling is needed before the
        // recorder sees anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private List<Notification> tray() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The one notification the last push showed (each push starts from an empty tray). */
    private Notification latest() {
        assertEquals(1, tray().size());
        return tray().get(0);
    }

    private static Intent opens(Notification n) {
        // The intent tapping the notification would send.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private void inForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.pkgList = new String[]{app.getPackageName()};
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The service's foreground check reads this single process entry: IMPORTANCE_FOREGROUND
        // for foreground, IMPORTANCE_CACHED otherwise.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void eachTypeOpensItsScreenAndBroadcasts() {
        // Type 1 is a chat message. Its sender_role is appended to the recorded broadcast.
        push(null, "type", "1", "message", "See you at 5", "time", "2024-01-05 14:30:12", "sender_role", "admin", "sender_profile_pic", "");
        assertEquals("See you at 5", latest().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MessageActivity.class.getName(), opens(latest()).getComponent().getClassName());
        assertEquals("activity_intent_message:admin", broadcasts.get(0));

        // Each row: push type, activity simple name, and the broadcast action suffix.
        String[][] types = {{"3", "SurveyList", "survey"}, {"4", "PollList", "poll"}, {"5", "VoterList", "voter"},
                {"6", "ElectionDayList", "election"}, {"7", "ExpensesListActivity", "expenses_status"}};
        for (String[] t : types) {
            push(null, "type", t[0], "message", "New for " + t[1]);
            assertEquals("New for " + t[1], latest().extras.getString(Notification.EXTRA_TEXT));
            assertEquals("com.valvovia." + t[1], opens(latest()).getComponent().getClassName());
            assertEquals("activity_intent_" + t[2], broadcasts.get(broadcasts.size() - 1));
        }
        // Six broadcasts: one for type 1 and one for each of the five looped types.
        assertEquals(6, broadcasts.size());
    }

    @Test
    public void generalMessagesShowInTheTrayOnlyWhileTheAppIsInTheBackground() {
        inForeground(true);
        // Even with the app in foreground, type 2 shows a notification, which opens Navigation
        // with assigenFragment set.
        push(null, "type", "2", "message", "New meetings assigned");
        Intent home = opens(latest());
        assertEquals(Navigation.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("assigenFragment", false));
        // It is not a chat message: the open chat must not get an empty one.
        assertEquals(Collections.singletonList("pushNotification"), broadcasts);

        // A typed push with a notification payload too gives one notification, not two.
        push("Your claim was approved", "type", "7", "message", "Your claim was approved");
        assertEquals(ExpensesListActivity.class.getName(), opens(latest()).getComponent().getClassName());

        // Type 0 in foreground: no notification, only the pushNotification broadcast.
        push(null, "type", "0", "title", "Notice", "message", "Office closed", "image", "");
        assertTrue(tray().isEmpty());
        assertEquals("pushNotification", broadcasts.get(broadcasts.size() - 1));

        inForeground(false);
        push(null, "type", "0", "title", "Notice", "message", "Office closed", "image", "");
        assertEquals("Notice", latest().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Office closed", opens(latest()).getStringExtra("message"));
        assertEquals(Navigation.class.getName(), opens(latest()).getComponent().getClassName());
    }

    @Test
    public void anExpenseStatusPushReloadsTheOpenList() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // A single Submitted claim so the list has data to load.
        answers.put("get-expense", "{\"result\":true,\"message\":\"\",\"data\":[{\"title\":\"Taxi\",\"category\":\"Travel\",\"amount\":\"250\",\"status\":\"Submitted\"}]}");
        TestServer server = new TestServer(answers);
        try {
            Utility.setStringPreferences(app, "id", "e1");
            Robolectric.buildActivity(ExpensesListActivity.class).setup();
            TestServer.idleUntil(() -> server.bodies("get-expense").size() == 1);
            push(null, "type", "7", "message", "Your claim was approved");
            // The second get-expense request shows the type 7 push made the open list reload.
            TestServer.idleUntil(() -> server.bodies("get-expense").size() >= 2);
        } finally {
            // Stopped in finally so a failed wait does not leave the server running.
            server.stop();
        }
    }
}
