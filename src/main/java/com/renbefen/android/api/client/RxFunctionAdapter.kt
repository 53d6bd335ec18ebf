/*
 * Adapts a Kotlin lambda to RxJava's Function for Single.map; a null lambda result throws.
 */
package com.renbefen.android.api.client

import io.reactivex.functions.Function

internal class RxFunctionAdapter<T, R>(private val function: (T) -> R) : Function<T, R> {
    override fun apply(t: T & Any): R & Any = function(t)!!
}
