/*
 * Receives Firebase Cloud Messaging callbacks and turns a message's notification part into a local
 * system notification that opens the host app's launch activity. onMessageReceived logs the
 * sender, then handles the data payload and the notification payload in two independent checks, so
 * one message can trigger both. Only the notification branch reaches sendNotification, which
 * builds and posts the notification. onNewToken logs each refreshed registration token and passes
 * it to sendRegistrationToServer. Any exception while building or posting the notification is
 * caught and logged rather than passed on.
 */
package com.pritatix.sdk.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ResUtil;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        BaseUtil.logDebugMsg(TAG, "From: " + remoteMessage.getFrom());

        // A data-only message skips the notification branch below, because getNotification()
        // returns null for it.
        if (remoteMessage.getData().size() > 0) {
            BaseUtil.logDebugMsg(TAG, "Message data payload: " + remoteMessage.getData());

            scheduleJob();
        }


        if (remoteMessage.getNotification() != null) {
            BaseUtil.logDebugMsg(TAG, "Message Notification Title: " + remoteMessage.getNotification().getTitle());
            BaseUtil.logDebugMsg(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            BaseUtil.logDebugMsg(TAG, "Message Notification ImageUrl: " + remoteMessage.getNotification().getImageUrl());
            sendNotification(remoteMessage.getNotification());
        }
    }

    @Override
    public void onNewToken(String token) {
        BaseUtil.logDebugMsg(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        BaseUtil.logDebugMsg(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(RemoteMessage.Notification notification) {

        try {
            // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the launch
            // activity forward instead of stacking a new one on top.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_ONE_SHOT lets this pending intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, /* Request code */0, intent, PendingIntent.FLAG_ONE_SHOT);

            // The channel id and small icon are looked up by resource name at runtime, so the host
            // app must define the string default_notification_channel_id and the drawable
            // lt_ic_stat_notification.
            String channelId = getString(ResUtil.getResId(getApplicationContext(), "string", "default_notification_channel_id"));

            Bitmap bitmap = ApkUtil.getBitmap(getApplicationContext());

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setLargeIcon(bitmap)
                    .setSmallIcon(ResUtil.getResId(getApplicationContext(), "drawable", "lt_ic_stat_notification"))
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getBody())
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from Android 8.0 (API 26). Creating a channel whose
            // id already exists is allowed, so this can run for every notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // The fixed id 291 makes each new notification replace the one still shown rather than
            // add another.
            notificationManager.notify(291, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            BaseUtil.logErrorMsg(TAG, "Show notification failed: " + e.getMessage());
        }
    }

}
