/*
 * Holds a codec profile with an optional color format, which is null when not given.
 */
package com.oplus.aiunit.vision

data class MediaCodecFilterDetailInfo(
    val profile: Int,
    val colorFormat: Int? = null
)
