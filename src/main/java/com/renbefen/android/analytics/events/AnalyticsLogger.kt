/*
 * Wraps FirebaseAnalytics calls so callers pass plain values. Events go through logEvent with a
 * Bundle of parameters, which is empty for the plain logEvent. Settings go through
 * setUserProperty, which takes only strings. The JvmStatic methods can be called from Java as
 * static methods.
 */
package com.renbefen.android.analytics.events

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics calls: events with their parameters, and settings as user properties.
 */
object AnalyticsLogger {

    @JvmStatic
    fun logEvent(analytics: FirebaseAnalytics, event: String) {
        analytics.logEvent(event, Bundle())
    }

    @JvmStatic
    fun logError(analytics: FirebaseAnalytics, where: String, message: String?) {
        analytics.logEvent("app_error", Bundle().apply {
            putString("where", where)
            // Only the first 100 characters of the message are sent; a null message stays null.
            putString("message", message?.take(100))
        })
    }

    @JvmStatic
    fun logInt(analytics: FirebaseAnalytics, property: String, value: Int) {
        // The number is sent as text: 3 becomes "3".
        analytics.setUserProperty(property, value.toString())
    }

    @JvmStatic
    fun logFlag(analytics: FirebaseAnalytics, property: String, value: Boolean) {
        // Sent as "true" or "false".
        analytics.setUserProperty(property, value.toString())
    }

    @JvmStatic
    fun logDouble(analytics: FirebaseAnalytics, property: String, value: Double) {
        // Double.toString gives, for example, 4.5 as "4.5".
        analytics.setUserProperty(property, value.toString())
    }

    @JvmStatic
    fun logString(analytics: FirebaseAnalytics, property: String, value: String?) {
        analytics.setUserProperty(property, value)
    }

    fun logAppDismissed(analytics: FirebaseAnalytics, appId: Long, tmpFreeAppId: Long) {
        analytics.logEvent("app_dismissed", Bundle().apply {
            putLong("app_id", appId)
            putLong("tmp_free_app_id", tmpFreeAppId)
        })
    }

    fun logDeveloperDismissed(analytics: FirebaseAnalytics, developerName: String) {
        analytics.logEvent("developer_dismissed", Bundle().apply { putString("developer", developerName) })
    }

    fun logNotificationShown(analytics: FirebaseAnalytics, notificationId: Long, tmpFreeAppId: Long) {
        analytics.logEvent("notification_shown", Bundle().apply {
            putLong("notification_id", notificationId)
            putLong("tmp_free_app_id", tmpFreeAppId)
        })
    }

    fun logLoadResult(analytics: FirebaseAnalytics, adLoadState: AdLoadState, appCount: Int) {
        analytics.logEvent("list_loaded", Bundle().apply {
            // The enum name is lowercased, so NOT_LOADED_ERROR is sent as "not_loaded_error".
            putString("ad_state", adLoadState.name.lowercase())
            putInt("app_count", appCount)
        })
    }
}
