package com.oplus.gallery.standard_lib.codec.drawable

import android.graphics.Bitmap

/**
 * An HDR image's extra layer: the gray image and the metadata that maps it onto the base image.
 */
interface IHdrImageContent {
    val grayImage: Bitmap

    val metadata: IHdrMetadataPack
}
