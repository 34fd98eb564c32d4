/*
 * Carries a crop rectangle expressed in percent and exposes it as cropContent, narrowed to RectF.
 */
package com.oplus.gallery.framework.abilities.resourcing.crop

import android.graphics.RectF
import com.oplus.gallery.framework.annotation.GalleryFramework

@GalleryFramework
class CropRectFParams(val cropRectInPercent: RectF) : CropParams() {
    override fun toString(): String = "CropRectFParams(cropContent=$cropRectInPercent)"

    /**
     * Returns the same RectF object passed to the constructor, so later changes the caller makes
     * to it show up here.
     */
    override val cropContent: RectF
        get() = cropRectInPercent
}
