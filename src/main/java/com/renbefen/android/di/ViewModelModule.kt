/*
 * Binds ViewModelFactory as the ViewModelProvider.Factory, so screens asking for the interface get
 * it.
 */
package com.renbefen.android.di

import androidx.lifecycle.ViewModelProvider
import com.renbefen.android.viewmodel.ViewModelFactory
import dagger.Binds
import dagger.Module

/**
 * The view model factory every screen gets; DaggerAppComponent fills its map by hand.
 */
@Module
abstract class ViewModelModule {
    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory
}
