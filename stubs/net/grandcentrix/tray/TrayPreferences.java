/*
 * Stand-in for the Tray library's TrayPreferences (net.grandcentrix.tray), which no registry
 * serves here. It keeps the named store in the app's SharedPreferences, so it serves the app's
 * own process only, calls onCreate when the store is first made, and tells the registered
 * listeners of each change.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.OnTrayPreferenceChangeListener;
import net.grandcentrix.tray.core.TrayItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps one named SharedPreferences file: each put commits synchronously, then hands the one
 * changed key, with its value as text, to every registered listener.
 */
public class TrayPreferences {
    private static final String KEY_VERSION = "tray:version";

    private final SharedPreferences mStore;
    private final List<OnTrayPreferenceChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public TrayPreferences(Context context, String name, int version) {
        mStore = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The stored version is never compared again, so a later, higher version triggers no
        // upgrade call, unlike Tray, which calls onUpgrade.
        if (!mStore.contains(KEY_VERSION)) {
            mStore.edit().putInt(KEY_VERSION, version).commit();
            onCreate(version);
        }
    }

    /**
     * Called once, when the store is first created.
     */
    protected void onCreate(int initialVersion) {
    }

    public int getInt(String key, int defValue) {
        return mStore.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mStore.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mStore.getString(key, defValue);
    }

    public void put(String key, int value) {
        mStore.edit().putInt(key, value).commit();
        notifyChanged(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        mStore.edit().putBoolean(key, value).commit();
        notifyChanged(key, String.valueOf(value));
    }

    public void put(String key, String value) {
        mStore.edit().putString(key, value).commit();
        notifyChanged(key, value);
    }

    public Collection<TrayItem> getAll() {
        List<TrayItem> items = new ArrayList<>();
        for (Map.Entry<String, ?> entry : mStore.getAll().entrySet()) {
            if (!entry.getKey().equals(KEY_VERSION))
                items.add(new TrayItem(entry.getKey(), String.valueOf(entry.getValue())));
        }
        return items;
    }

    public void registerOnTrayPreferenceChangeListener(OnTrayPreferenceChangeListener listener) {
        mListeners.add(listener);
    }

    private void notifyChanged(String key, String value) {
        Collection<TrayItem> changed = Collections.singletonList(new TrayItem(key, value));
        for (OnTrayPreferenceChangeListener listener : mListeners) {
            listener.onTrayPreferenceChanged(changed);
        }
    }
}
