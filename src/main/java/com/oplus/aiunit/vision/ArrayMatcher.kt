/*
 * Judges two sampled int arrays as similar when enough positions hold close values. A null pair or
 * a length mismatch is settled before any position is compared.
 */
package com.oplus.aiunit.vision

import com.oplus.aiunit.core.utils.AILog

class ArrayMatcher {
    var left = 0
    var top = 0
    var right = 0
    var bottom = 0
    var values: IntArray? = null

    companion object {
        private const val TAG = "ByteUtil"

        @JvmStatic
        fun isSimilar(current: IntArray?, last: IntArray?): Boolean {
            // 同为null，认为相似
            if (current == null && last == null) return true
            // 非同为null，有一个null，即为不相似
            if (current == null || last == null) return false
            if (current.size != last.size) {
                AILog.e(TAG, " size error")
                return false
            }
            // 计算相同的采样点
            var equalCount = 0
            for (index in last.indices) {
                // A zero in last yields an infinite or NaN ratio, which never falls in range, so
                // that position counts as a mismatch.
                val value = (current[index] * 1f / last[index]).toDouble()
                if (value in 0.9..1.1) {
                    equalCount++
                }
            }
            // The share must be strictly above 70 percent: 7 matches out of 10 give exactly 0.7
            // and fail.
            return equalCount * 1f / (current.size * 1f) > 0.7f
        }
    }
}
