/*
 * Provides the Room database for material packages and its DAO. getDatabase reads the volatile
 * INSTANCE, then rechecks it under a lock, so concurrent first calls build only one database.
 */
package com.sysalor.material.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.material.dao.MaterialPackageDao
import app.database.MIGRATION_1_2
import app.database.MIGRATION_2_3

abstract class MaterialDatabase : RoomDatabase() {

    abstract fun materialDao(): MaterialPackageDao

    companion object {

        @Volatile
        private var INSTANCE: MaterialDatabase? = null

        /**
         * Builds a new database on every call; only getDatabase keeps one.
         */
        fun buildDatabase(context: Context): MaterialDatabase {
            return Room.databaseBuilder(context, MaterialDatabase::class.java, "sysalor_material-db")
                    .addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3)
                    .fallbackToDestructiveMigration()
                    .build()
        }

        fun getDatabase(context: Context): MaterialDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }
    }
}
