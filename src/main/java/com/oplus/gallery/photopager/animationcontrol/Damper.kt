/*
 * Damps drag and pinch gestures by comparing where the content would land with the allowed area
 * and the zoom range. Every estimate reads the current rectangles and zoom fields, and invokes the
 * constructor lambdas afresh. The Rate methods yield factors from 0 to 1, which the other two
 * methods apply to offsets.
 */
package com.oplus.gallery.photopager.animationcontrol

import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.roundToInt

class Damper(
    var overScrollDistance: () -> Float = { 0F },
    var overZoomOutScale: () -> Float = { 0.3F },
    var overZoomInScale: () -> Float = { 2F },
    var isOverScrollLeftEnabled: () -> Boolean = { false },
    var isOverScrollTopEnabled: () -> Boolean = { false },
    var isOverScrollRightEnabled: () -> Boolean = { false },
    var isOverScrollBottomEnabled: () -> Boolean = { false },
    var isScrollDampingEnabled: () -> Boolean = { true },
    var isScaleDampingEnabled: () -> Boolean = { true }
) {
    // Both rectangles are read in place on each estimate, so update them before calling, and keep
    // them in one coordinate space.
    val constraintArea = RectF()
    val contentArea = RectF()
    var minZoomScale = 1F
    var maxZoomScale = 1F
    var currentZoomScale = 1F

    // Blends from the full scaleOffset at rate 0 toward no change at rate 1; e.g. rate 0.25 and
    // offset 1.5 give (1 + (0.667 - 1) * 0.25) * 1.5 = 1.375.
    fun estimateScaleDamping(scaleOffset: Float): Float {
        // Linear interpolation from a to b by alpha
        val Lerp = { alpha: Float, a: Float, b: Float -> ((b - a) * alpha) + a }
        return Lerp(estimateScaleDampingRate(scaleOffset), 1F, 1F / scaleOffset) * scaleOffset
    }

    // Measures how far the resulting zoom passes the limit in the gesture's direction, relative to
    // the over-zoom setting, and caps it at 1; e.g. current 2, max 2 and offset 1.5 give (3 / 2 -
    // 1) / 2 = 0.25.
    fun estimateScaleDampingRate(scaleOffset: Float): Float {
        if (!isScaleDampingEnabled.invoke()) return 0F
        return if (scaleOffset > 1F) {
            (currentZoomScale * scaleOffset).let {
                if (it > maxZoomScale) (it / maxZoomScale - 1) / overZoomInScale.invoke() else 0F
            }.coerceAtMost(1F)
        } else {
            (currentZoomScale * scaleOffset).let {
                if (it < minZoomScale) (1 - it / minZoomScale) / overZoomOutScale.invoke() else 0F
            }.coerceAtMost(1F)
        }
    }

    fun estimateScrollDamping(offsetX: Float, offsetY: Float): Pair<Float, Float> {
        val (overLineRateX, overLineRateY) = estimateScrollDampingRate(offsetX, offsetY)
        return offsetX * overLineRateX to offsetY * overLineRateY
    }

    fun estimateScrollDampingRate(offsetX: Float, offsetY: Float): Pair<Float, Float> {
        if (!isScrollDampingEnabled.invoke()) return 0F to 0F
        // Overshoot is how far the moved edge passes the constraint edge, negative past left and
        // positive past right; when the content is narrower, it is the centre's distance from the
        // constraint centre. E.g. constraint left 0, content left -50 and offsetX 80 give -30.
        val maxOverLineX = (if (contentArea.width() < constraintArea.width()) {
            ((contentArea.centerX() + offsetX) - constraintArea.centerX()).absoluteValue
        } else {
            (constraintArea.run {
                if (offsetX < 0F) right else left
            } - contentArea.run {
                if (offsetX < 0) right + offsetX else left + offsetX
            }).let {
                if (offsetX < 0) it.coerceAtLeast(0F) else it.coerceAtMost(0F)
            }
        }).let { if (it.isInfinite() || it.isNaN()) 0F else it.roundToInt().toFloat() }
        val maxOverLineY = (if (contentArea.height() < constraintArea.height()) {
            ((contentArea.centerY() + offsetY) - constraintArea.centerY()).absoluteValue
        } else {
            (constraintArea.run {
                if (offsetY < 0) bottom else top
            } - contentArea.run {
                if (offsetY < 0) bottom + offsetY else top + offsetY
            }).let {
                if (offsetY < 0) it.coerceAtLeast(0F) else it.coerceAtMost(0F)
            }
        }).let { if (it.isInfinite() || it.isNaN()) 0F else it.roundToInt().toFloat() }
        // The overshoot is divided by overScrollDistance and capped at 1, e.g. -30 / 100 gives
        // 0.3. A side with over-scroll disabled gets 1, and 0 / 0 becomes 0.
        val overLineRateX = abs(maxOverLineX / overScrollDistance.invoke()).coerceAtMost(1F).let {
            if ((maxOverLineX < 0 && !isOverScrollLeftEnabled.invoke())
                || (maxOverLineX > 0 && !isOverScrollRightEnabled.invoke())
            ) 1F else if (it.isNaN()) 0F else it
        }
        val overLineRateY = abs(maxOverLineY / overScrollDistance.invoke()).coerceAtMost(1F).let {
            if ((maxOverLineY < 0 && !isOverScrollTopEnabled.invoke())
                || (maxOverLineY > 0 && !isOverScrollBottomEnabled.invoke())
            ) 1F else if (it.isNaN()) 0F else it
        }
        return overLineRateX to overLineRateY
    }

}
