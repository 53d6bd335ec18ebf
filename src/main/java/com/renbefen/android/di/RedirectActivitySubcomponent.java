/*
 * Declares the injector for RedirectActivity and the factory type that creates one per activity
 * instance.
 */
package com.renbefen.android.di;

import com.renbefen.android.firebase.fcm.RedirectActivity;

import dagger.android.AndroidInjector;

public interface RedirectActivitySubcomponent extends AndroidInjector<RedirectActivity> {
    interface RedirectActivitySubcomponentBuilder extends AndroidInjector.Factory<RedirectActivity> {}
}
