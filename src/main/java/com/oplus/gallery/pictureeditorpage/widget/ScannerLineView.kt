/*
 * Draws a scan-line drawable and runs a repeating ValueAnimator that counts from 0 to the height
 * of the current drawing bounds. Those bounds come from setBounds, either called directly or from
 * onDraw when gestureAnimator reports a changed drawing out bound. startAnimate and stopAnimate
 * both go through updateScanState, which ignores repeated calls and builds a new animator on every
 * start. pause and resume act only while a scan is running, and each frame update is handed to a
 * MultiModeAnimatorUpdateListener given this view.
 */
package com.oplus.gallery.pictureeditorpage.widget

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.oplus.aiunit.vision.MultiModeAnimatorUpdateListener
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.photoeditor.R
import kotlin.math.abs

/**
 * Animation view for custom scan line.
 */
class ScannerLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Animator listener to handle event.
     */
    var listener: AnimatorListenerAdapter? = null
    /**
     * Value animator to play animation.
     */
    private var animator: ValueAnimator? = null

    /**
     * If animation in scanning.
     */
    var isAnimating = false

    /**
     * Gesture animator to help animation in scaling, shifting mode.
     */
    var gestureAnimator: GestureAnimator? = null

    /**
     * If animation has played.
     */
    internal var scanAnimPlayed: Int? = null

    /**
     * Drawable current bounds.
     */
    internal val drawableBounds = Rect()

    /**
     * Target scaled drawable bounds.
     */
    internal val scaledBounds = Rect()

    /**
     * Original drawable bounds.
     */
    internal val drawableRect = Rect()

    /**
     * Original drawable.
     */
    internal val scanLineDrawable = ContextCompat.getDrawable(context, R.drawable.ic_barcode_scan_line)

    /**
     * Last applied drawing out bounds.
     */
    private val outBounds = RectF()

    /**
     * drawableBounds stays empty until setBounds runs. If the drawable is missing, drawableRect
     * stays empty too, so updateScanState will refuse to start.
     */
    init {
        drawableBounds.setEmpty()
        scanLineDrawable?.let { drawableRect.set(0, 0, it.intrinsicWidth, it.intrinsicHeight) }
    }

    /**
     * Update scanning animation state.
     *
     * @param start Start animation or not
     */
    private fun updateScanState(start: Boolean) {
        // Calling start twice or stop twice does nothing, so a second startAnimate cannot create a
        // second animator.
        if (this@ScannerLineView.isAnimating == start) {
            return
        }
        this@ScannerLineView.isAnimating = start
        if (start) {
            val drawableHeight = abs(drawableBounds.bottom - drawableBounds.top)
            val originWidth = drawableRect.width()
            // The flag is cleared so that a later startAnimate, made after setBounds has supplied
            // real bounds, can still start.
            if (drawableHeight == 0 || originWidth == 0) {
                this@ScannerLineView.isAnimating = false
                return
            }
            // The drawable is scaled to the width of the bounds while keeping its aspect ratio.
            // For example, bounds 540 wide and an intrinsic size of 1080x40 give scale 0.5 and
            // scaledBounds of 540x20.
            val scale = 1.0f * drawableBounds.width() / originWidth
            scaledBounds.set(0, 0, (originWidth * scale).toInt(), (drawableRect.height() * scale).toInt())
            // A repeatCount of 2 with RESTART gives three linear passes of SCAN_TIME each, so 6
            // seconds in total.
            animator = ValueAnimator.ofInt(0, drawableHeight).apply {
                duration = ScannerLineView.SCAN_TIME
                interpolator = LinearInterpolator()
                repeatCount = ScannerLineView.SCAN_REPEAT_COUNT
                repeatMode = ValueAnimator.RESTART
                // The listener is read only here. Assigning it after the start has no effect on
                // the running animator.
                listener?.let {
                    addListener(it)
                }
                addUpdateListener(MultiModeAnimatorUpdateListener(this@ScannerLineView, drawableHeight, originWidth, 2))
                start()
            }
        } else {
            // By this point isAnimating is already false, so pause and resume become no-ops even
            // if the cancel is skipped.
            animator?.run {
                if (isRunning) {
                    cancel()
                }
            }
        }
    }

    /**
     * To judge if animation has played.
     */
    fun hasScanAnimPlayed() = scanAnimPlayed != null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        scanLineDrawable?.draw(canvas)
        // Comparing against the last applied rect avoids rewriting drawableBounds on every frame
        // when the gesture bound has not moved.
        gestureAnimator?.currentDrawingOutBound?.let {
            if (it != outBounds) {
                setBounds(it)
            }
        }
    }

    /**
     * Pause animator.
     *
     */
    fun pause() {
        // animator?.isPaused == false is false when animator is null, so a missing animator is
        // skipped.
        if (isAnimating && animator?.isPaused == false) {
            animator?.pause()
        }
    }

    /**
     * Resume paused animator.
     *
     */
    fun resume() {
        if (isAnimating && animator?.isPaused == true) {
            animator?.resume()
        }
    }

    /**
     * Set drawable bound.
     */
    fun setBounds(rectF: RectF) {
        // The float rect is kept so that onDraw can detect changes. The edges are truncated, so
        // 10.7 becomes 10.
        outBounds.set(rectF)
        val right = rectF.right.toInt()
        val bottom = rectF.bottom.toInt()
        val left = rectF.left.toInt()
        val top = rectF.top.toInt()
        drawableBounds.left = left
        drawableBounds.top = top
        drawableBounds.right = right + 0
        drawableBounds.bottom = bottom + 0
    }

    /**
     * Start animation.
     *
     */
    fun startAnimate() {
        updateScanState(true)
    }

    /**
     * Stop animation.
     *
     */
    fun stopAnimate() {
        updateScanState(false)
    }

    /**
     * SCAN_TIME is in milliseconds, and SCAN_REPEAT_COUNT counts extra passes after the first.
     */
    companion object {
        /**
         * One animation duration.
         */
        const val SCAN_TIME = 2000L

        /**
         * Repeat animation.
         */
        const val SCAN_REPEAT_COUNT = 2
    }
}
