/*
 * Room database that exposes five DAOs through one lazily built instance shared across the
 * process. getInstance returns the cached object, and on its first call it builds the
 * "PixeLeap-db" file with the migrations from version 1 through 4 registered in order.
 */
package com.prirara.retouch.db

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

import app.db.dao.AppDataInfoDao
import app.db.dao.FreePlanInfoDao
import app.db.dao.ImgUseUploadRecordingBeanDao
import app.db.dao.RemoteDao
import app.db.dao.ItemDao
import migration.MIGRATION_1_2
import migration.MIGRATION_2_3
import migration.MIGRATION_3_4

abstract class PixeLeapDatabase : RoomDatabase() {

    abstract fun getRemoteDao(): RemoteDao
    abstract fun getItemDao(): ItemDao
    abstract fun getAppDataInfoDao(): AppDataInfoDao
    abstract fun getImgUseUploadRecordingBeanDao(): ImgUseUploadRecordingBeanDao
    abstract fun getFreePlanInfoDao(): FreePlanInfoDao


    companion object {
        /**
         * Volatile makes the write done inside the locked block visible to the unlocked first read
         * on other threads.
         */
        @Volatile
        private var instance: PixeLeapDatabase? = null

        // Double-checked locking on the companion object
        fun getInstance(context: Context): PixeLeapDatabase =
            instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }

        /**
         * Only the first caller's context is used. No destructive fallback is set, so opening a
         * version with no listed migration path fails.
         */
        private fun buildDatabase(context: Context): PixeLeapDatabase =
            Room.databaseBuilder(context, PixeLeapDatabase::class.java, "PixeLeap-db")
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .build()
    }
}
