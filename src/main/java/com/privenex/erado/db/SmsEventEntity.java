/*
 * Holds one SMS event as a sender and a timestamp, on top of the id handled by BaseEntity.
 */
package com.privenex.erado.db;

public class SmsEventEntity extends BaseEntity{
    private String mSender;
    private long mTimestamp;

    public SmsEventEntity() {
        init();
    }

    public SmsEventEntity(String sender, long timestamp) {
        init();
        mSender = sender;
        mTimestamp = timestamp;
    }

    /**
     * Gives the sender an empty string rather than null, so an entity built without a sender still
     * returns a non-null value.
     */
    private void init(){
		mSender="";
    }


    public String getSender( ) {
        return mSender;
    }

    public void setSender( String sender ) {
        mSender = sender;
    }

    public long getTimestamp( ) {
        return mTimestamp;
    }

    public void setTimestamp( long ts) {
        mTimestamp = ts;
    }

}
