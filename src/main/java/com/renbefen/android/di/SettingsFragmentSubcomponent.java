/*
 * Declares the injector for SettingsFragment and the factory type that creates one per fragment
 * instance.
 */
package com.renbefen.android.di;

import com.renbefen.android.ui.settings.SettingsFragment;

import dagger.android.AndroidInjector;

public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {
    interface SettingsFragmentSubcomponentBuilder extends AndroidInjector.Factory<SettingsFragment> { }
}
