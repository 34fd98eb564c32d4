/*
 * Adapts the platform android.media.MediaPlayer to PlayerAdapter, forwarding control calls and
 * reporting player callbacks to one event listener. The wrapper registers itself for MediaPlayer's
 * prepared, error, completion, seek and buffering callbacks and passes itself on to the listener
 * in each event. The usual order is setDataSource, which sets isValid, then prepare, whose
 * asynchronous result arrives through onPrepared, then start. Video output goes either through
 * setSurface or setDisplay. A Surface built here from a SurfaceTexture is owned by the wrapper and
 * is released on rebind, unbind and release.
 */
package com.oplus.gallery.standard_lib.codec.player.adapter

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.codec.player.AVPlayer
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class PlatformPlayerWrapper : PlayerAdapter,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Reflects only the outcome of the last setDataSource call: true if it threw nothing, false
     * otherwise.
     */
    override var isValid = false
        private set

    private val mediaPlayer: MediaPlayer = MediaPlayer()
    private var eventListener: PlayerAdapter.OnPlayerEventListener? = null
    /**
     * Non-null only while a Surface made from a SurfaceTexture is bound.
     */
    private var textureSurface: Surface? = null

    /**
     * Registered once here, so events are forwarded whenever eventListener is set and dropped
     * while it is null.
     */
    init {
        mediaPlayer.setOnPreparedListener(this)
        mediaPlayer.setOnErrorListener(this)
        mediaPlayer.setOnCompletionListener(this)
        mediaPlayer.setOnSeekCompleteListener(this)
        mediaPlayer.setOnBufferingUpdateListener(this)
    }

    override fun bindVideoSink(surface: Surface) {
        mediaPlayer.setSurface(surface)
    }

    override val currentPosition: Long
        get() = mediaPlayer.currentPosition.toLong()

    override val duration: Long
        get() = mediaPlayer.duration.toLong()

    override val playerVendor: PlayerAdapter.PlayerVendor
        get() = PlayerAdapter.PlayerVendor.SYSTEM

    /**
     * A new Bundle is built on each read, with SLOW_MOTION set to true.
     */
    override val supports: Bundle
        get() {
            val bundle = Bundle()
            bundle.putBoolean("SLOW_MOTION", true)
            return bundle
        }

    override val videoHeight: Int
        get() = mediaPlayer.videoHeight

    override val videoWidth: Int
        get() = mediaPlayer.videoWidth

    override val isLooping: Boolean
        get() = mediaPlayer.isLooping

    override val isPlaying: Boolean
        get() = mediaPlayer.isPlaying

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        eventListener?.onBufferingUpdate(this, percent)
    }

    override fun onCompletion(mp: MediaPlayer?) {
        eventListener?.onCompletion(this)
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call
     * onCompletion. The message argument is the literal text "null".
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        eventListener?.onError(this, what, extra, "null")
        return true
    }

    override fun onPrepared(mp: MediaPlayer?) {
        eventListener?.onPrepared(this)
    }

    override fun onSeekComplete(mp: MediaPlayer?) {
        eventListener?.onSeekComplete(this)
    }

    override fun pause() {
        mediaPlayer.pause()
    }

    /**
     * The position argument is ignored. prepareAsync returns at once, and readiness is reported
     * later through onPrepared.
     */
    override fun prepare(position: Long) {
        mediaPlayer.prepareAsync()
    }

    /**
     * The MediaPlayer is unusable after this call. Clearing eventListener drops any late
     * callbacks.
     */
    override fun release() {
        mediaPlayer.release()
        textureSurface?.release()
        textureSurface = null
        eventListener = null
    }

    override fun reset() {
        mediaPlayer.reset()
    }

    /**
     * With DISABLE_PREVIEW no seek happens at all. Otherwise the seek first tries SEEK_CLOSEST and
     * falls back to SEEK_CLOSEST_SYNC if that throws. An exception from the fallback reaches the
     * caller.
     */
    override fun seekTo(msec: Long, seekType: AVController.SeekType?) {
        when (seekType) {
            AVController.SeekType.DISABLE_PREVIEW -> {
                // MediaPlayer忽略禁用预览方式
                GLog.v(TAG, "seekTo, mediaPlayer ignores the disable preview behavior at the end")
            }
            else -> {
                try {
                    mediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST)
                } catch (ex: Exception) {
                    GLog.e(TAG, "seekTo with SEEK_CLOSEST_SYNC error $ex")
                    mediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST_SYNC)
                }
            }
        }
    }

    override fun setDataSource(videoSource: AVPlayer.VideoSource) {
        // Any exception from either branch is logged and turned into isValid = false rather than
        // thrown. That includes a failed require, a failed open, a bad descriptor and MediaPlayer
        // errors.
        isValid = runCatching {
            when (val videoSourceDescriptor = videoSource.videoSourceDescriptor) {
                AVPlayer.VideoSourceDescriptor.NORMAL -> {
                    require(videoSource.path.isNotEmpty()) {
                        "invalid path is empty string"
                    }
                    mediaPlayer.setDataSource(videoSource.path)
                }
                is AVPlayer.VideoSourceDescriptor.MIX -> {
                    // The request carries both the uri and the path of the source.
                    val openFileRequest = OpenFileRequest.Builder().apply {
                        setImage(true)
                        setModeType(0)
                        setUri(videoSource.uri)
                        setFile(videoSource.path)
                    }.builder()
                    // use closes the ParcelFileDescriptor once setDataSource returns, which
                    // MediaPlayer permits for descriptor sources.
                    FileAccessManager.getInstance().openFile(ContextGetter.context, openFileRequest)?.use {
                        // The descriptor must be valid and length positive. For example, length 0
                        // throws even when the file opened.
                        if (it.fileDescriptor?.valid() == true && videoSourceDescriptor.length > 0) {
                            GLog.d(TAG) {
                                "[setDataSourceForMix] offset:${videoSourceDescriptor.offset}" +
                                        ", length:${videoSourceDescriptor.length}"
                            }
                            mediaPlayer.setDataSource(
                                it.fileDescriptor,
                                videoSourceDescriptor.offset,
                                videoSourceDescriptor.length
                            )
                        } else {
                            throw IllegalArgumentException(
                                "Invalid resource, fileDescriptor = ${it.fileDescriptor} ," +
                                        " isFileDescriptorValid = ${it.fileDescriptor?.valid()}," +
                                        " length = ${videoSourceDescriptor.length}}"
                            )
                        }
                    } ?: throw IllegalArgumentException("Invalid resource, ParcelFileDescriptor is null")
                }
            }
        }.onFailure {
            GLog.e(TAG) {
                "[setDataSource] videoSourceDescriptor ${videoSource.videoSourceDescriptor} err: $it"
            }
        }.isSuccess
    }

    override fun setEventListener(listener: PlayerAdapter.OnPlayerEventListener) {
        this.eventListener = listener
    }

    override fun setLooping(looping: Boolean) {
        mediaPlayer.isLooping = looping
    }

    /**
     * The mode is ignored.
     */
    override fun setVideoScalingMode(mode: Int) {
    }

    /**
     * Reads the current params, changes only the speed and writes them back, so the other playback
     * settings stay as they were.
     */
    override fun setSpeedRate(rate: Float) {
        mediaPlayer.playbackParams = mediaPlayer.playbackParams.apply {
            speed = rate
        }
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        mediaPlayer.setVolume(leftVolume, rightVolume)
    }

    /**
     * region is ignored, and playback starts from the current position.
     */
    override fun start(region: LongRange?) {
        mediaPlayer.start()
    }

    override fun stop() {
        mediaPlayer.stop()
    }

    /**
     * Clears both the surface and display paths, since either binding method may have been used.
     */
    override fun unbindVideoSink() {
        mediaPlayer.setSurface(null)
        mediaPlayer.setDisplay(null)
        textureSurface?.release()
        textureSurface = null
    }

    /**
     * The new surface is bound before the previous owned one is released, so the player is never
     * left pointing at a released surface.
     */
    override fun bindVideoSink(surfaceTexture: SurfaceTexture) {
        val surface = Surface(surfaceTexture)
        bindVideoSink(surface)
        textureSurface?.release()
        textureSurface = surface
    }

    override fun bindVideoSink(surfaceHolder: SurfaceHolder) {
        mediaPlayer.setDisplay(surfaceHolder)
    }

    /**
     * The view argument is unused, and this behaves the same as unbindVideoSink().
     */
    override fun unbindVideoSink(surfaceView: SurfaceView) {
        unbindVideoSink()
    }

    /**
     * Binds through the holder's Surface with setSurface, not setDisplay.
     */
    override fun bindVideoSink(surfaceView: SurfaceView) {
        bindVideoSink(surfaceView.holder.surface)
    }

    /**
     * Always 0f, because no frame rate is read from MediaPlayer.
     */
    override val videoFrameRate: Float
        get() = 0f

    override fun enableMiniView(enable: Boolean) {
        // 此播放器忽略此方法
    }

    companion object {
        private const val TAG = "PlatformPlayerWrapper"
    }
}
