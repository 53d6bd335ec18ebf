/*
 * Holds the analytics instance for subclasses; it is lateinit, so reading it too early throws.
 */
package com.renbefen.android.common.application

import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * An activity that logs to analytics; the component sets the field.
 */
abstract class AnalyticsReceiver : AppCompatActivity() {
    lateinit var analytics: FirebaseAnalytics
}
