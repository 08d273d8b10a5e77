package com.privenex.erado.db;

/**
 * One row of sms_senders: a number allowed to send the secret message.
 */
public class SmsSenderEntity extends BaseEntity {
    private String mNumber;

    public SmsSenderEntity() {
        init();
    }

    /**
     * The number is stored as given, even when null.
     */
    public SmsSenderEntity(String number) {
        init();
        mNumber = number;
    }

    /**
     * Keeps the number non-null for the no-argument constructor.
     */
    private void init() {
        mNumber = "";
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }
}
