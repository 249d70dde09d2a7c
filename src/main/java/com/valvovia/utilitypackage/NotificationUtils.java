/*
 * Builds and posts tray notifications and plays the default notification sound.
 * showNotificationMessage ensures the channel exists, wraps the caller's Intent in a PendingIntent
 * and builds a text notification. When an image URL yields a bitmap, it swaps in a picture style,
 * then posts under a time-based id. An instance keeps only the Context it was given.
 */
package com.valvovia.utilitypackage;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.valvovia.R;

import java.util.List;

/**
 * Tray notifications and the notification sound for push messages.
 */
public class NotificationUtils {

    /**
     * Channel id shared by every notification posted here on Android 8 and later.
     */
    private static final String CHANNEL_ID = "valvovia_messages";
    private final Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    /** True unless one of this app's processes is in the foreground. */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The process list can come back null, which is treated the same as finding no foreground
        // process of this app.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only processes at foreground importance count; a process that is merely visible
                // or running a service is reported as background.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        // Each package in the process's list is compared with this app's own
                        // package name.
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public void playNotificationSound() {
        try {
            // getRingtone may return null, in which case play() throws and the catch absorbs it,
            // so a missing default sound only prints a stack trace.
            RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        // Passes a null image URL, so the notification is text only.
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /** With an image URL, the picture is downloaded and shown large; if that fails, text only. */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // An empty or null message posts nothing, even when a title is given.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; repeating the call for an existing id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The current time as request code gives each notification its own PendingIntent, and
        // FLAG_CANCEL_CURRENT replaces any earlier one with the same code. FLAG_IMMUTABLE keeps
        // the Intent unchangeable by the app that receives it.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setSound applies below Android 8; from Android 8 on, the channel decides the sound.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setSubText(timeStamp)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // A failed or skipped download leaves picture null, and the BigTextStyle set above stays
        // in place.
        Bitmap picture = TextUtils.isEmpty(imageUrl) ? null : Utility.downloadBitmap(imageUrl);
        if (picture != null) {
            // Replaces the text style, keeping the message visible as the summary under the
            // expanded picture.
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message));
        }
        // The id comes from the current time, so each call posts a separate notification; two
        // calls in the same millisecond share an id, and the later one replaces the earlier.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
