/*
 * Produces NotificationSettingsViewModel objects from five providers: Application,
 * TmpFreeAppRepository, SchedulerPair, FirebaseAnalytics and FirebaseRemoteConfig. create and the
 * constructor only store the providers. get reads one value from each and forwards them to
 * newInstance, which calls the NotificationSettingsViewModel constructor in the same order.
 * Because newInstance always uses new, each get call returns a distinct view model even when the
 * providers hand back shared dependencies.
 */
package com.renbefen.android.ui.main;

import android.app.Application;

import com.renbefen.android.repository.TmpFreeAppRepository;
import com.renbefen.android.utils.SchedulerPair;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Being a Dagger Factory, it can be handed to any code that asks for a
 * Provider<NotificationSettingsViewModel>.
 */
public final class MainViewModel_Factory implements Factory<NotificationSettingsViewModel> {

    private final Provider<Application> applicationProvider;

    private final Provider<TmpFreeAppRepository> preferencesProvider;

    private final Provider<SchedulerPair> utilsProvider;

    private final Provider<FirebaseAnalytics> analyticsProvider;

    private final Provider<FirebaseRemoteConfig> remoteConfigProvider;

    /**
     * The repository provider comes second and the SchedulerPair third here, the reverse of
     * AppListViewModel_Factory. Since the types differ, a swapped argument fails to compile rather
     * than misbehaving at run time.
     */
    public MainViewModel_Factory(Provider<Application> applicationProvider,
                                 Provider<TmpFreeAppRepository> preferencesProvider,
                                 Provider<SchedulerPair> utilsProvider,
                                 Provider<FirebaseAnalytics> analyticsProvider,
                                 Provider<FirebaseRemoteConfig> remoteConfigProvider) {
        this.applicationProvider = applicationProvider;
        this.preferencesProvider = preferencesProvider;
        this.utilsProvider = utilsProvider;
        this.analyticsProvider = analyticsProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }

    /**
     * Reads application, repository, scheduler pair, analytics and remote config in that order. If
     * any provider throws, the later ones are not read and nothing is built.
     */
    @Override
    public NotificationSettingsViewModel get() {
        return newInstance(applicationProvider.get(),
                preferencesProvider.get(),
                utilsProvider.get(),
                analyticsProvider.get(),
                remoteConfigProvider.get());
    }

    public static MainViewModel_Factory create(Provider<Application> applicationProvider,
                                               Provider<TmpFreeAppRepository> preferencesProvider,
                                               Provider<SchedulerPair> utilsProvider,
                                               Provider<FirebaseAnalytics> analyticsProvider,
                                               Provider<FirebaseRemoteConfig> remoteConfigProvider) {
        return new MainViewModel_Factory(
                applicationProvider,
                preferencesProvider,
                utilsProvider,
                analyticsProvider,
                remoteConfigProvider);
    }

    /**
     * Takes ready values rather than providers and forwards them unchanged to the constructor.
     */
    public static NotificationSettingsViewModel newInstance(Application application,
                                                            TmpFreeAppRepository preferences,
                                                            SchedulerPair scheduler,
                                                            FirebaseAnalytics analytics,
                                                            FirebaseRemoteConfig remoteConfig) {

        return new NotificationSettingsViewModel(
                application,
                preferences,
                scheduler,
                analytics,
                remoteConfig);
    }
}
