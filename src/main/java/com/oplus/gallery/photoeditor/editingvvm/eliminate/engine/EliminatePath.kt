/*
 * Collects the points of one erase stroke along with its brush size, and turns the brush width
 * into a value scaled by the drawing bounds for the engine.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.engine

import android.graphics.PointF
import android.graphics.RectF
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 擦除路径
 *
 */
data class EliminatePath(
    val size: Size,
    val drawingOutBound: RectF
) {
    private val pointBuffer = mutableListOf<PointF>()

    /**
     * Read-only view of the same list, so points added later appear here too.
     */
    val points: List<PointF> = pointBuffer

    /**
     *  向经过点数组追加一个点
     */
    fun addPoint(mapPoint: PointF) {
        pointBuffer.add(mapPoint)
    }

    /**
     * 经过归一化处理后，处于响应区域内的点的数量
     */
    fun getDrawingAreaCount(): Int =
        points.filter {
            // Only points inside the unit square are counted; for example, a point at (1.2, 0.5)
            // is left out.
            it.x in 0f..1f && it.y in 0f..1f
        }.size

    data class Size(var strokeWidthProgress: Int, var strokeWidth: Int)

    /**
     * 将笔刷宽度映射为密度无关数值
     *
     * @return 应用于引擎的笔刷宽度
     */
    fun mapStrokeSize(viewWidth: Int, viewHeight: Int): Float {
        /**
         * An empty rectangle has a zero or negative width or height, and the ratios below divide
         * by those, so the raw width is returned unscaled.
         */
        if (drawingOutBound.isEmpty) {
            GLog.e(TAG, "[mapStrokeSize] drawingOutBound is empty")
            return size.strokeWidth.toFloat()
        }

        /**
         * Takes the smaller of the two ratios. For example, a 1000x500 view with 2000x2000 bounds
         * gives min(0.5, 0.25) = 0.25.
         */
        val scale = (viewWidth / drawingOutBound.width()).coerceAtMost(viewHeight / drawingOutBound.height())
        return (size.strokeWidth * scale).coerceAtLeast(ELIMINATE_LIMIT_SIZE)
    }

    companion object {
        const val ELIMINATE_LIMIT_SIZE = 0.03f
    }
}

private const val TAG = "EliminatePath"
