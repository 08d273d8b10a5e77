/*
 * Generic data access over one table per subclass, offering insert, lookup by id, listing,
 * deletion and existence checks. Subclasses supply the table name, a fresh entity, the
 * cursor-to-entity mapping and the entity-to-columns mapping, and the base methods call those
 * hooks for every row. Every operation is synchronized on the DAO instance and gets its database
 * from the shared DbHelper.
 */
package com.privenex.erado.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privenex.taflib.helpers.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class EntityDao<Entity extends BaseEntity> {
    public String TAG = EntityDao.class.getSimpleName();
    protected Context mContext;
    protected DbHelper mDbHelper;

    public EntityDao(Context c){
        mContext = c;
        mDbHelper = DbHelper.i(mContext);
    }


    /**
     * Subclasses override this to name their table; the base value is null.
     */
    public String getTableName(){
        return null;
    }

    /**
     * Insert errors are logged and not rethrown, so callers get no signal of failure other than
     * the id.
     */
    public synchronized void add(Entity entity) {
        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            ContentValues values = getContentValues(entity);
            // Inserting Row
            long id = db.insert(getTableName(), null, values);
            // db.insert returns the new rowid, or -1 on failure; either value is stored as the
            // entity id after a cast to int.
            entity.setId((int )id);
        }catch(Exception e){
            LogHelper.logx(e);
        }
    }

    /**
     * Returns null when no row has this id.
     */
    public synchronized Entity find(int id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Entity entity = null;
        // The id is passed as a bound argument, for example 7 becomes "7", and at most the first
        // matching row is read.
        Cursor cursor = db.query(getTableName(), null, "id=?",
                new String[] {id+""}, null, null, null, null);
        if (cursor.moveToFirst()) {
            entity =createEntity();
            readCursor(cursor, entity);
        }
        cursor.close();
        return entity;
    }
    public synchronized List<Entity> getAll() {
        List<Entity> list = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + getTableName();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst is false on an empty table, so an empty list comes back instead of null.
        if (cursor.moveToFirst()) {
            do {
                Entity entity =createEntity();
                readCursor(cursor, entity);
                list.add(entity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public synchronized void delete(Entity entity) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Removes the row with the entity's id; the entity object itself keeps its id.
        db.delete(getTableName(), "id = ?", new String[] { String.valueOf(entity.getId()) });
    }


    public synchronized void deleteAll() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete(getTableName(), null,null );
    }


    public synchronized boolean exists(String columnName, String value){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // columnName is joined into the selection text, while value is bound, so value may be any
        // text but columnName must be a real column.
        Cursor cursor = db.query(getTableName(), null, columnName+"=?",
                new String[]{value}, null, null, null);

        // Any count above zero means a match; duplicates also give true.
        boolean exist = (cursor.getCount() > 0);
        cursor.close();
        return exist;
    }

    /**
     * Reads only the id; subclasses override this to read their own columns as well.
     */
    protected void readCursor(Cursor cursor, Entity entity) {
        entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
    }

    protected ContentValues getContentValues(Entity entity) { return null;}
    public Entity createEntity(){ return null;}
}
