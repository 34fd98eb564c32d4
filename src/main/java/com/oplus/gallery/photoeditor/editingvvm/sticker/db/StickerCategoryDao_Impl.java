/*
 * Reads and writes the sticker_category table through Room, and attaches the matching sticker_item
 * rows to each category. The constructor builds three write adapters: an insert that skips
 * conflicts, used for single rows; an insert that aborts on conflict, used for lists; and an
 * update keyed by id. Plain reads map cursor columns onto StickerCategory setters. The reads that
 * return StickerCategoryWithItem work in steps: they read the categories, collect their
 * category_id values into an ArrayMap, let fillStickerItems load the matching items in batches,
 * then rewind the cursor and pair each category with its list. Those multi-query reads run inside
 * one transaction on the shared RoomDatabase, whether called directly or through a Flow.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.db;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerCategory;
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerCategoryWithItem;
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Holds only the database and the three write adapters, all final and set once in the constructor.
 * Each blocking query method acquires its own statement and cursor per call. Each Flow method
 * acquires one statement when the Flow is created and keeps it for every later emission of that
 * Flow.
 */
public final class StickerCategoryDao_Impl implements StickerCategoryDao {
    /**
     * Every query, transaction and adapter in this class goes through this database. Because the
     * adapters were built on the same instance, an adapter write made between beginTransaction and
     * endTransaction here belongs to that transaction. It is rolled back when
     * setTransactionSuccessful is not reached.
     */
    public final RoomDatabase __db;

    /**
     * Insert adapter whose SQL says OR IGNORE; it is used by insert(StickerCategory). A row that
     * conflicts with an existing one on a table constraint is skipped instead of raising an error,
     * so the call returns normally and leaves the stored row unchanged.
     */
    public final EntityInsertionAdapter<StickerCategory> __insertionAdapterOfStickerCategory;

    /**
     * Insert adapter with the same columns and binding, but its SQL says OR ABORT; it is used by
     * insertList. A conflicting row makes the statement throw. Because insertList then never
     * reaches setTransactionSuccessful, the rows already written by that call are rolled back with
     * it.
     */
    public final EntityInsertionAdapter<StickerCategory> __insertionAdapterOfStickerCategory_1;

    /**
     * Update adapter that rewrites all thirteen columns of the row whose id equals the entity's
     * id; update(StickerCategory...) uses it for every entity it is given.
     */
    public final EntityDeletionOrUpdateAdapter<StickerCategory> __updateAdapterOfStickerCategory;

    /**
     * The three anonymous adapters differ only in their SQL text and, for the update adapter, the
     * extra WHERE binding. A column added to StickerCategory must therefore be added to all three
     * column lists and to all three bind methods, at matching positions, or values will be written
     * into the wrong columns.
     */
    public StickerCategoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStickerCategory = new EntityInsertionAdapter<StickerCategory>(__db) {
            @Override
            public java.lang.String createQuery() {
                // nullif(?, 0) stores NULL in id when the entity's id is 0, and stores any other
                // value unchanged. For example, a new category left at id 0 is inserted without a
                // literal 0 key. One with id 7 is inserted as 7, and if a row 7 already exists
                // this OR IGNORE statement skips it.
                return "INSERT OR IGNORE INTO `sticker_category` (`id`,`category_id`,`name`,`position`,`file_url`,`file_md5`,`file_path`,`file_highlight_url`,`file_highlight_md5`,`file_highlight_path`,`is_valid`,`is_new`,`request_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerCategory value) {
                // Parameter 1 feeds the nullif above. Parameters 2 to 13 follow the column list in
                // createQuery one for one, so moving a column on either side shifts every later
                // value into the wrong column without any error.
                stmt.bindLong(1, value.getId());
                // A nullable String is bound with bindNull when it is null, because the Android
                // statement's bindString rejects a null argument. The same branch repeats for each
                // text column, so a null text field is stored as SQL NULL rather than as an empty
                // string.
                if (value.getCategoryId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCategoryId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                stmt.bindLong(4, value.getPosition());
                if (value.getFileUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFileUrl());
                }
                if (value.getFileMd5() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFileMd5());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFilePath());
                }
                if (value.getFileHighlightUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFileHighlightUrl());
                }
                if (value.getFileHighlightMd5() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFileHighlightMd5());
                }
                if (value.getFileHighlightPath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getFileHighlightPath());
                }
                // is_valid and is_new are int fields on the entity and are written with bindLong
                // without a null branch. These two columns therefore always receive a number, 0
                // when the field was never set.
                stmt.bindLong(11, value.getValid());
                stmt.bindLong(12, value.getNewData());
                // request_time is a boxed Long, so unlike the int fields it can be stored as NULL.
                // The null check has to come before bindLong, because unboxing a null Long there
                // would throw a NullPointerException.
                if (value.getRequestTime() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getRequestTime());
                }
            }
        };
        this.__insertionAdapterOfStickerCategory_1 = new EntityInsertionAdapter<StickerCategory>(__db) {
            @Override
            public java.lang.String createQuery() {
                // Same thirteen columns and the same nullif id rule as the OR IGNORE adapter; only
                // the conflict clause differs. A duplicate makes this insert throw instead of
                // being silently skipped.
                return "INSERT OR ABORT INTO `sticker_category` (`id`,`category_id`,`name`,`position`,`file_url`,`file_md5`,`file_path`,`file_highlight_url`,`file_highlight_md5`,`file_highlight_path`,`is_valid`,`is_new`,`request_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerCategory value) {
                // Binding order is identical to the OR IGNORE adapter's bind method, and the two
                // must be kept in step whenever a column is added, removed or moved.
                stmt.bindLong(1, value.getId());
                if (value.getCategoryId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCategoryId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                stmt.bindLong(4, value.getPosition());
                if (value.getFileUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFileUrl());
                }
                if (value.getFileMd5() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFileMd5());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFilePath());
                }
                if (value.getFileHighlightUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFileHighlightUrl());
                }
                if (value.getFileHighlightMd5() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFileHighlightMd5());
                }
                if (value.getFileHighlightPath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getFileHighlightPath());
                }
                stmt.bindLong(11, value.getValid());
                stmt.bindLong(12, value.getNewData());
                if (value.getRequestTime() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getRequestTime());
                }
            }
        };
        this.__updateAdapterOfStickerCategory = new EntityDeletionOrUpdateAdapter<StickerCategory>(__db) {
            @Override
            public java.lang.String createQuery() {
                // Sets every column, including id itself, and then finds the row by id. Any field
                // left null on the entity overwrites the stored value with NULL, so passing a
                // partly filled category clears the columns it lacks rather than keeping them.
                return "UPDATE OR ABORT `sticker_category` SET `id` = ?,`category_id` = ?,`name` = ?,`position` = ?,`file_url` = ?,`file_md5` = ?,`file_path` = ?,`file_highlight_url` = ?,`file_highlight_md5` = ?,`file_highlight_path` = ?,`is_valid` = ?,`is_new` = ?,`request_time` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerCategory value) {
                // Parameter 1 writes the id back unchanged. Parameter 14, bound at the end,
                // supplies the WHERE value. Both come from getId, so the row keeps its key and the
                // statement targets exactly that row.
                stmt.bindLong(1, value.getId());
                if (value.getCategoryId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCategoryId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                stmt.bindLong(4, value.getPosition());
                if (value.getFileUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFileUrl());
                }
                if (value.getFileMd5() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFileMd5());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFilePath());
                }
                if (value.getFileHighlightUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFileHighlightUrl());
                }
                if (value.getFileHighlightMd5() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFileHighlightMd5());
                }
                if (value.getFileHighlightPath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getFileHighlightPath());
                }
                stmt.bindLong(11, value.getValid());
                stmt.bindLong(12, value.getNewData());
                if (value.getRequestTime() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getRequestTime());
                }
                // This fourteenth placeholder belongs to the WHERE clause. An entity whose id
                // matches no row changes nothing and adds 0 to the count that update returns.
                stmt.bindLong(14, value.getId());
            }
        };
    }

    /**
     * Returns an empty list because every column read or written here maps directly to an int, a
     * Long or a String, so Room needs no type converter for this DAO.
     */
    public static List<java.lang.Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Fills the lists of the given {@link ArrayMap ArrayMap&lt;String, ArrayList&lt;StickerItem&gt;&gt;}
     * with the sticker items of each category id, querying in batches of at most 999 keys.
     */
    public final void fillStickerItems(final ArrayMap<String, ArrayList<StickerItem>> _map) {
        // The key set belongs to _map itself, so the IN list built below and the lookups in the
        // cursor loop work from the same keys, and the items land in the lists the caller already
        // holds.
        final Set<String> __mapKeySet = _map.keySet();
        // With no category keys there is nothing to match. No query runs, and the caller's lists
        // stay empty.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // SQLite limits how many ? parameters one statement may carry, so a map larger than
        // MAX_BIND_PARAMETER_CNT is split into chunks of that size, and each chunk is filled by a
        // recursive call. With 2,100 keys and a limit of 999, the loop fills keys 0–998, then keys
        // 999–1997, and the 102 keys left over are filled after the loop.
        if (_map.size() > androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            ArrayMap<String, ArrayList<StickerItem>> __tmpInnerMap = new ArrayMap<String, ArrayList<StickerItem>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int __tmpIndex = 0;
            int __mapIndex = 0;
            while (__mapIndex < _map.size()) {
                // The chunk holds the same ArrayList objects as _map, not copies. Items that the
                // recursive call appends therefore land directly in the caller's lists, and
                // nothing has to be copied back.
                __tmpInnerMap.put(_map.keyAt(__mapIndex), _map.valueAt(__mapIndex));
                __mapIndex++;
                __tmpIndex++;
                if (__tmpIndex == androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    // A full chunk has exactly the limit's size, so this recursive call takes the
                    // single-query path below instead of splitting again. A fresh chunk then
                    // starts for the following keys.
                    fillStickerItems(__tmpInnerMap);
                    __tmpInnerMap = new ArrayMap<String, ArrayList<StickerItem>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    __tmpIndex = 0;
                }
            }
            // Flushes the leftover keys when the total is not a multiple of the limit. When it is
            // a multiple, __tmpIndex is 0 here and no empty chunk is sent.
            if (__tmpIndex > 0) {
                fillStickerItems(__tmpInnerMap);
            }
            // Returns so that the oversized map is not also queried in one statement by the code
            // below.
            return;
        }
        // Builds SELECT ... WHERE category_id IN (?,?,...) with one placeholder per key. The
        // seventeen columns are listed in the fixed order that the hard-coded cursor indexes
        // further down rely on.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`name`,`position`,`category_id`,`request_time`,`file_path`,`file_url`,`file_md5`,`thumbnail_path`,`thumbnail_url`,`thumbnail_md5`,`version`,`is_valid`,`is_new`,`is_build_in`,`download_state`,`display_name` FROM `sticker_item` WHERE `category_id` IN (");
        final int _inputSize = __mapKeySet.size();
        // For three keys this appends ?,?,? after the opening parenthesis. The statement then
        // takes exactly _argCount parameters, which is the count passed to acquire next.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Parameters are numbered from 1 in the key set's iteration order. A null key is bound as
        // NULL, which matches no row, because IN never counts a comparison with NULL as equal.
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Opens no transaction of its own. The methods in this class call it while their
        // transaction is open, so the items are read in the same transaction as the categories
        // that produced the keys.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // category_id is looked up by name to find each item's relation key. If the result has
            // no such column, getColumnIndex gives -1 and the method returns with every list left
            // unfilled rather than failing.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "category_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            // These positions match the SELECT column order written above, so they are fixed
            // numbers instead of name lookups. Adding or moving a column in that SELECT requires
            // renumbering them.
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfName = 1;
            final int _cursorIndexOfPosition = 2;
            final int _cursorIndexOfStickerCategoryId = 3;
            final int _cursorIndexOfRequestTime = 4;
            final int _cursorIndexOfFilePath = 5;
            final int _cursorIndexOfFileUrl = 6;
            final int _cursorIndexOfFileMd5 = 7;
            final int _cursorIndexOfThumbnailPath = 8;
            final int _cursorIndexOfThumbnailUrl = 9;
            final int _cursorIndexOfThumbnailMd5 = 10;
            final int _cursorIndexOfVersion = 11;
            final int _cursorIndexOfValid = 12;
            final int _cursorIndexOfNewData = 13;
            final int _cursorIndexOfBuildIn = 14;
            final int _cursorIndexOfDownloadState = 15;
            final int _cursorIndexOfDisplayName = 16;
            while (_cursor.moveToNext()) {
                // An item with a NULL category_id belongs to no list and is skipped.
                if (_cursor.isNull(_itemKeyIndex)) {
                    continue;
                }
                final String _tmpKey = _cursor.getString(_itemKeyIndex);
                // The key comes from the item row, so each item goes to the list of its own
                // category. Rows arrive only for keys sent in the IN list, so the lookup finds a
                // list; the null check still keeps any unmatched row from causing a
                // NullPointerException.
                final ArrayList<StickerItem> _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final StickerItem _item_1;
                    _item_1 = new StickerItem();
                    final int _tmpId;
                    // id, position, version, is_valid, is_new, is_build_in and download_state are
                    // read with getInt and have no null branch, because the item stores them as
                    // plain ints. The text columns and request_time keep NULL as null.
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                    _item_1.setId(_tmpId);
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    _item_1.setName(_tmpName);
                    final int _tmpPosition;
                    _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                    _item_1.setPosition(_tmpPosition);
                    final String _tmpStickerCategoryId;
                    if (_cursor.isNull(_cursorIndexOfStickerCategoryId)) {
                        _tmpStickerCategoryId = null;
                    } else {
                        _tmpStickerCategoryId = _cursor.getString(_cursorIndexOfStickerCategoryId);
                    }
                    _item_1.setStickerCategoryId(_tmpStickerCategoryId);
                    final Long _tmpRequestTime;
                    if (_cursor.isNull(_cursorIndexOfRequestTime)) {
                        _tmpRequestTime = null;
                    } else {
                        _tmpRequestTime = _cursor.getLong(_cursorIndexOfRequestTime);
                    }
                    _item_1.setRequestTime(_tmpRequestTime);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item_1.setFilePath(_tmpFilePath);
                    final String _tmpFileUrl;
                    if (_cursor.isNull(_cursorIndexOfFileUrl)) {
                        _tmpFileUrl = null;
                    } else {
                        _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                    }
                    _item_1.setFileUrl(_tmpFileUrl);
                    final String _tmpFileMd5;
                    if (_cursor.isNull(_cursorIndexOfFileMd5)) {
                        _tmpFileMd5 = null;
                    } else {
                        _tmpFileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
                    }
                    _item_1.setFileMd5(_tmpFileMd5);
                    final String _tmpThumbnailPath;
                    if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                        _tmpThumbnailPath = null;
                    } else {
                        _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                    }
                    _item_1.setThumbnailPath(_tmpThumbnailPath);
                    final String _tmpThumbnailUrl;
                    if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                        _tmpThumbnailUrl = null;
                    } else {
                        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                    }
                    _item_1.setThumbnailUrl(_tmpThumbnailUrl);
                    final String _tmpThumbnailMd5;
                    if (_cursor.isNull(_cursorIndexOfThumbnailMd5)) {
                        _tmpThumbnailMd5 = null;
                    } else {
                        _tmpThumbnailMd5 = _cursor.getString(_cursorIndexOfThumbnailMd5);
                    }
                    _item_1.setThumbnailMd5(_tmpThumbnailMd5);
                    final int _tmpVersion;
                    _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                    _item_1.setVersion(_tmpVersion);
                    final int _tmpValid;
                    _tmpValid = _cursor.getInt(_cursorIndexOfValid);
                    _item_1.setValid(_tmpValid);
                    final int _tmpNewData;
                    _tmpNewData = _cursor.getInt(_cursorIndexOfNewData);
                    _item_1.setNewData(_tmpNewData);
                    final int _tmpBuildIn;
                    _tmpBuildIn = _cursor.getInt(_cursorIndexOfBuildIn);
                    _item_1.setBuildIn(_tmpBuildIn);
                    final int _tmpDownloadState;
                    _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
                    _item_1.setDownloadState(_tmpDownloadState);
                    final String _tmpDisplayName;
                    if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                        _tmpDisplayName = null;
                    } else {
                        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                    }
                    _item_1.setDisplayName(_tmpDisplayName);
                    // Items are appended in the order the cursor returns them. The SELECT has no
                    // ORDER BY, so the order inside one category's list is whatever order SQLite
                    // produces, not position order.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // Closing the cursor in finally means an exception while mapping a row does not leave
            // the cursor open.
            _cursor.close();
        }
    }

    @Override
    public List<StickerCategory> getAllCategoryItem() {
        // Returns every category, including those at position 0, sorted by position. Categories
        // that share a position have no defined order among themselves.
        final String _sql = "SELECT * FROM sticker_category ORDER BY position";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room throws here if this blocking call runs on a coroutine context inherited from a
        // suspending transaction, instead of running the query on that context.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // SELECT * leaves the column order to the table definition, so each index is found by
            // name. getColumnIndexOrThrow fails at once if a column has been renamed or dropped,
            // instead of reading the wrong one.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
            final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfFileHighlightUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_url");
            final int _cursorIndexOfFileHighlightMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_md5");
            final int _cursorIndexOfFileHighlightPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_path");
            final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_valid");
            final int _cursorIndexOfNewData = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
            final int _cursorIndexOfRequestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "request_time");
            // Sized to the row count, so the list does not have to grow while rows are added.
            final List<StickerCategory> _result = new ArrayList<StickerCategory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StickerCategory _item;
                _item = new StickerCategory();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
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
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpFileHighlightUrl;
                if (_cursor.isNull(_cursorIndexOfFileHighlightUrl)) {
                    _tmpFileHighlightUrl = null;
                } else {
                    _tmpFileHighlightUrl = _cursor.getString(_cursorIndexOfFileHighlightUrl);
                }
                _item.setFileHighlightUrl(_tmpFileHighlightUrl);
                final String _tmpFileHighlightMd5;
                if (_cursor.isNull(_cursorIndexOfFileHighlightMd5)) {
                    _tmpFileHighlightMd5 = null;
                } else {
                    _tmpFileHighlightMd5 = _cursor.getString(_cursorIndexOfFileHighlightMd5);
                }
                _item.setFileHighlightMd5(_tmpFileHighlightMd5);
                final String _tmpFileHighlightPath;
                if (_cursor.isNull(_cursorIndexOfFileHighlightPath)) {
                    _tmpFileHighlightPath = null;
                } else {
                    _tmpFileHighlightPath = _cursor.getString(_cursorIndexOfFileHighlightPath);
                }
                _item.setFileHighlightPath(_tmpFileHighlightPath);
                final int _tmpValid;
                _tmpValid = _cursor.getInt(_cursorIndexOfValid);
                _item.setValid(_tmpValid);
                final int _tmpNewData;
                _tmpNewData = _cursor.getInt(_cursorIndexOfNewData);
                _item.setNewData(_tmpNewData);
                final Long _tmpRequestTime;
                // request_time keeps NULL as a null Long on the entity. The int fields read above
                // with getInt cannot hold null.
                if (_cursor.isNull(_cursorIndexOfRequestTime)) {
                    _tmpRequestTime = null;
                } else {
                    _tmpRequestTime = _cursor.getLong(_cursorIndexOfRequestTime);
                }
                _item.setRequestTime(_tmpRequestTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both the cursor and the pooled RoomSQLiteQuery are given back even when mapping
            // throws. The statement must not be used after release, which is why it is acquired
            // anew on each call.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Flow<List<StickerCategory>> getAllCategoryItemFlow() {
        // Same query as getAllCategoryItem. Here, however, the statement is acquired once, when
        // the Flow is created, and every re-run of the callable below reuses it.
        final String _sql = "SELECT * FROM sticker_category ORDER BY position";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // createFlow runs the callable when the Flow is collected, and again whenever Room reports
        // a change to the listed tables. Only sticker_category is listed, so changes to
        // sticker_item alone never make this Flow emit. The false argument means the callable is
        // not run inside a transaction.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"sticker_category"}, new Callable<List<StickerCategory>>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public List<StickerCategory> call() throws Exception {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
                final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfFileHighlightUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_url");
                final int _cursorIndexOfFileHighlightMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_md5");
                final int _cursorIndexOfFileHighlightPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_path");
                final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_valid");
                final int _cursorIndexOfNewData = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
                final int _cursorIndexOfRequestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "request_time");
                // Each run builds a fresh list, so an emitted list is not changed by a later
                // emission.
                final List<StickerCategory> _result = new ArrayList<StickerCategory>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final StickerCategory _item;
                    _item = new StickerCategory();
                    final int _tmpId;
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final String _tmpCategoryId;
                    if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                        _tmpCategoryId = null;
                    } else {
                        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                    }
                    _item.setCategoryId(_tmpCategoryId);
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    _item.setName(_tmpName);
                    final int _tmpPosition;
                    _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                    _item.setPosition(_tmpPosition);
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
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item.setFilePath(_tmpFilePath);
                    final String _tmpFileHighlightUrl;
                    if (_cursor.isNull(_cursorIndexOfFileHighlightUrl)) {
                        _tmpFileHighlightUrl = null;
                    } else {
                        _tmpFileHighlightUrl = _cursor.getString(_cursorIndexOfFileHighlightUrl);
                    }
                    _item.setFileHighlightUrl(_tmpFileHighlightUrl);
                    final String _tmpFileHighlightMd5;
                    if (_cursor.isNull(_cursorIndexOfFileHighlightMd5)) {
                        _tmpFileHighlightMd5 = null;
                    } else {
                        _tmpFileHighlightMd5 = _cursor.getString(_cursorIndexOfFileHighlightMd5);
                    }
                    _item.setFileHighlightMd5(_tmpFileHighlightMd5);
                    final String _tmpFileHighlightPath;
                    if (_cursor.isNull(_cursorIndexOfFileHighlightPath)) {
                        _tmpFileHighlightPath = null;
                    } else {
                        _tmpFileHighlightPath = _cursor.getString(_cursorIndexOfFileHighlightPath);
                    }
                    _item.setFileHighlightPath(_tmpFileHighlightPath);
                    final int _tmpValid;
                    _tmpValid = _cursor.getInt(_cursorIndexOfValid);
                    _item.setValid(_tmpValid);
                    final int _tmpNewData;
                    _tmpNewData = _cursor.getInt(_cursorIndexOfNewData);
                    _item.setNewData(_tmpNewData);
                    final Long _tmpRequestTime;
                    if (_cursor.isNull(_cursorIndexOfRequestTime)) {
                        _tmpRequestTime = null;
                    } else {
                        _tmpRequestTime = _cursor.getLong(_cursorIndexOfRequestTime);
                    }
                    _item.setRequestTime(_tmpRequestTime);
                    _result.add(_item);
                }
                return _result;
            } finally {
                // Only the cursor is closed per run. The statement stays acquired for the next
                // emission and is released in finalize.
                _cursor.close();
            }
                    }

                    @Override
                    public void finalize() {
                        // Gives the shared statement back when the garbage collector finalizes
                        // this callable. Until then, the statement stays out of Room's pool for as
                        // long as the Flow that owns the callable is reachable.
                        _statement.release();
                    }
        });
    }

    @Override
    public List<StickerCategoryWithItem> getAllStickerByCategory() {
        // Skips categories at position 0 and sorts the rest by position. For positions 0, 1, 2 and
        // 3, the result holds the categories at 1, 2 and 3, in that order.
        final String _sql = "SELECT * FROM sticker_category WHERE sticker_category.position != 0 ORDER BY position ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The category query and the item queries made by fillStickerItems run in one transaction.
        // This makes both reads see the same database state, so the item lists match the
        // categories returned.
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
                final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfFileHighlightUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_url");
                final int _cursorIndexOfFileHighlightMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_md5");
                final int _cursorIndexOfFileHighlightPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_path");
                final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_valid");
                final int _cursorIndexOfNewData = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
                final int _cursorIndexOfRequestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "request_time");
                // Keyed by category_id. The first pass fills it with empty lists, and
                // fillStickerItems then fills those lists with items.
                final ArrayMap<String, ArrayList<StickerItem>> _collectionRelationItems = new ArrayMap<String, ArrayList<StickerItem>>();
                while (_cursor.moveToNext()) {
                    // A category whose category_id is NULL gets no map entry. The second pass
                    // gives it an empty list.
                    if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
                        final String _tmpKey = _cursor.getString(_cursorIndexOfCategoryId);
                        ArrayList<StickerItem> _tmpRelation = _collectionRelationItems.get(_tmpKey);
                        // Two categories with the same category_id share one list, so both pairs
                        // end up holding the same StickerItem objects, and the items are fetched
                        // only once.
                        if (_tmpRelation == null) {
                            _tmpRelation = new ArrayList<StickerItem>();
                            _collectionRelationItems.put(_tmpKey, _tmpRelation);
                        }
                    }
                }
                // Rewinds before the second pass. Position -1 lies before the first row, so the
                // next moveToNext lands on row 0 again.
                _cursor.moveToPosition(-1);
                // Must run before the second pass, because that pass only reads the lists out of
                // the map and never queries items itself.
                fillStickerItems(_collectionRelationItems);
                // Sized to the category row count, since the second pass produces exactly one pair
                // per row.
                final List<StickerCategoryWithItem> _result = new ArrayList<StickerCategoryWithItem>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final StickerCategoryWithItem _item;
                    final StickerCategory _tmpStickerCategory;
                    // A category object is built unless every one of its thirteen columns is NULL.
                    // In that case the pair gets a null category but still receives an item list.
                    if (_cursor.isNull(_cursorIndexOfId)
                            && _cursor.isNull(_cursorIndexOfCategoryId)
                            && _cursor.isNull(_cursorIndexOfName)
                            && _cursor.isNull(_cursorIndexOfPosition)
                            && _cursor.isNull(_cursorIndexOfFileUrl)
                            && _cursor.isNull(_cursorIndexOfFileMd5)
                            && _cursor.isNull(_cursorIndexOfFilePath)
                            && _cursor.isNull(_cursorIndexOfFileHighlightUrl)
                            && _cursor.isNull(_cursorIndexOfFileHighlightMd5)
                            && _cursor.isNull(_cursorIndexOfFileHighlightPath)
                            && _cursor.isNull(_cursorIndexOfValid)
                            && _cursor.isNull(_cursorIndexOfNewData)
                            && _cursor.isNull(_cursorIndexOfRequestTime)) {
                        _tmpStickerCategory = null;
                    } else {
                        _tmpStickerCategory = new StickerCategory();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _tmpStickerCategory.setId(_tmpId);
                        final String _tmpCategoryId;
                        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                            _tmpCategoryId = null;
                        } else {
                            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                        }
                        _tmpStickerCategory.setCategoryId(_tmpCategoryId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _tmpStickerCategory.setName(_tmpName);
                        final int _tmpPosition;
                        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                        _tmpStickerCategory.setPosition(_tmpPosition);
                        final String _tmpFileUrl;
                        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
                            _tmpFileUrl = null;
                        } else {
                            _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                        }
                        _tmpStickerCategory.setFileUrl(_tmpFileUrl);
                        final String _tmpFileMd5;
                        if (_cursor.isNull(_cursorIndexOfFileMd5)) {
                            _tmpFileMd5 = null;
                        } else {
                            _tmpFileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
                        }
                        _tmpStickerCategory.setFileMd5(_tmpFileMd5);
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        _tmpStickerCategory.setFilePath(_tmpFilePath);
                        final String _tmpFileHighlightUrl;
                        if (_cursor.isNull(_cursorIndexOfFileHighlightUrl)) {
                            _tmpFileHighlightUrl = null;
                        } else {
                            _tmpFileHighlightUrl = _cursor.getString(_cursorIndexOfFileHighlightUrl);
                        }
                        _tmpStickerCategory.setFileHighlightUrl(_tmpFileHighlightUrl);
                        final String _tmpFileHighlightMd5;
                        if (_cursor.isNull(_cursorIndexOfFileHighlightMd5)) {
                            _tmpFileHighlightMd5 = null;
                        } else {
                            _tmpFileHighlightMd5 = _cursor.getString(_cursorIndexOfFileHighlightMd5);
                        }
                        _tmpStickerCategory.setFileHighlightMd5(_tmpFileHighlightMd5);
                        final String _tmpFileHighlightPath;
                        if (_cursor.isNull(_cursorIndexOfFileHighlightPath)) {
                            _tmpFileHighlightPath = null;
                        } else {
                            _tmpFileHighlightPath = _cursor.getString(_cursorIndexOfFileHighlightPath);
                        }
                        _tmpStickerCategory.setFileHighlightPath(_tmpFileHighlightPath);
                        final int _tmpValid;
                        _tmpValid = _cursor.getInt(_cursorIndexOfValid);
                        _tmpStickerCategory.setValid(_tmpValid);
                        final int _tmpNewData;
                        _tmpNewData = _cursor.getInt(_cursorIndexOfNewData);
                        _tmpStickerCategory.setNewData(_tmpNewData);
                        final Long _tmpRequestTime;
                        if (_cursor.isNull(_cursorIndexOfRequestTime)) {
                            _tmpRequestTime = null;
                        } else {
                            _tmpRequestTime = _cursor.getLong(_cursorIndexOfRequestTime);
                        }
                        _tmpStickerCategory.setRequestTime(_tmpRequestTime);
                    }
                    // The items are looked up again by category_id. A row with a NULL category_id,
                    // or with no map entry, falls through to a new empty list, so the items list
                    // of a pair is never null.
                    ArrayList<StickerItem> _tmpItemsCollection = null;
                    if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
                        final String _tmpKey_1 = _cursor.getString(_cursorIndexOfCategoryId);
                        _tmpItemsCollection = _collectionRelationItems.get(_tmpKey_1);
                    }
                    if (_tmpItemsCollection == null) {
                        _tmpItemsCollection = new ArrayList<StickerItem>();
                    }
                    _item = new StickerCategoryWithItem(_tmpStickerCategory,_tmpItemsCollection);
                    _result.add(_item);
                }
                // Marked successful only after every row has been mapped. An exception before this
                // point leaves the transaction unmarked, and endTransaction then rolls it back.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Ends the transaction only after the inner finally has closed the cursor and released
            // the statement, whether the method returns or throws.
            __db.endTransaction();
        }
    }

    @Override
    public StickerCategoryWithItem getAllStickersByPosition(final int localPos) {
        // Selects the categories whose position equals localPos. Every matching row has the same
        // position, so the ORDER BY does not decide which of several such rows comes first.
        final String _sql = "SELECT * FROM sticker_category WHERE position == ? ORDER BY position ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // localPos is bound as a long to the single placeholder; for localPos = 3 the condition
        // becomes position == 3. Unlike getAllStickerByCategory, this query can return a category
        // at position 0.
        _statement.bindLong(_argIndex, localPos);
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
                final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfFileHighlightUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_url");
                final int _cursorIndexOfFileHighlightMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_md5");
                final int _cursorIndexOfFileHighlightPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_path");
                final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_valid");
                final int _cursorIndexOfNewData = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
                final int _cursorIndexOfRequestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "request_time");
                // Same two-pass loading as getAllStickerByCategory. The first pass collects keys
                // from every matching row, although only the first row becomes the result, so
                // items are loaded for all categories at this position.
                final ArrayMap<String, ArrayList<StickerItem>> _collectionRelationItems = new ArrayMap<String, ArrayList<StickerItem>>();
                while (_cursor.moveToNext()) {
                    if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
                        final String _tmpKey = _cursor.getString(_cursorIndexOfCategoryId);
                        ArrayList<StickerItem> _tmpRelation = _collectionRelationItems.get(_tmpKey);
                        if (_tmpRelation == null) {
                            _tmpRelation = new ArrayList<StickerItem>();
                            _collectionRelationItems.put(_tmpKey, _tmpRelation);
                        }
                    }
                }
                _cursor.moveToPosition(-1);
                fillStickerItems(_collectionRelationItems);
                final StickerCategoryWithItem _result;
                // Only the first row is mapped. If no category has this position, the method
                // returns null rather than a pair with an empty list.
                if (_cursor.moveToFirst()) {
                    final StickerCategory _tmpStickerCategory;
                    if (_cursor.isNull(_cursorIndexOfId)
                            && _cursor.isNull(_cursorIndexOfCategoryId)
                            && _cursor.isNull(_cursorIndexOfName)
                            && _cursor.isNull(_cursorIndexOfPosition)
                            && _cursor.isNull(_cursorIndexOfFileUrl)
                            && _cursor.isNull(_cursorIndexOfFileMd5)
                            && _cursor.isNull(_cursorIndexOfFilePath)
                            && _cursor.isNull(_cursorIndexOfFileHighlightUrl)
                            && _cursor.isNull(_cursorIndexOfFileHighlightMd5)
                            && _cursor.isNull(_cursorIndexOfFileHighlightPath)
                            && _cursor.isNull(_cursorIndexOfValid)
                            && _cursor.isNull(_cursorIndexOfNewData)
                            && _cursor.isNull(_cursorIndexOfRequestTime)) {
                        _tmpStickerCategory = null;
                    } else {
                        _tmpStickerCategory = new StickerCategory();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _tmpStickerCategory.setId(_tmpId);
                        final String _tmpCategoryId;
                        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                            _tmpCategoryId = null;
                        } else {
                            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                        }
                        _tmpStickerCategory.setCategoryId(_tmpCategoryId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _tmpStickerCategory.setName(_tmpName);
                        final int _tmpPosition;
                        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                        _tmpStickerCategory.setPosition(_tmpPosition);
                        final String _tmpFileUrl;
                        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
                            _tmpFileUrl = null;
                        } else {
                            _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                        }
                        _tmpStickerCategory.setFileUrl(_tmpFileUrl);
                        final String _tmpFileMd5;
                        if (_cursor.isNull(_cursorIndexOfFileMd5)) {
                            _tmpFileMd5 = null;
                        } else {
                            _tmpFileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
                        }
                        _tmpStickerCategory.setFileMd5(_tmpFileMd5);
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        _tmpStickerCategory.setFilePath(_tmpFilePath);
                        final String _tmpFileHighlightUrl;
                        if (_cursor.isNull(_cursorIndexOfFileHighlightUrl)) {
                            _tmpFileHighlightUrl = null;
                        } else {
                            _tmpFileHighlightUrl = _cursor.getString(_cursorIndexOfFileHighlightUrl);
                        }
                        _tmpStickerCategory.setFileHighlightUrl(_tmpFileHighlightUrl);
                        final String _tmpFileHighlightMd5;
                        if (_cursor.isNull(_cursorIndexOfFileHighlightMd5)) {
                            _tmpFileHighlightMd5 = null;
                        } else {
                            _tmpFileHighlightMd5 = _cursor.getString(_cursorIndexOfFileHighlightMd5);
                        }
                        _tmpStickerCategory.setFileHighlightMd5(_tmpFileHighlightMd5);
                        final String _tmpFileHighlightPath;
                        if (_cursor.isNull(_cursorIndexOfFileHighlightPath)) {
                            _tmpFileHighlightPath = null;
                        } else {
                            _tmpFileHighlightPath = _cursor.getString(_cursorIndexOfFileHighlightPath);
                        }
                        _tmpStickerCategory.setFileHighlightPath(_tmpFileHighlightPath);
                        final int _tmpValid;
                        _tmpValid = _cursor.getInt(_cursorIndexOfValid);
                        _tmpStickerCategory.setValid(_tmpValid);
                        final int _tmpNewData;
                        _tmpNewData = _cursor.getInt(_cursorIndexOfNewData);
                        _tmpStickerCategory.setNewData(_tmpNewData);
                        final Long _tmpRequestTime;
                        if (_cursor.isNull(_cursorIndexOfRequestTime)) {
                            _tmpRequestTime = null;
                        } else {
                            _tmpRequestTime = _cursor.getLong(_cursorIndexOfRequestTime);
                        }
                        _tmpStickerCategory.setRequestTime(_tmpRequestTime);
                    }
                    // The empty-list fallback keeps the items list non-null whenever a pair is
                    // returned, even when the category has a NULL category_id.
                    ArrayList<StickerItem> _tmpItemsCollection = null;
                    if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
                        final String _tmpKey_1 = _cursor.getString(_cursorIndexOfCategoryId);
                        _tmpItemsCollection = _collectionRelationItems.get(_tmpKey_1);
                    }
                    if (_tmpItemsCollection == null) {
                        _tmpItemsCollection = new ArrayList<StickerItem>();
                    }
                    _result = new StickerCategoryWithItem(_tmpStickerCategory,_tmpItemsCollection);
                } else {
                    _result = null;
                }
                // Set on both the found branch and the null branch, so an empty result commits
                // normally and is not treated as a failure.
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
    public Flow<StickerCategoryWithItem> getAllStickersByPositionFlow(final int localPos) {
        // The statement and its bound localPos are fixed when the Flow is created. Observing a
        // different position needs a new call that returns a new Flow.
        final String _sql = "SELECT * FROM sticker_category WHERE position == ? ORDER BY position ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, localPos);
        // Listens to both sticker_item and sticker_category. Adding, changing or removing an item
        // therefore re-runs the callable and emits again, as does a change to the categories. The
        // true argument marks the query as transactional.
        return CoroutinesRoom.createFlow(__db, true, new String[] {"sticker_item","sticker_category"}, new Callable<StickerCategoryWithItem>() {
                    @Override
                    public StickerCategoryWithItem call() throws Exception {
            // The transaction is opened inside the callable, so each re-run reads the category and
            // its items as one consistent state. It is begun and ended once per emission.
            __db.beginTransaction();
            try {
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                    final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
                    final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                    final int _cursorIndexOfFileHighlightUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_url");
                    final int _cursorIndexOfFileHighlightMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_md5");
                    final int _cursorIndexOfFileHighlightPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_highlight_path");
                    final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_valid");
                    final int _cursorIndexOfNewData = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
                    final int _cursorIndexOfRequestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "request_time");
                    final ArrayMap<String, ArrayList<StickerItem>> _collectionRelationItems = new ArrayMap<String, ArrayList<StickerItem>>();
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
                            final String _tmpKey = _cursor.getString(_cursorIndexOfCategoryId);
                            ArrayList<StickerItem> _tmpRelation = _collectionRelationItems.get(_tmpKey);
                            if (_tmpRelation == null) {
                                _tmpRelation = new ArrayList<StickerItem>();
                                _collectionRelationItems.put(_tmpKey, _tmpRelation);
                            }
                        }
                    }
                    _cursor.moveToPosition(-1);
                    fillStickerItems(_collectionRelationItems);
                    final StickerCategoryWithItem _result;
                    if (_cursor.moveToFirst()) {
                        final StickerCategory _tmpStickerCategory;
                        if (_cursor.isNull(_cursorIndexOfId)
                                && _cursor.isNull(_cursorIndexOfCategoryId)
                                && _cursor.isNull(_cursorIndexOfName)
                                && _cursor.isNull(_cursorIndexOfPosition)
                                && _cursor.isNull(_cursorIndexOfFileUrl)
                                && _cursor.isNull(_cursorIndexOfFileMd5)
                                && _cursor.isNull(_cursorIndexOfFilePath)
                                && _cursor.isNull(_cursorIndexOfFileHighlightUrl)
                                && _cursor.isNull(_cursorIndexOfFileHighlightMd5)
                                && _cursor.isNull(_cursorIndexOfFileHighlightPath)
                                && _cursor.isNull(_cursorIndexOfValid)
                                && _cursor.isNull(_cursorIndexOfNewData)
                                && _cursor.isNull(_cursorIndexOfRequestTime)) {
                            _tmpStickerCategory = null;
                        } else {
                            _tmpStickerCategory = new StickerCategory();
                            final int _tmpId;
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                            _tmpStickerCategory.setId(_tmpId);
                            final String _tmpCategoryId;
                            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                                _tmpCategoryId = null;
                            } else {
                                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                            }
                            _tmpStickerCategory.setCategoryId(_tmpCategoryId);
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            _tmpStickerCategory.setName(_tmpName);
                            final int _tmpPosition;
                            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                            _tmpStickerCategory.setPosition(_tmpPosition);
                            final String _tmpFileUrl;
                            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
                                _tmpFileUrl = null;
                            } else {
                                _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                            }
                            _tmpStickerCategory.setFileUrl(_tmpFileUrl);
                            final String _tmpFileMd5;
                            if (_cursor.isNull(_cursorIndexOfFileMd5)) {
                                _tmpFileMd5 = null;
                            } else {
                                _tmpFileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
                            }
                            _tmpStickerCategory.setFileMd5(_tmpFileMd5);
                            final String _tmpFilePath;
                            if (_cursor.isNull(_cursorIndexOfFilePath)) {
                                _tmpFilePath = null;
                            } else {
                                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                            }
                            _tmpStickerCategory.setFilePath(_tmpFilePath);
                            final String _tmpFileHighlightUrl;
                            if (_cursor.isNull(_cursorIndexOfFileHighlightUrl)) {
                                _tmpFileHighlightUrl = null;
                            } else {
                                _tmpFileHighlightUrl = _cursor.getString(_cursorIndexOfFileHighlightUrl);
                            }
                            _tmpStickerCategory.setFileHighlightUrl(_tmpFileHighlightUrl);
                            final String _tmpFileHighlightMd5;
                            if (_cursor.isNull(_cursorIndexOfFileHighlightMd5)) {
                                _tmpFileHighlightMd5 = null;
                            } else {
                                _tmpFileHighlightMd5 = _cursor.getString(_cursorIndexOfFileHighlightMd5);
                            }
                            _tmpStickerCategory.setFileHighlightMd5(_tmpFileHighlightMd5);
                            final String _tmpFileHighlightPath;
                            if (_cursor.isNull(_cursorIndexOfFileHighlightPath)) {
                                _tmpFileHighlightPath = null;
                            } else {
                                _tmpFileHighlightPath = _cursor.getString(_cursorIndexOfFileHighlightPath);
                            }
                            _tmpStickerCategory.setFileHighlightPath(_tmpFileHighlightPath);
                            final int _tmpValid;
                            _tmpValid = _cursor.getInt(_cursorIndexOfValid);
                            _tmpStickerCategory.setValid(_tmpValid);
                            final int _tmpNewData;
                            _tmpNewData = _cursor.getInt(_cursorIndexOfNewData);
                            _tmpStickerCategory.setNewData(_tmpNewData);
                            final Long _tmpRequestTime;
                            if (_cursor.isNull(_cursorIndexOfRequestTime)) {
                                _tmpRequestTime = null;
                            } else {
                                _tmpRequestTime = _cursor.getLong(_cursorIndexOfRequestTime);
                            }
                            _tmpStickerCategory.setRequestTime(_tmpRequestTime);
                        }
                        ArrayList<StickerItem> _tmpItemsCollection = null;
                        if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
                            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfCategoryId);
                            _tmpItemsCollection = _collectionRelationItems.get(_tmpKey_1);
                        }
                        if (_tmpItemsCollection == null) {
                            _tmpItemsCollection = new ArrayList<StickerItem>();
                        }
                        _result = new StickerCategoryWithItem(_tmpStickerCategory,_tmpItemsCollection);
                    } else {
                        // The Flow emits null while no category sits at this position, and a
                        // category-and-items pair once one does.
                        _result = null;
                    }
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement is kept for the next emission
                    // and released in finalize below.
                    _cursor.close();
                }
            } finally {
                __db.endTransaction();
            }
                    }

                    @Override
                    public void finalize() {
                        // Same release rule as in getAllCategoryItemFlow: the statement returns to
                        // the pool only when this callable is finalized.
                        _statement.release();
                    }
        });
    }

    @Override
    public void insertList(final List<? extends StickerCategory> stickerCategoryList) {
        // Writes the whole list in one transaction through the OR ABORT adapter. One conflicting
        // row throws, setTransactionSuccessful is skipped, and endTransaction rolls back every row
        // this call wrote. An empty list runs no insert.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfStickerCategory_1.insert(stickerCategoryList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insert(final StickerCategory stickerCategory) {
        // Inserts one category through the OR IGNORE adapter inside a transaction that wraps that
        // single statement, and returns the value from insertAndReturnId.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A row whose id is 0 reaches the table with a NULL id because of nullif. A
            // conflicting row is skipped without an exception.
            final long _result = __insertionAdapterOfStickerCategory.insertAndReturnId(stickerCategory);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final StickerCategory... downloadList) {
        __db.assertNotSuspendingTransaction();
        // The count is the number of rows actually changed, summed by handleMultiple over all
        // entities. An empty array returns 0, and an entity whose id is not in the table adds
        // nothing.
        int _result = 0;
        __db.beginTransaction();
        try {
            // All entities are updated in one transaction. Under OR ABORT, a constraint failure on
            // any one of them throws, skips setTransactionSuccessful, and rolls back the updates
            // this call already made.
            _result += __updateAdapterOfStickerCategory.handleMultiple(downloadList);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
