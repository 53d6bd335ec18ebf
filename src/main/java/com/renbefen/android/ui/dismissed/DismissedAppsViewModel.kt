/*
 * Loads the dismissed apps from the repository in the order set by orderByType and restores them
 * one at a time. It publishes the list and an EMPTY or LOADED state as LiveData. Repository calls
 * run on the subscribe scheduler, results arrive on the observe scheduler, and each subscription
 * joins compositeDisposable. Errors are only logged to analytics, and no state change follows
 * them.
 */
package com.renbefen.android.ui.dismissed

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renbefen.android.viewmodel.BaseViewModel
import com.renbefen.android.data.db.entity.DismissedAppEntity
import com.renbefen.android.repository.TmpFreeAppRepository
import com.renbefen.android.analytics.events.AnalyticsLogger
import com.renbefen.android.utils.ObservableLiveData
import com.renbefen.android.utils.SchedulerPair
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.rxkotlin.addTo

class DismissedAppsViewModel(
        application: Application,
        private val repository: TmpFreeAppRepository,
        private var firebaseAnalytics: FirebaseAnalytics,
        rxSchedulers: SchedulerPair
        ) : BaseViewModel(application, rxSchedulers) {

    enum class LoadState {
        LOADED,
        EMPTY
    }

    val loadState: LiveData<LoadState> get() = _loadState
    /**
     * Starts as LOADED, so the empty state appears only after a load or restore finds no items.
     */
    private val _loadState = MutableLiveData(LoadState.LOADED)

    val dismissedApps: LiveData<ArrayList<DismissedAppEntity>> get() = _dismissedApps
    private val _dismissedApps: ObservableLiveData<ArrayList<DismissedAppEntity>> = ObservableLiveData(ArrayList())

    var orderByType = 0
        set(value) {
            // Setting the order reloads the list and logs the change at once, even when the value
            // is unchanged.
            field = value
            loadDismissedApps()
            AnalyticsLogger.logEvent(firebaseAnalytics, "dismissed_app_sort_order_changed")
        }

    fun loadDismissedApps() {
        // Clears the shown list before the query finishes, so the previous entries are not kept
        // during a reload.
        _dismissedApps.value = ArrayList()
        repository.getDismissedAppsByType(orderByType)
                .subscribeOn(schedulers.subscribeScheduler)
                .observeOn(schedulers.observeScheduler)
                .subscribe({
                    // Copies the result into a new ArrayList, so later in-place removals do not
                    // touch the list the repository emitted.
                    _dismissedApps.value = ArrayList(it)
                    _loadState.value = if (it.isEmpty()) LoadState.EMPTY else LoadState.LOADED
                }) { error ->
                    AnalyticsLogger.logError(firebaseAnalytics, "loadDismissedApps", error.message)
                }.addTo(compositeDisposable)
    }

    fun restoreDismissedApp(appPosition: Int) {
        // An out-of-range position, such as a stale one, is ignored through getOrNull.
        _dismissedApps.value.getOrNull(appPosition)
                ?.let { dismissedApp ->
                    repository.removeDismissedApp(dismissedApp.packageName)
                            .subscribeOn(schedulers.subscribeScheduler)
                            .observeOn(schedulers.observeScheduler)
                            .subscribe({ newItemCount ->
                                _dismissedApps.value
                                        .apply {
                                            remove(dismissedApp)
                                            // Reassigning the mutated list sets the value again,
                                            // so observers receive the change.
                                            _dismissedApps.value = this
                                            _loadState.value = if (isEmpty()) LoadState.EMPTY else LoadState.LOADED
                                        }
                                // log restored app
                                AnalyticsLogger.logEvent(firebaseAnalytics, "dismissed_app_restored")
                                // newItemCount is the repository's result for the removal, and it
                                // is logged as the hidden app count.
                                AnalyticsLogger.logInt(firebaseAnalytics, "hidden_app_count", newItemCount)
                            }) { error ->
                                AnalyticsLogger.logError(firebaseAnalytics, "restoreDismissedApp", error.message)
                            }.addTo(compositeDisposable)
                }
    }
}
