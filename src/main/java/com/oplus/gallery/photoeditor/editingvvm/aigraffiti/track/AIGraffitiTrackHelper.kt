/*
 * Turns AI graffiti outcomes into one tracking event. trackAction replaces null values with zero,
 * builds an AIGraffitiTrackEntry and passes it to trackAiGraffitiData. That method writes the
 * entry's four values as event properties on a background coroutine.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti.track

import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.TrackScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 用户行为数据统计帮助类
 */
object AIGraffitiTrackHelper {

    const val TAG = "AIGraffitiTrackHelper"

    @JvmStatic
    fun trackAction(
        resultType: Int,
        errorCode: Int? = 0,
        refusedType: Int? = 0,
        costTime: Long? = 0L
    ) {
        GLog.d(TAG, 3, "[trackAihdAction] resultType:$resultType errorCode:$errorCode, refusedType:${refusedType}")
        // Each null argument becomes 0 or 0L here, so the entry never holds a null.
        val trackEntry = AIGraffitiTrackEntry(resultType, errorCode ?: 0, refusedType ?: 0, costTime ?: 0L)
        trackAiGraffitiData(trackEntry)
    }
    /**
     * 功能事件上报，需手动"save()"
     */
    @JvmStatic
    fun trackAiGraffitiData(entry: AIGraffitiTrackEntry) {
        // Runs on TrackScope with the IO dispatcher, so this call returns before the event is
        // stored.
        TrackScope.launch(Dispatchers.IO) {
            trackSingle("2006025022") { track ->
                track.putProperty("result_type", entry.resultType)
                track.putProperty("error_code", entry.errorCode)
                track.putProperty("refused_type", entry.refusedType)
                track.putProperty("cost_time", entry.costTime)
                // save() is called only after all four properties are set, because the event must
                // be saved by hand.
                track.save()
            }
        }
    }

    private fun trackSingle(eventId: String, block: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(eventId, "2006025") { block(it) }
    }
}
