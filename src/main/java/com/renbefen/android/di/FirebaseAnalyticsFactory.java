/*
 * Supplies FirebaseAnalytics: get() obtains a Context from its provider and hands it, with the
 * module, to the static provideFirebaseAnalytics, which calls the module and throws on a null
 * result. Nothing is cached, so every get reaches the module again. The component also calls the
 * static method directly during member injection.
 */
package com.renbefen.android.di;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public FirebaseAnalyticsFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    return provideFirebaseAnalytics(module, contextProvider.get());
  }

  public static FirebaseAnalyticsFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new FirebaseAnalyticsFactory(module, contextProvider);
  }

  public static FirebaseAnalytics provideFirebaseAnalytics(AppModule instance, Context context) {
    FirebaseAnalytics analytics = instance.provideFirebaseAnalytics(context);
    Preconditions.checkNotNull(analytics, "Cannot return null from a non-@Nullable @Provides method");
    return analytics;
  }
}
