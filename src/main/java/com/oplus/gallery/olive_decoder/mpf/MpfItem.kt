package com.oplus.gallery.olive_decoder.mpf

/**
 * One image to list in new MPF data: its MP type code, its size and its offset from the MPF byte
 * order marker (0 for the primary image).
 */
data class MpfItem(
    val typeCode: Int = MpfSpec.MP_TYPE_CODE_UNDEFINED,
    val imageDataOffset: Int = 0,
    val imageSize: Int = 0
)
