/*
 * Hides a bound view during a side pane slide toward a flat state while the owner is not resumed.
 * When the slide ends, it restores the visibility recorded at slide start. The isSliding flag
 * makes only the first start callback of a slide record the visibility and hide the view, and
 * slide end clears the flag. The view is bound inside post, so it takes effect after the current
 * message queue pass. Both registrations are removed on destroy.
 */
package com.oplus.gallery.basebiz.sidepane

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 该策略会在滑动开始时（页面未resumed且新状态为平铺）将bind的View隐藏，滑动结束时，恢复滑动前的可见状态。
 *
 * @see ISidePaneWithViewStateAdjust
 */
class PageLayoutDisabledAdjust(
    private val lifecycleOwner: LifecycleOwner,
    private var sidePaneAccessor: ISidePaneAccessor
) : ISidePaneWithViewStateAdjust, ISidePaneSlideListener {
    private val logTag: String = StringBuilder("PageLayoutDisabledAdjust#").append(lifecycleOwner.javaClass.simpleName)
        .toString()

    internal var boundView: View? = null
    private var isSliding = false
    internal var savedVisibility = View.VISIBLE

    init {
        lifecycleOwner.lifecycle.addObserver(this)
        sidePaneAccessor.registerSlideListener(this)
    }

    override fun bindView(contentView: View) {
        contentView.post {
            boundView = contentView
            refresh()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        lifecycleOwner.lifecycle.removeObserver(this)
        sidePaneAccessor.unregisterSlideListener(this)
        boundView = null
    }

    override fun onSidePaneSliding(newState: SidePaneState, slideOffset: Float) = Unit

    override fun onSidePaneSlideStart(newState: SidePaneState) {
        // Without this guard, repeated start calls within one slide would save the GONE set by the
        // first call, and slide end would restore GONE.
        if (!isSliding) {
            boundView?.let { view ->
                // 记录滑动前的visibility
                savedVisibility = view.visibility
                GLog.d(
                    logTag,
                    StringBuilder("onSidePaneSlideStart isVisible=").append(view.visibility == View.VISIBLE)
                        .append(" isResumed=")
                        .append(lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
                        .toString()
                )
            }
        }
        // 新状态为平铺且页面未处于resumed状态时，滑动期间隐藏View
        val shouldGoneByState = newState.isFlat()
                && !lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        if (shouldGoneByState && !isSliding) {
            boundView?.visibility = View.GONE
        }
        isSliding = true
    }

    /**
     * If no view was bound at slide start, savedVisibility keeps its earlier value, which starts
     * as VISIBLE, and that value is applied here.
     */
    override fun onSidePaneSlideEnd(newState: SidePaneState) {
        // 滑动结束，恢复滑动前的visibility
        boundView?.let { view ->
            view.visibility = savedVisibility
            GLog.d(logTag, StringBuilder("onSidePaneSlideEnd isVisible=").append(view.visibility == View.VISIBLE).toString())
        }

        // Reset so that the next slide start records the visibility again.
        isSliding = false
    }
}
