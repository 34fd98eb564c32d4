/*
 * Implements UrlFileMapDao on a RoomDatabase, storing each url with its file path and content
 * length in tb_url_file_map. Inserts, updates and deletes each run inside a transaction that
 * commits only if the statement returns normally. The delete reuses one shared compiled statement.
 * The lookup binds the url into a pooled query and builds at most one entity from the first
 * matching row, returning null when no row matches.
 */
package com.oplus.gallery.foundation.networkaccess.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.gallery.foundation.networkaccess.db.beans.UrlFileMapEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"deprecation"})
public final class UrlFileMapDao_Impl implements UrlFileMapDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<UrlFileMapEntity> __insertionAdapterOfUrlFileMapEntity;

  public final EntityDeletionOrUpdateAdapter<UrlFileMapEntity> __updateAdapterOfUrlFileMapEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByUrl;

  public UrlFileMapDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUrlFileMapEntity = new EntityInsertionAdapter<UrlFileMapEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // An id of 0 is written as NULL through nullif so the database picks the key; OR ABORT
        // throws on a constraint conflict, and the enclosing transaction is rolled back.
        return "INSERT OR ABORT INTO `tb_url_file_map` (`_id`,`url`,`filePath`,`mContentLength`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final UrlFileMapEntity value) {
        // Positions 1 to 4 follow the column order _id, url, filePath, mContentLength; both text
        // fields bind NULL when unset.
        statement.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUrl());
        }
        if (value.getFilePath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getFilePath());
        }
        statement.bindLong(4, value.getContentLength());
      }
    };
    this.__updateAdapterOfUrlFileMapEntity = new EntityDeletionOrUpdateAdapter<UrlFileMapEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The row is found by _id, and the same id is bound again into SET, so the key stays fixed
        // while url, filePath and mContentLength are all overwritten, even with NULL.
        return "UPDATE OR ABORT `tb_url_file_map` SET `_id` = ?,`url` = ?,`filePath` = ?,`mContentLength` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final UrlFileMapEntity value) {
        statement.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUrl());
        }
        if (value.getFilePath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getFilePath());
        }
        statement.bindLong(4, value.getContentLength());
        // The fifth position feeds the WHERE clause.
        statement.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByUrl = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM tb_url_file_map WHERE url = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final UrlFileMapEntity urlFileMapEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; an entity inserted with id 0 keeps 0 in memory, so passing it to
      // update would match no row unless the returned id is set first.
      final long _result = __insertionAdapterOfUrlFileMapEntity.insertAndReturnId(urlFileMapEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UrlFileMapEntity urlFileMapEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of updated rows is not returned, so an unknown id passes silently.
      __updateAdapterOfUrlFileMapEntity.handle(urlFileMapEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUrl(final String url) {
    __db.assertNotSuspendingTransaction();
    // Acquired and bound before the transaction; the finally releases it after endTransaction so
    // it can be reused.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUrl.acquire();
    // A null url deletes nothing, because an SQL comparison with NULL is never true.
    if (url == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, url);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUrl.release(_stmt);
    }
  }

  @Override
  public UrlFileMapEntity getByUrl(final String url) {
    final String _sql = "SELECT * FROM tb_url_file_map WHERE url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null url likewise matches no row, so getByUrl(null) returns null.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mContentLength");
      final UrlFileMapEntity _result;
      // Only the first row is read; if several rows share the url, which one comes first is
      // unspecified because the query has no ORDER BY.
      if (_cursor.moveToFirst()) {
        _result = new UrlFileMapEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUrl;
        // url and filePath are checked for NULL so a stored NULL comes back as null rather than a
        // string.
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result.setUrl(_tmpUrl);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _result.setContentLength(_tmpContentLength);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including a throwing column lookup, closing the cursor and returning
      // the query to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every field is a plain number or string needing no converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
