/*
 * Base for stored rows, carrying the integer row id that the DAOs set after an insert or a read,
 * plus a shallow clone.
 */
package com.privenex.erado.db;

import com.privenex.taflib.helpers.LogHelper;

public class BaseEntity implements java.lang.Cloneable {

    public static String TAG = BaseEntity.class.getSimpleName();

    private int mId;

    public BaseEntity() {

    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }


    /**
     * If super.clone throws, the error is logged and this same instance is returned, so the caller
     * gets a shared object rather than a copy.
     */
    public BaseEntity clone(){
        BaseEntity entity =this;
        try {
            entity = (BaseEntity) super.clone();
        }catch (Exception e){
            LogHelper.logx(e);
        }
        return entity;
    }
}
