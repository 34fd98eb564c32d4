/*
 * Drives a photo border's alpha from an integer selection state, jumping straight to a per-state
 * alpha or easing between alphas with a ValueAnimator. Callers set the view, the per-state alphas
 * and the enable flag, then push states through setSelectedState. setSelectedState remembers the
 * last state and chooses between a direct update and playAnimStart. Values reach the view through
 * updateBorderAlpha as an integer from 0 to 255. State 0 and unknown states map to alpha 1, so a
 * reset after onViewRecycled leaves the view at 255.
 */
package com.oplus.gallery.business_lib.template.editor.anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.EditorAnimationUpdateListener
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.absoluteValue

class EditorPhotoBorderAnimation : ISelectableAlphaAnim {

    private var animEnabled = false
    internal var animListener: AnimationUpdateListener? = null
    private var selectAnimator: Animator? = null
    private var animView: IAnimObject? = null
    /**
     * Start value for the next animation. A cancelled animation leaves it as is, so the
     * replacement continues from it.
     */
    internal var currentAlpha: Float = ALPHA_VALUE_DEFAULT_COLOR

    /**
     * Last state applied. It is 0 after construction and reset, and stays unchanged when no view
     * is set.
     */
    private var selectedState: Int = 0
    private var selectedAlpha: Float = ALPHA_VALUE_DEFAULT_COLOR
    private var unselectedAlpha: Float = ALPHA_VALUE_DEFAULT_COLOR

    //若是 播放禁用动画时的值
    private var disableAlpha: Float = ALPHA_VALUE_DEFAULT_COLOR

    companion object {
        private const val TAG = "EditorPhotoBorderAnimation"

        private const val DURATION_TIME_SELECT_ANIM = 280L

        private const val DURATION_TIME_UNSELECT_ANIM = 150L


        private const val ALPHA_VALUE_DEFAULT_COLOR = 1F
    }

    /**
     * 根据状态返回 对应的透明度值
     */
    private fun alphaForState(targetState: Int): Float {
        // States 1, 2 and 3 pick the configured alphas; 0 and any other value give 1.
        return when (targetState) {
            1 -> selectedAlpha
            2 -> unselectedAlpha
            3 -> disableAlpha
            else -> ALPHA_VALUE_DEFAULT_COLOR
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
        // Cancel first so a running animation stops before the reset alpha is applied.
        selectAnimator?.cancel()
        // 重置状态
        setSelectedState(0)
    }

    internal fun updateBorderAlpha(alpha: Float) {
        // Alpha in 0..1 is scaled and truncated to an int, e.g. 0.6 gives 153 and 1 gives 255.
        animView?.updateAnimValue((alpha * 255).toInt())
    }

    /**
     * 设置状态
     */
    override fun setSelectedState(selectState: Int) {
        animView?.apply {
            GLog.d(
                TAG, "setSelectedState state:" +
                        "$selectedState : $selectState, animEnable=$animEnabled "
            )
            // 是否禁用动画播放
            if (!animEnabled) {
                // With animation off, every change jumps to the target alpha.
                updateBorderAlpha(alphaForState(selectState))
            } else if (selectState == 0) {
                updateBorderAlpha(ALPHA_VALUE_DEFAULT_COLOR)
            } else if (selectedState == 0) {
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
                GLog.d(
                    TAG, "$selectedState:" +
                            "$selectState state no Changed isRunning:${selectAnimator?.isRunning}"
                )
            }

            // 保存当前状态
            selectedState = selectState
        } ?: run {
            // With no view the call is only logged at debug level, and selectedState is not
            // updated.
            GLog.d(
                TAG,
                "$TAG:$selectedState:" +
                        "$selectState ,No AnimationView, need to set Animation of View"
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
        // A running animation is cancelled and its currentAlpha kept as the new start; when idle,
        // the start is the previous state's alpha.
        if (selectAnimator?.isRunning == true) {
            selectAnimator?.cancel()
        } else {
            currentAlpha = startAlpha
        }

        // For example, with unselectedAlpha and disableAlpha both 0.4, a change between states 2
        // and 3 starts no animation.
        if (currentAlpha == targetAlpha) {
            GLog.d(TAG, "alpha no changed: currentColor:$currentAlpha")
            return
        }
        GLog.d(TAG, "startAnim: startColor:$currentAlpha,targetColor:$targetAlpha")
        val startForAnim = currentAlpha
        val diff = (targetAlpha - currentAlpha).absoluteValue
        selectAnimator = ValueAnimator.ofFloat(currentAlpha, targetAlpha).apply {
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            // Fading in takes 280 ms and fading out 150 ms. With selectedAlpha 1 and
            // unselectedAlpha 0.5, state 2 to 1 runs 0.5 to 1 in 280 ms.
            duration = if (targetAlpha > currentAlpha) {
                DURATION_TIME_SELECT_ANIM
            } else {
                DURATION_TIME_UNSELECT_ANIM
            }
            // The listener receives this object, the span (0.5 in that example), the start, the
            // target and the value 3.
            addUpdateListener(
                EditorAnimationUpdateListener(
                    this@EditorPhotoBorderAnimation,
                    diff,
                    startForAnim,
                    targetAlpha,
                    3
                )
            )
            start()
        }
    }
}
