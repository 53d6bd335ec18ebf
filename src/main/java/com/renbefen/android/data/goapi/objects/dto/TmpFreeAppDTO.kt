/*
 * Holds one app record read from JSON whose keys are one- or two-letter names, each mapped by
 * @Json to a readable property. Every property is nullable, so a missing or null key leaves that
 * property null instead of failing the parse. Nothing here checks ranges or formats, so consumers
 * must handle nulls and unchecked values themselves.
 */
package com.renbefen.android.data.goapi.objects.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi finds TmpFreeAppDTOJsonAdapter by its name and uses it instead
 * of reflection.
 */
@JsonClass(generateAdapter = true)
data class TmpFreeAppDTO(
        @Json(name = "i")
        val id: Long?,

        @Json(name = "ai")
        val tmpFreeAppId: Long?,

        @Json(name = "p")
        val packageName: String?,

        @Json(name = "n")
        val name: String?,

        @Json(name = "d")
        val developerName: String?,

        @Json(name = "t")
        val tagIcon: Int?,

        @Json(name = "ic")
        val iconUrl: String?,

        @Json(name = "ts")
        val timestamp: Long?,

        @Json(name = "dl")
        val downloads: Int?,

        @Json(name = "r")
        val rating: Double?,

        @Json(name = "hi")
        val hasInAppPurchases: Boolean?,

        @Json(name = "ha")
        val hasAds: Boolean?,

        @Json(name = "c")
        val categoryId: Int?,

        @Json(name = "rp")
        val regularPrice: Double?,

        @Json(name = "cu")
        val currency: String?,

        @Json(name = "ta")
        val tags: String?
)
