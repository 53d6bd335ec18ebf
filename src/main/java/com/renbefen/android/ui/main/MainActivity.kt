/*
 * Runs the main screen. It puts AppListFragment into the container on first creation, routes menu
 * items to other screens, dialogs and external apps, and drives the ad-free reward flow.
 * NotificationSettingsViewModel supplies events that the observers turn into toasts, a progress
 * dialog, list reloads or an ad preload. The reward flow shares three pieces of state:
 * adFreeStatus is non-null only while the remove-ads dialog is open, rewardedAd holds the single
 * ad being loaded or ready, and showVideoWhenLoaded records that the user asked to watch before
 * the ad was ready.
 */
package com.renbefen.android.ui.main

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ActivityMainBinding
import app.ui.binding.AdFreeInfoBubbleBinding
import app.ui.binding.AdFreeStatusBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.renbefen.android.R
import com.renbefen.android.common.application.AnalyticsReceiver
import com.renbefen.android.ui.applist.AppListFragment
import com.renbefen.android.ui.applist.AppListFragmentArgs
import com.renbefen.android.ui.dismissed.DismissedAppsFragment
import com.renbefen.android.ui.main.categories.CategoryAdapter
import com.renbefen.android.ui.settings.SettingsFragment
import com.renbefen.android.utils.AppUtils
import com.renbefen.android.utils.createNotificationsDialog
import com.renbefen.android.utils.createProgressDialog
import com.renbefen.android.utils.createRemoveAdsDialog
import com.renbefen.android.utils.getDialogCustomView
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

/**
 * The launcher screen: it hosts the app list and leads to the other screens. Opened from a
 * notification, it hands the notified apps on to the list (AppListFragmentArgs in the extras).
 */
class MainActivity : AnalyticsReceiver(), HasAndroidInjector {

    /**
     * Returned from androidInjector(), so the fragments hosted here can be injected through this
     * activity.
     */
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var remoteConfig: FirebaseRemoteConfig

    private lateinit var binding: ActivityMainBinding

    /**
     * Created on first access with viewModelFactory, so injection must already have run. The first
     * access is observeViewModel in onCreate.
     */
    val viewModel: NotificationSettingsViewModel by viewModels { viewModelFactory }

    private var progressDialog: MaterialDialog? = null

    /** The status view of the open remove-ads dialog. */
    private var adFreeStatus: AdFreeStatusBinding? = null

    private var rewardedAd: RewardedAd? = null

    /** Whether the video is shown as soon as it has loaded. */
    private var showVideoWhenLoaded = false

    /**
     * Looked up by tag on each access rather than cached. The cast fails if no fragment carries
     * TAG_APP_LIST.
     */
    private val appList: AppListFragment
        get() = supportFragmentManager.findFragmentByTag(TAG_APP_LIST) as AppListFragment

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so the injected fields are ready when restored
        // fragments are attached inside it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        // Only on first creation. After recreation the fragment manager restores the list fragment
        // under its tag, and adding it again would create a second copy.
        if (savedInstanceState == null) {
            val listFragment = AppListFragment()
            // Without extras an empty bundle is parsed, so the list gets default arguments.
            listFragment.arguments = AppListFragmentArgs.fromBundle(intent.extras ?: Bundle()).toBundle()
            // commitNow attaches the fragment before onCreate returns, so appList can find it
            // right away.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, listFragment, TAG_APP_LIST)
                .commitNow()
        }
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Asked on every resume; the results arrive only through the observers.
        viewModel.refreshAdFreeStatus()
    }

    private fun observeViewModel() {
        // Minutes reach a view only while the remove-ads dialog is open. Otherwise adFreeStatus is
        // null and the value is dropped.
        viewModel.adFreeMinutes.observe(this, CallbackObserver { minutes -> adFreeStatus?.let { showAdFreeStatus(it, minutes) } })
        // Preloads a video without showing it, because showVideoWhenLoaded is left as it was.
        viewModel.adRequest.observe(this, CallbackObserver { loadRewardedVideo() })
        // A granted reward and a finished save both reload the list through the same path.
        viewModel.rewardEvent.observe(this, CallbackObserver { reloadAppList() })
        viewModel.finishedLiveData.observe(this, CallbackObserver { reloadAppList() })
        viewModel.loadingLiveData.observe(this, CallbackObserver { loading ->
            progressDialog?.dismiss()
            // Any earlier dialog is dismissed first, so at most one progress dialog is open. A
            // false value only clears the reference.
            progressDialog = if (loading) createProgressDialog(this, R.string.saving).also { it.show() } else null
        })
        viewModel.messageResEvent.observe(this, CallbackObserver { resId -> Toast.makeText(this, resId, Toast.LENGTH_LONG).show() })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_filter -> appList.openFilter()
            R.id.action_dismissed_apps -> openScreen(DismissedAppsFragment())
            R.id.action_settings -> openScreen(SettingsFragment())
            R.id.action_notifications -> openNotificationSettings()
            R.id.action_remove_ads -> openRemoveAds()
            R.id.action_contact_us -> AppUtils.sendFeedbackEmail(this, R.string.config_mail_address,
                R.string.app_name, R.string.contact_app_select)
            R.id.action_rate -> AppUtils.openPlayStore(this, packageName)
            R.id.action_share -> AppUtils.shareText(this, getString(R.string.share_title, getString(R.string.app_name)),
                getString(R.string.share_text, AppUtils.getPlayRefUrl(this, packageName)))
            // The toolbar's up arrow behaves like back, popping a screen that openScreen opened.
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Shows a screen over the list; back returns to the list.
     */
    fun openScreen(fragment: Fragment) {
        // The screen replaces the list in fragment_container rather than being added on top. The
        // unnamed back-stack entry lets a pop undo exactly this transaction.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun openNotificationSettings() {
        // The adapter works on a copy of the push categories, so unconfirmed toggles never change
        // the view model's list; only OK saves the adapter's state.
        val adapter = CategoryAdapter(this, viewModel.isHotPushEnabled(), viewModel.pushCategories.toMutableList())
        createNotificationsDialog(this, adapter)
            .positiveButton(android.R.string.ok) { viewModel.savePushSettings(adapter.isAllCategoriesEnabled, adapter.getPushEnabledCategories()) }
            .show()
    }

    /**
     * The ad-free time left of the week, and a video that adds to it.
     */
    private fun openRemoveAds() {
        val dialog = createRemoveAdsDialog(this)
        val view = getDialogCustomView(dialog)
        // Binds the status part of the dialog's custom view so showAdFreeStatus can fill it.
        val status = AdFreeStatusBinding.bind(view.findViewById(R.id.adfree_status))
        status.root.setOnClickListener { showAdFreeInfo(it) }
        // Assigned before updateAdFreeMinutes is called, so the minutes it produces find this
        // view.
        adFreeStatus = status
        viewModel.updateAdFreeMinutes()
        view.findViewById<View>(R.id.bt_watch_video).setOnClickListener {
            // The dialog closes before the video starts. If no ad is ready yet, watchRewardedVideo
            // waits for one.
            dialog.dismiss()
            watchRewardedVideo()
        }
        // Clearing the reference on dismiss stops later minute updates from writing into a closed
        // dialog's views.
        dialog.onDismiss { adFreeStatus = null }
        dialog.show()
    }

    private fun showAdFreeStatus(status: AdFreeStatusBinding, minutes: Int) {
        // Rounds up to whole days: 1 minute gives 1 day, 1440 gives 1, and 1441 gives 2.
        val days = (minutes + MINUTES_IN_A_DAY - 1) / MINUTES_IN_A_DAY
        // Fraction of a 7-day week, i.e. of 10080 minutes; for example, 5040 minutes gives 0.5.
        status.progressBar.progress = minutes / (7f * MINUTES_IN_A_DAY)
        // Zero minutes shows the inactive text instead of a day count of zero.
        status.adfreeStatusText.text = if (minutes > 0) {
            getString(R.string.adfree_status_active, resources.getQuantityString(R.plurals.adfree_days, days, days))
        } else getString(R.string.adfree_status_inactive)
    }

    private fun showAdFreeInfo(anchor: View) {
        val bubble = AdFreeInfoBubbleBinding.inflate(layoutInflater, null, false)
        bubble.adfreeInfoText.setText(R.string.adfree_info_text)
        PopupWindow(bubble.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).showAsDropDown(anchor)
    }

    private fun loadRewardedVideo() {
        // A non-null ad means one is already loading or loaded, so repeated requests start no
        // second load.
        if (rewardedAd != null) return
        val ad = RewardedAd(this, getString(R.string.config_rewarded_ads_id))
        // Stored before the load starts, so any call made during the load sees it and returns
        // early.
        rewardedAd = ad
        ad.loadAd(AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
                // Shows the ad at once only if the user has already asked for it. Otherwise it
                // waits for watchRewardedVideo.
                if (showVideoWhenLoaded) watchRewardedVideo()
            }

            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                // Cleared so that a later call can start a fresh load.
                rewardedAd = null
                // The toast reaches only a user who is waiting for the video; failed preloads stay
                // silent.
                if (showVideoWhenLoaded) {
                    showVideoWhenLoaded = false
                    Toast.makeText(this@MainActivity, R.string.toast_no_video, Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    private fun watchRewardedVideo() {
        val ad = rewardedAd
        // When no ad is ready, the request is remembered and a load is started. If a load is
        // already running, that load shows the ad when it finishes.
        if (ad == null || !ad.isLoaded) {
            showVideoWhenLoaded = true
            loadRewardedVideo()
            return
        }
        showVideoWhenLoaded = false
        // Cleared before showing, so the next request loads a new ad instead of reusing this one.
        rewardedAd = null
        ad.show(this, object : RewardedAdCallback() {
            override fun onUserEarnedReward(reward: RewardItem) {
                // Grants the reward first, then asks for the new minute count.
                viewModel.grantAdReward()
                viewModel.updateAdFreeMinutes()
            }
        })
    }

    private fun reloadAppList() {
        appList.onFilterDialogDismissed(true)
    }

    companion object {
        /**
         * Used both for the day rounding and for the length of the week in showAdFreeStatus.
         */
        private const val MINUTES_IN_A_DAY = 1440

        const val TAG_APP_LIST = "app_list"
    }
}
