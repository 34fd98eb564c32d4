/*
 * Reports erase metrics from EliminateTrackData through the tracker store and the editor error
 * helper. Each method first checks EliminateTrackData.type and returns without reporting while it
 * is -1. The exit event sends the session totals and then clears all collected data. The
 * single-erase event sends per-operation values, then clears the completion group, and clears the
 * segmentation group only when needResetSegData is set. Callers must therefore fill in
 * EliminateTrackData before each call.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.track

import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.track.EditorErrorTrackHelper
import kotlin.jvm.JvmStatic

object EliminateTrackHelper {

    /**
     * 统计代码 2006025016，擦除退出事件
     */
    @JvmStatic
    fun trackEliminateExitEvent(isSave: Boolean, recommendType: Int) {
        if (EliminateTrackData.type == -1) {
            return
        }
        // cnt_str is the largest recorded passer-by count, so [2, 5, 3] gives 5 and an empty list
        // gives 0; everything is reset after save.
        Tracker.trackStore.createSingleTrack(
            event = "2006025016",
            type = "2006025",
            block = {
                it.putProperty("is_save", isSave)
                it.putProperty("cnt_com", EliminateTrackData.completeCount)
                it.putProperty("is_str_clk", EliminateTrackData.isClickPassers)
                val maxCount = EliminateTrackData.passersCountList.maxOrNull()
                it.putProperty("cnt_str", maxCount ?: 0)
                it.putProperty("rec_type", recommendType)
                it.putProperty("is_quick", EliminateTrackData.isClickQuickEliminate)
                it.putProperty("cnt_extra", EliminateTrackData.passersExtraCount)
                it.save()

                // 上报后重置所有数据
                EliminateTrackData.resetAllData()
            }
        )
    }

    /**
     * 统计代码 2006025014
     */
    @JvmStatic
    fun trackSingleEliminateEvent() {
        if (EliminateTrackData.type == -1) {
            return
        }
        Tracker.trackStore.createSingleTrack(
            event = "2006025014",
            type = "2006025",
            block = {
                it.putProperty("img_wh", EliminateTrackData.imgWH)
                it.putProperty("type", EliminateTrackData.type)
                it.putProperty("seg_time", EliminateTrackData.segTime)
                it.putProperty("cnt_p", EliminateTrackData.cntPersonCount)
                it.putProperty("is_seg", EliminateTrackData.isSeg)
                it.putProperty("flag_type", EliminateTrackData.flagType)
                it.putProperty("com_time", EliminateTrackData.completeTime)
                it.putProperty("is_client", EliminateTrackData.isClient)
                it.save()

                // 上报后重置完成数据，需要时再重置分割数据
                EliminateTrackData.resetCompleteData()
                if (EliminateTrackData.needResetSegData) {
                    // Otherwise the segmentation values carry over to the next single-erase event,
                    // and nothing here clears needResetSegData.
                    EliminateTrackData.resetSegmentationData()
                }
            }
        )
    }

    fun trackEliminateErrorEvent(errorCode: Int, subCode: Int, errorMsg: String?) {
        if (EliminateTrackData.type == -1) {
            return
        }
        val imageInfo = EliminateTrackData.mediaItem
        // When no media item is recorded, the error is dropped; a null message is sent as an empty
        // string.
        if (imageInfo != null) {
            EditorErrorTrackHelper.trackEditException(
                errorCode,
                subCode,
                errorMsg ?: "",
                R.id.strategy_ai_eliminate,
                imageInfo
            )
        }
    }
}
