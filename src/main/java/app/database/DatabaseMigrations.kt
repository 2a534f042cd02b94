/*
 * Room migrations, applied in order when upgrading an older database: version 2 adds a style
 * column and version 3 removes some package rows.
 */
package app.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Database Migrations
 *
 * 数据库迁移策略统一管理
 */

val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing rows get the default 6 because a NOT NULL column needs a value.
        database.execSQL("ALTER TABLE `material_package_bean` ADD COLUMN `theme_package_style` INTEGER NOT NULL DEFAULT 6")
    }
}

val MIGRATION_2_3: Migration = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Removes category 13 rows except the one whose theme_package_id is 'import_font'.
        database.execSQL("delete from material_package_bean where category_id = 13 and theme_package_id != 'import_font'")
    }
}
