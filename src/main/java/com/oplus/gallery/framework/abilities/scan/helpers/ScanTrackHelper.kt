/*
 * Records scan-related analytics events and gathers weekly face statistics for the gallery
 * scanner. Most public methods fill key/value properties into a SingleTrack and save it; all but
 * trackRemoveFromLabel go through createTrack under group "2006012". trackStopReasonOnStart asks
 * GalleryScanMonitor for a reason type and passes it to trackScanInfo, which takes one snapshot of
 * battery, temperature and native heap and hands it to trackScanResult. trackFaceAttributeMap runs
 * a two-query pass: it groups face rows by file path, looks those files up in the media table, and
 * issues an update when any match.
 */
package com.oplus.gallery.framework.abilities.scan.helpers

import android.content.Context
import android.database.Cursor
import android.os.Debug
import android.util.ArrayMap
import com.oplus.aiunit.vision.un
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanMonitor
import com.oplus.gallery.standard_lib.util.io.IOUtils
import java.text.SimpleDateFormat

object ScanTrackHelper {

    private const val TAG = "ScanTrackHelper"

    /**
     * Row cap for the face query in trackFaceAttributeMap, used as its SQL LIMIT, so one pass
     * reads at most 500 face rows.
     */
    const val MAX_QUERY_LABEL_COUNT: Int = 500

    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    class FaceRect constructor() : Comparable<FaceRect> {
        var top: Int = 0
        var left: Int = 0
        var right: Int = 0
        var bottom: Int = 0

        /*
         * compare two objects, decrement order.
         */
        override fun compareTo(other: FaceRect): Int {
            // Orders by area, largest first: with this 10x10 (area 100) and other 5x5 (area 25),
            // the result is -(100 - 25) = -75, so this sorts before other.
            val area = (this.bottom - this.top) * (this.right - this.left)
            return -(area - (other.bottom - other.top) * (other.right - other.left))
        }
    }

    /**
     * Holds one entry per file path in trackFaceAttributeMap: mediaId comes from the first face
     * row seen for that path, and faceRects collects the rectangles of every row for it.
     */
    class FaceAttributeStatisticsInfo {
        var mediaId: Int = 0
        var faceRects: MutableList<FaceRect> = ArrayList()

        companion object
    }

    @JvmStatic
    fun trackScanInfo(context: Context, scene: String, scanVideoCount: Int, reasonType: Int) {
        // One reading of time, battery, temperature and heap is used for both the start and end
        // fields, so the recorded cost time is 0ms and start and end values match.
        val now = System.currentTimeMillis()
        val percent = BatteryStatusUtil.getCurrentBatteryPercent(context)
        val temperature = TemperatureUtil.getCurrentTemperature()
        val nativeHeapSize = Debug.getNativeHeapSize()
        trackScanResult(
            ScanTrackInfo(
                scene,
                now,
                now,
                percent,
                percent,
                false,
                scanVideoCount,
                0,
                0,
                temperature,
                temperature,
                nativeHeapSize,
                nativeHeapSize,
                reasonType,
                BatteryStatusUtil.isBatteryInCharging(false),
                null
            )
        )
    }

    @JvmStatic
    fun trackFaceAttributeMap(context: Context?) {
        // Face statistics are only gathered when FeatureUtils reports the CN region; elsewhere
        // nothing is read or written, including the preference.
        if (!FeatureUtils.isRegionCN) {
            return
        }
        try {
            val lastTime = ComponentPrefUtils.getLongPref(
                context, "pref_last_face_attribute_static_key", 0L
            )
            val curTime = System.currentTimeMillis()
            // statistics are collected at most once a week
            if (curTime - lastTime <= 604800000L) {
                return
            }
            GLog.v(TAG, "addFaceAttributeMap, start")
            val curTime2 = System.currentTimeMillis()
            val mediaIds = ArrayList<Int>()
            val pathFeatureMap = ArrayMap<String, FaceAttributeStatisticsInfo>()
            // Joins faces to media rows on the file path and keeps only rows with handle_state 1,
            // group_id above 2 and a non-null skin value.
            val req = RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(CursorConvert())
                .setQuerySql(
                    "SELECT scan_face._data, group_id, rect_top, rect_bottom, rect_left, rect_right, " +
                        "age, sex, skin, race, media_id FROM scan_face INNER JOIN local_media " +
                        "ON scan_face._data=local_media._data WHERE handle_state = 1 AND group_id >2 " +
                        "AND skin IS NOT NULL LIMIT $MAX_QUERY_LABEL_COUNT"
                )
                .setSqlArgs(null)
                .build()
            try {
                (DataAccess.getAccess().rawQuery(req) as Cursor?).use {
                    if (it == null || it.count == 0) {
                        GLog.v(TAG, "addFaceAttributeMap, face cursor is null!")
                        return
                    }
                    val idxGroupId: Int = it.getColumnIndex("group_id")
                    val idxRectLeft: Int = it.getColumnIndex("rect_left")
                    val idxRectTop: Int = it.getColumnIndex("rect_top")
                    val idxRectRight: Int = it.getColumnIndex("rect_right")
                    val idxRectBottom: Int = it.getColumnIndex("rect_bottom")
                    val idxAge: Int = it.getColumnIndex("age")
                    val idxSex: Int = it.getColumnIndex("sex")
                    val idxSkin: Int = it.getColumnIndex("skin")
                    val idxRace: Int = it.getColumnIndex("race")
                    val idxMediaId: Int = it.getColumnIndex("media_id")
                    val idxData: Int = it.getColumnIndex("_data")
                    while (it.moveToNext()) {
                        val rectTop: Int = it.getInt(idxRectTop)
                        val rectBottom: Int = it.getInt(idxRectBottom)
                        val rectLeft: Int = it.getInt(idxRectLeft)
                        val rectRight: Int = it.getInt(idxRectRight)
                        Integer.valueOf(it.getInt(idxGroupId))
                        Integer.valueOf(it.getInt(idxAge))
                        Integer.valueOf(it.getInt(idxSex))
                        Integer.valueOf(it.getInt(idxSkin))
                        Integer.valueOf(it.getInt(idxRace))
                        val rect = FaceRect()
                        rect.top = rectTop
                        rect.bottom = rectBottom
                        rect.left = rectLeft
                        rect.right = rectRight
                        val data: String = it.getString(idxData)
                        val stat: FaceAttributeStatisticsInfo? = pathFeatureMap[data]
                        // The first row for a path creates its entry and adds its media id once,
                        // so mediaIds holds no repeats; later rows for the same path only append
                        // their rectangle.
                        if (stat == null) {
                            val statistics: FaceAttributeStatisticsInfo = FaceAttributeStatisticsInfo()
                            statistics.faceRects.add(rect)
                            val mediaId: Int = it.getInt(idxMediaId)
                            statistics.mediaId = mediaId
                            pathFeatureMap[data] = statistics
                            mediaIds.add(mediaId)
                        } else {
                            stat.faceRects.add(rect)
                        }
                    }
                }
            } catch (e: Exception) {
                GLog.e(TAG, "addFaceAttributeMap, Exception = $e")
            }
            GLog.v(TAG, "addFaceAttributeMap, pathFeatureMap size is " + pathFeatureMap.size)
            // Builds an IN clause from the collected ids, with commas between and not after the
            // last, e.g. ids 4 and 9 give "_id IN (4,9)".
            val sp: StringBuilder = StringBuilder().append("_id IN (")
            val count: Int = mediaIds.size
            for (i in 0 until count) {
                sp.append(mediaIds[i])
                if (i < mediaIds.size - 1) {
                    sp.append(",")
                }
            }
            sp.append(")")
            val projection: Array<String> = arrayOf("tagflags", "_data", "datetaken", "_display_name")
            val cloudAttributeInfoList: MutableList<FaceAttributeStatisticsInfo> = ArrayList()
            var c2: Cursor? = null
            try {
                c2 = QueryReq.Builder<Cursor>().setDaoType(0)
                    .setTableType(0)
                    .setProjection(projection)
                    .setWhere(sp.toString())
                    .setConvert(CursorConvert())
                    .build().exec() as Cursor?
                if (c2 == null || c2.count == 0) {
                    GLog.v(TAG, "addFaceAttributeMap, media cursor is null!")
                    return
                }
                val idxTagflags: Int = c2.getColumnIndex("tagflags")
                val idxData2: Int = c2.getColumnIndex("_data")
                val idxDateTaken: Int = c2.getColumnIndex("datetaken")
                val idxDisplayName: Int = c2.getColumnIndex("_display_name")
                // Media rows are matched back to the face entries by path; rows whose path has no
                // entry are skipped.
                while (c2.moveToNext()) {
                    val path: String? = c2.getString(idxData2)
                    val statisticsInfo: FaceAttributeStatisticsInfo? = pathFeatureMap[path]
                    if (statisticsInfo != null) {
                        c2.getString(idxDisplayName)
                        Integer.valueOf(c2.getInt(idxTagflags))
                        c2.getLong(idxDateTaken)
                        cloudAttributeInfoList.add(statisticsInfo)
                    }
                }
            } catch (e3: Exception) {
                GLog.e(TAG, "addFaceAttributeMap, Exception = $e3")
            } finally {
                // closeQuietly runs on success, on the empty-result return and after a caught
                // exception, so the media cursor is released in each case.
                IOUtils.closeQuietly(c2)
            }
            // The update request is issued only when at least one media row matched a face entry.
            if (cloudAttributeInfoList.size > 0) {
                UpdateReq.Builder().setDaoType(0)
                    .setTableType(6)
                    .setWhere("handle_state=1")
                    .setConvert(un.s)
                    .build().exec()
            }
            GLog.v(
                TAG,
                "addFaceAttributeMap end, cost time is " + (System.currentTimeMillis() - curTime2)
            )
        } finally {
            // Once past the region check, every way out of the try block, including early returns
            // and the weekly-interval return, writes the current time as the new last-run time.
            ComponentPrefUtils.setLongPref(
                context,
                "pref_last_face_attribute_static_key",
                System.currentTimeMillis()
            )
        }
    }

    @JvmStatic
    fun trackMemoriesScanResult(count: Int, type: Int, videoCount: Int) {
        // Each value is converted to a string before being put, then the track is saved inside the
        // createTrack block.
        createTrack("2006012007") { track ->
            track.putProperty("memories_scan_result", "true")
            track.putProperty("type", type.toString())
            track.putProperty("memories_total_count", count.toString())
            track.putProperty("memories_video_count", videoCount.toString())
            track.save()
        }
    }

    @JvmStatic
    fun trackOtherScannerProtectStatistics(curTime: Long, triggerType: Int) {
        createTrack("2006012011") { track ->
            track.putProperty("scan_start_time", curTime.toString())
            track.putProperty("scan_trigger_type", triggerType.toString())
            track.save()
        }
    }

    @JvmStatic
    fun trackRemoveFromLabel(
        mediaType: String,
        version: Int,
        labelId: Int,
        labelName: String,
        language: String,
        labelTotalCount: Int,
        labelAllRemoveCount: Int,
        labelRemoveCount: Int,
        labelInfo: String
    ) {
        // Unlike the other methods, this goes to the tracker directly under group "2006007" and
        // puts the integer values without converting them to strings.
        Tracker.trackStore.createSingleTrack("2006007029", "2006007") { track ->
            track.putProperty("file_type", mediaType)
            track.putProperty("label_sdk_version", version)
            track.putProperty("label_id", labelId)
            track.putProperty("label_name", labelName)
            track.putProperty("label_name_language", language)
            track.putProperty("label_file_count", labelTotalCount)
            track.putProperty("label_remove_count", labelAllRemoveCount)
            track.putProperty("file_count", labelRemoveCount)
            track.putProperty("file_info", labelInfo)
            track.save()
        }
    }

    @JvmStatic
    fun trackScanResult(scanTrackInfo: ScanTrackInfo) {
        createTrack("2006012019") { track ->
            track.putProperty("scene", scanTrackInfo.scene)
            track.putProperty("is_first_scan", scanTrackInfo.isFirstScan.toString())
            track.putProperty("scan_trigger_type", scanTrackInfo.scanTriggerType.toString())
            track.putProperty("scan_start_time", scanTrackInfo.startTime.toString())
            track.putProperty(
                "scan_cost_time",
                (scanTrackInfo.endTime - scanTrackInfo.startTime).toString() + "ms"
            )
            // Battery values are scaled by 100 and truncated, e.g. 0.57 becomes "57".
            track.putProperty("scan_start_battery", (scanTrackInfo.startBattery * 100).toInt().toString())
            track.putProperty("scan_end_battery", (scanTrackInfo.endBattery * 100).toInt().toString())
            track.putProperty("scan_image_count", scanTrackInfo.scanImageCount.toString())
            track.putProperty("scan_video_count", scanTrackInfo.scanVideoCount.toString())
            // Temperatures are scaled by 10 and truncated to an integer, e.g. 36.57 becomes "365".
            track.putProperty("start_temperature", (scanTrackInfo.startTemperature * 10).toInt().toString())
            track.putProperty("end_temperature", (scanTrackInfo.endTemperature * 10).toInt().toString())
            track.putProperty("start_native_heap_size", scanTrackInfo.startNativeHeapSize)
            track.putProperty("end_native_heap_size", scanTrackInfo.endNativeHeapSize)
            track.putProperty("reason_type", scanTrackInfo.reasonType.toString())
            track.putProperty("is_charging", scanTrackInfo.isCharging.toString())
            // additional_info is only put when a map is supplied; trackScanInfo always passes
            // null, so its tracks never carry it.
            if (scanTrackInfo.additionMap != null) {
                track.putProperty("additional_info", scanTrackInfo.additionMap.toString())
            }
            track.save()
        }
    }

    @JvmStatic
    fun trackStopReasonOnStart(context: Context, scene: String, scanVideoCount: Int) {
        // Fills the last two reason arguments with -1 and false; the overload below passes the
        // caller's reasonTime and reasonFlag in those places, while both pass false and 0 first.
        trackScanInfo(
            context,
            scene,
            scanVideoCount,
            GalleryScanMonitor.getReasonTypeOnStart(
                context, false, 0, GalleryScanMonitor.getCloud24HMaxImageScanCount(), -1, false
            )
        )
    }

    @JvmStatic
    fun trackStopReasonOnStart(
        context: Context,
        scene: String,
        scanVideoCount: Int,
        reasonTime: Long,
        reasonFlag: Boolean
    ) {
        trackScanInfo(
            context,
            scene,
            scanVideoCount,
            GalleryScanMonitor.getReasonTypeOnStart(
                context,
                false,
                0,
                GalleryScanMonitor.getCloud24HMaxImageScanCount(),
                reasonTime,
                reasonFlag
            )
        )
    }

    private fun createTrack(trackId: String, onTrack: ((SingleTrack) -> Unit)? = null) {
        // Every track built here uses group "2006012" with withBasic set to false, and the
        // caller's block is responsible for calling save.
        Tracker.trackStore.createSingleTrack(trackId, "2006012", withBasic = false, block = onTrack)
    }
}
