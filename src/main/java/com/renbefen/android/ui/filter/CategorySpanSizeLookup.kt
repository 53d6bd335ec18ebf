package com.renbefen.android.ui.filter

import androidx.recyclerview.widget.GridLayoutManager
import com.renbefen.android.config.AppConstants

// The first item and the item after the last category span the full row
class CategorySpanSizeLookup internal constructor(private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // Full-row positions follow the size of gameCategoryIds. Every other position takes one
        // column.
        return if (position == 0 || position == AppConstants.gameCategoryIds.size + 1) spanCount else 1
    }
}
