// Stand-in for the Room code generated for this DAO and database: the same statements as the first commit's CloudIOFileRoomDao_CloudPrivateBase_Impl.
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
 * Room-backed implementation of CloudIOFileRoomDao over the CloudIOFile table, which has 31
 * columns. Every write runs in its own transaction using a statement prepared in the constructor,
 * except clearUploadSpaceId, whose SQL varies with its input. Every read copies all columns of
 * each matching row into a new CloudIOFile. Table names appear as both cloudIOFile and
 * CloudIOFile; SQLite matches identifiers without regard to case, so both reach the same table.
 */
@SuppressWarnings("unchecked")
public final class CloudIOFileRoomDao_CloudCkSpecialBase_Impl implements CloudIOFileRoomDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<CloudIOFile> __insertionAdapterOfCloudIOFile;

  public final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusExtra;

  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusByPath;

  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusByPathExtra;

  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusByPathSize;

  public final SharedSQLiteStatement __preparedStmtOfUpdateSpaceId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateFileSize;

  public final SharedSQLiteStatement __preparedStmtOfUpdateCloudId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateSliceRuleId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateUrl;

  public final SharedSQLiteStatement __preparedStmtOfUpdateUpload;

  public final SharedSQLiteStatement __preparedStmtOfUpdateSliceRuleIdByPath;

  public final SharedSQLiteStatement __preparedStmtOfUpdateCacheUri;

  public final SharedSQLiteStatement __preparedStmtOfUpdateIoUrlAndSize;

  public final SharedSQLiteStatement __preparedStmtOfDeleteUpload;

  public final SharedSQLiteStatement __preparedStmtOfDeleteDownload;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByModule;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByModule_1;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Sets up the insert adapter and one shared statement per fixed UPDATE or DELETE, all bound to
   * the given database. The placeholder order in each SQL string here is the bind order the
   * matching method below must follow.
   */
  public CloudIOFileRoomDao_CloudCkSpecialBase_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter builds the insert SQL and binds a record to it. insertFile is the only method
    // that uses it.
    this.__insertionAdapterOfCloudIOFile = new EntityInsertionAdapter<CloudIOFile>(__db) {
      @Override
      public String createQuery() {
        // The column list and the bind indexes below must stay in the same order. Moving one
        // column here without moving its bind call shifts every later value into the wrong column,
        // and the statement still runs because most columns share a type. nullif(?, 0) turns an id
        // of 0 into NULL, so a record whose id was never set reaches _id as NULL rather than as 0.
        // Where _id is the integer primary key, SQLite then gives the row a fresh rowid. Any other
        // id is written exactly as given.
        return "INSERT OR REPLACE INTO `CloudIOFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`,`ignore_space_logic`,`server_md5`,`sub_download_type`,`download_support_range`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one record to the 31 placeholders in column order. Each String field is null-checked
      // and sent as SQL NULL, because bindString does not accept null. int and long fields are
      // bound directly, so an unset numeric field is stored as 0, never NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, CloudIOFile value) {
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
        // The getCloudThumbInfo property feeds the thumb_info column, and the readers fill it back
        // through setCloudThumbInfo. Search for both names when renaming either.
        if (value.getCloudThumbInfo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCloudThumbInfo());
        }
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
        // Index 17 is the _id slot wrapped in nullif in the SQL, so an id of 0 here is what asks
        // for a new row rather than a row with id 0.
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
        stmt.bindLong(24, value.getErrorCode());
        stmt.bindLong(25, value.getSubErrorCode());
        if (value.getErrorMsg() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getErrorMsg());
        }
        // update_time is bound as a long, unlike the int-typed fields around it, so the full
        // timestamp value is kept.
        stmt.bindLong(27, value.getUpdateTime());
        stmt.bindLong(28, value.getIgnoreSpaceLogic());
        if (value.getServerMd5() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getServerMd5());
        }
        stmt.bindLong(30, value.getSubDownloadType());
        // The getIsSupportRange property maps to download_support_range, the last placeholder. The
        // readers restore it through setIsSupportRange.
        stmt.bindLong(31, value.getIsSupportRange());
      }
    };
    // Each SharedSQLiteStatement below wraps one fixed UPDATE or DELETE. It is compiled once and
    // then lent out through acquire and release, instead of being compiled on every call.
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Upload rows are located by six columns: module, zone, type, file_uri, md5 and
        // share_info. All six must equal the bound values. In SQL a comparison with NULL is never
        // true, so a null key argument, or a row whose key column holds NULL, matches nothing and
        // the update reports 0 rows. If several rows share the same six values, all of them are
        // updated.
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // Uses the same six-column upload key as the plain status update, but also overwrites
    // priority, extra, record_id, space_id, limit_type and ignore_space_logic. A null extra,
    // record_id or space_id clears the stored value rather than leaving it alone.
    this.__preparedStmtOfUpdateStatusExtra = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, space_id=?, limit_type=?, ignore_space_logic=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // Download rows are keyed on eight columns: module, zone, type, file_path, md5, cloud_id,
    // thumb_info and share_info. file_uri plays no part here, just as file_path plays no part in
    // the upload key. The same NULL rule applies, so a download row stored with a NULL cloud_id or
    // thumb_info can never be reached by any of these download statements.
    this.__preparedStmtOfUpdateStatusByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // Download counterpart of the extended upload update. Unlike the upload version, it leaves
    // space_id and ignore_space_logic untouched.
    this.__preparedStmtOfUpdateStatusByPathExtra = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // The same as the extended download update plus file_size. The size written replaces the
    // stored one even when it is 0 or negative, because nothing checks it before binding.
    this.__preparedStmtOfUpdateStatusByPathSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // Rewrites space_id for one upload key only. clearUploadSpaceId performs the bulk version,
    // selecting rows by their old space id instead of by key.
    this.__preparedStmtOfUpdateSpaceId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET space_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // Overwrites file_size for one upload key and changes no other column.
    this.__preparedStmtOfUpdateFileSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET file_size=? WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // cloud_id and check_payload are always written together. Passing null for one of them clears
    // it even when only the other was meant to change.
    this.__preparedStmtOfUpdateCloudId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // Writes slice_rule_id for an upload row. The download rows have a separate statement keyed by
    // path further down.
    this.__preparedStmtOfUpdateSliceRuleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET slice_rule_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // io_url and complete_url are written as a pair, with the same null-clears rule as the other
    // paired updates.
    this.__preparedStmtOfUpdateUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // Writes space_id, cloud_id, check_payload, io_url and complete_url in one statement, so the
    // five columns change in a single step instead of across several calls that could be
    // interrupted between them.
    this.__preparedStmtOfUpdateUpload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // Download-key version of the slice rule update; it selects rows by file_path, cloud_id and
    // thumb_info rather than file_uri.
    this.__preparedStmtOfUpdateSliceRuleIdByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET slice_rule_id=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // cache_uri is only ever written through the download key. An upload row can only get it from
    // the insert.
    this.__preparedStmtOfUpdateCacheUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET cache_uri=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // Sets io_url and file_size together on a download row. complete_url is left as it is, unlike
    // in the upload URL update.
    this.__preparedStmtOfUpdateIoUrlAndSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cloudIOFile SET io_url=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // Deletes by the six-column upload key, so every row sharing those six values is removed, not
    // just one.
    this.__preparedStmtOfDeleteUpload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from cloudIOFile WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // Deletes by the eight-column download key. A row with a NULL key column cannot be removed by
    // this statement.
    this.__preparedStmtOfDeleteDownload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from cloudIOFile WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // Deletes every row of a module regardless of zone, type or status.
    this.__preparedStmtOfDeleteByModule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from cloudIOFile WHERE module=?";
        return _query;
      }
    };
    // The two-argument deleteByModule overload uses this statement; it narrows the module delete
    // to one zone.
    this.__preparedStmtOfDeleteByModule_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from cloudIOFile WHERE module=? and zone=?";
        return _query;
      }
    };
    // Has no WHERE clause and empties the whole table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from cloudIOFile";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column maps to String, int or long, none of which needs a
   * TypeConverter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts or replaces one record and returns its rowid. The record must not be null, since the
   * adapter reads every getter on it.
   */
  @Override
  public long insertFile(final CloudIOFile record) {
    // Throws when a suspending (coroutine) transaction is active on this context. Blocking DAO
    // work started there would not run as part of that transaction.
    __db.assertNotSuspendingTransaction();
    // If the caller already has a transaction open on this thread, this one nests inside it. The
    // change is then only committed when the outermost transaction ends successfully; a failure
    // anywhere rolls back the whole nest.
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the inserted row. When the record carried id 0, that
      // is the newly assigned id and the only place the caller learns it, because the record
      // object itself is not updated here.
      final long _result = __insertionAdapterOfCloudIOFile.insertAndReturnId(record);
      // Marked successful only after the insert returned. An exception skips this line, and
      // endTransaction in finally then rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets status, error code, sub error code, error message and update time on upload rows matching
   * the six-column key. Returns the number of rows changed; 0 means no row matched, which includes
   * any case where a key argument is null. This overload leaves priority, extra and the other
   * fields the longer overload sets unchanged.
   */
  @Override
  public int updateUploadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the one shared compiled statement when it is free. If another caller still
    // holds it, acquire compiles a separate one, so concurrent calls do not overwrite each other's
    // bindings. Every placeholder is bound again below, so no value from an earlier caller
    // survives.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    int _argIndex = 1;
    // The bind indexes follow the placeholder order in the shared SQL: the five SET values first,
    // then the six WHERE values. Reordering either side without the other silently writes values
    // into the wrong columns.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    // A null errorMsg is stored as NULL, replacing whatever message the row held before.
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
    // The update is wrapped in its own transaction so it is atomic and nests into any transaction
    // the caller already holds.
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, taken from SQLite's change count for this statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release has to happen in finally, after the transaction ends. A statement that is never
      // released leaves the shared one marked busy, and every later call then compiles a fresh
      // statement.
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  /**
   * Extended upload status update. It writes the same five status fields plus priority, extra,
   * record_id, space_id, limit_type and ignore_space_logic, then applies the six-column upload
   * key. The key starts at index 12 because eleven values are set before it.
   */
  @Override
  public int updateUploadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final int priority, final String extra,
      final String recordId, final String spaceId, final int limitType, final int ignoreSpaceLogic,
      final String module, final String zone, final int type, final String fileUri,
      final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusExtra.acquire();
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
    // A null spaceId stores NULL, which takes the row out of every queryUnSuccessUploadFiles
    // result from then on.
    if (spaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, spaceId);
    }
    _argIndex = 10;
    _stmt.bindLong(_argIndex, limitType);
    _argIndex = 11;
    _stmt.bindLong(_argIndex, ignoreSpaceLogic);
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
      __preparedStmtOfUpdateStatusExtra.release(_stmt);
    }
  }

  /**
   * Download status update keyed on eight columns. The key starts at index 6, after the five
   * status values, and ends with shareInfo at 13. Returns the number of rows changed; a null key
   * argument always gives 0.
   */
  @Override
  public int updateDownloadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusByPath.acquire();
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
   * Extended download status update. It writes the five status fields plus priority, extra,
   * record_id and limit_type; it has no space_id or ignore_space_logic, so the key starts at index
   * 10 rather than 12.
   */
  @Override
  public int updateDownloadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final int priority, final String extra,
      final String recordId, final int limitType, final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusByPathExtra.acquire();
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
      __preparedStmtOfUpdateStatusByPathExtra.release(_stmt);
    }
  }

  /**
   * Like the extended download update but also sets file_size, which pushes the eight key values
   * to indexes 11 through 18. fileSize is bound as a long, so sizes past the int range are kept
   * whole.
   */
  @Override
  public int updateDownloadStatusForUrl(final int status, final int errorCode,
      final int subErrorCode, final String errorMsg, final long updateTime, final int priority,
      final String extra, final String recordId, final int limitType, final long fileSize,
      final String module, final String zone, final int type, final String filePath,
      final String md5, final String cloudId, final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusByPathSize.acquire();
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
      __preparedStmtOfUpdateStatusByPathSize.release(_stmt);
    }
  }

  /**
   * Replaces space_id on upload rows matching the six-column key and returns the number of rows
   * changed. A null newSpaceId stores NULL.
   */
  @Override
  public int updateUploadSpaceId(final String newSpaceId, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSpaceId.acquire();
    int _argIndex = 1;
    if (newSpaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newSpaceId);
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
   * Replaces file_size on upload rows matching the six-column key. The long value is written as
   * given, with no range check.
   */
  @Override
  public int updateUploadFileSize(final long fileSize, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileSize.acquire();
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
   * Sets cloud_id and check_payload on upload rows matching the six-column key. Both values are
   * always written, so null clears either one.
   */
  @Override
  public int updateUploadCloudId(final String cloudId, final String checkPayLoad,
      final String module, final String zone, final int type, final String fileUri,
      final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCloudId.acquire();
    int _argIndex = 1;
    if (cloudId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cloudId);
    }
    _argIndex = 2;
    if (checkPayLoad == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, checkPayLoad);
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
   * Sets slice_rule_id on upload rows matching the six-column key. Returns 0 when no row matches,
   * including when any key argument is null.
   */
  @Override
  public int updateUploadSliceRuleId(final String sliceRuleId, final String module,
      final String zone, final int type, final String fileUri, final String md5,
      final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSliceRuleId.acquire();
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
   * Sets io_url and complete_url on upload rows matching the six-column key. A null for either
   * clears that column.
   */
  @Override
  public int updateUploadUrl(final String ioUrl, final String completeUrl, final String module,
      final String zone, final int type, final String fileUri, final String md5,
      final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUrl.acquire();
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
   * Writes the five upload fields in one UPDATE within a single transaction, so a failure leaves
   * all five as they were instead of half-updated. The six key values follow at indexes 6 through
   * 11.
   */
  @Override
  public int updateUploadInfo(final String spaceId, final String cloudId, final String checkPayLoad,
      final String ioUrl, final String completeUrl, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUpload.acquire();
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
    if (checkPayLoad == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, checkPayLoad);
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
      __preparedStmtOfUpdateUpload.release(_stmt);
    }
  }

  /**
   * Moves every upload row whose space_id is one of spaceIds over to newSpaceId, and returns how
   * many rows changed. The SQL is built per call because the number of placeholders follows the
   * list size. For example, newSpaceId "s0" and spaceIds ["s1", "s2"] give "UPDATE cloudIOFile SET
   * space_id=? WHERE space_id in (?,?)", bound as 1="s0", 2="s1", 3="s2". Rows holding s1 or s2
   * end up holding s0.
   */
  @Override
  public int clearUploadSpaceId(final String newSpaceId, final List<String> spaceIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE cloudIOFile SET space_id=");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE space_id in (");
    // spaceIds must not be null, since size() is called on it before anything else. An empty list
    // produces "in ()". SQLite accepts that form, matches nothing, and the method returns 0.
    final int _inputSize = spaceIds.size();
    // Appends one "?" per element, comma-separated, so the placeholder count always equals the
    // list size. The list size plus one also has to stay within SQLite's limit on bound
    // parameters, or compilation fails.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // This statement is compiled directly instead of taken from a SharedSQLiteStatement. Its text
    // changes with the list size, so there is no single fixed query to share.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (newSpaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newSpaceId);
    }
    // Index 1 is already taken by newSpaceId, so list items start at 2. The loop below advances
    // the index once per item, keeping item n at index n + 1.
    _argIndex = 2;
    for (String _item : spaceIds) {
      // A null item is bound as NULL. NULL inside an IN list never equals anything, so a null
      // entry cannot clear rows whose space_id is NULL.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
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
   * Sets slice_rule_id on download rows by the eight-column key, starting at index 2. A row whose
   * cloud_id or thumb_info is NULL cannot be matched.
   */
  @Override
  public int updateDownloadSliceRuleId(final String sliceRuleId, final String module,
      final String zone, final int type, final String filePath, final String md5,
      final String cloudId, final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSliceRuleIdByPath.acquire();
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
   * Sets cache_uri on download rows by the eight-column key. A null cacheUri stores NULL.
   */
  @Override
  public int updateDownloadCacheUri(final String cacheUri, final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCacheUri.acquire();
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
   * Sets io_url and file_size on download rows by the eight-column key. The key therefore starts
   * at index 3, after the two SET values.
   */
  @Override
  public int updateDownloadIoUrlAndSize(final String ioUrl, final long fileSize,
      final String module, final String zone, final int type, final String filePath,
      final String md5, final String cloudId, final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIoUrlAndSize.acquire();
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
      __preparedStmtOfUpdateIoUrlAndSize.release(_stmt);
    }
  }

  /**
   * Deletes upload rows by the six-column key and returns how many were removed. Null key
   * arguments remove nothing.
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
   * Deletes download rows by the eight-column key and returns how many were removed.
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
   * Removes every row of one module and returns the count. A null module matches no row, so it
   * deletes nothing rather than everything.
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
   * Removes the rows of one module within one zone. A null in either argument deletes nothing.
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
   * Deletes every row in the table and returns how many were removed. Nothing is bound, but the
   * statement is still acquired and released so the shared instance is reused.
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
   * Returns upload-side rows of the given type whose status differs from status and whose space_id
   * differs from spaceId, across all modules. Returns an empty list, never null, when nothing
   * matches.
   */
  @Override
  public List<CloudIOFile> queryUnSuccessUploadFiles(final int status, final int type,
      final String spaceId) {
    // Both inequalities drop rows whose compared column is NULL, because NULL != x is not true in
    // SQL. Rows with a NULL space_id are never returned. A null spaceId argument returns an empty
    // list rather than every row.
    final String _sql = "select * from CloudIOFile where status !=? and type=? and space_id !=?";
    // The second argument has to equal the number of placeholders in the SQL, here 3. The query
    // object comes from a shared pool and goes back to it in release.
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
    // The assertion runs after binding here. Binding only fills the pooled query object and does
    // not touch the database, so the order does not matter.
    __db.assertNotSuspendingTransaction();
    // The whole read runs inside one transaction so the returned list is a consistent snapshot. A
    // large result is paged into the cursor in chunks, and without the transaction a write landing
    // between chunks could leave the list mixing old and new rows.
    __db.beginTransaction();
    try {
      // false means the cursor is used directly rather than copied first. The null cancellation
      // signal means the query cannot be cancelled once started. Room also rejects this call on
      // the main thread unless the database was built to allow main-thread queries.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up once, before the loop. A column missing from the table
        // throws IllegalArgumentException here, before any row is read.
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
        // getCount makes the cursor count every row up front so the list can be sized once. For an
        // empty result the list is simply empty.
        final List<CloudIOFile> _result = new ArrayList<CloudIOFile>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CloudIOFile _item;
          _item = new CloudIOFile();
          final String _tmpRecordId;
          // String columns are null-checked explicitly, so a NULL column becomes a null field on
          // the record.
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
          // Integer columns are read without a null check. Android cursors return 0 for a NULL
          // integer, so a NULL in type, priority, status or the error codes comes back as 0 and
          // cannot be told apart from a stored 0.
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
          // _id is read as a long, matching the long the insert binds, so ids past the int range
          // survive the round trip.
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final long _tmpFileSize;
          // file_size is read as a long, keeping sizes past 2 GiB intact.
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
          // update_time is read as a long, matching what the status updates write.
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
          // download_support_range is read into the isSupportRange property, mirroring how the
          // insert binds it.
          _item.setIsSupportRange(_tmpIsSupportRange);
          _result.add(_item);
        }
        // Nothing is written, but the transaction is still marked successful so that ending it
        // does not count as a failure in any enclosing transaction.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed before the query object goes back to the pool, so a pooled object
        // is never reused while a cursor still depends on it.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same filter as queryUnSuccessUploadFiles, limited to one module. A null module or null spaceId
   * returns an empty list, because both comparisons are then never true.
   */
  @Override
  public List<CloudIOFile> queryUnSuccessUploadFilesByModule(final String module, final int status,
      final int type, final String spaceId) {
    // The module comes first in the WHERE clause, so it takes index 1 and the other three values
    // move up by one compared with the unscoped query.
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
   * Same filter again, limited to one module and one zone. Rows whose zone is NULL are never
   * returned, even when the zone argument is null.
   */
  @Override
  public List<CloudIOFile> queryUnSuccessUploadFilesByModule(final String module, final String zone,
      final int status, final int type, final String spaceId) {
    final String _sql = "select * from CloudIOFile where module=? and zone=? and status !=? and type=? and space_id !=?";
    // Five placeholders: module, zone, status, type, space id, in that order.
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
   * Returns every upload row matching the six-column key as a list rather than a single record,
   * since nothing here prevents duplicates. An empty list means no row matched, which also happens
   * whenever a key argument is null.
   */
  @Override
  public List<CloudIOFile> queryUploadFileList(final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    final String _sql = "select * from CloudIOFile where module=? and zone=? and type=? and file_uri=? and md5=? and share_info=?";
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
   * Returns every download row matching the eight-column key. A row whose file_path, cloud_id or
   * thumb_info is NULL is never found, even by passing null.
   */
  @Override
  public List<CloudIOFile> queryDownloadFileList(final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    final String _sql = "select * from CloudIOFile where module=? and zone=? and type=? and file_path=? and md5=? and cloud_id=? and thumb_info=? and share_info=?";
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
   * Returns all rows of one module, upload and download alike, in no defined order. A null module
   * returns an empty list.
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
   * Returns all rows of one module within one zone, in no defined order. A null in either argument
   * returns an empty list.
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
   * Loads the whole table into memory at once, so the list grows with the row count. The
   * transaction keeps it consistent across cursor chunks.
   */
  @Override
  public List<CloudIOFile> queryAll() {
    final String _sql = "select * from CloudIOFile";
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
   * Counts every row in the table. The count is read in a transaction like the other queries, so
   * it is taken at a single point in time.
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
        // count(*) always yields exactly one row, so the else branch only covers a cursor that
        // unexpectedly comes back empty. In that case the method reports 0 instead of throwing.
        if(_cursor.moveToFirst()) {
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
   * Returns up to limit rows of one module. There is no ordering, so repeated calls with the same
   * limit may not return the same rows.
   */
  @Override
  public List<CloudIOFile> queryCloudIOFiles(final String module, final int limit) {
    // LIMIT takes the bound int as is. 0 returns no rows, and a negative value removes the bound
    // so every row of the module comes back. There is no ORDER BY, so which rows fill the limit is
    // up to SQLite and can change between calls.
    final String _sql = "SELECT * FROM CloudIOFile WHERE module =? limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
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
   * Returns every row last updated strictly before expireTime, across all modules and both upload
   * and download rows.
   */
  @Override
  public List<CloudIOFile> queryExpireCloudIOFiles(final long expireTime) {
    // The comparison is strict, so a row whose update_time equals expireTime is not treated as
    // expired. expireTime must use the same unit as the updateTime values the status updates
    // store, since the two are compared as plain numbers.
    final String _sql = "SELECT * FROM CloudIOFile WHERE update_time < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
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
}
