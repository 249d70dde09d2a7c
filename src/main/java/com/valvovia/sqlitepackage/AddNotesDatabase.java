/*
 * Stores notes for prospects in one SQLite table in Notes.db. Each row holds a description, an
 * image blob, a recording name, path, length and type, the time added, and prospect and user ids.
 * insertContact writes a row keyed by the caller's note_id, so writing the same note_id again
 * replaces the earlier row. getAllData and getAllNotesList read the rows of one prospect into two
 * different model types, and the second sorts them by note_id. Rows are removed by
 * deleteRecordByNoteId, by deleteAllRecord, or when onUpgrade drops the table.
 */
package com.valvovia.sqlitepackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvovia.dto.NotesListModel;
import com.valvovia.modlepackage.AddNotesModle;

import java.util.ArrayList;

public class AddNotesDatabase extends SQLiteOpenHelper {

    private static final String COMMA_SEP = ",";
    /**
     * Raising this above 1 makes SQLiteOpenHelper call onUpgrade on existing installs, and
     * onUpgrade drops the table with every stored note.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Notes.db";
    public static final String ADDNOTES_TABLE_NAME = "notes";
    public static final String ADDNOTES_COLUMN_ID = "note_id";
    public static final String ADDNOTES_DESCRIPTION_COLUMN_NAME = "description";
    public static final String ADDNOTES_IMAGE = "img";
    public static final String COLUMN_NAME_RECORDING_NAME = "recording_name";
    public static final String COLUMN_NAME_RECORDING_LENGTH = "length";
    public static final String COLUMN_NAME_TIME_ADDED = "time_added";
    public static final String COLUMN_NAME_RECORDING_FILE_PATH = "file_path";
    public static final String COLUMN_NAME_RECORDING_FILE_TYPE = "file_type";
    public static final String PROSPECT_ID = "prospect_id";
    public static final String USER_ID = "user_id";

    public AddNotesDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The table has two id columns: an integer id that insertContact never sets, so it stays
        // null, and note_id as a text primary key, which is the key replace matches on.
        final String SQL_CREATE_ENTRIES ="create table  " +
                ADDNOTES_TABLE_NAME +
                "(" + "id" + " integer" +" "+COMMA_SEP+ ADDNOTES_DESCRIPTION_COLUMN_NAME + " VARCHAR" +COMMA_SEP+ ADDNOTES_IMAGE + " VARCHAR" +
                COMMA_SEP+ COLUMN_NAME_RECORDING_NAME + " VARCHAR" +COMMA_SEP+ COLUMN_NAME_RECORDING_FILE_PATH + " VARCHAR" +
                COMMA_SEP+ COLUMN_NAME_RECORDING_LENGTH + " VARCHAR " +COMMA_SEP+ COLUMN_NAME_TIME_ADDED + " VARCHAR"+COMMA_SEP+
                 PROSPECT_ID +" VARCHAR" +COMMA_SEP+ USER_ID+" VARCHAR"+COMMA_SEP+ COLUMN_NAME_RECORDING_FILE_TYPE +" VARCHAR" +COMMA_SEP+
                 ADDNOTES_COLUMN_ID +" VARCHAR primary key)";
        db.execSQL(SQL_CREATE_ENTRIES);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + ADDNOTES_TABLE_NAME);
            // Recreating through onCreate keeps the schema in one place; the dropped rows are not
            // carried over.
            onCreate(db);
        }
    }

    public boolean insertContact(String description, byte[] image, String voicepath, String voice_file_path, String voicelenght, String time_added, String prospect_id, String user_id, String file_type, String notes_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ADDNOTES_DESCRIPTION_COLUMN_NAME, description);
        contentValues.put(ADDNOTES_IMAGE, image);
        contentValues.put(COLUMN_NAME_RECORDING_NAME, voicepath);
        contentValues.put(COLUMN_NAME_RECORDING_FILE_PATH, voice_file_path);
        contentValues.put(COLUMN_NAME_RECORDING_LENGTH, voicelenght);
        contentValues.put(COLUMN_NAME_TIME_ADDED, time_added);
        contentValues.put(PROSPECT_ID, prospect_id);
        contentValues.put(USER_ID, user_id);
        contentValues.put(COLUMN_NAME_RECORDING_FILE_TYPE, file_type);
        contentValues.put(ADDNOTES_COLUMN_ID, notes_id);
        // replace removes any row with the same note_id before inserting, so a second call with
        // note_id "n1" leaves one row holding the newer values. Its result is not checked, so true
        // is returned even when the write fails.
        db.replace(ADDNOTES_TABLE_NAME, null, contentValues);

        return true;
    }

    public ArrayList<AddNotesModle> getAllData(String prospect_id) {
        ArrayList<AddNotesModle> array_list = new ArrayList<AddNotesModle>();
        array_list.clear();
        SQLiteDatabase db = this.getReadableDatabase();

        // String.valueOf turns a null prospect_id into the text "null", so a null argument matches
        // only rows whose prospect_id is that text.
        Cursor res =  db.rawQuery("select * from "+ADDNOTES_TABLE_NAME+" WHERE prospect_id =?", new String[]{String.valueOf(prospect_id)});

        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        res.moveToFirst();

        while(!res.isAfterLast()){

            if (res != null && res.getCount() > 0) {
                // Reads eight columns in the order AddNotesModle's constructor takes them; note_id
                // and file_type are not read here.
                array_list.add(new AddNotesModle(res.getString(res.getColumnIndex(ADDNOTES_DESCRIPTION_COLUMN_NAME)), res.getBlob(res.getColumnIndex(ADDNOTES_IMAGE)), res.getString(res.getColumnIndex(COLUMN_NAME_RECORDING_NAME)),
                        res.getString(res.getColumnIndex(COLUMN_NAME_RECORDING_FILE_PATH)), res.getString(res.getColumnIndex(COLUMN_NAME_RECORDING_LENGTH)), res.getString(res.getColumnIndex(COLUMN_NAME_TIME_ADDED)),
                        res.getString(res.getColumnIndex(PROSPECT_ID)), res.getString(res.getColumnIndex(USER_ID))));

                res.moveToNext();
            }else {
                break;
            }
        }
        res.close();



        return array_list;
    }

    public ArrayList<NotesListModel.Data> getAllNotesList(String prospect_id) {
        ArrayList<NotesListModel.Data> array_list = new ArrayList<NotesListModel.Data>();
        array_list.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        // note_id is VARCHAR, so rows are ordered as text: ids "10", "2" and "9" come back in that
        // order, not in numeric order.
        Cursor res =  db.rawQuery("select * from "+ADDNOTES_TABLE_NAME+" WHERE prospect_id =?"+" order by note_id", new String[]{String.valueOf(prospect_id)});

        res.moveToFirst();

        while(!res.isAfterLast()){

            if (res != null && res.getCount() > 0) {
                // Unlike getAllData, this reads note_id and file_type but not the image blob or
                // the recording name.
                array_list.add(new NotesListModel.Data(res.getString(res.getColumnIndex(ADDNOTES_COLUMN_ID)), res.getString(res.getColumnIndex(ADDNOTES_DESCRIPTION_COLUMN_NAME)),
                        res.getString(res.getColumnIndex(COLUMN_NAME_RECORDING_FILE_PATH)), res.getString(res.getColumnIndex(COLUMN_NAME_RECORDING_FILE_TYPE)),
                        res.getString(res.getColumnIndex(COLUMN_NAME_RECORDING_LENGTH)), res.getString(res.getColumnIndex(COLUMN_NAME_TIME_ADDED)),
                        res.getString(res.getColumnIndex(PROSPECT_ID))));
                res.moveToNext();
            }else {
                break;
            }

        }
        res.close();



        return array_list;
    }

    public void deleteRecordByNoteId(String note_id){
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a parameter; when no row has that note_id, nothing is deleted and no
        // error is raised.
        db.execSQL("Delete from " + ADDNOTES_TABLE_NAME + " where " + ADDNOTES_COLUMN_ID + " = ?", new Object[]{String.valueOf(note_id)});
    }

    public void deleteAllRecord(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the table for every prospect but keeps its schema.
        db.execSQL("Delete from " + ADDNOTES_TABLE_NAME);
    }
}
