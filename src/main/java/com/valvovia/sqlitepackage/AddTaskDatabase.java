/*
 * Keeps tasks in one table in Task.db, each with task text, area, prospect, company and employee
 * ids, a latitude and longitude, and a date-time, all stored as text. insertTask adds a row whose
 * task_id SQLite assigns. getAllTaskList returns every row of the table. The two delete methods
 * remove one task by id or all tasks. onUpgrade drops and recreates the table and discards the
 * stored tasks.
 */
package com.valvovia.sqlitepackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvovia.dto.AddTaskListModel;

import java.util.ArrayList;

public class AddTaskDatabase extends SQLiteOpenHelper {

    public static final String TASK_TABLE_NAME = "addtask";
    public static final String TASK_COLUMN_ID = "task_id";
    public static final String TASK_COMPANY_ID = "company_id";
    public static final String TASK_EMPLOYEE_ID = "employee_id";
    private static final String COMMA_SEP = ",";
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Task.db";
    public static final String TASK = "task";
    public static final String TASK_AREA_ID = "area_id";
    public static final String TASK_PROSPECT_ID = "prospect_id";
    public static final String TASK_LAT = "lat";
    public static final String TASK_LNG = "lng";
    public static final String TASK_DATE_TIME = "date_time";

    public AddTaskDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // task_id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite gives each insert a new id
        // larger than any used before, and ids of deleted tasks are not given out again.
        final String SQL_CREATE_ENTRIES ="create table  " +
                TASK_TABLE_NAME +
                "(" + TASK_COLUMN_ID + " integer primary key"+" AUTOINCREMENT" +" "+COMMA_SEP+ TASK + " VARCHAR" +COMMA_SEP+ TASK_AREA_ID + " VARCHAR" +
                COMMA_SEP+ TASK_PROSPECT_ID + " VARCHAR" +COMMA_SEP+ TASK_COMPANY_ID + " VARCHAR" +
                COMMA_SEP+ TASK_EMPLOYEE_ID + " VARCHAR " +COMMA_SEP+ TASK_LAT + " VARCHAR"+COMMA_SEP+
                TASK_LNG +" VARCHAR" +COMMA_SEP+ TASK_DATE_TIME+" VARCHAR)";
        db.execSQL(SQL_CREATE_ENTRIES);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TASK_TABLE_NAME);
            onCreate(db);
        }
    }

    public boolean insertTask(String task, String task_area_id, String task_prospect_id, String task_company_id, String task_employee_id
                                 , String task_lat, String task_lng, String task_date_time)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TASK, task);
        contentValues.put(TASK_AREA_ID, task_area_id);
        contentValues.put(TASK_PROSPECT_ID, task_prospect_id);
        contentValues.put(TASK_COMPANY_ID, task_company_id);
        contentValues.put(TASK_EMPLOYEE_ID, task_employee_id);
        contentValues.put(TASK_LAT, task_lat);
        contentValues.put(TASK_LNG, task_lng);
        contentValues.put(TASK_DATE_TIME, task_date_time);
        // task_id is not among the values, so no existing row conflicts and replace always inserts
        // a new row; two calls with the same arguments store two tasks. The result of replace is
        // not checked, and true is returned in every case.
        db.replace(TASK_TABLE_NAME, null, contentValues);

        return true;
    }

    public ArrayList<AddTaskListModel.Data> getAllTaskList() {
        ArrayList<AddTaskListModel.Data> array_list = new ArrayList<AddTaskListModel.Data>();
        array_list.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        // The query has no WHERE or ORDER BY, so every stored task is returned in whatever order
        // SQLite reads the rows.
        Cursor res =  db.rawQuery("select * from "+TASK_TABLE_NAME, null);

        res.moveToFirst();

        while(!res.isAfterLast()){

            if (res != null && res.getCount() > 0) {
                // task_id is read as a string and passed both as the eighth and as the last
                // constructor argument.
                array_list.add(new AddTaskListModel.Data(res.getString(res.getColumnIndex(TASK)), res.getString(res.getColumnIndex(TASK_AREA_ID)),
                        res.getString(res.getColumnIndex(TASK_PROSPECT_ID)), res.getString(res.getColumnIndex(TASK_COMPANY_ID)),
                        res.getString(res.getColumnIndex(TASK_EMPLOYEE_ID)), res.getString(res.getColumnIndex(TASK_LAT)),
                        res.getString(res.getColumnIndex(TASK_LNG)), res.getString(res.getColumnIndex(TASK_COLUMN_ID)),
                        res.getString(res.getColumnIndex(TASK_DATE_TIME)),res.getString(res.getColumnIndex(TASK_COLUMN_ID))));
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
        // The id arrives as text, but task_id has integer affinity, so SQLite converts a numeric
        // string before comparing: "5" deletes task 5, and an unknown id deletes nothing.
        db.execSQL("Delete from " + TASK_TABLE_NAME + " where " + TASK_COLUMN_ID + " = ?", new Object[]{String.valueOf(note_id)});
    }

    public void deleteAllRecord(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all tasks; AUTOINCREMENT keeps its counter, so new tasks still get ids above the
        // old ones.
        db.execSQL("Delete from " + TASK_TABLE_NAME);
    }
}
