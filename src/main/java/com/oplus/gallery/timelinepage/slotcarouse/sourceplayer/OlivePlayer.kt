/*
 * Shows a carousel source's media item on a SurfaceView. play stops the current session, stores
 * the callback, and decodes the file on the IO dispatcher inside the scope given to setScope. Back
 * on the main dispatcher, the result is dropped if a later play or stop has replaced the session.
 * Otherwise prepare scales the view to the item's aspect ratio, the decoded display mode is
 * applied, and the callback gets true. A source with no media item gets false at once, and with no
 * scope set no decode starts and the callback is never called.
 */
package com.oplus.gallery.timelinepage.slotcarouse.sourceplayer

import android.content.Context
import android.view.SurfaceView
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.timelinepage.slotcarouse.CarouselSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OlivePlayer(
    private val context: Context,
    private val surfaceView: SurfaceView
) : AbsSourcePlayer() {
    companion object {
        private const val TAG = "OlivePlayer"
    }

    class OliveSession(context: Context) {
        fun decode(context: Context, filePath: String): DecodeHandle = DecodeHandle()
    }

    class DecodeHandle {
        /**
         * Fixed at BACK_FORTH, so play always switches to that mode.
         */
        val playMode: DisplayMode
            get() = DisplayMode.BACK_FORTH
    }

    enum class DisplayMode { BACK_FORTH, EXPOSURE }

    /**
     * play launches nothing while this is null.
     */
    internal var scope: CoroutineScope? = null
    /**
     * Cleared by stop and after it fires, so each play reports at most once.
     */
    private var callback: ((Boolean) -> Unit)? = null

    /**
     * Identifies the current play; a decode that finishes after another play or stop sees a
     * different instance and is discarded.
     */
    private var session: OliveSession? = null
    private var videoWidth: Int = 960
    private var videoHeight: Int = 1280

    fun setScope(scope: CoroutineScope) {
        this.scope = scope
    }

    /**
     * Example: a 1080x1920 item rotated 90 becomes 1920x1080 (ratio 1.78). On a 1000x1000 view it
     * is wider than the view, so scaleX = 1.78*1000/1000 = 1.78 and scaleY = 1.
     */
    private fun prepare(item: MediaItem) {
        GLog.d(TAG, "prepare.")
        var itemWidth = item.width
        var itemHeight = item.height
        val rotation = item.rotation
        // Rotated by 90 or 270 degrees: the displayed size is transposed.
        if (rotation % 180 != 0) {
            val temp = itemWidth
            itemWidth = itemHeight
            itemHeight = temp
        }
        videoWidth = itemWidth
        videoHeight = itemHeight
        GLog.d(TAG, "initSize. $rotation, $videoWidth, $videoHeight")

        // A non-positive item size skips scaling and leaves the view's earlier scale in place.
        if (videoWidth > 0 && videoHeight > 0) {
            val videoRatio = videoWidth.toFloat() / videoHeight
            surfaceView.apply {
                // An unmeasured view (zero size before layout) also skips scaling.
                if (width > 0 && height > 0) {
                    val surfaceViewRatio = width.toFloat() / height
                    if (videoRatio > surfaceViewRatio) {
                        scaleX = videoRatio * height / width
                        scaleY = 1f
                    } else {
                        scaleX = 1f
                        scaleY = 1 / videoRatio * width / height
                    }
                } else {
                    GLog.e(TAG, "updateAspectRatio. surfaceView param invalid. $width x $height")
                }
            }
        } else {
            GLog.e(TAG, "updateAspectRatio. video param invalid. $videoWidth x $videoHeight")
        }
    }

    private fun switchDisplayMode(mode: DisplayMode) {
        GLog.d(TAG, "switchDisplayMode. mode")
        // Does nothing without a session; both modes only log.
        session?.apply {
            when (mode) {
                DisplayMode.BACK_FORTH -> {
                    GLog.d(TAG, "setDisplayMode. empty func")
                }

                DisplayMode.EXPOSURE -> {
                    GLog.d(TAG, "setDisplayMode. empty func")
                }
            }
        }
    }

    override fun play(source: CarouselSource, callback: ((Boolean) -> Unit)?) {
        GLog.d(TAG, "play. $source")
        // Dropping the old session first makes any decode still running from an earlier play
        // stale.
        stop()
        val mediaItem = source.mediaItem
        if (mediaItem == null) {
            GLog.e(TAG, "play. Unsupported source. $source. skip...")
            // The stop above has already cleared the earlier session and callback.
            callback?.invoke(false)
            return
        }
        this.callback = callback
        val oliveSession = OliveSession(context)
        GLog.d(TAG, "setVideoSurfaceView. empty func")
        GLog.d(TAG, "setMute. empty func")
        GLog.d(TAG, "play. enableMiniView func")
        scope?.let { this.scope = it }
        session = oliveSession
        // Decoding runs off the main thread; with a null scope this step is skipped and the stored
        // callback is never invoked.
        scope?.launch(Dispatchers.IO) {
            val decodeHandle = oliveSession.decode(context, mediaItem.filePath)
            withContext(Dispatchers.Main) {
                // Uses a reference check so that only the session created by this call may
                // continue.
                if (session !== oliveSession) return@withContext
                prepare(mediaItem)
                switchDisplayMode(decodeHandle.playMode)
                if (session != null) {
                    GLog.d(TAG, "play. empty func")
                }
                this@OlivePlayer.callback?.invoke(true)
                this@OlivePlayer.callback = null
            }
        }
    }

    /**
     * Clearing both fields makes any pending decode stale, so its callback never fires.
     */
    override fun stop() {
        GLog.d(TAG, "stop")
        if (session != null) {
            GLog.d(TAG, "stop. empty func")
        }
        session = null
        callback = null
    }

    override fun pause() {
        GLog.d(TAG, "pause")
        if (session != null) {
            GLog.d(TAG, "stop. empty func")
        }
    }

    override fun resume() {
        GLog.d(TAG, "resume")
        if (session != null) {
            GLog.d(TAG, "play. empty func")
        }
    }

    /**
     * Only logs; the session and callback stay set.
     */
    override fun release() {
        GLog.d(TAG, "release")
        if (session != null) {
            GLog.d(TAG, "release. empty func")
        }
    }
}
