/*
 * Room database holding dismissed apps, blacklisted developers and notifications, shared through
 * one instance per process. getInstance builds it once from the application context under a lock.
 * close shuts it down and clears the instance, so a later call builds a fresh one.
 */
package com.renbefen.android.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renbefen.android.data.db.dao.DevBlacklistDao
import com.renbefen.android.data.db.dao.DismissedAppDao
import com.renbefen.android.data.db.dao.NotificationDao
import com.renbefen.android.data.db.dao.NotificationDaoImpl
import com.renbefen.android.data.db.entity.DeveloperBlacklistEntity
import com.renbefen.android.data.db.entity.DismissedAppEntity
import com.renbefen.android.data.db.entity.NotificationEntity

/**
 * The app's database. Room's processor writes the dismissed-app and blacklist DAOs; the
 * notification DAO is the hand-kept NotificationDaoImpl.
 */
@Database(
    entities = [DismissedAppEntity::class, DeveloperBlacklistEntity::class, NotificationEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun dismissedAppDao(): DismissedAppDao

    abstract fun devBlacklistDao(): DevBlacklistDao

    /**
     * Created on the first notificationDao() call and then reused by this database instance.
     */
    private val notificationDao by lazy { NotificationDaoImpl(this) }

    fun notificationDao(): NotificationDao = notificationDao

    companion object {
        private var instance: AppDatabase? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppDatabase =
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "renbefen.db")
                .build()
                .also { instance = it }

        /**
         * Closes the shared database; the next getInstance opens it again.
         */
        @Synchronized
        fun close() {
            instance?.close()
            // Clearing the instance keeps getInstance from handing out the closed database.
            instance = null
        }
    }
}
