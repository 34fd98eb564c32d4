/*
 * Wraps an editor image bitmap with its color space and media item, and offers static helpers that
 * strip a watermark from a bitmap. removeWatermark opens the watermark master ability and a file
 * operator for the image uri. It then takes the AI master path when the feature flag is on and the
 * file reports an AI master watermark, and otherwise the compat path through the general watermark
 * ability. Both paths fall back to the input bitmap whenever an ability, watermark info or
 * intermediate bitmap is unavailable, so callers always get a non-null result.
 */
package com.oplus.gallery.pictureeditorpage.frame.data

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.graphics.Rect
import android.net.Uri
import android.util.Size

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkFileOperator
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.file.isFrameTypeWatermark
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlin.math.ceil
import kotlin.math.floor

open class ImagePack(open val bitmap: Bitmap?) {

    /**
     *  image colorspace.
     *  This variable should only be set once outside the constructor.
     */
    var colorSpace: ColorSpace? = null
        set(value) {
            // The first non-null value wins: later assignments are logged and ignored. Assigning
            // null before any value is stored leaves the field null and still allows a later set.
            if (field != null) {
                GLog.d(TAG, "[setColorSpace] only set colorSpace once.")
            } else {
                field = value
            }
        }

    /**
     * media item of image.
     */
    var mediaItem: MediaItem? = null

    /**
     * release resources.
     */
    open fun release() {
        // Recycles whatever bitmap the possibly overridden getter returns, so the pack must not be
        // drawn from afterwards; a null bitmap makes this a no-op.
        bitmap?.recycle()
    }

    companion object {
        private const val TAG = "ImagePack"

        @JvmStatic
        fun removeWatermark(
            uri: Uri,
            srcBitmap: Bitmap,
            index: Int,
            info: WatermarkInfo?,
            extraBitmap: Bitmap?
        ): Bitmap {
            // Any missing link returns srcBitmap: the application is not a GalleryApplication,
            // there is no master ability, or there is no operator for the uri. The ability and
            // operator are closed by use once the block returns. The branch is chosen from the
            // watermark info read by the operator, while the chosen path works with the info
            // passed in.
            return (ContextGetter.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IWatermarkMasterAbility::class.java)?.use { masterAbility ->
                masterAbility.newWatermarkFileOperator(uri)
                    ?.use { operator ->
                        if (ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master") && operator.watermarkInfo.isAiMasterWatermark()) {
                            removeAiWatermarkMaster(
                                masterAbility, srcBitmap, index, info, operator,
                            )
                        } else {
                            // extraBitmap is passed on as the capture bitmap that the
                            // normal-pattern compat removal requires.
                            removeAiWatermarkCompat(
                                srcBitmap, index, info, extraBitmap,
                            )
                        }
                    }
            } ?: srcBitmap
        }

        /**
         * remove ai master watermark.
         * @param masterAbility master ability to use.
         * @param previewBitmap preview bitmap.
         * @param index index.
         * @param watermarkInfo watermark info.
         * @param operator operator.
         */
        @JvmStatic
        private fun removeAiWatermarkMaster(
            masterAbility: IWatermarkMasterAbility,
            previewBitmap: Bitmap,
            index: Int,
            watermarkInfo: WatermarkInfo?,
            operator: IWatermarkFileOperator,
        ): Bitmap {
            // Without extend info nothing matches and the preview is returned unchanged at the
            // end; the frame-only case is tested before the overlay-only case.
            watermarkInfo?.aiWatermarkFileExtendInfo?.run {
                when {
                    isOnlyFrameWatermark() -> {
                        GLog.d(TAG, 3) { "removeAiWatermarkMaster isOnlyFrameWatermark" }
                        return masterAbility.removeFrameWatermark(
                            index,
                            watermarkInfo.aiWatermarkFileExtendInfo?.imageDisplayRect,
                            previewBitmap,
                            watermarkInfo.photoSize,
                        )
                    }

                    isOnlyOverlay() -> {
                        // scale is the original photo's longest side over the preview's longest
                        // side. For example, a 4000x3000 photo and a 1000x750 preview give 4000 /
                        // 1000 = 4.0. With no photoSize the preview size is used, so scale is 1.0.
                        val photoSize = watermarkInfo.photoSize ?: Size(previewBitmap.width, previewBitmap.height)
                        val scale = with(photoSize) {
                            width.coerceAtLeast(height)
                        }.let { originMaxSide ->
                            originMaxSide / previewBitmap.width.coerceAtLeast(previewBitmap.height)
                                .toFloat()
                        }
                        GLog.d(TAG, 3) {
                            "removeAiWatermarkMaster isOnlyOverlay. photoSize: $photoSize, scale: $scale"
                        }
                        // If the operator cannot produce the capture bitmap at this scale, the
                        // overlay is not removed and the preview is returned as is.
                        val originBitmap: Bitmap = operator.getCaptureBitmap(
                            previewBitmap.colorSpace,
                            scale,
                            watermarkInfo,
                        ) ?: return previewBitmap
                        // The overlay rect is divided by scale to map it onto the preview. Left
                        // and top are floored and right and bottom ceiled so the integer rect
                        // covers the whole fractional area; for example, left 402 and right 1801
                        // at scale 4.0 become 100 and 451. Only the first entry of bitmaps is
                        // used, and a missing rect gives an empty Rect.
                        val watermarkDisplayRect =
                            watermarkInfo.aiWatermarkFileExtendInfo?.bitmaps?.get(0)
                                ?.overlayDisplayRectF?.let {
                                    Rect(
                                        floor(it.left / scale).toInt(),
                                        floor(it.top / scale).toInt(),
                                        ceil(it.right / scale).toInt(),
                                        ceil(it.bottom / scale).toInt()
                                    )
                                } ?: Rect()
                        return masterAbility.removeOverlayWatermark(
                            index,
                            watermarkDisplayRect,
                            previewBitmap,
                            originBitmap
                        )

                    }
                }
            }
            // Reached when extend info is missing or when neither the only-frame nor the
            // only-overlay check holds.
            return previewBitmap
        }

        /**
         * Remove watermark.
         * @param srcBitmap Target image bitmap.
         * @param index This index.
         * @param watermarkInfo Watermark information.
         * @param captureBitmap when remove diff water mark use.
         */
        @JvmStatic
        private fun removeAiWatermarkCompat(
            srcBitmap: Bitmap,
            index: Int,
            watermarkInfo: WatermarkInfo?,
            captureBitmap: Bitmap?,
        ): Bitmap {
            (ContextGetter.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IWatermarkAbility::class.java)
                ?.use { ability ->
                    val params: WatermarkParams = watermarkInfo?.params ?: run {
                        // Both params and a pattern are needed to pick a removal method; if either
                        // is missing, the source is returned untouched.
                        GLog.w(TAG) { "[removeWatermark] watermark pattern is null" }
                        return srcBitmap
                    }
                    val watermarkPattern = params.pattern ?: run {
                        GLog.w(TAG) { "[removeWatermark] watermark pattern is null" }
                        return srcBitmap
                    }
                    // Frame-type patterns are removed using the display rect alone. Normal
                    // patterns also need a non-null display rect and the capture bitmap, and a
                    // null result bitmap falls back to srcBitmap.
                    if (watermarkPattern.isFrameTypeWatermark()) {
                        return ability.removeWatermark(index, watermarkInfo?.params?.displayRect, srcBitmap)
                    } else if (watermarkPattern == WatermarkPattern.PATTERN_NORMAL) {
                        if (watermarkInfo?.params?.displayRect == null) {
                            GLog.w(TAG) { "[removeWatermark] watermark displayRect is null" }
                            return srcBitmap
                        }
                        captureBitmap ?: run {
                            GLog.w(TAG) { "captureBitmap is null" }
                            return srcBitmap
                        }
                        return ability.removeWatermark(srcBitmap, watermarkInfo, captureBitmap).bitmap
                            ?: srcBitmap
                    }
                    // Patterns that are neither frame-type nor normal are left as they are.
                    return srcBitmap
                }
            // Reached only when the watermark ability cannot be obtained.
            return srcBitmap
        }
    }
}
