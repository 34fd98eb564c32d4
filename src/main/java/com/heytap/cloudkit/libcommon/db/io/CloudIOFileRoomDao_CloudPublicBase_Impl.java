/*
 * Stores and maintains per-file transfer records in the SQLite table CloudIOFile through Room,
 * mapping each row to and from a CloudIOFile object. Records are found by one of two composite
 * keys. Methods named for uploads use module, zone, type, file_uri, md5 and share_info. Methods
 * named for downloads use module, zone, type, file_path, md5, cloud_id, thumb_info and share_info.
 * Fixed statements live in SharedSQLiteStatement objects built once in the constructor; each
 * method acquires one, binds it, runs it inside a transaction and releases it. Every read builds a
 * fresh list of fully filled objects from a `select *` cursor, also inside a transaction.
 */
package com.heytap.cloudkit.libcommon.db.io;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the DAO over one RoomDatabase, with every public method opening and closing its own
 * transaction. When a caller already holds a transaction on the same database, these calls nest
 * inside it and only the outermost end commits. The class keeps no mutable state of its own beyond
 * the shared statements, so each method depends only on its arguments and the table contents.
 */
@SuppressWarnings("unchecked")
public final class CloudIOFileRoomDao_CloudPublicBase_Impl implements CloudIOFileRoomDao {
  /**
   * The database every statement and query here goes through, and the source of all transactions,
   * so reads and writes from this DAO share its locking and nesting rules.
   */
  public final RoomDatabase __db;

  /**
   * Writes whole CloudIOFile objects as single rows. Its SQL text and binding order are fixed in
   * the constructor, and insertFile reuses it for every call.
   */
  public final EntityInsertionAdapter<CloudIOFile> __insertionAdapterOfCloudIOFile;

  /**
   * Short status UPDATE for upload-keyed rows: writes status, error_code, sub_error_code,
   * error_msg and update_time, matching on the six upload key columns. Used by the eleven-argument
   * updateUploadStatus.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatus;

  /**
   * Long status UPDATE for upload-keyed rows. Besides the five status fields it rewrites priority,
   * extra, record_id, space_id, limit_type and ignore_space_logic. Used by the seventeen-argument
   * updateUploadStatus.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusDetail;

  /**
   * Short status UPDATE for download-keyed rows, matching on all eight download key columns,
   * including cloud_id and thumb_info.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusByPath;

  /**
   * Long status UPDATE for download-keyed rows. Unlike the upload long form, it writes neither
   * space_id nor ignore_space_logic, so those columns keep their stored values.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusDetailByPath;

  /**
   * The long download status UPDATE plus file_size, all in one statement. Used only by
   * updateDownloadStatusForUrl.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusDetailSizeByPath;

  /**
   * Rewrites only space_id on upload-keyed rows; used by updateUploadSpaceId.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateSpaceId;

  /**
   * Rewrites only file_size on upload-keyed rows; used by updateUploadFileSize.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateFileSize;

  /**
   * Rewrites cloud_id and check_payload together on upload-keyed rows. cloud_id is part of the
   * download key, so changing it also changes which download-keyed calls can reach the row
   * afterwards.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateCloudId;

  /**
   * Rewrites slice_rule_id on upload-keyed rows; used by updateUploadSliceRuleId.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateSliceRuleId;

  /**
   * Rewrites io_url and complete_url together on upload-keyed rows; used by updateUploadUrl.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateUrl;

  /**
   * Rewrites space_id, cloud_id, check_payload, io_url and complete_url in a single UPDATE, so a
   * reader never sees some of the five new and others old.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateUploadInfo;

  /**
   * Rewrites slice_rule_id on download-keyed rows; the download counterpart of the upload
   * slice-rule statement.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateSliceRuleIdByPath;

  /**
   * Rewrites cache_uri on download-keyed rows; used by updateDownloadCacheUri.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateCacheUri;

  /**
   * Rewrites io_url and file_size together on download-keyed rows; used by
   * updateDownloadIoUrlAndSize.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateIoUrlAndSize;

  /**
   * Deletes rows matching the six upload key columns; used by deleteUpload.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteUpload;

  /**
   * Deletes rows matching the eight download key columns; used by deleteDownload.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteDownload;

  /**
   * Deletes every row of one module, across all zones and types; used by the one-argument
   * deleteByModule.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByModule;

  /**
   * Deletes every row of one module and zone; used by the two-argument deleteByModule.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByModuleAndZone;

  /**
   * Empties the table. It has no parameters, so deleteAll binds nothing before running it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds objects and runs no SQL. Each SharedSQLiteStatement compiles its query the first
   * time acquire needs it. A broken statement text therefore shows up at the first call of its
   * method, not when the DAO is created.
   */
  public CloudIOFileRoomDao_CloudPublicBase_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter turns one CloudIOFile into one INSERT. createQuery supplies the SQL, and bind
    // fills its 31 placeholders from the object's getters.
    this.__insertionAdapterOfCloudIOFile = new EntityInsertionAdapter<CloudIOFile>(__db) {
      // INSERT OR REPLACE means a row that clashes with an existing one on the primary key or a
      // unique constraint replaces it instead of failing. SQLite deletes the old row and writes
      // the new one whole, so no value of the old row survives.
      @Override
      public String createQuery() {
        // Placeholder N fills column N of this list, and bind below must keep exactly this order.
        // The seventeenth placeholder, `_id`, is wrapped in nullif(?, 0): an object whose id is
        // still 0 is inserted with NULL there, leaving the key to SQLite, while any other id is
        // written as given.
        return "INSERT OR REPLACE INTO `CloudIOFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`,`ignore_space_logic`,`server_md5`,`sub_download_type`,`download_support_range`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one object in column order. Each String getter is tested for null first because
      // bindString rejects a null value; a null field is bound as SQL NULL instead. Numeric
      // getters go straight to bindLong, since they have no null case.
      @Override
      public void bind(SupportSQLiteStatement stmt, CloudIOFile value) {
        // Position 1 is record_id; the same null-or-string pattern repeats for every String column
        // below.
        if (value.getRecordId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecordId());
        }
        if (value.getModule() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModule());
        }
        if (value.getZone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getZone());
        }
        // type is bound as a number with no null test. The same holds for priority, limit_type,
        // _id, file_size, status, both error codes, update_time, ignore_space_logic,
        // sub_download_type and download_support_range.
        stmt.bindLong(4, value.getType());
        if (value.getFileUri() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileUri());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMd5());
        }
        if (value.getCloudId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCloudId());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFilePath());
        }
        if (value.getShareInfo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getShareInfo());
        }
        if (value.getCacheUri() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCacheUri());
        }
        // getCloudThumbInfo feeds the thumb_info column, which is also one of the eight download
        // key columns.
        if (value.getCloudThumbInfo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCloudThumbInfo());
        }
        // priority is a plain numeric column; the long status updates can overwrite it later
        // without going through an insert.
        stmt.bindLong(12, value.getPriority());
        if (value.getExtra() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getExtra());
        }
        if (value.getServerExtra() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getServerExtra());
        }
        if (value.getCheckPayload() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCheckPayload());
        }
        stmt.bindLong(16, value.getLimitType());
        // Goes through nullif(?, 0) in the SQL. An id of 0 is stored as NULL, while an id of 42 is
        // stored as 42 and can replace whatever row already holds that key.
        stmt.bindLong(17, value.getId());
        // file_size is bound as a long, matching the getLong used when rows are read back.
        stmt.bindLong(18, value.getFileSize());
        stmt.bindLong(19, value.getStatus());
        if (value.getSliceRuleId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSliceRuleId());
        }
        if (value.getSpaceId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSpaceId());
        }
        if (value.getIoUrl() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getIoUrl());
        }
        if (value.getCompleteUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCompleteUrl());
        }
        // error_code and sub_error_code are numbers; the status update statements rewrite both
        // together with error_msg.
        stmt.bindLong(24, value.getErrorCode());
        stmt.bindLong(25, value.getSubErrorCode());
        if (value.getErrorMsg() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getErrorMsg());
        }
        // update_time is what queryExpireCloudIOFiles compares against, so the value written here
        // decides when a row counts as expired.
        stmt.bindLong(27, value.getUpdateTime());
        stmt.bindLong(28, value.getIgnoreSpaceLogic());
        if (value.getServerMd5() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getServerMd5());
        }
        stmt.bindLong(30, value.getSubDownloadType());
        // getIsSupportRange feeds download_support_range, the last of the 31 placeholders. The
        // number of binds here must match the 31 question marks in createQuery.
        stmt.bindLong(31, value.getIsSupportRange());
      }
    };
    // Placeholders 1 to 5 take the new status, error_code, sub_error_code, error_msg and
    // update_time. Placeholders 6 to 11 take the upload key in the order module, zone, type,
    // file_uri, md5, share_info. updateUploadStatus binds in exactly this order.
    this.__preparedStmtOfUpdateUploadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // 17 placeholders: 11 values to write, from status through ignore_space_logic, then the six
    // upload key columns starting at position 12.
    this.__preparedStmtOfUpdateStatusDetail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, space_id=?, limit_type=?, ignore_space_logic=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // 13 placeholders: five status values, then the download key from position 6 in the order
    // module, zone, type, file_path, md5, cloud_id, thumb_info, share_info.
    this.__preparedStmtOfUpdateStatusByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // 17 placeholders: nine values, from status through limit_type, then the eight download key
    // columns from position 10.
    this.__preparedStmtOfUpdateStatusDetailByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // 18 placeholders: the same nine values as the long download update, file_size at 10, and the
    // download key from 11 to 18.
    this.__preparedStmtOfUpdateStatusDetailSizeByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // 7 placeholders: space_id, then the upload key from 2. As with every keyed statement here, a
    // key column that is NULL in the row, or bound as NULL, never satisfies `=`, so such rows
    // cannot be reached through these keys.
    this.__preparedStmtOfUpdateSpaceId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET space_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // 7 placeholders: file_size, then the upload key. The table is spelled cloudIOFile here and
    // CloudIOFile in the INSERT; SQLite ignores case in table names, so both reach the same table.
    this.__preparedStmtOfUpdateFileSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET file_size=? WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // 8 placeholders: cloud_id and check_payload, then the upload key from 3.
    this.__preparedStmtOfUpdateCloudId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // 7 placeholders: slice_rule_id, then the upload key from 2.
    this.__preparedStmtOfUpdateSliceRuleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET slice_rule_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // 8 placeholders: io_url and complete_url, then the upload key from 3.
    this.__preparedStmtOfUpdateUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // 11 placeholders: the five written values, then the upload key from 6.
    this.__preparedStmtOfUpdateUploadInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // 9 placeholders: slice_rule_id, then the download key from 2.
    this.__preparedStmtOfUpdateSliceRuleIdByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET slice_rule_id=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // 9 placeholders: cache_uri, then the download key from 2.
    this.__preparedStmtOfUpdateCacheUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET cache_uri=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // 10 placeholders: io_url and file_size, then the download key from 3.
    this.__preparedStmtOfUpdateIoUrlAndSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET io_url=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // 6 placeholders, all of them upload key columns. The WHERE clause is the same as
    // queryUploadFileList's, so this delete removes exactly the rows that query would return.
    this.__preparedStmtOfDeleteUpload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from cloudIOFile WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // 8 placeholders, all of them download key columns. The WHERE clause is the same as
    // queryDownloadFileList's, so this delete removes exactly the rows that query would return.
    this.__preparedStmtOfDeleteDownload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from cloudIOFile WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // One placeholder. A NULL module matches no row, since `module=NULL` is never true in SQL.
    this.__preparedStmtOfDeleteByModule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from cloudIOFile WHERE module=?";
        return _query;
      }
    };
    // Two placeholders, module then zone, bound in that order by deleteByModule(module, zone).
    this.__preparedStmtOfDeleteByModuleAndZone = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from cloudIOFile WHERE module=? and zone=?";
        return _query;
      }
    };
    // No WHERE clause, so every row is removed. It is still a shared statement, so repeated calls
    // reuse one compiled DELETE.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from cloudIOFile";
        return _query;
      }
    };
  }

  /**
   * Reports the type converters this DAO needs, which is none, because every column is a plain
   * String or number that is bound and read directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts or replaces one record and returns the row id SQLite reports for the written row. The
   * write runs in its own transaction, so it commits as one unit, or joins a transaction the
   * caller already holds.
   */
  @Override
  public long insertFile(final CloudIOFile file) {
    // Room's guard against running this blocking call inside a coroutine-based Room transaction
    // from a thread that does not own it. Every method here makes this check before its
    // transaction begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires its own shared statement, binds the object through bind above, runs
      // it and releases it. The returned value is the row id of the new row.
      long _result = __insertionAdapterOfCloudIOFile.insertAndReturnId(file);
      // Success is marked only after the insert has returned. If the insert threw, this line is
      // skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Commits when success was marked and rolls back otherwise. Because it sits in finally, the
      // transaction is closed on every path.
      __db.endTransaction();
    }
  }

  /**
   * Writes the five status fields on the upload-keyed rows and returns how many rows changed. A
   * result of 0 means no row matched, for example when any key argument is null or md5 or
   * share_info differs. Nothing is inserted in that case.
   */
  @Override
  public int updateUploadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled UPDATE, or a separate one if another call currently holds it. The
    // statement must go back through release in the finally below so the next caller can reuse it.
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadStatus.acquire();
    int _argIndex = 1;
    // Slots follow the SQL text exactly: the five SET values first, then the key. _argIndex is
    // reassigned rather than incremented, so each bind names its own slot explicitly.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    // bindString rejects null, so a null message is stored as SQL NULL. The same null check on the
    // key side below binds NULL into a WHERE comparison, which makes the update miss.
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 6;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 7;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 8;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 9;
    if (fileUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileUri);
    }
    _argIndex = 10;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 11;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    // All slots are bound before the transaction opens, so the transaction covers only the
    // execution.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows the UPDATE changed, which becomes the
      // method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The transaction ends first, then the statement is freed. release only frees the shared
      // statement for the next acquire and leaves the old bindings on it. That is harmless only
      // because every method here rebinds every placeholder before executing.
      __db.endTransaction();
      __preparedStmtOfUpdateUploadStatus.release(_stmt);
    }
  }

  /**
   * Long form for upload-keyed rows: in the same single UPDATE it also rewrites priority, extra,
   * record_id, space_id, limit_type and ignore_space_logic, and it returns the count of changed
   * rows. A null String among the written values clears that column to NULL rather than keeping
   * the stored value.
   */
  @Override
  public int updateUploadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final int priority, final String extra,
      final String recordId, final String spaceId, final int limitType, final int ignoreSpaceLogic,
      final String module, final String zone, final int type, final String fileUri,
      final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // Uses the 17-placeholder statement, not the 11-placeholder one of the shorter overload. The
    // two overloads differ only in which statement they acquire and how many slots they bind.
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusDetail.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 7;
    if (extra == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, extra);
    }
    _argIndex = 8;
    if (recordId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, recordId);
    }
    _argIndex = 9;
    // spaceId goes to slot 9. A null stores NULL, and a NULL space_id makes the row invisible to
    // the `space_id != ?` filters of the queries for unsuccessful uploads.
    if (spaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, spaceId);
    }
    _argIndex = 10;
    _stmt.bindLong(_argIndex, limitType);
    _argIndex = 11;
    _stmt.bindLong(_argIndex, ignoreSpaceLogic);
    // From slot 12 on come the six upload key values, in the same order as in the short overload.
    _argIndex = 12;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 13;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 14;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 15;
    if (fileUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileUri);
    }
    _argIndex = 16;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 17;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusDetail.release(_stmt);
    }
  }

  /**
   * Writes the five status fields on the download-keyed rows and returns how many changed. All
   * eight key values must match, so a row is reached only with the same cloud_id and thumb_info it
   * was stored with.
   */
  @Override
  public int updateDownloadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // Acquire, bind, run in a transaction and release, the same sequence as the upload status
    // update; only the statement and the key columns differ.
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusByPath.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, updateTime);
    // The key starts at slot 6, in the order module, zone, type, file_path, md5, cloud_id,
    // thumb_info, share_info.
    _argIndex = 6;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 7;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 8;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 9;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 10;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 11;
    if (cloudId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cloudId);
    }
    _argIndex = 12;
    if (thumbInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, thumbInfo);
    }
    _argIndex = 13;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusByPath.release(_stmt);
    }
  }

  /**
   * Long form for download-keyed rows: the status fields plus priority, extra, record_id and
   * limit_type. There are no space_id or ignore_space_logic parameters, so those columns keep
   * their stored values.
   */
  @Override
  public int updateDownloadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final int priority, final String extra,
      final String recordId, final int limitType, final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // Acquires the 17-placeholder download statement; its release in the finally below must name
    // the same field.
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusDetailByPath.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 7;
    if (extra == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, extra);
    }
    _argIndex = 8;
    if (recordId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, recordId);
    }
    _argIndex = 9;
    _stmt.bindLong(_argIndex, limitType);
    // The download key starts at slot 10 here, two slots earlier than in the upload long form
    // (12), because space_id and ignore_space_logic are absent.
    _argIndex = 10;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 11;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 12;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 13;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 14;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 15;
    if (cloudId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cloudId);
    }
    _argIndex = 16;
    if (thumbInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, thumbInfo);
    }
    _argIndex = 17;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusDetailByPath.release(_stmt);
    }
  }

  /**
   * Same as the long download status update, but it also stores fileSize in the same statement, so
   * the new size and the new status become visible together. Returns the number of rows changed.
   */
  @Override
  public int updateDownloadStatusForUrl(final int status, final int errorCode,
      final int subErrorCode, final String errorMsg, final long updateTime, final int priority,
      final String extra, final String recordId, final int limitType, final long fileSize,
      final String module, final String zone, final int type, final String filePath,
      final String md5, final String cloudId, final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusDetailSizeByPath.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 7;
    if (extra == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, extra);
    }
    _argIndex = 8;
    if (recordId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, recordId);
    }
    _argIndex = 9;
    _stmt.bindLong(_argIndex, limitType);
    _argIndex = 10;
    // fileSize at slot 10 pushes the download key to start at 11. For example, module binds at 11
    // and share_info at 18, the last of the 18 placeholders.
    _stmt.bindLong(_argIndex, fileSize);
    _argIndex = 11;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 12;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 13;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 14;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 15;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 16;
    if (cloudId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cloudId);
    }
    _argIndex = 17;
    if (thumbInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, thumbInfo);
    }
    _argIndex = 18;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusDetailSizeByPath.release(_stmt);
    }
  }

  /**
   * Sets space_id on the upload-keyed rows and returns how many changed. A null spaceId clears the
   * column, which then drops those rows from the unsuccessful-upload queries.
   */
  @Override
  public int updateUploadSpaceId(final String spaceId, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSpaceId.acquire();
    int _argIndex = 1;
    if (spaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, spaceId);
    }
    _argIndex = 2;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 3;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 5;
    if (fileUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileUri);
    }
    _argIndex = 6;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 7;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSpaceId.release(_stmt);
    }
  }

  /**
   * Moves every row whose space_id is one of spaceIds to newSpaceId, across all modules, zones and
   * types, and returns how many rows changed. The SQL is built on each call because the length of
   * the IN list follows the list's size.
   */
  @Override
  public int clearUploadSpaceId(final String newSpaceId, final List<String> spaceIds) {
    __db.assertNotSuspendingTransaction();
    // StringUtil builds the text with one `?` per list element, so the ids themselves are bound as
    // values and never pasted into the SQL.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE cloudIOFile SET space_id=");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE space_id in (");
    // Calling size() requires spaceIds to be non-null. An empty list produces `IN ()`, which
    // SQLite accepts and treats as never true, so nothing is updated and 0 is returned.
    final int _inputSize = spaceIds.size();
    // Worked example: a list of size 2 yields `UPDATE cloudIOFile SET space_id=? WHERE space_id in
    // (?,?)`. newSpaceId binds at slot 1 and the two ids at slots 2 and 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on every call rather than taken from a shared statement, since the text
    // changes with the list length. A list longer than SQLite's limit on bound parameters makes
    // compilation fail.
    SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (newSpaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newSpaceId);
    }
    _argIndex = 2;
    // Binding starts at slot 2 and moves up one per element in list order, so element i lands in
    // slot i + 2. A null element is bound as NULL and matches nothing under `in`; a duplicate only
    // repeats a value.
    for (String _item : spaceIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Only the transaction is closed here; there is no shared statement to hand back.
      __db.endTransaction();
    }
  }

  /**
   * Stores fileSize on the upload-keyed rows and returns how many changed. Only file_size is
   * written; status and the other columns stay as they were.
   */
  @Override
  public int updateUploadFileSize(final long fileSize, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileSize.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, fileSize);
    _argIndex = 2;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 3;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 5;
    if (fileUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileUri);
    }
    _argIndex = 6;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 7;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileSize.release(_stmt);
    }
  }

  /**
   * Stores cloudId and checkPayload together on the upload-keyed rows and returns how many
   * changed. The upload key does not include cloud_id, so the same upload arguments still reach
   * the row afterwards. Download-keyed calls, however, now need the new cloud_id.
   */
  @Override
  public int updateUploadCloudId(final String cloudId, final String checkPayload,
      final String module, final String zone, final int type, final String fileUri,
      final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCloudId.acquire();
    int _argIndex = 1;
    if (cloudId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cloudId);
    }
    _argIndex = 2;
    if (checkPayload == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, checkPayload);
    }
    _argIndex = 3;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 4;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 6;
    if (fileUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileUri);
    }
    _argIndex = 7;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 8;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCloudId.release(_stmt);
    }
  }

  /**
   * Stores sliceRuleId on the upload-keyed rows and returns how many changed; a null clears
   * slice_rule_id.
   */
  @Override
  public int updateUploadSliceRuleId(final String sliceRuleId, final String module,
      final String zone, final int type, final String fileUri, final String md5,
      final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSliceRuleId.acquire();
    int _argIndex = 1;
    if (sliceRuleId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sliceRuleId);
    }
    _argIndex = 2;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 3;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 5;
    if (fileUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileUri);
    }
    _argIndex = 6;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 7;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSliceRuleId.release(_stmt);
    }
  }

  /**
   * Stores ioUrl and completeUrl on the upload-keyed rows in one UPDATE and returns how many
   * changed. A null for either clears that column.
   */
  @Override
  public int updateUploadUrl(final String ioUrl, final String completeUrl, final String module,
      final String zone, final int type, final String fileUri, final String md5,
      final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUrl.acquire();
    int _argIndex = 1;
    if (ioUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ioUrl);
    }
    _argIndex = 2;
    if (completeUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, completeUrl);
    }
    _argIndex = 3;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 4;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 6;
    if (fileUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileUri);
    }
    _argIndex = 7;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 8;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUrl.release(_stmt);
    }
  }

  /**
   * Writes space_id, cloud_id, check_payload, io_url and complete_url on the upload-keyed rows in
   * one step, covering what updateUploadSpaceId, updateUploadCloudId and updateUploadUrl do
   * separately. All five are overwritten, so null for any one clears it rather than keeping the
   * stored value.
   */
  @Override
  public int updateUploadInfo(final String spaceId, final String cloudId,
      final String checkPayload, final String ioUrl, final String completeUrl,
      final String module, final String zone, final int type, final String fileUri,
      final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadInfo.acquire();
    int _argIndex = 1;
    if (spaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, spaceId);
    }
    _argIndex = 2;
    if (cloudId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cloudId);
    }
    _argIndex = 3;
    if (checkPayload == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, checkPayload);
    }
    _argIndex = 4;
    if (ioUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ioUrl);
    }
    _argIndex = 5;
    if (completeUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, completeUrl);
    }
    // The upload key starts at slot 6, after the five written values.
    _argIndex = 6;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 7;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 8;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 9;
    if (fileUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileUri);
    }
    _argIndex = 10;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 11;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadInfo.release(_stmt);
    }
  }

  /**
   * Stores sliceRuleId on the download-keyed rows and returns how many changed; the download
   * counterpart of updateUploadSliceRuleId.
   */
  @Override
  public int updateDownloadSliceRuleId(final String sliceRuleId, final String module,
      final String zone, final int type, final String filePath, final String md5,
      final String cloudId, final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // Uses the download-keyed slice statement; the key starts at slot 2 and runs through
    // share_info at slot 9.
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSliceRuleIdByPath.acquire();
    int _argIndex = 1;
    if (sliceRuleId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sliceRuleId);
    }
    _argIndex = 2;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 3;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 5;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 6;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 7;
    if (cloudId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cloudId);
    }
    _argIndex = 8;
    if (thumbInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, thumbInfo);
    }
    _argIndex = 9;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSliceRuleIdByPath.release(_stmt);
    }
  }

  /**
   * Stores cacheUri on the download-keyed rows as given, with a null clearing cache_uri, and
   * returns how many changed.
   */
  @Override
  public int updateDownloadCacheUri(final String cacheUri, final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCacheUri.acquire();
    int _argIndex = 1;
    if (cacheUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cacheUri);
    }
    _argIndex = 2;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 3;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 5;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 6;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 7;
    if (cloudId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cloudId);
    }
    _argIndex = 8;
    if (thumbInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, thumbInfo);
    }
    _argIndex = 9;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCacheUri.release(_stmt);
    }
  }

  /**
   * Stores ioUrl and fileSize on the download-keyed rows in one statement, so a reader never sees
   * the new url paired with the old size. Returns how many changed.
   */
  @Override
  public int updateDownloadIoUrlAndSize(final String ioUrl, final long fileSize,
      final String module, final String zone, final int type, final String filePath,
      final String md5, final String cloudId, final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIoUrlAndSize.acquire();
    int _argIndex = 1;
    if (ioUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ioUrl);
    }
    _argIndex = 2;
    // fileSize is a primitive long, so unlike ioUrl it has no null case and is always written.
    _stmt.bindLong(_argIndex, fileSize);
    _argIndex = 3;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 4;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 6;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 7;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 8;
    if (cloudId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cloudId);
    }
    _argIndex = 9;
    if (thumbInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, thumbInfo);
    }
    _argIndex = 10;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIoUrlAndSize.release(_stmt);
    }
  }

  /**
   * Deletes the upload-keyed rows and returns how many were removed. The result is 0 when nothing
   * matched, including when any key argument is null.
   */
  @Override
  public int deleteUpload(final String module, final String zone, final int type,
      final String fileUri, final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUpload.acquire();
    int _argIndex = 1;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 2;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 4;
    if (fileUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileUri);
    }
    _argIndex = 5;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 6;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUpload.release(_stmt);
    }
  }

  /**
   * Deletes the download-keyed rows and returns how many were removed. All eight key values must
   * match, so a row for the same file with a different thumb_info or cloud_id stays.
   */
  @Override
  public int deleteDownload(final String module, final String zone, final int type,
      final String filePath, final String md5, final String cloudId, final String thumbInfo,
      final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDownload.acquire();
    int _argIndex = 1;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 2;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 4;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 5;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 6;
    if (cloudId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cloudId);
    }
    _argIndex = 7;
    if (thumbInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, thumbInfo);
    }
    _argIndex = 8;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDownload.release(_stmt);
    }
  }

  /**
   * Deletes every row of module, in every zone and of every type, and returns the count removed.
   * It overloads by argument count with the module-and-zone version below.
   */
  @Override
  public int deleteByModule(final String module) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModule.acquire();
    int _argIndex = 1;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByModule.release(_stmt);
    }
  }

  /**
   * Deletes the rows of one module and zone and returns the count; rows of the same module in
   * other zones stay.
   */
  @Override
  public int deleteByModule(final String module, final String zone) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModuleAndZone.acquire();
    int _argIndex = 1;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 2;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByModuleAndZone.release(_stmt);
    }
  }

  /**
   * Deletes every row and returns the count. The shared statement is acquired even though nothing
   * is bound, so the compiled DELETE is reused across calls.
   */
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns every row as a new CloudIOFile, in whatever order SQLite yields them, since no ORDER
   * BY is given. An empty table gives an empty list, not null.
   */
  @Override
  public List<CloudIOFile> queryAll() {
    // `select *` returns all columns, and the index lookups below find each one by name, so the
    // column order of the table does not matter here.
    final String _sql = "select * from CloudIOFile";
    // Takes a pooled query object sized for zero arguments. It must be returned through release in
    // the inner finally so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction, so no write from elsewhere can commit between the first
    // row and the last, and the list reflects a single database state.
    __db.beginTransaction();
    try {
      // maybeCopy set to false returns the live cursor without copying it, and no cancellation
      // signal is passed, so the query runs to completion.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Each index is resolved once, before the loop. getColumnIndexOrThrow throws if a column
        // is absent, so a table lacking, say, server_md5 fails here instead of yielding default
        // values.
        final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
        final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
        final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
        final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
        final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
        final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
        final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
        final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
        final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
        final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
        final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
        final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
        // Sized from getCount so the list does not need to grow while rows are added.
        final List<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
        // One new object per row. Every field is set from the row, so no constructor default
        // survives into the result.
        while(_cursor.moveToNext()) {
          final CloudIOFile _item;
          _item = new CloudIOFile();
          final String _tmpRecordId;
          // String columns are tested with isNull first and mapped to Java null. Numeric columns
          // below are read directly, with no null case.
          if (_cursor.isNull(_cursorIndexOfRecordId)) {
            _tmpRecordId = null;
          } else {
            _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
          }
          _item.setRecordId(_tmpRecordId);
          final String _tmpModule;
          if (_cursor.isNull(_cursorIndexOfModule)) {
            _tmpModule = null;
          } else {
            _tmpModule = _cursor.getString(_cursorIndexOfModule);
          }
          _item.setModule(_tmpModule);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          _item.setZone(_tmpZone);
          final int _tmpType;
          // type is read with getInt, the same width the insert bound it with through bindLong.
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item.setType(_tmpType);
          final String _tmpFileUri;
          if (_cursor.isNull(_cursorIndexOfFileUri)) {
            _tmpFileUri = null;
          } else {
            _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
          }
          _item.setFileUri(_tmpFileUri);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpCloudId;
          if (_cursor.isNull(_cursorIndexOfCloudId)) {
            _tmpCloudId = null;
          } else {
            _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
          }
          _item.setCloudId(_tmpCloudId);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpShareInfo;
          if (_cursor.isNull(_cursorIndexOfShareInfo)) {
            _tmpShareInfo = null;
          } else {
            _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
          }
          _item.setShareInfo(_tmpShareInfo);
          final String _tmpCacheUri;
          if (_cursor.isNull(_cursorIndexOfCacheUri)) {
            _tmpCacheUri = null;
          } else {
            _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
          }
          _item.setCacheUri(_tmpCacheUri);
          final String _tmpCloudThumbInfo;
          // thumb_info maps to setCloudThumbInfo, mirroring getCloudThumbInfo in the insert.
          if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          final int _tmpPriority;
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
          _item.setPriority(_tmpPriority);
          final String _tmpExtra;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmpExtra = null;
          } else {
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
          }
          _item.setExtra(_tmpExtra);
          final String _tmpServerExtra;
          if (_cursor.isNull(_cursorIndexOfServerExtra)) {
            _tmpServerExtra = null;
          } else {
            _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
          }
          _item.setServerExtra(_tmpServerExtra);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final int _tmpLimitType;
          _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
          _item.setLimitType(_tmpLimitType);
          final long _tmpId;
          // _id, file_size and update_time are read as long; type, status, priority, the error
          // codes and the remaining flags are read as int.
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final String _tmpSliceRuleId;
          if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
            _tmpSliceRuleId = null;
          } else {
            _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
          }
          _item.setSliceRuleId(_tmpSliceRuleId);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final String _tmpIoUrl;
          if (_cursor.isNull(_cursorIndexOfIoUrl)) {
            _tmpIoUrl = null;
          } else {
            _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
          }
          _item.setIoUrl(_tmpIoUrl);
          final String _tmpCompleteUrl;
          if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
            _tmpCompleteUrl = null;
          } else {
            _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
          }
          _item.setCompleteUrl(_tmpCompleteUrl);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final int _tmpSubErrorCode;
          _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
          _item.setSubErrorCode(_tmpSubErrorCode);
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final int _tmpIgnoreSpaceLogic;
          _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
          _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          final int _tmpSubDownloadType;
          _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
          _item.setSubDownloadType(_tmpSubDownloadType);
          final int _tmpIsSupportRange;
          // download_support_range maps to setIsSupportRange, mirroring getIsSupportRange in the
          // insert.
          _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
          _item.setIsSupportRange(_tmpIsSupportRange);
          _result.add(_item);
        }
        // Marked successful only after the last row is copied. An exception in the loop skips this
        // line and the partial list is discarded.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the pooled query released before the transaction ends, on
        // success and on failure alike.
        _cursor.close();
        _statement.release();
      }
    } finally {
      // The outer finally ends the transaction last; for a read there is nothing to undo either
      // way.
      __db.endTransaction();
    }
  }

  /**
   * Returns at most limit rows of module, in no defined order since there is no ORDER BY. A limit
   * of 0 gives an empty list, and a negative limit means no bound in SQLite, so every row of the
   * module comes back.
   */
  @Override
  public List<CloudIOFile> queryCloudIOFiles(final String module, final int limit) {
    // limit is a bound parameter like the module, so it can change per call without rebuilding the
    // SQL. For example, limit 20 reads up to 20 rows whose module equals the argument.
    final String _sql = "SELECT * FROM CloudIOFile WHERE module =? limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    // limit goes to slot 2 as a long; the int argument widens without loss.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
        final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
        final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
        final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
        final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
        final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
        final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
        final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
        final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
        final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
        final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
        final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
        final List<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudIOFile _item;
          _item = new CloudIOFile();
          final String _tmpRecordId;
          if (_cursor.isNull(_cursorIndexOfRecordId)) {
            _tmpRecordId = null;
          } else {
            _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
          }
          _item.setRecordId(_tmpRecordId);
          final String _tmpModule;
          if (_cursor.isNull(_cursorIndexOfModule)) {
            _tmpModule = null;
          } else {
            _tmpModule = _cursor.getString(_cursorIndexOfModule);
          }
          // setModule here receives the module that was passed in, since the WHERE clause only
          // lets through rows holding that exact value.
          _item.setModule(_tmpModule);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          _item.setZone(_tmpZone);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item.setType(_tmpType);
          final String _tmpFileUri;
          if (_cursor.isNull(_cursorIndexOfFileUri)) {
            _tmpFileUri = null;
          } else {
            _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
          }
          _item.setFileUri(_tmpFileUri);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpCloudId;
          if (_cursor.isNull(_cursorIndexOfCloudId)) {
            _tmpCloudId = null;
          } else {
            _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
          }
          _item.setCloudId(_tmpCloudId);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpShareInfo;
          if (_cursor.isNull(_cursorIndexOfShareInfo)) {
            _tmpShareInfo = null;
          } else {
            _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
          }
          _item.setShareInfo(_tmpShareInfo);
          final String _tmpCacheUri;
          if (_cursor.isNull(_cursorIndexOfCacheUri)) {
            _tmpCacheUri = null;
          } else {
            _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
          }
          _item.setCacheUri(_tmpCacheUri);
          final String _tmpCloudThumbInfo;
          if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          final int _tmpPriority;
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
          _item.setPriority(_tmpPriority);
          final String _tmpExtra;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmpExtra = null;
          } else {
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
          }
          _item.setExtra(_tmpExtra);
          final String _tmpServerExtra;
          if (_cursor.isNull(_cursorIndexOfServerExtra)) {
            _tmpServerExtra = null;
          } else {
            _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
          }
          _item.setServerExtra(_tmpServerExtra);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final int _tmpLimitType;
          _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
          _item.setLimitType(_tmpLimitType);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final String _tmpSliceRuleId;
          if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
            _tmpSliceRuleId = null;
          } else {
            _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
          }
          _item.setSliceRuleId(_tmpSliceRuleId);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final String _tmpIoUrl;
          if (_cursor.isNull(_cursorIndexOfIoUrl)) {
            _tmpIoUrl = null;
          } else {
            _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
          }
          _item.setIoUrl(_tmpIoUrl);
          final String _tmpCompleteUrl;
          if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
            _tmpCompleteUrl = null;
          } else {
            _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
          }
          _item.setCompleteUrl(_tmpCompleteUrl);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final int _tmpSubErrorCode;
          _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
          _item.setSubErrorCode(_tmpSubErrorCode);
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final int _tmpIgnoreSpaceLogic;
          _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
          _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          final int _tmpSubDownloadType;
          _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
          _item.setSubDownloadType(_tmpSubDownloadType);
          final int _tmpIsSupportRange;
          _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
          _item.setIsSupportRange(_tmpIsSupportRange);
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
   * Returns the rows matching all eight download key values, the same rows deleteDownload would
   * remove and the download updates would change. The result is a list, and nothing here assumes
   * at most one match.
   */
  @Override
  public List<CloudIOFile> queryDownloadFileList(final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    final String _sql = "select * from CloudIOFile where module=? and zone=? and type=? and file_path=? and md5=? and cloud_id=? and thumb_info=? and share_info=?";
    // 8 is the number of placeholders, and slots 1 to 8 are bound in the order of the WHERE
    // clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    if (zone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zone);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, type);
    _argIndex = 4;
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    _argIndex = 5;
    if (md5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, md5);
    }
    _argIndex = 6;
    if (cloudId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cloudId);
    }
    _argIndex = 7;
    if (thumbInfo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thumbInfo);
    }
    _argIndex = 8;
    if (shareInfo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, shareInfo);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
        final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
        final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
        final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
        final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
        final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
        final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
        final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
        final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
        final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
        final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
        final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
        final List<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudIOFile _item;
          _item = new CloudIOFile();
          final String _tmpRecordId;
          if (_cursor.isNull(_cursorIndexOfRecordId)) {
            _tmpRecordId = null;
          } else {
            _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
          }
          _item.setRecordId(_tmpRecordId);
          final String _tmpModule;
          if (_cursor.isNull(_cursorIndexOfModule)) {
            _tmpModule = null;
          } else {
            _tmpModule = _cursor.getString(_cursorIndexOfModule);
          }
          _item.setModule(_tmpModule);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          _item.setZone(_tmpZone);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item.setType(_tmpType);
          final String _tmpFileUri;
          if (_cursor.isNull(_cursorIndexOfFileUri)) {
            _tmpFileUri = null;
          } else {
            _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
          }
          _item.setFileUri(_tmpFileUri);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpCloudId;
          if (_cursor.isNull(_cursorIndexOfCloudId)) {
            _tmpCloudId = null;
          } else {
            _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
          }
          _item.setCloudId(_tmpCloudId);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          // Every key column of a returned row equals its argument, so for file_path and the other
          // seven key columns the isNull branch is never taken in this method.
          _item.setFilePath(_tmpFilePath);
          final String _tmpShareInfo;
          if (_cursor.isNull(_cursorIndexOfShareInfo)) {
            _tmpShareInfo = null;
          } else {
            _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
          }
          _item.setShareInfo(_tmpShareInfo);
          final String _tmpCacheUri;
          if (_cursor.isNull(_cursorIndexOfCacheUri)) {
            _tmpCacheUri = null;
          } else {
            _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
          }
          _item.setCacheUri(_tmpCacheUri);
          final String _tmpCloudThumbInfo;
          if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          final int _tmpPriority;
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
          _item.setPriority(_tmpPriority);
          final String _tmpExtra;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmpExtra = null;
          } else {
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
          }
          _item.setExtra(_tmpExtra);
          final String _tmpServerExtra;
          if (_cursor.isNull(_cursorIndexOfServerExtra)) {
            _tmpServerExtra = null;
          } else {
            _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
          }
          _item.setServerExtra(_tmpServerExtra);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final int _tmpLimitType;
          _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
          _item.setLimitType(_tmpLimitType);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final String _tmpSliceRuleId;
          if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
            _tmpSliceRuleId = null;
          } else {
            _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
          }
          _item.setSliceRuleId(_tmpSliceRuleId);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final String _tmpIoUrl;
          if (_cursor.isNull(_cursorIndexOfIoUrl)) {
            _tmpIoUrl = null;
          } else {
            _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
          }
          _item.setIoUrl(_tmpIoUrl);
          final String _tmpCompleteUrl;
          if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
            _tmpCompleteUrl = null;
          } else {
            _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
          }
          _item.setCompleteUrl(_tmpCompleteUrl);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final int _tmpSubErrorCode;
          _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
          _item.setSubErrorCode(_tmpSubErrorCode);
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final int _tmpIgnoreSpaceLogic;
          _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
          _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          final int _tmpSubDownloadType;
          _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
          _item.setSubDownloadType(_tmpSubDownloadType);
          final int _tmpIsSupportRange;
          _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
          _item.setIsSupportRange(_tmpIsSupportRange);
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
   * Returns the rows matching all six upload key values, the same rows deleteUpload and the upload
   * updates address. Any null argument makes the result empty.
   */
  @Override
  public List<CloudIOFile> queryUploadFileList(final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    final String _sql = "select * from CloudIOFile where module=? and zone=? and type=? and file_uri=? and md5=? and share_info=?";
    // 6 placeholders, bound in the order module, zone, type, file_uri, md5, share_info.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    if (zone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zone);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, type);
    _argIndex = 4;
    if (fileUri == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileUri);
    }
    _argIndex = 5;
    if (md5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, md5);
    }
    _argIndex = 6;
    if (shareInfo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, shareInfo);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
        final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
        final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
        final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
        final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
        final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
        final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
        final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
        final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
        final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
        final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
        final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
        final List<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudIOFile _item;
          _item = new CloudIOFile();
          final String _tmpRecordId;
          if (_cursor.isNull(_cursorIndexOfRecordId)) {
            _tmpRecordId = null;
          } else {
            _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
          }
          _item.setRecordId(_tmpRecordId);
          final String _tmpModule;
          if (_cursor.isNull(_cursorIndexOfModule)) {
            _tmpModule = null;
          } else {
            _tmpModule = _cursor.getString(_cursorIndexOfModule);
          }
          _item.setModule(_tmpModule);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          _item.setZone(_tmpZone);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item.setType(_tmpType);
          final String _tmpFileUri;
          if (_cursor.isNull(_cursorIndexOfFileUri)) {
            _tmpFileUri = null;
          } else {
            _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
          }
          // file_uri of each returned row equals the fileUri argument, since equality on the bound
          // value is part of the filter.
          _item.setFileUri(_tmpFileUri);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpCloudId;
          if (_cursor.isNull(_cursorIndexOfCloudId)) {
            _tmpCloudId = null;
          } else {
            _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
          }
          _item.setCloudId(_tmpCloudId);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpShareInfo;
          if (_cursor.isNull(_cursorIndexOfShareInfo)) {
            _tmpShareInfo = null;
          } else {
            _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
          }
          _item.setShareInfo(_tmpShareInfo);
          final String _tmpCacheUri;
          if (_cursor.isNull(_cursorIndexOfCacheUri)) {
            _tmpCacheUri = null;
          } else {
            _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
          }
          _item.setCacheUri(_tmpCacheUri);
          final String _tmpCloudThumbInfo;
          if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          final int _tmpPriority;
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
          _item.setPriority(_tmpPriority);
          final String _tmpExtra;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmpExtra = null;
          } else {
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
          }
          _item.setExtra(_tmpExtra);
          final String _tmpServerExtra;
          if (_cursor.isNull(_cursorIndexOfServerExtra)) {
            _tmpServerExtra = null;
          } else {
            _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
          }
          _item.setServerExtra(_tmpServerExtra);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final int _tmpLimitType;
          _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
          _item.setLimitType(_tmpLimitType);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final String _tmpSliceRuleId;
          if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
            _tmpSliceRuleId = null;
          } else {
            _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
          }
          _item.setSliceRuleId(_tmpSliceRuleId);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final String _tmpIoUrl;
          if (_cursor.isNull(_cursorIndexOfIoUrl)) {
            _tmpIoUrl = null;
          } else {
            _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
          }
          _item.setIoUrl(_tmpIoUrl);
          final String _tmpCompleteUrl;
          if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
            _tmpCompleteUrl = null;
          } else {
            _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
          }
          _item.setCompleteUrl(_tmpCompleteUrl);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final int _tmpSubErrorCode;
          _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
          _item.setSubErrorCode(_tmpSubErrorCode);
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final int _tmpIgnoreSpaceLogic;
          _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
          _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          final int _tmpSubDownloadType;
          _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
          _item.setSubDownloadType(_tmpSubDownloadType);
          final int _tmpIsSupportRange;
          _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
          _item.setIsSupportRange(_tmpIsSupportRange);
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
   * Returns rows of the given type whose status differs from status and whose space_id differs
   * from spaceId, across all modules and zones. Rows with a NULL space_id are left out because
   * `NULL != ?` is not true. Passing null for spaceId leaves the result empty.
   */
  @Override
  public List<CloudIOFile> queryUnSuccessUploadFiles(final int status, final int type,
      final String spaceId) {
    // Example: status 2, type 1 and spaceId "s" return rows with type 1, a status other than 2,
    // and a space_id set to anything but "s".
    final String _sql = "select * from CloudIOFile where status !=? and type=? and space_id !=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (spaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spaceId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
        final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
        final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
        final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
        final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
        final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
        final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
        final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
        final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
        final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
        final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
        final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
        final List<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudIOFile _item;
          _item = new CloudIOFile();
          final String _tmpRecordId;
          if (_cursor.isNull(_cursorIndexOfRecordId)) {
            _tmpRecordId = null;
          } else {
            _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
          }
          _item.setRecordId(_tmpRecordId);
          final String _tmpModule;
          if (_cursor.isNull(_cursorIndexOfModule)) {
            _tmpModule = null;
          } else {
            _tmpModule = _cursor.getString(_cursorIndexOfModule);
          }
          _item.setModule(_tmpModule);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          _item.setZone(_tmpZone);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          // Each returned row's type equals the type argument, because the filter tests type for
          // equality.
          _item.setType(_tmpType);
          final String _tmpFileUri;
          if (_cursor.isNull(_cursorIndexOfFileUri)) {
            _tmpFileUri = null;
          } else {
            _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
          }
          _item.setFileUri(_tmpFileUri);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpCloudId;
          if (_cursor.isNull(_cursorIndexOfCloudId)) {
            _tmpCloudId = null;
          } else {
            _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
          }
          _item.setCloudId(_tmpCloudId);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpShareInfo;
          if (_cursor.isNull(_cursorIndexOfShareInfo)) {
            _tmpShareInfo = null;
          } else {
            _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
          }
          _item.setShareInfo(_tmpShareInfo);
          final String _tmpCacheUri;
          if (_cursor.isNull(_cursorIndexOfCacheUri)) {
            _tmpCacheUri = null;
          } else {
            _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
          }
          _item.setCacheUri(_tmpCacheUri);
          final String _tmpCloudThumbInfo;
          if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          final int _tmpPriority;
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
          _item.setPriority(_tmpPriority);
          final String _tmpExtra;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmpExtra = null;
          } else {
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
          }
          _item.setExtra(_tmpExtra);
          final String _tmpServerExtra;
          if (_cursor.isNull(_cursorIndexOfServerExtra)) {
            _tmpServerExtra = null;
          } else {
            _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
          }
          _item.setServerExtra(_tmpServerExtra);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final int _tmpLimitType;
          _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
          _item.setLimitType(_tmpLimitType);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          // No returned row holds the status passed in, since the filter requires status to differ
          // from it.
          _item.setStatus(_tmpStatus);
          final String _tmpSliceRuleId;
          if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
            _tmpSliceRuleId = null;
          } else {
            _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
          }
          _item.setSliceRuleId(_tmpSliceRuleId);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          // space_id is never null in this method's results, because a NULL space_id fails the
          // `!=` test; the isNull branch above is never taken here.
          _item.setSpaceId(_tmpSpaceId);
          final String _tmpIoUrl;
          if (_cursor.isNull(_cursorIndexOfIoUrl)) {
            _tmpIoUrl = null;
          } else {
            _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
          }
          _item.setIoUrl(_tmpIoUrl);
          final String _tmpCompleteUrl;
          if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
            _tmpCompleteUrl = null;
          } else {
            _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
          }
          _item.setCompleteUrl(_tmpCompleteUrl);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final int _tmpSubErrorCode;
          _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
          _item.setSubErrorCode(_tmpSubErrorCode);
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final int _tmpIgnoreSpaceLogic;
          _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
          _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          final int _tmpSubDownloadType;
          _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
          _item.setSubDownloadType(_tmpSubDownloadType);
          final int _tmpIsSupportRange;
          _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
          _item.setIsSupportRange(_tmpIsSupportRange);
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
   * Returns every row of one module and zone, of any type; the read counterpart of
   * deleteByModule(module, zone).
   */
  @Override
  public List<CloudIOFile> queryByModule(final String module, final String zone) {
    final String _sql = "select * from CloudIOFile where module=? and zone=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    if (zone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zone);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
        final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
        final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
        final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
        final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
        final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
        final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
        final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
        final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
        final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
        final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
        final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
        final List<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudIOFile _item;
          _item = new CloudIOFile();
          final String _tmpRecordId;
          if (_cursor.isNull(_cursorIndexOfRecordId)) {
            _tmpRecordId = null;
          } else {
            _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
          }
          _item.setRecordId(_tmpRecordId);
          final String _tmpModule;
          if (_cursor.isNull(_cursorIndexOfModule)) {
            _tmpModule = null;
          } else {
            _tmpModule = _cursor.getString(_cursorIndexOfModule);
          }
          _item.setModule(_tmpModule);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          // The zone set here equals the zone argument, because the filter compares zone for
          // equality.
          _item.setZone(_tmpZone);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item.setType(_tmpType);
          final String _tmpFileUri;
          if (_cursor.isNull(_cursorIndexOfFileUri)) {
            _tmpFileUri = null;
          } else {
            _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
          }
          _item.setFileUri(_tmpFileUri);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpCloudId;
          if (_cursor.isNull(_cursorIndexOfCloudId)) {
            _tmpCloudId = null;
          } else {
            _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
          }
          _item.setCloudId(_tmpCloudId);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpShareInfo;
          if (_cursor.isNull(_cursorIndexOfShareInfo)) {
            _tmpShareInfo = null;
          } else {
            _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
          }
          _item.setShareInfo(_tmpShareInfo);
          final String _tmpCacheUri;
          if (_cursor.isNull(_cursorIndexOfCacheUri)) {
            _tmpCacheUri = null;
          } else {
            _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
          }
          _item.setCacheUri(_tmpCacheUri);
          final String _tmpCloudThumbInfo;
          if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          final int _tmpPriority;
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
          _item.setPriority(_tmpPriority);
          final String _tmpExtra;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmpExtra = null;
          } else {
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
          }
          _item.setExtra(_tmpExtra);
          final String _tmpServerExtra;
          if (_cursor.isNull(_cursorIndexOfServerExtra)) {
            _tmpServerExtra = null;
          } else {
            _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
          }
          _item.setServerExtra(_tmpServerExtra);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final int _tmpLimitType;
          _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
          _item.setLimitType(_tmpLimitType);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final String _tmpSliceRuleId;
          if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
            _tmpSliceRuleId = null;
          } else {
            _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
          }
          _item.setSliceRuleId(_tmpSliceRuleId);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final String _tmpIoUrl;
          if (_cursor.isNull(_cursorIndexOfIoUrl)) {
            _tmpIoUrl = null;
          } else {
            _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
          }
          _item.setIoUrl(_tmpIoUrl);
          final String _tmpCompleteUrl;
          if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
            _tmpCompleteUrl = null;
          } else {
            _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
          }
          _item.setCompleteUrl(_tmpCompleteUrl);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final int _tmpSubErrorCode;
          _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
          _item.setSubErrorCode(_tmpSubErrorCode);
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final int _tmpIgnoreSpaceLogic;
          _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
          _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          final int _tmpSubDownloadType;
          _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
          _item.setSubDownloadType(_tmpSubDownloadType);
          final int _tmpIsSupportRange;
          _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
          _item.setIsSupportRange(_tmpIsSupportRange);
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
   * Returns every row of module across all zones and types; the read counterpart of the
   * one-argument deleteByModule.
   */
  @Override
  public List<CloudIOFile> queryByModule(final String module) {
    final String _sql = "select * from CloudIOFile where module=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
        final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
        final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
        final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
        final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
        final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
        final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
        final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
        final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
        final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
        final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
        final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
        final List<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudIOFile _item;
          _item = new CloudIOFile();
          final String _tmpRecordId;
          if (_cursor.isNull(_cursorIndexOfRecordId)) {
            _tmpRecordId = null;
          } else {
            _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
          }
          _item.setRecordId(_tmpRecordId);
          final String _tmpModule;
          if (_cursor.isNull(_cursorIndexOfModule)) {
            _tmpModule = null;
          } else {
            _tmpModule = _cursor.getString(_cursorIndexOfModule);
          }
          _item.setModule(_tmpModule);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          // Unlike the two-argument overload, zone varies from row to row here, and a NULL zone
          // comes back as a null field.
          _item.setZone(_tmpZone);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item.setType(_tmpType);
          final String _tmpFileUri;
          if (_cursor.isNull(_cursorIndexOfFileUri)) {
            _tmpFileUri = null;
          } else {
            _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
          }
          _item.setFileUri(_tmpFileUri);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpCloudId;
          if (_cursor.isNull(_cursorIndexOfCloudId)) {
            _tmpCloudId = null;
          } else {
            _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
          }
          _item.setCloudId(_tmpCloudId);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpShareInfo;
          if (_cursor.isNull(_cursorIndexOfShareInfo)) {
            _tmpShareInfo = null;
          } else {
            _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
          }
          _item.setShareInfo(_tmpShareInfo);
          final String _tmpCacheUri;
          if (_cursor.isNull(_cursorIndexOfCacheUri)) {
            _tmpCacheUri = null;
          } else {
            _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
          }
          _item.setCacheUri(_tmpCacheUri);
          final String _tmpCloudThumbInfo;
          if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          final int _tmpPriority;
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
          _item.setPriority(_tmpPriority);
          final String _tmpExtra;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmpExtra = null;
          } else {
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
          }
          _item.setExtra(_tmpExtra);
          final String _tmpServerExtra;
          if (_cursor.isNull(_cursorIndexOfServerExtra)) {
            _tmpServerExtra = null;
          } else {
            _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
          }
          _item.setServerExtra(_tmpServerExtra);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final int _tmpLimitType;
          _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
          _item.setLimitType(_tmpLimitType);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final String _tmpSliceRuleId;
          if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
            _tmpSliceRuleId = null;
          } else {
            _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
          }
          _item.setSliceRuleId(_tmpSliceRuleId);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final String _tmpIoUrl;
          if (_cursor.isNull(_cursorIndexOfIoUrl)) {
            _tmpIoUrl = null;
          } else {
            _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
          }
          _item.setIoUrl(_tmpIoUrl);
          final String _tmpCompleteUrl;
          if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
            _tmpCompleteUrl = null;
          } else {
            _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
          }
          _item.setCompleteUrl(_tmpCompleteUrl);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final int _tmpSubErrorCode;
          _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
          _item.setSubErrorCode(_tmpSubErrorCode);
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final int _tmpIgnoreSpaceLogic;
          _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
          _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          final int _tmpSubDownloadType;
          _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
          _item.setSubDownloadType(_tmpSubDownloadType);
          final int _tmpIsSupportRange;
          _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
          _item.setIsSupportRange(_tmpIsSupportRange);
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
   * Same filter as queryUnSuccessUploadFiles, narrowed to one module and zone. Slots run module,
   * zone, status, type, spaceId, and null module or zone arguments give an empty list.
   */
  @Override
  public List<CloudIOFile> queryUnSuccessUploadFilesByModule(final String module,
      final String zone, final int status, final int type, final String spaceId) {
    final String _sql = "select * from CloudIOFile where module=? and zone=? and status !=? and type=? and space_id !=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    if (zone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zone);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, status);
    _argIndex = 4;
    _statement.bindLong(_argIndex, type);
    _argIndex = 5;
    if (spaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spaceId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
        final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
        final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
        final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
        final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
        final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
        final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
        final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
        final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
        final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
        final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
        final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
        final List<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudIOFile _item;
          _item = new CloudIOFile();
          final String _tmpRecordId;
          if (_cursor.isNull(_cursorIndexOfRecordId)) {
            _tmpRecordId = null;
          } else {
            _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
          }
          _item.setRecordId(_tmpRecordId);
          final String _tmpModule;
          if (_cursor.isNull(_cursorIndexOfModule)) {
            _tmpModule = null;
          } else {
            _tmpModule = _cursor.getString(_cursorIndexOfModule);
          }
          _item.setModule(_tmpModule);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          // zone equals the zone argument in every result row, and space_id is never null, for the
          // same reason as in queryUnSuccessUploadFiles.
          _item.setZone(_tmpZone);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item.setType(_tmpType);
          final String _tmpFileUri;
          if (_cursor.isNull(_cursorIndexOfFileUri)) {
            _tmpFileUri = null;
          } else {
            _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
          }
          _item.setFileUri(_tmpFileUri);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpCloudId;
          if (_cursor.isNull(_cursorIndexOfCloudId)) {
            _tmpCloudId = null;
          } else {
            _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
          }
          _item.setCloudId(_tmpCloudId);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpShareInfo;
          if (_cursor.isNull(_cursorIndexOfShareInfo)) {
            _tmpShareInfo = null;
          } else {
            _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
          }
          _item.setShareInfo(_tmpShareInfo);
          final String _tmpCacheUri;
          if (_cursor.isNull(_cursorIndexOfCacheUri)) {
            _tmpCacheUri = null;
          } else {
            _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
          }
          _item.setCacheUri(_tmpCacheUri);
          final String _tmpCloudThumbInfo;
          if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          final int _tmpPriority;
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
          _item.setPriority(_tmpPriority);
          final String _tmpExtra;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmpExtra = null;
          } else {
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
          }
          _item.setExtra(_tmpExtra);
          final String _tmpServerExtra;
          if (_cursor.isNull(_cursorIndexOfServerExtra)) {
            _tmpServerExtra = null;
          } else {
            _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
          }
          _item.setServerExtra(_tmpServerExtra);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final int _tmpLimitType;
          _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
          _item.setLimitType(_tmpLimitType);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final String _tmpSliceRuleId;
          if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
            _tmpSliceRuleId = null;
          } else {
            _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
          }
          _item.setSliceRuleId(_tmpSliceRuleId);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final String _tmpIoUrl;
          if (_cursor.isNull(_cursorIndexOfIoUrl)) {
            _tmpIoUrl = null;
          } else {
            _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
          }
          _item.setIoUrl(_tmpIoUrl);
          final String _tmpCompleteUrl;
          if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
            _tmpCompleteUrl = null;
          } else {
            _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
          }
          _item.setCompleteUrl(_tmpCompleteUrl);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final int _tmpSubErrorCode;
          _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
          _item.setSubErrorCode(_tmpSubErrorCode);
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final int _tmpIgnoreSpaceLogic;
          _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
          _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          final int _tmpSubDownloadType;
          _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
          _item.setSubDownloadType(_tmpSubDownloadType);
          final int _tmpIsSupportRange;
          _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
          _item.setIsSupportRange(_tmpIsSupportRange);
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
   * Same filter as queryUnSuccessUploadFiles, narrowed to one module in any zone. Slots run
   * module, status, type, spaceId; the overload with zone adds one more equality test.
   */
  @Override
  public List<CloudIOFile> queryUnSuccessUploadFilesByModule(final String module, final int status,
      final int type, final String spaceId) {
    final String _sql = "select * from CloudIOFile where module=? and status !=? and type=? and space_id !=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, status);
    _argIndex = 3;
    _statement.bindLong(_argIndex, type);
    _argIndex = 4;
    if (spaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spaceId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
        final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
        final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
        final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
        final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
        final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
        final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
        final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
        final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
        final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
        final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
        final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
        final List<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudIOFile _item;
          _item = new CloudIOFile();
          final String _tmpRecordId;
          if (_cursor.isNull(_cursorIndexOfRecordId)) {
            _tmpRecordId = null;
          } else {
            _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
          }
          _item.setRecordId(_tmpRecordId);
          final String _tmpModule;
          if (_cursor.isNull(_cursorIndexOfModule)) {
            _tmpModule = null;
          } else {
            _tmpModule = _cursor.getString(_cursorIndexOfModule);
          }
          // module equals the module argument in every row returned here, while zone can vary.
          _item.setModule(_tmpModule);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          _item.setZone(_tmpZone);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item.setType(_tmpType);
          final String _tmpFileUri;
          if (_cursor.isNull(_cursorIndexOfFileUri)) {
            _tmpFileUri = null;
          } else {
            _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
          }
          _item.setFileUri(_tmpFileUri);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpCloudId;
          if (_cursor.isNull(_cursorIndexOfCloudId)) {
            _tmpCloudId = null;
          } else {
            _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
          }
          _item.setCloudId(_tmpCloudId);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpShareInfo;
          if (_cursor.isNull(_cursorIndexOfShareInfo)) {
            _tmpShareInfo = null;
          } else {
            _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
          }
          _item.setShareInfo(_tmpShareInfo);
          final String _tmpCacheUri;
          if (_cursor.isNull(_cursorIndexOfCacheUri)) {
            _tmpCacheUri = null;
          } else {
            _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
          }
          _item.setCacheUri(_tmpCacheUri);
          final String _tmpCloudThumbInfo;
          if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          final int _tmpPriority;
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
          _item.setPriority(_tmpPriority);
          final String _tmpExtra;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmpExtra = null;
          } else {
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
          }
          _item.setExtra(_tmpExtra);
          final String _tmpServerExtra;
          if (_cursor.isNull(_cursorIndexOfServerExtra)) {
            _tmpServerExtra = null;
          } else {
            _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
          }
          _item.setServerExtra(_tmpServerExtra);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final int _tmpLimitType;
          _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
          _item.setLimitType(_tmpLimitType);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final String _tmpSliceRuleId;
          if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
            _tmpSliceRuleId = null;
          } else {
            _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
          }
          _item.setSliceRuleId(_tmpSliceRuleId);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final String _tmpIoUrl;
          if (_cursor.isNull(_cursorIndexOfIoUrl)) {
            _tmpIoUrl = null;
          } else {
            _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
          }
          _item.setIoUrl(_tmpIoUrl);
          final String _tmpCompleteUrl;
          if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
            _tmpCompleteUrl = null;
          } else {
            _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
          }
          _item.setCompleteUrl(_tmpCompleteUrl);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final int _tmpSubErrorCode;
          _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
          _item.setSubErrorCode(_tmpSubErrorCode);
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final int _tmpIgnoreSpaceLogic;
          _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
          _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          final int _tmpSubDownloadType;
          _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
          _item.setSubDownloadType(_tmpSubDownloadType);
          final int _tmpIsSupportRange;
          _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
          _item.setIsSupportRange(_tmpIsSupportRange);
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
   * Returns rows whose update_time is strictly below expireTime. For example, with expireTime 1000
   * a row stamped 999 is returned and a row stamped 1000 is not. The comparison is plain integer
   * ordering on whatever values were stored in update_time.
   */
  @Override
  public List<CloudIOFile> queryExpireCloudIOFiles(final long expireTime) {
    // There is no status or type filter, so rows of any module, state and type qualify once their
    // time is old enough.
    final String _sql = "SELECT * FROM CloudIOFile WHERE update_time < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // expireTime is bound as a long, matching how update_time is bound on insert and read back
    // with getLong.
    _statement.bindLong(_argIndex, expireTime);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
        final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
        final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
        final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
        final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
        final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
        final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
        final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
        final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
        final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
        final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
        final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
        final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
        final int _cursorIndexOfIgnoreSpaceLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore_space_logic");
        final int _cursorIndexOfServerMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "server_md5");
        final int _cursorIndexOfSubDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_download_type");
        final int _cursorIndexOfIsSupportRange = CursorUtil.getColumnIndexOrThrow(_cursor, "download_support_range");
        final List<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudIOFile _item;
          _item = new CloudIOFile();
          final String _tmpRecordId;
          if (_cursor.isNull(_cursorIndexOfRecordId)) {
            _tmpRecordId = null;
          } else {
            _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
          }
          _item.setRecordId(_tmpRecordId);
          final String _tmpModule;
          if (_cursor.isNull(_cursorIndexOfModule)) {
            _tmpModule = null;
          } else {
            _tmpModule = _cursor.getString(_cursorIndexOfModule);
          }
          _item.setModule(_tmpModule);
          final String _tmpZone;
          if (_cursor.isNull(_cursorIndexOfZone)) {
            _tmpZone = null;
          } else {
            _tmpZone = _cursor.getString(_cursorIndexOfZone);
          }
          _item.setZone(_tmpZone);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item.setType(_tmpType);
          final String _tmpFileUri;
          if (_cursor.isNull(_cursorIndexOfFileUri)) {
            _tmpFileUri = null;
          } else {
            _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
          }
          _item.setFileUri(_tmpFileUri);
          final String _tmpMd5;
          if (_cursor.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final String _tmpCloudId;
          if (_cursor.isNull(_cursorIndexOfCloudId)) {
            _tmpCloudId = null;
          } else {
            _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
          }
          _item.setCloudId(_tmpCloudId);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpShareInfo;
          if (_cursor.isNull(_cursorIndexOfShareInfo)) {
            _tmpShareInfo = null;
          } else {
            _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
          }
          _item.setShareInfo(_tmpShareInfo);
          final String _tmpCacheUri;
          if (_cursor.isNull(_cursorIndexOfCacheUri)) {
            _tmpCacheUri = null;
          } else {
            _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
          }
          _item.setCacheUri(_tmpCacheUri);
          final String _tmpCloudThumbInfo;
          if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          final int _tmpPriority;
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
          _item.setPriority(_tmpPriority);
          final String _tmpExtra;
          if (_cursor.isNull(_cursorIndexOfExtra)) {
            _tmpExtra = null;
          } else {
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
          }
          _item.setExtra(_tmpExtra);
          final String _tmpServerExtra;
          if (_cursor.isNull(_cursorIndexOfServerExtra)) {
            _tmpServerExtra = null;
          } else {
            _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
          }
          _item.setServerExtra(_tmpServerExtra);
          final String _tmpCheckPayload;
          if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
            _tmpCheckPayload = null;
          } else {
            _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
          }
          _item.setCheckPayload(_tmpCheckPayload);
          final int _tmpLimitType;
          _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
          _item.setLimitType(_tmpLimitType);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final String _tmpSliceRuleId;
          if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
            _tmpSliceRuleId = null;
          } else {
            _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
          }
          _item.setSliceRuleId(_tmpSliceRuleId);
          final String _tmpSpaceId;
          if (_cursor.isNull(_cursorIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
          }
          _item.setSpaceId(_tmpSpaceId);
          final String _tmpIoUrl;
          if (_cursor.isNull(_cursorIndexOfIoUrl)) {
            _tmpIoUrl = null;
          } else {
            _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
          }
          _item.setIoUrl(_tmpIoUrl);
          final String _tmpCompleteUrl;
          if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
            _tmpCompleteUrl = null;
          } else {
            _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
          }
          _item.setCompleteUrl(_tmpCompleteUrl);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final int _tmpSubErrorCode;
          _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
          _item.setSubErrorCode(_tmpSubErrorCode);
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
          // Every returned update_time is less than expireTime, by the filter.
          _item.setUpdateTime(_tmpUpdateTime);
          final int _tmpIgnoreSpaceLogic;
          _tmpIgnoreSpaceLogic = _cursor.getInt(_cursorIndexOfIgnoreSpaceLogic);
          _item.setIgnoreSpaceLogic(_tmpIgnoreSpaceLogic);
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          final int _tmpSubDownloadType;
          _tmpSubDownloadType = _cursor.getInt(_cursorIndexOfSubDownloadType);
          _item.setSubDownloadType(_tmpSubDownloadType);
          final int _tmpIsSupportRange;
          _tmpIsSupportRange = _cursor.getInt(_cursorIndexOfIsSupportRange);
          _item.setIsSupportRange(_tmpIsSupportRange);
          _result.add(_item);
        }
        // Marked successful only after the whole list is built, as in the other reads.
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
   * Returns the number of rows in the table through count(*), reading only column 0 of the result.
   */
  @Override
  public int queryCount() {
    final String _sql = "select count(*) from CloudIOFile";
    // Zero arguments; the pooled query is still released in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        // count(*) without GROUP BY yields one row even on an empty table, so moveToFirst succeeds
        // and the else branch only guards a cursor with no rows.
        if(_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        // Marked successful before returning, so endTransaction commits the read-only transaction
        // instead of rolling it back.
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
}
