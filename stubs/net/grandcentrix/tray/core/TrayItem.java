/*
 * Stand-in for the Tray library's TrayItem (net.grandcentrix.tray), which no registry serves
 * here: one stored key and its value as text.
 */
package net.grandcentrix.tray.core;

public class TrayItem {
    private final String mKey;
    private final String mValue;

    public TrayItem(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String key() {
        return mKey;
    }

    public String value() {
        return mValue;
    }
}
