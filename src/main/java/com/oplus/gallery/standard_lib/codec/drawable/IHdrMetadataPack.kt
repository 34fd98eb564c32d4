package com.oplus.gallery.standard_lib.codec.drawable

import android.os.Parcelable

/**
 * The HDR metadata that goes with an image's gray (gain) layer: its kind, its size in bytes and
 * the data itself, which a pack can copy deeply.
 */
interface IHdrMetadataPack : Parcelable {
    val hdrType: HdrImageType

    fun size(): Int

    val metadata: Any

    fun copy(): IHdrMetadataPack
}
