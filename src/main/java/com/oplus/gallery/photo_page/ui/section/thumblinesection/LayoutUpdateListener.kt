/*
 * On each animation update, applies the current interpolated rect to the item's layoutor and
 * ignores the fraction.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.graphics.Rect

class LayoutUpdateListener(
    private val layoutInfo: PhotoThumbLineAnimator.ItemHolderChange
) : Function2<Rect, Float, Unit> {
    override fun invoke(currentRect: Rect, fraction: Float) {
        layoutInfo.layoutor.applyLayoutBond(currentRect)
    }
}
