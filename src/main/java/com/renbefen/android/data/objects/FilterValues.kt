package com.renbefen.android.data.objects

/**
 * The list filter the user set; the filter sheet edits it in place.
 */
data class FilterValues(
    var minRating: Double,
    var minDownloads: Int,
    var hideAppsWithIap: Boolean,
    var hideAppsWithAds: Boolean
)
