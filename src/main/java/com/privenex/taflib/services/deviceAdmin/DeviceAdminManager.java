/*
 * Wraps DevicePolicyManager for a single admin receiver component. It opens the system screen for
 * enabling that admin, removes the admin, and reports activity results and receiver events to the
 * listeners in mListeners. Those listeners are held weakly, so one that nothing else references
 * can drop out without being removed. Callers must forward onActivityResult and the receiver
 * callbacks for listeners to hear anything.
 */
package com.privenex.taflib.services.deviceAdmin;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.privenex.taflib.Gtaf;
import com.privenex.taflib.helpers.LogHelper;
import com.privenex.taflib.types.WeakArrayList;

public class DeviceAdminManager {
    public static String TAG= DeviceAdminManager.class.getSimpleName();
    private static DeviceAdminManager sInstance;

    Context mContext;
    DevicePolicyManager mDevicePolicyManager;
    ComponentName mDeviceAdminReceiver;
    WeakArrayList<Listener> mListeners;

    /**
     * Synchronized lazy creation: the first context passed is the one the shared instance keeps,
     * and later calls ignore their argument.
     */
    public synchronized static DeviceAdminManager i(Context aContext){
		if(sInstance == null) {
			sInstance = new DeviceAdminManager(aContext);
		}
		return sInstance;
	}

	/**
	 * Because the constructor is public, callers can build extra instances, each with its own
	 * empty listener list that the shared instance's events never reach.
	 */
	public DeviceAdminManager(Context aContext) {
	    mContext = aContext;
        mDevicePolicyManager = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mDeviceAdminReceiver = new ComponentName(mContext, MyDeviceAdminReceiver.class);
        mListeners = new WeakArrayList<>();
	}

	public boolean isDeviceAdminEnabled(){
	    return mDevicePolicyManager.isAdminActive(mDeviceAdminReceiver);
    }

    public void enableDeviceAdmin(Fragment fragment){
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminReceiver);

        // Request code 50 must match the check in onActivityResult, and the fragment's host has to
        // pass its result on to that method.
        fragment.startActivityForResult(intent, 50);
    }

    public void disableDeviceAdmin(){
        if(Gtaf.isDebug()) LogHelper.log(TAG, "disableDeviceAdmin");

        // Only calls removeActiveAdmin while the admin is active.
        if(isDeviceAdminEnabled()){
            mDevicePolicyManager.removeActiveAdmin(mDeviceAdminReceiver);
        }
    }

    /**
     * Returns true when the result belongs to the enable request. Each listener then gets true
     * only for RESULT_OK, so RESULT_CANCELED is reported as false.
     */
    public  boolean onActivityResult(int requestCode, int resultCode, Intent data){
        if(Gtaf.isDebug()) LogHelper.log(TAG, "onActivityResult");
        if (requestCode == 50){
            if(resultCode==Activity.RESULT_OK )  if(Gtaf.isDebug()) LogHelper.log(TAG, "REQUEST_ENABLE");


            for(Listener iter : mListeners){
                iter.onEnableResult(resultCode==Activity.RESULT_OK);
            }
            return true;
        }

        return false;
    }

    /**
     * Passes the receiver's context to each listener that is still live; the other event methods
     * below do the same.
     */
    public void onEnabled(Context context, Intent intent){
	    for(Listener iter : mListeners){
	        iter.onEnabled(context);
        }
    }

    public void onDisabled(Context context, Intent intent){
	    for(Listener iter : mListeners){
	        iter.onDisabled(context);
        }
    }

    public void onPasswordChanged(Context context, Intent intent){
	    for(Listener iter : mListeners){
	        iter.onPasswordChanged(context);
        }
    }

    public void onPasswordFailed(Context context, Intent intent){
	    for(Listener iter : mListeners){
	        iter.onPasswordFailed(context);
        }
    }

    public void onPasswordSucceeded(Context context, Intent intent){
	    for(Listener iter : mListeners){
	        iter.onPasswordSucceeded(context);
        }
    }

    /**
     * A class with empty defaults, so a subclass overrides only the callbacks it needs.
     */
    public static class Listener{
        public void onEnabled(Context context){}
        public void onDisabled(Context context){}
        public void onPasswordChanged(Context context){}
        public void onPasswordFailed(Context context){}
        public void onPasswordSucceeded(Context context){}
        /**
        * Called with the result of the request started by
        * {@link DeviceAdminManager#enableDeviceAdmin(Fragment)};
        * true if the admin has been enabled.
        */
        public void onEnableResult(Boolean enabled){}
    }
}
