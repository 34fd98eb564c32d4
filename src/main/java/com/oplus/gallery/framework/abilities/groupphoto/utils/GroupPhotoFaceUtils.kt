/*
 * Bitmap helpers for group photos. One sets an output image's color space to sRGB, or to the
 * source image's color space when wide color gamut is enabled. The other draws best-face crops
 * onto a new copy of the base image, each at its rect's top-left corner.
 */
package com.oplus.gallery.framework.abilities.groupphoto.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorSpace
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ColorModelManager
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.groupphoto.GenBestFaceResult
import kotlin.jvm.JvmStatic

object GroupPhotoFaceUtils {
    private const val TAG = "GroupPhotoFaceUtils"

    @JvmStatic
    fun adjustOutImageColorSpace(outImage: Bitmap, inOriginBmp: Bitmap) {
        if (!ColorModelManager.isWideColorGamutOpen) {
            BitmapUtils.trySetBitmapColorSpace(outImage, ColorSpace.get(ColorSpace.Named.SRGB), "adjustOutImageColorSpace")
        } else {
            BitmapUtils.trySetBitmapColorSpace(outImage, inOriginBmp.colorSpace, "adjustOutImageColorSpace")
        }
    }

    @JvmStatic
    fun pasteBestFace(baseBitmap: Bitmap, bestFaceList: GenBestFaceResult): Bitmap {
        val time = System.currentTimeMillis()
        // With no results the input bitmap itself is returned, so the result is not always a new
        // bitmap.
        if (bestFaceList.resultList.isEmpty()) {
            GLog.w(TAG) { "<pasteBestFace> current not exist best face! return origin bitmap" }
            return baseBitmap
        }

        // Drawing into a fresh ARGB_8888 bitmap leaves baseBitmap unmodified, and copying its
        // color space keeps the drawn pixels interpreted the same way.
        val newBmp = Bitmap.createBitmap(baseBitmap.width, baseBitmap.height, Bitmap.Config.ARGB_8888)
        BitmapUtils.trySetBitmapColorSpace(newBmp, baseBitmap.colorSpace, "pasteFace")
        val canvas = Canvas(newBmp)
        canvas.save()
        canvas.drawBitmap(baseBitmap, 0f, 0f, null)
        // 画人脸
        bestFaceList.resultList.forEach {
            val dstImg = it.dstImg
            if (dstImg != null) {
                // Faces with a null dstImg are skipped, and a null rect places the crop at the
                // origin. For example, a rect with left 120 and top 80 puts the crop's top-left
                // corner at (120, 80), unscaled.
                canvas.drawBitmap(dstImg, it.rect?.left?.toFloat() ?: 0f, it.rect?.top?.toFloat() ?: 0f, null)
            }
        }
        canvas.restore()
        GLog.d(TAG) { "<pasteBestFace> paste face cost time = ${System.currentTimeMillis() - time} ms." }
        return newBmp
    }
}
