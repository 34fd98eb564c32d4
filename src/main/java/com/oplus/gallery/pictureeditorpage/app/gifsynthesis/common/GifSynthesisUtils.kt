/*
 * Crops a bitmap to the part visible inside a clip container and renders it onto a new GIF-sized
 * frame, and also provides the save location and a storage check for synthesized GIFs.
 * singleBitmapGifSynthesisDispose works out the source crop and the centered destination
 * rectangle, scales the destination to the GIF width, then passes both to drawBitmapWithEdge.
 * getGifSynthesisFilePathString combines the lazily built DCIM/GIF directory with a timestamped
 * file name. The helpers share no state apart from those lazy constants.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.os.Environment
import android.util.Size
import com.oplus.aiunit.vision.MiscUtils2
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.getRectFWithContainerByRatio
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.file.File
import java.text.SimpleDateFormat

internal object GifSynthesisUtils {

    private const val TAG = "GifSynthesisUtils"

    private val gifDirectory: String by lazy {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + "/GIF"
    }

    private const val CURRENT_TIME_STAMP = "yyyyMMdd_HHmmss"
    private const val GIF_PREFIX = "GIF"
    private const val GIF_SUFFIX = ".gif"
    /**
     * Single quotes mark literal text for SimpleDateFormat, so the name is GIF_, then the
     * timestamp digits, then .gif. Two saves in the same second get the same name.
     */
    private const val GIF_NAME_SUFFIX = "'$GIF_PREFIX'_${CURRENT_TIME_STAMP}'$GIF_SUFFIX'"

    private val fileNameFormat: String by lazy {
        GIF_NAME_SUFFIX
    }

    @JvmStatic
    internal fun drawBitmapWithEdge(
        contentBitmap: Bitmap,
        src: Rect,
        dst: RectF,
        width: Int,
        height: Int
    ): Bitmap {
        // The new bitmap starts fully transparent, so any area outside dst stays transparent in
        // the frame.
        val backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(backgroundBitmap)
        canvas.drawBitmap(contentBitmap, src, dst, null)
        return backgroundBitmap
    }

    /**
     * 获取合成后的gif文件存储路径
     *
     * @return gif文件存储路径
     */
    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    internal fun getGifSynthesisFilePathString(): String? {
        val directory = File(gifDirectory)
        // Returns null when the directory can neither be found nor created, so callers must handle
        // a null path.
        if (!FileOperationUtils.ensureMakeDirectory(directory)) {
            GLog.e(TAG) {
                "getGifSynthesisFilePathString directory is not exist, and create failed."
            }
            return null
        }
        val simpleDateFormat = SimpleDateFormat(fileNameFormat)
        val date = simpleDateFormat.format(System.currentTimeMillis())
        return File(directory, date).path
    }

    /**
     * 判断是否有足够可用空间，存储GIF文件
     *
     * @return true:有足够可用空间 false:没有足够可用空间
     */
    @JvmStatic
    internal fun isSaveGifSpaceAvailable(): Boolean {
        // Requires 30 * 1024 * 1024 = 31,457,280 free bytes on phone storage.
        return StorageLimitHelper.hasEnoughStorageSpace(
            OplusEnvironment.StorageType.PHONE_STORAGE,
            30 * 1024 * 1024L
        )
    }

    /**
     * 单张图的gif合成
     *
     * @param bitmap 入参bitmap
     * @param viewPortRectF 视口容器
     * @param clipViewPortRectF gif的绘制容器
     * @param size gif的大小
     */
    @JvmStatic
    internal fun singleBitmapGifSynthesisDispose(
        bitmap: Bitmap,
        viewPortRectF: RectF,
        clipViewPortRectF: RectF,
        size: Size
    ): Bitmap? {
        // 获取与bitmap相同宽高比的最大viewPortF
        val viewPortRectFWithContainer =
            viewPortRectF.getRectFWithContainerByRatio(bitmap.width.toFloat() / bitmap.height)
        // 图片显示区域
        val srcVisibleRectInViewPort = RectF(viewPortRectFWithContainer)
        // intersect changes srcVisibleRectInViewPort in place, leaving only the part of the fitted
        // viewport that lies inside the clip container.
        srcVisibleRectInViewPort.intersect(clipViewPortRectF)
        if (srcVisibleRectInViewPort.isEmpty) {
            GLog.e(TAG) {
                "[singleBitmapGifSynthesisDispose] srcVisibleRectInViewPort.isEmpty==" +
                    "$srcVisibleRectInViewPort bitmap=$bitmap"
            }
            return null
        }
        // 图片可见区域的宽高
        val visibleWidth = srcVisibleRectInViewPort.width()
        val visibleHeight = srcVisibleRectInViewPort.height()

        // The crop assumes the visible part is centered in the bitmap. Example: a 1000x500 bitmap,
        // a 400x200 fitted viewport and 200x200 visible gives widthPercent 0.5 and heightPercent
        // 1, so the crop is (250, 0, 750, 500).
        val widthPercent: Float = visibleWidth / viewPortRectFWithContainer.width()
        val heightPercent: Float = visibleHeight / viewPortRectFWithContainer.height()
        val clipLeft = (bitmap.width - bitmap.width * widthPercent) * 0.5f
        val clipTop = (bitmap.height - bitmap.height * heightPercent) * 0.5f
        val clipRight = clipLeft + bitmap.width * widthPercent
        val clipBottom = clipTop + bitmap.height * heightPercent
        // Rounds outward to an integer Rect, so the crop never loses a partial pixel at an edge.
        val visibleRect = MiscUtils2.toRoundOutRect(
            RectF(clipLeft, clipTop, clipRight, clipBottom)
        )

        val backgroundWidth = clipViewPortRectF.width()
        val backgroundHeight = clipViewPortRectF.height()
        // Centers the visible size in the container's own coordinates, with the origin at its
        // top-left. Example: a 300x300 container with 200x200 visible gives dst (50, 50, 250,
        // 250).
        val left = (backgroundWidth - visibleWidth) * 0.5f
        val top = (backgroundHeight - visibleHeight) * 0.5f
        val right = left + visibleWidth
        val bottom = top + visibleHeight
        val dst = RectF(left, top, right, bottom)

        val gifWidth = size.width
        // The ratio is taken from width alone and applied to both axes. Example: a GIF width of
        // 600 and a container width of 300 give ratio 2, which turns dst (50, 50, 250, 250) into
        // (100, 100, 500, 500).
        val ratio = gifWidth / backgroundWidth

        val targetRect = RectF(dst)
        targetRect.top = dst.top * ratio
        targetRect.left = dst.left * ratio
        targetRect.right = dst.right * ratio
        targetRect.bottom = dst.bottom * ratio

        if (GProperty.DEBUG_GIF_SYNTHESIS) {
            GLog.d(TAG) {
                "[singleBitmapGifSynthesisDispose] viewPortRectF=$viewPortRectF" +
                    " clipViewPortRectF=$clipViewPortRectF size=$size " +
                    "\nsrcVisibleRectInViewPort=$srcVisibleRectInViewPort" +
                    " visibleRectInBitmap=$visibleRect" +
                    " \ndstRect=$dst targetRect=$targetRect"
            }
        }

        // The frame takes its size from the size argument, so if size.height does not match the
        // container height scaled by ratio, targetRect is not vertically centered in the frame.
        return drawBitmapWithEdge(
            bitmap,
            visibleRect,
            targetRect,
            size.width,
            size.height
        )
    }

}
