/*
 * Lists game and app categories in two name-sorted groups, each under a header row, as checkable
 * chips that edit a hidden-category set shared with the caller. The flat categories list holds
 * game items first and app items after it. firstGroupSize and secondGroupSize record that split,
 * and findCategory uses them to map adapter positions past the headers onto the list. A checked
 * chip means the category is shown: checking removes its id from the set and unchecking adds it.
 * The matching header is then rebound so its active count stays current.
 */
package com.renbefen.android.ui.filter.list

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListitemCategoryChipBinding
import app.ui.binding.ListitemCategoryChipHeadBinding
import com.renbefen.android.R
import com.renbefen.android.config.AppConstants
import com.renbefen.android.utils.AppUtils

internal class CategoryAdapter(private val context: Context, private val hiddenCategories: HashSet<Long>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Pairs a category id with its localized name from the category_<id> string resource.
     */
    inner class CategoryItem(var id: Long, var name: String)

    inner class CategoryNameComparator : Comparator<CategoryItem> {
        override fun compare(o1: CategoryItem, o2: CategoryItem) =
            o1.name.compareTo(o2.name)
    }

    /**
     * Number of named game categories, which is also the position of the last game chip, because
     * the app header sits at firstGroupSize + 1.
     */
    private var firstGroupSize = 0
    private var secondGroupSize = 0
    private val categories = ArrayList<CategoryItem>()

    init {
        var ids = AppConstants.gameCategoryIds

        var list = ArrayList<CategoryItem>()
        // Ids without a category_<id> string resource are skipped, so firstGroupSize can be
        // smaller than gameCategoryIds.size.
        for (id in ids) {
            val resId = AppUtils.getStringResourceId(context, "category_$id")
            if (resId > 0) {
                val name = context.getString(resId)
                list.add(CategoryItem(id, name))
            }
        }

        list.sortWith(CategoryNameComparator())
        firstGroupSize = list.size
        categories.addAll(list)

        ids = AppConstants.appCategoryIds
        list = ArrayList()
        for (id in ids) {
            val resId = AppUtils.getStringResourceId(context, "category_$id")
            if (resId > 0) {
                val name = context.getString(resId)
                list.add(CategoryItem(id, name))
            }
        }

        list.sortWith(CategoryNameComparator())
        secondGroupSize = list.size
        categories.addAll(list)
    }

    // Position 0 and firstGroupSize + 1 are headers, so items are shifted by one or two
    private fun findCategory(position: Int) : CategoryItem {
        // With firstGroupSize 3, positions 1 to 3 map to indices 0 to 2, position 4 is the app
        // header, and position 5 maps to index 3, the first app category.
        if (position <= firstGroupSize)
            return categories[position - 1]

        return categories[position - 2]
    }

    private fun countHiddenAppCategories(): Int {
        var count = 0
        for (id in hiddenCategories) {
            // Ids above 200 count as app categories and ids 1 to 199 as game categories, and these
            // ranges decide which header's active count a hidden id lowers.
            if (id > 200)
                ++count
        }

        return count
    }

    private fun countHiddenGameCategories(): Int {
        var count = 0
        for (id in hiddenCategories) {
            if (id in 1L..199L)
                ++count
        }

        return count
    }

    /**
     * The two extra rows are the game header and the app header.
     */
    override fun getItemCount(): Int = categories.size + 2

    override fun getItemViewType(position: Int): Int = when {
        // View type 1 is a header and 0 is a category chip; onCreateViewHolder and
        // onBindViewHolder both rely on this numbering.
        position == 0 || position == (firstGroupSize + 1) -> 1
        else -> 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            (holder as CategoryHeaderHolder).bind(position)
        }
        else {
            (holder as CategoryChipHolder).bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val binding = ListitemCategoryChipHeadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return CategoryHeaderHolder(binding)
        }
        else {
            val binding = ListitemCategoryChipBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return CategoryChipHolder(binding)
        }
    }

    inner class CategoryChipHolder(private val binding: ListitemCategoryChipBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.chipCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.chip_text_size))
            // A checked chip means the category is shown, so the new state is passed directly to
            // setCategoryHidden for the category at this holder's current position.
            binding.chipCategory.setOnCheckedChangeListener { _, isChecked ->
                setCategoryHidden(findCategory(adapterPosition).id, isChecked)
            }
        }

        private fun setCategoryHidden(categoryId: Long, isChecked: Boolean) {
            // remove and add return whether the set actually changed, so the header is refreshed
            // only on a real change.
            val hasChanged: Boolean = if (isChecked) {
                hiddenCategories.remove(categoryId)
            }
            else {
                hiddenCategories.add(categoryId)
            }

            // Refresh the header of the group the category belongs to
            if (hasChanged)
                // itemCount - secondGroupSize - 1 equals firstGroupSize + 1, the app header's
                // position. Ids from 200 up refresh that header, and all others refresh the game
                // header at 0. For example, 10 game and 5 app items give 17 rows, and 17 - 5 - 1 =
                // 11.
                notifyItemChanged(if (categoryId !in 1L..199L &&
                                categoryId >= 200) itemCount - secondGroupSize - 1 else 0)
        }

        fun bind(position: Int) {
            val item = findCategory(position)
            binding.chipCategory.text = item.name
            binding.chipCategory.isChecked = !hiddenCategories.contains(item.id)
        }
    }

    inner class CategoryHeaderHolder(private val binding: ListitemCategoryChipHeadBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            // Any header other than position 0 is the app group header.
            if (position != 0) {
                binding.tvCatName.text = context.getString(R.string.template_category_header ,
                        context.getString(R.string.categorygroup_1))
                binding.tvCatStatus.text = context.getString(R.string.template_category_active_count ,
                        secondGroupSize - countHiddenAppCategories() , AppConstants.appCategoryIds.size)
            }
            else {
                binding.tvCatName.text = context.getString(R.string.template_category_header,
                        context.getString(R.string.categorygroup_0))
                binding.tvCatStatus.text = context.getString(R.string.template_category_active_count,
                        firstGroupSize - countHiddenGameCategories(), AppConstants.gameCategoryIds.size)
            }
        }
    }
}
