/*
 * Holds a 2D float point, printed as [x, y] and compared exactly.
 */
package com.oplus.aiunit.vision.result.picture

data class PointInfo(
    val x: Float,
    val y: Float
) {
    override fun toString(): String {
        return "[$x, $y]"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PointInfo) return false
        // compareTo makes NaN equal to NaN and keeps 0.0f and -0.0f apart, in step with
        // Float.hashCode.
        if (x.compareTo(other.x) != 0) return false
        if (y.compareTo(other.y) != 0) return false
        return true
    }

    override fun hashCode(): Int {
        var result = x.hashCode()
        result = result * 31 + y.hashCode()
        return result
    }
}
