/*
 * Keeps per-action usage counters for content casting in one shared-preferences file and reports
 * them at most once a day. Callers bump a counter through an asyncAdd method, which writes on a
 * TrackScope coroutine. trackOnceADay checks the stored last-send time, waits briefly, then reads
 * every counter. If any is nonzero, it sends them as one playback-status event and launches
 * CastTrackCounterReset. Error events bypass the counters and are sent at once with a string error
 * type.
 */
package com.oplus.gallery.framework.abilities.cast.track

import com.oplus.aiunit.vision.CastTrackCounterReset
import com.oplus.aiunit.vision.PlaybackStatsTrackWriter
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

/**
 * 辅助统计埋点事件
 */
internal object CastTrackHelper {

    private const val TAG = "CastTrackHelper"

    private const val FILE_NAME = "pref_cast_file_name"
    private const val LAST_SEND_TIME_KEY = "last_send_time_key"
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private const val ONE_DAY_MILLIS = 86400000L
    /**
     * Pause after the daily check passes and before the counters are read.
     */
    private const val DELAY_MILLIS = 5000L

    private const val O_CONTENT_CHANGE_TO_MIRROR_COUNT_KEY = "o_content_change_to_mirror_count_key"
    private const val MANUAL_EXIT_O_CONTENT_COUNT_KEY = "manual_exit_o_content_count_key"
    private const val AUTO_EXIT_O_CONTENT_COUNT_KEY = "auto_exit_o_content_count_key"
    private const val MIRROR_AUTO_CHANGE_TO_O_CONTENT_COUNT_KEY = "mirror_auto_change_to_o_content_count_key"
    private const val MANUAL_CHANGE_TO_O_CONTENT_COUNT_KEY = "manual_change_to_o_content_count_key"
    private const val O_CONTENT_REMOTE_CONTROL_PLAYBACK_RESUME_COUNT_KEY =
        "o_content_remote_control_playback_resume_count_key"
    private const val O_CONTENT_REMOTE_CONTROL_PLAYBACK_PAUSE_COUNT_KEY =
        "o_content_remote_control_playback_pause_count_key"
    private const val O_CONTENT_REMOTE_CONTROL_FAST_FORWARD_COUNT_KEY =
        "o_content_remote_control_fast_forward_count_key"
    private const val O_CONTENT_REMOTE_CONTROL_FAST_REWIND_COUNT_KEY =
        "o_content_remote_control_fast_rewind_count_key"
    private const val O_CONTENT_REMOTE_CONTROL_ADD_VOLUME_COUNT_KEY =
        "o_content_remote_control_add_volume_count_key"
    private const val O_CONTENT_REMOTE_CONTROL_MINUS_VOLUME_COUNT_KEY =
        "o_content_remote_control_minus_volume_count_key"

    private const val CAST_PLAYBACK_STATUS_EVENT_ID = "2006022002"
    private const val CAST_EXCEPTION_EVENT_ID = "2006022003"
    /**
     * Both the playback-status event and the exception event are created under this same key.
     */
    private const val CAST_STABLE_KEY = "2006022"
    private const val ERROR_TYPE = "error_type"
    private const val ERROR_MSG = "error_msg"

    /**
     * Error type codes, sent as strings under ERROR_TYPE together with the caller's message.
     */
    private const val SYNERGY_DEVICE_ERROR = "0"
    private const val SYNERGY_CHANNEL_CONNECT_ERROR = "1"
    private const val START_OXYGEN_ERROR = "2"
    private const val OXYGEN_HEY_CAST_ERROR = "3"

    /**
     * Each asyncAdd method returns the launched Job, so a caller can join it to wait until the
     * incremented count is stored.
     */
    @JvmStatic
    fun asyncAddOContentChangeToMirrorCount(): Job {
        return addCountForKey(O_CONTENT_CHANGE_TO_MIRROR_COUNT_KEY)
    }

    @JvmStatic
    fun asyncAddManualExitOContentCount(): Job {
        return addCountForKey(MANUAL_EXIT_O_CONTENT_COUNT_KEY)
    }

    @JvmStatic
    fun asyncAddAutoExitOContentCount(): Job {
        return addCountForKey(AUTO_EXIT_O_CONTENT_COUNT_KEY)
    }

    @JvmStatic
    fun asyncAddMirrorAutoChangeToOContentCount(): Job {
        return addCountForKey(MIRROR_AUTO_CHANGE_TO_O_CONTENT_COUNT_KEY)
    }

    @JvmStatic
    fun asyncAddManualChangeToOContentCount(): Job {
        return addCountForKey(MANUAL_CHANGE_TO_O_CONTENT_COUNT_KEY)
    }

    @JvmStatic
    fun asyncAddOContentRemoteControlPlaybackResumeCount(): Job {
        return addCountForKey(O_CONTENT_REMOTE_CONTROL_PLAYBACK_RESUME_COUNT_KEY)
    }

    @JvmStatic
    fun asyncAddOContentRemoteControlPlaybackPauseCount(): Job {
        return addCountForKey(O_CONTENT_REMOTE_CONTROL_PLAYBACK_PAUSE_COUNT_KEY)
    }

    @JvmStatic
    fun asyncAddOContentRemoteControlFastForwardCount(): Job {
        return addCountForKey(O_CONTENT_REMOTE_CONTROL_FAST_FORWARD_COUNT_KEY)
    }

    @JvmStatic
    fun asyncAddOContentRemoteControlFastRewindCount(): Job {
        return addCountForKey(O_CONTENT_REMOTE_CONTROL_FAST_REWIND_COUNT_KEY)
    }

    @JvmStatic
    fun asyncAddOContentRemoteControlAddVolumeCount(): Job {
        return addCountForKey(O_CONTENT_REMOTE_CONTROL_ADD_VOLUME_COUNT_KEY)
    }

    @JvmStatic
    fun asyncAddOContentRemoteControlMinusVolumeCount(): Job {
        return addCountForKey(O_CONTENT_REMOTE_CONTROL_MINUS_VOLUME_COUNT_KEY)
    }

    /**
     * 错误码:0-查询同享投屏发现的设备表出错
     */
    @JvmStatic
    fun trackSynergyQueryDeviceError(errorMsg: String) {
        trackErrorEvent(SYNERGY_DEVICE_ERROR, errorMsg)
    }

    /**
     * 错误码:1-同享投屏通道连接出错
     */
    @JvmStatic
    fun trackSynergyChannelConnectError(errorMsg: String) {
        trackErrorEvent(SYNERGY_CHANNEL_CONNECT_ERROR, errorMsg)
    }

    /**
     * 错误码:2-启动oContent投屏出错
     */
    @JvmStatic
    fun trackStartOContentError(errorMsg: String) {
        trackErrorEvent(START_OXYGEN_ERROR, errorMsg)
    }

    /**
     * 错误码:3-oContent HeyCast出错
     */
    @JvmStatic
    fun trackOContentHeyCastError(errorMsg: String) {
        trackErrorEvent(OXYGEN_HEY_CAST_ERROR, errorMsg)
    }

    @JvmStatic
    fun trackOnceADay(): Job = TrackScope.launch {
        // The missing-key default of 0 means the first call ever always passes the check, since
        // now minus 0 exceeds one day.
        val lastTimestamp = SPUtils.getLong(ContextGetter.context, FILE_NAME, LAST_SEND_TIME_KEY, 0)
        val now = System.currentTimeMillis()
        // The boundary uses <=, so exactly 24 h since the last send still skips. Example: last
        // send at 10:00, a call at 10:00 the next day skips, and a call 1 ms later proceeds. A
        // clock set backwards makes the difference negative, which also skips.
        if (now - lastTimestamp <= ONE_DAY_MILLIS) {
            // 24小时以内，无需统计，直接跳过
            return@launch
        }
        // If the coroutine is cancelled during this delay, neither the report nor the timestamp is
        // written, so the next call tries again.
        delay(DELAY_MILLIS)
        internalTrackOnceADay()
        // The send time is stored even when all counters were zero and nothing was reported. This
        // keeps the check to once per day either way.
        SPUtils.setLong(ContextGetter.context, FILE_NAME, LAST_SEND_TIME_KEY, System.currentTimeMillis())
    }

    private fun internalTrackOnceADay() {
        // oContent投屏切换为镜像投屏的次数
        val oContentChangeToMirrorCount = getCountForKey(O_CONTENT_CHANGE_TO_MIRROR_COUNT_KEY)
        // 手动退出oContent投屏的次数
        val manualExitOContentCount = getCountForKey(MANUAL_EXIT_O_CONTENT_COUNT_KEY)
        // 自动退出oContent投屏的次数
        val autoExitOContentCount = getCountForKey(AUTO_EXIT_O_CONTENT_COUNT_KEY)
        // 镜像投屏自动切换为oContent投屏的次数
        val mirrorAutoChangeToOContentCount = getCountForKey(MIRROR_AUTO_CHANGE_TO_O_CONTENT_COUNT_KEY)
        // 手动切换为oContent投屏的次数
        val manualChangeToOContentCount = getCountForKey(MANUAL_CHANGE_TO_O_CONTENT_COUNT_KEY)
        // oContent投屏遥控恢复播放的次数
        val playbackResumeCount = getCountForKey(O_CONTENT_REMOTE_CONTROL_PLAYBACK_RESUME_COUNT_KEY)
        // oContent投屏遥控暂停播放的次数
        val playbackPauseCount = getCountForKey(O_CONTENT_REMOTE_CONTROL_PLAYBACK_PAUSE_COUNT_KEY)
        // oContent投屏遥控快进的次数
        val fastForwardCount = getCountForKey(O_CONTENT_REMOTE_CONTROL_FAST_FORWARD_COUNT_KEY)
        // oContent投屏遥控快退的次数
        val fastRewindCount = getCountForKey(O_CONTENT_REMOTE_CONTROL_FAST_REWIND_COUNT_KEY)
        // oContent投屏遥控加音量的次数
        val addVolumeCount = getCountForKey(O_CONTENT_REMOTE_CONTROL_ADD_VOLUME_COUNT_KEY)
        // oContent投屏遥控减音量的次数
        val minusVolumeCount = getCountForKey(O_CONTENT_REMOTE_CONTROL_MINUS_VOLUME_COUNT_KEY)

        // The counters are split into two groups. A nonzero sum for either group is enough to send
        // the whole set of eleven counters.
        val hasUsedOContent = (
            oContentChangeToMirrorCount + manualExitOContentCount + autoExitOContentCount + mirrorAutoChangeToOContentCount + manualChangeToOContentCount
            ) != 0
        val hasUsedRemoteControl = (
            playbackResumeCount + playbackPauseCount + fastForwardCount + fastRewindCount + addVolumeCount + minusVolumeCount
            ) != 0
        GLog.d(
            TAG,
            "trackOContentStatusAndStatistics hasUsedOContent=${hasUsedOContent} hasUsedRemoteControl=$hasUsedRemoteControl"
        )
        if (hasUsedOContent || hasUsedRemoteControl) {
            val statistics = PlaybackStatsTrackWriter(
                oContentChangeToMirrorCount,
                manualExitOContentCount,
                autoExitOContentCount,
                mirrorAutoChangeToOContentCount,
                manualChangeToOContentCount,
                playbackResumeCount,
                playbackPauseCount,
                fastForwardCount,
                fastRewindCount,
                addVolumeCount,
                minusVolumeCount,
            )

            // The writer object is passed as the track's block, so it fills in the event's
            // properties.
            Tracker.trackStore.createSingleTrack(
                CAST_PLAYBACK_STATUS_EVENT_ID,
                CAST_STABLE_KEY,
                block = statistics
            )
            // The reset is launched only after the track has been created, as a separate
            // TrackScope coroutine.
            TrackScope.launch(block = CastTrackCounterReset(null))
        }
    }

    /**
     * A key that was never written reads as 0.
     */
    private fun getCountForKey(spKey: String): Int {
        return SPUtils.getInt(ContextGetter.context, FILE_NAME, spKey, 0)
    }

    /**
     * Writes one counter (CastTrackCounterReset sets them back to 0 after the daily send).
     */
    internal fun setSPInt(spKey: String, value: Int) {
        SPUtils.setInt(ContextGetter.context, FILE_NAME, spKey, value)
    }

    /**
     * The counter is read and then stored as oldCount + 1 inside the coroutine. A missing key
     * starts from 0, so the first increment stores 1.
     */
    private fun addCountForKey(spKey: String): Job {
        return TrackScope.launch {
            val oldCount = getCountForKey(spKey)
            SPUtils.setInt(ContextGetter.context, FILE_NAME, spKey, oldCount + 1)
        }
    }

    /**
     * Unlike the counters, errors are tracked immediately. The block sets both properties and then
     * calls save on the track.
     */
    private fun trackErrorEvent(type: String, errorMsg: String) {
        Tracker.trackStore.createSingleTrack(
            CAST_EXCEPTION_EVENT_ID,
            CAST_STABLE_KEY
        ) { track ->
            track.putProperty(ERROR_TYPE, type)
            track.putProperty(ERROR_MSG, errorMsg)
            track.save()
        }
    }
}
