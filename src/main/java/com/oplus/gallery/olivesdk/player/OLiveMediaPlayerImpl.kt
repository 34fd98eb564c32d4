/*
 * Wraps an Android MediaPlayer behind the OLiveMediaPlayer interface, passing most calls straight
 * through to it. The constructor starts the listener list with a DefaultPlayerListener and
 * registers four callback objects on the player, each given this instance, so they can reach the
 * listeners and the prepared flag. The prepared flag is only cleared in this class: on release and
 * when the display or surface is set to null. playTo combines a restart from zero with a
 * coroutine, launched in the given scope, that pauses after the requested time; play and release
 * cancel that coroutine.
 */
package com.oplus.gallery.olivesdk.player

import android.media.MediaPlayer
import android.view.Surface
import android.view.SurfaceHolder
import com.oplus.aiunit.vision.OLiveMediaPlayerErrorListener
import com.oplus.aiunit.vision.MediaCompletionHandler
import com.oplus.aiunit.vision.OLivePlayerInfoListener
import com.oplus.aiunit.vision.PreparedListener
import java.io.FileDescriptor
import java.io.IOException
import kotlin.jvm.Throws
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OLiveMediaPlayerImpl(private val scope: CoroutineScope) : OLiveMediaPlayer {

    private var mediaPlayer = MediaPlayer()
    /**
     * Holds the DefaultPlayerListener added in init, followed by whatever setListener appends;
     * duplicates are kept, and release empties it.
     */
    internal var listeners = mutableListOf<OLivePlayerListener>()

    /** The same listeners, under the name the prepared callback (vision PreparedListener) reads them by. */
    internal val playerListeners: List<OLivePlayerListener>
        get() = listeners

    internal var prepared: Boolean = false

    /**
     * The pending pause launched by playTo; it is cancelled before every restart, so an old timer
     * cannot pause a newer playback.
     */
    private var pauseJob: Job? = null

    companion object {}

    init {
        setListener(DefaultPlayerListener())
        mediaPlayer.apply {
            setOnPreparedListener(PreparedListener(this@OLiveMediaPlayerImpl, 1))
            setOnCompletionListener(MediaCompletionHandler(this@OLiveMediaPlayerImpl, 1))
            setOnErrorListener(OLiveMediaPlayerErrorListener(this@OLiveMediaPlayerImpl))
            setOnInfoListener(OLivePlayerInfoListener(this@OLiveMediaPlayerImpl))
        }
    }

    //获取当前播放位置
    override fun getCurrentTimeMs(): Long = mediaPlayer.currentPosition.toLong()

    override fun getDuration(): Long = mediaPlayer.duration.toLong()

    override fun getVideoHeight(): Int = mediaPlayer.videoHeight

    override fun getVideoWidth(): Int = mediaPlayer.videoWidth

    override fun isPlaying(): Boolean = mediaPlayer.isPlaying

    override fun isPrepared(): Boolean = prepared

    /**
     * Always restarts from position 0 rather than resuming from the current position.
     */
    override fun play() {
        pauseJob?.cancel()
        pauseJob = null
        mediaPlayer.seekTo(0)
        mediaPlayer.start()
    }

    /**
     * 指定播放时长
     * @param time 播放时长，毫秒
     */
    override fun playTo(time: Long) {
        play()
        // Read after play() so the duration comes from the player that is now started.
        val duration = getDuration()
        // With time 1500 and duration 3000, playback pauses after about 1500 ms; time 0, a
        // negative time or time >= duration launches nothing and plays to the end.
        if (time > 0 && time < duration) {
            pauseJob = scope.launch {
                delay(time)
                // Skips the pause if playback already finished or was stopped while waiting.
                if (isPlaying()) {
                    mediaPlayer.pause()
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun prepare() {
        mediaPlayer.prepare()
    }

    override fun prepareAsync() {
        mediaPlayer.prepareAsync()
    }

    override fun release() {
        // The pause job is cancelled before the player is released, so it cannot call pause on a
        // released player.
        pauseJob?.cancel()
        pauseJob = null
        mediaPlayer.release()
        listeners.clear()
        prepared = false
    }

    override fun reset() {
        mediaPlayer.reset()
    }

    /**
     * 直接回到开始位置
     */
    override fun resetPosition() {
        mediaPlayer.seekTo(0)
    }

    override fun seekTo(time: Long) {
        // SEEK_CLOSEST seeks to the closest frame, not only to a sync frame; play and
        // resetPosition use the plain seekTo(0) instead.
        mediaPlayer.seekTo(time, MediaPlayer.SEEK_CLOSEST)
    }

    @Throws(IOException::class)
    override fun setDataSource(fd: FileDescriptor, offset: Long, length: Long) {
        mediaPlayer.setDataSource(fd, offset, length)
    }

    override fun setDisplay(surfaceHolder: SurfaceHolder?) {
        // A null holder detaches the output, so the player is no longer counted as prepared.
        if (surfaceHolder == null) {
            prepared = false
        }
        mediaPlayer.setDisplay(surfaceHolder)
    }

    override fun setListener(oLivePlayerListener: OLivePlayerListener) {
        listeners.add(oLivePlayerListener)
    }

    override fun setSurface(surface: Surface?) {
        if (surface == null) {
            prepared = false
        }
        mediaPlayer.setSurface(surface)
    }

    override fun stop() {
        mediaPlayer.stop()
    }
}
