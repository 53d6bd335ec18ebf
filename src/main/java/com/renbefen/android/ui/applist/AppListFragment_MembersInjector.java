/*
 * Gives an AppListFragment its ViewModelProvider.Factory and its FirebaseRemoteConfig, one field
 * per static method. The two writes are independent and can run in any order.
 */
package com.renbefen.android.ui.applist;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class AppListFragment_MembersInjector {
    public static void injectViewModelFactory(AppListFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectRemoteConfig(AppListFragment instance, FirebaseRemoteConfig remoteConfig) {
        instance.remoteConfig = remoteConfig;
    }
}
