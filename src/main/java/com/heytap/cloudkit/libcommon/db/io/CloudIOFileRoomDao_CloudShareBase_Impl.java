/*
 * Stores, changes, deletes and reads transfer records in the SQLite table CloudIOFile through
 * Room, and each public method runs one SQL statement against the RoomDatabase passed to the
 * constructor. Each write binds its arguments into a compiled statement, runs it inside a
 * transaction and returns a row id or an affected-row count. Each read maps every result row,
 * column by column, into a new CloudIOFile. The methods match rows on two composite keys. The
 * upload-named methods use module, zone, type, file_uri, md5 and share_info. The download-named
 * methods use module, zone, type, file_path, md5, cloud_id, thumb_info and share_info. The
 * fixed-text statements are built once in the constructor and reused across calls, while reads
 * take pooled query objects per call.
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
 * Implements CloudIOFileRoomDao with one insertion adapter and nineteen SharedSQLiteStatement
 * fields, one per fixed-text write. Reads instead take a pooled RoomSQLiteQuery on each call, and
 * clearUploadSpaceId compiles its own statement because its SQL text changes with the list size.
 * Every method is blocking and opens its own transaction, which nests inside any transaction the
 * caller already holds.
 */
@SuppressWarnings("unchecked")
public final class CloudIOFileRoomDao_CloudShareBase_Impl implements CloudIOFileRoomDao {
  /**
   * Every statement in this class is compiled against this database, and every transaction is
   * opened on it. It is assigned once in the constructor, so the adapter, the shared statements
   * and the per-call queries all work on the same connection pool and the same transaction state.
   */
  public final RoomDatabase __db;

  /**
   * Owns the compiled INSERT OR REPLACE statement for CloudIOFile rows. insertFile is its only
   * caller here, and on each call it binds all 31 columns from one object.
   */
  public final EntityInsertionAdapter<CloudIOFile> __insertionAdapterOfCloudIOFile;

  /**
   * Status update on the upload key, used by the eleven-argument updateUploadStatus. It writes
   * only the five status and error columns, so priority, extra, record_id and the other fields
   * keep their stored values.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatus;

  /**
   * Wider upload status update, used by the seventeen-argument overload. Besides the five status
   * columns it overwrites priority, extra, record_id, space_id, limit_type and ignore_space_logic.
   * A caller passing null for extra, recordId or spaceId therefore clears those columns rather
   * than keeping them.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatus_1;

  /**
   * Status update on the download key, used by the thirteen-argument updateDownloadStatus. Its
   * WHERE clause has eight columns, including cloud_id and thumb_info.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatus;

  /**
   * Download counterpart of the wider status update. Unlike the upload version it sets priority,
   * extra, record_id and limit_type, but not space_id or ignore_space_logic.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatus_1;

  /**
   * Same columns as the wider download status statement plus file_size, so status and size change
   * together in one statement.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatusForUrl;

  /**
   * Updates only space_id on rows matching the six upload key columns. The next four fields follow
   * the same pattern for file_size, for cloud_id with check_payload, for slice_rule_id, and for
   * io_url with complete_url.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateUploadSpaceId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateUploadFileSize;

  public final SharedSQLiteStatement __preparedStmtOfUpdateUploadCloudId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateUploadSliceRuleId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateUploadUrl;

  /**
   * Writes space_id, cloud_id, check_payload, io_url and complete_url in one statement. These five
   * values change together under one transaction instead of across several separate calls.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateUploadInfo;

  /**
   * Download-key update of slice_rule_id. The next two fields update cache_uri, and io_url with
   * file_size. Each matches on all eight download key columns.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateDownloadSliceRuleId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateDownloadCacheUri;

  public final SharedSQLiteStatement __preparedStmtOfUpdateDownloadIoUrlAndSize;

  /**
   * Removes rows matching the full six-column upload key; deleteUpload is its only user.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteUpload;

  /**
   * Removes rows matching the full eight-column download key; deleteDownload is its only user.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteDownload;

  /**
   * Removes every row of one module. The _1 field below narrows this to one module and one zone.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByModule;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByModule_1;

  /**
   * Unconditional DELETE over the whole table, used by deleteAll.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the insertion adapter and all nineteen shared statements for the given database. Each
   * anonymous subclass only supplies SQL text through createQuery. The base class compiles that
   * text when the statement is first acquired, so a mistake in the SQL surfaces on the first call,
   * not here.
   */
  public CloudIOFileRoomDao_CloudShareBase_Impl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the insert text and bind copies one CloudIOFile into it. The two must
    // stay in step, because bind fills placeholders by position, not by column name.
    this.__insertionAdapterOfCloudIOFile = new EntityInsertionAdapter<CloudIOFile>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE handles collisions on the primary key or a unique constraint by
        // deleting the old row before inserting this one. Re-inserting a record therefore replaces
        // it whole instead of failing. nullif(?, 0) sends an _id of 0 to the table as NULL; when
        // _id is an integer primary key, SQLite then assigns a new key. A non-zero id is stored as
        // given.
        return "INSERT OR REPLACE INTO `CloudIOFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`,`ignore_space_logic`,`server_md5`,`sub_download_type`,`download_support_range`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudIOFile value) {
        // A string is passed to bindString only when it is non-null, because the Android statement
        // rejects a null string argument. A null getter result is bound as SQL NULL instead, and
        // the same check repeats for each string field below.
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
        // type is a primitive int widened to long for bindLong. It can never be NULL, and a type
        // of 0 is stored as 0.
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
        // The getter is getCloudThumbInfo but the column is thumb_info. The pairing rests only on
        // position 11 matching the eleventh column in the list.
        if (value.getCloudThumbInfo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCloudThumbInfo());
        }
        // Priority lands at position 12. Like the other primitives it has no null branch, so an
        // unset value is written as whatever number the object holds.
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
        // Positions 17, 18 and 19 take getId, getFileSize and getStatus. Only the id passes
        // through nullif, so a file size or status of 0 is stored as a real 0.
        stmt.bindLong(17, value.getId());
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
        // Both error codes are primitives, so a cleared error is stored as a number, not NULL.
        stmt.bindLong(24, value.getErrorCode());
        stmt.bindLong(25, value.getSubErrorCode());
        if (value.getErrorMsg() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getErrorMsg());
        }
        // Positions 27 and 28 take update_time and ignore_space_logic. update_time is what
        // queryExpireCloudIOFiles compares against its cutoff.
        stmt.bindLong(27, value.getUpdateTime());
        stmt.bindLong(28, value.getIgnoreSpaceLogic());
        if (value.getServerMd5() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getServerMd5());
        }
        // The last two positions, 30 and 31, take getSubDownloadType and getIsSupportRange. The
        // second lands in download_support_range, so getter and column are paired only by
        // position.
        stmt.bindLong(30, value.getSubDownloadType());
        stmt.bindLong(31, value.getIsSupportRange());
      }
    };
    // The base class compiles this SQL on first acquire and keeps the compiled form for later
    // calls of the same method.
    this.__preparedStmtOfUpdateUploadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Eleven placeholders: five SET values, then the six upload key columns. The table is
        // written here in lower case and elsewhere as CloudIOFile, but SQLite matches table names
        // case-insensitively, so both refer to the same table.
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadStatus_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Seventeen placeholders: eleven SET values, then the six key columns starting at position
        // 12.
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, space_id=?, limit_type=?, ignore_space_logic=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Thirteen placeholders: five SET values, then the eight download key columns. The space
        // in cloud_id =? does not change the comparison.
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadStatus_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Seventeen placeholders: nine SET values, then the download key from position 10 to 17.
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadStatusForUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Eighteen placeholders. file_size is the tenth SET value, which pushes the download key
        // to positions 11 through 18.
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadSpaceId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders: the new space_id, then the six upload key values.
        final String _query = "UPDATE cloudIOFile SET space_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadFileSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders. The doubled space before AND has no effect on the statement.
        final String _query = "UPDATE cloudIOFile SET file_size=? WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadCloudId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders. cloud_id and check_payload are set together. cloud_id is also part
        // of the download key, so this change decides which download-key calls can find the row
        // afterwards.
        final String _query = "UPDATE cloudIOFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadSliceRuleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders: slice_rule_id, then the upload key.
        final String _query = "UPDATE cloudIOFile SET slice_rule_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders: io_url and complete_url, then the six upload key values.
        final String _query = "UPDATE cloudIOFile SET io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Eleven placeholders: five SET values, then the upload key starting at position 6.
        final String _query = "UPDATE cloudIOFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadSliceRuleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders: slice_rule_id, then the eight download key values.
        final String _query = "UPDATE cloudIOFile SET slice_rule_id=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadCacheUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders: cache_uri, then the download key.
        final String _query = "UPDATE cloudIOFile SET cache_uri=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadIoUrlAndSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders: io_url, file_size, then the download key at positions 3 to 10.
        final String _query = "UPDATE cloudIOFile SET io_url=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUpload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Six placeholders, all from the upload key. Every matching row is removed, however many
        // share the key.
        final String _query = "DELETE from cloudIOFile WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDownload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders, all from the download key.
        final String _query = "DELETE from cloudIOFile WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByModule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder. Rows of every zone, type and key in the module are removed.
        final String _query = "DELETE from cloudIOFile WHERE module=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByModule_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Two placeholders, module and zone.
        final String _query = "DELETE from cloudIOFile WHERE module=? and zone=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No placeholders and no WHERE clause: every row is removed, and executeUpdateDelete
        // reports how many.
        final String _query = "DELETE from cloudIOFile";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list, telling Room this DAO needs no type converters. Every column it reads
   * or writes is a string or an integer handled directly by the cursor and statement.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts or replaces one record and returns the row id SQLite reports for the inserted row. Per
   * the Android statement contract, that id is -1 when no row was inserted. A REPLACE still yields
   * the id of the newly written row.
   */
  @Override
  public long insertFile(final CloudIOFile file) {
    // Room throws here if this blocking call is made from a coroutine context inherited from a
    // suspending transaction while running on a different thread. The call fails at once instead
    // of touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the adapter's statement, binds the object through bind above,
      // executes the insert and releases the statement. All of this happens inside the transaction
      // opened on the previous line.
      long _result = __insertionAdapterOfCloudIOFile.insertAndReturnId(file);
      // The transaction is marked for commit only after the insert returned. Any exception thrown
      // earlier leaves it unmarked, so endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path, committing when marked and rolling back otherwise. When the caller
      // already holds a transaction, this one nests inside it and the caller's own endTransaction
      // decides the final outcome.
      __db.endTransaction();
    }
  }

  /**
   * Sets the five status columns on rows matching the six-column upload key and returns how many
   * rows changed; 0 means no row matched. Each key column is compared with =. A null module, zone,
   * fileUri, md5 or shareInfo therefore binds SQL NULL, and because NULL = NULL is not true in
   * SQLite, the update changes nothing.
   */
  @Override
  public int updateUploadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the cached compiled statement when no other call holds it, and compiles a
    // new one otherwise. Every placeholder is rebound below, so no value from an earlier call
    // carries over.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    // A null errorMsg is stored as SQL NULL in error_msg, replacing any earlier message.
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 5;
    // update_time is bound as a long. queryExpireCloudIOFiles later compares against this value,
    // so callers must use one consistent time unit.
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 6;
    // From position 6 the bindings switch from SET values to WHERE key values. Their order must
    // follow the SQL text: module, zone, type, file_uri, md5, share_info.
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
    // The transaction opens only after binding, since binding touches no table. The UPDATE itself
    // then commits or rolls back as one unit.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows changed. For example, if two rows share the
      // same six key values, both are updated and the method returns 2.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing in finally hands the statement back even when the update throws. A later call
      // can then reuse it instead of compiling another copy.
      __preparedStmtOfUpdateUploadStatus.release(_stmt);
    }
  }

  /**
   * Wider upload status update that also overwrites priority, extra, record_id, space_id,
   * limit_type and ignore_space_logic. Arguments fill positions in parameter order: 1 to 11 are
   * SET values and 12 to 17 are the key, so shareInfo ends up at 17. A null extra, recordId or
   * spaceId writes NULL, clearing the stored value.
   */
  @Override
  public int updateUploadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final int priority, final String extra,
      final String recordId, final String spaceId, final int limitType, final int ignoreSpaceLogic,
      final String module, final String zone, final int type, final String fileUri,
      final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // Uses the _1 statement, whose SQL has seventeen placeholders, to match the seventeen values
    // bound below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadStatus_1.acquire();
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
    // priority at 6, limitType at 10 and ignoreSpaceLogic at 11 are primitives bound with
    // bindLong. They are never NULL, and passing 0 stores 0.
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
    // A null spaceId makes space_id NULL. Such a row then never passes the space_id != ? test in
    // the queryUnSuccessUploadFiles methods, because comparing NULL with != is not true in SQLite.
    if (spaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, spaceId);
    }
    _argIndex = 10;
    _stmt.bindLong(_argIndex, limitType);
    _argIndex = 11;
    _stmt.bindLong(_argIndex, ignoreSpaceLogic);
    // Position 12 starts the six-column key. The numbering must match the WHERE order in the _1
    // SQL text.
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
      // The count covers every row matching all six key values. A call whose key matches nothing
      // returns 0 and still commits an empty transaction.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Returns the _1 statement, not the eleven-placeholder one, to its own shared slot.
      __preparedStmtOfUpdateUploadStatus_1.release(_stmt);
    }
  }

  /**
   * Writes the five status columns on rows matching the eight-column download key and returns the
   * changed count. This key matches file_path rather than file_uri and adds cloud_id and
   * thumb_info. A row stored with a NULL cloud_id or thumb_info is never matched here, because =
   * against NULL is not true.
   */
  @Override
  public int updateDownloadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // Each shared statement has its own slot. Two concurrent calls of this method do not share one
    // compiled statement; the second gets a freshly compiled copy.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadStatus.acquire();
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
    // Position 6 begins the key. thumbInfo at 12 and shareInfo at 13 come last, following the
    // WHERE order.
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
      // Returns the number of download rows whose status changed; 0 when the key found no row.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadStatus.release(_stmt);
    }
  }

  /**
   * Overwrites priority, extra, record_id and limit_type along with status. There is no space_id
   * or ignore_space_logic parameter, so those columns keep their stored values. Positions 1 to 9
   * are SET values and 10 to 17 the download key.
   */
  @Override
  public int updateDownloadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final int priority, final String extra,
      final String recordId, final int limitType, final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadStatus_1.acquire();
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
    // limitType is the ninth and last SET value. After it the bindings move to the key.
    _stmt.bindLong(_argIndex, limitType);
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
    // cloudId at 15 and thumbInfo at 16 narrow the match beyond the upload key's columns. A null
    // in either yields a count of 0.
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
      __preparedStmtOfUpdateDownloadStatus_1.release(_stmt);
    }
  }

  /**
   * Same update as the wider download status overload, with fileSize added as the tenth SET value.
   * For example, the call binds status at 1, fileSize at 10, module at 11 and shareInfo at 18.
   */
  @Override
  public int updateDownloadStatusForUrl(final int status, final int errorCode,
      final int subErrorCode, final String errorMsg, final long updateTime, final int priority,
      final String extra, final String recordId, final int limitType, final long fileSize,
      final String module, final String zone, final int type, final String filePath,
      final String md5, final String cloudId, final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadStatusForUrl.acquire();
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
    // fileSize is a primitive long bound as is, so a size of 0 is written as 0, not NULL.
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
      // The result counts rows whose status and size were rewritten; a mismatched key returns 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadStatusForUrl.release(_stmt);
    }
  }

  /**
   * Replaces only space_id on rows matching the upload key and returns the count changed. A null
   * spaceId stores NULL.
   */
  @Override
  public int updateUploadSpaceId(final String spaceId, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadSpaceId.acquire();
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
    // type at position 4 is compared numerically, so the row's stored type must equal this int
    // exactly.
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
      __preparedStmtOfUpdateUploadSpaceId.release(_stmt);
    }
  }

  /**
   * Stores fileSize at position 1 on rows matching the upload key and returns the changed count.
   * The size is a primitive, so no null branch exists for it.
   */
  @Override
  public int updateUploadFileSize(final long fileSize, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadFileSize.acquire();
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
      __preparedStmtOfUpdateUploadFileSize.release(_stmt);
    }
  }

  /**
   * Writes cloud_id and check_payload together on rows matching the upload key. cloud_id is not
   * part of the upload key, so the row stays reachable by the upload methods afterwards.
   * Download-key methods, however, now need the new cloud_id to find it.
   */
  @Override
  public int updateUploadCloudId(final String cloudId, final String checkPayload,
      final String module, final String zone, final int type, final String fileUri,
      final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadCloudId.acquire();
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
      __preparedStmtOfUpdateUploadCloudId.release(_stmt);
    }
  }

  /**
   * Replaces slice_rule_id on rows matching the upload key. A null sliceRuleId stores NULL, and
   * the count of changed rows is returned.
   */
  @Override
  public int updateUploadSliceRuleId(final String sliceRuleId, final String module,
      final String zone, final int type, final String fileUri, final String md5,
      final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadSliceRuleId.acquire();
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
      __preparedStmtOfUpdateUploadSliceRuleId.release(_stmt);
    }
  }

  /**
   * Sets io_url at 1 and complete_url at 2, then matches the six upload key values at positions 3
   * to 8.
   */
  @Override
  public int updateUploadUrl(final String ioUrl, final String completeUrl, final String module,
      final String zone, final int type, final String fileUri, final String md5,
      final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadUrl.acquire();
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
      __preparedStmtOfUpdateUploadUrl.release(_stmt);
    }
  }

  /**
   * Sets five columns at once on rows matching the upload key. A null for any of them clears that
   * column, so this method cannot change some of the five while keeping the others. The separate
   * single-column updates serve that case.
   */
  @Override
  public int updateUploadInfo(final String spaceId, final String cloudId, final String checkPayload,
      final String ioUrl, final String completeUrl, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadInfo.acquire();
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
    // type at position 8 follows module and zone, as in every upload-key WHERE clause here.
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
   * Replaces slice_rule_id on rows matching the eight-column download key and returns the changed
   * count.
   */
  @Override
  public int updateDownloadSliceRuleId(final String sliceRuleId, final String module,
      final String zone, final int type, final String filePath, final String md5,
      final String cloudId, final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadSliceRuleId.acquire();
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
      __preparedStmtOfUpdateDownloadSliceRuleId.release(_stmt);
    }
  }

  /**
   * Replaces cache_uri on rows matching the download key. A null cacheUri stores NULL, and each
   * row matched by the key is changed.
   */
  @Override
  public int updateDownloadCacheUri(final String cacheUri, final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadCacheUri.acquire();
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
      __preparedStmtOfUpdateDownloadCacheUri.release(_stmt);
    }
  }

  /**
   * Binds ioUrl at 1 and fileSize at 2, then the eight key values at 3 to 10. Both columns change
   * in one statement.
   */
  @Override
  public int updateDownloadIoUrlAndSize(final String ioUrl, final long fileSize,
      final String module, final String zone, final int type, final String filePath,
      final String md5, final String cloudId, final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadIoUrlAndSize.acquire();
    int _argIndex = 1;
    if (ioUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ioUrl);
    }
    _argIndex = 2;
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
      __preparedStmtOfUpdateDownloadIoUrlAndSize.release(_stmt);
    }
  }

  /**
   * Deletes every row matching the six upload key columns and returns how many were removed. The
   * result is 0 when none match, including whenever a key string is null.
   */
  @Override
  public int deleteUpload(final String module, final String zone, final int type,
      final String fileUri, final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUpload.acquire();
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
   * Deletes every row matching the eight download key columns and returns the number removed.
   */
  @Override
  public int deleteDownload(final String module, final String zone, final int type,
      final String filePath, final String md5, final String cloudId, final String thumbInfo,
      final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDownload.acquire();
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
   * Deletes all rows of one module, whatever their zone, type or key values, and returns the count
   * removed. A null module removes nothing.
   */
  @Override
  public int deleteByModule(final String module) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModule.acquire();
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
   * Deletes rows matching both module and zone. Rows of the same module in other zones stay in
   * place.
   */
  @Override
  public int deleteByModule(final String module, final String zone) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModule_1.acquire();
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
      __preparedStmtOfDeleteByModule_1.release(_stmt);
    }
  }

  /**
   * Empties the table and returns the number of rows removed. There is nothing to bind, yet the
   * statement is still acquired and released so its compiled form is reused.
   */
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
   * Writes spaceId into space_id on every row whose current space_id appears in spaceIds, and
   * returns how many rows changed. The value written is the spaceId argument as given; a null
   * spaceId stores NULL.
   */
  @Override
  public int clearUploadSpaceId(final String spaceId, final List<String> spaceIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is assembled on each call because the number of placeholders in the IN list equals
    // spaceIds.size(), so it cannot live in a fixed shared statement.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE cloudIOFile SET space_id=");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE space_id in (");
    // appendPlaceholders writes size() comma-separated question marks. For a three-item list the
    // text becomes UPDATE cloudIOFile SET space_id=? WHERE space_id in (?,?,?). An empty list
    // yields in (), which SQLite accepts and which matches no row, so the result is 0. A null list
    // throws here, before any statement is compiled.
    StringUtil.appendPlaceholders(_stringBuilder, spaceIds.size());
    final String _sql = _stringBuilder.append(")").toString();
    // compileStatement builds a new statement from the assembled text for this call alone.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (spaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, spaceId);
    }
    // List items start at position 2 because position 1 holds the new value. Item k, counting from
    // 0, lands at position k + 2, matching the k-th placeholder in the parentheses. A null item
    // binds NULL, and x IN (NULL) is never true in SQLite.
    _argIndex = 2;
    for (String _item : spaceIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The UPDATE runs inside its own transaction, like the fixed-text writes, and commits only if
    // it returns normally.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row whose module equals the argument, each mapped into a new CloudIOFile. The
   * SQL has no ORDER BY, so the order is whatever SQLite yields. A null module matches nothing and
   * gives an empty list; the method never returns null.
   */
  @Override
  public List<CloudIOFile> queryByModule(final String module) {
    final String _sql = "select * from CloudIOFile where module=?";
    // acquire takes a query object from Room's shared pool sized for one argument. It holds the
    // bindings until release returns it to the pool in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    // Here the suspending-transaction check runs after binding, unlike in the write methods, but
    // still before any database access.
    __db.assertNotSuspendingTransaction();
    // Reading inside a transaction means a result too large for one cursor window, and so filled
    // in several steps, still sees one consistent state of the table.
    __db.beginTransaction();
    try {
      // DBUtil.query runs the statement. false requests no in-memory copy of the cursor, and null
      // means no cancellation signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up once by name, so the mapping does not depend on the
        // column order of select *. getColumnIndexOrThrow throws if any listed column, such as
        // download_support_range, is missing from the table, before any row is read.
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
        final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
        // getCount pre-sizes the list to the number of result rows, so adding never resizes it.
        // Zero rows give an empty list.
        final List<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
        // The cursor starts before the first row, so moveToNext visits each row once and stops
        // when it returns false.
        while(_cursor.moveToNext()) {
          final CloudIOFile _item;
          _item = new CloudIOFile();
          final String _tmpRecordId;
          // Each string column is tested with isNull, so a stored NULL reaches the setter as Java
          // null.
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
          // Numeric columns are read without a null check. Android's cursor reports a NULL integer
          // column as 0, so a row with a NULL type or priority comes back holding 0.
          _item.setType(_cursor.getInt(_cursorIndexOfType));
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
          if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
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
          _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
          // _id, file_size and update_time are read as long so values beyond the int range stay
          // intact. Status and the error codes use getInt.
          _item.setId(_cursor.getLong(_cursorIndexOfId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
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
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
          _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
          // download_support_range feeds setIsSupportRange, mirroring the insert, which reads it
          // from getIsSupportRange.
          _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
          _result.add(_item);
        }
        // Marking success after the loop lets the read transaction end with a commit. An exception
        // while mapping skips this line, and the rollback undoes nothing because nothing was
        // written.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the query object returned to the pool before the outer finally
        // ends the transaction, on both the normal and the exception path.
        _cursor.close();
        _statement.release();
      }
    } finally {
      // Ends the read transaction last, after the cursor is already closed, whether the method
      // returns or throws.
      __db.endTransaction();
    }
  }

  /**
   * Narrows queryByModule to one zone. Both arguments are compared with =, so a null in either
   * gives an empty list.
   */
  @Override
  public List<CloudIOFile> queryByModule(final String module, final String zone) {
    final String _sql = "select * from CloudIOFile where module=? and zone=?";
    // The pooled query is sized for two arguments: module at 1 and zone at 2.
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
        final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
        // Rows from other zones of the same module never reach this list, because the zone filter
        // runs inside SQLite.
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
          _item.setType(_cursor.getInt(_cursorIndexOfType));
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
          if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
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
          _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
          _item.setId(_cursor.getLong(_cursorIndexOfId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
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
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
          _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
          _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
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
   * Loads every row of the table into memory in one list. Without writes in between, its size
   * equals the number queryCount returns.
   */
  @Override
  public List<CloudIOFile> queryAll() {
    final String _sql = "select * from CloudIOFile";
    // There are no arguments, so the pooled query is taken for zero bindings and runs as soon as
    // the transaction opens.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
        final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
          // A new CloudIOFile is built for each row, so changing one returned item leaves the
          // others and the table untouched.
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
          _item.setType(_cursor.getInt(_cursorIndexOfType));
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
          if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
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
          _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
          _item.setId(_cursor.getLong(_cursorIndexOfId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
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
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
          _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
          _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
          _result.add(_item);
        }
        // Nothing is written, but the mark still lets the transaction end by committing rather
        // than rolling back.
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
   * Returns the number of rows in the table as an int, read from the single row that count(*)
   * produces.
   */
  @Override
  public int queryCount() {
    final String _sql = "select count(*) from CloudIOFile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        // If the cursor holds no row at all, the count is taken as 0.
        if (_cursor.moveToFirst()) {
          // The value is read by position 0, since count(*) yields one unnamed aggregate column
          // and no column name is looked up.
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

  /**
   * Selects rows whose status differs from the given one, whose type equals the given one, and
   * whose space_id differs from spaceId. SQLite's != is not true when either side is NULL. Rows
   * with a NULL space_id are therefore left out, and a null spaceId returns an empty list.
   * Example: with status 2, type 1 and spaceId S, a row with status 3, type 1 and space_id T is
   * returned; one with space_id S is not.
   */
  @Override
  public List<CloudIOFile> queryUnSuccessUploadFiles(final int status, final int type,
      final String spaceId) {
    final String _sql = "select * from CloudIOFile where status !=? and type=? and space_id !=?";
    // Three arguments, bound in the order the WHERE clause names them: status, type, spaceId.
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
        final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
        // All filtering on status, type and space_id happens in SQLite. Every row reaching the
        // loop is mapped with no further check.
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
          _item.setType(_cursor.getInt(_cursorIndexOfType));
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
          if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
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
          _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
          _item.setId(_cursor.getLong(_cursorIndexOfId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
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
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
          _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
          _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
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
   * Adds module=? as the first condition of the same filter. The bindings are module at 1, status
   * at 2, type at 3 and spaceId at 4. A null module or a null spaceId each make the result empty.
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
    // status is bound as a number and tested with !=, so every status except this value passes the
    // filter.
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
        final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
          _item.setType(_cursor.getInt(_cursorIndexOfType));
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
          if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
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
          _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
          _item.setId(_cursor.getLong(_cursorIndexOfId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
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
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
          _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
          _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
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
   * Adds zone=? after module, giving five arguments: module, zone, status, type and spaceId at
   * positions 1 to 5. Each of the two equality tests and the space_id test rejects NULL on either
   * side.
   */
  @Override
  public List<CloudIOFile> queryUnSuccessUploadFilesByModule(final String module, final String zone,
      final int status, final int type, final String spaceId) {
    final String _sql = "select * from CloudIOFile where module=? and zone=? and status !=? and type=? and space_id !=?";
    // The pooled query is sized for five bindings, matching the five placeholders in the text
    // above.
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
        final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
          _item.setType(_cursor.getInt(_cursorIndexOfType));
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
          if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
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
          _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
          _item.setId(_cursor.getLong(_cursorIndexOfId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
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
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
          _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
          _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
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
   * Returns rows whose update_time is strictly less than expireTime. With expireTime 1000, a row
   * stamped 999 is returned and one stamped 1000 is not. A row with a NULL update_time is never
   * returned, because NULL < x is not true.
   */
  @Override
  public List<CloudIOFile> queryExpireCloudIOFiles(final long expireTime) {
    final String _sql = "SELECT * FROM CloudIOFile WHERE update_time < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The cutoff is bound as a long and compared directly with the stored update_time, so both
    // must use the same unit.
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
        final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
          _item.setType(_cursor.getInt(_cursorIndexOfType));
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
          if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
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
          _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
          _item.setId(_cursor.getLong(_cursorIndexOfId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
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
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
          _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
          _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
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
   * Returns at most limit rows of one module. There is no ORDER BY, so which rows come back is up
   * to SQLite. A limit of 0 gives an empty list, and a negative limit removes the bound in SQLite,
   * returning every matching row.
   */
  @Override
  public List<CloudIOFile> queryCloudIOFiles(final String module, final int limit) {
    final String _sql = "SELECT * FROM CloudIOFile WHERE module =? limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    // The limit is bound like any other parameter and applies after the module filter.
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
        final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
          _item.setType(_cursor.getInt(_cursorIndexOfType));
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
          if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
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
          _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
          _item.setId(_cursor.getLong(_cursorIndexOfId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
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
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
          _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
          _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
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
   * Finds rows by the full six-column upload key, the same key the upload update and delete
   * methods match on. For the same arguments it returns exactly the rows those calls would change.
   * Several rows come back if they share the key, and a null key value gives an empty list.
   */
  @Override
  public List<CloudIOFile> queryUploadFileList(final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    final String _sql = "select * from CloudIOFile where module=? and zone=? and type=? and file_uri=? and md5=? and share_info=?";
    // Six bindings: module, zone, type, file_uri, md5 and share_info, in the WHERE order.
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
        final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
        // The list size equals the number of rows sharing this upload key, so a caller checking
        // for one existing record sees duplicates as a size above 1.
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
          _item.setType(_cursor.getInt(_cursorIndexOfType));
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
          if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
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
          _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
          _item.setId(_cursor.getLong(_cursorIndexOfId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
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
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
          _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
          _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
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
   * Finds rows by the full eight-column download key, the same one the download update and delete
   * methods use. A NULL stored in cloud_id or thumb_info keeps a row out of the result.
   */
  @Override
  public List<CloudIOFile> queryDownloadFileList(final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    final String _sql = "select * from CloudIOFile where module=? and zone=? and type=? and file_path=? and md5=? and cloud_id=? and thumb_info=? and share_info=?";
    // Eight bindings, in WHERE order: module, zone, type, file_path, md5, cloud_id, thumb_info and
    // share_info.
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
        final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
        // An empty list here means no row carries all eight key values; it does not tell which
        // value differed.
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
          _item.setType(_cursor.getInt(_cursorIndexOfType));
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
          if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
            _tmpCloudThumbInfo = null;
          } else {
            _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
          }
          _item.setCloudThumbInfo(_tmpCloudThumbInfo);
          _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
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
          _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
          _item.setId(_cursor.getLong(_cursorIndexOfId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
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
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
          final String _tmpErrorMsg;
          if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
            _tmpErrorMsg = null;
          } else {
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
          }
          _item.setErrorMsg(_tmpErrorMsg);
          _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
          _item.setIgnoreSpaceLogic(_cursor.getInt(_cursorIndexOfIgnoreSpaceLogic));
          final String _tmpServerMd5;
          if (_cursor.isNull(_cursorIndexOfServerMd5)) {
            _tmpServerMd5 = null;
          } else {
            _tmpServerMd5 = _cursor.getString(_cursorIndexOfServerMd5);
          }
          _item.setServerMd5(_tmpServerMd5);
          _item.setSubDownloadType(_cursor.getInt(_cursorIndexOfSubDownloadType));
          _item.setIsSupportRange(_cursor.getInt(_cursorIndexOfIsSupportRange));
          _result.add(_item);
        }
        // Commits the read-only transaction after every matching row has been mapped into the list
        // that is returned next.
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
