/*
 * Moves a bound view's start margin with the side pane: the full toolbar start margin from the
 * resources while the pane is closed, zero while it is open, and a linear blend while it slides.
 * The object registers itself with the lifecycle and the side pane accessor at construction and
 * undoes all three registrations in onDestroy. bindView must come before refresh can do anything,
 * and resume, slide end and state changes each re-run refresh.
 */
package com.oplus.gallery.basebiz.sidepane

import android.app.Activity
import android.view.View
import androidx.core.view.marginStart
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateMarginRelative

class ToolBarMarginAdjust(private val activity: Activity, private val lifecycleOwner: LifecycleOwner, private var sidePaneAccessor: ISidePaneAccessor) : ISidePaneWithViewStateAdjust, ISidePaneListener {

    private var boundView: View? = null
    private val logTag = "ToolBarMarginAdjust#${lifecycleOwner.javaClass.simpleName}"

    init {
        lifecycleOwner.lifecycle.addObserver(this)
        sidePaneAccessor.registerSlideListener(this)
        sidePaneAccessor.registerStateListener(this)
    }

    override fun bindView(view: View) {
        boundView = view
        refresh()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        lifecycleOwner.lifecycle.removeObserver(this)
        sidePaneAccessor.unregisterSlideListener(this)
        sidePaneAccessor.unregisterStateListener(this)
        boundView = null
    }

    override fun onResume(owner: LifecycleOwner) {
        refresh()
    }

    override fun onSidePaneSlideEnd(newState: SidePaneState) {
        refresh()
    }

    override fun onSidePaneSliding(newState: SidePaneState, slideOffset: Float) {
        // Updates only while the owner is at least STARTED, and a paused owner catches up through
        // onResume. Example: with a 40px margin and slideOffset 0.25, the margin becomes (40 *
        // 0.75).toInt() = 30.
        if (boundView != null && lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            boundView?.updateMarginRelative((ISidePaneWithViewStateAdjustKt.getSidePaneToolbarMarginStart(activity.resources) * (1 - slideOffset)).toInt())
        }
    }

    override fun onSidePaneStateChanged(newState: SidePaneState, oldState: SidePaneState) {
        refresh()
    }

    override fun refresh() {
        val view = boundView
        if (view == null) {
            GLog.w(logTag, "refresh: No bind View,refresh fail!")
            return
        }
        // Unlike sliding, this applies in any lifecycle state and snaps straight to the end value
        // for the pane's current open or closed state.
        val update = view.updateMarginRelative(
            if (sidePaneAccessor.isClose()) ISidePaneWithViewStateAdjustKt.getSidePaneToolbarMarginStart(activity.resources) else 0
        )
        GLog.d(
            logTag,
            "refresh:l=${boundView?.marginStart}," +
                "isClose=${sidePaneAccessor.isClose()}," +
                "isActive=${lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)}," +
                "update=$update $boundView"
        )
    }
}
