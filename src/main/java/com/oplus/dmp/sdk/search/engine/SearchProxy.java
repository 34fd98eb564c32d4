/*
 * Sends queries for one index to a SearchConnector and hands back the cursor it returns; the index
 * name and API version are fixed at construction. Every call uses the connector's "customQuery"
 * method, and only the bundle differs. query(String) passes raw SQL, queryDocuments wraps an
 * offset and length in an envelope naming the index and the "queryDocuments" method, and search
 * serializes a SearchRequest as a StandardSearchRequest JSON string. A null cursor or one with no
 * columns is treated as failure and reported as null.
 */
package com.oplus.dmp.sdk.search.engine;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.dmp.sdk.SdkContext;
import com.oplus.dmp.sdk.client.SearchClient;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.CursorUtils;
import com.oplus.dmp.sdk.common.utils.GsonHelper;
import com.oplus.dmp.sdk.connector.SearchConnector;
import com.oplus.dmp.sdk.index.config.DataType;
import com.oplus.dmp.sdk.index.config.IndexConfig;
import com.oplus.dmp.sdk.search.RawDocument;

public class SearchProxy extends BaseSearchProxy {
    private static final String TAG = SearchProxy.class.getSimpleName();
    private final SearchConnector mConnector;
    private final String mIndexName;
    private final SearchClient mSearchClient;
    private final int mApiVersion;

    public SearchProxy(SearchClient searchClient, String indexName, int apiVersion) {
        mSearchClient = searchClient;
        mIndexName= indexName;
        mConnector = new SearchConnector();
        mApiVersion = apiVersion;
    }

    // 此处会多层嵌套
    private Bundle getInfo(String method, @NonNull Bundle params) {
        // Nests the caller's params under "data" beside the index and method names, so the method
        // name sits at the top level and its arguments one level down.
        Bundle info = new Bundle();
        info.putString("index", mIndexName);
        info.putString("method", method);
        info.putBundle("data", params);
        return info;
    }


    private Bundle getSearchBundle(SearchRequest searchRequest) {
        // Converting to StandardSearchRequest adds the paging, recall strategy and plugin fields;
        // the JSON is passed to createStringBundle with key "request", and the API version and
        // calling package are added beside it.
        String jsonRequest = GsonHelper.toJson(new StandardSearchRequest(searchRequest, mIndexName, mApiVersion));
        Bundle bundle = VisionUtils.createStringBundle("request", jsonRequest);
        bundle.putInt("apiVersion", mApiVersion);
        bundle.putString("callingPackage", SdkContext.getPackageName());
        return bundle;
    }

    /**
     * 自定义sql查询，sql 作为 request 交给连接器执行。<br/>
     * 返回的 Cursor 已移动到第一行。
     * @param sql sql 字符串
     * @return Cursor，失败时为 null
     */
    public Cursor query(String sql) {
        Bundle info = VisionUtils.createStringBundle("request", sql);
        Cursor cursor = mConnector.search("customQuery", info);
        // Success needs a non-null cursor with at least one row and one column, and moveToFirst
        // leaves it on the first row. On failure the cursor is closed here before null is
        // returned, so the caller owns only a non-null result.
        if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 0) {
            Logger.i(TAG, "query(%s) result:%s", sql, cursor.getString(0));
            return cursor;
        }
        if (cursor != null) {
            cursor.close();
        }
        Logger.w(TAG, "query failed");
        return null;
    }

    /**
     * 查询 document 的 identification 字段以及 id 字段。<br/>
     * 仅用来获取整个索引的简要信息，不会获取数据本身。<br/>
     * @return RawDocument[]
     */
    @Nullable
    public RawDocument[] queryDocuments() {
        return queryDocuments(-1, -1);
    }

    /**
     * 查询 document 的 identification 字段以及 id 字段。<br/>
     * 仅用来获取整个索引的简要信息，不会获取数据本身。<br/>
     * @param offset 偏移
     * @param length 数量
     * @return RawDocument[]
     */
    @Nullable
    public RawDocument[] queryDocuments(int offset, int length) {
        Bundle bundle = new Bundle();
        bundle.putInt("offset", offset);
        bundle.putInt("length", length);

        long start = System.currentTimeMillis();
        // The config is fetched first so column 0 can be decoded with the declared DataType of
        // "identification"; a missing config returns null before any query is sent.
        IndexConfig indexConfig = mSearchClient.getIndexProxy().getConfig();
        if (indexConfig == null) {
            Logger.e(TAG, "queryDocuments null config");
            return null;
        }
        DataType identificationType = indexConfig.getFieldDataType("identification");
        try (Cursor cursor = query("queryDocuments", bundle)) {
            long elapsed = System.currentTimeMillis() - start;
            Logger.d(TAG, "query comm cost " + elapsed);
            start = System.currentTimeMillis();
            RawDocument[] documents = null;
            if (cursor != null) {
                int count = 0;
                // The array is sized from getCount and filled in row order. The private query does
                // not move the cursor, so the loop starts before the first row. Column 0 is the
                // identification and column 1 the document id. A failed query returns null, not an
                // empty array.
                documents = new RawDocument[cursor.getCount()];
                while (cursor.moveToNext()) {
                    Object identification = CursorUtils.getValue(cursor, identificationType, 0);
                    long documentId = cursor.getLong(1);
                    RawDocument document = new RawDocument(identification, documentId);
                    documents[count++] = document;
                }
                elapsed = System.currentTimeMillis() - start;
                Logger.d(TAG, "query traverse cursor cost " + elapsed);
            }
            return documents;
        }
    }

    private Cursor query(String method, Bundle info) {
        Logger.i(TAG, CommonMathUtils.concat("query method: ", method));
        Cursor cursor = mConnector.search("customQuery", getInfo(method, info));
        // Unlike query(String), this neither moves the cursor nor requires rows; zero rows with
        // some columns still counts as success.
        if (cursor != null && cursor.getColumnCount() > 0) {
            Logger.i(TAG, LogMessageBuilder.newLogBuilder("query success, count: ").append(cursor.getCount()).toString());
            return cursor;
        }
        Logger.e(TAG, "query failed");
        return null;
    }

    @Nullable
    public CustomCursor search(SearchRequest searchRequest) {
        Bundle searchBundle = getSearchBundle(searchRequest);
        Cursor cursor = mConnector.search("customQuery", searchBundle);
        if (cursor != null && cursor.getColumnCount() > 0) {
            return new CustomCursor(cursor);
        }
        Logger.w(TAG, "query failed");
        return null;
    }
}
