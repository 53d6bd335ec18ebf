/*
 * Fills two fields of a NotificationBroadcastReceiver, each through its own static method: the
 * repository field from a TmpFreeAppRepository and the analytics field from FirebaseAnalytics.
 */
package com.renbefen.android.firebase.fcm;

import com.renbefen.android.repository.TmpFreeAppRepository;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class NotificationBroadcastReceiver_MembersInjector {

    public static void injectPreferences(
            NotificationBroadcastReceiver instance,
            TmpFreeAppRepository preferences) {
        instance.repository = preferences;
    }

    public static void injectAnalytics(
            NotificationBroadcastReceiver instance,
            FirebaseAnalytics analytics) {
        instance.analytics = analytics;
    }
}
