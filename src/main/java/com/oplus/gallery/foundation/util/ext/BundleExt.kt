/*
 * Checks identity, then key sets, then each value with ==, so array values match only when they
 * are the same instance.
 */
package com.oplus.gallery.foundation.util.ext

import android.os.Bundle

/**
 * 比较两个 bundle 是否相等。
 */
fun Bundle.isEqualBundle(other: Bundle?): Boolean {
    if (this === other) return true
    if (other == null) return false

    if (this.keySet() != other.keySet()) return false

    return this.keySet().stream().allMatch { key -> this.get(key) == other.get(key) }
}
