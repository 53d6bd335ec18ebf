/*
 * Declares the injector for NotificationBroadcastReceiver and the factory type that creates one
 * for each receiver instance passed in.
 */
package com.renbefen.android.di;

import com.renbefen.android.firebase.fcm.NotificationBroadcastReceiver;

import dagger.android.AndroidInjector;

public interface NotificationReceiverSubcomponent extends AndroidInjector<NotificationBroadcastReceiver> {
    interface NotificationReceiverSubcomponentBuilder extends AndroidInjector.Factory<NotificationBroadcastReceiver> {}
}
