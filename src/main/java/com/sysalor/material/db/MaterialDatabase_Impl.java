/*
 * Implements the Room database for downloaded material packages. createOpenHelper builds a
 * version-3 RoomOpenHelper delegate that creates, drops, validates and opens the single
 * material_package_bean table, and hands it to the configured helper factory. The
 * InvalidationTracker watches that table for observers, and clearAllTables empties it and shrinks
 * the file. No auto-migrations are declared, so upgrades depend on Migration objects given to the
 * builder or on destructive fallback. materialDao builds one DAO per database object on first use.
 */
package com.sysalor.material.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.material.dao.MaterialPackageDao;
import app.material.dao.MaterialPackageDaoImpl;

/**
 * Room database "sysalor_material-db", version 3, with one table, material_package_bean, keyed by
 * theme_id; its DAO is MaterialPackageDaoImpl. Written by hand in the form Room generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MaterialDatabase_Impl extends MaterialDatabase {
  // Volatile, so the double-checked locking in materialDao hands other threads a fully built DAO.
  private volatile MaterialPackageDao _materialPackageDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // RoomOpenHelper accepts a stored hash equal to either of the two strings passed at the end:
    // the first is the identity hash and the second the legacy hash. Files stamped with either one
    // open, but updateIdentity and createAllTables write only the first.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // theme_id is the whole primary key, so a second row with the same theme_id conflicts, and
        // the DAO's conflict strategy decides the outcome. Only theme_package_id, theme_id,
        // ad_lock and theme_package_style reject null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `material_package_bean` (`theme_package_id` TEXT NOT NULL, `theme_id` TEXT NOT NULL, `theme_package_description` TEXT, `theme_package_title` TEXT, `theme_image` TEXT, `material_beans` TEXT, `category_id` INTEGER, `ad_lock` INTEGER NOT NULL, `theme_package_main_pic` TEXT, `add_time` INTEGER, `theme_package_style` INTEGER NOT NULL, PRIMARY KEY(`theme_id`))");
        // Creates room_master_table in the form Room's identity check reads.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // The same hash is passed to RoomOpenHelper below; change both together with the schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f1c0d4a2b9e8f7a3c5d1e0b9a8c7d6e')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the entity table is dropped, then registered callbacks learn of the wipe.
        // createAllTables follows when Room falls back destructively.
        db.execSQL("DROP TABLE IF EXISTS `material_package_bean`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The base class's connection and invalidation tracker are set up before any user onOpen
        // callback runs.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Drops Room's FTS sync triggers before migrations run; this schema declares no FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // theme_package_style has no expected default: tables migrated from version 1 carry
        // DEFAULT 6 (MIGRATION_1_2), new ones none, and both pass.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(11);
        _columns.put("theme_package_id", new TableInfo.Column("theme_package_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A key position of 1 marks theme_id as the first and only primary-key column. The other
        // columns carry 0.
        _columns.put("theme_id", new TableInfo.Column("theme_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("theme_package_description", new TableInfo.Column("theme_package_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("theme_package_title", new TableInfo.Column("theme_package_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("theme_image", new TableInfo.Column("theme_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("material_beans", new TableInfo.Column("material_beans", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("category_id", new TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ad_lock is NOT NULL in the expected schema, so a migrated table whose ad_lock accepts
        // null fails validation.
        _columns.put("ad_lock", new TableInfo.Column("ad_lock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("theme_package_main_pic", new TableInfo.Column("theme_package_main_pic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("add_time", new TableInfo.Column("add_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("theme_package_style", new TableInfo.Column("theme_package_style", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("material_package_bean", _columns, _foreignKeys, _indices);
        // The expected and live tables are compared by name, columns, foreign keys and indices.
        // One column that differs in type, nullability or key position makes the result invalid
        // and produces the message below.
        final TableInfo _existing = TableInfo.read(db, "material_package_bean");
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "material_package_bean(com.sysalor.material.bean.db.MaterialPackageBean).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6f1c0d4a2b9e8f7a3c5d1e0b9a8c7d6e", "0d9e8c7b6a5f4e3d2c1b0a9f8e7d6c5b");
    // Room opens the file under config.name through this platform helper, the first time the
    // database is used.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables and no views, so observers hear only of writes to
    // material_package_bean.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "material_package_bean");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Running the delete in a Room transaction lets the invalidation tracker notify observers
      // once the transaction ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `material_package_bean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves WAL pages into the main file before VACUUM. SQLite refuses VACUUM
      // inside a transaction, so it is skipped while a caller's outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, so Room's check for converters supplied to the builder has
    // nothing to verify.
    _typeConvertersMap.put(MaterialPackageDao.class, new ArrayList<Class<?>>());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // With no auto-migration specs and no auto-migrations, moving from version 1 or 2 to 3 needs
    // Migration objects registered on the builder or destructive fallback.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public MaterialPackageDao materialDao() {
    // Double-checked locking: the lock is taken only until the first DAO exists.
    if (_materialPackageDao != null) {
      return _materialPackageDao;
    } else {
      synchronized (this) {
        if (_materialPackageDao == null) {
          _materialPackageDao = new MaterialPackageDaoImpl(this);
        }
        return _materialPackageDao;
      }
    }
  }
}
