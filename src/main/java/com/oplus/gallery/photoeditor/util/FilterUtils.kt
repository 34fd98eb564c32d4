/*
 * Reads filter data stored in an image file through FilterFileOperator and rebuilds a bitmap from
 * it. Each reader opens its own operator inside use, so the operator is closed after every call
 * and calls share no state. getFilterImage chains the steps: it decodes the stored original bytes,
 * crops them to the stored region, applies the stored orientation and mirror, and then applies the
 * media item's rotation. The other helpers check operating records for non-parametric entries, and
 * decide from the filter info and tag bits whether the extended filter info applies.
 */
package com.oplus.gallery.photoeditor.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import com.oplus.aiunit.vision.CropRegionOpenFailedLog
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.util.filter.CropRegion
import com.oplus.gallery.photoeditor.util.filter.FilterFileOperator
import com.oplus.gallery.photoeditor.util.filter.FilterPhotoInfo

object FilterUtils {
    private const val TAG = "FilterUtils"
    @JvmStatic
    fun containNonparametricRecord(operatingRecords: List<OperatingRecord>?): Boolean {
        if (operatingRecords != null) {
            for (i in operatingRecords.indices) {
                if (!operatingRecords[i].isParametric()) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun getFilterImage(
        context: Context,
        srcUri: Uri?,
        info: FilterPhotoInfo?,
        mediaItem: MediaItem?
    ): Bitmap? {
        if (srcUri == null) {
            return null
        }
        // Decodes the original bytes stored in the file. A failed open, missing data or
        // undecodable bytes all return null.
        val fileData = getOriginalInfo(context, srcUri) ?: return null
        var srcBitmap = BitmapFactory.decodeByteArray(fileData, 0, fileData.size) ?: return null
        // Without filter info, the decoded original is returned with no crop, mirror or rotation.
        if (info == null) {
            return srcBitmap
        }
        val operator = FilterFileOperator()
        // The file is opened a second time here to read the crop region. If this open fails, it is
        // only logged and cropping is skipped.
        val cropRegion : CropRegion? = operator.use {innerOperator ->
            if (!innerOperator.open(context, srcUri)) {
                GLog.w(TAG, 3, CropRegionOpenFailedLog)
                null
            } else {
                innerOperator.cropRegion
            }
        }
        if (cropRegion != null && cropRegion.clipRectF != null) {
            // Coordinates are truncated to Int. For example, a clip with left 10.7 and width 100.9
            // crops from x 10 for 100 pixels.
            val clippedBitmap = Bitmap.createBitmap(
                srcBitmap,
                cropRegion.clipRectF!!.left.toInt(),
                cropRegion.clipRectF!!.top.toInt(),
                cropRegion.clipRectF!!.width().toInt(),
                cropRegion.clipRectF!!.height().toInt()
            )
            // createBitmap can return the same instance when the region covers the whole bitmap.
            // The source is therefore recycled only when a new bitmap was made.
            if (srcBitmap != clippedBitmap) {
                BitmapUtils.recycleSilently(srcBitmap)
            }
            srcBitmap = clippedBitmap
        }

        // Applies the stored source orientation and keeps the bitmap's config.
        var bitmap: Bitmap = BitmapUtils.rotateBitmap(
            srcBitmap,
            info.srcOrientation,
            srcBitmap.config,
            true
        )
        // Only a srcMirror of exactly 1 flips the image. Scaling by -1 about the horizontal centre
        // mirrors left to right, so on a 100-wide bitmap x 0 maps to 100.
        if (info.srcMirror == 1) {
            val matrix = Matrix()
            matrix.postScale(-1.0f, 1.0f, bitmap.width / 2.0f, bitmap.height / 2.0f)
            val mirroredBitmap =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            if (bitmap != mirroredBitmap) {
                BitmapUtils.recycleSilently(bitmap)
            }
            bitmap = mirroredBitmap
        }
        // The media item's rotation is applied last, after crop and mirror, so the crop rectangle
        // acts on the unrotated original. A null item means no rotation.
        val rotateBitmap: Bitmap = BitmapUtils.rotateBitmap(
            bitmap,
            if (mediaItem != null) mediaItem.getRotation() else 0,
            true
        )
        return rotateBitmap
    }

    @JvmStatic
    @JvmOverloads
    fun getFilterInfo(context: Context, uri: Uri): FilterPhotoInfo? {
        val operator = FilterFileOperator()
        return operator.use {innerOperator ->
            if (!innerOperator.open(context, uri)) {
                GLog.w(TAG) { "<getFilterInfo> open file failed, null will be returned." }
                null
            } else {
                val data = innerOperator.parseFilterInfo()
                if (data != null) innerOperator.parseFilterInfoData(data) else null
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getOriginalInfo(context: Context, uri: Uri): ByteArray? {
        val operator = FilterFileOperator()
        return operator.use {innerOperator ->
            if (!innerOperator.open(context, uri)) {
                GLog.w(TAG) { "<getOriginalInfo> open file failed, null will be returned." }
                null
            } else {
                innerOperator.filterOriginalInfo
            }
        }
    }

    @JvmStatic
    fun shouldUseFilterExtendInfo(info: FilterPhotoInfo?, tagFlag: Int): Boolean {
        if (info == null || info.filterEnable != 1) {
            GLog.d(TAG) { "[shouldUseFilterExtendInfo] filterEnable is fail, return false" }
            return false
        } else if (tagFlag == -1) {
            // Invalid tag flag
            GLog.d(TAG) { "[shouldUseFilterExtendInfo] tagFlag is INVALID, return true" }
            return true
        } else if ((tagFlag and 0x10000) == 0x10000) {
            // Portrait blur flag
            GLog.d(TAG) { "[shouldUseFilterExtendInfo] portrait blur file, return false" }
            return false
        } else if (isEditRenderingFile(tagFlag)) {
            GLog.d(TAG) { "[shouldUseFilterExtendInfo] EDIT_RENDERING file, return false" }
            return false
        } else if ((tagFlag and 0x800000) == 0x800000) {
            // Olive flag
            GLog.d(TAG) { "[shouldUseFilterExtendInfo] olive file, return false" }
            return false
        } else {
            return true
        }
    }

    /**
     * True only when the 0x1000000 bit is set. A value of -1 also passes, because all its bits are
     * set.
     */
    @JvmStatic
    fun isEditRenderingFile(tag: Int): Boolean {
        // Edit rendering flag
        val isEditRenderingFile = (tag and 0x1000000) == 0x1000000
        return isEditRenderingFile
    }
}
