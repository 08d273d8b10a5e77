/*
 * Opens the app's SQLite database and hands table creation and migration to the static methods of
 * each DAO. One instance is kept per process through the synchronized accessor, and every
 * EntityDao fetches it in its constructor.
 */
package com.privenex.erado.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the "erado" database at schema version 1 and creates the tables of every DAO.
 */
public class DbHelper extends SQLiteOpenHelper {
    public static String TAG = DbHelper.class.getSimpleName();
    private static DbHelper sInstance;
    private Context mContext;


    /**
     * Keeps the first context passed in; contexts given on later calls are ignored.
     */
    public synchronized static DbHelper i(Context context){
        if(sInstance==null){
            sInstance = new DbHelper(context);
        }

        return sInstance;
    }

    private DbHelper(Context c) {
        super(c, "erado", null, 1);
        mContext = c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; each DAO supplies its own CREATE
        // TABLE text.
        db.execSQL(OwnedSimDao.getCreateQuery());
        db.execSQL(ActiveSimDao.getCreateQuery());
        db.execSQL(SmsSenderDao.getCreateQuery());
        db.execSQL(SmsEventDao.getCreateQuery());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each DAO migrates its own table from oldVersion to newVersion; the guard skips all four
        // when the version did not rise.
        if (newVersion > oldVersion) {
            OwnedSimDao.onUpgrade(db, oldVersion, newVersion);
            ActiveSimDao.onUpgrade(db, oldVersion, newVersion);
            SmsSenderDao.onUpgrade(db, oldVersion, newVersion);
            SmsEventDao.onUpgrade(db, oldVersion, newVersion);


        }
    }
}
