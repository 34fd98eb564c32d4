/*
 * Stores and reads StickerItem rows in the sticker_item table through Room. On the way in, each
 * entity's fields are bound to SQL parameters; on the way out, each entity is rebuilt column by
 * column from a cursor. Three adapters, built once in the constructor, hold the insert-or-ignore,
 * insert-or-abort and update statements. The write methods run each adapter call or hand-built IN
 * statement inside a transaction on the shared RoomDatabase, and commit only after
 * setTransactionSuccessful. Reads bind arguments into a pooled RoomSQLiteQuery, then close the
 * cursor and release the query in finally. The recent-sticker query exists both as a one-shot list
 * and as a Flow that re-runs on table changes, and setting request_time to 0 drops a row from
 * both.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem;
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerNameAndCategoryTuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room-backed StickerItemDao. One instance holds the database and three prepared write adapters
 * that every call shares.
 */
public final class StickerItemDao_Impl implements StickerItemDao {
  /**
   * Database that every query runs on and every adapter compiles against; all transactions here
   * begin and end on it.
   */
  public final RoomDatabase __db;

  /**
   * Adapter for the single-item insert. Its INSERT OR IGNORE statement skips a row that breaks a
   * constraint instead of throwing.
   */
  public final EntityInsertionAdapter<StickerItem> __insertionAdapterOfStickerItem;

  /**
   * Adapter for the list insert. Its INSERT OR ABORT statement throws on a conflicting row, which
   * insertList relies on to roll back the whole batch.
   */
  public final EntityInsertionAdapter<StickerItem> __insertionAdapterOfStickerItem_1;

  /**
   * Adapter that matches a row by id and rewrites every column of it from the entity.
   */
  public final EntityDeletionOrUpdateAdapter<StickerItem> __updateAdapterOfStickerItem;

  public StickerItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStickerItem = new EntityInsertionAdapter<StickerItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL in place of an id of 0, so an item whose id is still 0 does not
        // write a literal 0 key; for example, id 0 binds NULL and id 12 stays 12. When the row
        // conflicts it is skipped, and insertAndReturnId then reports -1 instead of a row id.
        return "INSERT OR IGNORE INTO `sticker_item` (`id`,`name`,`position`,`category_id`,`request_time`,`file_path`,`file_url`,`file_md5`,`thumbnail_path`,`thumbnail_url`,`thumbnail_md5`,`version`,`is_valid`,`is_new`,`is_build_in`,`download_state`,`display_name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerItem entity) {
        // Parameter indexes are 1-based and follow the column list in createQuery; the id at index
        // 1 is the value passed through nullif.
        stmt.bindLong(1, entity.getId());
        // Nullable text fields are bound as SQL NULL when absent, because bindString does not
        // accept a null value.
        if (entity.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getName());
        }
        // Position and the later numeric fields are bound directly with no null branch, so they
        // are always written as numbers.
        stmt.bindLong(3, entity.getPosition());
        if (entity.getStickerCategoryId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getStickerCategoryId());
        }
        // requestTime is the only nullable number, so it can be stored as NULL; such a row never
        // appears in the recent queries, because NULL != 0 is not true in SQL.
        if (entity.getRequestTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, entity.getRequestTime());
        }
        if (entity.getFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getFilePath());
        }
        if (entity.getFileUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getFileUrl());
        }
        if (entity.getFileMd5() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getFileMd5());
        }
        if (entity.getThumbnailPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.getThumbnailPath());
        }
        if (entity.getThumbnailUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getThumbnailUrl());
        }
        if (entity.getThumbnailMd5() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, entity.getThumbnailMd5());
        }
        // Fields 12 to 16 are stored as integers, and every read path restores them with getInt.
        stmt.bindLong(12, entity.getVersion());
        stmt.bindLong(13, entity.getValid());
        stmt.bindLong(14, entity.getNewData());
        stmt.bindLong(15, entity.getBuildIn());
        stmt.bindLong(16, entity.getDownloadState());
        // display_name is the last column and the last placeholder (17), so any new column must be
        // added after it in both the list and the binds.
        if (entity.getDisplayName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, entity.getDisplayName());
        }
      }
    };
    // Uses the same column list and binding as the ignore adapter; only the conflict clause
    // differs.
    this.__insertionAdapterOfStickerItem_1 = new EntityInsertionAdapter<StickerItem>(__db) {
      @Override
      public String createQuery() {
        // On a constraint conflict, INSERT OR ABORT throws and undoes the current statement.
        // Inside insertList, that exception skips setTransactionSuccessful, so the whole list is
        // rolled back.
        return "INSERT OR ABORT INTO `sticker_item` (`id`,`name`,`position`,`category_id`,`request_time`,`file_path`,`file_url`,`file_md5`,`thumbnail_path`,`thumbnail_url`,`thumbnail_md5`,`version`,`is_valid`,`is_new`,`is_build_in`,`download_state`,`display_name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerItem entity) {
        // Binding mirrors the ignore adapter position for position. A change to the columns must
        // be made in all three adapters and in every read loop below.
        stmt.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getName());
        }
        stmt.bindLong(3, entity.getPosition());
        if (entity.getStickerCategoryId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getStickerCategoryId());
        }
        if (entity.getRequestTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, entity.getRequestTime());
        }
        if (entity.getFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getFilePath());
        }
        if (entity.getFileUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getFileUrl());
        }
        if (entity.getFileMd5() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getFileMd5());
        }
        if (entity.getThumbnailPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.getThumbnailPath());
        }
        if (entity.getThumbnailUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getThumbnailUrl());
        }
        if (entity.getThumbnailMd5() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, entity.getThumbnailMd5());
        }
        stmt.bindLong(12, entity.getVersion());
        stmt.bindLong(13, entity.getValid());
        stmt.bindLong(14, entity.getNewData());
        stmt.bindLong(15, entity.getBuildIn());
        stmt.bindLong(16, entity.getDownloadState());
        if (entity.getDisplayName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, entity.getDisplayName());
        }
      }
    };
    // Update adapter, used by update for each entity passed in.
    this.__updateAdapterOfStickerItem = new EntityDeletionOrUpdateAdapter<StickerItem>(__db) {
      @Override
      public String createQuery() {
        // Every column is overwritten, id included, and the WHERE clause matches the entity's
        // current id. One execution therefore changes only the row with that key, and an entity
        // with no stored row changes nothing.
        return "UPDATE OR ABORT `sticker_item` SET `id` = ?,`name` = ?,`position` = ?,`category_id` = ?,`request_time` = ?,`file_path` = ?,`file_url` = ?,`file_md5` = ?,`thumbnail_path` = ?,`thumbnail_url` = ?,`thumbnail_md5` = ?,`version` = ?,`is_valid` = ?,`is_new` = ?,`is_build_in` = ?,`download_state` = ?,`display_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerItem entity) {
        // Index 1 sets the id column and index 18, bound last, is the WHERE key. Both come from
        // the same getter, so this adapter never moves a row to a new id.
        stmt.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getName());
        }
        stmt.bindLong(3, entity.getPosition());
        if (entity.getStickerCategoryId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getStickerCategoryId());
        }
        if (entity.getRequestTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, entity.getRequestTime());
        }
        if (entity.getFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getFilePath());
        }
        if (entity.getFileUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getFileUrl());
        }
        if (entity.getFileMd5() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getFileMd5());
        }
        if (entity.getThumbnailPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.getThumbnailPath());
        }
        if (entity.getThumbnailUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getThumbnailUrl());
        }
        if (entity.getThumbnailMd5() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, entity.getThumbnailMd5());
        }
        stmt.bindLong(12, entity.getVersion());
        stmt.bindLong(13, entity.getValid());
        stmt.bindLong(14, entity.getNewData());
        stmt.bindLong(15, entity.getBuildIn());
        stmt.bindLong(16, entity.getDownloadState());
        if (entity.getDisplayName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, entity.getDisplayName());
        }
        // Binds the WHERE placeholder. Without it the key would stay unbound, which SQLite treats
        // as NULL, and no row would match.
        stmt.bindLong(18, entity.getId());
      }
    };
  }

  /**
   * Runs the single insert in its own transaction and returns the new row id, or -1 when INSERT OR
   * IGNORE skipped the row because of a conflict.
   */
  @Override
  public long insert(final StickerItem stickerItem) {
    // Room guard that throws when a suspending transaction is in progress, keeping this blocking
    // write out of it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStickerItem.insertAndReturnId(stickerItem);
      // Marks the transaction for commit only after the insert has returned; if the insert throws,
      // endTransaction in finally rolls it back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list in one transaction: either every row is written, or, on the first
   * conflict or error, none are. An empty list commits an empty transaction.
   */
  @Override
  public void insertList(final List<? extends StickerItem> stickerList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the OR ABORT adapter, unlike insert. A conflicting item throws here, and the rows
      // already inserted in this call are discarded.
      __insertionAdapterOfStickerItem_1.insert(stickerList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each given item by id in one transaction and returns the total number of rows changed
   * across the items. For example, three items of which one has no stored row return 2.
   */
  @Override
  public int update(final StickerItem... stickers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the update statement once per item, adding up the
      // affected-row counts.
      int _total = __updateAdapterOfStickerItem.handleMultiple(stickers);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Builds an IN list with one placeholder per id, so the SQL text depends on the list size. For
   * example, ids [3, 7] give DELETE FROM sticker_item WHERE id IN (?,?), with 3 bound at index 1
   * and 7 at index 2.
   */
  @Override
  public void deleteStickersByIds(final List<Integer> stickerIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM sticker_item WHERE id IN (");
    // This one size drives both the number of placeholders and the bind loop below, so the two
    // always agree.
    final int _inputSize = stickerIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled afresh on each call, because its text changes with the number of
    // ids.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : stickerIds) {
      // A null entry is bound as NULL; id IN (NULL) matches no row, so such an entry deletes
      // nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only the execution runs inside the transaction; building and binding the statement above do
    // not touch stored data.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row whose id equals the argument, or null when no row has it.
   */
  @Override
  public StickerItem getStickerById(final int id) {
    final String _sql = "SELECT * FROM sticker_item WHERE id == ?";
    // acquire takes a pooled query object with room for one argument; it must be released, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false and null mean the cursor is not copied and no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, so the mapping does not depend on
      // the table's column order. A missing column throws IllegalArgumentException before any row
      // is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfStickerCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfRequestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "request_time");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_md5");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_valid");
      final int _cursorIndexOfNewData = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfBuildIn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_build_in");
      final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final StickerItem _result;
      // Only the first row is read; any further rows are ignored.
      if (_cursor.moveToFirst()) {
        _result = new StickerItem();
        // Non-null columns are read straight into the entity. Each nullable text or Long column is
        // first checked with isNull, so the entity gets null rather than a default value.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        _result.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        final String _tmpStickerCategoryId;
        if (_cursor.isNull(_cursorIndexOfStickerCategoryId)) {
          _tmpStickerCategoryId = null;
        } else {
          _tmpStickerCategoryId = _cursor.getString(_cursorIndexOfStickerCategoryId);
        }
        _result.setStickerCategoryId(_tmpStickerCategoryId);
        final Long _tmpRequestTime;
        if (_cursor.isNull(_cursorIndexOfRequestTime)) {
          _tmpRequestTime = null;
        } else {
          // request_time is read with getLong, so its full 64-bit value round-trips; the other
          // numeric fields come back as int.
          _tmpRequestTime = _cursor.getLong(_cursorIndexOfRequestTime);
        }
        _result.setRequestTime(_tmpRequestTime);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final String _tmpFileUrl;
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _tmpFileUrl = null;
        } else {
          _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        }
        _result.setFileUrl(_tmpFileUrl);
        final String _tmpFileMd5;
        if (_cursor.isNull(_cursorIndexOfFileMd5)) {
          _tmpFileMd5 = null;
        } else {
          _tmpFileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
        }
        _result.setFileMd5(_tmpFileMd5);
        final String _tmpThumbnailPath;
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmpThumbnailPath = null;
        } else {
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        }
        _result.setThumbnailPath(_tmpThumbnailPath);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _result.setThumbnailUrl(_tmpThumbnailUrl);
        final String _tmpThumbnailMd5;
        if (_cursor.isNull(_cursorIndexOfThumbnailMd5)) {
          _tmpThumbnailMd5 = null;
        } else {
          _tmpThumbnailMd5 = _cursor.getString(_cursorIndexOfThumbnailMd5);
        }
        _result.setThumbnailMd5(_tmpThumbnailMd5);
        // version, is_valid, is_new, is_build_in and download_state are read with getInt, matching
        // the bindLong calls on write.
        _result.setVersion(_cursor.getInt(_cursorIndexOfVersion));
        _result.setValid(_cursor.getInt(_cursorIndexOfValid));
        _result.setNewData(_cursor.getInt(_cursorIndexOfNewData));
        _result.setBuildIn(_cursor.getInt(_cursorIndexOfBuildIn));
        _result.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _result.setDisplayName(_tmpDisplayName);
      } else {
        // No matching row yields null rather than an empty entity, so callers must check the
        // result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, which returns the statement to Room's
      // pool for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every item whose category_id equals id. The SQL has no ORDER BY, so the order is not
   * fixed, and an unmatched id gives an empty list.
   */
  @Override
  public List<StickerItem> getStickerListByCategoryId(final String id) {
    final String _sql = "SELECT * FROM sticker_item WHERE category_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and category_id == NULL is never true in SQL, so null returns an empty
    // list rather than the items with no category.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfStickerCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfRequestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "request_time");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_md5");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_valid");
      final int _cursorIndexOfNewData = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfBuildIn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_build_in");
      final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      // The list is presized to the cursor's row count, and each moveToNext step adds one rebuilt
      // item.
      final List<StickerItem> _result = new ArrayList<StickerItem>(_cursor.getCount());
      // Applies the same column-to-field mapping as getStickerById to every row.
      while (_cursor.moveToNext()) {
        final StickerItem _item;
        _item = new StickerItem();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        final String _tmpStickerCategoryId;
        if (_cursor.isNull(_cursorIndexOfStickerCategoryId)) {
          _tmpStickerCategoryId = null;
        } else {
          _tmpStickerCategoryId = _cursor.getString(_cursorIndexOfStickerCategoryId);
        }
        _item.setStickerCategoryId(_tmpStickerCategoryId);
        final Long _tmpRequestTime;
        if (_cursor.isNull(_cursorIndexOfRequestTime)) {
          _tmpRequestTime = null;
        } else {
          _tmpRequestTime = _cursor.getLong(_cursorIndexOfRequestTime);
        }
        _item.setRequestTime(_tmpRequestTime);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpFileUrl;
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _tmpFileUrl = null;
        } else {
          _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        }
        _item.setFileUrl(_tmpFileUrl);
        final String _tmpFileMd5;
        if (_cursor.isNull(_cursorIndexOfFileMd5)) {
          _tmpFileMd5 = null;
        } else {
          _tmpFileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
        }
        _item.setFileMd5(_tmpFileMd5);
        final String _tmpThumbnailPath;
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmpThumbnailPath = null;
        } else {
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        }
        _item.setThumbnailPath(_tmpThumbnailPath);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _item.setThumbnailUrl(_tmpThumbnailUrl);
        final String _tmpThumbnailMd5;
        if (_cursor.isNull(_cursorIndexOfThumbnailMd5)) {
          _tmpThumbnailMd5 = null;
        } else {
          _tmpThumbnailMd5 = _cursor.getString(_cursorIndexOfThumbnailMd5);
        }
        _item.setThumbnailMd5(_tmpThumbnailMd5);
        _item.setVersion(_cursor.getInt(_cursorIndexOfVersion));
        _item.setValid(_cursor.getInt(_cursorIndexOfValid));
        _item.setNewData(_cursor.getInt(_cursorIndexOfNewData));
        _item.setBuildIn(_cursor.getInt(_cursorIndexOfBuildIn));
        _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.setDisplayName(_tmpDisplayName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a Flow that emits the recent list when collected and again after each change to
   * sticker_item, ordered by request_time with the highest first.
   */
  @Override
  public Flow<List<StickerItem>> getRecentStickerListFlow() {
    // request_time != 0 excludes both 0 (the value resetBatchStickerRequestTime writes) and NULL.
    // For example, times 500, 0 and 900 give the rows ordered 900 then 500.
    final String _sql = "SELECT * FROM sticker_item WHERE request_time != 0 ORDER BY request_time DESC";
    // Acquired once and reused by every re-run of the callable below, so it is not released after
    // each emission.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlow watches the sticker_item table and re-runs call after each invalidation of it;
    // false means the callable is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"sticker_item"}, new Callable<List<StickerItem>>() {
      @Override
      public List<StickerItem> call() throws Exception {
        // Each run opens and closes its own cursor; only the shared query outlives the run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfStickerCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfRequestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "request_time");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
          final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
          final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
          final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfThumbnailMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_md5");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_valid");
          final int _cursorIndexOfNewData = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
          final int _cursorIndexOfBuildIn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_build_in");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
          // The row mapping here matches the other full-row reads.
          final List<StickerItem> _result = new ArrayList<StickerItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final StickerItem _item;
            _item = new StickerItem();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
            final String _tmpStickerCategoryId;
            if (_cursor.isNull(_cursorIndexOfStickerCategoryId)) {
              _tmpStickerCategoryId = null;
            } else {
              _tmpStickerCategoryId = _cursor.getString(_cursorIndexOfStickerCategoryId);
            }
            _item.setStickerCategoryId(_tmpStickerCategoryId);
            final Long _tmpRequestTime;
            if (_cursor.isNull(_cursorIndexOfRequestTime)) {
              _tmpRequestTime = null;
            } else {
              _tmpRequestTime = _cursor.getLong(_cursorIndexOfRequestTime);
            }
            _item.setRequestTime(_tmpRequestTime);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpFilePath);
            final String _tmpFileUrl;
            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
              _tmpFileUrl = null;
            } else {
              _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
            }
            _item.setFileUrl(_tmpFileUrl);
            final String _tmpFileMd5;
            if (_cursor.isNull(_cursorIndexOfFileMd5)) {
              _tmpFileMd5 = null;
            } else {
              _tmpFileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
            }
            _item.setFileMd5(_tmpFileMd5);
            final String _tmpThumbnailPath;
            if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
              _tmpThumbnailPath = null;
            } else {
              _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
            }
            _item.setThumbnailPath(_tmpThumbnailPath);
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            _item.setThumbnailUrl(_tmpThumbnailUrl);
            final String _tmpThumbnailMd5;
            if (_cursor.isNull(_cursorIndexOfThumbnailMd5)) {
              _tmpThumbnailMd5 = null;
            } else {
              _tmpThumbnailMd5 = _cursor.getString(_cursorIndexOfThumbnailMd5);
            }
            _item.setThumbnailMd5(_tmpThumbnailMd5);
            _item.setVersion(_cursor.getInt(_cursorIndexOfVersion));
            _item.setValid(_cursor.getInt(_cursorIndexOfValid));
            _item.setNewData(_cursor.getInt(_cursorIndexOfNewData));
            _item.setBuildIn(_cursor.getInt(_cursorIndexOfBuildIn));
            _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            _item.setDisplayName(_tmpDisplayName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed on each run; releasing the query here would leave the next
          // emission with nothing to run.
          _cursor.close();
        }
      }

      // The pooled query is released when the garbage collector finalizes this callable, after the
      // Flow no longer holds it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking one-shot form of the Flow query: the same SQL and order, read once on the calling
   * thread.
   */
  @Override
  public List<StickerItem> getRecentStickerList() {
    final String _sql = "SELECT * FROM sticker_item WHERE request_time != 0 ORDER BY request_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfStickerCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfRequestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "request_time");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_md5");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_valid");
      final int _cursorIndexOfNewData = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfBuildIn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_build_in");
      final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      // The row mapping is the same as in the Flow's callable.
      final List<StickerItem> _result = new ArrayList<StickerItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StickerItem _item;
        _item = new StickerItem();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        final String _tmpStickerCategoryId;
        if (_cursor.isNull(_cursorIndexOfStickerCategoryId)) {
          _tmpStickerCategoryId = null;
        } else {
          _tmpStickerCategoryId = _cursor.getString(_cursorIndexOfStickerCategoryId);
        }
        _item.setStickerCategoryId(_tmpStickerCategoryId);
        final Long _tmpRequestTime;
        if (_cursor.isNull(_cursorIndexOfRequestTime)) {
          _tmpRequestTime = null;
        } else {
          _tmpRequestTime = _cursor.getLong(_cursorIndexOfRequestTime);
        }
        _item.setRequestTime(_tmpRequestTime);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpFileUrl;
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _tmpFileUrl = null;
        } else {
          _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        }
        _item.setFileUrl(_tmpFileUrl);
        final String _tmpFileMd5;
        if (_cursor.isNull(_cursorIndexOfFileMd5)) {
          _tmpFileMd5 = null;
        } else {
          _tmpFileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
        }
        _item.setFileMd5(_tmpFileMd5);
        final String _tmpThumbnailPath;
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmpThumbnailPath = null;
        } else {
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        }
        _item.setThumbnailPath(_tmpThumbnailPath);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _item.setThumbnailUrl(_tmpThumbnailUrl);
        final String _tmpThumbnailMd5;
        if (_cursor.isNull(_cursorIndexOfThumbnailMd5)) {
          _tmpThumbnailMd5 = null;
        } else {
          _tmpThumbnailMd5 = _cursor.getString(_cursorIndexOfThumbnailMd5);
        }
        _item.setThumbnailMd5(_tmpThumbnailMd5);
        _item.setVersion(_cursor.getInt(_cursorIndexOfVersion));
        _item.setValid(_cursor.getInt(_cursorIndexOfValid));
        _item.setNewData(_cursor.getInt(_cursorIndexOfNewData));
        _item.setBuildIn(_cursor.getInt(_cursorIndexOfBuildIn));
        _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.setDisplayName(_tmpDisplayName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here because, unlike the Flow, this query runs only once.
      _statement.release();
    }
  }

  /**
   * Sets request_time to 0 for each listed id and returns how many rows changed, which removes
   * those rows from both recent queries. For example, ids [4, 9] where only 4 exists return 1.
   */
  @Override
  public int resetBatchStickerRequestTime(final List<Integer> idList) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Lower-case in is the same SQL keyword as IN; one placeholder per id is appended next.
    _stringBuilder.append("UPDATE sticker_item SET request_time = 0 WHERE id in (");
    final int _inputSize = idList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binding follows the list order starting at index 1; null ids bind NULL and match nothing.
    for (Integer _item : idList) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows matched and written, which includes rows
      // whose request_time was already 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Counts the items whose category_id equals id; a null id counts 0, because = NULL never
   * matches.
   */
  @Override
  public int getStickerCountByCategory(final String id) {
    final String _sql = "SELECT COUNT(*) FROM sticker_item WHERE category_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row; the 0 fallback covers a cursor that has no row.
      if (_cursor.moveToFirst()) {
        // Column 0 holds the count, the only column selected.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the name and category_id of each row whose id is in ids, as tuples in database order
   * rather than input order. Ids with no row contribute nothing, and a duplicated id still matches
   * its row only once.
   */
  @Override
  public List<StickerNameAndCategoryTuple> getStickerNameAndCategoryById(final List<String> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT name,category_id FROM sticker_item WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Every argument comes from the list, so the query is sized to exactly the number of ids; for
    // example, three ids acquire a query with three slots.
    int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The ids are bound as strings, following the element type of the list; null entries bind NULL
    // and match nothing.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<StickerNameAndCategoryTuple> _result = new ArrayList<StickerNameAndCategoryTuple>(_cursor.getCount());
      // Columns are read by position: 0 is name and 1 is category_id, matching the SELECT order.
      while(_cursor.moveToNext()) {
        final String _tmpName;
        if (_cursor.isNull(0)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(0);
        }
        final String _tmpCategoryId;
        if (_cursor.isNull(1)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(1);
        }
        final StickerNameAndCategoryTuple _item_1;
        // Each row becomes one tuple built from the two values, either of which may be null.
        _item_1 = new StickerNameAndCategoryTuple(_tmpName,_tmpCategoryId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports no type converters, since every column here maps directly to a string or a number.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
