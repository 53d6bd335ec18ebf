package com.renbefen.android.ui.main

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ActivityMainBinding
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.renbefen.android.R
import com.renbefen.android.common.application.AnalyticsReceiver
import com.renbefen.android.ui.applist.AppListFragment
import com.renbefen.android.ui.applist.AppListFragmentArgs
import com.renbefen.android.ui.dismissed.DismissedAppsFragment
import com.renbefen.android.ui.settings.SettingsFragment
import com.renbefen.android.utils.AppUtils
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

/**
 * The launcher screen: it hosts the app list and leads to the other screens. Opened from a
 * notification, it hands the notified apps on to the list (AppListFragmentArgs in the extras).
 */
class MainActivity : AnalyticsReceiver(), HasAndroidInjector {

    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var remoteConfig: FirebaseRemoteConfig

    private lateinit var binding: ActivityMainBinding

    val viewModel: NotificationSettingsViewModel by viewModels { viewModelFactory }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        if (savedInstanceState == null) {
            val listFragment = AppListFragment()
            listFragment.arguments = AppListFragmentArgs.fromBundle(intent.extras ?: Bundle()).toBundle()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, listFragment, TAG_APP_LIST)
                .commitNow()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_filter -> (supportFragmentManager.findFragmentByTag(TAG_APP_LIST) as AppListFragment).openFilter()
            R.id.action_dismissed_apps -> openScreen(DismissedAppsFragment())
            R.id.action_settings -> openScreen(SettingsFragment())
            R.id.action_contact_us -> AppUtils.sendFeedbackEmail(this, R.string.config_mail_address,
                R.string.app_name, R.string.contact_app_select)
            R.id.action_rate -> AppUtils.openPlayStore(this, packageName)
            R.id.action_share -> AppUtils.shareText(this, getString(R.string.share_title, getString(R.string.app_name)),
                getString(R.string.share_text, AppUtils.getPlayRefUrl(this, packageName)))
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Shows a screen over the list; back returns to the list.
     */
    fun openScreen(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    companion object {
        const val TAG_APP_LIST = "app_list"
    }
}
