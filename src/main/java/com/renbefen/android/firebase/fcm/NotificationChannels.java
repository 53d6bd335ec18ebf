/*
 * Creates the notification channels on API 26 or later; callers must check the version, because
 * NotificationChannel does not exist below that.
 */
package com.renbefen.android.firebase.fcm;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.renbefen.android.R;

/**
 * The two channels the notifications are posted on: "hot" for hot apps and "categories" for the
 * chosen categories.
 */
@TargetApi(Build.VERSION_CODES.O)
final class NotificationChannels {

    /**
     * Creating a channel with an existing id adds no new channel, so repeated calls are harmless;
     * "hot" uses default importance and "categories" low.
     */
    static void create(Context context, NotificationManager notificationManager) {
        notificationManager.createNotificationChannel(new NotificationChannel("hot",
                context.getString(R.string.notification_channel_hot), NotificationManager.IMPORTANCE_DEFAULT));
        notificationManager.createNotificationChannel(new NotificationChannel("categories",
                context.getString(R.string.notification_channel_categories), NotificationManager.IMPORTANCE_LOW));
    }
}
