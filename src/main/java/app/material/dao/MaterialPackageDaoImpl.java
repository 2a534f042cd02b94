/*
 * Implements MaterialPackageDao over a RoomDatabase with explicit SQL and cursor mapping. Writes
 * go through two adapters built once in the constructor and run inside an explicit transaction.
 * Each read binds its arguments into a pooled RoomSQLiteQuery, runs it, and copies every cursor
 * row into a new MaterialPackageBean column by column. Only the material_beans column passes
 * through __materialBeansConverter: it becomes a string on insert and is turned back on read.
 * Blocking reads release their statement before returning, while the LiveData reads keep it until
 * their Callable is finalized so the same query can re-run after each table change.
 */
package app.material.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sysalor.material.bean.db.MaterialPackageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MaterialPackageDaoImpl implements MaterialPackageDao {
  // Database that every adapter and query in this class runs against; it also supplies the
  // invalidation tracker behind both LiveData reads.
  private final RoomDatabase __db;

  // Upsert adapter whose SQL text and bind positions are fixed in the constructor, so the eleven
  // positions in bind must stay in step with the column list in createQuery.
  private final EntityInsertionAdapter<MaterialPackageBean> __insertionAdapterOfMaterialPackageBean;

  // Single converter instance shared by the insert adapter and all five read paths for the
  // material_beans column.
  private final MaterialListConverter __materialBeansConverter = new MaterialListConverter();

  // Delete adapter; although it takes whole beans, it matches rows only by theme_id.
  private final EntityDeletionOrUpdateAdapter<MaterialPackageBean> __deletionAdapterOfMaterialPackageBean;

  // Both adapters are created here against the same database, so an instance of this class stays
  // tied to one RoomDatabase for its whole life.
  public MaterialPackageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMaterialPackageBean = new EntityInsertionAdapter<MaterialPackageBean>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the indices used in bind: theme_package_id is 1, theme_id 2, and
        // so on up to theme_package_style at 11. INSERT OR REPLACE means a row that collides with
        // an existing one on a unique or primary key deletes the old row and writes the new one,
        // rather than failing the insert.
        return "INSERT OR REPLACE INTO `material_package_bean` (`theme_package_id`,`theme_id`,`theme_package_description`,`theme_package_title`,`theme_image`,`material_beans`,`category_id`,`ad_lock`,`theme_package_main_pic`,`add_time`,`theme_package_style`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MaterialPackageBean value) {
        // Each nullable String or boxed getter is checked first, so a null field is stored as SQL
        // NULL instead of being handed to bindString or bindLong.
        if (value.getThemePackageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getThemePackageId());
        }
        if (value.getThemeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getThemeId());
        }
        if (value.getThemePackageDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThemePackageDescription());
        }
        if (value.getThemePackageTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThemePackageTitle());
        }
        if (value.getThemeImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThemeImage());
        }
        final String _tmp;
        // The bean list is flattened into one string by the converter before binding; if the
        // converter returns null, the column is stored as NULL.
        _tmp = __materialBeansConverter.toJson2(value.getMaterialBeans());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(7);
        } else {
          // The boxed category id is unboxed and widened to long only after the null check above,
          // so a null never reaches bindLong.
          stmt.bindLong(7, value.getCategoryId());
        }
        // ad_lock here and theme_package_style at position 11 come from primitive getters, so they
        // are always bound as numbers and never as NULL.
        stmt.bindLong(8, value.getAdLock());
        if (value.getThemePackageMainPic() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThemePackageMainPic());
        }
        if (value.getAddTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getAddTime());
        }
        stmt.bindLong(11, value.getThemePackageStyle());
      }
    };
    this.__deletionAdapterOfMaterialPackageBean = new EntityDeletionOrUpdateAdapter<MaterialPackageBean>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on theme_id alone, so deleting one bean removes every row that shares
        // its theme_id. A bean with a null theme_id binds NULL, and theme_id = NULL is never true
        // in SQL, so it deletes nothing.
        return "DELETE FROM `material_package_bean` WHERE `theme_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MaterialPackageBean value) {
        if (value.getThemeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getThemeId());
        }
      }
    };
  }

  // Upserts every bean in the list as one all-or-nothing unit on the calling thread.
  @Override
  public void insertPackages(final List<MaterialPackageBean> result) {
    // Room's precondition check, made before each write and each blocking read in this class.
    __db.assertNotSuspendingTransaction();
    // If insert throws part-way, setTransactionSuccessful is skipped and endTransaction in the
    // finally rolls back, so no row from the list is kept. An empty list still opens and commits
    // an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMaterialPackageBean.insert(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePackages(final List<MaterialPackageBean> lockingGemList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the theme_id delete once per bean inside the same transaction, so a failure on any
      // bean rolls back the deletions already made. The affected-row total that handleMultiple
      // returns is not used.
      __deletionAdapterOfMaterialPackageBean.handleMultiple(lockingGemList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every row whose category_id is in categoryIds, newest add_time first, as fresh
  // MaterialPackageBean objects; it blocks the calling thread.
  @Override
  public List<MaterialPackageBean> getPackagesByCategoryIds(final List<Integer> categoryIds) {
    // The IN list length depends on the argument, so the SQL text is assembled on each call
    // instead of being a constant.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from material_package_bean where category_id in (");
    final int _inputSize = categoryIds.size();
    // Adds one comma-separated ? per id: for categoryIds [3, 7, 9] the text becomes "category_id
    // in (?,?,?)". An empty list leaves the parentheses empty and binds no arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by add_time desc");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // Takes a statement from Room's shared pool with room for _argCount arguments; the finally
    // block must release it once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : categoryIds) {
      // A null entry binds NULL, which an IN comparison never matches, so it contributes no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread; false means the cursor is not copied first, and null
    // means no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the result lacks a column, so a renamed column fails here instead of reading the wrong
      // field.
      final int _cursorIndexOfThemePackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_id");
      final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
      final int _cursorIndexOfThemePackageDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_description");
      final int _cursorIndexOfThemePackageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_title");
      final int _cursorIndexOfThemeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_image");
      final int _cursorIndexOfMaterialBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "material_beans");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfAdLock = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_lock");
      final int _cursorIndexOfThemePackageMainPic = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_main_pic");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfThemePackageStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_style");
      // The row count sizes the list up front; rows arrive in the add_time-descending order that
      // the SQL sets.
      final List<MaterialPackageBean> _result = new ArrayList<MaterialPackageBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MaterialPackageBean _item_1;
        _item_1 = new MaterialPackageBean();
        final String _tmpThemePackageId;
        // String columns are copied without an isNull check, unlike the boxed numeric columns
        // below.
        _tmpThemePackageId = _cursor.getString(_cursorIndexOfThemePackageId);
        _item_1.setThemePackageId(_tmpThemePackageId);
        final String _tmpThemeId;
        _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
        _item_1.setThemeId(_tmpThemeId);
        final String _tmpThemePackageDescription;
        _tmpThemePackageDescription = _cursor.getString(_cursorIndexOfThemePackageDescription);
        _item_1.setThemePackageDescription(_tmpThemePackageDescription);
        final String _tmpThemePackageTitle;
        _tmpThemePackageTitle = _cursor.getString(_cursorIndexOfThemePackageTitle);
        _item_1.setThemePackageTitle(_tmpThemePackageTitle);
        final String _tmpThemeImage;
        _tmpThemeImage = _cursor.getString(_cursorIndexOfThemeImage);
        _item_1.setThemeImage(_tmpThemeImage);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMaterialBeans);
        // fromJson2 receives the raw stored string, which is NULL when the converter produced null
        // on insert; what it returns then is up to the converter.
        _item_1.setMaterialBeans(__materialBeansConverter.fromJson2(_tmp));
        final Integer _tmpCategoryId;
        // category_id maps to a boxed Integer, so isNull is checked first to keep a stored NULL as
        // null instead of reading it with getInt.
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        _item_1.setCategoryId(_tmpCategoryId);
        final int _tmpAdLock;
        // ad_lock is read straight into an int with no null check, matching the primitive getter
        // used when binding on insert.
        _tmpAdLock = _cursor.getInt(_cursorIndexOfAdLock);
        _item_1.setAdLock(_tmpAdLock);
        final String _tmpThemePackageMainPic;
        _tmpThemePackageMainPic = _cursor.getString(_cursorIndexOfThemePackageMainPic);
        _item_1.setThemePackageMainPic(_tmpThemePackageMainPic);
        final Long _tmpAddTime;
        // add_time keeps a stored NULL as a null Long, for the same reason as category_id.
        if (_cursor.isNull(_cursorIndexOfAddTime)) {
          _tmpAddTime = null;
        } else {
          _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        }
        _item_1.setAddTime(_tmpAddTime);
        final int _tmpThemePackageStyle;
        _tmpThemePackageStyle = _cursor.getInt(_cursorIndexOfThemePackageStyle);
        _item_1.setThemePackageStyle(_tmpThemePackageStyle);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement returns to the pool, and both happen even when
      // mapping throws, so a failed read leaves neither open.
      _cursor.close();
      _statement.release();
    }
  }

  // Observable form of getPackagesByCategoryIds: the same SQL and ordering, delivered through
  // LiveData instead of on the calling thread.
  @Override
  public LiveData<List<MaterialPackageBean>> getPackagesLiveDataByCategoryIds(
      final List<Integer> categoryIds) {
    // The statement is built and bound once, at call time, so later changes to the caller's
    // categoryIds list do not reach the returned LiveData.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from material_package_bean where category_id in (");
    final int _inputSize = categoryIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by add_time desc");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : categoryIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The returned LiveData runs the Callable when it gains an active observer, and again whenever
    // the invalidation tracker sees a write to material_package_bean. The false argument means the
    // query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"material_package_bean"}, false, new Callable<List<MaterialPackageBean>>() {
      @Override
      public List<MaterialPackageBean> call() throws Exception {
        // The same bound statement is reused on every re-run, which is why only the cursor is
        // closed at the end of call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfThemePackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_id");
          final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
          final int _cursorIndexOfThemePackageDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_description");
          final int _cursorIndexOfThemePackageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_title");
          final int _cursorIndexOfThemeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_image");
          final int _cursorIndexOfMaterialBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "material_beans");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfAdLock = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_lock");
          final int _cursorIndexOfThemePackageMainPic = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_main_pic");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfThemePackageStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_style");
          // Row mapping matches getPackagesByCategoryIds field for field; any column change to the
          // table must be made in all five mapping loops of this class.
          final List<MaterialPackageBean> _result = new ArrayList<MaterialPackageBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MaterialPackageBean _item_1;
            _item_1 = new MaterialPackageBean();
            final String _tmpThemePackageId;
            _tmpThemePackageId = _cursor.getString(_cursorIndexOfThemePackageId);
            _item_1.setThemePackageId(_tmpThemePackageId);
            final String _tmpThemeId;
            _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
            _item_1.setThemeId(_tmpThemeId);
            final String _tmpThemePackageDescription;
            _tmpThemePackageDescription = _cursor.getString(_cursorIndexOfThemePackageDescription);
            _item_1.setThemePackageDescription(_tmpThemePackageDescription);
            final String _tmpThemePackageTitle;
            _tmpThemePackageTitle = _cursor.getString(_cursorIndexOfThemePackageTitle);
            _item_1.setThemePackageTitle(_tmpThemePackageTitle);
            final String _tmpThemeImage;
            _tmpThemeImage = _cursor.getString(_cursorIndexOfThemeImage);
            _item_1.setThemeImage(_tmpThemeImage);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMaterialBeans);
            _item_1.setMaterialBeans(__materialBeansConverter.fromJson2(_tmp));
            final Integer _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            }
            _item_1.setCategoryId(_tmpCategoryId);
            final int _tmpAdLock;
            _tmpAdLock = _cursor.getInt(_cursorIndexOfAdLock);
            _item_1.setAdLock(_tmpAdLock);
            final String _tmpThemePackageMainPic;
            _tmpThemePackageMainPic = _cursor.getString(_cursorIndexOfThemePackageMainPic);
            _item_1.setThemePackageMainPic(_tmpThemePackageMainPic);
            final Long _tmpAddTime;
            if (_cursor.isNull(_cursorIndexOfAddTime)) {
              _tmpAddTime = null;
            } else {
              _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            }
            _item_1.setAddTime(_tmpAddTime);
            final int _tmpThemePackageStyle;
            _tmpThemePackageStyle = _cursor.getInt(_cursorIndexOfThemePackageStyle);
            _item_1.setThemePackageStyle(_tmpThemePackageStyle);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; releasing the statement would leave the next re-run
          // with a statement already returned to the pool.
          _cursor.close();
        }
      }

      // The pooled statement is released only when the garbage collector finalizes this Callable,
      // which happens after the LiveData that holds it is no longer reachable.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Pages through rows whose category_id is in categoryIds and whose ad_lock is in adLockType,
  // newest add_time first; it blocks the calling thread.
  @Override
  public List<MaterialPackageBean> getPackagesByCategoryAndAdLockPage(
      final List<Integer> categoryIds, final List<Integer> adLockType, final int currPage,
      final int size) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from material_package_bean where category_id in (");
    final int _inputSize = categoryIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Placeholders for adLockType follow those for categoryIds, so the two lists occupy
    // consecutive ranges of argument positions.
    _stringBuilder.append(") and ad_lock in (");
    final int _inputSize_1 = adLockType.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    // LIMIT and OFFSET are also placeholders, which is the fixed 2 added to the argument count
    // below.
    _stringBuilder.append(") order by add_time desc limit ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    final String _sql = _stringBuilder.toString();
    // Example: categoryIds [1, 2] and adLockType [0] give 2 + 1 + 2 = 5 arguments. Positions 1 and
    // 2 hold the categories, 3 holds ad_lock, 4 holds LIMIT and 5 holds OFFSET.
    final int _argCount = 0 + _inputSize + _inputSize_1 + 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : categoryIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The index is recomputed from the list sizes rather than carried over from the loop, so
    // ad_lock binding starts right after the last category slot (position 3 in the example above).
    _argIndex = 1 + _inputSize;
    for (Integer _item_1 : adLockType) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize + _inputSize_1;
    // size fills the LIMIT slot (position 4 above) and currPage fills the OFFSET slot (position
    // 5), so currPage counts rows to skip. For example, currPage 20 with size 10 returns rows 21
    // through 30 of the sorted result.
    _statement.bindLong(_argIndex, size);
    _argIndex = 1 + _inputSize + _inputSize_1 + 1;
    _statement.bindLong(_argIndex, currPage);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfThemePackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_id");
      final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
      final int _cursorIndexOfThemePackageDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_description");
      final int _cursorIndexOfThemePackageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_title");
      final int _cursorIndexOfThemeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_image");
      final int _cursorIndexOfMaterialBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "material_beans");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfAdLock = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_lock");
      final int _cursorIndexOfThemePackageMainPic = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_main_pic");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfThemePackageStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_style");
      // Mapping and cleanup below are the same as in getPackagesByCategoryIds, applied only to the
      // rows inside the requested page.
      final List<MaterialPackageBean> _result = new ArrayList<MaterialPackageBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MaterialPackageBean _item_2;
        _item_2 = new MaterialPackageBean();
        final String _tmpThemePackageId;
        _tmpThemePackageId = _cursor.getString(_cursorIndexOfThemePackageId);
        _item_2.setThemePackageId(_tmpThemePackageId);
        final String _tmpThemeId;
        _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
        _item_2.setThemeId(_tmpThemeId);
        final String _tmpThemePackageDescription;
        _tmpThemePackageDescription = _cursor.getString(_cursorIndexOfThemePackageDescription);
        _item_2.setThemePackageDescription(_tmpThemePackageDescription);
        final String _tmpThemePackageTitle;
        _tmpThemePackageTitle = _cursor.getString(_cursorIndexOfThemePackageTitle);
        _item_2.setThemePackageTitle(_tmpThemePackageTitle);
        final String _tmpThemeImage;
        _tmpThemeImage = _cursor.getString(_cursorIndexOfThemeImage);
        _item_2.setThemeImage(_tmpThemeImage);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMaterialBeans);
        _item_2.setMaterialBeans(__materialBeansConverter.fromJson2(_tmp));
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        _item_2.setCategoryId(_tmpCategoryId);
        final int _tmpAdLock;
        _tmpAdLock = _cursor.getInt(_cursorIndexOfAdLock);
        _item_2.setAdLock(_tmpAdLock);
        final String _tmpThemePackageMainPic;
        _tmpThemePackageMainPic = _cursor.getString(_cursorIndexOfThemePackageMainPic);
        _item_2.setThemePackageMainPic(_tmpThemePackageMainPic);
        final Long _tmpAddTime;
        if (_cursor.isNull(_cursorIndexOfAddTime)) {
          _tmpAddTime = null;
        } else {
          _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        }
        _item_2.setAddTime(_tmpAddTime);
        final int _tmpThemePackageStyle;
        _tmpThemePackageStyle = _cursor.getInt(_cursorIndexOfThemePackageStyle);
        _item_2.setThemePackageStyle(_tmpThemePackageStyle);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      // Cursor first, then statement, as in the other blocking reads.
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking lookup of all rows that share one theme_id.
  @Override
  public List<MaterialPackageBean> getPackagesByThemeId(final String themeId) {
    // Fixed SQL with exactly one placeholder, so no string builder or argument count is needed.
    final String _sql = "select * from material_package_bean where theme_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null themeId binds NULL, and theme_id = NULL is never true in SQL, so the result is then
    // an empty list.
    if (themeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, themeId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfThemePackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_id");
      final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
      final int _cursorIndexOfThemePackageDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_description");
      final int _cursorIndexOfThemePackageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_title");
      final int _cursorIndexOfThemeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_image");
      final int _cursorIndexOfMaterialBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "material_beans");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfAdLock = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_lock");
      final int _cursorIndexOfThemePackageMainPic = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_main_pic");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfThemePackageStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_style");
      // Result may hold several beans, since nothing in this query limits a theme_id to one row.
      final List<MaterialPackageBean> _result = new ArrayList<MaterialPackageBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MaterialPackageBean _item;
        _item = new MaterialPackageBean();
        final String _tmpThemePackageId;
        _tmpThemePackageId = _cursor.getString(_cursorIndexOfThemePackageId);
        _item.setThemePackageId(_tmpThemePackageId);
        final String _tmpThemeId;
        _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
        _item.setThemeId(_tmpThemeId);
        final String _tmpThemePackageDescription;
        _tmpThemePackageDescription = _cursor.getString(_cursorIndexOfThemePackageDescription);
        _item.setThemePackageDescription(_tmpThemePackageDescription);
        final String _tmpThemePackageTitle;
        _tmpThemePackageTitle = _cursor.getString(_cursorIndexOfThemePackageTitle);
        _item.setThemePackageTitle(_tmpThemePackageTitle);
        final String _tmpThemeImage;
        _tmpThemeImage = _cursor.getString(_cursorIndexOfThemeImage);
        _item.setThemeImage(_tmpThemeImage);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMaterialBeans);
        _item.setMaterialBeans(__materialBeansConverter.fromJson2(_tmp));
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
        final int _tmpAdLock;
        _tmpAdLock = _cursor.getInt(_cursorIndexOfAdLock);
        _item.setAdLock(_tmpAdLock);
        final String _tmpThemePackageMainPic;
        _tmpThemePackageMainPic = _cursor.getString(_cursorIndexOfThemePackageMainPic);
        _item.setThemePackageMainPic(_tmpThemePackageMainPic);
        final Long _tmpAddTime;
        if (_cursor.isNull(_cursorIndexOfAddTime)) {
          _tmpAddTime = null;
        } else {
          _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        }
        _item.setAddTime(_tmpAddTime);
        final int _tmpThemePackageStyle;
        _tmpThemePackageStyle = _cursor.getInt(_cursorIndexOfThemePackageStyle);
        _item.setThemePackageStyle(_tmpThemePackageStyle);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor is closed and the statement released even if mapping fails.
      _cursor.close();
      _statement.release();
    }
  }

  // Observable form of getPackagesByThemeId, returning a LiveData instead of blocking.
  @Override
  public LiveData<List<MaterialPackageBean>> getPackagesLiveDataByThemeId(final String themeId) {
    final String _sql = "select * from material_package_bean where theme_id=?";
    // Bound once here with the themeId given at call time; each re-run of the Callable reuses this
    // binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (themeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, themeId);
    }
    // Re-runs after any write to material_package_bean, including writes to rows with other
    // theme_id values, and delivers the whole list again each time.
    return __db.getInvalidationTracker().createLiveData(new String[]{"material_package_bean"}, false, new Callable<List<MaterialPackageBean>>() {
      @Override
      public List<MaterialPackageBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfThemePackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_id");
          final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
          final int _cursorIndexOfThemePackageDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_description");
          final int _cursorIndexOfThemePackageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_title");
          final int _cursorIndexOfThemeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_image");
          final int _cursorIndexOfMaterialBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "material_beans");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfAdLock = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_lock");
          final int _cursorIndexOfThemePackageMainPic = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_main_pic");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
          final int _cursorIndexOfThemePackageStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_package_style");
          final List<MaterialPackageBean> _result = new ArrayList<MaterialPackageBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MaterialPackageBean _item;
            _item = new MaterialPackageBean();
            final String _tmpThemePackageId;
            _tmpThemePackageId = _cursor.getString(_cursorIndexOfThemePackageId);
            _item.setThemePackageId(_tmpThemePackageId);
            final String _tmpThemeId;
            _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
            _item.setThemeId(_tmpThemeId);
            final String _tmpThemePackageDescription;
            _tmpThemePackageDescription = _cursor.getString(_cursorIndexOfThemePackageDescription);
            _item.setThemePackageDescription(_tmpThemePackageDescription);
            final String _tmpThemePackageTitle;
            _tmpThemePackageTitle = _cursor.getString(_cursorIndexOfThemePackageTitle);
            _item.setThemePackageTitle(_tmpThemePackageTitle);
            final String _tmpThemeImage;
            _tmpThemeImage = _cursor.getString(_cursorIndexOfThemeImage);
            _item.setThemeImage(_tmpThemeImage);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMaterialBeans);
            _item.setMaterialBeans(__materialBeansConverter.fromJson2(_tmp));
            final Integer _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            }
            _item.setCategoryId(_tmpCategoryId);
            final int _tmpAdLock;
            _tmpAdLock = _cursor.getInt(_cursorIndexOfAdLock);
            _item.setAdLock(_tmpAdLock);
            final String _tmpThemePackageMainPic;
            _tmpThemePackageMainPic = _cursor.getString(_cursorIndexOfThemePackageMainPic);
            _item.setThemePackageMainPic(_tmpThemePackageMainPic);
            final Long _tmpAddTime;
            if (_cursor.isNull(_cursorIndexOfAddTime)) {
              _tmpAddTime = null;
            } else {
              _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            }
            _item.setAddTime(_tmpAddTime);
            final int _tmpThemePackageStyle;
            _tmpThemePackageStyle = _cursor.getInt(_cursorIndexOfThemePackageStyle);
            _item.setThemePackageStyle(_tmpThemePackageStyle);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed, leaving the statement bound for the next re-run.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the statement to Room's pool once this Callable is finalized, as in
        // getPackagesLiveDataByCategoryIds.
        _statement.release();
      }
    });
  }
}
