/*
 * Pairs two points with a confidence value; toString joins all three with commas.
 */
package com.oplus.aiunit.vision.result.picture

data class BoxInfo(val p1: PointInfo, val p2: PointInfo, val conf: Float) {
    override fun toString(): String {
        return "$p1, $p2, $conf"
    }
}
