/*
 * Chooses decode size limits, looks up a photo's orientation, and decodes a user photo from a file
 * descriptor into a bitmap sized for rendering. getUserPhoto reads the bounds, gets a limit from
 * getLimitLength, decodes with a sample size under a native crash guard, then passes the result to
 * scaleIfExceedLimit. That method calls scale with a limit recomputed from the decoded size.
 * getLimitLength uses shouldTreatAsLongDimensionImage and computeRatio to give ordinary images the
 * fixed loader maximum and long images the render texture size. scale may recycle its receiver, so
 * callers must keep only the returned bitmap.
 */
package com.oplus.gallery.pictureeditorpage.util

import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.SystemClock

import com.oplus.breakpad.BreakpadUtil
import com.oplus.breakpad.runNativeGuarding
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.asString
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.foundation.util.graphic.ImageUtils
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.codec.CodecHelper
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.standard_lib.codec.DecodeUtils

import java.util.Locale

/**
 * 与photo加载信息相关的工具类
 */
@Suppress("TooManyFunctions")
object PhotoLoadUtil {
    const val TAG = "PhotoLoadUtils"

    /**
     * The three values are distinct powers of two, so they can be combined and tested as bit
     * flags.
     */
    const val SUPER_TEXT_IMAGE = 2
    const val PORTRAIT_BLUR_IMAGE = 4
    const val GROUP_PHOTO_IMAGE = 8

    @JvmStatic
    fun getLimitLength(width: Int, height: Int): Int {
        // The long-image check receives the raw texture size, before the next line replaces a
        // non-positive value with the loader maximum.
        var limitLength = Config.Render.maxTextureSize
        val isLongDimension = shouldTreatAsLongDimensionImage(width, height, limitLength)
        limitLength = if (limitLength <= 0) Config.Loader.LOADER_PHOTO_MAX_LENGTH else limitLength
        return if (!isLongDimension) {
            Config.Loader.LOADER_PHOTO_MAX_LENGTH
        } else {
            limitLength
        }
    }

    @JvmStatic
    fun getOrientation(uri: Uri, mediaItem: MediaItem): Int {
        // -1 means not found and moves on to the next source: the media_id query runs first, then
        // the _data path query, then the item's rotation. Any query exception is logged and
        // treated as -1, so a stored value of -1 also falls through.
        var orientation = -1
        val id = uri.parseId()
        if (id != -1L) {
            orientation = kotlin.runCatching {
                val cursor = QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(arrayOf("orientation"))
                    .setWhere("media_id = ? ")
                    .setWhereArgs(arrayOf(id.toString()))
                    .setConvert(CursorConvert())
                    .build()
                    .exec() as Cursor?
                cursor?.use { if (cursor.moveToFirst()) cursor.getInt(0) else -1 } ?: -1
            }.onFailure {
                GLog.w(TAG, "getOrientationWithIdUri uri:${uri} error:", it)
            }.getOrDefault(-1)
        }
        // Reached when the URI has no parseable id, or when the id lookup found nothing or failed.
        if (orientation == -1) {
            val path = uri.path
            if (!path.isNullOrEmpty()) {
                orientation = kotlin.runCatching {
                    val cursor = QueryReq.Builder<Cursor>()
                        .setDaoType(0)
                        .setTableType(0)
                        .setProjection(arrayOf("orientation"))
                        .setWhere("_data = ? ")
                        .setWhereArgs(arrayOf(path))
                        .setConvert(CursorConvert())
                        .build()
                        .exec() as Cursor?
                    cursor?.use { if (cursor.moveToFirst()) cursor.getInt(0) else -1 } ?: -1
                }.onFailure {
                    GLog.w(TAG, "getOrientationWithFilePath error:", it)
                }.getOrDefault(-1)
            }
        }
        if (orientation == -1) {
            // This is the last resort, and the media item's rotation is returned unchecked.
            orientation = mediaItem.rotation
        }
        return orientation
    }

    /**
     * 解码用户图片，超出限制时缩放
     */
    @JvmStatic
    fun getUserPhoto(fileDescriptor: ParcelFileDescriptor, mFilePath: String?): Bitmap? {
        val startTime = SystemClock.currentThreadTimeMillis()
        val opts = BitmapFactory.Options()
        // The first pass only fills outWidth and outHeight without allocating pixels, and both
        // values feed the limit and the sample size.
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFileDescriptor(fileDescriptor.fileDescriptor, null, opts)
        val limitLength = getLimitLength(opts.outWidth, opts.outHeight)
        val advisedSampleSize = ImageUtils.adviseSampleSize(opts.outWidth, opts.outHeight, limitLength, limitLength)
        opts.inJustDecodeBounds = false
        opts.inSampleSize = advisedSampleSize
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888
        // The key built from the file path ties a native decoder crash to this file. On a native
        // failure, the masked path and the options are logged and the result is null.
        val key = BreakpadUtil.generateKey(mFilePath, 0L)
        val bitmap = runNativeGuarding("OriginalRegionDecoder", key) {
            CodecHelper.decodeBitmapPro(fileDescriptor.fileDescriptor, opts)
        }.onNativeFailure {
            GLog.w(TAG, "getUserPhoto: crash file = ${with(PathMask) { mFilePath.logMask() }} , options = ${opts.asString()}")
        }.getOrNull().also { bitmap ->
            // 丢弃 gainmap
            if (ApiLevelUtil.isAtLeastAndroidU() && bitmap != null) {
                // On Android 14 and later the gainmap is dropped, so only the base ARGB_8888
                // pixels go on to the GL and scaling steps.
                bitmap.gainmap = null
            }
        }

        // The limit is recomputed from the decoded, already sampled size, so the scale step can
        // still shrink the image or round its sides. The timing log is written only when a bitmap
        // results.
        return DecodeUtils.ensureGLCompatibleBitmap(bitmap).scaleIfExceedLimit().also {
            it?.let {
                val message = String.format(
                    Locale.ENGLISH, "[loadPhoto.getUserPhoto] duration = %dms%n " +
                        ", advisedSampleSize = %d%n , opts = (%d, %d)%n , imageSize = (%d, %d)%n",
                    GLog.getTime(startTime),
                    advisedSampleSize, opts.outWidth, opts.outHeight, it.width, it.height,
                )
                GLog.i(TAG, message)
            }
        }
    }

    /**
     * 缩放
     */
    @JvmStatic
    fun Bitmap?.scale(targetLength: Int): Bitmap? {
        // A null receiver passes through as null.
        if (this == null) {
            return this
        }
        val isMultipleOf4 =
            MathUtil.isAlignedStrideMultipleOf4(width) && MathUtil.isAlignedStrideMultipleOf4(height)
        var finalWidth = width
        var finalHeight = height
        // A factor below 1 means the image exceeds targetLength; e.g. 4000x3000 at 0.5 gives
        // 2000x1500 before alignment.
        var scaleInputSize = ImageUtils.adviseImageScale(width, height, targetLength, targetLength)
        if (scaleInputSize < 1.0f) {
            // 需要缩放的图像，两个维度都向上对齐4的倍数
            finalWidth = MathUtil.getAlignedStrideUpToMultipleOf4((width * scaleInputSize).toInt())
            finalHeight = MathUtil.getAlignedStrideUpToMultipleOf4((height * scaleInputSize).toInt())
        } else if (!isMultipleOf4) {
            // 不需要缩放的图，宽高也需要是4的倍数
            finalWidth = MathUtil.getAlignedStrideUpToMultipleOf4(width)
            finalHeight = MathUtil.getAlignedStrideUpToMultipleOf4(height)
        }
        // A new bitmap is made whenever either side changes. The receiver
        // is then recycled and must not be used again.
        if (finalWidth != width || finalHeight != height) {
            val scaleBitmap = Bitmap.createScaledBitmap(this, finalWidth, finalHeight, true)
            this.recycle()
            return scaleBitmap
        }
        return this
    }

    /**
     * 按照当前API版本大小限制缩放
     */
    @JvmStatic
    fun Bitmap?.scaleIfExceedLimit(): Bitmap? {
        // A recycled bitmap is treated like null, since its pixels can no longer be read or
        // scaled.
        return if (this == null || isRecycled) {
            null
        } else {
            this.scale(getLimitLength(width, height))
        }
    }

    /**
     * 是否是超长图像
     */
    @JvmStatic
    fun shouldTreatAsLongDimensionImage(width: Int, height: Int, limitLength: Int): Boolean {
        // ratio is the long side over the short side, so it is at least 1 and is the same for
        // portrait and landscape.
        val ratio = computeRatio(width, height)

        val longshotMaxWidth = Config.Loader.systemLongshotMaxWidth
        val longshotMaxHeight = Config.Loader.systemLongshotMaxHeight

        // 最长边在 [LOADER_PHOTO_MAX_LENGTH, limitLength] 区间内的相对位置
        val progress = (Math.max(width, height).toFloat() - Config.Loader.LOADER_PHOTO_MAX_LENGTH) /
            (limitLength - Config.Loader.LOADER_PHOTO_MAX_LENGTH)
        // Let R be the larger of shortSide and limitLength divided by the smaller. If the longest
        // side is at most the loader maximum, the threshold is a ratio above 4. If it is beyond
        // limitLength, the threshold is R. Between the two, the threshold is interpolated by
        // progress.
        var baseRatio = 4.0
        if (progress <= 0f) {
            if (ratio > 4.0) {
                return true
            }
        } else if (progress <= 1f) {
            val shortSide = Math.min(longshotMaxWidth, longshotMaxHeight).toDouble()
            // With base 4, R of 10 at progress 0.5 gives a threshold of (10-4)*0.5+4 = 7, so ratio
            // 3 is not long. Once the ratio reaches 4 the base drops to 0 and the threshold
            // becomes R*progress, here 5, so ratio 5 counts as long.
            if (!(ratio < 4.0)) {
                baseRatio = 0.0
            }
            val limit = limitLength.toDouble()
            // 比例阈值随最长边在区间内的位置线性变化
            if (ratio - ((Math.max(shortSide, limit) / Math.min(shortSide, limit) - baseRatio) * progress + baseRatio) >= 0.0) {
                return true
            }
        } else {
            // When the longest side exceeds limitLength, the image is long only if its ratio is
            // strictly greater than R.
            val shortSide = Math.min(longshotMaxWidth, longshotMaxHeight).toDouble()
            val limit = limitLength.toDouble()
            if (ratio > Math.max(shortSide, limit) / Math.min(shortSide, limit)) {
                return true
            }
        }
        return false
    }

    /**
     * 计算比例
     */
    @JvmStatic
    fun computeRatio(width: Int, height: Int): Double {
        val w = width.toDouble()
        val h = height.toDouble()
        // Double division means a zero side gives Infinity instead of throwing, and two zero sides
        // give NaN.
        return if (w > h) w / h else h / w
    }
}
