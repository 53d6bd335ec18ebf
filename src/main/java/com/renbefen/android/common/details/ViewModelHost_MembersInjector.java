/*
 * Stores a ViewModelProvider.Factory into the viewModelFactory field of an AppDetailsActivity,
 * replacing any earlier value.
 */
package com.renbefen.android.common.details;

import androidx.lifecycle.ViewModelProvider;

public final class ViewModelHost_MembersInjector {
    public static void injectViewModelFactory(AppDetailsActivity model, ViewModelProvider.Factory viewModelFactory) {
        model.viewModelFactory = viewModelFactory;
    }
}
