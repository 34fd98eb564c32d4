/*
 * Shows one drawable at a time and fades a replacement in over the previous one. transitionTo
 * moves the current drawable and its gravity into the last slot, recomputes both placement
 * matrices and starts a shared ValueAnimator whose updates write alpha and invalidate. draw paints
 * the last drawable only while that animator runs, then paints the current one at alpha on top.
 * Each drawable's bounds are pinned to its intrinsic size, and a per-slot matrix places it in this
 * drawable's bounds; both matrices are recomputed on every bounds change.
 */
package com.oplus.gallery.standard_lib.graphics.drawable

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.animation.PathInterpolator
import androidx.core.graphics.withMatrix
import com.oplus.gallery.foundation.ui.applyBitmapShaderCenterCrop
import com.oplus.gallery.foundation.util.debug.GLog

private const val TAG = "CarouselComposeDrawable"

class AlphaTransitionDrawable : Drawable() {
    /**
     * Opacity from 0 to 0xFF, written into the current drawable on every draw. The animator drives
     * it during a transition; otherwise it is full or whatever setAlpha stored.
     */
    private var alpha: Int = 0xFF
    private var currentDrawable: Drawable? = null
    private var lastDrawable: Drawable? = null
    private val currentMatrix = Matrix()
    private val lastMatrix = Matrix()
    private var gravity: Int = Gravity.NO_GRAVITY
    private var lastGravity: Int = Gravity.NO_GRAVITY
    /**
     * Read only when a transition starts, so a change affects the next transitionTo and not one
     * already running; negative values become 0.
     */
    var animationDuration: Long = 500
        set(value) {
            field = value.coerceAtLeast(0L)
        }

    /**
     * Shared by every transition and counts alpha from 0 up to 0xFF.
     */
    private val animator = ValueAnimator.ofInt(0,0xFF).apply {
        duration = animationDuration
        interpolator = AlphaTransitionDrawable.interpolator
        addUpdateListener {
            this@AlphaTransitionDrawable.alpha = it.animatedValue as Int
            invalidateSelf()
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) = Unit
            // Jumps to full opacity so an interrupted fade never leaves the content partly
            // transparent.
            override fun onAnimationCancel(animation: Animator) {
                this@AlphaTransitionDrawable.alpha = 0xFF
                currentDrawable?.alpha = 0xFF
                invalidateSelf()
            }

            override fun onAnimationRepeat(animation: Animator) = Unit
        })
    }

    /**
     * Callback of the pending transition. The end listener reads it only when the fade ends, so
     * clearing it stops a superseded callback from running.
     */
    private var endCallback : (() -> Unit)? = null

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateCurrentMatrix()
        updateLastMatrix()
    }

    /**
     * Pins the current drawable's bounds to its intrinsic size and fills currentMatrix from that
     * size, this drawable's bounds size and gravity. A null current drawable leaves the matrix
     * unchanged.
     */
    private fun updateCurrentMatrix() {
        currentDrawable?.let {
            it.bounds = Rect(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            applyBitmapShaderCenterCrop(
                matrix = currentMatrix,
                srcWidth = it.intrinsicWidth.toFloat(),
                srcHeight = it.intrinsicHeight.toFloat(),
                dstWidth = bounds.width().toFloat(),
                dstHeight = bounds.height().toFloat(),
                gravity = gravity
            )
        }
    }

    /**
     * Same as updateCurrentMatrix, but for the outgoing drawable, using lastMatrix and
     * lastGravity.
     */
    private fun updateLastMatrix() {
        lastDrawable?.let {
            it.bounds = Rect(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            applyBitmapShaderCenterCrop(
                matrix = lastMatrix,
                srcWidth = it.intrinsicWidth.toFloat(),
                srcHeight = it.intrinsicHeight.toFloat(),
                dstWidth = bounds.width().toFloat(),
                dstHeight = bounds.height().toFloat(),
                gravity = lastGravity
            )
        }
    }

    /**
     * The outgoing drawable is painted first with its own alpha, so the incoming one fades in on
     * top of it. Once the animator stops, only the current drawable is drawn.
     */
    override fun draw(canvas: Canvas) {
        if (animator.isRunning) {
            lastDrawable?.let {
                canvas.withMatrix(lastMatrix) {
                    it.draw(this)
                }
            }
        }
        // Alpha is stored in the current drawable itself, so that drawable keeps the last value
        // drawn.
        currentDrawable?.alpha = alpha
        currentDrawable?.let {
            canvas.withMatrix(currentMatrix) {
                it.draw(this)
            }
        }
    }

    /**
     * Only stored; a running animation overwrites it on the next frame.
     */
    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat")
    )
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * ValueAnimator.cancel fires onAnimationCancel and then onAnimationEnd. This jumps to full
     * opacity, drops the outgoing drawable and runs the pending transition callback.
     */
    fun cancelTransition() {
        GLog.d(TAG, "cancelTransition.")
        animator.cancel()
    }

    /**
     * Transit to input drawable by alpha animation.
     *
     * The transition duration is based on [animationDuration], default is 500ms.
     *
     * @param newDrawable The input drawable.
     * @param gravity The gravity. specifies how the drawable is to be placed in the drawable's final destination.
     *                Default is [Gravity.NO_GRAVITY]
     * @param callback The callback when the transformation ends.
     *
     */
    fun transitionTo(
        newDrawable : Drawable,
        gravity: Int = Gravity.NO_GRAVITY,
        callback : (() -> Unit)? = null
    ) {
        // Cleared before cancelling, because cancel fires the previous transition's end listener,
        // which would otherwise invoke the old callback. That listener still clears lastDrawable
        // and removes itself.
        endCallback = null
        animator.cancel()
        // Asking for the drawable already shown reports completion at once, with no fade.
        if (newDrawable == currentDrawable) {
            GLog.w(TAG, "transitionTo. Transit to same drawable. skip.")
            callback?.invoke()
            return
        }
        if (newDrawable != currentDrawable) {
            // The shown drawable becomes the backdrop along with its gravity. The cancel above has
            // already reset it to full opacity if it was mid-fade.
            lastDrawable = currentDrawable
            updateLastMatrix()
            lastGravity = this.gravity
            updateLastMatrix()
            currentDrawable = newDrawable
            updateLastMatrix()
            this.gravity = gravity
            updateCurrentMatrix()
            // Re-reads the duration so the latest animationDuration applies; for example, 300
            // gives a 300 ms fade from alpha 0 to 0xFF.
            animator.duration = animationDuration
            animator.start()
            endCallback = callback
            // One-shot listener added per transition and removed on end. After the fade it
            // discards the outgoing drawable, so draw stops painting it, then runs the callback.
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    animation.duration = animationDuration
                }

                override fun onAnimationEnd(animation: Animator) {
                    GLog.d(TAG, "transitionTo. doOnEnd")
                    alpha = 0xFF
                    lastDrawable = null
                    updateLastMatrix()
                    endCallback?.invoke()
                    endCallback = null
                    invalidateSelf()
                    animator.removeListener(this)
                }
            })
        }
    }

    /**
     * Replaces the content immediately, with no fade and no backdrop. Cancelling a running
     * transition here still fires its end listener, so that listener's callback runs.
     */
    fun updateContent(drawable: Drawable?, gravity: Int = Gravity.NO_GRAVITY) {
        animator.cancel()
        lastDrawable = null
        updateLastMatrix()
        lastGravity = Gravity.NO_GRAVITY
        updateLastMatrix()
        alpha = 0xFF
        currentDrawable = drawable
        updateLastMatrix()
        this.gravity = gravity
        updateCurrentMatrix()
        invalidateSelf()
    }

    /**
     * Size follows the current drawable only, and is 0 when there is none.
     */
    override fun getIntrinsicWidth(): Int = currentDrawable?.intrinsicWidth ?: 0

    override fun getIntrinsicHeight(): Int = currentDrawable?.intrinsicHeight ?: 0

    override fun getAlpha() = alpha

    companion object {
        /**
         * Control points (0.33, 0) and (0.67, 1) give a symmetric ease-in-out curve.
         */
        private val interpolator = PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
    }

}
