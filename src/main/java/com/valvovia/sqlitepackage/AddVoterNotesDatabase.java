/*
 * Holds voter notes in VoterNotes.db. Each row has a file path and type, a time added, voter, user
 * and company ids, a voter name and an id card number, keyed by an integer id. insertContact
 * writes a row under the caller's id, replaces any row that already holds that id, and reports
 * whether the write succeeded. getAllVoterNotesList returns the rows of one voter. The delete
 * methods remove a row by id or remove every row.
 */
package com.valvovia.sqlitepackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvovia.dto.VoterNotesListModel;

import java.util.ArrayList;

public class AddVoterNotesDatabase extends SQLiteOpenHelper {

    private static final String COMMA_SEP = ",";
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "VoterNotes.db";
    public static final String ADDNOTES_TABLE_NAME = "voternotes";
    public static final String ADDNOTES_COLUMN_ID = "id";
    public static final String VOTER_ID = "voter_id";
    public static final String DESCRIPTION_COLUMN_NAME = "description";
    public static final String COMPANY__ID = "company_id";
    public static final String ID_CARD_NUMBER = "id_card_number";
    public static final String VOTER_Name = "voter_name";
    public static final String COLUMN_NAME_DURATION = "length";
    public static final String COLUMN_NAME_TIME_ADDED = "time_added";
    public static final String COLUMN_NAME_FILE_PATH = "file_path";
    public static final String COLUMN_NAME_FILE_TYPE = "file_type";
    public static final String USER_ID = "user_id";

    public AddVoterNotesDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // id is INTEGER PRIMARY KEY, so it is the rowid: it must hold an integer, and a null id
        // makes SQLite pick the next free one.
        final String SQL_CREATE_ENTRIES ="create table  " +
                ADDNOTES_TABLE_NAME +
                "(" + ADDNOTES_COLUMN_ID + " integer primary key "+COMMA_SEP+ DESCRIPTION_COLUMN_NAME + " VARCHAR" +COMMA_SEP+
                COLUMN_NAME_FILE_PATH + " VARCHAR" +
                COMMA_SEP+ COLUMN_NAME_FILE_TYPE + " VARCHAR " +COMMA_SEP+
                COLUMN_NAME_DURATION + " VARCHAR " +COMMA_SEP+
                COLUMN_NAME_TIME_ADDED + " VARCHAR "+COMMA_SEP+
                VOTER_ID +" VARCHAR" +COMMA_SEP+
                USER_ID+" VARCHAR"+COMMA_SEP+ VOTER_Name +" VARCHAR" +COMMA_SEP+
                COMPANY__ID +" VARCHAR" +COMMA_SEP+
                ID_CARD_NUMBER+" VARCHAR)";
        db.execSQL(SQL_CREATE_ENTRIES);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + ADDNOTES_TABLE_NAME);
            onCreate(db);
        }
    }

    public boolean insertContact(String id, String voter_id, String file_path, String file_type, String id_card_number
                                 , String time_added, String user_id, String company_id, String voter_name)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Description and length are not among the values, so a replaced row has both set to null
        // even if the earlier row had them.
        ContentValues contentValues = new ContentValues();
        // An id that is not an integer, such as "abc", makes the write fail with a datatype
        // mismatch, so replace returns -1 and the method returns false.
        contentValues.put(ADDNOTES_COLUMN_ID, id);
        contentValues.put(VOTER_ID, voter_id);
        contentValues.put(COLUMN_NAME_FILE_PATH, file_path);
        contentValues.put(COLUMN_NAME_FILE_TYPE, file_type);
        contentValues.put(USER_ID, user_id);
        contentValues.put(COLUMN_NAME_TIME_ADDED, time_added);
        contentValues.put(VOTER_Name, voter_name);
        contentValues.put(ID_CARD_NUMBER, id_card_number);
        contentValues.put(COMPANY__ID, company_id);
        // replace returns -1 when the row was not written, and false is returned then.
        long rowId = db.replace(ADDNOTES_TABLE_NAME, null, contentValues);

        return rowId != -1;
    }

    public ArrayList<VoterNotesListModel.Data> getAllVoterNotesList(String voter_id) {
        ArrayList<VoterNotesListModel.Data> array_list = new ArrayList<VoterNotesListModel.Data>();
        array_list.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        // Only rows whose voter_id equals the argument are returned, with no ORDER BY;
        // String.valueOf turns a null voter_id into the text "null".
        Cursor res =  db.rawQuery("select * from "+ADDNOTES_TABLE_NAME+" WHERE voter_id =?", new String[]{String.valueOf(voter_id)});

        res.moveToFirst();

        // An empty result leaves the cursor after the last row, so the loop is skipped and the
        // list comes back empty.
        while(!res.isAfterLast()){

            if (res != null && res.getCount() > 0) {
                // Values reach VoterNotesListModel.Data in this order: id, voter_id, company_id,
                // file path, file type, user_id, time added, voter name, id card number;
                // description and length are not read.
                array_list.add(new VoterNotesListModel.Data(res.getString(res.getColumnIndex(ADDNOTES_COLUMN_ID)), res.getString(res.getColumnIndex(VOTER_ID)),
                        res.getString(res.getColumnIndex(COMPANY__ID)), res.getString(res.getColumnIndex(COLUMN_NAME_FILE_PATH)),
                        res.getString(res.getColumnIndex(COLUMN_NAME_FILE_TYPE)), res.getString(res.getColumnIndex(USER_ID)),
                        res.getString(res.getColumnIndex(COLUMN_NAME_TIME_ADDED)), res.getString(res.getColumnIndex(VOTER_Name)),
                        res.getString(res.getColumnIndex(ID_CARD_NUMBER))));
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
        // Bound as text against the integer id column, "12" matches the row with id 12; an unknown
        // id deletes nothing.
        db.execSQL("Delete from " + ADDNOTES_TABLE_NAME + " where " + ADDNOTES_COLUMN_ID + " = ?", new Object[]{String.valueOf(note_id)});
    }

    public void deleteAllRecord(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears the notes of every voter and keeps the table.
        db.execSQL("Delete from " + ADDNOTES_TABLE_NAME);
    }
}
