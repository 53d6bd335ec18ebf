/*
 * Room data access for the devblacklist table; each call returns an RxJava Completable or Single,
 * so no query runs until it is subscribed, and both reads sort rows by devName.
 */
package com.renbefen.android.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.renbefen.android.data.db.entity.DeveloperBlacklistEntity

import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface DevBlacklistDao {

    @Query("DELETE FROM devblacklist")
    fun deleteAll(): Completable


    @Query("DELETE FROM devblacklist WHERE id IN(:itemIds)")
    fun deleteByIds(itemIds: List<Long>): Completable


    /**
     * With id 0, Room generates the key; under the default ABORT conflict strategy, an id that
     * already exists makes the Completable fail.
     */
    @Insert
    fun insert(entity: DeveloperBlacklistEntity): Completable


    @Insert
    fun insertAll(entities: List<DeveloperBlacklistEntity>): Completable


    @Query("SELECT count(*) FROM devblacklist")
    fun countAll(): Single<Int>


    @Query("SELECT * FROM devblacklist order by devName")
    fun getAll(): Single<List<DeveloperBlacklistEntity>>


    @Query("SELECT devName FROM devblacklist order by devName")
    fun getDevNames(): Single<List<String>>

}
