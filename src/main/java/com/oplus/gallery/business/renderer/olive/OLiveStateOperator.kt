/*
 * Connects one OLiveRenderer to the video player behind its content source, turning player
 * callbacks into cover/video migrations and giving callers start, stop and reset controls. Most
 * decisions branch on operatorState, which is recomputed from the renderer's focus and
 * rendererState on every read. PlayerBinding holds the current AVController plus a
 * PlayerEventListener. notifyWhenRendererContentSourceChanged swaps that controller and moves the
 * listener to it, so play, pause and seek act on an empty controller until it has run. Player
 * callbacks are posted to the renderer's presentation, where they request migrations, and the
 * renderer reports the results back through notifyWhenOLiveStateChanged to the
 * OLiveOperatorEventListener.
 */
package com.oplus.gallery.business.renderer.olive

import com.oplus.aiunit.vision.AdjustMuteStateLog
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.aiunit.vision.appendBoolToString
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business.drawable.AVPlayerDrawable
import com.oplus.gallery.business.drawable.olive.OLiveDrawable
import com.oplus.gallery.foundation.util.cpu.PerformanceLevelUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.codec.player.AVPlayer

class OLiveStateOperator(oliveRenderer: OLiveRenderer) {

    companion object {

        private const val TAG = "OLiveStateOperator"

        /**
         * Read once on first access and shared by every operator; it is the widest clip window in
         * milliseconds that ends at the cover frame.
         */
        val clipPositionMaxLimit = lazy {
            ConfigAbilityWrapper.getLong("olive_clip_play_position_max_limit_in_ms")
        }
    }

    /**
     * Automatic path, used by player callbacks: while focused and presenting, a migration is
     * dropped when the matching autoChange flag is false. migrateStateIfNeeded then drives that
     * direction instead, so each direction has exactly one driver.
     */
    internal fun requestStateMigration(
        request: OLiveStateRequest,
        type: OLiveTransitionType = OLiveTransitionType.DEFAULT_ANIMATION
    ) {
        if (operatorState == OperatorState.OPERATION) {
            val autoChangeToCoverCheck =
                !oliveInfo.autoChangeToCover && request == OLiveStateRequest.VIDEO_TO_COVER
            val autoChangeToVideoCheck =
                !oliveInfo.autoChangeToVideo && request == OLiveStateRequest.COVER_TO_VIDEO
            if (autoChangeToCoverCheck || autoChangeToVideoCheck) {
                GLog.d(TAG, null, AutoChangeStateLog(this))
                return
            }
        }
        oliveInfo.renderer.requestMigrateState(request, type)
    }

    interface OLiveOperatorEventListener {

        companion object {

            const val ERROR_CODE_PLAY_ERROR = 1
        }

        fun onError(operator: OLiveStateOperator, errorCode: Int)

        fun onOLiveStateChanged(operator: OLiveStateOperator, state: OLiveState)
    }

    enum class OperatorState {
        NORMAL,
        RENDERER,
        OPERATION
    }

    /**
     * Per-operator mutable playback options and derived values, created lazily by oliveInfo and
     * changed in place by startPlayOLive and by playback callbacks.
     */
    data class OLiveInfo(
        val renderer: OLiveRenderer,
        var autoChangeToCover: Boolean = true,
        var autoChangeToVideo: Boolean = true,
        var playedCompleted: Boolean = false,
    ) {
        /**
         * Recomputed on each read: the player of the content source's video drawable if it is an
         * AVPlayerDrawable, otherwise AVController.EMPTY, so a missing source never yields null.
         */
        val avController: AVController
            get() = renderer.contentSource?.videoDrawable
                ?.let {
                    if (it is AVPlayerDrawable) {
                        it
                    } else {
                        null
                    }
                }?.avPlayer ?: AVController.EMPTY

        /**
         * Clip window in milliseconds that ends at the cover frame. Example: coverTimeInUs
         * 3_000_000, videoStartUs 0 and a limit of 1000 give 2000..3000. A source whose cover lies
         * under 180 ms after the video start gets null, and isSupportClipPlay then reports false.
         */
        val clipPlayPositionRange: LongRange?
            get() {
                val contentSource =
                    renderer.contentSource ?: let {
                        GLog.d(TAG, null) { "[getClipPositionRange] contentSource is null" }
                        return null
                    }
                val coverTimeMs = contentSource.coverTimeInUs / 1000L
                val coverStartTimeMs = contentSource.videoStartUs / 1000L
                if ((contentSource.coverTimeInUs - contentSource.videoStartUs) / 1000L < 180L) {
                    GLog.d(TAG, null) { "[getClipPositionRange] coverTimeMs < 180ms return null" }
                    return null
                }
                // The start is clamped below by both the video start and zero, so with the video
                // starting at 2500 ms the example above becomes 2500..3000.
                val endTimeMs = coverTimeMs.coerceAtLeast(0L)
                val startTimeMs =
                    (endTimeMs - clipPositionMaxLimit.value)
                        .coerceAtLeast(coverStartTimeMs).coerceAtLeast(0L)
                return startTimeMs..endTimeMs
            }

        /**
         * A null hasFocused counts as not focused.
         */
        val rendererHasFocus: Boolean
            get() = renderer.hasFocused == true

        /**
         * Calls clipPlayPositionRange, so building this text can itself write debug logs.
         */
        override fun toString(): String =
            LogTextBuilderUtils.newLogBuilder(
                " OLiveInfo[ slot = "
            ).append(renderer.logIndex)
                .append(", rendererHasFocused = ")
                .append(rendererHasFocus).append(" avController = ")
                .append(avController.hashCode())
                .append(", renderer = ")
                .append(renderer.hashCode())
                .append(", clipPlayPositionRange = ")
                .append(clipPlayPositionRange)
                .append(" isPlayedCompleted = ")
                .append(playedCompleted)
                .append(", autoChangeToCover = ")
                .append(autoChangeToCover)
                .append(", autoChangeToVideo = ")
                .appendBoolToString(autoChangeToVideo, " ]")
    }

    data class PlayerBinding(
        var avController: AVController = AVController.EMPTY,
        val eventListener: PlayerEventListener
    ) {
        /**
         * Position 0 or below always triggers a real seek. Any other position equal to the current
         * one skips the player and fires the seek-complete info directly, so waiting listeners
         * still get their completion callback.
         */
        fun seek(positionMs: Long) {
            // 已处于目标位置时，直接回调seek完成
            if (positionMs <= 0 || (avController.currentPosition != positionMs)) {
                avController.seekTo(positionMs, AVController.SeekType.NORMAL)
            } else {
                GLog.w(
                    TAG
                ) {
                    LogTextBuilderUtils.newLogBuilder(
                        "[OLiveStateOperator] seek callback onInfo = INFO_SEEK_COMPLETE avController = "
                    ).append(
                        avController.hashCode()
                    ).toString()
                }
                // -16777210: seek 完成的 info 码
                eventListener.onInfo(
                    this.avController,
                    -16777210,
                    -1,
                    "null"
                )
            }
        }
    }

    /**
     * Registered on the current AVController. Every callback only logs on the player's thread and
     * posts the real work to the presentation.
     */
    inner class PlayerEventListener(
        private val operator: OLiveStateOperator
    ) :
        AVController.OnEventListener {

        override fun onInfo(
            avController: AVController,
            what: Int,
            extra: Int,
            details: String
        ) {

            GLog.d(TAG) {
                LogStringHelper.appendStringAndChar(
                    LogTextBuilderUtils.newLogBuilder("[onInfo] avController = ").append(
                        avController.hashCode()
                    ).append(", what = ").append(
                        AVPlayer.infoCodeToString(
                            what
                        )
                    ).append(" ,extra = ").append(AVPlayer.infoCodeToString(extra))
                        .append(" , details = "), details, ' '
                )
            }

            // The info code and controller are passed to CoverToVideoAction, which runs later on
            // the presentation thread.
            operator.postToPresentation(CoverToVideoAction(operator, what, avController))
        }

        override fun onError(avController: AVController, what: Int, extra: Int, details: String) {
            GLog.d(TAG) {
                LogTextBuilderUtils.newLogBuilder("[onError] avController = ").append(
                    avController.hashCode()
                ).append(", what = ").append(
                    AVPlayer.errorCodeToString(what)
                ).append(", extra = ").append(
                    AVPlayer.errorCodeToString(extra)
                ).append(" , details: ").append(details).toString()
            }
            // The error reaches eventListener only if the operator is still focused and presenting
            // when the posted block runs.
            operator.postToPresentation { operator.notifyFocusOlivePlayError() }
        }

        override fun onPlaybackStateChanged(
            avController: AVController,
            state: AVController.PlaybackState
        ) {
            GLog.d(TAG) {
                LogTextBuilderUtils.newLogBuilder("[onPlaybackStateChanged] avController = ").append(
                    avController.hashCode()
                ).append(", state = ").append(state).toString()
            }
            // Stored at once on the callback thread; the migration logic below reads operator
            // state only when the posted block runs.
            synchronized(operator.playbackState) {
                operator.playbackState = state
            }
            operator.postToPresentation {
                val operatorState = operator.operatorState
                val hasFocused = operator.oliveInfo.rendererHasFocus
                GLog.d(TAG) {
                    LogTextBuilderUtils.newLogBuilder("[onOLivePlayerStateChanged] hasFocused = ").append(
                        hasFocused
                    ).append(", operatorState = ").append(
                        operatorState
                    ).append(", playbackState = ").append(state).append(
                        ", aVController = "
                    ).append(
                        avController.hashCode()
                    ).toString()
                }
                when {
                    // Focused and presenting: STARTED asks for video, and every other playback
                    // state asks for the cover. Both go through requestStateMigration, so a false
                    // autoChange flag drops them.
                    operatorState == OperatorState.OPERATION -> {
                        when (state) {
                            AVController.PlaybackState.STARTED -> {
                                requestStateMigration(OLiveStateRequest.COVER_TO_VIDEO)
                            }

                            else -> {
                                requestStateMigration(OLiveStateRequest.VIDEO_TO_COVER)
                            }
                        }
                    }

                    // An unfocused renderer showing content that supports clip play moves to video
                    // as soon as the player is PREPARED. Other states here leave the display
                    // unchanged.
                    !hasFocused && operatorState == OperatorState.RENDERER && operator.isSupportClipPlay -> {
                        when (state) {
                            AVController.PlaybackState.PREPARED -> {
                                requestStateMigration(OLiveStateRequest.COVER_TO_VIDEO)
                            }

                            else -> {}
                        }
                    }
                }
                // Set after the migration requests, and reset to false by any state other than
                // COMPLETED.
                operator.oliveInfo.playedCompleted =
                    state == AVController.PlaybackState.COMPLETED
            }
        }
    }

    /**
     * Built on first use with AVController.EMPTY, so playback calls do nothing until a content
     * source change installs a real controller.
     */
    private val playerBinding = lazy {
        PlayerBinding(eventListener = PlayerEventListener(this))
    }

    internal val oliveInfo by lazy {
        OLiveInfo(oliveRenderer)
    }

    /**
     * Focus together with PRESENT gives OPERATION. CONTENT gives RENDERER whether focused or not.
     * Every other case, including a focused renderer in another state, gives NORMAL.
     */
    val operatorState: OperatorState
        get() {
            val rendererHasFocused = oliveInfo.rendererHasFocus
            val rendererState = oliveInfo.renderer.rendererState
            return when {
                rendererHasFocused && rendererState == OLiveRenderer.RendererState.PRESENT -> {
                    OperatorState.OPERATION
                }

                rendererState == OLiveRenderer.RendererState.CONTENT -> {
                    OperatorState.RENDERER
                }

                else -> {
                    OperatorState.NORMAL
                }
            }
        }

    var eventListener: OLiveOperatorEventListener? = null

    internal fun notifyFocusOlivePlayError() {
        if (operatorState == OperatorState.OPERATION) {
            eventListener?.onError(this, OLiveOperatorEventListener.ERROR_CODE_PLAY_ERROR)
        }
    }

    /**
     * Explicit path: it forwards only when the call comes from the user or the matching autoChange
     * flag is false. For example, startPlayOLive with autoChangeToVideo true migrates nothing here
     * and waits for the player's STARTED callback.
     */
    fun migrateStateIfNeeded(
        request: OLiveStateRequest,
        type: OLiveTransitionType,
        isFromUser: Boolean
    ) {
        when {
            (isFromUser || !oliveInfo.autoChangeToCover) && request == OLiveStateRequest.VIDEO_TO_COVER -> {
                oliveInfo.renderer.requestMigrateState(request, type)
            }

            (isFromUser || !oliveInfo.autoChangeToVideo) && request == OLiveStateRequest.COVER_TO_VIDEO -> {
                oliveInfo.renderer.requestMigrateState(request, type)
            }
        }
    }

    /**
     * Defers the block to the renderer presentation's queue; state it reads is read when it runs,
     * not when it was posted.
     */
    fun postToPresentation(function: () -> Unit) {
        oliveInfo.renderer.presentation.post {
            function()
        }
    }

    fun getClipPositionRange(): LongRange? = oliveInfo.clipPlayPositionRange

    /**
     * Clip play needs a valid clip window, an animation level above LOW and LOWER, and a device
     * that is neither single-codec nor single-SurfaceView.
     */
    val isSupportClipPlay: Boolean
        get() {
            val isSwitchOff =
                PerformanceLevelUtils.animationLevelV2 == PerformanceLevelUtils.PerformanceLevel.LOW ||
                        PerformanceLevelUtils.animationLevelV2 == PerformanceLevelUtils.PerformanceLevel.LOWER
            return oliveInfo.clipPlayPositionRange != null &&
                    !isSwitchOff &&
                    !isSingleCodecDevice &&
                    !isSingleSurfaceViewDevice
        }

    val isPlayedCompleted: Boolean
        get() = oliveInfo.playedCompleted

    /**
     * Computed once and then kept, so a content source that is null on first access leaves this
     * null for the operator's lifetime. Microseconds become milliseconds, for example 1_500_000 to
     * 1500.
     */
    val videoPlayRange: LongRange? by lazy {
        val contentSource =
            oliveInfo.renderer.contentSource
                ?: let {
                    GLog.e(TAG, 3, VideoRangeNotOliveLog)
                    return@lazy null
                }

        if (isCorrectRange(contentSource)) {
            LongRange(
                contentSource.videoStartUs / 1_000L,
                contentSource.videoEndUs / 1_000L
            )
        } else {
            GLog.e(
                TAG, 3, VideoRangeTimeErrorLog(contentSource)
            )
            null
        }
    }

    private val isSingleCodecDevice by lazy {
        ConfigAbilityWrapper.getBoolean("is_single_codec_device")
    }

    private val isSingleSurfaceViewDevice by lazy {
        ConfigAbilityWrapper.getBoolean(
            "is_single_surfaceview_device",
            false
        )
    }

    private var playbackState: AVController.PlaybackState = AVController.PlaybackState.IDLE

    private val isFeatureSupportOlive by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_olive")
    }

    /**
     * Stops at once when the OLive feature flag is off, leaving the flags and the player
     * untouched.
     */
    fun startPlayOLive(
        positionRange: LongRange? = null,
        mute: Boolean = false,
        autoChangeToCover: Boolean = true,
        autoChangeToVideo: Boolean = true
    ) {
        if (!isFeatureSupportOlive) {
            GLog.d(TAG, "[startPlayOLive] feature is not support OLive, return")
            return
        }
        oliveInfo.autoChangeToCover = autoChangeToCover
        oliveInfo.autoChangeToVideo = autoChangeToVideo
        // Sent with isFromUser false, so it migrates now only when autoChangeToVideo was just set
        // to false.
        migrateStateIfNeeded(
            OLiveStateRequest.COVER_TO_VIDEO, OLiveTransitionType.DEFAULT_ANIMATION, false
        )
        oliveInfo.playedCompleted = false
        val binding = playerBinding.value
        if (mute) {
            binding.avController.setMute(true)
        } else {
            binding.avController.setMute(false)
        }
        GLog.d(TAG, null, AdjustMuteStateLog(mute))

        GLog.d(TAG) {
            LogTextBuilderUtils.newLogBuilder("[startPlayOLive]  positionRange = ").append(
                positionRange
            ).append(", oliveInfo = ").append(oliveInfo).toString()
        }

        // 防止设置非法的clipPlayStartPositionIgnoreRange
        val clipPlayStartPositionIgnoreRange = positionRange?.let {
            if (it.first in 0L..it.last && it.last > 0L && it.first < it.last) {
                it
            } else {
                null
            }
        }

        // Without a usable range, playback restarts from 0 if the player has moved past the start.
        if ((clipPlayStartPositionIgnoreRange == null) && binding.avController.currentPosition > 0) {
            GLog.d(TAG, null, PlayingSeekZeroLog)
            binding.seek(0)
        }
        binding.avController.play(clipPlayStartPositionIgnoreRange)
    }

    fun stopPlayOLive() {
        // Same rule as in startPlayOLive: with autoChangeToCover true the cover comes back through
        // the player's pause callback, not here.
        migrateStateIfNeeded(
            OLiveStateRequest.VIDEO_TO_COVER, OLiveTransitionType.DEFAULT_ANIMATION, false
        )
        playerBinding.value.avController.pause()
    }

    internal fun notifyWhenOLiveStateChanged(state: OLiveState) {
        GLog.d(TAG) {
            LogTextBuilderUtils.newLogBuilder(
                "[notifyWhenOLiveStateChanged] state = "
            ).append(
                state
            ).append(", ").append(
                "oliveInfo = "
            ).append(oliveInfo).toString()
        }
        // Only a focused, presenting operator reacts. Returning to the cover rewinds to the video
        // start, for example videoStartUs 1_500_000 seeks to 1500 ms, so the next play begins
        // there.
        if (operatorState == OperatorState.OPERATION) {
            if (state == OLiveState.COVER) {
                val coverStartPositionMs =
                    (oliveInfo.renderer.contentSource?.videoStartUs ?: 0L) / 1000L
                playerBinding.value.seek(coverStartPositionMs)
            }
            eventListener?.onOLiveStateChanged(this, state)
        }
    }

    /**
     * Passes isFromUser true, so the cover request always reaches the renderer whatever the
     * autoChange flags are.
     */
    fun notifyResetOLiveStateToCoverIfNeed(force: Boolean = false) {
        if (!(force || operatorState == OperatorState.OPERATION)) {
            GLog.d(TAG) { "[notifyResetOLiveStateToCoverIfNeed] force = false && operatorState ！= OPERATION. return" }
            return
        }
        migrateStateIfNeeded(
            OLiveStateRequest.VIDEO_TO_COVER, OLiveTransitionType.NORMAL, true
        )
    }

    fun notifyWhenRendererContentSourceChanged() {
        // 重建AVController
        with(playerBinding.value) {
            val newAVController = oliveInfo.avController
            // Only a different controller is swapped. The old one loses the listener and is
            // paused, and the cached playback state restarts at IDLE.
            if (newAVController != this.avController) {
                playbackState = AVController.PlaybackState.IDLE
                this.avController.removeOnEventListener(eventListener)
                // 停止正在播放的后台AVController资源
                this.avController.pause()
                newAVController.addOnEventListener(eventListener)
                this.avController = newAVController
            }
        }
    }

    internal fun onOLiveRendererStateChanged(rendererState: OLiveRenderer.RendererState) {
        // Captured once so both branches and the log below see the same value.
        val operatorState = operatorState
        GLog.d(TAG) {
            LogTextBuilderUtils.newLogBuilder(
                "[onOLiveRendererStateChanged] rendererState = "
            ).append(rendererState).append(", ").append(
                "oliveInfo = "
            ).append(oliveInfo).toString()
        }
        // An unfocused renderer showing content pauses and waits at the clip start, ready for the
        // PREPARED-driven migration above. The operator event listener is cleared here.
        if (isSupportClipPlay && operatorState == OperatorState.RENDERER && !(oliveInfo.rendererHasFocus)) {
            eventListener = null
            playerBinding.value.avController.pause()
            getClipPositionRange()?.let { clipPlayPositionRange ->
                playerBinding.value.seek(clipPlayPositionRange.first)
            }
        } else if (operatorState == OperatorState.NORMAL) {
            // Detaching the listener stops all callbacks. In this class it is added back only when
            // notifyWhenRendererContentSourceChanged installs a different controller.
            playerBinding.value.apply {
                playbackState = AVController.PlaybackState.IDLE
                avController.removeOnEventListener(eventListener)
                avController.pause()
            }
        }
    }

    /**
     * With notifyState true, the new listener gets the renderer's current oliveState right away,
     * whatever the operator state is.
     */
    fun setOLiveOperatorEventListener(
        listener: OLiveOperatorEventListener?,
        notifyState: Boolean = false
    ) {
        this.eventListener = listener
        if (!notifyState) return
        listener?.onOLiveStateChanged(this, oliveInfo.renderer.oliveState)
    }
}

/**
 * Accepts a source only when its start is at least 0, its end is positive and its start is before
 * its end; 0..0 and 500..200 are both rejected.
 */
private fun isCorrectRange(positionRange: OLiveDrawable): Boolean =
    positionRange.videoStartUs >= 0 &&
            positionRange.videoEndUs > 0 &&
            positionRange.videoStartUs < positionRange.videoEndUs
