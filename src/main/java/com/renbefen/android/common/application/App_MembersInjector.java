/*
 * Gives an App its DispatchingAndroidInjector and its FirebaseAnalytics through two static
 * setters, each writing one field directly.
 */
package com.renbefen.android.common.application;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.android.DispatchingAndroidInjector;

public final class App_MembersInjector {
    public static void injectAndroidInjector(
            App instance,
            DispatchingAndroidInjector<Object> androidInjector) {
        instance.androidInjector = androidInjector;
    }

    /**
     * This write is independent of injectAndroidInjector, so the two setters can run in either
     * order.
     */
    public static void injectAnalytics(
            App instance,
            FirebaseAnalytics analytics) {
        instance.analytics = analytics;
    }
}
