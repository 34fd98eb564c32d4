/*
 * Covers the whole window with a blank view that sends every touch to onTouchCallback. The view is
 * created once, and a non-null maskView stops repeated obverse steps from stacking views. The view
 * is removed at the end of a reverse run and again on unregister.
 */
package com.oplus.gallery.basebiz.uikit.controller.filter

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * @ClassName FilterPanelTintInterceptMaskElement
 * @Description animation element that adds a full-window mask to intercept touches
 */
internal class FilterPanelTintInterceptMaskElement(
    private val activity: Activity,
    private val onTouchCallback: (View, MotionEvent) -> Boolean,
    changer: IProgressChanger<Boolean>,
) : DirectionAnimationElement(changer) {

    private var maskView: View? = null

    private fun removeMask() {
        // If the mask has no parent, or its parent is not a ViewGroup, nothing is detached. The
        // listener and the reference are still cleared.
        maskView?.parent.let {
            (it as? ViewGroup)?.removeView(maskView)
        }
        maskView?.setOnTouchListener(null)
        maskView = null
        GLog.d(TAG, 5) { "removeMask done" }
    }

    override fun onObverse(progress: Float) {
        if (maskView == null) {
            removeMask()
            val view = View(activity)
            view.setOnTouchListener { v, event -> onTouchCallback(v, event) }
            (activity.window.decorView as ViewGroup).addView(
                view, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            GLog.d(TAG, 5) { "maskView added done" }
            maskView = view
        }
    }

    override fun onReverse(progress: Float) {
        if (progress >= 1) {
            removeMask()
        }
    }

    override fun unregister() {
        super.unregister()
        removeMask()
    }

    override val isSupportAnimation: Boolean
        get() = false

    companion object {
        private const val TAG = "FilterPanelTintTopMaskElement"
    }
}
