package com.valvovia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

/**
 * Tells how the user moves, from the speed of the device's positions (every 10 s), and sends it as
 * the "activity_intent" broadcast with "Activity" (the DetectedActivity type numbers: 0 in vehicle,
 * 1 on bicycle, 3 still, 7 walking), "Confidence" (0-100, from the fix's accuracy) and "Mode".
 * Readings below ConstantApi.CONFIDENCE are not sent.
 */
public class BackgroundDetectedActivitiesService extends Service implements LocationListener {

    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(this);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, ConstantApi.DETECTION_INTERVAL_IN_MILLISECONDS, 0, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // no location permission: nothing to detect
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        int confidence = location.hasAccuracy() ? Math.max(0, 100 - Math.round(location.getAccuracy())) : 0;
        if (!location.hasSpeed() || confidence < ConstantApi.CONFIDENCE) {
            return;
        }
        float speed = location.getSpeed();
        int activity;
        String mode;
        if (speed < 0.5f) {
            activity = 3;
            mode = "Still";
        } else if (speed < 2.5f) {
            activity = 7;
            mode = "Walking";
        } else if (speed < 7f) {
            activity = 1;
            mode = "Bicycle";
        } else {
            activity = 0;
            mode = "Vehicle";
        }
        Intent intent = new Intent(ConstantApi.BROADCAST_DETECTED_ACTIVITY);
        intent.putExtra("Activity", activity);
        intent.putExtra("Confidence", confidence);
        intent.putExtra("Mode", mode);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
