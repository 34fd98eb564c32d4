/*
 * Holds the en and cn tag string lists, each of which may be null.
 */
package com.oplus.aiunit.eraser.data

data class SegmentTags(
    var en: List<String>? = null,
    var cn: List<String>? = null
)
