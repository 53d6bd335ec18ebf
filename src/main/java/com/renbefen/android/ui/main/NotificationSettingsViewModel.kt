/*
 * Backs the notification settings screen: it reads and writes push, consent and ad-free state
 * through the repository and reports results to the UI through LiveData fields. Views observe
 * adFreeMinutes, loadingLiveData and the one-shot events, while calls such as refreshAdFreeStatus,
 * grantAdReward and savePushSettings push new values into them. savePushSettings stores the
 * choices locally first. It then sends them with updateClient on an IO thread, handles the outcome
 * on the main thread and keeps the subscription in compositeDisposable.
 */
package com.renbefen.android.ui.main

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renbefen.android.R
import com.renbefen.android.analytics.events.AnalyticsLogger
import com.renbefen.android.viewmodel.BaseViewModel
import com.renbefen.android.viewmodel.LiveEvent
import com.renbefen.android.repository.TmpFreeAppRepository
import com.renbefen.android.utils.SchedulerPair
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

class NotificationSettingsViewModel
    constructor(application: Application, private val repository: TmpFreeAppRepository,
            rxSchedulers: SchedulerPair,
                private val firebaseAnalytics: FirebaseAnalytics,
                private val firebaseRemoteConfig: FirebaseRemoteConfig) : BaseViewModel(application, rxSchedulers) {

    // Only refreshAdFreeStatus and updateAdFreeMinutes set this; grantAdReward changes the
    // repository balance without touching it, so updateAdFreeMinutes must run afterwards for the
    // new value to appear.
    private val _adFreeMinutes = MutableLiveData<Int>()
    val adFreeMinutes: LiveData<Int>
        get() = _adFreeMinutes

    private val loading = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean>
        get() = loading

    // Fired by refreshAdFreeStatus when consent was never stored or is older than seven days.
    private val adRequestEvent = LiveEvent<Void>()
    val adRequest: LiveData<Void>
        get() = adRequestEvent

    private val finishedEvent = LiveEvent<Boolean>()
    val finishedLiveData: LiveData<Boolean>
        get() = finishedEvent

    // Fired only when a reward lifts the balance from zero.
    private val _rewardEvent = LiveEvent<Void>()
    val rewardEvent: LiveData<Void>
        get() = _rewardEvent

    val pushCategories: List<Long>
        get() = repository.enabledCategories

    fun isHotPushEnabled(): Boolean {
        return repository.isHotPushEnabled()
    }

    fun isAdFree(): Boolean {
        return repository.remainingAdFreeMinutes > 0
    }

    fun setPersonalizedAds(showPersonalizedAds: Boolean) {
        // refreshAdFreeStatus compares against this timestamp, so storing it here restarts the
        // seven-day window before another ad request.
        repository.setConsentUpdateTime(System.currentTimeMillis())
        repository.setPersonalizedAds(showPersonalizedAds)
    }

    fun refreshAdFreeStatus() {
        val adFreeMinutes = repository.remainingAdFreeMinutes
        val consentUpdateTime = repository.consentUpdateTime
        _adFreeMinutes.value = adFreeMinutes

        // Requests an ad when no consent time was ever stored (0) or more than 7 whole days have
        // passed. toDays truncates, so 7 days 23 hours does not qualify but 8 days does.
        if (consentUpdateTime == 0L || TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()-consentUpdateTime) > 7) {
            adRequestEvent.call()
        }
    }

    fun updateAdFreeMinutes() {
        _adFreeMinutes.value = repository.remainingAdFreeMinutes
    }

    fun grantAdReward() {
        // Checked before adding, so the reward event marks the change from no ad-free time to
        // some, not every top-up.
        val wasZero = repository.remainingAdFreeMinutes == 0
        val rewardMinutes = firebaseRemoteConfig.getLong("video_ad_reward").toInt()
        // The remote config value is multiplied by 60 before it is added, so a value of 2 adds
        // 120.
        repository.addAdFreeMinutes(60 * rewardMinutes)
        if (wasZero) {
            _rewardEvent.call()
        }
    }

    fun markAsRated() {
        repository.markAsRated()
    }

    fun savePushSettings(hotPushEnabledNew: Boolean, pushEnabledCategoriesNew: ArrayList<Long>) {
        loading.value = true

        // Settings are written to the repository synchronously, before the network call, so they
        // are stored even if updateClient fails.
        repository.setHotPushEnabled(hotPushEnabledNew)
        val categoriesChanged = repository.updatePushCategories(pushEnabledCategoriesNew)
        repository.setRefreshPending(true)
        if (categoriesChanged) {
            Toast.makeText(getApplication(), R.string.toast_filter_categories_updated, Toast.LENGTH_SHORT).show()
        }
        val language = Locale.getDefault().language
        this.repository.updateClient(null, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    // finishedEvent is posted only on success and only when the category set
                    // actually changed; a change to hot push alone just clears the spinner.
                    loading.value = false
                    if (categoriesChanged) {
                        finishedEvent.value = false
                    }
                },
                Consumer { throwable ->
                    loading.value = false
                    // On failure the loading flag is cleared as well, a generic error message is
                    // shown and the throwable's message goes to analytics.
                    messageResEvent.value = R.string.error_code_unknown
                    AnalyticsLogger.logError(firebaseAnalytics, "updateClient", throwable.message)
                }).addTo(compositeDisposable)

        // log changes
        AnalyticsLogger.logFlag(firebaseAnalytics, "push_hightlights", hotPushEnabledNew)
        // These values are logged at once, without waiting for the update to succeed.
        AnalyticsLogger.logInt(firebaseAnalytics, "pushenabled_cat", pushEnabledCategoriesNew.size)
    }

}
