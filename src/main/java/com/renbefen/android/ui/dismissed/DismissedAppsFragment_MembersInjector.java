/*
 * Stores a ViewModelProvider.Factory into the viewModelFactory field of the given
 * DismissedAppsFragment, replacing any earlier value.
 */
package com.renbefen.android.ui.dismissed;

import androidx.lifecycle.ViewModelProvider;

public final class DismissedAppsFragment_MembersInjector {

    public static void injectViewModelFactory(
            DismissedAppsFragment frag,
            ViewModelProvider.Factory viewModelFactory) {

        frag.viewModelFactory = viewModelFactory;
    }
}
