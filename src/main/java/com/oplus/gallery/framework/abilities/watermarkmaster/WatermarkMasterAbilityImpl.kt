/*
 * Strips and adds watermarks on bitmaps, and hands out file operators, style loaders, style
 * operators and privacy abilities. removeAllWatermark reads the file's watermark info through a
 * file operator, then either crops the frame away with removeFrameWatermark or paints the stored
 * capture over the overlay area with removeOverlayWatermark. Style state lives in the process-wide
 * WatermarkStyleCache and WatermarkOperatingCache objects, and clearCache empties both of them
 * together.
 */
package com.oplus.gallery.framework.abilities.watermarkmaster

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Size
import com.oplus.appability.AbsAppAbility
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.invalid
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.watermark.IPrivacyWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkFileOperator
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleLoader
import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleOperator
import com.oplus.gallery.framework.abilities.watermark.PrivacyWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.WatermarkFileOperator
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkDisplayRectUtils
import kotlin.math.max

class WatermarkMasterAbilityImpl(val context: Context) : AbsAppAbility(), IWatermarkMasterAbility {
    /**
     * The ability is its own closeable domain instance, and since close is empty, closing it
     * releases nothing.
     */
    override val domainInstance: AutoCloseable = this

    override fun newWatermarkFileOperator(): IWatermarkFileOperator {
        return WatermarkFileOperator().also { GLog.d(TAG) { "<newWatermarkFileOperator> none params method.." } }
    }
    /**
     * The operator is opened before it is returned, so callers get one already bound to the uri in
     * the given mode.
     */
    override fun newWatermarkFileOperator(uri: Uri, openFileMode: OpenFileMode): IWatermarkFileOperator {
        return WatermarkFileOperator().apply {
            open(context, uri, openFileMode)
        }
    }
    override fun newWatermarkFileOperator(parcelFileDescriptor: ParcelFileDescriptor, openFileMode: OpenFileMode): IWatermarkFileOperator {
        return WatermarkFileOperator().apply {
            open(context, parcelFileDescriptor, openFileMode)
        }
    }

    /**
     * originWidth/originHeight are the full image size, and their ratio to srcBitmap maps stored
     * coordinates onto srcBitmap; srcBitmap itself comes back whenever nothing is removed.
     */
    override fun removeAllWatermark(
        srcBitmap: Bitmap,
        uri: Uri,
        originWidth: Int,
        originHeight: Int,
        rotation: Int
    ): Bitmap {
        // A zero srcBitmap side would make the scale infinite, and a non-positive origin side
        // would make it non-positive, so such input is returned untouched.
        if (originWidth <= 0 || originHeight <= 0 || srcBitmap.width <= 0 || srcBitmap.height <= 0) {
            GLog.e(TAG) { "[removeAllWatermark] input invalid. srcBitmap[${srcBitmap.width}x${srcBitmap.height}]" +
                ", origin[${originWidth}x${originHeight}]" }
            return srcBitmap
        }

        var output = srcBitmap

        val startTime = System.currentTimeMillis()
        // use closes the operator even on the early returns inside the block.
        newWatermarkFileOperator(uri).use { fileOperator ->
            val watermarkInfo = fileOperator.watermarkInfo
            // Without AI watermark extend info there is nothing to remove.
            val aiWatermarkFileExtendInfo = watermarkInfo.aiWatermarkFileExtendInfo
                ?: return srcBitmap.also {
                    GLog.d(TAG) { "[removeAllWatermark] No watermark. skip." }
                }

            output = if (aiWatermarkFileExtendInfo.isOnlyFrameWatermark()) {
                removeFrameWatermark(rotation, aiWatermarkFileExtendInfo.imageDisplayRect, srcBitmap, watermarkInfo.photoSize)
            } else if (aiWatermarkFileExtendInfo.isOnlyOverlay()) {
                // Longer-side ratio: for example, origin 4000x3000 with src 1000x750 gives 4.0.
                val scale = max(originWidth, originHeight).toFloat() / max(srcBitmap.width, srcBitmap.height)
                val captureBitmap = fileOperator.getCaptureBitmap(srcBitmap.colorSpace, scale, watermarkInfo) ?: return srcBitmap
                val displayRect = Rect().apply {
                    // The first bitmap's overlay rect is in origin coordinates. Dividing by scale
                    // maps it onto srcBitmap, flooring left/top and ceiling right/bottom so the
                    // rect never shrinks; for example, left 401 becomes 100 and right 2001 becomes
                    // 501. Without a rect, the Rect stays empty.
                    watermarkInfo.aiWatermarkFileExtendInfo?.bitmaps?.get(0)?.overlayDisplayRectF?.let { displayRectF ->
                        set(
                            kotlin.math.floor(displayRectF.left / scale).toInt(),
                            kotlin.math.floor(displayRectF.top / scale).toInt(),
                            kotlin.math.ceil(displayRectF.right / scale).toInt(),
                            kotlin.math.ceil(displayRectF.bottom / scale).toInt()
                        )
                    }
                }
                removeOverlayWatermark(rotation, displayRect, srcBitmap, captureBitmap)
            } else {
                // Any other mix of watermark kinds is left as it is.
                srcBitmap
            }

            GLog.d(TAG) {
                "[removeAllWatermark] Removed. uri=$uri, watermarkInfo=$watermarkInfo" +
                    ", consume=${System.currentTimeMillis() - startTime}"
            }
        }

        return output
    }

    /**
     * Draws captureBitmap, stretched into watermarkDisplayRect, onto a mutable copy of srcBitmap,
     * so the source is never modified. The rect is read in the canvas frame after it has been
     * rotated by rotation degrees around the bitmap centre.
     */
    override fun removeOverlayWatermark(
        rotation: Int,
        watermarkDisplayRect: Rect,
        srcBitmap: Bitmap,
        captureBitmap: Bitmap
    ): Bitmap {
        GLog.d(TAG) {
            "removeWatermarkWithCaptureBitmap: displayRect = $watermarkDisplayRect , rotation = $rotation"
        }

        // Only the rect's size is checked, not its position; a rect larger than the bitmap skips
        // the copy.
        if (watermarkDisplayRect.width() > srcBitmap.width || watermarkDisplayRect.height() > srcBitmap.height) {
            GLog.w(TAG) { "removeWatermarkWithCaptureBitmap: displayRect size  exceed src bitmap size" }
            return srcBitmap
        }

        // The copy gets srcBitmap's color space reapplied so the capture is drawn in matching
        // colors.
        val canvasBitmap = srcBitmap.copy(srcBitmap.config, true).also { bitmap ->
            srcBitmap.colorSpace?.let { BitmapUtils.trySetBitmapColorSpace(bitmap, it, "CaptureColorSpace") }
        }

        val canvas = Canvas(canvasBitmap)
        canvas.save()
        canvas.rotate(rotation.toFloat(), canvasBitmap.width / 2f, canvasBitmap.height / 2f)
        // For 90/270 degree rotations the swapped width and height have to be compensated
        if (rotation % 180f != 0f) {
            // For example, a 1000x750 bitmap at 90 or 270 degrees is shifted by 125 and -125.
            canvas.translate(
                (canvasBitmap.width - canvasBitmap.height) / 2f,
                -((canvasBitmap.width - canvasBitmap.height).toFloat() / 2)
            )
        }

        canvas.drawBitmap(captureBitmap, null, watermarkDisplayRect, null)
        canvas.restore()

        return canvasBitmap
    }

    /**
     * Crops srcBitmap to the rect that WatermarkDisplayRectUtils derives from displayRect,
     * rotation, the photo size and srcBitmap's size. srcBitmap is returned when displayRect or
     * size is null, when the bitmap is invalid, or when the crop truncates to zero width or
     * height, as a width of 0.7 does.
     */
    override fun removeFrameWatermark(rotation: Int, displayRect: RectF?, srcBitmap: Bitmap, size: Size?): Bitmap {
        displayRect ?: return srcBitmap
        size ?: return srcBitmap
        if (srcBitmap.invalid()) {
            return srcBitmap
        }
        val finalScaleRect = WatermarkDisplayRectUtils.calculateFinalScaleRect(
            displayRect, rotation,
            size, Size(srcBitmap.width, srcBitmap.height)
        )
        val finalWidth = finalScaleRect.width().toInt()
        val finalHeight = finalScaleRect.height().toInt()
        if (finalWidth == 0 || finalHeight == 0) {
            return srcBitmap
        }
        // Left and top are truncated like the size, and the null matrix with no filtering copies
        // the sub-rectangle pixel for pixel.
        return Bitmap.createBitmap(srcBitmap, finalScaleRect.left.toInt(), finalScaleRect.top.toInt(),
            finalWidth, finalHeight, null, false)
    }

    override fun addWatermark(srcBitmap: Bitmap, watermarkInfo: WatermarkInfo): WatermarkEditResult =
        AiMasterIPUWatermarkEditor(context).addWatermark(srcBitmap, watermarkInfo)

    override fun clearCache() {
        if (GProperty.DEBUG_AI_WATERMARK_MASTER_LOGGER) {
            GLog.d(TAG, "MasterStyleDebug:[clearCache]")
        }
        // Both caches are singletons, so clearing them affects every user of these objects, not
        // just this ability.
        WatermarkStyleCache.clear()
        WatermarkOperatingCache.clearAll()
    }

    override fun hasStyleBeenOperated(styleId: String): Boolean =
        WatermarkOperatingCache.hasStyleBeenOperated(styleId)

    override fun cacheStyleOperating(styleId: String) {
        WatermarkOperatingCache.cacheStyleOperating(styleId)
    }

    override fun newWatermarkStyleLoader(): IWatermarkStyleLoader =
        WatermarkStyleLoaderImpl(context)

    override fun newWatermarkStyleOperator(
        style: WatermarkMasterStyle,
        fromCameras: Boolean
    ): IWatermarkStyleOperator =
        WatermarkStyleOperatorImpl(style, fromCameras)

    override fun newPrivacyWatermarkAbility(): IPrivacyWatermarkAbility {
        return PrivacyWatermarkAbility()
    }

    override fun close() {
    }

    companion object {
        private const val TAG = "WatermarkMasterAbility"
    }
}
