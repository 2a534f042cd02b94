/*
 * Provides one process-wide Room database for recent stickers. The first getInstance call creates
 * it, later calls reuse it, and callers reach the table through recentStickerDao.
 */
package com.sysalor.editor.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.sysalor.editor.bean.RecentStickerBean
import com.sysalor.editor.db.dao.RecentStickerDao

@Database(entities = [RecentStickerBean::class],
    version = 3,
    exportSchema = false)
abstract class EditorDatabase : RoomDatabase() {

    abstract fun recentStickerDao(): RecentStickerDao

    companion object {
        @Volatile
        private var instance: EditorDatabase? = null

        private fun buildDatabase(context: Context): EditorDatabase {
            return Room.databaseBuilder(
                context,
                EditorDatabase::class.java,
                "sysalor_sticker-db"
            )
                .e()
                .build()
        }

        @JvmStatic
        fun getInstance(context: Context): EditorDatabase {
            // Double-checked locking: once the database is built, the fast path skips the lock,
            // and the second check inside synchronized stops two racing threads from each building
            // a database.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context)
                    .also {
                        instance = it
                    }
            }
        }
    }
}
