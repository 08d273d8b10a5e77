/*
 * Maps the sms_senders table, one phone number per row, to SmsSenderEntity objects through the
 * EntityDao base. It has the same shape as the event DAO: a static schema and empty upgrade hook,
 * a lazily created shared instance, and per-row hooks that read a cursor into an entity and turn
 * an entity into ContentValues. numberExists answers whether a number is already stored by asking
 * the base class to match the number column.
 */
package com.privenex.erado.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privenex.erado.App;

public class SmsSenderDao extends EntityDao<SmsSenderEntity> {
    public static String TAG = SmsSenderDao.class.getSimpleName();

    public static String getCreateQuery() {
        return "CREATE TABLE sms_senders("
                + "id INTEGER PRIMARY KEY,"
                + "number TEXT"
                + ")";
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static SmsSenderDao sInstance;
    public static SmsSenderDao i() {
        if (sInstance == null)
            sInstance = new SmsSenderDao(App.getContext());

        return sInstance;
    }
    public SmsSenderDao(Context context) {
        super(context);
    }


    public String getTableName() {
        return "sms_senders";
    }

    @Override
    public SmsSenderEntity createEntity() {
        return new SmsSenderEntity();
    }

    /**
     * True when some row's number column equals the given string, as decided by the base class's
     * exists lookup.
     */
    public boolean numberExists(String number){
        return exists("number", number);
    }

    @Override
    protected void readCursor(Cursor c, SmsSenderEntity entity) {
        entity.setId(c.getInt(c.getColumnIndex("id")));
        entity.setNumber(c.getString(c.getColumnIndex("number")));
    }

    @Override
    protected ContentValues getContentValues(SmsSenderEntity entity) {
        // Only the number is written; the id is read back in readCursor and never put here.
        ContentValues values = new ContentValues();
        values.put("number", entity.getNumber());
        return values;
    }
}
