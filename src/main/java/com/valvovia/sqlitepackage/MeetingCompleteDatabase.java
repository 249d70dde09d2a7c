/*
 * Keeps a local SQLite table of completed meetings, with one row of text fields per meeting plus
 * an auto-assigned meeting_id. insertMeeting adds a row, and getAllMeetingList returns every row
 * as MeetingListModel.Data. Rows are removed one at a time with deleteRecordByNoteId, or all
 * together with deleteAllRecord. The meeting_id that getAllMeetingList places in each Data object
 * is the value deleteRecordByNoteId matches against. The database file is created through the
 * SQLiteOpenHelper base on the first read or write.
 */
package com.valvovia.sqlitepackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvovia.dto.MeetingListModel;

import java.util.ArrayList;

/**
 * <b> Database Helper </b>.<br>
 * Stores completed meetings.
 */
public class MeetingCompleteDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Meeting.db";
    /**
     * A higher value here triggers onUpgrade, which drops and recreates the table.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String MEETING_COMPLETE_TABLE_NAME = "meeting_complete";
    public static final String MEETING_COMPLETE_COLUMN_ID = "meeting_id";
    public static final String MEETING_COMPLETE_AREA_ID = "area_id";
    public static final String MEETING_COMPLETE_PROSPECT_ID = "prospect_id";
    public static final String MEETING_COMPLETE_COMPANY_ID = "company_id";
    public static final String MEETING_COMPLETE_EMPLOYEE_ID = "employee_id";
    public static final String MEETING_COMPLETE_ASSIGNED_ID = "assigned_id";
    public static final String MEETING_COMPLETE_INTERESTED = "intrested";
    public static final String MEETING_COMPLETE_NOT_INTERESTED = "not_intrested";
    public static final String MEETING_COMPLETE_CHECK_IN = "check_in";
    public static final String MEETING_COMPLETE_CHECK_OUT = "check_out";
    public static final String MEETING_COMPLETE_REASON = "reason";
    public static final String MEETING_COMPLETE_MEETING_TYPE = "meeting_type";
    public static final String MEETING_COMPLETE_OPTION = "option";
    public static final String MEETING_COMPLETE_DATE_TIME = "date_time";
    public static final String MEETING_COMPLETE_LAT = "lat";
    public static final String MEETING_COMPLETE_LNG = "lng";
    private static final String COMMA_SEP = ",";

    public MeetingCompleteDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every column except meeting_id is declared VARCHAR, which SQLite maps to text affinity,
        // so even lat and lng are stored as text.
        db.execSQL("create table  " + MEETING_COMPLETE_TABLE_NAME + "(" +
                MEETING_COMPLETE_COLUMN_ID + " integer primary key AUTOINCREMENT" + " , " + MEETING_COMPLETE_AREA_ID + " VARCHAR" + "," + MEETING_COMPLETE_PROSPECT_ID + " VARCHAR" + "," + MEETING_COMPLETE_COMPANY_ID + " VARCHAR" + ", " + MEETING_COMPLETE_EMPLOYEE_ID + " VARCHAR" + "," + MEETING_COMPLETE_ASSIGNED_ID + " VARCHAR" + "," + MEETING_COMPLETE_INTERESTED + " VARCHAR" + "," + MEETING_COMPLETE_NOT_INTERESTED + " VARCHAR" + "," + MEETING_COMPLETE_CHECK_IN + " VARCHAR" + "," + MEETING_COMPLETE_CHECK_OUT + " VARCHAR" + "," + MEETING_COMPLETE_REASON + " VARCHAR" + "," + MEETING_COMPLETE_MEETING_TYPE + " VARCHAR" + "," + MEETING_COMPLETE_OPTION + " VARCHAR" + "," + MEETING_COMPLETE_DATE_TIME + " VARCHAR" + "," + MEETING_COMPLETE_LAT + " VARCHAR" + "," + MEETING_COMPLETE_LNG + " VARCHAR" + ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuilds only when the version rises, and all stored meetings are lost when it does.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + MEETING_COMPLETE_TABLE_NAME);
            onCreate(db);
        }
    }

    /**
     * <b>public boolean insertMeeting ()</b>.
     * This method is used to store a completed meeting.
     */
    public boolean insertMeeting(String area_id, String prospect_id, String company_id, String employee_id, String assigned_id, String interested,
                                 String not_intrested, String check_in, String check_out, String reason, String meeting_type, String option, String date_time, String lat, String lng) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(MEETING_COMPLETE_AREA_ID, area_id);
        contentValues.put(MEETING_COMPLETE_PROSPECT_ID, prospect_id);
        contentValues.put(MEETING_COMPLETE_COMPANY_ID, company_id);
        contentValues.put(MEETING_COMPLETE_EMPLOYEE_ID, employee_id);
        contentValues.put(MEETING_COMPLETE_ASSIGNED_ID, assigned_id);
        contentValues.put(MEETING_COMPLETE_INTERESTED, interested);
        contentValues.put(MEETING_COMPLETE_NOT_INTERESTED, not_intrested);
        contentValues.put(MEETING_COMPLETE_CHECK_IN, check_in);
        contentValues.put(MEETING_COMPLETE_CHECK_OUT, check_out);
        contentValues.put(MEETING_COMPLETE_REASON, reason);
        contentValues.put(MEETING_COMPLETE_MEETING_TYPE, meeting_type);
        contentValues.put(MEETING_COMPLETE_OPTION, option);
        contentValues.put(MEETING_COMPLETE_DATE_TIME, date_time);
        contentValues.put(MEETING_COMPLETE_LAT, lat);
        contentValues.put(MEETING_COMPLETE_LNG, lng);
        // replace runs INSERT OR REPLACE, but meeting_id is never supplied and no other column is
        // unique. No conflict can arise, so each call adds a new row with a fresh id. The row id
        // or -1 that replace returns is not used, so the method returns true either way.
        db.replace(MEETING_COMPLETE_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * <b>public ArrayList<MeetingListModel.Data> getAllMeetingList()</b>.
     * This method is used to get all meetings saved in the database.
     */
    public ArrayList<MeetingListModel.Data> getAllMeetingList() {
        ArrayList<MeetingListModel.Data> array_list = new ArrayList<MeetingListModel.Data>();
        array_list.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        // There is no ORDER BY, so meetings come back in whatever order SQLite returns them.
        Cursor res = db.rawQuery("select * from " + MEETING_COMPLETE_TABLE_NAME, null);

        // With no rows, moveToFirst fails and isAfterLast is already true, so the loop is skipped
        // and the empty list is returned.
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            if (res != null && res.getCount() > 0) {
                // The argument order must match the MeetingListModel.Data constructor. meeting_id
                // is passed after date_time and before lat and lng, not first as in the table.
                array_list.add(new MeetingListModel.Data(res.getString(res.getColumnIndex(MEETING_COMPLETE_AREA_ID)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_PROSPECT_ID)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_COMPANY_ID)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_EMPLOYEE_ID)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_ASSIGNED_ID)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_INTERESTED)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_NOT_INTERESTED)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_CHECK_IN)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_CHECK_OUT)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_REASON)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_MEETING_TYPE)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_OPTION)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_DATE_TIME)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_COLUMN_ID)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_LAT)),
                        res.getString(res.getColumnIndex(MEETING_COMPLETE_LNG))
                ));
            } else {
                return array_list;
            }
            res.moveToNext();
        }
        // Closing the cursor releases its window; the database stays open and is held by the
        // helper.
        res.close();
        return array_list;
    }

    /**
     * noteId is bound as a parameter. Because meeting_id has integer affinity, the text is
     * compared as a number, so "7" deletes the row whose meeting_id is 7. When no row matches, the
     * table is left unchanged.
     */
    public void deleteRecordByNoteId(String noteId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from " + MEETING_COMPLETE_TABLE_NAME + " where " + MEETING_COMPLETE_COLUMN_ID + " = ?", new Object[]{noteId});
    }

    /**
     * Clears every meeting but keeps the table. AUTOINCREMENT keeps counting from the last issued
     * id, so new rows do not reuse deleted ids.
     */
    public void deleteAllRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from " + MEETING_COMPLETE_TABLE_NAME);
    }
}
