/*
 * Fills two fields of a RedirectActivity through separate static setters: injectPreferences writes
 * the repository field and injectAnalytics writes the analytics field.
 */
package com.renbefen.android.firebase.fcm;

import com.renbefen.android.repository.TmpFreeAppRepository;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class RedirectActivity_MembersInjector {

    public static void injectPreferences(
            RedirectActivity instance,
            TmpFreeAppRepository preferences) {
        instance.repository = preferences;
    }

    public static void injectAnalytics(
            RedirectActivity instance, FirebaseAnalytics analytics) {
        instance.analytics = analytics;
    }
}
