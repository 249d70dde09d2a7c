/*
 * Stores filled forms in a local SQLite table, one row per form, with its field ids and its field
 * values each packed into a single comma-separated string. insertForm adds a row and lets the
 * database assign form_id. getAllFormData splits each row back into two parallel lists inside a
 * FormTemplateModel. Rows are deleted one at a time by form_id or all at once. Position i in the
 * id string and position i in the value string describe the same field, so writers must keep both
 * strings in matching order.
 */
package com.valvovia.sqlitepackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvovia.mappackage.Interested;

import java.util.ArrayList;
import java.util.List;

public class FormDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Form.db";

    public static final String FORM_TABLE_NAME = "form";
    public static final String FORM_COMPANY_ID = "company_id";
    public static final String FORM_TEMPLATE_ID = "template_id";
    public static final String FORM_PROSPECT_ID = "prospect_id";
    public static final String FORM_EMPLOYEE_ID = "employee_id";
    public static final String FORM_FIELDPID = "fieldId";
    public static final String FORM_FIELDVALUE = "fieldValue";
    public static final String FORM_COLUMN_ID = "form_id";


    /**
     * Raising this number makes onUpgrade drop the form table and every stored form with it.
     */
    public static final int DATABASE_VERSION = 1;

    public FormDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns increasing form_id values and
        // does not reuse ids freed by deletes.
        db.execSQL(
                "create table  " + FORM_TABLE_NAME +
                        "(" + FORM_COLUMN_ID + " integer primary key AUTOINCREMENT , "
                        + FORM_TEMPLATE_ID + " VARCHAR," + FORM_PROSPECT_ID + " VARCHAR,"
                        + FORM_COMPANY_ID + " VARCHAR, " + FORM_EMPLOYEE_ID
                        + " VARCHAR," + FORM_FIELDPID + " VARCHAR," + FORM_FIELDVALUE + " VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come before onCreate because "create table" fails on an existing table.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + FORM_TABLE_NAME);
            onCreate(db);
        }
    }

    // The first argument is not stored; form_id is assigned by the database.
    public boolean insertForm(String id,
                              String template_id, String prospect_id, String company_id, String employee_id,
                              String fieldId, String fieldValue) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(FORM_TEMPLATE_ID, template_id);
        contentValues.put(FORM_PROSPECT_ID, prospect_id);
        contentValues.put(FORM_COMPANY_ID, company_id);
        contentValues.put(FORM_EMPLOYEE_ID, employee_id);
        contentValues.put(FORM_FIELDPID, fieldId);
        contentValues.put(FORM_FIELDVALUE, fieldValue);
        // No form_id is supplied and no other column is unique, so replace never finds a conflict
        // and each call adds a new row.
        db.replace(FORM_TABLE_NAME, null, contentValues);

        return true;
    }

    /**
     * Turns each stored row into a FormTemplateModel whose two Sample lists hold the field ids and
     * the matching values in the same positions.
     */
    public ArrayList<Interested.FormTemplateModel> getAllFormData() {
        ArrayList<Interested.FormTemplateModel> array_list = new ArrayList<Interested.FormTemplateModel>();
        array_list.clear();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + FORM_TABLE_NAME, null);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            if (res != null && res.getCount() > 0) {
                List<Interested.Sample> mFieldIdList = new ArrayList<>();
                List<Interested.Sample> mFiledValueList = new ArrayList<>();
                String field_id = res.getString(res.getColumnIndex(FORM_FIELDPID));
                // Both columns must be non-null here, since split is called on them directly.
                // split(",") drops trailing empty pieces, so "7,8," gives two ids, while the value
                // split with -1 keeps them, so "a,," gives three values: "a", "", "".
                String[] field_ids = field_id.split(",");
                String field_value = res.getString(res.getColumnIndex(FORM_FIELDVALUE));
                String[] field_value1 = field_value.split(",", -1);

                for (int i = 0; i < field_ids.length; i++) {
                    Interested.Sample mic = new Interested.Sample();
                    String strtext = field_ids[i];
                    mic.setId(strtext);
                    mFieldIdList.add(mic);

                    Interested.Sample mic1 = new Interested.Sample();
                    // The id list sets the length of both lists. Ids "7,8,9" with values "a,b"
                    // give values a, b and "" for the missing third. Ids "7" with values "a,b"
                    // give only a, and the extra value is ignored.
                    String strtext1 = i < field_value1.length ? field_value1[i] : "";
                    mic1.setId(strtext1);
                    mFiledValueList.add(mic1);
                }

                // form_id is read as a string, for example "12", and passed last, after company,
                // prospect, employee, template and the two lists.
                array_list.add(new Interested.FormTemplateModel(res.getString(res.getColumnIndex(FORM_COMPANY_ID)),
                        res.getString(res.getColumnIndex(FORM_PROSPECT_ID)),
                        res.getString(res.getColumnIndex(FORM_EMPLOYEE_ID)),
                        res.getString(res.getColumnIndex(FORM_TEMPLATE_ID)),
                        mFieldIdList, mFiledValueList,
                        res.getString(res.getColumnIndex(FORM_COLUMN_ID))));

                res.moveToNext();
            } else return array_list;
        }
        res.close();
        return array_list;
    }

    /**
     * The form_id is given as text. SQLite applies the column's integer affinity when comparing,
     * so "12" matches the row whose form_id is 12.
     */
    public void deleteRecordByNoteId(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from " + FORM_TABLE_NAME + " where " + FORM_COLUMN_ID + " = ?", new Object[]{id});
    }

    /**
     * Empties the table. The AUTOINCREMENT counter is kept, so new rows do not restart at 1.
     */
    public void deleteAllRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from " + FORM_TABLE_NAME);
    }
}
