/*
 * Stores SIM identifiers recorded as active in the "active_sims" table, mapping each row to an
 * ActiveSimEntity through the read and write hooks that EntityDao calls. ActionService treats a
 * SIM found here or in the owned table as known. DbHelper calls the static table statement and
 * migration hook, and the shared instance is built on first use from the application context.
 */
package com.privenex.erado.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privenex.erado.App;

public class ActiveSimDao  extends EntityDao<ActiveSimEntity> {
    public static String TAG = ActiveSimDao.class.getSimpleName();

    static ActiveSimDao sInstance;
    /**
     * Builds the shared instance on the first call; later calls return that same object.
     */
    public static ActiveSimDao i() {
        if (sInstance == null) {
            sInstance = new ActiveSimDao(App.getContext());
        }
        return sInstance;
    }

    public ActiveSimDao(Context context) {
        super(context);
    }


    /**
     * True when at least one row holds exactly this simId, so duplicate rows still give true.
     */
    public boolean simExists(String simId){
        return exists("simId",simId);
    }
    @Override
    public String getTableName() {
        return "active_sims";
    }
    @Override
    public ActiveSimEntity createEntity() {
        return new ActiveSimEntity();
    }

    @Override
    protected void readCursor(Cursor cursor, ActiveSimEntity entity) {
        // Columns are looked up by name and must match the names in getCreateQuery.
        entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
        entity.setSimId(cursor.getString(cursor.getColumnIndex("simId")));
    }

    @Override
    protected ContentValues getContentValues(ActiveSimEntity entity) {
        // Only simId is written; id is left out so SQLite assigns it on insert, and EntityDao.add
        // copies it back into the entity.
        ContentValues contentValues = new ContentValues();
        contentValues.put("simId", entity.getSimId());
        return contentValues;
    }


    /**
     * "id INTEGER PRIMARY KEY" makes id an alias of SQLite's rowid; simId has no UNIQUE
     * constraint, so the same SIM can be stored twice.
     */
    public static String getCreateQuery() {
        return "CREATE TABLE active_sims" +
                "("+
                "id INTEGER PRIMARY KEY,"+
                "simId TEXT"+
                ")";
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing to migrate in the first version.
    }
}
