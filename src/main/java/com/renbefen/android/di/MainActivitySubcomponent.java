/*
 * Declares the injector for MainActivity and the factory type that creates one per activity
 * instance.
 */
package com.renbefen.android.di;

import com.renbefen.android.ui.main.MainActivity;

import dagger.android.AndroidInjector;

public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    interface MainActivitySubcomponentBuilder extends AndroidInjector.Factory<MainActivity> {}
}
