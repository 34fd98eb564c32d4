/*
 * Reads and writes TemplateItem records in the SQLite table resource_template through a Room
 * RoomDatabase, implementing TemplateDao. The constructor prepares five reusable statements: an
 * insert-or-replace, a delete by template_id, a full-row update keyed by template_id, and two
 * fixed bulk deletes. Write methods run one of these statements inside a transaction that commits
 * only if setTransactionSuccessful is reached. Read methods run a pooled query, copy each row into
 * a new TemplateItem by column name, then close the cursor and release the query. The placeholder
 * numbers in each bind method must follow the column order of its SQL text.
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

import com.oplus.gallery.videoeditorpage.resource.room.bean.TemplateItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All fields are final and set once in the constructor, so one instance reuses the same adapters
 * and shared statements on every call against its database.
 */
public final class TemplateDao_Impl implements TemplateDao {
    /**
     * Database that every adapter, shared statement and query in this class runs against. Its
     * beginTransaction and endTransaction calls wrap each write, and its
     * assertNotSuspendingTransaction check opens every method.
     */
    public final RoomDatabase __db;
    /**
     * Binds only template_id into a DELETE, so the other fields of the passed TemplateItem play no
     * part when deleting. Both delete overloads use it.
     */
    public final EntityDeletionOrUpdateAdapter<TemplateItem> __deletionAdapterOfTemplateItem;
    /**
     * Binds all 19 columns into an INSERT OR REPLACE. Both the single-item and the list insert
     * methods use it.
     */
    public final EntityInsertionAdapter<TemplateItem> __insertionAdapterOfTemplateItem;
    /**
     * Statement with no placeholders that deletes the rows whose builtin is 1. clearBuiltin
     * acquires and releases it on each call.
     */
    public final SharedSQLiteStatement __preparedStmtOfClearBuiltin;
    /**
     * Statement with no placeholders that empties the table; only clearTable uses it.
     */
    public final SharedSQLiteStatement __preparedStmtOfClearTable;
    /**
     * Binds 20 values: the 19 new column values, then template_id again for the WHERE clause.
     * update and updateAll use it.
     */
    public final EntityDeletionOrUpdateAdapter<TemplateItem> __updateAdapterOfTemplateItem;

    /**
     * No SQL runs here. Each adapter only keeps its query text and binder for later calls, so
     * building this object does not touch the table.
     */
    public TemplateDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Placeholders 1 to 19 follow the column list returned by createQuery. Moving a bind call
        // or a column name without moving the other would write values into the wrong columns
        // without any error.
        this.__insertionAdapterOfTemplateItem = new EntityInsertionAdapter<TemplateItem>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, TemplateItem templateItem) {
                // A null templateId is written as SQL NULL rather than skipped, so every
                // placeholder is bound on each call. Each nullable string column below follows the
                // same null-or-bindString pattern.
                if (templateItem.templateId == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, templateItem.templateId);
                }
                // Numeric fields are bound with bindLong and have no null branch, so this adapter
                // never stores NULL in position, resource_size, download_state, builtin,
                // new_resource or version.
                supportSQLiteStatement.bindLong(2, templateItem.getPosition());
                if (templateItem.getTag() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, templateItem.getTag());
                }
                if (templateItem.getSongId() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, templateItem.getSongId());
                }
                if (templateItem.getZhName() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, templateItem.getZhName());
                }
                if (templateItem.getChName() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, templateItem.getChName());
                }
                if (templateItem.getEnName() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, templateItem.getEnName());
                }
                if (templateItem.getThumbnailUrl() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, templateItem.getThumbnailUrl());
                }
                if (templateItem.getThumbnailPath() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, templateItem.getThumbnailPath());
                }
                if (templateItem.getResourceUrl() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, templateItem.getResourceUrl());
                }
                if (templateItem.getResourcePath() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, templateItem.getResourcePath());
                }
                if (templateItem.getResourceHash() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, templateItem.getResourceHash());
                }
                // resource_size is bound as a long and read back with getLong in every query, so
                // it keeps its full 64-bit range.
                supportSQLiteStatement.bindLong(13, templateItem.getResourceSize());
                if (templateItem.getCategory() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, templateItem.getCategory());
                }
                // The reads treat download_state as a bit field: queryLoadedItems selects the rows
                // in which the bit of value 2 is set. The number written here therefore decides
                // whether the item appears in that list.
                supportSQLiteStatement.bindLong(15, templateItem.getDownloadState());
                // A builtin value of exactly 1 is what queryBuiltinItems selects and clearBuiltin
                // deletes. Any other value keeps the row out of both.
                supportSQLiteStatement.bindLong(16, templateItem.getBuiltin());
                supportSQLiteStatement.bindLong(17, templateItem.getNewResource());
                supportSQLiteStatement.bindLong(18, templateItem.getVersion());
                if (templateItem.getUpdateTime() == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindString(19, templateItem.getUpdateTime());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE handles any uniqueness conflict by deleting the old row and inserting
                // the new one. Inserting an item whose key already exists therefore overwrites the
                // stored copy instead of throwing.
                return "INSERT OR REPLACE INTO `resource_template` (`template_id`,`position`,`tag`,`song_id`,`zh_name`,`ch_name`,`en_name`,`thumbnail_url`,`thumbnail_path`,`resource_url`,`resource_path`,`resource_hash`,`resource_size`,`category`,`download_state`,`builtin`,`new_resource`,`version`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Only the id picks the row to remove. An item whose other fields differ from the stored
        // row is still deleted if the ids match.
        this.__deletionAdapterOfTemplateItem = new EntityDeletionOrUpdateAdapter<TemplateItem>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, TemplateItem templateItem) {
                // A null id binds NULL, and template_id = NULL is never true in SQL, so deleting
                // such an item removes no row and raises no error.
                if (templateItem.templateId == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, templateItem.templateId);
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM `resource_template` WHERE `template_id` = ?";
            }
        };
        // Rewrites every column of the row whose template_id matches, including fields the caller
        // did not change. The passed item must therefore hold the full current state of the row,
        // not only the changed fields.
        this.__updateAdapterOfTemplateItem = new EntityDeletionOrUpdateAdapter<TemplateItem>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, TemplateItem templateItem) {
                // Placeholder 1 sets template_id to the item's own id, and the same id is bound
                // again at 20. An update therefore never moves a row to a different id.
                if (templateItem.templateId == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, templateItem.templateId);
                }
                // Placeholders 2 to 19 repeat the insert adapter's order exactly. A column added
                // to the table needs a bind call in both adapters and a read in all four query
                // methods.
                supportSQLiteStatement.bindLong(2, templateItem.getPosition());
                if (templateItem.getTag() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, templateItem.getTag());
                }
                if (templateItem.getSongId() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, templateItem.getSongId());
                }
                if (templateItem.getZhName() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, templateItem.getZhName());
                }
                if (templateItem.getChName() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, templateItem.getChName());
                }
                if (templateItem.getEnName() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, templateItem.getEnName());
                }
                if (templateItem.getThumbnailUrl() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, templateItem.getThumbnailUrl());
                }
                if (templateItem.getThumbnailPath() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, templateItem.getThumbnailPath());
                }
                if (templateItem.getResourceUrl() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, templateItem.getResourceUrl());
                }
                if (templateItem.getResourcePath() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, templateItem.getResourcePath());
                }
                if (templateItem.getResourceHash() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, templateItem.getResourceHash());
                }
                supportSQLiteStatement.bindLong(13, templateItem.getResourceSize());
                if (templateItem.getCategory() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, templateItem.getCategory());
                }
                supportSQLiteStatement.bindLong(15, templateItem.getDownloadState());
                supportSQLiteStatement.bindLong(16, templateItem.getBuiltin());
                supportSQLiteStatement.bindLong(17, templateItem.getNewResource());
                supportSQLiteStatement.bindLong(18, templateItem.getVersion());
                if (templateItem.getUpdateTime() == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindString(19, templateItem.getUpdateTime());
                }
                // Index 20 is the WHERE key. With a null id no row matches, and handle reports 0
                // rows changed.
                if (templateItem.templateId == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindString(20, templateItem.templateId);
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR ABORT makes a constraint violation throw. The surrounding transaction in
                // update or updateAll then ends without being marked successful, so that call's
                // changes are rolled back.
                return "UPDATE OR ABORT `resource_template` SET `template_id` = ?,`position` = ?,`tag` = ?,`song_id` = ?,`zh_name` = ?,`ch_name` = ?,`en_name` = ?,`thumbnail_url` = ?,`thumbnail_path` = ?,`resource_url` = ?,`resource_path` = ?,`resource_hash` = ?,`resource_size` = ?,`category` = ?,`download_state` = ?,`builtin` = ?,`new_resource` = ?,`version` = ?,`update_time` = ? WHERE `template_id` = ?";
            }
        };
        // The condition is the literal 1 in the SQL, with nothing to bind, so the statement text
        // is the same on every call.
        this.__preparedStmtOfClearBuiltin = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM resource_template WHERE builtin = 1";
            }
        };
        // Deletes every row without a condition, builtin and downloaded rows alike.
        this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM resource_template";
            }
        };
    }

    /**
     * Returns an empty list because every column is bound and read as a plain string or integer,
     * so no type converter is needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Returns the row id that insertAndReturnId reports for the row just written.
     */
    @Override
    public long insert(TemplateItem template) {
        // Checks that no suspending transaction is in progress before the call blocks on the
        // database. Every method in this class starts with this check.
        this.__db.assertNotSuspendingTransaction();
        // The transaction opens before the insert and always closes in finally. If
        // insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls
        // the insert back.
        this.__db.beginTransaction();
        try {
            long rowId = this.__insertionAdapterOfTemplateItem.insertAndReturnId(template);
            // This call must sit after the write and before endTransaction. Without it,
            // endTransaction discards the change.
            this.__db.setTransactionSuccessful();
            return rowId;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Inserts every item in one transaction and returns their row ids in the same order as the
     * list. If any insert throws, none of the items is kept. An empty list writes nothing.
     */
    @Override
    public List<Long> insert(List<TemplateItem> templates) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            List<Long> ids = this.__insertionAdapterOfTemplateItem.insertAndReturnIdsList(templates);
            this.__db.setTransactionSuccessful();
            return ids;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the number of rows whose template_id matched and were rewritten, or 0 when no stored
     * row has that id. A caller can use the 0 to decide to insert instead.
     */
    @Override
    public int update(TemplateItem template) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int rows = this.__updateAdapterOfTemplateItem.handle(template) + 0;
            this.__db.setTransactionSuccessful();
            return rows;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes each item by its template_id in one transaction. Ids with no row are passed over
     * without error. If a delete throws partway through, the deletes already made in the same call
     * are rolled back.
     */
    @Override
    public void delete(List<TemplateItem> templates) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfTemplateItem.handleMultiple(templates);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the row counts of the per-item updates added together. Example: three items of which
     * only the first and third ids are stored give 1 + 0 + 1 = 2. All the updates commit together
     * or not at all.
     */
    @Override
    public int updateAll(List<TemplateItem> templates) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int rows = this.__updateAdapterOfTemplateItem.handleMultiple(templates) + 0;
            this.__db.setTransactionSuccessful();
            return rows;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Single-item form of delete. It returns nothing, so a caller cannot tell whether a row was
     * actually removed.
     */
    @Override
    public void delete(TemplateItem item) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfTemplateItem.handle(item);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the stored row whose template_id equals the argument, or null when there is none. A
     * null argument always gives null, because template_id = NULL matches no row.
     */
    @Override
    public TemplateItem getItem(String templateId) {
        // Takes a query object from Room's shared pool, sized for one argument. It is released in
        // finally so that the pool can hand it out again.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM resource_template WHERE template_id = ?", 1);
        if (templateId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, templateId);
        }
        this.__db.assertNotSuspendingTransaction();
        // Runs the query on the calling thread, without copying the cursor and without a
        // cancellation signal.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read. A renamed or
            // missing column makes getColumnIndexOrThrow throw instead of reading the wrong data.
            int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
            int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
            int _cursorIndexOfResourceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
            int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
            int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            int _cursorIndexOfNewResource = CursorUtil.getColumnIndexOrThrow(_cursor, "new_resource");
            int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // Stays null when the cursor is empty. Only the first row is mapped, even if several
            // rows match.
            TemplateItem templateItem = null;
            if (_cursor.moveToFirst()) {
                TemplateItem _result = new TemplateItem();
                // Each string column is checked with isNull before it is read, so a NULL cell maps
                // explicitly to a null field.
                if (_cursor.isNull(_cursorIndexOfTemplateId)) {
                    _result.templateId = null;
                } else {
                    _result.templateId = _cursor.getString(_cursorIndexOfTemplateId);
                }
                // position is read with getInt to match its int setter. The other int-typed
                // columns further down follow the same rule.
                _result.setPosition(_cursor.getInt(_cursorIndexOfPosition));
                if (_cursor.isNull(_cursorIndexOfTag)) {
                    _result.setTag(null);
                } else {
                    _result.setTag(_cursor.getString(_cursorIndexOfTag));
                }
                if (_cursor.isNull(_cursorIndexOfSongId)) {
                    _result.setSongId(null);
                } else {
                    _result.setSongId(_cursor.getString(_cursorIndexOfSongId));
                }
                if (_cursor.isNull(_cursorIndexOfZhName)) {
                    _result.setZhName(null);
                } else {
                    _result.setZhName(_cursor.getString(_cursorIndexOfZhName));
                }
                if (_cursor.isNull(_cursorIndexOfChName)) {
                    _result.setChName(null);
                } else {
                    _result.setChName(_cursor.getString(_cursorIndexOfChName));
                }
                if (_cursor.isNull(_cursorIndexOfEnName)) {
                    _result.setEnName(null);
                } else {
                    _result.setEnName(_cursor.getString(_cursorIndexOfEnName));
                }
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _result.setThumbnailUrl(null);
                } else {
                    _result.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
                }
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _result.setThumbnailPath(null);
                } else {
                    _result.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
                }
                if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
                    _result.setResourceUrl(null);
                } else {
                    _result.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
                }
                if (_cursor.isNull(_cursorIndexOfResourcePath)) {
                    _result.setResourcePath(null);
                } else {
                    _result.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
                }
                if (_cursor.isNull(_cursorIndexOfResourceHash)) {
                    _result.setResourceHash(null);
                } else {
                    _result.setResourceHash(_cursor.getString(_cursorIndexOfResourceHash));
                }
                // resource_size here and version further down are read with getLong, the same
                // width they were bound with.
                _result.setResourceSize(_cursor.getLong(_cursorIndexOfResourceSize));
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _result.setCategory(null);
                } else {
                    _result.setCategory(_cursor.getString(_cursorIndexOfCategory));
                }
                // The whole download_state value is copied, so the item can be tested with the
                // same mask of 2 that queryLoadedItems uses.
                _result.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
                _result.setBuiltin(_cursor.getInt(_cursorIndexOfBuiltin));
                _result.setNewResource(_cursor.getInt(_cursorIndexOfNewResource));
                _result.setVersion(_cursor.getLong(_cursorIndexOfVersion));
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _result.setUpdateTime(null);
                } else {
                    _result.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
                }
                templateItem = _result;
            }
            return templateItem;
        } finally {
            // The cursor is closed before the query goes back to the pool. Both steps run even if
            // a column lookup or a read throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row sorted by position from smallest to largest. Rows that share a position
     * come back in an order SQLite does not fix. An empty table gives an empty list, never null.
     */
    @Override
    public List<TemplateItem> queryAllOrderByPosition() {
        // Acquired with zero arguments, since the SQL has no placeholders and nothing is bound
        // before it runs.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM resource_template ORDER BY position ASC", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
            int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
            int _cursorIndexOfResourceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
            int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
            int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            int _cursorIndexOfNewResource = CursorUtil.getColumnIndexOrThrow(_cursor, "new_resource");
            int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // The list is sized to the row count up front so it does not need to grow while it is
            // being filled.
            List<TemplateItem> _result = new ArrayList<>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row from the
            // first one and stops when it returns false.
            while (_cursor.moveToNext()) {
                // Each row gets a new TemplateItem. The column-by-column copy that follows matches
                // getItem's mapping field for field.
                TemplateItem _item = new TemplateItem();
                if (_cursor.isNull(_cursorIndexOfTemplateId)) {
                    _item.templateId = null;
                } else {
                    _item.templateId = _cursor.getString(_cursorIndexOfTemplateId);
                }
                _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
                if (_cursor.isNull(_cursorIndexOfTag)) {
                    _item.setTag(null);
                } else {
                    _item.setTag(_cursor.getString(_cursorIndexOfTag));
                }
                if (_cursor.isNull(_cursorIndexOfSongId)) {
                    _item.setSongId(null);
                } else {
                    _item.setSongId(_cursor.getString(_cursorIndexOfSongId));
                }
                if (_cursor.isNull(_cursorIndexOfZhName)) {
                    _item.setZhName(null);
                } else {
                    _item.setZhName(_cursor.getString(_cursorIndexOfZhName));
                }
                if (_cursor.isNull(_cursorIndexOfChName)) {
                    _item.setChName(null);
                } else {
                    _item.setChName(_cursor.getString(_cursorIndexOfChName));
                }
                if (_cursor.isNull(_cursorIndexOfEnName)) {
                    _item.setEnName(null);
                } else {
                    _item.setEnName(_cursor.getString(_cursorIndexOfEnName));
                }
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _item.setThumbnailUrl(null);
                } else {
                    _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
                }
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _item.setThumbnailPath(null);
                } else {
                    _item.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
                }
                if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
                    _item.setResourceUrl(null);
                } else {
                    _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
                }
                if (_cursor.isNull(_cursorIndexOfResourcePath)) {
                    _item.setResourcePath(null);
                } else {
                    _item.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
                }
                if (_cursor.isNull(_cursorIndexOfResourceHash)) {
                    _item.setResourceHash(null);
                } else {
                    _item.setResourceHash(_cursor.getString(_cursorIndexOfResourceHash));
                }
                _item.setResourceSize(_cursor.getLong(_cursorIndexOfResourceSize));
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _item.setCategory(null);
                } else {
                    _item.setCategory(_cursor.getString(_cursorIndexOfCategory));
                }
                _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
                _item.setBuiltin(_cursor.getInt(_cursorIndexOfBuiltin));
                _item.setNewResource(_cursor.getInt(_cursorIndexOfNewResource));
                _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _item.setUpdateTime(null);
                } else {
                    _item.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
                }
                // Items are appended in cursor order, which keeps the sort produced by ORDER BY
                // position.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the rows in which the download_state bit of value 2 is set, whatever the other bits
     * hold. The order is not fixed.
     */
    @Override
    public List<TemplateItem> queryLoadedItems() {
        // In SQLite, & binds tighter than =, so the test is (download_state & 2) = 2. Example: 3
        // (binary 011) gives 2 and is included, and 6 (110) gives 2 and is included. 1 (001) and 4
        // (100) both give 0 and are left out.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM resource_template WHERE download_state & 2 = 2", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // The same by-name column lookup as getItem, so the mapping does not depend on the
            // WHERE clause.
            int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
            int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
            int _cursorIndexOfResourceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
            int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
            int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            int _cursorIndexOfNewResource = CursorUtil.getColumnIndexOrThrow(_cursor, "new_resource");
            int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // The result is an empty list when no row has the bit set.
            List<TemplateItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                TemplateItem _item = new TemplateItem();
                if (_cursor.isNull(_cursorIndexOfTemplateId)) {
                    _item.templateId = null;
                } else {
                    _item.templateId = _cursor.getString(_cursorIndexOfTemplateId);
                }
                _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
                if (_cursor.isNull(_cursorIndexOfTag)) {
                    _item.setTag(null);
                } else {
                    _item.setTag(_cursor.getString(_cursorIndexOfTag));
                }
                if (_cursor.isNull(_cursorIndexOfSongId)) {
                    _item.setSongId(null);
                } else {
                    _item.setSongId(_cursor.getString(_cursorIndexOfSongId));
                }
                if (_cursor.isNull(_cursorIndexOfZhName)) {
                    _item.setZhName(null);
                } else {
                    _item.setZhName(_cursor.getString(_cursorIndexOfZhName));
                }
                if (_cursor.isNull(_cursorIndexOfChName)) {
                    _item.setChName(null);
                } else {
                    _item.setChName(_cursor.getString(_cursorIndexOfChName));
                }
                if (_cursor.isNull(_cursorIndexOfEnName)) {
                    _item.setEnName(null);
                } else {
                    _item.setEnName(_cursor.getString(_cursorIndexOfEnName));
                }
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _item.setThumbnailUrl(null);
                } else {
                    _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
                }
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _item.setThumbnailPath(null);
                } else {
                    _item.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
                }
                if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
                    _item.setResourceUrl(null);
                } else {
                    _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
                }
                if (_cursor.isNull(_cursorIndexOfResourcePath)) {
                    _item.setResourcePath(null);
                } else {
                    _item.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
                }
                if (_cursor.isNull(_cursorIndexOfResourceHash)) {
                    _item.setResourceHash(null);
                } else {
                    _item.setResourceHash(_cursor.getString(_cursorIndexOfResourceHash));
                }
                _item.setResourceSize(_cursor.getLong(_cursorIndexOfResourceSize));
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _item.setCategory(null);
                } else {
                    _item.setCategory(_cursor.getString(_cursorIndexOfCategory));
                }
                // The full download_state is stored on each item, not only the bit that the query
                // tested.
                _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
                _item.setBuiltin(_cursor.getInt(_cursorIndexOfBuiltin));
                _item.setNewResource(_cursor.getInt(_cursorIndexOfNewResource));
                _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _item.setUpdateTime(null);
                } else {
                    _item.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup follows getItem's order: the cursor first, then the pooled query, even after
            // an exception.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns exactly the rows that clearBuiltin would delete, since both use builtin = 1. Rows
     * with builtin 0 or any other value are excluded.
     */
    @Override
    public List<TemplateItem> queryBuiltinItems() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM resource_template WHERE builtin = 1", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            int _cursorIndexOfZhName = CursorUtil.getColumnIndexOrThrow(_cursor, "zh_name");
            int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
            int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
            int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
            int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
            int _cursorIndexOfResourceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
            int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
            int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
            int _cursorIndexOfBuiltin = CursorUtil.getColumnIndexOrThrow(_cursor, "builtin");
            int _cursorIndexOfNewResource = CursorUtil.getColumnIndexOrThrow(_cursor, "new_resource");
            int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // The result is an empty list when the table holds no rows with builtin set to 1.
            List<TemplateItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                TemplateItem _item = new TemplateItem();
                if (_cursor.isNull(_cursorIndexOfTemplateId)) {
                    _item.templateId = null;
                } else {
                    _item.templateId = _cursor.getString(_cursorIndexOfTemplateId);
                }
                _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
                if (_cursor.isNull(_cursorIndexOfTag)) {
                    _item.setTag(null);
                } else {
                    _item.setTag(_cursor.getString(_cursorIndexOfTag));
                }
                if (_cursor.isNull(_cursorIndexOfSongId)) {
                    _item.setSongId(null);
                } else {
                    _item.setSongId(_cursor.getString(_cursorIndexOfSongId));
                }
                if (_cursor.isNull(_cursorIndexOfZhName)) {
                    _item.setZhName(null);
                } else {
                    _item.setZhName(_cursor.getString(_cursorIndexOfZhName));
                }
                if (_cursor.isNull(_cursorIndexOfChName)) {
                    _item.setChName(null);
                } else {
                    _item.setChName(_cursor.getString(_cursorIndexOfChName));
                }
                if (_cursor.isNull(_cursorIndexOfEnName)) {
                    _item.setEnName(null);
                } else {
                    _item.setEnName(_cursor.getString(_cursorIndexOfEnName));
                }
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _item.setThumbnailUrl(null);
                } else {
                    _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
                }
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _item.setThumbnailPath(null);
                } else {
                    _item.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
                }
                if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
                    _item.setResourceUrl(null);
                } else {
                    _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
                }
                if (_cursor.isNull(_cursorIndexOfResourcePath)) {
                    _item.setResourcePath(null);
                } else {
                    _item.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
                }
                if (_cursor.isNull(_cursorIndexOfResourceHash)) {
                    _item.setResourceHash(null);
                } else {
                    _item.setResourceHash(_cursor.getString(_cursorIndexOfResourceHash));
                }
                _item.setResourceSize(_cursor.getLong(_cursorIndexOfResourceSize));
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _item.setCategory(null);
                } else {
                    _item.setCategory(_cursor.getString(_cursorIndexOfCategory));
                }
                _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
                _item.setBuiltin(_cursor.getInt(_cursorIndexOfBuiltin));
                _item.setNewResource(_cursor.getInt(_cursorIndexOfNewResource));
                _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _item.setUpdateTime(null);
                } else {
                    _item.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes every row with builtin = 1 inside a transaction and leaves all other rows untouched.
     * The count that executeUpdateDelete reports is not returned to the caller.
     */
    @Override
    public void clearBuiltin() {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction begins and handed back in finally
        // after it ends. It is therefore free for the next call even if the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfClearBuiltin.acquire();
        this.__db.beginTransaction();
        try {
            // Nothing is bound before running, because the condition is fixed in the SQL text.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // The release follows endTransaction on every path, so later calls can reuse this
            // statement instead of preparing a new one.
            this.__preparedStmtOfClearBuiltin.release(_stmt);
        }
    }

    /**
     * Removes every row with one statement inside a transaction. The acquire, run and release
     * order is the same as in clearBuiltin.
     */
    @Override
    public void clearTable() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfClearTable.acquire();
        this.__db.beginTransaction();
        try {
            // Once this commits, getItem returns null and every list query returns an empty list
            // until new rows are inserted.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearTable.release(_stmt);
        }
    }
}
