/*
 * Room schema steps for the database. Each Migration runs one CREATE TABLE when a database at its
 * start version is opened by code at a higher version. Room chains the registered steps in order,
 * so a version-1 file opened at version 4 runs 1→2, 2→3 and 3→4. The SQL must match what Room
 * derives from each entity, because Room checks the tables after migrating and throws if they
 * differ.
 */
package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/*
 * Schema steps of PixeLeapDatabase (version 4): 1 held RemoteBean and Item; 2 added the daily
 * AppDataInfoBean; 3 added ImgUseUploadRecordingBean; 4 added FreePlanInfoBean. Each step creates
 * the table it adds, with the columns the DAO impls in app.db.dao read and write.
 */

val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS makes a repeat run harmless, but an existing table with other columns is
        // kept as it is and then fails Room's check.
        db.execSQL(SCHEMA_APP_DATA_INFO)
    }
}

val MIGRATION_2_3: Migration = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(SCHEMA_IMG_USE_UPLOAD_RECORDING)
    }
}

val MIGRATION_3_4: Migration = object : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(SCHEMA_FREE_PLAN_INFO)
    }
}

/**
 * remote_key is the primary key, so the table holds at most one value per key.
 */
const val SCHEMA_REMOTE =
    "CREATE TABLE IF NOT EXISTS `RemoteBean` (`remote_key` TEXT NOT NULL, `remote_value` TEXT, PRIMARY KEY(`remote_key`))"

const val SCHEMA_ITEM =
    "CREATE TABLE IF NOT EXISTS `Item` (`name` TEXT NOT NULL, `type` TEXT NOT NULL, `path` TEXT NOT NULL, PRIMARY KEY(`name`))"

const val SCHEMA_APP_DATA_INFO =
    "CREATE TABLE IF NOT EXISTS `AppDataInfoBean` (`in_time` INTEGER NOT NULL, `number_of_entries` INTEGER NOT NULL, " +
        "`show_interstitial_count` INTEGER NOT NULL, `show_native_count` INTEGER NOT NULL, " +
        "`show_banner_ad_count` INTEGER NOT NULL, `show_free_trial_count` INTEGER NOT NULL, " +
        "`editor_scan_tips_count` INTEGER NOT NULL, `ad_remove_tips_count` INTEGER NOT NULL, " +
        "`export_resolution_ratio_select` INTEGER NOT NULL, `show_vip_retain_count` INTEGER NOT NULL, " +
        "PRIMARY KEY(`in_time`))"

/**
 * AUTOINCREMENT means SQLite never reuses the id of a deleted row.
 */
const val SCHEMA_IMG_USE_UPLOAD_RECORDING =
    "CREATE TABLE IF NOT EXISTS `ImgUseUploadRecordingBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
        "`recording_date` INTEGER NOT NULL)"

const val SCHEMA_FREE_PLAN_INFO =
    "CREATE TABLE IF NOT EXISTS `FreePlanInfoBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
        "`free_count` INTEGER NOT NULL, `excitation_number` INTEGER NOT NULL, " +
        "`excitation_has_notify_users` INTEGER NOT NULL, `use_count` INTEGER NOT NULL, `is_week` INTEGER NOT NULL, " +
        "`plan_start_date` INTEGER NOT NULL, `plan_end_date` INTEGER NOT NULL)"
