/*
 * Wraps a single ClipBoundTransitionView that initIt creates and stretches over the given
 * container. The setters forward visibility, drawable, destination bound and background color to
 * that view, and they do nothing until initIt has run.
 */
package com.oplus.gallery.photoeditor.editingvvm.transition.scene

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.oplus.gallery.foundation.ui.widget.ClipBoundTransitionView

class ImageTransitionScene : ITransitionScene {
    /**
     * Null until initIt runs; only this class can assign it, and callers read it to reach the view
     * directly.
     */
    var transitionView: ClipBoundTransitionView? = null
        private set

    override fun initIt(view: View) {
        transitionView = ClipBoundTransitionView(view.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            // Force dark is turned off for this view, and the view is then added to the container.
            // The cast means initIt needs a ViewGroup, or it throws ClassCastException.
            isForceDarkAllowed = false
            (view as ViewGroup).addView(
                this,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            boundsType = ClipBoundTransitionView.BoundsType.SPECIAL
        }
    }

    override fun release() {
    }

    override fun setVisibility(visibility: Int) {
        transitionView?.setVisibility(visibility)
    }

    override fun setDrawable(drawable: Drawable?) {
        transitionView?.setImageDrawable(drawable)
    }

    override fun setDestinationBound(rect: Rect) {
        transitionView?.setDestinationBound(rect)
    }

    fun setBackgroundColor(color: Int) {
        transitionView?.setBackgroundColor(color)
    }
}
