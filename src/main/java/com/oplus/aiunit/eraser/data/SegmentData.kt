/*
 * Carries segment ids and tags plus the raw data JSON that toJson returns.
 */
package com.oplus.aiunit.eraser.data

data class SegmentData(
    var ids: List<Int>? = null,
    var tags: SegmentTags? = null
) {
    var jsonStr: String? = null

    fun toJson(): String? {
        return jsonStr
    }
}
