/*
 * Declares the injector for AppListFragment and the factory type the component uses to create one
 * per fragment.
 */
package com.renbefen.android.di;

import com.renbefen.android.ui.applist.AppListFragment;

import dagger.android.AndroidInjector;

public interface AppListFragmentSubcomponent extends AndroidInjector<AppListFragment> {
    interface AppListFragmentSubcomponentBuilder extends AndroidInjector.Factory<AppListFragment> {}
}
