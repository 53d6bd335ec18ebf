package com.renbefen.android.ui.filter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.binding.ViewFilterPageCategoriesBinding
import com.renbefen.android.R
import com.renbefen.android.ui.filter.list.CategoryAdapter
import com.renbefen.android.utils.ViewUtils

@SuppressLint("ViewConstructor")
class CategoriesFilterView(context: Context, hiddenCategories: HashSet<Long>, bottomInset: Int) : FrameLayout(context) {

    /**
     * Counts whole columns of minWidth across the full screen width. E.g. 1080 / 300 = 3.6 floors
     * to 3.
     */
    private fun calculateSpanCount(context: Context, minWidth: Float): Int {
        return Math.floor((ViewUtils.getScreenWidth(context) / minWidth).toDouble()).toInt()
    }

    init {
        val binding = ViewFilterPageCategoriesBinding.inflate(LayoutInflater.from(context), this, true)
        val spanCount = calculateSpanCount(context, context.resources.getDimension(R.dimen.chip_area_min_width))
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        binding.rvCategories.layoutManager = gridLayoutManager
        binding.rvCategories.adapter = CategoryAdapter(context, hiddenCategories)
        // Nested scrolling is turned off so the list does not take part in a parent's nested
        // scroll.
        binding.rvCategories.isNestedScrollingEnabled = false
        binding.rvCategories.addOnScrollListener(CategoriesScrollListener(binding, gridLayoutManager))
        // Bottom padding adds bottomInset so the last row can scroll clear of that inset.
        binding.rvCategories.setPadding(binding.rvCategories.paddingLeft, binding.rvCategories.paddingTop, binding.rvCategories.paddingRight, resources.getDimensionPixelSize(R.dimen.filter_content_padding_list) + bottomInset)
        // Uses the same spanCount as the manager, so full-row items fill exactly one row.
        gridLayoutManager.spanSizeLookup = CategorySpanSizeLookup(spanCount)
    }
}
