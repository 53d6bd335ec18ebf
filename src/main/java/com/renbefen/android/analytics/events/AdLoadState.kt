/*
 * logLoadResult sends these names lowercased, such as loaded_list_size.
 */
package com.renbefen.android.analytics.events

/**
 * How the native ads of a list load went, as reported to analytics.
 */
enum class AdLoadState {
    LOADED, LOADED_LIST_SIZE, NOT_LOADED, NOT_LOADED_ERROR, NOT_LOADED_ADS_DISABLED
}
