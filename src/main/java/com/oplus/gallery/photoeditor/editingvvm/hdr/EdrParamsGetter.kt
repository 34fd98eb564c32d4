/*
 * Defines how HDR display code obtains view geometry: every getter except getContentSize fills an
 * object the caller passes in instead of returning a new one.
 */
package com.oplus.gallery.photoeditor.editingvvm.hdr

import android.graphics.Rect
import android.util.Size
import com.oplus.gallery.foundation.util.math.Matrix
import com.oplus.gallery.foundation.opengl.transform.Matrix as TransformMatrix

/**
 * Edr相关参数获取
 */
interface EdrParamsGetter {
    fun getVisibleRect(rect: Rect)

    /**
     * 获取View到屏幕的偏移量
     */
    fun getLocation(outLocation: IntArray)

    /**
     * 获取当前变换矩阵
     */
    fun getTransformMatrix(matrix: Matrix)

    /** 获取显示内容最大区域大小 */
    fun getContentSize(): Size
}

/**
 * 将变换矩阵的数据写入通用矩阵
 */
fun TransformMatrix.toGeneralMatrix(matrix: Matrix) {
    // Sets the general Matrix from this transform's matrix data.
    matrix.set(this.matrix)
}
