/*
 * Every observer is wrapped so that it fires only while the pending flag is set. setValue raises
 * the flag, and the first wrapped observer to run clears it.
 */
package com.renbefen.android.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData for one-time events: each value set reaches an observer once, so a screen that is
 * created again does not see the old event. call() sends an event without a value.
 */
class LiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // With several observers, only the first to run receives the value. The others find the
        // flag already cleared. Observers added through observeForever are not wrapped.
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) observer.onChanged(value)
        }
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    fun call() {
        value = null
    }
}
