/*
 * Dagger module providing singleton data-layer objects: the Room database, an OkHttp client, the
 * network repository built on that client, shared-preference settings, and TmpFreeAppRepository,
 * which combines them. Dependencies arrive as dagger.Lazy, so each is created only on its first
 * get() rather than when the repository is built.
 */
package com.renbefen.android.di

import android.content.Context

import com.renbefen.android.data.db.AppDatabase
import com.renbefen.android.repository.TmpFreeAppRepository
import com.renbefen.android.api.client.TmpFreeAppsRepository
import com.renbefen.android.prefs.AppSettings

import dagger.Lazy
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
class DataModule {


    @Provides
    @Singleton
    fun provideAppDatabase(context: Context): AppDatabase {
        return AppDatabase.getInstance(context)
    }


    @Provides
    @Singleton
    fun provideGoApiService(
            httpClient: Lazy<OkHttpClient>
    ): TmpFreeAppsRepository {
        // Forwards the Lazy unresolved, so creating this repository does not create the
        // OkHttpClient.
        return TmpFreeAppsRepository(httpClient)
    }


    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        return OkHttpClient().newBuilder().build()
    }


    @Provides
    @Singleton
    fun provideAppRepository(
            context: Context,
            goApiService: Lazy<TmpFreeAppsRepository>,
            appDB: Lazy<AppDatabase>,
            sharedPrefManager: Lazy<AppSettings>
    ): TmpFreeAppRepository {
        return TmpFreeAppRepository(context, goApiService, appDB, sharedPrefManager)
    }


    @Provides
    @Singleton
    fun provideSharedPrefManager(context: Context): AppSettings {
        return AppSettings(context)
    }


}
