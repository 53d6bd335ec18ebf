/*
 * Adapts a plain Kotlin callback into a LiveData Observer.
 */
package com.renbefen.android.ui.main

import androidx.lifecycle.Observer

internal class CallbackObserver<T>(private val callback: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        callback(value)
    }
}
