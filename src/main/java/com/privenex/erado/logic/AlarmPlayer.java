/*
 * Plays an alarm sound from the app's assets through one MediaPlayer. setup must run before
 * playAlarm, which otherwise only logs "not setup"; release stops and frees the player and allows
 * setup again. setup, isSetup and release hold the instance lock while touching the flag and
 * player.
 */
package com.privenex.erado.logic;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.privenex.taflib.helpers.LogHelper;

public class AlarmPlayer {
    public static String TAG = AlarmPlayer.class.getSimpleName();
    static String ASSET_ALARM_1 = "alarm1.mp3";
    Context mContext;
    MediaPlayer mPlayer = null;
    boolean mSetup = false;

    public AlarmPlayer(Context c){
        // Keeps the application context so a short-lived context passed in is not retained.
        mContext = c.getApplicationContext();
    }

    public synchronized void setup(){
        // Repeated setup calls keep the existing player.
        if(mSetup) return;
        mPlayer = new MediaPlayer();

        mSetup = true;
    }
    public synchronized boolean isSetup(){
        return mSetup;
    }

    public synchronized void release(){
        if(mPlayer!=null) {
            // Stops a playing sound before release so it ends at once.
            if(mPlayer.isPlaying()){
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }

        mSetup = false;
    }

    public void playAlarm(){
        playAlarmFromAsset(ASSET_ALARM_1, false);


    }

    /**
     * Uses mPlayer directly, so it relies on setup having run and release not yet.
     */
    public void stopAlarm(){
        mPlayer.stop();
    }

    public void playAlarmFromAsset(String alarmName, boolean loop){
        if(!isSetup()){
            LogHelper.log(TAG, "not setup");
            return;
        }

        LogHelper.log(TAG, "playAlarmFromAsset : "+alarmName);


        try {
            // reset returns the player to idle so a new data source can be set even after an
            // earlier play.
            mPlayer.reset();
            AssetFileDescriptor descriptor = mContext.getAssets().openFd(alarmName);
            // An asset descriptor covers a slice of the packaged file, so its offset and length
            // are passed along with the descriptor.
            mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // prepare loads the asset synchronously before start.
            mPlayer.prepare();
            if (!loop) {
                mPlayer.setLooping(false);
            }
            mPlayer.start();

        }catch (Exception e){
            LogHelper.logx(e);
        }

    }


}
