/*
 * Shows a mutable set of filtered keywords as removable chips inside a scroll view, with an
 * empty-state layout when no chips remain. The constructor builds one chip per set entry, and
 * addKeyword appends more. Closing a chip removes it from both the chip group and the set, which
 * the caller owns and can read back. After every add or remove, the empty view is shown only while
 * the chip group has no children.
 */
package com.renbefen.android.ui.filter

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.ui.binding.ViewFilterPageKeywordsBinding
import com.renbefen.android.R
import com.google.android.material.chip.Chip
import java.util.Locale

/**
 * The only constructor takes the keyword set and a padding value, so this view can be created in
 * code but not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class KeywordFilterView(context: Context, private val filteredKeywords: HashSet<String>, paddingBottom: Int) : FrameLayout(context) {

    private var binding: ViewFilterPageKeywordsBinding = ViewFilterPageKeywordsBinding.inflate(LayoutInflater.from(context),
            this, true)

    init {
        for (keyword in filteredKeywords)
            addKeyword(keyword)

        val chipAddLayoutTransition = LayoutTransition()
        // Keeps chip add and remove animations inside the chip group rather than also animating
        // the scroll view and this frame.
        chipAddLayoutTransition.setAnimateParentHierarchy(false)
        binding.chipGroupKeywords.layoutTransition = chipAddLayoutTransition

        // Both bottom paddings are the caller's value plus a floating-button allowance, so the
        // last chips and the empty text stay clear of that button.
        binding.scrollview.setPadding(binding.scrollview.paddingLeft, binding.scrollview.paddingTop, binding.scrollview.paddingRight,
                paddingBottom + resources.getDimensionPixelSize(R.dimen.filter_content_padding_bottom_fab))
        binding.llEmpty.setPadding(binding.llEmpty.paddingLeft, binding.llEmpty.paddingTop, binding.llEmpty.paddingRight,
                paddingBottom + resources.getDimensionPixelSize(R.dimen.filter_emptytext_padding_bottom_fab))

        setEmptyViewVisible(filteredKeywords.size == 0)
    }

    private fun setEmptyViewVisible(visible: Boolean) {
        binding.llEmpty.visibility =  if (visible) View.VISIBLE else View.GONE
    }

    fun addKeyword(keyword: String) {
        val chip: Chip = LayoutInflater.from(context).inflate(R.layout.view_keyword_chip,
                binding.chipGroupKeywords, false) as Chip
        // Chips show lower-case text, but the close handler upper-cases it to find the set entry,
        // so removal matches only entries stored in upper case.
        chip.text = keyword.toLowerCase(Locale.ENGLISH)
        chip.setOnCloseIconClickListener{ view ->
            val closedChip = view as Chip
            binding.chipGroupKeywords.removeView(view)
            filteredKeywords.remove(closedChip.text.toString().toUpperCase(Locale.ENGLISH))
            setEmptyViewVisible(binding.chipGroupKeywords.childCount == 0)
        }
        binding.chipGroupKeywords.addView(chip)

        setEmptyViewVisible(binding.chipGroupKeywords.childCount == 0)
    }
}
