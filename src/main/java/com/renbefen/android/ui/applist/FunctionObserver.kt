package com.renbefen.android.ui.applist

import androidx.lifecycle.Observer

/**
 * Helper class that bridges [Observer] to a Kotlin function.
 */
internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    /**
     * Forwards every emitted value, including null when T is nullable, to the wrapped function.
     */
    override fun onChanged(t: T) = function(t)
}
