/*
 * Plays the press and release feedback of a touched target. On press it shrinks the target, dims
 * it, and fades in an alpha and a black overlay; on release it animates these back.
 * executeFeedbackAnimator picks a duration, end values and pressedScale from pressType, cancels
 * any running animator, and starts one ValueAnimator over four named values whose frames go to a
 * FeedbackAnimatorUpdateListener. The release starts from scale, brightnessValue, currentAlpha and
 * currentBlackAlpha, so it continues from whatever last wrote those fields. stop() marks the run
 * as stopped before cancelling, which makes the cancel callback snap the target to the end values.
 */
package com.oplus.gallery.foundation.ui.helper

import android.animation.Animator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.util.TypedValue
import android.view.View
import android.view.animation.PathInterpolator
import com.garberex.appcompat.animation.COUIInEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.aiunit.vision.FeedbackAnimatorUpdateListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.support.appcompat.R
import kotlin.math.abs

/**
 * 点击特效处理类
 */
class FeedbackAnimatorHelper(internal val holder: TargetHolder, private val pressType: Int) {
    companion object {
        /**
         * Shares the value 0 with CARD_PRESS_FEEDBACK, so both take the card branch; any pressType
         * other than 0, 1 or 2 gets a zero-length animation.
         */
        const val UNJUMPABLE_CARD_PRESS_FEEDBACK = 0x00 // 至简点击
        const val CARD_PRESS_FEEDBACK = 0x00
        const val FILL_BUTTON_PRESS_FEEDBACK = 0x02
        const val BORDERLESS_BUTTON_PRESS_FEEDBACK = 0x01
    }

    constructor(
        view: View,
        pressType: Int
    ) : this(ViewHolder(view), pressType)

    /**
     * Only the most recently started animator is kept, and cancelAnimator and stop act on that
     * one.
     */
    var animator: ValueAnimator? = null
        private set
    var currentAlpha = 0f
    var currentBlackAlpha = 0f
    internal var scale = 1f
    var ratio = 0f
    var animationUpdateListener: AnimationUpdateListener? = null
    var scaleUpdateListener: ScaleUpdateListener? = null
    private var stopped = false

    //亮度值
    var brightnessValue = 1f
    /**
     * A value of 0 or below means the holder's own width or height is used for the area check.
     */
    var customScaleWidth = -1
    var customScaleHeight = -1
    private val moveInterpolator: PathInterpolator = COUIMoveEaseInterpolator()

    private val inInterpolator: PathInterpolator = COUIInEaseInterpolator()

    //按下缩放倍数
    var pressedScale = 0.92f
    var scaleAnimEnable = true
    var alphaAnimEnable = true

    private var fillAlpha: Float
    private var blackAlpha: Float
    private val maxArea: Float
    private val minArea: Float

    /**
     * Reads the fill alpha, the black overlay alpha and the size limits from resources once; the
     * limits become areas in square pixels that are used to pick the card press scale.
     */
    init {
        val outValue = TypedValue()
        holder.context.resources.getValue(R.dimen.button_fill_alpha, outValue, true)
        fillAlpha = outValue.float
        holder.context.resources.getValue(R.dimen.coui_button_press_black_alpha, outValue, true)
        blackAlpha = outValue.float
        val maxWidth =
            holder.context.resources.getDimensionPixelOffset(R.dimen.coui_max_end_value_width)
        val maxHeight =
            holder.context.resources.getDimensionPixelOffset(R.dimen.coui_max_end_value_height)
        val minSize =
            holder.context.resources.getDimensionPixelOffset(R.dimen.coui_min_end_value_size)
        maxArea = (maxWidth * maxHeight).toFloat()
        minArea = (minSize * minSize).toFloat()
    }

    /**
     * Only a running animator is cancelled, so its cancel listener fires only in that case.
     */
    private fun cancelAnimator() {
        val valueAnimator = animator
        if (valueAnimator != null && valueAnimator.isRunning) {
            animator?.cancel()
        }
    }

    /**
     * Borderless buttons never get their alpha written here, and an unchanged value is not written
     * again.
     */
    fun applyAlpha(value: Float, holder: TargetHolder) {
        if (value != holder.alpha && pressType != BORDERLESS_BUTTON_PRESS_FEEDBACK) {
            holder.alpha = value
        }
    }

    fun applyScale(value: Float, holder: TargetHolder, currentScale: Float) {
        // When currentScale is below 1, the value is clamped to the range from currentScale up to
        // 1; for example, 0.9 with currentScale 0.92 gives 0.92, and 1.2 gives 1.
        val finalValue = currentScale.coerceAtLeast(1f.coerceAtMost(value))
        holder.scaleX = finalValue
        holder.scaleY = finalValue
        holder.invalidate()
        scaleUpdateListener?.onScaleUpdate(finalValue)
    }

    fun executeFeedbackAnimator(pressed: Boolean) {
        var endBrightness = 1.0f
        var startAlpha = 1.0f
        var endAlpha = 1.0f
        var duration = 200L
        // Cleared before the old animator is cancelled, so that cancel counts as a replacement and
        // does not snap to its end values.
        stopped = false

        when (pressType) {
            CARD_PRESS_FEEDBACK -> {
                if (!pressed) {
                    duration = 340L // 恢复动画
                }
                startAlpha = 1.0f
                endAlpha = 1.0f
                val area = ((if (customScaleWidth <= 0) {
                    holder.width
                } else {
                    customScaleWidth
                }) * (if (customScaleHeight <= 0) {
                    holder.height
                } else {
                    customScaleHeight
                })).toFloat()
                // Small targets don't shrink and large ones go to 0.98. Between the limits the
                // formula runs from about 0.94 at minArea up to 0.98 at maxArea, since area -
                // maxArea is never positive there.
                pressedScale = if (area < minArea) {
                    1.0f
                } else if (area > maxArea) {
                    0.98f
                } else {
                    0.98f + 0.04000002f * (area - maxArea) / (maxArea - minArea)
                }
            }

            FILL_BUTTON_PRESS_FEEDBACK -> {
                startAlpha = 1.0f
                endAlpha = 1.0f
                endBrightness = 0.8f
                if (!pressed) {
                    duration = 340L
                }
            }

            BORDERLESS_BUTTON_PRESS_FEEDBACK -> {
                if (!pressed) {
                    duration = 340L // 恢复动画
                }
                startAlpha = 0f
                endAlpha = fillAlpha
                if (pressed) {
                    currentAlpha = 0f
                }
            }

            else -> {
                duration = 0L
            }
        }

        cancelAnimator()
        // A press runs the scale from 1 to pressedScale; a release runs from the last stored scale
        // back to 1.
        val startValue = if (pressed) 1.0f else scale
        val endValue = if (pressed) pressedScale else 1.0f
        val scaleHolder =
            PropertyValuesHolder.ofFloat(
                "scaleHolder",
                startValue,
                endValue
            )
        if (!pressed) {
            endBrightness = 1.0f
        }
        val brightnessHolder =
            PropertyValuesHolder.ofFloat(
                "brightnessHolder",
                if (pressed) 1.0f else brightnessValue,
                endBrightness
            )
        // On release the alpha returns to its start value, which is 0 for borderless buttons and 1
        // for the other types.
        if (!pressed) {
            endAlpha = startAlpha
        }
        val alphaHolder =
            PropertyValuesHolder.ofFloat(
                "alphaHolder",
                if (pressed) startAlpha else currentAlpha,
                endAlpha
            )
        // The black overlay rises from 0 to blackAlpha on press and falls from currentBlackAlpha
        // to 0 on release.
        val blackAlphaHolder =
            PropertyValuesHolder.ofFloat(
                "blackAlphaHolder",
                if (pressed) 0.0f else currentBlackAlpha,
                if (pressed) blackAlpha else 0.0f
            )

        // The distance the scale travels in this run, passed to the update listener; for example,
        // a card press to 0.96 gives 0.04.
        val cancellable = abs(endValue - startValue)
        GLog.d(
            "FeedbackAnimatorHelper",
            "startAnimator:$startValue :$endValue isPressed:$pressed"
        )
        ratio = 0f
        val valueAnimator =
            ValueAnimator.ofPropertyValuesHolder(
                scaleHolder,
                brightnessHolder,
                alphaHolder,
                blackAlphaHolder
            )
                .apply {
                    // A press uses the move curve and a release uses the ease-in curve.
                    interpolator = if (pressed) moveInterpolator else inInterpolator
                    setDuration(duration)
                    addListener(
                        object : Animator.AnimatorListener {
                            override fun onAnimationCancel(animation: Animator) {
                                // Only a cancel coming from stop() applies the end values at once
                                // and reports progress 1.0; a cancel caused by a new press or
                                // release leaves the fields to the new run.
                                if (stopped) {
                                    GLog.d(
                                        "FeedbackAnimatorHelper",
                                        "stopAnim:$endValue:$endAlpha:$endBrightness"
                                    )
                                    scale = endValue
                                    currentAlpha = endAlpha
                                    brightnessValue = endBrightness
                                    if (scaleAnimEnable) {
                                        applyScale(scale, holder, pressedScale)
                                    }
                                    if (alphaAnimEnable) {
                                        applyAlpha(currentAlpha, holder)
                                    }
                                    animationUpdateListener?.onAnimationUpdate(1.0f)
                                }
                            }

                            override fun onAnimationEnd(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                            override fun onAnimationStart(animation: Animator) {}
                        }
                    )
                    addUpdateListener(
                        FeedbackAnimatorUpdateListener(
                            this@FeedbackAnimatorHelper,
                            cancellable,
                            startValue,
                            pressed
                        )
                    )
                    start()
                }
        // Stored after start so that the next call, or stop(), can cancel it.
        animator = valueAnimator
    }

    /**
     * Re-reads only the fill alpha; the black alpha and the area limits keep the values read at
     * construction.
     */
    fun refresh() {
        val outValue = TypedValue()
        holder.context.resources.getValue(R.dimen.button_fill_alpha, outValue, true)
        fillAlpha = outValue.float
    }

    fun stop() {
        stopped = true
        cancelAnimator()
    }

    interface AnimationUpdateListener {
        fun onAnimationUpdate(value: Float)
    }

    interface ScaleUpdateListener {
        fun onScaleUpdate(scale: Float)
    }
}
