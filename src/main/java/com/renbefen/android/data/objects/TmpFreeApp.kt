package com.renbefen.android.data.objects

/**
 * An app that is free for a limited time, or (isGroup) a row standing for several apps of one
 * developer, whose icons are iconUrls.
 */
data class TmpFreeApp(
    val id: Long,
    val tmpFreeAppId: Long,
    val packageName: String,
    var name: String,
    val developerName: String,
    val isHot: Boolean,
    val iconUrl: String?,
    val timestamp: Long,
    val downloads: Int,
    val rating: Double,
    val hasInAppPurchases: Boolean,
    val hasAds: Boolean,
    val categoryId: Int,
    val regularPrice: Double,
    val currency: String,
    val tags: String?,
    var ageText: String? = null,
    var quickFilterType: Int = 0,
    var isGroup: Boolean = false,
    var iconUrls: ArrayList<String>? = null
)
