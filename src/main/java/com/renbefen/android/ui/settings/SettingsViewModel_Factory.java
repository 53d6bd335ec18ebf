/*
 * Produces SettingsViewModel objects from four providers: Application, SchedulerPair,
 * TmpFreeAppRepository and FirebaseAnalytics. create and the constructor store the providers
 * untouched. get reads each provider once and passes the values to newInstance, which invokes the
 * SettingsViewModel constructor. Unlike the app list and main factories, no FirebaseRemoteConfig
 * is involved.
 */
package com.renbefen.android.ui.settings;

import android.app.Application;

import com.renbefen.android.repository.TmpFreeAppRepository;
import com.renbefen.android.utils.SchedulerPair;
import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {

    private final Provider<Application> applicationProvider;

    private final Provider<SchedulerPair> utilsProvider;

    private final Provider<TmpFreeAppRepository> preferencesProvider;

    private final Provider<FirebaseAnalytics> analyticsProvider;

    /**
     * Argument order is application, scheduler pair, repository, analytics. That is the same order
     * in which get reads the providers and newInstance forwards the values.
     */
    public SettingsViewModel_Factory(Provider<Application> applicationProvider,
                                            Provider<SchedulerPair> utilsProvider,
                                            Provider<TmpFreeAppRepository> preferencesProvider,
                                            Provider<FirebaseAnalytics> analyticsProvider) {

        this.applicationProvider = applicationProvider;
        this.utilsProvider = utilsProvider;
        this.preferencesProvider = preferencesProvider;
        this.analyticsProvider = analyticsProvider;
    }

    /**
     * Every call yields a new SettingsViewModel. Provider exceptions propagate unchanged and stop
     * construction.
     */
    @Override
    public SettingsViewModel get() {
        return newInstance(applicationProvider.get(),
                utilsProvider.get(),
                preferencesProvider.get(),
                analyticsProvider.get());
    }

    public static SettingsViewModel_Factory create(Provider<Application> applicationProvider,
                                                          Provider<SchedulerPair> utilsProvider,
                                                          Provider<TmpFreeAppRepository> preferencesProvider,
                                                          Provider<FirebaseAnalytics> analyticsProvider) {
        return new SettingsViewModel_Factory(
                applicationProvider,
                utilsProvider,
                preferencesProvider,
                analyticsProvider);
    }

    /**
     * Takes ready values, not providers, so a SettingsViewModel can be built without any Provider.
     * The values go to the constructor in parameter order.
     */
    public static SettingsViewModel newInstance(Application application,
                                                SchedulerPair utils,
                                                TmpFreeAppRepository preferences,
                                                FirebaseAnalytics analytics) {

        return new SettingsViewModel(
                application,
                utils,
                preferences,
                analytics);
    }
}
