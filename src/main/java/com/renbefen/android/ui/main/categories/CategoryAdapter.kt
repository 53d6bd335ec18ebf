/*
 * Shows push notification categories as a RecyclerView of header rows and two-chip rows, tracking
 * which ids are switched on in one shared set. The constructor seeds that set from the passed ids,
 * plus 0 when hot apps are enabled. It also loads the game and app categories whose names resolve
 * to a string resource and sorts each list by name. Rows come from position arithmetic: a general
 * header, the hot apps row, a games header, the game pairs, an apps header, then the app pairs.
 * Toggling a chip updates the set and refreshes the matching header's count, and
 * getPushEnabledCategories returns the set without the 0 marker.
 */
package com.renbefen.android.ui.main.categories

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListitemCategoryChipHeadBinding
import app.ui.binding.ListitemCategoryChipPairBinding
import com.renbefen.android.R
import com.renbefen.android.config.AppConstants
import com.renbefen.android.utils.AppUtils
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet

class CategoryAdapter(private val context: Context, hotAppsEnabled: Boolean,
                               _pushEnabledCategories: MutableList<Long>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Id 0 stands for hot apps and other ids are category ids from AppConstants; every view holder
     * shares this set, so chip changes show up in the header counts.
     */
    private val enabledCategoryIds = HashSet<Long>()
    private val gameCategories = ArrayList<CategoryItem>()
    private val appCategories = ArrayList<CategoryItem>()
    /**
     * Position 0 is the general header and position 1 the hot apps row, so the games header sits
     * at 2.
     */
    private val firstHeaderPosition = 2
    private val secondHeaderPosition: Int

    init {
        // hot apps
        if (hotAppsEnabled) enabledCategoryIds.add(0L)

        // categories
        enabledCategoryIds.addAll(_pushEnabledCategories)

        for (id in AppConstants.gameCategoryIds) {
            val rId = AppUtils.getStringResourceId(context, "category_$id")
            if (rId > 0) {
                val name = context.getString(rId)
                gameCategories.add(CategoryItem(id, name))
            }
        }
        Collections.sort(gameCategories, CategoryComparator())

        for (id in AppConstants.appCategoryIds) {
            val rId = AppUtils.getStringResourceId(context, "category_$id")
            if (rId > 0) {
                val name = context.getString(rId)
                appCategories.add(CategoryItem(id, name))
            }
        }
        Collections.sort(appCategories, CategoryComparator())

        // With R = roundToEven(gameCategories.size) / 2 game rows starting at position 3, the apps
        // header follows the last one; for example, R = 3 puts the game rows at 3 to 5 and this
        // header at 6.
        secondHeaderPosition = AppUtils.roundToEven(gameCategories.size) / 2 + 3
    }

    override fun getItemCount(): Int {
        // Four fixed rows (three headers and the hot apps row) plus one row per pair of games and
        // per pair of apps.
        return (AppUtils.roundToEven(gameCategories.size) + AppUtils.roundToEven(appCategories.size)) / 2 + 4
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 || position == firstHeaderPosition || position == secondHeaderPosition) {
            TYPE_HEADER
        } else TYPE_ENTRY
    }

    fun countAppCategories(): Int {
        var count = 0
        for (id in enabledCategoryIds) {
            // Only ids above 200 count as app categories, so the hot apps marker 0 is never
            // included.
            if (id > 200) ++count
        }

        return count
    }

    fun countGameCategories(): Int {
        var count = 0
        for (id in enabledCategoryIds) {
            // Ids 1 to 199 are game categories, so the hot apps marker 0 is not counted.
            if (1 <= id && 199 >= id) ++count
        }

        return count

    }

    fun getPushEnabledCategories(): ArrayList<Long> {
        val result = ArrayList<Long>(enabledCategoryIds)
        // 0 is the hot apps marker, not a category, so it is dropped; the result is a new list in
        // HashSet iteration order.
        result.remove(0L)
        return result
    }

    val isAllCategoriesEnabled: Boolean
        get() = enabledCategoryIds.contains(0L)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_HEADER) {
            (holder as HeaderViewHolder).bind(position)
        } else {
            (holder as ChipPairViewHolder).bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_HEADER) {
            val listitemBinding = ListitemCategoryChipHeadBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
            holder = HeaderViewHolder(listitemBinding)
        } else {
            val listitemBinding = ListitemCategoryChipPairBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
            holder = ChipPairViewHolder(listitemBinding)
        }
        return holder
    }

    inner class ChipPairViewHolder(private val binding: ListitemCategoryChipPairBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        /**
         * -1 marks a hidden right chip, so that id matches no category.
         */
        private var leftCategoryId: Long = 0
        private var rightCategoryId: Long = 0

        init {
            binding.chipLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.chip_text_size))
            binding.chipRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.chip_text_size))


          // The listeners are attached once and read the current id fields, so a recycled holder
          // reports the ids of the row it was last bound to.
          binding.chipLeft.setOnCheckedChangeListener { _, isChecked -> notifyChecked(leftCategoryId, isChecked) }
          binding.chipRight.setOnCheckedChangeListener { _, isChecked -> notifyChecked(rightCategoryId, isChecked) }
        }

        private fun notifyChecked(categoryId: Long, checked: Boolean) {
            var changedPosition: Int
            // A header is refreshed only when the set really changed, which filters out callbacks
            // fired by setChecked during bind.
            if (updateCategory(categoryId, checked)) {
                changedPosition = 0
                // Game ids 1 to 199 refresh the games header at 2, ids of 200 and above refresh
                // the apps header, and anything else, such as hot apps id 0, refreshes the general
                // header at 0.
                if (1 <= categoryId && 199 >= categoryId) changedPosition = 2 else if (categoryId >= 200) changedPosition = secondHeaderPosition

                // update header display
                notifyItemChanged(changedPosition)
            }
        }

        /**
         * Returns false when the set already matches the requested state, for example when
         * checking an id that is already enabled.
         */
        private fun updateCategory(categoryId: Long, checked: Boolean): Boolean {
            var changed = true
            if (checked) {
                if (!enabledCategoryIds.contains(categoryId)) {
                    enabledCategoryIds.add(categoryId)
                } else {
                    changed = false
                }
            } else {
                if (enabledCategoryIds.contains(categoryId)) {
                    enabledCategoryIds.remove(categoryId)
                } else {
                    changed = false
                }
            }
            return changed
        }

        fun bind(position: Int) {
            if (position == 1) {
                // Row 1 is the hot apps toggle, and only its left chip is shown.
                leftCategoryId = 0
                rightCategoryId = -1

                binding.chipLeft.setText(R.string.dialog_notifications_hot_apps)
                binding.chipLeft.setChecked(enabledCategoryIds.contains(0L))
                binding.chipRight.setVisibility(View.INVISIBLE)
            } else {
                var left: CategoryItem? = null
                var right: CategoryItem? = null

                // correct offset
                val rawPosition = position - 3
                // rawPosition equals R only at the apps header, which is never bound here, so this
                // branch covers the game rows.
                if (rawPosition <= AppUtils.roundToEven(gameCategories.size) / 2) {
                    // game
                    val index = rawPosition * 2
                    left = gameCategories[index]
                    if (index + 1 < gameCategories.size) right = gameCategories[index + 1]
                } else {
                    // app
                    var index = rawPosition - AppUtils.roundToEven(gameCategories.size) / 2 - 1
                    index *= 2
                    left = appCategories[index]
                    if (index + 1 < appCategories.size) right = appCategories[index + 1]
                }

                // The id is assigned before setChecked, so the listener that setChecked fires sees
                // this row's id and finds the set unchanged.
                leftCategoryId = left.id
                binding.chipLeft.setText(left.name)
                binding.chipLeft.setChecked(enabledCategoryIds.contains(left.id))
                // The right chip is hidden when its index runs past the end of the list.
                if (right != null) {
                    rightCategoryId = right.id
                    binding.chipRight.setVisibility(View.VISIBLE)
                    binding.chipRight.setText(right.name)
                    binding.chipRight.setChecked(enabledCategoryIds.contains(right.id))
                } else {
                    // invisible
                    binding.chipRight.setVisibility(View.INVISIBLE)
                    rightCategoryId = -1
                }
            }
        }
    }

    inner class HeaderViewHolder(private val binding: ListitemCategoryChipHeadBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            val status: String
            val name: String

            if (position == 0) {
                // hardcoded
                status = context.getString(R.string.template_category_active_count, if (enabledCategoryIds.contains(0L)) 1 else 0, 1)

                binding.tvCatName.setText(R.string.dialog_notifications_grouping_general)
            } else if (position == firstHeaderPosition) {

                // The totals come from AppConstants, so they include categories that were skipped
                // for lacking a string resource.
                status = context.getString(R.string.template_category_active_count, countGameCategories(), AppConstants.gameCategoryIds.size)
                name = context.getString(R.string.categorygroup_0)
                binding.tvCatName.text = context.getString(R.string.template_category_header, name)
            } else {
                status = context.getString(R.string.template_category_active_count, countAppCategories(), AppConstants.appCategoryIds.size)
                name = context.getString(R.string.categorygroup_1)
                binding.tvCatName.text = context.getString(R.string.template_category_header, name)
            }

            binding.tvCatStatus.text = status
        }
    }

    class CategoryItem(val id: Long, val name: String)

    class CategoryComparator : Comparator<CategoryItem> {
        override fun compare(o1: CategoryItem, o2: CategoryItem): Int {
            // Orders by String.compareTo, which is case-sensitive and ignores locale.
            return o1.name.compareTo(o2.name)
        }
    }

    companion object {

        private const val TYPE_HEADER = 1
        private const val TYPE_ENTRY = 0
    }
}
