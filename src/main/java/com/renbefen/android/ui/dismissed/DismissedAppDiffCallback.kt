/*
 * Gives DiffUtil what it needs to work out list updates for dismissed-app rows. An entity with the
 * same id but unequal contents is redrawn in place rather than removed and inserted again.
 */
package com.renbefen.android.ui.dismissed

import androidx.recyclerview.widget.DiffUtil
import com.renbefen.android.data.db.entity.DismissedAppEntity

/**
 * Rows are the same app when their database ids match.
 */
class DismissedAppDiffCallback : DiffUtil.ItemCallback<DismissedAppEntity>() {
    override fun areItemsTheSame(oldItem: DismissedAppEntity, newItem: DismissedAppEntity) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: DismissedAppEntity, newItem: DismissedAppEntity) = oldItem == newItem
}
