/*
 * Stores and reads Item rows through the Room database given to the constructor. The insertion
 * adapter and the shared delete statement are built once and reused by every call, while each
 * query acquires its own RoomSQLiteQuery and releases it. Writes run in a transaction that is
 * marked successful only after the statement ran, so an exception rolls them back. Each DAO method
 * first asserts it is not inside a suspending transaction, so callers use these blocking methods
 * only outside one.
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

import bean.Item;

/**
 * Blocking Room DAO for Item rows (downloaded resources keyed by name), written the way Room
 * generates it, like the other DAO impls of this package.
 */
public final class ItemDaoImpl implements ItemDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Item> __insertionAdapterOfItem;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

    public ItemDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE: since name is the primary key, inserting an Item whose name already
        // exists replaces that whole row instead of failing.
        this.__insertionAdapterOfItem = new EntityInsertionAdapter<Item>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Item` (`name`,`type`,`path`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Item value) {
                // The bind indexes 1 to 3 follow the column list of the query above: name, type,
                // path.
                stmt.bindString(1, value.getName());
                stmt.bindString(2, value.getType());
                stmt.bindString(3, value.getPath());
            }
        };
        // Shared statement: acquire hands it out and release must follow each use, which
        // deleteByKey does in its finally block.
        this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM Item WHERE name = ?";
            }
        };
    }

    @Override
    public List<Item> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Item", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // An empty table gives an empty list, never null.
            final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readItem(_cursor));
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Item getByKey(final String key) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Item WHERE name = ?", 1);
        // A null key binds SQL NULL, and "name = NULL" matches no row, so the result is null.
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Only the first row is read; with name as the key there is at most one, and none
            // gives null.
            return _cursor.moveToFirst() ? readItem(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(final List<Item> items) {
        __db.assertNotSuspendingTransaction();
        // The whole list goes in one transaction: if one row fails, none of the list is kept.
        __db.beginTransaction();
        try {
            __insertionAdapterOfItem.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByKey(final String key) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
        if (key == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, key);
        }
        // Deleting a name that is not stored changes no row and does not fail.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, so the shared statement goes back even when the
            // delete throws.
            __preparedStmtOfDeleteByKey.release(_stmt);
        }
    }

    /**
     * Columns are found by name, so their order in SELECT * does not matter; a missing column
     * throws.
     */
    private static Item readItem(Cursor _cursor) {
        final Item _item = new Item();
        _item.setName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")));
        _item.setType(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "type")));
        _item.setPath(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "path")));
        return _item;
    }

    /**
     * Item has no fields that need type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
