/*
 * Builds the categories filter page as a grid backed by hiddenCategories, with as many columns as
 * fit the screen at the minimum chip-area width. The span lookup gets the same column count, so
 * its full-row items fill a whole row. bottomInset is added to the list's bottom padding.
 */
package com.renbefen.android.ui.filter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.binding.FilterPageCategoriesBinding
import com.renbefen.android.R
import com.renbefen.android.ui.filter.list.CategoryAdapter
import com.renbefen.android.utils.ViewUtils

@SuppressLint("ViewConstructor")
class CategoriesFilterView(context: Context, hiddenCategories: HashSet<Long>, bottomInset: Int) : FrameLayout(context) {

    /**
     * For example, a 1080 px screen and a 300 px minimum width give floor(3.6) = 3 columns.
     */
    private fun calculateSpanCount(context: Context, minWidth: Float): Int {
        return Math.floor((ViewUtils.getScreenWidth(context) / minWidth).toDouble()).toInt()
    }

    init {
        val binding = FilterPageCategoriesBinding.inflate(LayoutInflater.from(context), this, true)
        val spanCount = calculateSpanCount(context, context.resources.getDimension(R.dimen.chip_area_min_width))
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        binding.categoriesList.layoutManager = gridLayoutManager
        binding.categoriesList.adapter = CategoryAdapter(context, hiddenCategories)
        binding.categoriesList.isNestedScrollingEnabled = false
        // Activates the header shadow once the grid scrolls past its first item.
        binding.categoriesList.addOnScrollListener(CategoriesScrollListener(binding, gridLayoutManager))
        binding.categoriesList.setPadding(binding.categoriesList.paddingLeft, binding.categoriesList.paddingTop, binding.categoriesList.paddingRight, resources.getDimensionPixelSize(R.dimen.filter_content_padding_list) + bottomInset)
        gridLayoutManager.spanSizeLookup = CategorySpanSizeLookup(spanCount)
    }
}
