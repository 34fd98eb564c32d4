/*
 * Passes page scroll state and release events to the given renderer only if it implements
 * IRendererEventNotifier. The cast is made once at construction, and for any other renderer every
 * call does nothing.
 */
package com.oplus.gallery.business.renderer

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.photopager.renderer.DrawableRenderer

internal class RendererEventNotifierProxy(drawableRenderer: DrawableRenderer<View, Drawable>):IRendererEventNotifier{
    private val notifier = drawableRenderer as? IRendererEventNotifier
    override fun onPageScrollStateChanged(state: Int) {
        notifier?.onPageScrollStateChanged(state)
    }

    override fun onPreReleaseRenderer() {
        notifier?.onPreReleaseRenderer()
    }

    override fun onReleaseRenderer(fromShow: Boolean) {
        notifier?.onReleaseRenderer(fromShow)
    }
}
