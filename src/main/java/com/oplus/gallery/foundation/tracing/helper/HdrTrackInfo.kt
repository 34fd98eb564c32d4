/*
 * Mutable holder for HDR tracking values; statuses default to "0" and empty, and the counts
 * default to zero.
 */
package com.oplus.gallery.foundation.tracing.helper

data class HdrTrackInfo(
    var transcodingStatus: String = "0",
    var number: Long = 0,
    var durationStatus: String = "",
    var costTime: Long = 0
)
