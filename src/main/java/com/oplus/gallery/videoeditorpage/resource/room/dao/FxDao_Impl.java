/*
 * Stores and reads FxItem rows in the resource_fx SQLite table through Room, backing each FxDao
 * method with a prepared statement or query. The constructor builds five statement holders on one
 * RoomDatabase: an insert adapter, a delete adapter and an update adapter keyed on fx_id, and two
 * shared bulk-delete statements. The write methods wrap these holders in a begin, mark-successful,
 * end transaction, so a thrown exception rolls the write back. The four read methods each run a
 * SELECT *, look up column indices by name, copy each row field by field into a new FxItem, and
 * close the cursor and release the pooled query in finally. Every database method calls
 * assertNotSuspendingTransaction before any SQL runs.
 */
package com.oplus.gallery.videoeditorpage.resource.room.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.gallery.videoeditorpage.resource.room.bean.FxItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link FxDao} 的 Room 实现，操作 resource_fx 表。
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FxDao_Impl implements FxDao {

    // Database that every adapter and statement below is bound to; it also provides the
    // transaction calls and query entry point the DAO methods use.
    public final RoomDatabase mDatabase;
    // Holds the INSERT OR REPLACE statement and its binding; both insert overloads write through
    // it.
    public final EntityInsertionAdapter<FxItem> mInsertionAdapter;
    // Reads only fxId from the item it is given, so the item's other fields play no part in which
    // row is deleted.
    public final EntityDeletionOrUpdateAdapter<FxItem> mDeletionAdapter;
    // Rewrites all 19 columns of the row whose fx_id equals the item's fxId; returns per-call row
    // counts to update and updateAll.
    public final EntityDeletionOrUpdateAdapter<FxItem> mUpdateAdapter;
    // The two parameterless bulk deletes; a SharedSQLiteStatement lets repeated calls reuse one
    // compiled statement while no other caller holds it.
    public final SharedSQLiteStatement mDeleteAllStatement;
    public final SharedSQLiteStatement mDeleteBuiltinStatement;

    // Only stores the database and creates the holders; each holder builds its SQL through
    // createQuery when its statement is first needed, so no SQL runs here.
    public FxDao_Impl(final RoomDatabase database) {
        mDatabase = database;

        // INSERT 操作：将 FxItem 的所有字段绑定到参数
        mInsertionAdapter = new EntityInsertionAdapter<FxItem>(database) {
            @NonNull
            @Override
            public String createQuery() {
                // OR REPLACE means a row that would break a uniqueness constraint is deleted and
                // the new row written in its place, so inserting an item that already exists
                // overwrites it instead of failing. The 19 column names here must stay in the same
                // order as the parameter indices used in bind below.
                return "INSERT OR REPLACE INTO `resource_fx` (`fx_id`,`position`,`duration`,`fx_type`,`zh_name`,`ch_name`,`en_name`,`thumbnail_url`,`thumbnail_path`,`resource_url`,`resource_path`,`resource_hash`,`resource_size`,`category`,`download_state`,`builtin`,`new_resource`,`version`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each parameter index must match the column's position in createQuery, from 1 for
            // fx_id to 19 for update_time; a mismatch stores values in the wrong columns without
            // any error.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement stmt, final FxItem value) {
                // 对应 19 个列的绑定（列索引从 1 开始）
                if (value.fxId == null) {
                    // String fields are checked because Android's bindString rejects null; a null
                    // field is stored as SQL NULL.
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.fxId);
                }
                stmt.bindLong(2, value.getPosition());      // position
                stmt.bindLong(3, value.getDuration());      // duration
                stmt.bindLong(4, value.getFxType());        // fx_type
                if (value.getZhName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getZhName());
                }
                if (value.getChName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getChName());
                }
                if (value.getEnName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEnName());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getThumbnailUrl());
                }
                if (value.getThumbnailPath() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getThumbnailPath());
                }
                if (value.getResourceUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getResourceUrl());
                }
                if (value.getResourcePath() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getResourcePath());
                }
                if (value.getResourceHash() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getResourceHash());
                }
                // resource_size sits between the hash and category columns, so its index 13 has to
                // stay in step with the column list even though it is a number.
                stmt.bindLong(13, value.getResourceSize());         // resource_size
                if (value.getCategory() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getCategory());
                }
                stmt.bindLong(15, value.getDownloadState());        // download_state
                stmt.bindLong(16, value.getBuiltin());              // builtin
                stmt.bindLong(17, value.getNewResource());          // new_resource
                stmt.bindLong(18, value.getVersion());              // version
                if (value.getUpdateTime() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getUpdateTime());
                }
            }
        };

        // DELETE 操作：按 fx_id 删除
        mDeletionAdapter = new EntityDeletionOrUpdateAdapter<FxItem>(database) {
            @NonNull
            @Override
            public String createQuery() {
                // Removes every row whose fx_id equals the bound value; the bind below supplies
                // that one parameter.
                return "DELETE FROM `resource_fx` WHERE `fx_id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement stmt, final FxItem value) {
                // Binding NULL gives `fx_id = NULL`, which SQL never counts as true, so an item
                // whose fxId is null deletes nothing.
                if (value.fxId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.fxId);
                }
            }
        };

        // UPDATE 操作：按 fx_id 更新所有字段
        mUpdateAdapter = new EntityDeletionOrUpdateAdapter<FxItem>(database) {
            @NonNull
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation stop this statement and throw; inside
                // update and updateAll that skips setTransactionSuccessful, so the whole
                // transaction rolls back. fx_id is set to the same value the WHERE clause matches
                // on, so an update never changes the key.
                return "UPDATE OR ABORT `resource_fx` SET `fx_id` = ?,`position` = ?,`duration` = ?,`fx_type` = ?,`zh_name` = ?,`ch_name` = ?,`en_name` = ?,`thumbnail_url` = ?,`thumbnail_path` = ?,`resource_url` = ?,`resource_path` = ?,`resource_hash` = ?,`resource_size` = ?,`category` = ?,`download_state` = ?,`builtin` = ?,`new_resource` = ?,`version` = ?,`update_time` = ? WHERE `fx_id` = ?";
            }

            // Parameters 1 to 19 follow the SET list in the same order as the insert binding;
            // parameter 20 is the WHERE key, so the statement needs all 20 bound.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement stmt, final FxItem value) {
                if (value.fxId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.fxId);
                }
                stmt.bindLong(2, value.getPosition());
                stmt.bindLong(3, value.getDuration());
                stmt.bindLong(4, value.getFxType());
                if (value.getZhName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getZhName());
                }
                if (value.getChName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getChName());
                }
                if (value.getEnName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEnName());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getThumbnailUrl());
                }
                if (value.getThumbnailPath() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getThumbnailPath());
                }
                if (value.getResourceUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getResourceUrl());
                }
                if (value.getResourcePath() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getResourcePath());
                }
                if (value.getResourceHash() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getResourceHash());
                }
                stmt.bindLong(13, value.getResourceSize());
                if (value.getCategory() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getCategory());
                }
                stmt.bindLong(15, value.getDownloadState());
                stmt.bindLong(16, value.getBuiltin());
                stmt.bindLong(17, value.getNewResource());
                stmt.bindLong(18, value.getVersion());
                if (value.getUpdateTime() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getUpdateTime());
                }
                // WHERE fx_id = ?
                if (value.fxId == null) {
                    // With a null fxId the WHERE clause matches no row, so handle returns 0 for
                    // that item.
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.fxId);
                }
            }
        };

        // 删除全表的 SQL 语句
        mDeleteAllStatement = new SharedSQLiteStatement(database) {
            @NonNull
            @Override
            public String createQuery() {
                // No WHERE clause, so every row goes, built-in ones included.
                return "DELETE FROM resource_fx";
            }
        };

        // 删除内置资源的 SQL 语句（builtin = 1）
        mDeleteBuiltinStatement = new SharedSQLiteStatement(database) {
            @NonNull
            @Override
            public String createQuery() {
                // Only rows whose builtin is exactly 1 are removed; a row holding 0, or any other
                // value such as 2, is kept.
                return "DELETE FROM resource_fx WHERE builtin = 1";
            }
        };
    }

    // ─── insert ───────────────────────────────────────────────────────────────

    @Override
    public long insert(final FxItem item) {
        // Room's guard against calling this blocking method from inside a suspending Room
        // transaction; it throws instead of going on.
        mDatabase.assertNotSuspendingTransaction();
        // The transaction makes the write all or nothing: if the adapter throws,
        // setTransactionSuccessful is skipped and endTransaction in finally rolls back.
        mDatabase.beginTransaction();
        try {
            // Returns the rowid SQLite reports for the row just written; with OR REPLACE that is
            // the row written in place of any row it removed.
            final long id = mInsertionAdapter.insertAndReturnId(item);
            mDatabase.setTransactionSuccessful();
            return id;
        } finally {
            // Runs on success and on failure alike; it commits only when setTransactionSuccessful
            // was reached.
            mDatabase.endTransaction();
        }
    }

    @NonNull
    @Override
    public List<Long> insert(final List<FxItem> items) {
        // Every item goes in one transaction, so one failing row undoes the whole list instead of
        // leaving part of it written.
        mDatabase.assertNotSuspendingTransaction();
        mDatabase.beginTransaction();
        try {
            // Ids come back in the same order as the items, one per item, e.g. two items give a
            // two-element list; an empty input writes nothing and gives an empty list.
            final List<Long> ids = mInsertionAdapter.insertAndReturnIdsList(items);
            mDatabase.setTransactionSuccessful();
            return ids;
        } finally {
            mDatabase.endTransaction();
        }
    }

    // ─── update ───────────────────────────────────────────────────────────────

    @Override
    public int update(final FxItem item) {
        mDatabase.assertNotSuspendingTransaction();
        mDatabase.beginTransaction();
        try {
            // handle returns how many rows this one UPDATE changed, 0 when no row has the item's
            // fx_id.
            int rows = mUpdateAdapter.handle(item);
            mDatabase.setTransactionSuccessful();
            return rows;
        } finally {
            mDatabase.endTransaction();
        }
    }

    @Override
    public int updateAll(final List<FxItem> items) {
        mDatabase.assertNotSuspendingTransaction();
        mDatabase.beginTransaction();
        try {
            // handleMultiple runs the UPDATE once per item and adds up the counts, e.g. three
            // items of which one has no matching fx_id return 2.
            int rows = mUpdateAdapter.handleMultiple(items);
            mDatabase.setTransactionSuccessful();
            return rows;
        } finally {
            mDatabase.endTransaction();
        }
    }

    // ─── delete ───────────────────────────────────────────────────────────────

    @Override
    public void delete(final FxItem item) {
        mDatabase.assertNotSuspendingTransaction();
        mDatabase.beginTransaction();
        try {
            // The row count from handle is dropped, so the caller cannot tell whether any row
            // matched.
            mDeletionAdapter.handle(item);
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    @Override
    public void delete(final List<FxItem> items) {
        mDatabase.assertNotSuspendingTransaction();
        mDatabase.beginTransaction();
        try {
            // Each item's delete runs inside the one transaction; an item with no matching row
            // removes nothing and does not stop the others.
            mDeletionAdapter.handleMultiple(items);
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    // Returns a new list that is empty, not null, when the table has no rows.
    @NonNull
    @Override
    public List<FxItem> queryAllOrderByPosition() {
        // 查询全部 FX 并按 position 升序排列
        final String sql = "SELECT * FROM resource_fx ORDER BY position ASC";
        // 0 is the number of bind arguments; RoomSQLiteQuery objects come from a shared pool, so
        // the release in finally must run.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        mDatabase.assertNotSuspendingTransaction();
        // false turns off copying the cursor into memory and null passes no cancellation signal;
        // the cursor reads rows from the database as it moves.
        final Cursor cursor = DBUtil.query(mDatabase, statement, false, null);
        try {
            // 预取所有列索引
            final int idxFxId       = CursorUtil.getColumnIndexOrThrow(cursor, "fx_id");
            final int idxPosition   = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int idxDuration   = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int idxFxType     = CursorUtil.getColumnIndexOrThrow(cursor, "fx_type");
            final int idxZhName     = CursorUtil.getColumnIndexOrThrow(cursor, "zh_name");
            final int idxChName     = CursorUtil.getColumnIndexOrThrow(cursor, "ch_name");
            final int idxEnName     = CursorUtil.getColumnIndexOrThrow(cursor, "en_name");
            final int idxThumbUrl   = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_url");
            final int idxThumbPath  = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_path");
            final int idxResUrl     = CursorUtil.getColumnIndexOrThrow(cursor, "resource_url");
            final int idxResPath    = CursorUtil.getColumnIndexOrThrow(cursor, "resource_path");
            final int idxResHash    = CursorUtil.getColumnIndexOrThrow(cursor, "resource_hash");
            final int idxResSize    = CursorUtil.getColumnIndexOrThrow(cursor, "resource_size");
            final int idxCategory   = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            final int idxDlState    = CursorUtil.getColumnIndexOrThrow(cursor, "download_state");
            final int idxBuiltin    = CursorUtil.getColumnIndexOrThrow(cursor, "builtin");
            final int idxNewRes     = CursorUtil.getColumnIndexOrThrow(cursor, "new_resource");
            final int idxVersion    = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            final int idxUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");

            // getCount sizes the list to the number of result rows, so it need not grow while
            // filling.
            final List<FxItem> resultList = new ArrayList<>(cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and
            // returns false after the last.
            while (cursor.moveToNext()) {
                final FxItem item = new FxItem();
                // fxId is a public field set directly, while every other column goes through a
                // setter.
                if (cursor.isNull(idxFxId)) {
                    item.fxId = null;
                } else {
                    item.fxId = cursor.getString(idxFxId);
                }
                // Number columns are read without an isNull check, unlike the string columns
                // below; position and fx_type are read as int, duration as long.
                item.setPosition(cursor.getInt(idxPosition));
                item.setDuration(cursor.getLong(idxDuration));
                item.setFxType(cursor.getInt(idxFxType));
                item.setZhName(cursor.isNull(idxZhName) ? null : cursor.getString(idxZhName));
                item.setChName(cursor.isNull(idxChName) ? null : cursor.getString(idxChName));
                item.setEnName(cursor.isNull(idxEnName) ? null : cursor.getString(idxEnName));
                item.setThumbnailUrl(cursor.isNull(idxThumbUrl) ? null : cursor.getString(idxThumbUrl));
                item.setThumbnailPath(cursor.isNull(idxThumbPath) ? null : cursor.getString(idxThumbPath));
                item.setResourceUrl(cursor.isNull(idxResUrl) ? null : cursor.getString(idxResUrl));
                item.setResourcePath(cursor.isNull(idxResPath) ? null : cursor.getString(idxResPath));
                item.setResourceHash(cursor.isNull(idxResHash) ? null : cursor.getString(idxResHash));
                item.setResourceSize(cursor.getLong(idxResSize));
                item.setCategory(cursor.isNull(idxCategory) ? null : cursor.getString(idxCategory));
                item.setDownloadState(cursor.getInt(idxDlState));
                item.setBuiltin(cursor.getInt(idxBuiltin));
                item.setNewResource(cursor.getInt(idxNewRes));
                item.setVersion(cursor.getLong(idxVersion));
                item.setUpdateTime(cursor.isNull(idxUpdateTime) ? null : cursor.getString(idxUpdateTime));
                resultList.add(item);
            }
            // Sorted by position ascending; rows with the same position come back in no fixed
            // order relative to each other.
            return resultList;
        } finally {
            // The cursor is closed before the query goes back to the pool, so a pooled query is
            // never reused while its results are still being read.
            cursor.close();
            statement.release();
        }
    }

    // Returns null when no row has this fx_id, and also when fxId is null, because `fx_id = NULL`
    // never matches.
    @Nullable
    @Override
    public FxItem getItem(final String fxId) {
        // 按 fx_id 查询单个 FX
        final String sql = "SELECT * FROM resource_fx WHERE fx_id = ?";
        // 1 reserves one bind argument for the fx_id placeholder; it is bound before the query
        // runs.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        if (fxId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, fxId);
        }

        mDatabase.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(mDatabase, statement, false, null);
        try {
            // 按列名获取列索引
            final int idxFxId        = CursorUtil.getColumnIndexOrThrow(cursor, "fx_id");
            final int idxPosition    = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int idxDuration    = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int idxFxType      = CursorUtil.getColumnIndexOrThrow(cursor, "fx_type");
            final int idxZhName      = CursorUtil.getColumnIndexOrThrow(cursor, "zh_name");
            final int idxChName      = CursorUtil.getColumnIndexOrThrow(cursor, "ch_name");
            final int idxEnName      = CursorUtil.getColumnIndexOrThrow(cursor, "en_name");
            final int idxThumbUrl    = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_url");
            final int idxThumbPath   = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_path");
            final int idxResUrl      = CursorUtil.getColumnIndexOrThrow(cursor, "resource_url");
            final int idxResPath     = CursorUtil.getColumnIndexOrThrow(cursor, "resource_path");
            final int idxResHash     = CursorUtil.getColumnIndexOrThrow(cursor, "resource_hash");
            final int idxResSize     = CursorUtil.getColumnIndexOrThrow(cursor, "resource_size");
            final int idxCategory    = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            final int idxDlState     = CursorUtil.getColumnIndexOrThrow(cursor, "download_state");
            final int idxBuiltin     = CursorUtil.getColumnIndexOrThrow(cursor, "builtin");
            final int idxNewRes      = CursorUtil.getColumnIndexOrThrow(cursor, "new_resource");
            final int idxVersion     = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            final int idxUpdateTime  = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");

            FxItem result = null;
            // Only the first row is read; if several rows had the same fx_id, which one comes back
            // is not fixed, as the query has no ORDER BY.
            if (cursor.moveToFirst()) {
                final FxItem item = new FxItem();
                if (cursor.isNull(idxFxId)) {
                    item.fxId = null;
                } else {
                    item.fxId = cursor.getString(idxFxId);
                }
                item.setPosition(cursor.getInt(idxPosition));
                item.setDuration(cursor.getLong(idxDuration));
                item.setFxType(cursor.getInt(idxFxType));
                item.setZhName(cursor.isNull(idxZhName) ? null : cursor.getString(idxZhName));
                item.setChName(cursor.isNull(idxChName) ? null : cursor.getString(idxChName));
                item.setEnName(cursor.isNull(idxEnName) ? null : cursor.getString(idxEnName));
                item.setThumbnailUrl(cursor.isNull(idxThumbUrl) ? null : cursor.getString(idxThumbUrl));
                item.setThumbnailPath(cursor.isNull(idxThumbPath) ? null : cursor.getString(idxThumbPath));
                item.setResourceUrl(cursor.isNull(idxResUrl) ? null : cursor.getString(idxResUrl));
                item.setResourcePath(cursor.isNull(idxResPath) ? null : cursor.getString(idxResPath));
                item.setResourceHash(cursor.isNull(idxResHash) ? null : cursor.getString(idxResHash));
                item.setResourceSize(cursor.getLong(idxResSize));
                item.setCategory(cursor.isNull(idxCategory) ? null : cursor.getString(idxCategory));
                item.setDownloadState(cursor.getInt(idxDlState));
                item.setBuiltin(cursor.getInt(idxBuiltin));
                item.setNewResource(cursor.getInt(idxNewRes));
                item.setVersion(cursor.getLong(idxVersion));
                item.setUpdateTime(cursor.isNull(idxUpdateTime) ? null : cursor.getString(idxUpdateTime));
                result = item;
            }
            // null here means the cursor was empty.
            return result;
        } finally {
            // Runs whether a row was found, none was, or reading threw.
            cursor.close();
            statement.release();
        }
    }

    // Returns a new list of the rows whose builtin is exactly 1, empty when none match; with no
    // ORDER BY the order is whatever SQLite returns.
    @NonNull
    @Override
    public List<FxItem> queryBuiltinItems() {
        // 查询所有内置 FX（builtin = 1）
        final String sql = "SELECT * FROM resource_fx WHERE builtin = 1";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        mDatabase.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(mDatabase, statement, false, null);
        try {
            // 预取所有列索引
            final int idxFxId       = CursorUtil.getColumnIndexOrThrow(cursor, "fx_id");
            final int idxPosition   = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int idxDuration   = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int idxFxType     = CursorUtil.getColumnIndexOrThrow(cursor, "fx_type");
            final int idxZhName     = CursorUtil.getColumnIndexOrThrow(cursor, "zh_name");
            final int idxChName     = CursorUtil.getColumnIndexOrThrow(cursor, "ch_name");
            final int idxEnName     = CursorUtil.getColumnIndexOrThrow(cursor, "en_name");
            final int idxThumbUrl   = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_url");
            final int idxThumbPath  = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_path");
            final int idxResUrl     = CursorUtil.getColumnIndexOrThrow(cursor, "resource_url");
            final int idxResPath    = CursorUtil.getColumnIndexOrThrow(cursor, "resource_path");
            final int idxResHash    = CursorUtil.getColumnIndexOrThrow(cursor, "resource_hash");
            final int idxResSize    = CursorUtil.getColumnIndexOrThrow(cursor, "resource_size");
            final int idxCategory   = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            final int idxDlState    = CursorUtil.getColumnIndexOrThrow(cursor, "download_state");
            final int idxBuiltin    = CursorUtil.getColumnIndexOrThrow(cursor, "builtin");
            final int idxNewRes     = CursorUtil.getColumnIndexOrThrow(cursor, "new_resource");
            final int idxVersion    = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            final int idxUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");

            final List<FxItem> resultList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The row-to-item copying matches the other read methods; a new column has to be
                // added in all four of them and in both the insert and update bindings.
                final FxItem item = new FxItem();
                if (cursor.isNull(idxFxId)) {
                    item.fxId = null;
                } else {
                    item.fxId = cursor.getString(idxFxId);
                }
                item.setPosition(cursor.getInt(idxPosition));
                item.setDuration(cursor.getLong(idxDuration));
                item.setFxType(cursor.getInt(idxFxType));
                item.setZhName(cursor.isNull(idxZhName) ? null : cursor.getString(idxZhName));
                item.setChName(cursor.isNull(idxChName) ? null : cursor.getString(idxChName));
                item.setEnName(cursor.isNull(idxEnName) ? null : cursor.getString(idxEnName));
                item.setThumbnailUrl(cursor.isNull(idxThumbUrl) ? null : cursor.getString(idxThumbUrl));
                item.setThumbnailPath(cursor.isNull(idxThumbPath) ? null : cursor.getString(idxThumbPath));
                item.setResourceUrl(cursor.isNull(idxResUrl) ? null : cursor.getString(idxResUrl));
                item.setResourcePath(cursor.isNull(idxResPath) ? null : cursor.getString(idxResPath));
                item.setResourceHash(cursor.isNull(idxResHash) ? null : cursor.getString(idxResHash));
                item.setResourceSize(cursor.getLong(idxResSize));
                item.setCategory(cursor.isNull(idxCategory) ? null : cursor.getString(idxCategory));
                item.setDownloadState(cursor.getInt(idxDlState));
                // builtin is read back as a plain int; every row here holds 1 because of the WHERE
                // clause.
                item.setBuiltin(cursor.getInt(idxBuiltin));
                item.setNewResource(cursor.getInt(idxNewRes));
                item.setVersion(cursor.getLong(idxVersion));
                item.setUpdateTime(cursor.isNull(idxUpdateTime) ? null : cursor.getString(idxUpdateTime));
                resultList.add(item);
            }
            return resultList;
        } finally {
            // Closing here also covers an exception from getColumnIndexOrThrow.
            cursor.close();
            statement.release();
        }
    }

    // Returns a new list, empty when no row has the tested bit set.
    @NonNull
    @Override
    public List<FxItem> queryLoadedItems() {
        // 查询已加载的 FX（download_state & 2 = 2）
        final String sql = "SELECT * FROM resource_fx WHERE download_state & 2 = 2";
        // In SQLite & binds tighter than =, so the test is (download_state & 2) = 2, which checks
        // one bit and ignores the rest: 2, 3 and 6 match, while 0, 1 and 4 do not.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        mDatabase.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(mDatabase, statement, false, null);
        try {
            // 预取所有列索引
            final int idxFxId       = CursorUtil.getColumnIndexOrThrow(cursor, "fx_id");
            final int idxPosition   = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int idxDuration   = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int idxFxType     = CursorUtil.getColumnIndexOrThrow(cursor, "fx_type");
            final int idxZhName     = CursorUtil.getColumnIndexOrThrow(cursor, "zh_name");
            final int idxChName     = CursorUtil.getColumnIndexOrThrow(cursor, "ch_name");
            final int idxEnName     = CursorUtil.getColumnIndexOrThrow(cursor, "en_name");
            final int idxThumbUrl   = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_url");
            final int idxThumbPath  = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_path");
            final int idxResUrl     = CursorUtil.getColumnIndexOrThrow(cursor, "resource_url");
            final int idxResPath    = CursorUtil.getColumnIndexOrThrow(cursor, "resource_path");
            final int idxResHash    = CursorUtil.getColumnIndexOrThrow(cursor, "resource_hash");
            final int idxResSize    = CursorUtil.getColumnIndexOrThrow(cursor, "resource_size");
            final int idxCategory   = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            final int idxDlState    = CursorUtil.getColumnIndexOrThrow(cursor, "download_state");
            final int idxBuiltin    = CursorUtil.getColumnIndexOrThrow(cursor, "builtin");
            final int idxNewRes     = CursorUtil.getColumnIndexOrThrow(cursor, "new_resource");
            final int idxVersion    = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            final int idxUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");

            final List<FxItem> resultList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final FxItem item = new FxItem();
                if (cursor.isNull(idxFxId)) {
                    item.fxId = null;
                } else {
                    item.fxId = cursor.getString(idxFxId);
                }
                item.setPosition(cursor.getInt(idxPosition));
                item.setDuration(cursor.getLong(idxDuration));
                item.setFxType(cursor.getInt(idxFxType));
                item.setZhName(cursor.isNull(idxZhName) ? null : cursor.getString(idxZhName));
                item.setChName(cursor.isNull(idxChName) ? null : cursor.getString(idxChName));
                item.setEnName(cursor.isNull(idxEnName) ? null : cursor.getString(idxEnName));
                item.setThumbnailUrl(cursor.isNull(idxThumbUrl) ? null : cursor.getString(idxThumbUrl));
                item.setThumbnailPath(cursor.isNull(idxThumbPath) ? null : cursor.getString(idxThumbPath));
                item.setResourceUrl(cursor.isNull(idxResUrl) ? null : cursor.getString(idxResUrl));
                item.setResourcePath(cursor.isNull(idxResPath) ? null : cursor.getString(idxResPath));
                item.setResourceHash(cursor.isNull(idxResHash) ? null : cursor.getString(idxResHash));
                item.setResourceSize(cursor.getLong(idxResSize));
                item.setCategory(cursor.isNull(idxCategory) ? null : cursor.getString(idxCategory));
                // download_state keeps every stored bit, not only the one the query tested.
                item.setDownloadState(cursor.getInt(idxDlState));
                item.setBuiltin(cursor.getInt(idxBuiltin));
                item.setNewResource(cursor.getInt(idxNewRes));
                item.setVersion(cursor.getLong(idxVersion));
                item.setUpdateTime(cursor.isNull(idxUpdateTime) ? null : cursor.getString(idxUpdateTime));
                resultList.add(item);
            }
            return resultList;
        } finally {
            // Runs on every path, including an empty result.
            cursor.close();
            statement.release();
        }
    }

    // ─── delete all / builtin ────────────────────────────────────────────────

    @Override
    public void clearTable() {
        // Unlike the adapter writes, this statement is acquired before the transaction begins and
        // released only after it ends.
        mDatabase.assertNotSuspendingTransaction();
        // acquire hands out the cached compiled statement when no other caller holds it, otherwise
        // a fresh one.
        final SupportSQLiteStatement stmt = mDeleteAllStatement.acquire();
        mDatabase.beginTransaction();
        try {
            // executeUpdateDelete returns the number of deleted rows, which is dropped here; an
            // empty table deletes 0 rows and is not an error.
            stmt.executeUpdateDelete();
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
            // Release comes after endTransaction so the shared statement is free for the next call
            // even when the delete throws.
            mDeleteAllStatement.release(stmt);
        }
    }

    @Override
    public void clearBuiltin() {
        // Same blocking-call guard as the other write methods.
        mDatabase.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = mDeleteBuiltinStatement.acquire();
        mDatabase.beginTransaction();
        try {
            // Removes exactly the rows queryBuiltinItems would return, inside one transaction.
            stmt.executeUpdateDelete();
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
            // Returns the shared statement for reuse on every path, as in clearTable.
            mDeleteBuiltinStatement.release(stmt);
        }
    }

    /**
     * Room 所需的类型转换器列表，此处为空。
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Empty because every column is bound and read directly as a string or an integer, so this
        // DAO needs no type converter.
        return Collections.emptyList();
    }
}
