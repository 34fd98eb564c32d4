/*
 * Builds SQLite SELECT text over local_media for one recognised entity, or for a group of label
 * entities. buildSqlByEntity gets column and join details from FieldInfoUtil and, by entity type,
 * picks a suffix LIKE, numeric range, IN list, substring LIKE or equality test.
 * buildMultiKeywordSqlOfLabels joins the label table and keeps media that match enough labels.
 * Both AND in buildCshotFilter and is_trashed = 0, sort by datetaken, and return an empty string
 * on failure. Values enter as quoted literals with doubled quotes, or as parsed numbers.
 */
package com.oplus.andes.photos.kit.search.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.andes.photos.kit.search.data.NerEntity;
import com.oplus.andes.photos.kit.search.data.QueryParseData;
import com.oplus.andes.photos.kit.search.data.SQLiteFieldInfo;
import com.oplus.andes.photos.kit.search.data.SegmentData2;
import com.oplus.andes.photos.kit.utils.FieldInfoUtil;
import com.oplus.andes.photos.kit.utils.LogUtil;
import com.oplus.andes.photos.kit.utils.PhotoSearchUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Carries SQL in querySql; the builder methods return text and do not assign querySql.
 */
public class SqliteRequest extends BaseRetrievalRequest {

    /**
     * The table column supported by the image result of the photo Search.
     */
    public static final String MEDIA_PROJECTION =
            "local_media.media_id,local_media._id,local_media.media_type,local_media.datetaken";

    /**
     * Query SQL.
     */
    public String querySql;

    /**
     * Construct SQL query statements based on instances and values.
     *
     * @param entityType The entity type.
     * @param entityValue The entity value.
     * @return string.
     */
    public String buildSqlByEntity(int entityType, String entityValue) {
        // An empty value, or a type FieldInfoUtil has no info for, yields an empty string rather
        // than null.
        if (TextUtils.isEmpty(entityValue)) {
            LogUtil.w("SqliteRequest", "[buildSqlByEntity] entityValue is empty.");
            return "";
        }

        SQLiteFieldInfo sqliteFieldInfo = FieldInfoUtil.getFieldInfo(entityType);
        if (sqliteFieldInfo == null) {
            LogUtil.w("SqliteRequest", "[buildSqlByEntity] "
                    + PhotoSearchUtils.describeEntityType(entityType) + ", sqliteFieldInfo == null.");
            return "";
        }

        // Quotes are doubled so the value stays inside its SQL string literal.
        String escapedValue = entityValue.replace("'", "''");

        // Entity types in the low four bits (except 8) are filtered directly on local media
        if ((entityType & 0xf) > 0 && entityType != 8) {
            // Types with any low bit set, such as 4 or 9, come here. Type 8, and types whose low
            // four bits are clear such as 16 or 4096, take the join path. The repeated lookup is
            // non-null because it was checked above.
            SQLiteFieldInfo localFieldInfo = FieldInfoUtil.getFieldInfo(entityType);
            StringBuilder sbLocal = new StringBuilder(" SELECT ");
            sbLocal.append(MEDIA_PROJECTION).append(" FROM ").append("local_media").append(" WHERE ");
            sbLocal.append(buildCshotFilter());
            sbLocal.append(" AND ");
            // Non-time types match by suffix only, since the pattern has a leading % and none
            // after: 05 matches a column ending in 05, such as 202305.
            if (entityType != 4 && entityType != 9) {
                sbLocal.append("(");
                sbLocal.append(localFieldInfo.whereField).append(" LIKE '%").append(escapedValue).append("'")
                        .append(")");
            } else {
                // Time Filter
                String[] timeArray = entityValue.split(",");
                // Types 4 and 9 expect start,end numbers. Both bounds are inclusive and spaces are
                // trimmed, so 1000, 2000 gives whereField >= 1000 AND whereField <= 2000; any
                // other shape returns an empty string.
                if (timeArray.length != 2) {
                    LogUtil.w("SqliteRequest", "[buildSqlByEntity] time_range.length != 2.");
                    return "";
                }
                long startTime;
                long endTime;
                try {
                    startTime = Long.parseLong(timeArray[0].trim());
                    endTime = Long.parseLong(timeArray[1].trim());
                } catch (NumberFormatException e) {
                    LogUtil.w("SqliteRequest", "[buildSqlByEntity] time_range is not numeric.");
                    return "";
                }
                sbLocal.append("(").append(localFieldInfo.whereField).append(" >= ").append(startTime)
                        .append(" AND ").append(localFieldInfo.whereField).append(" <= ").append(endTime)
                        .append(")");
            }
            return sbLocal.append(" AND ").append("(is_trashed = 0 )").append(" ORDER BY ").append("datetaken")
                    .toString();
        }

        StringBuilder sb = new StringBuilder();
        StringBuilder sbWhere = new StringBuilder("(is_trashed = 0 )").append(" AND ")
                .append(buildCshotFilter()).append(" AND ");

        String entityFiled = sqliteFieldInfo.joinTableName + "." + sqliteFieldInfo.whereField;
        // COLLATE NOCASE is added when any 0xf00 bit of joinEntityType is set: 768 (0x300)
        // compares case-insensitively, 4096 (0x1000) does not.
        String filter = sbWhere.append((sqliteFieldInfo.joinEntityType & 0xf00) != 0
                ? entityFiled + " COLLATE NOCASE" : entityFiled).toString();

        // Special types take a comma list with each item trimmed and quoted, so a, b becomes IN
        // ('a','b'). Types 65536 and 131072 match anywhere in the column; all others need an exact
        // match.
        if (FieldInfoUtil.isSpecialType(entityType)) {
            filter = filter + " IN (" + quoteSqlList(entityValue) + ")";
        } else if (entityType == 65536 || entityType == 131072) {
            filter = filter + " LIKE '%" + escapedValue + "%" + "'";
        } else {
            filter = filter + " = '" + escapedValue + "'";
        }
        // Final assembly
        if (sqliteFieldInfo.isFromLocalMedia) {
            // Field info flagged as local media needs no join, so no grouping is added.
            sb.append(" SELECT ").append(MEDIA_PROJECTION)
                    .append(" FROM ").append("local_media")
                    .append(" WHERE ").append(filter)
                    .append(" ORDER BY ").append("datetaken");
        } else {
            // The inner join can return several rows per media item, and GROUP BY media_id folds
            // them into one.
            sb.append(" SELECT ").append(MEDIA_PROJECTION)
                    .append(" FROM ").append("local_media")
                    .append(" INNER JOIN ").append(sqliteFieldInfo.joinTableName)
                    .append(" ON ").append("local_media").append(".").append(sqliteFieldInfo.joinLeftField)
                    .append(" = ").append(sqliteFieldInfo.joinTableName).append(".").append(sqliteFieldInfo.joinRightField)
                    .append(" WHERE ").append(filter)
                    .append(" GROUP BY ").append("media_id")
                    .append(" ORDER BY ").append("datetaken");
        }
        return sb.toString();
    }

    @NonNull
    @Override
    public String toString() {
        // Unlike the base class, the SQL is printed too, and the type name follows its number with
        // no separator inside one pair of parentheses.
        final char filler = '\'';
        return new StringBuilder("SqliteRequest{")
                .append("mQuerySql='").append(querySql).append(filler)
                .append(", mRawQuery='").append(rawQuery).append(filler)
                .append(", mEntityType=(").append(entityType).append(PhotoSearchUtils.entityTypeName(entityType))
                .append("), mRequest='").append(request).append(filler)
                .append(", mCompletedQuery='").append(completedQuery).append(filler)
                .append('}').toString();
    }

    /**
     * Builds the filter that keeps only one image of each continuous shot.
     *
     * @return filter string
     */
    public String buildCshotFilter() {
        // The filter is parenthesised so it can be ANDed with other clauses. It keeps media with
        // cshot_id 0 plus one _id per nonzero cshot_id group.
        StringBuilder newQuery = new StringBuilder("(").append("(cshot_id = 0 )")
                .append(" OR local_media._id IN (");
        StringBuilder sbWhere = new StringBuilder().append(" SELECT ").append("_id")
                .append(" FROM ").append("local_media")
                .append(" WHERE ");
        String min = "_data";
        // HAVING _data = MIN(_data) keeps the group row with the smallest _data, and SQLite takes
        // the bare _id from that same row.
        sbWhere.append("(cshot_id != 0 )")
                .append(" GROUP BY ")
                .append("cshot_id")
                .append(" HAVING ")
                .append(min).append(" = ").append(" MIN ").append("(")
                .append(min).append(")");
        newQuery.append(sbWhere.toString())
                .append(")")
                .append(")");
        return newQuery.toString();
    }

    /**
     * Build sql statements for combined query tags.
     *
     * @param queryParseData combined tags.
     * @return string.
     */
    public String buildMultiKeywordSqlOfLabels(QueryParseData queryParseData) {
        // Only the combined query sql of the first segment is concerned.
        if (queryParseData.segments.isEmpty() || queryParseData.segments.get(0).nerEntities.isEmpty()) {
            // Either emptiness returns an empty string before SQL is built, which also guarantees
            // that segments.get(0) and the later reduce result exist.
            LogUtil.i("SqliteRequest", "[buildMultiKeywordSqlOfLabels] "
                    + "mSegments or nerEntities is empty.");
            return "";
        }
        StringBuilder sb = new StringBuilder(" SELECT ");
        sb.append(MEDIA_PROJECTION).append(",").append("count(*)").append(" AS ");
        sb.append("count")
                .append(" FROM local_media");

        // The join always uses the field info of type 4096, so entities of type 8192 are matched
        // against the same table and column.
        SQLiteFieldInfo labelsSQLiteFieldInfo1 = FieldInfoUtil.getFieldInfo(4096);
        sb.append(" INNER JOIN ");
        sb.append(labelsSQLiteFieldInfo1.joinTableName).append(" ON ").append("local_media").append(".");
        sb.append(labelsSQLiteFieldInfo1.joinLeftField).append(" = ").
                append(labelsSQLiteFieldInfo1.joinTableName).append(".").append(labelsSQLiteFieldInfo1.joinRightField);

        SegmentData2 segmentData = queryParseData.segments.get(0);
        List<String> labelList = new ArrayList<>();
        // Each entity is judged by the first entry of its namesake lists only. One entity whose
        // first type is neither 4096 nor 8192 discards the whole query.
        for (NerEntity ne : segmentData.nerEntities) {
            int labelType = ne.namesakeEntityTypes.get(0);
            String labelValue = ne.namesakeEntityValues.get(0);
            if (labelType != 4096 && labelType != 8192) {
                return "";
            }
            labelList.add(quoteSqlString(labelValue));
        }

        // Because the loop ran over a non-empty entity list, the joined result is present whenever
        // this line is reached.
        Optional<String> result = labelList.stream().reduce((first, second) -> first + "," + second);
        if (result.isPresent()) {
            String filterLabel = result.get();
            sb.append(" WHERE ")
                    .append("(")
                    .append(labelsSQLiteFieldInfo1.joinTableName).append(".")
                    .append(labelsSQLiteFieldInfo1.whereField)
                    .append(" IN ").append("(").append(filterLabel).append(")");
            sb.append(" AND ");
            sb.append("(is_trashed = 0 )");
            sb.append(" AND ");
            sb.append(buildCshotFilter());
            // The parenthesis closes the group opened after WHERE. Rows are grouped by
            // local_media._data and kept only when count reaches the number of entities, so with
            // labels 'a' and 'b' a photo needs at least two matching label rows.
            sb.append(")").append(" GROUP BY ").append("local_media").append(".");
            sb.append("_data").append(" HAVING ").append("count").append(" >= ");
            sb.append(segmentData.nerEntities.size())
                    .append(" ORDER BY ")
                    .append("datetaken");
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Doubles single quotes and wraps the result, so it's becomes 'it''s'.
     */
    private static String quoteSqlString(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Splits on commas, then trims, quotes and rejoins each part, so a, b becomes 'a','b'; an
     * empty input yields one empty literal ''.
     */
    private static String quoteSqlList(String values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values.split(",")) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(quoteSqlString(value.trim()));
        }
        return sb.toString();
    }
}
