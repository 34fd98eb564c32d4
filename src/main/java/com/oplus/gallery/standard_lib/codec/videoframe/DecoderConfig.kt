/*
 * Pairs a decoder vendor with a decoder type, which defaults to HARD.
 */
package com.oplus.gallery.standard_lib.codec.videoframe

data class DecoderConfig(
    val vendor: DecoderVendor,
    val type: DecoderType = DecoderType.HARD
)
