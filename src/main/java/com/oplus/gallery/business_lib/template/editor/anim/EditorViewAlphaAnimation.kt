/*
 * Drives a whole view's alpha from an integer selection state, jumping straight to a per-state
 * alpha or easing between alphas with a ValueAnimator. Callers set the view, the per-state alphas
 * and the enable flag, then push states through setSelectedState. setSelectedState keeps the last
 * state and chooses between a direct float write and playAnimStart. State 0 and unknown states map
 * to alpha 1, so a reset leaves the view fully opaque. The reset and first-state branches cancel
 * any running animator before writing their value, while the animation-off branch does not.
 */
package com.oplus.gallery.business_lib.template.editor.anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.EditorAnimationUpdateListener
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.absoluteValue

/**
 * 针对 视图的透明度的控制
 * Controls for view transparency
 */
class EditorViewAlphaAnimation : ISelectableAlphaAnim {
    private var animEnabled = false
    internal var animListener: AnimationUpdateListener? = null
    private var selectAnimator: Animator? = null
    private var animView: IAnimObject? = null
    /**
     * Start value for the next animation, kept when a running one is cancelled.
     */
    internal var currentAlpha: Float = ALPHA_VALUE_DEFAULT

    /**
     * Last state applied. It is 0 after construction and reset, and stays unchanged when no view
     * is set.
     */
    private var selectedState: Int = 0
    private var selectedAlpha: Float = ALPHA_VALUE_DEFAULT
    private var unselectedAlpha: Float = ALPHA_VALUE_DEFAULT

    //若是 播放禁用动画时的值
    private var disableAlpha: Float = ALPHA_VALUE_DEFAULT

    companion object {
        private const val DURATION_TIME_SELECT_ANIM = 280L
        private const val DURATION_TIME_UNSELECT_ANIM = 150L
        private const val TAG = "EditorBgAlphaAnimation"
        private const val ALPHA_VALUE_DEFAULT = 1F
    }

    /**
     * 根据状态返回 对应的透明度值
     */
    private fun alphaForState(targetState: Int): Float {
        // States 1, 2 and 3 pick the configured alphas; 0 and anything else give 1.
        return when (targetState) {
            1 -> selectedAlpha
            2 -> unselectedAlpha
            3 -> disableAlpha
            else -> ALPHA_VALUE_DEFAULT
        }
    }

    override fun setSelectedAlpha(alpha: Float) {
        selectedAlpha = alpha
    }

    override fun setUnselectedAlpha(alpha: Float) {
        unselectedAlpha = alpha
    }

    override fun setDisableAlpha(alpha: Float) {
        disableAlpha = alpha
    }

    override fun isSelectedAnimEnable() = animEnabled

    override fun setSelectedAnimListener(listener: AnimationUpdateListener?) {
        animListener = listener
    }

    override fun isSelectAnimationRunning() = selectAnimator?.isRunning ?: false

    override fun setSelectedAnimView(animPreview: IAnimObject?) {
        animView = animPreview
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
        // When animation is enabled, setSelectedState(0) cancels again. With animation off, only
        // this call stops the animator.
        selectAnimator?.cancel()
        // 重置状态
        setSelectedState(0)
    }

    internal fun updateBorderAlpha(alpha: Float) {
        // Passes the alpha through as a float, with no scaling.
        animView?.updateAnimValue(alpha)
    }

    /**
     * 设置状态
     */
    override fun setSelectedState(selectState: Int) {
        animView?.apply {

            // 是否禁用动画播放
            if (!animEnabled) {
                // With animation off, every change jumps to the target alpha.
                updateBorderAlpha(alphaForState(selectState))
            } else if (selectState == 0) {
                // Stop any running animation before the reset value 1 is written.
                selectAnimator?.cancel()
                updateBorderAlpha(ALPHA_VALUE_DEFAULT)
            } else if (selectedState == 0) {
                // The same applies to the first state after a reset, which is written at once.
                selectAnimator?.cancel()
                // 目前时候，上次无选中状态下 本次 播放不启用的判断
                updateBorderAlpha(alphaForState(selectState))
            } else if (selectState != selectedState) {
                // 判断新的状态 跟上一次状态是否一致，若不一致则播放动画，若一致且动画未在执行中，则设置清除alpha值
                playAnimStart(selectState, selectedState)
            } else {
                // Same state again: reapply only when idle, so a running animation is not cut
                // short.
                if (selectAnimator?.isRunning != true) {
                    updateBorderAlpha(alphaForState(selectState))
                }
            }

            // 保存当前状态
            selectedState = selectState
        } ?: run {
            GLog.e(
                TAG,
                "EditorViewAlphaAnimation $selectedState:" +
                        "$selectState No AnimationView, need to set Animation of View"
            )
        }
    }

    override fun isSelected() = selectedState == 1

    /**
     * 设置选中动画状态：目前只支持开启、关闭
     */
    override fun setSelectedAnimEnable(selectedAnimationEnabled: Boolean) {
        animEnabled = selectedAnimationEnabled
    }

    /**
     * 播放选中动画
     */
    private fun playAnimStart(targetState: Int, currentState: Int) {
        animView ?: return
        val targetAlpha = alphaForState(targetState)
        val startAlpha = alphaForState(currentState)
        // A running animation is cancelled and its currentAlpha kept as the start; when idle, the
        // start is the previous state's alpha.
        if (selectAnimator?.isRunning == true) {
            selectAnimator?.cancel()
        } else {
            currentAlpha = startAlpha
        }

        // For example, equal selectedAlpha and unselectedAlpha make a change between states 1 and
        // 2 a no-op apart from the log.
        if (currentAlpha == targetAlpha) {
            GLog.e(TAG, "alpha no changed: currentColor:$currentAlpha")
            return
        }
        GLog.d(TAG, "startAnim: startColor:$currentAlpha,targetColor:$targetAlpha")
        val startForAnim = currentAlpha
        val diff = (targetAlpha - currentAlpha).absoluteValue
        selectAnimator = ValueAnimator.ofFloat(currentAlpha, targetAlpha).apply {
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            // Rising alpha takes 280 ms and falling alpha 150 ms; e.g. going from unselectedAlpha
            // 0.4 to selectedAlpha 1 runs 280 ms.
            duration = if (targetAlpha > currentAlpha) {
                DURATION_TIME_SELECT_ANIM
            } else {
                DURATION_TIME_UNSELECT_ANIM
            }
            // The listener gets this object, the span (0.6 in that example), the start, the target
            // and the value 5.
            addUpdateListener(
                EditorAnimationUpdateListener(
                    this@EditorViewAlphaAnimation,
                    diff,
                    startForAnim,
                    targetAlpha,
                    5
                )
            )
            start()
        }
    }
}
