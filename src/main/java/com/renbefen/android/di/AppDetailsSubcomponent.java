/*
 * Declares the injector for AppDetailsActivity and the factory type the component uses to create
 * one per activity.
 */
package com.renbefen.android.di;

import com.renbefen.android.common.details.AppDetailsActivity;

import dagger.android.AndroidInjector;

public interface AppDetailsSubcomponent extends AndroidInjector<AppDetailsActivity> {
    interface AppDetailsSubcomponentBuilder extends AndroidInjector.Factory<AppDetailsActivity> {}
}
