/*
 * Holds a crop region read from an image file: a float version and a clip rectangle that stays
 * null until set.
 */
package com.oplus.gallery.photoeditor.util.filter

import android.graphics.RectF

data class CropRegion(

    var version: Float = 0f,

    var clipRectF: RectF? = null
) {
    override fun toString(): String {
        return "CropRegion(" +
                "version=$version, " +
                "clipRectF=$clipRectF)"
    }
}
