/*
 * Records security-share analytics events. Each public method builds one single track through
 * trackEvent, which passes a block to Tracker.trackStore.createSingleTrack with the fixed second
 * argument "2006". In that block the method sets string properties named in Key, using values from
 * Value, and then calls save(). trackSecurityResult maps the share outcome and four SendOptionData
 * flags to these strings and writes a debug log. The other two methods each set one property.
 */
package com.oplus.gallery.business_lib.securityshare.track

import androidx.annotation.WorkerThread
import com.oplus.gallery.business_lib.securityshare.data.SendOptionData
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.jvm.JvmStatic

object ShareTrackHelper {

    /**
     * work is handed unchanged to createSingleTrack as its block, so when and where it runs
     * depends on the tracker, not on this method.
     */
    fun trackEvent(eventId: String, @WorkerThread work: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(eventId, "2006") { work(it) }
    }

    /**
     * status may be null and is stored as the status property unchanged.
     */
    fun trackAndSendShareDeleteStatus(status: String?) {
        trackEvent(EventId.SHARE_DELETE_STATUS) {
            it.putProperty(Key.SHARED_DELETE_STATUS_KEY, status)
            it.save()
        }
    }

    @JvmStatic
    fun trackSecurityResult(isSuccess: Boolean, isCancel: Boolean, error: String?, optionData: SendOptionData) {
        trackEvent(EventId.EVENT_ID_SECURITY_SHARE_RESULT) {
            // Failures are reported as "2 * " followed by the error text
            val result = if (isSuccess) Value.SUCCESS else if (isCancel) Value.CANCEL else "2 * $error"
            it.putProperty(Key.KEY_SECURITY_SHARE_SHARE_SHARE_RESULT, result)
            // Each of the four flags maps true to OPEN ("0") and false to CLOSE ("1"). For
            // example, isHasLocation = true is stored as share_locationstate = "0".
            it.putProperty(Key.KEY_SECURITY_SHARE_SHARE_LOCATIONS_TATE, if (optionData.isHasLocation) Value.OPEN else Value.CLOSE)
            it.putProperty(Key.KEY_SECURITY_SHARE_SHARE_SHOT_STATE, if (optionData.isHasShotInfo) Value.OPEN else Value.CLOSE)
            it.putProperty(Key.KEY_SECURITY_SHARE_TRANSCODE_IMAGE_STATE, if (optionData.isHasImageConvertFormat) Value.OPEN else Value.CLOSE)
            it.putProperty(Key.KEY_SECURITY_SHARE_TRANSCODE_VIDEO_STATE, if (optionData.isHasVideoConvertFormat) Value.OPEN else Value.CLOSE)
            it.save()
            // The log is written inside the block after save(), so it appears only when the
            // tracker runs the block.
            GLog.d(
                "SecurityTrackHelper",
                "trackSecurityResult isSuccess = $isSuccess, isCancel = $isCancel, " +
                        "error = $error, result = $result, isLocationOpen = ${optionData.isHasLocation}" +
                        " , isShotOpen = ${optionData.isHasShotInfo} , " +
                        "isImageTranscodeOpen = ${optionData.isHasImageConvertFormat} , " +
                        "isVideoTranscodeOpen = ${optionData.isHasVideoConvertFormat}"
            )
        }
    }

    @JvmStatic
    fun trackSecurityShareClickEntrance() {
        trackEvent(EventId.EVENT_ID_SECURITY_SHARE_CLICK_ENTRANCE) {
            // Only the click_entrance key is set, and its value is null.
            it.putProperty(Key.KEY_SECURITY_SHARE_SHARE_CLICK_ENTRANCE, null)
            it.save()
            GLog.d("SecurityTrackHelper", "trackSecurityShareClickEntrance isLocationOpen")
        }
    }

    internal object Key {
        internal const val KEY_SECURITY_SHARE_SHARE_SHARE_RESULT = "share_result"

        internal const val KEY_SECURITY_SHARE_SHARE_LOCATIONS_TATE = "share_locationstate"

        internal const val KEY_SECURITY_SHARE_SHARE_SHOT_STATE = "share_shotstate"

        internal const val KEY_SECURITY_SHARE_TRANSCODE_IMAGE_STATE = "transcode_image_state"

        internal const val KEY_SECURITY_SHARE_TRANSCODE_VIDEO_STATE = "transcode_video_state"

        internal const val KEY_SECURITY_SHARE_SHARE_CLICK_ENTRANCE = "click_entrance"

        internal const val SHARED_DELETE_STATUS_KEY = "status"
    }

    internal object EventId {
        // track: 密级设置分享
        internal const val EVENT_ID_SECURITY_SHARE_RESULT = "2006000020"

        internal const val EVENT_ID_SECURITY_SHARE_CLICK_ENTRANCE = "2006000018"
        internal const val SHARE_DELETE_STATUS = "2006018002"
    }

    /**
     * Result and switch values reuse the same strings: "0" is CANCEL as a result but OPEN as a
     * switch state, so the key it is stored under decides its meaning.
     */
    internal object Value {
        internal const val SUCCESS = "1"

        internal const val CANCEL = "0"

        internal const val OPEN = "0"

        internal const val CLOSE = "1"

        internal const val ERROR = "2"
    }
}
