/*
 * Keeps a local SQLite table of recorded location points and turns it back into model objects.
 * insertLocation writes one point per call. getAllLocation reads every row as a LocationModel.
 * getLocationPointForDailyRoute reduces the rows to one RouteClass per distinct coordinate pair,
 * and deleteAllRecord empties the table. Each method opens the database through the
 * SQLiteOpenHelper base, which creates the file and runs onCreate on first use. Only id has a
 * declared type, so latitude and longitude stay text until the route query converts them.
 */
package com.valvovia.sqlitepackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvovia.mappackage.DailyRouteTrack;
import com.valvovia.modlepackage.LocationModel;

import java.util.ArrayList;

/**
 * <b> Database Helper </b>.<br>
 * Stores the location route points.
 */
public class LocationDatabaseGetFromServer extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "LocationRoute.db";
    /**
     * Raising this makes onUpgrade drop and recreate the table, which discards every stored point.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String LOCATION_TABLE_NAME = "locationRoute";
    public static final String LOCATION_COLUMN_ID = "id";
    public static final String LOCATION_DATE = "date";
    public static final String LOCATION_LATITUDE_COLUMN_NAME = "lat";
    public static final String LOCATION_LONGITUDE_COLUMN_NAME = "lng";
    public static final String LOCATION_EMPLOYEEID_COLUMN_NAME = "employeeId";
    public static final String LOCATION_COMPANYID_COLUMN_NAME = "companyid";
    public static final String LOCATION_SPEED_COLUMN_NAME = "speed";
    public static final String LOCATION_ACCURACY_COLUMN_NAME = "accuracy";
    public static final String LOCATION_PROVIDER_COLUMN_NAME = "provider";
    public static final String LOCATION_ALTITUDE_COLUMN_NAME = "altitude";
    public static final String LOCATION_BEARING_COLUMN_NAME = "bearing";
    public static final String LOCATION_S = "s";
    public static final String LOCATION_S1 = "s1";
    public static final String FLAG = "flag";
    public static final String MODE = "mode";
    public static final String BATTERY = "battery";

    /**
     * Only records the name and version; the file is opened or created on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public LocationDatabaseGetFromServer(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Apart from id, no column gets a declared type, so SQLite keeps each value in the type it
        // was inserted with. The column order here differs from the insert and read order, which
        // does not matter because every access goes by column name.
        db.execSQL("create table " + LOCATION_TABLE_NAME + " (" +
                LOCATION_COLUMN_ID + " integer primary key AUTOINCREMENT"
                + ", " + LOCATION_DATE
                + "," + LOCATION_LATITUDE_COLUMN_NAME + "," + LOCATION_LONGITUDE_COLUMN_NAME +
                "," + LOCATION_EMPLOYEEID_COLUMN_NAME + "," + LOCATION_COMPANYID_COLUMN_NAME + ","
                + LOCATION_SPEED_COLUMN_NAME + "," + LOCATION_ACCURACY_COLUMN_NAME + ","
                + LOCATION_ALTITUDE_COLUMN_NAME + "," + LOCATION_PROVIDER_COLUMN_NAME + ","
                + LOCATION_BEARING_COLUMN_NAME + "," + LOCATION_S + "," + LOCATION_S1 +
                "," + FLAG + "," + MODE + "," + BATTERY
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the whole table before recreating it, so a version change loses all stored points
        // instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + LOCATION_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Speed, accuracy, altitude and bearing are stored as numbers, while latitude and longitude
     * arrive and stay as text. Flag, mode and battery are not set, so rows added here hold NULL in
     * those columns.
     */
    public boolean insertLocation(String employeeId, String companyId, String latitude, String longitude,
                                  float speed, float accuracy, String provider, double altitude, float bearing, String s, String s1, String date) {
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
        // insert returns the new row id or -1, but that value is not used and the method returns
        // true in every case.
        db.insert(LOCATION_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Reads every row, in no stated order since the query has no ORDER BY. Each row is mapped into
     * a LocationModel whose argument order must match that constructor: the id comes after date,
     * followed by flag, mode and battery. The numeric columns are read back as strings through
     * getString.
     */
    public ArrayList<LocationModel> getAllLocation() {
        ArrayList<LocationModel> array_list = new ArrayList<LocationModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + LOCATION_TABLE_NAME, null);

        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();

        while (res.isAfterLast() == false) {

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
                    res.getInt(res.getColumnIndex(BATTERY))
            ));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Produces one point per distinct latitude and longitude pair, newest date first. Because the
     * coordinates are stored as text, grouping compares the exact strings. For example, "12.50"
     * and "12.5" form two groups even though getDouble turns both into 12.5.
     */
    public ArrayList<DailyRouteTrack.RouteClass> getLocationPointForDailyRoute() {
        ArrayList<DailyRouteTrack.RouteClass> array_list = new ArrayList<DailyRouteTrack.RouteClass>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Bearing and date are not aggregated, so for a group of several rows SQLite takes them
        // from one of those rows. Ordering by date desc then sorts the groups by that chosen date.
        Cursor res = db.rawQuery("select " + " " + LOCATION_LATITUDE_COLUMN_NAME + "," + LOCATION_LONGITUDE_COLUMN_NAME + "," + LOCATION_BEARING_COLUMN_NAME + " from " + LOCATION_TABLE_NAME + " " + " group by " + LOCATION_LATITUDE_COLUMN_NAME + "," + LOCATION_LONGITUDE_COLUMN_NAME + " order by " + LOCATION_DATE + " desc ", null);

        res.moveToFirst();

        while (res.isAfterLast() == false) {

            // getDouble and getFloat convert the stored text to numbers here, and the values are
            // passed in the order latitude, longitude, bearing.
            array_list.add(new DailyRouteTrack.RouteClass(res.getDouble(res.getColumnIndex(LOCATION_LATITUDE_COLUMN_NAME)), res.getDouble(res.getColumnIndex(LOCATION_LONGITUDE_COLUMN_NAME)), res.getFloat(res.getColumnIndex(LOCATION_BEARING_COLUMN_NAME))));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }// getLocationPointForDailyRoute


    /**
     * Removes all rows but keeps the table. With AUTOINCREMENT, SQLite remembers the last issued
     * id, so new rows continue numbering after the deleted ones.
     */
    public void deleteAllRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from " + LOCATION_TABLE_NAME);
    }

}
