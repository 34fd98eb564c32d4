/*
 * Asks a renderer that implements IPageBrightenEventCallback to force a refresh by passing true,
 * and ignores renderers without that interface. The object holds no state, so it is reused for
 * every call.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import android.graphics.drawable.Drawable
import android.view.View

import com.oplus.gallery.business.renderer.IPageBrightenEventCallback
import com.oplus.gallery.photopager.renderer.DrawableRenderer

private object ForceRefreshNotifier : (DrawableRenderer<View, Drawable>) -> Unit {

    override fun invoke(renderer: DrawableRenderer<View, Drawable>) {
        (renderer as? IPageBrightenEventCallback)?.onForceRefreshStateChange(true)
    }
}
