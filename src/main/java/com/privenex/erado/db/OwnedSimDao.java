/*
 * Stores the SIM identifiers the user registered as their own in the "owned_sims" table, through
 * the same EntityDao hooks as the active table. ActionService counts a SIM listed here as known,
 * so it never triggers a switch event. DbHelper calls the static table statement and migration
 * hook.
 */
package com.privenex.erado.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privenex.erado.App;

public class OwnedSimDao extends EntityDao<OwnedSimEntity> {
    public static String TAG = OwnedSimDao.class.getSimpleName();

    static OwnedSimDao sInstance;
    /**
     * Builds the shared instance on the first call from the application context; later calls
     * return that same object.
     */
    public static OwnedSimDao i() {
        if (sInstance == null) {
            sInstance = new OwnedSimDao(App.getContext());
        }
        return sInstance;
    }

    public OwnedSimDao(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "owned_sims";
    }

    /**
     * True when any row holds exactly this simId; duplicates also give true.
     */
    public boolean simExists(String simId){
        return exists("simId",simId);
    }


    @Override
    public OwnedSimEntity createEntity() {
        return new OwnedSimEntity();
    }

    @Override
    protected void readCursor(Cursor cursor, OwnedSimEntity entity) {
        // Reads id and simId by column name; the names must match getCreateQuery.
        entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
        entity.setSimId(cursor.getString(cursor.getColumnIndex("simId")));
    }

    @Override
    protected ContentValues getContentValues(OwnedSimEntity entity) {
        // id is omitted so SQLite assigns it on insert.
        ContentValues contentValues = new ContentValues();
        contentValues.put("simId", entity.getSimId());
        return contentValues;
    }


    /**
     * id aliases SQLite's rowid; simId is not declared unique, so duplicate SIM rows are allowed.
     */
    public static String getCreateQuery() {
        return "CREATE TABLE owned_sims" +
                "("+
                "id INTEGER PRIMARY KEY,"+
                "simId TEXT"+
                ")";
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing to migrate in the first version.
    }
}
