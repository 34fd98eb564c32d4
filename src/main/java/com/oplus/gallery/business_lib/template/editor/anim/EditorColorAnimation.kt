/*
 * Animates a selectable item's colour between states 0 (reset), 1 (selected), 2 (unselected) and 3
 * (disabled), and pushes each frame to an IAnimObject. The colours are set through the setters
 * first. setSelectedState then either applies the colour of the state at once or runs a 250 ms
 * ARGB animation from the previous state's colour. A running animation is cancelled and restarted
 * from currentColor, so quick state changes stay continuous. onViewRecycled cancels any run and
 * resets to state 0.
 */
package com.oplus.gallery.business_lib.template.editor.anim

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog

class EditorColorAnimation : ISelectableColorAnim {
    companion object {
        private const val ANIMATION_DURATION = 250L
    }

    private var animEnable = false
    private var animView: IAnimObject? = null
    private var colorAnimatorSet: AnimatorSet? = null
    private var selectedState = 0
    private var selectedColor = 0
    private var unselectedColor = 0
    private var disableColor = 0
    internal var currentColor = 0
    /**
     * Tracked alongside the colour and used as the start value when a run is interrupted; this
     * class never writes it to the view.
     */
    internal var currentAlpha = 1f
    internal var animationListener: AnimationUpdateListener? = null

    // States: 0 reset, 1 selected, 2 unselected, 3 disabled
    fun colorForState(state: Int) =
        when (state) {
            3 -> disableColor
            1 -> selectedColor
            2 -> unselectedColor
            else -> 0
        }

    /**
     * Alpha values are selected 2, unselected 1 and disabled 0; they only serve as the start and
     * end of currentAlpha's animation.
     */
    fun alphaForState(state: Int) =
        when (state) {
            3 -> 0f
            1 -> 2f
            2 -> 1f
            else -> 1f
        }

    fun applyColor(value: Int) {
        animView?.updateAnimValue(value)
    }

    override fun setSelectedAnimEnable(enable: Boolean) {
        this.animEnable = enable
    }

    override fun setSelectedColor(color: Int) {
        this.selectedColor = color
    }

    override fun setUnselectedColor(color: Int) {
        this.unselectedColor = color
    }

    override fun setDisableColor(color: Int) {
        this.disableColor = color
    }

    override fun setSelectedAnimListener(listener: AnimationUpdateListener?) {
        this.animationListener = listener
    }

    override fun setSelectedAnimView(animObject: IAnimObject?) {
        this.animView = animObject
    }

    override fun isSelectedAnimEnable(): Boolean = animEnable

    override fun isSelected(): Boolean = selectedState == 1

    /**
     * The run is cancelled before the reset, so no further frame can overwrite the reset colour 0.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
        colorAnimatorSet?.cancel()
        setSelectedState(0)
    }

    override fun setSelectedState(state: Int) {
        // Without an animation target nothing is applied and selectedState stays as it was.
        if (animView == null) {
            GLog.e(
                "EditorColorAnimation",
                "EditorColorAnimation:($selectedState == $state)No AnimationView, need to set Animation of View"
            )
            return
        }
        GLog.d(
            "EditorColorAnimation",
            "setSelectedState state:$selectedState : $state, animEnable=$animEnable "
        )

        // With animation off, the colour of the target state is applied at once.
        if (!this.animEnable) {
            applyColor(colorForState(state))
        } else if (state == 0) {
            applyColor(0)
        } else if (selectedState == 0) {
            applyColor(colorForState(state))
        } else if (state != selectedState) {
            animView?.let {
                val targetAlpha = alphaForState(state)
                val startAlpha = alphaForState(selectedState)
                val targetColor = colorForState(state)
                val startColor = colorForState(selectedState)

                // A cancelled run keeps its currentColor and currentAlpha as the new starting
                // values. For example, a run from selected to unselected that is cut part way
                // resumes from the blended colour and an alpha between 2 and 1.
                if (colorAnimatorSet != null && colorAnimatorSet?.isRunning == true) {
                    colorAnimatorSet?.cancel()
                } else {
                    currentColor = startColor
                    currentAlpha = startAlpha
                }
                // Equal start and target colours skip the run, including its alpha animation.
                if (currentColor == targetColor) {
                    GLog.d("EditorColorAnimation", "color no changed: currentColor:$currentColor")
                } else {
                    GLog.d(
                        "EditorColorAnimation",
                        "startAnim: startColor:$currentColor,targetColor:$targetColor"
                    )

                    val colorAnimator = ValueAnimator.ofArgb(currentColor, targetColor)
                    colorAnimator.addUpdateListener { animator ->
                        currentColor = animator.animatedValue as Int
                        applyColor(currentColor)
                    }

                    val alphaAnimator = ValueAnimator.ofFloat(currentAlpha, targetAlpha)
                    alphaAnimator.addUpdateListener { animator ->
                        currentAlpha = animator.animatedValue as Float
                    }

                    colorAnimatorSet = AnimatorSet()
                    // Cubic bezier easing, shared by both animators through the set.
                    colorAnimatorSet?.interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
                    colorAnimatorSet?.setDuration(ANIMATION_DURATION)
                    colorAnimatorSet?.playTogether(colorAnimator, alphaAnimator)
                    colorAnimatorSet?.start()
                }
            }
        } else {
            // The same state was set again: the colour is applied only when no run is in flight,
            // so a running animation is not cut short.
            if (colorAnimatorSet == null || colorAnimatorSet?.isRunning != true) {
                applyColor(colorForState(state))
            }
            GLog.d(
                "EditorColorAnimation",
                "$selectedState:$state, state no Changed ," +
                    "no need anim: isRunning:" +
                    colorAnimatorSet?.isRunning
            )
        }
        // The state is recorded after every animating branch, so the next call animates from it.
        selectedState = state
    }
}
