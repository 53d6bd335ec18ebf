/*
 * Each repository value is read once, at construction, and then duplicated. The getters expose the
 * duplicates, so the originals stay untouched as the baseline for onSheetClosed. That method
 * checks four groups in turn. Filter values, hidden categories and keywords are written
 * synchronously. The developer list is replaced through an Rx call whose result arrives on the
 * observe scheduler. Every path ends in finish, which flags a pending refresh when something
 * changed and then fires the dismiss event.
 */
package com.renbefen.android.ui.filter

import android.app.Application
import androidx.lifecycle.LiveData
import com.google.firebase.analytics.FirebaseAnalytics
import com.renbefen.android.R
import com.renbefen.android.analytics.events.AnalyticsLogger
import com.renbefen.android.data.db.entity.DeveloperBlacklistEntity
import com.renbefen.android.data.objects.FilterValues
import com.renbefen.android.repository.TmpFreeAppRepository
import com.renbefen.android.utils.SchedulerPair
import com.renbefen.android.viewmodel.BaseViewModel
import com.renbefen.android.viewmodel.LiveEvent
import io.reactivex.rxkotlin.addTo

/**
 * Holds the filter sheet's working copies of the stored filter; the pages edit them in place and
 * closing the sheet stores what changed.
 */
class FilterViewModel(
    application: Application,
    schedulers: SchedulerPair,
    private val repository: TmpFreeAppRepository,
    private val analytics: FirebaseAnalytics
) : BaseViewModel(application, schedulers) {

    private val storedFilterValues = repository.filterValues
    /**
     * A separate copy, so edits made on the pages never reach the object the repository handed
     * out.
     */
    private val filterValues = storedFilterValues.copy()

    private val storedHiddenCategories = HashSet(repository.hiddenCategories)
    private val hiddenCategories = HashSet(storedHiddenCategories)

    private val storedKeywords = HashSet(repository.keywordFilters)
    private val keywords = HashSet(storedKeywords)

    /**
     * blockingGet holds the constructing thread until the developer list has been loaded on the
     * subscribe scheduler.
     */
    private val storedDevelopers: List<DeveloperBlacklistEntity> =
        repository.blacklistedDevelopers.subscribeOn(schedulers.subscribeScheduler).blockingGet()
    private val developers = ArrayList(storedDevelopers)

    private val dismissEvent = LiveEvent<Boolean>()
    /**
     * Guards onSheetClosed: a second call returns at once, so changes are stored at most once per
     * view model.
     */
    private var closing = false

    fun getFilterValues(): FilterValues = filterValues

    fun getSelectedCategories(): HashSet<Long> = hiddenCategories

    fun getKeywordBlacklist(): HashSet<String> = keywords

    fun getDeveloperBlacklist(): MutableList<DeveloperBlacklistEntity> = developers

    /**
     * Fires once the sheet's changes are stored, with whether anything changed.
     */
    fun getDismissEvent(): LiveData<Boolean> = dismissEvent

    fun onSheetClosed() {
        if (closing) return
        closing = true
        var changed = false
        // Compared with equals against the untouched stored value, so the filters are saved only
        // when some field differs.
        if (filterValues != storedFilterValues) {
            repository.saveFilters(filterValues.minDownloads, filterValues.minRating,
                filterValues.hideAppsWithIap, filterValues.hideAppsWithAds)
            changed = true
        }
        if (hiddenCategories != storedHiddenCategories) {
            // Categories are passed in sorted order. The toast depends on the repository's boolean
            // result, but changed is set either way.
            if (repository.toggleHiddenCategories(hiddenCategories.sorted())) {
                messageResEvent.value = R.string.toast_filter_categories_updated
            }
            changed = true
        }
        if (keywords != storedKeywords) {
            repository.setKeywordFilters(keywords)
            // The logged count is the size of the new keyword set, e.g. 3 after adding one to two
            // stored keywords.
            AnalyticsLogger.logInt(analytics, "keyword_count", keywords.size)
            changed = true
        }
        // Compares names in order, so [a, b] against [b, a] counts as changed. Entities with the
        // same names but other differing fields count as unchanged.
        val developersChanged = developers.map { it.devName } != storedDevelopers.map { it.devName }
        if (!developersChanged) {
            finish(changed)
            return
        }
        // This is the only asynchronous path, so the dismiss event for a developer change fires
        // from the callback rather than here. The subscription is held in the base class's
        // compositeDisposable.
        repository.replaceBlacklistedDevelopers(developers)
            .subscribeOn(schedulers.subscribeScheduler)
            .observeOn(schedulers.observeScheduler)
            .subscribe({ count ->
                AnalyticsLogger.logInt(analytics, "blacklist_count", count)
                // A successful replace always counts as a change, whatever the earlier groups
                // found.
                finish(true)
            }, { e ->
                AnalyticsLogger.logError(analytics, "replaceBlacklistedDevelopers", e.message)
                messageResEvent.value = R.string.error_code_unknown
                // On failure, only the groups already written above decide whether a refresh is
                // flagged.
                finish(changed)
            }).addTo(compositeDisposable)
    }

    private fun finish(changed: Boolean) {
        // The refresh flag is only ever set here, never cleared. The event fires even when nothing
        // changed, so the sheet can still close.
        if (changed) repository.setRefreshPending(true)
        dismissEvent.value = changed
    }
}
