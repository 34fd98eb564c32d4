/*
 * Passes the force-refresh flag given at construction to one slot renderer.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.business.renderer.IPageBrightenEventCallback
import com.oplus.gallery.photopager.renderer.DrawableRenderer

class ForceRefreshRendererAction(private val forceUpdate: Boolean) :
    (DrawableRenderer<View, Drawable>) -> Unit {
    /**
     * The safe cast skips renderers that don't implement IPageBrightenEventCallback, without any
     * error.
     */
    override fun invoke(it: DrawableRenderer<View, Drawable>) {
        (it as? IPageBrightenEventCallback)?.onForceRefreshStateChange(forceUpdate)
    }
}
