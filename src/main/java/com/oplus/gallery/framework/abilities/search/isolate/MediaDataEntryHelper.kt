/*
 * Turns rows of the gallery database into AndesMediaDataEntry lists for the search index, either
 * as a full sync or as incremental per-table changes. A full sync pages one joined query over
 * local_media and its related tables, then merges the many rows one medium produces into a single
 * entry keyed by gallery id. Incremental work has two steps. First, queryReqBuild records each
 * change into a per-table TableQueryCollection: the where clause, arguments and projection for
 * UPDATE, or the parsed row ids for DELETE. A later call with the same operation then runs and
 * clears what was recorded. Those collections are mutable state held on this object, so recording
 * must come before the query call, and entries from different tables are returned side by side
 * without a cross-table merge.
 */
package com.oplus.gallery.framework.abilities.search.isolate

import android.content.ContentValues
import android.database.Cursor
import android.util.ArraySet
import com.oplus.andes.photos.kit.search.common.DataObserver.Operation
import com.oplus.andes.photos.kit.search.data.AndesMediaDataEntry
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil
import com.oplus.gallery.framework.abilities.search.cvgraph.LabelGraphSearchAbility
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.Closeable
import java.util.regex.Pattern
import java.util.stream.Collectors

object MediaDataEntryHelper {
    private const val TAG = "Search.MediaDataEntryHelper"
    /**
     * Rows fetched per page by the full sync; the query appends LIMIT offset,200 and advances
     * offset by the rows each page actually returned.
     */
    private const val QUERY_LIMIT = 200

    /**
     * Pending change queries for each table, filled by queryReqBuild and drained by
     * queryMediaChangeDataToMediaDataEntry; one instance per table keeps clauses with different
     * projections and table types from mixing.
     */
    private var mediaTableCollection: TableQueryCollection = TableQueryCollection()
    private var geoRouteTableCollection: TableQueryCollection = TableQueryCollection()
    private val memoriesSetMapTableCollection: TableQueryCollection = TableQueryCollection()
    private var scanFaceTableCollection: TableQueryCollection = TableQueryCollection()
    private var scanLabelTableCollection: TableQueryCollection = TableQueryCollection()

    /**
     * Column list for the full-sync join; a column prefixed with a table name is taken from that
     * specific joined table, and the bare names must match what cursorToMediaDataEntries looks up,
     * because every field is read by column name and silently defaults when the name is absent.
     */
    private val SELECT_QUERY_SQL = " SELECT " +
            "local_media._id,media_id,local_media._data,bucket_id,bucket_display_name,year,month,day," +
            "_display_name,cshot_id,is_trashed,is_favorite,local_media.invalid,card_case_type,_md5,_original_data," +
            "local_media.media_type,datetaken,local_media.gps_key,geo_route.country,province,geo_route.city," +
            "district,street,address,name,theme,scan_face.group_id,group_name,${SearchSuggestionProviderUtil.COLUMN_SCENE_ID}," +
            "festival.festival_name,local_media.mime_type,memories_setmap.set_id"

    /**
     * The LEFT JOINs keep every local_media row even when no related row exists, and they multiply
     * rows: a photo with two face rows and three label rows comes back as six rows, which is why
     * the result is merged by gallery id afterwards. Face, label and memories rows are matched on
     * the medium's _original_data, festivals on the day column.
     */
    private const val FROM_QUERY_SQL =
        " FROM local_media" +
                " LEFT JOIN geo_route ON local_media.gps_key = geo_route.gps_key" +
                " LEFT JOIN memories_setmap ON local_media._original_data = memories_setmap._data" +
                " LEFT JOIN memories_set ON memories_set._id = memories_setmap.set_id" +
                " LEFT JOIN scan_face ON local_media._original_data = scan_face._data" +
                " LEFT JOIN scan_label ON local_media._original_data = scan_label._data" +
                " LEFT JOIN festival ON local_media.day = festival.date"

    /**
     * 媒体库查询，最终输出为List<AndesMediaDataEntry>
     * 更新指定表或全更新时使用
     */
    @JvmStatic
    fun queryMediaDataToMediaDataEntry(operation: Operation): List<AndesMediaDataEntry> {
        // 全表查询逻辑
        if (operation == Operation.SYNCHRONIZE_ALL) {
            // A full sync reads everything through the paged join and ignores any collected change
            // queries, which stay pending.
            return queryAllMediaDataToMediaDataEntry()
        }
        // Any other operation consumes only what queryReqBuild has recorded for that same
        // operation.
        return queryMediaChangeDataToMediaDataEntry(operation)
    }

    /**
     * 自定义变化查询条件设置接口
     */
    @JvmStatic
    fun queryReqBuild(
        table: String,
        selection: String?,
        selectionArgs: Array<String>?,
        values: ContentValues?,
        operation: Operation
    ) {
        // Each known table records into its own collection; unknown table names are ignored
        // without logging.
        when (table) {
            "local_media" -> {
                // Only local_media's own columns are projected, so entries built from this table
                // carry default values for place, face, label and memories fields.
                val projection = arrayOf(
                    "_id",
                    "media_id",
                    "_data",
                    "year",
                    "month",
                    "day",
                    "bucket_id",
                    "bucket_display_name",
                    "media_type",
                    "datetaken",
                    "invalid",
                    "gps_key",
                    "_display_name",
                    "cshot_id",
                    "is_trashed",
                    "is_favorite",
                    "card_case_type",
                    "_md5",
                    "_original_data",
                )

                // A null selection is only logged; nothing is recorded for this change.
                val mediaTabQuerySetBuild = { select: String?, args: Array<String>? ->
                    if (select != null) {
                        mediaTableCollection.collectWhereClause(select, args, projection, operation)
                    } else {
                        GLog.w(TAG, "[mediaTabQuerySetBuild] selection is null")
                    }
                }

                var newSelection = selection
                var newSelectionArgs = selectionArgs
                // When the caller's selection does not already target media_id, the changed values
                // are used instead, and the last key present among media_id, _data and
                // _original_data wins. Example: values {media_id=5, _data=/a.jpg} give "_data = ?"
                // with ["/a.jpg"]. If none of these keys has a value, the caller's selection and
                // arguments pass through unchanged.
                if (!(selection != null && selection.contains("media_id")) && values != null) {
                    val keys = arrayOf("media_id", "_data", "_original_data")
                    // 后面取到值的列覆盖前面的条件
                    for (key in keys) {
                        values.getAsString(key)?.let { value ->
                            newSelection = "$key = ?"
                            newSelectionArgs = arrayOf(value)
                        }
                    }
                }
                mediaTabQuerySetBuild(newSelection, newSelectionArgs)
            }
            "geo_route" -> {
                val projection = arrayOf("gps_key", "country", "province", "city", "district", "street", "address")
                val geoRouteTabQuerySetBuild = { select: String?, args: Array<String>? ->
                    if (select != null) {
                        geoRouteTableCollection.collectWhereClause(select, args, projection, operation)
                    } else {
                        GLog.w(TAG, "[geoRouteTabQuerySetBuild] selection is null")
                    }
                }

                val value = values?.getAsString("gps_key")
                // Here the caller's selection has priority; the gps_key from values is used only
                // when the selection is null or empty.
                if (selection.isNullOrEmpty() && value != null) {
                    geoRouteTabQuerySetBuild("gps_key = ?", arrayOf(value))
                } else {
                    geoRouteTabQuerySetBuild(selection, selectionArgs)
                }
            }
            "memories_setmap" -> {
                // memories_setmap is recorded as a complete SQL statement rather than a where
                // clause, because the set name must come from a join with memories_set; these
                // statements are later run as raw queries.
                val sqlBuilder = StringBuilder()
                sqlBuilder.append(" SELECT _data,set_id,name")
                sqlBuilder.append(" FROM memories_setmap LEFT JOIN memories_set ON  (memories_setmap.set_id = memories_set._id)")

                selection?.let {
                    // 查询条件单独指定时，以此构建where条件
                    var newSelection = it
                    if (selectionArgs != null) {
                        // Arguments are inlined because a raw statement carries no separate
                        // arguments: each ? is replaced in order by its quoted argument, with
                        // single quotes doubled. Example: "set_id = ? AND _data = ?" with ["3",
                        // "it's.jpg"] becomes "set_id = '3' AND _data = 'it''s.jpg'".
                        for (i in selectionArgs.indices) {
                            newSelection = newSelection.replaceFirst("?", "'${selectionArgs[i]!!.replace("'", "''")}'")
                        }
                    }
                    // 针对额外的过滤条件
                    sqlBuilder.append(" WHERE ")
                    sqlBuilder.append(newSelection)
                } ?: run {
                    // 未指定查询条件时，以values中的set_id构建where条件
                    values?.getAsString("set_id")?.let { setId ->
                        sqlBuilder.append(" WHERE set_id = ").append(setId)
                    }
                }
                // set_id is appended unquoted; with neither a selection nor a set_id, the
                // statement has no WHERE and covers every mapping row. The whole statement goes in
                // as the where text with no arguments or projection, so for DELETE the _id IN
                // pattern is searched within it.
                memoriesSetMapTableCollection.collectWhereClause(sqlBuilder.toString(), null, null, operation)
            }

            "scan_label" -> {
                // The scene id column is projected so cursorToMediaDataEntries can turn it into
                // label ids and names.
                val projection = arrayOf(
                    "_data",
                    SearchSuggestionProviderUtil.COLUMN_SCENE_ID,
                    "score"
                )

                val labelTabQuerySetBuild = { select: String?, args: Array<String>? ->
                    if (select != null) {
                        scanLabelTableCollection.collectWhereClause(
                            select,
                            args,
                            projection,
                            operation
                        )
                    } else {
                        GLog.w(TAG, "[scanLabelTabQuerySetBuild] selection is null")
                    }
                }

                val value = values?.getAsString("_data")
                // As for geo_route, the caller's selection wins; the file path in values is only
                // the fallback.
                if (selection.isNullOrEmpty() && value != null) {
                    labelTabQuerySetBuild("_data= ?", arrayOf(value))
                } else {
                    labelTabQuerySetBuild(selection, selectionArgs)
                }
            }
            "scan_face" -> {
                // Face rows are matched by file path; group_id and group_name become the entry's
                // person id and person name.
                val projection = arrayOf(
                    "_data",
                    "group_id",
                    "group_name",
                    "has_big_face",
                    "score"
                )
                val faceTabQuerySetBuild = { select: String?, args: Array<String>? ->
                    if (select != null) {
                        scanFaceTableCollection.collectWhereClause(select, args, projection, operation)
                    } else {
                        GLog.w(TAG, "[scanFaceTabQuerySetBuild] selection is null")
                    }
                }

                val value = values?.getAsString("_data")
                if (selection.isNullOrEmpty() && value != null) {
                    faceTabQuerySetBuild("_data= ?", arrayOf(value))
                } else {
                    faceTabQuerySetBuild(selection, selectionArgs)
                }
            }
            else -> {}
        }
    }

    /**
     * 按表查询变化数据并转换为AndesMediaDataEntry
     */
    private fun queryMediaChangeDataToMediaDataEntry(operation: Operation): MutableList<AndesMediaDataEntry> {
        // Runs each table's pending queries in a fixed order (local_media, geo_route, memories,
        // scan_face, scan_label) and concatenates the results, so one medium can appear once per
        // table that changed. Each step catches its own failures, so one table failing does not
        // stop the others.
        val startTime = System.currentTimeMillis()

        val mediaDataEntryList = mutableListOf<AndesMediaDataEntry>()

        // 主表localMedia查询
        mediaDataEntryList.addAll(
            buildEntriesByQuery(
                tableName = "local_media",
                tableType = 0,
                queryCollection = mediaTableCollection,
                operation = operation
            )
        )

        // 主表geoRoute查询
        mediaDataEntryList.addAll(
            buildEntriesByQuery(
                tableName = "geo_route",
                tableType = 13,
                queryCollection = geoRouteTableCollection,
                operation = operation
            )
        )

        // 查询memoriesSetMap --> set_id + name
        val startTimeRawQueryReq = System.currentTimeMillis()
        // memories_setmap does not go through buildEntriesByQuery: each recorded entry is a full
        // statement that is run raw and converted on its own.
        val andesMemoriesResult = mutableListOf<AndesMediaDataEntry>()
        try {
            // Only UPDATE records statements here; ids recorded for DELETE are cleared below
            // without producing entries.
            for (querySql in memoriesSetMapTableCollection.tableUpdateSelectionList) {
                if (GProperty.DEBUG_SEARCH) {
                    GLog.d(TAG, "[cursorBuildByRawQueryReq] querySql:$querySql")
                }
                val cursor: Cursor? = RawQueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(20)
                    .setQuerySql(querySql)
                    .setConvert(CursorConvert())
                    .build()
                    .exec()
                cursor?.let {
                    try {
                        andesMemoriesResult.addAll(
                            queryReqToMediaDataEntry(
                                tableName = "memories_setmap",
                                cursor = it
                            )
                        )
                    } catch (e: Throwable) {
                        GLog.e("CloseableExt", "safeUse: ", e)
                        null
                    } finally {
                        // The cursor is closed whether conversion succeeded or not, and errors
                        // from closing are swallowed.
                        runCatching { it.close() }
                    }
                } ?: GLog.e(TAG, "[cursorBuildByRawQueryReq] cursor is null")
            }
        } catch (e: Throwable) {
            // A failure while building a cursor ends the loop and skips the remaining statements.
            GLog.e(TAG, "[cursorBuildByRawQueryReq] cursor build failed!", e)
        }
        // Both lists are cleared even after a failure, so failed statements are dropped rather
        // than retried on the next call.
        memoriesSetMapTableCollection.tableUpdateSelectionList.clear()
        memoriesSetMapTableCollection.tableDeleteIDList.clear()
        if (GProperty.DEBUG) {
            GLog.d(TAG, "[cursorBuildByRawQueryReq] costTime:${GLog.getTime(startTimeRawQueryReq)}")
        }

        // Each statement's result was already merged per path; this second merge joins entries for
        // the same path that came from different statements, collecting their set ids and names
        // into one entry.
        mediaDataEntryList.addAll(mergeMediaDataEntries(andesMemoriesResult) { it.data })

        mediaDataEntryList.addAll(
            buildEntriesByQuery(
                tableName = "scan_face",
                tableType = 6,
                queryCollection = scanFaceTableCollection,
                operation = operation
            )
        )

        mediaDataEntryList.addAll(
            buildEntriesByQuery(
                tableName = "scan_label",
                tableType = 10,
                queryCollection = scanLabelTableCollection,
                operation = operation
            )
        )

        GLog.d(
            TAG,
            "[queryMediaChangeDataToMediaDataEntry] operation:${operation.name}" +
                    ", costTime:${GLog.getTime(startTime)}" +
                    ", mediaDataEntryList:${mediaDataEntryList.size}"
        )

        return mediaDataEntryList
    }

    /**
     * Builds one table's entries for a change batch. DELETE needs no query: each recorded id
     * becomes a placeholder entry with the id in the first constructor position and -1, empty or
     * null elsewhere, and the id list is then emptied. UPDATE runs a single query combining every
     * recorded clause. Any exception is logged and the entries gathered so far are returned.
     */
    private fun buildEntriesByQuery(
        tableName: String,
        tableType: Int,
        queryCollection: TableQueryCollection,
        operation: Operation
    ): MutableList<AndesMediaDataEntry> {
        val result = mutableListOf<AndesMediaDataEntry>()
        val startTime = System.currentTimeMillis()
        try {
            if (operation == Operation.DELETE) {
                queryCollection.tableDeleteIDList.forEach { idStr ->
                    if (GProperty.DEBUG) {
                        GLog.d(TAG, "[cursorBuildByQueryReq] DELETE _id:$idStr")
                    }
                    // Ids come from a digits-only pattern, so toInt fails only for values beyond
                    // Int range; that throw lands in the catch below before the clear runs, which
                    // leaves the ids recorded.
                    result.add(
                        AndesMediaDataEntry(
                            idStr.toInt(),
                            -1,
                            -1,
                            "",
                            "",
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            -1,
                            -1,
                            -1,
                            -1,
                            -1,
                            null,
                            null
                        )
                    )
                }
                queryCollection.tableDeleteIDList.clear()
                return result
            }
            // Example: recorded clauses "_data = ?" and "media_id = ?" with args ["/a.jpg", "7"]
            // become one query "_data = ? OR media_id = ?" that binds the args in that order and
            // projects the union of the recorded columns.
            queryCollection.collectQueryByOperation(operation) { selection, selectionArgs, projection ->
                QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(tableType)
                    .setProjection(projection.toTypedArray())
                    .setWhere(selection)
                    .setWhereArgs(selectionArgs.toTypedArray())
                    .setConvert(CursorConvert())
                    .build()
                    .exec()
                    ?.use { result.addAll(queryReqToMediaDataEntry(tableName, it)) }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "[cursorBuildByQueryReq] tableType:${tableName} cursor build failed!", e)
        }
        if (GProperty.DEBUG) {
            GLog.d(TAG, "[cursorBuildByQueryReq] cost:${GLog.getTime(startTime)},size:${result.size}")
        }
        return result
    }

    /**
     * 去重合并处理：按分组字段合并条目中的人物、标签、回忆与节日信息
     */
    private fun <T> mergeMediaDataEntries(
        originalList: MutableList<AndesMediaDataEntry>,
        groupingByFactory: (AndesMediaDataEntry) -> T
    ): MutableList<AndesMediaDataEntry> {
        // Grouping uses Collectors.groupingBy, whose HashMap gives no guaranteed output order. A
        // group of one passes through untouched. For a larger group, the first entry is changed in
        // place and returned: it keeps its scalar fields and its ocr list, while its person,
        // label, memories and festival lists are rebuilt from the whole group.
        val startTime = System.currentTimeMillis()
        val mergedList = mutableListOf<AndesMediaDataEntry>()

        // 按目标字段分组
        originalList.stream().collect(Collectors.groupingBy(groupingByFactory)).forEach { (_, items) ->
            if (items.size == 1) {
                mergedList.addAll(items)
            } else {
                val personIdList = mutableListOf<String>()
                val personNameList = mutableListOf<String>()
                val memoriesIdList = mutableListOf<String>()
                val memoriesNameList = mutableListOf<String>()
                val labelIdList = mutableListOf<String>()
                val labelNameList = mutableListOf<String>()
                val festivalList = mutableSetOf<String>()

                val template = items.first()
                items.forEach {
                    it.personId?.let(personIdList::addAll)
                    it.personName?.let(personNameList::addAll)
                    it.memoriesId?.let(memoriesIdList::addAll)
                    it.memoriesName?.let(memoriesNameList::addAll)
                    // Label names are taken by index and padded with "" so labelNameList stays as
                    // long as labelIdList. An entry whose labelId is null adds nothing, and names
                    // beyond the id count are dropped. Example: labelId ["12"] with label ["a",
                    // "b"] contributes only the pair (12, a).
                    it.labelId?.let { ids ->
                        val names = it.label.orEmpty()
                        ids.forEachIndexed { index, id ->
                            labelIdList.add(id)
                            labelNameList.add(names.getOrElse(index) { "" })
                        }
                    }
                    // A set, so a festival repeated across rows is kept once, in first-seen order.
                    it.festival?.let(festivalList::addAll)
                }

                // Ids and names are paired with zip, which stops at the shorter list, and then put
                // into a map: a repeated id keeps its first position and its last name, and the
                // keys and values of one map stay aligned. Example: ids [g1, g1, g2] with names
                // [A, A, B] give personId [g1, g2] and personName [A, B]. Empty strings from rows
                // without a match are kept as a key like any other.
                template.personId = personIdList.zip(personNameList) { id, name ->
                    id to name
                }.toMap().keys.toMutableList()
                template.personName = personIdList.zip(personNameList) { id, name ->
                    id to name
                }.toMap().values.toMutableList()

                // This uses the same pairing as persons; the padding above keeps each label id
                // with the name at its own index.
                template.labelId = labelIdList.zip(labelNameList) { id, name ->
                    id to name
                }.toMap().keys.toMutableList()
                template.label = labelIdList.zip(labelNameList) { id, name ->
                    id to name
                }.toMap().values.toMutableList()

                template.memoriesId = memoriesIdList.zip(memoriesNameList) { id, name ->
                    id to name
                }.toMap().keys.toMutableList()
                template.memoriesName = memoriesIdList.zip(memoriesNameList) { id, name ->
                    id to name
                }.toMap().values.toMutableList()

                template.festival = festivalList.toMutableList()

                mergedList.add(template)
            }
        }

        if (GProperty.DEBUG) {
            GLog.v(TAG, "[mergeMediaDataEntries] costTime:${GLog.getTime(startTime)}")
        }
        return mergedList
    }

    /**
     * 将cursor逐行转换为AndesMediaDataEntry，转换完成后关闭cursor
     */
    private fun cursorToMediaDataEntries(cursor: Cursor): List<AndesMediaDataEntry> {
        // Reads every remaining row by column name, so the same converter serves both the joined
        // full-sync query and each single-table projection. A column absent from the cursor gives
        // -1 for most ints, 0 for mediaType, datetaken and gpsKey, "" for strings and [""] for
        // list fields; a null string value also becomes "".
        val result = mutableListOf<AndesMediaDataEntry>()
        while (cursor.moveToNext()) {
            // -1 marks a cursor without a scene id column; it later leaves labelId null.
            val labelIdInt = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_SCENE_ID)
                .takeIf { it >= 0 }?.let { cursor.getInt(it) } ?: -1

            // 通过sceneId映射回标签名
            val labelList = ArrayList<String>()
            // Availability is checked for every row; the label graph yields exactly one name, and
            // it is asked even when the id is -1.
            if (LabelGraphSearchAbility.checkAvailabilityForLabelGraph(ContextGetter.context)) {
                // 标签图谱可用时从图谱查询标签名
                labelList.add(LabelGraphSearchAbility.queryLabelNameByLabelId(labelIdInt))
            } else {
                // Without the graph, every dictionary name for the id is kept, or a single "" when
                // there is none.
                val labelNames = LabelDictionary.getLabelNames(labelIdInt)
                labelList.addAll(if (labelNames.isNullOrEmpty()) listOf("") else labelNames)
            }
            // Guarantees at least one name per row, so a label id always has a name at index 0.
            if (labelList.isEmpty()) {
                labelList.add("")
            }

            // Only a real scene id is published; with -1, labelId stays null and merging then
            // ignores this row's labels.
            val idStr = labelIdInt.takeIf { it != -1 }?.let {
                listOf(it.toString())
            }

            result += AndesMediaDataEntry(
                galleryId = cursor.getColumnIndex("_id")
                    .takeIf { it >= 0 }?.let { cursor.getInt(it) } ?: -1,
                mediaId = cursor.getColumnIndex("media_id")
                    .takeIf { it >= 0 }?.let { cursor.getInt(it) } ?: -1,
                mediaType = cursor.getColumnIndex("media_type")
                    .takeIf { it >= 0 }?.let { cursor.getInt(it) } ?: 0,
                mimeType = cursor.getColumnIndex("mime_type")
                    .takeIf { it >= 0 }?.let { cursor.getString(it) }.orEmpty(),
                data = cursor.getColumnIndex("_data")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty(),
                displayName = cursor.getColumnIndex("_display_name")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty(),
                year = cursor.getColumnIndex("year")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty(),
                month = cursor.getColumnIndex("month")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty(),
                day = cursor.getColumnIndex("day")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty(),
                datetaken = cursor.getColumnIndex("datetaken")
                    .takeIf { it >= 0 }?.let { cursor.getLong(it) } ?: 0,
                festival = cursor.getColumnIndex("festival_name")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty().let { listOf(it) },
                bucketId = cursor.getColumnIndex("bucket_id")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty(),
                bucketDisplayName = cursor.getColumnIndex("bucket_display_name")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty(),
                personId = cursor.getColumnIndex("group_id")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty().let { listOf(it) },
                personName = cursor.getColumnIndex("group_name")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty().let { listOf(it) },
                gpsKey = cursor.getColumnIndex("gps_key")
                    .takeIf { it >= 0 }?.let { cursor.getLong(it) } ?: 0,
                country = cursor.getColumnIndex("country")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty(),
                province = cursor.getColumnIndex("province")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty(),
                city = cursor.getColumnIndex("city")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty(),
                district = cursor.getColumnIndex("district")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty(),
                street = cursor.getColumnIndex("street")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty(),
                address = cursor.getColumnIndex("address")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty(),
                ocr = cursor
                    .getColumnIndex("content")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty().let { listOf(it) },
                memoriesId = cursor.getColumnIndex("set_id")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty().let { listOf(it) },
                memoriesName = cursor.getColumnIndex("name")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty().let { listOf(it) },
                labelId = idStr,
                label = labelList,
                cShotId = cursor.getColumnIndex("cshot_id")
                    .takeIf { it >= 0 }?.let { cursor.getInt(it) } ?: -1,
                isTrashed = cursor.getColumnIndex("is_trashed")
                    .takeIf { it >= 0 }?.let { cursor.getInt(it) } ?: -1,
                invalid = cursor.getColumnIndex("invalid")
                    .takeIf { it >= 0 }?.let { cursor.getInt(it) } ?: -1,
                isFavorite = cursor.getColumnIndex("is_favorite")
                    .takeIf { it >= 0 }?.let { cursor.getInt(it) } ?: -1,
                cardCaseType = cursor.getColumnIndex("card_case_type")
                    .takeIf { it >= 0 }?.let { cursor.getInt(it) } ?: -1,
                md5 = cursor.getColumnIndex("_md5")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty(),
                originalData = cursor.getColumnIndex("_original_data")
                    .takeIf { it >= 0 }?.let { cursor.getString(it).orEmpty() }.orEmpty()
            )
        }
        // The converter closes the cursor itself, so callers must not read it afterwards.
        cursor.close()

        return result
    }

    /**
     *  全量数据主表为local_media，其他表为关联表
     *  分页查询后将关联表字段合并成AndesMediaDataEntry
     */
    private fun queryAllMediaDataToMediaDataEntry(): List<AndesMediaDataEntry> {
        // Pages with LIMIT offset,200 until a page is empty, the cursor is null or a query throws;
        // a short page does not end the loop, but the empty page after it does. Merging happens
        // only after all pages are read, so rows of one medium that are split across a page
        // boundary still end up in one entry.
        val startTime = System.currentTimeMillis()
        val querySql = SELECT_QUERY_SQL + FROM_QUERY_SQL

        GLog.v(TAG, "[queryAllMediaDataToMediaDataEntry] querySql: $querySql")

        val mediaEntries = mutableListOf<AndesMediaDataEntry>()

        var offset = 0
        var hasMoreData = true
        var cursor: Cursor? = null

        while (hasMoreData) {
            // Checked before each page. When the temperature check fails, everything read so far
            // is discarded and the result is empty, unlike a query failure, which keeps the pages
            // already read.
            if (!TemperatureUtil.isTemperatureAllowContinueScan()) {
                GLog.w(TAG, "[queryAllMediaDataToMediaDataEntry] temperature is not allow to sync")
                mediaEntries.clear()
                break
            }

            try {
                val startQueryTime = System.currentTimeMillis()
                val sqlTemp = querySql + " LIMIT $offset,$QUERY_LIMIT"

                cursor = RawQueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(20)
                    .setQuerySql(sqlTemp)
                    .setConvert(CursorConvert())
                    .build()
                    .exec()

                cursor?.let {
                    if (it.count == 0) {
                        GLog.w(TAG, "[queryAllMediaDataToMediaDataEntry] cursor count is 0!")
                        hasMoreData = false
                    } else {
                        // Advancing by the rows returned rather than by QUERY_LIMIT keeps offset
                        // equal to the total rows read.
                        offset += it.count
                        // 将cursor中数据解析入列表
                        mediaEntries.addAll(cursorToMediaDataEntries(it))

                        // Debug模式下日志输出
                        if (GProperty.DEBUG) {
                            GLog.i(TAG) {
                                "[queryAllMediaDataToMediaDataEntry] costTime:${GLog.getTime(startQueryTime)}" +
                                        ", offset:$offset, mediaDataEntryList:${mediaEntries.size}"
                            }
                        }
                    }
                    it.close()
                } ?: run {
                    hasMoreData = false
                    GLog.w(TAG, "[queryAllMediaDataToMediaDataEntry] cursor is null!")
                    hasMoreData = false
                }
            } catch (throwable: Throwable) {
                GLog.e(TAG, "[queryAllMediaDataToMediaDataEntry] Query MediaProvider failed! $throwable")
                hasMoreData = false
            }
        }

        // The last cursor is normally closed inside the loop; this covers an exception thrown
        // after the query returned but before that close.
        IOUtils.closeQuietly(cursor as Closeable?)

        if (mediaEntries.isNullOrEmpty()) {
            return emptyList()
        }

        // 合并关联查询产生的同一媒体的多行数据
        val mergedList = mergeMediaDataEntries(
            originalList = mediaEntries,
            groupingByFactory = { it.galleryId }
        )

        // Logs the row count before merging next to the merged count, which shows how much the
        // joins multiplied the rows.
        val costTimeLog = "[queryAllMediaDataToMediaDataEntry]" +
                " costTime:${GLog.getTime(startTime)}" +
                ", mediaDataEntryList:${mediaEntries.size}" +
                ", mergedList:${mergedList.size}"
        GLog.v(TAG, costTimeLog)

        return mergedList
    }

    /**
     * 收集各表变化的查询条件、查询参数、投影列与待删除的ID
     */
    class TableQueryCollection(
        val tableUpdateSelectionList: ArrayList<String> = ArrayList(),
        val tableUpdateSelectionArgsList: ArrayList<String> = ArrayList(),
        val tableUpdateProjectionSet: ArraySet<String> = ArraySet(),
        val tableDeleteIDList: ArrayList<String> = ArrayList(),
    ) {
        /**
         * ID_IN_PATTERN finds each "_id IN (...)" group. It is case-sensitive, needs this exact
         * spacing and is unanchored, so it also matches inside "media_id IN (". ID_VALUE_PATTERN
         * then takes only digits wrapped in double quotes. Example: _id IN ("4","9") yields 4 and
         * 9, while _id IN (4,9) yields nothing.
         */
        companion object {
            val ID_IN_PATTERN: Pattern = Pattern.compile("""_id IN \((.*?)\)""")
            val ID_VALUE_PATTERN: Pattern = Pattern.compile("\"(\\d+)\"")
        }

        /**
         * Only UPDATE runs: every recorded clause is ORed into one selection and passed with all
         * args and the projection union. The three lists are cleared only after queryReq returns,
         * so a throwing query leaves them for the next UPDATE batch. With no clauses, queryReq is
         * not called.
         */
        fun collectQueryByOperation(
            operation: Operation,
            queryReq: (String, ArrayList<String>, ArraySet<String>) -> Unit
        ) {
            // req of operation
            when (operation) {
                Operation.UPDATE -> {
                    tableUpdateSelectionList
                        .joinToString(" OR ")
                        .ifBlank { null }
                        ?.let { selection ->
                            queryReq(
                                selection,
                                tableUpdateSelectionArgsList,
                                tableUpdateProjectionSet
                            )
                            tableUpdateSelectionList.clear()
                            tableUpdateSelectionArgsList.clear()
                            tableUpdateProjectionSet.clear()
                        }
                }

                else -> GLog.w(TAG, "[collectQueryByOperation] Unexpected operation")
            }
        }

        /**
         * UPDATE appends the clause, its args in order and its columns, so clauses and args must
         * stay aligned for the later OR join; a null args or projection adds nothing. DELETE
         * ignores args and projection and records only the quoted numeric ids found in the where
         * text, so a where clause without that form records no id. Repeated ids are recorded
         * again.
         */
        fun collectWhereClause(
            where: String,
            selectionArgs: Array<String>?,
            projection: Array<String>?,
            operation: Operation
        ) {
            when (operation) {
                Operation.UPDATE -> {
                    tableUpdateSelectionList.add(where)
                    tableUpdateSelectionArgsList.addAll(selectionArgs ?: emptyArray())
                    tableUpdateProjectionSet.addAll(projection ?: emptyArray())
                }

                Operation.DELETE -> {
                    ID_IN_PATTERN.matcher(where).also {
                        var foundIn = true
                        while (foundIn) {
                            foundIn = it.find()
                            if (foundIn) {
                                it.group(1)?.also { ids ->
                                    val idValueMatcher = ID_VALUE_PATTERN.matcher(ids)
                                    var foundValue = true
                                    while (foundValue) {
                                        foundValue = idValueMatcher.find()
                                        if (foundValue) {
                                            idValueMatcher.group(1)?.also { id ->
                                                tableDeleteIDList += id
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                else -> GLog.w(TAG, "[offAllCollection] Unexpected operation")
            }
        }
    }

    /**
     * 将cursor转换为AndesMediaDataEntry列表，geo_route按gps_key合并，其余表按路径合并
     */
    internal fun queryReqToMediaDataEntry(
        tableName: String,
        cursor: Cursor
    ): MutableList<AndesMediaDataEntry> {
        // An empty cursor returns an empty list without being converted or closed, which leaves
        // closing to the caller. The geo_route projection has no _data column, so every row's data
        // is "", and merging by gps_key instead gives one entry per location. If anything throws,
        // whatever was added to result by then comes back unmerged.
        val result = mutableListOf<AndesMediaDataEntry>()
        try {
            if (cursor.count == 0) {
                GLog.w(TAG, "[queryReqToMediaDataEntry] Query $tableName no result!")
                return result
            }
            result.addAll(
                cursorToMediaDataEntries(cursor)
            )

            return when (tableName) {
                "geo_route" ->
                    mergeMediaDataEntries(
                        originalList = result,
                        groupingByFactory = { it.gpsKey }
                    )

                else ->
                    mergeMediaDataEntries(
                        originalList = result,
                        groupingByFactory = { it.data }
                    )
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "[queryReqToMediaDataEntry] Query $tableName failed! ", e)
        }

        return result
    }
}
