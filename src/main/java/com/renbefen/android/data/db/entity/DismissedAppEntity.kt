/*
 * Row of the dismissedapp table; DismissedAppDao sorts on insertTime, newest first, and
 * packageName carries no unique constraint.
 */
package com.renbefen.android.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dismissedapp")
data class DismissedAppEntity(


	// database generated primary key
	@PrimaryKey(autoGenerate = true)
    val id: Long,

    val packageName: String,
    val name: String,
    val developerName: String,
    val iconUrl: String?,
    val insertTime: Long


)
