/*
 * Performs member injection for FilterDialog by writing the factory straight into its field, so
 * that field must be visible from this package.
 */
package com.renbefen.android.ui.filter;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the sheet's view model factory field. A later call replaces the earlier value.
 */
public final class FilterDialog_MembersInjector {
    public static void injectViewModelFactory(FilterDialog instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
