/*
 * Animates a selection outline's opacity between two fixed values, 1 for selected and 0 for
 * anything else, with no per-state configuration. setSelectedState keeps the last state. It either
 * writes the alpha straight to the view through updateBorderAlpha or calls animateSelection, which
 * runs a ValueAnimator from the current value. Only state 1 counts as selected. State 0 resets to
 * alpha 0, and any other state is treated as unselected.
 */
package com.oplus.gallery.business_lib.template.editor.anim

import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.EditorAnimationUpdateListener
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.absoluteValue

/**
 * 描边不透明度动画
 */
class EditorSelectedBorderAnimation : ISelectableAnim {
    private var animEnabled = false
    internal var animListener: AnimationUpdateListener? = null
    private var selectAnimator: ValueAnimator? = null
    private var animView: IAnimObject? = null
    /**
     * Start value for the next animation. A cancelled run leaves it untouched, so the next run
     * starts from it.
     */
    internal var currentAlpha: Float = ALPHA_VALUE_DEFAULT

    companion object {
        private const val ALPHA_VALUE_SELECTED = 1F
        private const val ALPHA_VALUE_UNSELECTED = 0F
        private const val DURATION_TIME_SELECT_ANIM = 280L
        private const val DURATION_TIME_UNSELECT_ANIM = 150L
        private const val TAG = "EditorSelectedBorderAnimation"
        /**
         * Used only as the initial value of currentAlpha.
         */
        private const val ALPHA_VALUE_DEFAULT = 1F
    }

    override fun setSelectedAnimEnable(selectedAnimationEnabled: Boolean) {
        animEnabled = selectedAnimationEnabled
    }

    override fun isSelectedAnimEnable() = animEnabled

    override fun setSelectedAnimListener(listener: AnimationUpdateListener?) {
        animListener = listener
    }

    override fun setSelectedAnimView(animPreview: IAnimObject?) {
        animView = animPreview
    }

    /**
     * Last state applied; 0 after construction and after onViewRecycled.
     */
    private var selectedState: Int = 0

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
        // Cancel before resetting so the running animation stops before alpha 0 is written.
        selectAnimator?.cancel()
        setSelectedState(0)
    }

    override fun isSelected() = selectedState == 1

    internal fun updateBorderAlpha(alpha: Float) {
        animView?.updateAnimValue(alpha)
    }

    override fun setSelectedState(selectState: Int) {
        animView?.apply {
            // Every state other than 1, such as 2 or 3, counts as unselected.
            val isSelected = selectState == 1
            if (!animEnabled) {
                updateBorderAlpha(if (isSelected) ALPHA_VALUE_SELECTED else ALPHA_VALUE_UNSELECTED)
            } else if (selectState == 0) {
                updateBorderAlpha(ALPHA_VALUE_UNSELECTED)
            } else if (selectedState == 0) {
                // After state 0, the first nonzero state is applied at once, without animation.
                updateBorderAlpha(if (isSelected) ALPHA_VALUE_SELECTED else ALPHA_VALUE_UNSELECTED)
            } else if (selectState == selectedState) {
                // 状态未改变
                if (selectAnimator?.isRunning != true) {
                    // Reapply only when idle, so a running animation is not cut short.
                    updateBorderAlpha(if (isSelected) ALPHA_VALUE_SELECTED else ALPHA_VALUE_UNSELECTED)
                }
                GLog.d(
                    TAG, "setSelectedState:" +
                            "$selectedState:$selectState,state no Changed "
                )
            } else {
                // State changed, e.g. 2 to 1: animate from 0 to 1 over 280 ms.
                animateSelection(isSelected)
            }
            selectedState = selectState
        } ?: run {
            GLog.e(
                TAG, "setSelectedState:" +
                        "$selectedState:$selectState,No AnimationView, need to set Animation of View"
            )
        }
    }

    private fun animateSelection(
        isSelected: Boolean,
    ) {
        animView ?: return
        val targetAlpha = if (isSelected) ALPHA_VALUE_SELECTED else ALPHA_VALUE_UNSELECTED
        // When idle, the start is the opposite of the target (0 when selecting, 1 when
        // deselecting). When running, the cancelled run's currentAlpha is kept.
        if (selectAnimator?.isRunning == true) {
            selectAnimator?.cancel()
        } else {
            currentAlpha = if (isSelected) 0f else 1f
        }

        // Only reachable when currentAlpha already equals the target after a cancelled run.
        if (currentAlpha == targetAlpha) {
            return
        }
        val startForAnim = currentAlpha
        val diff = (targetAlpha - currentAlpha).absoluteValue
        selectAnimator = ValueAnimator.ofFloat(currentAlpha, targetAlpha).apply {
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            // Duration follows direction: 280 ms toward selected, 150 ms toward unselected.
            duration = if (isSelected) {
                DURATION_TIME_SELECT_ANIM
            } else {
                DURATION_TIME_UNSELECT_ANIM
            }
            // The listener gets this object, the span (1 for an idle start), the start, the target
            // and the value 4.
            addUpdateListener(
                EditorAnimationUpdateListener(
                    this@EditorSelectedBorderAnimation,
                    diff,
                    startForAnim,
                    targetAlpha,
                    4
                )
            )
            start()
        }
    }
}
