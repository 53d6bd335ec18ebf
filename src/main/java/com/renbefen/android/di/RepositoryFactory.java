/*
 * A Dagger factory for the shared app repository. The Context is resolved eagerly on each get().
 * The API client, database and settings are passed as Lazy, so building the repository does not
 * build them.
 */
package com.renbefen.android.di;

import android.content.Context;

import com.renbefen.android.api.client.TmpFreeAppsRepository;
import com.renbefen.android.data.db.AppDatabase;
import com.renbefen.android.prefs.AppSettings;
import com.renbefen.android.repository.TmpFreeAppRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the repository; API client, database and settings are handed on as Lazy, so each is made
 * on first use.
 */
public final class RepositoryFactory implements Factory<TmpFreeAppRepository> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TmpFreeAppsRepository> serviceProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<AppSettings> preferencesProvider;

  public RepositoryFactory(DataModule module, Provider<Context> contextProvider,
      Provider<TmpFreeAppsRepository> serviceProvider, Provider<AppDatabase> databaseProvider,
      Provider<AppSettings> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.serviceProvider = serviceProvider;
    this.databaseProvider = databaseProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TmpFreeAppRepository get() {
    // DoubleCheck.lazy calls the provider on the first Lazy.get() and caches the result, so
    // repeated reads return one object. A null from the module throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideAppRepository(contextProvider.get(), DoubleCheck.lazy(serviceProvider),
            DoubleCheck.lazy(databaseProvider), DoubleCheck.lazy(preferencesProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RepositoryFactory create(DataModule module, Provider<Context> contextProvider,
      Provider<TmpFreeAppsRepository> serviceProvider, Provider<AppDatabase> databaseProvider,
      Provider<AppSettings> preferencesProvider) {
    return new RepositoryFactory(module, contextProvider, serviceProvider, databaseProvider, preferencesProvider);
  }
}
