/*
 * Stores voter interest records in a local SQLite table through SQLiteOpenHelper, which creates
 * the table on first open and rebuilds it when the version rises. insertContact writes rows,
 * getAllData reads them back as VoterInterestModel objects, and the delete methods remove them by
 * id or all at once. Each method opens the database itself, so no setup call is needed first.
 */
package com.valvovia.sqlitepackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvovia.dto.VoterInterestModel;

import java.util.ArrayList;

public class VoterInterestDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "VoterInterest.db";
    public static final String ADDVOTER_INTEREST_TABLE_NAME = "voterinterest";
    public static final String ID = "id";
    public static final String LIKE = "liked";
    public static final String BOOTH_NUMBER = "booth_number";
    public static final String CONSTITUENCY = "constituency";
    public static final String EMPLOYEE_ID = "employee_id";
    public static final String COMPANY_ID = "company_id";

    private static final String COMMA_SEP = ",";

    /**
     * When this value is higher than the version on the device, onUpgrade runs on the next open.
     */
    public static final int DATABASE_VERSION = 1;


    public VoterInterestDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column has no key or unique constraint, so duplicate ids can be stored. The other
        // columns all hold text.
        db.execSQL("create table  " + ADDVOTER_INTEREST_TABLE_NAME + "(" + ID + " integer , " + LIKE + " VARCHAR," + BOOTH_NUMBER + " VARCHAR," + CONSTITUENCY + " VARCHAR," + EMPLOYEE_ID + " VARCHAR," + COMPANY_ID + " VARCHAR" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Stored rows are discarded, not migrated, and onCreate then builds an empty table.
            db.execSQL("DROP TABLE IF EXISTS " + ADDVOTER_INTEREST_TABLE_NAME);
            onCreate(db);
        }

    }

    /**
     * All values arrive as strings, and a null id skips the update so a new row is always
     * inserted.
     */
    public boolean insertContact(String id, String liked,
                                 String booth_number, String constituency,
                                 String employee_id, String company_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(LIKE, liked);
        contentValues.put(BOOTH_NUMBER, booth_number);
        contentValues.put(CONSTITUENCY, constituency);
        contentValues.put(EMPLOYEE_ID, employee_id);
        contentValues.put(COMPANY_ID, company_id);


        // With no unique column, rows already stored for the id are updated and a new row is added
        // only when none matched; true is returned whatever the write reports.
        int updated = id == null ? 0 : db.update(ADDVOTER_INTEREST_TABLE_NAME, contentValues, ID + " = ?", new String[]{id});
        if (updated == 0) {
            db.insert(ADDVOTER_INTEREST_TABLE_NAME, null, contentValues);
        }
        return true;
    }

    public ArrayList<VoterInterestModel> getAllData() {
        ArrayList<VoterInterestModel> array_list = new ArrayList<VoterInterestModel>();
        array_list.clear();

        SQLiteDatabase db = this.getReadableDatabase();
        // Reads every row with no filter or sort. Columns are looked up by name below, so their
        // order in the table does not matter.
        Cursor res = db.rawQuery("select * from " + ADDVOTER_INTEREST_TABLE_NAME, null);
        res.moveToFirst();

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        while (!res.isAfterLast()) {
            if (res != null && res.getCount() > 0) {
                array_list.add(new VoterInterestModel(res.getString(res.getColumnIndex(ID)),
                        res.getString(res.getColumnIndex(LIKE)),
                        res.getString(res.getColumnIndex(BOOTH_NUMBER)),
                        res.getString(res.getColumnIndex(CONSTITUENCY)),
                        res.getString(res.getColumnIndex(EMPLOYEE_ID)),
                        res.getString(res.getColumnIndex(COMPANY_ID))
                ));
            } else {
                return array_list;
            }
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public void deleteRecordById(String currentRowId) {
        SQLiteDatabase sdb = getWritableDatabase();
        // The id is bound as an argument rather than joined into the SQL. Every row with that id
        // is removed, since ids are not unique.
        sdb.execSQL("Delete from " + ADDVOTER_INTEREST_TABLE_NAME + " where id = ?", new Object[]{currentRowId});
    }

    public void deleteAllRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the table but keeps its definition.
        db.execSQL("Delete from " + ADDVOTER_INTEREST_TABLE_NAME);
    }
}
