/*
 * Reads, counts, inserts and deletes senior-select results, mostly by building SQL text and
 * running it through the request builders with fixed DAO and table types. The not-scanned
 * condition is built from a version string per media type: 1 is paired with the image version and
 * 3 with the video version. It is shared by the day-count query and the item query, so both select
 * the same rows. Read methods log a caught Throwable and return whatever was collected, often
 * empty. The write methods and the two BatchProcess readers let some failures propagate.
 */
package com.oplus.gallery.framework.abilities.scan.seniorselect

import android.content.Context
import android.database.Cursor

import com.oplus.aiunit.vision.ImageVideoSeniorQueryBuilder
import com.oplus.aiunit.vision.MediaTypeQueryBuilder
import com.oplus.aiunit.vision.MultiCallbackAdapter
import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.PickedDayMediaItemListConvert
import com.oplus.gallery.business_lib.model.data.label.bean.ImageInfo
import com.oplus.gallery.business_lib.model.data.seniorpicked.PickedDayImage
import com.oplus.gallery.business_lib.model.data.seniorpicked.PickedDayVideo
import com.oplus.gallery.business_lib.model.data.seniorpicked.SeniorMediaInfo
import com.oplus.gallery.business_lib.seniorpicked.PickedDayDBFilterCondition
import com.oplus.gallery.business_lib.seniorpicked.SeniorMediaCondition
import com.oplus.gallery.business_lib.seniorpicked.SeniorMediaDBOperation
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.database.util.SQLGrammar
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.bracket
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.scan.label.ImageLabelListConfig
import com.oplus.gallery.framework.abilities.scan.label.VideoLabelListConfig
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.SeniorSelectModelConfig
import com.oplus.gallery.standard_lib.scheduler.BatchProcess
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 精选数据库操作
 */
object SeniorSelectDBOperation {
    /**
     * Log tag shared by every warning and debug line in this object.
     */
    private val TAG = "SeniorSelectDBOperation"
    /**
     * Both version builders read shared preferences and built-in model versions through this
     * context.
     */
    private fun getAppContext(): Context {
        return ContextGetter.getContext()
    }

    /**
     * 获取需要精选图片的分类结果
     */
    fun getImagesClassifySql(mediaItems: List<MediaItem>): String {
        // Only builds the SQL; nothing runs here. Media ids are written inline rather than bound,
        // so for ids 5 and 9 the tail becomes "IN (5,9)".
        val sb = StringBuilder()
        sb.append(" SELECT ")
        sb.append("scan_label._data")
        sb.append(",")
        sb.append("scan_label.media_type")
        sb.append(",")
        sb.append("scan_label.invalid").append(",")
        sb.append("scan_label.is_recycled").append(",")
        sb.append("scan_label.scene_id").append(",")
        sb.append("scan_label.score").append(",")
        sb.append("scan_label.is_sync").append(",")
        sb.append("scan_label.is_manual")
        sb.append(" FROM ")
        sb.append("scan_label INNER JOIN local_media ON ")
        sb.append("local_media._data").append(" = ").append("scan_label._data")
        // Restricts the join to local_media rows of media type 1, the type that
        // assembleConditionNotSeniorScanned pairs with the image version.
        sb.append(" WHERE ").append("local_media.media_type").append(" = ").append(1)
        sb.append(" AND ").append("local_media.media_id").append(" IN ").append("(")
        mediaItems.forEach {
            sb.append(it.getMediaId()).append(",")
        }
        // Drops the trailing comma left by the loop. With an empty list nothing is removed, and
        // the text ends in "IN ()".
        if (mediaItems.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        sb.append(")")
        return sb.toString()
    }

    /**
     * 查询每个时间节点的数量
     */
    fun querySeniorTimeNodes(sql: String): MutableList<SeniorSelectTimeNode> {
        // Shared runner for the grouped day-count queries. The caller's SQL must select the
        // columns that SeniorSelectTimeNode.convert reads.
        val list = mutableListOf<SeniorSelectTimeNode>()
        var cursor: Cursor? = null
        try {
            cursor = RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(CursorConvert())
                .setQuerySql(sql)
                .setSqlArgs(null)
                .build().exec()
            // use closes the cursor even if convert throws. Rows are added only after convert
            // returns, so a failure yields an empty list rather than a partial one.
            cursor?.use { list.addAll(SeniorSelectTimeNode.convert(it)) }
        } catch (exception: Throwable) {
            GLog.w(TAG, "queryCountOfPerNode, Exception=", exception)
        }
        return list
    }

    /**
     * 查询按时间区间待精选数据
     */
    fun queryCountOfPerNodeWhichNotScanned(): MutableList<SeniorSelectTimeNode> {
        // Counts local_media rows per day that match the not-scanned condition and the basic
        // filter, newest day first. GROUP BY day needs a column or alias named day from the
        // projection or the table.
        val sql = StringBuilder(" SELECT ")
            .append(DatabaseUtils.projectionsToString(SeniorSelectTimeNode.PROJECTION_NOT_SCANNED))
            .append(" FROM ").append("local_media").append(" WHERE " + assembleConditionNotSeniorScanned())
            .append(" AND ")
            .append(PickedDayDBFilterCondition.getBasicFilterCondition())
            .append(" GROUP BY day")
            .append(" ORDER BY day DESC ")
            .toString()
        return querySeniorTimeNodes(sql)
    }

    /**
     * 查询指定日期区间内已精选数据的每个时间节点数量
     */
    fun queryCountOfPerNodeWhichScanned(startDate: String, endDate: String): MutableList<SeniorSelectTimeNode> {
        // Counts rows per day for items already present in the joined senior table that also pass
        // the basic filter and fall in the date range. Rows are grouped by day, newest day first.
        val sql = StringBuilder()
            .append(" SELECT ")
            .append(DatabaseUtils.projectionsToString(SeniorSelectTimeNode.PROJECTION_SCANNED))
            .append(SeniorMediaCondition.getSeniorMediaInnerJoinLocalMedia())
            .append(" WHERE ")
            .append(bracket(ImageVideoSeniorQueryBuilder))
            .append(" AND ")
            .append(PickedDayDBFilterCondition.getBasicFilterCondition())
            .append(" AND ")
            .append(
                SeniorMediaCondition.getConditionForDateInRange(
                    startDate.toInt(), endDate.toInt()
                )
            )
            .append(" GROUP BY day")
            .append(" ORDER BY day DESC ")
            .toString()
        return querySeniorTimeNodes(sql)
    }

    /**
     * 拼接待扫描的查询图片/视频的Where子句
     */
    fun assembleConditionNotSeniorScanned(): String {
        // ORs the video condition (type 3) with the image condition (type 1) inside one bracket.
        // The bracket keeps the OR from binding to the " AND " clauses that callers append after
        // it.
        return bracket {
            append(assembleConditionNotSeniorScanned(3, getVideoSeniorResultVersion()))
            append(" OR ")
            append(assembleConditionNotSeniorScanned(1, getImageSeniorResultVersion()))
        }
    }

    /**
     * 拼接指定媒体类型、指定精选版本的待扫描条件
     */
    private fun assembleConditionNotSeniorScanned(mediaType: Int, version: String): String {
        // The version string goes into MediaTypeQueryBuilder. A change in any part of that string
        // therefore changes which rows the condition treats as not scanned.
        return bracket(MediaTypeQueryBuilder(mediaType, version))
    }

    /**
     * 查询精选表中 version 为 2 的路径
     */
    fun queryMarkUserAttention(): Set<String> {
        // Collects distinct _data paths whose version column is 2. Duplicates are removed in SQL
        // and again by toSet.
        val pathList: MutableList<String> = ArrayList()
        try {
            val markUserAttention = RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(CursorConvert())
                .setQuerySql(" SELECT DISTINCT _data FROM senior_media WHERE version = 2")
                .setSqlArgs(null)
                .build()
                .exec()
            if (markUserAttention != null) {
                // Paths gather in tmpList and move to pathList only after the cursor is fully
                // read. A throw mid-read therefore leaves the result empty, not partial.
                val tmpList: MutableList<String> = ArrayList()
                markUserAttention.use { cursor ->
                    if (cursor.count > 0) {
                        while (cursor.moveToNext()) {
                            tmpList.add(cursor.getString(0))
                        }
                    }
                }
                pathList.addAll(tmpList)
            }
        } catch (exception: Throwable) {
            GLog.w(TAG, "queryCountOfAddScoreItem, Exception", exception)
        }
        return pathList.toSet()
    }

    /**
     * 查询待精选的图片/视频
     */
    fun queryImageInfoWhichNotScanned(): List<BaseImageInfo> {
        // Same condition and filter as queryCountOfPerNodeWhichNotScanned, but returns the item
        // rows themselves, newest datetaken first.
        val sql = StringBuilder(" SELECT ")
            .append(DatabaseUtils.projectionsToString(ImageInfo.getMediaProviderProject()))
            .append(" FROM local_media")
            .append(" WHERE " + assembleConditionNotSeniorScanned())
            .append(" AND ")
            .append(PickedDayDBFilterCondition.getBasicFilterCondition())
            .append(" ORDER BY datetaken DESC ")
            .toString()
        // Row-to-object conversion and its error handling are left to
        // SeniorMediaDBOperation.queryImageInfo.
        return SeniorMediaDBOperation.queryImageInfo(sql)
    }

    /**
     * 查询已扫描的精选的图片/视频
     */
    fun queryImageInfoWhichScanned(startDate: String, endDate: String): List<BaseImageInfo> {
        // Item-level counterpart of queryCountOfPerNodeWhichScanned. The projection is qualified
        // with local_media so the joined tables do not make column names ambiguous.
        val sql = StringBuilder()
            .append(" SELECT ")
            .append(
                DatabaseUtils.projectionsToString(
                    ImageInfo.getMediaProviderProject(), "local_media"
                )
            )
            .append(SeniorMediaCondition.getSeniorMediaInnerJoinLocalMedia())
            .append(" WHERE ")
            .append(bracket(ImageVideoSeniorQueryBuilder))
            .append(" AND ")
            .append(PickedDayDBFilterCondition.getBasicFilterCondition())
            .append(" AND ")
            .append(
                SeniorMediaCondition.getConditionForDateInRange(
                    startDate.toInt(), endDate.toInt()
                )
            )
            .append(" ORDER BY datetaken DESC ")
            .toString()
        return SeniorMediaDBOperation.queryImageInfo(sql)
    }

    /**
     * 查询已扫描的图片/视频
     */
    fun queryPickedItemByImageInfo(imageInfoList: List<BaseImageInfo>): List<MediaItem> {
        // An empty input returns at once, so the IN list below always has at least one id when it
        // is used.
        if (imageInfoList.isEmpty()) {
            return emptyList()
        }
        // 已缓存的 item 直接使用，其余的再查询数据库
        val uninitItems: MutableList<MediaItem> = ArrayList()
        // Collects only the ids not found among peeked objects. Peeked items go straight into
        // uninitItems despite the name.
        val itemIdList = StringBuilder(" WHERE ").append("media_id").append(" IN ").append("(")
        var pickedItem: LocalMediaItem?
        for (imageInfo in imageInfoList) {
            // Media type 1 is looked up as a PickedDayImage and 3 as a PickedDayVideo. Any other
            // type, or a peeked object of the wrong class, falls through to the database query.
            pickedItem = when (imageInfo.mMediaType) {
                1 -> {
                    val childPath = PickedDayImage.ITEM_PATH.getChild(imageInfo.mMediaId)
                    DataManager.peekMediaObject(childPath) as? PickedDayImage
                }

                3 -> {
                    val childPath = PickedDayVideo.ITEM_PATH.getChild(imageInfo.mMediaId)
                    DataManager.peekMediaObject(childPath) as? PickedDayVideo
                }

                else -> {
                    null
                }
            }

            if (pickedItem != null) {
                uninitItems.add(pickedItem)
            } else {
                itemIdList.append(imageInfo.mMediaId).append(",")
            }
        }

        // If every input was found by peekMediaObject, no SQL is run. Example: infos 10, 11 and
        // 12, all peeked, return the three cached items.
        if (uninitItems.size == imageInfoList.size) {
            return uninitItems
        }

        // Reaching this line means at least one id was appended, so a trailing comma exists to
        // remove. Example: 10 cached, 11 and 12 not, gives " WHERE media_id IN (11,12)".
        itemIdList.deleteCharAt(itemIdList.length - 1)
        itemIdList.append(")")

        val sql = StringBuilder()
        sql.append(" SELECT ")
        sql.append(DatabaseUtils.projectionsToString(LocalMediaItem.PROJECTION, "local_media"))
        sql.append(",")
        // Adds the picked-day extension columns that PickedDayMediaItemListConvert reads alongside
        // the local_media projection.
        sql.append(DatabaseUtils.projectionsToString(PickedDayImage.EXTEND_PROJECT))
        sql.append(SeniorMediaCondition.getSeniorMediaInnerJoinLocalMedia())
        sql.append(itemIdList)
        sql.append(" ORDER BY ").append("datetaken DESC, media_id DESC")

        try {
            val pickResult = RawQueryReq.Builder<List<MediaItem>>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(PickedDayMediaItemListConvert()).setQuerySql(sql.toString())
                .setSqlArgs(null).build().exec()
            // On failure only the cached items are returned, and the missing ids are silently
            // absent.
            uninitItems.addAll(pickResult)
        } catch (exception: Throwable) {
            GLog.w(TAG, "convertImageToSeniorMediaItem, Exception=", exception)
        }
        // Cached items come first, then database rows in datetaken/media_id descending order.
        return uninitItems
    }

    /**
     * 查询按按照图片融合算法标签分类的质量分组
     */
    fun queryQualityScoreBySeniorTopLabelId(): MutableList<IqaQualityNode> {
        // Averages local_media.quality_score per senior_top_label_id for media type 1. Rows with a
        // non-positive score or label id are excluded, so they never pull an average down.
        val sql = StringBuilder()
            .append(" SELECT ")
            .append("DISTINCT ").append("senior_top_label_id").append(",")
            .append(SQLGrammar.avg("local_media.quality_score"))
            .append(SeniorMediaCondition.getSeniorMediaInnerJoinLocalMedia())
            .append(" WHERE ").append("local_media.quality_score").append(" > ").append(0).append(" AND ")
            .append("senior_top_label_id").append(" > ").append(0).append(" AND ")
            .append("media_type").append(" = ").append(1)
            .append(" GROUP BY ").append("senior_top_label_id")
            .toString()
        val list = mutableListOf<IqaQualityNode>()
        var cursor: Cursor? = null
        try {
            cursor = RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(CursorConvert())
                .setQuerySql(sql)
                .setSqlArgs(null)
                .build().exec()
            // IqaQualityNode.convert must match the column order selected above: label id first,
            // then the average.
            cursor?.use { list.addAll(IqaQualityNode.convert(it)) }
        } catch (exception: Throwable) {
            GLog.w(TAG, "queryCountOfQualityNode, Exception=", exception)
        }
        return list
    }


    /**
     * 查询精选结果为 1 的图片总数
     */
    fun querySeniorResultCount(): Int {
        // Stays 0 when the query fails, returns no row, or returns a null count cell.
        var queryResult = 0
        val sql = StringBuilder()
            .append(" SELECT ")
            .append("count(DISTINCT ").append("local_media._data").append(")")
            .append(SeniorMediaCondition.getSeniorMediaInnerJoinLocalMedia())
            .append(" WHERE ")
            .append(PickedDayDBFilterCondition.getBasicFilterCondition())
            .append(" AND ")
            .append("media_type").append(" = ").append(1)
            .append(" AND ")
            .append("senior_result").append(" = ").append(1)
        var cursor: Cursor? = null
        try {
            cursor = RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(CursorConvert())
                .setQuerySql(sql.toString())
                .setSqlArgs(null)
                .build()
                .exec()
            cursor?.use {
                // Only the first row is read; an aggregate count without GROUP BY yields a single
                // row.
                if (it.count > 0 && it.moveToNext()) {
                    queryResult = it.getInt(0)
                }
            }
        } catch (exception: Throwable) {
            GLog.w(TAG, "querySeniorResultCount, Exception=", exception)
        }
        return queryResult
    }

    /**
     * 查询待精选的图片的精选结果
     */
    fun querySeniorResult(dataList: List<String>): MutableList<String> {
        // Receives results through the closure; processOneBatch returns an empty list and its
        // return value is not used for the output.
        val newList = ArrayList<String>()
        // BatchProcess is given batches of up to 999 paths. Each batch binds one ? per path.
        object : BatchProcess<String>(dataList, 999) {
            override fun processOneBatch(items: List<String>): List<String> {
                var whereQueryIn =
                    DatabaseUtils.getWhereQueryIn("_data", items.size)
                // The IN clause limits the query to this batch's paths, and
                // buildSeniorResultSelected adds the selected-result condition. Only matching
                // paths are returned.
                whereQueryIn = whereQueryIn + " AND " + SeniorMediaCondition.buildSeniorResultSelected()
                val whereArgs =
                    DatabaseUtils.getWhereArgs(items)
                // Any exception from exec is not caught here and leaves the whole call.
                val queryResult = QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(24)
                    .setProjection(arrayOf("_data"))
                    .setWhere(whereQueryIn)
                    .setWhereArgs(whereArgs)
                    .setConvert(CursorConvert())
                    .build()
                    .exec()
                queryResult?.use { cursor ->
                    if (cursor.count > 0) {
                        val pathIndex = cursor.getColumnIndex("_data")
                        while (cursor.moveToNext()) {
                            newList.add(cursor.getString(pathIndex))
                        }
                    }
                }
                return emptyList()
            }
        }.process()
        GLog.d(
            TAG,
            "querySeniorResult. inputSize=${dataList.size}, pickedSize=${newList.size}"
        )
        return newList
    }

    /**
     * 查询某张图片的精选结果
     */
    fun querySeniorResultAsSeniorMediaInfo(mediaItem: MediaItem): Any? {
        // A null cursor returns null through the elvis operator before use is reached.
        val pickItemCursor = QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(24)
            .setProjection(arrayOf(" * "))
            .setWhere(DatabaseUtils.getWhereQueryIn("_data", 1))
            .setWhereArgs(DatabaseUtils.getWhereArgs(listOf(mediaItem.filePath)))
            .setConvert(CursorConvert())
            .build()
            .exec() ?: return null
        // The return null statements inside the inline use lambda leave the whole function, and
        // use still closes the cursor. Null therefore means no cursor, no row, or an empty built
        // list.
        val pickItem = pickItemCursor.use { cursor ->
            if (cursor.count > 0) {
                val pickList = SeniorMediaInfo.buildInfoListForClassify(cursor)
                if (pickList.isNotEmpty()) {
                    // Only the first SeniorMediaInfo is returned, even when several rows share the
                    // path.
                    pickList[0]
                } else {
                    return null
                }
            } else {
                return null
            }
        }
        return pickItem
    }

    /**
     * 查询数据库中scan_label表
     */
    fun getVideoInScanLabel(mediaItems: List<MediaItem>): MutableList<MediaItem> {
        // Same join as getImagesClassifySql, but for media type 3 and selecting only the path. An
        // empty input again produces "IN ()".
        val sb = StringBuilder()
        sb.append(" SELECT ").append("scan_label._data")
        sb.append(" FROM ").append("scan_label INNER JOIN local_media ON ").append("local_media._data")
        sb.append(" = ").append("scan_label._data")
        sb.append(" WHERE ").append("local_media.media_type")
        sb.append(" = ").append(3)
        sb.append(" AND ").append("local_media.media_id").append(" IN ").append("(")
        mediaItems.forEach {
            sb.append(it.getMediaId()).append(",") }
        if (mediaItems.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        sb.append(")")
        val sql = sb.toString()
        val pathList = mutableListOf<String>()
        try {
            RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(CursorConvert())
                .setQuerySql(sql).setSqlArgs(null).build().exec()
                ?.use { cursor ->
                    if (cursor.count > 0) {
                        while (cursor.moveToNext()) {
                            val videoItemPath = cursor.getString(0)
                            // Keeps pathList free of duplicates when a path has several scan_label
                            // rows. The contains check is linear per row.
                            if (!pathList.contains(videoItemPath)) {
                                pathList.add(videoItemPath)
                            }
                        }
                    }
                }
        } catch (exception: Throwable) {
            GLog.w(TAG, "getVideoInScanLabel, Exception", exception)
        }
        val mediaItemsList = mutableListOf<MediaItem>()
        // Filters the caller's items rather than building new ones, so the input order is kept. On
        // query failure pathList is empty and the result is empty.
        for (mediaItem in mediaItems) {
            if (pathList.contains(mediaItem.filePath)) {
                mediaItemsList.add(mediaItem)
            }
        }
        return mediaItemsList
    }

    /**
     * 查询路径对应的 SSA 质量分，expectVersion 不小于 0 时只取该版本及以上的结果
     */
    fun getSsaQualityScoreMap(dataList: List<String>, expectVersion: Int): Map<String, Float>? {
        // Always returns this map in the shown code, never null. It is empty when nothing matched.
        val ssaQualityScoreMap = HashMap<String, Float>()
        // With a version filter, one extra ? is bound per batch, so the batch size drops to 998.
        // Each batch then binds at most 999 arguments, the same as without the filter.
        object : BatchProcess<String>(dataList, if (expectVersion >= 0) 998 else 999) {
            override fun processOneBatch(items: List<String>): List<String> {
                var whereClause = "ssa_quality_score IS NOT NULL AND " +
                        DatabaseUtils.getWhereQueryIn("_data", items.size)
                var whereArgs: Array<String> = DatabaseUtils.getWhereArgs(items)
                if (expectVersion >= 0) {
                    val str = " AND ssa_quality_score_version >= ?"
                    whereClause = whereClause + str
                    // The version is appended as the last argument, after the path arguments, to
                    // match the clause order.
                    whereArgs = whereArgs + expectVersion.toString()
                }

                val queryResult = QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(24)
                    .setProjection(arrayOf("_data", "ssa_quality_score"))
                    .setWhere(whereClause)
                    .setWhereArgs(whereArgs)
                    .setConvert(CursorConvert())
                    .build()
                    .exec()
                queryResult?.use { cursor ->
                    if (cursor.count > 0) {
                        val pathIndex = cursor.getColumnIndex("_data")
                        val ssaScoreIndex = cursor.getColumnIndex("ssa_quality_score")
                        while (cursor.moveToNext()) {
                            val path = cursor.getString(pathIndex)
                            val ssaScore = cursor.getFloat(ssaScoreIndex)
                            // If several rows share a path, the first one returned wins and later
                            // scores are ignored.
                            if (!ssaQualityScoreMap.containsKey(path)) {
                                ssaQualityScoreMap[path] = ssaScore
                            }
                        }
                    }
                }
                return emptyList()
            }
        }.process()

        return ssaQualityScoreMap
    }


    /**
     * 获取视频精选结果版本，组件/模型
     */
    fun getVideoSeniorResultVersion(): String {
        val context = getAppContext()
        val shared = SPUtils.getSp(context, "pref_component")
        // Defaults to -1 when the pref has never been written, so a missing component version
        // still yields a stable string.
        val labelComponentVersion = shared.getInt("label_component_version", -1)
        // The ssa and similar-feature slots are fixed at -1 for video. Only the iqa version, the
        // label component version and the video label list version can change the video version
        // string.
        return SeniorVersionInfo(
            SeniorSelectModelConfig.getBuildInVersion(context, "iqa_quality_component_default_version"),
            -1, -1, labelComponentVersion,
            VideoLabelListConfig.currentVersion
        ).toString()
    }

    /**
     * 获取图片精选结果版本，组件/模型
     */
    fun getImageSeniorResultVersion(): String {
        val shared = SPUtils.getSp(getAppContext(), "pref_component")
        val labelComponentVersion = shared.getInt("label_component_version", -1)
        val labelListVersion = ImageLabelListConfig.currentVersion
        // Unlike the video string, this one fills all five slots. A change in any built-in
        // component or the image label list version alters the string used by the not-scanned
        // condition.
        return SeniorVersionInfo(
            SeniorSelectModelConfig.getBuildInVersion(getAppContext(), "iqa_quality_component_default_version"),
            SeniorSelectModelConfig.getBuildInVersion(getAppContext(), "ssa_quality_component_default_version"),
            SeniorSelectModelConfig.getBuildInVersion(getAppContext(), "similar_feature_component_default_version"),
            labelComponentVersion, labelListVersion
        ).toString()
    }

    /**
     * 将算法返回的精选结果插入到精选表
     */
    fun insertSeniorMediaItem(insertList: List<SeniorMediaInfo>) {
        val timeStart = System.currentTimeMillis()
        // Builds one InsertReq per info. Each info is wrapped by MultiCallbackAdapter with mode 4
        // as its convert step.
        val operations = ArrayList<InsertReq>(insertList.size)
        for (seniorMediaInfo in insertList) {
            val insertReq =
                InsertReq.Builder().setDaoType(0).setTableType(24)
                    .setConvert(
                        MultiCallbackAdapter(seniorMediaInfo, 4)
                    ).build()
            operations.add(insertReq)
        }

        if (operations.isNotEmpty()) {
            try {
                // All inserts run in one BatchReq. A throw is logged, and no partial count is
                // reported back to the caller.
                BatchReq.Builder().setDaoType(0).addDataReqs(operations).build()
                    .exec()
            } catch (e: Throwable) {
                GLog.e(TAG, "insertSeniorMediaItem.", e)
            }
        }

        // The message lambda computes the elapsed time only when debug logging evaluates it.
        GLog.d(TAG) {
            val costTime = System.currentTimeMillis() - timeStart
            StringBuilder("insertSeniorMediaItem. operationSize=").append(operations.size)
                .append(", insertSize=").append(insertList.size).append(", costTime=")
                .append(costTime).append(" ms").toString()
        }
    }

    /**
     * 删除精选表中已失效的图片/视频
     */
    fun deleteAbandonSeniorMedia() {
        // First step: the helper call on the _data column for table type 24.
        GalleryScanProviderHelper.deleteWhenNotInLocalMedia(
            "_data",
            24
        )
        // Second step: deletes rows whose _data joins to a local_media row matching
        // getDataInvalidWhere. Neither step is wrapped in try, so failures propagate to the
        // caller.
        val sql = StringBuilder()
        sql.append("_data IN (")
            .append(" SELECT senior_media._data")
            .append(SeniorMediaCondition.getSeniorMediaInnerJoinLocalMedia())
            .append(" WHERE " + DatabaseUtils.getDataInvalidWhere())
            .append(")")
        DeleteReq.Builder().setDaoType(0).setTableType(24).setWhere(sql.toString()).build().exec()
    }

    /**
     * 将算法返回的精选结果在精选表中删除掉
     */
    fun deleteSeniorMediaItem(dataList: List<String>) {
        // The empty check avoids building an IN clause with zero placeholders.
        if (dataList.isEmpty()) return
        val mWhere = DatabaseUtils.getWhereQueryIn("_data", dataList.size)
        val mWhereArgs = DatabaseUtils.getWhereArgs(dataList)
        // All paths are bound in a single delete, unlike the batched readers. Errors are logged,
        // not thrown.
        try {
            val deleteOperation = DeleteReq.Builder().setDaoType(0).setTableType(24)
                .setWhere(mWhere).setWhereArgs(mWhereArgs)
                .build()
            deleteOperation.exec()
        } catch (e: Throwable) {
            GLog.e(TAG, "deleteSeniorMediaItem.", e)
        }
    }
}
