/*
 * Serves a SQLite configuration database of seven tables through a ContentProvider. URI_MATCHER
 * turns each URI into an integer code. getMatchTable maps that code to a table name, and
 * hasMatchWhere uses it to decide whether the last path segment picks one row by _id.
 * ConfigDatabaseHelper is created in onCreate, shared by every operation, and builds or migrates
 * the schema by handing a version range to each table class. Single writes notify observers of the
 * URI only when a row changed, while bulkInsert and applyBatch wrap their work in one transaction
 * and notify after commit. Failures are logged, reported to DbTrackHelper with the table and
 * calling package, and rethrown.
 */
package com.oplus.gallery.foundation.database.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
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
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.database.table.AlbumNameMultiLangTable;
import com.oplus.gallery.foundation.database.table.BaseTable;
import com.oplus.gallery.foundation.database.table.CloudAllowListTable;
import com.oplus.gallery.foundation.database.table.GalleryAllowListTable;
import com.oplus.gallery.foundation.database.table.GalleryBlockListTable;
import com.oplus.gallery.foundation.database.table.GeoConfigTable;
import com.oplus.gallery.foundation.database.table.LabelDicTable;
import com.oplus.gallery.foundation.database.table.PhotoAllowListTable;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.database.util.DistinctUtils;
import com.oplus.gallery.foundation.tracing.helper.DbTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Config database Provider.
 */
@SuppressLint("SqlDbOpenDetector")
public class ConfigProvider extends ContentProvider {
    private static final String TAG = "g_db.ConfigProvider";

    public static final int DATABASE_VERSION_800 = 800;
    public static final int DATABASE_VERSION_801 = 801;
    public static final int DATABASE_VERSION_802 = 802;
    public static final int DATABASE_VERSION_803 = 803;
    public static final int DATABASE_VERSION_804 = 804;
    public static final int DATABASE_VERSION_805 = 805;
    public static final int DATABASE_VERSION_806 = 806;
    /**
     * Version handed to ConfigDatabaseHelper; raising it makes SQLiteOpenHelper call onUpgrade
     * with the stored and new values, which updateTables passes on to every table class.
     */
    public static final int DATABASE_VERSION = DATABASE_VERSION_806;

    /**
     * Match codes come in pairs: a whole-table code and an _ID code for the same path plus a
     * numeric segment. getMatchTable maps both codes of a pair to one table and hasMatchWhere is
     * true only for the _ID code, so a new table needs entries in both switches and in
     * updateTables.
     */
    private static final int GALLERY_ALLOW_LIST = 1;
    private static final int GALLERY_ALLOW_LIST_ID = 2;
    private static final int GALLERY_BLOCK_LIST = 3;
    private static final int GALLERY_BLOCK_LIST_ID = 4;
    private static final int PHOTO_ALLOW_LIST = 5;
    private static final int PHOTO_ALLOW_LIST_ID = 6;
    private static final int CLOUD_ALLOW_LIST = 7;
    private static final int CLOUD_ALLOW_LIST_ID = 8;
    private static final int ALBUM_NAME_MULTI_LANG = 9;
    private static final int ALBUM_NAME_MULTI_LANG_ID= 10;
    private static final int LOCATION_STRATEGY_LIST = 11;
    private static final int LOCATION_STRATEGY_LIST_ID = 12;
    private static final int RAW_QUERY = 13;
    private static final int LABEL_DIC = 14;
    private static final int LABEL_DIC_ID = 15;

    /**
     * Unmatched URIs give NO_MATCH, which falls to the default branches and so yields a null table
     * and no id clause.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The # wildcard matches only a numeric segment, so gallery_allow_list/12 gives
        // GALLERY_ALLOW_LIST_ID while gallery_allow_list/abc matches nothing.
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config",
                "gallery_allow_list",
                GALLERY_ALLOW_LIST);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config",
                "gallery_allow_list/#",
                GALLERY_ALLOW_LIST_ID);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config",
                "gallery_block_list",
                GALLERY_BLOCK_LIST);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config",
                "gallery_block_list/#",
                GALLERY_BLOCK_LIST_ID);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config",
                "photo_allow_list",
                PHOTO_ALLOW_LIST);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config",
                "photo_allow_list/#",
                PHOTO_ALLOW_LIST_ID);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config",
                "cloud_allow_list",
                CLOUD_ALLOW_LIST);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config",
                "cloud_allow_list/#",
                CLOUD_ALLOW_LIST_ID);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config",
                "album_name_multi_language",
                ALBUM_NAME_MULTI_LANG);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config",
                "album_name_multi_language/#",
                ALBUM_NAME_MULTI_LANG_ID);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config",
                "geo_config_list",
                LOCATION_STRATEGY_LIST);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config",
                "geo_config_list/#",
                LOCATION_STRATEGY_LIST_ID);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config",
                "label_dic",
                LABEL_DIC);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config",
                "label_dic/#",
                LABEL_DIC_ID);
        // raw_query has no table of its own: getMatchTable returns null for it and the SQL text
        // travels in the query Bundle.
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.config", "raw_query", RAW_QUERY);
    }

    /**
     * SQLiteOpenHelper opens the file lazily, on the first getReadableDatabase or
     * getWritableDatabase call, so schema creation or migration runs inside whichever operation
     * comes first.
     */
    private ConfigDatabaseHelper mDatabase;

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; problems opening the file surface later,
        // inside the first operation that asks for the database.
        mDatabase = new ConfigDatabaseHelper(getContext());
        GLog.w(TAG, "onCreate");
        return true;
    }

    public static final class ConfigDatabaseHelper extends SQLiteOpenHelper {
        public ConfigDatabaseHelper(Context context) {
            super(context, "config.db", null, DATABASE_VERSION);
        }

        /**
         * Runs only when from is below to; equal or reversed ranges do nothing. Each table gets
         * the same range and decides what to create or alter, e.g. onCreate passes 0 to 806 and an
         * upgrade from 803 passes 803 to 806. A failing table is reported and logged but does not
         * stop later tables, and since the exception is swallowed the helper still finishes and
         * stores the new version.
         */
        public final void updateTables(SQLiteDatabase db, int from, int to) {
            GLog.w(TAG, "updateDatabase, from = " + from + ", to = " + to);
            if (from < to) {
                List<BaseTable> tables = new ArrayList<>();
                tables.add(new GalleryAllowListTable());
                tables.add(new GalleryBlockListTable());
                tables.add(new PhotoAllowListTable());
                tables.add(new CloudAllowListTable());
                tables.add(new AlbumNameMultiLangTable());
                tables.add(new GeoConfigTable());
                tables.add(new LabelDicTable());

                // Tables migrate one after another in list order.
                for (BaseTable table : tables) {
                    try {
                        table.updateDatabase(db, from, to);
                    } catch (Exception e) {
                        DbTrackHelper.trackError("updateDatabase", "updateDatabase", null, e);
                        GLog.e(TAG, "updateDatabase, e: ", e);
                    }
                }
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh file is built by treating it as an upgrade from version 0.
            updateTables(db, 0, DATABASE_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            updateTables(db, oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A file with a newer version than this code knows is wiped: every table is dropped
            // through DatabaseUtils and rebuilt from 0, so all stored rows are lost.
            GLog.w(TAG, "downDatabase, from = " + oldVersion + ", to = " + newVersion);
            DatabaseUtils.dropDatabaseAll(db);
            updateTables(db, 0, newVersion);
        }
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri,
                        @Nullable String[] projection,
                        @Nullable String selection,
                        @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        // Adapts the legacy signature to the Bundle form; the row limit comes only from the URI's
        // limit query parameter, e.g. label_dic?limit=10.
        final Bundle bundle = DatabaseUtils.createSqlQueryBundle(
                selection, selectionArgs, sortOrder, uri.getQueryParameter("limit"));
        return query(uri, projection, bundle, null);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable Bundle queryArgs,
                        @Nullable CancellationSignal cancellationSignal) {
        // Resolved before the try so the catch block can report it; it is null for raw_query and
        // for unmatched URIs.
        final String table = getMatchTable(uri);
        try {
            SQLiteDatabase db = mDatabase.getReadableDatabase();
            if (db == null) {
                throw new IllegalStateException("query, Couldn't open database for table: " + table);
            }
            // Bundle.EMPTY lets both query paths read keys without null checks; absent keys then
            // read as null.
            if (queryArgs == null) {
                queryArgs = Bundle.EMPTY;
            }

            // Raw queries skip the table lookup; every other code, including NO_MATCH, goes to
            // queryInternal, which refuses a null table.
            final int type = URI_MATCHER.match(uri);
            if (type == RAW_QUERY) {
                return rawQuery(db, table, queryArgs, cancellationSignal);
            } else {
                return queryInternal(uri, db, table, projection, queryArgs);
            }
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "query", getCallingPackage(), e);
            GLog.e(TAG, "query, uri: " + uri + ", error: " + e);
            throw e;
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        final String table = getMatchTable(uri);
        try {
            // insertInternal returns null when SQLite gives no row id, and observers are told only
            // about a real insert.
            Uri resultUri = insertInternal(uri, table, values);
            if (resultUri != null) {
                notifyUri(uri);
            }
            return resultUri;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "insert", getCallingPackage(), e);
            GLog.e(TAG, "insert uri: " + uri + ", exception: " + e);
            throw e;
        }
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        final String table = getMatchTable(uri);
        try {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db == null) {
                throw new IllegalStateException("bulkInsert, Couldn't open database for table: " + table);
            }

            // An empty array returns 0 before any transaction starts and without notifying.
            if (values.length <= 0) {
                GLog.e(TAG, "bulkInsert, values is null or empty. table: " + table);
                return 0;
            }

            int numInserted = 0;
            // One transaction around all rows so they commit together; insertInternal asks the
            // helper for the same cached writable database, so its inserts join this transaction.
            db.beginTransaction();
            try {
                numInserted = 0;
                for (ContentValues value : values) {
                    // Null entries and rows SQLite refuses are skipped and not counted, e.g. five
                    // values with one null and one refused give 3.
                    if (value != null && insertInternal(uri, table, value) != null) {
                        numInserted++;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                // If an insert throws, endTransaction runs without the success mark, so every row
                // of this call is rolled back.
                db.endTransaction();
            }
            // Notifies once for the whole call, even when no row was inserted.
            notifyUri(uri);

            return numInserted;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "insert_m", getCallingPackage(), e);
            GLog.e(TAG, "bulkInsert uri: " + uri + ", exception: " + e);
            throw e;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        final String table = getMatchTable(uri);
        try {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db == null) {
                throw new IllegalStateException("delete, Couldn't open database for table: " + table);
            }
            // Unmatched URIs have no table and are refused before any SQL runs.
            if (TextUtils.isEmpty(table)) {
                throw new IllegalStateException("delete, Unknown table: " + table);
            }

            String where = null;
            // For an _ID URI the row id is the second path segment, the numeric part matched by #.
            if (hasMatchWhere(uri)) {
                where = "_id=" + uri.getPathSegments().get(1);
            }
            // Example: gallery_allow_list/5 with selection name=? gives _id=5 AND (name=?). The
            // parentheses keep an OR in the caller's selection inside the id restriction, and
            // selectionArgs bind only the caller's placeholders because the id is written into the
            // text.
            if (!TextUtils.isEmpty(selection)) {
                where = TextUtils.isEmpty(where) ? selection : where + " AND (" + selection + ")";
            }

            final int rows = db.delete(table, where, selectionArgs);
            // Zero affected rows never notifies; inTransaction reflects a transaction held by the
            // current thread.
            if (rows > 0 && !db.inTransaction()) {
                // inside a batch, applyBatch notifies after the transaction.
                notifyUri(uri);
            }
            return rows;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "delete", getCallingPackage(), e);
            GLog.e(TAG, "delete, uri: " + uri + ", error: " + e);
            throw e;
        }
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final String table = getMatchTable(uri);
        try {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db == null) {
                throw new IllegalStateException("update, Couldn't open database for table: " + table);
            }
            if (TextUtils.isEmpty(table)) {
                throw new IllegalStateException("update, Unknown table: " + table);
            }

            String where = null;
            // The where clause is built exactly as in delete, and values go to SQLite unchanged.
            if (hasMatchWhere(uri)) {
                where = "_id=" + uri.getPathSegments().get(1);
            }
            if (!TextUtils.isEmpty(selection)) {
                where = TextUtils.isEmpty(where) ? selection : where + " AND (" + selection + ")";
            }

            final int rows = db.update(table, values, where, selectionArgs);
            if (rows > 0 && !db.inTransaction()) {
                // inside a batch, applyBatch notifies after the transaction.
                notifyUri(uri);
            }
            return rows;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "update", getCallingPackage(), e);
            GLog.e(TAG, "update, error: " + e);
            throw e;
        }
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        String table = null;
        String operationType = null;
        try {
            // The table and operation type below are read from the first operation, so an empty
            // list is refused up front.
            if (operations.isEmpty()) {
                throw new IllegalStateException("applyBatch, operations is null or empty.");
            }
            // Only the first operation's URI names the table for error tracking; later operations
            // may target other tables.
            table = getMatchTable(operations.get(0).getUri());
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            if (db == null) {
                throw new IllegalStateException("applyBatch, Couldn't open database.");
            }

            // Distinct URIs in first-seen order, so each observed URI is notified once after
            // commit however many operations used it.
            ArrayList<Uri> notifyUris = new ArrayList<>();
            for (ContentProviderOperation operation : operations) {
                Uri uri = operation.getUri();
                if (!notifyUris.contains(uri)) {
                    notifyUris.add(uri);
                }
            }
            // Computed before running so the catch block can label a failure.
            operationType = getOperationType(operations);

            ContentProviderResult[] results;
            db.beginTransaction();
            try {
                // The base implementation calls this provider's insert, update and delete for each
                // operation on this thread while the transaction is open, so update and delete
                // skip their own notifications; any throw rolls the whole batch back and nothing
                // is notified.
                results = super.applyBatch(operations);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            for (Uri uri : notifyUris) {
                notifyUri(uri);
            }

            return results;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, operationType, getCallingPackage(), e);
            GLog.e(TAG, "applyBatch, error: " + e);
            throw e;
        }
    }

    /**
     * Looks only at the first operation and the count: a single insert gives insert, and three
     * operations starting with an insert give insert_m even if later ones delete; a first
     * operation of any other kind gives null.
     */
    private String getOperationType(@NonNull ArrayList<ContentProviderOperation> operations) {
        if (operations.get(0).isInsert()) {
            return operations.size() == 1 ? "insert" : "insert_m";
        } else if (operations.get(0).isDelete()) {
            return operations.size() == 1 ? "delete" : "delete_m";
        } else if (operations.get(0).isUpdate()) {
            return operations.size() == 1 ? "update" : "update_m";
        }
        return null;
    }

    /** match table name by uri which match different table URI. */
    private String getMatchTable(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case GALLERY_ALLOW_LIST:
            case GALLERY_ALLOW_LIST_ID:
                return "gallery_allow_list";

            case GALLERY_BLOCK_LIST:
            case GALLERY_BLOCK_LIST_ID:
                return "gallery_block_list";

            case PHOTO_ALLOW_LIST:
            case PHOTO_ALLOW_LIST_ID:
                return "photo_allow_list";

            case CLOUD_ALLOW_LIST:
            case CLOUD_ALLOW_LIST_ID:
                return "cloud_allow_list";

            case ALBUM_NAME_MULTI_LANG:
            case ALBUM_NAME_MULTI_LANG_ID:
                return "album_name_multi_language";

            case LOCATION_STRATEGY_LIST:
            case LOCATION_STRATEGY_LIST_ID:
                return "geo_config_list";

            case LABEL_DIC:
            case LABEL_DIC_ID:
                return "label_dic";

            // raw_query and unmatched URIs have no table; callers turn the null into an exception
            // or, for raw queries, use it only in log text.
            default:
                return null;
        }
    }

    /** check whether the uri addresses a single row by ID. */
    private boolean hasMatchWhere(Uri uri) {
        // List codes, raw_query and NO_MATCH fall through to false.
        switch (URI_MATCHER.match(uri)) {
            case GALLERY_ALLOW_LIST_ID:
            case GALLERY_BLOCK_LIST_ID:
            case PHOTO_ALLOW_LIST_ID:
            case CLOUD_ALLOW_LIST_ID:
            case ALBUM_NAME_MULTI_LANG_ID:
            case LOCATION_STRATEGY_LIST_ID:
            case LABEL_DIC_ID:
                return true;
        }
        return false;
    }

    /** merge strings. */
    private String[] combine(List<String> from, String[] to) {
        // A null to counts as empty.
        int fromLength = from.size();
        int toLength = to == null ? 0 : to.length;
        // With nothing to prepend, the caller's array is returned as is, possibly null.
        if (fromLength == 0) {
            return to;
        }
        // Prepended values go first because the builder puts the appendWhere clause before the
        // caller's selection in the WHERE text; e.g. from [7] and to [a] give [7, a] for _id=? AND
        // (name=?).
        String[] combined = new String[fromLength + toLength];
        for (int i = 0; i < fromLength; i++) {
            combined[i] = from.get(i);
        }
        for (int i = 0; i < toLength; i++) {
            combined[fromLength + i] = to[i];
        }
        return combined;
    }

    /** insert into table. */
    private Uri insertInternal(Uri uri, String table, ContentValues values) {
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException("insertInternal, Couldn't open database for table: " + table);
        }
        if (TextUtils.isEmpty(table)) {
            throw new IllegalStateException("insertInternal, Unknown table: " + table);
        }

        Uri resultUri = null;
        // The copy constructor gives SQLite its own ContentValues, leaving the caller's object
        // untouched.
        ContentValues cv = new ContentValues(values);
        long rowId = db.insert(table, null, cv);
        // SQLite returns -1 on failure; on success the new id is appended to the request URI, e.g.
        // label_dic with row 42 gives label_dic/42.
        if (rowId > 0) {
            resultUri = ContentUris.withAppendedId(uri, rowId);
        }
        return resultUri;
    }

    /** notify uri change for subscriber. */
    @SuppressLint("WrongConstant")
    private void notifyUri(Uri uri) {
        try {
            // getContext is checked first; when it is null no one is notified.
            if (getContext() != null) {
                // A null observer excludes no one, and the flags value is passed through as a raw
                // int. Any failure here is only logged, so a write that already succeeded is never
                // reported as failed.
                getContext().getContentResolver().notifyChange(uri, null, 32768);
            }
        } catch (Exception e) {
            GLog.e(TAG, "notifyUri uri: " + uri + ", e: " + e);
        }
    }

    /** query database by sql. */
    private Cursor queryInternal(@NonNull Uri uri, SQLiteDatabase db,
                                 String table, String[] projection,
                                 @NonNull Bundle queryArgs) {
        // Unmatched URIs arrive with a null table and end here as an exception.
        if (TextUtils.isEmpty(table)) {
            throw new IllegalStateException("query, Unknown table: " + table);
        }

        // These are the standard ContentResolver query-argument keys, so the legacy overload and
        // callers passing a Bundle directly are read the same way.
        String[] selectionArgs = queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
        String selection = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
        String orderBy = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        String groupBy = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_GROUP_BY);
        String having = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_HAVING);
        String limit = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);

        List<String> bindArgs = new ArrayList<>();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // DistinctUtils reads the URI to configure the builder before the table and id clause are
        // added.
        DistinctUtils.setDistinct(uri, qb);
        qb.setTables(table);
        // The id is bound as an argument here, unlike delete and update, which write it into the
        // SQL text.
        if (hasMatchWhere(uri)) {
            qb.appendWhere(BaseColumns._ID + "=?");
            bindArgs.add((String) uri.getPathSegments().get(1));
        }

        Cursor cursor = qb.query(db, projection, selection,
                combine(bindArgs, selectionArgs), groupBy, having, orderBy, limit);
        return cursor;
    }

    private Cursor rawQuery(SQLiteDatabase db, String table,
                            @NonNull Bundle queryArgs,
                            @Nullable CancellationSignal cancellationSignal) {
        // The statement comes from a Bundle key of its own, not from the URI or projection.
        String rawSql = queryArgs.getString("gallery3d:query-raw-sql");
        if (TextUtils.isEmpty(rawSql)) {
            GLog.e(TAG, "query, rawSql is null, table: " + table);
            // Without SQL, null is returned instead of throwing.
            return null;
        }
        String[] selectionArgs = queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
        // Selection args bind the statement's placeholders, and unlike queryInternal this path
        // hands the cancellation signal to SQLite.
        return db.rawQuery(rawSql, selectionArgs, cancellationSignal);
    }
}
