/*
 * Buffers device location fixes in a local SQLite table, using the flag column to mark which rows
 * are pending. insertLocation stores each fix with whatever flag the caller passes. getAllLocation
 * reads up to 50 rows whose flag is '1' and then sets each of them to '0'. Every such flag update
 * also calls updateLocationFlagResettemp, which sets flag back to '1' on rows whose date is two or
 * more minutes old, so handed-out rows that are not deleted with deleteRecordById become pending
 * again. getLocationPointForDailyRoute returns the distinct coordinate pairs as LatLng points.
 */
package com.valvovia.sqlitepackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valvovia.Utilities;
import com.valvovia.modlepackage.LocationModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;

public class LocationDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "MyDBLocation.db";
    public static final String LOCATION_TABLE_NAME = "location";

    public static final String LOCATION_COLUMN_ID = "id";
    public static final String LOCATION_LATITUDE_COLUMN_NAME = "lat";
    public static final String LOCATION_LONGITUDE_COLUMN_NAME = "lng";
    public static final String LOCATION_SPEED_COLUMN_NAME = "speed";
    public static final String LOCATION_ACCURACY_COLUMN_NAME = "accuracy";
    public static final String LOCATION_PROVIDER_COLUMN_NAME = "provider";
    public static final String LOCATION_ALTITUDE_COLUMN_NAME = "altitude";
    public static final String LOCATION_BEARING_COLUMN_NAME = "bearing";
    public static final String LOCATION_DATE = "date";
    public static final String MODE = "mode";
    public static final String BATTERY = "battery";
    public static final String LOCATION_S = "s";
    public static final String LOCATION_S1 = "s1";
    /**
     * Text flag: '1' marks a row that getAllLocation will return, and '0' marks one it has already
     * returned.
     */
    public static final String FLAG = "flag";
    public static final String LOCATION_EMPLOYEEID_COLUMN_NAME = "employeeId";
    public static final String LOCATION_COMPANYID_COLUMN_NAME = "companyid";

    public static final int DATABASE_VERSION = 1;

    public LocationDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Apart from id, no column declares a type, so none has an affinity and each value keeps
        // the storage class it was inserted with: speed as REAL, battery as INTEGER, lat as TEXT.
        db.execSQL(
                "create table " + LOCATION_TABLE_NAME + " (" + LOCATION_COLUMN_ID + " integer primary key AUTOINCREMENT, " +
                        LOCATION_DATE + "," + LOCATION_LATITUDE_COLUMN_NAME + "," +
                        LOCATION_LONGITUDE_COLUMN_NAME + "," + LOCATION_EMPLOYEEID_COLUMN_NAME + ","
                        + LOCATION_COMPANYID_COLUMN_NAME + ","
                        + LOCATION_SPEED_COLUMN_NAME + "," + LOCATION_ACCURACY_COLUMN_NAME + "," +
                        LOCATION_ALTITUDE_COLUMN_NAME + "," + LOCATION_PROVIDER_COLUMN_NAME + ","
                        + LOCATION_BEARING_COLUMN_NAME + ","
                        + LOCATION_S + "," + LOCATION_S1 + "," + FLAG + "," + MODE + "," + BATTERY + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs on any version increase and drops every buffered fix.
        db.execSQL("DROP TABLE IF EXISTS " + LOCATION_TABLE_NAME);
        onCreate(db);
    }

    /**
     * The flag argument decides whether the row will be picked up later, since getAllLocation
     * selects only flag '1'.
     */
    public boolean insertLocation(String employeeId, String companyId, String latitude, String longitude, float speed,
                                  float accuracy, String provider, double altitude, float bearing, String s, String s1, String date, String flag, String mode, int battery) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(LOCATION_EMPLOYEEID_COLUMN_NAME, employeeId);
        contentValues.put(LOCATION_COMPANYID_COLUMN_NAME, companyId);
        contentValues.put(LOCATION_LATITUDE_COLUMN_NAME, latitude);
        contentValues.put(LOCATION_LONGITUDE_COLUMN_NAME, longitude);
        contentValues.put(LOCATION_SPEED_COLUMN_NAME, speed);
        contentValues.put(LOCATION_ACCURACY_COLUMN_NAME, accuracy);
        contentValues.put(LOCATION_PROVIDER_COLUMN_NAME, provider);
        contentValues.put(LOCATION_ALTITUDE_COLUMN_NAME, altitude);
        contentValues.put(LOCATION_BEARING_COLUMN_NAME, bearing);
        contentValues.put(LOCATION_S, s);
        contentValues.put(LOCATION_S1, s1);
        contentValues.put(LOCATION_DATE, date);
        contentValues.put(FLAG, flag);
        contentValues.put(MODE, mode);
        contentValues.put(BATTERY, battery);
        // id is assigned by AUTOINCREMENT. The row id or -1 that insert returns is discarded.
        db.insert(LOCATION_TABLE_NAME, null, contentValues);
        // Closing here means the next method call reopens the database through the helper.
        db.close();
        return true;
    }

    public ArrayList<LocationModel> getAllLocation() {
        ArrayList<LocationModel> array_list = new ArrayList<LocationModel>();

        SQLiteDatabase db = this.getReadableDatabase();
        // There is no order by, so which 50 pending rows are returned is up to SQLite.
        Cursor res = db.rawQuery("select * from " + LOCATION_TABLE_NAME + " where " + FLAG + " ='1' Limit 50 ", null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            // The id is read as a string so it can be passed to updateLocationFlag after the loop.
            array_list.add(new LocationModel(res.getString(res.getColumnIndex(LOCATION_EMPLOYEEID_COLUMN_NAME)),
                    res.getString(res.getColumnIndex(LOCATION_COMPANYID_COLUMN_NAME)),
                    res.getString(res.getColumnIndex(LOCATION_LATITUDE_COLUMN_NAME)),
                    res.getString(res.getColumnIndex(LOCATION_LONGITUDE_COLUMN_NAME)),
                    res.getString(res.getColumnIndex(LOCATION_SPEED_COLUMN_NAME)),
                    res.getString(res.getColumnIndex(LOCATION_ACCURACY_COLUMN_NAME)),
                    res.getString(res.getColumnIndex(LOCATION_PROVIDER_COLUMN_NAME)),
                    res.getString(res.getColumnIndex(LOCATION_ALTITUDE_COLUMN_NAME)),
                    res.getString(res.getColumnIndex(LOCATION_BEARING_COLUMN_NAME)),
                    res.getString(res.getColumnIndex(LOCATION_S)),
                    res.getString(res.getColumnIndex(LOCATION_S1)),
                    res.getString(res.getColumnIndex(LOCATION_DATE)),
                    res.getString(res.getColumnIndex(LOCATION_COLUMN_ID)),
                    res.getString(res.getColumnIndex(FLAG)),
                    res.getString(res.getColumnIndex(MODE)),
                    res.getInt(res.getColumnIndex(BATTERY))));
            res.moveToNext();
        }
        res.close();
        // The database is closed before the flag loop because each updateLocationFlag call opens
        // and closes its own writable connection.
        db.close();
        for (int i = 0; i < array_list.size(); i++) {
            // Each row gets its own update followed by a resettemp update, so 50 rows mean 100
            // statements. A row dated more than two minutes ago is set to '0' and then immediately
            // back to '1' by the resettemp call that follows.
            updateLocationFlag("0", array_list.get(i).getId());
        }
        return array_list;
    }

    /**
     * Failures are caught and logged with Log.v, so the caller is never told that an update did
     * not happen.
     */
    public void updateLocationFlag(String flag, String id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("Update " + LOCATION_TABLE_NAME + " set " + FLAG + "=? where " + LOCATION_COLUMN_ID + " = ?",
                    new Object[]{flag, id});
            db.close();
            updateLocationFlagResettemp();
        } catch (Exception e) {
            Log.v("error in updateLocFlag", e.toString());
        }
    }

    /**
     * Marks every row as pending again, whatever its date.
     */
    public void updateLocationFlagReset() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("Update " + LOCATION_TABLE_NAME + " set " + FLAG + "= '1'");
            db.close();
        } catch (Exception e) {
            Log.v("error in updateLocReset", e.toString());
        }
    }

    public void updateLocationFlagResettemp() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Calendar cal = Calendar.getInstance();
            long milis = cal.getTimeInMillis() - 120000; // entries older than two minutes are flagged again
            // The comparison below is a text comparison, so it orders rows by time only if the
            // stored date strings use this same "yyyy-MM-dd kk:mm:ss" pattern.
            String date = Utilities.getDate(milis, "yyyy-MM-dd kk:mm:ss");
            db.execSQL("Update " + LOCATION_TABLE_NAME + " set " + FLAG + "= '1' where " + LOCATION_DATE + " <='" + date + "'");
            db.close();
        } catch (Exception e) {
            Log.v("error in Resettemp", e.toString());
        }
    }

    /**
     * Grouping by lat and lng returns one row per distinct pair. The date used by the order by is
     * a bare column in a grouped query, so SQLite takes it from an arbitrary row of each group.
     * getDouble converts the stored text coordinates to numbers.
     */
    public ArrayList<LatLng> getLocationPointForDailyRoute() {
        ArrayList<LatLng> array_list = new ArrayList<LatLng>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select  " + LOCATION_LATITUDE_COLUMN_NAME + "," + LOCATION_LONGITUDE_COLUMN_NAME + "" +
                " from " + LOCATION_TABLE_NAME + " "
                + " group by " + LOCATION_LATITUDE_COLUMN_NAME
                + "," + LOCATION_LONGITUDE_COLUMN_NAME
                + " order by " + LOCATION_DATE + " desc ", null);

        res.moveToFirst();

        while (res.isAfterLast() == false) {
            array_list.add(new LatLng(res.getDouble(res.getColumnIndex(LOCATION_LATITUDE_COLUMN_NAME)),
                    res.getDouble(res.getColumnIndex(LOCATION_LONGITUDE_COLUMN_NAME))));
            res.moveToNext();
        }

        res.close();

        return array_list;
    }

    /**
     * Any exception is logged with Log.e and swallowed, so a failed delete leaves the row in place
     * without telling the caller.
     */
    public void deleteRecordById(String id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("Delete from " + LOCATION_TABLE_NAME + " where " + LOCATION_COLUMN_ID + " = ?", new Object[]{id});
        } catch (Exception e) {
            Log.e("error in deletebyid", e.toString());
        }
    }

    /**
     * Unlike the other writes, this one has no try block, so an SQL error reaches the caller.
     */
    public void deleteAllRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from " + LOCATION_TABLE_NAME);
    }
}
