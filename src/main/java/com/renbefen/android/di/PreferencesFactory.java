/*
 * A Dagger factory for AppSettings. It takes the Context from its provider on each get and fails
 * instead of returning null.
 */
package com.renbefen.android.di;

import android.content.Context;

import com.renbefen.android.prefs.AppSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Opens the settings on every get(); the component wraps it in DoubleCheck to keep one.
 */
public final class PreferencesFactory implements Factory<AppSettings> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public PreferencesFactory(DataModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppSettings get() {
    // The provider is asked for a Context on every get.
    return Preconditions.checkNotNull(module.provideSharedPrefManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PreferencesFactory create(DataModule module, Provider<Context> contextProvider) {
    return new PreferencesFactory(module, contextProvider);
  }
}
