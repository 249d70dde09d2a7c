/*
 * Checks Utility helpers under Robolectric. It covers the defaults of unset preferences, and shows
 * that deleteAppData removes the app's databases while keeping the server address and the
 * saved-login flag. It tests getRoles, which puts each company label in place of a default word,
 * and the distance helpers together with the SortPlaces comparator. Location is driven through the
 * shadow LocationManager: with both providers off getDistance gives 0, and with permission granted
 * and a simulated fix it measures from that fix.
 */
package com.valvovia.utilitypackage;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.valvovia.dto.GetRoleModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void preferencesNeverSetReadEmptyAndSurviveDeleteAppData() {
        // An unset string preference reads as "" and an unset boolean reads as false, not null or
        // an error.
        assertEquals("", Utility.getStringPreferences(context, "first_name"));
        assertFalse(Utility.getBooleanPreferences(context, "global_value"));

        Utility.setStringPreferences(context, "strIp", "127.0.0.1:8080");
        Utility.setBooleanPreferences(context, "saveLogin", true);
        // Creates a real database file so that deleteAppData has something to remove.
        SQLiteDatabase db = context.openOrCreateDatabase("MyDBLocation.db", Context.MODE_PRIVATE, null);
        db.execSQL("create table location (id integer)");
        db.close();

        Utility.deleteAppData(context);

        assertFalse(Arrays.asList(context.databaseList()).contains("MyDBLocation.db"));
        assertEquals("127.0.0.1:8080", Utility.getStringPreferences(context, "strIp"));
        assertTrue(Utility.getBooleanPreferences(context, "saveLogin"));
    }

    @Test
    public void getRolesPutsCompanyLabelsInPlaceOfDefaultWords() {
        List<GetRoleModel.Data> roles = new Gson().fromJson("{\"result\":\"true\",\"data\":["
                + "{\"default_name\":\"Meeting\",\"custom_name\":\"Visit\"},"
                + "{\"default_name\":\"Expense\",\"custom_name\":\"Claim\"},"
                + "{\"default_name\":\"Route\"}]}", GetRoleModel.class).getData();

        // Every occurrence is replaced, including a repeated one in the same text.
        assertEquals("Poor Visit, Visit not found", Utility.getRoles(roles, "Poor Meeting, Meeting not found"));
        // The match works inside a longer word: "Expenses" becomes "Claims", keeping the plural s.
        assertEquals("Claims", Utility.getRoles(roles, "Expenses"));
        // A role with no custom_name leaves its default word unchanged.
        assertEquals("Route map", Utility.getRoles(roles, "Route map"));
        // With no roles at all, the text comes back as it was.
        assertEquals("Meeting list", Utility.getRoles(new ArrayList<GetRoleModel.Data>(), "Meeting list"));
    }

    @Test
    public void distancesAreKilometresAndZeroWithoutAPosition() {
        // From (0,0) to (0,1) is one degree of longitude at the equator, about 111.32 km, so the
        // result is in kilometres.
        assertEquals(111.32, Utility.getDistancebetweenTwoLatLong(context, "0", "0", "0", "1"), 0.01);

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers disabled there is no position, and the distance is 0 rather than an
        // error.
        assertEquals(0, Utility.getDistance(context, "0", "1"), 0);

        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1);
        here.setLongitude(0);
        shadowOf(manager).simulateLocation(here);
        // Measured from the fix (1,0) to (0,0): one degree of latitude, about 110.57 km, which is
        // less than the 111.32 km of a degree of longitude at the equator.
        assertEquals(110.57, Utility.getDistance(context, "0", "0"), 0.01);

        LatLng origin = new LatLng(0, 0);
        List<LatLng> points = new ArrayList<LatLng>(Arrays.asList(new LatLng(0, 3), new LatLng(0, 1), new LatLng(2, 0)));
        Collections.sort(points, new Utility.SortPlaces(origin));
        // The points are ordered by distance from the origin: (0,1) at 1°, (2,0) at 2°, then (0,3)
        // at 3°.
        assertArrayEquals(new LatLng[]{new LatLng(0, 1), new LatLng(2, 0), new LatLng(0, 3)}, points.toArray());
    }
}
