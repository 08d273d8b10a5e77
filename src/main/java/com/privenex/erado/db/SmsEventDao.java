/*
 * Maps rows of the sms_events table, each holding a sender string and a timestamp, to and from
 * SmsEventEntity objects for the generic EntityDao base. The base class uses createEntity and
 * readCursor to build entities from query results, and getContentValues to build the values it
 * writes. The table schema and the empty upgrade hook are static, so they can be used without an
 * instance, while i() hands out one shared DAO built from the application context.
 */
package com.privenex.erado.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privenex.erado.App;

public class SmsEventDao extends EntityDao<SmsEventEntity> {
    public static String TAG = SmsEventDao.class.getSimpleName();

    public static String getCreateQuery() {
        return "CREATE TABLE sms_events("
                + "id INTEGER PRIMARY KEY,"
                + "sender TEXT,"
                + "timestamp INTEGER"
                + ")";
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Shared instance, created on the first call to i() and reused on every later call.
     */
    static SmsEventDao sInstance;
    public static SmsEventDao i() {
        if (sInstance == null)
            sInstance = new SmsEventDao(App.getContext());

        return sInstance;
    }
    public SmsEventDao(Context context) {
        super(context);
    }


    public String getTableName() {
        return "sms_events";
    }

    @Override
    public SmsEventEntity createEntity() {
        return new SmsEventEntity();
    }


    @Override
    protected void readCursor(Cursor c, SmsEventEntity entity) {
        // Column positions are looked up by name, so this keeps working whatever column order a
        // query returns.
        entity.setId(c.getInt(c.getColumnIndex("id")));
        entity.setSender(c.getString(c.getColumnIndex("sender")));
        entity.setTimestamp(c.getLong(c.getColumnIndex("timestamp")));
    }

    @Override
    protected ContentValues getContentValues(SmsEventEntity entity) {
        // The id is not put here; it is only read back from the row in readCursor.
        ContentValues values = new ContentValues();
        values.put("sender", entity.getSender());
        values.put("timestamp", entity.getTimestamp());
        return values;
    }
}
