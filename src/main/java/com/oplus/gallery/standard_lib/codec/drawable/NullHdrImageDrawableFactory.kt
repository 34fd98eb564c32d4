/*
 * Builds null-object drawables that all share one 1x1 ALPHA_8 bitmap and one empty LHDR metadata
 * pack, each created once.
 */
package com.oplus.gallery.standard_lib.codec.drawable

import android.graphics.Bitmap

object NullHdrImageDrawableFactory {
    private val emptyMetadata = LHdrMetadataPack(ByteArray(0))

    private val grayImageContent = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)

    fun create() = NullHdrImageDrawable(object : IHdrImageContent {
        override val grayImage: Bitmap = grayImageContent
        override val metadata: IHdrMetadataPack = emptyMetadata
    })
}
