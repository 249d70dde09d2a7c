/*
 * Keeps a local SQLite list of voter records in one table, where every column, including the
 * primary key id, holds text. Rows are added by insertVoterDetails, which writes every column and
 * replaces any row with the same id, or by updateVoter, which touches only a subset of columns.
 * Reads build VoterListModel objects with all columns, or VoterStatusListModel objects with just
 * id and verify_status. The remaining methods change a row's vote status, change its id, delete
 * one row or empty the table. Each data method gets its connection from the helper's
 * getWritableDatabase or getReadableDatabase, so a caller only needs to construct the helper with
 * a Context first.
 */
package com.valvovia.sqlitepackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvovia.dto.VoterListModel;
import com.valvovia.dto.VoterStatusListModel;

import java.util.ArrayList;

/**
 * The column constants are the real SQL column names; changing one's value without a version bump
 * leaves existing databases without that column, so reads and writes using it fail.
 */
public class ElectionDayDatabase extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper opens or creates this file on the first getWritableDatabase or
     * getReadableDatabase call, running onCreate only when the file is new.
     */
    public static final String DATABASE_NAME = "ElectionDayList.db";

    public static final String VOTER_TABLE_NAME = "voter";
    /**
     * Text primary key: insertVoterDetails replaces on a repeated id, updateVoter looks rows up by
     * it, and updateRecordId rewrites it.
     */
    public static final String ID = "id";
    public static final String ID_CARD_NUMBER = "id_card_number";
    public static final String HOUSE_NUMBER = "house_no";
    public static final String NAME_HINDI = "name_hi";
    public static final String NAME_ENGLISH = "name_en";
    public static final String DOB = "dob";
    public static final String GENDER = "gender";
    public static final String AGE = "age";
    public static final String AC_NUMBER = "ac_number";
    public static final String PART_NUMBER = "part_number";
    public static final String SECTION_NUMBER = "section_number";
    public static final String SECTION_NAME = "section_name";
    public static final String FAMILY_SIZE = "family_size";
    public static final String R_TYPE = "r_type";
    public static final String R_NAME_EN = "r_name_en";
    public static final String R_NAME_HI = "r_name_hi";
    public static final String STATUS_TYPE = "status_type";
    public static final String MOBILE = "mobile";
    public static final String EMAIL = "email";
    public static final String ADDRESS = "address";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String COMPANY_ID = "company_id";
    public static final String CREATED_AT = "created_at";
    public static final String UPDATED_AT = "updated_at";
    public static final String COUNTRY = "country";
    public static final String ADDED_BY = "added_by";
    public static final String CONSTITUENCY = "constituency";
    public static final String VILLAGE = "village";
    public static final String WARD = "ward";
    /**
     * The stored column name is "modify_by", not the constant's name; both updateRecordStatus and
     * insertVoterDetails write to it.
     */
    public static final String MODIFIED_BY = "modify_by";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String CASTE = "caste";
    public static final String BOOTH_NUMBER = "booth_number";
    public static final String BOOTH_NAME = "booth_name";
    /**
     * getAllVoterListData sorts on this column, and getAllVoterListData1 returns it alongside the
     * id.
     */
    public static final String VERIFY_STATUS = "verify_status";
    public static final String HEAD_OF_FAMILY = "head_of_family";
    /**
     * updateRecordStatus changes this column and modify_by, and nothing else.
     */
    public static final String VOTE_STATUS = "vote_status";

    /**
     * Raising this number makes onUpgrade run on the next open, which drops the voter table with
     * all its rows and creates it empty.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Passing null as the factory gives default cursors; no database is opened until a method asks
     * for one.
     */
    public ElectionDayDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is VARCHAR, so SQLite gives each one text affinity and values such as age
        // or lat come back as strings. Because id is a text primary key, it is not a rowid alias
        // and compares as text, so "01" and "1" are two different rows.
        db.execSQL(
                "create table  " + VOTER_TABLE_NAME + "(" +
                        ID + " VARCHAR primary key," +
                        ID_CARD_NUMBER + " VARCHAR," +
                        HOUSE_NUMBER + " VARCHAR," +
                        NAME_HINDI + " VARCHAR," +
                        NAME_ENGLISH + " VARCHAR," +
                        DOB + " VARCHAR," +
                        GENDER + " VARCHAR," +
                        AGE + " VARCHAR," +
                        AC_NUMBER + " VARCHAR," +
                        PART_NUMBER + " VARCHAR," +
                        SECTION_NUMBER + " VARCHAR," +
                        SECTION_NAME + " VARCHAR," +
                        FAMILY_SIZE + " VARCHAR," +
                        R_TYPE + " VARCHAR," +
                        R_NAME_EN + " VARCHAR," +
                        R_NAME_HI + " VARCHAR," +
                        STATUS_TYPE + " VARCHAR," +
                        MOBILE + " VARCHAR," +
                        EMAIL + " VARCHAR," +
                        ADDRESS + " VARCHAR," +
                        CITY + " VARCHAR," +
                        STATE + " VARCHAR," +
                        COMPANY_ID + " VARCHAR," +
                        CREATED_AT + " VARCHAR," +
                        UPDATED_AT + " VARCHAR," +
                        COUNTRY + " VARCHAR," +
                        ADDED_BY + " VARCHAR," +
                        CONSTITUENCY + " VARCHAR," +
                        VILLAGE + " VARCHAR," +
                        WARD + " VARCHAR," +
                        MODIFIED_BY + " VARCHAR," +
                        LAT + " VARCHAR, " +
                        LNG + " VARCHAR," +
                        CASTE + " VARCHAR," +
                        BOOTH_NUMBER + " VARCHAR," +
                        BOOTH_NAME + " VARCHAR," +
                        VERIFY_STATUS + " VARCHAR," +
                        HEAD_OF_FAMILY + " VARCHAR," +
                        VOTE_STATUS + " VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped before onCreate runs because "create table" fails when the table
        // already exists; every stored voter is lost on an upgrade.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + VOTER_TABLE_NAME);
            onCreate(db);
        }
    }

    /**
     * Writes one complete row from 39 positional strings that match the 39 table columns.
     * Arguments are matched only by position, so swapping two of them stores each value under the
     * other's column without any error.
     */
    public boolean insertVoterDetails(String id, String id_card_number, String house_no, String name_hi,
                                      String name_en, String dob, String gender, String age, String ac_number,
                                      String part_number, String section_number, String section_name, String family_size,
                                      String r_type, String r_name_en, String r_name_hi, String status_type, String mobile,
                                      String email, String address, String city, String state, String company_id,
                                      String created_at, String updated_at, String country, String added_by,
                                      String constituency, String village, String ward, String modify_by, String lat,
                                      String lng, String caste, String booth_number, String booth_name, String verify_status,
                                      String head_of_family, String vote_status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(ID_CARD_NUMBER, id_card_number);
        contentValues.put(HOUSE_NUMBER, house_no);
        contentValues.put(NAME_HINDI, name_hi);
        contentValues.put(NAME_ENGLISH, name_en);
        contentValues.put(DOB, dob);
        contentValues.put(GENDER, gender);
        contentValues.put(AGE, age);
        contentValues.put(AC_NUMBER, ac_number);
        contentValues.put(PART_NUMBER, part_number);
        contentValues.put(SECTION_NUMBER, section_number);
        contentValues.put(SECTION_NAME, section_name);
        contentValues.put(FAMILY_SIZE, family_size);
        contentValues.put(R_TYPE, r_type);
        contentValues.put(R_NAME_EN, r_name_en);
        contentValues.put(R_NAME_HI, r_name_hi);
        contentValues.put(STATUS_TYPE, status_type);
        contentValues.put(MOBILE, mobile);
        contentValues.put(EMAIL, email);
        contentValues.put(ADDRESS, address);
        contentValues.put(CITY, city);
        contentValues.put(STATE, state);
        contentValues.put(COMPANY_ID, company_id);
        contentValues.put(CREATED_AT, created_at);
        contentValues.put(UPDATED_AT, updated_at);
        contentValues.put(COUNTRY, country);
        contentValues.put(ADDED_BY, added_by);
        contentValues.put(CONSTITUENCY, constituency);
        contentValues.put(VILLAGE, village);
        contentValues.put(WARD, ward);
        contentValues.put(MODIFIED_BY, modify_by);
        contentValues.put(LAT, lat);
        contentValues.put(LNG, lng);
        contentValues.put(CASTE, caste);
        contentValues.put(BOOTH_NUMBER, booth_number);
        contentValues.put(BOOTH_NAME, booth_name);
        contentValues.put(VERIFY_STATUS, verify_status);
        contentValues.put(HEAD_OF_FAMILY, head_of_family);
        contentValues.put(VOTE_STATUS, vote_status);

        // replace is INSERT OR REPLACE: if a row with this id exists, it is deleted and the new
        // row written, so any argument passed as null becomes null rather than keeping the old
        // value. The row id or -1 that replace returns is discarded.
        db.replace(VOTER_TABLE_NAME, null, contentValues);

        // Returns true on every path; the outcome of replace is not passed back.
        return true;
    }


    /**
     * Reads every voter row, ordered by verify_status ascending, and builds one VoterListModel per
     * row from the 39 columns in declaration order plus a trailing empty string.
     */
    public ArrayList<VoterListModel> getAllVoterListData() {
        ArrayList<VoterListModel> array_list = new ArrayList<VoterListModel>();
        array_list.clear();

        SQLiteDatabase db = this.getReadableDatabase();
        // The column is VARCHAR, so the sort compares text: "10" comes before "2", and NULL values
        // come first in SQLite's ascending order.
        Cursor res = db.rawQuery("select * from " + VOTER_TABLE_NAME + " order by " + VERIFY_STATUS + " asc", null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        res.moveToFirst();

        while (!res.isAfterLast()) {
            if (res != null && res.getCount() > 0) {
                // Each column is found by name with getColumnIndex, so the column order of select
                // * does not matter. The argument order must still match the VoterListModel
                // constructor.
                array_list.add(new VoterListModel(res.getString(res.getColumnIndex(ID)),
                        res.getString(res.getColumnIndex(ID_CARD_NUMBER)),
                        res.getString(res.getColumnIndex(HOUSE_NUMBER)),
                        res.getString(res.getColumnIndex(NAME_HINDI)),
                        res.getString(res.getColumnIndex(NAME_ENGLISH)),
                        res.getString(res.getColumnIndex(DOB)),
                        res.getString(res.getColumnIndex(GENDER)),
                        res.getString(res.getColumnIndex(AGE)),
                        res.getString(res.getColumnIndex(AC_NUMBER)),
                        res.getString(res.getColumnIndex(PART_NUMBER)),
                        res.getString(res.getColumnIndex(SECTION_NUMBER)),
                        res.getString(res.getColumnIndex(SECTION_NAME)),
                        res.getString(res.getColumnIndex(FAMILY_SIZE)),
                        res.getString(res.getColumnIndex(R_TYPE)),
                        res.getString(res.getColumnIndex(R_NAME_EN)),
                        res.getString(res.getColumnIndex(R_NAME_HI)),
                        res.getString(res.getColumnIndex(STATUS_TYPE)),
                        res.getString(res.getColumnIndex(MOBILE)),
                        res.getString(res.getColumnIndex(EMAIL)),
                        res.getString(res.getColumnIndex(ADDRESS)),
                        res.getString(res.getColumnIndex(CITY)),
                        res.getString(res.getColumnIndex(STATE)),
                        res.getString(res.getColumnIndex(COMPANY_ID)),
                        res.getString(res.getColumnIndex(CREATED_AT)),
                        res.getString(res.getColumnIndex(UPDATED_AT)),
                        res.getString(res.getColumnIndex(COUNTRY)),
                        res.getString(res.getColumnIndex(ADDED_BY)),
                        res.getString(res.getColumnIndex(CONSTITUENCY)),
                        res.getString(res.getColumnIndex(VILLAGE)),
                        res.getString(res.getColumnIndex(WARD)),
                        res.getString(res.getColumnIndex(MODIFIED_BY)),
                        res.getString(res.getColumnIndex(LAT)),
                        res.getString(res.getColumnIndex(LNG)),
                        res.getString(res.getColumnIndex(CASTE)),
                        res.getString(res.getColumnIndex(BOOTH_NUMBER)),
                        res.getString(res.getColumnIndex(BOOTH_NAME)),
                        res.getString(res.getColumnIndex(VERIFY_STATUS)),
                        res.getString(res.getColumnIndex(HEAD_OF_FAMILY)),
                        res.getString(res.getColumnIndex(VOTE_STATUS)), ""));

                // Advancing past the last row makes isAfterLast true, which ends the loop.
                res.moveToNext();
            } else return array_list;
        }
        // Only the cursor is closed; the helper keeps the database connection open for later
        // calls.
        res.close();
        return array_list;
    }

    /**
     * A lighter read that returns just id and verify_status for each row. There is no order by, so
     * rows come back in whatever order SQLite produces.
     */
    public ArrayList<VoterStatusListModel> getAllVoterListData1() {
        ArrayList<VoterStatusListModel> array_list = new ArrayList<VoterStatusListModel>();
        array_list.clear();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + VOTER_TABLE_NAME, null);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            if (res != null && res.getCount() > 0) {
                array_list.add(new VoterStatusListModel(res.getString(res.getColumnIndex(ID)),
                        res.getString(res.getColumnIndex(VERIFY_STATUS))));

                res.moveToNext();
            } else return array_list;
        }
        res.close();
        return array_list;
    }

    /**
     * The id is bound as a parameter, so quotes in it are not parsed as SQL. If no row matches,
     * nothing changes and no error is raised.
     */
    public void deleteRecordByNoteId(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from " + VOTER_TABLE_NAME + " where " + ID + " = ?", new Object[]{id});
    }

    /**
     * The method takes vote_status, id, modify_by, but the bound array is vote_status, modify_by,
     * id to match the three placeholders in the SQL.
     */
    public void updateRecordStatus(String vote_status, String id, String modify_by) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + VOTER_TABLE_NAME + " set " + VOTE_STATUS + " = ?," + MODIFIED_BY + " =? where " + ID + " = ?",
                new Object[]{vote_status, modify_by, id});
    }

    /**
     * Updates the listed columns of the row with this id, keeping its other columns; when no row
     * has this id, one is inserted through replace on the same id key as insertVoterDetails.
     */
    public boolean updateVoter(String id, String name_en, String gender, String age,
                               String r_name_en, String address,
                               String added_by,String caste, String booth_number, String booth_name ) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(NAME_ENGLISH, name_en);
        contentValues.put(GENDER, gender);
        contentValues.put(AGE, age);
        contentValues.put(R_NAME_EN, r_name_en);
        contentValues.put(ADDRESS, address);
        contentValues.put(ADDED_BY, added_by);
        contentValues.put(CASTE, caste);
        contentValues.put(BOOTH_NUMBER, booth_number);
        contentValues.put(BOOTH_NAME, booth_name);

        // update returns the number of rows changed. With id "V1" present it returns 1, replace is
        // skipped, and columns outside the ten listed, such as mobile or vote_status, keep their
        // values. With no such row it returns 0 and replace inserts a row in which only the listed
        // columns are set. A null id skips the update and goes straight to replace.
        if (id == null || db.update(VOTER_TABLE_NAME, contentValues, ID + " = ?", new String[]{id}) == 0) {
            db.replace(VOTER_TABLE_NAME, null, contentValues);
        }
        return true;
    }

    /**
     * Removes every row but keeps the table and its schema, so later inserts need no onCreate.
     */
    public void deleteAllRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from " + VOTER_TABLE_NAME);
    }

    /**
     * Rewrites the primary key. If newId already belongs to another row, the uniqueness check
     * fails and execSQL throws an SQLException. Placeholders are bound newId first, then oldId.
     */
    public void updateRecordId(String oldId, String newId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + VOTER_TABLE_NAME + " set " + ID + " = ? where " + ID + " = ?", new Object[]{newId, oldId});
    }
}
