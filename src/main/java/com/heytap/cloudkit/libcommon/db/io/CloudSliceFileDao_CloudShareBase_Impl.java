/*
 * Stores and updates the per-slice state of a file transfer task in the CloudSliceFile table,
 * where a slice is identified by file_task_id plus number. The constructor builds one insertion
 * adapter and eight reusable statements, all tied to the same RoomDatabase. Each write method
 * follows the same steps: acquire its statement, bind arguments by 1-based position, run it inside
 * a transaction, and release the statement in finally. Each read builds a fresh RoomSQLiteQuery,
 * runs it in a transaction in the same way, and maps cursor columns back into CloudSliceFile
 * objects. Every method first calls assertNotSuspendingTransaction on the database before it does
 * any work.
 */
package com.heytap.cloudkit.libcommon.db.io;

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

public final class CloudSliceFileDao_CloudShareBase_Impl implements CloudSliceFileDao {
  /**
   * Database that every statement, query and transaction in this class goes through.
   */
  public final RoomDatabase __db;

  /**
   * Writes one CloudSliceFile row per entity with INSERT OR REPLACE, so a row that conflicts on a
   * unique key is removed and replaced rather than causing a failure.
   */
  public final EntityInsertionAdapter<CloudSliceFile> __insertionAdapterOfCloudSliceFile;

  /**
   * Sets status and both error columns on a single slice, matched by task id and slice number.
   */
  public final SharedSQLiteStatement __updateStatusAndErrorStatement_1;

  /**
   * Sets only the status of a single slice, leaving error_code and error_msg as they were.
   */
  public final SharedSQLiteStatement __updateStatusByNumberStatement_1;

  /**
   * Sets status and error columns on the slices of a task whose current status equals one given
   * value.
   */
  public final SharedSQLiteStatement __updateStatusByStatusStatement_1;

  /**
   * Like the single-status update, but it matches slices whose status equals either of two given
   * values.
   */
  public final SharedSQLiteStatement __updateRunningFailToInitStatement;

  /**
   * Sets status and error columns on every slice of a task, whatever each slice's current status
   * is.
   */
  public final SharedSQLiteStatement __updateStatusByTaskStatement_1;

  /**
   * Deletes one slice by task id and number; the two following statements delete a whole task and
   * the whole table.
   */
  public final SharedSQLiteStatement __deleteByTaskAndNumberStatement_1;

  public final SharedSQLiteStatement __deleteByTaskStatement_1;

  public final SharedSQLiteStatement __deleteAllStatement;

  public CloudSliceFileDao_CloudShareBase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCloudSliceFile = new EntityInsertionAdapter<CloudSliceFile>(__db) {
      @Override
      public String createQuery() {
        // The column order here must match the bind indices 1 to 7 in bind below; if one changes
        // without the other, values land in the wrong columns.
        return "INSERT OR REPLACE INTO `CloudSliceFile` (`file_task_id`,`size`,`number`,`chunk_size`,`status`,`error_code`,`error_msg`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudSliceFile value) {
        stmt.bindLong(1, value.getFileTaskId());
        stmt.bindLong(2, value.getSliceSize());
        stmt.bindLong(3, value.getSliceNumber());
        stmt.bindLong(4, value.getChunkSize());
        stmt.bindLong(5, value.getStatus());
        stmt.bindLong(6, value.getErrorCode());
        // error_msg is the only column bound as a String, and a null message is written as SQL
        // NULL instead of being passed to bindString.
        if (value.getErrorMsg() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getErrorMsg());
        }
      }
    };
    this.__updateStatusAndErrorStatement_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND number=?";
        return _query;
      }
    };
    this.__updateStatusByNumberStatement_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=? where file_task_id=? AND number=?";
        return _query;
      }
    };
    this.__updateStatusByStatusStatement_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND status =?";
        return _query;
      }
    };
    this.__updateRunningFailToInitStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The parentheses are required because AND binds tighter than OR. Without them, the
        // statement would also match rows in other tasks whose status equals the second value.
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND (status =? or status =?)";
        return _query;
      }
    };
    this.__updateStatusByTaskStatement_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=?";
        return _query;
      }
    };
    this.__deleteByTaskAndNumberStatement_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from CloudSliceFile  where file_task_id=? AND number=?";
        return _query;
      }
    };
    this.__deleteByTaskStatement_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from CloudSliceFile  where file_task_id=?";
        return _query;
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CloudSliceFile";
        return _query;
      }
    };
  }

  @Override
  public void insertOrReplace(List<CloudSliceFile> slices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCloudSliceFile.insert(slices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateRunningFailToInit(final int status, final int errorCode,
      final String errorMsg, final long taskId, final int fromStatus, final int fromStatus2) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls; releasing it in finally hands it back even when
    // the update throws, so the next acquire can reuse it.
    final SupportSQLiteStatement _stmt = __updateRunningFailToInitStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    // A null errorMsg clears error_msg to NULL rather than leaving the old message in place.
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, taskId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, fromStatus);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, fromStatus2);
    // Arguments are bound before the transaction opens; only the execution runs inside it, and its
    // row count is the return value.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateRunningFailToInitStatement.release(_stmt);
    }
  }

  @Override
  public int updateStatus(final int status, final int errorCode, final String errorMsg,
      final long taskId, final int number) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateStatusAndErrorStatement_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, taskId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, number);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateStatusAndErrorStatement_1.release(_stmt);
    }
  }

  @Override
  public int updateStatus(final int status, final long taskId, final int number) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateStatusByNumberStatement_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, taskId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, number);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateStatusByNumberStatement_1.release(_stmt);
    }
  }

  @Override
  public int updateStatus(final int status, final int errorCode, final String errorMsg,
      final long taskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateStatusByTaskStatement_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, taskId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateStatusByTaskStatement_1.release(_stmt);
    }
  }

  @Override
  public int updateFailToInit(final int status, final int errCode, final String errMsg,
      final long taskId, final int fromStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateStatusByStatusStatement_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errCode);
    _argIndex = 3;
    if (errMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errMsg);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, taskId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, fromStatus);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateStatusByStatusStatement_1.release(_stmt);
    }
  }

  @Override
  public int delete(final long taskId, final int number) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteByTaskAndNumberStatement_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, taskId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, number);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __deleteByTaskAndNumberStatement_1.release(_stmt);
    }
  }

  @Override
  public int delete(final long taskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteByTaskStatement_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, taskId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __deleteByTaskStatement_1.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public int queryCount() {
    final String _sql = "SELECT COUNT(*) FROM CloudSliceFile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The read runs inside a transaction like the writes; setTransactionSuccessful only commits
      // an empty read, and the cursor and query are freed before the transaction ends.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int queryStatus(final long taskId, final int number) {
    final String _sql = "SELECT status FROM CloudSliceFile where file_task_id=? AND number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, number);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CloudSliceFile> querySlices(final long taskId) {
    final String _sql = "SELECT * FROM CloudSliceFile WHERE file_task_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column indexes are looked up once before the loop, and an exception is thrown if the
        // result lacks any expected column.
        final int _cursorIndexOfFileTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_task_id");
        final int _cursorIndexOfSliceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
        final int _cursorIndexOfChunkSize = CursorUtil.getColumnIndexOrThrow(_cursor, "chunk_size");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
        final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
        // The list is presized to the cursor's row count; moveToNext starts before the first row,
        // so every row is visited exactly once.
        final List<CloudSliceFile> _result = new ArrayList<CloudSliceFile>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final CloudSliceFile _item;
          final long _tmpFileTaskId;
          _tmpFileTaskId = _cursor.getLong(_cursorIndexOfFileTaskId);
          final long _tmpSliceSize;
          _tmpSliceSize = _cursor.getLong(_cursorIndexOfSliceSize);
          final int _tmpSliceNumber;
          _tmpSliceNumber = _cursor.getInt(_cursorIndexOfSliceNumber);
          final long _tmpChunkSize;
          _tmpChunkSize = _cursor.getLong(_cursorIndexOfChunkSize);
          // The constructor only takes task id, size, number and chunk size; status, error code
          // and message are set through setters afterwards.
          _item = new CloudSliceFile(_tmpFileTaskId,_tmpSliceSize,_tmpSliceNumber,_tmpChunkSize);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final String _tmpErrorMsg;
          // A NULL error_msg stays null on the object instead of becoming an empty string.
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * This DAO needs no type converters, because every column maps to a long, int or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
