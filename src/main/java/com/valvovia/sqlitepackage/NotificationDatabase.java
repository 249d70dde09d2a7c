/*
 * Keeps notification texts with their dates in a local SQLite table. insertNotification adds one
 * row, getAllNotification reads them all back as NotificationModel objects, and deleteAllRecord
 * clears them. The table is created on first use through the SQLiteOpenHelper base.
 */
package com.valvovia.sqlitepackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvovia.modlepackage.NotificationModel;

import java.util.ArrayList;

/**
 * <b> Database Helper </b>.<br>
 * Stores received notifications.
 */
public class NotificationDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Notification.db";
    /**
     * Changing this makes onUpgrade drop the table and lose every stored notification.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String NOTIFICATION_TABLE_NAME = "notification";
    public static final String NOTIFICATION_COLUMN_ID = "id";
    public static final String NOTIFICATION_DATE = "date";
    public static final String NOTIFICATION_DESCRIPTION_COLUMN_NAME = "description";

    public NotificationDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // date and description have no declared type, so each keeps the type of the value
        // inserted, which is text here.
        db.execSQL("create table  " + NOTIFICATION_TABLE_NAME + "(" +
                NOTIFICATION_COLUMN_ID + " integer primary key AUTOINCREMENT" +
                ", " + NOTIFICATION_DATE +
                "," + NOTIFICATION_DESCRIPTION_COLUMN_NAME + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATION_TABLE_NAME);
        onCreate(db);
    }

    public boolean insertNotification(String description, String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(NOTIFICATION_DESCRIPTION_COLUMN_NAME, description);
        contentValues.put(NOTIFICATION_DATE, date);

        // The row id or -1 that insert returns is not used, and the method returns true in every
        // case.
        db.insert(NOTIFICATION_TABLE_NAME, null, contentValues);
        return true;
    }

    public ArrayList<NotificationModel> getAllNotification() {
        ArrayList<NotificationModel> array_list = new ArrayList<NotificationModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        // There is no ORDER BY, so notifications come back in whatever order SQLite returns them,
        // not sorted by date.
        Cursor res = db.rawQuery("select * from " + NOTIFICATION_TABLE_NAME, null);

        // An empty table leaves isAfterLast true after moveToFirst, so an empty list is returned.
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            // The model takes description first and then date; the id column is not read.
            array_list.add(new NotificationModel(res.getString(res.getColumnIndex(NOTIFICATION_DESCRIPTION_COLUMN_NAME)),
                    res.getString(res.getColumnIndex(NOTIFICATION_DATE))));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public void deleteAllRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from " + NOTIFICATION_TABLE_NAME);
    }

}
