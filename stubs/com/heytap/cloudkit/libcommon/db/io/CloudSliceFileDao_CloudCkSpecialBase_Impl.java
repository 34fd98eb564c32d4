// Stand-in for the Room code generated for this DAO and database: the same statements as the first commit's CloudSliceFileDao_CloudPrivateBase_Impl.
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

/**
 * Each DAO call runs fixed SQL against the CloudSliceFile table inside its own database
 * transaction, reads included, and each pooled statement or query is released in a finally block
 * once the call ends.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CloudSliceFileDao_CloudCkSpecialBase_Impl implements CloudSliceFileDao {

  public final RoomDatabase database;

  public final EntityInsertionAdapter<CloudSliceFile> insertAdapter;

  public final SharedSQLiteStatement deleteAllStatement;

  public final SharedSQLiteStatement updateStatusErrorByNumber;

  public final SharedSQLiteStatement updateStatusByStatus;

  public final SharedSQLiteStatement updateStatusByStatusPair;

  public final SharedSQLiteStatement updateStatusByTask;

  public final SharedSQLiteStatement updateStatusByNumber;

  public final SharedSQLiteStatement deleteByTask;

  public final SharedSQLiteStatement deleteByTaskAndNumber;

  public CloudSliceFileDao_CloudCkSpecialBase_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<CloudSliceFile>(database) {
      @Override
      public String createQuery() {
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

        if (value.getErrorMsg() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getErrorMsg());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CloudSliceFile";
        return _query;
      }
    };
    this.updateStatusErrorByNumber = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND number=?";
        return _query;
      }
    };
    this.updateStatusByStatus = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND status =?";
        return _query;
      }
    };
    this.updateStatusByStatusPair = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND (status =? or status =?)";
        return _query;
      }
    };
    this.updateStatusByTask = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=?";
        return _query;
      }
    };
    this.updateStatusByNumber = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=? where file_task_id=? AND number=?";
        return _query;
      }
    };
    this.deleteByTask = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "delete from CloudSliceFile  where file_task_id=?";
        return _query;
      }
    };
    this.deleteByTaskAndNumber = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "delete from CloudSliceFile  where file_task_id=? AND number=?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrReplace(final List<CloudSliceFile> slices) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(slices);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public int updateStatus(final int status, final int errorCode, final String errorMessage,
      final long fileTaskID, final int sliceNumber) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateStatusErrorByNumber.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    if (errorMessage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMessage);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, fileTaskID);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, sliceNumber);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateStatusErrorByNumber.release(_stmt);
    }
  }

  @Override
  public int updateFailToInit(final int status, final int errorCode, final String errorMessage,
      final long fileTaskID, final int currentStatus) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateStatusByStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    if (errorMessage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMessage);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, fileTaskID);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, currentStatus);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateStatusByStatus.release(_stmt);
    }
  }

  @Override
  public int updateRunningFailToInit(final int status, final int errorCode,
      final String errorMessage, final long fileTaskID, final int currentStatusA,
      final int currentStatusB) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateStatusByStatusPair.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    if (errorMessage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMessage);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, fileTaskID);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, currentStatusA);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, currentStatusB);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateStatusByStatusPair.release(_stmt);
    }
  }

  @Override
  public int updateStatus(final int status, final int errorCode, final String errorMessage,
      final long fileTaskID) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateStatusByTask.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    if (errorMessage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMessage);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, fileTaskID);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateStatusByTask.release(_stmt);
    }
  }

  @Override
  public int updateStatus(final int status, final long fileTaskID, final int sliceNumber) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateStatusByNumber.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fileTaskID);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, sliceNumber);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateStatusByNumber.release(_stmt);
    }
  }

  @Override
  public int delete(final long fileTaskID) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByTask.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, fileTaskID);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByTask.release(_stmt);
    }
  }

  @Override
  public int delete(final long fileTaskID, final int numberSort) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByTaskAndNumber.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, fileTaskID);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, numberSort);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByTaskAndNumber.release(_stmt);
    }
  }

  @Override
  public int queryCount() {
    final String _sql = "SELECT COUNT(*) FROM CloudSliceFile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, false, null);
      try {
        final int _result;
        if (_cursor.moveToFirst()) {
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
  public List<CloudSliceFile> querySlices(final long fileTaskID) {
    final String _sql = "SELECT * FROM CloudSliceFile WHERE file_task_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileTaskID);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, false, null);
      try {
        final int _cursorIndexOfFileTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_task_id");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
        final int _cursorIndexOfChunkSize = CursorUtil.getColumnIndexOrThrow(_cursor, "chunk_size");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
        final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
        final List<CloudSliceFile> _result = new ArrayList<CloudSliceFile>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final long _tmpFileTaskId;
          _tmpFileTaskId = _cursor.getLong(_cursorIndexOfFileTaskId);
          final long _tmpSize;
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          final int _tmpNumber;
          _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
          final long _tmpChunkSize;
          _tmpChunkSize = _cursor.getLong(_cursorIndexOfChunkSize);
          final CloudSliceFile _item;
          _item = new CloudSliceFile(_tmpFileTaskId,_tmpSize,_tmpNumber,_tmpChunkSize);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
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

  @Override
  public int queryStatus(final long fileTaskID, final int sliceNumber) {
    final String _sql = "SELECT status FROM CloudSliceFile where file_task_id=? AND number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileTaskID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, sliceNumber);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, false, null);
      try {
        final int _result;
        if (_cursor.moveToFirst()) {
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
