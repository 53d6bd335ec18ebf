/*
 * Supplies the SchedulerPair from the module's provideSchedulers and throws on a null result. The
 * factory caches nothing; the component wraps it in DoubleCheck so that one pair is shared.
 */
package com.renbefen.android.di;

import com.renbefen.android.utils.SchedulerPair;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UtilsFactory implements Factory<SchedulerPair> {
  private final AppModule module;

  public UtilsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SchedulerPair get() {
    return provideSchedulers(module);
  }

  public static UtilsFactory create(AppModule module) {
    return new UtilsFactory(module);
  }

  public static SchedulerPair provideSchedulers(AppModule instance) {
    SchedulerPair schedulers = instance.provideSchedulers();
    Preconditions.checkNotNull(schedulers, "Cannot return null from a non-@Nullable @Provides method");
    return schedulers;
  }
}
