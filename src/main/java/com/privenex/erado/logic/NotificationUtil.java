/*
 * Builds and shows the single notification that goes with the action countdown. One id, fixed when
 * the class loads, is reused by raiseNotification, tickNotification and finishTicking, so each
 * call replaces the previous notification. The seconds argument selects the content: negative for
 * the first alert with sound, positive for remaining seconds, zero while actions run. On Android O
 * and later the channel is created before each build, and every notification opens MainActivity on
 * tap and carries a cancel action.
 */
package com.privenex.erado.logic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.privenex.erado.App;
import com.privenex.erado.MainActivity;
import com.privenex.erado.R;
import com.privenex.erado.utils.NotifyUtil;
import com.privenex.taflib.helpers.LogHelper;

public class NotificationUtil {
    public static String TAG = NotificationUtil.class.getSimpleName();
    /**
     * Taken from the clock at class load, so it lies in 0 to 9999 and stays the same for the whole
     * process; for example a time ending in 0123 ms gives 123.
     */
    public static final int NOTIFICATION_ID = (int )(System.currentTimeMillis() % 10000);
    static int REQUEST_CODE_BASE = 1000;


    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createChannel() {
        final Context context = App.getContext();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

         // The id of the channel.
        String CHANNEL_ID = "my_channel_01";

        // The user-visible name of the channel.
        CharSequence name = context.getResources().getString(R.string.app_name);

        // IMPORTANCE_MIN with lights, vibration and badge off keeps the channel quiet.
        int importance = NotificationManager.IMPORTANCE_MIN;

        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

        // Configure the notification channel.
        mChannel.setShowBadge(false);

        mChannel.enableLights(false);

        mChannel.enableVibration(false);

        // Creating a channel whose id already exists leaves the user's settings for it unchanged,
        // so calling this on each build keeps one channel.
        notificationManager.createNotificationChannel(mChannel);

    }

    /**
     * Removes every notification posted by the app, not only the countdown one.
     */
    public static void cancelAll(){
        NotificationManager mNotifManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifManager.cancelAll();
    }

    public static int raiseNotification(){
        showNotification(NotificationUtil.NOTIFICATION_ID,-1);
        return NotificationUtil.NOTIFICATION_ID;
    }

    public static void tickNotification(long seconds){
        showNotification(NotificationUtil.NOTIFICATION_ID,seconds);
    }

    public static void finishTicking(){
        showNotification(NotificationUtil.NOTIFICATION_ID,0);
    }



    /**
     * notify with an id already shown replaces that notification in place.
     */
    public static void showNotification(int notificationId, long seconds){
        NotificationManager mNotificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildNotification(notificationId, seconds);
        mNotificationManager.notify(notificationId, notification);
    }

    public static Notification buildNotification(){
        return buildNotification(NOTIFICATION_ID, -1);
    }

    private static Notification buildNotification(int notificationId,long seconds) {
        try {
            // Channels exist only from Android O; before that NotificationCompat ignores the
            // channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel();
            }

            Intent intent = new Intent(App.getContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP );
            // Request code 1001 (REQUEST_CODE_BASE + 1) keeps this tap intent apart from the
            // cancel intent, which uses 0.
            PendingIntent pendingIntent = PendingIntent.getActivity(App.getContext(), REQUEST_CODE_BASE + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            // Must equal the id given to the channel in createChannel.
            String CHANNEL_ID = "my_channel_01";


            // PRIORITY_MAX only takes effect before Android O; from O the channel importance
            // decides.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getContext(), CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)

                    .setPriority(Notification.PRIORITY_MAX)

                     .setContentIntent(pendingIntent)

                    .setColor(Color.RED)

                    .setAutoCancel(true);

            // Example: 5 gives the tick text with 5, 0 gives the executing-actions text, -1 gives
            // no text but the default sound; setDefaults(0) keeps ticks and the final state
            // silent.
            if(seconds >0) {
                builder.setContentText(App.getContext().getResources().getString(R.string.notifAlarm_tickMessage,seconds));
                builder.setDefaults(0);
            }
            else if(seconds == 0){
                builder.setContentText(App.getContext().getResources().getString(R.string.report_msg_executingActions));
                builder.setDefaults(0);
            }else {
                builder.setDefaults(Notification.DEFAULT_SOUND); //Important for heads-up noti
            }


            int cancelIcon = NotifyUtil.useDarkThemeNotification(App.getContext()) ?R.drawable.ic_notif_cancel_alarm_dark:
                    R.drawable.ic_notif_cancel_alarm_light;
            Intent cancelIntent = new Intent(App.getContext(), MainActivity.class);
            // FLAG_CANCEL_CURRENT replaces any earlier cancel intent; the cancel button only opens
            // MainActivity.
            PendingIntent cancelPendingIntent = PendingIntent.getActivity(App.getContext(), 0, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.addAction(cancelIcon,App.getContext().getResources().getString(R.string.notifAlarm_cancel),cancelPendingIntent);

            return builder.build();
        }catch (Exception e){
            LogHelper.logx(e);
        }
        // Reached only when building failed; the error is logged and null is returned.
        return null;
    }
}
