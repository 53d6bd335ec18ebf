/*
 * Dagger module supplying app-wide objects built from the bound RenbeFenApplication: its Context,
 * Firebase analytics and remote config handles, and a scheduler pair. None of these methods is
 * scoped, so Dagger calls them for each injection, though the Firebase getInstance calls return
 * shared instances.
 */
package com.renbefen.android.di

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import com.renbefen.android.RenbeFenApplication
import com.renbefen.android.utils.SchedulerPair
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import dagger.Module
import dagger.Provides
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Module
class AppModule {


    @Provides
    fun provideAppContext(application: RenbeFenApplication): Context {
        return application.applicationContext
    }


    @Provides
    @SuppressLint("MissingPermission")
    fun provideFirebaseAnalytics(
            context: Context
    ): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(context)
    }


    @Provides
    fun provideRemoteConfig(): FirebaseRemoteConfig {
        return FirebaseRemoteConfig.getInstance()
    }


    @Provides
    fun provideSchedulers(): SchedulerPair {
        // Passes the io scheduler first and the Android main-thread scheduler second.
        return SchedulerPair(Schedulers.io(), AndroidSchedulers.mainThread())
    }


    @Provides
    fun provideApplication(application: RenbeFenApplication): Application {
        return application
    }


}
