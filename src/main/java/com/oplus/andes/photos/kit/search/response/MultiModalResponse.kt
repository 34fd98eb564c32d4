/*
 * Holds the media-id results of a multimodal retrieval and turns them into SQLite query strings
 * that re-read or narrow those results. Each builder first collects the gallery ids from dataList
 * and gives back an empty result when there are none. The ids are written inline into the SQL
 * text. Time and location conditions come from the request's first query segment, and their bound
 * values are left in dateLocationArgs, which must be read after the date-location build and before
 * the next one. The label filter instead consults the static incompatible-label table against the
 * parsed query.
 */
package com.oplus.andes.photos.kit.search.response

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility
import com.oplus.andes.photos.kit.search.data.AndesMediaIdEntry
import com.oplus.andes.photos.kit.search.data.NerEntity
import com.oplus.andes.photos.kit.search.data.QueryParseData
import com.oplus.andes.photos.kit.search.data.SQLiteFieldInfo
import com.oplus.andes.photos.kit.search.request.MultiModalRequest
import com.oplus.andes.photos.kit.utils.FieldInfoUtil
import com.oplus.andes.photos.kit.utils.LogUtil
import com.oplus.andes.photos.kit.utils.PhotoSearchUtils
import com.oplus.andes.photos.kit.utils.SqlGenerator
import java.util.stream.Collectors

class MultiModalResponse : BaseRetrievalResponse<AndesMediaIdEntry, MultiModalRequest>() {
    companion object {
        private const val TAG = "MultiModalResponse"
        private const val SQL_TAG = "SqlGenerator"
    }

    @JvmField
    var sqliteAbility: ISqliteAbility? = null
    @JvmField
    var queryVector: FloatArray? = null

    @JvmField
    var mediaName: String? = null

    @JvmField
    var modelVersion: String? = null

    /** The values of the "?" placeholders of the last [buildDateLocationFilterSql], in order. */
    @JvmField
    var dateLocationArgs: Array<String> = emptyArray()

    /**
     * Every instance reports the same retrieval type to the base class.
     */
    override fun getRetrievalType(): Int = 1

    /**
     * Debug text listing the search type, name, result count, and each entry's gallery id and
     * score in dataList order.
     */
    override fun toString(): String {
        return "MultiModalResponse{" +
            "mType=" + searchType + "(" + PhotoSearchUtils.entityTypeName(searchType) + ")" +
            ", mName='" + name + "\'" +
            ", mDataList.size=" + dataList.size + // 数量
            ", mDataList.mGalleryIds=" + dataList.stream().map { id: AndesMediaIdEntry -> id.mGalleryId }.collect(Collectors.toList()) +
            ", mDataList.mScores=" + dataList.stream().map { s: AndesMediaIdEntry -> s.mScore }.collect(Collectors.toList()) +
            '}'
    }

    /**
     * 构建mediaId搜索的SQL
     *
     * @return sqlStr，galleryIds 为空时返回空串
     */
    fun buildMediaIdSelectSql(): String {
        // An empty list is turned into null because reduce throws on an empty collection, and the
        // null yields the empty string. For gallery ids 3, 7 and 9 the reduce gives "3,7,9", so
        // the query ends with "_id IN (3,7,9)".
        val galleryIds: List<Int> = dataList.stream().map { e: AndesMediaIdEntry -> e.mGalleryId }.collect(Collectors.toList())
        val galleryIdsInStr: String? = (if (galleryIds.isEmpty()) null else galleryIds)
            ?.map { it.toString() }
            ?.reduce { acc, id -> "$acc,$id" }
        return galleryIdsInStr?.let {
            " SELECT " + "local_media.media_id,local_media._id,local_media.media_type,local_media.datetaken" +
                " FROM local_media WHERE is_trashed = 0 " +
                " AND _id IN (" + it + ")"
        } ?: ""
    }

    /**
     * 构建时间地点搜索的SQL
     *
     * @return sqlStr
     */
    fun buildDateLocationFilterSql(): String {
        var whereClause = ""
        val whereArgs = mutableListOf<String>()
        // Reset before any early return, so a caller that gets an empty string also sees no
        // leftover args from an earlier call.
        dateLocationArgs = emptyArray()

        val galleryIds: List<Int?> = dataList.stream().map { e: AndesMediaIdEntry -> e.mGalleryId }.collect(Collectors.toList())
        if (galleryIds.isEmpty()) {
            LogUtil.d(TAG, "[getDateLocationFilterSql] galleryIds isEmpty.")
            return ""
        }

        val query = request.query
        if (query == null || query.segments.size == 0) {
            LogUtil.d(TAG, "[getDateLocationFilterSql] Segments isEmpty.")
            return ""
        }

        // Only the first segment's named entities are examined, and entities in later segments add
        // no condition.
        val nerEntities = query.segments[0].nerEntities
        // 0xf 为时间类型位，0xf00 为地点类型位
        val haveTimeAndLocation = nerEntities.isNotEmpty() && nerEntities.any { entity: NerEntity ->
            (entity.entityType and 0xf00) > 0 || (entity.entityType and 0xf) > 0 ||
                entity.namesakeEntityTypes.any { type: Int -> (type and 0xf00) > 0 || (type and 0xf) > 0 }
        }
        if (!haveTimeAndLocation) { // 要判断时间或地点实体否则直接返回sql为空
            LogUtil.d(SQL_TAG, "[buildDateLocationFilterSql] haven't TimeAndLocation.")
            return ""
        }

        // 本底表
        val localField = SQLiteFieldInfo(983040, "local_media", "", true, "", "", null)
        val localTable = "local_media"

        // The full id list is placed inline in the clause. The same string is searched for in the
        // log lines below so they show only 50 ids.
        val galleryIdArgs: String = SqlGenerator.instance.joinIntegers(galleryIds, Int.MAX_VALUE)
        val tableFieldInfos = mutableListOf<SQLiteFieldInfo>(localField) // 多表join时需要额外的附加表对应信息
        // Stays -1 unless some entity maps to a join table other than local_media, and only then
        // is a JOIN emitted.
        var fieldIndex: Int = -1
        // Starts non-empty, so every fragment appended below is preceded by AND.
        val clauseStr: StringBuilder = StringBuilder()
        // 本底表条件，"(" 对应的右括号在拼接 WHERE 时补上
        clauseStr.append("(is_trashed = 0 )")
            .append(" AND ")
            .append("(")
            .append(localTable).append(".").append("_id")
            .append(" IN ").append("(").append(galleryIdArgs).append(")")

        // Each entity is classified on its own. Its own type and value are used when they match,
        // and its namesake types are scanned only when they do not.
        for (index in nerEntities.indices) {
            val entity = nerEntities[index]
            val dateTimePairs = mutableListOf<Pair<Int, String>>()
            val locationPairs = mutableListOf<Pair<Int, String>>()
            // The main type is tried as a date first, then as a location, and a non-null value is
            // required either way.
            if (SqlGenerator.instance.hasLowNibbleFlags(entity.entityType) && entity.entityValue != null) {
                val date = entity.entityType to entity.entityValue
                dateTimePairs.add(date)
            } else if (SqlGenerator.instance.hasMidByteFlags(entity.entityType) && entity.entityValue != null) {
                val location = entity.entityType to entity.entityValue
                locationPairs.add(location)
            } else {
                // A single namesake type can land in both lists here, since 15 and 3840 equal the
                // 0xf and 0xf00 masks and are tested separately. Each value is taken from the same
                // index as its type.
                entity.namesakeEntityTypes.forEachIndexed { i, type ->
                    if ((type and 15) > 0 && entity.namesakeEntityValues[i] != null) {
                        val date = type to entity.namesakeEntityValues[i]
                        dateTimePairs.add(date)
                    }
                    if ((type and 3840) > 0 && entity.namesakeEntityValues[i] != null) {
                        val location = type to entity.namesakeEntityValues[i]
                        locationPairs.add(location)
                    }
                }
            }

            // 看看dateTime还是location
            val etType = if (locationPairs.isNotEmpty()) {
                1024 // 地点
            } else if (dateTimePairs.isNotEmpty()) {
                2 // 时间
            } else {
                -1
            }
            if (-1 != etType) {
                // The field info decides whether the entity contributes anything, and without a
                // join table name none of its pairs reach the SQL.
                val tableField = FieldInfoUtil.getFieldInfo(etType)
                if (tableField != null && tableField.joinTableName != "") {
                    val dateTimeArgs = mutableListOf<String>()
                    val locationArgs = mutableListOf<String>()
                    // buildWhereClause fills its args list alongside the fragment. Fragments and
                    // args are appended in the same order, date then location, keeping each
                    // placeholder aligned with its value in dateLocationArgs.
                    val dateTimeWhereClauseStr = SqlGenerator.instance.buildWhereClause(dateTimePairs, dateTimeArgs)
                    val locationWhereClauseStr = SqlGenerator.instance.buildWhereClause(locationPairs, locationArgs)
                    if (dateTimeWhereClauseStr.isNotEmpty()) {
                        if (clauseStr.isNotEmpty()) {
                            clauseStr.append(" AND ") // 逻辑与
                        }
                        clauseStr.append(dateTimeWhereClauseStr)
                        whereArgs.addAll(dateTimeArgs)
                    }
                    if (locationWhereClauseStr.isNotEmpty()) {
                        if (clauseStr.isNotEmpty()) {
                            clauseStr.append(" AND ") // 逻辑与
                        }
                        clauseStr.append(locationWhereClauseStr)
                        whereArgs.addAll(locationArgs)
                    }
                    LogUtil.d(SQL_TAG, "[buildWhereClause] dateTimePairs: $dateTimePairs, locationPairs: $locationPairs")

                    // 去重 tableFieldInfos 避免出现相同的 join table
                    val containsTableName = tableFieldInfos.any { tf -> tf.joinTableName == tableField.joinTableName }
                    if (!containsTableName) {
                        tableFieldInfos.add(tableField)
                    }
                    // Position of this table in the deduplicated list, found whether it was just
                    // added or was already present.
                    val containsTableNameIndex = tableFieldInfos.indexOfFirst { tf -> tf.joinTableName == tableField.joinTableName }
                    if (tableField.joinTableName != localTable) { // 过滤掉与local_media同表的项
                        fieldIndex = containsTableNameIndex
                    }
                } else if (FieldInfoUtil.fieldInfoMap[entity.entityType] == null) {
                    LogUtil.w(SQL_TAG, "[buildWhereClause] fieldInfo == null || fieldInfo.joinTableName == ''")
                    break
                }
            }
        }
        // Logs the clause with the inline id list replaced by its first 50 ids.
        LogUtil.d(SQL_TAG, "[buildDateLocationFilterSql] whereClause(Only the first 50 ids show): ${clauseStr.toString().replace(galleryIdArgs, SqlGenerator.instance.joinIntegers(galleryIds, 50), false)}")

        val resultSql = StringBuilder()
        resultSql.append(" SELECT ").append(localTable).append(".").append("_id").append(" FROM ").append(localTable)
        // Only tableFieldInfos[1], the first join table added, is ever joined, and only when
        // fieldIndex was set. Any further collected tables add no JOIN.
        if (tableFieldInfos.size > 1) {
            // 构建 JOIN 子句
            if (fieldIndex != -1) {
                val tableField = tableFieldInfos[1]
                resultSql.append(" INNER JOIN ")
                    .append(tableField.joinTableName)
                    .append(" ON ")
                    .append(localTable).append(".").append(tableField.joinLeftField)
                    .append(" = ")
                    .append(tableField.joinTableName).append(".").append(tableField.joinRightField)
            }
        } else {
            resultSql.append("")
        }
        whereClause = clauseStr.toString()
        // The args are published only on a full build, so an early return leaves the array empty
        // from the reset above.
        dateLocationArgs = whereArgs.toTypedArray()
        // Example with id list L and one date entity whose table T joins on fields a and b: "
        // SELECT local_media._id FROM local_media INNER JOIN T ON local_media.a = T.b WHERE
        // (is_trashed = 0 ) AND (local_media._id IN (L) AND <date fragment>) ORDER BY datetaken".
        resultSql.append(" WHERE ").append(whereClause).append(")").append(" ORDER BY ").append("datetaken")
        LogUtil.d(SQL_TAG, "[buildDateLocationFilterSql] SQL(Only the first 50 ids show): \n" + resultSql.toString().replace(galleryIdArgs, SqlGenerator.instance.joinIntegers(galleryIds, 50), false))
        return resultSql.toString()
    }

    /**
     * Walks every entry of the static incompatible-label table against the parsed query. It
     * returns a list holding at most one SQL string, or an empty list when there are no ids or no
     * pair applies.
     */
    fun buildIncompatibleLabelSqls(parseData: QueryParseData): List<String> {
        val galleryIds: List<Int?> = dataList.stream().map { md: AndesMediaIdEntry -> md.mGalleryId }.collect(Collectors.toList())
        if (galleryIds.isEmpty()) {
            LogUtil.d(TAG, "[getFilterByIncompatibleLabelSql] galleryIds isEmpty.")
            return mutableListOf()
        }

        val incompatibleMap = HashMap<Int, Set<Int>>()
        for ((key, value) in QueryParseData.incompatibleLabels.entries) {
            val mainTerm = key
            val incompatibleItems = value
            val segments = parseData.segments
            // For each main term, every incompatible item that a segment does not match is added
            // once per such segment, so duplicates are possible.
            var othersArgs: MutableList<String> = mutableListOf()
            if (!segments.isNullOrEmpty()) {
                // 当前term的所有其它结构化
                segments
                    .forEach { xseg ->
                        incompatibleItems.forEach { other ->
                            if (!xseg.matchesTermWithEntity(other)) {
                                othersArgs.add(other)
                            }
                        }
                    }
            }
            // 当前mainTerm作为结构化，且具有其他结构化，才能去执行过滤
            val isMainHaveOthers = !segments.isNullOrEmpty() && segments
                .any { xs ->
                    xs.matchesTermWithEntity(mainTerm)
                }
            // Label ids are collected only when some segment matches the main term and at least
            // one incompatible item was left unmatched. collectLabelIds receives the shared map,
            // so later terms add to it.
            if (isMainHaveOthers && othersArgs.size > 0) {
                parseData.collectLabelIds(incompatibleMap, mainTerm, othersArgs)
            }
        }
        LogUtil.d(SQL_TAG, "[getMMLabelFilterSqlList] mRawQuery: ${parseData.rawQuery}, need incompatible filter: ${incompatibleMap.isNotEmpty()}, incompatibleMap: $incompatibleMap")

        if (incompatibleMap.isEmpty()) {
            return emptyList()
        }

        val resultList = mutableListOf<String>()
        val mainIds = incompatibleMap.keys.toList()
        val othersArgs: MutableList<Int> = mutableListOf()
        // The removed ids are the distinct union of every map value, pooled across all main terms.
        incompatibleMap.values.forEach { o -> othersArgs.addAll(o.toList()) }
        val otherIds = othersArgs.distinct().toList()
        LogUtil.d(SQL_TAG, "[getMMLabelFilterSqlList] mRawQuery: ${parseData.rawQuery}, keptLabelIds: $mainIds, removedLabelIds: $otherIds")

        // A label row passes when its scene id is a kept id or is in neither list, and a photo is
        // returned if any of its label rows passes. With kept id 10 and removed id 20, a photo
        // labelled only 20 is dropped, while photos labelled {20, 30} or {10, 20} are kept. A
        // photo with no scan_label row is dropped by the INNER JOIN.
        val incompatibleSqlStr = ("SELECT DISTINCT " +
            "local_media" + "._id" +
            " FROM local_media" +
            " INNER JOIN scan_label" +
            " ON local_media._data = scan_label._data" +
            " WHERE " + "local_media" + "._id IN (" + PhotoSearchUtils.joinIds(galleryIds.filterNotNull()) + ")" +

            " AND ((" + "scan_label.scene_id IN (" + PhotoSearchUtils.joinIds(mainIds) + ")" + ")" + // 选择主体
            " OR (" + "scan_label.scene_id NOT IN (" + PhotoSearchUtils.joinIds(mainIds) + ")" + " AND " + "scan_label.scene_id NOT IN (" + PhotoSearchUtils.joinIds(otherIds) + "))) "
            )

        resultList.add(incompatibleSqlStr)
        return resultList
    }

}
