/*
 * Holds one active SIM identifier on top of the row id from BaseEntity; a new entity starts with
 * an empty simId rather than null.
 */
package com.privenex.erado.db;

public class ActiveSimEntity extends BaseEntity {
    private String mSimId;

    public ActiveSimEntity() {
        init();

    }

    public ActiveSimEntity(String simId) {
        init();
        mSimId = simId;
    }

    private void init() {
        mSimId = "";
    }

    public String getSimId() {
        return mSimId;
    }

    public void setSimId(String simId) {
        mSimId = simId;
    }
}
