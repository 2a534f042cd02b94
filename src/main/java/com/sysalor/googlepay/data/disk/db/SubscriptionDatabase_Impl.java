/*
 * Implements the Room database for purchase records. createOpenHelper wraps a RoomOpenHelper
 * delegate in the configured SQLite helper factory; that delegate creates, drops, validates and
 * opens the single SubscriptionStatus table. An InvalidationTracker watches that table so
 * observers hear of writes, and clearAllTables empties it. subscriptionStatusDao builds one DAO
 * per database object on first use. The hash written in createAllTables is the one checked on
 * every open, so the schema, the hash and the version number change together.
 */
package com.sysalor.googlepay.data.disk.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.SubscriptionStatusDao;
import dao.SubscriptionStatusDaoImpl;

/**
 * The Room database "subscriptions-db" with the one table SubscriptionStatus, written by hand the
 * way room-compiler writes it (Room.databaseBuilder finds it by this name). Version 1; a schema that
 * does not match is rebuilt (fallbackToDestructiveMigration).
 */
public final class SubscriptionDatabase_Impl extends SubscriptionDatabase {
    /**
     * Passed below as both the identity hash and the legacy hash, so a file whose
     * room_master_table holds any other value fails RoomOpenHelper's identity check on open. A
     * file with no master table is instead validated with onValidateSchema and then stamped with
     * this hash.
     */
    private static final String IDENTITY_HASH = "5d0b1c3c4a1f4e6f9a2b7c8d9e0f1a2b";

    /**
     * Volatile, so the double-checked locking in subscriptionStatusDao hands other threads a fully
     * built DAO.
     */
    private volatile SubscriptionStatusDao _subscriptionStatusDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Version 1. Opening a file with a lower version goes through RoomOpenHelper's upgrade
        // path, which runs the registered migrations or, when destructive fallback is allowed,
        // calls dropAllTables and then createAllTables.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // With AUTOINCREMENT, SQLite keeps the highest primaryKey in sqlite_sequence and
                // never reuses one. After rows 1 to 3 are deleted by clearAllTables, the next
                // insert still gets 4.
                db.execSQL("CREATE TABLE IF NOT EXISTS `SubscriptionStatus` (`productType` INTEGER NOT NULL, `productId` TEXT NOT NULL, `primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT NOT NULL, `purchaseToken` TEXT NOT NULL, `purchaseTime` INTEGER NOT NULL, `vipStatus` INTEGER NOT NULL, `notificationType` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room reads the hash from the fixed row id 42. INSERT OR REPLACE keeps that row
                // single when the tables are recreated.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[] {IDENTITY_HASH});
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `SubscriptionStatus`");
                // Only the entity table is dropped. room_master_table stays and is rewritten by
                // the createAllTables call that follows.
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
                // The base class's connection and invalidation tracker are set up before any user
                // onOpen callback runs.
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
                // Drops Room's FTS sync triggers before migrations run; this schema declares no
                // FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // The expected shape has all eight columns NOT NULL, no defaults, and primaryKey
                // as the only key column at position 1. AUTOINCREMENT is not part of the
                // comparison.
                final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(8);
                _columns.put("productType", new TableInfo.Column("productType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("purchaseTime", new TableInfo.Column("purchaseTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("vipStatus", new TableInfo.Column("vipStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("notificationType", new TableInfo.Column("notificationType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
                final TableInfo _info = new TableInfo("SubscriptionStatus", _columns, _foreignKeys, _indices);
                // TableInfo.read takes the live columns from SQLite. If a file's vipStatus lacks
                // NOT NULL, it reads back with notNull false, equals fails, and Room reports the
                // failure with the message below.
                final TableInfo _existing = TableInfo.read(db, "SubscriptionStatus");
                if (!_info.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "SubscriptionStatus(com.sysalor.googlepay.data.SubscriptionStatus).\n"
                            + " Expected:\n" + _info + "\n"
                            + " Found:\n" + _existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so only writes to SubscriptionStatus reach
        // observers.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SubscriptionStatus");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Running the delete in a Room transaction lets the invalidation tracker notify
            // observers once the transaction ends.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `SubscriptionStatus`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint moves WAL pages into the main file before VACUUM. SQLite refuses
            // VACUUM inside a transaction, so it is skipped while a caller's outer transaction is
            // still open.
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
        _typeConvertersMap.put(SubscriptionStatusDao.class, SubscriptionStatusDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public SubscriptionStatusDao subscriptionStatusDao() {
        // Double-checked locking: the lock is taken only until the first DAO exists.
        if (_subscriptionStatusDao != null) {
            return _subscriptionStatusDao;
        } else {
            synchronized (this) {
                if (_subscriptionStatusDao == null) {
                    _subscriptionStatusDao = new SubscriptionStatusDaoImpl(this);
                }
                return _subscriptionStatusDao;
            }
        }
    }
}
