package com.oplus.gallery.standard_lib.codec.player.adapter

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.oplus.aiunit.vision.VideoSourceSizeMessage
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.isTimeRange
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.codec.player.AVPlayer.VideoSource
import com.oplus.gallery.standard_lib.codec.player.AVPlayer.VideoSourceDescriptor
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.tblplayer.IMediaPlayer
import com.oplus.tblplayer.TBLPlayerManager
import com.oplus.tblplayer.config.GlobalsConfig
import com.oplus.tblplayer.config.PlayerConfiguration
import com.oplus.tblplayer.misc.MediaUrl
import com.oplus.tblplayer.monitor.Report
import kotlin.ranges.LongRange

/**
 * A player implementation that uses TBLPlayer.
 *
 * @param enhanceMode Specifies the enhanced mode with the following behaviors,
 * - Using extractor mode 1 and enabling the video effect mode.
 * - Turning on [IMediaPlayer.setVideoEffects] and the video output resolution for mixed sources.
 * @see PlayerAdapter
 */
class TBLPlayerWrapper(private val context: Context, private val enhanceMode: Boolean = false) :
    PlayerAdapter, IMediaPlayer.OnBufferingUpdateListener,
    IMediaPlayer.OnCompletionListener,
    IMediaPlayer.OnErrorListener,
    IMediaPlayer.OnInfoListener,
    IMediaPlayer.OnPlaybackResultListener,
    IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnSeekCompleteListener,
    IMediaPlayer.OnVideoSizeChangedListener {

    companion object {
        private const val TAG = "TBLPlayerWrapper"

        /**
         * This flag is set only after initGlobals succeeds, so a failed attempt is retried when
         * the next wrapper is constructed.
         */
        private var globalsInitialized = false

        /**
         * Init TBLPlayer's [GlobalsConfig].
         *
         * @param context Context used for the initialization
         */
        private fun initPlayerGlobalsConfig(context: Context) {
            if (globalsInitialized) {
                return
            }

            runCatching {
                val globalsConfig = GlobalsConfig.Builder(context).apply {
                    setDebug(GProperty.DEBUG_TBL_PLAYER_DEBUG)
                    setOkhttpEnable(false)
                    setPreCacheEnable(false)
                    setBinauralCaptureVideoEnable(true)
                }.build()

                TBLPlayerManager.initGlobals(context, globalsConfig)
                globalsInitialized = true
            }.onFailure {
                GLog.e(TAG, it, TblConfigFailedLog)
            }
        }
    }

    private var videoSize: Size? = null

    private var textureSurface: Surface? = null

    /**
     * The player is created on first access, which is bindListeners in init. Extractor mode and
     * video effect mode follow enhanceMode and can't change for this instance.
     */
    private val player: IMediaPlayer by lazy {
        val playerConfiguration = PlayerConfiguration.Builder()
            .setLowMemoryModeEnabled(true)
            .setHighPerformanceEnabled(true)
            .setExtractorMode(
                if (enhanceMode) {
                    1
                } else {
                    0
                },
            )
            .setVideoEffectModeEnabled(enhanceMode)
            .build()
        TBLPlayerManager.createPlayer(context, playerConfiguration)
    }

    private var pixelRatio: Float = 1.0F

    private var sourceValid = false

    /**
     * Callback for player events.
     */
    private var eventListener: PlayerAdapter.OnPlayerEventListener? = null

    /**
     * A new Bundle is built on every read, so callers can change it without affecting later reads.
     */
    override val supports: Bundle
        get() = Bundle().apply {
            putBoolean("SLOW_MOTION", true)
        }

    init {
        // The globals must be set up before bindListeners, because bindListeners is the first
        // access to the lazy player and creates it.
        initPlayerGlobalsConfig(context)

        bindListeners(this)
    }

    /**
     * Binds [IMediaPlayer]'s listeners to [onListener], or unbinds them when it is null.
     */
    private fun bindListeners(onListener: TBLPlayerWrapper?) {
        player.apply {
            setOnBufferingUpdateListener(onListener)
            setOnErrorListener(onListener)
            setOnInfoListener(onListener)
            setOnPreparedListener(onListener)
            setOnCompletionListener(onListener)
            setOnPlaybackResultListener(onListener)
            setOnSeekCompleteListener(onListener)
            setOnVideoSizeChangedListener(onListener)
        }
    }

    /**
     * Binds the [Surface] to the player.
     */
    override fun bindVideoSink(surface: Surface) {
        player.setSurface(surface)
        // The output resolution is applied only once a MIX size is known in enhance mode.
        if (videoSize != null && enhanceMode) {
            player.setVideoOutputResolution(videoSize!!.width, videoSize!!.height)
        }
    }

    /**
     * Binds the [SurfaceHolder] to the player.
     */
    override fun bindVideoSink(surfaceHolder: SurfaceHolder) {
        player.setDisplay(surfaceHolder)
        if (videoSize != null && enhanceMode) {
            player.setVideoOutputResolution(videoSize!!.width, videoSize!!.height)
        }
    }

    /**
     * Binds the [SurfaceTexture] to the player.
     */
    override fun bindVideoSink(surfaceTexture: SurfaceTexture) {
        // Each call wraps the texture in a new Surface.
        val previousSurface = textureSurface
        textureSurface = Surface(surfaceTexture)
        player.setSurface(textureSurface)
        previousSurface?.release()
        if (videoSize != null && enhanceMode) {
            player.setVideoOutputResolution(videoSize!!.width, videoSize!!.height)
        }
    }

    override fun bindVideoSink(surfaceView: SurfaceView) {
        player.setVideoSurfaceView(surfaceView)
        if (videoSize != null && enhanceMode) {
            player.setVideoOutputResolution(videoSize!!.width, videoSize!!.height)
        }
    }

    override fun enableMiniView(enabled: Boolean) {
        player.enableMiniView(enabled)
    }

    override val currentPosition: Long
        get() = player.currentPosition

    override val duration: Long
        get() = player.duration

    override val pixelWidthHeightRatio: Float
        get() = pixelRatio

    override val playerVendor: PlayerAdapter.PlayerVendor
        get() = PlayerAdapter.PlayerVendor.TBL

    override val videoFrameRate: Float
        get() = player.mediaInfo.videoFps

    override val videoHeight: Int
        get() = player.videoHeight

    override val videoWidth: Int
        get() = player.videoWidth

    override val isLooping: Boolean
        get() = player.isLooping

    override val isPlaying: Boolean
        get() = player.isPlaying

    override val isValid: Boolean
        get() = sourceValid

    /**
     * Called to report buffering updates
     * See [IMediaPlayer.OnBufferingUpdateListener.onBufferingUpdate]
     *
     */
    override fun onBufferingUpdate(player: IMediaPlayer?, percent: Int) {
        eventListener?.onBufferingUpdate(this, percent)
    }

    /**
     * Called to inform listeners of buffered update
     * See [IMediaPlayer.OnBufferedUpdateListener.onBufferedUpdate]
     *
     */
    override fun onBufferedUpdate(player: IMediaPlayer?, percent: Int) {
        // no implementation
    }

    /**
     * Called when playback completes.
     * See [IMediaPlayer.OnCompletionListener.onCompletion]
     */
    override fun onCompletion(player: IMediaPlayer?) {
        eventListener?.onCompletion(this)
    }

    /**
     * Called to indicate an error.
     * See [IMediaPlayer.OnErrorListener.onError]
     *
     * @return Always true, the error is handled here.
     */
    override fun onError(player: IMediaPlayer?, what: Int, extra: Int, message: String?): Boolean {
        // Map these error codes to one generic error code
        val whatError = if (what == 4000 || what == 6000 || what == 800000) -2097150 else what
        // The extra code gets the same mapping as what. A null message is passed on as the string
        // "null".
        val extraError = if (extra == 4000 || extra == 6000 || extra == 800000) -2097150 else extra
        eventListener?.onError(this, whatError, extraError, message ?: "null")
        return true
    }

    /**
     * Called to indicate an info or a warning.
     * See [IMediaPlayer.OnInfoListener.onInfo]
     *
     * @return Always true, the info is handled here.
     */
    override fun onInfo(player: IMediaPlayer?, what: Int, objects: Array<out Any>?): Boolean {
        // Info code 20003 is reported to the listener as prepared and is not passed on through
        // onInfo.
        if (what == 20003) {
            eventListener?.onPrepared(this)
            return true
        }

        // Translate info code 20001 for the callback.
        val whatError = if (what == 20001) {
            -16777211
        } else {
            what
        }
        // The extra value is the first element of objects when it is an Int. It is 0 when objects
        // is null, empty, or holds another type.
        eventListener?.onInfo(this, whatError, objects?.getOrNull(0) as? Int ?: 0)
        return true
    }

    /**
     * Called to indicate playback result.
     * See [IMediaPlayer.OnPlaybackResultListener.onPlaybackResult]
     *
     * @return Always true.
     */
    override fun onPlaybackResult(player: IMediaPlayer?, report: Report?): Boolean {
        GLog.v(
            TAG,
            "onPlaybackResult $player $report",
        )
        return true
    }

    /**
     * Called when a seek operation was completed.
     * See [IMediaPlayer.OnSeekCompleteListener.onSeekComplete]
     *
     */
    override fun onSeekComplete(player: IMediaPlayer?) {
        eventListener?.onSeekComplete(this)
    }

    /**
     * Called to indicate that the video size has changed.
     * See [IMediaPlayer.OnVideoSizeChangedListener.onVideoSizeChanged]
     *
     */
    override fun onVideoSizeChanged(
        player: IMediaPlayer?,
        width: Int,
        height: Int,
        rotation: Int,
        pixelWidthHeightRatio: Float,
    ) {
        if (pixelWidthHeightRatio != 1.0f) {
            GLog.w(
                TAG,
            ) {
                "[onVideoSizeChanged] width: $width, height: $height, pixelWidthHeightRatio: $pixelWidthHeightRatio"
            }
        }
        // The ratio is always stored. Only values other than 1.0 are logged.
        pixelRatio = pixelWidthHeightRatio
    }

    /**
     * Pauses playback.
     */
    override fun pause() {
        player.pause()
    }

    /**
     * Prepares for playback, seeking to [startMs] first when it is positive.
     */
    override fun prepare(startMs: Long) {
        // Video effects are enabled only when a MIX size was read in enhance mode.
        if (enhanceMode && videoSize != null) {
            player.setVideoEffects(1)
        }
        // A positive start position is sought before prepareAsync so playback begins there. Zero
        // or a negative value prepares from the default position.
        if (startMs <= 0L) {
            player.prepareAsync()
        } else {
            seekTo(startMs)
            player.prepareAsync()
        }
    }

    /**
     * Releases the player.
     *
     * After this, the instance is no longer valid and can't be reused.
     */
    override fun release() {
        // Unbind global listener to prevent leak.
        bindListeners(null)
        eventListener = null

        player.release()
        textureSurface?.release()
        textureSurface = null
    }

    /**
     * Resets the player. After this function, you need to reconfigure the player
     * eg. the video source.
     */
    override fun reset() {
        player.reset()
    }

    /**
     * Seeks to the specified position.
     *
     * @param pos         the position to seek to.
     * @param seekType    specifies the seek type.
     * @see AVController.SeekType
     */
    override fun seekTo(pos: Long, seekType: AVController.SeekType?) {
        // The preview flag is true only for ENABLE_PREVIEW. A null seekType seeks without preview.
        player.fastSeekTo(pos, seekType == AVController.SeekType.ENABLE_PREVIEW)
    }

    /**
     * Sets the data source.
     *
     * @param videoSource  [VideoSource] to play.
     */
    override fun setDataSource(videoSource: VideoSource) {
        runCatching {
            when (val descriptor = videoSource.videoSourceDescriptor) {
                VideoSourceDescriptor.NORMAL -> {
                    val mediaUrl = MediaUrl.Builder(videoSource.uri).apply {
                        videoSource.trimRangeMs?.run {
                            // The trim is applied only when the range is non-empty and starts at 0
                            // or later; otherwise the whole range is ignored. For example,
                            // 1000..5000 clips from 1000 ms to 5000 ms, with last used as the end.
                            if (!isEmpty() && first >= 0L) {
                                GLog.d(TAG) {
                                    "<setDataSource> setClipStartPositionMs:$first, setClipEndPositionMs:$last"
                                }
                                setClipStartPositionMs(first)
                                setClipEndPositionMs(last)
                            }
                        }
                        videoSource.slowMotionInfo?.let {
                            // The extension override is applied only for slow motion type 1.
                            if (it.slowMotionType == 1) {
                                setOverrideExtension(it.tag)
                            }
                        }
                    }.build()
                    player.setDataSource(mediaUrl)
                }

                is VideoSourceDescriptor.MIX -> {
                    setDataSourceForMix(videoSource, descriptor)
                }
            }
        }.onFailure {
            GLog.e(
                TAG,
            ) {
                "[setDataSource] videoSourceDescriptor ${videoSource.videoSourceDescriptor} err: ${it.message}"
            }
        }.also {
            // Failures are logged and not rethrown. isValid reports whether the last setDataSource
            // completed without throwing.
            sourceValid = it.isSuccess
        }
        // This runs even when the source failed to load. It is non-null only for MIX sources in
        // enhance mode, so bindVideoSink and prepare apply the output resolution and video effects
        // only in that case. A sink bound before this call gets no output resolution.
        videoSize = if (videoSource.videoSourceDescriptor is VideoSourceDescriptor.MIX && enhanceMode) {
            getVideoSourceSize(videoSource)
        } else {
            null
        }
    }

    /**
     * Sets data source for the mixed mode.
     *
     * @param videoSource   [VideoSource] to play.
     * @param descriptor    Descriptor for playing mixed video.
     */
    private fun setDataSourceForMix(videoSource: VideoSource, descriptor: VideoSourceDescriptor.MIX) {
        val openFileRequest = OpenFileRequest.Builder().apply {
            setImage(true)
            setModeType(0)
            setUri(videoSource.uri)
            setFile(videoSource.path)
        }.builder()

        descriptor.targetColorSpace?.let {
            if (it.isSrgb) {
                GLog.d(TAG) { "[setDataSourceForMix] targetColorSpace = SRGB, disableVideoCodecWCG" }
                // WCG is disabled before the data source is set, and only for an sRGB target.
                player.disableVideoCodecWCG()
            }
        }

        val parcelFileDescriptor = FileAccessManager.getInstance()
            .openFile(ContextGetter.context, openFileRequest)
            ?: throw IllegalArgumentException("Invalid resource, ParcelFileDescriptor is null")

        // use closes the descriptor when the block exits, including when it throws.
        parcelFileDescriptor.use { pfd ->
            if (pfd.fileDescriptor?.valid() != true || descriptor.length <= 0L) {
                throw IllegalArgumentException(
                    "Invalid resource, fileDescriptor = ${pfd.fileDescriptor} , " +
                        "isFileDescriptorValid = ${pfd.fileDescriptor?.valid()}, length = ${descriptor.length}}",
                )
            }

            GLog.d(
                TAG,
            ) {
                "[setDataSourceForMix] offset:${descriptor.offset}, length:${descriptor.length}"
            }
            player.setDataSource(pfd.fileDescriptor, descriptor.offset, descriptor.length)
        }
    }

    /**
     * Gets mix video mode's [VideoSource] size.
     *
     * @param videoSource [VideoSource] to play.
     */
    private fun getVideoSourceSize(videoSource: VideoSource): Size? {
        return runCatching {
            val descriptor = videoSource.videoSourceDescriptor as VideoSourceDescriptor.MIX

            val openFileRequest = OpenFileRequest.Builder().apply {
                setImage(true)
                setModeType(0)
                setUri(videoSource.uri)
                setFile(videoSource.path)
            }.builder()

            val parcelFileDescriptor = FileAccessManager.getInstance()
                .openFile(ContextGetter.context, openFileRequest) ?: return@runCatching null

            parcelFileDescriptor.use { pfd ->
                if (pfd.fileDescriptor?.valid() != true) {
                    GLog.e(TAG, null, VideoSourceSizeMessage(pfd))
                    return@runCatching null
                }
                MediaMetadataRetriever().use { retriever ->
                    retriever.setDataSource(pfd.fileDescriptor, descriptor.offset, descriptor.length)

                    // Missing metadata becomes 0. A non-numeric value throws, and the outer
                    // runCatching turns that into null.
                    val videoWidth =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
                    val videoHeight =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
                    val rotation =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toInt() ?: 0
                    // Any zero dimension gives null, so no output resolution is set.
                    if (videoWidth == 0 || videoHeight == 0) {
                        GLog.e(
                            TAG,
                            "getVideoSourceSize error $videoWidth $videoHeight, no need do more",
                        )
                        null
                    } else {
                        GLog.d(TAG, "getVideoSourceSize: $videoWidth  $videoHeight $rotation")
                        // Width and height are swapped when the rotation is 90 or 270 (also -90),
                        // so the size matches the displayed orientation. For example, 1920x1080
                        // with rotation 90 gives Size(1080, 1920); rotations 0 and 180 keep
                        // 1920x1080.
                        if ((rotation + 90) % 180 == 0) {
                            return@use Size(videoHeight, videoWidth)
                        } else {
                            return@use Size(videoWidth, videoHeight)
                        }
                    }
                }
            }
        }.onFailure {
            GLog.e(TAG, "[getVideoSourceSize] failed: ${it.message}")
        }.getOrNull()
    }

    /**
     * Registers a callback to be invoked when player related events emit.
     *
     */
    override fun setEventListener(listener: PlayerAdapter.OnPlayerEventListener) {
        eventListener = listener
    }

    /**
     * Sets the looping state of this player.
     *
     * @param loop        If the value is true, this function enables loop playback, otherwise disables it.
     */
    override fun setLooping(loop: Boolean) {
        player.setLooping(loop)
    }

    /**
     * Sets playing rate.
     *
     * @param speedRate   A value greater than 1.0f indicates an acceleration,
     * while a value less than 1.0f suggests a slowdown.
     */
    override fun setSpeedRate(speedRate: Float) {
        player.setPlaybackRate(speedRate)
    }

    /**
     * Set video scaling mode.
     *
     * @param mode the video scaling mode to use.
     */
    override fun setVideoScalingMode(mode: Int) {
        player.setVideoScalingMode(mode)
    }

    /**
     * Sets volume to the average of both channels.
     *
     * @param leftVolume  Left channel volume.
     * @param rightVolume Right channel volume.
     */
    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        // Both channels are merged into one volume. For example, 1.0 and 0.0 give 0.5.
        player.setVolume((leftVolume + rightVolume) / 2)
    }

    /**
     * Starts or resumes playback.
     *
     * @param range specifies the playback time range.
     * It is an optional parameter.
     */
    override fun start(range: LongRange?) {
        // The range is used only when isTimeRange accepts it. The start is sought and the end
        // position set before start() is called.
        if (range?.isTimeRange() == true) {
            val startTime = range.first
            val endTime = range.last
            GLog.d(TAG, "start. $startTime, $endTime")
            seekTo(startTime)
            player.setEndPosition(endTime)
            player.start()
        } else {
            player.start()
        }
    }

    /**
     * Stops playback.
     */
    override fun stop() {
        player.stop()
    }

    override fun unbindVideoSink() {
        // Both the surface and the display are cleared, whichever bindVideoSink was used.
        player.setSurface(null)
        player.setDisplay(null)
        textureSurface?.release()
        textureSurface = null
    }

    override fun unbindVideoSink(surfaceView: SurfaceView) {
        player.clearVideoSurfaceView(surfaceView)
    }
}
