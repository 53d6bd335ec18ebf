/*
 * Sets the FirebaseAnalytics field of an AnalyticsReceiver to the given instance, overwriting any
 * earlier value.
 */
package com.renbefen.android.common.application;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsReceiver_MembersInjector {
    public static void injectAnalytics(
            AnalyticsReceiver instances,
            FirebaseAnalytics analytics) {
        instances.analytics = analytics;
    }
}
