/*
 * Declares the Room database that stores SubscriptionStatus rows and hands out one lazily built,
 * process-wide instance, through which callers reach the DAO.
 */
package com.sysalor.googlepay.data.disk.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.sysalor.googlepay.data.SubscriptionStatus
import dao.SubscriptionStatusDao

@Database(entities = [SubscriptionStatus::class], version = 1, exportSchema = false)
abstract class SubscriptionDatabase : RoomDatabase() {

    abstract fun subscriptionStatusDao(): SubscriptionStatusDao

    companion object {
        @Volatile
        private var INSTANCE: SubscriptionDatabase? = null

        private val DATABASE_NAME = "subscriptions-db"

        fun getInstance(context: Context): SubscriptionDatabase {
            return INSTANCE ?: synchronized(this) {
                // The application context is used so that the long-lived singleton never holds on
                // to an Activity.
                INSTANCE ?: build(context.applicationContext).also { INSTANCE = it }
            }
        }

        /**
         * A schema version change drops and recreates the tables instead of migrating, which loses
         * stored statuses. Calling build directly bypasses the singleton and opens a separate
         * database instance.
         */
        fun build(context: Context): SubscriptionDatabase {
            return Room.databaseBuilder(
                context,
                SubscriptionDatabase::class.java,
                DATABASE_NAME
            ).fallbackToDestructiveMigration()
                .build()
        }
    }
}
