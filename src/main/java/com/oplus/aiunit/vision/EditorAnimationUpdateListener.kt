/*
 * Drives several editor animations from one ValueAnimator update callback. Each frame's float
 * value is routed by an integer code: codes 0–5 go to one of six alpha or border animation
 * objects, and any other code goes to a scalable image view. For codes 0–5, the value becomes the
 * target's currentAlpha and, except for code 0, is pushed to the target. A normalized progress is
 * then reported to the target's optional listener. Each cast assumes target's class matches the
 * code; a mismatch throws ClassCastException.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener
import com.oplus.gallery.business_lib.template.editor.anim.EditorColorAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorDrawableAlphaAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorMenuItemBorderAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPhotoBorderAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorSelectedBorderAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorViewAlphaAnimation
import com.oplus.supertext.core.view.SuperTextScaleImageView
import kotlin.math.abs

/**
 * 编辑器动画更新监听器，统一处理各类编辑器动画的实时进度更新与视图属性刷新
 *
 * 该监听器根据传入的动画类型 [animationType]，分派到对应的目标对象（[target]）执行属性更新，
 * 并同步通知 [AnimationUpdateListener] 的进度回调。
 * 对 [SuperTextScaleImageView] 而言，[range] 为缩放比例，[startValue]、[endValue] 为平移量。
 *
 * @property target 动画作用的目标对象，类型由 [animationType] 决定
 * @property range 动画数值范围，用于计算进度百分比
 * @property startValue 动画起始值
 * @property endValue 动画结束值
 * @property animationType 动画类型标识
 */
class EditorAnimationUpdateListener(
    private val target: Any,
    private val range: Float,
    private val startValue: Float,
    private val endValue: Float,
    private val animationType: Int
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Runs once per frame; every branch casts animatedValue to Float, so the animator must produce
     * floats.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (animationType) {
            0 -> {
                // Code 0 only stores the value as currentAlpha; unlike codes 1–5, no apply or
                // update call follows.
                val colorAnimation = target as EditorColorAnimation
                val value = animation.animatedValue as Float
                colorAnimation.currentAlpha = value
                // A zero range skips the progress callback, which avoids dividing by zero, but the
                // alpha is still stored.
                if (range != 0f) {
                    // Progress is the distance from the start over the range: with start 0, end 1,
                    // range 1 and value 0.25, progress is 0.25.
                    var factor = abs(value - startValue) / range
                    // With start 1, end 0, range 1 and value 0.75, the raw 0.25 becomes 0.75, so
                    // the reported progress falls from 1 toward 0 as the value descends.
                    if (startValue > endValue) {
                        // 起始值大于结束值时进度反向
                        factor = 1 - factor
                    }
                    // The listener is nullable; with none set, no progress is reported.
                    colorAnimation.animationListener?.onUpdateProgress(factor)
                }
            }

            1 -> {
                val drawableAlphaAnim = target as EditorDrawableAlphaAnimation
                drawableAlphaAnim.currentAlpha = animation.animatedValue as Float
                // The drawable gets the alpha through applyAlpha; the progress math is the same as
                // for code 0.
                drawableAlphaAnim.applyAlpha(drawableAlphaAnim.currentAlpha)
                if (range != 0f) {
                    var factor = abs(drawableAlphaAnim.currentAlpha - startValue) / range
                    if (startValue > endValue) {
                        // 起始值大于结束值时进度反向
                        factor = 1 - factor
                    }
                    drawableAlphaAnim.animationListener?.onUpdateProgress(factor)
                }
            }

            2 -> {
                val menuItemBorderAnim = target as EditorMenuItemBorderAnimation
                menuItemBorderAnim.currentAlpha = animation.animatedValue as Float
                // For border targets, progress goes to animListener rather than animationListener.
                menuItemBorderAnim.updateBorderAlpha(menuItemBorderAnim.currentAlpha)
                if (range != 0f) {
                    var factor = abs(menuItemBorderAnim.currentAlpha - startValue) / range
                    if (startValue > endValue) {
                        // 起始值大于结束值时进度反向
                        factor = 1 - factor
                    }
                    menuItemBorderAnim.animListener?.onUpdateProgress(factor)
                }
            }

            3 -> {
                val photoBorderAnim = target as EditorPhotoBorderAnimation
                val value = animation.animatedValue as Float
                photoBorderAnim.currentAlpha = value
                photoBorderAnim.updateBorderAlpha(photoBorderAnim.currentAlpha)
                if (range != 0f) {
                    // Keeps the raw progress in curProgress before any flip; the result is the
                    // same as for the other codes.
                    val curProgress = abs(value - startValue) / range
                    var factor = curProgress
                    if (startValue > endValue) {
                        // 起始值大于结束值时进度反向
                        factor = 1 - curProgress
                    }
                    photoBorderAnim.animListener?.onUpdateProgress(factor)
                }
            }

            4 -> {
                val selectedBorderAnim = target as EditorSelectedBorderAnimation
                selectedBorderAnim.currentAlpha = animation.animatedValue as Float
                selectedBorderAnim.updateBorderAlpha(selectedBorderAnim.currentAlpha)
                if (range != 0f) {
                    var factor = abs(selectedBorderAnim.currentAlpha - startValue) / range
                    if (startValue > endValue) {
                        // 起始值大于结束值时进度反向
                        factor = 1 - factor
                    }
                    selectedBorderAnim.animListener?.onUpdateProgress(factor)
                }
            }

            5 -> {
                val viewAlphaAnim = target as EditorViewAlphaAnimation
                val value = animation.animatedValue as Float
                viewAlphaAnim.currentAlpha = value
                // The view alpha target is also updated through updateBorderAlpha.
                viewAlphaAnim.updateBorderAlpha(viewAlphaAnim.currentAlpha)
                if (range != 0f) {
                    val curProgress = abs(value - startValue) / range
                    var factor = curProgress
                    if (startValue > endValue) {
                        // 起始值大于结束值时进度反向
                        factor = 1 - curProgress
                    }
                    viewAlphaAnim.animListener?.onUpdateProgress(factor)
                }
            }

            else -> {
                // Used for any code outside 0–5; here the animated value is an extra scale layered
                // on the fixed base scale and translation.
                val imageView = target as SuperTextScaleImageView
                val deltaScale = animation.animatedValue as Float
                // The resulting matrix is translate × fit × baseScale × deltaScale. A point is
                // scaled by deltaScale about pivot first, then by range about the drawable center,
                // then fitted, then shifted by (startValue, endValue).
                imageView.apply {
                    // Rebuilding from the fitted matrix each frame keeps scales and translations
                    // from compounding across frames.
                    resetMatrixToFit() //重置matrix到默认，后续操作均是基于默认设置再变换
                    // 先以 drawableRect 中心缩放
                    matrix.preScale(
                        range, range,
                        drawableRect.centerX(), drawableRect.centerY()
                    )
                    // 之后是位移
                    matrix.postTranslate(startValue, endValue)

                    // 最终是缩放
                    matrix.preScale(
                        deltaScale, deltaScale,
                        pivot.x, pivot.y
                    )

                    // Hands the fully rebuilt matrix to the view on every frame.
                    applyMatrix(matrix, true)
                }
            }
        }
    }
}
