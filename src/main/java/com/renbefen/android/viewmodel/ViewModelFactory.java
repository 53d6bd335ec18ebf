/*
 * Resolves a requested ViewModel class to a registered Provider and returns that provider's
 * instance. An exact key match wins. Otherwise the first key in map iteration order that is the
 * requested class or a subclass of it is used, and if nothing matches, create throws
 * IllegalArgumentException.
 */
package com.renbefen.android.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Provider;

public class ViewModelFactory implements ViewModelProvider.Factory {
    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> creators;

    public ViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        // Keeps the given map reference, so later changes to that map are seen by create.
        this.creators = creators;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        Provider<ViewModel> creator = creators.get(modelClass);
        if (creator == null) {
            // fall back to a provider registered for a subclass of the requested class
            for (Map.Entry<Class<? extends ViewModel>, Provider<ViewModel>> entry : creators.entrySet()) {
                // Example: asking for a base class when only its subclass is registered returns
                // the subclass's instance. If several subclasses match, the map's iteration order
                // decides which one is used.
                if (modelClass.isAssignableFrom(entry.getKey())) {
                    creator = entry.getValue();
                    break;
                }
            }
        }

        if (creator == null) {
            throw new IllegalArgumentException("unknown model class " + modelClass);
        }

        // Any exception from the provider comes out wrapped in a RuntimeException. The cast is
        // unchecked, so a wrong type surfaces as a ClassCastException where the caller uses the
        // result.
        try {
            //noinspection unchecked
            return (T) creator.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
