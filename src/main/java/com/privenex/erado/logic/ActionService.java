/*
 * Decides, from SIM state, boot or an incoming SMS, whether to trigger the protective actions, and
 * runs them. Work arrives through enqueueWork; onHandleWork proceeds only when the app is
 * activated and events are not ignored, and processIntent dispatches on the intent action. A
 * static running flag blocks overlapping events and lets cancel() stop a countdown before actions
 * run. startActions shows a foreground notification, counts down, then runs either the test alarm
 * or the real SIM contacts reset and phone wipe.
 */
package com.privenex.erado.logic;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.privenex.erado.App;
import com.privenex.erado.db.ActiveSimDao;
import com.privenex.erado.db.ActiveSimEntity;
import com.privenex.erado.db.OwnedSimDao;
import com.privenex.erado.db.SmsSenderDao;
import com.privenex.taflib.helpers.LangHelper;
import com.privenex.taflib.helpers.LogHelper;

import java.util.List;

public class ActionService extends JobIntentService {
    public static String TAG = ActionService.class.getSimpleName();
    /**
     * Kind of trigger stored in mCurrentEvent just before actions start.
     */
    enum Event {NONE, SIM_REMOVAL , SIM_SWITCH, SIM_LOCK};
    private Context mContext;
    private ActionManager mActionManager;

    public static String ACTION_SIM_CHANGED = "com.privenex.erado.action.simChanged";
    public static String ACTION_SIM_ABSENT = "com.privenex.erado.action.simAbsent";
    public static String ACTION_SIM_BLOCKED = "com.privenex.erado.action.simBlocked";
    public static String ACTION_SIM_SWITCHED = "com.privenex.erado.action.simSwitched";
    public static String ACTION_BOOT_COMPLETED = "com.privenex.erado.action.bootCompleted";
    public static String ACTION_SMS_RECEIVED = "com.privenex.erado.action.smsReceived";
    private Event mCurrentEvent = Event.NONE;

    /**
     * Null intents are dropped; every call queues under job id 1000, the id JobIntentService uses
     * to group this service's work.
     */
    static void enqueueWork(Context context, Intent intent) {
        if(intent == null)return;
        enqueueWork(context, ActionService.class, 1000, intent);
    }

    /**
     * Static so cancel() from any caller reaches the worker; it is true while processIntent
     * dispatches, and cancel() can clear it early.
     */
    private static boolean sRunning;
    public static synchronized boolean isRunning() {
        return sRunning;
    }

    /**
     * Clearing the flag ends the countdown loop and makes startActions skip the actions, since
     * both check isRunning.
     */
    public static synchronized void cancel() {
        sRunning = false;
    }


    public ActionService() {



    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        LogHelper.log(TAG, "onCreate");
    }

    @Override
    protected void onHandleWork(Intent intent) {
        LogHelper.log(TAG, "onHandleIntent start");



        // The action is read only to guard the branch below; a null intent gives a null action and
        // nothing runs.
        String action = ((intent != null)?intent.getAction():null);

        // Nothing is processed unless the app is activated and events are not being ignored;
        // processIntent also relies on action being non-null.
        if(
                 ServerManager.isActivated() &&
                                   !ServerManager.getIgnoreEvents() &&
                 action != null
                ) {

            // A fresh ActionManager per work item so it reads the current device policy service
            // and SIM state.
            mActionManager = new ActionManager();

            processIntent(intent);
            // Clears any notifications left over, whether or not an event fired.
            NotificationUtil.cancelAll();
        }
        LogHelper.log(TAG, "onHandleIntent End");
    }


    private synchronized static void setRunning(boolean running) {
        sRunning = running;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void processIntent(Intent intent){
        LogHelper.log(TAG, "action "+intent.getAction());

        String action = intent.getAction();

        //if an event is already being processed, ignore the new one ...
        if(isRunning())
            return;

        // The flag stays set through the whole dispatch below; a cancel() meanwhile is seen by the
        // countdown and by startActions.
        setRunning(true);

        // Boot and all four SIM actions lead to the same SIM check, so only the SMS action has its
        // own handling.
        if (action.equals(ACTION_BOOT_COMPLETED)) {
            processBootIntent(intent);
        } else if (action.equals(ACTION_SIM_CHANGED)) {
            processSimChangedIntent(intent);
        } else if (action.equals(ACTION_SIM_ABSENT)) {
            processSimChangedIntent(intent);
        } else if (action.equals(ACTION_SIM_BLOCKED)) {
            processSimChangedIntent(intent);
        } else if (action.equals(ACTION_SIM_SWITCHED)) {
            processSimChangedIntent(intent);
        } else if (action.equals(ACTION_SMS_RECEIVED)) {
            processSmsReceivedIntent(intent);
        }


        // Lowers the flag after dispatch so the next queued event can be processed.
        setRunning(false);
    }



    /**
     * Boot is treated as a SIM change, so a SIM swapped while the phone was off is caught at
     * start-up.
     */
    private void processBootIntent(Intent intent){
        processSimChangedIntent(intent);
    }
    private void processSimChangedIntent(Intent intent){
        LogHelper.log(TAG, "processSimChangedIntent() ");

        // Current SIM ids from the phone are compared below with the stored tables; a SIM counts
        // as known when it is in the active or the owned table.
        List<String> sims = mActionManager.phonyManager().getSimIds();

        List<ActiveSimEntity> activeSimList = ActiveSimDao.i().getAll();

        LogHelper.log(TAG, "Current sims : ");
        for (String id : sims){
            LogHelper.log(TAG, "sim id "+id);
        }


        LogHelper.log(TAG, "Active sims : ");
        for (ActiveSimEntity activeSimEntity : activeSimList){
            LogHelper.log(TAG, "sim id  "+activeSimEntity.getSimId());
        }

        // While a PIN is still required the SIM state cannot be judged, so the method returns
        // right after this log and fires nothing.
        LogHelper.log(TAG, "isPinRequired() "+mActionManager.phonyManager().isPinRequired());

        //check PIN ...
        if(mActionManager.phonyManager().isPinRequired()) return;


        //check SIM lock ...
        if(App.settings().isSimLockEventEnabled()){
            LogHelper.log(TAG, ".isSimBlocked() "+mActionManager.phonyManager().isSimBlocked());
            // With the lock event enabled, a blocked SIM fires the actions at once, before any
            // removal or switch check.
            if(mActionManager.phonyManager().isSimBlocked()){
                startActions();
                return;
            }
        }


        //check SIM removal ...
        if(App.settings().isSimRemovalEventEnabled()){
            //if no SIM found ...
            if(mActionManager.phonyManager().isSimRemoved()){
                // No SIM present counts as removal.
                processSimRemovalEvent();
                return;
            }
            else if(activeSimList.size() > sims.size()){
                //devices with more than 1 sim card
                //make sure all the current sims are known
                boolean allExist = true;
                // Example: two active SIMs stored and one SIM present with a known id keeps
                // allExist true, so removal fires; if that SIM is unknown and switch detection is
                // on, allExist turns false and the switch check below fires instead. With switch
                // detection off, fewer SIMs than stored always counts as removal.
                if(App.settings().isSimSwitchEventEnabled()){
                    for(String id:sims){
                        if(id == null || ActiveSimDao.i().simExists( id ) || OwnedSimDao.i().simExists( id ) )
                            continue;
                        allExist = false;
                        break;
                    }
                }
                if(allExist){
                   processSimRemovalEvent();
                   return;
                }
            }
        }
        //check SIM registering...
        LogHelper.log(TAG, "isSimSwitchEventEnabled "+App.settings().isSimSwitchEventEnabled());
        // The first non-null current SIM id found in neither table fires a switch event and ends
        // the check; null ids are skipped.
        if(App.settings().isSimSwitchEventEnabled()){
            for(String id:sims){
                if(id == null ||
                        ActiveSimDao.i().simExists( id ) ||
                        OwnedSimDao.i().simExists( id )
                        )
                    continue;

                processSimSwitchEvent();
                return;
            }
        }
    }


    /**
     * The actions start once, for the first SMS that carries the secret message from an allowed
     * sender; any other SMS is ignored.
     */
    private void processSmsReceivedIntent(Intent intent){
        LogHelper.log(TAG, "processSmsReceivedIntent() ");

        // Without the SMS list extra there is nothing to match.
        List<SmsInfo> smsList = intent.getParcelableArrayListExtra(OnSMSReceiver.ARG_SMS_LIST);
        if(smsList == null) return;

        // The stored secret and each message go through the same reduceSmsMessage, so they are
        // compared in the same reduced form.
        String secretMessage = SmsUtil.reduceSmsMessage(App.settings().getSecretMessage());
        // The sender parameter "all" lets any sender trigger; otherwise the sender number must be
        // stored in SmsSenderDao.
        boolean allSenders = App.settings().getAllowedSmsSendersParam().equals("all");
        for(SmsInfo sms : smsList){
            if(SmsUtil.reduceSmsMessage(sms.message).equals(secretMessage) &&
                    (allSenders || SmsSenderDao.i().numberExists(sms.sender))){
                startActions();
                return;
            }
        }
    }

    private void processSimRemovalEvent(){
        LogHelper.log(TAG, "processSimRemovalEvent ");

        mCurrentEvent = Event.SIM_REMOVAL;
        startActions();
    }
    private void processSimSwitchEvent(){
        LogHelper.log(TAG, "processSimSwitchEvent ");

        mCurrentEvent = Event.SIM_SWITCH;
        startActions();
    }

    private void startActions(){
        startActions(null);
    }

    private void startActions(Bundle options){
        LogHelper.log(TAG, "startActions ");
        // Enters the foreground with the initial notification before the countdown, so the service
        // shows a notification while it waits.
        Notification notification = NotificationUtil.buildNotification();
        startForeground(NotificationUtil.NOTIFICATION_ID,
                notification);

        try {

            //count down first so the actions can still be cancelled
            if(App.settings().getActionDelay() >0){
                // The delay is in whole seconds; startCountDown blocks this thread until it ends
                // or cancel() clears the flag.
                startCountDown(App.settings().getActionDelay());
            }

            // Checked again after the countdown: if cancel() cleared the flag meanwhile, no action
            // runs.
            if(isRunning()){
                // Test mode only plays the alarm; real mode resets SIM contacts first and then
                // wipes the phone, so the contacts are removed before the wipe.
                if(App.settings().getEnableTestMode()){
                    startTestActions(options);
                }
                else{
                    startRealActions(options);
                }
            }
        }catch(Exception e){
            LogHelper.logx(e);
        }
        // Leaves the foreground and removes its notification; cancelAll then clears the countdown
        // notification too.
        stopForeground(true);

        NotificationUtil.cancelAll();

    }
    private void startTestActions(Bundle options) {
        LogHelper.log(TAG,"startTestActions ");

        if(App.settings().getStartAlarmTestAction()){
            startAlarm();
        }
    }
    private void startRealActions(Bundle options) {
        LogHelper.log(TAG, "startRealActions ");

        if(App.settings().getResetSimAction()){
            mActionManager.resetSim();
        }

        if(App.settings().getResetPhoneAction()){
            mActionManager.resetPhone();
        }
    }

    /**
     * Plays the bundled alarm for about two seconds: wait(2000) on this releases the lock while
     * pausing, then the sound stops, and release runs in finally so the player is freed even when
     * interrupted.
     */
    private void startAlarm(){
        AlarmPlayer alarmPlayer = new AlarmPlayer(getApplicationContext());

        alarmPlayer.setup();
        alarmPlayer.playAlarm();
        try{
            synchronized (this){
                wait(2000);
            }

            alarmPlayer.stopAlarm();
        }catch(InterruptedException e){
            e.printStackTrace();
        } finally{
            alarmPlayer.release();
        }

    }

    public void startCountDown(int duration){
        LogHelper.log(TAG, "startCountDown");

        // Example: duration 5 gives 5000 ms, so the loop shows 5, 4, 3, 2, 1 seconds with a
        // one-second sleep after each; duration 1 gives 1000, not above the interval, so no ticks
        // are shown.
        long startTime = duration * 1000;
        int interval = 1000;

        NotificationUtil.raiseNotification();

        if (startTime > interval){
            // The loop ends early when cancel() clears the running flag.
            while (startTime > 0 && isRunning()){
                NotificationUtil.tickNotification(startTime / 1000);
                startTime -= interval;
                LangHelper.sleep(interval);
            }
        }

        // Switches the notification to the executing-actions text by passing zero seconds.
        NotificationUtil.finishTicking();

    }

}
