/*
 * Activates the header shadow whenever the first fully visible grid item is past position 0. When
 * no item is fully visible the position is -1, so the shadow turns off.
 */
package com.renbefen.android.ui.filter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FilterPageCategoriesBinding

class CategoriesScrollListener(private val binding: FilterPageCategoriesBinding, private val manager: GridLayoutManager) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        binding.filtersHeaderShadow.isActivated = manager.findFirstCompletelyVisibleItemPosition() > 0
    }
}
