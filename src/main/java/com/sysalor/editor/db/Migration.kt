/*
 * Defines schema migrations: a fixed step from version 2 to 3 that empties the recent-sticker
 * table, and a helper that wraps any lambda as a Migration between two given versions.
 */
package com.sysalor.editor.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Rows are deleted rather than converted, so this upgrade loses every stored recent
        // sticker.
        database.execSQL("delete from RecentStickerBean")
    }
}

fun migrationOf(start: Int, end: Int, sql: (SupportSQLiteDatabase) -> Unit): Migration {
    return object : Migration(start, end) {
        override fun migrate(database: SupportSQLiteDatabase) {
            sql(database)
        }
    }
}
