/*
 * A Dagger factory for the OkHttpClient that DataModule provides. The static method does the work,
 * so the component can call it without an instance.
 */
package com.renbefen.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Builds a client on every get(); the component wraps it in DoubleCheck to share one.
 */
public final class ClientFactory implements Factory<OkHttpClient> {
  private final DataModule module;

  public ClientFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module);
  }

  public static ClientFactory create(DataModule module) {
    return new ClientFactory(module);
  }

  public static OkHttpClient provideOkHttpClient(DataModule instance) {
    // If the module returns null, checkNotNull throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
