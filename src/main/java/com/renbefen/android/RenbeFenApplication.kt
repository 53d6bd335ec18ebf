/*
 * At start the component is built and injects the fields, then the remote-config defaults and the
 * saved theme are applied. The order in onCreate matters: remoteConfig and repository are read
 * with !! right after inject, and they would throw NullPointerException if still null.
 */
package com.renbefen.android

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.renbefen.android.di.DaggerAppComponent
import com.renbefen.android.repository.TmpFreeAppRepository
import com.renbefen.android.utils.AppUtils
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

/**
 * Builds the component, which injects this application and, through androidInjector, every
 * screen and receiver.
 */
class RenbeFenApplication : Application(), HasAndroidInjector {

    @JvmField
    var androidInjector: DispatchingAndroidInjector<Any>? = null

    @JvmField
    var repository: TmpFreeAppRepository? = null

    @JvmField
    var analytics: FirebaseAnalytics? = null

    @JvmField
    var remoteConfig: FirebaseRemoteConfig? = null

    override fun onCreate() {
        super.onCreate()
        DaggerAppComponent.builder().setApplication(this).build().inject(this)
        // Registers the XML defaults, so reads return them until fetched values are activated.
        remoteConfig!!.setDefaultsAsync(this, R.xml.remote_config_defaults)
        // Applies the saved theme mode to the whole app, so activities created afterwards use it.
        AppCompatDelegate.setDefaultNightMode(AppUtils.toNightMode(repository!!.themeMode))
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector!!
}
