/*
 * Persists and reads music records in the SQLite table `source_music` through Room, as the
 * MusicDao implementation. The constructor builds three entity adapters (insert, delete, update)
 * and two reusable delete statements on the shared RoomDatabase, and the public methods reuse
 * those objects on every call. Each write method opens a transaction that commits only when its
 * body returns normally. Each read method binds its arguments, runs a pooled query and copies all
 * 13 columns of every returned row into a new MusicItem. The `position` column selects the row for
 * deletes and updates, and several queries filter `download_state` as a bit set using the values
 * 1, 2 and 4.
 */
package com.oplus.gallery.videoeditorpage.resource.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps MusicItem objects onto 13 table columns. The insert and update SQL lists columns in the
 * order position, music_id, zh_name, ch_name, en_name, file_url, source_path, download_state,
 * thumbnail_url, thumbnail_path, version, builtin, update_time, and both binders fill indices in
 * that same order. The row mappers find columns by name rather than by order, so they only need
 * the names to stay in step with the table schema.
 */
public final class MusicDao_Impl implements MusicDao {
    /**
     * Shared by every adapter and statement built in the constructor. All reads and writes in this
     * class go through it, and it is the object whose transactions the write methods open and
     * close.
     */
    public final RoomDatabase __db;

    /**
     * Writes a whole MusicItem with INSERT OR REPLACE. When the new row collides with an existing
     * key or unique value, the old row is removed and the new one stored, instead of the insert
     * failing.
     */
    public final EntityInsertionAdapter<MusicItem> __insertionAdapterOfMusicItem;

    /**
     * Chooses the row to delete by `position` alone; no other field of the passed item is compared
     * with the stored row.
     */
    public final EntityDeletionOrUpdateAdapter<MusicItem> __deletionAdapterOfMusicItem;

    /**
     * Rewrites all 13 columns of the row whose `position` equals the item's position. It uses
     * UPDATE OR ABORT, so a constraint violation aborts the statement and surfaces as an exception
     * rather than being skipped.
     */
    public final EntityDeletionOrUpdateAdapter<MusicItem> __updateAdapterOfMusicItem;

    /**
     * Holds the single argument-free statement that removes every row with builtin = 1.
     * clearBuiltin borrows it on each call and returns it afterwards.
     */
    public final SharedSQLiteStatement __preparedStmtOfClearBuiltin;

    /**
     * Holds the statement that removes rows above a position bound. It has one argument slot,
     * which deleteInvalidEntity binds again before each run.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteInvalidEntity;

    /**
     * Only creates the adapters and shared statements and stores the database. Each anonymous
     * subclass supplies its SQL text through createQuery and, for the entity adapters, fills
     * parameters through bind; the Room base classes call these when a statement is needed.
     */
    public MusicDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        // The adapter base class prepares and runs the statement. This subclass contributes only
        // the SQL text and the per-entity binding, and is used by both insert overloads.
        this.__insertionAdapterOfMusicItem = new EntityInsertionAdapter<MusicItem>(__db) {
            @Override
            public String createQuery() {
                // Thirteen placeholders map one-to-one onto the column list in that order. bind
                // below fills indices 1 to 13 in the same order, so adding or reordering a column
                // means changing this list and every index in bind together.
                return "INSERT OR REPLACE INTO `source_music` (`position`,`music_id`,`zh_name`,`ch_name`,`en_name`,`file_url`,`source_path`,`download_state`,`thumbnail_url`,`thumbnail_path`,`version`,`builtin`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final MusicItem entity) {
                // Numeric fields are bound with bindLong and have no null branch, so the row this
                // binder writes always holds numbers in position, music_id, download_state,
                // version and builtin.
                statement.bindLong(1, entity.getPosition());
                statement.bindLong(2, entity.getMusicId());
                // Each nullable text field takes the bindNull branch when its getter returns null,
                // so the column stores SQL NULL rather than a string. The read methods turn that
                // NULL back into a Java null through their isNull checks.
                if (entity.getZhName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getZhName());
                }
                if (entity.getChName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getChName());
                }
                if (entity.getEnName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getEnName());
                }
                if (entity.getFileUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getFileUrl());
                }
                if (entity.getSourcePath() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getSourcePath());
                }
                // The whole download_state integer is written. The query methods below test its
                // individual bit values 1, 2 and 4 with bitwise AND, so the meaning of a row in
                // those queries depends on which bits the caller set here.
                statement.bindLong(8, entity.getDownloadState());
                if (entity.getThumbnailUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getThumbnailUrl());
                }
                if (entity.getThumbnailPath() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getThumbnailPath());
                }
                // version is written with bindLong and read back with getLong, the only column
                // handled as a long on both sides. A value beyond the int range therefore survives
                // the round trip.
                statement.bindLong(11, entity.getVersion());
                final int _tmp;
                // SQLite has no boolean type, so builtin is stored as 1 for true and 0 for false.
                // clearBuiltin and getAllBuiltin match on exactly the value 1 that this produces.
                _tmp = entity.isBuiltin() ? 1 : 0;
                statement.bindLong(12, _tmp);
                // update_time is stored as text exactly as the getter returns it. No parsing or
                // formatting happens here, so any comparison or ordering of this column in SQL
                // would be by string, not by time.
                if (entity.getUpdateTime() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getUpdateTime());
                }
            }
        };
        // Reused by both delete overloads; its statement has one parameter, filled with the item's
        // position.
        this.__deletionAdapterOfMusicItem = new EntityDeletionOrUpdateAdapter<MusicItem>(__db) {
            @Override
            public String createQuery() {
                // Only one placeholder is filled. handle reports the number of rows removed, but
                // the delete methods in this class are void and discard that count.
                return "DELETE FROM `source_music` WHERE `position` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final MusicItem entity) {
                // Example: an item with position 7 deletes the row stored at position 7 whatever
                // its other fields hold. An item whose position matches no row deletes nothing and
                // raises no error.
                statement.bindLong(1, entity.getPosition());
            }
        };
        // Shared by update and updateAll. Unlike the insertion adapter it never creates a row: an
        // item whose position matches nothing changes nothing.
        this.__updateAdapterOfMusicItem = new EntityDeletionOrUpdateAdapter<MusicItem>(__db) {
            @Override
            public String createQuery() {
                // Fourteen placeholders. The first 13 set every column in the same order as the
                // insert list, and the 14th, in the WHERE clause, picks the row by position.
                return "UPDATE OR ABORT `source_music` SET `position` = ?,`music_id` = ?,`zh_name` = ?,`ch_name` = ?,`en_name` = ?,`file_url` = ?,`source_path` = ?,`download_state` = ?,`thumbnail_url` = ?,`thumbnail_path` = ?,`version` = ?,`builtin` = ?,`update_time` = ? WHERE `position` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final MusicItem entity) {
                // Indices 1 to 13 mirror the insertion binder exactly. A change to the column
                // order in one binder must be copied to the other, or fields will land in the
                // wrong columns.
                statement.bindLong(1, entity.getPosition());
                statement.bindLong(2, entity.getMusicId());
                if (entity.getZhName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getZhName());
                }
                if (entity.getChName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getChName());
                }
                if (entity.getEnName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getEnName());
                }
                if (entity.getFileUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getFileUrl());
                }
                if (entity.getSourcePath() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getSourcePath());
                }
                statement.bindLong(8, entity.getDownloadState());
                if (entity.getThumbnailUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getThumbnailUrl());
                }
                if (entity.getThumbnailPath() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getThumbnailPath());
                }
                statement.bindLong(11, entity.getVersion());
                final int _tmp;
                _tmp = entity.isBuiltin() ? 1 : 0;
                statement.bindLong(12, _tmp);
                if (entity.getUpdateTime() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getUpdateTime());
                }
                // The 14th slot reuses the item's position, the same value bound to slot 1, so SET
                // `position` writes back the very value the WHERE clause matched. Example: an item
                // with position 4 updates the row at 4 and leaves it at 4, so this adapter cannot
                // move a row to another position.
                statement.bindLong(14, entity.getPosition());
            }
        };
        // Built on SharedSQLiteStatement, so clearBuiltin calls reuse one compiled statement
        // instead of preparing the SQL each time.
        this.__preparedStmtOfClearBuiltin = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches only the stored integer 1, the value the binders write for true. A row
                // holding any other non-zero value would stay.
                final String _query = "DELETE FROM source_music WHERE builtin = 1";
                return _query;
            }
        };
        // Shared statement for deleteInvalidEntity. The bound value stays attached to it only for
        // the duration of one call, because each call binds its own value first.
        this.__preparedStmtOfDeleteInvalidEntity = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The bound value is an exclusive lower limit, so a row at exactly that position
                // is kept.
                final String _query = "DELETE FROM source_music WHERE position > ?";
                return _query;
            }
        };
    }

    /**
     * Returns the SQLite row id of the stored row. Room's assertNotSuspendingTransaction rejects
     * calls made while a suspending coroutine transaction is open, because this blocking method
     * opens a transaction of its own on the same database.
     */
    @Override
    public long insert(final MusicItem data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the INSERT OR REPLACE through the insertion adapter. If it throws,
            // setTransactionSuccessful is skipped and endTransaction in the finally block rolls
            // the change back.
            final long _result = __insertionAdapterOfMusicItem.insertAndReturnId(data);
            // The transaction is marked successful before returning so that endTransaction
            // commits. Without this call endTransaction would roll the insert back, even though a
            // row id had already been obtained.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts the whole list in one transaction, so a failure on any element also undoes the rows
     * already written for earlier elements. The returned ids follow the list's order, one per
     * element.
     */
    @Override
    public List<Long> insert(final List<MusicItem> dataList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final List<Long> _result = __insertionAdapterOfMusicItem.insertAndReturnIdsList(dataList);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes the row matching the item's position. Nothing is returned, so a caller cannot tell
     * from this method whether a row existed.
     */
    @Override
    public void delete(final MusicItem data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfMusicItem.handle(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes by the position of each list element inside a single transaction. An element whose
     * position matches nothing simply removes no row, and an exception on any element rolls back
     * the deletes already done in this call.
     */
    @Override
    public void delete(final List<MusicItem> data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfMusicItem.handleMultiple(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns how many rows the UPDATE touched. The count is 0 when no row has the item's
     * position, which lets a caller detect that nothing was stored.
     */
    @Override
    public int update(final MusicItem data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            _total += __updateAdapterOfMusicItem.handle(data);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates every element in one transaction and returns the summed row counts. Example: three
     * items at positions 1, 2 and 9, with no row at 9, yield 2. Any failure rolls all of them
     * back.
     */
    @Override
    public int updateAll(final List<MusicItem> dataList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            _total += __updateAdapterOfMusicItem.handleMultiple(dataList);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes every row with builtin = 1 in one transaction. The shared statement is borrowed
     * before the transaction starts and handed back in the finally block after it ends, so it is
     * returned even when the delete throws.
     */
    @Override
    public void clearBuiltin() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearBuiltin.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete reports the number of deleted rows, but this method is void and
            // drops it.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Runs after endTransaction on both the normal and the exception path, keeping the
            // shared statement available for the next clearBuiltin call.
            __preparedStmtOfClearBuiltin.release(_stmt);
        }
    }

    /**
     * Deletes every row whose position is greater than cloudMusicCount and returns how many were
     * removed. Example: with rows at positions 1 to 8 and cloudMusicCount 5, rows 6, 7 and 8 go
     * and the result is 3. With cloudMusicCount 8 or more nothing is deleted and the result is 0.
     * A negative argument removes every row with position 0 or above.
     */
    @Override
    public int deleteInvalidEntity(final int cloudMusicCount) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInvalidEntity.acquire();
        int _argIndex = 1;
        // The argument is bound before the transaction opens. Binding only sets the parameter and
        // touches no rows, so doing it outside the transaction changes nothing.
        _stmt.bindLong(_argIndex, cloudMusicCount);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteInvalidEntity.release(_stmt);
        }
    }

    /**
     * Looks up the row whose position equals the argument and returns it as a new MusicItem, or
     * null when no row matches.
     */
    @Override
    public MusicItem getEntityByPosition(final int position) {
        final String _sql = "SELECT * FROM source_music WHERE position = ?";
        // Borrows a pooled query object sized for one argument. It goes back to the pool in the
        // finally block, after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, position);
        __db.assertNotSuspendingTransaction();
        // Runs the SELECT on the calling thread, which blocks until SQLite returns a cursor. No
        // transaction is opened for reads.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are resolved by name once, before any row is read.
            // getColumnIndexOrThrow throws if the result lacks a column, so a schema that renames
            // or drops one fails here instead of returning a half-filled item.
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfMusicId = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final MusicItem _result;
            // moveToFirst returns false on an empty result, which leads to the null branch. When
            // several rows share the position, only the first one SQLite yields is read and the
            // rest are ignored.
            if (_cursor.moveToFirst()) {
                _result = new MusicItem();
                final int _tmpPosition;
                // Integer columns are read without an isNull check. The binders in this class
                // always write numbers into them.
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _result.setPosition(_tmpPosition);
                final int _tmpMusicId;
                _tmpMusicId = _cursor.getInt(_cursorIndexOfMusicId);
                _result.setMusicId(_tmpMusicId);
                final String _tmpZhName;
                // Each text column is tested with isNull first, so a stored NULL becomes a Java
                // null field instead of being read through getString.
                if (_cursor.isNull(_cursorIndexOfZhName)) {
                    _tmpZhName = null;
                } else {
                    _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
                }
                _result.setZhName(_tmpZhName);
                final String _tmpChName;
                if (_cursor.isNull(_cursorIndexOfChName)) {
                    _tmpChName = null;
                } else {
                    _tmpChName = _cursor.getString(_cursorIndexOfChName);
                }
                _result.setChName(_tmpChName);
                final String _tmpEnName;
                if (_cursor.isNull(_cursorIndexOfEnName)) {
                    _tmpEnName = null;
                } else {
                    _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
                }
                _result.setEnName(_tmpEnName);
                final String _tmpFileUrl;
                if (_cursor.isNull(_cursorIndexOfFileUrl)) {
                    _tmpFileUrl = null;
                } else {
                    _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                }
                _result.setFileUrl(_tmpFileUrl);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _result.setSourcePath(_tmpSourcePath);
                // download_state is copied as the full integer with no decoding. Callers test its
                // bits themselves.
                final int _tmpDownloadState;
                _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                _result.setDownloadState(_tmpDownloadState);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _result.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbnailPath;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnailPath = null;
                } else {
                    _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                _result.setThumbnailPath(_tmpThumbnailPath);
                final long _tmpVersion;
                // getLong matches the bindLong used for version on write. It is the only column
                // read as a long.
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _result.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                // Any non-zero stored value reads as true and only 0 reads as false. A row holding
                // 2 in builtin would therefore map to true here, yet getAllBuiltin, which tests
                // builtin = 1, would not return it.
                _tmpBuiltin = _tmp != 0;
                _result.setIsBuiltin(_tmpBuiltin);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _result.setUpdateTime(_tmpUpdateTime);
            } else {
                // With no matching row the method returns null rather than an empty item, so
                // callers must check for null before using the result.
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement run even if a column lookup throws,
            // so neither the cursor nor the pooled query object is left open.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns all rows stored with builtin = 1 as new MusicItem objects, in whatever order SQLite
     * yields them. An empty match gives an empty list, never null.
     */
    @Override
    public List<MusicItem> getAllBuiltin() {
        final String _sql = "SELECT * FROM source_music WHERE builtin = 1";
        // Acquired with zero argument slots because the filter value is written into the SQL text
        // itself.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfMusicId = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // The list is sized from the cursor's row count so that adding every row needs no
            // regrowth.
            final List<MusicItem> _result = new ArrayList<MusicItem>(_cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext visits every row once,
            // starting with the first, and stops when the rows run out.
            while (_cursor.moveToNext()) {
                final MusicItem _item;
                _item = new MusicItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpMusicId;
                _tmpMusicId = _cursor.getInt(_cursorIndexOfMusicId);
                _item.setMusicId(_tmpMusicId);
                final String _tmpZhName;
                if (_cursor.isNull(_cursorIndexOfZhName)) {
                    _tmpZhName = null;
                } else {
                    _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
                }
                _item.setZhName(_tmpZhName);
                final String _tmpChName;
                if (_cursor.isNull(_cursorIndexOfChName)) {
                    _tmpChName = null;
                } else {
                    _tmpChName = _cursor.getString(_cursorIndexOfChName);
                }
                _item.setChName(_tmpChName);
                final String _tmpEnName;
                if (_cursor.isNull(_cursorIndexOfEnName)) {
                    _tmpEnName = null;
                } else {
                    _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
                }
                _item.setEnName(_tmpEnName);
                final String _tmpFileUrl;
                if (_cursor.isNull(_cursorIndexOfFileUrl)) {
                    _tmpFileUrl = null;
                } else {
                    _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                }
                _item.setFileUrl(_tmpFileUrl);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _item.setSourcePath(_tmpSourcePath);
                final int _tmpDownloadState;
                _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                _item.setDownloadState(_tmpDownloadState);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _item.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbnailPath;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnailPath = null;
                } else {
                    _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                _item.setThumbnailPath(_tmpThumbnailPath);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                // Rows from this query hold builtin = 1, so this flag comes out true for every
                // item this method returns.
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _item.setUpdateTime(_tmpUpdateTime);
                // Each row yields a separate object. Nothing is shared between rows or cached
                // between calls.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads the rows whose position is greater than cloudMusicCount, the same predicate
     * deleteInvalidEntity deletes with. For one argument and no writes in between, both methods
     * therefore see the same set of rows.
     */
    @Override
    public List<MusicItem> getInvalidEntityList(final int cloudMusicCount) {
        final String _sql = "SELECT * FROM source_music WHERE position > ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int argument is widened to a long for binding, and the comparison with the position
        // column runs inside SQLite.
        _statement.bindLong(_argIndex, cloudMusicCount);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfMusicId = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final List<MusicItem> _result = new ArrayList<MusicItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MusicItem _item;
                _item = new MusicItem();
                final int _tmpPosition;
                // By the query's own filter, each returned item's position is above
                // cloudMusicCount. For cloudMusicCount 5, every item has position 6 or higher.
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpMusicId;
                _tmpMusicId = _cursor.getInt(_cursorIndexOfMusicId);
                _item.setMusicId(_tmpMusicId);
                final String _tmpZhName;
                if (_cursor.isNull(_cursorIndexOfZhName)) {
                    _tmpZhName = null;
                } else {
                    _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
                }
                _item.setZhName(_tmpZhName);
                final String _tmpChName;
                if (_cursor.isNull(_cursorIndexOfChName)) {
                    _tmpChName = null;
                } else {
                    _tmpChName = _cursor.getString(_cursorIndexOfChName);
                }
                _item.setChName(_tmpChName);
                final String _tmpEnName;
                if (_cursor.isNull(_cursorIndexOfEnName)) {
                    _tmpEnName = null;
                } else {
                    _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
                }
                _item.setEnName(_tmpEnName);
                final String _tmpFileUrl;
                if (_cursor.isNull(_cursorIndexOfFileUrl)) {
                    _tmpFileUrl = null;
                } else {
                    _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                }
                _item.setFileUrl(_tmpFileUrl);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _item.setSourcePath(_tmpSourcePath);
                final int _tmpDownloadState;
                _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                _item.setDownloadState(_tmpDownloadState);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _item.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbnailPath;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnailPath = null;
                } else {
                    _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                _item.setThumbnailPath(_tmpThumbnailPath);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _item.setUpdateTime(_tmpUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first row whose music_id equals the argument, or null. Nothing in this class
     * stops two rows from sharing a music_id; if they do, only the first one SQLite yields comes
     * back.
     */
    @Override
    public MusicItem getEntityByMusicId(final int musicId) {
        final String _sql = "SELECT * FROM source_music WHERE music_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The value is bound before the main-thread and transaction checks below run, and it stays
        // on the pooled query object until release in the finally block.
        _statement.bindLong(_argIndex, musicId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfMusicId = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final MusicItem _result;
            if (_cursor.moveToFirst()) {
                _result = new MusicItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _result.setPosition(_tmpPosition);
                final int _tmpMusicId;
                _tmpMusicId = _cursor.getInt(_cursorIndexOfMusicId);
                _result.setMusicId(_tmpMusicId);
                final String _tmpZhName;
                if (_cursor.isNull(_cursorIndexOfZhName)) {
                    _tmpZhName = null;
                } else {
                    _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
                }
                _result.setZhName(_tmpZhName);
                final String _tmpChName;
                if (_cursor.isNull(_cursorIndexOfChName)) {
                    _tmpChName = null;
                } else {
                    _tmpChName = _cursor.getString(_cursorIndexOfChName);
                }
                _result.setChName(_tmpChName);
                final String _tmpEnName;
                if (_cursor.isNull(_cursorIndexOfEnName)) {
                    _tmpEnName = null;
                } else {
                    _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
                }
                _result.setEnName(_tmpEnName);
                final String _tmpFileUrl;
                if (_cursor.isNull(_cursorIndexOfFileUrl)) {
                    _tmpFileUrl = null;
                } else {
                    _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                }
                _result.setFileUrl(_tmpFileUrl);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _result.setSourcePath(_tmpSourcePath);
                final int _tmpDownloadState;
                _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                _result.setDownloadState(_tmpDownloadState);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _result.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbnailPath;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnailPath = null;
                } else {
                    _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                _result.setThumbnailPath(_tmpThumbnailPath);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _result.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _result.setIsBuiltin(_tmpBuiltin);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _result.setUpdateTime(_tmpUpdateTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds the first row whose source_path equals the given text, or returns null.
     */
    @Override
    public MusicItem getMusicBySourcePath(final String sourcePath) {
        final String _sql = "SELECT * FROM source_music WHERE source_path = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument is bound as SQL NULL, but `source_path = NULL` is never true in SQL. A
        // null path therefore always gives a null result, even when rows hold a NULL source_path.
        if (sourcePath == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Matching is plain SQL equality on the stored text, and no path normalisation is done
            // here. Two spellings of the same file, for example with and without a trailing
            // separator, do not match each other.
            _statement.bindString(_argIndex, sourcePath);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfMusicId = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final MusicItem _result;
            if (_cursor.moveToFirst()) {
                _result = new MusicItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _result.setPosition(_tmpPosition);
                final int _tmpMusicId;
                _tmpMusicId = _cursor.getInt(_cursorIndexOfMusicId);
                _result.setMusicId(_tmpMusicId);
                final String _tmpZhName;
                if (_cursor.isNull(_cursorIndexOfZhName)) {
                    _tmpZhName = null;
                } else {
                    _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
                }
                _result.setZhName(_tmpZhName);
                final String _tmpChName;
                if (_cursor.isNull(_cursorIndexOfChName)) {
                    _tmpChName = null;
                } else {
                    _tmpChName = _cursor.getString(_cursorIndexOfChName);
                }
                _result.setChName(_tmpChName);
                final String _tmpEnName;
                if (_cursor.isNull(_cursorIndexOfEnName)) {
                    _tmpEnName = null;
                } else {
                    _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
                }
                _result.setEnName(_tmpEnName);
                final String _tmpFileUrl;
                if (_cursor.isNull(_cursorIndexOfFileUrl)) {
                    _tmpFileUrl = null;
                } else {
                    _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                }
                _result.setFileUrl(_tmpFileUrl);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _result.setSourcePath(_tmpSourcePath);
                final int _tmpDownloadState;
                _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                _result.setDownloadState(_tmpDownloadState);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _result.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbnailPath;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnailPath = null;
                } else {
                    _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                _result.setThumbnailPath(_tmpThumbnailPath);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _result.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _result.setIsBuiltin(_tmpBuiltin);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _result.setUpdateTime(_tmpUpdateTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row of the table. Without ORDER BY the order is whatever SQLite yields, so
     * callers that need position order must sort the list themselves.
     */
    @Override
    public List<MusicItem> queryAll() {
        final String _sql = "SELECT * FROM source_music";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfMusicId = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // For an empty table getCount is 0 and the loop below never runs, giving an empty
            // list.
            final List<MusicItem> _result = new ArrayList<MusicItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MusicItem _item;
                _item = new MusicItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpMusicId;
                _tmpMusicId = _cursor.getInt(_cursorIndexOfMusicId);
                _item.setMusicId(_tmpMusicId);
                final String _tmpZhName;
                if (_cursor.isNull(_cursorIndexOfZhName)) {
                    _tmpZhName = null;
                } else {
                    _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
                }
                _item.setZhName(_tmpZhName);
                final String _tmpChName;
                if (_cursor.isNull(_cursorIndexOfChName)) {
                    _tmpChName = null;
                } else {
                    _tmpChName = _cursor.getString(_cursorIndexOfChName);
                }
                _item.setChName(_tmpChName);
                final String _tmpEnName;
                if (_cursor.isNull(_cursorIndexOfEnName)) {
                    _tmpEnName = null;
                } else {
                    _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
                }
                _item.setEnName(_tmpEnName);
                final String _tmpFileUrl;
                if (_cursor.isNull(_cursorIndexOfFileUrl)) {
                    _tmpFileUrl = null;
                } else {
                    _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                }
                _item.setFileUrl(_tmpFileUrl);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _item.setSourcePath(_tmpSourcePath);
                final int _tmpDownloadState;
                _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                _item.setDownloadState(_tmpDownloadState);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _item.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbnailPath;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnailPath = null;
                } else {
                    _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                _item.setThumbnailPath(_tmpThumbnailPath);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _item.setUpdateTime(_tmpUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows whose download_state has bit value 2 set. Example: 2 (binary 010), 3 (011) and
     * 6 (110) match; 0, 1, 4 and 5 do not.
     */
    @Override
    public List<MusicItem> queryEnableMusic() {
        // In SQLite `&` binds tighter than `=`, so the clause reads as (download_state & 2) = 2.
        final String _sql = "SELECT * FROM source_music where download_state & 2 = 2";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfMusicId = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final List<MusicItem> _result = new ArrayList<MusicItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MusicItem _item;
                _item = new MusicItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpMusicId;
                _tmpMusicId = _cursor.getInt(_cursorIndexOfMusicId);
                _item.setMusicId(_tmpMusicId);
                final String _tmpZhName;
                if (_cursor.isNull(_cursorIndexOfZhName)) {
                    _tmpZhName = null;
                } else {
                    _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
                }
                _item.setZhName(_tmpZhName);
                final String _tmpChName;
                if (_cursor.isNull(_cursorIndexOfChName)) {
                    _tmpChName = null;
                } else {
                    _tmpChName = _cursor.getString(_cursorIndexOfChName);
                }
                _item.setChName(_tmpChName);
                final String _tmpEnName;
                if (_cursor.isNull(_cursorIndexOfEnName)) {
                    _tmpEnName = null;
                } else {
                    _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
                }
                _item.setEnName(_tmpEnName);
                final String _tmpFileUrl;
                if (_cursor.isNull(_cursorIndexOfFileUrl)) {
                    _tmpFileUrl = null;
                } else {
                    _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                }
                _item.setFileUrl(_tmpFileUrl);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _item.setSourcePath(_tmpSourcePath);
                final int _tmpDownloadState;
                _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                // Every item returned here has bit value 2 set in its downloadState, as the WHERE
                // clause requires.
                _item.setDownloadState(_tmpDownloadState);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _item.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbnailPath;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnailPath = null;
                } else {
                    _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                _item.setThumbnailPath(_tmpThumbnailPath);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _item.setUpdateTime(_tmpUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows with bit value 1 or bit value 4 set in download_state. Since 5 is 1 + 4, any
     * overlap with either bit gives a positive result. Example: 1, 4, 5 and 7 match; 0 and 2 do
     * not.
     */
    @Override
    public List<MusicItem> queryIconExistedMusic() {
        // Bit value 2 plays no part in this filter. Its results can therefore overlap with both
        // queryEnableMusic and queryNotDownloadedItem.
        final String _sql = "SELECT * FROM source_music where download_state & 5 > 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfMusicId = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final List<MusicItem> _result = new ArrayList<MusicItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MusicItem _item;
                _item = new MusicItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpMusicId;
                _tmpMusicId = _cursor.getInt(_cursorIndexOfMusicId);
                _item.setMusicId(_tmpMusicId);
                final String _tmpZhName;
                if (_cursor.isNull(_cursorIndexOfZhName)) {
                    _tmpZhName = null;
                } else {
                    _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
                }
                _item.setZhName(_tmpZhName);
                final String _tmpChName;
                if (_cursor.isNull(_cursorIndexOfChName)) {
                    _tmpChName = null;
                } else {
                    _tmpChName = _cursor.getString(_cursorIndexOfChName);
                }
                _item.setChName(_tmpChName);
                final String _tmpEnName;
                if (_cursor.isNull(_cursorIndexOfEnName)) {
                    _tmpEnName = null;
                } else {
                    _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
                }
                _item.setEnName(_tmpEnName);
                final String _tmpFileUrl;
                if (_cursor.isNull(_cursorIndexOfFileUrl)) {
                    _tmpFileUrl = null;
                } else {
                    _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                }
                _item.setFileUrl(_tmpFileUrl);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _item.setSourcePath(_tmpSourcePath);
                final int _tmpDownloadState;
                _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                // Each returned downloadState has bit 1 or bit 4 set, but not necessarily both.
                // Callers that need to know which one must apply their own AND.
                _item.setDownloadState(_tmpDownloadState);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _item.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbnailPath;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnailPath = null;
                } else {
                    _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                _item.setThumbnailPath(_tmpThumbnailPath);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _item.setUpdateTime(_tmpUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows whose download_state has bit value 1 clear. Example: 0, 2, 4 and 6 match; 1, 3
     * and 5 do not.
     */
    @Override
    public List<MusicItem> getNoIconEntityList() {
        // This set overlaps queryIconExistedMusic. A value of 4 has bit 1 clear but bit 4 set, so
        // such a row comes back from both methods.
        final String _sql = "SELECT * FROM source_music WHERE download_state & 1 = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfMusicId = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final List<MusicItem> _result = new ArrayList<MusicItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MusicItem _item;
                _item = new MusicItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpMusicId;
                _tmpMusicId = _cursor.getInt(_cursorIndexOfMusicId);
                _item.setMusicId(_tmpMusicId);
                final String _tmpZhName;
                if (_cursor.isNull(_cursorIndexOfZhName)) {
                    _tmpZhName = null;
                } else {
                    _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
                }
                _item.setZhName(_tmpZhName);
                final String _tmpChName;
                if (_cursor.isNull(_cursorIndexOfChName)) {
                    _tmpChName = null;
                } else {
                    _tmpChName = _cursor.getString(_cursorIndexOfChName);
                }
                _item.setChName(_tmpChName);
                final String _tmpEnName;
                if (_cursor.isNull(_cursorIndexOfEnName)) {
                    _tmpEnName = null;
                } else {
                    _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
                }
                _item.setEnName(_tmpEnName);
                final String _tmpFileUrl;
                if (_cursor.isNull(_cursorIndexOfFileUrl)) {
                    _tmpFileUrl = null;
                } else {
                    _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                }
                _item.setFileUrl(_tmpFileUrl);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _item.setSourcePath(_tmpSourcePath);
                final int _tmpDownloadState;
                _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                // Every downloadState returned here is even, because bit value 1 is clear in each
                // match.
                _item.setDownloadState(_tmpDownloadState);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _item.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbnailPath;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnailPath = null;
                } else {
                    _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                _item.setThumbnailPath(_tmpThumbnailPath);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _item.setUpdateTime(_tmpUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows whose download_state has bit value 2 clear, the complement of queryEnableMusic.
     * For a non-NULL download_state each row lands in exactly one of the two lists. Example: 0, 1,
     * 4 and 5 come back here; 2, 3 and 6 come back there.
     */
    @Override
    public List<MusicItem> queryNotDownloadedItem() {
        // A NULL download_state would make the AND yield NULL and match neither this filter nor
        // the one in queryEnableMusic. The binders in this class always write a number there.
        final String _sql = "SELECT * FROM source_music where download_state & 2 = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfMusicId = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final List<MusicItem> _result = new ArrayList<MusicItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MusicItem _item;
                _item = new MusicItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpMusicId;
                _tmpMusicId = _cursor.getInt(_cursorIndexOfMusicId);
                _item.setMusicId(_tmpMusicId);
                final String _tmpZhName;
                if (_cursor.isNull(_cursorIndexOfZhName)) {
                    _tmpZhName = null;
                } else {
                    _tmpZhName = _cursor.getString(_cursorIndexOfZhName);
                }
                _item.setZhName(_tmpZhName);
                final String _tmpChName;
                if (_cursor.isNull(_cursorIndexOfChName)) {
                    _tmpChName = null;
                } else {
                    _tmpChName = _cursor.getString(_cursorIndexOfChName);
                }
                _item.setChName(_tmpChName);
                final String _tmpEnName;
                if (_cursor.isNull(_cursorIndexOfEnName)) {
                    _tmpEnName = null;
                } else {
                    _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
                }
                _item.setEnName(_tmpEnName);
                final String _tmpFileUrl;
                if (_cursor.isNull(_cursorIndexOfFileUrl)) {
                    _tmpFileUrl = null;
                } else {
                    _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                }
                _item.setFileUrl(_tmpFileUrl);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _item.setSourcePath(_tmpSourcePath);
                final int _tmpDownloadState;
                _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                // download_state & 2 is 0 for every item returned here.
                _item.setDownloadState(_tmpDownloadState);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _item.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbnailPath;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnailPath = null;
                } else {
                    _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                _item.setThumbnailPath(_tmpThumbnailPath);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _item.setUpdateTime(_tmpUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists the type converters this DAO depends on. The list is empty because every MusicItem
     * field maps directly to an integer or text column, with the boolean converted inline by the
     * binders and mappers above.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
