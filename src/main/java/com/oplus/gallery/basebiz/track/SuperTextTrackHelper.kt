/*
 * Records tracking events for smart text extraction. Every public method passes the same event id
 * to trackSingle and differs only in the property key and value it puts before saving.
 */
package com.oplus.gallery.basebiz.track

import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack

/**
 * 智能提取埋点
 */
object SuperTextTrackHelper {

    /**
     * The action runs on the track that Tracker.trackStore creates with the fixed type. Each
     * caller here ends its action with save().
     */
    fun trackSingle(eventId: String, @WorkerThread action: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(
            event = eventId,
            type = "2006007",
            block = action
        )
    }

    /** 提取入口button点击，需要区分执行进入和退出的操作 */
    fun trackExtractionIconClick(isExit: Boolean) {
        trackSingle("2006007060") {
            // t_icon_action is "1" when the click exits and "0" when it enters.
            it.putProperty("t_icon_action", if (isExit) "1" else "0")
            it.save()
        }
    }

    /** 图片双击触发文本区域识别 */
    fun trackPhotoDoubleTap() {
        trackSingle("2006007060") {
            // Double tap and long press share the touch_action key and are told apart only by "1"
            // versus "0".
            it.putProperty("touch_action", "1")
            it.save()
        }
    }

    /** 图片长按触发文本提取识别 */
    fun trackPhotoLongPress() {
        trackSingle("2006007060") {
            it.putProperty("touch_action", "0")
            it.save()
        }
    }

    /** 智能提取操作工具条的功能项点击 */
    fun trackToolsItemClick(item: String) {
        trackSingle("2006007060") {
            // The tool item string is stored as given under tools_click.
            it.putProperty("tools_click", item)
            it.save()
        }
    }
}
