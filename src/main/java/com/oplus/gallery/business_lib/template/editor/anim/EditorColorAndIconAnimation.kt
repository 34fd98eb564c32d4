/*
 * Animates a selectable item between colour states and pushes the results to an IIconAnimObject: a
 * background colour, an alpha level and, optionally, a separate icon colour. The setters fill in
 * the colour for each state. setSelectedState maps the previous and the new state through
 * colorForState, iconColorForState and alphaForState, then either applies the values at once or
 * runs a 300 ms animation of the colour and alpha. currentColor and currentIconColor keep the last
 * animated values, so a state change during a run restarts from where the colour stopped.
 * onViewRecycled cancels the animators and resets to state 0, so the next call applies its colours
 * directly.
 */
package com.oplus.gallery.business_lib.template.editor.anim

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.gallery.foundation.util.debug.GLog

class EditorColorAndIconAnimation : ISelectableColorAndIconAnim {
    private var animationListener: AnimationUpdateListener? = null

    private var iconAnimView: IIconAnimObject? = null
    private var colorAnimatorSet: AnimatorSet? = null
    private var iconAnimator: ValueAnimator? = null
    private var selectedAnimEnable = false
    /**
     * Last state passed to setSelectedState, 0 until then; it is the starting point of each
     * transition and picks which branch runs.
     */
    private var selectedState = 0
    private var selectedColor = 0
    private var selectedSpecColor = 0
    private var unselectedColor = 0
    private var disableColor = 0
    /**
     * Background colour of the last animation frame, or the start colour of a new run; it is kept
     * between calls so an interrupted run resumes from it.
     */
    internal var currentColor = 0

    private var selectedIconColor = 0
    private var unselectedIconColor = 0
    private var disableIconColor = 0
    internal var currentIconColor = 0
    /**
     * When false, the icon colour jumps to its target instead of animating with the background.
     */
    internal var iconColorEnable = false

    companion object {
        private const val TAG = "EditorColorAndAlphaAnimation"
        private const val ANIMATION_DURATION = 300L
    }

    // States: 0 reset, 1 selected, 2 unselected, 3 disabled, 4 special selected
    fun colorForState(state: Int) =
        when (state) {
            3 -> disableColor
            1 -> selectedColor
            2 -> unselectedColor
            4 -> selectedSpecColor
            else -> 0
        }

    /**
     * State 4 uses the unselected icon colour, so the special selected state differs from state 2
     * only in its background colour.
     */
    fun iconColorForState(state: Int) =
        when (state) {
            3 -> disableIconColor
            1 -> selectedIconColor
            2 -> unselectedIconColor
            4 -> unselectedIconColor
            else -> 0
        }

    /**
     * Alpha targets for the alpha animator: a disabled item fades fully out, a selected one is
     * opaque, and every other state sits at 0.12.
     */
    fun alphaForState(state: Int) =
        when (state) {
            3 -> 0.0f
            1 -> 1.0f
            2 -> 0.12f
            else -> 0.12f
        }

    /**
     * The colour updates and the alpha animator both go through updateAnimValue, so the target
     * receives Int colours and Float alphas through one method.
     */
    fun applyColor(value: Int) {
        iconAnimView?.updateAnimValue(value)
    }

    fun applyIconColor(value: Int) {
        iconAnimView?.updateIconAnimValue(value)
    }

    override fun setSelectedAnimEnable(enable: Boolean) {
        this.selectedAnimEnable = enable
    }

    override fun setSelectedColor(color: Int) {
        selectedColor = color
    }

    override fun setUnselectedColor(color: Int) {
        unselectedColor = color
    }

    override fun setSelectedSpeColor(color: Int) {
        selectedSpecColor = color
    }

    override fun setDisableColor(color: Int) {
        disableColor = color
    }

    override fun setSelectedIconColor(color: Int) {
        selectedIconColor = color
    }

    override fun setUnselectedIconColor(color: Int) {
        unselectedIconColor = color
    }

    override fun setDisableIconColor(color: Int) {
        disableIconColor = color
    }

    override fun enableIconColorAnim(enable: Boolean) {
        this.iconColorEnable = enable
    }

    override fun setSelectedAnimListener(listener: AnimationUpdateListener?) {
        this.animationListener = listener
    }

    override fun setSelectedAnimView(animObject: IAnimObject?) {
    }

    override fun setSelectedIconAnimView(animObject: IIconAnimObject?) {
        this.iconAnimView = animObject
    }

    override fun isSelectedAnimEnable(): Boolean = selectedAnimEnable

    /**
     * Only state 1 counts as selected; the special selected state 4 returns false.
     */
    override fun isSelected(): Boolean = selectedState == 1

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
        GLog.d(TAG) {
            "color no changed: onViewRecycled state :$selectedState"
        }
        colorAnimatorSet?.cancel()
        iconAnimator?.cancel()
        // State 0 takes the reset branch and writes colour 0; the next non-zero state is then
        // applied without animation.
        setSelectedState(0)
    }

    override fun setSelectedState(state: Int) {
        // Without an animation target nothing is applied and selectedState keeps its old value, so
        // a later call still starts from the earlier state.
        if (iconAnimView == null) {
            GLog.e(
                TAG,
                "EditorColorAndIconAnimation:($selectedState == $state)No AnimationView, need to set Animation of View"
            )
            return
        }
        GLog.d(TAG) {
            "setSelectedState state:$selectedState : $state, animEnable=$selectedAnimEnable "
        }
        // With animation off, only the background colour is set; the icon colour is left as it
        // was.
        if (!this.selectedAnimEnable) {
            applyColor(colorForState(state))
        } else if (state == 0) {
            applyColor(0)
        } else if (selectedState == 0) {
            applyColor(colorForState(state))
            applyIconColor(iconColorForState(state))
        } else if (state != selectedState) {
            iconAnimView?.let {
                val startAlpha = alphaForState(selectedState)
                val endAlpha = alphaForState(state)
                val startIconColor = iconColorForState(selectedState)
                val startColor = colorForState(selectedState)

                val targetIconColor = iconColorForState(state)
                val targetColor = colorForState(state)
                // 判断动画是否执行
                if (iconAnimator != null && iconAnimator!!.isRunning) {
                    // Cancelling leaves currentIconColor at its last frame, and that value becomes
                    // the start of the new run. When nothing is running, the start is the old
                    // state's icon colour. For example, going from 1 to 2 and back to 1 halfway
                    // starts from the blended colour, not from selectedIconColor.
                    iconAnimator?.cancel()
                } else {
                    currentIconColor = startIconColor
                }
                // The background follows the same rule, so currentColor resumes from a cancelled
                // run or starts from the old state's colour.
                if (colorAnimatorSet != null && colorAnimatorSet!!.isRunning) {
                    colorAnimatorSet?.cancel()
                } else {
                    currentColor = startColor
                }
                // When the background colour doesn't change, the whole transition is skipped:
                // alpha and icon colour are neither animated nor applied.
                if (currentColor == targetColor) {
                    GLog.d(TAG) { "color no changed: currentColor:$currentColor" }
                } else {
                    // ofArgb interpolates each ARGB channel separately, so the colours blend
                    // instead of stepping through raw integer values.
                    val valueAnimator = ValueAnimator.ofArgb(currentColor, targetColor)
                    valueAnimator.addUpdateListener { animator ->
                        currentColor = animator.animatedValue as Int
                        applyColor(currentColor)
                    }

                    val alphaAnimator = ValueAnimator.ofFloat(startAlpha, endAlpha)
                    alphaAnimator.addUpdateListener { animator ->
                        iconAnimView?.updateAnimValue(animator.animatedValue)
                    }
                    GLog.d(TAG) {
                        "startAnim: startColor:$currentColor,targetColor:$targetColor" +
                            ",startAlpha:$startAlpha,endAlpha:$endAlpha" +
                            ",startIconColor:$currentIconColor,targetIconColor:$targetIconColor"
                    }
                    // The icon run is a separate animator with the same duration and easing as the
                    // background set, started just before it, so the two move together.
                    if (iconColorEnable) {
                        iconAnimator = ValueAnimator.ofArgb(currentIconColor, targetIconColor)
                        iconAnimator?.addUpdateListener { animator ->
                            currentIconColor = animator.animatedValue as Int
                            applyIconColor(currentIconColor)
                        }
                        iconAnimator?.interpolator = COUIMoveEaseInterpolator()
                        iconAnimator?.duration = ANIMATION_DURATION
                        iconAnimator?.start()
                    } else {
                        applyIconColor(iconColorForState(state))
                    }
                    colorAnimatorSet = AnimatorSet()
                    colorAnimatorSet?.interpolator = COUIMoveEaseInterpolator()
                    colorAnimatorSet?.setDuration(ANIMATION_DURATION)
                    colorAnimatorSet?.playTogether(valueAnimator, alphaAnimator)
                    colorAnimatorSet?.start()
                }
            }
        } else {
            // The same state was set again: the final colours are applied only when no run is in
            // flight, so a repeated call does not cut an animation short.
            if (colorAnimatorSet == null || colorAnimatorSet?.isRunning != true) {
                applyColor(colorForState(state))
            }
            if (iconAnimator == null || iconAnimator?.isRunning != true) {
                applyIconColor(iconColorForState(state))
            }
            GLog.d(TAG) {
                "$selectedState:$state" +
                    ", state no Changed ,no need anim:" +
                    "colorAnimatorSet isRunning:" +
                    "${colorAnimatorSet?.isRunning}," +
                    "iconAnimator isRunning:" +
                    "${iconAnimator?.isRunning}"
            }
        }
        // The state is recorded after every animating branch, so the next call starts its
        // transition from here.
        selectedState = state
    }
}
