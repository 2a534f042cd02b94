/*
 * Database class for one table, GooglePayVipInfoBean, keyed by product_id. d builds the open
 * helper around a callback that creates, drops and validates that table and runs the hooks held in
 * list g. clearAllTables empties the table, and dao lazily creates one shared VipInfoDao.
 */
package com.sysalor.googlepay.db;

import androidx.room.RoomDatabase;
import androidx.room.o_2;
import androidx.room.s0;
import androidx.room.w_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import k1.g_2;
import k1.h_2;
import dao.VipInfoDao;

public final class GooglePayLibDatabase_Impl extends GooglePayLibDatabase {
    /**
     * Volatile, so a DAO published inside the synchronized block in dao() is seen fully built by
     * threads that read it without the lock.
     */
    public volatile VipInfoDao _vipInfoDao;

    @Override
    public w_2 c() {
        // Both maps start empty with capacity 0, so the table name is the only table-specific
        // input here.
        final HashMap<String, String> _columnsGooglePayVipInfoBean = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _foreignKeysGooglePayVipInfoBean = new HashMap<String, Set<String>>(0);
        final w_2 _infoGooglePayVipInfoBean = new w_2(this, _columnsGooglePayVipInfoBean, _foreignKeysGooglePayVipInfoBean, "GooglePayVipInfoBean");
        return _infoGooglePayVipInfoBean;
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final g_2 _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.i("DELETE FROM `GooglePayVipInfoBean`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs in finally, so a failed DELETE is rolled back rather than left
            // open. The checkpoint and VACUUM follow it because SQLite will not VACUUM inside a
            // transaction.
            super.endTransaction();
            _db.f0("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.l0()) {
                _db.i("VACUUM");
            }
        }
    }

    @Override
    public h_2 d(o_2 configuration) {
        // The first string passed after the callback equals the identity_hash that createAllTables
        // writes, so changing one without the other makes them disagree.
        final s0 _openCallback = new s0(configuration, new s0.a_2(1) {
            @Override
            public void a(g_2 _db) {
                // List g may be null; when it is set, each entry's a is called in list order with
                // the same _db.
                if (GooglePayLibDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = GooglePayLibDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        ((RoomDatabase.b_2) GooglePayLibDatabase_Impl.this.g.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void createAllTables(g_2 _db) {
                // IF NOT EXISTS makes a rerun harmless. Every column is NOT NULL and product_id is
                // the primary key, so two rows with the same product_id cannot coexist.
                _db.i("CREATE TABLE IF NOT EXISTS `GooglePayVipInfoBean` (`product_id` TEXT NOT NULL, `product_type` INTEGER NOT NULL, `order_id` TEXT NOT NULL, `purchase_time` INTEGER NOT NULL, `purchase_token` TEXT NOT NULL, `vip_status` INTEGER NOT NULL, `has_show_account_hold_tips` INTEGER NOT NULL, `notification_type` INTEGER NOT NULL, PRIMARY KEY(`product_id`))");
                _db.i("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps exactly one master row.
                _db.i("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a93391c062ef17b449ee666443c68f64')");
            }

            @Override
            public void dropAllTables(g_2 _db) {
                _db.i("DROP TABLE IF EXISTS `GooglePayVipInfoBean`");
                if (GooglePayLibDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = GooglePayLibDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        ((RoomDatabase.b_2) GooglePayLibDatabase_Impl.this.g.get(_i)).b(_db);
                    }
                }
            }

            @Override
            public void onOpen(g_2 _db) {
                // _db is stored in field a before k and the callbacks run, so they see it already
                // set.
                GooglePayLibDatabase_Impl.this.a = _db;
                GooglePayLibDatabase_Impl.this.k(_db);
                if (GooglePayLibDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = GooglePayLibDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        ((RoomDatabase.b_2) GooglePayLibDatabase_Impl.this.g.get(_i)).c(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(g_2 _db) {
                j1.c_2.b(_db);
            }

            @Override
            public void onPostMigrate(g_2 _db) {
            }

            @Override
            public s0.b_2 b(g_2 _db) {
                // Expected schema. It must list the same eight columns, types and NOT NULL flags
                // as the CREATE TABLE above, with product_id alone given 1 in the fourth argument,
                // or the check below fails.
                final HashMap<String, j1.g_2.a_2> _columnsGooglePayVipInfoBean = new HashMap<String, j1.g_2.a_2>(8);
                _columnsGooglePayVipInfoBean.put("product_id", new j1.g_2.a_2("product_id", "TEXT", true, 1, null, 1));
                _columnsGooglePayVipInfoBean.put("product_type", new j1.g_2.a_2("product_type", "INTEGER", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("order_id", new j1.g_2.a_2("order_id", "TEXT", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("purchase_time", new j1.g_2.a_2("purchase_time", "INTEGER", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("purchase_token", new j1.g_2.a_2("purchase_token", "TEXT", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("vip_status", new j1.g_2.a_2("vip_status", "INTEGER", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("has_show_account_hold_tips", new j1.g_2.a_2("has_show_account_hold_tips", "INTEGER", true, 0, null, 1));
                _columnsGooglePayVipInfoBean.put("notification_type", new j1.g_2.a_2("notification_type", "INTEGER", true, 0, null, 1));
                final HashSet<j1.g_2.b_2> _foreignKeysGooglePayVipInfoBean = new HashSet<j1.g_2.b_2>(0);
                final HashSet<j1.g_2.d_2> _indicesGooglePayVipInfoBean = new HashSet<j1.g_2.d_2>(0);
                final j1.g_2 _infoGooglePayVipInfoBean = new j1.g_2("GooglePayVipInfoBean", _columnsGooglePayVipInfoBean, _foreignKeysGooglePayVipInfoBean, _indicesGooglePayVipInfoBean);
                final j1.g_2 _existingGooglePayVipInfoBean = j1.g_2.a(_db, "GooglePayVipInfoBean");
                // On a mismatch the result carries false and a message with both descriptions; for
                // example, a missing vip_status column shows only in the Found part.
                if (!_infoGooglePayVipInfoBean.equals(_existingGooglePayVipInfoBean)) {
                    return new s0.b_2(false, "GooglePayVipInfoBean(com.sysalor.googlepay.db.entity.GooglePayVipInfoBean).\n"
                            + " Expected:\n" + _infoGooglePayVipInfoBean + "\n"
                            + " Found:\n" + _existingGooglePayVipInfoBean);
                }
                return new s0.b_2(true, null);
            }
        }, "a93391c062ef17b449ee666443c68f64", "08e96fa3901978e94df17764f265290a");
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.b)
                .c(configuration.c)
                .b(_openCallback)
                .a();
        final h_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public VipInfoDao dao() {
        // Double-checked: the unlocked read skips locking once the DAO exists, and the second
        // check under the lock stops two threads from each building a VipInfoDaoImpl_Impl.
        if (_vipInfoDao != null) {
            return _vipInfoDao;
        } else {
            synchronized (this) {
                if(_vipInfoDao == null) {
                    _vipInfoDao = new VipInfoDaoImpl_Impl(this);
                }
                return _vipInfoDao;
            }
        }
    }
}
