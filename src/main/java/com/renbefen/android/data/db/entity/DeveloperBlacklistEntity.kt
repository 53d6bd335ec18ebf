/*
 * Row of the devblacklist table holding a developer name; devName has no unique constraint.
 */
package com.renbefen.android.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "devblacklist")
data class DeveloperBlacklistEntity(


    // sqlite rowId
	@PrimaryKey(autoGenerate = true)
	val id: Long,


    val devName: String


)
