/*
 * Exposes a local SQLite cache database of album, album-count and key/value rows through a
 * ContentProvider, mapping each URI to a table and running insert, bulk insert, update, delete,
 * query and batch calls against it. Every entry point resolves the table with getMatchTable, gets
 * a database from the DatabaseHelper created in onCreate, and on failure reports the table and
 * operation to DbTrackHelper before rethrowing. URIs ending in a numeric id add an id filter ahead
 * of the caller's selection. Writes notify observers of the affected URI unless it carries
 * no-notify; batch work is wrapped in one transaction and notified only after it ends.
 * DatabaseHelper creates, upgrades and downgrades the schema by passing version ranges to each
 * table object.
 */
package com.oplus.gallery.foundation.database.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.foundation.database.album.AlbumTableManager;
import com.oplus.gallery.foundation.database.table.AlbumCountTable;
import com.oplus.gallery.foundation.database.table.AlbumTable;
import com.oplus.gallery.foundation.database.table.BaseTable;
import com.oplus.gallery.foundation.database.table.KeyValueStoreTable;
import com.oplus.gallery.foundation.database.util.CacheDBCustomFuncManager;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.database.util.DistinctUtils;
import com.oplus.gallery.foundation.tracing.helper.DbTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 对外提供缓存数据库表的功能
 */
public class CacheProvider extends ContentProvider {
    private static final String TAG = "g_db.CacheProvider";
    private static final int VERSION_1400 = 1400;
    private static final int DATABASE_VERSION_1401 = 1401;
    private static final int DATABASE_VERSION = 2910;
    private static final int ALBUM_LIST = 1;
    private static final int ALBUM_LIST_ID = 2;
    private static final int ALBUM_COUNT = 3;
    private static final int ALBUM_COUNT_ID = 4;
    private static final int ALBUM_SET_SCENE_QUERY = 5;
    private static final int ALBUM_SET_SCENE_QUERY_ID = 6;
    private static final int RAW_QUERY = 7;
    private static final int KEY_VALUE_STORE = 8;
    private static final int KEY_VALUE_STORE_ID = 9;
    /**
     * Codes above are what UriMatcher.match returns; the matcher is built with -1, so an
     * unregistered URI yields -1 and falls to the default branches.
     */
    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(-1);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cache", "albumTable", ALBUM_LIST);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cache", "albumTable/#", ALBUM_LIST_ID);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cache", "albumCountTab", ALBUM_COUNT);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cache", "albumCountTab/#", ALBUM_COUNT_ID);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cache", "albumSceneTable", ALBUM_SET_SCENE_QUERY);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cache", "albumSceneTable/#", ALBUM_SET_SCENE_QUERY_ID);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cache", "raw_query", RAW_QUERY);

        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cache", "key_value_store", KEY_VALUE_STORE);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cache", "key_value_store/#", KEY_VALUE_STORE_ID);
    }

    /**
     * Created in onCreate, so every operation below depends on the provider having been created
     * first; the helper opens the file lazily on the first readable or writable request.
     */
    private DatabaseHelper mDatabase;

    /**
     * Prepends the id arguments taken from the URI to the caller's arguments, because the id
     * clause comes first in the final WHERE. For example whereArgs ["7"] and selectionArgs ["k"]
     * give ["7","k"]. With no id arguments the caller's array is returned unchanged, which may be
     * null.
     */
    private String[] combine(List<String> whereArgs, String[] selectionArgs) {
        int whereCount = whereArgs.size();
        if (whereCount == 0) {
            return selectionArgs;
        }
        int argsCount = selectionArgs == null ? 0 : selectionArgs.length;
        String[] newArgs = new String[whereCount + argsCount];
        for (int index = 0; index < whereCount; index += 1) {
            newArgs[index] = whereArgs.get(index);
        }
        for (int index = 0; index < argsCount; index += 1) {
            newArgs[whereCount + index] = selectionArgs[index];
        }
        return newArgs;
    }

    /**
     * Album list and scene URIs both resolve to the album table; raw_query and unknown URIs give
     * null, and callers that need a table turn that into an IllegalStateException.
     */
    private @Nullable String getMatchTable(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case ALBUM_LIST:
            case ALBUM_LIST_ID:
            case ALBUM_SET_SCENE_QUERY:
            case ALBUM_SET_SCENE_QUERY_ID:
                return "album";
            case ALBUM_COUNT:
            case ALBUM_COUNT_ID:
                return "album_count";
            case KEY_VALUE_STORE:
            case KEY_VALUE_STORE_ID:
                return "key_value_store";
            default:
                return null;
        }
    }

    /**
     * Only the first operation decides the label, with an "_m" suffix when the batch has more than
     * one operation; any other operation kind leaves null. Callers must pass a non-empty list,
     * which applyBatch checks before calling.
     */
    private String getOperationType(@NonNull ArrayList<ContentProviderOperation> operations) {
        ContentProviderOperation operation = operations.get(0);
        String type = null;
        if (operation.isInsert()) {
            type = operations.size() == 1 ? "insert" : "insert_m";
        } else if (operation.isDelete()) {
            type = operations.size() == 1 ? "delete" : "delete_m";
        } else if (operation.isUpdate()) {
            type = operations.size() == 1 ? "update" : "update_m";
        }
        return type;
    }

    /**
     * True only for album list and album count URIs with an id; key_value_store ids are handled
     * separately because they filter on _id, and scene ids are left to AlbumTableManager.
     */
    public static boolean hasMatchWhere(Uri uri) {
        int code = URI_MATCHER.match(uri);
        return code == ALBUM_LIST_ID || code == ALBUM_COUNT_ID;
    }

    /**
     * Opens the database before checking the table, so an open failure is reported even for an
     * unknown table.
     */
    private Uri insertInternal(Uri uri, @Nullable String table, ContentValues values) {
        SQLiteDatabase database = mDatabase.getWritableDatabase();
        if (database == null) {
            throw new IllegalStateException("insertInternal, Couldn't open database for table: " + table);
        }
        if (TextUtils.isEmpty(table)) {
            throw new IllegalStateException("insertInternal, Unknown table: " + table);
        }
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id yields a content
        // URI; callers treat the null result as "nothing inserted".
        long rowId = database.insert(table, null, new ContentValues(values));
        return rowId > 0 ? ContentUris.withAppendedId(uri, rowId) : null;
    }

    @SuppressLint("WrongConstant")
    private void notifyUri(Uri uri) {
        try {
            // Callers can append no-notify=true (or 1) to a URI to suppress observer callbacks for
            // that write.
            if (uri.getBooleanQueryParameter("no-notify", false)) {
                GLog.d(TAG, "notifyUri, no need notify return");
                return;
            }
            Context context = getContext();
            if (context != null) {
                // 32768: notify without delay
                context.getContentResolver().notifyChange(uri, null, 32768);
            }
        } catch (Exception e) {
            // Errors are only logged here, so a failed notification never fails a write that has
            // already been applied.
            GLog.e(TAG, "notifyUri uri: " + uri + ", e: " + e);
        }
    }

    /**
     * Builds the query from the standard ContentResolver SQL query-argument keys; absent keys read
     * as null and leave that clause out. For albumTable/12 with selection "name=?" and args ["x"],
     * the WHERE becomes album_id=? ANDed with name=? and the arguments ["12","x"].
     */
    private Cursor queryInternal(@NonNull Uri uri, SQLiteDatabase database, String table,
                                 String [] projection, Bundle sqlQueryArgs) {
        if (TextUtils.isEmpty(table)) {
            throw new IllegalStateException("query, Unknown table: " + table);
        }
        String[] selectionArgs = sqlQueryArgs.getStringArray("android:query-arg-sql-selection-args");
        String selection = sqlQueryArgs.getString("android:query-arg-sql-selection");
        String sortOrder = sqlQueryArgs.getString("android:query-arg-sql-sort-order");
        String groupBy = sqlQueryArgs.getString("android:query-arg-sql-group-by");
        String having = sqlQueryArgs.getString("android:query-arg-sql-having");
        String limit = sqlQueryArgs.getString("android:query-arg-sql-limit");

        List<String> args = new ArrayList<>();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        DistinctUtils.setDistinct(uri, queryBuilder);
        queryBuilder.setTables(table);
        if (hasMatchWhere(uri)) {
            String albumId = "album_id=?";
            queryBuilder.appendWhere(albumId);
            // Path segment 1 is the id matched by "#", so it is always digits for these codes.
            args.add(uri.getPathSegments().get(1));
        } else if (URI_MATCHER.match(uri) == KEY_VALUE_STORE_ID) {
            queryBuilder.appendWhere("_id=?");
            args.add(uri.getPathSegments().get(1));
        }

        String[] newSelectionArgs = combine(args, selectionArgs);
        return queryBuilder.query(database, projection, selection, newSelectionArgs, groupBy, having, sortOrder, limit);
    }

    /**
     * table is used only in the log line; for raw_query it is null because that code has no mapped
     * table. Returns null instead of throwing when no raw SQL is supplied.
     */
    private Cursor rawQuery(SQLiteDatabase database, String table, Bundle sqlQueryArgs, CancellationSignal cancellationSignal) {
        String rawSql = sqlQueryArgs.getString("gallery3d:query-raw-sql");
        if (TextUtils.isEmpty(rawSql)) {
            GLog.e(TAG, "query, rawSql is null, table: " + table);
            return null;
        }
        String[] selectionArgs = sqlQueryArgs.getStringArray("android:query-arg-sql-selection-args");
        return database.rawQuery(rawSql, selectionArgs, cancellationSignal);
    }

    @Override
    @NonNull
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        String table = null;
        String type = null;
        try {
            // Checked first because getMatchTable and getOperationType below read element 0.
            if (operations.isEmpty()) {
                throw new IllegalStateException("applyBatch, operations is null or empty.");
            }
            // table and type describe only the first operation and serve solely for error tracking
            // in the catch block.
            table = getMatchTable(operations.get(0).getUri());
            type = getOperationType(operations);
            SQLiteDatabase database = mDatabase.getWritableDatabase();
            if (database == null) {
                throw new IllegalStateException("applyBatch, Couldn't open database.");
            }
            // Distinct URIs are collected before running so each is notified once after commit,
            // however many operations touched it.
            ArrayList<Uri> notifyUris = new ArrayList<>();
            for (ContentProviderOperation operation : operations) {
                Uri opUri = operation.getUri();
                if (!notifyUris.contains(opUri)) {
                    notifyUris.add(opUri);
                }
            }
            database.beginTransaction();
            ContentProviderResult[] result;
            try {
                // The base implementation calls this provider's insert, update and delete for each
                // operation; delete and update see the open transaction and skip their own
                // notification, leaving it to the loop after commit.
                result = super.applyBatch(operations);
                database.setTransactionSuccessful();
            } finally {
                // If any operation throws, setTransactionSuccessful is skipped and ending the
                // transaction rolls back the whole batch; the notification loop is then never
                // reached.
                database.endTransaction();
            }
            // Notifying after endTransaction means observers only re-query once the changes are
            // committed.
            for (Uri uri : notifyUris) {
                notifyUri(uri);
            }
            return result;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, type, getCallingPackage(), e);
            GLog.e(TAG, "applyBatch, error: " + e);
            throw e;
        }
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        String table = getMatchTable(uri);
        try {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db == null) {
                throw new IllegalStateException("bulkInsert, Couldn't open database for table: " + table);
            }
            // An empty array returns 0 without opening a transaction or notifying.
            if (values.length <= 0) {
                GLog.e(TAG, "bulkInsert, values is null or empty. table: " + table);
                return 0;
            }
            db.beginTransaction();
            int result;
            try {
                result = 0;
                // Rows go through insertInternal rather than insert, so no per-row notification
                // fires; null entries and rows the database rejects are skipped and not counted.
                // An unknown table throws on the first row, which rolls back the transaction.
                for (ContentValues cv : values) {
                    if (cv != null && insertInternal(uri, table, cv) != null) {
                        result++;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // One notification covers the whole batch and is sent even when no row was inserted.
            notifyUri(uri);
            return result;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "insert_m", getCallingPackage(), e);
            GLog.e(TAG, "bulkInsert uri: " + uri + ", exception: " + e);
            throw e;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String table = getMatchTable(uri);
        try {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db == null) {
                throw new IllegalStateException("delete, Couldn't open database for table: " + table);
            }

            if (TextUtils.isEmpty(table)) {
                throw new IllegalStateException("delete, Unknown table: " + table);
            }

            String matchSelection = null;
            // The album id is concatenated directly because the "#" pattern guarantees a numeric
            // segment, while the key_value_store id is bound as an argument ahead of the caller's.
            if (hasMatchWhere(uri)) {
                matchSelection = "album_id=" + uri.getPathSegments().get(1);
            } else if (URI_MATCHER.match(uri) == KEY_VALUE_STORE_ID) {
                matchSelection = "_id=?";
                selectionArgs = combine(Collections.singletonList(uri.getPathSegments().get(1)), selectionArgs);
            }

            // The caller's clause is wrapped in parentheses so its OR terms cannot escape the id
            // filter. For key_value_store/7 with selection "key=?" and args ["k"], this yields
            // "_id=? AND (key=?)" with ["7","k"]. With no caller selection only the id clause
            // remains, and with neither, null reaches db.delete, which removes every row of the
            // table.
            if (!TextUtils.isEmpty(selection)) {
                if (!TextUtils.isEmpty(matchSelection)) {
                    selection = matchSelection + " AND (" + selection + ")";
                }
            } else {
                selection = matchSelection;
            }

            int count = db.delete(table, selection, selectionArgs);
            // Inside a transaction, as during applyBatch, notification is deferred to the caller;
            // nothing is notified when no row changed.
            if (count > 0 && !db.inTransaction()) {
                notifyUri(uri);
            }
            return count;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "delete", getCallingPackage(), e);
            GLog.e(TAG, "delete, uri: " + uri + ", error: " + e);
            throw e;
        }
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME types are reported for any URI.
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        String table = getMatchTable(uri);
        try {
            // An unknown table or a database that cannot be opened throws inside insertInternal,
            // so it is tracked and rethrown below.
            Uri result = insertInternal(uri, table, values);
            // A rejected row returns null and sends no notification.
            if (result != null) {
                notifyUri(uri);
            }
            return result;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "insert", getCallingPackage(), e);
            GLog.e(TAG, "insert uri: " + uri + ", exception: " + e);
            throw e;
        }
    }

    @Override
    public boolean onCreate() {
        mDatabase = new DatabaseHelper(getContext());
        GLog.w(TAG, "onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Legacy entry point: packs the selection, arguments, sort order and the URI's "limit"
        // query parameter into a query bundle and defers to the bundle-based query without a
        // cancellation signal.
        return query(uri, projection,
            DatabaseUtils.createSqlQueryBundle(selection, selectionArgs, sortOrder, uri.getQueryParameter("limit")),
            null);
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        String table = getMatchTable(uri);
        try {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db == null) {
                throw new IllegalStateException("update, Couldn't open database for table: " + table);
            }

            if (TextUtils.isEmpty(table)) {
                throw new IllegalStateException("update, Unknown table: " + table);
            }

            String matchSelection = null;
            // Same id filtering and clause merging as in delete, so an id URI never updates rows
            // outside that id.
            if (hasMatchWhere(uri)) {
                matchSelection = "album_id=" + uri.getPathSegments().get(1);
            } else if (URI_MATCHER.match(uri) == KEY_VALUE_STORE_ID) {
                matchSelection = "_id=?";
                selectionArgs = combine(Collections.singletonList(uri.getPathSegments().get(1)), selectionArgs);
            }

            if (!TextUtils.isEmpty(selection)) {
                if (!TextUtils.isEmpty(matchSelection)) {
                    selection = matchSelection + " AND (" + selection + ")";
                }
            } else {
                selection = matchSelection;
            }

            int result = db.update(table, values, selection, selectionArgs);
            // As in delete, notification is deferred while a transaction is open and skipped when
            // no row changed.
            if (result > 0 && !db.inTransaction()) {
                notifyUri(uri);
            }
            return result;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "update", getCallingPackage(), e);
            GLog.e(TAG, "update, error: " + e);
            throw e;
        }
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable Bundle sqlQueryArgs,
                        @Nullable CancellationSignal cancellationSignal) {
        String table = getMatchTable(uri);
        try {
            SQLiteDatabase database = mDatabase.getReadableDatabase();
            if (database == null) {
                throw new IllegalStateException("query, Couldn't open database for table: " + table);
            }
            // An empty bundle lets queryInternal and rawQuery read every key as null instead of
            // checking the bundle for null.
            if (sqlQueryArgs == null) {
                sqlQueryArgs = new Bundle();
            }
            int code = URI_MATCHER.match(uri);
            if (code == RAW_QUERY) {
                return rawQuery(database, table, sqlQueryArgs, cancellationSignal);
            } else if (code == ALBUM_SET_SCENE_QUERY || code == ALBUM_SET_SCENE_QUERY_ID) {
                return AlbumTableManager.INSTANCE.query(uri, database, projection, sqlQueryArgs, cancellationSignal);
            }
            // Any other URI goes through queryInternal, which throws for an unknown code because
            // its table is null.
            return queryInternal(uri, database, table, projection, sqlQueryArgs);
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "query", getCallingPackage(), e);
            GLog.e(TAG, "query, uri: " + uri + ", error: " + e);
            throw e;
        }
    }

    /**
     * Owns the cache.db file at DATABASE_VERSION and hands schema work to the table objects, each
     * of which creates or migrates its own table for a given version range.
     */
    public static final class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, "cache.db", null, DATABASE_VERSION);
        }

        /**
         * Returns new table objects on each call; the list order is the order in which creation,
         * upgrade and downgrade are applied.
         */
        public final List<BaseTable> getTables() {
            List<BaseTable> tables = new ArrayList<>();
            tables.add(new AlbumCountTable());
            tables.add(new AlbumTable());
            tables.add(new KeyValueStoreTable());
            return tables;
        }

        /**
         * Runs only when oldVersion is lower than newVersion. Each table's failure is tracked and
         * logged without stopping the remaining tables, so one broken migration leaves the others
         * applied and the open still completes.
         */
        public final void dispatchDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogAndStringHelper.logTwoValues("updateDatabase, from = ", oldVersion, ", to = ", newVersion, TAG);
            if (oldVersion < newVersion) {
                for (BaseTable baseTable : getTables()) {
                    try {
                        baseTable.updateDatabase(db, oldVersion, newVersion);
                    } catch (Exception e) {
                        DbTrackHelper.trackError("updateDatabase", "updateDatabase", null, e);
                        GLog.e(TAG, "updateDatabase, e: ", e);
                    }
                }
            }
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            super.onConfigure(db);
            // Registers the custom SQL functions during configuration, before onCreate, onUpgrade
            // or onOpen run on the connection, so schema and query SQL can already call them.
            CacheDBCustomFuncManager.INSTANCE.addCustomFunction(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Passing 0 as the old version makes each table run its full creation path up to the
            // current version.
            dispatchDatabaseUpgrade(db, 0, DATABASE_VERSION);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            GLog.w(TAG, "downDatabase, from = " + oldVersion + ", to = " + newVersion);
            // Everything is dropped first, and each table then runs its own downgrade step on the
            // emptied database; failures are tracked and logged per table without stopping the
            // rest.
            DatabaseUtils.dropDatabaseAll(db);
            if (oldVersion > newVersion) {
                for (BaseTable baseTable : getTables()) {
                    try {
                        baseTable.downDatabase(db, oldVersion, newVersion);
                    } catch (Exception e) {
                        DbTrackHelper.trackError("updateDatabase", "updateDatabase", null, e);
                        GLog.e(TAG, "dispatchDatabaseDown, e: ", e);
                    }
                }
            }
            // Rebuild the tables up to the target version after dropping everything
            dispatchDatabaseUpgrade(db, 0, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Write-ahead logging with synchronous NORMAL is applied on every open; it is not
            // stored in the schema, so it is set here rather than in onCreate.
            db.enableWriteAheadLogging();
            db.execSQL("PRAGMA synchronous = NORMAL");
            GLog.d(TAG, "onOpen, is wal = " + db.isWriteAheadLoggingEnabled());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each table decides from oldVersion which of its migration steps still need to run.
            dispatchDatabaseUpgrade(db, oldVersion, newVersion);
        }
    }
}
