package com.oplus.gallery.standard_lib.codec.player

import android.os.Handler
import android.view.SurfaceView
import kotlin.ranges.LongRange

interface AVController {

    /**
     * PlayingInfo.loadingState starts at INIT.
     */
    enum class LoadingState {
        INIT,
        LOADING,
        LOADED,
        FAILED
    }

    /**
     * Changes to this state reach listeners through onPlaybackStateChanged.
     */
    enum class PlaybackState {
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        COMPLETED,
        END,
        ERROR
    }

    /**
     * seekTo uses NORMAL unless told otherwise. The parameter is nullable, so implementations must
     * also handle null.
     */
    enum class SeekType {
        NORMAL,
        ENABLE_PREVIEW,
        DISABLE_PREVIEW
    }

    /**
     * All fields are mutable vars with defaults. Because it is a data class, equals and copy take
     * in every field, including the mutable state.
     */
    data class PlayingInfo(
        var videoWidth: Int = 0,
        var videoHeight: Int = 0,
        var duration: Long = 0L,
        var currentPosition: Long = 0L,
        var isPlaying: Boolean = false,
        var isSeeking: Boolean = false,
        var isMute: Boolean = false,
        var isLooping: Boolean = false,
        var playSpeed: Float = 1.0f,
        var loadingState: LoadingState = LoadingState.INIT,
        var videoFrameRate: Float = 0.0f,
        var shouldPlayAfterPrepared: Boolean = false,
        var colorTransfer: Int = 3,
        var isValidPlayer: Boolean = true
    )

    interface OnEventListener {
        /**
         * Called when [AVController] changes its playback state, please refer to [PlaybackState]
         */
        fun onPlaybackStateChanged(
            controller: AVController,
            state: PlaybackState
        )

        /**
         * Called when an error occurs during playback of [AVController]
         */
        fun onError(
            controller: AVController,
            what: Int,
            extra: Int,
            message: String
        )

        /**
         * Reports non-error events. The what value must be read against the INFO_* codes, not the
         * ERROR_* codes, because the two sets share -1.
         */
        fun onInfo(
            controller: AVController,
            what: Int,
            extra: Int,
            message: String
        )
    }

    /**
     * [AVController] playback status
     */
    val isPlaying: Boolean

    /**
     * [AVController] playback current position
     */
    val currentPosition: Long

    /**
     * Control the [AVController] to play an medias within the specified range, unit: ms.
     *
     * @param rangeMs The range to play, may be null
     */
    fun play(rangeMs: LongRange? = null)

    /**
     * Control the [AVController] to pause playback
     */
    fun pause()

    /**
     * Stop the [AVController] playback
     */
    fun stop()

    /**
     * Move the playback position of the [AVController] to the specified time
     *
     * @param positionMs The target position, unit: ms
     * @param seekType playback type
     */
    fun seekTo(
        positionMs: Long,
        seekType: SeekType? = SeekType.NORMAL
    )

    /**
     * Total duration of the [AVController], unit milliseconds
     */
    val duration: Long

    /**
     * Set the playback rate of the [AVController]
     */
    fun setSpeedRate(playSpeed: Float)

    /**
     * Set the sound of the [AVController] to mute
     */
    fun setMute(isMute: Boolean)
    /**
     * Whether the [AVController] is in mute mode
     */
    val isMute: Boolean

    /**
     * Set whether the [AVController] loops playback
     */
    fun setLooping(loop: Boolean)

    /**
     * Set the video scaling mode of the [AVController]
     */
    fun setVideoScalingMode(mode: Int)

    /**
     * Register an [OnEventListener] for [AVController] to receive events.
     */
    fun addOnEventListener(
        listener: OnEventListener,
        handler: Handler? = null,
        rejectDuplicate: Boolean = true
    )

    /**
     * Remove an [OnEventListener] that has been added.
     */
    fun removeOnEventListener(listener: OnEventListener)

    /**
     * Set the [SurfaceView] used by [AVController] for rendering display content.
     */
    fun setSurfaceView(surfaceView: SurfaceView)

    /**
     * Clears the interface used by [AVController] for rendering display content.
     */
    fun clearSurfaceView(surfaceView: SurfaceView)

    /**
     * Get the [AVController.PlayingInfo] that stores the current player information.
     */
    fun getCurrentPlayingInfo(): PlayingInfo

    /**
     * Enable the MiniView function
     */
    fun enableMiniView(enable: Boolean)

    /**
     * The INFO_* and ERROR_* codes are all negative, and INFO_UNKNOWN and ERROR_UNKNOWN share the
     * value -1. A code therefore only has a meaning together with the callback that delivered it,
     * onInfo or onError.
     */
    companion object {
        /**
         * Invalid playback position
         */
        const val INVALID_POSITION = -1L

        /**
         * Playback information is ready
         */
        const val INFO_PLAYING_INFO_READY = -1048568

        /**
         * Unknown information
         */
        const val INFO_UNKNOWN = -1

        /**
         * player is ready to play
         */
        const val INFO_READY_TO_PLAY = -16777215

        /**
         * video buffering is start
         */
        const val INFO_BUFFERING_START = -1048567

        /**
         * video buffering is end
         */
        const val INFO_BUFFERING_END = -1048566

        /**
         * video start render with surfaceview
         */
        const val INFO_START_RENDER = -16777214

        /**
         * play complete
         */
        const val INFO_PLAY_COMPLETE = -16777212

        /**
         * seek complete
         */
        const val INFO_SEEK_COMPLETE = -16777210

        /**
         * video player has hdr video
         */
        const val INFO_HDR_VIDEO = -16777211

        /**
         * play info sound channel changed
         */
        const val INFO_SOUND_CHANGED = -16777209

        /**
         * Unknown error
         */
        const val ERROR_UNKNOWN = -1

        /**
         * Playback error
         */
        const val ERROR_PLAYBACK_FAILURE = -2097151

        /**
         * MediaSource resource exception
         */
        const val ERROR_LOC_MEDIA_SOURCE_EXCEPTION = -2097150

        /**
         * Support function HDR_video
         */
        const val SUPPORT_HDR_VIDEO = "HDR_VIDEO"

        /**
         * Supports Slow Motion function
         */
        const val SUPPORT_SLOW_MOTION = "SLOW_MOTION"

        /**
         * 空实现的player
         */
        val EMPTY = object : AVController {
            // Every call on EMPTY is a no-op. Position and duration read 0 and isPlaying reads
            // false, so callers can hold EMPTY instead of null and call it without checks.
            override fun play(rangeMs: LongRange?) {
            }

            override fun pause() {
            }

            override fun stop() {
            }

            override val currentPosition: Long
                get() = 0L

            override val isPlaying: Boolean
                get() = false

            override fun seekTo(positionMs: Long, seekType: SeekType?) {
            }

            override val duration: Long
                get() = 0L

            override fun setSpeedRate(playSpeed: Float) {
            }

            override fun setMute(isMute: Boolean) {
            }

            override val isMute: Boolean
                get() = false

            override fun setLooping(loop: Boolean) {
            }

            override fun setVideoScalingMode(mode: Int) {
            }

            // The listener is dropped, so a listener registered on EMPTY never receives any
            // callback.
            override fun addOnEventListener(
                listener: OnEventListener,
                handler: Handler?,
                rejectDuplicate: Boolean
            ) {
            }

            override fun removeOnEventListener(listener: OnEventListener) {
            }

            override fun setSurfaceView(surfaceView: SurfaceView) {
            }

            override fun clearSurfaceView(surfaceView: SurfaceView) {
            }

            override fun getCurrentPlayingInfo(): PlayingInfo {
                // A new PlayingInfo is built on every call, so changes a caller makes to its vars
                // never reach later calls. Every field holds its default: zero size, duration and
                // position, speed 1.0, LoadingState.INIT and isValidPlayer true.
                return PlayingInfo()
            }

            override fun enableMiniView(enable: Boolean) {
            }
        }
    }
}
