/*
 * Drives a menu item's border colour alpha from an integer selection state. For each new state it
 * either jumps straight to a per-state alpha or eases between alphas with a ValueAnimator. Callers
 * set the view with setSelectedAnimView, then the per-state alphas and the enable flag, and push
 * states through setSelectedState. setSelectedState remembers the last state and decides between a
 * direct write and playAnimStart. Every value reaches the view through updateBorderAlpha, which
 * packs the alpha with the border's RGB into one ARGB int. onViewRecycled cancels any animation
 * and resets the state to 0, whose alpha here is 0.
 */
package com.oplus.gallery.business_lib.template.editor.anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.EditorAnimationUpdateListener
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.absoluteValue

class EditorMenuItemBorderAnimation : ISelectableAlphaAnim {
    private var animEnabled = false
    internal var animListener: AnimationUpdateListener? = null
    private var selectAnimator: Animator? = null
    private var animView: IAnimObject? = null
    /**
     * When true, the first nonzero state after state 0 also animates, starting from the default
     * alpha 0. When false, that first state is applied at once.
     */
    var forceEnableSelectedAnimation: Boolean = false
    /**
     * Start value for the next animation. It is kept as is when a running animation is cancelled,
     * so the replacement begins from it instead of from the previous state's alpha.
     */
    internal var currentAlpha: Float = ALPHA_VALUE_DEFAULT

    /**
     * Last state applied to the view. It is 0 after construction and after onViewRecycled, and
     * stays unchanged when no view is set.
     */
    private var selectedState: Int = 0
    private var selectedAlpha: Float = ALPHA_VALUE_DEFAULT
    private var unselectedAlpha: Float = ALPHA_VALUE_DEFAULT

    //若是 播放禁用动画时的值
    private var disableAlpha: Float = ALPHA_VALUE_DEFAULT

    /**
     * RGB source for the border, read from the view in setSelectedAnimView. It keeps 0, or its
     * last value, when the view does not implement IBorderColor.
     */
    private var borderColor = 0

    companion object {
        private const val DURATION_TIME_SELECT_ANIM = 280L
        private const val DURATION_TIME_UNSELECT_ANIM = 150L
        private const val TAG = "EditorMenuItemBorderAnimation"

        private const val ALPHA_VALUE_DEFAULT = 0F
    }

    /**
     * 根据状态返回 对应的透明度值
     */
    private fun alphaForState(targetState: Int): Float {
        // States 1, 2 and 3 pick the configured alphas; 0 and any other value give the default 0.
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

        (animPreview as? IBorderColor)?.apply {
            borderColor = srcColor
        } ?: run {
            GLog.e(
                TAG, "setSelectedAnimView" +
                        " view:${animPreview?.javaClass?.simpleName} must be implement IMenuItemBorderColor"
            )
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
        // Cancel before resetting so a running animation stops ahead of the jump to the default
        // alpha.
        selectAnimator?.cancel()
        // 重置状态
        setSelectedState(0)
    }

    internal fun updateBorderAlpha(alpha: Float) {
        // Alpha is expected in 0..1 and is truncated to 0..255, e.g. 0.5 gives 127; the RGB
        // channels come from borderColor.
        animView?.updateAnimValue(
            Color.argb(
                (alpha * 255).toInt(),
                255.coerceAtMost(Color.red(borderColor)),
                255.coerceAtMost(Color.green(borderColor)),
                255.coerceAtMost(Color.blue(borderColor))
            )
        )
    }

    /**
     * 设置状态
     */
    override fun setSelectedState(selectState: Int) {
        animView?.apply {
            GLog.d(
                TAG, "setSelectedState state:" +
                        "$selectedState : $selectState, animEnable=$animEnabled,hashCode:${this.hashCode()} "
            )
            // 是否禁用动画播放
            if (!animEnabled) {
                // With animation off, every state change jumps straight to its alpha.
                updateBorderAlpha(alphaForState(selectState))
            } else if (selectState == 0) {
                updateBorderAlpha(ALPHA_VALUE_DEFAULT)
            } else if (selectedState == 0
                && !forceEnableSelectedAnimation
            ) {
                // 目前时候，上次无选中状态下 本次 播放不启用的判断
                updateBorderAlpha(alphaForState(selectState))
            } else if (selectState != selectedState) {
                // 判断新的状态 跟上一次状态是否一致，若不一致则播放动画，若一致且动画未在执行中，则设置清除alpha值
                playAnimStart(selectState, selectedState)
            } else {
                // Same state again: reapply the alpha only when idle, so a running animation is
                // not cut short.
                if (selectAnimator?.isRunning != true) {
                    updateBorderAlpha(alphaForState(selectState))
                }
                GLog.d(
                    TAG,
                    "($selectedState == $selectState) state no Changed " +
                            "isRunning:${selectAnimator?.isRunning}"
                )
            }

            // 保存当前状态
            selectedState = selectState
        } ?: run {
            GLog.e(
                TAG,
                "EditorMenuItemBorderAnimation:($selectedState == $selectState)" +
                        "No AnimationView, need to set Animation of View"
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
        // If an animation is running, cancel it and keep currentAlpha; otherwise start from the
        // previous state's alpha.
        if (selectAnimator?.isRunning == true) {
            selectAnimator?.cancel()
        } else {
            currentAlpha = startAlpha
        }

        // Nothing to animate when start and target match, e.g. when selectedAlpha and
        // unselectedAlpha are set to the same value.
        if (currentAlpha == targetAlpha) {
            GLog.d(TAG, "alpha no changed: currentAlpha:$currentAlpha")
            return
        }
        GLog.d(TAG, "startAnim: startAlpha:$currentAlpha,targetAlpha:$targetAlpha")
        val startForAnim = currentAlpha
        val diff = (targetAlpha - currentAlpha).absoluteValue

        selectAnimator = ValueAnimator.ofFloat(currentAlpha, targetAlpha).apply {
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            // Rising alpha takes 280 ms and falling alpha 150 ms. With unselectedAlpha 0.3 and
            // selectedAlpha 1, state 2 to 1 runs 0.3 to 1 over 280 ms, and the reverse takes 150
            // ms.
            duration = if (targetAlpha > currentAlpha) {
                DURATION_TIME_SELECT_ANIM
            } else {
                DURATION_TIME_UNSELECT_ANIM
            }
            // The listener gets this object, the absolute span (0.7 in the example above), the
            // start and target alphas, and the value 2.
            addUpdateListener(
                EditorAnimationUpdateListener(
                    this@EditorMenuItemBorderAnimation,
                    diff,
                    startForAnim,
                    targetAlpha,
                    2
                )
            )
            start()
        }
    }
}
