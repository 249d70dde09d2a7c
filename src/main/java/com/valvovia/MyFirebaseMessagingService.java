/*
 * Turns Firebase Cloud Messaging pushes into local broadcasts and tray notifications.
 * onMessageReceived shows a notification body itself only for types outside 1 to 7, then passes
 * any data payload to handleDataMessage, which switches on type. Types 1 and 3 to 7 send their own
 * broadcast action and post a notification that opens a matching screen. Type 2 broadcasts
 * pushNotification and goes through handleNotification. Any other type is split by foreground
 * state. A Start message of type 1 or an unlisted type also starts ServiceClass.
 */
package com.valvovia;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.utilitypackage.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * The single channel id for every notification this service posts itself;
     * createNotificationChannel registers it before each notify.
     */
    private static final String CHANNEL_ID = "valvovia_messages";

    /**
     * Replaced by a new NotificationUtils on each showNotificationMessage call; the other paths
     * use local instances.
     */
    private NotificationUtils notificationUtils;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e("*****************", "From: " + remoteMessage.getData());
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            // Types 1 to 7 are left to handleDataMessage, which posts its own notification for
            // each, so the body is shown here only for other types.
            if (!remoteMessage.getData().get("type").equalsIgnoreCase("1")
                    && !remoteMessage.getData().get("type").equalsIgnoreCase("2")
                    && !remoteMessage.getData().get("type").equalsIgnoreCase("3")
                    && !remoteMessage.getData().get("type").equalsIgnoreCase("4")
                    && !remoteMessage.getData().get("type").equalsIgnoreCase("5")
                    && !remoteMessage.getData().get("type").equalsIgnoreCase("6")
                    && !remoteMessage.getData().get("type").equalsIgnoreCase("7")) {
                handleNotification(remoteMessage.getNotification().getBody());
            }
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData());
            try {
                // Built from the string data map, so every value reaches handleDataMessage as a
                // string.
                JSONObject json = new JSONObject(remoteMessage.getData());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * In the foreground, posts a tray notification that reopens Navigation with the message and
     * assigenFragment set to true. In the background it posts nothing itself. The
     * NotificationUtils sound plays in both cases.
     */
    private void handleNotification(String message) {
        Log.e("*****************", "From: " + message);
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            Intent intent = new Intent(this, Navigation.class);
            intent.putExtra("message", message);
            intent.putExtra("assigenFragment", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The current time in milliseconds, cast to int, is the request code, so pending
            // intents from different moments stay distinct. FLAG_ONE_SHOT allows one use, and
            // FLAG_IMMUTABLE is required from API 31.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            createNotificationChannel(notificationManager);

            // The id is random in 0 to 999, so each post usually gets its own slot, but two posts
            // can draw the same id and the later replaces the earlier.
            notificationManager.notify(new Random().nextInt(1000), notificationBuilder.build());
        }
        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.playNotificationSound();
    }

    /**
     * Unlike handleNotification, posts whatever the foreground state and opens the caller's
     * intent, e.g. MessageActivity for type 1 or SurveyList for type 3.
     */
    private void handleNotificationForMessage(Intent intent, String message) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(notificationManager);
        notificationManager.notify(new Random().nextInt(1000), notificationBuilder.build());

        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.playNotificationSound();
    }

    /**
     * Types 1 to 7 each return after their broadcast and notification, so only other types reach
     * the Start check and the foreground split below. getString throws JSONException for a missing
     * key: type 3 without message has already broadcast but gets no notification, and the error is
     * only logged.
     */
    private void handleDataMessage(JSONObject json) {
        Log.e("*****************", "From: " + json);
        Log.e(TAG, "push json: " + json.toString());
        try {
            String title = "";
            String message = "";
            String imageUrl = "";

            String type = json.getString("type");
            if (type.equalsIgnoreCase("1")) {
                message = json.getString("message");
                String time = json.getString("time");
                String sender_role = json.getString("sender_role");
                String image_url = json.getString("sender_profile_pic");
                // Start in any letter case also starts ServiceClass for type 1.
                if (message.equalsIgnoreCase("Start")) {
                    startService(new Intent(MyFirebaseMessagingService.this, ServiceClass.class));
                }
                // Listeners of activity_intent_message receive the message, sender role, time and
                // sender profile picture URL as extras.
                Intent intents = new Intent("activity_intent_message");
                intents.putExtra("message", message);
                intents.putExtra("message", message);
                intents.putExtra("sender_role", sender_role);
                intents.putExtra("time", time);
                intents.putExtra("sender_profile_pic", image_url);
                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intents);
                Intent intent = new Intent(getApplicationContext(), MessageActivity.class);
                handleNotificationForMessage(intent, message);
                return;
            } else if (type.equalsIgnoreCase("2")) {
                Intent intents = new Intent("pushNotification");
                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intents);
                message = json.getString("message");
                handleNotification(message);
                return;
            } else if (type.equalsIgnoreCase("3")) {
                Intent intents = new Intent("activity_intent_survey");
                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intents);
                message = json.getString("message");
                Intent intent = new Intent(getApplicationContext(), SurveyList.class);
                handleNotificationForMessage(intent, message);
                return;
            } else if (type.equalsIgnoreCase("4")) {
                Intent intents = new Intent("activity_intent_poll");
                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intents);
                message = json.getString("message");
                Intent intent = new Intent(getApplicationContext(), PollList.class);
                handleNotificationForMessage(intent, message);
                return;
            } else if (type.equalsIgnoreCase("5")) {
                Intent intents = new Intent("activity_intent_voter");
                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intents);
                message = json.getString("message");
                Intent intent = new Intent(getApplicationContext(), VoterList.class);
                handleNotificationForMessage(intent, message);
                return;
            } else if (type.equalsIgnoreCase("6")) {
                Intent intents = new Intent("activity_intent_election");
                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intents);
                message = json.getString("message");
                Intent intent = new Intent(getApplicationContext(), ElectionDayList.class);
                handleNotificationForMessage(intent, message);
                return;
            }else if (type.equalsIgnoreCase("7")) {
                Intent intents = new Intent("activity_intent_expenses_status");
                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intents);
                message = json.getString("message");
                Intent intent = new Intent(getApplicationContext(), ExpensesListActivity.class);
                handleNotificationForMessage(intent, message);
                return;
            } else {
                // Unlisted types need title, message and image; any missing key throws and drops
                // the push.
                title = json.getString("title");
                message = json.getString("message");
                imageUrl = json.getString("image");
            }

            if (message.equalsIgnoreCase("Start")) {
                startService(new Intent(MyFirebaseMessagingService.this, ServiceClass.class));
            }


            Log.e(TAG, "title: " + title);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "imageUrl: " + imageUrl);

            // Foreground gets only a pushNotification broadcast carrying the message plus a sound;
            // background gets a tray notification that opens Navigation.
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                // app is in foreground, broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                // play notification sound
                NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                notificationUtils.playNotificationSound();
            } else {
                // app is in background, show the notification in notification tray
                Intent resultIntent = new Intent(getApplicationContext(), Navigation.class);
                resultIntent.putExtra("message", message);
                // check for image attachment
                if (TextUtils.isEmpty(imageUrl)) {
                    showNotificationMessage(getApplicationContext(), title, message, "", resultIntent);
                } else {
                    showNotificationMessageWithBigImage(getApplicationContext(), title, message, "", resultIntent, imageUrl);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK with CLEAR_TASK makes the tapped notification start Navigation in a fresh task,
        // clearing what was there.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

    /** On API 26+ a notification is shown only on a channel that exists. */
    private void createNotificationChannel(NotificationManager notificationManager) {
        // Creating a channel whose id already exists changes at most its name and description, so
        // calling this before every notify keeps the first importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
