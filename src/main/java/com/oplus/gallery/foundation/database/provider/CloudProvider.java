/*
 * Exposes the sync_ocr, sync_label, sync_face_request and scan_face_response tables of the
 * cloud.db SQLite database through a content provider, plus a raw_query URI that runs SQL passed
 * in the query bundle. Each insert, update, delete and query first turns its URI into a table name
 * with getMatchTable; URIs ending in a numeric id are narrowed to that row by an _id condition
 * placed ahead of the caller's selection. bulkInsert and applyBatch wrap their work in one
 * transaction and send change notifications after it ends, while update and delete notify only
 * when no transaction is open. Failures are tracked with the table and operation type, logged and
 * rethrown, and the nested DatabaseHelper creates and migrates the schema through the table
 * classes.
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

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.foundation.database.table.BaseTable;
import com.oplus.gallery.foundation.database.table.SyncFaceTable;
import com.oplus.gallery.foundation.database.table.SyncLabelTable;
import com.oplus.gallery.foundation.database.table.SyncOcrTable;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.database.util.DistinctUtils;
import com.oplus.gallery.foundation.tracing.helper.DbTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 云数据库的C/S实现
 */
public class CloudProvider extends ContentProvider {
    /**
     * Match codes come in pairs: the odd code is the whole-table URI and the following even code
     * is the same table with a numeric row id as its second path segment.
     */
    private static final int SYNC_OCR = 1;
    private static final int SYNC_OCR_ID = 2;
    private static final int SYNC_LABEL = 3;
    private static final int SYNC_LABEL_ID = 4;
    private static final int SYNC_FACE_REQUEST = 5;
    private static final int SYNC_FACE_REQUEST_ID = 6;
    private static final int SYNC_FACE_RESPONSE = 7;
    private static final int SYNC_FACE_RESPONSE_ID = 8;
    private static final int RAW_QUERY = 9;
    /**
     * Unknown URIs match NO_MATCH, which getMatchTable turns into a null table, so later steps
     * fail with an "Unknown table" exception.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String TAG = "g_db.CloudProvider";

    static {
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cloud", "sync_ocr", SYNC_OCR);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cloud", "sync_ocr/#", SYNC_OCR_ID);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cloud", "sync_label", SYNC_LABEL);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cloud", "sync_label/#", SYNC_LABEL_ID);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cloud", "sync_face_request", SYNC_FACE_REQUEST);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cloud", "sync_face_request/#", SYNC_FACE_REQUEST_ID);
        // The face response entries use the path scan_face_response, which is also the table name
        // returned for them.
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cloud", "scan_face_response", SYNC_FACE_RESPONSE);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cloud", "scan_face_response/#", SYNC_FACE_RESPONSE_ID);
        URI_MATCHER.addURI("com.oplus.gallery.database.provider.cloud", "raw_query", RAW_QUERY);
    }

    /**
     * Created in onCreate and shared by every operation; the helper opens the database lazily on
     * the first getWritableDatabase or getReadableDatabase call.
     */
    private DatabaseHelper mDatabase;

    /**
     * Puts the id argument from an id URI in front of the caller's arguments, because the
     * builder's appended "_id=?" comes before the caller's selection in the WHERE clause. Example:
     * prepend ["5"] and userArgs ["a","b"] give ["5","a","b"]; with an empty prepend the caller's
     * array is returned as is, null included.
     */
    private String[] combine(List<String> prepend, String[] userArgs) {
        int presize = prepend.size();
        if (presize == 0) {
            return userArgs;
        }
        int usersize = (userArgs != null) ? userArgs.length : 0;
        String[] modifiedArgs = new String[presize + usersize];
        for (int i = 0; i < prepend.size(); i++) {
            modifiedArgs[i] = prepend.get(i);
        }
        for (int i = 0; i < usersize; i++) {
            modifiedArgs[presize + i] = userArgs[i];
        }
        return modifiedArgs;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        // table is computed before the try so the catch block can report it; for an unmatched URI
        // it is null and insertInternal throws on the first row.
        String table = getMatchTable(uri);
        try {
            SQLiteDatabase database = mDatabase.getWritableDatabase();
            if (database == null) {
                throw new IllegalStateException("bulkInsert, Couldn't open database for table: " + table);
            }
            // An empty array returns 0 without opening a transaction or sending a notification.
            if (values.length <= 0) {
                GLog.e(TAG, "bulkInsert, values is null or empty. table: " + table);
                return 0;
            }
            int ret = 0;
            // All rows go in one transaction; insertInternal does not notify, so one notification
            // is sent after the commit instead of one per row.
            database.beginTransaction();
            try {
                for (ContentValues contentValues : values) {
                    // Null entries and rows whose insert returns no id are skipped and not
                    // counted, so the result can be smaller than values.length.
                    if ((contentValues != null) && (insertInternal(uri, table, contentValues) != null)) {
                        ret++;
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            notifyUri(uri);
            return ret;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "insert_m",
                    getCallingPackage(), e);
            GLog.e(TAG, "bulkInsert uri: " + uri + ", exception: " + e);
            throw e;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        String table = getMatchTable(uri);
        try {
            SQLiteDatabase database = mDatabase.getWritableDatabase();
            if (database == null) {
                throw new IllegalStateException("delete, Couldn't open database for table: " + table);
            }
            if (TextUtils.isEmpty(table)) {
                throw new IllegalStateException("delete, Unknown table: " + table);
            }
            String whereWithID = null;
            // For an id URI such as sync_label/7 the id is the second path segment, which the
            // matcher's "#" pattern limits to digits.
            if (hasMatchWhere(uri)) {
                //指定_id
                whereWithID = "_id=" + uri.getPathSegments().get(1);
            }
            //合并selection
            if (TextUtils.isEmpty(selection)) {
                // With no selection the id condition is used alone; on a table URI both are empty
                // and the delete runs with a null where clause, which removes every row.
                selection = whereWithID;
            } else if (!TextUtils.isEmpty(whereWithID)) {
                // Example: sync_label/7 with selection "state=?" becomes "_id=7 AND (state=?)",
                // and the caller's selectionArgs still line up because the id is written inline.
                selection = whereWithID + " AND (" + selection + ")";
            }
            int count = database.delete(table, selection, selectionArgs);
            // Inside applyBatch the transaction is still open, so the notification is left to
            // applyBatch, which notifies each distinct URI after the commit.
            if (count > 0 && !database.inTransaction()) {
                notifyUri(uri);
            }
            return count;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "delete",
                    getCallingPackage(), e);
            GLog.e(TAG, "delete, uri: " + uri + ", error: " + e);
            throw e;
        }
    }

    /**
     * Both the table code and its id code map to the same table name; raw_query and unknown URIs
     * yield null.
     */
    private String getMatchTable(Uri uri) {
        String table;
        switch (URI_MATCHER.match(uri)) {
            case SYNC_OCR:
            case SYNC_OCR_ID:
                table = "sync_ocr";
                break;
            case SYNC_LABEL:
            case SYNC_LABEL_ID:
                table = "sync_label";
                break;
            case SYNC_FACE_REQUEST:
            case SYNC_FACE_REQUEST_ID:
                table = "sync_face_request";
                break;
            case SYNC_FACE_RESPONSE:
            case SYNC_FACE_RESPONSE_ID:
                table = "scan_face_response";
                break;
            default:
                table = null;
        }
        return table;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * Labels the batch for error tracking from its first operation only, adding the "_m" suffix
     * when there is more than one; a first operation that is not an insert, delete or update gives
     * null. The caller must ensure the list is not empty.
     */
    private String getOperationType(@NonNull ArrayList<ContentProviderOperation> operations) {
        return operations.get(0).isInsert() ? (operations.size() == 1 ? "insert" : "insert_m")
                : operations.get(0).isDelete() ? (operations.size() == 1 ? "delete" : "delete_m")
                : operations.get(0).isUpdate() ? (operations.size() == 1 ? "update" : "update_m") : null;
    }

    /**
     * True only for the four id URIs, whose second path segment holds the row id.
     */
    private boolean hasMatchWhere(Uri uri) {
        int match = URI_MATCHER.match(uri);
        return match == SYNC_OCR_ID || match == SYNC_LABEL_ID || match == SYNC_FACE_REQUEST_ID || match == SYNC_FACE_RESPONSE_ID;
    }

    private Uri insertInternal(Uri uri, String table, ContentValues values) {
        SQLiteDatabase database = mDatabase.getWritableDatabase();
        if (database == null) {
            throw new IllegalStateException(CommonMathUtils.concat("insertInternal, Couldn't open database for table: ", table));
        }
        if (TextUtils.isEmpty(table)) {
            throw new IllegalStateException(CommonMathUtils.concat("insertInternal, Unknown table: ", table));
        }
        // The values are copied into a new ContentValues before the insert. SQLiteDatabase.insert
        // returns -1 on failure, so only a positive row id produces a result URI, e.g. sync_ocr
        // with row 12 gives sync_ocr/12.
        long rowId = database.insert(table, null, new ContentValues(values));
        Uri row = null;
        if (rowId > 0) {
            row = ContentUris.withAppendedId(uri, rowId);
        }
        return row;
    }

    @SuppressLint("WrongConstant")
    private void notifyUri(Uri uri) {
        try {
            // getContext can be null before the provider is attached, and any exception from the
            // resolver is logged and swallowed so a failed notification never fails the write that
            // triggered it.
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null, 32768);
            }
        } catch (Exception e) {
            GLog.e(TAG, "notifyUri uri: " + uri + ", e: " + e);
        }
    }

    @Override
    public boolean onCreate() {
        // Returning true without touching the database keeps provider start-up cheap; schema
        // creation or migration happens on the first real access.
        mDatabase = new DatabaseHelper(getContext());
        GLog.w(TAG, "onCreate");
        return true;
    }

    @Override
    @NonNull
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        String table = null;
        String type = null;
        try {
            // The empty check comes first because table, URI and operation type are all read from
            // the first operation.
            if (operations.isEmpty()) {
                throw new IllegalStateException("applyBatch, operations is null or empty.");
            }
            Uri uri = operations.get(0).getUri();
            table = getMatchTable(uri);
            SQLiteDatabase database = mDatabase.getWritableDatabase();
            if (database == null) {
                throw new IllegalStateException("applyBatch, Couldn't open database.");
            }
            // Distinct URIs are collected before the batch runs so each one is notified once after
            // the commit, however many operations target it.
            ArrayList<Uri> uriList = new ArrayList<Uri>();
            for (ContentProviderOperation operation : operations) {
                Uri opUri = operation.getUri();
                if (!uriList.contains(opUri)) {
                    uriList.add(opUri);
                }
            }
            type = getOperationType(operations);
            ContentProviderResult[] result;
            database.beginTransaction();
            try {
                // The base implementation applies each operation through this provider's own
                // insert, update and delete, so all of them share this transaction; if any throws,
                // endTransaction runs without success, the batch rolls back and no batch
                // notifications are sent.
                result = super.applyBatch(operations);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            for (Uri tmpUri : uriList) {
                notifyUri(tmpUri);
            }
            return result;
        } catch (Exception e) {
            // table or type can still be null here when the failure happened before they were
            // computed.
            DbTrackHelper.trackError(table, type, getCallingPackage(), e);
            GLog.e(TAG, "applyBatch, error: " + e);
            throw e;
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        String table = getMatchTable(uri);
        try {
            Uri result = insertInternal(uri, table, values);
            // Only a successful insert notifies; this check does not look at open transactions, so
            // inserts inside applyBatch also notify individually.
            if (result != null) {
                notifyUri(uri);
            }
            return result;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "insert",
                    getCallingPackage(), e);
            GLog.e(TAG, "insert uri: " + uri + ", exception: " + e);
            throw e;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Packs the classic arguments into a query bundle, taking the limit from the URI's "limit"
        // query parameter, and hands off to the bundle-based query.
        Bundle bundle = DatabaseUtils.createSqlQueryBundle(selection, selectionArgs, sortOrder,
                uri.getQueryParameter("limit"));
        return query(uri, projection, bundle, null);
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = getMatchTable(uri);
        try {
            SQLiteDatabase database = mDatabase.getWritableDatabase();
            if (database == null) {
                throw new IllegalStateException("update, Couldn't open database for table: " + table);
            }
            // Update resolves the table and merges the id condition exactly as delete does, so the
            // two must be kept in step.
            if (TextUtils.isEmpty(table)) {
                throw new IllegalStateException("update, Unknown table: " + table);
            }
            String whereWithID = null;
            if (hasMatchWhere(uri)) {
                //指定_id
                whereWithID = "_id=" + uri.getPathSegments().get(1);
            }
            //合并selection
            if (TextUtils.isEmpty(selection)) {
                selection = whereWithID;
            } else if (!TextUtils.isEmpty(whereWithID)) {
                selection = whereWithID + " AND (" + selection + ")";
            }
            int count = database.update(table, values, selection, selectionArgs);
            // Skipped while applyBatch holds the transaction; applyBatch notifies after
            // committing.
            if (count > 0 && !database.inTransaction()) {
                notifyUri(uri);
            }
            return count;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "update",
                    getCallingPackage(), e);
            GLog.e(TAG, "update, error: " + e);
            throw e;
        }

    }

    private Cursor queryInternal(@NonNull Uri uri, SQLiteDatabase database, String table, String[] projection, Bundle queryArgs) {
        if (TextUtils.isEmpty(table)) {
            throw new IllegalStateException(CommonMathUtils.concat("query, Unknown table: ", table));
        }
        Cursor cursor;
        // These are the standard ContentResolver query-argument keys, and a missing key reads as
        // null, which leaves that clause out of the query.
        String[] defSqlSelectionArgs = queryArgs.getStringArray("android:query-arg-sql-selection-args");
        String sqlSelection = queryArgs.getString("android:query-arg-sql-selection");
        String sqlSortOrder = queryArgs.getString("android:query-arg-sql-sort-order");
        String sqlGroupBy = queryArgs.getString("android:query-arg-sql-group-by");
        String sqlHaving = queryArgs.getString("android:query-arg-sql-having");
        String sqlLimit = queryArgs.getString("android:query-arg-sql-limit");
        List<String> selectionArgList = new ArrayList<>();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // DistinctUtils configures the builder from the URI before the table is set.
        DistinctUtils.setDistinct(uri, qb);
        qb.setTables(table);

        if (hasMatchWhere(uri)) {
            // The id is bound as an argument, and the builder places this condition before
            // sqlSelection, which is why combine puts its value first.
            qb.appendWhere("_id=?");
            selectionArgList.add(uri.getPathSegments().get(1));
        }
        cursor = qb.query(database, projection, sqlSelection, combine(selectionArgList,
                defSqlSelectionArgs), sqlGroupBy, sqlHaving, sqlSortOrder, sqlLimit);

        return cursor;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignals) {
        String table = getMatchTable(uri);
        try {
            SQLiteDatabase database = mDatabase.getReadableDatabase();
            if (database == null) {
                throw new IllegalStateException("query, Couldn't open database for table: " + table);
            }
            Cursor cursor;
            // A null bundle becomes Bundle.EMPTY so every later lookup returns null instead of
            // throwing.
            if (queryArgs == null) {
                queryArgs = Bundle.EMPTY;
            }
            // raw_query has no table mapping, so table is null on this path and only appears in
            // logs.
            if (URI_MATCHER.match(uri) == RAW_QUERY) {
                cursor = rawQuery(database, table, queryArgs, cancellationSignals);
            } else {
                cursor = queryInternal(uri, database, table, projection, queryArgs);
            }
            return cursor;
        } catch (Exception e) {
            DbTrackHelper.trackError(table, "query",
                    getCallingPackage(), e);
            GLog.e(TAG, "query, uri: " + uri + ", error: " + e);
            throw e;
        }
    }

    private Cursor rawQuery(SQLiteDatabase database, String table, Bundle queryArgs, CancellationSignal cancellationSignals) {
        // Projection, sort order and limit are ignored here; only the SQL text and its selection
        // arguments are used.
        String rawSql = queryArgs.getString("gallery3d:query-raw-sql");
        if (TextUtils.isEmpty(rawSql)) {
            GLog.e(TAG, "query, rawSql is null, table: " + table);
            // An empty SQL string yields a null cursor rather than an exception, so callers must
            // check for null.
            return null;
        }
        String[] defSqlSelectionArgs = queryArgs.getStringArray("android:query-arg-sql-selection-args");
        return database.rawQuery(rawSql, defSqlSelectionArgs, cancellationSignals);
    }

    public static final class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // The last argument is the schema version; SQLiteOpenHelper compares it with the
            // stored version to choose between onCreate, onUpgrade and onDowngrade.
            super(context, "cloud.db", null, 800);
        }

        public final void updateDatabase(SQLiteDatabase database, int fromVersion, int toVersion) {
            LogAndStringHelper.logWarnConcat("updateDatabase, from = ", fromVersion, ", to = ", toVersion, TAG);
            // Nothing runs when fromVersion is not below toVersion.
            if (fromVersion < toVersion) {
                ArrayList<BaseTable> tables = new ArrayList<>();
                tables.add(new SyncOcrTable());
                tables.add(new SyncLabelTable());
                tables.add(new SyncFaceTable());

                for (BaseTable table : tables) {
                    try {
                        // Each table migrates on its own; a failure is only tracked and logged, so
                        // the other tables still migrate and the database open continues.
                        table.updateDatabase(database, fromVersion, toVersion);
                    } catch (Exception e) {
                        DbTrackHelper.trackError("updateDatabase", "updateDatabase", null, e);
                        GLog.e(TAG, "updateDatabase, e: ", e);
                    }
                }
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new database is built by migrating every table from version 0.
            updateDatabase(db, 0, 800);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            GLog.w(TAG, "downDatabase, from = " + oldVersion + ", to = " + newVersion);
            // A downgrade drops all contents and rebuilds from version 0 to the lower version, so
            // existing rows are lost.
            DatabaseUtils.dropDatabaseAll(db);
            updateDatabase(db, 0, newVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            updateDatabase(db, oldVersion, newVersion);
        }
    }
}
