package com.renbefen.android.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * dbId is the local key. notificationId (column id) and tmpFreeAppId carry no unique constraint and may repeat across
 * rows.
 */
@Entity(tableName = "notification")
data class NotificationEntity(

		// database generated primary key
		@PrimaryKey(autoGenerate = true)
		val dbId: Long,

		@ColumnInfo(name = "id")
		val notificationId: Long,
		val tmpFreeAppId: Long,
		val packageName: String,
		val name: String,
		val devName: String,
		val regularPrice: Double,
		val currency: String,
		val iconUrl: String?,
		val isHot: Boolean,
		val categoryId: Long

)
