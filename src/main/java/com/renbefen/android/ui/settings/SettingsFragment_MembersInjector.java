/*
 * Gives a SettingsFragment its ViewModelProvider.Factory and its FirebaseRemoteConfig, one field
 * per static method. The two writes do not depend on each other and can run in any order.
 */
package com.renbefen.android.ui.settings;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class SettingsFragment_MembersInjector {
    public static void injectViewModelFactory(SettingsFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectRemoteConfig(SettingsFragment instance, FirebaseRemoteConfig remoteConfig) {
        instance.remoteConfig = remoteConfig;
    }
}
