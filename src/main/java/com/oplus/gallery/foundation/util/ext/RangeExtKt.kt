/*
 * Accepts a range only when 0 <= first < last; e.g. 5..5 fails.
 */
package com.oplus.gallery.foundation.util.ext

/**
 * 判断是否为有效时间
 */
fun LongRange.isTimeRange(): Boolean {
    return this.first in 0..<this.last
}
