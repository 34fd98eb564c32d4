/*
 * Adapts a Media3 MediaController, connected asynchronously to a session token, to the
 * PlayerAdapter interface. setDataSource builds the controller through a Guava future, and its
 * success callback does several things: it installs a Handler on the controller's looper, replays
 * the looping, volume and speed saved in Config, attaches the shared Player.Listener and binds any
 * surface already given. The listener turns Media3 state changes into adapter events such as
 * buffering start and end, completion, prepared, seek and HDR info, and the wrapper's own
 * PlayerState decides which of them fire. PlayerInfo caches duration, size and position so the
 * getters can answer without asking the controller. release sets END, so a controller that
 * connects afterwards is released instead of adopted.
 */
package com.oplus.gallery.standard_lib.codec.player.adapter

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.media3.common.C
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaController
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.oplus.aiunit.vision.LogReleaseInternalState
import com.oplus.aiunit.vision.MiscUtils2
import com.oplus.aiunit.vision.NotifyInfoChangedMessage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.codec.player.AVPlayer
import com.oplus.tblplayer.utils.LogUtil

@Suppress("LargeClass", "TooManyFunctions")
internal class SessionPlayerWrapper(private val context: Context) : PlayerAdapter {
    /**
     * True from a STATE_BUFFERING report until the next READY or ENDED, which keeps BUFFER_START
     * and BUFFER_END paired: each is sent once per stall. release clears it.
     */
    internal var buffering: Boolean = false

    /**
     * Only ever set to true, at the prepared transition, so isReadyToRenderFirstFrame stays false
     * afterwards and onPrepared is reported once per wrapper.
     */
    private var firstFrameRendered = false

    /**
     * Holds the session token the controller connects to, and is the fallback for duration, width
     * and height when the controller reports nothing positive.
     */
    private var mediaSource: AVPlayer.Media3Source? = null

    private var eventListener: PlayerAdapter.OnPlayerEventListener? = null

    /**
     * Created in onSuccess on the controller's application looper, so it is null until the
     * controller connects and any message posted before then is dropped.
     */
    private var handler: Handler? = null

    /**
     * The last surface passed to bindVideoSink. The prepared transition needs it to be non-null,
     * and onSuccess binds it to the controller once connected.
     */
    private var surface: Surface? = null

    /**
     * A surface this wrapper builds itself from a SurfaceTexture. It is released here on rebind,
     * unbind and release.
     */
    private var textureSurface: Surface? = null

    internal val playerInfo: PlayerInfo = PlayerInfo()

    /**
     * Settings requested at any time, replayed on the controller in onSuccess. A value of -1 means
     * never set.
     */
    private val config = Config()

    internal var playerState: PlayerState = PlayerState.IDLE

    internal var mediaController: MediaController? = null

    /**
     * The pending connection. It is nulled once onSuccess finishes, and release hands it to
     * MediaController.releaseFuture.
     */
    internal var controllerFuture: ListenableFuture<MediaController>? = null

    /**
     * A single listener instance for the whole wrapper, so that removeListener in release and in
     * onSuccess matches the object that was added.
     */
    private val listenerLazy = lazy {
        object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                GLog.e(TAG, "[onPlayerError] error=${error.errorCode}:${error.errorCodeName}")
                // Errors with the unspecified code are only logged: no onError is sent and
                // playerState keeps its value.
                if (error.errorCode == PlaybackException.ERROR_CODE_UNSPECIFIED) {
                    return
                }
                // The error code fills both integer arguments.
                eventListener?.onError(
                    this@SessionPlayerWrapper,
                    error.errorCode,
                    error.errorCode,
                    error.errorCodeName
                )

                playerState = PlayerState.ERROR
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                GLog.d(TAG) {
                    "[onPlaybackStateChanged] state=${LogUtil.getExoPlayerStateString(playbackState)}" +
                        " playerState=$playerState"
                }
                // Buffering events are only considered while the wrapper is active. In IDLE, END
                // or ERROR the block below is skipped even if a controller exists.
                val nonnullMediaCtlr = if (playerState == PlayerState.IDLE ||
                    playerState == PlayerState.END || playerState == PlayerState.ERROR
                ) {
                    null
                } else {
                    mediaController
                }
                nonnullMediaCtlr?.apply {
                    GLog.d(TAG, null, BufferingStateLog(this@SessionPlayerWrapper, playbackState, this))
                    // Example: STATE_BUFFERING while PREPARED sets buffering and sends
                    // BUFFER_START with the controller's bufferedPercentage, and a later
                    // STATE_READY clears it and sends BUFFER_END. A second BUFFERING report while
                    // buffering is already true sends nothing.
                    if (buffering && (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED)) {
                        buffering = false
                        GLog.d(TAG, null, NotifyInfoChangedMessage(BUFFER_END, bufferedPercentage))
                        eventListener?.onInfo(this@SessionPlayerWrapper, BUFFER_END, bufferedPercentage)
                        eventListener?.onBufferingUpdate(this@SessionPlayerWrapper, bufferedPercentage)
                    } else if (
                        playerState != PlayerState.COMPLETED &&
                        playerState != PlayerState.END &&
                        !buffering &&
                        playbackState == Player.STATE_BUFFERING
                    ) {
                        buffering = true
                        GLog.d(TAG, null, NotifyInfoChangedMessage(BUFFER_START, bufferedPercentage))
                        eventListener?.onInfo(this@SessionPlayerWrapper, BUFFER_START, bufferedPercentage)
                        eventListener?.onBufferingUpdate(this@SessionPlayerWrapper, bufferedPercentage)
                    }
                }

                // On ENDED, pending progress and first-frame messages are cleared, so the cached
                // position stops updating. playWhenReady is cleared so the controller stays paused
                // at the end. COMPLETED also blocks new BUFFER_START events.
                if (playbackState == Player.STATE_ENDED) {
                    handler?.removeCallbacksAndMessages(null)
                    playerState = PlayerState.COMPLETED

                    mediaController?.playWhenReady = false
                    eventListener?.onCompletion(this@SessionPlayerWrapper)
                } else if (isReadyToRenderFirstFrame(playbackState)) {
                    GLog.d(TAG) { "[onPlaybackStateChanged] renderFirstFrame" }
                    playerState = PlayerState.PREPARED
                    firstFrameRendered = true
                    playerInfo.duration = this@SessionPlayerWrapper.duration
                    playerInfo.width = this@SessionPlayerWrapper.videoWidth
                    playerInfo.height = this@SessionPlayerWrapper.videoHeight
                    playerInfo.currPosition = getControllerPosition()
                    GLog.d(TAG, null, InitPlayerInfoLog(this@SessionPlayerWrapper))
                    eventListener?.onPrepared(this@SessionPlayerWrapper)
                }
            }

            /**
             * Every discontinuity, whatever its reason, is reported as onSeekComplete.
             */
            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                super.onPositionDiscontinuity(oldPosition, newPosition, reason)
                eventListener?.onSeekComplete(this@SessionPlayerWrapper)
            }

            /**
             * Only logs. MSG_FIRST_FRAME on the handler calls it as well.
             */
            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                GLog.d(TAG) { "[onRenderedFirstFrame]" }
            }

            @UnstableApi
            override fun onMetadata(metadata: Metadata) {
                // Only the first entry is inspected. HDR is reported when its wrapped format's
                // color transfer is ST 2084 or HLG, with the transfer constant passed as the extra
                // value.
                if (metadata.length() <= 0) {
                    return
                }
                val entry = metadata[0]
                val colorInfo = entry.wrappedMetadataFormat?.colorInfo

                if (colorInfo == null) {
                    return
                }
                if (colorInfo.colorTransfer == C.COLOR_TRANSFER_ST2084 ||
                    colorInfo.colorTransfer == C.COLOR_TRANSFER_HLG
                ) {
                    GLog.d(TAG, null, NotifyInfoChangedMessage(HDR_TYPE, colorInfo.colorTransfer))
                    eventListener?.onInfo(this@SessionPlayerWrapper, HDR_TYPE, colorInfo.colorTransfer)
                }
            }
        }
    }

    /**
     * Maps handler message codes to log names. Codes not listed give an empty string.
     */
    private fun getWhatString(what: Int): String {
        return when (what) {
            MSG_PROGRESS -> "CACHE_PLAYER_INFO"
            11 -> "CHECK_PLAYING"
            MSG_FIRST_FRAME -> "RENDER_FIRST_FRAME"
            else -> ""
        }
    }

    /**
     * Returns 0 while no controller is connected.
     */
    private fun getControllerPosition(): Long {
        return if (mediaController != null) {
            mediaController!!.currentPosition
        } else {
            0L
        }
    }

    private fun isReadyToRenderFirstFrame(state: Int): Boolean {
        return !firstFrameRendered && surface != null && state == Player.STATE_READY &&
            playerState == PlayerState.PREPARING
    }

    /**
     * The cached position wins when it is positive. At 0 (initial state, after reset or at the
     * very start) it asks the controller directly.
     */
    override val currentPosition: Long get() {
        return if (playerInfo.currPosition > 0) {
            playerInfo.currPosition
        } else {
            getControllerPosition()
        }
    }

    /**
     * Lookup order is: positive cache, then controller duration, then mediaSource.duration, then
     * 0. A controller that throws or reports a non-positive value such as C.TIME_UNSET falls
     * through to the source.
     */
    override val duration: Long get() {
        if (playerInfo.duration > 0) {
            GLog.d(TAG) { "[getDuration] cache=${playerInfo.duration}" }

            return playerInfo.duration
        }
        var duration = 0L
        runCatching { duration = mediaController?.duration ?: 0 }.onFailure {
            GLog.d(TAG, "[getDuration] fail")
        }
        duration = if (duration <= 0) {
            mediaSource?.duration ?: 0
        } else duration

        return duration
    }

    override val supports: Bundle get() {
        val bundle = Bundle()
        bundle.putBoolean("SLOW_MOTION", true)
        return bundle
    }

    override val playerVendor: PlayerAdapter.PlayerVendor get() {
        return PlayerAdapter.PlayerVendor.MEDIA3
    }

    override val videoFrameRate: Float get() = 0f

    /**
     * Same order as duration: a positive cached height first, then the controller's videoSize,
     * then mediaSource.mediaHeight. The cache starts at -1, so an unprepared wrapper skips it.
     */
    override val videoHeight: Int get() {
        if (playerInfo.height > 0) {
            GLog.d(TAG) { "[getVideoHeight] height=${playerInfo.height}" }

            return playerInfo.height
        }
        var height = 0
        runCatching { height = mediaController?.videoSize?.height ?: 0 }.onFailure {
            GLog.d(TAG, "getVideoHeight fail")
        }
        height = if (height <= 0) {
            mediaSource?.mediaHeight ?: 0
        } else height

        return height
    }

    /**
     * Mirrors videoHeight, using mediaWidth as the fallback.
     */
    override val videoWidth: Int get() {
        if (playerInfo.width > 0) {
            GLog.d(TAG) { "[getVideoWidth] height=${playerInfo.width}" }

            return playerInfo.width
        }
        var width = 0
        runCatching { width = mediaController?.videoSize?.width ?: 0 }.onFailure {
            GLog.d(TAG, "[getVideoWidth] fail")
        }

        width = if (width <= 0) {
            mediaSource?.mediaWidth ?: 0
        } else width
        return width
    }

    override val isLooping: Boolean get() {
        return mediaController?.repeatMode != Player.REPEAT_MODE_OFF
    }

    override val isPlaying: Boolean get() {
        return mediaController?.isPlaying ?: false
    }

    /**
     * Valid as long as a source with a session token has been accepted. release clears
     * mediaSource.
     */
    override val isValid: Boolean get() {
        return mediaSource?.token != null
    }

    /**
     * Removing MSG_PROGRESS stops the refresh loop, so the cached position stays at its last value
     * while paused.
     */
    override fun pause() {
        GLog.d(TAG) { "[pause] ${mediaController?.hashCode()}" }
        playerState = PlayerState.PAUSED
        mediaController?.pause()
        handler?.removeMessages(MSG_PROGRESS)
    }

    /**
     * Set when prepare arrives before the controller exists. bindVideoSink then calls prepare(0)
     * once both a controller and a surface are present.
     */
    private var preparing = false

    /**
     * With a controller present it is prepared at once. If that controller is already READY with a
     * surface bound, MSG_FIRST_FRAME is posted to its looper, because no new state change may
     * arrive.
     */
    override fun prepare(position: Long) {
        GLog.d(TAG) { "[prepare] playbackState=${mediaController?.playbackState} ${mediaController?.hashCode()} " }
        playerState = PlayerState.PREPARING
        if (mediaController != null) {
            mediaController!!.prepare()
        } else {
            preparing = true
        }

        mediaController?.let {
            if (isReadyToRenderFirstFrame(it.playbackState)) {
                GLog.d(
                    TAG,
                    "prepare isValid=${surface?.isValid} shouldRenderFirstFrame=${mediaController}"
                )
                handler?.sendEmptyMessage(MSG_FIRST_FRAME)
            }
        }
    }

    /**
     * Setting END first matters: a future that completes later sees END in onSuccess and releases
     * its controller. The listener is removed before the controller is released.
     */
    override fun release() {
        GLog.d(TAG) { "[release] player=${mediaController?.hashCode()}" }
        playerState = PlayerState.END
        GLog.d(TAG, null, LogReleaseInternalState(this))
        handler?.removeCallbacksAndMessages(null)
        buffering = false
        controllerFuture?.let {
            MediaController.releaseFuture(it)
        }
        mediaController?.removeListener(listenerLazy.value)
        mediaController?.release()

        playerInfo.reset()
        mediaSource = null
        eventListener = null
        textureSurface?.release()
        textureSurface = null
    }

    /**
     * Returning to IDLE makes the listener ignore buffering and clears the cache. The controller
     * and its handler are kept, so a following setDataSource finds the controller already
     * connected.
     */
    override fun reset() {
        GLog.d(TAG) { "[reset] player=${mediaController?.hashCode()}" }
        playerState = PlayerState.IDLE
        playerInfo.reset()

        mediaController?.stop()
    }

    /**
     * DISABLE_PREVIEW seeks are dropped. Otherwise the cache takes the position the controller
     * reports right after seekTo, and a failure is only logged.
     */
    override fun seekTo(position: Long, type: AVController.SeekType?) {
        if (type == AVController.SeekType.DISABLE_PREVIEW) {
            GLog.d(TAG) { "[seekTo] mediaPlayer ignores the disable preview behavior at the end" }
            return
        }
        runCatching {
            mediaController?.seekTo(position)
            playerInfo.currPosition = getControllerPosition()
        }.onFailure {
            GLog.e(TAG, MiscUtils2.concatThrowable("[seekTo] with SEEK_CLOSEST_SYNC error ", it))
        }
    }

    /**
     * Nothing is built after release. A source without a Media3 token is only logged and leaves
     * state unchanged.
     */
    override fun setDataSource(videoSource: AVPlayer.VideoSource) {
        if (playerState == SessionPlayerWrapper.PlayerState.END) {
            GLog.d(TAG) { "[setDataSource] avPlayer is released,not should create real player" }
            return
        }
        videoSource.media3Source?.token?.let { token ->
            mediaSource = videoSource.media3Source
            playerState = PlayerState.INITIALIZED

            GLog.d(TAG) { "[setDataSource] createPlayer player=$mediaController surface=$surface $videoSource" }
            // If a controller is already connected no new one is requested; only mediaSource and
            // playerState change.
            if (mediaController != null && token == mediaSource?.token) {
                return
            }
            // buildAsync connects in the background. Because directExecutor is used, the callback
            // runs on whichever thread completes the future.
            val future = MediaController.Builder(
                context,
                token
            ).buildAsync()

            controllerFuture = future
            Futures.addCallback(future, object : FutureCallback<MediaController> {
                override fun onSuccess(controller: MediaController) {
                    if (controller == null) {
                        GLog.d(TAG) { "[onSuccess] create Player failed" }
                        return
                    }
                    // release may have run while the connection was pending. The new controller
                    // and its future are released here rather than adopted.
                    if (playerState == PlayerState.END) {
                        GLog.d(TAG) { "[onSuccess] player is released,should release controller" }
                        MediaController.releaseFuture(future)
                        controller.release()
                        return
                    }
                    GLog.d(TAG) { "[onSuccess] createPlayer onSuccess bindSurface=${surface != null} $config" }

                    mediaController = controller
                    handler?.removeCallbacksAndMessages(null)
                    // MSG_PROGRESS reposts itself every 15 ms and refreshes the cached position
                    // only while playing. It stops only when removed by pause, completion, release
                    // or a later replacement of this handler.
                    handler = object : Handler(controller.applicationLooper) {
                        override fun handleMessage(msg: Message) {
                            when (msg.what) {
                                MSG_PROGRESS -> {
                                    if (this@SessionPlayerWrapper.isPlaying) {
                                        playerInfo.currPosition = getControllerPosition()
                                    }
                                    sendEmptyMessageDelayed(MSG_PROGRESS, 15)
                                }
                                MSG_FIRST_FRAME -> {
                                    listenerLazy.value.onRenderedFirstFrame()
                                }
                            }
                        }
                    }

                    // Values set before connection take effect here. A volume or speed of -1
                    // leaves the controller's default.
                    controller.repeatMode = if (config.isLooping) {
                        Player.REPEAT_MODE_ONE
                    } else {
                        Player.REPEAT_MODE_OFF
                    }
                    if (config.volume != -1f) {
                        controller.volume = config.volume
                    }
                    if (config.speedRate != -1f) {
                        controller.setPlaybackSpeed(config.speedRate)
                    }
                    // Removing first keeps the listener from being registered twice on the same
                    // controller.
                    controller.removeListener(listenerLazy.value)
                    controller.addListener(listenerLazy.value)
                    // A surface bound before connection is attached now, and that also runs a
                    // pending prepare.
                    surface?.let {
                        bindVideoSink(it)
                    }
                    controllerFuture = null
                }

                override fun onFailure(thrown: Throwable) {
                    GLog.d(TAG, "[onFailure]")
                }
            }, MoreExecutors.directExecutor())
        } ?: run {
            GLog.d(TAG) { "[setDataSource] token is null $videoSource" }
        }
    }

    override fun setEventListener(listener: PlayerAdapter.OnPlayerEventListener) {
        eventListener = listener
    }

    override fun enableMiniView(enabled: Boolean) {
    }

    override fun setLooping(looping: Boolean) {
        GLog.d(TAG) { "[setLooping] ${mediaController?.hashCode()}" }
        mediaController?.repeatMode = if (looping) {
            Player.REPEAT_MODE_ONE
        } else {
            Player.REPEAT_MODE_OFF
        }
        config.isLooping = looping
    }

    override fun setSpeedRate(speedRate: Float) {
        mediaController?.setPlaybackSpeed(speedRate)
        config.speedRate = speedRate
    }

    override fun setVideoScalingMode(mode: Int) {
    }

    override fun setVolume(left: Float, right: Float) {
        // The two channels collapse to their mean; for example, left 1.0 and right 0.5 give 0.75.
        val volume = (left + right) / 2
        mediaController?.volume = volume
        config.volume = volume
        mediaController?.isPlaying
    }

    /**
     * STARTING moves the state out of PREPARING, so the prepared transition can no longer fire.
     * The progress loop starts here.
     */
    override fun start(range: LongRange?) {
        GLog.d(TAG) { "[start] ${mediaController?.hashCode()}" }
        playerState = PlayerState.STARTING
        mediaController?.playWhenReady = true
        mediaController?.play()
        handler?.sendEmptyMessage(MSG_PROGRESS)
    }

    override fun stop() {
        GLog.d(TAG) { "[stop] player=${mediaController?.hashCode()}" }
        playerState = PlayerState.STOPPED
        mediaController?.stop()
    }

    /**
     * Without a controller, only the surface is stored for onSuccess. With one, a pending prepare
     * takes priority over the first-frame message.
     */
    override fun bindVideoSink(surface: Surface) {
        GLog.d(TAG) { "[bindVideoSink] isPlayerCreated=${mediaController != null} isValid=${surface.isValid} " +
            "isPreparing=$preparing" }
        mediaController?.let {
            it.setVideoSurface(surface)
            when {
                preparing -> {
                    prepare(0)
                }
                isReadyToRenderFirstFrame(it.playbackState) -> {
                    handler?.sendEmptyMessage(MSG_FIRST_FRAME)
                }
            }
        }
        this.surface = surface
    }

    /**
     * The new Surface is bound before the old one is released, so the old one goes only after the
     * controller has switched away from it.
     */
    override fun bindVideoSink(surfaceTexture: SurfaceTexture) {
        val previousSurface = textureSurface
        textureSurface = Surface(surfaceTexture).also { bindVideoSink(it) }
        previousSurface?.release()
    }

    override fun bindVideoSink(surfaceHolder: SurfaceHolder) {
        bindVideoSink(surfaceHolder.surface)
    }

    override fun bindVideoSink(surfaceView: SurfaceView) {
        bindVideoSink(surfaceView.holder.surface)
    }

    /**
     * The controller's surface is cleared before the owned texture surface is released.
     */
    override fun unbindVideoSink() {
        GLog.d(TAG) { "[unbindVideoSink]" }
        surface = null
        mediaController?.setVideoSurface(null)
        textureSurface?.release()
        textureSurface = null
    }

    /**
     * Clears whatever is bound, not only that view's surface.
     */
    override fun unbindVideoSink(surfaceView: SurfaceView) {
        GLog.d(TAG) { "[unbindVideoSink] sink：SurfaceView" }
        unbindVideoSink()
    }

    override val pixelWidthHeightRatio: Float get() {
        return super.pixelWidthHeightRatio
    }

    /**
     * The wrapper-side lifecycle, kept apart from Media3's playbackState. The public calls and the
     * listener set it, and it is read to gate buffering, prepared and release handling.
     */
    internal enum class PlayerState {
        IDLE,

        INITIALIZED,

        PREPARING,

        PREPARED,

        STARTING,

        PAUSED,

        STOPPED,

        COMPLETED,

        END,

        ERROR
    }

    /**
     * Width and height start at -1 and duration and position at 0. The getters treat any
     * non-positive value as not cached.
     */
    internal data class PlayerInfo(
        var currPosition: Long = 0,
        var duration: Long = 0,
        var width: Int = -1,
        var height: Int = -1
    ) {

        fun reset() {
            currPosition = 0
            duration = 0
            width = -1
            height = -1
        }
    }

    /**
     * -1 in volume or speedRate marks a value that was never set, so onSuccess skips it.
     */
    private data class Config(
        var isLooping: Boolean = false,
        var volume: Float = -1f,
        var speedRate: Float = -1f
    )

    companion object {
        const val TAG = "SessionPlayerWrapper"
        /**
         * Handler message codes. These are only meaningful to the handler built in onSuccess.
         */
        const val MSG_PROGRESS = 10
        const val MSG_FIRST_FRAME = 12

        // AVPlayer info codes for buffering start (701), buffering end (702) and HDR type (20001)
        private const val BUFFER_START = -1048567
        private const val BUFFER_END = -1048566
        private const val HDR_TYPE = -16777211
    }
}
