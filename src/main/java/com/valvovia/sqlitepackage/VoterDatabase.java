/*
 * Holds a local voter list in its own SQLite file, keyed by id, with 38 text columns ending in
 * head_of_family. insertVoterDetails writes a whole record with replace, so a second write with
 * the same id takes the place of the first, while updateVoter changes ten columns in place. Reads
 * return either full VoterListModel rows sorted by verify_status or bare id and status pairs. The
 * remaining methods set a status together with modify_by, mark one member of a household as head
 * of family, change a row's id, or delete rows.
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

public class VoterDatabase extends SQLiteOpenHelper {

    /**
     * This file is separate from SyncAddUpdateVoterDatabase's, so the two voter tables share a
     * name but no rows.
     */
    public static final String DATABASE_NAME = "VoterList.db";
    /**
     * Raising this number makes onUpgrade drop the voter table and rebuild it empty, losing every
     * stored voter.
     */
    public static final int DATABASE_VERSION = 1;

    //  Table name

    public static final String VOTER_TABLE_NAME = "voter";


    /**
     * Each constant must equal the column name written out in onCreate; the insert and read
     * methods find columns by these strings, so a rename on one side alone breaks getColumnIndex.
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
    public static final String WARD = "ward";
    public static final String MODIFIED_BY = "modify_by";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String VERIFY_STATUS = "verify_status";
    public static final String VILLAGE = "village";
    public static final String CASTE = "caste";
    public static final String BOOTH_NUMBER = "booth_number";
    public static final String BOOTH_NAME = "booth_name";
    /**
     * updateHeadOfFamily writes the text '0' or '1' here; this column sits where
     * SyncAddUpdateVoterDatabase has addupdateflag.
     */
    public static final String HEAD_OF_FAMILY = "head_of_family";


    public VoterDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * id is the primary key, so two rows never share an id. The other columns are VARCHAR and so
     * hold text, which is why verify_status sorts as text in getAllVoterListData.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //  Create required tables

        db.execSQL(
                "create table  "+ VOTER_TABLE_NAME +"(id VARCHAR primary key,id_card_number VARCHAR,house_no VARCHAR,name_hi VARCHAR,name_en VARCHAR,dob VARCHAR,gender VARCHAR,age VARCHAR,ac_number VARCHAR,part_number VARCHAR,section_number VARCHAR,section_name VARCHAR,family_size VARCHAR,r_type VARCHAR,r_name_en VARCHAR,r_name_hi VARCHAR,status_type VARCHAR,mobile VARCHAR,email VARCHAR,address VARCHAR,city VARCHAR,state VARCHAR,company_id VARCHAR,created_at VARCHAR,updated_at VARCHAR,country VARCHAR,added_by VARCHAR,constituency VARCHAR,village VARCHAR,ward VARCHAR,modify_by VARCHAR,lat VARCHAR, lng VARCHAR,caste VARCHAR,booth_number VARCHAR,booth_name VARCHAR,verify_status VARCHAR,head_of_family VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //  Do operation when upgrading the schemas

        if(newVersion > oldVersion) {

            // The create statement has no IF NOT EXISTS, so the old table must be dropped first;
            // all its rows are lost.
            db.execSQL("DROP TABLE IF EXISTS "+VOTER_TABLE_NAME);
            onCreate(db);
        }
    }

    /**
     * Writes all 38 columns with replace. If a row already has this id, SQLite deletes it and
     * inserts this one, so a verify_status, modify_by or head_of_family set by the update methods
     * is overwritten by whatever is passed here.
     */
    public boolean insertVoterDetails(String id,String id_card_number,String house_no,String name_hi,String name_en,String dob,String gender,String age,String ac_number,
            String part_number,String section_number,String section_name,String family_size,String r_type,String r_name_en,String r_name_hi,String status_type,String mobile,
            String email,String address,String city,String state,String company_id,String created_at,String updated_at,String country,String added_by,String constituency,String village,
            String ward,String modify_by,String lat,String lng,String caste,String booth_number,String booth_name,String verify_status,String head_of_family){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(ID,id);
         contentValues.put(ID_CARD_NUMBER,id_card_number);
         contentValues.put(HOUSE_NUMBER,house_no);
         contentValues.put(NAME_HINDI,name_hi);
         contentValues.put(NAME_ENGLISH,name_en);
         contentValues.put(DOB,dob);
         contentValues.put(GENDER,gender);
         contentValues.put(AGE,age);
         contentValues.put(AC_NUMBER,ac_number);
         contentValues.put(PART_NUMBER,part_number);
         contentValues.put(SECTION_NUMBER,section_number);
         contentValues.put(SECTION_NAME,section_name);
         contentValues.put(FAMILY_SIZE,family_size);
         contentValues.put(R_TYPE,r_type);
         contentValues.put(R_NAME_EN,r_name_en);
         contentValues.put(R_NAME_HI,r_name_hi);
         contentValues.put(STATUS_TYPE,status_type);
         contentValues.put(MOBILE,mobile);
         contentValues.put(EMAIL,email);
         contentValues.put(ADDRESS,address);
         contentValues.put(CITY,city);
         contentValues.put(STATE,state);
         contentValues.put(COMPANY_ID,company_id);
         contentValues.put(CREATED_AT,created_at);
         contentValues.put(UPDATED_AT,updated_at);
         contentValues.put(COUNTRY,country);
         contentValues.put(ADDED_BY,added_by);
         contentValues.put(CONSTITUENCY,constituency);
         contentValues.put(VILLAGE,village);
         contentValues.put(WARD,ward);
         contentValues.put(MODIFIED_BY,modify_by);
         contentValues.put(LAT,lat);
         contentValues.put(LNG,lng);
         contentValues.put(CASTE,caste);
         contentValues.put(BOOTH_NUMBER,booth_number);
         contentValues.put(BOOTH_NAME,booth_name);
         contentValues.put(VERIFY_STATUS,verify_status);
         contentValues.put(HEAD_OF_FAMILY,head_of_family);

        // replace reports the row id, or -1 on failure, but that value is not passed on; true is
        // returned in every case.
        db.replace(VOTER_TABLE_NAME,null,contentValues);

        return true;

    }


    /**
     * Builds one VoterListModel for each row, so the whole table is loaded into the list at once.
     */
    public ArrayList<VoterListModel> getAllVoterListData() {
        ArrayList<VoterListModel> voterListModelArrayList = new ArrayList<>();
        voterListModelArrayList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        // Because verify_status is text, the order is textual with NULLs first; for example: null,
        // "0", "1", "10", "2".
        Cursor cur = db.rawQuery("select * from voter order by verify_status asc", null);
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {

            if (cur != null) {
                if (cur.getCount() > 0) {
                    // The model takes 40 arguments: the 37 columns id through verify_status, then
                    // head_of_family as the 38th, then two empty strings.
                    // SyncAddUpdateVoterDatabase puts addupdateflag 40th instead, so a change to
                    // the constructor must keep both callers aligned.
                    voterListModelArrayList.add(new VoterListModel(
                            cur.getString(cur.getColumnIndex(ID)),
                            cur.getString(cur.getColumnIndex(ID_CARD_NUMBER)),
                            cur.getString(cur.getColumnIndex(HOUSE_NUMBER)),
                            cur.getString(cur.getColumnIndex(NAME_HINDI)),
                            cur.getString(cur.getColumnIndex(NAME_ENGLISH)),
                            cur.getString(cur.getColumnIndex(DOB)),
                            cur.getString(cur.getColumnIndex(GENDER)),
                            cur.getString(cur.getColumnIndex(AGE)),
                            cur.getString(cur.getColumnIndex(AC_NUMBER)),
                            cur.getString(cur.getColumnIndex(PART_NUMBER)),
                            cur.getString(cur.getColumnIndex(SECTION_NUMBER)),
                            cur.getString(cur.getColumnIndex(SECTION_NAME)),
                            cur.getString(cur.getColumnIndex(FAMILY_SIZE)),
                            cur.getString(cur.getColumnIndex(R_TYPE)),
                            cur.getString(cur.getColumnIndex(R_NAME_EN)),
                            cur.getString(cur.getColumnIndex(R_NAME_HI)),
                            cur.getString(cur.getColumnIndex(STATUS_TYPE)),
                            cur.getString(cur.getColumnIndex(MOBILE)),
                            cur.getString(cur.getColumnIndex(EMAIL)),
                            cur.getString(cur.getColumnIndex(ADDRESS)),
                            cur.getString(cur.getColumnIndex(CITY)),
                            cur.getString(cur.getColumnIndex(STATE)),
                            cur.getString(cur.getColumnIndex(COMPANY_ID)),
                            cur.getString(cur.getColumnIndex(CREATED_AT)),
                            cur.getString(cur.getColumnIndex(UPDATED_AT)),
                            cur.getString(cur.getColumnIndex(COUNTRY)),
                            cur.getString(cur.getColumnIndex(ADDED_BY)),
                            cur.getString(cur.getColumnIndex(CONSTITUENCY)),
                            cur.getString(cur.getColumnIndex(VILLAGE)),
                            cur.getString(cur.getColumnIndex(WARD)),
                            cur.getString(cur.getColumnIndex(MODIFIED_BY)),
                            cur.getString(cur.getColumnIndex(LAT)),
                            cur.getString(cur.getColumnIndex(LNG)),
                            cur.getString(cur.getColumnIndex(CASTE)),
                            cur.getString(cur.getColumnIndex(BOOTH_NUMBER)),
                            cur.getString(cur.getColumnIndex(BOOTH_NAME)),
                            cur.getString(cur.getColumnIndex(VERIFY_STATUS)), cur.getString(cur.getColumnIndex(HEAD_OF_FAMILY)),
                            "", ""
                    ));
                } else return voterListModelArrayList;
            }
        }
        // With an empty table, the loop body never runs and an empty list is returned.
        cur.close();
        return voterListModelArrayList;
    }

    /**
     * Returns only id and verify_status for each row. There is no ORDER BY, so rows come in
     * SQLite's scan order rather than the status order of getAllVoterListData.
     */
    public ArrayList<VoterStatusListModel> getAllVoterListData1() {
        ArrayList<VoterStatusListModel> voterStatusListModelArrayList = new ArrayList<>();
        voterStatusListModelArrayList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from voter", null);
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {

            if (cur != null) {
                if (cur.getCount() > 0) {
                    voterStatusListModelArrayList.add(new VoterStatusListModel(
                            cur.getString(cur.getColumnIndex(ID)),
                            cur.getString(cur.getColumnIndex(VERIFY_STATUS))
                    ));
                } else return voterStatusListModelArrayList;
            }
        }
        cur.close();
        return voterStatusListModelArrayList;
    }

    /**
     * Since id is the primary key, at most one row is removed; an unknown id changes nothing.
     */
    public void deleteRecordByNoteId(String note_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from voter where id = ?", new Object[]{note_id});
    }

    /**
     * A household is the set of rows equal on house_no, address, constituency and booth_number.
     * The first statement marks all of them '0', and the second marks the row with this id '1', so
     * the order matters: run the other way round, the clear would undo the mark. If the id's row
     * does not match all four values, the household ends with no '1'. A null argument matches
     * nothing, because = is never true against NULL.
     */
    public void updateHeadOfFamily(String id, String house_number, String address, String constituency, String booth_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update voter set head_of_family = '0' where house_no = ?" +
                " and address = ?" +
                " and constituency = ?" +
                " and booth_number = ?",
                new Object[]{house_number, address, constituency, booth_number});
        db.execSQL("update voter set head_of_family = '1' where id = ?" +
                " and house_no = ?" +
                " and address = ?" +
                " and constituency = ?" +
                " and booth_number = ?",
                new Object[]{id, house_number, address, constituency, booth_number});
    }

    /**
     * Bind values follow the placeholders, not the parameters: verify_status, then modifyby, then
     * id, even though id is the second parameter.
     */
    public void updateRecordStatus(String verify_status, String id, String modifyby) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update voter set verify_status = ?," +
                "modify_by = ?" +
                " where id = ?",
                new Object[]{verify_status, modifyby, id});
    }

    /**
     * An existing row with this id is updated in place, so only these ten columns change and the
     * other 28, including verify_status, modify_by and head_of_family, keep their values. If no
     * row has this id, replace inserts a new one holding only these ten columns.
     */
    public boolean updateVoter(String id,
                               String name_en,
                               String gender,
                               String age,
                               String r_name_en,
                               String address,
                               String added_by,
                               String caste,
                               String booth_number,
                               String booth_name) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // With id among the values, the update rewrites id with its own value, and a row added by
        // replace gets it as its key.
        contentValues.put("id", id);
        contentValues.put("name_en", name_en);
        contentValues.put("gender", gender);
        contentValues.put("age", age);
        contentValues.put("r_name_en", r_name_en);
        contentValues.put("address", address);
        contentValues.put("added_by", added_by);
        contentValues.put("caste", caste);
        contentValues.put("booth_number", booth_number);
        contentValues.put("booth_name", booth_name);

        // A null id skips update, because a null where argument cannot be bound. When update
        // matched no row, replace finds no row holding this key to remove, so it inserts.
        if (id == null || db.update(VOTER_TABLE_NAME, contentValues, "id = ?", new String[]{id}) == 0) {
            db.replace(VOTER_TABLE_NAME, null, contentValues);
        }
        return true;
    }

    /**
     * Removes every row but keeps the table, so the next insert works without onCreate.
     */
    public void deleteAllRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from voter");
    }

    /**
     * Changes a row's key and leaves its other columns as they are; the first bind value is the
     * new id. Because id is the primary key, a new_id already held by another row makes the
     * statement fail with a constraint exception, and an unknown old id changes nothing.
     */
    public void updateRecordId(String id , String new_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update voter set id = ? where id = ?", new Object[]{new_id, id});
    }
}
