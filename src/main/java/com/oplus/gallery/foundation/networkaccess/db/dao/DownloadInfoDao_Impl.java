/*
 * Implements DownloadInfoDao on a RoomDatabase. The constructor builds one insert adapter, one
 * update adapter and one shared delete statement. Each write method wraps its statement in its own
 * transaction and marks it successful only after the statement returns, so a thrown error rolls
 * the work back. The read binds the path into a pooled RoomSQLiteQuery, copies each cursor row
 * into a new DownloadInfoEntity, and always closes the cursor and releases the query.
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

import com.oplus.gallery.foundation.networkaccess.db.beans.DownloadInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"deprecation"})
public final class DownloadInfoDao_Impl implements DownloadInfoDao {
  // Runs every statement built below and owns the transactions the write methods open.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<DownloadInfoEntity> __insertionAdapterOfDownloadInfoEntity;

  public final EntityDeletionOrUpdateAdapter<DownloadInfoEntity> __updateAdapterOfDownloadInfoEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByFilePath;

  public DownloadInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadInfoEntity = new EntityInsertionAdapter<DownloadInfoEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif writes an id of 0 as NULL, so an entity not yet stored gets its key from the
        // database; OR ABORT makes a constraint conflict throw instead of replacing a row.
        return "INSERT OR ABORT INTO `tb_download_info` (`_id`,`filePath`,`partIndex`,`startPos`,`endPos`,`downloadSize`,`mFinish`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final DownloadInfoEntity value) {
        // Bind positions follow the column list above, from 1 for _id to 7 for mFinish.
        statement.bindLong(1, value.getId());
        if (value.getFilePath() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFilePath());
        }
        statement.bindLong(3, value.getPartIndex());
        statement.bindLong(4, value.getStartPos());
        statement.bindLong(5, value.getEndPos());
        statement.bindLong(6, value.getDownloadSize());
        // The flag is stored as an integer, true as 1 and false as 0; reads turn any nonzero value
        // back into true.
        final int _tmp = value.getFinish() ? 1 : 0;
        statement.bindLong(7, _tmp);
      }
    };
    this.__updateAdapterOfDownloadInfoEntity = new EntityDeletionOrUpdateAdapter<DownloadInfoEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The same id is bound into both SET and WHERE, so the key never changes; an id with no
        // row updates nothing and raises no error.
        return "UPDATE OR ABORT `tb_download_info` SET `_id` = ?,`filePath` = ?,`partIndex` = ?,`startPos` = ?,`endPos` = ?,`downloadSize` = ?,`mFinish` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final DownloadInfoEntity value) {
        statement.bindLong(1, value.getId());
        if (value.getFilePath() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFilePath());
        }
        statement.bindLong(3, value.getPartIndex());
        statement.bindLong(4, value.getStartPos());
        statement.bindLong(5, value.getEndPos());
        statement.bindLong(6, value.getDownloadSize());
        final int _tmp = value.getFinish() ? 1 : 0;
        statement.bindLong(7, _tmp);
        // Position 8 is the id in the WHERE clause.
        statement.bindLong(8, value.getId());
      }
    };
    // Compiled once and shared across calls; acquire hands it out and release returns it.
    this.__preparedStmtOfDeleteByFilePath = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM tb_download_info WHERE filePath = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final DownloadInfoEntity downloadInfoEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row's id. An entity passed with id 0 still holds 0 in memory, so a later
      // update with it would match WHERE _id = 0 and change nothing unless the returned id is set
      // first.
      final long _result = __insertionAdapterOfDownloadInfoEntity.insertAndReturnId(downloadInfoEntity);
      // An exception from the insert skips this line, and endTransaction then rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DownloadInfoEntity downloadInfoEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this entity; the count of changed rows is dropped, so a missing
      // row is not reported.
      __updateAdapterOfDownloadInfoEntity.handle(downloadInfoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByFilePath(final String filePath) {
    __db.assertNotSuspendingTransaction();
    // Bound before the transaction starts; the finally releases it only after the transaction
    // ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFilePath.acquire();
    // A null path binds NULL, and since filePath = NULL is never true in SQL, nothing is deleted.
    if (filePath == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, filePath);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByFilePath.release(_stmt);
    }
  }

  @Override
  public List<DownloadInfoEntity> getByFilePath(final String filePath) {
    final String _sql = "SELECT * FROM tb_download_info WHERE filePath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with the delete, a null path matches no row and yields an empty list.
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied first, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfPartIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "partIndex");
      final int _cursorIndexOfStartPos = CursorUtil.getColumnIndexOrThrow(_cursor, "startPos");
      final int _cursorIndexOfEndPos = CursorUtil.getColumnIndexOrThrow(_cursor, "endPos");
      final int _cursorIndexOfDownloadSize = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadSize");
      final int _cursorIndexOfMFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "mFinish");
      // Sized to the row count, so no rows gives an empty list, not null; without ORDER BY, row
      // order is whatever SQLite returns.
      final List<DownloadInfoEntity> _result = new ArrayList<DownloadInfoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadInfoEntity _item;
        _item = new DownloadInfoEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpFilePath;
        // filePath is the only column checked for NULL, so a stored NULL comes back as null.
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final long _tmpPartIndex;
        _tmpPartIndex = _cursor.getLong(_cursorIndexOfPartIndex);
        _item.setPartIndex(_tmpPartIndex);
        final long _tmpStartPos;
        _tmpStartPos = _cursor.getLong(_cursorIndexOfStartPos);
        _item.setStartPos(_tmpStartPos);
        final long _tmpEndPos;
        _tmpEndPos = _cursor.getLong(_cursorIndexOfEndPos);
        _item.setEndPos(_tmpEndPos);
        final long _tmpDownloadSize;
        _tmpDownloadSize = _cursor.getLong(_cursorIndexOfDownloadSize);
        _item.setDownloadSize(_tmpDownloadSize);
        final boolean _tmpMFinish;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMFinish);
        _tmpMFinish = _tmp != 0;
        _item.setFinish(_tmpMFinish);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when a column lookup throws, so the cursor is always closed and the query
      // returned to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed because every field maps straight to an integer or text column.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
