package com.oplus.gallery.standard_lib.codec.player.adapter

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.codec.player.AVPlayer
import kotlin.ranges.LongRange

/**
 * 空播放器实现，所有操作均不生效
 */
object EmptyPlayerWrapper : PlayerAdapter {
    override fun bindVideoSink(surface: Surface) { }

    override fun bindVideoSink(surfaceTexture: SurfaceTexture) { }

    override fun bindVideoSink(surfaceHolder: SurfaceHolder) { }

    /**
     * Position, duration, frame rate and size all read as zero, so callers that divide by them
     * must guard against zero.
     */
    override val currentPosition: Long
        get() = 0

    override val duration: Long
        get() = 0

    override val playerVendor: PlayerAdapter.PlayerVendor
        get() = PlayerAdapter.PlayerVendor.EMPTY

    /**
     * A new empty Bundle is returned on each read, so no feature flags are ever set.
     */
    override val supports: Bundle
        get() = Bundle()

    override val videoFrameRate: Float
        get() = 0f

    override val videoHeight: Int
        get() = 0

    override val videoWidth: Int
        get() = 0

    override fun bindVideoSink(surfaceView: SurfaceView) { }

    override val isLooping: Boolean
        get() = false

    override val isPlaying: Boolean
        get() = false

    /**
     * The listener is dropped and not stored.
     */
    override fun setEventListener(listener: PlayerAdapter.OnPlayerEventListener) { }

    /**
     * Always false, which marks this object as having no usable media.
     */
    override val isValid: Boolean
        get() = false

    override fun unbindVideoSink(surfaceView: SurfaceView) { }

    override fun unbindVideoSink() { }

    override fun pause() { }

    override fun prepare(position: Long) { }

    override fun release() { }

    override fun reset() { }

    override fun seekTo(msec: Long, seekType: AVController.SeekType?) { }

    override fun setDataSource(videoSource: AVPlayer.VideoSource) { }

    override fun setLooping(looping: Boolean) { }

    override fun setVideoScalingMode(mode: Int) { }

    override fun setSpeedRate(rate: Float) { }

    override fun setVolume(leftVolume: Float, rightVolume: Float) { }

    override fun start(region: LongRange?) { }

    override fun stop() { }

    override fun enableMiniView(enable: Boolean) { }
}
