/*
 * Implements PrivateEntryDao against a RoomDatabase, building its compiled insert and delete
 * statements once in the constructor. insertAll and deleteByTypeValueLiteral pass a Callable to
 * CoroutinesRoom.execute, which runs it off the caller and resumes the caller's coroutine when it
 * finishes. getAll instead reads synchronously on the calling thread. Every method closes its
 * transaction, statement or cursor in a finally block, so a statement that throws leaves nothing
 * open.
 */
package com.oplus.andes.photos.kit.search.db.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.andes.photos.kit.search.db.model.PrivateEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PrivateEntryDaoImpl implements PrivateEntryDao {
    /**
     * The database that every statement and query in this class runs against.
     */
    public final RoomDatabase __db;
    /**
     * Holds the INSERT OR REPLACE statement and binds one PrivateEntry per row; insertAll passes
     * it the whole list.
     */
    public final EntityInsertionAdapter<PrivateEntry> __insertionAdapterOfPrivateEntry;
    /**
     * Reusable compiled delete: each call acquires it, binds fresh arguments and must release it
     * so the next call can reuse it.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByTypeValueLiteral;

    public PrivateEntryDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfPrivateEntry = new EntityInsertionAdapter<PrivateEntry>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `andes_private_entry` (`_id`,`type`,`value`,`literal`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PrivateEntry value) {
                // Each column binds NULL explicitly when its field is null, because bindString and
                // bindLong cannot carry a null value.
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    // The Integer id is stored as a long; positions 1 to 4 follow the column order
                    // _id, type, value, literal in the query above.
                    statement.bindLong(1, value.id.intValue());
                }
                if (value.type == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.type);
                }
                if (value.value == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.value);
                }
                if (value.literal == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.literal);
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<PrivateEntry>(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `andes_private_entry` SET `_id` = ?,`type` = ?,`value` = ?,`literal` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PrivateEntry value) {
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id.intValue());
                }
                if (value.type == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.type);
                }
                if (value.value == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.value);
                }
                if (value.literal == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.literal);
                }
                if (value.id == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.id.intValue());
                }
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM andes_private_entry";
            }
        };
        this.__preparedStmtOfDeleteByTypeValueLiteral = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM andes_private_entry WHERE type = ? AND value = ? AND literal = ?";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM andes_private_entry WHERE type = ? AND value = ?";
            }
        };
    }

    @Override
    public Object insertAll(final List<PrivateEntry> list, Continuation<? super Unit> continuation) {
        // The true flag makes Room run the callable on its transaction dispatcher. The returned
        // Object is either the result or the coroutine suspension marker.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // One transaction around the whole list makes the batch all-or-nothing. If any row
                // throws, setTransactionSuccessful is skipped and endTransaction rolls back every
                // row, so a three-entry list whose third insert fails leaves the table unchanged.
                PrivateEntryDaoImpl.this.__db.beginTransaction();
                try {
                    PrivateEntryDaoImpl.this.__insertionAdapterOfPrivateEntry.insert(list);
                    PrivateEntryDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PrivateEntryDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByTypeValueLiteral(final String type, final String value, final String literal, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement acquire = PrivateEntryDaoImpl.this.__preparedStmtOfDeleteByTypeValueLiteral.acquire();
                // Arguments bind in the order type, value, literal. A null binds SQL NULL, and
                // NULL = NULL is not true in SQL, so any null argument matches no rows, even rows
                // whose column is null.
                if (type == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, type);
                }
                if (value == null) {
                    acquire.bindNull(2);
                } else {
                    acquire.bindString(2, value);
                }
                if (literal == null) {
                    acquire.bindNull(3);
                } else {
                    acquire.bindString(3, literal);
                }
                // Binding happens before the transaction opens; only the delete itself runs inside
                // it.
                PrivateEntryDaoImpl.this.__db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    PrivateEntryDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PrivateEntryDaoImpl.this.__db.endTransaction();
                    // The statement is released after endTransaction, so it goes back for reuse
                    // whether the delete succeeded or threw.
                    PrivateEntryDaoImpl.this.__preparedStmtOfDeleteByTypeValueLiteral.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public List<PrivateEntry> getAll() {
        // Zero bind arguments, since the query has no placeholders.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM andes_private_entry", 0);
        // Room throws here if this blocking read is called from inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        // The false argument skips copying the cursor into memory, so rows are read from the live
        // cursor that the finally block closes.
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Columns are found by name rather than position, and a missing column throws instead
            // of filling the wrong field.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "value");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "literal");
            // Sized to the row count so the list never grows while it is being filled.
            ArrayList<PrivateEntry> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // Each NULL column maps to null rather than the cursor's default, so a NULL _id
                // becomes a null Integer instead of 0.
                arrayList.add(new PrivateEntry(query.isNull(columnIndexOrThrow) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow)), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4)));
            }
            return arrayList;
        } finally {
            // The cursor and the pooled query object are both released, even if building an entry
            // throws.
            query.close();
            acquire.release();
        }
    }
}
