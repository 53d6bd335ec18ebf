/*
 * Shows blacklisted developer names below a single header row and lets each one be removed with a
 * button. The caller's mutable list is edited in place, so adapter position n shows items[n - 1].
 * New names go to the end of the list. A removal updates the list and the view first, then calls
 * onDeveloperRemoved.
 */
package com.renbefen.android.ui.filter.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListitemDeveloperBinding
import app.ui.binding.DeveloperHeaderBinding
import com.renbefen.android.data.db.entity.DeveloperBlacklistEntity

internal class DeveloperAdapter(private val items: MutableList<DeveloperBlacklistEntity>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called after each removal, once the item is gone from the list; by default it does nothing.
     */
    var onDeveloperRemoved: () -> Unit = {}

    fun addDeveloper(newBlacklistedDev: String) {
        // The new entity is created with id 0.
        items.add(DeveloperBlacklistEntity(0, newBlacklistedDev))
        // After the add, the new item sits at index size - 1, which is adapter position size
        // because of the header; with two items already present, it is inserted at position 3.
        notifyItemInserted(items.size)
    }

    override fun getItemCount(): Int = items.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header at position 0 has nothing to bind.
        if (position > 0) {
            (holder as DeveloperHolder).bind(items[position - 1])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val binding = DeveloperHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return HeaderHolder(binding)
        }
        else {
            val binding = ListitemDeveloperBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return DeveloperHolder(binding)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0)
            return 1

        return 0
    }

    inner class HeaderHolder(binding: DeveloperHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    inner class DeveloperHolder(private val binding: ListitemDeveloperBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.btnRemove.setOnClickListener (this)
        }

        fun bind(blacklistedDev: DeveloperBlacklistEntity) {
            binding.tvDeveloperName.text = blacklistedDev.devName
        }

        override fun onClick(view: View) {
            val pos = adapterPosition
            // Taps are ignored while the holder has no current adapter position, such as when its
            // row is already being removed.
            if (pos == RecyclerView.NO_POSITION) return

            // Subtract one for the header row to get the list index.
            val deletedDev = items[pos - 1]
            items.remove(deletedDev)
            notifyItemRemoved(pos)
            onDeveloperRemoved()
        }
    }
}
