/*
 * Computes the rect an image should occupy inside endConstraintRect and animates the transition
 * view between the start rect and that target. The enter animation goes from start to target and
 * the exit animation goes back. Each run is handed to EditorImageTransition with an
 * AnimationKeyParams built from the fastMode duration and curve. TransitionState2 is updated from
 * the start and end callbacks. onBackPressEvent uses that state to decide whether to play an exit,
 * reverse a running enter, or let the caller handle back.
 */
package com.oplus.gallery.pictureeditorpage.widget.animation

import android.graphics.Rect
import android.util.Size
import android.view.animation.PathInterpolator
import com.oplus.aiunit.vision.EmptyDisplayRectLog
import com.oplus.aiunit.vision.FinalDisplayRectLogMessage
import com.oplus.aiunit.vision.MinHeightDisplayRectLogMessage
import com.oplus.aiunit.vision.InvalidDisplaySizeLogMessage
import com.oplus.aiunit.vision.LimitScaleLog
import com.oplus.aiunit.vision.MinWidthScaleLog
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.foundation.ui.widget.ClipBoundTransitionView
import com.oplus.gallery.foundation.ui.wrapper.ClipBoundViewPosture
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.ImageUtils
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.widget.animation.EditorImageTransition
import kotlin.math.min

class EditorImageTransitionManager(
    private val activity: BaseActivity,
    transitionView: ClipBoundTransitionView,
    startDisplayRect: Rect,
    endConstraintRect: Rect,
    imageSize: Size,
    private val fastMode: Boolean = false
) {

    /**
     * The control points are for a cubic Bézier curve. fastMode switches to the second curve.
     */
    private val defaultInterpolator = PathInterpolator(0.3F, 0.0F, 0.1F, 1.0F)
    private val fastInterpolator = PathInterpolator(0.17F, 0.17F, 0.1F, 1.0F)

    private val imageTransition = EditorImageTransition(transitionView, endConstraintRect)

    /**
     * The state moves INIT, then ENTER_RUNNING, then ENTER_FINISHED, then EXIT_RUNNING, then
     * EXIT_FINISHED, and every change is made inside the transition callbacks.
     */
    private var state = TransitionState2.INIT

    private var targetRect: Rect = Rect()

    init {
        val imageWidth = imageSize.width
        val imageHeight = imageSize.height
        // Both invalid-input branches log a warning and fall back to an empty Rect rather than
        // throwing.
        targetRect = if (endConstraintRect.isEmpty) {
            GLog.w(TAG, null, EmptyDisplayRectLog)
            Rect()
        } else if (imageWidth * imageHeight <= 0) {
            val exception = InvalidDisplaySizeLogMessage(imageWidth, imageHeight)
            GLog.w(TAG, null, exception)
            Rect()
        } else {
            val contentWidth = endConstraintRect.width().toFloat()
            val contentHeight = endConstraintRect.height().toFloat()
            // The returned value is used as the multiplier applied to the image size.
            val minScale = ImageUtils.scaleImage(
                imageWidth.toFloat(),
                imageHeight.toFloat(),
                contentWidth,
                contentHeight,
                2
            )
            if (minScale <= 0) {
                GLog.w(TAG, null, LimitScaleLog(minScale))
                Rect()
            } else {
                // Scale the fitted size up so that it covers the minimum clip size
                var minWidth = minScale * imageWidth
                var minHeight = minScale * imageHeight
                var scale = 1F

                // The minimum clip size from Config is capped at the content size, so the
                // enlargement never targets more than the constraint rect.
                val clipWidth = min(Config.Render.photoViewMinimumClipWidth, contentWidth)
                val clipHeight = min(Config.Render.photoViewMinimumClipHeight, contentHeight)
                // Cross-multiplying compares the aspect ratios without dividing. For example, with
                // a 200x400 fitted size and a 300x300 clip, 120000 > 60000 and 200 < 300, so scale
                // = 1.5 and the result is 300x600.
                val clipWidthByHeight = clipWidth * minHeight
                val widthByClipHeight = minWidth * clipHeight
                if (clipWidthByHeight > widthByClipHeight && minWidth < clipWidth) {
                    scale = clipWidth / minWidth
                    GLog.d(TAG, null, MinWidthScaleLog(scale))
                } else if (clipWidthByHeight < widthByClipHeight && minHeight < clipHeight) {
                    scale = clipHeight / minHeight
                    GLog.d(TAG, null, MinHeightDisplayRectLogMessage(scale))
                }

                minWidth *= scale
                minHeight *= scale

                val targetWidth = minWidth.toInt()
                val targetHeight = minHeight.toInt()

                // A target taller than the content is aligned to the constraint top, not centered,
                // so it overflows downward. For example, a height of 600 in 500 of content gives
                // centerY = top + 300.
                val centerY = if (targetHeight > contentHeight) {
                    endConstraintRect.top + (targetHeight shr 1)
                } else {
                    endConstraintRect.centerY()
                }
                val centerX = if (targetWidth > contentWidth) {
                    endConstraintRect.left + (targetWidth shr 1)
                } else {
                    endConstraintRect.centerX()
                }

                // Halving truncates, so an odd size loses a pixel: a width of 301 yields a rect
                // 300 wide.
                val halfTargetWidth = targetWidth shr 1
                val halfTargetHeight = targetHeight shr 1
                Rect(
                    centerX - halfTargetWidth, centerY - halfTargetHeight,
                    centerX + halfTargetWidth, centerY + halfTargetHeight
                ).also { finalRect ->
                    GLog.d(
                        TAG,
                        null,
                        FinalDisplayRectLogMessage(endConstraintRect, imageWidth, imageHeight, finalRect)
                    )
                }
            }
        }
    }

    /**
     * These are declared after init, so targetRect is already computed when the initializers run.
     * Moving them above init would capture the empty Rect instead.
     */
    private var enterParams = AnimationKeyParams(
        animationDuration(),
        startDelay = 0L,
        animations = arrayOf(startDisplayRect, targetRect),
        interpolator = interpolator()
    )

    private var exitParams = AnimationKeyParams(
        animationDuration(),
        startDelay = 0L,
        animations = arrayOf(targetRect, startDisplayRect),
        interpolator = interpolator()
    )

    /**
     * The value is forwarded to imageTransition only when it actually changes.
     */
    var animatorFactorUpdate: ((Float) -> Unit)? = null
        set(value) {
            if (field != value) {
                field = value
                imageTransition.animatorFactorUpdate = value
            }
        }

    private fun animationDuration(): Long {
        // fastMode selects 420 ms, and otherwise the duration is 333 ms.
        return if (fastMode) TRANSITION_FAST_DURATION else TRANSITION_DURATION
    }

    private fun interpolator(): PathInterpolator {
        return if (fastMode) fastInterpolator else defaultInterpolator
    }

    fun doEnterTransition(
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null
    ) {
        // Only the first call from INIT starts the enter animation. Because state changes only in
        // onStart, it stays INIT until that callback fires.
        if (state != TransitionState2.INIT) {
            return
        }

        imageTransition.doTransition(
            transition = enterParams,
            onStart = {
                state = TransitionState2.ENTER_RUNNING
                onStart?.invoke()
            },
            onEnd = {
                state = TransitionState2.ENTER_FINISHED
                onEnd?.invoke()
            }
        )
    }

    fun doExitTransition(
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null
    ) {
        // There is no state guard, so this call can start an exit from any state.
        imageTransition.doTransition(
            transition = exitParams,
            onStart = {
                state = TransitionState2.EXIT_RUNNING
                onStart?.invoke()
            },
            onEnd = {
                state = TransitionState2.EXIT_FINISHED
                onEnd?.invoke()
            }
        )
    }

    /**
     * Returns true only once the exit has finished, so the caller can go on with its default back
     * handling. Every other state consumes the press.
     */
    fun onBackPressEvent(): Boolean {
        val returnCode = when (state) {
            TransitionState2.INIT -> {
                doExitTransition()
                false
            }

            // If enter transition is animating, do interrupted transition
            TransitionState2.ENTER_RUNNING -> {
                // This reverses toward the enter start rect, which is startDisplayRect. When it
                // ends, it calls activity.onBackPressed with the state already at EXIT_FINISHED,
                // so a call back into this method returns true.
                imageTransition.doInterruptedTransition(
                    enterParams.duration,
                    enterParams.startDelay,
                    enterParams.animations.first(),
                    onStart = { state = TransitionState2.EXIT_RUNNING },
                    onEnd = {
                        // Remember to reset the state to exit finished
                        state = TransitionState2.EXIT_FINISHED
                        activity.onBackPressed()
                    }
                )
                false
            }

            TransitionState2.ENTER_FINISHED -> {
                doExitTransition()
                false
            }

            TransitionState2.EXIT_FINISHED -> {
                true
            }

            // A back press during an exit is swallowed and lets the running animation finish.
            TransitionState2.EXIT_RUNNING -> {
                false
            }
        }

        GLog.d(
            tag = TAG,
            msg = "[onBackPressed] transitionState: $state" + "  " + "return: $returnCode"
        )
        return returnCode
    }

    fun setViewPosture(viewPosture: ClipBoundViewPosture) {
        imageTransition.viewPosture = viewPosture
    }

    /**
     * The new params replace the exit animation for later doExitTransition calls. enterParams is
     * left unchanged, so a reversed enter still returns to the original start rect.
     */
    fun updateExitAnimationRect(startRect: Rect, endRect: Rect) {
        exitParams = AnimationKeyParams(
            animationDuration(),
            startDelay = 0L,
            animations = arrayOf(startRect, endRect),
            interpolator = interpolator()
        )
    }

    companion object {
        private const val TAG = "EditorImageTransitionManager"
        private const val TRANSITION_DURATION = 333L
        private const val TRANSITION_FAST_DURATION = 420L
    }

    enum class TransitionState2 {
        INIT,
        ENTER_RUNNING,
        ENTER_FINISHED,
        EXIT_RUNNING,
        EXIT_FINISHED
    }
}
