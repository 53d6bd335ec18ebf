/*
 * Supplies the Application binding from the RenbeFenApplication instance. get() pulls the
 * application from its provider on each call and routes it through the static provideApplication.
 * That static method can also be called without a factory instance. The factory caches nothing, so
 * repeated gets reach the module each time.
 */
package com.renbefen.android.di;

import android.app.Application;

import com.renbefen.android.RenbeFenApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationFactory implements Factory<Application> {
  private final AppModule module;

  private final Provider<RenbeFenApplication> applicationProvider;

  public ApplicationFactory(AppModule module, Provider<RenbeFenApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Application get() {
    return provideApplication(module, applicationProvider.get());
  }

  public static ApplicationFactory create(
      AppModule module, Provider<RenbeFenApplication> applicationProvider) {
    return new ApplicationFactory(module, applicationProvider);
  }

  public static Application provideApplication(AppModule instance, RenbeFenApplication application) {
    // The module is still consulted, but the application itself is what gets provided.
    instance.provideApplication(application);
    // The null check tests the incoming application argument, not anything the module call
    // returned.
    Preconditions.checkNotNull(application, "Cannot return null from a non-@Nullable @Provides method");
    return application;
  }
}
