/*
 * A Dagger factory for the API client. It passes the HTTP client on as a cached Lazy and rejects a
 * null result.
 */
package com.renbefen.android.di;

import com.renbefen.android.api.client.TmpFreeAppsRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Builds the API client; the OkHttpClient is handed on as a Lazy, so it is made on the first request.
 */
public final class ServiceFactory implements Factory<TmpFreeAppsRepository> {
  private final DataModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  public ServiceFactory(DataModule module, Provider<OkHttpClient> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public TmpFreeAppsRepository get() {
    // The provider is called only on the first Lazy.get(), and that client is then reused.
    return Preconditions.checkNotNull(module.provideGoApiService(DoubleCheck.lazy(httpClientProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceFactory create(DataModule module, Provider<OkHttpClient> httpClientProvider) {
    return new ServiceFactory(module, httpClientProvider);
  }
}
