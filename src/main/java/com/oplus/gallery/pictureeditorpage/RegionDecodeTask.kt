/*
 * Packs one region decode into a no-argument function, so the decoder, rectangle and options are
 * fixed now and the decode runs whenever it is invoked. The result is decodeRegion's, possibly
 * null.
 */
package com.oplus.gallery.pictureeditorpage

import android.graphics.BitmapFactory
import android.graphics.Rect
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.codec.ImageData

class RegionDecodeTask(
    private val decoder: IRegionDecoder,
    private val rect: Rect,
    private val options: BitmapFactory.Options
) : () -> ImageData? {
    override fun invoke(): ImageData? {
        return decoder.decodeRegion(rect, options)
    }
}
