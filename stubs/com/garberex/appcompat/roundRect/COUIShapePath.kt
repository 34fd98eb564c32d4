// Stand-in for the outside UI library's shape helper: puts a round rectangle into a Path.
package com.garberex.appcompat.roundRect

import android.graphics.Path
import android.graphics.RectF

object COUIShapePath {
    @JvmStatic
    fun getRoundRectPath(path: Path, rect: RectF, radius: Float): Path {
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        return path
    }
}
