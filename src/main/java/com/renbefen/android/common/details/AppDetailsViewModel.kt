package com.renbefen.android.common.details

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics
import com.renbefen.android.repository.TmpFreeAppRepository
import com.renbefen.android.utils.SchedulerPair
import com.renbefen.android.viewmodel.BaseViewModel

/**
 * The view model of the app details screen; the component builds it with the shared repository.
 */
class AppDetailsViewModel(
    application: Application,
    schedulers: SchedulerPair,
    private val repository: TmpFreeAppRepository,
    private val analytics: FirebaseAnalytics
) : BaseViewModel(application, schedulers)
