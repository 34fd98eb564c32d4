/*
 * Sends sticker-editing analytics events through the tracker's single-track store, all under one
 * module ID. Photo info on adding stickers and delete counts are sent straight from the caller's
 * arguments. Sticker info is first collected in trackMap per integer type by addStickerInfoAction
 * and can be flagged with setStickerInfoValid. trackStickerInfo(beforeType) then sends the valid
 * entries and clears the map. The list overload sends its argument directly and leaves the map
 * untouched.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker

import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.SingleTrackUtils
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerNameAndCategoryTuple
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

object StickerTrackHelper {
    private const val TAG = "StickerTrackHelper"
    private const val MODULE_ID = "2006025"
    private const val IMAGE_ADD_STICKER = "2006025018"
    private const val DELETE_STICKER_EVENT_ID = "2006025019"
    private const val STICKER_INFO_EVENT_ID = "2006025010"
    private const val IMAGE_TAGS = "img_tags"
    private const val IMAGE_MIME_TYPE = "img_mime_type"
    private const val IMAGE_RESOLUTION = "img_resolution"
    private const val STICKER_COUNT = "sticker_count"
    private const val DELETE_COUNT = "delete_count"
    private const val STICKER_INFO = "sticker_info"
    private const val SEPARATOR = ";"

    /**
     * Concurrent map, so adding, flagging and clearing entries can happen from different threads.
     */
    private val trackMap: ConcurrentHashMap<Int, StickerInfoTrack> by lazy { ConcurrentHashMap<Int, StickerInfoTrack>() }

    @JvmStatic
    fun trackAddStickerPhotoInfo(
        filePath: String,
        mimeType: String,
        resolution: Long
    ) {
        // The label lookup from the search database runs inside the block given to sendTrack,
        // whose parameter is annotated @WorkerThread.
        sendTrack(IMAGE_ADD_STICKER) { track ->
            SearchDBHelper.getLabelNameByPathFromDB(filePath)
                .let { track.putProperty(IMAGE_TAGS, it) }

            track.putProperty(IMAGE_MIME_TYPE, mimeType)
            track.putProperty(IMAGE_RESOLUTION, resolution)
            track.save()
        }
    }

    @JvmStatic
    fun trackDeleteStickerCount(stickerCount: Int, deleteCount: Int) {
        sendTrack(DELETE_STICKER_EVENT_ID) { track ->
            track.putProperty(STICKER_COUNT, stickerCount)
            SingleTrackUtils.setPropertyWithJoiner(deleteCount, track, DELETE_COUNT)
            track.save()
        }
    }

    /**
     * 准备埋点贴纸信息，当用户最终保存时使用 [StickerTrackHelper.trackStickerInfo] 发送
     */
    @JvmStatic
    fun addStickerInfoAction(
        type: Int,
        valid: Boolean,
        stickerInfoList: List<StickerNameAndCategoryTuple>
    ) {
        // Replaces any earlier entry for the same type. Nothing is sent until
        // trackStickerInfo(beforeType) runs.
        trackMap[type] = StickerInfoTrack(valid, stickerInfoList)
    }

    @JvmStatic
    fun trackStickerInfo(stickerInfoList: List<StickerNameAndCategoryTuple>?) {
        // A null or empty list sends no event. The beforeType overload sends even when its data is
        // empty.
        if (stickerInfoList.isNullOrEmpty()) {
            return
        }

        // With 12 tuples, only the first 10 are kept and joined as "t1;t2;...;t10" using each
        // tuple's toString.
        val data = stickerInfoList
            .take(10) // 超过10个的部分丢弃
            .joinToString(SEPARATOR)

        sendTrack(STICKER_INFO_EVENT_ID) {
            it.putProperty(STICKER_INFO, data)
            it.save()
        }
    }

    /**
     * 发送积累的有效贴纸信息，发送后清空积累的信息
     * @param beforeType 小于[beforeType]的有效贴纸信息都将被发送
     */
    @JvmStatic
    fun trackStickerInfo(beforeType: Int) {
        // With {1: valid [A,B], 2: invalid [C], 3: valid [D]} and beforeType 3, only key 1 passes,
        // giving "A;B". The ten-item cut follows the map's iteration order, which is not sorted by
        // key.
        val data = trackMap.filter { it.key < beforeType }
            .filterValues { it.isValid }
            .flatMap { it.value.stickerInfoList }
            .map { it.toString() }
            .take(10) // 超过10个的部分丢弃
            .joinToString(SEPARATOR)
        GLog.d(TAG, "[trackStickerInfo] data is :$data")

        sendTrack(STICKER_INFO_EVENT_ID) {
            it.putProperty(STICKER_INFO, data)
            it.save()
        }
        // Clears every entry, including those with keys at or above beforeType that were not sent.
        resetEditActions()
    }

    private fun sendTrack(eventId: String, @WorkerThread block: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(
            eventId,
            MODULE_ID,
            block = block
        )
    }

    @JvmStatic
    fun resetEditActions() {
        trackMap.clear()
    }

    /**
     * 设置贴纸信息是否有效
     * @param valid 为false时该贴纸信息不会被发送
     */
    @JvmStatic
    fun setStickerInfoValid(type: Int, valid: Boolean) {
        // An unknown type is ignored, so the flag only affects an entry that was already added.
        val value = trackMap[type] ?: return
        value.isValid = valid
    }
}
