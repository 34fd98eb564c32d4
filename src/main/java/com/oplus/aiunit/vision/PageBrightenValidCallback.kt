package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection
import com.oplus.gallery.photopager.renderer.DrawableRenderer

/**
 * Applies the same fixed valid flag to every renderer it is invoked with.
 */
class PageBrightenValidCallback(val valid: Boolean) : (DrawableRenderer<View, Drawable>) -> Unit {
    override fun invoke(renderer: DrawableRenderer<View, Drawable>) {
        PhotoBrightenSection.notifyRendererValidState(valid, renderer)
    }
}
