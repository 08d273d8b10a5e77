package com.privenex.taflib.helpers;

public class LangHelper {

    /**
     * Returns 0 when the text is not a whole number.
     */
    public static int toInt(String value) {
        try {
            // Trimmed first, so " 12 " gives 12. Null, empty, decimal or out-of-int-range text
            // gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    /**
     * An interruption ends the sleep early and keeps the thread's interrupted flag.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
