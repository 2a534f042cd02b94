/*
 * Implements RemoteDao on Room as a string key-value table with remote_key and remote_value
 * columns. getValue, insert and deleteAll block the caller and throw if run inside a suspending
 * transaction. getAll hands its query to CoroutinesRoom so a Kotlin caller can suspend. Null keys
 * and values are bound and read back as SQL NULL rather than rejected.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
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
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import bean.RemoteBean;

public final class RemoteDaoImpl implements RemoteDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<RemoteBean> __insertionAdapterOfRemoteBean;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public RemoteDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRemoteBean = new EntityInsertionAdapter<RemoteBean>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes with a stored row on a unique key overwrite
                // it instead of failing, so inserting an existing key also updates its value.
                return "INSERT OR REPLACE INTO `RemoteBean` (`remote_key`,`remote_value`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RemoteBean value) {
                // Null strings are bound explicitly as NULL, because bindString would not accept
                // them.
                if (value.getRemoteKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRemoteKey());
                }
                if (value.getRemoteValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRemoteValue());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM RemoteBean";
                return query;
            }
        };
    }

    @Override
    public String getValue(final String key) {
        // Only remote_value is selected, so the result is read from column 0.
        final String _sql = "SELECT remote_value FROM RemoteBean WHERE remote_key =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null key binds NULL. Since NULL = NULL is never true in SQL, the query then finds no
        // row and the method returns null.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            // null is returned both when no row has the key and when the stored value is NULL, so
            // the two cases cannot be told apart from the result. If several rows match, the first
            // is used.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(final List<RemoteBean> values) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is written in one transaction: either every row is stored or, if one
            // insert throws, none are.
            __insertionAdapterOfRemoteBean.insert(values);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally so the shared statement is
        // always handed back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public Object getAll(Continuation<? super List<RemoteBean>> continuation) {
        final String _sql = "SELECT * FROM RemoteBean";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false: no transaction; the signal lets cancelling the caller's coroutine cancel the
        // query.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RemoteBean>>() {
            @Override
            public List<RemoteBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfRemoteKey = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_key");
                    final int _cursorIndexOfRemoteValue = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_value");
                    // Sized to the row count; an empty table gives an empty list.
                    final List<RemoteBean> _result = new ArrayList<RemoteBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpRemoteKey;
                        if (_cursor.isNull(_cursorIndexOfRemoteKey)) {
                            _tmpRemoteKey = null;
                        } else {
                            _tmpRemoteKey = _cursor.getString(_cursorIndexOfRemoteKey);
                        }
                        final String _tmpRemoteValue;
                        if (_cursor.isNull(_cursorIndexOfRemoteValue)) {
                            _tmpRemoteValue = null;
                        } else {
                            _tmpRemoteValue = _cursor.getString(_cursorIndexOfRemoteValue);
                        }
                        // RemoteBean is built through its two-argument constructor, key first and
                        // then value, with nulls passed through unchanged.
                        final RemoteBean _item = new RemoteBean(_tmpRemoteKey,_tmpRemoteValue);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns an empty list because only strings are stored and no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
