/*
 * Reads one last known fix when constructed, from GPS first and from the network provider only
 * when GPS gave nothing. The getters then read that snapshot and never refresh it. When no fix was
 * found, or the location permission was missing, every getter returns 0 or an empty provider
 * string, so a missing fix looks like a real position at 0,0.
 */
package com.valvovia;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position from its GPS or network provider, read when constructed.
 * canGetLocation() is false when neither provider is on.
 */
public class MyLocation {

    private boolean canGetLocation;
    private Location location;

    public MyLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when a provider is enabled, even if neither provider has a cached fix.
        canGetLocation = gps || network;
        try {
            if (gps) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // The network fix is read only when GPS is off or had no cached fix, so a GPS fix wins
            // even if it is older.
            if (location == null && network) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // no location permission: no position
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public float getAccracy() {
        return location != null ? location.getAccuracy() : 0;
    }

    public float getSpeed() {
        return location != null ? location.getSpeed() : 0;
    }

    public double getAltitude() {
        return location != null ? location.getAltitude() : 0;
    }

    public String getProvider() {
        return location != null ? location.getProvider() : "";
    }

    public float getBearing() {
        return location != null ? location.getBearing() : 0;
    }
}
