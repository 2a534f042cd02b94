/*
 * Implements ImgUseUploadRecordingBeanDao on Room for a two-column table holding an id and a
 * recording date. Every method suspends from Kotlin's side: each hands a Callable to
 * CoroutinesRoom.execute, with the read running outside a transaction and the insert and delete
 * inside one. Inserts and deletes take arrays and run one statement per element within a single
 * transaction, so a failure on any element rolls back the whole batch.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prirara.retouch.db.bean.ImgUseUploadRecordingBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ImgUseUploadRecordingBeanDaoImpl implements ImgUseUploadRecordingBeanDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<ImgUseUploadRecordingBean> __insertionAdapterOfImgUseUploadRecordingBean;

    public final EntityDeletionOrUpdateAdapter<ImgUseUploadRecordingBean> __deletionAdapterOfImgUseUploadRecordingBean;

    public ImgUseUploadRecordingBeanDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfImgUseUploadRecordingBean = new EntityInsertionAdapter<ImgUseUploadRecordingBean>(__db) {
            @Override
            public String createQuery() {
                // An id of 0 is bound as NULL by nullif, so for an INTEGER PRIMARY KEY SQLite
                // assigns a new rowid; a non-zero id replaces the stored row with that id.
                return "INSERT OR REPLACE INTO `ImgUseUploadRecordingBean` (`id`,`recording_date`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImgUseUploadRecordingBean value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getRecordingDate());
            }
        };
        this.__deletionAdapterOfImgUseUploadRecordingBean = new EntityDeletionOrUpdateAdapter<ImgUseUploadRecordingBean>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched only by id; the recording date of the bean passed in plays no
                // part.
                return "DELETE FROM `ImgUseUploadRecordingBean` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImgUseUploadRecordingBean value) {
                stmt.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public Object getAll(Continuation<? super List<ImgUseUploadRecordingBean>> continuation) {
        final String _sql = "select * from imguseuploadrecordingbean";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false: no transaction; the signal lets cancelling the caller's coroutine cancel the
        // query.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ImgUseUploadRecordingBean>>() {
            @Override
            public List<ImgUseUploadRecordingBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfRecordingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recording_date");
                    // Sized to the row count; an empty table yields an empty list, never null.
                    final List<ImgUseUploadRecordingBean> _result = new ArrayList<ImgUseUploadRecordingBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ImgUseUploadRecordingBean _item;
                        _item = new ImgUseUploadRecordingBean();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpRecordingDate;
                        _tmpRecordingDate = _cursor.getLong(_cursorIndexOfRecordingDate);
                        _item.setRecordingDate(_tmpRecordingDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // The query was acquired for this call only, so it is released after its
                    // single run.
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final ImgUseUploadRecordingBean[] imgUseUploadRecordingBeanArr,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Runs the DELETE once per array element. An element with no matching id
                    // removes nothing and raises no error, and an empty array deletes nothing.
                    __deletionAdapterOfImgUseUploadRecordingBean.handleMultiple(imgUseUploadRecordingBeanArr);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert3(final ImgUseUploadRecordingBean[] imgUseUploadRecordingBeanArr,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Inserts the elements in array order; a later element with the same non-zero
                    // id replaces the row written by an earlier one.
                    __insertionAdapterOfImgUseUploadRecordingBean.insert(imgUseUploadRecordingBeanArr);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns an empty list because both columns are plain integers and need no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
