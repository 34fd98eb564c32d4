/*
 * Gathers scan-tracking statistics by querying media and recognition data: counts of OCR pictures,
 * counts of labeled images and videos, and compact text summaries in the form "sceneId-count" or
 * memories properties joined by "|". The methods keep no state between calls and need no call
 * order. The only thing they share is the sceneCountColumns projection. Query failures are caught
 * and logged, so callers get 0, or whatever part of the string was built before the failure,
 * instead of an exception.
 */
package com.oplus.gallery.framework.abilities.scan.helpers

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.oplus.aiunit.vision.ListAppender
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * The scan user assets Helper util.
 */
internal object ScanUserAssetsHelper {
    /**
     * Projection shared by the label queries. These exact strings are looked up again with
     * getColumnIndex when the rows are read, so renaming one here breaks those lookups.
     */
    @JvmField
    val sceneCountColumns =
        arrayOf("scene_id", "count(_id)")

    /**
     * Get all ocr image count
     */
    fun getAllOcrPictureCount(): Int {
        val projection = arrayOf("count(_data)")
        // Counts rows that are neither invalid nor recycled. The count is read from the first
        // column of the first row.
        return VisionUtils.execQuery<Cursor>(
            ListAppender.createQueryBuilder(0, 15)
                .setProjection(projection)
                .setWhere("invalid != 1 AND is_recycled != 1")
        ).use {
            // If the cursor is null or has no row, this yields null and the elvis operator returns
            // 0.
            it?.takeIf { cursor -> cursor.moveToNext() }?.getInt(0)
        } ?: 0
    }

    /**
     * Get cloud ocr image count
     */
    fun getCloudOcrPictureCount(): Int {
        val projection = arrayOf("count(_data)")
        return VisionUtils.execQuery<Cursor>(
            ListAppender.createQueryBuilder(0, 15)
                .setProjection(projection)
                .setWhere("invalid != 1 AND is_recycled != 1 AND is_sync = 1")
        ).use {
            // Same as the all-pictures count, with is_sync = 1 added, so the result is never
            // larger than getAllOcrPictureCount for the same data.
            it?.takeIf { cursor -> cursor.moveToNext() }?.getInt(0)
        } ?: 0
    }

    /**
     * Get images with label count track
     */
    fun getImageLabelCountTrack(): Int {
        val mediaWhereClause = StringBuilder()
        // The clause ends with ") GROUP BY (scene_id". It is only valid SQL if the query layer
        // wraps the where text in parentheses. The result then carries GROUP BY (scene_id), giving
        // one row per scene with its image count.
        mediaWhereClause.append(DatabaseUtils.getDataValidWhere())
            .append(" AND ")
            .append("is_recycled != 1 ")
            .append(" AND ")
            .append("media_type = 1")
            .append(") GROUP BY (scene_id")
        // Any failure while building, running or reading the query is logged, and 0 is returned.
        return runCatching {
            QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(10)
                .setProjection(sceneCountColumns)
                .setWhere(mediaWhereClause.toString())
                .setConvert(CursorConvert())
                .build()
                .exec()?.use { cursor ->
                    val sceneIdColumn = cursor.getColumnIndex("scene_id")
                    val countColumn = cursor.getColumnIndex("count(_id)")
                    var mediaCount = 0
                    while (cursor.moveToNext()) {
                        val scene = cursor.getLong(sceneIdColumn)
                        val count = cursor.getLong(countColumn)
                        // Only scenes with a non-empty label name are counted. For example, rows
                        // (1,5), (2,6) and (99,3), where 99 has no label name, give 11.
                        LabelDictionary.getLabelName(scene.toInt()).let { label ->
                            if (TextUtils.isEmpty(label)) return@let
                            mediaCount += count.toInt()
                        }
                    }
                    mediaCount
                } ?: 0
        }.onFailure { GLog.e("ScanHelper", "getVideoLabelCountTrack, get Label query failed!", it) }
            .getOrDefault(0)
    }

    /**
     * Get image label track like: "1-5|2-6"
     */
    fun getImageLabelTrack(): String {
        val validSb = StringBuilder()
        val mWhereClause = StringBuilder()
        // Same grouped image query as getImageLabelCountTrack: one row per scene_id.
        mWhereClause.append(DatabaseUtils.getDataValidWhere()).append(" AND ").append(
            "is_recycled != 1",
        ).append(" AND ").append("media_type == 1").append(" ) GROUP BY (scene_id")
        try {
            QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(10)
                .setProjection(sceneCountColumns)
                .setWhere(mWhereClause.toString())
                .setConvert(CursorConvert())
                .build().exec()
                ?.use { cursor ->
                    val sceneColumn = cursor.getColumnIndex("scene_id")
                    val countColumn = cursor.getColumnIndex("count(_id)")
                    // Counts appended entries, not cursor rows, so "|" only ever goes between two
                    // real entries.
                    var index = 0
                    while (cursor.moveToNext()) {
                        val sceneId = cursor.getLong(sceneColumn)
                        val count = cursor.getLong(countColumn)
                        LabelDictionary.getLabelName(sceneId.toInt()).let {
                            if (TextUtils.isEmpty(it)) return@let
                            // Rows (1,5), (99,3) and (2,6), where 99 has no label name, produce
                            // "1-5|2-6".
                            if (index > 0) validSb.append("|")
                            validSb.append(sceneId)
                                .append("-")
                                .append(count)
                            index++
                        }
                    }
                }
        } catch (exception: Exception) {
            // The exception is swallowed, so any entries appended before the failure are still
            // returned.
            GLog.e("ScanHelper", "statisticsImageLabelMap, get Label query failed!", exception)
        }
        return validSb.toString()
    }

    /**
     * Get memories property track like: "type-name-taken-imageCount-videoCount|type-name-taken-imageCount-videoCount"
     */
    fun getMemoriesPropertyTrack(context: Context?): String {
        // Video counts keyed by memories id, joined here with each loaded entry.
        val memoriesVideoCountMap = MemoriesHelper.getAllMemoriesVideoCountMap()
        val entryList = MemoriesHelper.loadAllMemoriesEntries(context)
        val memoriesTrack = StringBuilder()
        for (index in entryList.indices) {
            // The separator goes before every entry except the first. An empty entry list returns
            // "".
            if (index > 0) memoriesTrack.append("|")
            val memoriesEntry = entryList[index]
            val memoriesType = memoriesEntry.mMemoriesType
            val memoriesName = memoriesEntry.mMemoriesName
            val memoriesTakenTime = memoriesEntry.mMemoriesTaken
            val memoriesImageCount = memoriesEntry.mCount
            // A memory with no entry in the video map reports 0 videos.
            val memoriesVideoCount = memoriesVideoCountMap.getOrElse(memoriesEntry.mMemoriesId) { 0 }
            // Each entry becomes type-name-taken-imageCount-videoCount, for example
            // "2-Trip-1600000000000-12-3".
            memoriesTrack.append(memoriesType)
                .append("-")
                .append(memoriesName)
                .append("-")
                .append(memoriesTakenTime)
                .append("-")
                .append(memoriesImageCount)
                .append("-")
                .append(memoriesVideoCount)
        }
        return memoriesTrack.toString()
    }

    /**
     * Get videos with label count track
     */
    fun getVideoLabelCountTrack(): Int {
        return runCatching {
            QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(10)
                .setProjection(sceneCountColumns)
                .setWhere("invalid != 1  AND is_recycled != 1  AND media_type = 3) GROUP BY (scene_id")
                .setConvert(CursorConvert())
                .build()
                .exec()?.use { cursor ->
                    val sceneIdColumn = cursor.getColumnIndex("scene_id")
                    val countColumn = cursor.getColumnIndex("count(_id)")
                    var mediaCount = 0
                    while (cursor.moveToNext()) {
                        val scene = cursor.getLong(sceneIdColumn)
                        val count = cursor.getLong(countColumn)
                        // As in the image count, scenes without a label name add nothing to the
                        // total.
                        LabelDictionary.getLabelName(scene.toInt()).let { label ->
                            if (TextUtils.isEmpty(label)) return@let
                            // The per-scene Long count is narrowed to Int before it is added.
                            mediaCount += count.toInt()
                        }
                    }
                    mediaCount
                } ?: 0
        }.onFailure { GLog.e("ScanHelper", "getVideoLabelCountTrack, get Label query failed!", it) }
            .getOrDefault(0)
    }

    /**
     * Get video label track like: "1-5|2-6"
     */
    fun getVideoLabelTrack(): String {
        val validSb = StringBuilder()
        try {
            // Builds "sceneId-count" pairs for video scenes. Any exception is logged and the text
            // built so far is returned.
            QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(10)
                .setProjection(sceneCountColumns)
                .setWhere("invalid != 1 AND is_recycled != 1 AND media_type == 3 ) GROUP BY (scene_id")
                .setConvert(CursorConvert())
                .build().exec()
                ?.use { cursor ->
                    val sceneColumn = cursor.getColumnIndex("scene_id")
                    val countColumn = cursor.getColumnIndex("count(_id)")
                    var index = 0
                    while (cursor.moveToNext()) {
                        if (index > 0) validSb.append("|")
                        val sceneId = cursor.getLong(sceneColumn)
                        val count = cursor.getLong(countColumn)
                        // Only scenes with a non-empty label name append a sceneId-count pair.
                        LabelDictionary.getLabelName(sceneId.toInt()).let {
                            if (TextUtils.isEmpty(it)) return@let
                            validSb.append(sceneId)
                                .append("-")
                                .append(count)
                        }
                        index++
                    }
                }
        } catch (exception: Exception) {
            GLog.e("ScanHelper", "getVideoLabelTrack, get Label query failed!", exception)
        }

        return validSb.toString()
    }
}
