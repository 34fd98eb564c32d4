/*
 * Animates an image's on-screen Rect through a RectAnimator and forwards each frame's rect and
 * rotation to the assignable animatorupdate listener. doTransition fills empty key frames with the
 * thumbnail's size fitted into constraintRect, while doInterruptedTransition restarts from the
 * animator's current rect toward a new target.
 */
package com.oplus.gallery.photoeditor.editingvvm.transition

import android.graphics.Rect
import android.view.animation.PathInterpolator
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.foundation.ui.animation.RectAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.ImageUtils

class EditorImageTransition(
    private val constraintRect: Rect
) : EditorTransition<Rect> {

    companion object {
        private const val TAG = "PreviewTransition"

        /**
         * Scales the size by the factor ImageUtils.scaleImage returns for limitRect and centres it
         * there; for example, 100x50 with factor 2 and a limit centred at (500, 400) gives
         * Rect(400, 350, 600, 450).
         */
        fun getTargetRectBySizeAndLimit(width: Int, height: Int, limitRect: Rect): Rect {
            // A non-positive dimension cannot be scaled, so limitRect itself is returned as the
            // same instance.
            if (width <= 0 || height <= 0) {
                return limitRect
            }
            val rotation = width.toFloat()
            val floatHeight = height.toFloat()
            val calculateScaleImage = ImageUtils.scaleImage(
                rotation, floatHeight, limitRect.width().toFloat(), limitRect.height().toFloat(), 2
            )
            val halfWidth = rotation * calculateScaleImage / 2f
            val halfHeight = floatHeight * calculateScaleImage / 2f
            return Rect(
                (limitRect.centerX() - halfWidth).toInt(),
                (limitRect.centerY() - halfHeight).toInt(),
                (limitRect.centerX() + halfWidth).toInt(),
                (limitRect.centerY() + halfHeight).toInt()
            ).apply {
                GLog.d(TAG, "[calculationBySizeAndLimit] rect: $this")
            }
        }
    }

    /**
     * Receives every animation frame, and while it is null, frames are computed but not delivered.
     */
    var animatorupdate: AnimUpdate? = null
    private val rectAnimator = RectAnimator { rect, rotation ->
        animatorupdate?.onUpdate(rect, rotation)
    }

    override fun doTransition(
        transition: AnimationKeyParams<Rect>,
        onStart: () -> Unit,
        onEnd: () -> Unit
    ) {
        // A zero duration bypasses the animator, so onStart and then onEnd run at once and no
        // frame reaches animatorupdate.
        if (transition.duration == 0L) {
            onStart()
            onEnd()
            return
        }
        rectAnimator.animatePositions(
            AnimationKeyParams(
                duration = transition.duration,
                startDelay = transition.startDelay,
                animations = transition.animations.map {
                    // An empty key frame takes its rect from the thumbnail's intrinsic size, and
                    // without a thumbnail it falls back to constraintRect.
                    if (it.isEmpty) {
                        val drawable = transition.thumbnail
                        val intrinsicWidth = drawable?.intrinsicWidth ?: 0
                        val intrinsicHeight = drawable?.intrinsicHeight ?: 0
                        getTargetRectBySizeAndLimit(intrinsicWidth, intrinsicHeight, constraintRect)
                    } else {
                        it
                    }
                }.toTypedArray(),
                interpolator = transition.interpolator,
            ), { onStart() }, { onEnd() }
        )
    }

    override fun doInterruptedTransition(
        duration: Long,
        startDelay: Long,
        target: Rect,
        onStart: () -> Unit,
        onEnd: () -> Unit
    ) {
        rectAnimator.animatePositions(
            AnimationKeyParams(
                duration = duration,
                startDelay = startDelay,
                animations = listOf(rectAnimator.currentRect, target).toTypedArray(),
                interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
            ), { onStart() }, { onEnd() }
        )
    }

    internal fun isTransitioning() = rectAnimator.isRunning()

}
