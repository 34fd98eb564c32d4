/*
 * Reads and writes ThemeItem rows in the SQLite table source_theme through Room's blocking APIs.
 * The constructor builds reusable write statements: an insert-or-replace, a delete and an update
 * matched on position, and two bulk deletes. The write methods borrow these statements inside a
 * database transaction and hand them back afterwards. Each read method binds its arguments into a
 * pooled query, walks the cursor and copies all fifteen columns into new ThemeItem objects,
 * turning SQL NULL into null and stored 0/1 integers into booleans. Single-row lookups return the
 * first matching row or null, list queries return an empty list when nothing matches, and several
 * filters test bits of download_state together with the memory_theme flag.
 */
package com.oplus.gallery.videoeditorpage.resource.room.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ThemeDao for the source_theme table. Every public method runs synchronously on the
 * calling thread and first asserts that it is not inside a suspending transaction. Write methods
 * wrap their SQL in a database transaction, so a thrown exception rolls the change back. The
 * column order fixed in the statements below (position first, update_time fifteenth) is the
 * contract that every bind method and every read mapping follows.
 */
@SuppressWarnings({"unchecked", "CheckReturnValue"})
public final class ThemeDao_Impl implements ThemeDao {
    // The database that every statement, query and transaction in this class goes through. All
    // adapters below are created against it, so they share its connection and its transaction
    // state.
    public final RoomDatabase __db;

    // Reusable insert statement for ThemeItem. Both insert overloads use it, binding one item at a
    // time into the same compiled SQL.
    public final EntityInsertionAdapter<ThemeItem> __insertionAdapterOfThemeItem;

    // Reusable delete statement that matches a row by position only. Both delete overloads use it.
    public final EntityDeletionOrUpdateAdapter<ThemeItem> __deletionAdapterOfThemeItem;

    // Reusable update statement that rewrites all fifteen columns of the row whose position equals
    // the item's position. update and updateAll use it.
    public final EntityDeletionOrUpdateAdapter<ThemeItem> __updateAdapterOfThemeItem;

    // Shared statement for clearBuiltin. It takes no arguments, so the same compiled SQL can be
    // executed again on every call without rebinding.
    public final SharedSQLiteStatement __preparedStmtOfClearBuiltin;

    // Shared statement for deleteInvalidEntity. It has one placeholder, which that method rebinds
    // on each call before executing.
    public final SharedSQLiteStatement __preparedStmtOfDeleteInvalidEntity;

    // Only wires up the adapters and shared statements; each one supplies its SQL through
    // createQuery. A statement is compiled only when it is first acquired, so constructing this
    // object runs no SQL.
    public ThemeDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfThemeItem = new EntityInsertionAdapter<ThemeItem>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // INSERT OR REPLACE: if the new row collides with an existing row on a unique or
                // primary key, SQLite deletes the old row and inserts this one instead of failing.
                // The fifteen column names and fifteen placeholders must stay in the same order as
                // the bind indexes below. Adding a column means adding it here, in both bind
                // methods and in every read mapping.
                return "INSERT OR REPLACE INTO `source_theme` (`position`,`theme_id`,`zh_name`,`ch_name`,`en_name`,`zip_url`,`source_path`,`download_state`,`thumbnail_url`,`thumbnail_path`,`song_id`,`version`,`builtin`,`memory_theme`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Copies one ThemeItem into the insert placeholders. Indexes are 1-based and follow
            // the column order of createQuery. Integer fields go in as longs, a null string
            // becomes SQL NULL, and booleans become 1 or 0.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final ThemeItem value) {
                // Index 1 is position. The delete and update statements use this same column in
                // their WHERE clause, so it is what identifies the row on later writes.
                statement.bindLong(1, value.getPosition());
                statement.bindLong(2, value.getThemeId());
                // A null name is written with bindNull rather than handed to bindString. The read
                // methods' isNull check then turns it back into null instead of an empty string;
                // the same pattern repeats for every nullable text column below.
                if (value.getZhName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getZhName());
                }
                if (value.getChName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getChName());
                }
                if (value.getEnName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getEnName());
                }
                if (value.getZipUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getZipUrl());
                }
                if (value.getSourcePath() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getSourcePath());
                }
                // download_state is stored as one integer. The read filters later test individual
                // bits of it with &, so the bits set here decide which of the list queries return
                // this row.
                statement.bindLong(8, value.getDownloadState());
                if (value.getThumbnailUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getThumbnailUrl());
                }
                if (value.getThumbnailPath() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getThumbnailPath());
                }
                statement.bindLong(11, value.getSongId());
                // version is written as a long and read back with getLong, so it keeps its full
                // 64-bit range. The other integer columns are read back with getInt.
                statement.bindLong(12, value.getVersion());
                final int _tmp;
                // SQLite has no boolean type, so true is stored as 1 and false as 0. The queries
                // that filter on builtin = 1 and the reads that test != 0 both rely on this
                // encoding.
                _tmp = value.isBuiltin() ? 1 : 0;
                statement.bindLong(13, _tmp);
                final int _tmp_1;
                // memory_theme uses the same 1/0 encoding. Because only 0 or 1 is ever bound here,
                // queryAllMemoriesTheme (= 1) and queryAllVideoTheme (= 0) together cover every
                // row written through this class.
                _tmp_1 = value.isMemoryTheme() ? 1 : 0;
                statement.bindLong(14, _tmp_1);
                // update_time is kept as text exactly as ThemeItem holds it; this class does no
                // parsing or formatting of it.
                if (value.getUpdateTime() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getUpdateTime());
                }
            }
        };
        // Delete adapter: removes rows by position alone. Two ThemeItem objects with the same
        // position delete the same row, whatever their other fields hold.
        this.__deletionAdapterOfThemeItem = new EntityDeletionOrUpdateAdapter<ThemeItem>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // If no row has this position, the statement deletes nothing and raises no error.
                return "DELETE FROM `source_theme` WHERE `position` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final ThemeItem value) {
                // Only position is bound; every other field of the item is ignored when deleting.
                statement.bindLong(1, value.getPosition());
            }
        };
        // Update adapter: rewrites a whole row in place, keyed on the item's position.
        this.__updateAdapterOfThemeItem = new EntityDeletionOrUpdateAdapter<ThemeItem>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // UPDATE OR ABORT: on a constraint violation SQLite stops this statement, undoes
                // its changes and throws. SET lists all fifteen columns, including position
                // itself, and the WHERE clause adds a sixteenth placeholder. If no row has a
                // matching position, nothing is touched and zero rows count as updated.
                return "UPDATE OR ABORT `source_theme` SET `position` = ?,`theme_id` = ?,`zh_name` = ?,`ch_name` = ?,`en_name` = ?,`zip_url` = ?,`source_path` = ?,`download_state` = ?,`thumbnail_url` = ?,`thumbnail_path` = ?,`song_id` = ?,`version` = ?,`builtin` = ?,`memory_theme` = ?,`update_time` = ? WHERE `position` = ?";
            }

            // Binds placeholders 1 to 15 exactly as the insert adapter does, then binds the WHERE
            // placeholder last.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final ThemeItem value) {
                statement.bindLong(1, value.getPosition());
                statement.bindLong(2, value.getThemeId());
                if (value.getZhName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getZhName());
                }
                if (value.getChName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getChName());
                }
                if (value.getEnName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getEnName());
                }
                if (value.getZipUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getZipUrl());
                }
                if (value.getSourcePath() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getSourcePath());
                }
                statement.bindLong(8, value.getDownloadState());
                if (value.getThumbnailUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getThumbnailUrl());
                }
                if (value.getThumbnailPath() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getThumbnailPath());
                }
                statement.bindLong(11, value.getSongId());
                statement.bindLong(12, value.getVersion());
                // builtin again goes in as 1 or 0, so an update can move a row into or out of the
                // set that clearBuiltin deletes and getAllBuiltin returns.
                final int _tmp;
                _tmp = value.isBuiltin() ? 1 : 0;
                statement.bindLong(13, _tmp);
                final int _tmp_1;
                // Changing memory_theme here moves the row between the memory-theme queries (= 1)
                // and the video-theme queries (= 0).
                _tmp_1 = value.isMemoryTheme() ? 1 : 0;
                statement.bindLong(14, _tmp_1);
                if (value.getUpdateTime() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getUpdateTime());
                }
                // Placeholder 16 is the WHERE position. It comes from the same getter as
                // placeholder 1, so SET writes back the same position and this adapter never moves
                // a row to a different key. Example: an item with position 3 runs SET position =
                // 3, … WHERE position = 3.
                statement.bindLong(16, value.getPosition());
            }
        };
        // Shared statement behind clearBuiltin.
        this.__preparedStmtOfClearBuiltin = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Removes every row whose builtin column is 1, which is how the adapters above
                // store true. Rows stored with 0 are kept.
                final String _query = "DELETE FROM source_theme WHERE builtin = 1";
                return _query;
            }
        };
        // Shared statement behind deleteInvalidEntity.
        this.__preparedStmtOfDeleteInvalidEntity = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The comparison is strictly greater than, so the row at exactly the bound
                // position survives.
                final String _query = "DELETE FROM source_theme WHERE position > ?";
                return _query;
            }
        };
    }

    // Deletes all builtin rows with a single statement inside a transaction. The number of rows
    // removed is not returned to the caller.
    @Override
    public void clearBuiltin() {
        // Room's check that this blocking call is not made from inside a suspending (coroutine)
        // transaction. It throws instead of running the SQL there.
        this.__db.assertNotSuspendingTransaction();
        // Borrows the shared compiled statement. It must be handed back with release, which the
        // outer finally does even when the delete throws.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfClearBuiltin.acquire();
        try {
            // The transaction opens after the statement is acquired and ends before the statement
            // is released, so the statement is never released while its transaction is still open.
            // If the caller already holds a transaction, this one nests inside it and nothing is
            // committed until the outer transaction ends.
            this.__db.beginTransaction();
            try {
                // executeUpdateDelete returns the number of rows removed, but the value is dropped
                // here. If it throws, setTransactionSuccessful is skipped and endTransaction rolls
                // the delete back.
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            // Releasing in finally keeps the shared statement usable after a failed call. Without
            // it, later callers could not reuse this compiled statement.
            this.__preparedStmtOfClearBuiltin.release(_stmt);
        }
    }

    // Deletes every row whose position is greater than startPos and returns how many were removed.
    // Example: with rows at positions 1 to 8 and startPos 5, rows 6, 7 and 8 go and the method
    // returns 3; with startPos 8 or more it returns 0. getInvalidEntityList selects the same rows,
    // so calling it first shows what this call will remove.
    @Override
    public int deleteInvalidEntity(final int startPos) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteInvalidEntity.acquire();
        int _argIndex = 1;
        // The single placeholder is rebound on every call, so a value left on the shared statement
        // by an earlier call never reaches this delete. startPos is widened to a long. Example: a
        // startPos of -1 removes every row with position 0 or more.
        _stmt.bindLong(_argIndex, startPos);
        try {
            this.__db.beginTransaction();
            try {
                // The row count is captured before the transaction is marked successful. It is
                // returned from inside the try, but both finally blocks still end the transaction
                // and release the statement before the caller receives it.
                final int _result = _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteInvalidEntity.release(_stmt);
        }
    }

    // Returns every row whose builtin column is 1. The order is whatever SQLite yields, since
    // there is no ORDER BY. An empty table, or one with no builtin rows, gives an empty list,
    // never null.
    @Override
    public List<ThemeItem> getAllBuiltin() {
        final String _sql = "SELECT * FROM source_theme WHERE builtin = 1";
        // Borrows a pooled query object sized for zero arguments. It goes back to the pool through
        // release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        // DBUtil.query is passed false, so the cursor is used as returned rather than copied
        // first, and null, so there is no cancellation signal. The cursor must be closed, which
        // the finally block does.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop, instead of once per row.
            // getColumnIndexOrThrow throws if a named column is absent from the result, so
            // renaming a table column without changing these names fails on the first read.
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // getCount sizes the list up front so it does not grow while rows are added. A cursor
            // with no rows gives an empty list.
            final List<ThemeItem> _result = new ArrayList<ThemeItem>(_cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext both advances the cursor and
            // ends the loop when the rows run out. Each row becomes a new ThemeItem.
            while (_cursor.moveToNext()) {
                final ThemeItem _item;
                _item = new ThemeItem();
                final int _tmpPosition;
                // position, theme_id, download_state and song_id are read with getInt and set
                // without an isNull check, unlike the text columns. position goes back into the
                // item, so a later update or delete of this item targets the same row.
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _item.setThemeId(_tmpThemeId);
                final String _tmpZhName;
                // Text columns are tested with isNull first, so a stored NULL becomes a null
                // field. This mirrors the bindNull branch on the write side.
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _item.setZipUrl(_tmpZipUrl);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _item.setSourcePath(_tmpSourcePath);
                final int _tmpDownloadState;
                // The whole download_state bitmask is copied unchanged. Bit filtering happens only
                // in the SQL of other queries, not in this mapping.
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _item.setSongId(_tmpSongId);
                final long _tmpVersion;
                // version is the only column read as a long, matching the bindLong of a long value
                // on write.
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                // Any non-zero integer reads as true and only 0 reads as false. A row written as 1
                // by this class and a row holding some other non-zero value both map to true.
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _item.setIsMemoryTheme(_tmpIsMemoryTheme);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _item.setUpdateTime(_tmpUpdateTime);
                // The item is added only after all fifteen setters have run, so the list never
                // holds a partly filled item.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released. Both happen even if a
            // column lookup or a getter throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up the row at one position and maps it, or returns null when no row has that position.
    // Room's delete and update adapters match on the primary key, which these statements make
    // position, so at most one row matches.
    @Override
    public ThemeItem getEntityByPosition(final int position) {
        final String _sql = "SELECT * FROM source_theme WHERE position = ?";
        // Pooled query with one argument slot; the count must match the single ? in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Argument slots are 1-based, and position is bound as a long.
        _statement.bindLong(_argIndex, position);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // The same fifteen column names are resolved in every read method. If the table gains
            // or renames a column, each of these lookup blocks needs the matching change, or the
            // read throws on its first call.
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // Declared final and assigned in exactly one of the two branches below, so the
            // compiler ensures it is set before the return.
            final ThemeItem _result;
            // moveToFirst is false on an empty result, which leads to the else branch and null.
            // Otherwise only this first row is read, and any later rows would be ignored.
            if (_cursor.moveToFirst()) {
                _result = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                // The position read back always equals the bound argument, because the WHERE
                // clause required equality.
                _result.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _result.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _result.setZipUrl(_tmpZipUrl);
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _result.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _result.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _result.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _result.setIsMemoryTheme(_tmpIsMemoryTheme);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _result.setUpdateTime(_tmpUpdateTime);
            } else {
                // No row at this position, so null is returned; callers must check for null before
                // using the item.
                _result = null;
            }
            // Returned from inside the try, but the finally block still closes the cursor and
            // releases the query first.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Finds a row by theme_id. theme_id is not the column the writes key on, and the query has no
    // ORDER BY or LIMIT. If several rows share a theme_id, the one returned is the first the
    // cursor yields; if none match, the result is null.
    @Override
    public ThemeItem getEntityByThemeId(final int themeId) {
        final String _sql = "SELECT * FROM source_theme WHERE theme_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // themeId is bound into the placeholder rather than joined into the SQL text, so its value
        // never alters the statement itself.
        _statement.bindLong(_argIndex, themeId);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final ThemeItem _result;
            if (_cursor.moveToFirst()) {
                // A new object is created per call, so the returned item is not shared with any
                // other lookup.
                _result = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _result.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _result.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _result.setZipUrl(_tmpZipUrl);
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _result.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _result.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _result.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _result.setIsMemoryTheme(_tmpIsMemoryTheme);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _result.setUpdateTime(_tmpUpdateTime);
            } else {
                // null here means that no row has the given theme_id.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Lists the rows whose position is greater than startPos, the same condition
    // deleteInvalidEntity deletes by. Example: rows at positions 0 to 4 with startPos 2 give the
    // rows at 3 and 4; startPos 4 or more gives an empty list. Calling this before the delete lets
    // a caller see each row that is about to be removed.
    @Override
    public List<ThemeItem> getInvalidEntityList(final int startPos) {
        final String _sql = "SELECT * FROM source_theme WHERE position > ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // startPos is bound into a pooled query, not into the shared statement that
        // deleteInvalidEntity uses, so the two methods never share a statement.
        _statement.bindLong(_argIndex, startPos);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // The list is built even when no row lies past startPos, so callers get an empty list
            // rather than null.
            final List<ThemeItem> _result = new ArrayList<ThemeItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ThemeItem _item;
                _item = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _item.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _item.setZipUrl(_tmpZipUrl);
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _item.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _item.setIsMemoryTheme(_tmpIsMemoryTheme);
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

    // Finds a row by song_id, binding musicId into the WHERE clause. As with the theme_id lookup
    // there is no ORDER BY, so when several rows share a song_id only the first the cursor returns
    // is mapped. No match returns null.
    @Override
    public ThemeItem getItemByMusicId(final int musicId) {
        final String _sql = "SELECT * FROM source_theme WHERE song_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // musicId fills the only placeholder and is compared with the song_id column.
        _statement.bindLong(_argIndex, musicId);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final ThemeItem _result;
            if (_cursor.moveToFirst()) {
                _result = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _result.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _result.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _result.setZipUrl(_tmpZipUrl);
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                // The song_id read back equals musicId, since the WHERE clause required it.
                _result.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _result.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _result.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _result.setIsMemoryTheme(_tmpIsMemoryTheme);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _result.setUpdateTime(_tmpUpdateTime);
            } else {
                // null means that no row carries this song_id.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Lists rows whose download_state has bit 0 (value 1) clear. In SQLite & binds tighter than =,
    // so the test is (download_state & 1) = 0. Examples: state 0 gives 0 and is kept; state 2
    // gives 2 & 1 = 0 and is kept; states 3 and 5 give 1 and are left out. Both memory and video
    // rows are included.
    @Override
    public List<ThemeItem> getNoIconEntityList() {
        final String _sql = "SELECT * FROM source_theme WHERE download_state & 1 = 0";
        // The SQL has no placeholders, so the pooled query is acquired with an argument count of
        // 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // Rows come back in no defined order, because the query has no ORDER BY. Callers that
            // need a sequence must sort the list themselves.
            final List<ThemeItem> _result = new ArrayList<ThemeItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ThemeItem _item;
                _item = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _item.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _item.setZipUrl(_tmpZipUrl);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _item.setSourcePath(_tmpSourcePath);
                final int _tmpDownloadState;
                _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                // The item keeps its full download_state, so a caller can see which other bits are
                // set on a row that passed the bit-0 test.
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _item.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _item.setIsMemoryTheme(_tmpIsMemoryTheme);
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

    // Finds a row by exact source_path. A null sourcePath is bound as SQL NULL, and source_path =
    // NULL is never true in SQL, so a null argument always yields null, even if some rows have a
    // NULL source_path.
    @Override
    public ThemeItem getThemeByPath(final String sourcePath) {
        final String _sql = "SELECT * FROM source_theme WHERE source_path = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The non-null branch passes the string to bindString; null goes through bindNull, which
        // makes the comparison match no row.
        if (sourcePath == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sourcePath);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final ThemeItem _result;
            // Only the first matching row is mapped. Among several rows with the same path, which
            // one comes first depends on SQLite, since there is no ORDER BY.
            if (_cursor.moveToFirst()) {
                _result = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _result.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _result.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _result.setZipUrl(_tmpZipUrl);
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _result.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _result.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _result.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _result.setIsMemoryTheme(_tmpIsMemoryTheme);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _result.setUpdateTime(_tmpUpdateTime);
            } else {
                // null covers two cases: a path that matches no row, and a null argument.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every row of the table, builtin or not and memory or video, in SQLite's order. An
    // empty table yields an empty list.
    @Override
    public List<ThemeItem> queryAll() {
        final String _sql = "SELECT * FROM source_theme";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // The list is sized to the whole table, and every row is turned into a ThemeItem
            // before the method returns.
            final List<ThemeItem> _result = new ArrayList<ThemeItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ThemeItem _item;
                _item = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _item.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _item.setZipUrl(_tmpZipUrl);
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _item.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _item.setIsMemoryTheme(_tmpIsMemoryTheme);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _item.setUpdateTime(_tmpUpdateTime);
                _result.add(_item);
            }
            // The caller receives only the finished list and never the cursor. Changing the
            // returned list or its items does not change the database.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Lists rows stored with memory_theme = 1. The readers map any non-zero value to true, but the
    // SQL tests for exactly 1. A row holding some other non-zero value would therefore read as a
    // memory theme, yet it would not be returned here.
    @Override
    public List<ThemeItem> queryAllMemoriesTheme() {
        final String _sql = "SELECT * FROM source_theme where memory_theme = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // Sized to the number of memory-theme rows found, not the whole table.
            final List<ThemeItem> _result = new ArrayList<ThemeItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ThemeItem _item;
                _item = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _item.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _item.setZipUrl(_tmpZipUrl);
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _item.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _item.setIsMemoryTheme(_tmpIsMemoryTheme);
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

    // Lists rows whose memory_theme is exactly 0, the complement of queryAllMemoriesTheme for rows
    // written by this class. Example: among three rows with memory_theme 1, 0 and 0, this returns
    // the two rows with 0.
    @Override
    public List<ThemeItem> queryAllVideoTheme() {
        final String _sql = "SELECT * FROM source_theme where memory_theme = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final List<ThemeItem> _result = new ArrayList<ThemeItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ThemeItem _item;
                _item = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _item.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _item.setZipUrl(_tmpZipUrl);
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _item.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _item.setIsMemoryTheme(_tmpIsMemoryTheme);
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

    // Memory-theme rows whose download_state has bit 1 (value 2) clear: (download_state & 2) = 0
    // and memory_theme = 1. Example: state 1 gives 1 & 2 = 0 and is returned; state 3 gives 2 and
    // is not. queryEnableMemoriesTheme tests the same bit the other way, so for memory rows
    // written here the two lists never overlap and together cover every memory row.
    @Override
    public List<ThemeItem> queryDisableMemoriesTheme() {
        final String _sql = "SELECT * FROM source_theme where download_state & 2=0 and memory_theme = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // The list is empty when every memory theme has bit 1 set, or when there are no memory
            // themes at all.
            final List<ThemeItem> _result = new ArrayList<ThemeItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ThemeItem _item;
                _item = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _item.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _item.setZipUrl(_tmpZipUrl);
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _item.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _item.setIsMemoryTheme(_tmpIsMemoryTheme);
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

    // Memory-theme rows with bit 1 of download_state set, tested as (download_state & 2) = 2, the
    // exact complement of queryDisableMemoriesTheme. Examples: states 2, 3 and 6 qualify; states
    // 0, 1 and 5 do not, since each gives 0 when masked with 2.
    @Override
    public List<ThemeItem> queryEnableMemoriesTheme() {
        final String _sql = "SELECT * FROM source_theme where download_state & 2=2 and memory_theme = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // An empty list comes back when no memory theme has bit 1 set.
            final List<ThemeItem> _result = new ArrayList<ThemeItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ThemeItem _item;
                _item = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _item.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _item.setZipUrl(_tmpZipUrl);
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _item.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _item.setIsMemoryTheme(_tmpIsMemoryTheme);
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

    // Applies the same bit-1 test as queryEnableMemoriesTheme, but to rows with memory_theme 0.
    // Example: a video row with state 2 is returned; a memory row with state 2 is not, and neither
    // is a video row with state 1.
    @Override
    public List<ThemeItem> queryEnableVideoTheme() {
        final String _sql = "SELECT * FROM source_theme where download_state & 2=2 and memory_theme = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // The list holds only video rows that pass the bit test. Each item keeps its other
            // download_state bits unchanged.
            final List<ThemeItem> _result = new ArrayList<ThemeItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ThemeItem _item;
                _item = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _item.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _item.setZipUrl(_tmpZipUrl);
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _item.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _item.setIsMemoryTheme(_tmpIsMemoryTheme);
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

    // Memory-theme rows with bit 0 or bit 2 of download_state set. In SQLite & binds tighter than
    // >, so the test is (download_state & 5) > 0. Examples: states 1, 4 and 5 give 1, 4 and 5 and
    // are kept; states 2 and 0 give 0 and are left out.
    @Override
    public List<ThemeItem> queryIconExistedMemoriesTheme() {
        final String _sql = "SELECT * FROM source_theme where download_state & 5 > 0 and memory_theme = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // Each kept row still carries its full download_state, so a caller can tell which of
            // the two tested bits is set.
            final List<ThemeItem> _result = new ArrayList<ThemeItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ThemeItem _item;
                _item = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _item.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _item.setZipUrl(_tmpZipUrl);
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _item.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _item.setIsMemoryTheme(_tmpIsMemoryTheme);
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

    // Video-theme counterpart: memory_theme = 0 with (download_state & 5) > 0. A row with state 1
    // appears here but not in getNoIconEntityList, because (1 & 1) = 1 fails that test. A row with
    // state 4 appears in both lists, since 4 & 5 = 4 and 4 & 1 = 0.
    @Override
    public List<ThemeItem> queryIconExistedVideoTheme() {
        final String _sql = "SELECT * FROM source_theme where download_state & 5 > 0 and memory_theme = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final List<ThemeItem> _result = new ArrayList<ThemeItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ThemeItem _item;
                _item = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _item.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _item.setZipUrl(_tmpZipUrl);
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _item.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _item.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _item.setIsMemoryTheme(_tmpIsMemoryTheme);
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

    // Finds a row by exact en_name; == is SQLite's alias for =. A null name is bound as SQL NULL,
    // which equals nothing, so the result is null. When several rows share the same en_name, only
    // the first the cursor yields is returned. Only en_name is searched, not zh_name or ch_name.
    @Override
    public ThemeItem queryThemeByName(final String name) {
        final String _sql = "SELECT * FROM source_theme where en_name == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Null goes through bindNull because the other branch hands the string to bindString.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
            final int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "source_path");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            final int _cursorIndexOfIsMemoryTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "memory_theme");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final ThemeItem _result;
            if (_cursor.moveToFirst()) {
                _result = new ThemeItem();
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _result.setPosition(_tmpPosition);
                final int _tmpThemeId;
                _tmpThemeId = _cursor.getInt(_cursorIndexOfThemeId);
                _result.setThemeId(_tmpThemeId);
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
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                _result.setZipUrl(_tmpZipUrl);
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
                final int _tmpSongId;
                _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
                _result.setSongId(_tmpSongId);
                final long _tmpVersion;
                _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                _result.setVersion(_tmpVersion);
                final boolean _tmpBuiltin;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfBuiltin);
                _tmpBuiltin = _tmp != 0;
                _result.setIsBuiltin(_tmpBuiltin);
                final boolean _tmpIsMemoryTheme;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMemoryTheme);
                _tmpIsMemoryTheme = _tmp_1 != 0;
                _result.setIsMemoryTheme(_tmpIsMemoryTheme);
                final String _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                _result.setUpdateTime(_tmpUpdateTime);
            } else {
                // null when no row has this en_name, or when the argument was null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Updates every item in one transaction and returns the total number of rows changed. Each
    // item is matched on its position, and an item with no row at that position adds 0. Example:
    // items at positions 1, 2 and 9, with rows only at 1 and 2, return 2. An exception on any item
    // rolls back all of them.
    @Override
    public int updateAll(final List<ThemeItem> themeItemList) {
        this.__db.assertNotSuspendingTransaction();
        int _total = 0;
        // beginTransaction sits before the try, so if it throws, the finally block never calls
        // endTransaction for a transaction that did not start.
        this.__db.beginTransaction();
        try {
            // handleMultiple runs the shared update statement once per list element and sums the
            // changed-row counts. _total starts at 0, so the += simply yields that sum.
            _total += this.__updateAdapterOfThemeItem.handleMultiple(themeItemList);
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise every
            // update made in this call is undone.
            this.__db.endTransaction();
        }
        return _total;
    }

    // Deletes the row at item's position inside a transaction. Nothing is returned, so a call that
    // matched no row looks the same to the caller as one that deleted a row.
    @Override
    public void delete(final ThemeItem item) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfThemeItem.handle(item);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    // Inserts or replaces one row and returns the row id that SQLite reports for it. The
    // underlying executeInsert reports -1 when the insert did not take place.
    @Override
    public long insert(final ThemeItem item) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Because of OR REPLACE, a clash on the position key replaces the old row instead of
            // throwing. Inserting the same position twice leaves one row holding the second item's
            // values.
            final long _result = this.__insertionAdapterOfThemeItem.insertAndReturnId(item);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    // Rewrites the row at item's position and returns 1 if that row existed, 0 if not. Unlike
    // insert, it never creates a missing row.
    @Override
    public int update(final ThemeItem item) {
        this.__db.assertNotSuspendingTransaction();
        int _total = 0;
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows that this single item's update changed.
            _total += this.__updateAdapterOfThemeItem.handle(item);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
        return _total;
    }

    // Deletes each item's row by position in one transaction: either every matched row goes or, on
    // an exception, none do. An empty list opens and commits an empty transaction.
    @Override
    public void delete(final List<ThemeItem> itemList) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfThemeItem.handleMultiple(itemList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    // Inserts or replaces each item through the shared insert statement within one transaction.
    // The row ids come back in the same order as the input list. A failure partway rolls back the
    // items already inserted in this call.
    @Override
    public List<Long> insert(final List<ThemeItem> themeItemList) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // One id is produced per input item, so an empty input list gives an empty id list.
            final List<Long> _result = this.__insertionAdapterOfThemeItem.insertAndReturnIdsList(themeItemList);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    // No column in this table needs a Room type converter, because every field maps directly to an
    // integer or text column. The list of required converter classes is therefore empty.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
