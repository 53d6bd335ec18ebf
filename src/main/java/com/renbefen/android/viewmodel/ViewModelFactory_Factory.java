/*
 * Builds ViewModelFactory objects from a provider of the class-to-provider map. create and the
 * constructor only store that provider. get reads the map from creatorsProvider on each call and
 * passes it to newInstance, which wraps it in a new ViewModelFactory.
 */
package com.renbefen.android.viewmodel;

import androidx.lifecycle.ViewModel;

import javax.inject.Provider;

import dagger.internal.Factory;

import java.util.Map;

public final class ViewModelFactory_Factory implements Factory<ViewModelFactory> {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

    public ViewModelFactory_Factory(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        this.creatorsProvider = creatorsProvider;
    }

    /**
     * There is no caching: every call yields a separate ViewModelFactory.
     */
    @Override
    public ViewModelFactory get() {
        return newInstance(creatorsProvider.get());
    }

    public static ViewModelFactory_Factory create(
            Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        return new ViewModelFactory_Factory(creatorsProvider);
    }

    public static ViewModelFactory newInstance(
            Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        return new ViewModelFactory(creators);
    }
}
