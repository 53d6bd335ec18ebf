/*
 * Carries the two navigation arguments for the app list screen and converts them to and from a
 * Bundle under the keys "notificationType" and "highlightAppIds". When a key is absent, fromBundle
 * falls back to the same defaults as the constructor.
 */
package com.renbefen.android.ui.applist

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class AppListFragmentArgs(val notificationType: Int = -1, val highlightAppIds: LongArray? = null) : NavArgs {

    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putInt("notificationType", this.notificationType)
        bundle.putLongArray("highlightAppIds", this.highlightAppIds)
        return bundle
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AppListFragmentArgs {
            bundle.classLoader = AppListFragmentArgs::class.java.classLoader
            val __notificationType: Int
            val __highlightAppIds: LongArray?
            __notificationType = if (bundle.containsKey("notificationType")) {
                bundle.getInt("notificationType")
            } else {
                -1
            }
            __highlightAppIds = if (bundle.containsKey("highlightAppIds")) {
                bundle.getLongArray("highlightAppIds")
            } else {
                null
            }
            return AppListFragmentArgs(__notificationType, __highlightAppIds)
        }
    }
}
