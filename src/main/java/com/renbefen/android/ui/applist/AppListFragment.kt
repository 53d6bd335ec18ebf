/*
 * Shows the list of free apps and turns every user action into an AppListViewModel call.
 * onCreateView builds the binding and the adapter and wires the row callbacks, pull-to-refresh and
 * retry. onViewCreated subscribes to the view model's LiveData and then starts the load. Lists,
 * load state, dialogs, toasts and the undo bar all arrive through those observers. Results from
 * the settings, dismissed-apps and filter screens trigger refreshes. The lateinit fields must be
 * injected by App.onAttach before onCreateView reads them.
 */
package com.renbefen.android.ui.applist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.FragmentAppListBinding
import app.ui.binding.SwipeBackgroundBinding
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.renbefen.android.R
import com.renbefen.android.common.application.App
import com.renbefen.android.data.objects.TmpFreeApp
import com.renbefen.android.ui.dismissed.DismissedAppsFragment
import com.renbefen.android.ui.filter.FilterDialog
import com.renbefen.android.ui.settings.SettingsFragment
import com.renbefen.android.ui.main.NotificationSettingsViewModel
import com.renbefen.android.utils.AppUtils
import com.renbefen.android.utils.QuickFilters
import com.renbefen.android.utils.createQuickFilterInfoDialog
import com.renbefen.android.utils.createRateDialog
import com.renbefen.android.utils.createUpdateAvailableDialog
import com.renbefen.android.utils.getDialogCustomView

/**
 * The list of free apps: rows, groupings and ads, paging, pull to refresh, swipe to hide with
 * undo, the row menus, and the dialogs the view model asks for.
 */
class AppListFragment : App(), FilterDialog.Callbacks {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var remoteConfig: FirebaseRemoteConfig

    /**
     * Scoped to this fragment, while mainViewModel is scoped to the activity and shared with its
     * other fragments; both are created on first access.
     */
    private val viewModel: AppListViewModel by viewModels { viewModelFactory }

    private val mainViewModel: NotificationSettingsViewModel by activityViewModels { viewModelFactory }

    /**
     * Non-null only between onCreateView and onDestroyView; code that may run outside that window
     * reads it with a null check and returns.
     */
    private var binding: FragmentAppListBinding? = null

    private lateinit var adapter: AppListAdapter

    /**
     * Parsed again on each read; with no arguments an empty bundle is parsed instead of null.
     */
    private val args: AppListFragmentArgs
        get() = AppListFragmentArgs.fromBundle(arguments ?: Bundle())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // apps restored on the dismissed apps screen come back with the next load
        parentFragmentManager.setFragmentResultListener(DismissedAppsFragment.RESULT_KEY, this) { _, result ->
            if (result.getBoolean(DismissedAppsFragment.RESULT_CHANGED)) viewModel.refresh(true)
        }
        // a new country or grouping on the settings screen reloads the list
        parentFragmentManager.setFragmentResultListener(SettingsFragment.RESULT_KEY, this) { _, result ->
            if (result.getBoolean(SettingsFragment.RESULT_FILTER_CHANGED)) viewModel.refresh(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentAppListBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.rvApps.layoutManager = LinearLayoutManager(requireContext())
        // The swipe background is bound onto a view already in this layout, and Glide is tied to
        // this fragment's lifecycle. The ad display mode comes from remote config as a long and is
        // narrowed to Int.
        adapter = AppListAdapter(binding.rvApps, SwipeBackgroundBinding.bind(binding.swipeBackground), Glide.with(this),
            remoteConfig.getLong(REMOTE_CONFIG_AD_DISPLAY_MODE).toInt())
        binding.rvApps.adapter = adapter
        adapter.onItemClick = { item -> item.tmpFreeApp?.let { openApp(it) } }
        // Matches the row by identity (===), not data-class equality, so another row with equal
        // fields is never dismissed; if no row holds that app, nothing happens.
        adapter.onSwipeDismiss = { app -> adapter.items.firstOrNull { it.tmpFreeApp === app }?.let { viewModel.dismissApp(it) } }
        adapter.onGroupingClick = { grouping, position -> viewModel.expandGroup(grouping, position) }
        adapter.onItemMenuClick = { item, actionId -> onItemMenuClick(item, actionId) }
        adapter.onLoadMore = { viewModel.reloadItems() }
        binding.swipeRefresh.setOnRefreshListener(RefreshCallback { viewModel.pullToReload() })
        binding.btRetry.setOnClickListener { viewModel.refresh(false) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeViewModel()
        val highlightAppIds = args.highlightAppIds?.toList()
        // Any notificationType other than -1 loads that type's notifications from the cache and
        // marks them seen before the screen load.
        if (args.notificationType != -1) {
            viewModel.loadNotificationsFromCache(args.notificationType)
            viewModel.markNotificationsSeen()
        }
        // Highlighting is requested only on first creation. For example, ids [5, 7] with no saved
        // state pass true; after a configuration change, false is passed with the same ids.
        viewModel.onScreenLoad(highlightAppIds != null && savedInstanceState == null, highlightAppIds)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view while the fragment itself lives on.
        binding = null
    }

    private fun observeViewModel() {
        // Bound to the view lifecycle, so observers stop with the view and are not stacked when it
        // is re-created.
        val owner = viewLifecycleOwner
        // A new ArrayList is submitted each time, so the adapter never holds the view model's own
        // list instance.
        viewModel.listItemsLiveData.observe(owner, FunctionObserver { items -> adapter.submitList(ArrayList(items)) })
        viewModel.loadStateLiveData.observe(owner, FunctionObserver { state -> renderState(state) })
        viewModel.refreshingLiveData.observe(owner, FunctionObserver { refreshing -> binding?.swipeRefresh?.isRefreshing = refreshing == true })
        viewModel.forceUpdateLiveData.observe(owner, FunctionObserver { createUpdateAvailableDialog(requireContext()).show() })
        viewModel.quickFilterInfoLiveData.observe(owner, FunctionObserver { createQuickFilterInfoDialog(requireContext()).show() })
        viewModel.ratingNagLiveData.observe(owner, FunctionObserver { showRateDialog() })
        viewModel.hiddenAppCountLiveData.observe(owner, FunctionObserver { count -> showUndo(count) })
        viewModel.scrollPositionLiveData.observe(owner, FunctionObserver { position -> if (position >= 0) binding?.rvApps?.scrollToPosition(position) })
        viewModel.messageResIdLiveData.observe(owner, FunctionObserver { resId -> toast(getString(R.string.toast_quick_filter_applied, getString(resId))) })
        viewModel.messageResEvent.observe(owner, FunctionObserver { resId -> toast(getString(resId)) })
        viewModel.highlightIdsLiveData.observe(owner, FunctionObserver { positions -> highlight(positions) })
    }

    private fun renderState(state: AppListViewModel.ListState) {
        val binding = binding ?: return
        // LOADING, EMPTY and ERROR each show exactly one of the three views; any other state hides
        // all three.
        binding.pbLoading.visibility = if (state == AppListViewModel.ListState.LOADING) View.VISIBLE else View.GONE
        binding.tvEmpty.visibility = if (state == AppListViewModel.ListState.EMPTY) View.VISIBLE else View.GONE
        binding.llError.visibility = if (state == AppListViewModel.ListState.ERROR) View.VISIBLE else View.GONE
    }

    /**
     * Opens the filter sheet; it reports back to this list when it closes.
     */
    fun openFilter() {
        val dialog = FilterDialog.newInstance(0)
        // Makes this fragment, which implements FilterDialog.Callbacks, the dialog's target; the
        // API is deprecated, hence the suppression.
        @Suppress("DEPRECATION")
        dialog.setTargetFragment(this, 0)
        dialog.show(parentFragmentManager, TAG_FILTER)
    }

    override fun onFilterDialogDismissed(changed: Boolean) {
        if (changed) viewModel.refresh(false)
    }

    private fun openApp(app: TmpFreeApp) {
        AppUtils.openPlayStore(requireContext(), app.packageName)
        viewModel.logAppClickCount()
    }

    private fun onItemMenuClick(item: AppListItem, actionId: Int) {
        // Rows without an app are ignored, as are unknown action ids.
        val app = item.tmpFreeApp ?: return
        when (actionId) {
            R.id.action_open_store -> openApp(app)
            R.id.action_blacklist_developer -> viewModel.addDeveloperToBlacklist(app.developerName)
            // If quickFilterType maps to no option, nothing happens.
            R.id.action_quick_filter -> QuickFilters.optionForCategory(app.quickFilterType)?.let {
                viewModel.filterByKeyword(it.keyword, it.itemNameResId)
            }
            // indexOf gives -1 when the row is no longer in the adapter's list.
            R.id.action_expand_grouping -> viewModel.expandGroup(app, adapter.items.indexOf(item))
        }
    }

    private fun showUndo(hiddenCount: Int) {
        val view = binding?.root ?: return
        Snackbar.make(view, getString(R.string.toast_app_dismissed, hiddenCount), Snackbar.LENGTH_LONG)
            .setAction(R.string.undo) { viewModel.restoreLastDismissedApp() }
            .show()
    }

    private fun showRateDialog() {
        val dialog = createRateDialog(requireContext())
        // Marks the app as rated in the shared view model, opens the store page for this app's own
        // package, then closes the dialog.
        getDialogCustomView(dialog).findViewById<View>(R.id.bt_rate).setOnClickListener {
            mainViewModel.markAsRated()
            AppUtils.openPlayStore(requireContext(), requireContext().packageName)
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun highlight(positions: List<Int>) {
        val recyclerView = binding?.rvApps ?: return
        // Only positions bound to an on-screen AppViewHolder light up; the others give null and
        // are skipped.
        positions.forEach { position ->
            (recyclerView.findViewHolderForAdapterPosition(position) as? AppListAdapter.AppViewHolder)?.highlight()
        }
    }

    private fun toast(text: String) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val REMOTE_CONFIG_AD_DISPLAY_MODE = "ad_display_mode"
        const val TAG_FILTER = "filter"
    }
}
