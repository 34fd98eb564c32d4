// Stand-in for the Room code generated for this DAO and database: the same statements as the first commit's CloudKeyValueDao_CloudPublicBase_Impl.
package com.heytap.cloudkit.libcommon.db.kv;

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
 * Room DAO for the CloudKeyValue table. Every read and write opens its own transaction, and any
 * exception ends that transaction without committing it.
 */
public final class CloudKeyValueDao_CloudCkSpecialBase_Impl implements CloudKeyValueDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<CloudKeyValue> insertionAdapter;

  public final SharedSQLiteStatement deleteStatement;

  public final SharedSQLiteStatement deleteByPrefixStatement;

  public final SharedSQLiteStatement deleteAllStatement;

  public CloudKeyValueDao_CloudCkSpecialBase_Impl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<CloudKeyValue>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes setValue an upsert. A row that conflicts on a unique key is
        // replaced rather than making the insert fail.
        return "INSERT OR REPLACE INTO `CloudKeyValue` (`cloudkey`,`cloudvalue`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudKeyValue value) {
        // A null key or value is bound as SQL NULL, not as an empty string.
        if (value.getCloudKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCloudKey());
        }
        if (value.getCloudValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCloudValue());
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from CloudKeyValue where cloudkey=?";
        return _query;
      }
    };
    this.deleteByPrefixStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The prefix is used as a LIKE pattern, so any % or _ inside it still acts as a wildcard.
        // SQLite LIKE also ignores ASCII case. An empty prefix becomes '%' and deletes every
        // non-null key. A null prefix makes the pattern NULL, so nothing is deleted.
        final String _query = "delete from CloudKeyValue where cloudkey LIKE ? || '%'";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from CloudKeyValue";
        return _query;
      }
    };
  }

  @Override
  public void setValue(CloudKeyValue cloudKeyValue) {
    // Room check that throws if this blocking call runs inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(cloudKeyValue);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(String key) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    int _argIndex = 1;
    // cloudkey=NULL is never true in SQL, so a null key deletes nothing and returns 0.
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      // Released after the transaction ends, including on failure, so the cached statement can be
      // reused.
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public int deleteByPrefix(String prefix) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByPrefixStatement.acquire();
    int _argIndex = 1;
    if (prefix == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, prefix);
    }
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByPrefixStatement.release(_stmt);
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
  public String getValue(String key) {
    final String _sql = "select cloudvalue from CloudKeyValue where cloudkey=?";
    // The 1 is the bind-argument count. The pooled query object must be released in the finally
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, false, null);
      try {
        final String _result;
        // Returns null both when the key is absent and when its stored value is NULL. Callers
        // cannot tell these two cases apart.
        if(_cursor.moveToFirst()) {
          if (_cursor.isNull(0)) {
            _result = null;
          } else {
            _result = _cursor.getString(0);
          }
        } else {
          _result = null;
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
  public List<CloudKeyValue> getAll() {
    final String _sql = "select * from CloudKeyValue";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, false, null);
      try {
        // Columns are looked up by name because the query uses select *. A missing column throws
        // instead of reading the wrong index.
        final int _cursorIndexOfCloudKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudkey");
        final int _cursorIndexOfCloudValue = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudvalue");
        // The list is presized to the row count, so an empty table gives an empty list, never
        // null.
        final List<CloudKeyValue> _result = new ArrayList<CloudKeyValue>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudKeyValue _item;
          _item = new CloudKeyValue();
          final String _tmpCloudKey;
          if (_cursor.isNull(_cursorIndexOfCloudKey)) {
            _tmpCloudKey = null;
          } else {
            _tmpCloudKey = _cursor.getString(_cursorIndexOfCloudKey);
          }
          _item.setCloudKey(_tmpCloudKey);
          final String _tmpCloudValue;
          if (_cursor.isNull(_cursorIndexOfCloudValue)) {
            _tmpCloudValue = null;
          } else {
            _tmpCloudValue = _cursor.getString(_cursorIndexOfCloudValue);
          }
          _item.setCloudValue(_tmpCloudValue);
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

  /**
   * This DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
