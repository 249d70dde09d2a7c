package com.valvovia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valvovia.utilitypackage.Utility;

/**
 * Started by ReceiverCall on each broadcast it gets: keeps the time of that moment ("HH:mm:ss") in
 * the "timerValue" preference that the check-in screens read, then stops.
 */
public class TimerServiceClass extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utility.setStringPreferences(this, "timerValue", Utilities.getDate(System.currentTimeMillis(), "HH:mm:ss"));
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
