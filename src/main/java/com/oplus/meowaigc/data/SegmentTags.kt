/*
 * Holds the en and cn tag lists. toString prints both, showing null for any list that was never
 * set.
 */
package com.oplus.meowaigc.data

data class SegmentTags(var en: List<String>? = null, var cn: List<String>? = null) {
    override fun toString() = StringBuilder("SegmentTags(en=")
        .append(en)
        .append(", cn=")
        .append(cn)
        .append(')')
        .toString()
}
