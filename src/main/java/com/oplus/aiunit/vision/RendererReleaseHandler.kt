/*
 * Calls onPreReleaseRenderer on a renderer only when it also implements the renderer lifecycle
 * observer, and leaves any other renderer untouched.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.business.renderer.IRendererLifecycleObserver
import com.oplus.gallery.photopager.renderer.DrawableRenderer

object RendererReleaseHandler : Function1<DrawableRenderer<View, Drawable>, Unit> {

    override fun invoke(renderer: DrawableRenderer<View, Drawable>) {
        val rendererLifecycle = renderer as? IRendererLifecycleObserver
        rendererLifecycle?.onPreReleaseRenderer()
    }
}
