/*
 * Records card-case events for deletion, the guide dialog, the preview dialog and the recognition
 * switch. Almost every public method builds a track through trackCardCaseEvent, which creates it
 * under group "2006002" and runs the given lambda on it. trackCardCaseStateModified instead
 * creates its track directly under group "2006003". Several methods share one event id and differ
 * only in the operation code they record.
 */
package com.oplus.gallery.foundation.tracing.helper

import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.CardCaseTrackAction
import com.oplus.aiunit.vision.saveTrackProperty
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack

object CardCaseTrackHelper {

    /**
     * 编辑页面删除证件夹的图片埋点
     *
     * @param count 单张图片删除传1，多张传相应个数
     */
    @JvmStatic
    fun trackCardCaseDeleteCount(count: Int) {
        // The count goes to saveTrackProperty with the key "cardcase_delete_count", without a
        // separate save() call.
        trackCardCaseEvent("200600220") { track ->
            saveTrackProperty(count, track, "cardcase_delete_count")
        }
    }

    /**
     * 从preview页面删除证件夹的埋点
     */
    @JvmStatic
    fun trackCardCaseDeleteCountFromPhotoPage() {
        // Deleting from the preview page always removes a single image.
        trackCardCaseDeleteCount(1)
    }

    /**
     * 点击“生成证件夹”按钮的统计
     *
     * @param isByAuto 是否为query自动生成的
     */
    @JvmStatic
    fun trackCardCaseGuideClickGenerate(isByAuto: Boolean) {
        // Shares the event id with trackCardCaseGuideClickIgnore; the "2" passed here, against "1"
        // there, tells generate and ignore apart.
        trackCardCaseEvent("200600217") { track ->
            CardCaseTrackAction(isByAuto, "2")(track)
        }
    }

    /**
     * 点击”下次再说“按钮的统计
     *
     * @param isByAuto 是否为query自动生成的
     */
    @JvmStatic
    fun trackCardCaseGuideClickIgnore(isByAuto: Boolean) {
        trackCardCaseEvent("200600217") { track ->
            CardCaseTrackAction(isByAuto, "1")(track)
        }
    }

    fun trackGuidePhoto(operation: String) {
        trackCardCaseEvent("200600219", CardCaseGuidePhotoTrack(operation))
    }

    /**
     * 不做任何操作，点击关闭按钮
     */
    @JvmStatic
    fun trackCardCaseGuideExposureNoOperation() {
        trackGuidePhoto("0")
    }

    /**
     * ”生成证件夹“按钮点击的统计
     */
    @JvmStatic
    fun trackCardCaseGuideExposureClickGenerate() {
        trackGuidePhoto("2")
    }

    /**
     * ”下次再说“按钮点击的统计
     */
    @JvmStatic
    fun trackCardCaseGuideExposureClickIgnore() {
        trackGuidePhoto("1")
    }

    /**
     * 证件夹预览弹窗内的点击统计
     *
     * @param selectedCount 选中的张数
     * @param unselectedCount 未选中的张数
     * @param operation “生成图片”、“返回”
     */
    @JvmStatic
    fun trackCardCasePreviewOperation(selectedCount: Int, unselectedCount: Int, operation: String) {
        // Both counts and the operation are put on the track before the single save().
        trackCardCaseEvent("2006002022") { track ->
            track.putProperty("cnt_selected", selectedCount)
            track.putProperty("cnt_unselected", unselectedCount)
            track.putProperty("opert_type", operation)
            track.save()
        }
    }

    /**
     * query识别的总开关设置项统计
     *
     * @param open 开关状态
     * @param isFromSetting 是否从设置页面操作
     */
    @JvmStatic
    fun trackCardCaseStateModified(open: Boolean, isFromSetting: Boolean = true) {
        // Created directly under group "2006003" rather than through trackCardCaseEvent.
        Tracker.trackStore.createSingleTrack("2006003001", "2006003") { track ->
            // 开关状态（1——开启，0——关闭），非设置页面操作时再追加1
            val cardCaseState = if (open) "1" else "0"
            val fromValue = if (isFromSetting) "" else "1"
            // For example, open=true with isFromSetting=false gives "11", while open=false with
            // the default isFromSetting gives "0".
            val trackValue = "$cardCaseState$fromValue"
            track.putProperty("cardcase", trackValue)
            track.save()
        }
    }

    /**
     * Shared entry point: it creates the track under group "2006002" with the given event name,
     * then hands it to trackWork. Each caller's lambda must call save() or saveTrackProperty
     * itself, because nothing here saves the track.
     */
    fun trackCardCaseEvent(eventName: String, @WorkerThread trackWork: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(eventName, "2006002") { track ->
            trackWork(track)
        }
    }
}
