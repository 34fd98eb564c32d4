/*
 * Tests whether a Uri lies under a prefix Uri; PredecodeResourceKey uses it to tell video Uris
 * from image Uris.
 */
@file:JvmName("PredecodeResourceKeyKt")

package com.oplus.gallery.framework.abilities.resourcing.key

import android.net.Uri
import androidx.annotation.VisibleForTesting

/**
 * 检查当前Uri是否以给定的前缀开头。
 *
 * @param prefix 用于比较的前缀Uri。
 * @return 如果当前Uri以给定的前缀开头，则返回true，否则返回false。
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun Uri.matchPrefix(prefix: Uri): Boolean {
    // Scheme and authority must match exactly. Then the prefix's path segments must appear in
    // order at the start, so a/b/c matches a/b, but ab/c does not.
    if (this.scheme != prefix.scheme) {
        return false
    }
    if (this.authority != prefix.authority) {
        return false
    }
    val segmentOfThis = this.pathSegments
    val segmentOfPrefix = prefix.pathSegments
    if (segmentOfThis.size < segmentOfPrefix.size) {
        return false
    }
    val depth = segmentOfPrefix.size
    for (i in 0 until depth) {
        if (segmentOfThis[i] != segmentOfPrefix[i]) {
            return false
        }
    }
    return true
}
