/*
 * Holds per-kind codec counts, a hardware preference flag and long-photo limits that
 * AvCodecManager reads.
 */
package com.oplus.gallery.framework.editingability.codec

data class CodecConfig(
    val maxImageDecoderCount: Int,
    val maxImageEncoderCount: Int,
    val maxVideoDecoderCount: Int,
    val maxVideoEncoderCount: Int,
    val isHardwarePreferred: Boolean,
    val longPhotoMinRatio: Float,
    val longPhotoMemoryLimit: Int,
    val photoMaxLength: Int,
)
