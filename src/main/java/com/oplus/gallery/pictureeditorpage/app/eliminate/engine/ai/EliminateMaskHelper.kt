/*
 * Bitmap helpers for building and measuring eliminate masks. drawPath and getDrawPath rasterise a
 * stroke given in normalised coordinates into a white mask. drawTextRegionOnBitmap paints rotated
 * OCR text boxes onto a fresh bitmap, rescaled around DEFAULT_MASK_SIZE when the input is large.
 * extractLayersByMask keeps source pixels only where a mask has alpha, using SRC_IN compositing.
 * getMaskArea counts non-zero pixels, and parseLayerArea builds a per-value pixel histogram that
 * EliminateMaskFilter uses for layer overlap.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.aiunit.vision.result.ocr.OCRItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.toByteArray
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath

/**
 * This is the target length of the shorter side when drawTextRegionOnBitmap rescales a bitmap that
 * has a side over this size.
 */
const val DEFAULT_MASK_SIZE: Int = 512

/**
 * 全景图MASK默认的最大Layer数
 */
const val MASK_MAX_LAYER_COUNT = 128
private const val TAG = "EliminateMaskHelper"

/**
 * Draws onto source itself and returns it. The stroke width comes from the path, mapped to this
 * bitmap's size.
 */
fun drawPath(source: Bitmap, eliminatePath: EliminatePath, enableFill: Boolean): Bitmap {
    val canvas = Canvas(source)
    val paint = Paint()
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = eliminatePath.mapStrokeSize(source.width, source.height)
    paint.color = Color.WHITE
    paint.strokeJoin = Paint.Join.ROUND
    paint.strokeCap = Paint.Cap.ROUND
    // Anti-aliasing and dithering are off, so every touched pixel is pure white with no partial
    // edge values.
    paint.isAntiAlias = false
    paint.isDither = false
    canvas.drawColor(0x000000)
    // Points are fractions of the bitmap size and are multiplied out in getDrawPath.
    val drawPath = getDrawPath(eliminatePath.points, source.width, source.height)
    canvas.drawPath(drawPath, paint)
    // With fill enabled, the area the path encloses is painted as well, on top of the rounded
    // stroke.
    if (enableFill) {
        paint.style = Paint.Style.FILL
        canvas.drawPath(drawPath, paint)
    }
    return source
}

fun drawTextRegionOnBitmap(data: Array<OCRItem?>?, postBitmap: Bitmap): Bitmap? {
    // A null array gives null, and null entries are skipped below.
    data ?: return null
    val postWidth = postBitmap.width
    val postHeight = postBitmap.height
    // The bitmap is rescaled only when a side exceeds DEFAULT_MASK_SIZE, and then its shorter side
    // becomes 512. For example, 1000x2000 gives ratio 0.512 and a 512x1024 bitmap, and 4000x3000
    // gives 512/3000 and 682x512. A 600x300 input gives about 1.71 and is enlarged to 1024x512.
    val convertedBitMap =
        if (postWidth > DEFAULT_MASK_SIZE || postHeight > DEFAULT_MASK_SIZE) {
            val ratio = if (postHeight > postWidth) {
                GLog.d(TAG, "drawTextRegionOnBitmap height > width")
                DEFAULT_MASK_SIZE.toFloat() / postWidth.toFloat()
            } else {
                GLog.d(TAG, "drawTextRegionOnBitmap height <= width")
                DEFAULT_MASK_SIZE.toFloat() / postHeight.toFloat()
            }
            Bitmap.createBitmap(
                (postWidth * ratio).toInt(),
                (postHeight * ratio).toInt(), Bitmap.Config.ARGB_8888
            )
        } else {
            Bitmap.createBitmap(postWidth, postHeight, Bitmap.Config.ARGB_8888)
        }
    val canvas = Canvas(convertedBitMap)
    // A default Paint fills in opaque black, so the text boxes land as opaque pixels on an
    // otherwise transparent bitmap.
    val paint = Paint()
    data.forEach { element ->
        if (element == null) {
            GLog.d(TAG, "rect is null")
            return@forEach
        }
        val rect = element.rect
        var width: RectF
        // Uses the same ratio as the bitmap, so the OCR corners land in scaled coordinates.
        // Corners 0 and 2 (rect[0..1] and rect[4..5]; rect holds x0,y0 .. x3,y3) are taken as opposite corners.
        if (postBitmap.width > DEFAULT_MASK_SIZE || postBitmap.height > DEFAULT_MASK_SIZE) {
            val ratio = if (postHeight > postWidth) {
                DEFAULT_MASK_SIZE.toFloat() / postWidth.toFloat()
            } else {
                DEFAULT_MASK_SIZE.toFloat() / postHeight.toFloat()
            }
            width = RectF(
                (rect[0] * ratio).toFloat(),
                (rect[1] * ratio).toFloat(),
                (rect[4] * ratio).toFloat(),
                (rect[5] * ratio).toFloat()
            )
        } else {
            width = RectF(
                rect[0].toFloat(),
                rect[1].toFloat(),
                rect[4].toFloat(),
                rect[5].toFloat()
            )
        }
        // Each box is rotated by the item's angle in degrees about its own centre. save and
        // restore keep that rotation from carrying over to the next item.
        canvas.save()
        canvas.rotate(
            element.angle.toFloat(),
            (width.left + width.right) / 2,
            (width.top + width.bottom) / 2
        )
        canvas.drawRect(width, paint)
        canvas.restore()
    }
    return convertedBitMap
}

/**
 * Draws into result. The mask is stretched to result's size first, then source, also stretched, is
 * composited with SRC_IN so its pixels survive only where the mask has alpha.
 */
fun extractLayersByMask(result: Bitmap, source: Bitmap, mask: Bitmap) {
    val canvas = Canvas(result)
    val paint = Paint()
    paint.isAntiAlias = false
    paint.isDither = false
    // With filtering off, scaling picks the nearest pixels, so mask edges stay hard.
    paint.isFilterBitmap = false
    val rectResult = Rect(0, 0, result.width, result.height)
    val rectMask = Rect(0, 0, mask.width, mask.height)
    val rectResource = Rect(0, 0, source.width, source.height)
    canvas.drawBitmap(mask, rectMask, rectResult, paint)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(source, rectResource, rectResult, paint)
}

/**
 * An empty list gives an empty path, and a single point gives only a moveTo.
 */
internal fun getDrawPath(points: List<PointF>, scaledWidth: Int, scaledHeight: Int): Path {
    val path = Path()
    points.forEachIndexed { index, point ->
        val x = point.x * scaledWidth
        val y = point.y * scaledHeight
        if (index == 0) {
            path.moveTo(x, y)
        } else {
            path.lineTo(x, y)
        }
    }
    return path
}

/**
 * 获取Mask的像素面积
 */
internal fun getMaskArea(mask: Bitmap): Int {
    val start = System.currentTimeMillis()

    val byteArray = mask.toByteArray()
    // ALPHA_8格式下 一个像素用一个byte表示
    // ARGB_8888格式下 一个像素用四个byte表示
    val colorModelConst = when (mask.config) {
        Bitmap.Config.ALPHA_8 -> 1
        Bitmap.Config.ARGB_8888 -> 4
        else -> {
            GLog.e(TAG, LogTextBuilderUtils.newBuilder("getMaskArea error config:").append(mask.config).toString())
            // Any config other than ALPHA_8 or ARGB_8888 logs an error and reports an area of 0.
            return 0
        }
    }

    // 每个像素只检查其第一个byte是否非0
    var area = 0
    // The loop steps by pixel size: a 2x2 ARGB_8888 mask has 16 bytes and checks indices 0, 4, 8
    // and 12. An empty array runs no iterations and gives 0.
    for (index in 0..byteArray.size - 1 step colorModelConst) {
        if (byteArray[index] != 0.toByte()) {
            area++
        }
    }

    GLog.d(TAG, LogFormatUtils.appendCostTime(start, LogTextBuilderUtils.newBuilder("[getMaskArea] cost time:"), "ms"))
    return area
}

/**
 * 计算各个layer的面积
 *
 * @param maskArray 循环整张mask图片
 * @param layerCount mask实际总layer数
 * @return IntArray，index＝layer regionValue / value＝layer面积，如果值为0，说明对应index值为无用layer
 */
fun parseLayerArea(maskArray: ByteArray, layerCount: Int = MASK_MAX_LAYER_COUNT): IntArray {
    return try {
        val s = System.currentTimeMillis()
        // This is a histogram indexed by pixel value: [0, 3, 3, 1] with layerCount 4 gives [1, 1,
        // 0, 2].
        val layerAreaArray = IntArray(layerCount) { 0 }
        // Bytes are read signed, so a value of 128 or more becomes a negative index. That, or a
        // value not below layerCount, throws out of bounds; the exception is caught and logged,
        // and an empty array is returned.
        maskArray.indices.forEach { byteIndex ->
            layerAreaArray[maskArray[byteIndex].toInt()] += 1
        }
        GLog.d(TAG, "[parseMask] cost time:${GLog.getTime(s)}ms")
        layerAreaArray
    } catch (e: Throwable) {
        GLog.e(TAG, "[parseMask] error", e)
        intArrayOf()
    }
}
