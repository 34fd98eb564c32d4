/*
 * Stores FilterItem rows in the resource_filter table of a Room database and reads them back. Each
 * write (insert, update, delete, clear all, clear builtin) runs one prepared adapter or shared
 * statement inside a transaction on __db. Each transaction commits only when the statement returns
 * without throwing. Each read binds at most one argument to a pooled RoomSQLiteQuery, looks up
 * every column index by name, and copies each cursor row field by field into a new FilterItem,
 * turning SQL NULL into Java null for string columns. The adapters and shared statements are built
 * once in the constructor and reused by every call; every cursor and pooled query is closed or
 * released in a finally block.
 */
package com.oplus.gallery.videoeditorpage.resource.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.gallery.videoeditorpage.resource.room.bean.FilterItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements FilterDao against one RoomDatabase. Every column maps directly to a String, int, long
 * or float property, so no type converters are involved, as getRequiredConverters at the end
 * reports.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FilterDao_Impl implements FilterDao {
  // Database that every statement here runs on; its beginTransaction, setTransactionSuccessful and
  // endTransaction calls bracket each write method.
  public final RoomDatabase __db;

  // Insert adapter shared by both insert overloads. Its SQL uses INSERT OR REPLACE, so a row that
  // clashes with an existing one on a unique or primary-key column replaces it instead of making
  // the insert fail.
  public final EntityInsertionAdapter<FilterItem> __insertionAdapterOfFilterItem;

  // Delete adapter shared by both delete overloads. It matches rows on filter_id alone, so every
  // other field of the passed item is ignored.
  public final EntityDeletionOrUpdateAdapter<FilterItem> __deletionAdapterOfFilterItem;

  // Update adapter shared by update and updateAll. It rewrites all twenty columns of the row whose
  // filter_id matches the item; with OR ABORT, a constraint violation aborts the statement and
  // throws instead of replacing anything.
  public final EntityDeletionOrUpdateAdapter<FilterItem> __updateAdapterOfFilterItem;

  // Reusable statement that empties the whole table; clearTable acquires it and releases it after
  // each run.
  public final SharedSQLiteStatement __preparedStmtOfClearTable;

  // Reusable statement that removes only rows whose builtin column equals exactly 1; rows holding
  // 0 or any other value stay.
  public final SharedSQLiteStatement __preparedStmtOfClearBuiltin;

  // Only builds the adapters and shared statements; nothing is sent to the database until a DAO
  // method runs.
  public FilterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFilterItem = new EntityInsertionAdapter<FilterItem>(__db) {
      @Override
      public String createQuery() {
        // The column list and the twenty placeholders follow the same order as the bind indices
        // below. A new column must be added to this list and to bind together, or values land in
        // the wrong columns.
        return "INSERT OR REPLACE INTO `resource_filter` (`filter_id`,`package_id`,`position`,`tag`,`default_strength`,`zh_name`,`ch_name`,`en_name`,`thumbnail_url`,`thumbnail_path`,`resource_url`,`resource_path`,`resource_hash`,`resource_size`,`category`,`download_state`,`builtin`,`new_resource`,`version`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FilterItem value) {
        // filterId is read as a public field while the other values come through getters; it is
        // the same key the delete and update adapters bind in their WHERE clauses.
        if (value.filterId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.filterId);
        }
        if (value.getPackageId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageId());
        }
        // Primitive values are bound directly with no null branch, since they cannot be null on
        // the Java side.
        stmt.bindLong(3, value.getPosition());
        if (value.getTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTag());
        }
        // Bound as a double here but read back with getFloat in every query, so a stored value
        // with more precision than a float is narrowed when it is loaded.
        stmt.bindDouble(5, value.getDefaultStrength());
        if (value.getZhName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getZhName());
        }
        if (value.getChName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChName());
        }
        if (value.getEnName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEnName());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThumbnailUrl());
        }
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailPath());
        }
        if (value.getResourceUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getResourceUrl());
        }
        if (value.getResourcePath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getResourcePath());
        }
        if (value.getResourceHash() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getResourceHash());
        }
        // Size is bound as a long and read back with getLong, so large byte counts keep their full
        // range.
        stmt.bindLong(14, value.getResourceSize());
        if (value.getCategory() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCategory());
        }
        // queryLoadedItems tests bit 2 of this value, so it is used as a set of flags rather than
        // a single state number.
        stmt.bindLong(16, value.getDownloadState());
        // clearBuiltin and queryBuiltinItems both match only the value 1 in this column, so any
        // other value counts as not built in.
        stmt.bindLong(17, value.getBuiltin());
        stmt.bindLong(18, value.getNewResource());
        // Version is read back with getLong, so the full long range survives a round trip.
        stmt.bindLong(19, value.getVersion());
        // Update time is stored as text exactly as the getter returns it; nothing here parses or
        // formats it.
        if (value.getUpdateTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUpdateTime());
        }
      }
    };
    this.__deletionAdapterOfFilterItem = new EntityDeletionOrUpdateAdapter<FilterItem>(__db) {
      @Override
      public String createQuery() {
        // One row per call is targeted through its filter_id; the returned count from handle is
        // not passed on by the delete methods.
        return "DELETE FROM `resource_filter` WHERE `filter_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FilterItem value) {
        if (value.filterId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.filterId);
        }
      }
    };
    this.__updateAdapterOfFilterItem = new EntityDeletionOrUpdateAdapter<FilterItem>(__db) {
      @Override
      public String createQuery() {
        // Twenty-one placeholders: 1 to 20 carry the new values and 21 carries the key for the
        // WHERE clause. Both the new filter_id and the key come from the same item, so this path
        // never changes a row's filter_id.
        return "UPDATE OR ABORT `resource_filter` SET `filter_id` = ?,`package_id` = ?,`position` = ?,`tag` = ?,`default_strength` = ?,`zh_name` = ?,`ch_name` = ?,`en_name` = ?,`thumbnail_url` = ?,`thumbnail_path` = ?,`resource_url` = ?,`resource_path` = ?,`resource_hash` = ?,`resource_size` = ?,`category` = ?,`download_state` = ?,`builtin` = ?,`new_resource` = ?,`version` = ?,`update_time` = ? WHERE `filter_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FilterItem value) {
        if (value.filterId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.filterId);
        }
        if (value.getPackageId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageId());
        }
        stmt.bindLong(3, value.getPosition());
        if (value.getTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTag());
        }
        stmt.bindDouble(5, value.getDefaultStrength());
        if (value.getZhName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getZhName());
        }
        if (value.getChName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChName());
        }
        if (value.getEnName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEnName());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThumbnailUrl());
        }
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailPath());
        }
        if (value.getResourceUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getResourceUrl());
        }
        if (value.getResourcePath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getResourcePath());
        }
        if (value.getResourceHash() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getResourceHash());
        }
        stmt.bindLong(14, value.getResourceSize());
        if (value.getCategory() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCategory());
        }
        stmt.bindLong(16, value.getDownloadState());
        stmt.bindLong(17, value.getBuiltin());
        stmt.bindLong(18, value.getNewResource());
        stmt.bindLong(19, value.getVersion());
        if (value.getUpdateTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUpdateTime());
        }
        // Placeholder 21 is the WHERE key. If filterId is null, the comparison filter_id = NULL
        // matches no row, so the update changes nothing and reports 0.
        if (value.filterId == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.filterId);
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause: every row goes, built-in or downloaded alike.
        final String _query = "DELETE FROM resource_filter";
        return _query;
      }
    };
    this.__preparedStmtOfClearBuiltin = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Uses the same builtin = 1 condition as queryBuiltinItems, so this deletes exactly the
        // rows that query would return.
        final String _query = "DELETE FROM resource_filter WHERE builtin = 1";
        return _query;
      }
    };
  }

  @Override
  public long insert(final FilterItem item) {
    // Throws if this blocking call happens inside a suspending Room transaction, where starting a
    // nested blocking transaction is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfFilterItem.insertAndReturnId(item);
      // Reached only if the insert did not throw. Without this call, endTransaction in finally
      // rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FilterItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFilterItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final FilterItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __updateAdapterOfFilterItem.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public void clearBuiltin() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearBuiltin.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearBuiltin.release(_stmt);
    }
  }

  @Override
  public FilterItem getItem(final String filterId) {
    final String _sql = "SELECT * FROM resource_filter WHERE filter_id = ?";
    // Takes a pooled query object sized for one argument; it must be released, which the finally
    // block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (filterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is neither copied into memory nor given a cancellation signal, so it reads
    // straight from the database until closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name rather than position, so the SELECT * column order
      // does not matter. A missing column throws instead of reading the wrong field.
      final int _cursorIndexOfFilterId = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_id");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfDefaultStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "default_strength");
      final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
      final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
      final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
      final int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
      final int _cursorIndexOfResourceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
      final int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
      final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
      final int _cursorIndexOfNewResource = CursorUtil.getColumnIndexOrThrow(_cursor, "new_resource");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final FilterItem _result;
      // Only the first row is read; any further rows in the cursor are ignored.
      if (_cursor.moveToFirst()) {
        _result = new FilterItem();
        // Each string column is checked with isNull, so SQL NULL becomes Java null explicitly
        // rather than through whatever getString returns.
        if (_cursor.isNull(_cursorIndexOfFilterId)) {
          _result.filterId = null;
        } else {
          _result.filterId = _cursor.getString(_cursorIndexOfFilterId);
        }
        final String _tmpPackageId;
        if (_cursor.isNull(_cursorIndexOfPackageId)) {
          _tmpPackageId = null;
        } else {
          _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        }
        _result.setPackageId(_tmpPackageId);
        // Numeric columns are read without a null check, unlike the string columns.
        _result.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        _result.setTag(_tmpTag);
        // Read as float, narrowing the double that the adapters bind for this column.
        _result.setDefaultStrength(_cursor.getFloat(_cursorIndexOfDefaultStrength));
        final String _tmpZhName;
        if (_cursor.isNull(_cursorIndexOfZhName)) {
          _tmpZhName = null;
        } else {
          _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
        }
        _result.setZhName(_tmpZhName);
        final String _tmpChName;
        if (_cursor.isNull(_cursorIndexOfChName)) {
          _tmpChName = null;
        } else {
          _tmpChName = _cursor.getString(_cursorIndexOfChName);
        }
        _result.setChName(_tmpChName);
        final String _tmpEnName;
        if (_cursor.isNull(_cursorIndexOfEnName)) {
          _tmpEnName = null;
        } else {
          _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
        }
        _result.setEnName(_tmpEnName);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _result.setThumbnailUrl(_tmpThumbnailUrl);
        final String _tmpThumbnailPath;
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmpThumbnailPath = null;
        } else {
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        }
        _result.setThumbnailPath(_tmpThumbnailPath);
        final String _tmpResourceUrl;
        if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
          _tmpResourceUrl = null;
        } else {
          _tmpResourceUrl = _cursor.getString(_cursorIndexOfResourceUrl);
        }
        _result.setResourceUrl(_tmpResourceUrl);
        final String _tmpResourcePath;
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _tmpResourcePath = null;
        } else {
          _tmpResourcePath = _cursor.getString(_cursorIndexOfResourcePath);
        }
        _result.setResourcePath(_tmpResourcePath);
        final String _tmpResourceHash;
        if (_cursor.isNull(_cursorIndexOfResourceHash)) {
          _tmpResourceHash = null;
        } else {
          _tmpResourceHash = _cursor.getString(_cursorIndexOfResourceHash);
        }
        _result.setResourceHash(_tmpResourceHash);
        _result.setResourceSize(_cursor.getLong(_cursorIndexOfResourceSize));
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        _result.setCategory(_tmpCategory);
        // download_state, builtin and new_resource are read as int here although the adapters bind
        // them with bindLong; values outside the int range would not survive the round trip.
        _result.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
        _result.setBuiltin(_cursor.getInt(_cursorIndexOfBuiltin));
        _result.setNewResource(_cursor.getInt(_cursorIndexOfNewResource));
        // version is read as long, matching the bindLong used when it is written.
        _result.setVersion(_cursor.getLong(_cursorIndexOfVersion));
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _result.setUpdateTime(_tmpUpdateTime);
      } else {
        // No matching row: callers receive null and must check for it before use.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the return path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FilterItem getItemByPath(final String resourcePath) {
    final String _sql = "SELECT * FROM resource_filter WHERE resource_path = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path binds NULL; resource_path = NULL is never true, so the result is null even if
    // some rows have no path.
    if (resourcePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, resourcePath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFilterId = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_id");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfDefaultStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "default_strength");
      final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
      final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
      final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
      final int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
      final int _cursorIndexOfResourceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
      final int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
      final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
      final int _cursorIndexOfNewResource = CursorUtil.getColumnIndexOrThrow(_cursor, "new_resource");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final FilterItem _result;
      // Only the first row from the cursor becomes the result; later rows sharing the same path
      // are skipped.
      if (_cursor.moveToFirst()) {
        _result = new FilterItem();
        if (_cursor.isNull(_cursorIndexOfFilterId)) {
          _result.filterId = null;
        } else {
          _result.filterId = _cursor.getString(_cursorIndexOfFilterId);
        }
        final String _tmpPackageId;
        if (_cursor.isNull(_cursorIndexOfPackageId)) {
          _tmpPackageId = null;
        } else {
          _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        }
        _result.setPackageId(_tmpPackageId);
        _result.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        _result.setTag(_tmpTag);
        _result.setDefaultStrength(_cursor.getFloat(_cursorIndexOfDefaultStrength));
        final String _tmpZhName;
        if (_cursor.isNull(_cursorIndexOfZhName)) {
          _tmpZhName = null;
        } else {
          _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
        }
        _result.setZhName(_tmpZhName);
        final String _tmpChName;
        if (_cursor.isNull(_cursorIndexOfChName)) {
          _tmpChName = null;
        } else {
          _tmpChName = _cursor.getString(_cursorIndexOfChName);
        }
        _result.setChName(_tmpChName);
        final String _tmpEnName;
        if (_cursor.isNull(_cursorIndexOfEnName)) {
          _tmpEnName = null;
        } else {
          _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
        }
        _result.setEnName(_tmpEnName);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _result.setThumbnailUrl(_tmpThumbnailUrl);
        final String _tmpThumbnailPath;
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmpThumbnailPath = null;
        } else {
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        }
        _result.setThumbnailPath(_tmpThumbnailPath);
        final String _tmpResourceUrl;
        if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
          _tmpResourceUrl = null;
        } else {
          _tmpResourceUrl = _cursor.getString(_cursorIndexOfResourceUrl);
        }
        _result.setResourceUrl(_tmpResourceUrl);
        final String _tmpResourcePath;
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _tmpResourcePath = null;
        } else {
          _tmpResourcePath = _cursor.getString(_cursorIndexOfResourcePath);
        }
        _result.setResourcePath(_tmpResourcePath);
        final String _tmpResourceHash;
        if (_cursor.isNull(_cursorIndexOfResourceHash)) {
          _tmpResourceHash = null;
        } else {
          _tmpResourceHash = _cursor.getString(_cursorIndexOfResourceHash);
        }
        _result.setResourceHash(_tmpResourceHash);
        _result.setResourceSize(_cursor.getLong(_cursorIndexOfResourceSize));
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        _result.setCategory(_tmpCategory);
        _result.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
        _result.setBuiltin(_cursor.getInt(_cursorIndexOfBuiltin));
        _result.setNewResource(_cursor.getInt(_cursorIndexOfNewResource));
        _result.setVersion(_cursor.getLong(_cursorIndexOfVersion));
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _result.setUpdateTime(_tmpUpdateTime);
      } else {
        // Returned when no row has this path.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FilterItem> queryAllOrderByPosition() {
    final String _sql = "SELECT * FROM resource_filter ORDER BY position ASC";
    // Zero arguments: the SQL has no placeholders to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFilterId = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_id");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfDefaultStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "default_strength");
      final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
      final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
      final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
      final int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
      final int _cursorIndexOfResourceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
      final int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
      final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
      final int _cursorIndexOfNewResource = CursorUtil.getColumnIndexOrThrow(_cursor, "new_resource");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      // The list is given the cursor's row count as its starting capacity, so adding the rows
      // never needs to grow it.
      final List<FilterItem> _result = new ArrayList<FilterItem>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row, and an empty
      // cursor skips the loop entirely.
      while (_cursor.moveToNext()) {
        final FilterItem _item;
        // A fresh FilterItem is created for each row, so the returned items share no state with
        // each other.
        _item = new FilterItem();
        if (_cursor.isNull(_cursorIndexOfFilterId)) {
          _item.filterId = null;
        } else {
          _item.filterId = _cursor.getString(_cursorIndexOfFilterId);
        }
        final String _tmpPackageId;
        if (_cursor.isNull(_cursorIndexOfPackageId)) {
          _tmpPackageId = null;
        } else {
          _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        }
        _item.setPackageId(_tmpPackageId);
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        _item.setTag(_tmpTag);
        _item.setDefaultStrength(_cursor.getFloat(_cursorIndexOfDefaultStrength));
        final String _tmpZhName;
        if (_cursor.isNull(_cursorIndexOfZhName)) {
          _tmpZhName = null;
        } else {
          _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
        }
        _item.setZhName(_tmpZhName);
        final String _tmpChName;
        if (_cursor.isNull(_cursorIndexOfChName)) {
          _tmpChName = null;
        } else {
          _tmpChName = _cursor.getString(_cursorIndexOfChName);
        }
        _item.setChName(_tmpChName);
        final String _tmpEnName;
        if (_cursor.isNull(_cursorIndexOfEnName)) {
          _tmpEnName = null;
        } else {
          _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
        }
        _item.setEnName(_tmpEnName);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _item.setThumbnailUrl(_tmpThumbnailUrl);
        final String _tmpThumbnailPath;
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmpThumbnailPath = null;
        } else {
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        }
        _item.setThumbnailPath(_tmpThumbnailPath);
        final String _tmpResourceUrl;
        if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
          _tmpResourceUrl = null;
        } else {
          _tmpResourceUrl = _cursor.getString(_cursorIndexOfResourceUrl);
        }
        _item.setResourceUrl(_tmpResourceUrl);
        final String _tmpResourcePath;
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _tmpResourcePath = null;
        } else {
          _tmpResourcePath = _cursor.getString(_cursorIndexOfResourcePath);
        }
        _item.setResourcePath(_tmpResourcePath);
        final String _tmpResourceHash;
        if (_cursor.isNull(_cursorIndexOfResourceHash)) {
          _tmpResourceHash = null;
        } else {
          _tmpResourceHash = _cursor.getString(_cursorIndexOfResourceHash);
        }
        _item.setResourceHash(_tmpResourceHash);
        _item.setResourceSize(_cursor.getLong(_cursorIndexOfResourceSize));
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        _item.setCategory(_tmpCategory);
        _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
        _item.setBuiltin(_cursor.getInt(_cursorIndexOfBuiltin));
        _item.setNewResource(_cursor.getInt(_cursorIndexOfNewResource));
        _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        // Items are appended in cursor order, which keeps the ascending position order from the
        // SQL.
        _result.add(_item);
      }
      // The list is built entirely before the cursor is closed in finally, so it stays valid after
      // this method returns.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FilterItem> queryLoadedItems() {
    final String _sql = "SELECT * FROM resource_filter WHERE download_state & 2 = 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFilterId = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_id");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfDefaultStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "default_strength");
      final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
      final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
      final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
      final int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
      final int _cursorIndexOfResourceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
      final int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
      final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
      final int _cursorIndexOfNewResource = CursorUtil.getColumnIndexOrThrow(_cursor, "new_resource");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      // Presized from the cursor count; when no row has the bit set, the method returns an empty
      // list.
      final List<FilterItem> _result = new ArrayList<FilterItem>(_cursor.getCount());
      // Same row-to-item copy as the other list queries; only the WHERE clause differs.
      while (_cursor.moveToNext()) {
        final FilterItem _item;
        _item = new FilterItem();
        if (_cursor.isNull(_cursorIndexOfFilterId)) {
          _item.filterId = null;
        } else {
          _item.filterId = _cursor.getString(_cursorIndexOfFilterId);
        }
        final String _tmpPackageId;
        if (_cursor.isNull(_cursorIndexOfPackageId)) {
          _tmpPackageId = null;
        } else {
          _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        }
        _item.setPackageId(_tmpPackageId);
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        _item.setTag(_tmpTag);
        _item.setDefaultStrength(_cursor.getFloat(_cursorIndexOfDefaultStrength));
        final String _tmpZhName;
        if (_cursor.isNull(_cursorIndexOfZhName)) {
          _tmpZhName = null;
        } else {
          _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
        }
        _item.setZhName(_tmpZhName);
        final String _tmpChName;
        if (_cursor.isNull(_cursorIndexOfChName)) {
          _tmpChName = null;
        } else {
          _tmpChName = _cursor.getString(_cursorIndexOfChName);
        }
        _item.setChName(_tmpChName);
        final String _tmpEnName;
        if (_cursor.isNull(_cursorIndexOfEnName)) {
          _tmpEnName = null;
        } else {
          _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
        }
        _item.setEnName(_tmpEnName);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _item.setThumbnailUrl(_tmpThumbnailUrl);
        final String _tmpThumbnailPath;
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmpThumbnailPath = null;
        } else {
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        }
        _item.setThumbnailPath(_tmpThumbnailPath);
        final String _tmpResourceUrl;
        if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
          _tmpResourceUrl = null;
        } else {
          _tmpResourceUrl = _cursor.getString(_cursorIndexOfResourceUrl);
        }
        _item.setResourceUrl(_tmpResourceUrl);
        final String _tmpResourcePath;
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _tmpResourcePath = null;
        } else {
          _tmpResourcePath = _cursor.getString(_cursorIndexOfResourcePath);
        }
        _item.setResourcePath(_tmpResourcePath);
        final String _tmpResourceHash;
        if (_cursor.isNull(_cursorIndexOfResourceHash)) {
          _tmpResourceHash = null;
        } else {
          _tmpResourceHash = _cursor.getString(_cursorIndexOfResourceHash);
        }
        _item.setResourceHash(_tmpResourceHash);
        _item.setResourceSize(_cursor.getLong(_cursorIndexOfResourceSize));
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        _item.setCategory(_tmpCategory);
        _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
        _item.setBuiltin(_cursor.getInt(_cursorIndexOfBuiltin));
        _item.setNewResource(_cursor.getInt(_cursorIndexOfNewResource));
        _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        // Each matching row becomes one new item in the result.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FilterItem> queryBuiltinItems() {
    final String _sql = "SELECT * FROM resource_filter WHERE builtin = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFilterId = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_id");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfDefaultStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "default_strength");
      final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
      final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
      final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
      final int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
      final int _cursorIndexOfResourceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
      final int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
      final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
      final int _cursorIndexOfNewResource = CursorUtil.getColumnIndexOrThrow(_cursor, "new_resource");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      // Starts with capacity for every built-in row; an empty list means no row has builtin = 1.
      final List<FilterItem> _result = new ArrayList<FilterItem>(_cursor.getCount());
      // Visits each built-in row once, in the order the cursor yields them.
      while (_cursor.moveToNext()) {
        final FilterItem _item;
        _item = new FilterItem();
        if (_cursor.isNull(_cursorIndexOfFilterId)) {
          _item.filterId = null;
        } else {
          _item.filterId = _cursor.getString(_cursorIndexOfFilterId);
        }
        final String _tmpPackageId;
        if (_cursor.isNull(_cursorIndexOfPackageId)) {
          _tmpPackageId = null;
        } else {
          _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        }
        _item.setPackageId(_tmpPackageId);
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        _item.setTag(_tmpTag);
        _item.setDefaultStrength(_cursor.getFloat(_cursorIndexOfDefaultStrength));
        final String _tmpZhName;
        if (_cursor.isNull(_cursorIndexOfZhName)) {
          _tmpZhName = null;
        } else {
          _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
        }
        _item.setZhName(_tmpZhName);
        final String _tmpChName;
        if (_cursor.isNull(_cursorIndexOfChName)) {
          _tmpChName = null;
        } else {
          _tmpChName = _cursor.getString(_cursorIndexOfChName);
        }
        _item.setChName(_tmpChName);
        final String _tmpEnName;
        if (_cursor.isNull(_cursorIndexOfEnName)) {
          _tmpEnName = null;
        } else {
          _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
        }
        _item.setEnName(_tmpEnName);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _item.setThumbnailUrl(_tmpThumbnailUrl);
        final String _tmpThumbnailPath;
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmpThumbnailPath = null;
        } else {
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        }
        _item.setThumbnailPath(_tmpThumbnailPath);
        final String _tmpResourceUrl;
        if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
          _tmpResourceUrl = null;
        } else {
          _tmpResourceUrl = _cursor.getString(_cursorIndexOfResourceUrl);
        }
        _item.setResourceUrl(_tmpResourceUrl);
        final String _tmpResourcePath;
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _tmpResourcePath = null;
        } else {
          _tmpResourcePath = _cursor.getString(_cursorIndexOfResourcePath);
        }
        _item.setResourcePath(_tmpResourcePath);
        final String _tmpResourceHash;
        if (_cursor.isNull(_cursorIndexOfResourceHash)) {
          _tmpResourceHash = null;
        } else {
          _tmpResourceHash = _cursor.getString(_cursorIndexOfResourceHash);
        }
        _item.setResourceHash(_tmpResourceHash);
        _item.setResourceSize(_cursor.getLong(_cursorIndexOfResourceSize));
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        _item.setCategory(_tmpCategory);
        _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
        _item.setBuiltin(_cursor.getInt(_cursorIndexOfBuiltin));
        _item.setNewResource(_cursor.getInt(_cursorIndexOfNewResource));
        _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        // Each item is fully populated before being added, so no partly filled item is ever
        // visible in the list.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> insert(final List<FilterItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item goes through the same INSERT OR REPLACE adapter as the single insert, so
      // clashing rows are replaced one by one within this transaction.
      final List<Long> _result = __insertionAdapterOfFilterItem.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<FilterItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is bound and run in turn on the same update statement; an OR ABORT failure
      // throws, and endTransaction in finally then rolls back every earlier update in the batch.
      final int _total = __updateAdapterOfFilterItem.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<FilterItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFilterItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list because no column of this table needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
