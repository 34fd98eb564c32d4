/*
 * Runs requests against one content provider through the ContentResolver, with subclasses
 * supplying the authority, the table paths and an optional raw-query table. Each request is turned
 * into a URI by getDaoUri(DataReq), which resolves the table type and appends the request's
 * parameters. The result then goes to the resolver call that matches the operation. Query results
 * pass through convert, which decides whether the cursor is closed or handed to the caller.
 * Registered observers are tagged with this dao's type and the watched table before they are
 * registered.
 */
package com.oplus.gallery.foundation.dbaccess.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.dbaccess.bean.BatchResult;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.DataReq;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;

import java.util.ArrayList;
import java.util.Map;

/**
 * A dao over one content provider: a request's table type is the index of its table path in
 * {@link #tables}, and every request goes through the ContentResolver to that path.
 */
public abstract class ProviderDao implements IDao {
    /** The bundle key under which the app's providers read the SQL of a raw query. */
    static final String QUERY_RAW_SQL = "gallery3d:query-raw-sql";

    /**
     * The context is used only to reach its ContentResolver for each call.
     */
    protected final Context context;
    protected final int daoType;
    protected final String authority;
    /** Path of each table type; null where the type names no table of this provider. */
    protected final String[] tables;
    /** The table type whose path runs raw SQL, or -1. */
    protected final int rawQueryTableType;

    /**
     * Subclasses pass rawQueryTableType -1 when raw SQL is not supported, because
     * containsTable(-1) is false.
     */
    protected ProviderDao(Context context, int daoType, String authority, String[] tables, int rawQueryTableType) {
        this.context = context;
        this.daoType = daoType;
        this.authority = authority;
        this.tables = tables;
        this.rawQueryTableType = rawQueryTableType;
    }

    protected ContentResolver getResolver() {
        return context.getContentResolver();
    }

    @NonNull
    @Override
    public Uri.Builder getUriBuilder() {
        return new Uri.Builder().scheme(STR_CONTENT).authority(authority);
    }

    @NonNull
    @Override
    public <Result> Uri getDaoUri(@NonNull DataReq<Result> dataReq) {
        // Subclasses that override getDaoUri(String, int) still get the parameter appending below.
        Uri uri = getDaoUri(dataReq.getVolumeName(), dataReq.getTableType());
        Map<String, String> parameters = dataReq.getParameters();
        if ((parameters == null) || parameters.isEmpty()) {
            return uri;
        }
        // Each map entry becomes one query parameter, so {"notify": "false"} turns .../images into
        // .../images?notify=false.
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    @NonNull
    @Override
    public Uri getDaoUri(@Nullable String volumeName, int tableType) {
        // This check keeps tables[tableType] below in bounds and non-null.
        if (!containsTable(tableType)) {
            throw new IllegalArgumentException("unknown table type " + tableType + " for " + authority);
        }
        return getUriBuilder().appendPath(tables[tableType]).build();
    }

    @Override
    public boolean containsTable(int tableType) {
        return (tableType >= 0) && (tableType < tables.length) && (tables[tableType] != null);
    }

    @Nullable
    @Override
    public Uri insert(InsertReq req) {
        // The request's converter is called with null, and what it returns is the ContentValues
        // sent to the provider.
        return getResolver().insert(getDaoUri(req), req.getConvert().convert(null));
    }

    @Override
    public int bulkInsert(BulkInsertReq req) {
        return getResolver().bulkInsert(getDaoUri(req), req.getConvert().convert(null));
    }

    @Override
    public BatchResult[] applyBatch(BatchReq req) {
        // Each sub-request builds its own ContentProviderOperation against this dao, so its URI
        // comes from the same table mapping.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (DataReq<?> dataReq : req.getDataReqs()) {
            operations.add(dataReq.convert(this));
        }
        try {
            return BatchResult.getAll(getResolver().applyBatch(authority, operations));
        } catch (Exception e) {
            throw new IllegalStateException("applyBatch failed on " + authority, e);
        }
    }

    @Override
    public int update(UpdateReq req) {
        return getResolver().update(getDaoUri(req), req.getConvert().convert(null), req.getWhere(), req.getWhareArgs());
    }

    @Override
    public int delete(DeleteReq req) {
        return getResolver().delete(getDaoUri(req), req.getWhere(), req.getWhareArgs());
    }

    @Nullable
    @Override
    public <Result> Result query(QueryReq<Result> req) {
        Uri uri = getDaoUri(req);
        // The limit goes into the URI trimmed, e.g. " 20" becomes limit=20, and is also put into
        // the bundle untrimmed below.
        if (req.getLimit() != null) {
            uri = uri.buildUpon().appendQueryParameter(STR_LIMIT, req.getLimit().trim()).build();
        }
        Bundle args = new Bundle();
        // Empty or null clauses are left out of the bundle instead of being sent as blank SQL.
        putIfSet(args, ContentResolver.QUERY_ARG_SQL_SELECTION, req.getWhere());
        // Selection args are added whenever the array is non-null, even when it is empty.
        if (req.getWhereArgs() != null) {
            args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, req.getWhereArgs());
        }
        putIfSet(args, ContentResolver.QUERY_ARG_SQL_SORT_ORDER, req.getOrderBy());
        putIfSet(args, ContentResolver.QUERY_ARG_SQL_GROUP_BY, req.getGroupBy());
        putIfSet(args, ContentResolver.QUERY_ARG_SQL_HAVING, req.getHaving());
        putIfSet(args, ContentResolver.QUERY_ARG_SQL_LIMIT, req.getLimit());
        // The projection may be null, and no cancellation signal is passed.
        return convert(getResolver().query(uri, req.getProjection(), args, null), req.getConvert());
    }

    @Override
    public <Result> Result rawQuery(RawQueryReq<Result> req) {
        // The check runs before any bundle is built, so an unsupported dao fails with
        // UnsupportedOperationException and never reaches the resolver.
        if (!containsTable(rawQueryTableType)) {
            throw new UnsupportedOperationException("raw query is not supported by " + authority);
        }
        Bundle args = new Bundle();
        // The SQL travels in the bundle under QUERY_RAW_SQL, where the provider behind the
        // raw-query table path reads it.
        args.putString(QUERY_RAW_SQL, req.getQuerySql());
        if (req.getSqlArgs() != null) {
            args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, req.getSqlArgs());
        }
        Uri uri = getDaoUri(req.getVolumeName(), rawQueryTableType);
        return convert(getResolver().query(uri, null, args, null), req.getConvert());
    }

    @Override
    public void registerNotify(@Nullable String volumeName, int tableType, boolean notifyDescendants, DaoObserver observer) {
        // The observer is tagged before it is registered, so it already carries the dao and table
        // it watches when it is first notified.
        observer.daoType = daoType;
        observer.tableType = tableType;
        getResolver().registerContentObserver(getDaoUri(volumeName, tableType), notifyDescendants, observer);
    }

    @Override
    public void unregisterNotify(ContentObserver observer) {
        getResolver().unregisterContentObserver(observer);
    }

    /**
     * Hands the cursor to the request's converter. A converter that returns the cursor itself
     * leaves it to the caller; otherwise the cursor is closed once converted. A request without a
     * converter gets the cursor itself (its callers, such as VirtualAlbumSet, cast the result to Cursor).
     */
    @SuppressWarnings("unchecked")
    protected static <Result> Result convert(@Nullable Cursor cursor, @Nullable IConvert<Cursor, Result> convert) {
        if (convert == null) {
            return (Result) cursor;
        }
        Result result = convert.convert(cursor);
        // The identity check leaves the cursor open when the converter returns that same cursor; a
        // null cursor still reaches the converter.
        if ((cursor != null) && (result != cursor)) {
            cursor.close();
        }
        return result;
    }

    private static void putIfSet(Bundle args, String key, @Nullable String value) {
        // Null and empty strings are treated alike, so neither is put into the bundle.
        if ((value != null) && !value.isEmpty()) {
            args.putString(key, value);
        }
    }
}
