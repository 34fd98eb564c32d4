/*
 * Drives frame display from a GifFrameLoader. start and setVisible decide whether the drawable
 * subscribes, and the loader then calls onFrameReady for each new frame. onFrameReady invalidates,
 * so draw picks up the loader's current frame, and it stops once the loop limit is passed.
 * isStarted records that start was asked for, and isRunning records whether the drawable is
 * subscribed. So hiding pauses playback, and showing again resumes only a started drawable.
 * Drawables made from one GifState share its loader.
 */
package com.oplus.gallery.standard_lib.codec.glide.load.resource.gif

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.gifdecoder.GifHeader
import com.oplus.gallery.standard_lib.codec.glide.load.engine.bitmap_recycle.BitmapPool

/**
 * An animated GIF: shows [GifFrameLoader.firstFrame] until started, then each frame as the loader
 * has it ready, repeating as often as the GIF's loop count says (endlessly without one).
 * recycle() stops it and hands its bitmaps back to the pool.
 */
open class GifDrawable internal constructor(private val state: GifState) :
    Drawable(), Animatable, GifFrameLoader.FrameCallback {

    /**
     * Size comes from the loader's first frame; context, targetWidth and targetHeight are not
     * read.
     */
    constructor(
        context: Context,
        gifDecoder: GifDecoder,
        bitmapPool: BitmapPool,
        targetWidth: Int,
        targetHeight: Int,
        firstFrame: Bitmap
    ) : this(GifState(GifFrameLoader(gifDecoder, bitmapPool, firstFrame)))

    private val framePaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var isStarted = false
    private var isRunning = false
    private var loopCount = 0

    var isRecycled: Boolean = false
        private set

    val frameIndex: Int get() = state.frameLoader.currentIndex
    val frameCount: Int get() = state.frameLoader.frameCount

    override fun start() {
        isStarted = true
        // Resetting the count lets a stopped GIF play its full number of loops again after a
        // restart.
        loopCount = 0
        if (isVisible) {
            startRunning()
        }
    }

    override fun stop() {
        isStarted = false
        stopRunning()
    }

    override fun isRunning(): Boolean = isRunning

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        check(!isRecycled) { "Cannot change the visibility of a recycled resource." }
        if (!visible) {
            stopRunning()
        } else if (isStarted) {
            startRunning()
        }
        return super.setVisible(visible, restart)
    }

    private fun startRunning() {
        check(!isRecycled) { "You cannot start a recycled Drawable." }
        // A GIF with one frame or none never subscribes and only redraws its first frame.
        if (frameCount <= 1) {
            invalidateSelf()
        } else if (!isRunning) {
            isRunning = true
            state.frameLoader.subscribe(this)
            invalidateSelf()
        }
    }

    private fun stopRunning() {
        isRunning = false
        state.frameLoader.unsubscribe(this)
    }

    /**
     * Stopping unsubscribes; once no subscriber is left, the loader stops asking for further
     * frames.
     */
    override fun onFrameReady() {
        if (callback == null) {
            // Nobody draws this drawable any more.
            stop()
            return
        }
        invalidateSelf()
        // loopCount rises each time the last frame is shown. With 5 frames and a header loop count
        // of 2, the third arrival at index 4 makes it 3. Since 3 > 2 it stops, after invalidating
        // so that frame is still drawn.
        if (frameIndex == frameCount - 1) {
            loopCount++
        }
        val maxLoops = state.frameLoader.loopCount
        if (maxLoops != GifHeader.NETSCAPE_LOOP_COUNT_FOREVER &&
            maxLoops != GifHeader.NETSCAPE_LOOP_COUNT_DOES_NOT_EXIST &&
            loopCount > maxLoops
        ) {
            stop()
        }
    }

    override fun draw(canvas: Canvas) {
        if (isRecycled) {
            return
        }
        // Before the loader has decoded a frame, currentFrame is the firstFrame it was built with.
        canvas.drawBitmap(state.frameLoader.currentFrame, null, bounds, framePaint)
    }

    override fun getIntrinsicWidth(): Int = state.frameLoader.width

    override fun getIntrinsicHeight(): Int = state.frameLoader.height

    override fun setAlpha(alpha: Int) {
        framePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        framePaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSPARENT

    /**
     * Drawables from newDrawable share this loader but keep their own start state, loop count and
     * paint.
     */
    override fun getConstantState(): ConstantState = state

    /**
     * The flag is set first so that draw and setVisible refuse the drawable. Clearing the loader
     * returns its current and first frames to the pool, so any drawable sharing this state loses
     * them too.
     */
    fun recycle() {
        isRecycled = true
        stopRunning()
        state.frameLoader.clear()
    }

    /** Shares one frame loader between the drawables made from it. */
    class GifState(val frameLoader: GifFrameLoader) : ConstantState() {
        override fun newDrawable(): Drawable = GifDrawable(this)

        override fun newDrawable(res: android.content.res.Resources?): Drawable = newDrawable()

        override fun getChangingConfigurations(): Int = 0
    }
}
