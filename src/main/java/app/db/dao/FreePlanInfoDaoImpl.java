/*
 * Implements FreePlanInfoDao on Room, writing FreePlanInfoBean objects to an eight-column table
 * and reading them back, with its two boolean fields stored as 1 or 0. Writes go through a shared
 * insertion adapter inside a transaction. insert2 and get pass their work to CoroutinesRoom so a
 * Kotlin caller can suspend, getLiveData hands a re-runnable query to the invalidation tracker,
 * and deleteAll blocks the caller. Reads map only the first row of the table, or give null when it
 * is empty. getLiveData and get decode a cursor row the same way, so a column change must be made
 * in both as well as in the binder.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prirara.retouch.db.bean.FreePlanInfoBean;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FreePlanInfoDaoImpl implements FreePlanInfoDao {
    public final RoomDatabase __db;

    /**
     * Shared by every insert2 call; its SQL and binder below define the column order.
     */
    public final EntityInsertionAdapter<FreePlanInfoBean> __insertionAdapterOfFreePlanInfoBean;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public FreePlanInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFreePlanInfoBean = new EntityInsertionAdapter<FreePlanInfoBean>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL; for an INTEGER PRIMARY KEY column SQLite
                // then picks the next rowid. So a bean with id 0 is added as a new row, while one
                // with id 5 replaces any stored row 5 because of OR REPLACE.
                return "INSERT OR REPLACE INTO `FreePlanInfoBean` (`id`,`free_count`,`excitation_number`,`excitation_has_notify_users`,`use_count`,`is_week`,`plan_start_date`,`plan_end_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FreePlanInfoBean value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getFreeCount());
                stmt.bindLong(3, value.getExcitationNumber());
                final int _tmp;
                // Booleans are written as 1 or 0; the read side turns any non-zero value back into
                // true.
                _tmp = value.getExcitationHasNotifyUsers() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                stmt.bindLong(5, value.getUseCount());
                final int _tmp_1;
                _tmp_1 = value.isWeek() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                // Both plan dates are bound as longs, the same width they are read back with.
                stmt.bindLong(7, value.getPlanStartDate());
                stmt.bindLong(8, value.getPlanEndDate());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM freeplaninfobean";
                return query;
            }
        };
    }

    @Override
    public Object insert2(final FreePlanInfoBean freePlanInfoBean,
            Continuation<? super Unit> continuation) {
        // Passing true makes Room run the callable in a transaction context on its transaction
        // executor. Seen from Java, the returned Object is either Unit or the coroutine suspension
        // marker.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Explicit transaction inside the callable: the insert is committed only if
                // setTransactionSuccessful is reached.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfFreePlanInfoBean.insert(freePlanInfoBean);
                    __db.setTransactionSuccessful();
                    // Unit is returned from inside try so the finally still ends the transaction.
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public void deleteAll() {
        // Blocking call: Room throws here if it is invoked from within a suspending transaction.
        __db.assertNotSuspendingTransaction();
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
    public LiveData<FreePlanInfoBean> getLiveData() {
        // The query is acquired once and reused on every re-run of the callable below, so it is
        // not released after each run.
        final String _sql = "select * from freeplaninfobean";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // While the LiveData is observed, Room re-runs the callable whenever the freeplaninfobean
        // table is reported changed; false means no transaction wraps each run.
        return __db.getInvalidationTracker().createLiveData(new String[] {"freeplaninfobean"}, false, new Callable<FreePlanInfoBean>() {
            @Override
            public FreePlanInfoBean call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFreeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "free_count");
                    final int _cursorIndexOfExcitationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "excitation_number");
                    final int _cursorIndexOfExcitationHasNotifyUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "excitation_has_notify_users");
                    final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "use_count");
                    final int _cursorIndexOfIsWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "is_week");
                    final int _cursorIndexOfPlanStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_start_date");
                    final int _cursorIndexOfPlanEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_end_date");
                    final FreePlanInfoBean _result;
                    // Only the first row is mapped; an empty table gives null, and the LiveData
                    // emits that null.
                    if (_cursor.moveToFirst()) {
                        _result = new FreePlanInfoBean();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final int _tmpFreeCount;
                        _tmpFreeCount = _cursor.getInt(_cursorIndexOfFreeCount);
                        _result.setFreeCount(_tmpFreeCount);
                        final int _tmpExcitationNumber;
                        _tmpExcitationNumber = _cursor.getInt(_cursorIndexOfExcitationNumber);
                        _result.setExcitationNumber(_tmpExcitationNumber);
                        final boolean _tmpExcitationHasNotifyUsers;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfExcitationHasNotifyUsers);
                        // Any non-zero stored value reads as true; for example, 1 or 2 both give
                        // true and only 0 gives false.
                        _tmpExcitationHasNotifyUsers = _tmp != 0;
                        _result.setExcitationHasNotifyUsers(_tmpExcitationHasNotifyUsers);
                        final int _tmpUseCount;
                        _tmpUseCount = _cursor.getInt(_cursorIndexOfUseCount);
                        _result.setUseCount(_tmpUseCount);
                        final boolean _tmpIsWeek;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsWeek);
                        _tmpIsWeek = _tmp_1 != 0;
                        _result.setWeek(_tmpIsWeek);
                        final long _tmpPlanStartDate;
                        _tmpPlanStartDate = _cursor.getLong(_cursorIndexOfPlanStartDate);
                        _result.setPlanStartDate(_tmpPlanStartDate);
                        final long _tmpPlanEndDate;
                        _tmpPlanEndDate = _cursor.getLong(_cursorIndexOfPlanEndDate);
                        _result.setPlanEndDate(_tmpPlanEndDate);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here, because the shared query must stay usable
                    // for the next re-run.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Hands the pooled query back once the callable is garbage-collected, since no
                // single run owns it.
                _statement.release();
            }
        });
    }

    @Override
    public Object get(Continuation<? super FreePlanInfoBean> continuation) {
        final String _sql = "select * from freeplaninfobean";
        // A fresh pooled query for each call, released in the callable's finally after its one
        // run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Handed to CoroutinesRoom so that cancelling the calling coroutine can cancel the query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false: the read runs outside a transaction on Room's query executor.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FreePlanInfoBean>() {
            @Override
            public FreePlanInfoBean call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFreeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "free_count");
                    final int _cursorIndexOfExcitationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "excitation_number");
                    final int _cursorIndexOfExcitationHasNotifyUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "excitation_has_notify_users");
                    final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "use_count");
                    final int _cursorIndexOfIsWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "is_week");
                    final int _cursorIndexOfPlanStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_start_date");
                    final int _cursorIndexOfPlanEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_end_date");
                    final FreePlanInfoBean _result;
                    // Same first-row-or-null rule as getLiveData: an empty table resolves the call
                    // to null.
                    if (_cursor.moveToFirst()) {
                        _result = new FreePlanInfoBean();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final int _tmpFreeCount;
                        _tmpFreeCount = _cursor.getInt(_cursorIndexOfFreeCount);
                        _result.setFreeCount(_tmpFreeCount);
                        final int _tmpExcitationNumber;
                        _tmpExcitationNumber = _cursor.getInt(_cursorIndexOfExcitationNumber);
                        _result.setExcitationNumber(_tmpExcitationNumber);
                        final boolean _tmpExcitationHasNotifyUsers;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfExcitationHasNotifyUsers);
                        _tmpExcitationHasNotifyUsers = _tmp != 0;
                        _result.setExcitationHasNotifyUsers(_tmpExcitationHasNotifyUsers);
                        final int _tmpUseCount;
                        _tmpUseCount = _cursor.getInt(_cursorIndexOfUseCount);
                        _result.setUseCount(_tmpUseCount);
                        final boolean _tmpIsWeek;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsWeek);
                        _tmpIsWeek = _tmp_1 != 0;
                        _result.setWeek(_tmpIsWeek);
                        final long _tmpPlanStartDate;
                        _tmpPlanStartDate = _cursor.getLong(_cursorIndexOfPlanStartDate);
                        _result.setPlanStartDate(_tmpPlanStartDate);
                        final long _tmpPlanEndDate;
                        _tmpPlanEndDate = _cursor.getLong(_cursorIndexOfPlanEndDate);
                        _result.setPlanEndDate(_tmpPlanEndDate);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Unlike getLiveData, this query serves a single run, so it is returned to the
                    // pool right away.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns an empty list because the booleans are converted inline to 1 and 0, so no type
     * converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
