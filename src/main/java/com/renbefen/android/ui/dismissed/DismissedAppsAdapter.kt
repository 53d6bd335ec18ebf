/*
 * Shows dismissed apps in a RecyclerView and diffs submitted lists with DismissedAppDiffCallback.
 * Each row binds an entity's icon, name, developer and relative age. A tap on the row's remove
 * icon reports the row's adapter position through onItemClick, which the owner assigns so it can
 * act on the item at that position.
 */
package com.renbefen.android.ui.dismissed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DismissedAppItemBinding
import com.renbefen.android.R
import com.renbefen.android.data.db.entity.DismissedAppEntity
import com.renbefen.android.utils.AppUtils
import com.renbefen.android.utils.getContext
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class DismissedAppsAdapter(private val glide: RequestManager) : ListAdapter<DismissedAppEntity, DismissedAppsAdapter.DismissedAppViewHolder>(DismissedAppDiffCallback()) {

    /**
     * Defaults to a no-op, so clicks made before the owner assigns a handler do nothing.
     */
    var onItemClick: (Int) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DismissedAppViewHolder = DismissedAppItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).let(::DismissedAppViewHolder)

    override fun onBindViewHolder(holder: DismissedAppViewHolder, position: Int) = holder.bind(getItem(position))

    inner class DismissedAppViewHolder(private val binding: DismissedAppItemBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.ivRemoveHiddenApp.setOnClickListener {
                // Clicks are skipped while the holder has no current adapter position, such as
                // during a pending removal.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClick(adapterPosition)
                }
            }
        }

        fun bind(dismissedAppEntity: DismissedAppEntity) {
            if (dismissedAppEntity.iconUrl != null) {

                glide.load(AppUtils.buildFitIconUrl(dismissedAppEntity.iconUrl, getContext().resources.getDimension(R.dimen.app_icon).toInt()))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(binding.ivIcon)
            } else {
                // Clears the icon so that a recycled row does not keep a previous app's image.
                binding.ivIcon.setImageDrawable(null)
            }
            binding.tvTitle.text = dismissedAppEntity.name
            binding.tvDevname.text = dismissedAppEntity.developerName
            binding.tvMeta.text = AppUtils.getRelativeAge(getContext(), dismissedAppEntity.insertTime, System.currentTimeMillis())
        }
    }
}
