/*
 * Dagger factory for FilterViewModel. It keeps four providers and, on each get, pulls a fresh
 * value from every one and passes them to the constructor in order. create wraps the providers
 * into a factory for the generated component. newInstance is the one place the constructor is
 * called, so get and direct callers build the view model the same way.
 */
package com.renbefen.android.ui.filter;

import android.app.Application;

import com.renbefen.android.repository.TmpFreeAppRepository;
import com.renbefen.android.utils.SchedulerPair;
import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds a new FilterViewModel on every get, so each sheet starts from the stored filter.
 */
public final class FilterViewModel_Factory implements Factory<FilterViewModel> {

    private final Provider<Application> applicationProvider;

    /**
     * Supplies the SchedulerPair, the second constructor argument.
     */
    private final Provider<SchedulerPair> utilsProvider;

    /**
     * Supplies the TmpFreeAppRepository that the view model reads at construction and writes when
     * the sheet closes.
     */
    private final Provider<TmpFreeAppRepository> preferencesProvider;

    private final Provider<FirebaseAnalytics> analyticsProvider;

    public FilterViewModel_Factory(Provider<Application> applicationProvider,
                                   Provider<SchedulerPair> utilsProvider,
                                   Provider<TmpFreeAppRepository> preferencesProvider,
                                   Provider<FirebaseAnalytics> analyticsProvider) {
        this.applicationProvider = applicationProvider;
        this.utilsProvider = utilsProvider;
        this.preferencesProvider = preferencesProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public FilterViewModel get() {
        // Every provider is asked again on each call; whether it hands back a shared instance
        // depends on the binding behind it.
        return newInstance(applicationProvider.get(),
                utilsProvider.get(),
                preferencesProvider.get(),
                analyticsProvider.get());
    }

    public static FilterViewModel_Factory create(Provider<Application> applicationProvider,
                                                 Provider<SchedulerPair> utilsProvider,
                                                 Provider<TmpFreeAppRepository> preferencesProvider,
                                                 Provider<FirebaseAnalytics> analyticsProvider) {
        return new FilterViewModel_Factory(applicationProvider, utilsProvider, preferencesProvider, analyticsProvider);
    }

    public static FilterViewModel newInstance(Application application,
                                              SchedulerPair utils,
                                              TmpFreeAppRepository preferences,
                                              FirebaseAnalytics analytics) {
        // The argument order matches FilterViewModel's constructor: application, schedulers,
        // repository, analytics.
        return new FilterViewModel(application, utils, preferences, analytics);
    }
}
