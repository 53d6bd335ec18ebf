/*
 * Immutable holder for two Int values, named first and second.
 */
package com.renbefen.android.ui.applist.model

class IntPair(val first: Int, val second: Int)
