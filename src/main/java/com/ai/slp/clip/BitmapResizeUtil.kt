/*
 * Turns any bitmap into a 224×224 ARGB_8888 image. A bitmap that is already 224×224 only has its
 * config converted. A square bitmap is scaled. A bitmap whose short side is 224 is cropped. Any
 * other bitmap is cropped to a square of its short side and then scaled. Whenever a new bitmap is
 * produced, the input is recycled. Every path ends in toArgb8888, which may recycle its receiver
 * as well. Callers must therefore treat the bitmap they passed in as unusable, unless the same
 * object comes back.
 */
package com.ai.slp.clip

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.Log
import com.oplus.aiunit.vision.AiUnitUtils
import kotlin.math.min

object BitmapResizeUtil {

    /**
     * 将Bitmap转换为ARGB_8888格式，转换后回收原Bitmap
     * @return 转换后的ARGB_8888格式Bitmap（若输入已为该格式，直接返回）
     */
    fun Bitmap.toArgb8888(): Bitmap {
        // 如果已经是目标格式，无需转换
        if (config == Bitmap.Config.ARGB_8888) {
            // On this path nothing is recycled, and the caller gets its own object back.
            return this
        }

        Log.e("BitmapResizeUtil", "checkBitmapConfig ${config?.name}")

        // 创建目标格式（ARGB_8888）的空白Bitmap
        val newBitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )

        // 将原始Bitmap绘制到新Bitmap上
        val canvas = Canvas(newBitmap)
        val paint = Paint().apply {
            color = Color.BLACK
        }
        // An identity Matrix draws the source at the origin at its own size, so the copy matches
        // it pixel for pixel.
        canvas.drawBitmap(this, Matrix(), paint)

        // The receiver is recycled only after it has been drawn. The identity check keeps the
        // returned bitmap from ever being recycled.
        if (!isRecycled && this != newBitmap) {
            recycle()
        }
        // 返回转换后的Bitmap
        return newBitmap
    }

    /**
     * 将Bitmap缩放/裁剪为224*224，并转换为ARGB_8888格式
     */
    fun bitmapResize(srcBitmap: Bitmap): Bitmap {
        val srcWidth = srcBitmap.width
        val srcHeight = srcBitmap.height
        if (srcWidth == 224 && srcHeight == 224) {
            return srcBitmap.toArgb8888()
        }
        if (srcWidth == srcHeight) {
            // Example: a 448×448 input gives a scale of 0.5, and the filtered createBitmap yields
            // 224×224.
            val scale = 224f / srcWidth
            val matrix = Matrix().apply { setScale(scale, scale) }
            val targetBitmap = Bitmap.createBitmap(
                srcBitmap,
                0, 0,
                srcBitmap.width,
                srcBitmap.height,
                matrix,
                true
            )
            // Recycle only when createBitmap produced a different object. Otherwise the result
            // itself would be destroyed.
            if (!srcBitmap.isRecycled && srcBitmap != targetBitmap) {
                srcBitmap.recycle()
            }
            return targetBitmap.toArgb8888()
        }

        // 1. 计算最短边
        val minSide = min(srcWidth, srcHeight)

        // 2. 最短边为224时直接裁剪出224*224
        if (minSide == 224) {
            // The offset is taken along the longer side only. A negative value from
            // divideAndOffset falls back to 0.
            val (cropX, cropY) = if (srcWidth >= srcHeight) {
                // 宽大于等于高：Y=0
                val x = AiUnitUtils.divideAndOffset(srcWidth, srcHeight, 2, -1).takeIf { it >= 0 } ?: 0
                x to 0
            } else {
                // 高大于宽：X=0
                val y =
                    AiUnitUtils.divideAndOffset(srcHeight, srcWidth, 2, -1).takeIf { it >= 0 } ?: 0
                0 to y
            }
            // The 224×224 crop needs no scaling because the short side already equals the target
            // size.
            val croppedBitmap = Bitmap.createBitmap(srcBitmap, cropX, cropY, 224, 224)
            if (!srcBitmap.isRecycled && srcBitmap != croppedBitmap) {
                srcBitmap.recycle()
            }
            return croppedBitmap.toArgb8888()
        }

        // 3. 否则裁剪出以最短边为边长的正方形，并缩放为224*224
        val (cropX, cropY) = if (srcWidth >= srcHeight) {
            // 宽大于等于高：Y=0
            val x = AiUnitUtils.divideAndOffset(srcWidth, srcHeight, 2, -1).takeIf { it >= 0 } ?: 0
            x to 0
        } else {
            // 高大于宽：X=0
            val y =
                AiUnitUtils.divideAndOffset(srcHeight, srcWidth, 2, -1).takeIf { it >= 0 } ?: 0
            0 to y
        }
        // Example: 300×600 gives minSide 300. A 300×300 square at (0, y) is scaled by 224/300 ≈
        // 0.7467, which gives 224×224.
        val squareScale = 224f / minSide
        val scaleMatrix = Matrix().apply { setScale(squareScale, squareScale) }
        val scaledBitmap = Bitmap.createBitmap(
            srcBitmap,
            cropX,
            cropY,
            minSide,
            minSide,
            scaleMatrix,
            true
        )
        if (!srcBitmap.isRecycled && srcBitmap != scaledBitmap) {
            srcBitmap.recycle()
        }
        return scaledBitmap.toArgb8888()
    }
}
