/*
 * Clamps OCR vertices that are normalised to [0, 1], scales them to pixel sizes, and rotates them
 * about the centre of the unit square. Vertices are stored as flat x,y pairs. getVertexArray calls
 * getNormalizeVertexArray, which calls checkBound on every coordinate.
 */
package com.oplus.gallery.business_lib.supertext

import android.graphics.Matrix

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.foundation.codec.supertext.SuperTextProperties

import kotlin.ranges.coerceAtMost

/**
 * 超级文本相关属性扩展, 用于转换顶点数据.
 */
object SuperTextExt {

    /**
     * OCR识别结果顶点正则化（范围在[0, 1]）, 将坐标限制在 0.0F - 1.0F 范围内.
     *
     * @param point 顶点坐标.
     * @return 限制在[0, 1]内的坐标.
     */
    @VisibleForTesting
    @JvmStatic
    fun checkBound(point: Float): Float {
        val lowerLimit = 0F
        val upperLimit = 1F

        return when {
            // For example, -0.2 becomes 0, 1.3 becomes 1 and 0.4 stays 0.4.
            point < lowerLimit -> lowerLimit
            else -> point.coerceAtMost(upperLimit)
        }
    }

    /**
     * 对识别的顶点进行范围转换 正则化.
     *
     * @param correctVertex 识别的顶点.
     * @return 顶点数组.
     */
    @JvmStatic
    fun getNormalizeVertexArray(correctVertex: FloatArray): FloatArray {
        // normedVertex refers to the caller's array, so clamping overwrites correctVertex in
        // place. With an odd length, the last value is left unclamped.
        var normedVertex: FloatArray = correctVertex
        // 识别数据为空直接返回初始顶点
        if (correctVertex.isEmpty()) {
            // Empty input returns the shared INITIAL_CORRECT_VERTEX array itself rather than a
            // copy.
            normedVertex = SuperTextProperties.INITIAL_CORRECT_VERTEX
        } else {
            // 通过顶点数组大小遍历顶点
            for (i in 0 until correctVertex.size / 2) {
                // 将顶点坐标限制在[0, 1]内
                normedVertex[2 * i] = checkBound(correctVertex[2 * i])
                normedVertex[2 * i + 1] = checkBound(correctVertex[2 * i + 1])
            }
        }
        return normedVertex
    }

    /**
     * 顶点的矩阵(正则化结果的缩放)
     * @return 顶点数据数组
     */
    @JvmStatic
    fun getVertexArray(correctVertex: FloatArray?, width: Int, height: Int): IntArray? {
        // A null input returns null.
        return correctVertex?.run {
            val normedVertex = getNormalizeVertexArray(this)
            val vexArray = IntArray(normedVertex.size)
            for (i in 0 until normedVertex.size / 2) {
                // toInt truncates, so for example x 0.5 with width 1080 gives 540, and 0.9999 with
                // width 100 gives 99.
                vexArray[2 * i] = (normedVertex[2 * i] * width).toInt()
                vexArray[2 * i + 1] = (normedVertex[2 * i + 1] * height).toInt()
            }
            vexArray
        }
    }

    /**
     * Rotates the array in place by rotation degrees about (0.5, 0.5). Multiples of 90 keep
     * unit-square points inside the square. For example, 90 maps (0, 0) to (1, 0) and (1, 0.5) to
     * (0.5, 1).
     */
    @JvmStatic
    fun rotateCorrectVertex(rotation: Int, correctVertex: FloatArray) {
        val matrix = Matrix()
        matrix.postRotate(rotation.toFloat(), 0.5F, 0.5F)
        matrix.mapPoints(correctVertex)
    }
}
