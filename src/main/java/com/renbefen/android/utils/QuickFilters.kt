/*
 * Sorts an item into one quick-filter category by keywords in its name and description, then maps
 * that category to a filter option. optionFor chains categoryOf into optionForCategory. Both are
 * stateless.
 */
package com.renbefen.android.utils

import com.renbefen.android.R
import com.renbefen.android.data.objects.QuickFilterOption

import kotlin.jvm.JvmStatic

object QuickFilters {

    // Categories: 1 icon packs, 2 wallpapers, 3 root apps, 4 themes, 5 watchfaces, 0 none
    @JvmStatic
    fun categoryOf(name: String?, description: String?): Int = when {
        (description ?: "").contains("ICON PACK", ignoreCase = true)
                || (name ?: "").contains("ICON PACK", ignoreCase = true)
                || (name ?: "").contains("ICONS", ignoreCase = true) -> 1

        (description ?: "").contains("WALLPAPER", ignoreCase = true)
                || (name ?: "").contains("WALLPAPER", ignoreCase = true) -> 2

        (description ?: "").contains("ROOT", ignoreCase = true)
                || (name ?: "").contains("ROOT", ignoreCase = true) -> 3

        (description ?: "").contains("THEME", ignoreCase = true)
                || (name ?: "").contains("THEME", ignoreCase = true) -> 4

        (description ?: "").contains("WATCHFACE", ignoreCase = true)
                || (name ?: "").contains("WATCHFACE", ignoreCase = true) -> 5

        else -> 0
    }

    /**
     * Each call builds a new option from a string resource id and two lowercase strings. Category
     * 0, or any number outside 1 to 5, gives null.
     */
    fun optionForCategory(category: Int): QuickFilterOption? = when (category) {
        1 -> QuickFilterOption(
                R.string.quick_filter_icon_packs,
                "icon pack",
                "icon_pack"
        )
        2 -> QuickFilterOption(
                R.string.quick_filter_wallpapers,
                "wallpaper",
                "wallpaper"
        )
        3 -> QuickFilterOption(
                R.string.quick_filter_root_apps,
                "root",
                "root"
        )
        4 -> QuickFilterOption(
                R.string.quick_filter_themes,
                "theme",
                "theme"
        )
        5 -> QuickFilterOption(
                R.string.quick_filter_watchfaces,
                "watchface",
                "watchface"
        )
        else -> null
    }

    /**
     * A null result means no keyword matched.
     */
    fun optionFor(name: String?, description: String?): QuickFilterOption? =
            optionForCategory(categoryOf(name, description))
}
