/*
 * Persists song resource records in the SQLite table resource_song through Room, and maps each row
 * to and from a SongItem. The constructor builds five reusable statement helpers over the shared
 * database handle: an insert adapter, a delete adapter, an update adapter, and two fixed delete
 * statements. Write methods wrap those helpers in a transaction that commits only when the
 * statement completes without throwing. Read methods bind their argument to a pooled query,
 * resolve each column index by name, copy every column of a row into a new SongItem, and release
 * the cursor and query in finally. Every public method first checks that the caller is not inside
 * a coroutine-based Room transaction.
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

import com.oplus.gallery.videoeditorpage.resource.room.bean.SongItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements SongDao for resource_song, with one database handle and a set of prepared helpers
 * created once in the constructor and reused by every call. Single-row lookups return null when
 * nothing matches. List queries return an empty list when nothing matches. Inserts replace
 * conflicting rows, updates abort on a constraint conflict, and deletes match rows by song_id
 * alone.
 */
public final class SongDao_Impl implements SongDao {
  /**
   * Database that every helper below is bound to and whose transaction methods each write wraps
   * around its statement.
   */
  public final RoomDatabase __db;

  /**
   * Binds all twenty columns of a SongItem to the INSERT OR REPLACE statement, in the same order
   * as the column list, for insert(SongItem) and insert(List).
   */
  public final EntityInsertionAdapter<SongItem> __insertionAdapterOfSongItem;

  /**
   * Binds only songId, so delete(SongItem) and delete(List) remove rows whose song_id equals the
   * item's id, whatever the item's other fields hold.
   */
  public final EntityDeletionOrUpdateAdapter<SongItem> __deletionAdapterOfSongItem;

  /**
   * Binds twenty SET values plus a twenty-first WHERE key, both taken from the same item, for
   * update and updateAll.
   */
  public final EntityDeletionOrUpdateAdapter<SongItem> __updateAdapterOfSongItem;

  /**
   * Prepared statement that empties the whole table; acquired and released around each clearTable
   * call.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearTable;

  /**
   * Prepared statement that deletes only rows whose builtin column equals 1; acquired and released
   * around each clearBuiltin call.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearBuiltin;

  /**
   * Creates each adapter and shared statement over the given database, so they all compile against
   * and write to the same connection pool. The SQL is only supplied through createQuery, and the
   * statements are compiled when the helpers are first used.
   */
  public SongDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSongItem = new EntityInsertionAdapter<SongItem>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that would break a uniqueness constraint makes SQLite delete
        // the conflicting row first and then insert, instead of failing. The placeholders are
        // numbered 1 to 20 in the order of the column list, and bind must use the same numbering.
        return "INSERT OR REPLACE INTO `resource_song` (`song_id`,`position`,`tag`,`source`,`duration`,`zh_name`,`ch_name`,`en_name`,`thumbnail_url`,`thumbnail_path`,`resource_url`,`resource_path`,`resource_hash`,`resource_size`,`category`,`download_state`,`builtin`,`new_resource`,`version`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SongItem value) {
        // songId is read as a field and the rest through getters. Each nullable String is bound
        // with bindNull when it is null, so the column stores SQL NULL instead of passing null
        // into bindString.
        if (value.songId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.songId);
        }
        // Numeric getters are bound with bindLong, and int values widen to long without loss. A
        // primitive cannot be null, so these columns never receive NULL from this adapter.
        stmt.bindLong(2, value.getPosition());
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        if (value.getSource() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSource());
        }
        stmt.bindLong(5, value.getDuration());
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
        // resourceSize is bound as a long at index 14, between resourceHash (13) and category
        // (15), matching the column list.
        stmt.bindLong(14, value.getResourceSize());
        if (value.getCategory() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCategory());
        }
        // Indices 16 to 19 (download_state, builtin, new_resource, version) are all primitives
        // bound as longs. updateTime is a nullable String and is stored at index 20.
        stmt.bindLong(16, value.getDownloadState());
        stmt.bindLong(17, value.getBuiltin());
        stmt.bindLong(18, value.getNewResource());
        stmt.bindLong(19, value.getVersion());
        if (value.getUpdateTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUpdateTime());
        }
      }
    };
    this.__deletionAdapterOfSongItem = new EntityDeletionOrUpdateAdapter<SongItem>(__db) {
      @Override
      public String createQuery() {
        // Deletes every row whose song_id equals the bound value. If songId is null, the
        // comparison with NULL is never true in SQL, so nothing is deleted.
        return "DELETE FROM `resource_song` WHERE `song_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SongItem value) {
        // The delete statement has a single placeholder, so only index 1 is bound.
        if (value.songId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.songId);
        }
      }
    };
    this.__updateAdapterOfSongItem = new EntityDeletionOrUpdateAdapter<SongItem>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw and undo this statement's changes. The
        // surrounding transaction is then ended without being marked successful. The twenty SET
        // placeholders are followed by a twenty-first for the WHERE key.
        return "UPDATE OR ABORT `resource_song` SET `song_id` = ?,`position` = ?,`tag` = ?,`source` = ?,`duration` = ?,`zh_name` = ?,`ch_name` = ?,`en_name` = ?,`thumbnail_url` = ?,`thumbnail_path` = ?,`resource_url` = ?,`resource_path` = ?,`resource_hash` = ?,`resource_size` = ?,`category` = ?,`download_state` = ?,`builtin` = ?,`new_resource` = ?,`version` = ?,`update_time` = ? WHERE `song_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SongItem value) {
        // Indices 1 to 20 repeat the insert adapter's bindings exactly, so a column added to one
        // adapter must be added at the same index in the other and in the read methods.
        if (value.songId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.songId);
        }
        stmt.bindLong(2, value.getPosition());
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        if (value.getSource() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSource());
        }
        stmt.bindLong(5, value.getDuration());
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
        // The WHERE key is bound from the same songId as the SET value at index 1. The row is
        // therefore found by the item's current id, and this update never changes song_id. With a
        // null songId no row matches and the count is 0.
        if (value.songId == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.songId);
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in resource_song is removed whatever its builtin or
        // download_state value.
        final String _query = "DELETE FROM resource_song";
        return _query;
      }
    };
    this.__preparedStmtOfClearBuiltin = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches only an exact builtin value of 1. Rows with builtin 0, or any other value, are
        // kept. queryBuiltinItems uses the same test, so it returns exactly the rows this
        // statement would delete.
        final String _query = "DELETE FROM resource_song WHERE builtin = 1";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column maps to a String or a primitive and needs no type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void clearTable() {
    // Room throws here if the call is made inside a coroutine-based transaction, where this
    // blocking call would run outside that transaction's connection.
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. It must be given back through release in
    // the finally block, or later calls cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    // beginTransaction must come before the delete so that a failure can roll it back. If
    // executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction discards
    // the change.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, on both the normal path and the
      // exception path.
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public void clearBuiltin() {
    // Same acquire, transaction and release sequence as clearTable, limited to builtin rows. The
    // number of deleted rows is not returned.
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
  public SongItem getItem(final String songId) {
    final String _sql = "SELECT * FROM resource_song WHERE song_id = ?";
    // Takes a pooled query sized for one argument. The finally block releases it back to the pool
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null songId is bound as NULL. In SQL, song_id = NULL is never true, so a null argument
    // always yields null, even if some rows have a null song_id.
    if (songId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, songId);
    }
    __db.assertNotSuspendingTransaction();
    // The false flag asks DBUtil not to copy the cursor into memory, and null means the query
    // cannot be cancelled. The cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is resolved once by name. The OrThrow variant throws IllegalArgumentException
      // if a column is missing, for example when the table schema no longer matches these names.
      final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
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
      final SongItem _result;
      // Only the first row is read. Further matching rows are ignored, and an empty cursor leads
      // to the null result below.
      if (_cursor.moveToFirst()) {
        _result = new SongItem();
        // Nullable text columns are tested with isNull before reading, so a stored NULL becomes a
        // null field rather than depending on what getString returns for NULL.
        if (_cursor.isNull(_cursorIndexOfSongId)) {
          _result.songId = null;
        } else {
          _result.songId = _cursor.getString(_cursorIndexOfSongId);
        }
        // position, download_state, builtin and new_resource are read with getInt. duration,
        // resource_size and version are read with getLong. These widths must match the SongItem
        // setters.
        _result.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _result.setTag(null);
        } else {
          _result.setTag(_cursor.getString(_cursorIndexOfTag));
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _result.setSource(null);
        } else {
          _result.setSource(_cursor.getString(_cursorIndexOfSource));
        }
        _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        if (_cursor.isNull(_cursorIndexOfZhName)) {
          _result.setZhName(null);
        } else {
          _result.setZhName(_cursor.getString(_cursorIndexOfZhName));
        }
        if (_cursor.isNull(_cursorIndexOfChName)) {
          _result.setChName(null);
        } else {
          _result.setChName(_cursor.getString(_cursorIndexOfChName));
        }
        if (_cursor.isNull(_cursorIndexOfEnName)) {
          _result.setEnName(null);
        } else {
          _result.setEnName(_cursor.getString(_cursorIndexOfEnName));
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _result.setThumbnailUrl(null);
        } else {
          _result.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _result.setThumbnailPath(null);
        } else {
          _result.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
        }
        if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
          _result.setResourceUrl(null);
        } else {
          _result.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
        }
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _result.setResourcePath(null);
        } else {
          _result.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
        }
        if (_cursor.isNull(_cursorIndexOfResourceHash)) {
          _result.setResourceHash(null);
        } else {
          _result.setResourceHash(_cursor.getString(_cursorIndexOfResourceHash));
        }
        _result.setResourceSize(_cursor.getLong(_cursorIndexOfResourceSize));
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _result.setCategory(null);
        } else {
          _result.setCategory(_cursor.getString(_cursorIndexOfCategory));
        }
        _result.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
        _result.setBuiltin(_cursor.getInt(_cursorIndexOfBuiltin));
        _result.setNewResource(_cursor.getInt(_cursorIndexOfNewResource));
        _result.setVersion(_cursor.getLong(_cursorIndexOfVersion));
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _result.setUpdateTime(null);
        } else {
          _result.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
        }
      } else {
        // No row matched, so the caller receives null rather than an empty SongItem.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query frees the cursor's resources first. Both
      // steps run even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SongItem getItemByPath(final String resourcePath) {
    final String _sql = "SELECT * FROM resource_song WHERE resource_path = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path is bound as NULL and can never match, so the result is null.
    if (resourcePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, resourcePath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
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
      final SongItem _result;
      if (_cursor.moveToFirst()) {
        _result = new SongItem();
        if (_cursor.isNull(_cursorIndexOfSongId)) {
          _result.songId = null;
        } else {
          _result.songId = _cursor.getString(_cursorIndexOfSongId);
        }
        _result.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _result.setTag(null);
        } else {
          _result.setTag(_cursor.getString(_cursorIndexOfTag));
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _result.setSource(null);
        } else {
          _result.setSource(_cursor.getString(_cursorIndexOfSource));
        }
        _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        if (_cursor.isNull(_cursorIndexOfZhName)) {
          _result.setZhName(null);
        } else {
          _result.setZhName(_cursor.getString(_cursorIndexOfZhName));
        }
        if (_cursor.isNull(_cursorIndexOfChName)) {
          _result.setChName(null);
        } else {
          _result.setChName(_cursor.getString(_cursorIndexOfChName));
        }
        if (_cursor.isNull(_cursorIndexOfEnName)) {
          _result.setEnName(null);
        } else {
          _result.setEnName(_cursor.getString(_cursorIndexOfEnName));
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _result.setThumbnailUrl(null);
        } else {
          _result.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _result.setThumbnailPath(null);
        } else {
          _result.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
        }
        if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
          _result.setResourceUrl(null);
        } else {
          _result.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
        }
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _result.setResourcePath(null);
        } else {
          _result.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
        }
        if (_cursor.isNull(_cursorIndexOfResourceHash)) {
          _result.setResourceHash(null);
        } else {
          _result.setResourceHash(_cursor.getString(_cursorIndexOfResourceHash));
        }
        _result.setResourceSize(_cursor.getLong(_cursorIndexOfResourceSize));
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _result.setCategory(null);
        } else {
          _result.setCategory(_cursor.getString(_cursorIndexOfCategory));
        }
        _result.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
        _result.setBuiltin(_cursor.getInt(_cursorIndexOfBuiltin));
        _result.setNewResource(_cursor.getInt(_cursorIndexOfNewResource));
        _result.setVersion(_cursor.getLong(_cursorIndexOfVersion));
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _result.setUpdateTime(null);
        } else {
          _result.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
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
  public List<SongItem> queryAllOrderByPosition() {
    final String _sql = "SELECT * FROM resource_song ORDER BY position ASC";
    // The SQL has no placeholders, so the pooled query is acquired with zero arguments and nothing
    // is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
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
      // The list is presized to the cursor's row count, so an empty table gives an empty list,
      // never null.
      final List<SongItem> _result = new ArrayList<SongItem>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row exactly once, in
      // the cursor's order. That order is the ORDER BY order here.
      while (_cursor.moveToNext()) {
        final SongItem _item;
        _item = new SongItem();
        if (_cursor.isNull(_cursorIndexOfSongId)) {
          _item.songId = null;
        } else {
          _item.songId = _cursor.getString(_cursorIndexOfSongId);
        }
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.setTag(null);
        } else {
          _item.setTag(_cursor.getString(_cursorIndexOfTag));
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _item.setSource(null);
        } else {
          _item.setSource(_cursor.getString(_cursorIndexOfSource));
        }
        _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        if (_cursor.isNull(_cursorIndexOfZhName)) {
          _item.setZhName(null);
        } else {
          _item.setZhName(_cursor.getString(_cursorIndexOfZhName));
        }
        if (_cursor.isNull(_cursorIndexOfChName)) {
          _item.setChName(null);
        } else {
          _item.setChName(_cursor.getString(_cursorIndexOfChName));
        }
        if (_cursor.isNull(_cursorIndexOfEnName)) {
          _item.setEnName(null);
        } else {
          _item.setEnName(_cursor.getString(_cursorIndexOfEnName));
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _item.setThumbnailUrl(null);
        } else {
          _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _item.setThumbnailPath(null);
        } else {
          _item.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
        }
        if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
          _item.setResourceUrl(null);
        } else {
          _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
        }
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _item.setResourcePath(null);
        } else {
          _item.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
        }
        if (_cursor.isNull(_cursorIndexOfResourceHash)) {
          _item.setResourceHash(null);
        } else {
          _item.setResourceHash(_cursor.getString(_cursorIndexOfResourceHash));
        }
        _item.setResourceSize(_cursor.getLong(_cursorIndexOfResourceSize));
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _item.setCategory(null);
        } else {
          _item.setCategory(_cursor.getString(_cursorIndexOfCategory));
        }
        _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
        _item.setBuiltin(_cursor.getInt(_cursorIndexOfBuiltin));
        _item.setNewResource(_cursor.getInt(_cursorIndexOfNewResource));
        _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _item.setUpdateTime(null);
        } else {
          _item.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
        }
        // A new SongItem is created for each row, so the returned items share no instances.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SongItem> queryBuiltinItems() {
    final String _sql = "SELECT * FROM resource_song WHERE builtin = 1";
    // No placeholders here either, so the query is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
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
      // The same per-row mapping as the other list queries fills a list presized to the match
      // count.
      final List<SongItem> _result = new ArrayList<SongItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SongItem _item;
        _item = new SongItem();
        if (_cursor.isNull(_cursorIndexOfSongId)) {
          _item.songId = null;
        } else {
          _item.songId = _cursor.getString(_cursorIndexOfSongId);
        }
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.setTag(null);
        } else {
          _item.setTag(_cursor.getString(_cursorIndexOfTag));
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _item.setSource(null);
        } else {
          _item.setSource(_cursor.getString(_cursorIndexOfSource));
        }
        _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        if (_cursor.isNull(_cursorIndexOfZhName)) {
          _item.setZhName(null);
        } else {
          _item.setZhName(_cursor.getString(_cursorIndexOfZhName));
        }
        if (_cursor.isNull(_cursorIndexOfChName)) {
          _item.setChName(null);
        } else {
          _item.setChName(_cursor.getString(_cursorIndexOfChName));
        }
        if (_cursor.isNull(_cursorIndexOfEnName)) {
          _item.setEnName(null);
        } else {
          _item.setEnName(_cursor.getString(_cursorIndexOfEnName));
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _item.setThumbnailUrl(null);
        } else {
          _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _item.setThumbnailPath(null);
        } else {
          _item.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
        }
        if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
          _item.setResourceUrl(null);
        } else {
          _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
        }
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _item.setResourcePath(null);
        } else {
          _item.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
        }
        if (_cursor.isNull(_cursorIndexOfResourceHash)) {
          _item.setResourceHash(null);
        } else {
          _item.setResourceHash(_cursor.getString(_cursorIndexOfResourceHash));
        }
        _item.setResourceSize(_cursor.getLong(_cursorIndexOfResourceSize));
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _item.setCategory(null);
        } else {
          _item.setCategory(_cursor.getString(_cursorIndexOfCategory));
        }
        _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
        _item.setBuiltin(_cursor.getInt(_cursorIndexOfBuiltin));
        _item.setNewResource(_cursor.getInt(_cursorIndexOfNewResource));
        _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _item.setUpdateTime(null);
        } else {
          _item.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SongItem> queryLoadedItems() {
    final String _sql = "SELECT * FROM resource_song WHERE download_state & 2 = 2";
    // Zero bound arguments. The bit value is written directly into the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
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
      // An empty list is returned when no row has that bit set.
      final List<SongItem> _result = new ArrayList<SongItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SongItem _item;
        _item = new SongItem();
        if (_cursor.isNull(_cursorIndexOfSongId)) {
          _item.songId = null;
        } else {
          _item.songId = _cursor.getString(_cursorIndexOfSongId);
        }
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.setTag(null);
        } else {
          _item.setTag(_cursor.getString(_cursorIndexOfTag));
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _item.setSource(null);
        } else {
          _item.setSource(_cursor.getString(_cursorIndexOfSource));
        }
        _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        if (_cursor.isNull(_cursorIndexOfZhName)) {
          _item.setZhName(null);
        } else {
          _item.setZhName(_cursor.getString(_cursorIndexOfZhName));
        }
        if (_cursor.isNull(_cursorIndexOfChName)) {
          _item.setChName(null);
        } else {
          _item.setChName(_cursor.getString(_cursorIndexOfChName));
        }
        if (_cursor.isNull(_cursorIndexOfEnName)) {
          _item.setEnName(null);
        } else {
          _item.setEnName(_cursor.getString(_cursorIndexOfEnName));
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _item.setThumbnailUrl(null);
        } else {
          _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _item.setThumbnailPath(null);
        } else {
          _item.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
        }
        if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
          _item.setResourceUrl(null);
        } else {
          _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
        }
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _item.setResourcePath(null);
        } else {
          _item.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
        }
        if (_cursor.isNull(_cursorIndexOfResourceHash)) {
          _item.setResourceHash(null);
        } else {
          _item.setResourceHash(_cursor.getString(_cursorIndexOfResourceHash));
        }
        _item.setResourceSize(_cursor.getLong(_cursorIndexOfResourceSize));
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _item.setCategory(null);
        } else {
          _item.setCategory(_cursor.getString(_cursorIndexOfCategory));
        }
        _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
        _item.setBuiltin(_cursor.getInt(_cursorIndexOfBuiltin));
        _item.setNewResource(_cursor.getInt(_cursorIndexOfNewResource));
        _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _item.setUpdateTime(null);
        } else {
          _item.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final SongItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the item's songId into the shared delete statement and runs it once.
      __deletionAdapterOfSongItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<SongItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple rebinds and runs the same delete statement for each item in list order.
      __deletionAdapterOfSongItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SongItem item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // _total starts at 0 and takes the adapter's count. The return inside try still passes
      // through finally, so the transaction is ended after it is marked successful.
      _total +=__updateAdapterOfSongItem.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<SongItem> item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per list element and adds up the changed-row counts.
      _total +=__updateAdapterOfSongItem.handleMultiple(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final SongItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the item through the insertion adapter, runs the statement, and
      // yields the row id that executeInsert reports.
      long _result = __insertionAdapterOfSongItem.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<SongItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnIdsList reuses the single prepared INSERT OR REPLACE statement, rebinding
      // it for each item before collecting that item's id.
      List<Long> _result = __insertionAdapterOfSongItem.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
