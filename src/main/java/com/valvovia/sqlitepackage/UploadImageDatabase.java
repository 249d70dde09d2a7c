/*
 * Stores base64 image strings in a local SQLite table, each tagged with a prospect_id and given a
 * numeric id by SQLite. insertUploadImage adds one entry and getAllData returns every entry as an
 * UploadImageModel. A caller can read the entries, act on each, and remove it with
 * deleteRecordByNoteId using the id it carries; deleteAllRecord empties the table.
 */
package com.valvovia.sqlitepackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvovia.dto.UploadImageModel;

import java.util.ArrayList;

public class UploadImageDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "Upload.db";
    public static final int DATABASE_VERSION = 1;

    //  Table name

    public static final String UPLOAD_IMAGE_TABLE_NAME = "uploadimge";


    public static final String UPLOAD_IMAGE_COLUMN_ID = "id";
    public static final String PROSPECT_ID = "prospect_id";
    public static final String BASE64STRING = "base64String";


    public UploadImageDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert and never hands out
     * a value again, even after the row holding the highest id is deleted.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //  Create required tables

        db.execSQL(
                "create table  "+UPLOAD_IMAGE_TABLE_NAME+"(id integer primary key AUTOINCREMENT, prospect_id VARCHAR,base64String VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //  Do operation when upgrading the schemas

        if(newVersion > oldVersion) {

            // Every stored image is discarded before onCreate rebuilds the table.
            db.execSQL("DROP TABLE IF EXISTS "+UPLOAD_IMAGE_TABLE_NAME);
            onCreate(db);
        }
    }
    public boolean insertUploadImage(String prospect_id,String base64String){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PROSPECT_ID,prospect_id);
        contentValues.put(BASE64STRING,base64String);
        // No id is put, so SQLite picks the next one. The -1 that insert gives on failure is not
        // passed back, and true is returned in every case.
        db.insert(UPLOAD_IMAGE_TABLE_NAME,null,contentValues);
        return true;

    }

    public ArrayList<UploadImageModel> getAllData() {
        ArrayList<UploadImageModel> uploadImageModelArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from uploadimge", null);
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {

            uploadImageModelArrayList.add(new UploadImageModel(
                    cur.getString(cur.getColumnIndex(PROSPECT_ID)),
                    cur.getString(cur.getColumnIndex(BASE64STRING)),
                    cur.getString(cur.getColumnIndex(UPLOAD_IMAGE_COLUMN_ID))));
        }
        cur.close();
        return uploadImageModelArrayList;
    }

    public void deleteRecordByNoteId(String note_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // id is the primary key, so at most one row is removed.
        db.execSQL("Delete from uploadimge where id = ?", new Object[]{note_id});
    }

    public void deleteAllRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from uploadimge");
    }
}
