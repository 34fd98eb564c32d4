/*
 * Fixes the filter panel's progress animation to a linear, 400 ms run by setting the
 * progressAnimator's interpolator and duration on each start call, then passing the same arguments
 * to the base start.
 */
package com.oplus.gallery.basebiz.uikit.controller.filter

import android.view.animation.LinearInterpolator
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationDriver

/**
 * @ClassName FilterPanelAnimationDriver
 * @Description driver for the animation of the filter panel
 */
internal class FilterPanelAnimationDriver : DirectionAnimationDriver() {

    override fun start(reverse: Boolean, animated: Boolean) {
        // These are set on every call and before super.start, so each run uses them whatever was
        // put on the animator in between.
        progressAnimator.interpolator = LinearInterpolator()
        progressAnimator.duration = FILTER_POP_ANIMATION_DURATION
        super.start(reverse, animated)
    }

    companion object {
        const val FILTER_POP_ANIMATION_DURATION = 400L
    }
}
