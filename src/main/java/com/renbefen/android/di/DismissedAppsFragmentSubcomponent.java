/*
 * Declares the injector for DismissedAppsFragment and the factory type that creates one for each
 * fragment instance passed in.
 */
package com.renbefen.android.di;

import com.renbefen.android.ui.dismissed.DismissedAppsFragment;

import dagger.android.AndroidInjector;

public interface DismissedAppsFragmentSubcomponent extends AndroidInjector<DismissedAppsFragment> {
    interface DismissedAppsFragmentSubcomponentBuilder extends AndroidInjector.Factory<DismissedAppsFragment> {}
}
