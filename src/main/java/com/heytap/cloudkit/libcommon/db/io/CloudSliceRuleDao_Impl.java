/*
 * Implements CloudSliceRuleDao on a RoomDatabase, running each method inside its own transaction.
 * Inserts go through an INSERT OR IGNORE adapter, and the delete reuses one shared statement. Both
 * lookups map at most one row into a new CloudSliceRule through its setters and return null when
 * nothing matches. Only the JSON column is read back, never the parsed rule list.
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

import java.util.Collections;
import java.util.List;

public final class CloudSliceRuleDao_Impl implements CloudSliceRuleDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<CloudSliceRule> __insertionAdapterOfCloudSliceRule;

  public final SharedSQLiteStatement __deleteTableStatement;

  public CloudSliceRuleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCloudSliceRule = new EntityInsertionAdapter<CloudSliceRule>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE matches the IGNORE strategy on the interface; the five placeholders
        // follow the bind order below.
        return "INSERT OR IGNORE INTO `CloudSliceRule` (`rule_id`,`small_file_threshold`,`enable_encryption`,`large_file_rules`,`time`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudSliceRule value) {
        // A null rule id is bound as NULL rather than passed to bindString.
        if (value.getRuleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRuleId());
        }
        stmt.bindLong(2, value.getSmallFileThreshold());
        final int _tmp;
        // The boolean is stored as 1 or 0, and the read paths turn it back with a != 0 check.
        _tmp = value.isEnableEncryption() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getLargeFileRulesJson() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLargeFileRulesJson());
        }
        stmt.bindLong(5, value.getTime());
      }
    };
    this.__deleteTableStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CloudSliceRule";
        return _query;
      }
    };
  }

  @Override
  public long insert(CloudSliceRule rule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCloudSliceRule.insertAndReturnId(rule);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteTableStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteTableStatement.release(_stmt);
    }
  }

  @Override
  public CloudSliceRule querySliceRule(String ruleId) {
    final String _sql = "SELECT * FROM CloudSliceRule WHERE rule_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ruleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ruleId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_id");
        final int _cursorIndexOfSmallFileThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "small_file_threshold");
        final int _cursorIndexOfEnableEncryption = CursorUtil.getColumnIndexOrThrow(_cursor, "enable_encryption");
        final int _cursorIndexOfLargeFileRulesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "large_file_rules");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final CloudSliceRule _result;
        // Only the first row is read; since rule_id is the primary key, at most one row can match.
        if (_cursor.moveToFirst()) {
          _result = new CloudSliceRule();
          final String _tmpRuleId;
          if (_cursor.isNull(_cursorIndexOfRuleId)) {
            _tmpRuleId = null;
          } else {
            _tmpRuleId = _cursor.getString(_cursorIndexOfRuleId);
          }
          _result.setRuleId(_tmpRuleId);
          final long _tmpSmallFileThreshold;
          _tmpSmallFileThreshold = _cursor.getLong(_cursorIndexOfSmallFileThreshold);
          _result.setSmallFileThreshold(_tmpSmallFileThreshold);
          final boolean _tmpEnableEncryption;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfEnableEncryption);
          // Any nonzero stored value reads back as true, not only 1.
          _tmpEnableEncryption = _tmp != 0;
          _result.setEnableEncryption(_tmpEnableEncryption);
          final String _tmpLargeFileRulesJson;
          if (_cursor.isNull(_cursorIndexOfLargeFileRulesJson)) {
            _tmpLargeFileRulesJson = null;
          } else {
            _tmpLargeFileRulesJson = _cursor.getString(_cursorIndexOfLargeFileRulesJson);
          }
          // Only the JSON string is restored here; the object's largeFileRules list stays empty.
          _result.setLargeFileRulesJson(_tmpLargeFileRulesJson);
          final long _tmpTime;
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
          _result.setTime(_tmpTime);
        } else {
          _result = null;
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
  public CloudSliceRule getLastRule() {
    final String _sql = "SELECT * FROM CloudSliceRule  ORDER BY ROWID DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_id");
        final int _cursorIndexOfSmallFileThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "small_file_threshold");
        final int _cursorIndexOfEnableEncryption = CursorUtil.getColumnIndexOrThrow(_cursor, "enable_encryption");
        final int _cursorIndexOfLargeFileRulesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "large_file_rules");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final CloudSliceRule _result;
        // An empty table gives a cursor with no rows, so the method returns null rather than a
        // default rule.
        if (_cursor.moveToFirst()) {
          _result = new CloudSliceRule();
          final String _tmpRuleId;
          if (_cursor.isNull(_cursorIndexOfRuleId)) {
            _tmpRuleId = null;
          } else {
            _tmpRuleId = _cursor.getString(_cursorIndexOfRuleId);
          }
          _result.setRuleId(_tmpRuleId);
          final long _tmpSmallFileThreshold;
          _tmpSmallFileThreshold = _cursor.getLong(_cursorIndexOfSmallFileThreshold);
          _result.setSmallFileThreshold(_tmpSmallFileThreshold);
          final boolean _tmpEnableEncryption;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfEnableEncryption);
          _tmpEnableEncryption = _tmp != 0;
          _result.setEnableEncryption(_tmpEnableEncryption);
          final String _tmpLargeFileRulesJson;
          if (_cursor.isNull(_cursorIndexOfLargeFileRulesJson)) {
            _tmpLargeFileRulesJson = null;
          } else {
            _tmpLargeFileRulesJson = _cursor.getString(_cursorIndexOfLargeFileRulesJson);
          }
          _result.setLargeFileRulesJson(_tmpLargeFileRulesJson);
          final long _tmpTime;
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
          _result.setTime(_tmpTime);
        } else {
          _result = null;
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
   * No type converters are needed, because booleans are stored as 1 or 0 and all other fields are
   * strings or longs.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
