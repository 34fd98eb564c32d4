package com.oplus.gallery.standard_lib.codec.glide.load.resource.gif

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import com.bumptech.glide.gifdecoder.GifDecoder
import com.oplus.gallery.standard_lib.codec.glide.load.engine.bitmap_recycle.BitmapPool

/**
 * Decodes the frames of a GIF one ahead on a worker thread and hands each to its subscribers on
 * the main thread once the previous frame's delay has passed. Frames it replaces go back to the
 * pool.
 */
class GifFrameLoader(
    private val gifDecoder: GifDecoder,
    private val bitmapPool: BitmapPool,
    val firstFrame: Bitmap
) {
    /** Told on the main thread when a new frame is current. */
    fun interface FrameCallback {
        fun onFrameReady()
    }

    /** A decoded frame and its index in the GIF. */
    class DelayTarget(val index: Int, val resource: Bitmap)

    private val callbacks = ArrayList<FrameCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var isRunning = false
    private var isLoading = false
    private var isCleared = false

    /** The frame shown now, null until the first frame after [firstFrame] is ready. */
    @Volatile
    var current: DelayTarget? = null
        private set

    val width: Int get() = firstFrame.width
    val height: Int get() = firstFrame.height
    val frameCount: Int get() = gifDecoder.frameCount
    val loopCount: Int get() = gifDecoder.netscapeLoopCount
    val currentIndex: Int get() = current?.index ?: 0
    val currentFrame: Bitmap get() = current?.resource ?: firstFrame

    fun subscribe(callback: FrameCallback) {
        check(!isCleared) { "Cannot subscribe to a cleared frame loader" }
        if (callback in callbacks) {
            return
        }
        val start = callbacks.isEmpty()
        callbacks.add(callback)
        if (start) {
            startLoading()
        }
    }

    fun unsubscribe(callback: FrameCallback) {
        callbacks.remove(callback)
        if (callbacks.isEmpty()) {
            isRunning = false
        }
    }

    fun clear() {
        callbacks.clear()
        isRunning = false
        isCleared = true
        mainHandler.removeCallbacksAndMessages(null)
        current?.let { bitmapPool.put(it.resource) }
        current = null
        bitmapPool.put(firstFrame)
        workerHandler.post { gifDecoder.clear() }
    }

    private fun startLoading() {
        if (isRunning) {
            return
        }
        isRunning = true
        loadNextFrame()
    }

    private fun loadNextFrame() {
        if (!isRunning || isLoading || isCleared) {
            return
        }
        isLoading = true
        // The frame on screen now stays for its own delay, counted from when it was shown.
        val targetTime = SystemClock.uptimeMillis() + gifDecoder.nextDelay.coerceAtLeast(0)
        workerHandler.post {
            gifDecoder.advance()
            val index = gifDecoder.currentFrameIndex
            val bitmap = gifDecoder.nextFrame
            mainHandler.postAtTime({ onFrameReady(index, bitmap) }, targetTime)
        }
    }

    private fun onFrameReady(index: Int, bitmap: Bitmap?) {
        isLoading = false
        if (isCleared || bitmap == null) {
            bitmap?.let { bitmapPool.put(it) }
            return
        }
        if (!isRunning) {
            // Stopped meanwhile: keep the frame so a restart shows it.
            replaceCurrent(DelayTarget(index, bitmap))
            return
        }
        replaceCurrent(DelayTarget(index, bitmap))
        callbacks.toList().forEach { it.onFrameReady() }
        loadNextFrame()
    }

    private fun replaceCurrent(target: DelayTarget) {
        val previous = current
        current = target
        previous?.let { bitmapPool.put(it.resource) }
    }

    private companion object {
        val workerHandler: Handler by lazy {
            Handler(HandlerThread("GifFrameLoader").apply { start() }.looper)
        }
    }
}
