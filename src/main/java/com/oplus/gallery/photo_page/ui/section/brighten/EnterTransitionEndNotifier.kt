/*
 * Signals the end of the enter transition to a renderer by calling onEnterTransitionEnd, but only
 * if it implements IPageEnterTransitionCallback. One shared instance serves every renderer.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import android.graphics.drawable.Drawable
import android.view.View

import com.oplus.gallery.business.renderer.IPageEnterTransitionCallback
import com.oplus.gallery.photopager.renderer.DrawableRenderer

internal object EnterTransitionEndNotifier : (DrawableRenderer<View, Drawable>) -> Unit {

    override fun invoke(renderer: DrawableRenderer<View, Drawable>) {
        (renderer as? IPageEnterTransitionCallback)?.onEnterTransitionEnd()
    }
}
