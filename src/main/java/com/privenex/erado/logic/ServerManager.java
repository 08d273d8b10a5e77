/*
 * Keeps the app's activated flag in settings and a static ignore-events flag, and coordinates
 * cancelling ActionService work. isActivated also clears the flag when the main permissions are no
 * longer granted, so callers see a permission loss as deactivation. After a cancel, the SIMs now
 * in the phone are recorded as both owned and active.
 */
package com.privenex.erado.logic;

import com.privenex.erado.App;
import com.privenex.erado.db.ActiveSimDao;
import com.privenex.erado.db.ActiveSimEntity;
import com.privenex.erado.db.OwnedSimDao;
import com.privenex.erado.db.OwnedSimEntity;
import com.privenex.erado.permission.PermissionUtil;
import com.privenex.taflib.helpers.LogHelper;

public class ServerManager
{
    private static String TAG = "ServerManager";
    /**
     * Static and not persisted, so it is false again after each process restart.
     */
    private static boolean sIgnoreEvents;

    public static void setIgnoreEvents(boolean enable)
    {
        sIgnoreEvents = enable;
    }

    public static boolean getIgnoreEvents()
    {
        return sIgnoreEvents;
    }

    public static boolean activate()
    {
        App.settings().setActivated(true);
        return true;
    }


    public static boolean isActivated()
    {

        if(!PermissionUtil.hasPermissionsGranted(App.getContext(),
                PermissionUtil.MAIN_PERMISSIONS))
        {
            // the permissions got revoked
            deactivate();
        }
        return App.settings().getActivated();
    }

    public static boolean deactivate()
    {
        App.settings().setActivated(false);
        return true;
    }

    public static boolean isRunningActions()
    {
        return ActionService.isRunning();
    }

    public static void cancelCurrentActions()
    {
        LogHelper.log(TAG, "cancelCurrentActions");

        // When ActionService reports no running work, nothing is cancelled or recorded.
        if(!isRunningActions()) return;

        ActionService.cancel();

        try {
            if(isActivated())
            {
                // record the current sims as owned and as the active ones
                PhonyManager phonyManager = new PhonyManager(App.getContext());
                if(phonyManager.hasSim())
                {
                    // The active table is emptied first so it ends up holding the current ids,
                    // while the owned table only gains entries.
                    ActiveSimDao.i().deleteAll();
                    for(String simSerial : phonyManager.getSimIds())
                    {
                        if(! OwnedSimDao.i().simExists(simSerial))
                            OwnedSimDao.i().add(new OwnedSimEntity(simSerial));

                        if(! ActiveSimDao.i().simExists(simSerial))
                            ActiveSimDao.i().add(new ActiveSimEntity(simSerial));
                    }

                }
            }
        }
        catch (Exception ex)
        {
            LogHelper.logx(ex);
        }
    }

 }
