package com.renbefen.android.di

import dagger.Module

/**
 * The screens and receivers that get injected; DaggerAppComponent keeps their subcomponents by hand.
 */
@Module
class JobModule
