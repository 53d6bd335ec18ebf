/*
 * Builds the app's dependency graph at runtime. The nested Builder takes the application, creates
 * fresh modules and calls initialize, which wires provider fields for networking, storage,
 * settings, the repository, schedulers, Firebase services and six view models. inject fills the
 * application's fields, including a dispatching injector whose map sends each of eight activity,
 * fragment, dialog or receiver classes to a builder of a per-instance subcomponent. Those inner
 * subcomponents inject members using the parent's providers and helper methods, so memoized
 * objects such as the repository and view model factory are shared. Analytics, remote config and
 * dispatchers are requested anew on each injection.
 */
package com.renbefen.android.di;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.renbefen.android.RenbeFenApplication;
import com.renbefen.android.ApplicationInjector;
import com.renbefen.android.common.application.AnalyticsReceiver_MembersInjector;
import com.renbefen.android.common.application.App_MembersInjector;
import com.renbefen.android.common.details.AppDetailsActivity;
import com.renbefen.android.common.details.AppDetailsViewModel;
import com.renbefen.android.common.details.AppRepository_Factory;
import com.renbefen.android.common.details.ViewModelHost_MembersInjector;
import com.renbefen.android.data.db.AppDatabase;
import com.renbefen.android.firebase.fcm.NotificationBroadcastReceiver;
import com.renbefen.android.firebase.fcm.NotificationBroadcastReceiver_MembersInjector;
import com.renbefen.android.firebase.fcm.RedirectActivity;
import com.renbefen.android.firebase.fcm.RedirectActivity_MembersInjector;
import com.renbefen.android.repository.TmpFreeAppRepository;
import com.renbefen.android.api.client.TmpFreeAppsRepository;
import com.renbefen.android.prefs.AppSettings;
import com.renbefen.android.ui.applist.AppListFragment;
import com.renbefen.android.ui.applist.AppListFragment_MembersInjector;
import com.renbefen.android.ui.applist.AppListViewModel;
import com.renbefen.android.ui.applist.AppListViewModel_Factory;
import com.renbefen.android.ui.dismissed.DismissedAppsFragment;
import com.renbefen.android.ui.dismissed.DismissedAppsFragment_MembersInjector;
import com.renbefen.android.ui.dismissed.DismissedAppsViewModel;
import com.renbefen.android.ui.dismissed.DismissedAppsViewModel_Factory;
import com.renbefen.android.ui.filter.FilterDialog;
import com.renbefen.android.ui.filter.FilterDialog_MembersInjector;
import com.renbefen.android.ui.filter.FilterViewModel;
import com.renbefen.android.ui.filter.FilterViewModel_Factory;
import com.renbefen.android.ui.main.MainActivity;
import com.renbefen.android.ui.main.MainActivity_MembersInjector;
import com.renbefen.android.ui.main.MainViewModel_Factory;
import com.renbefen.android.ui.main.NotificationSettingsViewModel;
import com.renbefen.android.ui.settings.SettingsFragment;
import com.renbefen.android.ui.settings.SettingsFragment_MembersInjector;
import com.renbefen.android.ui.settings.SettingsViewModel;
import com.renbefen.android.ui.settings.SettingsViewModel_Factory;
import com.renbefen.android.utils.SchedulerPair;
import com.renbefen.android.viewmodel.ViewModelFactory;
import com.renbefen.android.viewmodel.ViewModelFactory_Factory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Memoized, so every screen that is injected receives the same ViewModelFactory and, through it,
   * the same map of view model providers.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * These eight builder providers are the values of the map that injectorFactories() gives the
   * dispatcher, keyed by the class each one injects.
   */
  private Provider<MainActivitySubcomponent.MainActivitySubcomponentBuilder> mainActivitySubcomponentBuilderProvider;

  private Provider<DismissedAppsFragmentSubcomponent.DismissedAppsFragmentSubcomponentBuilder> dismissedAppsFragmentSubcomponentBuilderProvider;

  private Provider<SettingsFragmentSubcomponent.SettingsFragmentSubcomponentBuilder> settingsFragmentSubcomponentBuilderProvider;

  private Provider<RedirectActivitySubcomponent.RedirectActivitySubcomponentBuilder> redirectActivitySubcomponentBuilderProvider;

  private Provider<AppListFragmentSubcomponent.AppListFragmentSubcomponentBuilder> appListFragmentSubcomponentBuilderProvider;

  private Provider<AppDetailsSubcomponent.AppDetailsSubcomponentBuilder> appDetailsSubcomponentBuilderProvider;

  private Provider<NotificationReceiverSubcomponent.NotificationReceiverSubcomponentBuilder> notificationReceiverSubcomponentBuilderProvider;

  private Provider<FilterDialogSubcomponent.FilterDialogSubcomponentBuilder> filterDialogSubcomponentBuilderProvider;

  /**
   * Wraps the application passed to the builder, so each get returns that same object.
   */
  private Provider<RenbeFenApplication> applicationProvider;

  private Provider<Context> contextProvider;

  /**
   * The HTTP client and the service built from it are both memoized, and the service factory is
   * given clientProvider, so both use one client.
   */
  private Provider<OkHttpClient> clientProvider;

  private Provider<TmpFreeAppsRepository> clientProvider2;

  private Provider<AppDatabase> appDatabaseProvider;

  private Provider<AppSettings> preferencesProvider;

  /**
   * Memoized repository shared by the application, the view models, the redirect activity and the
   * notification receiver.
   */
  private Provider<TmpFreeAppRepository> repositoryProvider;

  /**
   * Goes through ApplicationFactory, which returns the same application object that
   * applicationProvider holds.
   */
  private Provider<Application> applicationProvider2;

  private Provider<SchedulerPair> schedulersProvider;

  /**
   * Not memoized: each get asks the module again, so every new view model triggers a fresh
   * analytics and remote config request.
   */
  private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

  private Provider<FirebaseRemoteConfig> provideRemoteConfigProvider;

  /**
   * View model providers are unscoped factories, so each get builds a new view model around the
   * memoized repository and schedulers.
   */
  private Provider<AppListViewModel> appListViewModelProvider;

  private Provider<DismissedAppsViewModel> dismissedAppsViewModelProvider;

  private Provider<NotificationSettingsViewModel> mainViewModelProvider;

  private Provider<AppDetailsViewModel> appDetailsViewModelProvider;

  private Provider<SettingsViewModel> settingsViewModelProvider;

  private Provider<FilterViewModel> filterViewModelProvider;

  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * Kept for the direct helper methods and remote config lookups, which call the static factory
   * methods and skip the provider fields.
   */
  private final RenbeFenApplication application;

  private final AppModule appModule;

  private DaggerAppComponent(
      AppModule appModuleParam, DataModule dataModuleParam, RenbeFenApplication applicationParam) {
    this.application = applicationParam;
    this.appModule = appModuleParam;
    // initialize runs after both fields are set. It only wires providers and builds no dependency
    // until some get is called.
    initialize(appModuleParam, dataModuleParam, applicationParam);
  }

  /**
   * Entry point: setApplication must be called before build, or build throws.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final AppModule appModuleParam,
      final DataModule dataModuleParam,
      final RenbeFenApplication applicationParam) {

    // Each builder provider is an anonymous class whose get returns a new builder bound to this
    // component; no builder is cached.
    this.mainActivitySubcomponentBuilderProvider =
        new Provider<MainActivitySubcomponent.MainActivitySubcomponentBuilder>() {
          @Override
          public MainActivitySubcomponent.MainActivitySubcomponentBuilder get() {
            return new MainActivitySubcomponentBuilder();
          }
        };

    this.dismissedAppsFragmentSubcomponentBuilderProvider =
        new Provider<DismissedAppsFragmentSubcomponent.DismissedAppsFragmentSubcomponentBuilder>() {
          @Override
          public DismissedAppsFragmentSubcomponent.DismissedAppsFragmentSubcomponentBuilder get() {
            return new DismissedAppsFragmentSubcomponentBuilder();
          }
        };

    this.settingsFragmentSubcomponentBuilderProvider =
        new Provider<SettingsFragmentSubcomponent.SettingsFragmentSubcomponentBuilder>() {
          @Override
          public SettingsFragmentSubcomponent.SettingsFragmentSubcomponentBuilder get() {
            return new SettingsFragmentSubcomponentBuilder();
          }
        };

    this.redirectActivitySubcomponentBuilderProvider =
        new Provider<RedirectActivitySubcomponent.RedirectActivitySubcomponentBuilder>() {
          @Override
          public RedirectActivitySubcomponent.RedirectActivitySubcomponentBuilder get() {
            return new RedirectActivitySubcomponentBuilder();
          }
        };

    this.appListFragmentSubcomponentBuilderProvider =
        new Provider<AppListFragmentSubcomponent.AppListFragmentSubcomponentBuilder>() {
          @Override
          public AppListFragmentSubcomponent.AppListFragmentSubcomponentBuilder get() {
            return new AppListFragmentSubcomponentBuilder();
          }
        };

    this.appDetailsSubcomponentBuilderProvider =
        new Provider<AppDetailsSubcomponent.AppDetailsSubcomponentBuilder>() {
          @Override
          public AppDetailsSubcomponent.AppDetailsSubcomponentBuilder get() {
            return new AppDetailsSubcomponentBuilder();
          }
        };

    this.notificationReceiverSubcomponentBuilderProvider =
        new Provider<NotificationReceiverSubcomponent.NotificationReceiverSubcomponentBuilder>() {
          @Override
          public NotificationReceiverSubcomponent.NotificationReceiverSubcomponentBuilder get() {
            return new NotificationReceiverSubcomponentBuilder();
          }
        };

    this.filterDialogSubcomponentBuilderProvider =
        new Provider<FilterDialogSubcomponent.FilterDialogSubcomponentBuilder>() {
          @Override
          public FilterDialogSubcomponent.FilterDialogSubcomponentBuilder get() {
            return new FilterDialogSubcomponentBuilder();
          }
        };

    // Order matters from here on: each create call captures the current value of the provider
    // fields it is given, so a provider must be assigned before it is passed on. For example,
    // moving the context line below the database line would hand AppDatabaseFactory a null
    // provider.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    this.contextProvider = ContextFactory.create(appModuleParam, applicationProvider);
    // DoubleCheck makes the first get build the object and later gets return that same object, so
    // the client is one instance per component.
    this.clientProvider = DoubleCheck.provider(ClientFactory.create(dataModuleParam));
    this.clientProvider2 =
        DoubleCheck.provider(ServiceFactory.create(dataModuleParam, clientProvider));
    this.appDatabaseProvider =
        DoubleCheck.provider(AppDatabaseFactory.create(dataModuleParam, contextProvider));
    this.preferencesProvider =
        DoubleCheck.provider(PreferencesFactory.create(dataModuleParam, contextProvider));
    // The repository's first get pulls the context, the service (and through it the client), the
    // database and the preferences, each built at most once, and the results are then cached.
    this.repositoryProvider =
        DoubleCheck.provider(
            RepositoryFactory.create(
                dataModuleParam,
                contextProvider,
                clientProvider2,
                appDatabaseProvider,
                preferencesProvider));
    this.applicationProvider2 = ApplicationFactory.create(appModuleParam, applicationProvider);
    // Schedulers are memoized as well, so every view model receives the same SchedulerPair.
    this.schedulersProvider = DoubleCheck.provider(UtilsFactory.create(appModuleParam));
    this.provideFirebaseAnalyticsProvider =
        FirebaseAnalyticsFactory.create(appModuleParam, contextProvider);
    this.provideRemoteConfigProvider = FirebaseRemoteConfigFactory.create(appModuleParam);
    // The view model factories receive providers rather than instances, so nothing behind them is
    // built until a view model is requested.
    this.appListViewModelProvider =
        AppListViewModel_Factory.create(
            applicationProvider2,
            schedulersProvider,
            repositoryProvider,
            provideFirebaseAnalyticsProvider,
            provideRemoteConfigProvider);
    this.dismissedAppsViewModelProvider =
        DismissedAppsViewModel_Factory.create(
            applicationProvider2,
            repositoryProvider,
            provideFirebaseAnalyticsProvider,
            schedulersProvider);
    this.mainViewModelProvider =
        MainViewModel_Factory.create(
            applicationProvider2,
            repositoryProvider,
            schedulersProvider,
            provideFirebaseAnalyticsProvider,
            provideRemoteConfigProvider);
    this.appDetailsViewModelProvider =
        AppRepository_Factory.create(
            applicationProvider2,
            schedulersProvider,
            repositoryProvider,
            provideFirebaseAnalyticsProvider);
    this.settingsViewModelProvider =
        SettingsViewModel_Factory.create(
            applicationProvider2,
            schedulersProvider,
            repositoryProvider,
            provideFirebaseAnalyticsProvider);
    this.filterViewModelProvider =
        FilterViewModel_Factory.create(
            applicationProvider2,
            schedulersProvider,
            repositoryProvider,
            provideFirebaseAnalyticsProvider);
    // The capacity of 6 matches the six entries. A key must be the class its provider yields,
    // because the raw casts remove that check at compile time. A view model class left out here
    // has no provider in the map given to the factory below.
    this.mapOfClassOfAndProviderOfViewModelProvider =
        MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(6)
            .put(AppListViewModel.class, (Provider) appListViewModelProvider)
            .put(DismissedAppsViewModel.class, (Provider) dismissedAppsViewModelProvider)
            .put(NotificationSettingsViewModel.class, (Provider) mainViewModelProvider)
            .put(AppDetailsViewModel.class, (Provider) appDetailsViewModelProvider)
            .put(SettingsViewModel.class, (Provider) settingsViewModelProvider)
            .put(FilterViewModel.class, (Provider) filterViewModelProvider)
            .build();
    // Memoized, so every injected screen gets the one ViewModelFactory created over the six-entry
    // map.
    this.viewModelFactoryProvider =
        DoubleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
  }

  /**
   * Sets the application's four fields in this order. Only the repository comes from a memoized
   * provider; the dispatcher, analytics and remote config come from fresh calls. On a fresh
   * component, this first repository get also builds the client, service, database and
   * preferences.
   */
  private RenbeFenApplication injectRenbeFenApplication(RenbeFenApplication instance) {
    ApplicationInjector.injectAndroidInjector(instance, androidInjector());
    ApplicationInjector.injectRepository(instance, repositoryProvider.get());
    ApplicationInjector.injectAnalytics(instance, firebaseAnalytics());
    ApplicationInjector.injectRemoteConfig(
        instance, FirebaseRemoteConfigFactory.provideRemoteConfig(appModule));
    return instance;
  }

  @Override
  public void inject(RenbeFenApplication app) {
    // Called once the application instance exists, since every injected value is written into that
    // instance.
    injectRenbeFenApplication(app);
  }

  /**
   * Builds a new dispatcher on every call from the eight class-keyed factories. No string-keyed
   * factories are registered.
   */
  private DispatchingAndroidInjector<Object> androidInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(
        injectorFactories(), Collections.emptyMap());
  }

  /**
   * Calls the module directly rather than through contextProvider, with the same null check, and
   * caches nothing.
   */
  private Context context() {
    return ContextFactory.provideAppContext(appModule, application);
  }

  private FirebaseAnalytics firebaseAnalytics() {
    // Called for every member injection that needs analytics, so each inject asks the module again
    // with the application context.
    return FirebaseAnalyticsFactory.provideFirebaseAnalytics(appModule, context());
  }

  /**
   * The capacity of 8 matches the eight entries. Keys are the exact classes handed to the
   * dispatcher, so a new injectable screen or receiver needs its own entry here.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories() {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(8)
        .put(MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider)
        .put(DismissedAppsFragment.class, (Provider) dismissedAppsFragmentSubcomponentBuilderProvider)
        .put(SettingsFragment.class, (Provider) settingsFragmentSubcomponentBuilderProvider)
        .put(RedirectActivity.class, (Provider) redirectActivitySubcomponentBuilderProvider)
        .put(AppListFragment.class, (Provider) appListFragmentSubcomponentBuilderProvider)
        .put(AppDetailsActivity.class, (Provider) appDetailsSubcomponentBuilderProvider)
        .put(NotificationBroadcastReceiver.class, (Provider) notificationReceiverSubcomponentBuilderProvider)
        .put(FilterDialog.class, (Provider) filterDialogSubcomponentBuilderProvider)
        .build();
  }

  /**
   * Collects the single required input. Modules are created in build, so each built component gets
   * its own AppModule and DataModule.
   */
  private static final class Builder implements AppComponent.Builder {
    private RenbeFenApplication application;

    @Override
    public Builder setApplication(RenbeFenApplication application) {
      // A null argument throws here instead of being stored, leaving any earlier value in place.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException if setApplication was never called.
      Preconditions.checkBuilderRequirement(application, RenbeFenApplication.class);
      return new DaggerAppComponent(new AppModule(), new DataModule(), application);
    }
  }

  /**
   * An inner, non-static class, so the subcomponent it creates can reach the parent's providers
   * and helper methods.
   */
  private final class MainActivitySubcomponentBuilder implements MainActivitySubcomponent.MainActivitySubcomponentBuilder {
    @Override
    public MainActivitySubcomponent create(MainActivity mainActivity) {
      // Rejects a null activity before a subcomponent exists; every builder below repeats this
      // check.
      Preconditions.checkNotNull(mainActivity);
      return new MainActivitySubcomponentImpl(mainActivity);
    }
  }

  private final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
    /**
     * The activity argument is not kept; injection works on the instance later given to inject.
     */
    private MainActivitySubcomponentImpl(MainActivity mainActivity) {}

    /**
     * Injects analytics through the AnalyticsReceiver injector, then a new dispatcher, the shared
     * view model factory and remote config, all on every inject call.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      AnalyticsReceiver_MembersInjector.injectAnalytics(instance, firebaseAnalytics());
      MainActivity_MembersInjector.injectAndroidInjector(instance, androidInjector());
      MainActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      MainActivity_MembersInjector.injectRemoteConfig(
          instance, FirebaseRemoteConfigFactory.provideRemoteConfig(appModule));
      return instance;
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }
  }

  private final class DismissedAppsFragmentSubcomponentBuilder
      implements DismissedAppsFragmentSubcomponent.DismissedAppsFragmentSubcomponentBuilder {
    @Override
    public DismissedAppsFragmentSubcomponent create(DismissedAppsFragment dismissedAppsFragment) {
      Preconditions.checkNotNull(dismissedAppsFragment);
      return new DismissedAppsFragmentSubcomponentImpl(dismissedAppsFragment);
    }
  }

  private final class DismissedAppsFragmentSubcomponentImpl
      implements DismissedAppsFragmentSubcomponent {
    private DismissedAppsFragmentSubcomponentImpl(DismissedAppsFragment dismissedAppsFragment) {}

    private DismissedAppsFragment injectDismissedAppsFragment(DismissedAppsFragment instance) {
      // Analytics and a new dispatcher go through App_MembersInjector, which this fragment shares
      // with the settings and app list fragments below.
      App_MembersInjector.injectAnalytics(instance, firebaseAnalytics());
      App_MembersInjector.injectAndroidInjector(instance, androidInjector());
      DismissedAppsFragment_MembersInjector.injectViewModelFactory(
          instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(DismissedAppsFragment dismissedAppsFragment) {
      injectDismissedAppsFragment(dismissedAppsFragment);
    }
  }

  private final class SettingsFragmentSubcomponentBuilder
      implements SettingsFragmentSubcomponent.SettingsFragmentSubcomponentBuilder {
    @Override
    public SettingsFragmentSubcomponent create(SettingsFragment settingsFragment) {
      Preconditions.checkNotNull(settingsFragment);
      return new SettingsFragmentSubcomponentImpl(settingsFragment);
    }
  }

  private final class SettingsFragmentSubcomponentImpl implements SettingsFragmentSubcomponent {
    private SettingsFragmentSubcomponentImpl(SettingsFragment settingsFragment) {}

    /**
     * Same as the dismissed apps fragment, plus remote config from a fresh module call.
     */
    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      App_MembersInjector.injectAnalytics(instance, firebaseAnalytics());
      App_MembersInjector.injectAndroidInjector(instance, androidInjector());
      SettingsFragment_MembersInjector.injectViewModelFactory(
          instance, viewModelFactoryProvider.get());
      SettingsFragment_MembersInjector.injectRemoteConfig(
          instance, FirebaseRemoteConfigFactory.provideRemoteConfig(appModule));
      return instance;
    }

    @Override
    public void inject(SettingsFragment settingsFragment) {
      injectSettingsFragment(settingsFragment);
    }
  }

  private final class RedirectActivitySubcomponentBuilder
      implements RedirectActivitySubcomponent.RedirectActivitySubcomponentBuilder {
    @Override
    public RedirectActivitySubcomponent create(RedirectActivity redirectActivity) {
      Preconditions.checkNotNull(redirectActivity);
      return new RedirectActivitySubcomponentImpl(redirectActivity);
    }
  }

  private final class RedirectActivitySubcomponentImpl implements RedirectActivitySubcomponent {
    private RedirectActivitySubcomponentImpl(RedirectActivity redirectActivity) {}

    /**
     * Only analytics and the memoized repository are set; this activity receives no dispatcher or
     * view model factory.
     */
    private RedirectActivity injectRedirectActivity(RedirectActivity instance) {
      RedirectActivity_MembersInjector.injectAnalytics(instance, firebaseAnalytics());
      RedirectActivity_MembersInjector.injectPreferences(instance, repositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(RedirectActivity redirectActivity) {
      injectRedirectActivity(redirectActivity);
    }
  }

  private final class AppListFragmentSubcomponentBuilder
      implements AppListFragmentSubcomponent.AppListFragmentSubcomponentBuilder {
    @Override
    public AppListFragmentSubcomponent create(AppListFragment appListFragment) {
      Preconditions.checkNotNull(appListFragment);
      return new AppListFragmentSubcomponentImpl(appListFragment);
    }
  }

  private final class AppListFragmentSubcomponentImpl implements AppListFragmentSubcomponent {
    private AppListFragmentSubcomponentImpl(AppListFragment appListFragment) {}

    private AppListFragment injectAppListFragment(AppListFragment instance) {
      // Analytics and a dispatcher, then the shared view model factory and remote config, in the
      // same order as the settings fragment.
      App_MembersInjector.injectAnalytics(instance, firebaseAnalytics());
      App_MembersInjector.injectAndroidInjector(instance, androidInjector());
      AppListFragment_MembersInjector.injectViewModelFactory(
          instance, viewModelFactoryProvider.get());
      AppListFragment_MembersInjector.injectRemoteConfig(
          instance, FirebaseRemoteConfigFactory.provideRemoteConfig(appModule));
      return instance;
    }

    @Override
    public void inject(AppListFragment appListFragment) {
      injectAppListFragment(appListFragment);
    }
  }

  private final class AppDetailsSubcomponentBuilder
      implements AppDetailsSubcomponent.AppDetailsSubcomponentBuilder {
    @Override
    public AppDetailsSubcomponent create(AppDetailsActivity appDetailsActivity) {
      Preconditions.checkNotNull(appDetailsActivity);
      return new AppDetailsSubcomponentImpl(appDetailsActivity);
    }
  }

  private final class AppDetailsSubcomponentImpl implements AppDetailsSubcomponent {
    private AppDetailsSubcomponentImpl(AppDetailsActivity appDetailsActivity) {}

    private AppDetailsActivity injectAppDetailsActivity(AppDetailsActivity instance) {
      // Only the shared view model factory is set, through the ViewModelHost injector; this
      // activity gets no analytics or dispatcher.
      ViewModelHost_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(AppDetailsActivity appDetailsActivity) {
      injectAppDetailsActivity(appDetailsActivity);
    }
  }

  private final class NotificationReceiverSubcomponentBuilder
      implements NotificationReceiverSubcomponent.NotificationReceiverSubcomponentBuilder {
    @Override
    public NotificationReceiverSubcomponent create(NotificationBroadcastReceiver notificationBroadcastReceiver) {
      Preconditions.checkNotNull(notificationBroadcastReceiver);
      return new NotificationReceiverSubcomponentImpl(notificationBroadcastReceiver);
    }
  }

  private final class NotificationReceiverSubcomponentImpl
      implements NotificationReceiverSubcomponent {
    private NotificationReceiverSubcomponentImpl(
        NotificationBroadcastReceiver notificationBroadcastReceiver) {}

    private NotificationBroadcastReceiver injectNotificationBroadcastReceiver(
        NotificationBroadcastReceiver instance) {
      // The receiver gets fresh analytics and the memoized repository, through its preferences
      // injector.
      NotificationBroadcastReceiver_MembersInjector.injectAnalytics(instance, firebaseAnalytics());
      NotificationBroadcastReceiver_MembersInjector.injectPreferences(
          instance, repositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(NotificationBroadcastReceiver notificationBroadcastReceiver) {
      injectNotificationBroadcastReceiver(notificationBroadcastReceiver);
    }
  }

  private final class FilterDialogSubcomponentBuilder
      implements FilterDialogSubcomponent.FilterDialogSubcomponentBuilder {
    @Override
    public FilterDialogSubcomponent create(FilterDialog filterDialog) {
      Preconditions.checkNotNull(filterDialog);
      return new FilterDialogSubcomponentImpl(filterDialog);
    }
  }

  private final class FilterDialogSubcomponentImpl implements FilterDialogSubcomponent {
    private FilterDialogSubcomponentImpl(FilterDialog filterDialog) {}

    /**
     * Only the shared view model factory is injected; the sheet gets a new view model each time.
     */
    private FilterDialog injectFilterDialog(FilterDialog instance) {
      FilterDialog_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(FilterDialog filterDialog) {
      injectFilterDialog(filterDialog);
    }
  }
}
