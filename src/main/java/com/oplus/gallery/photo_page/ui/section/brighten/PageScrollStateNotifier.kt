/*
 * Passes one page scroll state code to each renderer that implements IPageStateChangeCallback. A
 * single instance carries a single state and can be applied to all renderers in turn.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import android.graphics.drawable.Drawable
import android.view.View

import com.oplus.gallery.business.renderer.IPageStateChangeCallback
import com.oplus.gallery.photopager.renderer.DrawableRenderer

private class PageScrollStateNotifier(
    private val state: Int
) : (DrawableRenderer<View, Drawable>) -> Unit {

    override fun invoke(renderer: DrawableRenderer<View, Drawable>) {
        (renderer as? IPageStateChangeCallback)?.onPageScrollStateChanged(state)
    }
}
