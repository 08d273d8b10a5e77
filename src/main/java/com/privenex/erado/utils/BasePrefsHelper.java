/*
 * Wraps a Tray preference store whose name each subclass supplies, offering typed getters and
 * setters and passing change events on to listeners. The public constructor keeps the application
 * context and calls init. Init opens the store at version 1, creates the listener list and
 * registers this object for the store's change callbacks. Each change callback forwards one key to
 * notifyListeners, which calls every listener in turn. The inner store subclass routes the store's
 * creation callback to the overridable onCreate hook.
 */
package com.privenex.erado.utils;

import android.content.Context;

import com.privenex.taflib.helpers.LogHelper;
import com.privenex.taflib.types.WeakArrayList;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.OnTrayPreferenceChangeListener;
import net.grandcentrix.tray.core.TrayItem;

public abstract class BasePrefsHelper implements OnTrayPreferenceChangeListener {

    public static String TAG = BasePrefsHelper.class.getSimpleName();

    public interface  PrefsListener {
        void onPrefChanged(String key);
    }

    /**
     * Type codes 0 to 4, passed as the type argument of setPrefType.
     */
    public static Integer TYPE_INT= 0;
    public static Integer TYPE_LONG= 1;
    public static Integer TYPE_FLOAT= 2;
    public static Integer TYPE_STRING= 3;
    public static Integer TYPE_BOOLEAN= 4;
    protected Context mContext;

    protected TrayPreferencesImpl mPrefs;

    private WeakArrayList<PrefsListener> mPrefsListeners;

    private HashMap<String, Integer> mPrefKeys = new HashMap<>();

    /**
     * Leaves mContext and mPrefs null, so a subclass using it must set mContext and call init
     * before any getter or setter, or those calls throw NullPointerException.
     */
    protected BasePrefsHelper() {}

    public BasePrefsHelper(Context context) {
        // Keeping the application context rather than the caller's ties the long-lived store to no
        // single activity.
        mContext = context.getApplicationContext();

        init();
    }

    protected void init(){
        mPrefs = new TrayPreferencesImpl(mContext, getSharedPreferencesName(), 1);
        mPrefsListeners = new WeakArrayList<>();
        mPrefs.registerOnTrayPreferenceChangeListener(this);
    }

    protected abstract String getSharedPreferencesName();


    /**
     * Records a type code for a key, and a later call for the same key replaces the earlier code.
     */
    protected void setPrefType(String key, Integer type) {
        mPrefKeys.put(key, type);
    }


    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void put(String key, int value) {
        mPrefs.put(key, value);
    }


    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        mPrefs.put(key, value);
    }

    /**
     * Grouped keys are stored flat as group, colon, key, so group "ads" and key "shown" read and
     * write "ads:shown".
     */
    public boolean getBoolean(String group, String key, boolean defValue) {
        return mPrefs.getBoolean(group + ":" + key, defValue);
    }

    public void put(String group, String key, boolean value) {
        mPrefs.put(group + ":" + key, value);
    }


    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void put(String key, String value) {
        mPrefs.put(key, value);
    }

    /**
     * Builds a header line with the store name, then one "key : value" line for each stored item,
     * such as "count : 3".
     */
    public String toString() {
        String all = "Shared preferences (" + getSharedPreferencesName() + ")\n";

         Collection<TrayItem> items=  mPrefs.getAll();
        for(TrayItem item: items) {
            all += item.key() + " : " + item.value() + "\n";
        }
        return all;
    }


    protected void onCreate(int initialVersion)
    {
        // nothing to be done here.
    }

    /**
     * Calls the listeners synchronously on the caller's thread, in the order the list's iterator
     * yields them, logging each one first.
     */
    public void notifyListeners(String key){
        Iterator<PrefsListener> i= mPrefsListeners.iterator();
        while(i.hasNext()){
            PrefsListener listener = i.next();
            LogHelper.log(TAG, "listener "+ listener);
            listener.onPrefChanged(key);
        }
    }

    @Override
    public void onTrayPreferenceChanged(Collection<TrayItem> collection) {
        // Only the first changed item's key is forwarded, so a batch of several changes notifies
        // listeners once, and an empty collection makes next() throw NoSuchElementException.
        String key= collection.iterator().next().key();
        notifyListeners(key);
    }


    class TrayPreferencesImpl extends TrayPreferences {

       public TrayPreferencesImpl(Context context, String name, int version) {
            super(context, name, version);
        }

        @Override
        protected void onCreate(int initialVersion)
        {
            // The library's own creation work runs first, then the outer helper's onCreate hook,
            // which subclasses can override to act when the store is first created.
            super.onCreate(initialVersion);
            BasePrefsHelper.this.onCreate(initialVersion);
        }

    }

}
