/*
 * Builds SqliteRequest objects for four lookups: a single word of a given entity type, OCR text, a
 * fixed recent-time phrase and a file name. Each builder fills the raw, request and completed
 * query strings, sets an entity type, stores the SQL in querySql and logs it. Three of them hand
 * SQL generation to SqliteRequest.buildSqlByEntity, while the OCR builder writes its own query.
 */
package com.oplus.andes.photos.kit.search.request;

import com.oplus.andes.photos.kit.search.data.QueryParseData;
import com.oplus.andes.photos.kit.search.data.SQLiteFieldInfo;
import com.oplus.andes.photos.kit.utils.FieldInfoUtil;
import com.oplus.andes.photos.kit.utils.LogUtil;
import com.oplus.andes.photos.kit.utils.PhotoSearchUtils;
import com.oplus.andes.photos.kit.utils.SqlEscapeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Create sqlite request
 */
public class SqliteRequestBuilder implements RequestBuilder<QueryParseData, SqliteRequest> {
    private static final String TAG = "SqliteRequestBuilder";

    /**
     * 构建sql查询语句
     */
    public SqliteRequest buildSingleWordRequest(String rawQuery, int entityType, String request, String completedQuery) {
        SqliteRequest sqliteRequest = new SqliteRequest();
        sqliteRequest.rawQuery = rawQuery;
        sqliteRequest.entityType = entityType;
        sqliteRequest.request = request;
        sqliteRequest.completedQuery = completedQuery;
        sqliteRequest.querySql = sqliteRequest.buildSqlByEntity(entityType, request);
        LogUtil.d(TAG, "[buildSingleWordSqlRequest] " + PhotoSearchUtils.describeEntityType(entityType)
                + ", SQL:" + sqliteRequest.querySql);
        return sqliteRequest;
    }

    public SqliteRequest buildOcrRequest(QueryParseData query) {
        SqliteRequest sqliteRequest = new SqliteRequest();
        sqliteRequest.entityType = 65536;
        // The query goes through the LIKE-wildcard escaper and then has each single quote doubled,
        // so it's becomes it''s and stays inside the quoted MATCH literal below; the request
        // fields keep the unescaped text.
        String rawQuery = SqlEscapeUtils.escapeLikeWildcards(query.rawQuery);
        if (rawQuery != null) {
            rawQuery = rawQuery.replace("'", "''");
        }
        SQLiteFieldInfo sqLiteFieldInfo = FieldInfoUtil.getFieldInfo(65536);
        String querySql;
        // When no field info exists for entity type 65536, the request is still returned, with an
        // empty querySql.
        if (sqLiteFieldInfo == null) {
            LogUtil.w("SqliteRequest", "[buildOcrSql] fieldInfo == null.");
            querySql = "";
        } else {
            // Joins the field-info table to local_media on local_media.joinRightField =
            // joinTable.joinLeftField, keeps rows whose whereField matches the text through SQLite
            // full-text MATCH, and drops rows flagged as trashed.
            StringBuilder sqlBuilder = new StringBuilder()
                    .append(" SELECT ").append(SqliteRequest.MEDIA_PROJECTION).append(" FROM ")
                    .append(sqLiteFieldInfo.joinTableName).append(" INNER JOIN ")
                    .append("local_media").append(" ON ")
                    .append("local_media").append(".").append(sqLiteFieldInfo.joinRightField)
                    .append(" = ").append(sqLiteFieldInfo.joinTableName).append(".").append(sqLiteFieldInfo.joinLeftField)
                    .append(" WHERE ").append(sqLiteFieldInfo.whereField)
                    .append(" MATCH ").append("'").append(rawQuery).append("'")
                    .append(" AND ").append("(local_media.is_trashed = 0)");
            querySql = sqlBuilder.toString();
        }
        sqliteRequest.querySql = querySql;
        sqliteRequest.rawQuery = query.rawQuery;
        sqliteRequest.request = query.rawQuery;
        sqliteRequest.completedQuery = query.rawQuery;
        LogUtil.d(TAG, "[buildOcrRequest] " + PhotoSearchUtils.describeEntityType(sqliteRequest.entityType)
                + ", SQL:" + sqliteRequest.querySql);
        return sqliteRequest;
    }

    public List<SqliteRequest> buildRecentlyRequest(String rawQuery) {
        List<SqliteRequest> datas = new ArrayList<>();
        // Only a query contained in the fixed phrase gets a request, so any part of that phrase
        // matches too; otherwise the list stays empty, and a null query makes contains throw.
        if (!"\u8fd130\u5929".contains(rawQuery)) {
            return datas;
        }
        SqliteRequest sqliteRequest = new SqliteRequest();
        sqliteRequest.entityType = 7;
        sqliteRequest.rawQuery = rawQuery;
        sqliteRequest.completedQuery = "\u8fd130\u5929";
        // 最近30天
        long startTime = System.currentTimeMillis() - 2592000000L;
        long endTime = System.currentTimeMillis();
        // The window is written in seconds, start then end: with a clock of 3,000,000,000 ms the
        // string becomes 408000,3000000.
        sqliteRequest.request = String.format(Locale.getDefault(), "%d,%d", startTime / 1000, endTime / 1000);
        // The SQL is built for entity type 9 from that range, while the request itself reports
        // entity type 7.
        sqliteRequest.querySql = sqliteRequest.buildSqlByEntity(9, sqliteRequest.request);
        LogUtil.d(TAG, "[buildRecentlyRequest] " + PhotoSearchUtils.describeEntityType(sqliteRequest.entityType)
                + ", SQL:" + sqliteRequest.querySql);
        datas.add(sqliteRequest);
        return datas;
    }

    public SqliteRequest buildFileNameRequest(QueryParseData query) {
        SqliteRequest sqliteRequest = new SqliteRequest();
        sqliteRequest.entityType = 131072;
        // Only the SQL argument is wildcard-escaped; the three query fields keep the text as
        // typed.
        sqliteRequest.querySql = sqliteRequest.buildSqlByEntity(
                131072, SqlEscapeUtils.escapeLikeWildcards(query.rawQuery));
        sqliteRequest.rawQuery = query.rawQuery;
        sqliteRequest.request = query.rawQuery;
        sqliteRequest.completedQuery = query.rawQuery;
        LogUtil.d(TAG, "[buildFileNameRequest] " + PhotoSearchUtils.describeEntityType(sqliteRequest.entityType)
                + ", SQL:" + sqliteRequest.querySql);
        return sqliteRequest;
    }
}
