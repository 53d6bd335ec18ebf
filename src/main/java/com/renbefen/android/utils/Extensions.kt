package com.renbefen.android.utils

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.ViewHolder.getContext(): Context {
    return itemView.context
}

/**
 * Simple class name, cut to 23 characters, for use as a log tag.
 */
val Any.LOG_TAG: String
    get() {
        // Blank for anonymous classes. Example: "CategoryAdapterViewHolder" (25 chars) becomes
        // "CategoryAdapterViewHold" (23), within Android's tag limit.
        val logTag = this::class.java.simpleName
        return if (logTag.isBlank()) {
            "UnknownClass"
        } else {
            logTag.substring(0, logTag.length.coerceAtMost(23))
        }
    }
