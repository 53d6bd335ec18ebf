package com.renbefen.android.ui.settings;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.renbefen.android.common.application.App;

/**
 * Placeholder until the settings screen is moved here from SettingsActivity.
 */
public class SettingsFragment extends App {
    ViewModelProvider.Factory viewModelFactory;

    FirebaseRemoteConfig remoteConfig;
}
