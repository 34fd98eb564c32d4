/*
 * Applies one fixed page brighten validity flag to a renderer and is meant to be run once per
 * renderer. The safe cast quietly skips renderers that do not implement
 * IPageBrightenValidCallback.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.business.renderer.IPageBrightenValidCallback
import com.oplus.gallery.photopager.renderer.DrawableRenderer

class PageBrightenValidCallback(val valid: Boolean) : (DrawableRenderer<View, Drawable>) -> Unit {
    override fun invoke(renderer: DrawableRenderer<View, Drawable>) {
        // The same step as PhotoBrightenSection.notifyRendererValidState takes for each renderer.
        (renderer as? IPageBrightenValidCallback)?.onPageBrightenValidChange(valid)
    }
}
