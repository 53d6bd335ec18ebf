/*
 * One subcomponent injects a FilterDialog, and its factory is what the component looks up for that
 * class.
 */
package com.renbefen.android.di;

import com.renbefen.android.ui.filter.FilterDialog;

import dagger.android.AndroidInjector;

public interface FilterDialogSubcomponent extends AndroidInjector<FilterDialog> {
    /**
     * Factory keyed by FilterDialog class in the component's injector map.
     */
    interface FilterDialogSubcomponentBuilder extends AndroidInjector.Factory<FilterDialog> {}
}
