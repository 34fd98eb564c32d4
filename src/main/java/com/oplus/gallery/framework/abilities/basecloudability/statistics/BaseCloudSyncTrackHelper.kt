/*
 * Reports cloud sync analytics through Tracker, sending every event through track with a fixed
 * page id. The settings event carries an item name. The sync result event carries a mapped result
 * code, optional error details and a provider name. Callers fill and save the SingleTrack inside
 * the block passed to track.
 */
package com.oplus.gallery.framework.abilities.basecloudability.statistics

import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.debug.GLog

open class BaseCloudSyncTrackHelper {
    companion object {
        const val PAGE_ID: String = "2006014"
        const val EVENT_SYNC_RESULT: String = "2006014026"
        const val EVENT_SYNC_SETTINGS: String = "2006014027"
        const val PARAM_NAME_CLOUD_PROVIDER: String = "cloud_service_provider"
    }

    /**
     * 将同步结果码映射为埋点结果码，未知结果按 1 上报
     */
    fun convertResultConstToTrackConst(result: Int): Int {
        // Listed codes map one to one, e.g. 102 becomes 2 and 1001 becomes 12, while 0 and 23 pass
        // through unchanged; any other code is reported as 1.
        return when (result) {
            0 -> 0
            23 -> 23
            102 -> 2
            103 -> 3
            104 -> 4
            105 -> 5
            106 -> 6
            107 -> 7
            108 -> 8
            109 -> 9
            110 -> 10
            111 -> 11
            1001 -> 12
            1002 -> 13
            1003 -> 14
            1004 -> 15
            1005 -> 16
            1006 -> 17
            else -> 1
        }
    }
    
    /**
     * 埋点SingleTrack
     */
    fun track(eventId: String, @WorkerThread block: ((SingleTrack) -> Unit)? = null) {
        Tracker.trackStore.createSingleTrack(
            eventId,
            PAGE_ID,
            block = block
        )
    }

    /**
     * 填写item点击的参数并save
     */
    fun trackItemClick(item: String) {
        // Sends the settings event with the item as the only property set here, and saves it
        // inside the same block.
        trackSettings {
            it.putProperty("item", item)
            it.save()
        }
    }

    /**
     * 触发埋点(设置)
     */
    fun trackSettings(@WorkerThread block: ((SingleTrack) -> Unit)? = null) {
        track(EVENT_SYNC_SETTINGS, block)
    }

    /**
     * The raw result goes through convertResultConstToTrackConst before it is put, and provider
     * defaults to heytap when the caller omits it.
     */
    fun trackSyncResult(
        result: Int,
        subServerErrorCode: Int?,
        innerErrorCode: Int?,
        errorMsg: String? = null,
        provider: String = "heytap"
    ) {
        // 触发埋点(同步)
        track(EVENT_SYNC_RESULT) {
            GLog.d(
                "BaseCloudSyncTrackHelper",
                "trackSyncResult: result = $result, subServerErrorCode = $subServerErrorCode, innerErrorCode = $innerErrorCode，" +
                    " errorMsg = $errorMsg, provider = $provider"
            )
            it.putProperty("result", convertResultConstToTrackConst(result))
            // Null error codes and a null message are left out rather than written as properties.
            subServerErrorCode?.let { errorCode ->
                it.putProperty("server_error_code", errorCode)
            }
            innerErrorCode?.let { errorCode ->
                it.putProperty("inner_error_code", errorCode)
            }
            errorMsg?.let { msg ->
                it.putProperty("error_msg", msg)
            }
            // Provider is always written, and save is called only after every property has been
            // put.
            it.putProperty(PARAM_NAME_CLOUD_PROVIDER, provider)
            it.save()
        }
    }
}
