/*
 * Supplies the application Context to the graph. get() takes the application from its provider on
 * each call and passes it to the static provideAppContext, which asks the module for the context
 * and throws if the module returns null. The component also calls the static method directly,
 * without a factory instance.
 */
package com.renbefen.android.di;

import android.content.Context;

import com.renbefen.android.RenbeFenApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  private final Provider<RenbeFenApplication> applicationProvider;

  public ContextFactory(AppModule module, Provider<RenbeFenApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideAppContext(module, applicationProvider.get());
  }

  public static ContextFactory create(
      AppModule module, Provider<RenbeFenApplication> applicationProvider) {
    return new ContextFactory(module, applicationProvider);
  }

  public static Context provideAppContext(AppModule instance, RenbeFenApplication application) {
    // Nothing is cached, so every call reaches the module again.
    Context context = instance.provideAppContext(application);
    Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
    return context;
  }
}
