/*
 * Implements AppDataInfoDao on a Room database, mapping AppDataInfoBean objects to ten columns of
 * one table and back. The constructor builds two reusable helpers from the shared database handle:
 * an insertion adapter that writes a bean, and a shared DELETE statement. The write methods run
 * their statement inside a database transaction. The read methods take a pooled query, copy each
 * cursor row into a new bean through its setters, then close the cursor and hand the query back to
 * its pool. Every method blocks the calling thread.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bean.AppDataInfoBean;

public final class AppDataInfoDaoImpl implements AppDataInfoDao {
    /**
     * Database handle used by both helpers below and by every query; all transactions in this
     * class begin and end on it.
     */
    public final RoomDatabase __db;

    /**
     * Writes one bean per insert call and keeps its compiled INSERT for reuse across calls, so it
     * is not rebuilt for each row.
     */
    public final EntityInsertionAdapter<AppDataInfoBean> __insertionAdapterOfAppDataInfoBean;

    /**
     * Holds the compiled DELETE; each acquire must be paired with a release, as deleteAll does in
     * its finally block.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only builds the two helpers; no SQL runs against the database until one of the methods is
     * called.
     */
    public AppDataInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppDataInfoBean = new EntityInsertionAdapter<AppDataInfoBean>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes with a stored row on a unique or primary key
                // replaces it instead of failing the insert. The ten placeholders are filled by
                // bind below in exactly this column order.
                return "INSERT OR REPLACE INTO `AppDataInfoBean` (`in_time`,`number_of_entries`,`show_interstitial_count`,`show_native_count`,`show_banner_ad_count`,`show_free_trial_count`,`editor_scan_tips_count`,`ad_remove_tips_count`,`export_resolution_ratio_select`,`show_vip_retain_count`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppDataInfoBean value) {
                // Placeholders are 1-based and must follow the column list in createQuery; every
                // field, including the int counters, is bound as a long.
                stmt.bindLong(1, value.getInTime());
                stmt.bindLong(2, value.getNumberOfEntries());
                stmt.bindLong(3, value.getShowInterstitialCount());
                stmt.bindLong(4, value.getShowNativeCount());
                stmt.bindLong(5, value.getShowBannerAdCount());
                stmt.bindLong(6, value.getShowFreeTrialCount());
                stmt.bindLong(7, value.getEditorScanTipsCount());
                stmt.bindLong(8, value.getAdRemoveTipsCount());
                stmt.bindLong(9, value.getExportResolutionRatioSelect());
                stmt.bindLong(10, value.getShowVipRetainCount());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row of the table is removed. SQLite matches table
                // names without regard to case, so this is the same table the insert writes.
                final String query = "DELETE from APPDATAINFOBEAN";
                return query;
            }
        };
    }

    @Override
    public void insert(final AppDataInfoBean appDataInfoBeans) {
        // Room throws here if the thread is inside a suspending coroutine transaction, where a
        // blocking call like this one is not allowed.
        __db.assertNotSuspendingTransaction();
        // The transaction opens before the insert so the write is committed only if
        // setTransactionSuccessful is reached; if insert throws, endTransaction rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfAppDataInfoBean.insert(appDataInfoBeans);
            __db.setTransactionSuccessful();
        } finally {
            // Always runs, committing or rolling back; without it the transaction would stay open
            // on the database.
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction so the release in finally hands the same statement back
        // even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Runs after endTransaction, so the statement goes back for reuse only once the
            // transaction is closed.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<AppDataInfoBean> getAll() {
        final String _sql = "SELECT * FROM APPDATAINFOBEAN";
        // Takes a query from Room's pool sized for zero bind arguments; the release in the finally
        // block returns it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The two trailing arguments ask for no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws IllegalArgumentException instead of reading a wrong value.
            final int _cursorIndexOfInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "in_time");
            final int _cursorIndexOfNumberOfEntries = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_entries");
            final int _cursorIndexOfShowInterstitialCount = CursorUtil.getColumnIndexOrThrow(_cursor, "show_interstitial_count");
            final int _cursorIndexOfShowNativeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "show_native_count");
            final int _cursorIndexOfShowBannerAdCount = CursorUtil.getColumnIndexOrThrow(_cursor, "show_banner_ad_count");
            final int _cursorIndexOfShowFreeTrialCount = CursorUtil.getColumnIndexOrThrow(_cursor, "show_free_trial_count");
            final int _cursorIndexOfEditorScanTipsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "editor_scan_tips_count");
            final int _cursorIndexOfAdRemoveTipsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_remove_tips_count");
            final int _cursorIndexOfExportResolutionRatioSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "export_resolution_ratio_select");
            final int _cursorIndexOfShowVipRetainCount = CursorUtil.getColumnIndexOrThrow(_cursor, "show_vip_retain_count");
            // Sized to the row count. For example, three stored rows give a list of three beans in
            // cursor order, while an empty table skips the loop and returns an empty list, not
            // null.
            final List<AppDataInfoBean> _result = new ArrayList<AppDataInfoBean>(_cursor.getCount());
            // Each pass builds a fresh bean, so no bean in the result shares state with another.
            while(_cursor.moveToNext()) {
                final AppDataInfoBean _item;
                _item = new AppDataInfoBean();
                final long _tmpInTime;
                // in_time is the only column read as a long; the other nine are read with getInt
                // and passed to int setters.
                _tmpInTime = _cursor.getLong(_cursorIndexOfInTime);
                _item.setInTime(_tmpInTime);
                final int _tmpNumberOfEntries;
                _tmpNumberOfEntries = _cursor.getInt(_cursorIndexOfNumberOfEntries);
                _item.setNumberOfEntries(_tmpNumberOfEntries);
                final int _tmpShowInterstitialCount;
                _tmpShowInterstitialCount = _cursor.getInt(_cursorIndexOfShowInterstitialCount);
                _item.setShowInterstitialCount(_tmpShowInterstitialCount);
                final int _tmpShowNativeCount;
                _tmpShowNativeCount = _cursor.getInt(_cursorIndexOfShowNativeCount);
                _item.setShowNativeCount(_tmpShowNativeCount);
                final int _tmpShowBannerCount;
                _tmpShowBannerCount = _cursor.getInt(_cursorIndexOfShowBannerAdCount);
                _item.setShowBannerAdCount(_tmpShowBannerCount);
                final int _tmpShowFreeTrialCount;
                _tmpShowFreeTrialCount = _cursor.getInt(_cursorIndexOfShowFreeTrialCount);
                _item.setShowFreeTrialCount(_tmpShowFreeTrialCount);
                final int _tmpShowEditorScanTipsCount;
                _tmpShowEditorScanTipsCount = _cursor.getInt(_cursorIndexOfEditorScanTipsCount);
                _item.setEditorScanTipsCount(_tmpShowEditorScanTipsCount);
                final int _tmpShowAdRemovetipsCount;
                _tmpShowAdRemovetipsCount = _cursor.getInt(_cursorIndexOfAdRemoveTipsCount);
                _item.setAdRemoveTipsCount(_tmpShowAdRemovetipsCount);
                final int _tmpExportResolutionRatioSelect;
                _tmpExportResolutionRatioSelect = _cursor.getInt(_cursorIndexOfExportResolutionRatioSelect);
                _item.setExportResolutionRatioSelect(_tmpExportResolutionRatioSelect);
                final int _tmpShowVipRetainCount;
                _tmpShowVipRetainCount = _cursor.getInt(_cursorIndexOfShowVipRetainCount);
                _item.setShowVipRetainCount(_tmpShowVipRetainCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public AppDataInfoBean getByInTime(final long time) {
        // The lower-case table name reaches the same table, since SQLite table names ignore case.
        final String _sql = "SELECT * FROM appdatainfobean WHERE in_time=?";
        // Pool slot sized for one argument: the in_time value bound next at index 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, time);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "in_time");
            final int _cursorIndexOfNumberOfEntries = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_entries");
            final int _cursorIndexOfShowInterstitialCount = CursorUtil.getColumnIndexOrThrow(_cursor, "show_interstitial_count");
            final int _cursorIndexOfShowNativeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "show_native_count");
            final int _cursorIndexOfShowBannerAdCount = CursorUtil.getColumnIndexOrThrow(_cursor, "show_banner_ad_count");
            final int _cursorIndexOfShowFreeTrialCount = CursorUtil.getColumnIndexOrThrow(_cursor, "show_free_trial_count");
            final int _cursorIndexOfEditorScanTipsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "editor_scan_tips_count");
            final int _cursorIndexOfAdRemoveTipsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_remove_tips_count");
            final int _cursorIndexOfExportResolutionRatioSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "export_resolution_ratio_select");
            final int _cursorIndexOfShowVipRetainCount = CursorUtil.getColumnIndexOrThrow(_cursor, "show_vip_retain_count");
            final AppDataInfoBean _result;
            // Only the first matching row is read, and any others with the same time are ignored.
            // With no match the method returns null; for example, time 1000 with no stored row
            // gives null.
            if(_cursor.moveToFirst()) {
                _result = new AppDataInfoBean();
                final long _tmpInTime;
                _tmpInTime = _cursor.getLong(_cursorIndexOfInTime);
                _result.setInTime(_tmpInTime);
                final int _tmpNumberOfEntries;
                _tmpNumberOfEntries = _cursor.getInt(_cursorIndexOfNumberOfEntries);
                _result.setNumberOfEntries(_tmpNumberOfEntries);
                final int _tmpShowInterstitialCount;
                _tmpShowInterstitialCount = _cursor.getInt(_cursorIndexOfShowInterstitialCount);
                _result.setShowInterstitialCount(_tmpShowInterstitialCount);
                final int _tmpShowNativeCount;
                _tmpShowNativeCount = _cursor.getInt(_cursorIndexOfShowNativeCount);
                _result.setShowNativeCount(_tmpShowNativeCount);
                final int _tmpShowBannerCount;
                _tmpShowBannerCount = _cursor.getInt(_cursorIndexOfShowBannerAdCount);
                _result.setShowBannerAdCount(_tmpShowBannerCount);
                final int _tmpShowFreeTrialCount;
                _tmpShowFreeTrialCount = _cursor.getInt(_cursorIndexOfShowFreeTrialCount);
                _result.setShowFreeTrialCount(_tmpShowFreeTrialCount);
                final int _tmpShowEditorScanTipsCount;
                _tmpShowEditorScanTipsCount = _cursor.getInt(_cursorIndexOfEditorScanTipsCount);
                _result.setEditorScanTipsCount(_tmpShowEditorScanTipsCount);
                final int _tmpShowAdRemovetipsCount;
                _tmpShowAdRemovetipsCount = _cursor.getInt(_cursorIndexOfAdRemoveTipsCount);
                _result.setAdRemoveTipsCount(_tmpShowAdRemovetipsCount);
                final int _tmpExportResolutionRatioSelect;
                _tmpExportResolutionRatioSelect = _cursor.getInt(_cursorIndexOfExportResolutionRatioSelect);
                _result.setExportResolutionRatioSelect(_tmpExportResolutionRatioSelect);
                final int _tmpShowVipRetainCount;
                _tmpShowVipRetainCount = _cursor.getInt(_cursorIndexOfShowVipRetainCount);
                _result.setShowVipRetainCount(_tmpShowVipRetainCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list because every column here maps directly to a long or int value, so no
     * type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
