/*
 * Bundles two required Bitmaps with an optional crop, segmentation mask and coordinate array.
 * toString prints the array contents, because IntArray's own toString shows only an identity, not
 * its values.
 */
package com.oplus.meowaigc.data

import android.graphics.Bitmap

data class PreProcessResult(var img512: Bitmap,
                            var mask512: Bitmap,
                            var crop: Bitmap?,
                            var segMask512: Bitmap?,
                            var coords: IntArray?) {
    override fun toString() = StringBuilder("PreProcessResult(img512=").append(img512)
        .append(", mask512=")
        .append(mask512)
        .append(", crop=")
        .append(crop)
        .append(", segMask512=")
        .append(segMask512)
        .append(", coords=")
        .append(coords?.contentToString())
        .append(')')
        .toString()
}
