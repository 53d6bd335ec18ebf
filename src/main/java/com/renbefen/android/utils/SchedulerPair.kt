/*
 * Holds a subscribe scheduler and an observe scheduler together.
 */
package com.renbefen.android.utils

import io.reactivex.Scheduler

class SchedulerPair(val subscribeScheduler: Scheduler, val observeScheduler: Scheduler)
