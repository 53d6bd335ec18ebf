/*
 * Supplies a MainActivity with three dependencies, one static setter per field: the
 * DispatchingAndroidInjector, the ViewModelProvider.Factory and the FirebaseRemoteConfig. Each
 * method writes its field directly, so they can be called in any order.
 */
package com.renbefen.android.ui.main;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.android.DispatchingAndroidInjector;

public final class MainActivity_MembersInjector {

    public static void injectAndroidInjector(MainActivity host, DispatchingAndroidInjector<Object> androidInjector) {
        host.androidInjector = androidInjector;
    }

    public static void injectViewModelFactory(MainActivity model, ViewModelProvider.Factory viewModelFactory) {
        model.viewModelFactory = viewModelFactory;
    }

    public static void injectRemoteConfig(MainActivity record, FirebaseRemoteConfig remoteConfig) {
        record.remoteConfig = remoteConfig;
    }
}
