/*
 * Mutable counters for encoders and decoders in use, plus capacity fields.
 */
package com.oplus.gallery.framework.editingability.codec.allocator

data class CodecUsage(
    var encoderCount: Int = 0,
    var encoderCapacity: Long = 0,
    var decoderCount: Int = 0,
    var decoderCapacity: Long = 0
)
