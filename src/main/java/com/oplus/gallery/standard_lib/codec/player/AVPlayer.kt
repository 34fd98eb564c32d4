/*
 * Wraps one of several player adapters behind the AVController interface and tracks a playback
 * state machine: IDLE, INITIALIZED, PREPARING, PREPARED, then STARTED, PAUSED, COMPLETED or
 * STOPPED, with ERROR and END as side exits. Every adapter call is posted to a private
 * HandlerThread, so calls run one at a time in the order they were made. Adapter callbacks come
 * back through the OnPlayerEventListener methods, update the state and the shared playingInfo, and
 * are fanned out to registered listeners, each on its own Handler or inline. The expected order is
 * setDataSource, then prepare, then play. A play request made before preparation finishes is kept
 * in shouldPlayAfterPrepared and pendingRange until onPrepared consumes it.
 */
package com.oplus.gallery.standard_lib.codec.player

import android.content.Context
import android.graphics.ColorSpace
import android.graphics.SurfaceTexture
import android.media.MediaFormat
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.ArrayMap
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView

import androidx.annotation.VisibleForTesting
import androidx.media3.session.SessionToken

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.standard_lib.codec.SlowMotionVideoUtils
import com.oplus.gallery.standard_lib.codec.player.AVController.LoadingState
import com.oplus.gallery.standard_lib.codec.player.AVController.OnEventListener
import com.oplus.gallery.standard_lib.codec.player.AVController.PlaybackState
import com.oplus.gallery.standard_lib.codec.player.AVController.PlayingInfo
import com.oplus.gallery.standard_lib.codec.player.AVController.SeekType
import com.oplus.gallery.standard_lib.codec.player.adapter.EmptyPlayerWrapper
import com.oplus.gallery.standard_lib.codec.player.adapter.PlatformPlayerWrapper
import com.oplus.gallery.standard_lib.codec.player.adapter.PlayerAdapter
import com.oplus.gallery.standard_lib.codec.player.adapter.PlayerAdapter.PlayerVendor
import com.oplus.gallery.standard_lib.codec.player.adapter.SessionPlayerWrapper
import com.oplus.gallery.standard_lib.codec.player.adapter.TBLPlayerWrapper

import kotlin.jvm.JvmStatic
import kotlin.ranges.LongRange

private const val TAG = "AVPlayer"

/**
 * wrap player based on different player vendors
 * @param context context
 * @param useTbl option passed to the TBLPlayerWrapper
 */
class AVPlayer(
    private val context: Context,
    internal val playerVendor: PlayerVendor = PlayerVendor.TBL,
    private val useTbl: Boolean = false
) : AVController,
    PlayerAdapter.OnPlayerEventListener {

    /**
     * Description:
     *
     * @param context The context for a player.
     * @param uri The uri for a video.
     * @param path The path for a video.
     * @param slowMotionInfo The slow motion info for a video.
     * @param trimRangeMs The trimmed range of a video in milliseconds.
     * @param media3Source The parameters required to create a media3 player.
     */
    data class VideoSource(
        val context: Context,
        val uri: Uri,
        val path: String,
        val slowMotionInfo: SlowMotionVideoUtils.SlowMotion? = null,
        val trimRangeMs: LongRange? = null,
        val media3Source: Media3Source? = null,
        val videoSourceDescriptor: VideoSourceDescriptor = VideoSourceDescriptor.NORMAL
    ) {
        /**
         * colorTransfer is declared in the class body, so the data-class equals, hashCode and copy
         * ignore it. Two sources that differ only in colorTransfer compare equal in setDataSource.
         * isHDRVideo is true only for ST2084 or HLG, and colorTransfer starts as SDR until onInfo
         * overwrites it.
         */
        val isHDRVideo: Boolean
            get() {
                return colorTransfer == MediaFormat.COLOR_TRANSFER_ST2084 || colorTransfer == MediaFormat.COLOR_TRANSFER_HLG
            }

        /**
         * Color transfer of the video, see MediaFormat.COLOR_TRANSFER_*.
         */
        var colorTransfer = MediaFormat.COLOR_TRANSFER_SDR_VIDEO

        /**
         * context, trimRangeMs and videoSourceDescriptor are left out of the text, and path is
         * logged only after going through PathMask.mask.
         */
        override fun toString(): String {
            val builder = StringBuilder("VideoSource[")
            builder.append("uri=").append(uri)
            builder.append(", path=").append(PathMask.mask(path))
            builder.append(", slowMotionInfo=").append(slowMotionInfo)
            builder.append(", colorTransfer=").append(colorTransfer)
            builder.append(",media3Source=").append(media3Source)
            builder.append("]")
            return builder.toString()
        }
    }

    /**
     * Description:
     *
     * @param token The SessionToken of media session.
     * @param mediaWidth The width of media metadata.
     * @param mediaHeight The height of media metadata.
     * @param duration The duration of media metadata.
     */
    data class Media3Source(
        val token: SessionToken? = null,
        val mediaWidth: Int = 0,
        val mediaHeight: Int = 0,
        val duration: Long = 0
    )

    companion object {
        /**
         * Description: 根据实际需要初始化多个实例
         * {@link PlayerVendor}
         *
         * @param context context
         * @param playerVendor 播放器类型，见{@link PlayerVendor}
         * @param useTbl 传给 TBLPlayerWrapper 的参数
         * @return New object of AVPlayer
         */
        fun create(context: Context, playerVendor: PlayerVendor = PlayerVendor.TBL, useTbl: Boolean = false) = AVPlayer(
            context = context,
            playerVendor = playerVendor,
            useTbl = useTbl
        )

        /**
         * Description:
         *
         * @param code The code of error.
         * @return Returns the error's description.
         */
        @JvmStatic
        fun errorCodeToString(code: Int): String {
            // Each known MediaPlayer error constant maps to its name, and two extra codes get
            // their own labels. MEDIA_ERROR_UNKNOWN prints without a number, while any unlisted
            // code keeps its value; for example, 12345 gives "MEDIA_ERROR_UNKNOWN(12345)".
            return when (code) {
                MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK -> "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK"
                MediaPlayer.MEDIA_ERROR_SERVER_DIED -> "MEDIA_ERROR_SERVER_DIED"
                MediaPlayer.MEDIA_ERROR_TIMED_OUT -> "MEDIA_ERROR_TIMED_OUT"
                MediaPlayer.MEDIA_ERROR_IO -> "MEDIA_ERROR_IO"
                MediaPlayer.MEDIA_ERROR_MALFORMED -> "MEDIA_ERROR_MALFORMED"
                MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> "MEDIA_ERROR_UNSUPPORTED"
                MediaPlayer.MEDIA_ERROR_UNKNOWN -> "MEDIA_ERROR_UNKNOWN"
                -2097150 -> "LOC_MEDIA_SOURCE_EXCEPTION"
                Int.MIN_VALUE -> "MEDIA_ERROR_SYSTEM"
                else -> "MEDIA_ERROR_UNKNOWN($code)"
            }
        }

        /**
         * Description: Converts the code of info to the info string.
         *
         * @param code The code of info.
         * @return Returns the info's description.
         */
        @JvmStatic
        fun infoCodeToString(code: Int): String {
            // Works like errorCodeToString. The two buffering entries accept both the MediaPlayer
            // constant and a second code, the same second codes onInfo checks when it updates
            // loadingState. onInfo also passes extra through here, so an extra of -1 logs as
            // "MEDIA_INFO_UNKNOWN(-1)".
            return when (code) {
                MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING -> "MEDIA_INFO_BAD_INTERLEAVING"
                MediaPlayer.MEDIA_INFO_BUFFERING_END, -1048566 -> "MEDIA_INFO_BUFFERING_END"
                MediaPlayer.MEDIA_INFO_BUFFERING_START, -1048567 -> "MEDIA_INFO_BUFFERING_START"
                -16777211 -> "MEDIA_INFO_HDR_VIDEO"
                MediaPlayer.MEDIA_INFO_METADATA_UPDATE -> "MEDIA_INFO_METADATA_UPDATE"
                MediaPlayer.MEDIA_INFO_NOT_SEEKABLE -> "MEDIA_INFO_NOT_SEEKABLE"
                -1048568 -> "MEDIA_INFO_PLAYING_INFO_READY"
                -16777212 -> "MEDIA_INFO_PLAY_COMPLETE"
                -16777215 -> "MEDIA_INFO_READY_TO_PLAY"
                -16777210 -> "MEDIA_INFO_SEEK_COMPLETE"
                -16777209 -> "MEDIA_INFO_SOUND_CHANGED"
                -16777214 -> "MEDIA_INFO_START_RENDERING"
                MediaPlayer.MEDIA_INFO_STARTED_AS_NEXT -> "MEDIA_INFO_STARTED_AS_NEXT"
                MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT -> "MEDIA_INFO_SUBTITLE_TIMED_OUT"
                MediaPlayer.MEDIA_INFO_UNKNOWN -> "MEDIA_INFO_UNKNOWN"
                MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE -> "MEDIA_INFO_UNSUPPORTED_SUBTITLE"
                MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING -> "MEDIA_INFO_VIDEO_NOT_PLAYING"
                MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING -> "MEDIA_INFO_VIDEO_TRACK_LAGGING"
                MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING -> "MEDIA_INFO_AUDIO_NOT_PLAYING"
                else -> "MEDIA_INFO_UNKNOWN($code)"
            }
        }
    }

    /**
     * NORMAL is the default. MIX carries an offset, a length and an optional target color space.
     * AVPlayer never reads these values; they reach the adapter only inside the VideoSource given
     * to setDataSource.
     */
    sealed class VideoSourceDescriptor {
        object NORMAL : VideoSourceDescriptor()
        class MIX(val offset: Long, val length: Long, val targetColorSpace: ColorSpace? = null) :
            VideoSourceDescriptor()
    }

    /**
     * One thread per instance, started at construction and named with the vendor and hashCode.
     * release quits it, after which runOnPlayerThread refuses new work because the state is END.
     */
    private val playerThread = HandlerThread("${playerVendor.name}Player_Thread@${hashCode()}").apply {
        start()
    }
    /**
     * Everything posted here runs in FIFO order. Because of this, a sequence like reset,
     * setDataSource, preparePlayer executes in exactly the order the methods were called.
     */
    private val playerHandler = Handler(playerThread.getLooper())
    /**
     * Holds a deferred play request. onPrepared consumes it, pause cancels it, and
     * updatePlaybackState clears it whenever the new state is not INITIALIZED, PREPARING or
     * PREPARED.
     */
    private var shouldPlayAfterPrepared = false
    private var pendingRange: LongRange? = null
    /**
     * Set by stop when it runs during PREPARING, so that the later onPrepared is dropped instead
     * of moving a stopped player to PREPARED. preparePlayer clears it.
     */
    private var wasStopped = false
    /**
     * The placeholder uses Uri.EMPTY, which isUriInvalid treats as no source. As a result, prepare
     * refuses to run until a real uri or a Media3 token is set.
     */
    internal var dataSource: VideoSource = VideoSource(context, Uri.EMPTY, "")

    /**
     * Volatile so that state checks in public methods running on the caller's thread see writes
     * made from the player thread.
     */
    @Volatile
    internal var playbackState = PlaybackState.IDLE
    /**
     * Maps each listener to the Handler it wants events on, where null means the event is
     * delivered inline on whichever thread raises it. All access synchronizes on the map itself.
     */
    var onEventListener = ArrayMap<OnEventListener, Handler?>()
        private set

    /**
     * The playing info, refreshed with the current player state on every read.
     */
    val playingInfo: PlayingInfo = PlayingInfo()
        get() {
            // Five fields are recomputed on every read. Duration, video size, frame rate,
            // loadingState, mute, looping and seeking are stored directly by the methods that
            // change them. Reading this property calls currentPosition, which may query the
            // adapter from the calling thread.
            field.isPlaying = isPlaying
            field.currentPosition = currentPosition
            field.shouldPlayAfterPrepared = shouldPlayAfterPrepared
            field.colorTransfer = dataSource.colorTransfer
            field.isValidPlayer = player.isValid
            return field
        }

    /**
     * Stays EmptyPlayerWrapper until the posted init task swaps in the real adapter. Whether the
     * current adapter is valid is reported through playingInfo.isValidPlayer.
     */
    @VisibleForTesting
    var player: PlayerAdapter = EmptyPlayerWrapper
        private set

    override val isMute: Boolean
        get() = playingInfo.isMute

    internal val videoHeight: Int
        get() {
            return playingInfo.videoHeight
        }

    /**
     * Width is scaled by the adapter's pixel aspect ratio and truncated; for example, 720 × 1.5
     * gives 1080. Height is not scaled.
     */
    internal val videoWidth: Int
        get() {
            return (player.pixelWidthHeightRatio * playingInfo.videoWidth).toInt()
        }

    val loadingState: LoadingState
        get() = playingInfo.loadingState

    val supports: Bundle
        get() = player.supports

    /**
     * Invoked on the player thread after the adapter is released and before the state becomes END.
     */
    var onPlayerRelease: (() -> Unit)? = null

    /**
     * SYSTEM and MEDIA3 select their own wrappers, and every other vendor, TBL included, gets
     * TBLPlayerWrapper with useTbl. The creation is posted, so it happens after the constructor
     * returns, followed by registering this as the adapter's listener and reporting IDLE.
     */
    init {
        runOnPlayerThread(playerVendor.name) {
            player = when (playerVendor) {
                PlayerVendor.SYSTEM -> PlatformPlayerWrapper()
                PlayerVendor.MEDIA3 -> SessionPlayerWrapper(context)
                else -> TBLPlayerWrapper(context, useTbl)
            }
            player.setEventListener(this)
            updatePlaybackState(PlaybackState.IDLE)
        }
    }

    /**
     * Register a callback to be invoked player event occurs.
     * @param listener the callback that will be run
     */
    override fun addOnEventListener(listener: OnEventListener, handler: Handler?, isSticky: Boolean) {
        // Adding a listener that is already registered replaces its handler. A sticky listener
        // gets a replay sent only to itself: the current state, then an error for ERROR or the
        // PLAYING_INFO_READY info for playable states. The lambda reads playbackState when it
        // runs, so with a Handler the replay reflects the state at delivery time.
        synchronized(onEventListener) {
            onEventListener[listener] = handler
        }
        if (!isSticky) {
            GLog.d(TAG, "[addOnEventListener] ignore! isSticky = false, return")
            return
        }
        sendEvent(listener) {
            it.onPlaybackStateChanged(this, playbackState)
            when (playbackState) {
                PlaybackState.ERROR -> it.onError(
                    this,
                    -2097151,
                    -1,
                    "null"
                )

                PlaybackState.PREPARED,
                PlaybackState.STARTED,
                PlaybackState.PAUSED,
                PlaybackState.STOPPED,
                PlaybackState.COMPLETED -> it.onInfo(this, -1048568, -1, "null")

                else -> {
                    GLog.v(TAG, "addOnEventListener, No information needs to be reported $debugInfo")
                }
            }
        }
    }

    /**
     * This overload and the SurfaceTexture and SurfaceHolder overloads only forward to the adapter
     * on the player thread. setSurfaceView and clearSurfaceView do the same with a SurfaceView.
     */
    fun bindVideoSink(surface: Surface) {
        runOnPlayerThread("bindVideoSink") {
            player.bindVideoSink(surface)
        }
    }

    override fun setSurfaceView(surfaceView: SurfaceView) {
        runOnPlayerThread("setSurfaceView") {
            player.bindVideoSink(surfaceView)
        }
    }

    fun bindVideoSink(surfaceTexture: SurfaceTexture) {
        runOnPlayerThread("bindVideoSink") {
            player.bindVideoSink(surfaceTexture)
        }
    }

    override fun clearSurfaceView(surfaceView: SurfaceView) {
        runOnPlayerThread("clearSurfaceView") {
            player.unbindVideoSink(surfaceView)
        }
    }

    fun bindVideoSink(surfaceHolder: SurfaceHolder) {
        runOnPlayerThread("bindVideoSink") {
            player.bindVideoSink(surfaceHolder)
        }
    }

    override fun enableMiniView(enable: Boolean) {
        runOnPlayerThread("enableMiniView") {
            player.enableMiniView(enable)
        }
    }

    override fun getCurrentPlayingInfo(): PlayingInfo {
        return playingInfo.copy()
    }

    fun getVideoHeight(): Int {
        return videoHeight
    }

    fun getVideoWidth(): Int {
        return videoWidth
    }

    /**
     * The adapter is queried only in PREPARED, STARTED, PAUSED and COMPLETED. Any other state, or
     * an exception from the adapter, gives 0.
     */
    override val currentPosition: Long get() {
        var position = 0L
        when (playbackState) {
            PlaybackState.PREPARED, PlaybackState.STARTED, PlaybackState.PAUSED, PlaybackState.COMPLETED -> {
                try {
                    position = player.currentPosition
                } catch (e: Exception) {
                    GLog.e(TAG, "<getCurrentPosition> error $e $debugInfo")
                }
            }

            else -> {}
        }
        return position
    }

    fun getPlaybackState(): PlaybackState {
        return playbackState
    }

    fun getPlayerVendor(): PlayerVendor {
        return player.playerVendor
    }

    fun getDataSource(): VideoSource {
        return dataSource
    }

    val debugInfo: String
        get() {
            return "" +
                " hash=${hashCode()}" +
                " Uri=${dataSource.uri}" +
                ", state=${getPlaybackState()}" +
                " media3Source=${dataSource.media3Source}" +
                " "
        }

    /**
     * Comes from the value stored in onPrepared, not from a live adapter query.
     */
    override val duration: Long get() {
        return playingInfo.duration
    }

    /**
     * Derived from the state machine alone. isPlayerPlaying asks the adapter directly and is used
     * here only in pause's log.
     */
    override val isPlaying: Boolean get() {
        return playbackState == PlaybackState.STARTED
    }

    @VisibleForTesting
    fun isPlayerPlaying(): Boolean {
        return try {
            player.isPlaying
        } catch (e: Exception) {
            GLog.e(TAG, "<isPlayerPlaying> get playing state error : $e $debugInfo")
            false
        }
    }

    @VisibleForTesting
    fun isUriInvalid(uri: Uri): Boolean {
        // Only Uri.EMPTY counts as invalid; any other uri, even one that cannot be opened, passes.
        return uri == Uri.EMPTY
    }

    override fun onBufferingUpdate(player: PlayerAdapter, percent: Int) {
        // no need to change player state
    }

    /**
     * The PLAY_COMPLETE info is sent before the COMPLETED state change, so listeners see the info
     * first.
     */
    override fun onCompletion(player: PlayerAdapter) {
        // MEDIA_INFO_PLAY_COMPLETE
        this.onInfo(player, -16777212, -1, "null")
        updatePlaybackState(PlaybackState.COMPLETED)
    }

    /**
     * Marks loading as FAILED and moves to ERROR, which also cancels a deferred play, before
     * notifying listeners.
     */
    override fun onError(player: PlayerAdapter, what: Int, extra: Int, details: String) {
        playingInfo.loadingState = LoadingState.FAILED
        updatePlaybackState(PlaybackState.ERROR)
        GLog.e(TAG, "<onError> ${errorCodeToString(what)} $what $extra, $debugInfo")
        sendEvent { eventListener ->
            eventListener.onError(this, what, extra, "null")
        }
    }

    /**
     * The HDR info stores extra as the source's colorTransfer, which is what isHDRVideo tests. The
     * buffering infos switch loadingState between LOADING and LOADED. Every info, handled or not,
     * is forwarded to all listeners.
     */
    override fun onInfo(player: PlayerAdapter, what: Int, extra: Int, details: String) {
        val infoWhatToString = infoCodeToString(what)
        val exreToString = infoCodeToString(extra)
        GLog.i(TAG, "<onInfo> player = $player what = $infoWhatToString extra = $exreToString details = $details")
        when (what) {
            // MEDIA_INFO_HDR_VIDEO
            -16777211 -> {
                dataSource.colorTransfer = extra
                GLog.i(TAG, "<onInfo> videoSource = ${dataSource} $debugInfo")
            }

            // buffering start
            -1048567 -> playingInfo.loadingState = LoadingState.LOADING
            // buffering end
            -1048566 -> playingInfo.loadingState = LoadingState.LOADED
        }
        sendEvent { it.onInfo(this, what, extra, details) }
    }

    /**
     * A prepare interrupted by stop is dropped here, and the flag is cleared. A failure while
     * reading metadata is only logged; PREPARED is still reported. PREPARED is in the set that
     * updatePlaybackState leaves alone, so shouldPlayAfterPrepared survives until the check below.
     */
    override fun onPrepared(player: PlayerAdapter) {
        if (wasStopped) {
            GLog.e(TAG, "<onPrepared> player had stopped; $debugInfo")
            wasStopped = false
            return
        }
        playingInfo.loadingState = LoadingState.LOADED
        val info = playingInfo
        try {
            info.videoHeight = player.videoHeight
            info.videoWidth = player.videoWidth
            info.duration = player.duration
            info.videoFrameRate = player.videoFrameRate
            GLog.d(TAG, "<onPrepared>  playingInfo=${playingInfo} ")
        } catch (e: Exception) {
            GLog.e(TAG, "<onPrepared> error $e $debugInfo")
        }
        updatePlaybackState(PlaybackState.PREPARED)
        GLog.i(TAG, "<onPrepared> video is prepared for playback, $debugInfo")
        // MEDIA_INFO_PLAYING_INFO_READY
        this.onInfo(player, -1048568, -1, "null")
        // MEDIA_INFO_READY_TO_PLAY
        this.onInfo(player, -16777215, -1, "null")
        if (shouldPlayAfterPrepared) {
            startPlayer(pendingRange)
            shouldPlayAfterPrepared = false
            pendingRange = null
        }
    }

    override fun onSeekComplete(player: PlayerAdapter) {
        // MEDIA_INFO_SEEK_COMPLETE
        this.onInfo(player, -16777210, -1, "null")
    }

    /**
     * The adapter pause is posted only when the state is STARTED. A deferred play is cancelled in
     * any state, so pausing during PREPARING keeps onPrepared from starting playback.
     */
    override fun pause() {
        if (isPlaying) {
            GLog.i(
                TAG, "<pause> isPlayerPlaying = ${isPlayerPlaying()} $debugInfo"
            )
            runOnPlayerThread("pause") {
                player.pause()
                updatePlaybackState(PlaybackState.PAUSED)
            }
        } else {
            GLog.e(TAG, "<pause> video is not playing")
        }
        if (shouldPlayAfterPrepared) {
            GLog.i(TAG, "<pause> video is preparing for play $debugInfo")
            shouldPlayAfterPrepared = false
            pendingRange = null
        }
    }

    /**
     * PAUSED, PREPARED and COMPLETED start at once. PREPARING defers the start. INITIALIZED and
     * STOPPED post a prepare and defer. ERROR runs the full prepare, which posts a reset that
     * moves to IDLE and would clear the flag, so the flag is set in a later post that runs after
     * the PREPARING update.
     */
    override fun play(position: LongRange?) {
        pendingRange = null
        when (playbackState) {
            PlaybackState.PAUSED, PlaybackState.PREPARED, PlaybackState.COMPLETED -> startPlayer(position)
            PlaybackState.PREPARING -> {
                GLog.i(TAG, "<play> request to play , but currentState is PREPARING")
                shouldPlayAfterPrepared = true
                pendingRange = position
            }

            PlaybackState.INITIALIZED, PlaybackState.STOPPED, PlaybackState.ERROR -> {
                if (playbackState == PlaybackState.ERROR) {
                    prepare()
                    runOnPlayerThread("play") {
                        shouldPlayAfterPrepared = true
                        pendingRange = position
                    }
                    return
                }
                preparePlayer()
                shouldPlayAfterPrepared = true
                pendingRange = position
            }

            else -> GLog.i(TAG, "<play> ignore because $debugInfo")
        }
    }

    /**
     * Refuses when the uri is Uri.EMPTY and there is no Media3 token, and throws only in DEBUG
     * builds. IDLE sets the source first. ERROR resets first, which puts loadingState back to INIT
     * so setDataSource's duplicate guard does not skip the same source. INITIALIZED and STOPPED go
     * straight to preparePlayer, and any other state returns.
     */
    fun prepare(position: Long = -1) {
        val dataSource = dataSource
        val uri = dataSource.uri
        val isMedia3SourceInvalid = dataSource.media3Source?.token == null

        val isUnAvailable = isUriInvalid(uri) && isMedia3SourceInvalid
        when {
            isUnAvailable -> {
                GLog.e(TAG, "<prepare> can't prepare $debugInfo")
                if (GProperty.DEBUG) {
                    throw IllegalAccessException("<prepare> source uri is null")
                }
                return
            }

            playbackState == PlaybackState.IDLE -> setDataSource(dataSource)
            playbackState == PlaybackState.ERROR -> {
                reset()
                setDataSource(dataSource)
            }

            playbackState == PlaybackState.INITIALIZED || playbackState == PlaybackState.STOPPED -> {
                // to prepare later
            }

            else -> {
                GLog.v(TAG, "<prepare> no need to prepare again, it can be playback, return true directly,$debugInfo")
                return
            }
        }
        preparePlayer(position = position)
    }

    /**
     * A position of -1 is passed through to the adapter unchanged. Clearing wasStopped keeps a
     * stop issued before this prepare from dropping the new onPrepared, and an adapter exception
     * moves the state to ERROR.
     */
    fun preparePlayer(position: Long = -1L) {
        runOnPlayerThread(
            functionTag = "prepare",
            onError = { playerException ->
                GLog.e(TAG, "<preparePlayer> cannot prepare media, media is unsupported or media is broken $debugInfo $playerException")
                updatePlaybackState(PlaybackState.ERROR)
            }
        ) {
            player.prepare(position)
            wasStopped = false
            updatePlaybackState(PlaybackState.PREPARING)
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // Listeners are removed on the caller's thread right after the post, so the END change may
        // reach none of them. Once END is set, every later runOnPlayerThread call is ignored, and
        // any work still queued is removed.
        runOnPlayerThread("release") {
            player.release()
            onPlayerRelease?.invoke()
            updatePlaybackState(PlaybackState.END)
            playerThread.quitSafely()
            playerHandler.removeCallbacksAndMessages(null)
        }
        removeAllOnEventListener()
    }

    fun removeAllOnEventListener() {
        synchronized(onEventListener) {
            onEventListener.clear()
        }
    }

    override fun removeOnEventListener(listener: OnEventListener) {
        synchronized(onEventListener) {
            onEventListener.remove(listener)
        }
    }

    /**
     * loadingState changes immediately, but the adapter reset and the move to IDLE happen when the
     * post runs.
     */
    fun reset() {
        playingInfo.loadingState = LoadingState.INIT
        runOnPlayerThread("reset") {
            player.reset()
            updatePlaybackState(PlaybackState.IDLE)
        }
    }

    /**
     * The END check runs on the caller's thread at post time, not when the task runs. Exceptions
     * from the action are caught and logged, and onError is invoked on the player thread.
     */
    @VisibleForTesting
    fun runOnPlayerThread(
        functionTag: String,
        onError: ((Exception) -> Unit)? = null,
        runAction: () -> Unit
    ) {
        if (playbackState == PlaybackState.END) {
            GLog.e(TAG, "<$functionTag> This player has been released $debugInfo")
            return
        }
        playerHandler.post {
            try {
                runAction()
            } catch (e: Exception) {
                GLog.e(TAG, "<$functionTag> error $e $debugInfo")
                onError?.invoke(e)
            }
        }
    }

    /**
     * Ignored unless the state is STARTED, PAUSED, COMPLETED or PREPARED. isSeeking is true only
     * for ENABLE_PREVIEW, and a null type takes the else branch, leaving isSeeking unchanged.
     * Completion arrives later through onSeekComplete.
     */
    override fun seekTo(position: Long, type: SeekType?) {
        when (playbackState) {
            PlaybackState.STARTED, PlaybackState.PAUSED, PlaybackState.COMPLETED, PlaybackState.PREPARED -> {
                runOnPlayerThread("seek") {
                    player.seekTo(position, type)
                    when (type) {
                        SeekType.DISABLE_PREVIEW, SeekType.NORMAL -> playingInfo.isSeeking = false
                        SeekType.ENABLE_PREVIEW -> playingInfo.isSeeking = true
                        else -> GLog.d(TAG, "seekTo: none")
                    }
                }
            }

            else -> {
                GLog.v(TAG, "<seekTo> error State $debugInfo")
            }
        }
    }

    /**
     * 向所有监听器发送事件
     *
     * @param listener 指定监听器并且只向这个监听器发送事件
     * @param function the event to deliver to a listener
     */
    @VisibleForTesting
    fun sendEvent(listener: OnEventListener? = null, function: (OnEventListener) -> Unit) {
        // With a listener, only that one is called, using its registered handler. Without one, the
        // map is copied under the lock and dispatched outside it, so callbacks can add or remove
        // listeners while the loop runs.
        listener?.let {
            sendEventToListener(onEventListener[it], it, function)
        } ?: run {
            val snapshot = ArrayMap<OnEventListener, Handler?>()
            synchronized(onEventListener) {
                snapshot.putAll(onEventListener)
            }
            for ((key, value) in snapshot) {
                sendEventToListener(value, key, function)
            }
        }
    }

    @VisibleForTesting
    fun sendEventToListener(
        handler: Handler?,
        listener: OnEventListener?,
        function: (OnEventListener) -> Unit
    ) {
        // Registration is checked again at delivery time, so a listener removed after an event was
        // posted does not receive it. A null handler means the call is made synchronously on the
        // current thread.
        listener ?: return
        if (handler == null) {
            val containsKey = synchronized(onEventListener) {
                onEventListener.containsKey(listener)
            }
            if (containsKey) {
                function(listener)
            }
            return
        }
        handler.post {
            val containsKey = synchronized(onEventListener) {
                onEventListener.containsKey(listener)
            }
            if (containsKey) {
                function(listener)
            }
        }
    }

    /**
     * Sets the data source to use.
     *
     * @param videoSource 视频源
     */
    fun setDataSource(videoSource: VideoSource) {
        // A repeat call is skipped only while the same source is still LOADING, and the equality
        // ignores colorTransfer. A failure in the adapter goes through onError with a fixed code,
        // which sets FAILED and ERROR.
        if (dataSource == videoSource && loadingState == LoadingState.LOADING) {
            GLog.w(TAG, "<setDataSource> setDataSource already running.")
            return
        }
        dataSource = videoSource
        playingInfo.loadingState = LoadingState.LOADING

        runOnPlayerThread(
            functionTag = "setDataSource",
            onError = { playerException ->
                GLog.e(TAG, "<setDataSource> error $playerException, $debugInfo")
                this.onError(player, -2097151, -1, "null")
            }
        ) {
            player.setDataSource(videoSource)
            GLog.i(TAG, "<setDataSource> videoSource = $videoSource, player = $player")
            updatePlaybackState(PlaybackState.INITIALIZED)
        }
    }

    /**
     * Compared on the player thread, so only a real change reaches the adapter.
     */
    override fun setLooping(looping: Boolean) {
        runOnPlayerThread("setLooping") {
            if (playingInfo.isLooping != looping) {
                player.setLooping(looping)
                playingInfo.isLooping = looping
            }
        }
    }

    /**
     * isMute is updated immediately on the calling thread. The volume becomes 0 or 1 on both
     * channels.
     */
    override fun setMute(mute: Boolean) {
        if (playingInfo.isMute == mute) {
            return
        }
        val volume = if (mute) 0f else 1f
        playingInfo.isMute = mute
        setVolume(volume, volume)
    }

    /**
     * isPlaying is captured when the method is called. If the player was not playing then, the
     * adapter is paused before the rate is applied.
     */
    override fun setSpeedRate(speedRate: Float) {
        val isPlaying = this.isPlaying
        runOnPlayerThread("setSpeed") {
            if (!isPlaying) {
                player.pause()
            }
            player.setSpeedRate(speedRate)
        }
    }

    override fun setVideoScalingMode(mode: Int) {
        runOnPlayerThread("setVideoScalingMode") { player.setVideoScalingMode(mode) }
    }

    /**
     * Description: Sets the volume on this player.
     *
     * @param leftVolume The left volume.
     * @param rightVolume The right volume.
     */
    fun setVolume(
        leftVolume: Float,
        rightVolume: Float
    ) {
        // An adapter exception is only logged. After a successful call, a SOUND_CHANGED info goes
        // to every listener.
        runOnPlayerThread("setVolume",
            onError = { playerException ->
                GLog.e(TAG, "<setVolume> leftVolume = $leftVolume rightVolume = $rightVolume , debugInfo = $debugInfo ," +
                    "$playerException")
            }) {
            GLog.d(
                TAG,
                "<setVolume> set as ${playingInfo.isMute}, leftVolume = $leftVolume" +
                    " rightVolume = $rightVolume, debugInfo = $debugInfo "
            )
            player.setVolume(leftVolume, rightVolume)
            // MEDIA_INFO_SOUND_CHANGED
            onInfo(player, -16777209, -1, "null")
        }
    }

    /**
     * 操作播放器播放
     *
     * @param position the range to play
     */
    @VisibleForTesting
    fun startPlayer(position: LongRange? = null) {
        // A position at or past the duration, for example 10000 of 10000 ms, is first reset to 0
        // so playback restarts from the beginning. When both values are 0, the seek to 0 also
        // runs.
        runOnPlayerThread("start") {
            if (currentPosition >= duration) {
                player.seekTo(0L)
                GLog.d(TAG, "[startPlayer] seek(0) because current position large than duration")
            }

            player.start(position)
            updatePlaybackState(PlaybackState.STARTED)
        }
    }

    /**
     * In active states wasStopped is computed from the state before STOPPED is set, so only a stop
     * during PREPARING marks the pending onPrepared to be dropped. Any other state falls back to
     * reset.
     */
    override fun stop() {
        when (playbackState) {
            PlaybackState.STARTED, PlaybackState.PAUSED, PlaybackState.COMPLETED,
            PlaybackState.PREPARING, PlaybackState.PREPARED -> {
                runOnPlayerThread("stop") {
                    player.stop()
                    wasStopped = PlaybackState.PREPARING == playbackState
                    updatePlaybackState(PlaybackState.STOPPED)
                }
            }

            else -> {
                reset()
            }
        }
    }

    fun unbindVideoSink() {
        runOnPlayerThread("unbindVideoSink") {
            player.unbindVideoSink()
        }
    }

    /**
     * If the new state is outside INITIALIZED, PREPARING and PREPARED, a deferred play is dropped;
     * for example, ERROR during preparation cancels the pending start. The new state is then sent
     * to every listener.
     */
    @VisibleForTesting
    fun updatePlaybackState(state: PlaybackState) {
        GLog.i(TAG, "updatePlaybackState, current state is " + state)
        synchronized(playbackState) {
            playbackState = state
        }
        val isPreparing = state == PlaybackState.INITIALIZED || state == PlaybackState.PREPARING || state == PlaybackState.PREPARED
        if (shouldPlayAfterPrepared && !isPreparing) {
            shouldPlayAfterPrepared = false
            pendingRange = null
        }
        sendEvent { it.onPlaybackStateChanged(this, state) }
    }
}
