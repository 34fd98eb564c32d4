/*
 * Plane geometry helpers for screen points: the direction from one point to another in radians or
 * degrees, the straight-line distance, and the rotation of a point about a center. The methods
 * keep no state and take Android PointF values or raw float coordinates.
 */
package com.oplus.supertext.core.utils

import android.graphics.PointF
import com.oplus.aiunit.vision.sineScale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object TextMathUtils {
    /** 两点间的弧度  */
    fun getAngle(p1: PointF, p2: PointF): Double {
        return atan2((p2.y - p1.y).toDouble(), (p2.x - p1.x).toDouble())
    }

    /** 两点间的角度  */
    fun getTheta(p1: PointF, p2: PointF): Double {
        // Converts radians to degrees: for p1 (0,0) and p2 (1,1), atan2(1,1) is π/4, so the result
        // is 45.
        return getAngle(p1, p2) * (180 / PI)
    }


    /** 两点距离  */
    fun measureDistance(p1: PointF, p2: PointF): Float {
        return measureDistance(p1.x, p1.y, p2.x, p2.y)
    }

    fun measureDistance(x0: Float, y0: Float, x1: Float, y1: Float): Float {
        val dX = x0 - x1
        val dY = y0 - y1
        return sqrt(abs((dX * dX + dY * dY).toDouble())).toFloat()
    }

    /** 点p绕点centerPoint旋转angleXy弧度后的坐标点  */
    fun rotatePoint(p: PointF, centerPoint: PointF, angleXy: Double): PointF {

        val newPoint = PointF()
        // With dx and dy as p's offset from the center, x becomes center.x + dx·cos + dy·sin, so
        // an angle of 0 returns p.x.
        newPoint.x =
            ((p.x - centerPoint.x).toDouble() * cos(angleXy) + centerPoint.x - (centerPoint.y - p.y).toDouble() * sin(
                angleXy
            )).toFloat()
        newPoint.y =
            (sineScale(angleXy, (p.x - centerPoint.x).toDouble(),
                    centerPoint.y.toDouble()
                ) + (p.y - centerPoint.y).toDouble() * cos(angleXy)).toFloat()
        return newPoint
    }
}
