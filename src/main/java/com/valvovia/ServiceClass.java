/*
 * Keeps location updates registered with the service itself as listener and writes each fix into
 * the local location database. Along with the fix it stores the user and company ids,
 * connectivity, GPS state, a timestamp and the battery level. onStartCommand reads the interval
 * preference and registers for GPS and network when enabled, onLocationChanged stores each fix,
 * and onDestroy unregisters. START_STICKY asks the system to recreate the service after it is
 * killed.
 */
package com.valvovia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.valvovia.sqlitepackage.LocationDatabase;
import com.valvovia.utilitypackage.Utility;

/**
 * Background tracking while the user is logged in: each position from the GPS and network
 * providers is queued in LocationDatabase (flag '1'), which NetworkChangeReceiver.callCommonCode
 * sends to the server. Positions come every "backTrackingSecond" ms (LocationSharing), 10 s by
 * default, and after 30 m of movement. The last one is also kept in "lastLat"/"lastLng".
 */
public class ServiceClass extends Service implements LocationListener {

    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Every start command unregisters before registering again, so a provider turned off since
        // the last start stops sending and a changed interval takes effect.
        locationManager.removeUpdates(this);
        String interval = Utility.getStringPreferences(this, "backTrackingSecond");
        // isDigitsOnly returns true for an empty string, hence the extra isEmpty check; a stored
        // "15000" gives updates at most every 15 s.
        long minTime = TextUtils.isDigitsOnly(interval) && !interval.isEmpty() ? Long.parseLong(interval) : Constants.UPDATE_INTERVAL;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Updates are delivered on the main looper, so onLocationChanged and its
                    // database write run on the main thread.
                    locationManager.requestLocationUpdates(provider, minTime, Constants.METERS_TO_UP, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // no location permission yet: nothing to track
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        Utility.setStringPreferences(this, "lastLat", String.valueOf(location.getLatitude()));
        Utility.setStringPreferences(this, "lastLng", String.valueOf(location.getLongitude()));
        // Registering a null receiver for the sticky battery intent returns its last value without
        // subscribing; the raw EXTRA_LEVEL is stored without dividing by EXTRA_SCALE, and 0 when
        // no intent is available.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) : 0;
        // The internet and GPS flags are read at the moment of the fix and stored as "1" or "0"
        // strings.
        new LocationDatabase(this).insertLocation(Utility.getStringPreferences(this, "id"),
                Utility.getStringPreferences(this, "company_id"),
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
                location.getSpeed(), location.getAccuracy(), location.getProvider(), location.getAltitude(),
                location.getBearing(), CheckNet.IsInternet(this) ? "1" : "0",
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "1" : "0",
                Utilities.getDate(System.currentTimeMillis(), "yyyy-MM-dd kk:mm:ss"), "1",
                BackgroundLocationService.mode, level);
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
