/*
 * Maps the screen-sized crop window back into image pixels through the inverse of the transform,
 * widens it to count screens around its centre, and copies that region into a new bitmap that is
 * screenWidth times count wide and screenHeight high. The drawable is first drawn at its intrinsic
 * size into a full-size bitmap, so the crop rectangle is measured in that bitmap's pixels.
 */
package com.oplus.gallery.pictureeditorpage.util

import android.graphics.Bitmap
import android.graphics.Canvas

import com.oplus.gallery.foundation.util.debug.GLog

import kotlin.math.abs

/**
 * 根据移动缩放变换，从原图中裁剪目标区域，支持拼接多个页，并返回bitmap
 *
 * @param image 原图Image
 * @param transform 图片变换
 * @param screenWidth 屏幕宽，即裁剪窗口的宽
 * @param screenHeight 屏幕高，即裁剪窗口的高
 * @param count 页数，最终bitmap的宽为 [screenWidth] * count。
 *          裁剪区域以目标裁剪区域的中心为准，宽度按 count 倍向左右扩展
 */
@Suppress("MagicNumber")
fun cropWallpaper(
    image: android.graphics.drawable.Drawable,
    transform: android.graphics.Matrix = android.graphics.Matrix(),
    screenWidth: Int,
    screenHeight: Int,
    count: Float = 1f,
): Bitmap {
    // count is a Float, so a fractional value such as 1.5 passes, and the output width becomes
    // screenWidth * count truncated to an Int.
    if (count < 1f) throw IllegalArgumentException("pages should not less than 1")
    if (screenHeight <= 0 || screenWidth <= 0) {
        throw IllegalArgumentException("screen size should not be empty")
    }
    // 返回绝对值较大的数，绝对值相等时取后者
    val absMax = { a: Int, b: Int -> if (abs(a) <= abs(b)) b else a }
    // Inverting the matrix turns the screen corners into image coordinates; e.g. if they map to x
    // 350..850, then w is 500 and x is 600, so count 2 gives a crop from 100 to 1100.
    val selectCrop = { matrix: android.graphics.Matrix, imageWidth: Int, imageHeight: Int, screenWidth: Int, screenHeight: Int, count: Float ->
        // 根据屏幕rect，返回对应的目标rect
        val dst = floatArrayOf(0f, 0f, screenWidth.toFloat(), screenHeight.toFloat())
        val inv = android.graphics.Matrix()
        matrix.invert(inv)
        inv.mapPoints(dst)
        // 反变换求得的目标中心和宽高
        val w = dst[2] - dst[0]
        val h = dst[3] - dst[1]
        val x = (dst[0] + w / 2f)
        val y = (dst[1] + h / 2f)
        val cropped = android.graphics.Rect((x - w * count / 2).toInt(), (y - h / 2).toInt(), (x + w * count / 2).toInt(), (y + h / 2).toInt())
        if (cropped.height() > imageHeight) {
            // Only a crop taller than the image is rejected; a crop that is too wide is scaled
            // down instead.
            throw IllegalArgumentException("crop area out of image, check transform matrix: $cropped")
        } else if (cropped.width() > imageWidth) {
            // 宽度处理, 取原图全宽并按比例调整高度
            val w = cropped.width()
            // Keeps the crop's aspect ratio while fitting the full width: a 2000x1500 crop on a
            // 1000-wide image becomes 1000x750, centred on the same y.
            val scaledHeight = imageWidth.toFloat() / w * cropped.height()
            cropped.set(0, (cropped.centerY() - scaledHeight / 2).toInt(), imageWidth, (cropped.centerY() + scaledHeight / 2).toInt())
            GLog.d("CropAlgorithm", "case for width of image is less than crop rect, scale height to $scaledHeight to fit width")
            cropped
        } else {
            // 单侧越界时，水平平移回原图范围内
            val leftExceedCount = -cropped.left.coerceAtMost(0)
            val rrightExceedCount = -(cropped.right - imageWidth).coerceAtLeast(0)
            // The left count is zero or positive and the right count is zero or negative, so the
            // offset shifts the crop right or left; e.g. left -50 and right 800 on a 1000-wide
            // image give offset 50 and a crop of 0..850.
            val offset = absMax(leftExceedCount, rrightExceedCount)
            cropped.set(cropped.left + offset, cropped.top, cropped.right + offset, cropped.bottom)
            GLog.d("CropAlgorithm", "case for only one side of width need to offset: $offset")
            cropped
        }
    }
    val srcArea = selectCrop(transform, image.intrinsicWidth, image.intrinsicHeight, screenWidth, screenHeight, count)
    GLog.d(
        "CropAlgorithm",
        "cropWallpaper: srcArea: $srcArea, transform: $transform, screenWidth: $screenWidth, " +
            "screenHeight: $screenHeight, imgWidth:${image.intrinsicWidth}, imgHeight: ${image.intrinsicHeight}",
    )
    // The drawable must report a positive intrinsic size, otherwise createBitmap throws.
    val originBitmap = Bitmap.createBitmap(image.intrinsicWidth, image.intrinsicHeight, Bitmap.Config.ARGB_8888).also {
        val canvas = Canvas(it)
        val oldBounds = image.copyBounds()
        image.setBounds(0, 0, it.width, it.height)
        image.draw(canvas)
        // Restoring the old bounds leaves the caller's drawable as it was before drawing.
        image.bounds = oldBounds
    }
    // 将裁剪区域缩放绘制到 count 屏宽的结果图上
    val resultBitmap = Bitmap.createBitmap((screenWidth * count).toInt(), screenHeight, Bitmap.Config.ARGB_8888).also {
        val canvas = Canvas(it)
        canvas.drawBitmap(
            originBitmap,
            srcArea,
            android.graphics.Rect(0, 0, canvas.width, canvas.height),
            android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG),
        )
    }
    return resultBitmap
}
