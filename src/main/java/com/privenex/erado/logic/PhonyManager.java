/*
 * Reports SIM state and SIM identifiers through TelephonyManager and SubscriptionManager, and
 * deletes contacts stored on the SIM. getSimIds merges subscription ICC ids with the default SIM
 * serial. isSimRemoved and hasSim build on getSimIds, so their answers rest on the same telephony
 * calls. The constructor stores the context and TelephonyManager that every query later uses.
 */
package com.privenex.erado.logic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.privenex.taflib.helpers.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class PhonyManager
{
    public static String TAG = "PhonyManager";
    private Context mContext;
    private String mDeviceName;
    TelephonyManager mTelephonyManager;

    public PhonyManager(Context context)
    {
        mContext = context;
        mDeviceName = readDeviceName();
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getMainSim()
    {
        return mTelephonyManager.getSimSerialNumber();
    }

    public boolean isPinRequired()
    {
        return mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_PIN_REQUIRED;
    }

    public boolean isSimBlocked()
    {
        return mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_PUK_REQUIRED;
    }


    public boolean isSimRemoved()
    {
        // Both conditions must hold, so a SIM found through the subscription list or the serial
        // still counts as present even when getSimState reports SIM_STATE_ABSENT.
        return mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                && getSimIds().isEmpty();
    }

    public boolean hasSim()
    {
        return !isSimRemoved();
    }


    /**
     * Returns an empty list rather than null; an exception is logged, and the ids collected before
     * it are returned.
     */
    public List<String> getSimIds()
    {
        List<String> list = new ArrayList<>();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                SubscriptionManager subscriptionManager = SubscriptionManager.from(mContext);
                List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                if (subscriptionInfoList != null) {
                    for (SubscriptionInfo subInfo : subscriptionInfoList) {
                        String id = subInfo.getIccId();//can return null
                        if (id != null)
                            list.add(id);
                    }
                }
            }

            // The default serial is appended only if no subscription already reported it, so
            // subscriptions A and B plus serial A give [A, B].
            String id = getMainSim();
            if (id != null && !list.contains(id))
                list.add(id);
        }
        catch(Exception ex)
        {
            LogHelper.logx(ex);
        }

        return list;
    }


    public void deleteAllSimContacts()
    {
        Cursor cursor = null;
        try {
            Uri simUri = Uri.parse("content://icc/adn/");
            ContentResolver contentResolver = mContext.getContentResolver();
            cursor = contentResolver.query(simUri, null, null, null, null);
            if(cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    // Each row is deleted by matching its name against the tag column and its
                    // number against the number column.
                    contentResolver.delete(simUri, "tag='" + name + "' AND number='" + number + "'", null);
                } while (cursor.moveToNext());
            }
        }
        catch(Exception ex)
        {
            LogHelper.logx(ex);
        }
        finally {
            if (cursor != null) cursor.close();
        }
    }

    private String readDeviceName()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive: manufacturer Google with model Pixel 7 gives Google Pixel
        // 7, model Google Pixel stays as is, and manufacturer unknown yields only the model.
        if (model.startsWith(manufacturer))
        {
            return model;
        } else
        {
            if(null==manufacturer || manufacturer.equals("unknown"))
                return model;
            else
                return manufacturer + " " + model;
        }

    }
}
