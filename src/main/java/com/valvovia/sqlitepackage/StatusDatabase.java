/*
 * Keeps prospect status entries in a local SQLite table, with each row holding a status, its area,
 * prospect, company and employee ids, and a position. insertStatus adds a row and getAllStatusList
 * returns every row as StatusListModel.Data. deleteRecordByNoteId removes one row by the status_id
 * carried in that Data, and deleteAllRecord clears the table. The database file is created through
 * the SQLiteOpenHelper base on the first read or write.
 */
package com.valvovia.sqlitepackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvovia.dto.StatusListModel;

import java.util.ArrayList;

/**
 * <b> Database Helper </b>.<br>
 * Stores prospect status entries.
 */
public class StatusDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Status.db";
    /**
     * A higher value triggers onUpgrade, which drops and recreates the table.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String STATUS_TABLE_NAME = "status";
    public static final String STATUS_COLUMN_ID = "status_id";
    public static final String STATUS_AREA_ID = "area_id";
    public static final String STATUS_PROSPECT_ID = "prospect_id";
    public static final String STATUS_COMPANY_ID = "company_id";
    public static final String STATUS_EMPLOYEE_ID = "employee_id";
    public static final String STATUS_LAT = "lat";
    public static final String STATUS_LNG = "lng";
    public static final String STATUS = "status";
    private static final String COMMA_SEP = ",";

    public StatusDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // status is placed right after status_id. Every column but the id is VARCHAR, so SQLite
        // gives it text affinity and lat and lng are kept as text.
        db.execSQL("create table  " + STATUS_TABLE_NAME + "(" +
                STATUS_COLUMN_ID + " integer primary key AUTOINCREMENT" + " , " + STATUS + " VARCHAR" + "," + STATUS_AREA_ID + " VARCHAR" + "," + STATUS_PROSPECT_ID + " VARCHAR" + "," + STATUS_COMPANY_ID + " VARCHAR" + ", " + STATUS_EMPLOYEE_ID + " VARCHAR" + "," + STATUS_LAT + " VARCHAR" + "," + STATUS_LNG + " VARCHAR" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuilds only when the version rises, and all stored entries are lost when it does.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + STATUS_TABLE_NAME);
            onCreate(db);
        }
    }

    /**
     * <b>public boolean insertStatus ()</b>.
     * This method is used to store a status entry.
     */
    public boolean insertStatus(String status, String area_id, String prospect_id, String company_id, String employee_id, String lat, String lng) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(STATUS, status);
        contentValues.put(STATUS_AREA_ID, area_id);
        contentValues.put(STATUS_PROSPECT_ID, prospect_id);
        contentValues.put(STATUS_COMPANY_ID, company_id);
        contentValues.put(STATUS_EMPLOYEE_ID, employee_id);
        contentValues.put(STATUS_LAT, lat);
        contentValues.put(STATUS_LNG, lng);
        // INSERT OR REPLACE cannot conflict here because status_id is never supplied and no other
        // column is unique, so each call adds a new row. Its result is not used, and the method
        // returns true either way.
        db.replace(STATUS_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * <b>public ArrayList<StatusListModel.Data> getAllStatusList()</b>.
     * This method is used to get all status entries saved in the database.
     */
    public ArrayList<StatusListModel.Data> getAllStatusList() {
        ArrayList<StatusListModel.Data> array_list = new ArrayList<StatusListModel.Data>();
        array_list.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them. An empty
        // table skips the loop below and yields an empty list.
        Cursor res = db.rawQuery("select * from " + STATUS_TABLE_NAME, null);

        res.moveToFirst();

        while (res.isAfterLast() == false) {
            if (res != null && res.getCount() > 0) {
                // The argument order must match the StatusListModel.Data constructor: status comes
                // first and status_id last.
                array_list.add(new StatusListModel.Data(res.getString(res.getColumnIndex(STATUS)),
                        res.getString(res.getColumnIndex(STATUS_AREA_ID)),
                        res.getString(res.getColumnIndex(STATUS_PROSPECT_ID)),
                        res.getString(res.getColumnIndex(STATUS_COMPANY_ID)),
                        res.getString(res.getColumnIndex(STATUS_EMPLOYEE_ID)),
                        res.getString(res.getColumnIndex(STATUS_LAT)),
                        res.getString(res.getColumnIndex(STATUS_LNG)),
                        res.getString(res.getColumnIndex(STATUS_COLUMN_ID))
                ));
            } else {
                return array_list;
            }
            res.moveToNext();
        }
        // Closing the cursor releases its window; the database itself remains held by the helper.
        res.close();
        return array_list;
    }

    public void deleteRecordByNoteId(String noteId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // noteId is bound as a parameter and compared numerically against the integer status_id,
        // so "3" deletes the row with id 3. When no row matches, nothing changes.
        db.execSQL("Delete from " + STATUS_TABLE_NAME + " where " + STATUS_COLUMN_ID + " = ?", new Object[]{noteId});
    }

    /**
     * Empties the table but keeps it. AUTOINCREMENT keeps counting from the last issued id, so
     * later rows get ids above the deleted ones.
     */
    public void deleteAllRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from " + STATUS_TABLE_NAME);
    }
}
