/*
 * Forwards a content-changed callback to the owner renderer, picking the path by type: 0 uses
 * DrawableRendererWrapper with a per-listener lambda, any other value uses OLiveRenderer and its
 * ContentChangedNotifier.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.renderer.DrawableRendererWrapper
import com.oplus.gallery.business.renderer.olive.OLiveRenderer
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.renderer.OnContentChangedListener

class ContentChangedDispatcher(
    private val owner: DrawableRenderer<*, *>,
    private val type: Int
) : OnContentChangedListener {
    override fun onContentChanged() {
        // If owner is not the class that type implies, the cast throws ClassCastException.
        when (type) {
            0 -> {
                (owner as DrawableRendererWrapper<*, *>).fireContentChangedEvent { it.onContentChanged() }
            }

            else -> {
                (owner as OLiveRenderer).fireContentChangedEvent(OLiveRenderer.ContentChangedNotifier)
            }
        }
    }
}
