/*
 * Holds one owned SIM identifier plus the inherited row id; a new entity starts with an empty
 * simId instead of null.
 */
package com.privenex.erado.db;

public class OwnedSimEntity extends BaseEntity {
    private String mSimId;

    public OwnedSimEntity() {
        init();

    }

    public OwnedSimEntity(String simId) {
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
