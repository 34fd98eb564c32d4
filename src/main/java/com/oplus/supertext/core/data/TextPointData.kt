/*
 * Holds one recognized word as a four-corner quadrilateral, with the outline path, bounding box,
 * center and side lengths used for hit-testing and ordering. The init block builds the outline
 * only when the corners run top-left, top-right, bottom-right, bottom-left; otherwise it logs the
 * word and leaves the path empty. The bounds and center are always computed. compareTo sorts words
 * into reading order: left to right within a line, top to bottom across lines.
 */
package com.oplus.supertext.core.data

import android.graphics.Path
import android.graphics.PointF
import com.oplus.supertext.core.utils.LogUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

data class TextPointData(val lineIndex: Int,
                         var textIndex: Int,
                         val text: String,
                         val isLineLastWord: Boolean,
                         val p1: PointF,
                         val p2: PointF,
                         val p3: PointF,
                         val p4: PointF,
                         val angle: Int) : Comparable<TextPointData> {

    /**
     * A value of 0 means "not yet computed", so the first read calls updateSides, which also fills
     * longSide. A word with a zero-length side is recomputed on every read.
     */
    var shortSide = 0f
        get() = if (field == 0f) {
            updateSides()
            field
        } else {
            field
        }
        private set

    var longSide = 0f
        get() = if (field == 0f) {
            updateSides()
            field
        } else {
            field
        }
        private set

    val rectPath = Path()
    val centerPoint = PointF()

    //按照左上、右上、右下、左下排序的点
    var orderPts: Array<PointF> = arrayOf(p1, p2, p3, p4)
        private set
    var minY: Float
        private set
    var maxY: Float
        private set
    var minX: Float
        private set
    var maxX: Float
        private set

    init {
        var x = p1.x
        var y = p1.y

        // 有时候文本坐标不是左上、右上、右下、左下的关系，此时绘制会出问题
        if (!((x < p2.x) && (p4.x < p3.x) && (y < p4.y) && (p2.y < p3.y))) {
            LogUtils.i(
                    "TextPointData",
                    "error text=($text) lineIndex=$lineIndex textIndex=$textIndex point = $p1 $p2 $p3 $p4"
            )
        } else {
            rectPath.moveTo(x, y)
            rectPath.lineTo(p2.x, p2.y)
            rectPath.lineTo(p3.x, p3.y)
            rectPath.lineTo(p4.x, p4.y)
            rectPath.lineTo(p1.x, p1.y)
        }
        // The bounds are taken from all four corners, so they stay valid even when the corner
        // order check fails.
        minY = min(min(p1.y, p2.y), min(p3.y, p4.y))
        maxY = max(max(p1.y, p2.y), max(p3.y, p4.y))
        minX = min(min(p1.x, p2.x), min(p3.x, p4.x))
        maxX = max(max(p1.x, p2.x), max(p3.x, p4.x))
        // The center is the plain average of the corners; for example (0,0), (10,0), (10,4), (0,4)
        // gives (5,2).
        centerPoint.set((p1.x + p2.x + p3.x + p4.x)/4f, (p1.y + p2.y + p3.y + p4.y)/4f)
    }

    fun contains(point: PointF): Boolean {
        // The point is inside when it lies on the same side of all four edges
        val x0: Float = p2.x - p1.x
        val y0: Float = p2.y - p1.y
        // Example: with p1=(0,0), p2=(10,0) and point (5,5), b0 is 10*5 - 0*5 = 50. The >= and <=
        // in the result mean a point on an edge also counts as inside.
        val b0 = x0 * (point.y - p1.y) - y0 * (point.x - p1.x)
        val x1: Float = p3.x - p2.x
        val y1: Float = p3.y - p2.y
        val b1 = x1 * (point.y - p2.y) - y1 * (point.x - p2.x)
        val x2: Float = p4.x - p3.x
        val y2: Float = p4.y - p3.y
        val b2 = x2 * (point.y - p3.y) - y2 * (point.x - p3.x)
        val x3: Float = p1.x - p4.x
        val y3: Float = p1.y - p4.y
        val b3 = x3 * (point.y - p4.y) - y3 * (point.x - p4.x)
        return (b0 >= 0 && b1 >= 0 && b2 >= 0 && b3 >= 0) || (b0 <= 0 && b1 <= 0 && b2 <= 0 && b3 <= 0)
    }

    fun updateSides() {
        // These are the lengths of p1 to p2 and p1 to p4, the two edges that meet at p1. That
        // makes the result right for rotated words, not only axis-aligned ones.
        val sideP1P2 = sqrt((abs(p2.x - p1.x).toDouble()).pow(2.0) + (abs(p2.y - p1.y).toDouble()).pow(2.0))
        val sideP1P4 = sqrt((abs(p4.x - p1.x).toDouble()).pow(2.0) + (abs(p4.y - p1.y).toDouble()).pow(2.0))
        longSide = max(sideP1P2, sideP1P4).toFloat()
        shortSide = min(sideP1P2, sideP1P4).toFloat()
    }

    override fun toString(): String {
        return StringBuilder("TextPointData(lineIndex=")
                .append(lineIndex)
                .append(", textIndex=")
                .append(textIndex)
                .append(", text='")
                .append(text)
                .append("', isLineLastWord=")
                .append(isLineLastWord)
                .append(')')
                .toString()
    }

    override fun compareTo(other: TextPointData): Int {
        // Words with identical corners compare as equal; every other pair gets -1 or 1.
        if (p1 == other.p1 && p2 == other.p2 && p3 == other.p3 && p4 == other.p4) {
            return 0
        }

        // Example: this word spans y 0..20 and the other spans 5..30, so the overlap is 20 - 5 =
        // 15. The shorter height is 20, giving a ratio of 0.75, so the two count as one line.
        var yAxisIntersection = maxY.coerceAtMost(other.maxY) - minY.coerceAtLeast(other.minY)
        if (yAxisIntersection < 0) {
            yAxisIntersection = 0f
        }
        // The 1e-6 keeps the division finite when a word has zero height.
        val doubleOverlap = (yAxisIntersection) / (min(
            maxY - minY,
            other.maxY - other.minY
        ) + 1e-6)
        val isSameLine = if (doubleOverlap > 0.6) {
            minX < other.minX // x轴正方向从左到右
        } else {
            minY < other.minY // y轴正方向从上到下
        }

        return if (isSameLine) -1 else 1
    }

    companion object
}
