/*
 * Drives a paged list of apps for one screen, mixing single apps, app groupings, native ads and a
 * load-more footer into one observable list of AppListItem. Full loads (loadItems,
 * pullToReloadItems) replace the list from the first page, while loadNextItems appends later pages
 * using the lastId cursor and the endReached flag. The flags isLoading, isLoadingMore and
 * isRefreshing keep these loads from overlapping. Native ads are fetched separately into
 * nativeAds, and a full load waits for them before inserting them at spaced positions. Dismissing
 * apps, blacklisting a developer and keyword filtering edit the list in place and report through
 * LiveData events, with dismissals kept for one undo until clearPendingSelection.
 */
package com.renbefen.android.ui.applist

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.collection.LongSparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renbefen.android.R
import com.renbefen.android.analytics.events.AdLoadState
import com.renbefen.android.analytics.events.AnalyticsLogger
import com.renbefen.android.viewmodel.BaseViewModel
import com.renbefen.android.viewmodel.LiveEvent
import com.renbefen.android.data.objects.TmpFreeApp
import com.renbefen.android.repository.TmpFreeAppRepository
import com.renbefen.android.ui.applist.model.IntPair
import com.renbefen.android.utils.AppUtils
import com.renbefen.android.utils.NumberSequences
import com.renbefen.android.utils.ObservableLiveData
import com.renbefen.android.utils.SchedulerPair
import com.renbefen.android.utils.LOG_TAG
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.plusAssign
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import lib.consent.core.ConsentInformation
import lib.consent.core.ConsentStatus
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * Most methods read listItems.value, change that same ArrayList in place and then set it again so
 * observers are notified; full resets replace it with a new ArrayList instead.
 */
class AppListViewModel(
    application: Application,
    rxSchedulers: SchedulerPair,
    private val repository: TmpFreeAppRepository,
    private val analytics: FirebaseAnalytics,
    private val remoteConfig: FirebaseRemoteConfig) : BaseViewModel(application, rxSchedulers) {

    /**
     * Paging cursor passed to repository.getTmpFreeApps for the next page; full loads pass -1 to
     * start from the first page.
     */
    private var lastId: Long = -1
    /**
     * Rotating counter used by nextNativeAd; insertNativeAds resets it to 0 for a fresh list,
     * while insertNativeAdsAfter keeps counting so later pages continue the rotation.
     */
    private var nativeAdIndex = 0
    /**
     * Set only by loadItems during a full load; with isRefreshing it makes isBusy true, which
     * blocks other loads and makes a pending loadNextItems drop its result.
     */
    private var isLoading = false
    /**
     * Blocks a second next-page request while one is pending; it is kept apart from isLoading so a
     * page fetch does not count as busy for a full load.
     */
    private var isLoadingMore = false
    /**
     * Copied from the last repository result; when true no footer is added, loadNextItems returns
     * at once, and an empty list moves loadState to EMPTY.
     */
    private var endReached = false
    private var adSpacing: Int = MIN_AD_SPACING
    /**
     * Written by loadNativeAds and its callbacks; createAdWaitSingle polls it and onScreenLoad
     * reads it to decide whether to request a new batch.
     */
    private var adState = AdState.NOT_LOADED
    /**
     * Time in milliseconds when a full ad batch arrived; 0 means none, which makes the age
     * computed in onScreenLoad very large.
     */
    private var lastLoadTime: Long = 0
    /**
     * Set once the first remote config fetch finishes or times out, so the first load through
     * loadInitialRemoteConfig starts only once.
     */
    private var remoteConfigLoaded = false
    /**
     * Package names hidden since the last clearPendingSelection; its size is the hidden count
     * posted to the screen and the whole set is handed to restoreLastDismissedApp.
     */
    private val dismissedPackages = HashSet<String>()
    /**
     * Member apps of each grouping, keyed by the grouping's id; full loads clear it and every page
     * adds its own groups.
     */
    private val groupedApps = LongSparseArray<ArrayList<TmpFreeApp>>()
    /**
     * Ads of the current batch, cleared before each new ad request and by clearItems.
     */
    private val nativeAds = ArrayList<UnifiedNativeAd>()
    /**
     * The last dismissed item, kept so a single dismissal can be put back by
     * restoreLastDismissedApp.
     */
    private var lastDismissedItem: AppListItem? = null
    /**
     * Former list position of lastDismissedItem; -1 when unknown or cleared, in which case the
     * restore appends at the end.
     */
    private var pendingIndex = -1

    /**
     * Item types used throughout: -1 is the load-more footer, 0 a single app, 1 an app grouping
     * and 2 a native ad.
     */
    private val listItems = ObservableLiveData(ArrayList<AppListItem>())
    val listItemsLiveData: LiveData<ArrayList<AppListItem>>
        get() = listItems

    private val loadState: MutableLiveData<ListState> = MutableLiveData()
    val loadStateLiveData: LiveData<ListState>
        get() = loadState

    /**
     * True only while pullToReloadItems waits for its result.
     */
    private val isRefreshing = MutableLiveData<Boolean>()
    val refreshingLiveData: LiveData<Boolean>
        get() = isRefreshing

    private val forceUpdateEvent = LiveEvent<Void>()
    val forceUpdateLiveData: LiveData<Void>
        get() = forceUpdateEvent

    private val quickFilterInfoEvent = LiveEvent<Void>()
    val quickFilterInfoLiveData: LiveData<Void>
        get() = quickFilterInfoEvent

    /**
     * Carries the new nag count and the nag interval used to reach it.
     */
    private val ratingNagEvent = LiveEvent<IntPair>()
    val ratingNagLiveData: LiveData<IntPair>
        get() = ratingNagEvent

    /**
     * Posts the number of packages hidden since the last clearPendingSelection.
     */
    private val hiddenAppCountEvent = LiveEvent<Int>()
    val hiddenAppCountLiveData: LiveData<Int>
        get() = hiddenAppCountEvent

    /**
     * Posted after a grouping is changed by a keyword filter and after a dismissal fails.
     */
    private val scrollToPositionEvent = LiveEvent<Int>()
    val scrollPositionLiveData: LiveData<Int>
        get() = scrollToPositionEvent

    private val messageResId = LiveEvent<Int>()
    val messageResIdLiveData: LiveData<Int>
        get() = messageResId

    /**
     * Carries list positions, not app ids.
     */
    private val highlightIds = LiveEvent<List<Int>>()
    val highlightIdsLiveData: LiveData<List<Int>>
        get() = highlightIds

    init {
        // Read once when the model is created and floored at MIN_AD_SPACING: a remote value of 3
        // gives 6 and 10 gives 10. Later config fetches do not change it.
        adSpacing = max(remoteConfig.getLong(REMOTE_CONFIG_NATIVE_AD_SPACING).toInt(), MIN_AD_SPACING)
    }

    /**
     * LOADING lasts from the ad request until the batch is full or a failure is reported.
     */
    enum class AdState {
        NOT_LOADED, LOADED, LOADING, ERROR
    }

    /**
     * EMPTY is set only when the repository reports no more pages and the list holds nothing.
     */
    enum class ListState {
        LOADED, LOADING, ERROR, EMPTY
    }

    /**
     * Fetches the current messaging token and registers or updates this client with it.
     * isRefreshPending is set by blacklist and keyword changes, so those make the next successful
     * full load send the token again.
     */
    private fun refreshFcmToken() {
        val previousLanguage = repository.syncedLanguageId
        val currentLanguage = Locale.getDefault().language

        // Runs when the synced language is unset, on a fresh install, when a token refresh is
        // required, or when the current language differs from the synced one. An unset synced
        // language also selects register over update below.
        if (TextUtils.isEmpty(repository.syncedLanguageId) || repository.isRefreshPending ||
            repository.isTokenRefreshRequired || currentLanguage != previousLanguage
        ) {
            // The listener runs when the token task ends; a failed task or an empty token is only
            // logged and nothing is sent.
            FirebaseMessaging.getInstance()
                .token
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        AnalyticsLogger.logError(
                            analytics, "refreshFcmTokenAndUpdateOrRegisterClient",
                            "Task failed: " + task.exception?.message
                        )
                        return@addOnCompleteListener
                    }
                    val fcmToken = task.result
                    if (TextUtils.isEmpty(fcmToken)) {
                        AnalyticsLogger.logEvent(analytics, "fcm_invalid_token")
                        AnalyticsLogger.logError(
                            analytics, "refreshFcmTokenAndUpdateOrRegisterClient",
                            "token is Empty"
                        )
                        return@addOnCompleteListener
                    }
                    if (TextUtils.isEmpty(repository.syncedLanguageId)) {
                        registerClient(fcmToken!!)
                    } else {
                        updateClient(fcmToken!!)
                    }
                }
        }
    }

    /**
     * Sends the token with the current language as a new registration; success needs no handling
     * here and errors are only logged.
     */
    private fun registerClient(fcmToken: String) {
        val currentLanguage = Locale.getDefault().language
        compositeDisposable += repository.registerClient(fcmToken, currentLanguage)
            .subscribeOn(schedulers.subscribeScheduler)
            .observeOn(schedulers.observeScheduler)
            .subscribe(
                {
                    // no op
                }, { e ->
                Log.e(LOG_TAG, "Error: " + e.message)
                AnalyticsLogger.logError(analytics, "registerClient", e.message)
            }
            )
    }

    /**
     * Same flow as registerClient, used once a language has already been synced.
     */
    private fun updateClient(fcmToken: String) {
        val currentLanguage = Locale.getDefault().language
        compositeDisposable += repository.updateClient(fcmToken, currentLanguage)
            .subscribeOn(schedulers.subscribeScheduler)
            .observeOn(schedulers.observeScheduler)
            .subscribe(
                {
                    // no op
                }, { e ->
                Log.e(LOG_TAG, "Error: " + e.message)
                AnalyticsLogger.logError(analytics, "updateClient", e.message)
            }
            )
    }

    /**
     * Logs the user's current settings to analytics once per user. markUserRegistered is the last
     * step, so if the block stops early the user stays unregistered and a later full load runs it
     * again.
     */
    private fun registerAnalytics() {
        if (repository.isUserRegistered) {
            return
        }
        // The blockingGet calls wait inside this block, so it must not run on the main thread.
        // markUserRegistered is called only after all values are logged.
        compositeDisposable += Completable.fromAction(Action {
            val filterValues = repository.filterValues

            AnalyticsLogger.logFlag(analytics, "push_hightlights", repository.isHotPushEnabled())
            AnalyticsLogger.logInt(
                analytics, "filter_min_downloads",
                filterValues.minDownloads
            )
            AnalyticsLogger.logDouble(
                analytics, "filter_min_rating",
                filterValues.minRating
            )
            AnalyticsLogger.logFlag(
                analytics, "filter_hide_iap",
                filterValues.hideAppsWithIap
            )
            AnalyticsLogger.logFlag(
                analytics, "filter_hide_ads",
                filterValues.hideAppsWithAds
            )
            AnalyticsLogger.logInt(
                analytics, "hidden_cat_count",
                repository.hiddenCategories.size
            )
            AnalyticsLogger.logInt(
                analytics, "pushenabled_cat",
                repository.enabledCategories.size
            )

            AnalyticsLogger.logInt(
                analytics, "keyword_count",
                repository.keywordFilters.size
            )
            val dismissedAppCount = repository.dismissedAppCount.blockingGet()
            AnalyticsLogger.logInt(analytics, "hidden_app_count", dismissedAppCount)

            val blacklistCount = repository.blacklistedDevelopers.blockingGet().size
            AnalyticsLogger.logInt(analytics, "blacklist_count", blacklistCount)

            AnalyticsLogger.logInt(
                analytics, "selected_theme",
                repository.themeMode
            )
            AnalyticsLogger.logString(analytics, "currency", repository.countryId)
            AnalyticsLogger.logInt(
                analytics, "app_click_count",
                repository.launchCount
            )
            AnalyticsLogger.logFlag(
                analytics, "group_similar_apps",
                repository.isAppGroupingEnabled()
            )

            repository.markUserRegistered()
        }).subscribeOn(schedulers.subscribeScheduler).subscribe()
    }

    /**
     * Shows the quick filter hint at most once, only when remote config allows it and the consent
     * status is known; a null consent info does not block it.
     */
    private fun showQuickFilterInfo() {
        if (repository.isQuickFilterInfoShown) {
            return
        }
        if (!remoteConfig.getBoolean(REMOTE_CONFIG_SHOW_QUICK_FILTER_INFO)) {
            return
        }
        val consentInfo = ConsentInformation.getInstance().consentInfo
        if (consentInfo?.status == ConsentStatus.UNKNOWN) {
            return
        }
        // It is marked as shown as soon as the event is posted.
        quickFilterInfoEvent.call()
        repository.setQuickFilterInfoShown(true)
    }

    /**
     * Posts a rating prompt when enough launches have passed. With an interval of 5 and one nag so
     * far, the next nag needs at least 10 launches; rating or reaching the remote maximum stops
     * all further nags.
     */
    private fun maybeShowRatingNag() {
        if (repository.hasRated) {
            return
        }
        val launchCount = repository.launchCount
        val nagCount = repository.ratingNagCount
        val nagInterval = remoteConfig.getLong(REMOTE_CONFIG_RATING_NAG_INTERVAL).toInt()
        val nagMaxCount = remoteConfig.getLong(REMOTE_CONFIG_RATING_MAX_NAG_COUNT).toInt()
        if (nagCount >= nagMaxCount) {
            return
        }
        val newNagCount = nagCount + 1
        // The threshold grows with every nag, since nag n needs n * nagInterval launches; an
        // interval of 0 lets every launch qualify until the maximum is reached.
        if (launchCount >= newNagCount * nagInterval) {
            ratingNagEvent.setValue(IntPair(newNagCount, nagInterval))
            repository.setRatingNagCount(newNagCount)
        }
    }

    /**
     * Logs a shown event for cached notifications whose ids were not stored before. Type 1 reads
     * recent notifications and type 2 all of them; any other value is ignored.
     */
    fun loadNotificationsFromCache(type: Int) {
        if (!listOf(1, 2).contains(type)) {
            return
        }
        compositeDisposable += (
                if (type == 1) {
                    repository.recentNotifications
                } else {
                    repository.notifications
                }
            ).observeOn(schedulers.observeScheduler)
            .subscribeOn(schedulers.subscribeScheduler)
            .subscribe(
                { notifications ->
                    var newCount = 0
                    val newNotificationsSet = HashSet<Long>()
                    val existingNotificationsSet = repository.getNotificationIds(type)
                    for (notification in notifications) {
                        // newCount counts every notification looked at, not only new ones, so at
                        // most 16 are checked: after the 16th it is 16 and the next pass stops.
                        if (newCount > 15) break
                        if (!existingNotificationsSet.contains(notification.notificationId)) {
                            AnalyticsLogger.logNotificationShown(
                                analytics, notification.notificationId, notification.tmpFreeAppId
                            )
                            newNotificationsSet.add(notification.notificationId)
                        }
                        newCount++
                    }

                    // The stored set for this type is replaced by the ids logged in this pass.
                    repository.setNotificationIds(type, newNotificationsSet)
                },
                { e ->
                    Log.e(LOG_TAG, "Error: " + e.message)
                    // The function reference gives the caller label
                    // "loadNotificationsFromCacheCall".
                    val caller = ::loadNotificationsFromCache.name + "Call"
                    AnalyticsLogger.logError(analytics, caller, e.message)
                }
            )
    }

    /**
     * Adds the developer to the blacklist and removes their items from the list. A repository
     * result of -1 means the limit was reached, and then nothing is removed.
     */
    fun addDeveloperToBlacklist(developerName: String) {
        compositeDisposable += repository.addBlacklistedDeveloper(developerName)
            .subscribeOn(schedulers.subscribeScheduler)
            .observeOn(schedulers.observeScheduler)
            .subscribe(
                { newItemCount ->
                    if (newItemCount != null && newItemCount == -1) {
                        messageResEvent.setValue(R.string.toast_dev_blacklist_limit_reached_premium)
                    } else {
                        val items = listItems.value
                        // Type 0 is a single app, type 1 an app grouping
                        val itemsToRemove = items.mapNotNull { item ->
                            val developer = item.tmpFreeApp?.developerName
                            // A grouping item matches through the grouping's own developerName;
                            // its member apps are not checked one by one.
                            if ((item.type == 0 || item.type == 1) &&
                                developer == developerName
                            ) item else null
                        }
                        items.removeAll(itemsToRemove)

                        listItems.setValue(items)

                        // An empty list shows EMPTY only when no more pages exist; otherwise the
                        // state is left as it is.
                        if (items.size == 0 && endReached) {
                            loadState.setValue(ListState.EMPTY)
                        }
                        // refreshFcmToken checks this flag, so the next successful full load sends
                        // the token again.
                        repository.setRefreshPending(true)
                        AnalyticsLogger.logInt(analytics, "blacklist_count", newItemCount)
                        messageResEvent.setValue(R.string.toast_dev_added_to_blacklist)
                    }
                },
                { e ->
                    Log.e(LOG_TAG, "Error: " + e.message)
                    AnalyticsLogger.logError(analytics, "addDeveloperName", e.message)
                    messageResEvent.setValue(R.string.error_code_unknown)
                }
            )
    }

    /**
     * Saves a keyword filter and removes matching items at once. The keyword is trimmed and
     * upper-cased first, so " Puzzle " becomes "PUZZLE".
     */
    fun filterByKeyword(_keyword: String, itemNameResId: Int) {
        val keyword = _keyword.trim().toUpperCase(Locale.US)
        // A result of -1 means the keyword limit was reached and nothing else happens.
        val newItemCount = repository.addKeywordFilter(keyword)
        if (newItemCount != -1) {
            // The caller's string resource is posted as the confirmation message.
            messageResId.setValue(itemNameResId)
            val items = listItems.value
            val itemsToRemove = items.mapNotNull { item ->
                if (item.type == 0) {
                    val tmpFreeApp = item.tmpFreeApp
                    if (tmpFreeApp == null) null
                    else {
                        // Names are upper-cased before a substring test, so case does not matter;
                        // tags are tested against the upper-cased keyword as they are.
                        if (tmpFreeApp.name.toUpperCase(Locale.ENGLISH).contains(keyword)) item
                        else if (tmpFreeApp.tags != null && tmpFreeApp.tags.contains(keyword)) item
                        else null
                    }
                } else if (item.type == 1) {
                    // Only matching member apps are taken out of a grouping; the grouping item
                    // itself is removed only when none are left.
                    val matchingApps = ArrayList<TmpFreeApp>()
                    val grouping = item.tmpFreeApp ?: return@mapNotNull null
                    // This local shadows the field and is the stored group list itself, so
                    // removeAll below also changes the grouping that expandGroup and dismissApp
                    // read.
                    val groupedApps = groupedApps[grouping.id] ?: return@mapNotNull null
                    for (app in groupedApps) {
                        if (app.name.toUpperCase(Locale.ENGLISH).contains(keyword)) {
                            matchingApps.add(app)
                            continue
                        }
                        if (app.tags != null && app.tags.contains(keyword)) {
                            matchingApps.add(app)
                        }
                    }
                    if (matchingApps.isNotEmpty()) {
                        groupedApps.removeAll(matchingApps)
                        // When every member matched, the emptied grouping item goes into the
                        // removal list.
                        if (groupedApps.isEmpty()) {
                            return@mapNotNull item
                        }
                        // The title and up to four icons are rebuilt from the remaining apps: with
                        // 6 left the first 4 icons are used, with 2 left both of them.
                        item.tmpFreeApp!!.name = AppUtils.buildGroupingTitle(getApplication<Application>(), groupedApps)
                        item.tmpFreeApp!!.iconUrls?.clear()
                        for (i in 1..min(4, groupedApps.size)) {
                            item.tmpFreeApp!!.iconUrls?.add(groupedApps[i - 1].iconUrl!!)
                        }
                        // This runs before the removal below, so the posted position is the
                        // grouping's index in the list that still holds the matched items.
                        scrollToPositionEvent.setValue(items.indexOf(item))
                    }
                    // A grouping that keeps members stays in the list.
                    null
                } else null
            }

            items.removeAll(itemsToRemove)
            listItems.setValue(items)

            if (items.size == 0 && endReached) {
                loadState.setValue(ListState.EMPTY)
            }
            AnalyticsLogger.logInt(analytics, "keyword_count", newItemCount)
            // Same pending flag as in addDeveloperToBlacklist, picked up by refreshFcmToken.
            repository.setRefreshPending(true)
        } else {
            messageResEvent.setValue(R.string.toast_keyword_limit_reached)
        }
    }

    /**
     * A non-silent refresh clears the visible list first; a silent one keeps it unless it is
     * already empty.
     */
    fun refresh(silent: Boolean) {
        if (!silent) {
            listItems.setValue(ArrayList())
        }
        // Passing false lets the first load of an unregistered user wait for remote config.
        loadItems(false, silent, null)
    }

    /**
     * Ends the undo window: restoreLastDismissedApp does nothing until another dismissal succeeds.
     */
    fun clearPendingSelection() {
        lastDismissedItem = null
        dismissedPackages.clear()
        pendingIndex = -1
    }

    /**
     * Clears the stored notifications in the background and removes all notifications this app is
     * showing.
     */
    private fun cancelNotifications() {
        // Cancel all the notifications
        compositeDisposable += repository.clearNotifications()
            .subscribeOn(schedulers.subscribeScheduler)
            .observeOn(schedulers.observeScheduler)
            .subscribe()
        val notificationManager =
            getApplication<Application>().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    /**
     * Drops the ad batch and every ad item and resets adState, so the next onScreenLoad requests
     * new ads; app items and the footer stay.
     */
    fun clearItems() {
        nativeAds.clear()
        adState = AdState.NOT_LOADED
        lastLoadTime = 0
        // Drop all native ad items (type 2)
        listItems.value
            .filterNot { it.type == 2 }
            .also { listItems.setValue(ArrayList(it)) }
    }

    /**
     * The item and its position are recorded before any check, so they hold the last call even
     * when it returns early below.
     */
    fun dismissApp(listItem: AppListItem) {
        lastDismissedItem = listItem
        pendingIndex = listItems.value.indexOf(listItem)
        val tmpFreeApp = listItem.tmpFreeApp ?: return
        // A single app is dismissed alone; a grouping dismisses all its member apps, and a
        // grouping without stored members returns without dismissing.
        val dismissSingle = if (!tmpFreeApp.isGroup) {
            repository.dismissApp(tmpFreeApp)
        } else {
            groupedApps[tmpFreeApp.id]?.let {
                repository.dismissTmpFreeApps(it)
            }
        } ?: return
        compositeDisposable += dismissSingle
            .subscribeOn(schedulers.subscribeScheduler)
            .observeOn(schedulers.observeScheduler)
            .subscribe(
                { newAppCount ->
                    if (!tmpFreeApp.isGroup) {
                        // Packages are added only after the repository confirms, so the hidden
                        // count and the undo cover only successful dismissals.
                        dismissedPackages += tmpFreeApp.packageName
                    } else {
                        groupedApps[tmpFreeApp.id]?.forEach { dismissedPackages += it.packageName }
                    }

                    val value = listItems.value
                    value.remove(listItem)
                    listItems.setValue(value)

                    if (value.size == 0 && endReached) {
                        loadState.setValue(ListState.EMPTY)
                    }

                    // The count is of packages, so dismissing a grouping of 3 apps adds 3.
                    hiddenAppCountEvent.setValue(dismissedPackages.size)

                    if (!tmpFreeApp.isGroup) {
                        AnalyticsLogger.logAppDismissed(
                            analytics, tmpFreeApp.id, tmpFreeApp.tmpFreeAppId
                        )
                    } else {
                        AnalyticsLogger.logDeveloperDismissed(analytics, tmpFreeApp.developerName)
                    }
                    AnalyticsLogger.logInt(
                        analytics, "hidden_app_count", newAppCount
                    )
                },
                { e ->
                    Log.e(LOG_TAG, "Error: " + e.message)
                    AnalyticsLogger.logError(analytics, "addDismissedApp", e.message)
                    // After a failure the item stays in the list and its position is posted.
                    messageResEvent.setValue(R.string.error_code_unknown)
                    // Post the position of the item that could not be dismissed
                    scrollToPositionEvent.setValue(listItems.value.indexOf(listItem))
                }
            )
    }

    /**
     * Replaces the grouping at position with one item per member app. position must be the
     * grouping's index in the current list; the stored group is kept, so getGroupedApps still
     * returns it.
     */
    fun expandGroup(appGrouping: TmpFreeApp, position: Int) {
        if (!groupedApps.containsKey(appGrouping.id)) return

        val items = listItems.value
        groupedApps[appGrouping.id]?.let { apps ->
            items.removeAt(position)
            items.addAll(position, apps.toListItems())
            listItems.setValue(items)
        }
    }

    // Type 0 is a single app, type 1 an app grouping
    private fun List<TmpFreeApp>.toListItems(): ArrayList<AppListItem> {
        // Each item takes its app's id; isGroup chooses between type 0 and type 1.
        val tmpItems = ArrayList<AppListItem>()
        for (app in this) {
            if (!app.isGroup) {
                tmpItems.add(AppListItem(0, app.id, app))
            } else {
                tmpItems.add(AppListItem(1, app.id, app))
            }
        }
        return tmpItems
    }

    /**
     * Returns the stored member list itself, so changes made by filterByKeyword show here; null
     * when the id has no group.
     */
    fun getGroupedApps(itemId: Long) = groupedApps[itemId]

    /**
     * Emits true once adState leaves LOADING, polling every 100 ms on the subscribing thread;
     * after 10 seconds it emits false instead. Disposing it ends the polling.
     */
    private fun createAdWaitSingle() = Single.create(SingleOnSubscribe<Boolean> {
        while (adState == AdState.LOADING && !it.isDisposed) {
            Thread.sleep(100L)
        }
        if (!it.isDisposed) {
            it.onSuccess(true)
        }
    }).timeout(10, TimeUnit.SECONDS).onErrorReturnItem(false)

    /**
     * Cycles through the batch: with 3 ads the counter values 0, 1, 2, 3, 4 pick ads 0, 1, 2, 0,
     * 1. Callers check that nativeAds is not empty first, since the modulo divides by its size.
     */
    private fun nextNativeAd(): UnifiedNativeAd? = nativeAds.getOrNull(nativeAdIndex++ % nativeAds.size)

    /**
     * A next-page fetch does not count as busy; only a full load or a pull-to-reload does.
     */
    private fun isBusy() = isLoading || isRefreshing.value == true

    /**
     * First-run path: fetches remote config, saves its default filters and then starts the first
     * load once. A 5 second watchdog starts the load anyway if the fetch is slow.
     */
    private fun loadInitialRemoteConfig() {
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    AnalyticsLogger.logEvent(analytics, "remoteconfig_loaded")
                }

                // Store the default filter values from remote config
                val minDownloads = remoteConfig.getLong(REMOTE_CONFIG_FILTER_DOWNLOADS).toInt()
                val minRating = remoteConfig.getDouble(REMOTE_CONFIG_FILTER_RATING)
                val hideAds = remoteConfig.getBoolean(REMOTE_CONFIG_FILTER_HIDE_ADS)
                val hideIap = remoteConfig.getBoolean(REMOTE_CONFIG_FILTER_HIDE_IAP)
                repository.saveFilters(minDownloads, minRating, hideAds, hideIap)

                // The flag prevents a second load when the timeout has already started one; the
                // filter defaults are saved either way.
                if (!remoteConfigLoaded) {
                    loadItems(true, false, null)
                    remoteConfigLoaded = true
                }
            }

        // Polls the flag every 100 ms on the subscribe scheduler; on timeout the error branch
        // below runs.
        compositeDisposable += Completable.fromAction(Action {
            // Trigger manual timeout if Firebase wait takes too long.
            while (!remoteConfigLoaded) {
                Thread.sleep(100L)
            }
        }).timeout(5, TimeUnit.SECONDS)
            .subscribeOn(schedulers.subscribeScheduler)
            .observeOn(schedulers.observeScheduler)
            .subscribe({
                // onComplete - does not need to do anything
            }, { e ->
                AnalyticsLogger.logError(analytics, "loadInitialRemoteConfig", "timeOut")
                // Set before loadItems so the completion listener, if it runs later, does not load
                // again.
                remoteConfigLoaded = true
                loadItems(true, false, null)
            }
            )
    }

    /**
     * Full load from the first page. skipInitialLoadRemoteConfig bypasses the remote config wait,
     * silent keeps current items visible, and highlightAppIds are app ids turned into list
     * positions after the load.
     */
    private fun loadItems(skipInitialLoadRemoteConfig: Boolean, silent: Boolean, highlightAppIds: List<Long>?) {
        if (isBusy()) {
            return
        }

        val latestVersionCode = remoteConfig.getLong(REMOTE_CONFIG_LATEST_VERSION_CODE)
        // A remote latest version code above this value posts the force update event and no load
        // happens.
        if (latestVersionCode > 64) {
            forceUpdateEvent.call()
            return
        }

        // Skip initial loading until remote config is loaded
        if (!repository.isUserRegistered && !skipInitialLoadRemoteConfig && !remoteConfigLoaded) {
            loadInitialRemoteConfig()
            return
        }
        // Set before any state changes, so any other load started meanwhile sees isBusy.
        isLoading = true

        // A silent load shows LOADING only when nothing is on screen.
        if (!silent || listItems.value.isEmpty()) {
            loadState.setValue(ListState.LOADING)
            listItems.setValue(ArrayList())
        }

        // The boolean from createAdWaitSingle is dropped; the zip only delays the result so a
        // pending ad batch is in nativeAds before insertNativeAds runs.
        compositeDisposable += Single.zip(
            repository.getTmpFreeApps(-1), createAdWaitSingle(),
            BiFunction { apps, _ -> apps }
        ).subscribeOn(schedulers.subscribeScheduler)
            .observeOn(schedulers.observeScheduler)
            .subscribe(
                { result ->
                    isLoading = false
                    endReached = result.endReached
                    lastId = result.lastId
                    // Old groups are cleared here and the new ones added just after the list is
                    // set.
                    groupedApps.clear()
                    val itemList = result.tmpFreeApps.toListItems()

                    // Add native ads
                    val adLoadState = insertNativeAds(itemList)

                    // Add load-more footer
                    if (!result.endReached && result.tmpFreeApps.size > 0) {
                        // The footer goes in after the ads, as the last item, which is where
                        // loadNextItems looks for it.
                        itemList.add(AppListItem(-1))
                    }

                    listItems.setValue(itemList)
                    groupedApps.putAll(result.groupedApps)

                    // An empty first page that is not the last page calls loadNextItems; isLoading
                    // is already false, so that call is not blocked.
                    if (result.tmpFreeApps.isEmpty() && result.endReached) {
                        loadState.setValue(ListState.EMPTY)
                    } else if (result.tmpFreeApps.size > 0) {
                        loadState.setValue(ListState.LOADED)
                    } else {
                        loadNextItems()
                    }
                    // These follow-up steps run after every successful full load; the two prompts
                    // run only after a non-silent one.
                    refreshFcmToken()
                    cancelNotifications()
                    if (!silent) {
                        showQuickFilterInfo()
                        maybeShowRatingNag()
                    }
                    if (!repository.isUserRegistered) {
                        registerAnalytics()
                    } else {
                        // Registered users get a background remote config fetch for later reads.
                        remoteConfig.fetchAndActivate()
                    }

                    if (highlightAppIds != null) {
                        // Positions come from itemList after ads and the footer are in, so they
                        // match the shown list; ids not found as single apps are dropped. Ids 5
                        // and 9, with only 9 at index 3, give [3].
                        val highlightItemsIds = highlightAppIds
                            .map { id -> itemList.indexOfFirst { it.id == id && it.type == 0 } }
                            .filter { position -> position >= 0 }
                        if (highlightItemsIds.isNotEmpty()) {
                            // Post the highlight after a short delay
                            Handler(Looper.getMainLooper()).postDelayed({
                                highlightIds.setValue(highlightItemsIds)
                            }, 250)
                        }
                    }
                    AnalyticsLogger.logLoadResult(analytics, adLoadState, result.tmpFreeApps.size)
                },
                { err ->
                    Log.e(LOG_TAG, "Error: " + err.message)
                    AnalyticsLogger.logError(analytics, ::loadItems.name, err.message)
                    // On error the list is emptied and endReached is set, so loadNextItems will
                    // not fetch further pages.
                    isLoading = false
                    endReached = true
                    loadState.setValue(ListState.ERROR)
                    listItems.setValue(ArrayList())
                }
            )
    }

    /**
     * Places ads across a whole list and returns a status for the load analytics. Positions come
     * from NumberSequences.getStepIndices with 4, adSpacing and the list size.
     */
    private fun insertNativeAds(itemList: ArrayList<AppListItem>): AdLoadState {
        // No ads are placed while remainingAdFreeMinutes is positive. A list of fewer than 3 items
        // gets no ads and is reported as LOADED_LIST_SIZE.
        if (repository.remainingAdFreeMinutes > 0) return AdLoadState.NOT_LOADED_ADS_DISABLED
        if (nativeAds.isEmpty()) {
            return if (adState == AdState.ERROR) AdLoadState.NOT_LOADED_ERROR else AdLoadState.NOT_LOADED
        }
        if (itemList.isEmpty() || itemList.size < 3) {
            return AdLoadState.LOADED_LIST_SIZE
        }

        var offset = 0
        // A fresh list starts the ad rotation and ad ids from the first ad.
        nativeAdIndex = 0
        // Type 2 items hold a native ad
        NumberSequences.getStepIndices(4, adSpacing, itemList.size).forEach {
            // The id is computed before nextNativeAd advances the counter, giving -1000 for the
            // first ad and -1001 for the second.
            itemList.add(it + offset, AppListItem(2, (nativeAdIndex + 1000) * -1L, null, nextNativeAd()))
            offset++
        }
        return AdLoadState.LOADED
    }

    /**
     * Places ads into a new page before it is appended, carrying on the spacing from the previous
     * page; prevListSpacing is the number of items after the last ad already shown. The counter is
     * not reset, so rotation and ad ids continue.
     */
    private fun insertNativeAdsAfter(itemList: ArrayList<AppListItem>, prevListSpacing: Int) {
        if (repository.remainingAdFreeMinutes > 0) return
        if (nativeAds.isEmpty()) {
            return
        }
        val itemListSize = itemList.size

        var offset = 0
        // Same offset shift as in insertNativeAds, applied to indices from getMultipleIndices.
        NumberSequences.getMultipleIndices(adSpacing, prevListSpacing, itemListSize).forEach {
            itemList.add(it + offset, AppListItem(2, (nativeAdIndex + 1000) * -1L, null, nextNativeAd()))
            offset++
        }
    }

    /**
     * Requests a new batch of adLoadCount ads; skipped while ad-free time remains or when the
     * remote count is 0.
     */
    private fun loadNativeAds() {
        val adLoadCount = remoteConfig.getLong(REMOTE_CONFIG_AD_LOAD_COUNT).toInt()
        if (repository.remainingAdFreeMinutes > 0 || adLoadCount == 0) {
            return
        }
        // Old ads are dropped and lastLoadTime reset before the request starts.
        nativeAds.clear()
        adState = AdState.LOADING
        lastLoadTime = 0
        val appContext = getApplication<Application>()
        // Test Lab runs use the test ad unit id.
        val isTestLabRunning = AppUtils.isTestLabRunning(appContext)
        val builder = AdLoader.Builder(
            appContext,
            if (isTestLabRunning)
                appContext.getString(R.string.config_native_ads_test_id)
            else
                appContext.getString(R.string.config_native_ads_id)
        )

        // Each ad is appended; the batch counts as LOADED only when adLoadCount ads have arrived,
        // which also starts the age checked by onScreenLoad.
        builder.forUnifiedNativeAd { ad ->
            nativeAds.add(ad)
            if (nativeAds.size >= adLoadCount) {
                adState = AdState.LOADED
                lastLoadTime = System.currentTimeMillis()
            }
        }.withAdListener(object : AdListener() {
            // A failure marks the batch ERROR, which ends the wait in createAdWaitSingle and lets
            // the next onScreenLoad request again.
            override fun onAdFailedToLoad(errorCode: Int) {
                AnalyticsLogger.logError(analytics, ::loadNativeAds.name, "errorCode: $errorCode")
                Log.w(LOG_TAG, "onAdFailedToLoad: $errorCode")
                adState = AdState.ERROR
            }

            override fun onAdClicked() {
                AnalyticsLogger.logEvent(analytics, "native_ad_click")
            }
        })
            .withNativeAdOptions(
                com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                    .setReturnUrlsForImageAssets(true)
                    .build()
            )
            .build().apply {
                val adRequestBuilder = AdRequest.Builder()
                // Without personalized ads consent the request carries the AdMob extras bundle for
                // non-personalized ads.
                if (!repository.hasPersonalizedAdsConsent) {
                    val extras = Bundle()
                    extras.putString("npa", "1")
                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                }

                // An IllegalStateException from loadAds is logged.
                try {
                    this.loadAds(adRequestBuilder.build(), adLoadCount)
                } catch (e: IllegalStateException) {
                    AnalyticsLogger.logError(analytics, ::loadNativeAds.name, e.message)
                }
            }
    }

    /**
     * Appends the page after lastId. It does nothing during a full load or refresh, after the last
     * page, or while another page request is pending.
     */
    private fun loadNextItems() {
        if (isBusy() || endReached || isLoadingMore) {
            return
        }
        isLoadingMore = true

        compositeDisposable += repository.getTmpFreeApps(lastId)
            .subscribeOn(schedulers.subscribeScheduler)
            .observeOn(schedulers.observeScheduler)
            .subscribe(
                { result ->
                    if (isBusy()) {
                        // Do not add items when data was reset
                        isLoadingMore = false
                        return@subscribe
                    }

                    val currentItems = listItems.value
                    // Remove footer in preparation of load next
                    if (currentItems.size > 0 && currentItems[currentItems.size - 1].type == -1) {
                        currentItems.removeAt(currentItems.size - 1)
                    }
                    val newItems = result.tmpFreeApps.toListItems()
                    var lastAdPos = -1
                    // Walks backward from the end to find the last ad; after previous(),
                    // nextIndex() is that ad's index, so an ad at 15 in a list of 20 gives
                    // lastAdPos 15.
                    val iterator = currentItems.listIterator(currentItems.size)
                    while (iterator.hasPrevious()) {
                        val item = iterator.previous()
                        if (item.type == 2) {
                            lastAdPos = iterator.nextIndex()
                            break
                        }
                    }

                    if (lastAdPos != -1) {
                        // Items after that ad: 20 - 1 - 15 = 4, passed on so the new page
                        // continues the spacing.
                        val prevListSpacing = currentItems.size - 1 - lastAdPos
                        insertNativeAdsAfter(newItems, prevListSpacing)
                    }

                    currentItems.addAll(newItems)
                    // With no ad in the list yet, ads are placed across the whole combined list
                    // from the start, which also resets the rotation.
                    if (lastAdPos == -1) {
                        insertNativeAds(currentItems)
                    }

                    // Store the new grouped items
                    groupedApps.putAll(result.groupedApps)
                    endReached = result.endReached
                    lastId = result.lastId

                    // Add load-more footer
                    if (!result.endReached && result.tmpFreeApps.size > 0) {
                        currentItems.add(AppListItem(-1))
                    }
                    listItems.setValue(currentItems)
                    isLoadingMore = false

                    // An empty page ends in EMPTY or asks for the next page; when endReached is
                    // set but items remain, that call returns at once.
                    if (result.tmpFreeApps.size == 0) {
                        if (endReached && listItems.value.isEmpty()) {
                            loadState.setValue(ListState.EMPTY)
                        } else {
                            loadNextItems()
                        }
                    } else {
                        loadState.setValue(ListState.LOADED)
                    }
                },
                { err ->
                    Log.e(LOG_TAG, "Error: " + err.message)
                    AnalyticsLogger.logError(analytics, ::loadNextItems.name, err.message)
                    messageResEvent.setValue(R.string.toast_loading_failed)
                    isLoadingMore = false

                    // A failed page keeps the shown items; ERROR is set only when nothing is
                    // there.
                    if (listItems.value.isEmpty()) {
                        loadState.setValue(ListState.ERROR)
                    }
                }
            )
    }

    /**
     * Reloads from the first page like loadItems, but keeps current items on screen until the
     * result arrives and does not wait for ads; isRefreshing makes isBusy true meanwhile.
     */
    private fun pullToReloadItems() {
        if (isBusy()) {
            return
        }
        isRefreshing.setValue(true)

        compositeDisposable += repository.getTmpFreeApps(-1)
            .subscribeOn(schedulers.subscribeScheduler)
            .observeOn(schedulers.observeScheduler)
            .subscribe(
                { result ->
                    endReached = result.endReached
                    lastId = result.lastId
                    // Groups are replaced, as in loadItems.
                    groupedApps.clear()
                    val itemList = result.tmpFreeApps.toListItems()

                    // Add native ads
                    insertNativeAds(itemList)

                    // Add load-more footer
                    if (!result.endReached && result.tmpFreeApps.size > 0) {
                        itemList.add(AppListItem(-1))
                    }

                    listItems.setValue(itemList)
                    groupedApps.putAll(result.groupedApps)

                    if (result.tmpFreeApps.isEmpty() && result.endReached) {
                        loadState.setValue(ListState.EMPTY)
                    } else if (result.tmpFreeApps.size > 0) {
                        loadState.setValue(ListState.LOADED)
                    } else {
                        loadNextItems()
                    }
                    isRefreshing.setValue(false)
                },
                { err ->
                    Log.e(LOG_TAG, "Error: " + err.message)
                    AnalyticsLogger.logError(analytics, ::pullToReloadItems.name, err.message)
                    // On error the old list stays and only a message is shown.
                    messageResEvent.setValue(R.string.toast_loading_failed)
                    isRefreshing.setValue(false)
                }
            )
    }

    /**
     * Undoes the dismissals made since the last clearPendingSelection.
     */
    fun restoreLastDismissedApp() {
        if (dismissedPackages.isEmpty()) return

        compositeDisposable += repository.removeDismissedPackages(dismissedPackages)
            .subscribeOn(schedulers.subscribeScheduler)
            .observeOn(schedulers.observeScheduler)
            .subscribe(
                { newItemCount ->
                    if (dismissedPackages.size > 1) {
                        loadItems(true, true, null)
                    } else {
                        val value = listItems.value
                        lastDismissedItem?.let {
                            // A single item goes back at its former position, or at the end when
                            // that position was not known.
                            if (pendingIndex != -1) {
                                value.add(pendingIndex, it)
                            } else {
                                value.add(it)
                            }
                        }
                        // A size of 1 means the list was empty before the restore, so the EMPTY
                        // state is replaced.
                        if (value.size == 1) {
                            loadState.setValue(ListState.LOADED)
                        }
                        listItems.setValue(value)
                    }
                    // Clearing here means a second undo does nothing.
                    clearPendingSelection()
                    AnalyticsLogger.logInt(
                        analytics, "hidden_app_count", newItemCount
                    )
                },
                { e ->
                    AnalyticsLogger.logError(analytics, ::restoreLastDismissedApp.name, e.message)
                    messageResEvent.setValue(R.string.error_code_unknown)
                }
            )
    }

    /**
     * Called when the screen opens: refreshes ads and items when they are stale, then ends any
     * pending undo.
     */
    fun onScreenLoad(forceRefresh: Boolean, highlightAppIds: List<Long>?) {
        // Make sure we have back fresh ads after an hour or when ads failed to load
        val minutesSinceLastLoad = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - lastLoadTime)
        // A new ad batch is requested when none is loaded, the last one failed, or the loaded one
        // is over 60 minutes old; LOADING never starts another request.
        if (listOf(AdState.NOT_LOADED, AdState.ERROR).contains(adState) ||
            adState == AdState.LOADED && minutesSinceLastLoad > 60
        ) {
            loadNativeAds()
        }
        // Refresh when it's been more than APP_REFRESH_RATE minutes
        val minutesSinceRefresh = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - repository.lastListRefreshTime)
        // With APP_REFRESH_RATE 10, a list refreshed 12 minutes ago reloads and one refreshed 8
        // minutes ago does not; forceRefresh always reloads.
        if (!forceRefresh && (listItems.value == null || listItems.value.isEmpty() || minutesSinceRefresh > APP_REFRESH_RATE)) {
            loadItems(false, false, highlightAppIds)
        } else if (forceRefresh) {
            loadItems(false, false, highlightAppIds)
        }
        clearPendingSelection()
    }

    /**
     * Public entry for fetching the next page.
     */
    fun reloadItems() = loadNextItems()

    fun pullToReload() = pullToReloadItems()

    /**
     * Clears stored notifications in the background; the result is not observed.
     */
    fun markNotificationsSeen() {
        compositeDisposable += repository.clearNotifications()
            .subscribeOn(schedulers.subscribeScheduler)
            .subscribe()
    }

    fun logAppClickCount() {
        // Logs the new value returned by incrementLaunchCount.
        AnalyticsLogger.logInt(analytics, "app_click_count", repository.incrementLaunchCount())
    }

    companion object {
        /**
         * In minutes, compared with the minutes since repository.lastListRefreshTime.
         */
        const val APP_REFRESH_RATE = 10
        /**
         * Lower bound for adSpacing.
         */
        const val MIN_AD_SPACING = 6
        /**
         * Remote config keys read by this class.
         */
        const val REMOTE_CONFIG_NATIVE_AD_SPACING = "native_ad_spacing"
        const val REMOTE_CONFIG_AD_LOAD_COUNT = "ad_load_count"
        const val REMOTE_CONFIG_FILTER_DOWNLOADS = "filter_downloads"
        const val REMOTE_CONFIG_FILTER_RATING = "filter_rating"
        const val REMOTE_CONFIG_FILTER_HIDE_ADS = "filter_hide_ads"
        const val REMOTE_CONFIG_FILTER_HIDE_IAP = "filter_hide_iap"
        const val REMOTE_CONFIG_LATEST_VERSION_CODE = "latest_version_code"
        const val REMOTE_CONFIG_SHOW_QUICK_FILTER_INFO = "show_quick_filter_info"
        const val REMOTE_CONFIG_RATING_MAX_NAG_COUNT = "rating_max_nag_count"
        const val REMOTE_CONFIG_RATING_NAG_INTERVAL = "rating_nag_interval"
    }
}
