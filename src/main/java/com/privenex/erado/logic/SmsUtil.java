/*
 * Normalises an SMS text for comparison by trimming surrounding whitespace and lowercasing it with
 * the default locale.
 */
package com.privenex.erado.logic;

public class SmsUtil {
    public static String reduceSmsMessage(String message){
        return message.trim().toLowerCase();
    }
}
