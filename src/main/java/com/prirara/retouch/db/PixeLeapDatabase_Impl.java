/*
 * Room's concrete PixeLeapDatabase: it opens the SQLite file through a RoomOpenHelper callback,
 * creates or drops the five tables listed in TABLES, and hands out one lazily built DAO per table.
 * The open callback's onOpen stores the live connection and starts the InvalidationTracker, which
 * watches the same TABLES so LiveData queries in the DAOs re-run after writes. clearAllTables,
 * dropAllTables and the tracker all walk TABLES, so a new entity must be added there as well as to
 * createAllTables and given a DAO getter.
 */
package com.prirara.retouch.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.dao.AppDataInfoDao;
import app.db.dao.AppDataInfoDaoImpl;
import app.db.dao.FreePlanInfoDao;
import app.db.dao.FreePlanInfoDaoImpl;
import app.db.dao.ImgUseUploadRecordingBeanDao;
import app.db.dao.ImgUseUploadRecordingBeanDaoImpl;
import app.db.dao.ItemDao;
import app.db.dao.ItemDaoImpl;
import app.db.dao.RemoteDao;
import app.db.dao.RemoteDaoImpl;
import migration.MigrationsKt;

/**
 * The Room implementation of PixeLeapDatabase (version 4), written the way room-compiler generates
 * it: it creates the five tables, hands out the DAO impls of app.db.dao and tracks table changes
 * for the LiveData queries. Room.databaseBuilder finds it by its name.
 */
public final class PixeLeapDatabase_Impl extends PixeLeapDatabase {
    /**
     * RoomOpenHelper compares this with the version stored in the file; a mismatch sends an
     * existing database through the configured migrations instead of createAllTables.
     */
    private static final int VERSION = 4;

    /**
     * Shared by dropAllTables, clearAllTables and the invalidation tracker; a table missing here
     * is neither cleared nor observed.
     */
    private static final String[] TABLES = {
            "RemoteBean", "Item", "AppDataInfoBean", "ImgUseUploadRecordingBean", "FreePlanInfoBean"};

    /**
     * Each DAO field is volatile so the double-checked getters below publish a fully built
     * instance to other threads.
     */
    private volatile RemoteDao _remoteDao;

    private volatile ItemDao _itemDao;

    private volatile AppDataInfoDao _appDataInfoDao;

    private volatile ImgUseUploadRecordingBeanDao _imgUseUploadRecordingBeanDao;

    private volatile FreePlanInfoDao _freePlanInfoDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // The delegate's hooks are called by RoomOpenHelper: createAllTables only for a new file,
        // the migrate hooks around an upgrade, onOpen on every open.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // The CREATE statements come from MigrationsKt's schema constants rather than
                // being written inline.
                db.execSQL(MigrationsKt.SCHEMA_REMOTE);
                db.execSQL(MigrationsKt.SCHEMA_ITEM);
                db.execSQL(MigrationsKt.SCHEMA_APP_DATA_INFO);
                db.execSQL(MigrationsKt.SCHEMA_IMG_USE_UPLOAD_RECORDING);
                db.execSQL(MigrationsKt.SCHEMA_FREE_PLAN_INFO);
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // mDatabase must be set before the tracker starts, since the tracker installs its
                // triggers on this connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                // Removes Room's FTS content-sync triggers before the migrations alter tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "7c1e8a4f0b6d2e935a1c4d7e8f9a0b12", "9b2d4f6a8c0e1f3a5b7c9d1e3f5a7b90");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // When config.name is null the factory opens an in-memory database.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views, so both maps stay empty and only the plain tables are
        // tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Deleting every row blocks, so calls from the main thread throw here.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes run in one transaction: either every table is emptied or none is.
            super.beginTransaction();
            for (String table : TABLES) {
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after endTransaction so the emptied pages in the WAL are written
            // back before the file is compacted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction; when the caller holds an outer
            // transaction the compaction is skipped and only the rows are gone.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its impl needs; Room checks these
        // against the converters supplied to the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(RemoteDao.class, RemoteDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ItemDao.class, ItemDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(AppDataInfoDao.class, AppDataInfoDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ImgUseUploadRecordingBeanDao.class, ImgUseUploadRecordingBeanDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(FreePlanInfoDao.class, FreePlanInfoDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migrations are declared, so no specs are needed and the list below is empty.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<Migration>();
    }

    @Override
    public RemoteDao getRemoteDao() {
        // Double-checked locking on this: the first call builds the impl once and later calls
        // return it without taking the lock.
        if (_remoteDao == null) {
            synchronized (this) {
                if (_remoteDao == null) {
                    _remoteDao = new RemoteDaoImpl(this);
                }
            }
        }
        return _remoteDao;
    }

    @Override
    public ItemDao getItemDao() {
        if (_itemDao == null) {
            synchronized (this) {
                if (_itemDao == null) {
                    _itemDao = new ItemDaoImpl(this);
                }
            }
        }
        return _itemDao;
    }

    @Override
    public AppDataInfoDao getAppDataInfoDao() {
        if (_appDataInfoDao == null) {
            synchronized (this) {
                if (_appDataInfoDao == null) {
                    _appDataInfoDao = new AppDataInfoDaoImpl(this);
                }
            }
        }
        return _appDataInfoDao;
    }

    @Override
    public ImgUseUploadRecordingBeanDao getImgUseUploadRecordingBeanDao() {
        if (_imgUseUploadRecordingBeanDao == null) {
            synchronized (this) {
                if (_imgUseUploadRecordingBeanDao == null) {
                    _imgUseUploadRecordingBeanDao = new ImgUseUploadRecordingBeanDaoImpl(this);
                }
            }
        }
        return _imgUseUploadRecordingBeanDao;
    }

    @Override
    public FreePlanInfoDao getFreePlanInfoDao() {
        if (_freePlanInfoDao == null) {
            synchronized (this) {
                if (_freePlanInfoDao == null) {
                    _freePlanInfoDao = new FreePlanInfoDaoImpl(this);
                }
            }
        }
        return _freePlanInfoDao;
    }
}
