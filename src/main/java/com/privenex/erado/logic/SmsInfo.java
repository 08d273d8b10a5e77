/*
 * Carries one received message (sender, text and timestamp) as a Parcelable so a list of them can
 * travel in an Intent extra. writeToParcel and the Parcel constructor must keep the same field
 * order: sender, then message, then timestamp.
 */
package com.privenex.erado.logic;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsInfo implements Parcelable{
    public String sender;
    public String message;
    public long timestampMillis;

    public SmsInfo(String sender, String message, Long timestampMillis) {
        // A null sender is stored as an empty string. The boxed timestamp is unboxed on
        // assignment, so passing null would throw.
        this.sender = sender!=null? sender: "" ;
        this.message = message;
        this.timestampMillis= timestampMillis;
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel target, int flags){
        target.writeString(sender);
        target.writeString(message);
        target.writeLong(timestampMillis);
    }

    public static final Parcelable.Creator<SmsInfo> CREATOR
            = new Parcelable.Creator<SmsInfo>() {
        public SmsInfo createFromParcel(Parcel in) {
            return new SmsInfo(in);
        }

        public SmsInfo[] newArray(int size) {
            return new SmsInfo[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them.
     */
    public SmsInfo(Parcel in){
        sender = in.readString();
        message = in.readString();
        timestampMillis = in.readLong();
    }
}
