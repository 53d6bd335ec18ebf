/*
 * Supplies the AppDatabase: get() takes a Context from its provider and passes it, with the data
 * module, to the static provideAppDatabase, which calls the module and throws on a null result.
 * The factory caches nothing; the component wraps it in DoubleCheck so that only one database is
 * built.
 */
package com.renbefen.android.di;

import android.content.Context;

import com.renbefen.android.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppDatabaseFactory implements Factory<AppDatabase> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public AppDatabaseFactory(DataModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    return provideAppDatabase(module, contextProvider.get());
  }

  public static AppDatabaseFactory create(DataModule module, Provider<Context> contextProvider) {
    return new AppDatabaseFactory(module, contextProvider);
  }

  public static AppDatabase provideAppDatabase(DataModule instance, Context context) {
    AppDatabase database = instance.provideAppDatabase(context);
    Preconditions.checkNotNull(database, "Cannot return null from a non-@Nullable @Provides method");
    return database;
  }
}
