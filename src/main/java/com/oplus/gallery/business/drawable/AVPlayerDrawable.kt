/*
 * Adapts an AVPlayer to the VideoDrawable lifecycle, turning the drawable's prepare, start, stop
 * and release requests into player calls and reporting the video's size and rotation. Each
 * lifecycle method reports success to its caller at once, fails the pending callbacks of opposing
 * operations with false, and then queues an empty pending callback in the inner event handler.
 * That handler is registered as the player's event listener when the drawable is built. It calls
 * the player only when the playback state, the bound surface and the flags allow it, and it drains
 * the matching pending set when the player later reports a state change. Binding a surface retries
 * any pending prepare and start, so playback cannot begin before a surface exists.
 */
package com.oplus.gallery.business.drawable

import android.os.SystemClock
import android.util.Size
import android.view.Surface
import androidx.annotation.VisibleForTesting
import com.oplus.aiunit.vision.VideoInfoNotifier
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.renderer.content.VideoDrawable
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.codec.player.AVController.PlaybackState
import com.oplus.gallery.standard_lib.codec.player.AVPlayer

/**
 * The rotation decides whether the player's width and height are swapped when reported; playback
 * only starts automatically when autoPlayAfterPrepared is true.
 */
class AVPlayerDrawable(
    val avPlayer: AVPlayer,
    private val suggestedSize: Size,
    override val rotation: Int,
    val autoPlayAfterPrepared: Boolean = false,
) : VideoDrawable() {

    companion object {
        private const val TAG = "AVPlayerDrawable"
    }

    /**
     * Values of zero or less are stored as null, so requestPrepare falls back to a plain
     * prepare(); for example 0 becomes null and 1500 stays 1500. The log shows the value as passed
     * in, not as stored.
     */
    var preparePosition: Long? = null
        set(value) {
            /* reject invalid prepare position. */
            field = value?.takeIf { it > 0L }
            GLog.d(TAG) { "[setPreparePosition] preparePosition = $value" }
        }

    /**
     * Set while a surface is bound; requestStart refuses to play while this is null.
     */
    private var surface: Surface? = null

    /**
     * Registered with the player as soon as the drawable is constructed and removed only when the
     * player reports END.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val playerEventHandler: PlayerEventHandler = PlayerEventHandler().also(avPlayer::addOnEventListener)

    override fun onGetVideoHeight(): Int {
        // A rotation that is not a multiple of 180 swaps the axes: with rotation 90 and a
        // 1920x1080 player, the height is taken from the player width, giving 1920.
        val playerValue = if (0 == rotation % 180) avPlayer.videoHeight else avPlayer.videoWidth
        return if (playerValue > 0) {
            if (playerValue != suggestedSize.height) {
                GLog.w(TAG) { "[onGetVideoHeight] player height($playerValue)" +
                        " not equals suggested height(${suggestedSize.height})" }
            }
            playerValue
        } else {
            suggestedSize.height
        }
    }

    override fun onGetVideoRotation(): Int {
        return rotation
    }

    override fun onGetVideoWidth(): Int {
        // Mirrors onGetVideoHeight: with rotation 90 the width is taken from the player height, so
        // a 1920x1080 player gives a width of 1080.
        val playerValue = if (0 == rotation % 180) avPlayer.videoWidth else avPlayer.videoHeight
        return if (playerValue > 0) {
            if (playerValue != suggestedSize.width) {
                GLog.w(TAG) { "[onGetVideoWidth] player width($playerValue)" +
                        " not equals suggested width(${suggestedSize.width})" }
            }
            playerValue
        } else {
            suggestedSize.width
        }
    }

    override fun onSurfaceBind(surface: Surface) {
        // The surface is stored before the requests below because requestStart checks it.
        this.surface = surface
        avPlayer.bindVideoSink(surface)

        GLog.d(TAG, "[onSurfaceBind] present sink has installed, execute pending prepare task")
        playerEventHandler.requestPrepare()
        playerEventHandler.requestStart()
    }

    override fun onSurfaceUnbind(surface: Surface) {
        unbindSurface()
    }

    /**
     * The caller is told true before any player work; queued release, start and stop callbacks
     * fail with false, and an empty callback is queued so that requestPrepare has a pending
     * request to act on.
     */
    override fun prepare(callback: (Boolean) -> Unit) {
        callback(true)

        playerEventHandler.fireReleaseEvent(false)
        playerEventHandler.fireStartedEvent(false)
        playerEventHandler.fireStopEvent(false)
        playerEventHandler.attachPreparePendingCallback {}
    }

    /**
     * Only release and stop callbacks are failed, which leaves any queued prepare callbacks
     * waiting.
     */
    override fun start(callback: (Boolean) -> Unit) {
        callback(true)

        playerEventHandler.fireReleaseEvent(false)
        playerEventHandler.fireStopEvent(false)
        playerEventHandler.attachStartPendingCallback {}
    }

    /**
     * Queued release, prepare and start callbacks are failed with false before the stop request is
     * queued.
     */
    override fun stop(callback: (Boolean) -> Unit) {

        callback(true)

        playerEventHandler.fireReleaseEvent(false)
        playerEventHandler.firePreparedEvent(false)
        playerEventHandler.fireStartedEvent(false)
        playerEventHandler.attachStopPendingCallback {}
    }

    /**
     * Stop callbacks are left queued, while prepare and start callbacks are failed.
     */
    override fun release(callback: (Boolean) -> Unit) {
        callback(true)

        playerEventHandler.firePreparedEvent(false)
        playerEventHandler.fireStartedEvent(false)
        playerEventHandler.attachReleasePendingCallback {}
    }

    /**
     * Also called from onSurfaceUnbind; clearing the field makes later requestStart calls refuse
     * to play until a surface is bound again.
     */
    fun unbindSurface() {
        GLog.d(TAG, "[onSurfaceUnbind] present sink has uninstalled")

        this.surface = null
        avPlayer.unbindVideoSink()
    }

    private fun notifyContentValid() {
        // Posted at the current uptime, so it runs as soon as the drawable's callback handles it;
        // nothing happens while no callback is attached.
        callback?.scheduleDrawable(this, VideoInfoNotifier(this, 0), SystemClock.uptimeMillis())
    }

    private fun notifySizeChanged() {
        callback?.scheduleDrawable(this, VideoInfoNotifier(this, 1), SystemClock.uptimeMillis())
    }

    /**
     * Keeps one set of pending callbacks per operation; the attach methods add to a set and issue
     * a request, and the fire methods run every callback in a set and empty it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    inner class PlayerEventHandler : AVController.OnEventListener {

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        val pendingPrepareCallback = mutableSetOf<(Boolean) -> Unit>()
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        val pendingStartCallback = mutableSetOf<(Boolean) -> Unit>()
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        val pendingStopCallback = mutableSetOf<(Boolean) -> Unit>()
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        val pendingReleaseCallback = mutableSetOf<(Boolean) -> Unit>()

        /**
         * In any state from PREPARED onward the callback runs at once without queuing; otherwise
         * it is queued and a prepare is attempted while the set's lock is held.
         */
        internal fun attachPreparePendingCallback(callback: (Boolean) -> Unit) {
            when (avPlayer.playbackState) {
                PlaybackState.PREPARED,
                PlaybackState.STARTED,
                PlaybackState.PAUSED,
                PlaybackState.STOPPED,
                PlaybackState.COMPLETED
                -> callback(true)
                else -> {
                    synchronized(pendingPrepareCallback) {
                        pendingPrepareCallback.add(callback)
                        GLog.d(TAG, "attachPreparePendingCallback")
                        requestPrepare()
                    }
                }
            }
        }

        /**
         * Only STARTED and PAUSED count as already started; in any other state the callback waits
         * for a STARTED event or for one of the fire methods.
         */
        internal fun attachStartPendingCallback(callback: (Boolean) -> Unit) {
            when (avPlayer.playbackState) {
                PlaybackState.STARTED,
                PlaybackState.PAUSED
                -> callback(true)
                else -> {
                    synchronized(pendingStartCallback) {
                        pendingStartCallback.add(callback)
                        requestStart()
                    }
                }
            }
        }

        /**
         * PAUSED, COMPLETED, END and ERROR answer at once; any other state queues the callback and
         * pauses the player.
         */
        internal fun attachStopPendingCallback(callback: (Boolean) -> Unit) {
            when (avPlayer.playbackState) {
                PlaybackState.PAUSED,
                PlaybackState.COMPLETED,
                PlaybackState.END,
                PlaybackState.ERROR
                -> callback(true)
                else -> {
                    synchronized(pendingStopCallback) {
                        pendingStopCallback.add(callback)
                        requestStop()
                    }
                }
            }
        }

        /**
         * Only END counts as already released.
         */
        internal fun attachReleasePendingCallback(callback: (Boolean) -> Unit) {
            when (avPlayer.playbackState) {
                PlaybackState.END
                -> callback(true)
                else -> {
                    synchronized(pendingReleaseCallback) {
                        pendingReleaseCallback.add(callback)
                        requestRelease()
                    }
                }
            }
        }

        /**
         * Prepares only when a request is pending and the player is INITIALIZED, so a call in any
         * other state does nothing and is retried when the INITIALIZED event arrives.
         */
        internal fun requestPrepare() {
            val hasPrepareRequest = pendingPrepareCallback.isNotEmpty()
            val isInitialized = avPlayer.playbackState == PlaybackState.INITIALIZED

            if (hasPrepareRequest && isInitialized) {
                preparePosition?.run(avPlayer::prepare) ?: avPlayer.prepare()
            } else {
                GLog.d(TAG, "[requestPrepare] reject, " +
                        "has prepare requests: $hasPrepareRequest, " +
                        "current playback state is ${avPlayer.playbackState} (except INITIALIZED)")
            }
        }

        internal fun requestStart() {
            val hasStartRequest = pendingStartCallback.isNotEmpty()
            val hasSurfaceBound = surface != null
            // All four conditions must hold; for example a PREPARED player with a pending start
            // but no bound surface is not played until onSurfaceBind calls this again.
            val isReadyToStart = avPlayer.playbackState == PlaybackState.PREPARED ||
                    avPlayer.playbackState == PlaybackState.PAUSED ||
                    avPlayer.playbackState == PlaybackState.STOPPED ||
                    avPlayer.playbackState == PlaybackState.COMPLETED

            if (autoPlayAfterPrepared && hasStartRequest && isReadyToStart && hasSurfaceBound) {
                avPlayer.play()
            } else {
                GLog.d(TAG, "[requestPrepare] reject, " +
                        "has start requests: $hasStartRequest, " +
                        "current playback state is ${avPlayer.playbackState} (except PREPARED, PAUSED, STOPPED, COMPLETED)")
            }
        }

        internal fun requestStop() {
            val hasStopRequest = pendingStopCallback.isNotEmpty()

            // Stop callbacks are answered with true right after pause(), without waiting for a
            // state change from the player.
            if (hasStopRequest) {
                avPlayer.pause()
                fireStopEvent(true)
            }
        }

        internal fun requestRelease() {
            val hasReleaseRequest = pendingReleaseCallback.isNotEmpty()

            // The player is reset and released and the callbacks are answered with true without
            // waiting for the END event.
            if (hasReleaseRequest) {
                avPlayer.reset()
                avPlayer.release()
                fireReleaseEvent(true)
            }
        }

        /**
         * Each callback is removed only after it returns, so callbacks added by another thread
         * wait on the lock until the set is drained.
         */
        internal fun firePreparedEvent(preparedResult: Boolean) {
            synchronized(pendingPrepareCallback) {
                with(pendingPrepareCallback.iterator()) {
                    while (hasNext()) {
                        next().invoke(preparedResult)
                        remove()
                    }
                }
            }
        }

        internal fun fireStartedEvent(startedResult: Boolean) {
            synchronized(pendingStartCallback) {
                with(pendingStartCallback.iterator()) {
                    while (hasNext()) {
                        next().invoke(startedResult)
                        remove()
                    }
                }
            }
        }

        internal fun fireStopEvent(stoppedResult: Boolean) {
            synchronized(pendingStopCallback) {
                with(pendingStopCallback.iterator()) {
                    while (hasNext()) {
                        next().invoke(stoppedResult)
                        remove()
                    }
                }
            }
        }

        internal fun fireReleaseEvent(stoppedResult: Boolean) {
            synchronized(pendingReleaseCallback) {
                with(pendingReleaseCallback.iterator()) {
                    while (hasNext()) {
                        next().invoke(stoppedResult)
                        remove()
                    }
                }
            }
        }

        override fun onInfo(avController: AVController, what: Int, extra: Int, details: String) {
            GLog.d(TAG, "[onInfo] " +
                AVPlayer.infoCodeToString(what) + " : " +
                AVPlayer.infoCodeToString(extra) +
                ", $details"
            )

            // the player reports that the video content is valid
            if (-16777215 == what) {
                notifyContentValid()
            }
        }

        override fun onError(avController: AVController, what: Int, extra: Int, details: String) {
            GLog.e(TAG, "[onError] " +
                    AVPlayer.errorCodeToString(what) + " : " +
                    AVPlayer.errorCodeToString(extra) +
                    ", $details"
            )
        }

        /**
         * Converts player state changes into the pending callbacks: INITIALIZED retries prepare,
         * PREPARED answers prepare callbacks and tries to start, and later states answer start,
         * stop and release callbacks.
         */
        override fun onPlaybackStateChanged(avController: AVController, state: PlaybackState) {
            GLog.d(TAG) { "[onPlaybackStateChanged] state=$state player=${avController.hashCode()}" }

            when (state) {
                PlaybackState.INITIALIZED -> {
                    GLog.d(TAG, "[onPlaybackStateChanged] AVController.PlaybackState.INITIALIZED")

                    requestPrepare()
                }
                PlaybackState.PREPARING -> {
                    notifySizeChanged()
                }
                PlaybackState.PREPARED -> {
                    notifySizeChanged()
                    firePreparedEvent(true)

                    requestStart()
                }
                // Prepare callbacks are answered here as well, in case they are still waiting when
                // the player reaches STARTED.
                PlaybackState.STARTED -> {
                    firePreparedEvent(true)
                    fireStartedEvent(true)
                }
                PlaybackState.STOPPED,
                PlaybackState.COMPLETED -> {
                    fireStopEvent(true)
                }
                PlaybackState.END -> {
                    fireStopEvent(true)
                    fireReleaseEvent(true)

                    // After END the handler is detached, so no later player events reach this
                    // drawable.
                    avPlayer.removeOnEventListener(playerEventHandler)
                }
                // Every pending operation is failed with false, so no caller is left waiting after
                // an error.
                PlaybackState.ERROR -> {
                    firePreparedEvent(false)
                    fireStartedEvent(false)
                    fireStopEvent(false)
                    fireReleaseEvent(false)
                }
                else -> {}
            }
        }
    }

    override fun onRequestRedraw() {}
}
