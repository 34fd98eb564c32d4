/*
 * Declares the common contract that every video player backend implements, so callers can drive
 * playback, bind an output surface and query the video without knowing which vendor is behind it.
 * Control calls such as setDataSource, prepare, start, seekTo, pause, stop, reset and release work
 * alongside read-only properties for position, size and state. Events come back through the one
 * listener given to setEventListener. Each callback receives the adapter that raised it, so one
 * listener can serve several adapters.
 */
package com.oplus.gallery.standard_lib.codec.player.adapter

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.codec.player.AVPlayer

interface PlayerAdapter {
    val playerVendor: PlayerVendor
    val isValid: Boolean
    val supports: Bundle

    fun start(playRange: LongRange? = null)

    /**
     * The default INVALID_POSITION (-1) marks that the caller gave no start position.
     */
    fun prepare(startPositionMs: Long = INVALID_POSITION)

    fun setDataSource(dataSource: AVPlayer.VideoSource)

    fun pause()

    fun stop()

    fun reset()

    fun release()

    /**
     * type is nullable and defaults to NORMAL, so a caller that leaves it out gets a normal seek.
     */
    fun seekTo(position: Long, type: AVController.SeekType? = AVController.SeekType.NORMAL)

    val currentPosition: Long

    val duration: Long

    val videoWidth: Int

    val videoHeight: Int

    fun setVolume(leftVolume: Float, rightVolume: Float)

    fun setLooping(isLooping: Boolean)

    val isLooping: Boolean

    fun setSpeedRate(speed: Float)

    fun bindVideoSink(surfaceView: SurfaceView)

    fun bindVideoSink(surfaceHolder: SurfaceHolder)

    fun bindVideoSink(surfaceTexture: SurfaceTexture)

    fun bindVideoSink(surface: Surface)

    fun unbindVideoSink(surfaceView: SurfaceView)

    fun unbindVideoSink()

    fun setVideoScalingMode(videoScalingMode: Int)

    fun setEventListener(listener: OnPlayerEventListener)

    /**
     * @param enable true means use mini view ability
     */
    fun enableMiniView(enable: Boolean)

    val isPlaying: Boolean

    val videoFrameRate: Float

    /**
     * Defaults to 1.0, meaning square pixels, for implementations that do not override it.
     */
    val pixelWidthHeightRatio: Float get() = 1.0f

    enum class PlayerVendor {
        SYSTEM,
        TBL,
        MEDIA3,
        EMPTY;
    }

    interface OnPlayerEventListener {
        fun onPrepared(adapter: PlayerAdapter)

        fun onCompletion(adapter: PlayerAdapter)

        fun onBufferingUpdate(adapter: PlayerAdapter, percent: Int)

        fun onSeekComplete(adapter: PlayerAdapter)

        /**
         * extra defaults to 0, and errorMsg defaults to NULL_INFO, which is the literal text
         * "null" rather than a null reference, so the message is never null.
         */
        fun onError(adapter: PlayerAdapter, what: Int, extra: Int = 0, errorMsg: String = NULL_INFO)

        fun onInfo(adapter: PlayerAdapter, what: Int, extra: Int = 0, infoMsg: String = NULL_INFO)
    }

    companion object {
        /**
         * -1 lies outside any valid playback position, so it works as a "no position" marker.
         */
        const val INVALID_POSITION = -1L
        const val NULL_INFO = "null"
        /**
         * Prefixes of MIME type strings, such as "video/avc", used to match a track's kind.
         */
        const val MIME_VIDEO = "video/"
        const val MIME_AUDIO = "audio/"
    }
}
