/*
 * Tells each renderer that implements IPageBrightenValidCallback whether content brightening is
 * enabled and whether to animate the change. The safe cast skips all other renderers.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import android.graphics.drawable.Drawable
import android.view.View

import com.oplus.gallery.business.renderer.IPageBrightenValidCallback
import com.oplus.gallery.photopager.renderer.DrawableRenderer

private class ContentBrightenEnableNotifier(
    private val enabled: Boolean,
    private val animated: Boolean,
) : (DrawableRenderer<View, Drawable>) -> Unit {

    override fun invoke(renderer: DrawableRenderer<View, Drawable>) {
        (renderer as? IPageBrightenValidCallback)?.onContentBrightenEnableStateChange(enabled, animated)
    }
}
