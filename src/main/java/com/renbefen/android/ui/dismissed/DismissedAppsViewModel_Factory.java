/*
 * Produces DismissedAppsViewModel objects from four providers: Application, TmpFreeAppRepository,
 * FirebaseAnalytics and SchedulerPair. create and the constructor only keep the providers. get
 * reads one value from each and passes them to newInstance, which calls the DismissedAppsViewModel
 * constructor in the same order. No FirebaseRemoteConfig is needed, and nothing is cached between
 * calls.
 */
package com.renbefen.android.ui.dismissed;

import android.app.Application;

import com.renbefen.android.repository.TmpFreeAppRepository;
import com.renbefen.android.utils.SchedulerPair;
import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DismissedAppsViewModel_Factory implements Factory<DismissedAppsViewModel> {

    private final Provider<Application> applicationProvider;

    private final Provider<TmpFreeAppRepository> preferencesProvider;

    private final Provider<FirebaseAnalytics> analyticsProvider;

    private final Provider<SchedulerPair> utilsProvider;

    /**
     * Here the SchedulerPair comes last, after analytics, unlike the settings and app list
     * factories. Because the parameter types all differ, swapping two of them is a compile error.
     */
    public DismissedAppsViewModel_Factory(Provider<Application> applicationProvider,
                                          Provider<TmpFreeAppRepository> preferencesProvider,
                                          Provider<FirebaseAnalytics> analyticsProvider,
                                          Provider<SchedulerPair> utilsProvider) {

        this.applicationProvider = applicationProvider;
        this.preferencesProvider = preferencesProvider;
        this.analyticsProvider = analyticsProvider;
        this.utilsProvider = utilsProvider;
    }

    /**
     * Each call reads all four providers once, SchedulerPair last, and builds a new
     * DismissedAppsViewModel. An exception from a provider stops the build.
     */
    @Override
    public DismissedAppsViewModel get() {
        return newInstance(applicationProvider.get(),
                preferencesProvider.get(),
                analyticsProvider.get(),
                utilsProvider.get());
    }

    public static DismissedAppsViewModel_Factory create(
            Provider<Application> applicationProvider,
            Provider<TmpFreeAppRepository> preferencesProvider,
            Provider<FirebaseAnalytics> analyticsProvider,
            Provider<SchedulerPair> utilsProvider) {

        return new DismissedAppsViewModel_Factory(
                applicationProvider,
                preferencesProvider,
                analyticsProvider,
                utilsProvider);
    }

    /**
     * Direct entry point that takes ready values. The parameter named scheduler receives what the
     * factory's utilsProvider yields.
     */
    public static DismissedAppsViewModel newInstance(Application application,
                                                     TmpFreeAppRepository preferences,
                                                     FirebaseAnalytics analytics,
                                                     SchedulerPair scheduler) {

        return new DismissedAppsViewModel(
                application,
                preferences,
                analytics,
                scheduler);
    }
}
