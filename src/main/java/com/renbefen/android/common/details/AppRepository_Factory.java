/*
 * Builds AppDetailsViewModel objects from four providers: an Application, a SchedulerPair, a
 * TmpFreeAppRepository and FirebaseAnalytics. create and the constructor only store the providers.
 * get then pulls one value from each provider and passes them to newInstance, which calls the
 * AppDetailsViewModel constructor. Nothing is cached, so every get call asks the providers again
 * and constructs a fresh view model.
 */
package com.renbefen.android.common.details;

import android.app.Application;

import com.renbefen.android.repository.TmpFreeAppRepository;
import com.renbefen.android.utils.SchedulerPair;
import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AppRepository_Factory implements Factory<AppDetailsViewModel> {

    private final Provider<Application> applicationProvider;

    private final Provider<SchedulerPair> utilsProvider;

    private final Provider<TmpFreeAppRepository> preferencesProvider;

    private final Provider<FirebaseAnalytics> analyticsProvider;

    public AppRepository_Factory(
            Provider<Application> applicationProvider,
            Provider<SchedulerPair> utilsProvider,
            Provider<TmpFreeAppRepository> preferencesProvider,
            Provider<FirebaseAnalytics> analyticsProvider) {

        this.applicationProvider = applicationProvider;
        this.utilsProvider = utilsProvider;
        this.preferencesProvider = preferencesProvider;
        this.analyticsProvider = analyticsProvider;
    }

    /**
     * Calls each provider's get once, in the constructor's argument order. Whether those values
     * are shared or new depends on each provider's binding. An exception from any provider
     * propagates and no view model is built.
     */
    @Override
    public AppDetailsViewModel get() {
        return newInstance(
                applicationProvider.get(),
                utilsProvider.get(),
                preferencesProvider.get(),
                analyticsProvider.get());
    }

    public static AppRepository_Factory create(Provider<Application> applicationProvider,
                                               Provider<SchedulerPair> utilsProvider,
                                               Provider<TmpFreeAppRepository> preferencesProvider,
                                               Provider<FirebaseAnalytics> analyticsProvider) {

        return new AppRepository_Factory(
                applicationProvider,
                utilsProvider,
                preferencesProvider,
                analyticsProvider);
    }

    /**
     * Takes ready values instead of providers and passes them to the AppDetailsViewModel
     * constructor in the same order.
     */
    public static AppDetailsViewModel newInstance(Application application,
                                                  SchedulerPair utils,
                                                  TmpFreeAppRepository preferences,
                                                  FirebaseAnalytics analytics) {

        return new AppDetailsViewModel(application, utils, preferences, analytics);
    }
}
