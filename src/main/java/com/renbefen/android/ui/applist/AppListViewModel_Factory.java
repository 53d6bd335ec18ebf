/*
 * Produces AppListViewModel objects from five providers: Application, SchedulerPair,
 * TmpFreeAppRepository, FirebaseAnalytics and FirebaseRemoteConfig. A caller obtains the factory
 * through create or the constructor, which only store the providers. Each later get call reads one
 * value from every provider and hands them to newInstance, which runs the AppListViewModel
 * constructor. Nothing is cached here, so two get calls yield two distinct view models.
 */
package com.renbefen.android.ui.applist;

import android.app.Application;

import com.renbefen.android.repository.TmpFreeAppRepository;
import com.renbefen.android.utils.SchedulerPair;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Implements Dagger's Factory, so the object can stand wherever a Provider<AppListViewModel> is
 * expected.
 */
public final class AppListViewModel_Factory implements Factory<AppListViewModel> {

    private final Provider<Application> applicationProvider;

    private final Provider<SchedulerPair> utilsProvider;

    private final Provider<TmpFreeAppRepository> preferencesProvider;

    private final Provider<FirebaseAnalytics> analyticsProvider;

    private final Provider<FirebaseRemoteConfig> remoteConfigProvider;

    public AppListViewModel_Factory(
            Provider<Application> applicationProvider,
            Provider<SchedulerPair> utilsProvider,
            Provider<TmpFreeAppRepository> preferencesProvider,
            Provider<FirebaseAnalytics> analyticsProvider,
            Provider<FirebaseRemoteConfig> remoteConfigProvider) {
        this.applicationProvider = applicationProvider;
        this.utilsProvider = utilsProvider;
        this.preferencesProvider = preferencesProvider;
        this.analyticsProvider = analyticsProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }

    /**
     * Provider values are read in the order application, scheduler pair, repository, analytics,
     * remote config, matching the parameter order of newInstance. An exception from any provider
     * propagates, the later providers are not read, and no view model is built.
     */
    @Override
    public AppListViewModel get() {
        return newInstance(applicationProvider.get(),
                utilsProvider.get(),
                preferencesProvider.get(),
                analyticsProvider.get(),
                remoteConfigProvider.get());
    }

    public static AppListViewModel_Factory create(Provider<Application> applicationProvider,
                                                  Provider<SchedulerPair> utilsProvider,
                                                  Provider<TmpFreeAppRepository> preferencesProvider,
                                                  Provider<FirebaseAnalytics> analyticsProvider,
                                                  Provider<FirebaseRemoteConfig> remoteConfigProvider) {
        return new AppListViewModel_Factory(
                applicationProvider,
                utilsProvider,
                preferencesProvider,
                analyticsProvider,
                remoteConfigProvider);
    }

    /**
     * Skips the providers entirely: callers pass ready-made values, and the SchedulerPair goes in
     * as the second constructor argument.
     */
    public static AppListViewModel newInstance(Application application,
                                               SchedulerPair scheduler,
                                               TmpFreeAppRepository preferences,
                                               FirebaseAnalytics analytics,
                                               FirebaseRemoteConfig remoteConfig) {

        return new AppListViewModel(
                application,
                scheduler,
                preferences,
                analytics,
                remoteConfig);
    }
}
