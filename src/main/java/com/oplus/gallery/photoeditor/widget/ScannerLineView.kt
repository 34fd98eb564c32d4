/*
 * Draws a scan-line drawable over a region and animates it downward and repeatedly across that
 * region's height. The region comes from setBounds or, during onDraw, from gestureAnimator's
 * current drawing bound. startAnimate and stopAnimate go through toggleAnimation, which is guarded
 * by isAnimating, and pause and resume act only while that flag is set. Each frame's positioning
 * is handled by MultiModeAnimatorUpdateListener, which receives this view, the travel height and
 * the drawable size.
 */
package com.oplus.gallery.photoeditor.widget

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.oplus.aiunit.vision.MultiModeAnimatorUpdateListener
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.photoeditor.R
import kotlin.math.abs

class ScannerLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * scan time, in milliseconds
         */
        const val SCAN_TIME = 2000L

        /**
         * Scan repeat count.
         */
        const val SCAN_REPEAT_COUNT = 2
    }

    /**
     * Attached to the animator only when animation starts, so it must be set before startAnimate.
     */
    var listener: AnimatorListenerAdapter? = null

    internal val scanLineDrawable = ContextCompat.getDrawable(context, R.drawable.ic_barcode_scan_line)

    private var scanAnimator: ValueAnimator? = null

    internal val scanBounds = Rect()

    internal val scaledBounds = Rect()

    internal val drawableBounds = Rect()

    private val currentBounds = RectF()

    internal var scanAnimPlayed: Int? = null

    var gestureAnimator: GestureAnimator? = null

    var isAnimating = false

    /**
     * Read when animation starts. With RESTART, a value of 2 plays three passes of SCAN_TIME, 6 s
     * in total.
     */
    var repeatCount = SCAN_REPEAT_COUNT

    init {
        scanBounds.setEmpty()
        scanLineDrawable?.let {
            drawableBounds.set(0, 0, it.intrinsicWidth, it.intrinsicHeight)
        }
    }

    private fun toggleAnimation(toAnim: Boolean) {
        // Repeated start or stop calls do nothing.
        if (isAnimating == toAnim) {
            return
        }
        isAnimating = toAnim
        if (toAnim) {
            val height = abs(scanBounds.bottom - scanBounds.top)
            val drawableHeight = drawableBounds.width()
            // Without prior bounds, the height is 0 and the flag is reset, so a later startAnimate
            // can try again.
            if (height == 0 || drawableHeight == 0) {
                isAnimating = false
                return
            }
            // Fits the drawable to the scan width. For example, a 540x20 drawable in 1080 px wide
            // bounds gives a scale of 2 and scaledBounds of 1080x40.
            val scale = scanBounds.width() * 1f / drawableBounds.width()
            scaledBounds.set(
                0, 0, (drawableBounds.width() * scale).toInt(),
                (drawableBounds.height() * scale).toInt()
            )
            val scanAnimator = ValueAnimator.ofInt(0, height)
            scanAnimator.duration = SCAN_TIME
            scanAnimator.interpolator = LinearInterpolator()
            scanAnimator.repeatCount = repeatCount
            scanAnimator.repeatMode = ValueAnimator.RESTART
            listener?.let {
                scanAnimator.addListener(it)
            }
            scanAnimator.addUpdateListener(
                MultiModeAnimatorUpdateListener(this, height, drawableHeight, 1)
            )
            scanAnimator.start()
            this.scanAnimator = scanAnimator
        } else {
            // isAnimating is already false here, so pause and resume ignore the animator
            // afterwards.
            if (scanAnimator?.isRunning == true) {
                scanAnimator?.cancel()
            }
        }
    }

    fun hasScanAnimPlayed() = scanAnimPlayed != null

    override fun onDraw(canvas: Canvas) {
        val outBounds = gestureAnimator?.getCurrentDrawingOutBound()
        // setBounds runs only when the gesture bound differs from the last one applied.
        if (outBounds != null && outBounds != currentBounds) {
            setBounds(outBounds)
        }
        super.onDraw(canvas)
        scanLineDrawable?.draw(canvas)
    }

    fun pause() {
        if (isAnimating && scanAnimator != null && scanAnimator?.isPaused == false) {
            scanAnimator?.pause()
        }
    }

    fun resume() {
        if (isAnimating && scanAnimator != null && scanAnimator?.isPaused == true) {
            scanAnimator?.resume()
        }
    }

    /**
     * Float edges are truncated toward zero, so 10.7 becomes 10. currentBounds keeps the exact
     * values for comparison in onDraw.
     */
    fun setBounds(rect: RectF) {
        currentBounds.set(rect)
        scanBounds.left = rect.left.toInt()
        scanBounds.top = rect.top.toInt()
        scanBounds.right = rect.right.toInt()
        scanBounds.bottom = rect.bottom.toInt()
    }

    fun startAnimate() {
        toggleAnimation(true)
    }

    fun stopAnimate() {
        toggleAnimation(false)
    }
}
