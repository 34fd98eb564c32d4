/*
 * Runs the CloudTrackDao operations against the CloudTrackEntity table. The constructor prepares
 * an insertion adapter that lets the database pick the id when trackId is 0, and a deletion
 * adapter that matches rows by track_id alone. Every method asserts it is not inside a suspending
 * transaction and wraps its work in a transaction. That transaction is marked successful only
 * after the work completes and is ended in a finally block. Query methods also close their cursor
 * and release the query object before ending the transaction.
 */
package com.heytap.cloudkit.libcommon.db.track;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CloudTrackDao_Impl implements CloudTrackDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<CloudTrackEntity> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<CloudTrackEntity> deletionAdapter;

  public CloudTrackDao_Impl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<CloudTrackEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a trackId of 0 into NULL, so SQLite generates the id. A new entity
        // with id 0 gets the next id, while an entity with id 5 replaces row 5 through OR REPLACE.
        return "INSERT OR REPLACE INTO `CloudTrackEntity` (`track_id`,`track_content`,`track_type`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudTrackEntity value) {
        stmt.bindLong(1, value.getTrackId());
        if (value.getTrackContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTrackContent());
        }
        stmt.bindLong(3, value.getTrackType());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CloudTrackEntity>(__db) {
      @Override
      public String createQuery() {
        // Only track_id is bound, so the content and type of the passed entity play no part in
        // deleting.
        return "DELETE FROM `CloudTrackEntity` WHERE `track_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudTrackEntity value) {
        stmt.bindLong(1, value.getTrackId());
      }
    };
  }

  @Override
  public long insert(CloudTrackEntity cloudTrackEntity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Row id of the inserted row, which is the generated id when trackId was 0.
      long _result = insertionAdapter.insertAndReturnId(cloudTrackEntity);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(List<CloudTrackEntity> cloudTrackEntity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the delete once per entity and sums the affected rows. Ids with no row
      // add 0, and all the deletes commit or roll back together.
      _total += deletionAdapter.handleMultiple(cloudTrackEntity);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int queryCount() {
    final String _sql = "select count(track_id) from CloudTrackEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, false, null);
      try {
        final int _result;
        // count() always yields one row, so the 0 fallback only covers an empty cursor;
        // count(track_id) counts non-NULL ids.
        if(_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<CloudTrackEntity> query(int trackType, int limit) {
    // There is no ORDER BY, so which matching rows fall within the limit is not fixed by the
    // query; in SQLite a negative limit means no cap.
    final String _sql = "select * from CloudTrackEntity where track_type =? limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, false, null);
      try {
        final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
        final int _cursorIndexOfTrackContent = CursorUtil.getColumnIndexOrThrow(_cursor, "track_content");
        final int _cursorIndexOfTrackType = CursorUtil.getColumnIndexOrThrow(_cursor, "track_type");
        // Presized to the cursor's row count; with no matches an empty list is returned.
        final List<CloudTrackEntity> _result = new ArrayList<CloudTrackEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudTrackEntity _item;
          _item = new CloudTrackEntity();
          final long _tmpTrackId;
          _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
          _item.setTrackId(_tmpTrackId);
          final String _tmpTrackContent;
          if (_cursor.isNull(_cursorIndexOfTrackContent)) {
            _tmpTrackContent = null;
          } else {
            _tmpTrackContent = _cursor.getString(_cursorIndexOfTrackContent);
          }
          _item.setTrackContent(_tmpTrackContent);
          final int _tmpTrackType;
          _tmpTrackType = _cursor.getInt(_cursorIndexOfTrackType);
          _item.setTrackType(_tmpTrackType);
          _result.add(_item);
        }
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
