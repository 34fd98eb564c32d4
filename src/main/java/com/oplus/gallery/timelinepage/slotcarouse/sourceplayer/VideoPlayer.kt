/*
 * Plays a local video from a carousel source on the given SurfaceView, muted and with mini view
 * on, through a player that is created once and then reused. play stops any earlier playback, then
 * starts a main-thread coroutine that builds the player off the main thread on first use, or
 * otherwise swaps its data source, and asks it to prepare. The event listener finishes the
 * request: when the video is prepared it rescales the surface to the video's aspect ratio, and on
 * the listed info code or an error it reports the result once through the stored start callback.
 * release drops the player, so the next play builds a new one.
 */
package com.oplus.gallery.timelinepage.slotcarouse.sourceplayer

import android.content.Context
import android.view.SurfaceView
import com.oplus.aiunit.vision.ViewTransformTask
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.player.MediaPlayerFactory
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.codec.player.AVPlayer
import com.oplus.gallery.timelinepage.slotcarouse.CarouselSource
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoPlayer(val context: Context, val surfaceView: SurfaceView) : AbsSourcePlayer() {

    private var avPlayer: AVPlayer? = null
    private var playJob: Job? = null
    /**
     * Holds the caller's callback from the prepare request until the listener answers. Clearing it
     * after each call reports the result at most once, and stop clears it so a request that was
     * cut short gets no answer.
     */
    private var startCallback: ((result: Boolean) -> Unit)? = null

    private val eventListener = object : AVController.OnEventListener {
        override fun onPlaybackStateChanged(avController: AVController, state: AVController.PlaybackState) {
            GLog.d(TAG, "onPlaybackStateChanged. state=$state")
            when (state) {
                AVController.PlaybackState.PREPARED -> {
                    // resize surfaceView
                    val playingInfo = avController.getCurrentPlayingInfo()
                    // Width over height: for example, 1920 by 1080 gives about 1.78.
                    val videoRatio = playingInfo.videoWidth.toFloat() / playingInfo.videoHeight.toFloat()
                    surfaceView.post(ViewTransformTask(videoRatio, surfaceView))
                }
                else -> {
                    // ignore
                }
            }
        }

        override fun onError(avController: AVController, what: Int, extra: Int, details: String) {
            GLog.d(TAG, "onError. $what, $extra, $details")
            startCallback?.invoke(false)
            startCallback = null
        }

        override fun onInfo(avController: AVController, what: Int, extra: Int, details: String) {
            GLog.d(TAG, "onInfo. $what, $extra, $details")
            when (what) {
                // start playback and report success once the player sends this info code
                -1048568 -> {
                    avController.play()
                    startCallback?.invoke(true)
                    startCallback = null
                }
            }
        }
    }

    /**
     * Kept here as well as passed to the player, so a player that play creates later gets the
     * current value through setLooping.
     */
    override var looping: Boolean = false
        set(value) {
            field = value
            avPlayer?.setLooping(value)
        }

    override fun play(source: CarouselSource, callback: ((result: Boolean) -> Unit)?) {
        GLog.d(TAG, "play. $source")
        // Stopping first cancels any earlier job and resets the current player before the new
        // request claims the callback.
        stop()
        val mediaItem = source.mediaItem as? LocalVideo
        if (mediaItem == null) {
            GLog.e(TAG, "play. Unsupported source. $source. skip...")
            // An unsupported item fails at once and starts no job, though the earlier playback has
            // already been stopped.
            callback?.invoke(false)
            return
        }
        playJob = AppScope.launch(Dispatchers.Main + CoroutineName(TAG)) {
            if (avPlayer == null) {
                var player: AVPlayer? = null
                try {
                    withContext(Dispatchers.CPU + CoroutineName(TAG)) {
                        GLog.d(TAG, "play. first init avPlayer")
                        player = MediaPlayerFactory.createAVPlayer(context, mediaItem)
                        player?.addOnEventListener(eventListener)
                    }
                } finally {
                    // If the job was cancelled while the player was being built, the new player is
                    // released here, and withContext throws, so avPlayer stays null.
                    if (!isActive) player?.release()
                }
                avPlayer = player
            } else {
                // not first init avPlayer, reset source
                MediaPlayerFactory.createVideoSource(context, mediaItem)?.let { ds ->
                    avPlayer?.dataSource = ds
                }
            }
            // Set just before preparePlayer, so the listener answers only this request.
            startCallback = callback
            avPlayer?.apply {
                setSurfaceView(this@VideoPlayer.surfaceView)
                enableMiniView(true)
                setMute(true)
                setLooping(this@VideoPlayer.looping)
                preparePlayer()
            }
        }
    }

    override fun pause() {
        GLog.d(TAG, "pause video")
        avPlayer?.pause()
    }

    override fun resume() {
        GLog.d(TAG, "resume video")
        avPlayer?.play()
    }

    override fun stop() {
        GLog.d(TAG, "stop")
        // Cancelling first stops a pending job from preparing after the reset. The player is kept
        // for the next play.
        playJob?.cancel()
        avPlayer?.apply {
            stop()
            clearSurfaceView(this@VideoPlayer.surfaceView)
            reset()
        }
        startCallback = null
    }

    override fun release() {
        GLog.d(TAG, "release")
        playJob?.cancel()
        avPlayer?.release()
        // Setting the field to null makes the next play create a new player instead of using the
        // released one.
        avPlayer = null
    }

    companion object {
        private const val TAG = "VideoPlayer"
    }
}
