/*
 * Passes release events to the renderer only if it implements IRendererLifecycleObserver, checked
 * once by a safe cast. The out projections accept renderers of any View or Drawable subtype.
 */
package com.oplus.gallery.business.renderer

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.photopager.renderer.DrawableRenderer

internal class RendererLifecycleObserverProxy(drawableRenderer: DrawableRenderer<out View, out Drawable>) :
    IRendererLifecycleObserver {
    private val observer = drawableRenderer as? IRendererLifecycleObserver
    override fun onPreReleaseRenderer() {
        observer?.onPreReleaseRenderer()
    }

    override fun onReleaseRenderer(fromShow: Boolean) {
        observer?.onReleaseRenderer(fromShow)
    }
}
