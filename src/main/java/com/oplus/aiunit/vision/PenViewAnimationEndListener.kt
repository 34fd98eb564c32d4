/*
 * Chains the next step when a pen view's animation ends, whether it finished or was cancelled. It
 * stores and later starts the checked view's secondary spring animation on the toolkit view,
 * resets the other pen view and reapplies fold progress for the current edge state. It then shifts
 * the main view by offsetX and frees the stylus.
 */
package com.oplus.aiunit.vision

import android.util.Log
import androidx.dynamicanimation.animation.DynamicAnimation
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPenView

class PenViewAnimationEndListener(private val toolkitView: ToolkitView, private val checkedView: AbsPenView, private val otherView: AbsPenView?, private val offsetX: Float) : DynamicAnimation.OnAnimationEndListener {
    override fun onAnimationEnd(animation: DynamicAnimation<*>, canceled: Boolean, value: Float, velocity: Float) {
        Log.d("PAINT:AbsPenView", "animation end, cancel: $canceled, value: $value")
        // Stored on the toolkit view before start is called below, so the safe-call start runs
        // this new animation.
        this@PenViewAnimationEndListener.toolkitView.secondarySpringAnimation = this@PenViewAnimationEndListener.checkedView.getCheckedAnimation(true)
        this@PenViewAnimationEndListener.otherView?.resetPosition(false)
        val edgeState = this@PenViewAnimationEndListener.toolkitView.edgeState
        this@PenViewAnimationEndListener.toolkitView.applyFoldProgress(edgeState)
        // The main view must be set by this point; the !! throws otherwise.
        val mainView = this@PenViewAnimationEndListener.toolkitView.mainView!!
        mainView.x += this@PenViewAnimationEndListener.offsetX
        this@PenViewAnimationEndListener.toolkitView.secondarySpringAnimation?.start()
        // Cleared on every end, including a cancelled one.
        this@PenViewAnimationEndListener.toolkitView.stylusBusy = false
    }
}
