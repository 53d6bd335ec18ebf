/*
 * Keeps the app's user settings, flags, counters, timestamps and small caches as named entries in
 * a PrefsStore. Each value has a getter and setter that share a fixed key string, and the getter
 * supplies a default when nothing is stored. Lists and sets are saved as single delimited strings:
 * category lists are comma-joined, keyword filters and tracked notification ids are
 * semicolon-joined, and the push id cache uses PrefsStore's long-list helpers. addPushId and
 * addKeyword read the whole stored value, change it, and write all of it back.
 */
package com.renbefen.android.prefs

import android.content.Context
import android.text.TextUtils
import com.renbefen.android.config.AppConstants
import com.renbefen.android.data.objects.FilterValues

class AppSettings(context: Context) {
    /**
     * Every accessor below goes through this one store, and this class caches nothing itself, so
     * each getter sees the latest put.
     */
    private val prefs = PrefsStore(context)

    fun setUserRegistered(userRegistered: Boolean) {
        prefs.putBoolean("user_registered", userRegistered)
    }

    fun getIsUserRegistered(): Boolean {
        return prefs.getBoolean("user_registered", false)
    }

    fun setAnalyticsOptOut(optOut: Boolean) {
        prefs.putBoolean("analytics_opt_out", optOut)
    }

    fun getAnalyticsOptOut(): Boolean {
        return prefs.getBoolean("analytics_opt_out", false)
    }

    fun hasRated(): Boolean {
        return prefs.getBoolean("has_rated", false)
    }

    fun setHasRated(rated: Boolean) {
        prefs.putBoolean("has_rated", rated)
    }

    fun containsPushId(pushId: Long): Boolean {
        // Each check loads and parses the whole cached list, then matches by value.
        return prefs.getLongList("pushid_cache").contains(pushId)
    }

    /**
     * Duplicates are not checked, so an id already in the cache is prepended again and counts
     * toward the limit.
     */
    fun addPushId(pushId: Long) {
        val pushIds = prefs.getLongList("pushid_cache")
        pushIds.add(0, pushId) // Prepend, most fresh ids stay in cache

        // Cache holds at most 50 ids
        if (pushIds.size > 50) {
            pushIds.removeAt(pushIds.size - 1) // removes the last element
        }

        // Example: with 50 ids stored, a new one makes 51, the oldest one at the end is dropped,
        // and 50 are written back. Only one id is dropped per call.
        prefs.putLongList("pushid_cache", pushIds)
    }

    fun setAdFreeStartTime(startTime: Long) {
        // Pairs with setAdFreeMinutes, and both read back as 0 until they are set.
        prefs.putLong("af_i_t", startTime)
    }

    fun getAdFreeStartTime(): Long {
        // Returns 0 when no start time has been stored.
        return prefs.getLong("af_i_t", 0L)
    }

    fun setAdFreeMinutes(minutes: Int) {
        prefs.putInt("af_m_l", minutes)
    }

    fun getAdFreeMinutes(): Int {
        return prefs.getInt("af_m_l", 0)
    }

    fun setTmpfraRefreshTs(ts: Long) {
        prefs.putLong("tmpfra_rf_ts", ts)
    }

    fun getTmpfraRefreshTs(): Long {
        return prefs.getLong("tmpfra_rf_ts", 0L)
    }

    fun setTokenRefreshRequired(value: Boolean) {
        prefs.putBoolean("tokenrefresh_required", value)
    }

    fun getTokenRefreshRequired(): Boolean {
        return prefs.getBoolean("tokenrefresh_required", false)
    }

    fun setPersonalizedAds(value: Boolean) {
        prefs.putBoolean("pa", value)
    }

    fun getPersonalizedAds(): Boolean {
        // Defaults to true, so personalized ads count as on until setPersonalizedAds(false) is
        // stored.
        return prefs.getBoolean("pa", true)
    }

    fun setAppClickCount(count: Int) {
        prefs.putInt("app_click_count", count)
    }

    fun getAppClickCount(): Int {
        return prefs.getInt("app_click_count", 0)
    }

    fun setAppGrouping(grouping: Boolean) {
        prefs.putBoolean("app_grouping", grouping)
    }

    fun getAppGrouping(): Boolean {
        return prefs.getBoolean("app_grouping", true)
    }

    fun setClientSessionId(clientSessionId: String) {
        prefs.putString("csid", clientSessionId)
    }

    /**
     * Returns null when no session id has been stored.
     */
    fun getClientSessionId(): String? {
        return prefs.getString("csid", null)
    }

    fun setClientUpdateRequired(required: Boolean) {
        prefs.putBoolean("client_update_required", required)
    }

    fun getClientUpdateRequired(): Boolean {
        return prefs.getBoolean("client_update_required", false)
    }

    fun setCountryId(countryId: String) {
        prefs.putString("countryid", countryId)
    }

    fun getCountryId(): String? {
        return prefs.getString("countryid", null)
    }

    fun setCrid(crid: Int) {
        prefs.putInt("crid", crid)
    }

    fun getCrid(): Int {
        return prefs.getInt("crid", 0)
    }

    /**
     * The four values are written through separate puts. minRating goes through putDouble, so it
     * must be read with getDouble, as getFilterValues does.
     */
    fun saveFilters(downloads: Int, minRating: Double, hide_iap: Boolean, hide_ads: Boolean) {
        prefs.putDouble("minrating", minRating)
        prefs.putInt("downloads", downloads)
        prefs.putBoolean("hideappswithiap", hide_iap)
        prefs.putBoolean("hideappswithads", hide_ads)
    }

    fun getFilterValues(): FilterValues {
        // Argument order is rating, downloads, IAP, ads, not the order saveFilters takes. Unset
        // downloads fall back to the third entry of AppConstants.downloadSteps.
        return FilterValues(prefs.getDouble("minrating", 4.0),
                prefs.getInt("downloads", AppConstants.downloadSteps[2]),
                prefs.getBoolean("hideappswithiap", false),
                prefs.getBoolean("hideappswithads", false))
    }

    fun setHiddenCategories(hiddenCategories: List<Long>) {
        // For example, [3, 7] is stored as "3,7". An empty list stores an empty string, which
        // getHiddenCategories reads back as an empty list.
        prefs.putString("filteredcategories", TextUtils.join(",", hiddenCategories))
    }

    fun getHiddenCategories(): List<Long> {
        val categoriesString = prefs.getString("filteredcategories", null)
        return if (categoriesString.isNullOrEmpty()) {
            emptyList()
        } else {
            // Each comma-separated piece goes through toLong, which throws NumberFormatException
            // for a piece that is not a whole number.
            categoriesString.split(",").map { it.toLong() }
        }
    }

    fun setPushHot(pushHot: Boolean) {
        prefs.putBoolean("push_hot", pushHot)
    }

    fun getPushHot(): Boolean {
        return prefs.getBoolean("push_hot", true)
    }

    fun setKeywordFilters(keywordFilterList: Set<String>) {
        // An empty set stores null, which SharedPreferences treats as removing the key.
        if (!keywordFilterList.isEmpty()) {
            prefs.putString("keyword_filter", TextUtils.join(";", keywordFilterList))
        } else {
            prefs.putString("keyword_filter", null)
        }
    }

    /**
     * Returns a new mutable set on each call, so addKeyword can change it and pass it back to
     * setKeywordFilters.
     */
    fun getKeywordFilters(): HashSet<String> {
        val filters = prefs.getString("keyword_filter", null)
        return if (!filters.isNullOrEmpty()) {
            HashSet(filters.split(";"))
        } else {
            HashSet()
        }
    }

    /**
     * Returns the set size after adding, or -1 when 25 keywords are already stored. Adding a
     * keyword that is already present leaves the size unchanged and returns it. For example, with
     * 24 stored, a new keyword returns 25 and the next call returns -1.
     */
    fun addKeyword(newKeyword: String): Int {
        val filters = getKeywordFilters()
        return if (filters.size < 25) {
            filters.add(newKeyword)
            setKeywordFilters(filters)
            filters.size
        } else {
            -1
        }
    }

    fun setSyncedLanguageId(syncedLanguage: String) {
        prefs.putString("synced_language_id", syncedLanguage)
    }

    fun getSyncedLanguageId(): String? {
        return prefs.getString("synced_language_id", null)
    }

    fun setConsentUpdateTime(time: Long) {
        prefs.putLong("cuts", time)
    }

    fun getConsentUpdateTime(): Long {
        return prefs.getLong("cuts", 0L)
    }

    fun getTrackedNotifications(groupId: Int): HashSet<Long> {
        // Each group has its own key, so groupId 3 uses "tracked_notifications_3". An unset or
        // empty entry gives an empty set.
        val filters = prefs.getString("tracked_notifications_" + groupId, null)
        return if (!filters.isNullOrEmpty()) {
            filters.split(";").map { it.toLong() }.toHashSet()
        } else {
            HashSet()
        }
    }

    fun setTrackedNotifications(groupId: Int, notificationIds: HashSet<Long>) {
        // An empty set removes the group's entry instead of storing an empty string.
        if (notificationIds.size > 0) {
            prefs.putString("tracked_notifications_" + groupId, TextUtils.join(";", notificationIds))
        } else {
            prefs.putString("tracked_notifications_" + groupId, null)
        }
    }

    fun setMaxViewedId(maxViewed: Long) {
        prefs.putLong("max_viewed_id", maxViewed)
    }

    fun getMaxViewedId(): Long {
        return prefs.getLong("max_viewed_id", 0L)
    }

    fun setNotificationChannelCreated(created: Boolean) {
        prefs.putBoolean("notification_channel_created", created)
    }

    fun getNotificationChannelCreated(): Boolean {
        return prefs.getBoolean("notification_channel_created", false)
    }

    fun setPushEnabledCategories(pushEnabledCategories: List<Long>) {
        prefs.putString("pushenabled_categories", TextUtils.join(",", pushEnabledCategories))
    }

    fun getPushEnabledCategories(): List<Long> {
        val pushCategoriesString = prefs.getString("pushenabled_categories", null)
        // Unlike getHiddenCategories, this uses isNullOrBlank, so a string of only whitespace also
        // gives an empty list.
        return if (pushCategoriesString.isNullOrBlank()) {
            emptyList()
        } else {
            pushCategoriesString.split(",").map { it.toLong() }
        }
    }

    fun setQuickFilterInfoDisplayed(displayed: Boolean) {
        prefs.putBoolean("quick_fiter_info_displayed", displayed)
    }

    fun isQuickFilterInfoDisplayed(): Boolean {
        return prefs.getBoolean("quick_fiter_info_displayed", false)
    }

    /**
     * Only setRatingNagCount writes this value, so counting means reading it, changing it and
     * storing it again.
     */
    fun getRatingNagCount(): Int {
        return prefs.getInt("rating_nag_count", 0)
    }

    fun setRatingNagCount(count: Int) {
        prefs.putInt("rating_nag_count", count)
    }

    fun isRewardedInfoShown(): Boolean {
        return prefs.getBoolean("rewarded_info_shown", false)
    }

    fun setRewardedInfoShown(shown: Boolean) {
        return prefs.putBoolean("rewarded_info_shown", shown)
    }

    fun setSelectedTheme(theme: Int) {
        return prefs.putInt("selected_theme", theme)
    }

    fun getSelectedTheme(): Int {
        // Returns -1 when no theme has been selected.
        return prefs.getInt("selected_theme", -1)
    }
}
