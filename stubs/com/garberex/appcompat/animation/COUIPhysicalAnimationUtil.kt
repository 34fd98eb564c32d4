// Stand-in for the outside UI library's over-scroll damping: the further past the edge, the less a
// drag moves the content.
package com.garberex.appcompat.animation

import kotlin.math.abs

object COUIPhysicalAnimationUtil {
    /** The distance to move for a drag of [dist] when the content is already [scrollPos] past its edge. */
    @JvmStatic
    fun calcRealOverScrollDist(dist: Int, scrollPos: Int, screenSize: Int): Int {
        if (screenSize <= 0) return dist
        val ratio = (1f - abs(scrollPos).toFloat() / screenSize).coerceIn(0f, 1f)
        return (dist * ratio * ratio / 2f).toInt()
    }
}
