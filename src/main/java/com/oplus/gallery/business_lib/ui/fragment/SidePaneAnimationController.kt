/*
 * Animates the timeline view's width while a side pane slides. The constructor registers this
 * object with the lifecycle and both pane listener lists, and onDestroy removes all three. When a
 * slide starts, layout is disabled, the full width is recorded in maxWidth, and the width animates
 * to maxWidth minus the pane width if the pane is opening flat. When the slide ends, layout is
 * re-enabled on a later view post. A slide that starts while another is running reuses the stored
 * maxWidth.
 */
package com.oplus.gallery.business_lib.ui.fragment

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.oplus.gallery.basebiz.sidepane.ISidePaneAccessor
import com.oplus.gallery.basebiz.sidepane.ISidePaneSlideListener
import com.oplus.gallery.basebiz.sidepane.ISidePaneStateListener
import com.oplus.gallery.basebiz.sidepane.SidePaneState
import com.oplus.gallery.basebiz.sidepane.slideWidth
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.foundation.util.debug.GLog

class SidePaneAnimationController(
    val lifecycleOwner: LifecycleOwner, internal val timelineView: TimelineView,
    private val sidePaneAccessor: ISidePaneAccessor
) : ISidePaneSlideListener, ISidePaneStateListener, DefaultLifecycleObserver {

    companion object {
        const val TAG = "SidePaneAnimationController"
    }

    /**
     * Pane width, updated by onSidePaneWidthChanged.
     */
    private var slideWidth: Int = sidePaneAccessor.slideWidth

    /**
     * Timeline width with the pane closed, recorded at the start of an uninterrupted slide; it
     * stays zero until then.
     */
    private var maxWidth = 0

    init {
        lifecycleOwner.lifecycle.addObserver(this)
        sidePaneAccessor.registerSlideListener(this)
        sidePaneAccessor.registerStateListener(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        lifecycleOwner.lifecycle.removeObserver(this)
        sidePaneAccessor.unregisterSlideListener(this)
        sidePaneAccessor.unregisterStateListener(this)
    }

    override fun onSidePaneSlideEnd(newState: SidePaneState) {
        GLog.d(TAG, "onSidePaneSlideEnd. finish state=$newState ")
        // Posting defers the re-enable to the view's UI thread queue instead of running it inside
        // the callback.
        timelineView.post {
            // 恢复布局
            timelineView.isLayoutEnabled = true
        }
    }

    override fun onSidePaneSlideStart(newState: SidePaneState) {
        // Reacts only while the owner is at least resumed and only to flat states; in any other
        // case width and layout are left untouched.
        if (!lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
            !newState.isFlat
        ) {
            return
        }
        // During an interrupted slide the view is mid-animation, so its current width is not
        // re-measured and the earlier maxWidth is kept.
        if (sidePaneAccessor.isSliding()) { // 动画打断
            var viewWidth = maxWidth
            if (newState.isFlat && newState.isOpen) {
                viewWidth -= slideWidth
            }
            timelineView.updateWidthWithAnimation(viewWidth)
            GLog.d(TAG, "onSidePaneSlideStart. interruptAnim,viewWidth=$viewWidth,maxWidth=$maxWidth")
        } else {
            timelineView.isLayoutEnabled = false
            maxWidth = if (!newState.isFlat) {
                timelineView.width
            } else {
                // When closing, the pane still covers part of the view, so its width is added
                // back. For example, a 700 px view with a 300 px pane gives maxWidth 1000; when
                // opening from 1000, the view animates to 700.
                val isNeedIncrement = !newState.isOpen
                timelineView.width + if (isNeedIncrement) slideWidth else 0
            }
            var viewWidth = maxWidth
            if (newState.isFlat && newState.isOpen) {
                viewWidth -= slideWidth
            }
            timelineView.updateWidthWithAnimation(viewWidth)
            GLog.d(TAG, "onSidePaneSlideStart. startAnim,viewWidth=$viewWidth,maxWidth=$maxWidth")
        }
    }

    override fun onSidePaneSliding(state: SidePaneState, slideOffset: Float) {
        super.onSidePaneSliding(state, slideOffset)
    }

    override fun onSidePaneStateChanged(newState: SidePaneState, oldState: SidePaneState) {

    }

    override fun onSidePaneWidthChanged(width: Int) {
        slideWidth = width
    }
}
