// Stand-in for the Room code generated for this DAO and database: the same statements as the first commit's CloudTransferRecordEntityDao_CloudPrivateBase_Impl.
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
 * Room implementation of {@link CloudTransferRecordEntityDao} for the CloudPrivateBase database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CloudTransferRecordEntityDao_CloudShareBase_Impl implements CloudTransferRecordEntityDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<CloudTransferRecordEntity> __insertionAdapterOfCloudTransferRecordEntity;

  public final SharedSQLiteStatement __updateStatement;

  public final SharedSQLiteStatement __deleteExpiredStatement;

  public final SharedSQLiteStatement __deleteAllStatement;

  public CloudTransferRecordEntityDao_CloudShareBase_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders 1 to 6 follow the column list in createQuery, and bind must keep that order or
    // values land in the wrong columns.
    this.__insertionAdapterOfCloudTransferRecordEntity = new EntityInsertionAdapter<CloudTransferRecordEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CloudTransferRecordEntity` (`_key`,`transfer_type`,`file_size`,`data`,`success_count`,`fail_count`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudTransferRecordEntity value) {
        // A null key is bound as SQL NULL, because bindString does not take null.
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        stmt.bindLong(2, value.transferType);
        stmt.bindLong(3, value.fileSize);
        stmt.bindLong(4, value.transferData);
        stmt.bindLong(5, value.successCount);
        stmt.bindLong(6, value.failCount);
      }
    };
    // Shared statements are compiled once and handed out by acquire. Every use must release its
    // statement so the next caller can reuse it.
    this.__updateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE CloudTransferRecordEntity SET data=?, success_count=?, fail_count=? WHERE _key=? ";
      }
    };
    this.__deleteExpiredStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM CloudTransferRecordEntity WHERE data < ? ";
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM CloudTransferRecordEntity";
      }
    };
  }

  @Override
  public void insert(CloudTransferRecordEntity cloudTransferRecordEntity) {
    // Fails fast when called inside a suspending transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCloudTransferRecordEntity.insert(cloudTransferRecordEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateRecord(long setData, int setSuccessCount, int setFailCount, String key) {
    __db.assertNotSuspendingTransaction();
    // Parameters are bound before the transaction opens, in placeholder order: data,
    // success_count, fail_count, _key.
    final SupportSQLiteStatement _stmt = __updateStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, setData);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, setSuccessCount);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, setFailCount);
    _argIndex = 4;
    // With a null key, _key = NULL matches nothing, so the update returns 0.
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    __db.beginTransaction();
    try {
      // This is the number of rows changed; 0 means no row has this key.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The release runs after endTransaction inside finally, so the statement goes back even when
      // the update throws.
      __updateStatement.release(_stmt);
    }
  }

  // The match is strict: an expiredTime of 1000 removes a row with data 999 and keeps one with
  // data 1000.
  @Override
  public int deleteExpiredRecords(long expiredTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteExpiredStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, expiredTime);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __deleteExpiredStatement.release(_stmt);
    }
  }

  @Override
  public int deleteRecords() {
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
  public List<CloudTransferRecordEntity> queryRecords(String key) {
    final String _sql = "SELECT * FROM CloudTransferRecordEntity WHERE _key=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // The read runs inside a transaction, so all rows come from one state of the table.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Throws when a column is missing from the result instead of reading a wrong index.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_key");
        final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_type");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfTransferData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
        final int _cursorIndexOfSuccessCount = CursorUtil.getColumnIndexOrThrow(_cursor, "success_count");
        final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fail_count");
        // The list is sized to the row count. An unknown or null key gives an empty list, never
        // null.
        final List<CloudTransferRecordEntity> _result = new ArrayList<CloudTransferRecordEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudTransferRecordEntity _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final int _tmpTransferType;
          _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          final long _tmpTransferData;
          _tmpTransferData = _cursor.getLong(_cursorIndexOfTransferData);
          final int _tmpSuccessCount;
          _tmpSuccessCount = _cursor.getInt(_cursorIndexOfSuccessCount);
          final int _tmpFailCount;
          _tmpFailCount = _cursor.getInt(_cursorIndexOfFailCount);
          _item = new CloudTransferRecordEntity(_tmpKey,_tmpTransferType,_tmpFileSize,_tmpTransferData,_tmpSuccessCount,_tmpFailCount);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // This inner finally closes the cursor and releases the query before the outer one ends
        // the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
