/*
 * Keeps a bound view visible only while the side pane is hidden and selection mode is off, and
 * gone otherwise. It checks that rule again when a view is bound, when the owner resumes, and when
 * the side pane state changes while the owner is at least started. It registers with the lifecycle
 * and the side pane accessor when constructed, and unregisters from both on destroy.
 */
package com.oplus.gallery.basebiz.sidepane

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Bottom页内容View显隐调整策略<p>
 * 当前仅在侧边栏不可见且非选择模式时Bottom的可见属性为VISIBLE,否则为GONE
 *
 * @see ISidePaneWithViewStateAdjust
 */
class BottomTabVisibilityAdjust(
    private val lifecycleOwner: LifecycleOwner,
    private val sidePaneAccessor: ISidePaneAccessor,
    private val isSelectionMode: () -> Boolean
) : ISidePaneWithViewStateAdjust, ISidePaneStateListener {

    private val logTag = StringBuilder("PageViewVisibilityAdjust#").append(lifecycleOwner.javaClass.simpleName)
        .toString()
    private var boundView: View? = null

    init {
        lifecycleOwner.lifecycle.addObserver(this)
        sidePaneAccessor.registerStateListener(this)
    }

    override fun bindView(view: View) {
        boundView = view
        refresh()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        lifecycleOwner.lifecycle.removeObserver(this)
        sidePaneAccessor.unregisterStateListener(this)
        boundView = null
    }

    override fun onResume(owner: LifecycleOwner) = refresh()

    /**
     * State changes that arrive before STARTED are ignored. The refresh from the next onResume
     * then applies the side pane's current state.
     */
    override fun onSidePaneStateChanged(newState: SidePaneState, oldState: SidePaneState) {
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            refresh()
        }
    }

    override fun refresh() {
        // Calls made before bindView only log a warning, so the first real update happens when a
        // view is bound.
        boundView ?: run {
            GLog.w(logTag, "refresh: No bind View,refresh fail!!!")
            return
        }
        boundView?.visibility = if (sidePaneAccessor.isVisible() || isSelectionMode.invoke()) View.GONE else View.VISIBLE
    }
}
