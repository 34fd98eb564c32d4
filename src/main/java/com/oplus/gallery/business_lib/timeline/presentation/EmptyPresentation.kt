/*
 * Draws nothing and does nothing on init; a switch with another presentation plays an
 * EmptySwitchAnimation, and layout comes from an EmptyLayouter built with a default LayoutConfig.
 */
package com.oplus.gallery.business_lib.timeline.presentation

import android.graphics.Canvas
import com.oplus.gallery.business_lib.timeline.animation.EmptySwitchAnimation
import com.oplus.gallery.business_lib.timeline.animation.ISwitchAnimation
import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter
import com.oplus.gallery.business_lib.timeline.layout.EmptyLayouter
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers

/**
 * 空 Presentation
 */
class EmptyPresentation : BasePresentation<BaseLayouter>() {
    override fun onInit() {
    }

    override fun onSwitchAnimationCreate(target: BasePresentation<*>, fromPosition: Int, toPosition: Int): ISwitchAnimation {
        // The target and both positions are ignored, and each call returns a new animation object.
        return EmptySwitchAnimation();
    }

    override fun onCreateLayouter(): BaseLayouter {
        // Any coroutine work the layouter starts runs in AppScope on Dispatchers.Default, off the
        // main thread.
        return EmptyLayouter(LayoutConfig(), null, AppScope, Dispatchers.Default)
    }

    override fun onDraw(canvas: Canvas) {
    }

    override fun onDrawWhenSwitching(canvas: Canvas) {
    }

}
