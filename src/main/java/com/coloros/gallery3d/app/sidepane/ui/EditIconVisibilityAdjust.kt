package com.coloros.gallery3d.app.sidepane.ui

import android.app.Activity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.sidepane.COUISidePaneUtils
import com.oplus.gallery.basebiz.sidepane.ISidePaneAccessor
import com.oplus.gallery.basebiz.sidepane.ISidePaneListener
import com.oplus.gallery.basebiz.sidepane.ISidePaneWithViewStateAdjust
import com.oplus.gallery.basebiz.sidepane.SidePaneState
import com.oplus.gallery.basebiz.sidepane.isOpen
import com.oplus.gallery.basebiz.sidepane.isVisible
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * A [ISidePaneWithViewStateAdjust] subclass, which can adjust the visibility of [editIconView]
 *
 * [editIconView] is View.VISIBLE only when the side pane is visible and open and not in selection mode,
 * otherwise View.GONE
 *
 * @param activity current activity
 * @param sidePaneAccessor a [ISidePaneAccessor] instance providing the side pane state
 * @param isSelectionMode a callback function for check if current is in selectionMode
 */
class EditIconVisibilityAdjust(
    private val activity: Activity,
    private val lifecycleOwner: LifecycleOwner,
    sidePaneAccessor: ISidePaneAccessor,
    private val isSelectionMode: () -> Boolean
): ISidePaneWithViewStateAdjust, ISidePaneListener {
    companion object {
        private const val TAG = "EditIconVisibilityAdjust"
    }

    /**
     * Listeners registered here are removed in onDestroy, and the observer is removed there too.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
        sidePaneAccessor.apply {
            registerSlideListener(this@EditIconVisibilityAdjust)
            registerStateListener(this@EditIconVisibilityAdjust)
        }
    }

    private var editIconView: View? = null
    private val sidePaneAccessor = sidePaneAccessor

    override fun bindView(view: View) {
        editIconView = view
        refresh()
    }

    /**
     * Dropping the view reference keeps the view from being held after the owner is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        lifecycleOwner.lifecycle.removeObserver(this)
        sidePaneAccessor.apply {
            unregisterSlideListener(this@EditIconVisibilityAdjust)
            unregisterStateListener(this@EditIconVisibilityAdjust)
        }
        editIconView = null
    }

    /**
     * isSelectionMode is only polled, so visibility is checked again on resume.
     */
    override fun onResume(owner: LifecycleOwner) {
        refresh()
    }

    override fun onSidePaneSliding(newState: SidePaneState, percent: Float) {
        // While sliding, the icon animation follows the slide progress.
        COUISidePaneUtils.makeFirstEditIconAnim(percent, editIconView, activity)
    }

    override fun onSidePaneSlideEnd(newState: SidePaneState) {
        // At slide end the animation settles at 1 for open and 0 for closed.
        COUISidePaneUtils.makeFirstEditIconAnim(if (newState.isOpen()) 1f else 0f, editIconView, activity)
    }

    override fun onSidePaneStateChanged(newState: SidePaneState, oldState: SidePaneState) {
        refresh()
    }

    override fun refresh() {
        // Calls made before bindView only log and leave visibility as it is.
        if (editIconView == null) {
            GLog.w(TAG, "refresh: No bind View,refresh fail!!!")
            return
        }
        editIconView?.visibility = if (sidePaneAccessor.isVisible() && sidePaneAccessor.isOpen() && !isSelectionMode()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
