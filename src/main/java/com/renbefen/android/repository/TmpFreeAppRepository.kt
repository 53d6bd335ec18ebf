/*
 * Builds the list of temporarily free apps and stores the app's settings, notifications, dismissed
 * apps and blacklisted developers, working over an API client, a database and a settings store.
 * getTmpFreeApps reads the filters, hidden categories, country and locale language at call time
 * and passes them to fetchTmpFreeAppsFiltered. That method zips the server result with the
 * blacklisted developer names, drops dismissed packages and keyword matches, fills in display
 * fields, optionally groups the apps, and then records the highest id and the refresh time. Most
 * other members pass straight through to the settings store or a DAO. Some keep rules across
 * values: push-enabled and hidden categories are kept disjoint, and changing the country, the
 * grouping or the dismissed list resets the stored refresh time.
 */
package com.renbefen.android.repository

import android.content.Context
import com.renbefen.android.R
import com.renbefen.android.data.db.AppDatabase
import com.renbefen.android.data.db.entity.DeveloperBlacklistEntity
import com.renbefen.android.data.db.entity.DismissedAppEntity
import com.renbefen.android.data.db.entity.NotificationEntity
import com.renbefen.android.data.objects.FilterValues
import com.renbefen.android.data.objects.TmpFreeApp
import com.renbefen.android.data.objects.result.GetTmpFreeAppsResult
import com.renbefen.android.api.client.TmpFreeAppsRepository
import com.renbefen.android.prefs.AppSettings
import com.renbefen.android.utils.AppUtils
import com.renbefen.android.utils.QuickFilters
import dagger.Lazy
import io.reactivex.internal.functions.Functions
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * Each dependency is wrapped in dagger Lazy, so the API client, database and settings store are
 * not created until a member first uses them.
 */
class TmpFreeAppRepository(
    private val context: Context,
    private val _goApiService: Lazy<TmpFreeAppsRepository>,
    private val _appDb: Lazy<AppDatabase>,
    private val _sharedPrefService: Lazy<AppSettings>

) {
    init {
        // Replaces RxJava's process-wide error handler with one that does nothing. Errors that no
        // subscriber can receive are then dropped instead of going to the thread's uncaught
        // exception handler. Each new instance sets the handler again.
        RxJavaPlugins.setErrorHandler(Functions.emptyConsumer())
    }

    /**
     * Each of these three getters calls Lazy.get(), which returns the same instance every time
     * after the first creation.
     */
    private val goApi: TmpFreeAppsRepository
        get() = _goApiService.get()


    private val sharedPref: AppSettings
        get() = _sharedPrefService.get()


    private val database: AppDatabase
        get() = _appDb.get()


    private fun fetchTmpFreeAppsFiltered(
        timestamp: Long, filters: FilterValues,
        hiddenCategories: List<Long>, countryId: String, languageId: String
    ): Single<GetTmpFreeAppsResult> {

        // zip waits for both the server call and the blacklist query. If either one fails, the
        // whole Single fails and none of the later steps run.
        return Single
            .zip(
                goApi.getTmpFreeApps(timestamp, filters, hiddenCategories, countryId, languageId),
                database.devBlacklistDao().getDevNames(),
                BiFunction<GetTmpFreeAppsResult, List<String>, GetTmpFreeAppsResult> { result, blacklistedDeveloperNames ->
                    if (blacklistedDeveloperNames.isNotEmpty()) {
                        // Removes items from the server's list in place. It uses an exact,
                        // case-sensitive match on the developer name.
                        result.tmpFreeApps.removeAll { blacklistedDeveloperNames.contains(it.developerName) }
                    }
                    result
                })
            .map { result ->
                if (result.tmpFreeApps.isNotEmpty()) {
                    val packages = result.tmpFreeApps.map { it.packageName }
                    // blockingGet waits on the thread the chain runs on until the
                    // dismissed-package query returns. Only package names found in the dismissed
                    // table come back.
                    val dismissedPackages =
                        findDismissedPackages(packages.toMutableList())
                            .blockingGet()
                    result.tmpFreeApps.removeAll { dismissedPackages.contains(it.packageName) }
                }
                result
            }
            .map { result ->
                val filters = keywordFilters
                if (result.tmpFreeApps.isNotEmpty() && filters.isNotEmpty()) {
                    result.tmpFreeApps.removeAll { tmpFreeApp ->
                        filters.any {
                            // The name test is a case-insensitive substring match, so the keyword
                            // "vpn" removes "Free VPN Pro". The tags test uses the tags' own
                            // contains without ignoreCase, and null tags never match.
                            tmpFreeApp.name.contains(it, true) ||
                                    tmpFreeApp.tags?.contains(it) ?: false
                        }
                    }
                }
                return@map result
            }
            .map { result ->
                result.tmpFreeApps.forEach {
                    // Age text is measured against the server's timestamp rather than the device
                    // clock, so a skewed device clock does not change it.
                    it.ageText = AppUtils.getRelativeAge(
                        context, it.timestamp, result.serverTimestamp
                    )
                    it.quickFilterType =
                        QuickFilters.categoryOf(it.name, it.tags)
                }

                result
            }
            .map { result ->
                if (isAppGroupingEnabled() && result.tmpFreeApps.isNotEmpty()) {
                    // Only the ids of non-hot notifications are passed to grouping, and only when
                    // grouping is enabled and the list is not empty.
                    val notificationList = database.notificationDao().getNonHotIds().blockingGet()
                    // Nothing returned from this call is used; result itself is what goes
                    // downstream.
                    AppUtils.groupSimilarApps(
                        context, result,
                        notificationList
                    )
                }

                result
            }

            .doOnSuccess { result ->
                val maxId =
                    result.tmpFreeApps.maxByOrNull { it.id }
                // maxByOrNull gives null for an empty list, so an empty result leaves the stored
                // max viewed id unchanged. The value held is the app with the highest id, not the
                // id itself.
                if (maxId != null) {
                    sharedPref.setMaxViewedId(maxId.id)
                }

                // Only a call with timestamp -1 updates the stored refresh time; any other
                // timestamp leaves it as it was.
                if (timestamp == -1L) {
                    sharedPref.setTmpfraRefreshTs(System.currentTimeMillis())
                }

            }
    }


    private fun resetListRefreshTime() {
        // Writing 0 makes lastListRefreshTime read 0 until the next fetch with timestamp -1 stores
        // a new time.
        sharedPref.setTmpfraRefreshTs(0)
    }

    val dismissedAppCount: Single<Int>
        get() = database.dismissedAppDao().countAll()

    fun getDismissedAppsByType(dismissType: Int): Single<List<DismissedAppEntity>> {
        // Type 1 sorts by name and 2 by insert time. Any other value, including 0 or a negative
        // one, falls back to developer-then-name ordering.
        return when (dismissType) {
            1 -> database.dismissedAppDao().getAllByName()
            2 -> database.dismissedAppDao().getAllByInsertTime()
            else -> database.dismissedAppDao().getAllByDeveloperAndName()
        }
    }

    val filterValues: FilterValues
        get() = sharedPref.getFilterValues()


    val hiddenCategories: List<Long>
        get() = sharedPref.getHiddenCategories()


    val notifications: Single<List<NotificationEntity>>
        get() = database.notificationDao().getNonHot()


    val keywordFilters: HashSet<String>
        get() = sharedPref.getKeywordFilters()

    val consentUpdateTime: Long
        get() = sharedPref.getConsentUpdateTime()


    fun getNotificationIds(categoryId: Int): HashSet<Long> {
        return sharedPref.getTrackedNotifications(categoryId)
    }


    val enabledCategories: List<Long>
        get() = sharedPref.getPushEnabledCategories()

    val isQuickFilterInfoShown: Boolean
        get() = sharedPref.isQuickFilterInfoDisplayed()


    val ratingNagCount: Int
        get() = sharedPref.getRatingNagCount()


    // The remaining minutes are capped at one week; a stored value above one and a half weeks is dropped.
    val remainingAdFreeMinutes: Int
        get() {
            var remainingMinutes = sharedPref.getAdFreeMinutes()
            // A zero or negative stored value is returned as it is. When the remaining time stays
            // at or below a week, nothing is written, so each read subtracts the elapsed time
            // again from the original stored minutes and start time.
            if (remainingMinutes > 0) {
                val startTime = sharedPref.getAdFreeStartTime()
                val currentMinutes = TimeUnit.MILLISECONDS
                    .toMinutes(System.currentTimeMillis() - startTime)
                // Elapsed time since the stored start time is subtracted and the result floors
                // at 0. For example, 600 stored minutes with 700 elapsed gives 0.
                remainingMinutes = max(remainingMinutes - currentMinutes, 0L).toInt()
                if (remainingMinutes > MINUTES_IN_A_WEEK) {
                    var newMinutes = 0
                    // The limit is 15120 minutes. For example, 20000 remaining minutes are stored
                    // as 0 and return 0, while 12000 are capped to 10080.
                    if (remainingMinutes > MINUTES_IN_A_WEEK * 1.5f) {
                        sharedPref.setAdFreeMinutes(newMinutes)
                    } else {
                        newMinutes = MINUTES_IN_A_WEEK
                        sharedPref.setAdFreeMinutes(newMinutes)
                    }
                    // The stored minutes now count from this moment, so resetting the start time
                    // keeps the elapsed time from being subtracted a second time.
                    sharedPref.setAdFreeStartTime(System.currentTimeMillis())
                    remainingMinutes = newMinutes
                }
            }
            return remainingMinutes
        }

    val themeMode: Int
        get() {
            var themeMode = sharedPref.getSelectedTheme()
            // -1 means no theme has been chosen, so the default comes from the
            // config_default_theme integer resource.
            if (themeMode == -1) {
                themeMode = context.resources.getInteger(R.integer.config_default_theme)
            }
            return themeMode
        }


    val syncedLanguageId: String?
        get() = sharedPref.getSyncedLanguageId()

    fun getTmpFreeApps(timestamp: Long): Single<GetTmpFreeAppsResult> {
        // These locals take a snapshot of the settings at call time. The language comes from the
        // device's default locale, not from syncedLanguageId.
        val filterValues = filterValues
        val hiddenCategories = hiddenCategories
        val countryId = countryId
        val languageId = Locale.getDefault().language
        return fetchTmpFreeAppsFiltered(
            timestamp, filterValues,
            hiddenCategories, countryId, languageId
        )
    }


    val lastListRefreshTime: Long
        get() = sharedPref.getTmpfraRefreshTs()


    val isTokenRefreshRequired: Boolean
        get() = sharedPref.getTokenRefreshRequired()


    val hasRated: Boolean
        get() = sharedPref.hasRated()


    fun incrementLaunchCount(): Int {
        // The count is read from and written to the same app-click-count key, so the returned
        // value is the new one, for example 4 becomes 5.
        val launchCount = launchCount + 1
        sharedPref.setAppClickCount(launchCount)
        return launchCount
    }

    fun dismissApps(dismissedApps: List<DismissedAppEntity>): Completable {
        return database.dismissedAppDao()
            .insertAll(dismissedApps)
    }


    fun isAppGroupingEnabled(): Boolean {
        return sharedPref.getAppGrouping()
    }

    fun isHotPushEnabled(): Boolean {
        return sharedPref.getPushHot()
    }


    val isUserRegistered: Boolean
        get() = sharedPref.getIsUserRegistered()

    fun registerClient(token: String, languageId: String): Completable {
        // The blacklist is read before the API call, so the server receives the current developer
        // names along with the country, filters, categories and keywords. These are read when the
        // flatMap runs.
        return database.devBlacklistDao().getDevNames()
            .flatMap { blackListedDevNames ->
                goApi.registerClient(
                    token, countryId, languageId, filterValues,
                    isHotPushEnabled(), enabledCategories, hiddenCategories, keywordFilters,
                    blackListedDevNames
                )
            }
            .doOnSuccess { registerClientResult ->
                sharedPref.setClientSessionId(registerClientResult.clientSessionId)
                // All four settings are written only on success. A failed registration leaves the
                // session id, synced language and pending flags as they were.
                sharedPref.setSyncedLanguageId(languageId)
                setRefreshPending(false)
                sharedPref.setTokenRefreshRequired(false)
            }
            .ignoreElement()


    }

    fun updateClient(token: String?, languageId: String): Completable {
        // Uses the stored clientSessionId, which may be null if the client never registered.
        return database.devBlacklistDao().getDevNames()
            .flatMapCompletable { blackListedDevNames ->
                goApi.updateClient(
                    clientSessionId, token, countryId, languageId, filterValues,
                    isHotPushEnabled(), enabledCategories, hiddenCategories, keywordFilters,
                    blackListedDevNames
                )
            }
            .doOnComplete {
                sharedPref.setSyncedLanguageId(languageId)
                setRefreshPending(false)
                // A null token means no token was sent, so the token-refresh flag stays set and a
                // later call still has to send one.
                if (token != null) {
                    sharedPref.setTokenRefreshRequired(false)
                }
            }
    }

    val analyticsOptOut: Boolean
        get() = sharedPref.getAnalyticsOptOut()

    fun setAnalyticsOptOut(optOut: Boolean) {
        sharedPref.setAnalyticsOptOut(optOut)
    }

    fun setRefreshPending(refreshPending: Boolean) {
        // Stored under the client-update-required key, which isRefreshPending reads back.
        sharedPref.setClientUpdateRequired(refreshPending)
    }


    fun updatePushCategories(pushEnabledCategories: List<Long>): Boolean {
        sharedPref.setPushEnabledCategories(pushEnabledCategories)
        val hiddenCategories = hiddenCategories.toMutableList()
        // For example, push [1,2] and hidden [2,3] overlap, so hidden becomes [3] and the method
        // returns true. It returns false when nothing hidden had to change, but the push list is
        // still saved.
        if (!Collections.disjoint(pushEnabledCategories, hiddenCategories)) {
            hiddenCategories.removeAll(pushEnabledCategories)
            sharedPref.setHiddenCategories(hiddenCategories)
            return true
        }
        return false
    }

    fun setThemeMode(themeMode: Int) {
        sharedPref.setSelectedTheme(themeMode)
    }

    fun setCacheVersion(cacheVersion: Int) {
        sharedPref.setCrid(cacheVersion)
    }

    fun setRatingNagCount(ratingNagCount: Int) {
        sharedPref.setRatingNagCount(ratingNagCount)
    }


    fun addKeywordFilter(keyword: String): Int {
        return sharedPref.addKeyword(keyword)
    }


    fun addAdFreeMinutes(additionalMinutes: Int) {
        // The remaining minutes already have elapsed time taken off, so the start time is reset
        // below to rebase them. For example, 9000 remaining plus 2000 gives 10080, not 11000.
        val newMinutes = min(remainingAdFreeMinutes + additionalMinutes, MINUTES_IN_A_WEEK)
        sharedPref.setAdFreeMinutes(newMinutes)
        sharedPref.setAdFreeStartTime(System.currentTimeMillis())

    }

    fun setCountryId(countryId: String) {
        // A new country resets the list refresh time and marks the client for an update, so the
        // next updateClient call sends the new country.
        sharedPref.setCountryId(countryId)
        resetListRefreshTime()
        setRefreshPending(true)
    }

    // At most 50 developers can be blacklisted; -1 signals that the limit is reached.
    fun addBlacklistedDeveloper(devName: String): Single<Int> {
        return database.devBlacklistDao().countAll()
            .flatMap { itemCount ->
                if (itemCount < 50) {
                    return@flatMap database.devBlacklistDao()
                        .insert(DeveloperBlacklistEntity(0L, devName))
                        .andThen(Single.just(itemCount + 1))
                }
                return@flatMap Single.just(-1)
            }
    }

    fun dismissApp(app: TmpFreeApp): Single<Int> {
        // After the insert, the total number of dismissed apps is returned, not the new row's id.
        return database.dismissedAppDao()
            .insert(
                DismissedAppEntity(
                    0L, app.packageName, app.name, app.developerName,
                    app.iconUrl, System.currentTimeMillis()
                )
            )
            .andThen(database.dismissedAppDao().countAll())
    }

    fun dismissTmpFreeApps(apps: List<TmpFreeApp>): Single<Int> {
        val dismissedApps = ArrayList<DismissedAppEntity>()
        for (app in apps) {
            // Each entity gets its own currentTimeMillis call, so entries in one batch can have
            // slightly different times. All of them are written in one insertAll.
            dismissedApps.add(
                DismissedAppEntity(
                    0L, app.packageName, app.name, app.developerName,
                    app.iconUrl, System.currentTimeMillis()
                )
            )
        }
        return database.dismissedAppDao().insertAll(dismissedApps)
            .andThen(database.dismissedAppDao().countAll())
    }

    fun removeDismissedApp(packageName: String): Single<Int> {
        return database.dismissedAppDao().deleteByPackageName(packageName)
            .andThen(database.dismissedAppDao().countAll())
            .doAfterSuccess { resetListRefreshTime() }
    }


    fun setTokenRefreshRequired(required: Boolean) {
        sharedPref.setTokenRefreshRequired(required)
    }

    fun setQuickFilterInfoShown(shown: Boolean) {
        sharedPref.setQuickFilterInfoDisplayed(shown)
    }

    fun setHotPushEnabled(enabled: Boolean) {
        sharedPref.setPushHot(enabled)
    }

    fun markUserRegistered() {
        sharedPref.setUserRegistered(true)
    }

    fun markAsRated() {
        sharedPref.setHasRated(true)
    }

    val hasPersonalizedAdsConsent: Boolean
        get() = sharedPref.getPersonalizedAds()

    fun setPersonalizedAds(personalizedAds: Boolean) {
        sharedPref.setPersonalizedAds(personalizedAds)
    }

    fun shouldShowRating(): Boolean {
        return !sharedPref.hasRated()
    }

    fun setAppGroupingEnabled(enabled: Boolean) {
        sharedPref.setAppGrouping(enabled)
        resetListRefreshTime()
    }

    fun setKeywordFilters(keywordFilterList: HashSet<String>) {
        sharedPref.setKeywordFilters(keywordFilterList)
    }

    fun setConsentUpdateTime(consentUpdateTime: Long) {
        sharedPref.setConsentUpdateTime(consentUpdateTime)
    }

    fun setNotificationIds(categoryId: Int, notificationIds: HashSet<Long>) {
        sharedPref.setTrackedNotifications(categoryId, notificationIds)
    }

    fun clearNotifications(): Completable {
        // Deletes every notification. dismissHot and dismissCategory below delete only the hot or
        // only the non-hot ones.
        return database.notificationDao().deleteAll()
    }

    fun dismissHot(): Completable {
        return database.notificationDao().deleteHot()
    }

    fun dismissCategory(): Completable {
        return database.notificationDao().deleteNonHot()
    }

    /** Notifications are posted only for apps above the newest one the list has shown. */
    val lastNotifiedId: Long
        get() = sharedPref.getMaxViewedId()

    /** The stored notifications of both kinds, the newest first. */
    val pendingNotifications: Single<List<NotificationEntity>>
        get() = database.notificationDao().getAllByDbIdDesc()

    fun saveNotification(notification: NotificationEntity): Completable {
        return database.notificationDao().insert(notification)
    }

    var isChannelsCreated: Boolean
        get() = sharedPref.getNotificationChannelCreated()
        set(channelsCreated) = sharedPref.setNotificationChannelCreated(channelsCreated)


    val blacklistedDevelopers: Single<List<DeveloperBlacklistEntity>>
        get() = database.devBlacklistDao().getAll()

    val recentNotifications: Single<List<NotificationEntity>>
        get() = database.notificationDao()
            .getHot()

    val countryId: String
        get() = sharedPref.getCountryId() ?: AppUtils.getSupportedCountryCode(context)


    fun removeDismissedPackages(pkgNames: HashSet<String>?): Single<Int> {
        return database.dismissedAppDao()
            .deleteByPackageNames(ArrayList(pkgNames!!))
            .andThen(database.dismissedAppDao().countAll())
    }

    fun getRawCountryId(): String? {
        return sharedPref.getCountryId()
    }

    fun saveFilters(
        minDownloads: Int, minRating: Double,
        hideAppsWithIap: Boolean, hideAppsWithAds: Boolean
    ) {
        sharedPref.saveFilters(minDownloads, minRating, hideAppsWithIap, hideAppsWithAds)
    }

    val launchCount: Int
        get() = sharedPref.getAppClickCount()

    val clientSessionId: String?
        get() = sharedPref.getClientSessionId()

    val isRefreshPending: Boolean
        get() = sharedPref.getClientUpdateRequired()

    fun findDismissedPackages(packageNames: List<String>): Single<List<String>> {
        // The fetch pipeline uses this to learn which of the given packages are already dismissed.
        return database.dismissedAppDao().filterDismissedPackageNames(packageNames)
    }

    fun toggleHiddenCategories(hiddenCategories: List<Long>): Boolean {
        // Works like updatePushCategories in the other direction: hidden categories win, and any
        // overlap is removed from the push list. It returns true only when the push list changed.
        sharedPref.setHiddenCategories(hiddenCategories)
        val pushCategories = enabledCategories.toMutableList()
        if (!Collections.disjoint(pushCategories, hiddenCategories)) {
            pushCategories.removeAll(hiddenCategories)
            sharedPref.setPushEnabledCategories(pushCategories)
            return true
        }
        return false
    }

    fun replaceBlacklistedDevelopers(newBlackListedDeveloperList: List<DeveloperBlacklistEntity>): Single<Int> {
        // Makes the stored blacklist match the given list. Both lists empty gives 0 with no
        // writes, and an empty new list with rows in the table deletes all of them and gives 0.
        return database.devBlacklistDao().getAll()
            .flatMap { existingBlacklistedDevs ->
                if (existingBlacklistedDevs.isEmpty() && newBlackListedDeveloperList.isEmpty()) {
                    return@flatMap Single.just(0)
                }
                if (!existingBlacklistedDevs.isEmpty() && newBlackListedDeveloperList.isEmpty()) {
                    return@flatMap database.devBlacklistDao()
                        .deleteAll().andThen(Single.just(0))
                }
                val devsInDb = HashSet<String>()
                val devIdsToDelete: MutableList<Long> = ArrayList()
                // Destructuring takes the id and then the developer name. A stored row is deleted
                // when no entry in the new list has the same id.
                for ((id, devName) in existingBlacklistedDevs) {
                    devsInDb.add(devName)
                    if (!newBlackListedDeveloperList.any { (id1) -> id1 == id }) {
                        devIdsToDelete.add(id)
                    }
                }
                val devsToInsert: MutableMap<String, DeveloperBlacklistEntity> = HashMap()
                for (newDev in newBlackListedDeveloperList) {
                    val (id1, devName) = newDev
                    // Only entries with id 0 are treated as new. Names already stored are skipped,
                    // and duplicate names keep the last entry. For example, stored {1:"A",2:"B"}
                    // and new [(1,"A"),(0,"C"),(0,"A")] deletes id 2 and inserts only "C".
                    if (id1 == 0L && !devsInDb.contains(devName)) {
                        devsToInsert[devName] = newDev
                    }
                }
                // Inserts and deletes block inside flatMap, so both finish before the count query
                // runs.
                if (devsToInsert.size > 0) {
                    database.devBlacklistDao().insertAll(ArrayList(devsToInsert.values))
                        .blockingAwait()
                }
                if (devIdsToDelete.size > 0) {
                    database.devBlacklistDao().deleteByIds(devIdsToDelete)
                        .blockingAwait()
                }
                // The returned value is the row count read after both writes.
                return@flatMap database.devBlacklistDao().countAll()
            }
    }

    val cacheVersion: Int
        get() = sharedPref.getCrid()

    companion object {
        // 7 days × 24 hours × 60 minutes = 10080. It is both the cap and the base for the
        // one-and-a-half-week limit.
        private const val MINUTES_IN_A_WEEK = 10080
    }
}
