/*
 * Adapts a Kotlin lambda to SwipeRefreshLayout's refresh listener and invokes it on each pull.
 */
package com.renbefen.android.ui.applist

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class RefreshCallback(private val callback: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() = callback()
}
