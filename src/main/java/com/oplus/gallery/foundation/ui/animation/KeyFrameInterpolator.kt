/*
 * Maps progress through a piecewise-linear curve of key points, interpolating linearly between the
 * two points around the input. The constructor validates the points once, and the companion
 * helpers fix the curve's endpoints.
 */
package com.oplus.gallery.foundation.ui.animation

import android.graphics.PointF
import android.view.animation.Interpolator
import com.oplus.gallery.foundation.util.math.MathUtil

/**
 * 关键帧插值器
 */
class KeyFrameInterpolator(vararg keyFrames: PointF) : Interpolator {
    private val pointList = mutableListOf<PointF>()

    /**
     * Needs at least two points with strictly increasing x, which keeps the division by endX -
     * startX nonzero.
     */
    init {
        if (keyFrames.size < 2) {
            throw IllegalArgumentException("keyFrames.size(${keyFrames.size}) must >= 2.")
        }
        pointList.addAll(keyFrames)
        for (index in 1 until pointList.size) {
            if (pointList[index].x <= pointList[index - 1].x) {
                throw IllegalArgumentException("Point.x must increase in (0f, 1f).")
            }
        }
    }

    /**
     * 获取比例值
     * 在关键帧列表中的点数据的两两之间进行线性运算，得到比例的值
     * 如果不在关键帧列表中，则抛出异常
     */
    override fun getInterpolation(input: Float): Float {
        // Clamps to 0..1, and NaN becomes 0 because NaN would fail both range checks below.
        val targetX = MathUtil.clamp(input, 0.0f, 1.0f).let { if (it.isNaN()) 0f else it }
        for (index in 1 until pointList.size) {
            val pointStart = pointList[index - 1]
            val pointEnd = pointList[index]
            val startX = pointStart.x
            val endX = pointEnd.x
            // An input equal to a shared x matches the earlier segment first.
            if (startX <= targetX && targetX <= endX) {
                val startY = pointStart.y
                val endY = pointEnd.y
                // With points (0,0), (0.5,0.8), (1,1) and input 0.75, the result is 0.8 + 0.2 *
                // 0.25 / 0.5 = 0.9.
                return startY + (endY - startY) * (targetX - startX) / (endX - startX)
            }
        }
        // Reached when the clamped input falls outside the first..last x range, for example when
        // no point has x = 0.
        throw IllegalArgumentException(
            "Invalidate pointList. " +
                "pointStart=${pointList.first().x}, pointEnd=${pointList.last().x}"
        )
    }

    companion object {
        // (0f, 1f) -> (1f, 0f)
        fun createDecreaseInstance(vararg keyFrames: PointF): KeyFrameInterpolator {
            // Extra keyframes must have x strictly between 0 and 1, or the constructor throws.
            return KeyFrameInterpolator(PointF(0f, 1f), *keyFrames, PointF(1f, 0f))
        }

        // (0f, 0f) -> (1f, 1f)
        fun createIncreaseInstance(vararg keyFrames: PointF): KeyFrameInterpolator {
            return KeyFrameInterpolator(PointF(0f, 0f), *keyFrames, PointF(1f, 1f))
        }
    }
}
