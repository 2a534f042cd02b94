/*
 * Reads and writes rows of the SubscriptionStatus table on the RoomDatabase passed to the
 * constructor. The constructor builds one insertion adapter, which insert and insertAll share, so
 * a single row and a batch go through the same INSERT OR REPLACE statement and bindings. It also
 * builds one reusable delete statement for deleteAll. Each write runs through
 * CoroutinesRoom.execute inside its own transaction. getAll maps every cursor row into a new
 * SubscriptionStatus, finding each column by name.
 */
package dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sysalor.googlepay.data.SubscriptionStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for SubscriptionStatus, written by hand the way room-compiler writes it. getAll blocks
 * the calling thread; deleteAll, insert and insertAll are suspending writes.
 */
public final class SubscriptionStatusDaoImpl implements SubscriptionStatusDao {
    /**
     * The one database that every statement, cursor and transaction here uses.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SubscriptionStatus> __insertionAdapterOfSubscriptionStatus;

    /**
     * Kept across calls so deleteAll reuses one compiled statement through acquire and release
     * instead of preparing it each time.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public SubscriptionStatusDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSubscriptionStatus = new EntityInsertionAdapter<SubscriptionStatus>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) lets the database assign the key of a new row (primaryKey 0).
                return "INSERT OR REPLACE INTO `SubscriptionStatus` (`productType`,`productId`,`primaryKey`,`orderId`,`purchaseToken`,`purchaseTime`,`vipStatus`,`notificationType`) VALUES (?,?,nullif(?, 0),?,?,?,?,?)";
            }

            // Placeholder indices follow the column list of createQuery; index 3 feeds nullif, so
            // a non-zero primaryKey replaces the row with that key.
            @Override
            public void bind(SupportSQLiteStatement stmt, SubscriptionStatus value) {
                stmt.bindLong(1, value.getProductType());
                stmt.bindString(2, value.getProductId());
                stmt.bindLong(3, value.getPrimaryKey());
                stmt.bindString(4, value.getOrderId());
                stmt.bindString(5, value.getPurchaseToken());
                stmt.bindLong(6, value.getPurchaseTime());
                stmt.bindLong(7, value.getVipStatus());
                stmt.bindLong(8, value.getNotificationType());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM SubscriptionStatus";
            }
        };
    }

    @Override
    public Object insert(final SubscriptionStatus status, Continuation<? super Unit> continuation) {
        // The true flag asks Room to run the callable inside a transaction, and the caller
        // suspends until it returns.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfSubscriptionStatus.insert(status);
                    // endTransaction rolls back unless this line was reached, so if insert throws,
                    // the table is left as it was.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertAll(final List<SubscriptionStatus> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The whole list is written in one transaction, so either all rows land or
                    // none do. An empty list commits nothing, and of two entries with the same
                    // non-zero key the later one replaces the earlier.
                    __insertionAdapterOfSubscriptionStatus.insert(list);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquired before the transaction opens and released in the finally block after it
                // ends, so the shared statement is returned even when the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public List<SubscriptionStatus> getAll() {
        final String _sql = "SELECT * FROM SubscriptionStatus";
        // Zero bind arguments, because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room refuses this blocking read when the current thread is inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        // Read straight from the database cursor, with no copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each index is looked up by name once before any row is read, so the column order of
            // SELECT * does not matter, and a missing column throws at once.
            final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
            final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
            final int _cursorIndexOfVipStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "vipStatus");
            final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
            // Sized from the row count; an empty table gives an empty list, never null.
            final List<SubscriptionStatus> _result = new ArrayList<SubscriptionStatus>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SubscriptionStatus _item = new SubscriptionStatus();
                _item.setProductType(_cursor.getInt(_cursorIndexOfProductType));
                _item.setProductId(_cursor.getString(_cursorIndexOfProductId));
                _item.setPrimaryKey(_cursor.getInt(_cursorIndexOfPrimaryKey));
                _item.setOrderId(_cursor.getString(_cursorIndexOfOrderId));
                _item.setPurchaseToken(_cursor.getString(_cursorIndexOfPurchaseToken));
                _item.setPurchaseTime(_cursor.getLong(_cursorIndexOfPurchaseTime));
                _item.setVipStatus(_cursor.getInt(_cursorIndexOfVipStatus));
                _item.setNotificationType(_cursor.getInt(_cursorIndexOfNotificationType));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping a row throws: the cursor is closed first, then the query
            // object goes back to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empty because no field of SubscriptionStatus needs a type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
