/*
 * Room access to the dismissedapp table through RxJava types: three reads return the whole table
 * in different sort orders, lookups and deletes are keyed on packageName, and inserts add new
 * rows. No query runs until it is subscribed.
 */
package com.renbefen.android.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.renbefen.android.data.db.entity.DismissedAppEntity

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface DismissedAppDao {

    @Query("SELECT * FROM dismissedapp ORDER BY insertTime DESC")
    fun getAllByInsertTime(): Single<List<DismissedAppEntity>>


    @Query("SELECT * FROM dismissedapp ORDER BY name")
    fun getAllByName(): Single<List<DismissedAppEntity>>


    @Query("SELECT * FROM dismissedapp ORDER BY developerName, name")
    fun getAllByDeveloperAndName(): Single<List<DismissedAppEntity>>


    /**
     * packageName has no unique constraint, so LIMIT 1 returns one of possibly several matching
     * rows; the Maybe completes empty when no row matches.
     */
    @Query("SELECT * FROM dismissedapp WHERE packageName = :packageName LIMIT 1")
    fun findByPackageName(packageName: String): Maybe<DismissedAppEntity>


    /**
     * Returns the subset of the given names that are stored; for example, passing ["a","b"] when
     * only "b" is stored yields ["b"].
     */
    @Query("SELECT packageName FROM dismissedapp WHERE packageName IN(:packageNamesToQuery)")
    fun filterDismissedPackageNames(packageNamesToQuery: List<String>): Single<List<String>>


    @Query("DELETE FROM dismissedapp WHERE packageName = :packageName")
    fun deleteByPackageName(packageName: String): Completable


    @Query("DELETE FROM dismissedapp WHERE packageName IN (:packageNames)")
    fun deleteByPackageNames(packageNames: List<String>): Completable


    @Insert
    fun insert(entity: DismissedAppEntity): Completable


    @Insert
    fun insertAll(entities: List<DismissedAppEntity>): Completable


    @Query("SELECT count(*) FROM dismissedapp")
    fun countAll(): Single<Int>


}
