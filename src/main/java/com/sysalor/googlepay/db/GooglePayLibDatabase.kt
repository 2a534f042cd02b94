/*
 * Provides one shared Room database holding the vip_list table of GooglePayVipInfoBean rows. It is
 * built on first request and hands out its data access object through dao().
 */
package com.sysalor.googlepay.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean
import dao.VipInfoDao

@Database(entities = [GooglePayVipInfoBean::class], version = 1, exportSchema = false)
abstract class GooglePayLibDatabase : RoomDatabase() {

    abstract fun dao(): VipInfoDao

    companion object {
        @Volatile
        private var instance: GooglePayLibDatabase? = null

        fun getDatabase(context: Context): GooglePayLibDatabase {
            // The volatile field lets this unlocked check see an instance another thread
            // published. The second check inside synchronized stops two threads that both saw null
            // from each building a database.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): GooglePayLibDatabase {
            // A fixed file name means every caller opens the same on-disk store.
            return Room.databaseBuilder(
                context,
                GooglePayLibDatabase::class.java,
                "magicut-googlepay-db"
            ).e().build()
        }
    }
}
