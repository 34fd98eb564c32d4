/*
 * Formats a debug line for drag preparation from the start scale, the enlarged selection rect's
 * width and height, and the preview bitmap's size. Each invoke builds a fresh string.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap
import android.graphics.RectF

import com.oplus.aiunit.vision.ExceptionWarnLogUtils
import com.oplus.aiunit.vision.LogBuilderMathUtils

/**
 * 拖动准备日志
 *
 * 记录拖放操作准备期间的调试日志，包含尺寸信息。
 *
 * 日志格式：`[prepareDragAndDrop],startScale=<比例>, itemsRectF.w=<宽度>, itemsRectF.h=<高度>, bmp.w=<宽度>, bmp.h=<高度>`
 *
 * @param startScale 拖动的起始缩放比例
 * @param itemsRectF 选中项的矩形区域
 * @param bitmap 拖动操作的位图
 */
internal class DragPrepareLog(
    private val startScale: Float,
    private val itemsRectF: RectF,
    private val bitmap: Bitmap
) : () -> String? {
    override fun invoke(): String? {
        val builder = LogBuilderMathUtils.newBuilder("[prepareDragAndDrop],startScale=")
        builder.append(startScale)
        builder.append(", itemsRectF.w=")
        builder.append(itemsRectF.width())
        builder.append(", itemsRectF.h=")
        builder.append(itemsRectF.height())
        builder.append(", bmp.w=")
        // The bitmap, the builder and the next label go to appendWidth; the bitmap height is
        // appended after this call returns.
        ExceptionWarnLogUtils.appendWidth(bitmap, builder, ", bmp.h=")
        return builder.append(bitmap.height).toString()
    }
}
