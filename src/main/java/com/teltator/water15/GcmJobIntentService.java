/*
 * Turns a push intent into a notification. enqueueWork hands the intent to this service's job
 * queue. onHandleWork then reads the title and message extras, logs them and makes sure the push
 * channel exists on Android O and later. It then posts a notification that opens IntroActivity
 * when tapped. An empty title falls back to the app name, and every push posts under the same
 * notification id, so a newer push replaces one still shown.
 */
package com.teltator.water15;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dev.team.activity.IntroActivity;
import com.teltator.water15.gcm.util.CommonUtilities;

/**
 * Shows a push received by GcmBroadcastReceiver as a notification; a tap opens the app.
 */
public class GcmJobIntentService extends JobIntentService {

    private static final int JOB_ID = 1000;
    // Alarm notifications use id 1, so a push does not replace them.
    private static final int NOTIFICATION_ID = 2;
    private static final String PUSH_NOTIFICAION_CHANNAL_ID = "com.teltator.water15.push.channal";

    public static void enqueueWork(Context context, Intent work) {
        // All work for this service goes under the one JOB_ID, as JobIntentService expects a
        // single job id per service class.
        enqueueWork(context, GcmJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String title = intent.getStringExtra(CommonUtilities.EXTRA_TITLE);
        String message = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
        CommonUtilities.displayMessage(this, "GcmJobIntentService | onHandleWork | title=" + title + ", message=" + message);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Oreo 대응: the channel must exist before posting to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel, so this
            // runs on every push without piling channels up.
            notificationManager.createNotificationChannel(new NotificationChannel(PUSH_NOTIFICAION_CHANNAL_ID,
                    getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent launch = new Intent(this, IntroActivity.class);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is only added from API 23. FLAG_UPDATE_CURRENT lets the request-code-0
        // PendingIntent be reused with the new launch intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, PUSH_NOTIFICAION_CHANNAL_ID);
        builder.setSmallIcon(R.mipmap.icon);
        builder.setContentTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
        builder.setContentText(message);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, flags));
        // Tapping the notification also dismisses it.
        builder.setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
