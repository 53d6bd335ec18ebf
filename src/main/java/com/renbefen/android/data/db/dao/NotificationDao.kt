/*
 * Room access to the notification table, split by the isHot flag: reads and deletes can target hot
 * rows (isHot = 1), non-hot rows (isHot = 0) or every row, and getAllByDbIdDesc lists the highest
 * dbId first.
 */
package com.renbefen.android.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.renbefen.android.data.db.entity.NotificationEntity

import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface NotificationDao {

    @Query("SELECT * FROM notification order by dbId desc")
    fun getAllByDbIdDesc(): Single<List<NotificationEntity>>

    @Query("SELECT * FROM notification WHERE isHot = 1")
    fun getHot(): Single<List<NotificationEntity>>

    @Query("SELECT * FROM notification WHERE isHot = 0")
    fun getNonHot(): Single<List<NotificationEntity>>

    /**
     * Returns notificationId values from column id, not dbId, so the list may contain repeats.
     */
    @Query("SELECT id FROM notification WHERE isHot = 0")
    fun getNonHotIds(): Single<List<Long>>


    @Query("DELETE FROM notification")
    fun deleteAll(): Completable


    @Query("DELETE FROM notification WHERE isHot = 0")
    fun deleteNonHot(): Completable


    @Query("DELETE FROM notification WHERE isHot = 1")
    fun deleteHot(): Completable


    @Insert
    fun insert(entity: NotificationEntity): Completable

}
