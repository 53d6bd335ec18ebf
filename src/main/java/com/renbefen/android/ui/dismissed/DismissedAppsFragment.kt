/*
 * Shows the dismissed apps in a list, restores one when its row is tapped, and lets the sort order
 * be changed from the menu. onCreateView builds the list and subscribes to the view model's list
 * and load state. onResume asks the view model to load, so results come back through those
 * observers. A tap sets hasChanges and hands the row position to the view model. When the fragment
 * is destroyed, a result is posted to the parent fragment manager only if some row was tapped.
 * Scrolling away from the first row fades in a toolbar shadow.
 */
package com.renbefen.android.ui.dismissed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DismissedAppsBinding
import com.renbefen.android.R
import com.renbefen.android.common.application.App
import com.renbefen.android.ui.dismissed.DismissedAppsViewModel.LoadState
import com.renbefen.android.utils.createChangeOrderDialog
import com.bumptech.glide.Glide

class DismissedAppsFragment : App() {

    private lateinit var binding: DismissedAppsBinding
    private lateinit var listAdapter: DismissedAppsAdapter
    /**
     * Last shadow state applied, so setToolbarElevated can skip repeats. It starts false, so the
     * first scroll that leaves the top fades the shadow in.
     */
    private var elevated: Boolean = false
    /**
     * Set by any row tap and never reset; only onDestroy reads it.
     */
    private var hasChanges: Boolean = false

    /**
     * Must be assigned before viewModel is first read, because the viewModels delegate calls this
     * factory lazily on first access, which happens in observeViewModel during onCreateView.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: DismissedAppsViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DismissedAppsBinding.inflate(inflater, container, false)

        // This must run before observeViewModel, since the observer uses the lateinit listAdapter
        // and would throw if it were not yet assigned.
        setupRecyclerView()
        observeViewModel()
        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.activity_dismissed_apps, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_change_order -> showRemoveDialog()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        requireActivity().setTitle(R.string.dismissed_apps_title)

        // Runs on every resume rather than once at creation. The loaded list and state reach the
        // views only through the observers registered in onCreateView.
        viewModel.loadDismissedApps()
    }

    /**
     * Leaving the screen tells the list whether apps were restored, so it loads them again.
     */
    override fun onDestroy() {
        if (hasChanges) {
            parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(RESULT_CHANGED to true))
        }

        super.onDestroy()
    }

    private fun observeViewModel() {
        viewModel.dismissedApps.observe(viewLifecycleOwner) {
            // A copy is submitted so the adapter never holds the view model's own list instance.
            val clonedList = ArrayList(it)
            listAdapter.submitList(clonedList)
        }

        // renderUiState ignores a null state, and LOADED and EMPTY only toggle the empty view. The
        // rows themselves are driven by dismissedApps alone.
        viewModel.loadState.observe(viewLifecycleOwner, ::renderUiState)
    }

    private fun renderUiState(state: LoadState?) {
        state?.let {
            when (it) {
                LoadState.LOADED -> binding.emptyView.visibility = View.GONE
                LoadState.EMPTY -> binding.emptyView.visibility = View.VISIBLE
            }
        }
    }

    private fun setupRecyclerView() {
        // Glide is bound to this fragment, so image loads follow the fragment's lifecycle.
        listAdapter = DismissedAppsAdapter(Glide.with(this))
        // The callback receives an adapter position, which refers to the list most recently
        // submitted from dismissedApps.
        listAdapter.onItemClick = { position ->
            hasChanges = true
            viewModel.restoreDismissedApp(position)
        }
        val manager = LinearLayoutManager(requireContext())

        binding.rvDismissedApps.layoutManager = manager
        binding.rvDismissedApps.adapter = listAdapter
        binding.rvDismissedApps.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible,
                // which counts as not elevated.
                setToolbarElevated(manager.findFirstCompletelyVisibleItemPosition() > 0)
            }
        })
    }

    fun setToolbarElevated(isElevated: Boolean) {
        // Scroll events fire continuously, so unchanged states return early instead of restarting
        // the shadow animation.
        if (elevated == isElevated) {
            return
        }
        elevated = isElevated
        // Fades the shadow's alpha over 50 ms instead of toggling its visibility: 1 when elevated,
        // 0 otherwise.
        binding.shadow.animate().alpha(if (isElevated) 1f else 0f).setDuration(50).start()
    }

    private fun showRemoveDialog() {
        // The dialog receives the current orderByType, and the chosen index is written back to the
        // view model as it is.
        createChangeOrderDialog(requireContext(), viewModel.orderByType) { _, index, _ ->
            viewModel.orderByType = index
        }.show()
    }

    companion object {
        /**
         * Key and bundle entry of the result posted in onDestroy. The entry is only ever set to
         * true.
         */
        const val RESULT_KEY = "dismissed_apps"
        const val RESULT_CHANGED = "changed"
    }
}
