/*
 * Keeps the app in the foreground with an ongoing notification, driven by the start and stop
 * actions from Constants. A start intent posts the notification and promotes the service; a stop
 * intent removes it and ends the service.
 */
package com.valvovia;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valvovia.dashboardpackage.Navigation;

public class ForgroundService extends Service {
    private static final String LOG_TAG = "ForegroundService";

    public ForgroundService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With START_STICKY the system may recreate the service after killing it and pass a null
        // intent; in that case the service stays running without touching the notification.
        if (intent == null) {

            return Service.START_STICKY;
        }
        if (intent.getAction().equals(Constants.STARTFOREGROUND_ACTION)) {

            Intent notificationIntent = new Intent(this, Navigation.class);
            // Tapping the notification opens Navigation; FLAG_UPDATE_CURRENT makes a repeated
            // start reuse the same PendingIntent, updating its extras.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);


            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)

                    .setContentIntent(pendingIntent)
                    .setOngoing(true).build();
            // startForeground rejects 0, so the notification id must stay non-zero. Repeated start
            // actions reuse 101 and replace the same notification.
            startForeground(101,
                    notification);



        } else if (intent.getAction().equals(
                Constants.STOPFOREGROUND_ACTION)) {
            Log.i(LOG_TAG, "Received Stop Foreground Intent");
            // true removes the notification before stopSelf ends the service; an intent with any
            // other action changes nothing.
            stopForeground(true);
            stopSelf();
        }
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(LOG_TAG, "In onDestroy");

    }

}
