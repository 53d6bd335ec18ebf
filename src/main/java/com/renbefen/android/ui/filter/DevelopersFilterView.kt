/*
 * Builds the page that lists blacklisted developers through a DeveloperAdapter over the list
 * passed in, with an empty-state layout toggled as developers are added or removed. New names come
 * in through addDeveloper, which adds to the adapter, scrolls toward the end and updates the empty
 * state. Removals report back through onDeveloperRemoved. Both the list and the empty layout
 * reserve bottomInset on top of their fab padding.
 */
package com.renbefen.android.ui.filter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FilterPageDevelopersBinding
import com.renbefen.android.R
import com.renbefen.android.data.db.entity.DeveloperBlacklistEntity
import com.renbefen.android.ui.filter.list.DeveloperAdapter

@SuppressLint("ViewConstructor")
class DevelopersFilterView(context: Context, blackListedDeveloperList: MutableList<DeveloperBlacklistEntity>, bottomInset: Int) : FrameLayout(context) {

    private val binding: FilterPageDevelopersBinding
    private val adapter: DeveloperAdapter

    /**
     * Only toggles emptyLayout. The list itself stays visible.
     */
    private fun setEmptyVisible(visible: Boolean) {
        binding.emptyLayout.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Scrolls toward position itemCount after the add, so the end of the list comes into view.
     */
    fun addDeveloper(developerName: String) {
        adapter.addDeveloper(developerName)
        binding.blacklistedDevelopersList.smoothScrollToPosition(adapter.itemCount)
        setEmptyVisible(adapter.itemCount == 1)
    }

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = FilterPageDevelopersBinding.inflate(layoutInflater, this, true)
        val linearLayoutManager = LinearLayoutManager(context)
        adapter = DeveloperAdapter(blackListedDeveloperList)
        // Runs after the adapter removes a developer, so the empty state is based on the count
        // left behind.
        adapter.onDeveloperRemoved = {
            setEmptyVisible(adapter.itemCount == 1)
        }
        binding.blacklistedDevelopersList.layoutManager = linearLayoutManager
        binding.blacklistedDevelopersList.adapter = adapter
        binding.blacklistedDevelopersList.isNestedScrollingEnabled = false
        // Same header-shadow rule as the categories grid: the shadow is on once the first fully
        // visible row is past position 0.
        binding.blacklistedDevelopersList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                binding.filtersHeaderShadow.isActivated = linearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0
            }
        })
        // Reserves the fab bottom padding plus bottomInset so the last rows can scroll above
        // both.
        binding.blacklistedDevelopersList.setPadding(binding.blacklistedDevelopersList.paddingLeft, binding.blacklistedDevelopersList.paddingTop, binding.blacklistedDevelopersList.paddingRight, resources.getDimensionPixelSize(R.dimen.filter_content_padding_bottom_fab) + bottomInset)
        binding.emptyLayout.setPadding(binding.emptyLayout.paddingLeft, binding.emptyLayout.paddingTop, binding.emptyLayout.paddingRight, resources.getDimensionPixelSize(R.dimen.filter_emptytext_padding_bottom_fab) + bottomInset)
        // The initial empty state comes from the list passed in, before any add or remove.
        setEmptyVisible(blackListedDeveloperList.size == 0)
    }
}
