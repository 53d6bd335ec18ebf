package com.renbefen.android.ui.dismissed

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.binding.DismissedAppsBinding
import com.renbefen.android.R
import com.renbefen.android.ui.dismissed.DismissedAppsViewModel.UiState
import com.renbefen.android.utils.ConfirmDialogs
import com.renbefen.android.utils.ViewUtils
import com.bumptech.glide.Glide
import dagger.android.AndroidInjection
import javax.inject.Inject

class DismissedAppsActivity : AppCompatActivity() {

    private lateinit var binding: DismissedAppsBinding
    private lateinit var listAdapter: DismissedAppsAdapter
    private var elevated: Boolean = false

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: DismissedAppsViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory is set before the lazy
        // viewModel is first read in setupRecyclerView.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_dismissed_apps)

        // This must run before observeViewModel, since the observer uses the lateinit listAdapter
        // and would throw if it were not yet assigned.
        setupRecyclerView()
        observeViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_dismissed_apps, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Any item other than Up opens the remove dialog.
            android.R.id.home -> finish()
            else -> showRemoveDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        viewModel.refresh()
    }

    /**
     * Both Up and Back end here, so the caller gets RESULT_OK only when the view model reports
     * changes.
     */
    override fun finish() {
        if (viewModel.hasChanges()) {
            setResult(Activity.RESULT_OK, null)
        }

        super.finish()
    }

    private fun observeViewModel() {
        viewModel.dismissedApps.observe(this) {
            // A copy is submitted so the adapter never holds the view model's own list instance.
            val clonedList = ArrayList(it)
            listAdapter.submitList(clonedList)
        }

        viewModel.uiState.observe(this, ::renderUiState)
    }

    private fun renderUiState(state: UiState?) {
        state?.let {
            when (it) {
                // States other than LOADED and EMPTY leave the empty view unchanged.
                UiState.LOADED -> binding.emptyView.root.visibility = View.GONE
                UiState.EMPTY -> binding.emptyView.root.visibility = View.VISIBLE
                else -> {
                }
            }
        }
    }

    private fun setupRecyclerView() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        listAdapter = DismissedAppsAdapter(Glide.with(this))
        listAdapter.setOnRemoveListener(viewModel::removeDismissedApp)
        val manager = LinearLayoutManager(this)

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
        val elevation = if (isElevated) resources.getDimension(R.dimen.appbar_elevation) else 0f
        ViewUtils.setElevation(binding.appBar, elevation)
        binding.shadow.animate().alpha(if (isElevated) 1f else 0f).setDuration(50).start()
    }

    private fun showRemoveDialog() {
        ConfirmDialogs
            .createRemoveDialog(this, viewModel.dialogOptions) { _, index, _ ->
                viewModel.onDialogOptionSelected(index)
            }
            .show()
    }
}
