/*
 * Holds segment ids and tags. toJson returns the stored jsonStr instead of serializing ids and
 * tags, so it is null until a caller sets it.
 */
package com.oplus.meowaigc.data

data class SegmentData(var ids: List<Int>? = null, var tags: SegmentTags? = null) {
    var jsonStr: String? = null

    fun toJson() = jsonStr

    override fun toString() = StringBuilder("SegmentData(ids=")
        .append(ids)
        .append(", tags=")
        .append(tags)
        .append(')')
        .toString()
}
