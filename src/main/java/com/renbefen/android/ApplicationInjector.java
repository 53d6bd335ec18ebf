package com.renbefen.android;

import com.renbefen.android.repository.TmpFreeAppRepository;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.android.DispatchingAndroidInjector;

/**
 * Static setters that assign RenbeFenApplication fields directly, so those fields must stay
 * visible to this class; nothing here checks for null.
 */
public final class ApplicationInjector {
    public static void injectAndroidInjector(RenbeFenApplication instance,
                                             DispatchingAndroidInjector<Object> androidInjector) {
        instance.androidInjector = androidInjector;
    }

    /**
     * Receives the repository instance that the component memoizes and shares.
     */
    public static void injectRepository(RenbeFenApplication instance, TmpFreeAppRepository repository) {
        instance.repository = repository;
    }

    public static void injectAnalytics(RenbeFenApplication instance, FirebaseAnalytics analytics) {
        instance.analytics = analytics;
    }

    public static void injectRemoteConfig(RenbeFenApplication instance, FirebaseRemoteConfig config) {
        instance.remoteConfig = config;
    }
}
