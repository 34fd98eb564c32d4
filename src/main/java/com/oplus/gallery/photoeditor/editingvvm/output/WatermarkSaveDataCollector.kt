/*
 * Prepares an image pack's watermark for saving and puts it into a shared map that another part of
 * the save reads. When the pack has a watermark, each step swaps `imagePack.watermarkInfo` for an
 * edited copy, so every step reads what the step before it wrote. The order is: set the photo
 * size, rotate the display rect, crop the capture bitmap from the rotated rect, then encode the
 * text fields. Last, the map receives either a flag to clear a privacy watermark, or the watermark
 * info and the capture bitmap.
 */
package com.oplus.gallery.photoeditor.editingvvm.output

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.ArrayMap
import android.util.Size

import com.oplus.gallery.foundation.codec.CompressQuality
import com.oplus.gallery.foundation.codec.compressToBytes
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.text.CustomInfoTextUtil
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCustomInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkDisplayRectUtils
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack

/**
 * Collects watermark-related data into the save data ArrayMap.
 *
 * This class updates the photo size and display rect, generates the capture bitmap,
 * and collects `KEY_WATER_MARK_INFO` / `key_capture_Bitmap` into the shared data ArrayMap.
 *
 * @param data The shared ArrayMap to write collected data into.
 * @param imagePack The image pack containing watermark configuration and bitmaps.
 * @param effectBitmapSize The size of the effect bitmap.
 * @param sourceBitmap The bitmap the capture bitmaps are cropped from.
 */
internal class WatermarkSaveDataCollector(
    private val data: ArrayMap<String, Any?>,
    private val imagePack: EditingImagePack,
    private val effectBitmapSize: Size,
    private val sourceBitmap: Bitmap?,
) {
    /**
     * Collect watermark data into the shared data ArrayMap.
     *
     * Steps (1-3 only when the watermark info has a watermark):
     * 1. Update photo size and display rect
     * 2. Generate capture bitmap for watermark areas
     * 3. Convert custom info and spring festival content to unicode format
     * 4. Collect watermark info and capture bitmap into data
     */
    fun collect() {
        // A null `watermarkInfo` counts as no watermark, and every rewrite below is skipped.
        if (imagePack.watermarkInfo?.hasWatermark() == true) {
            // 更新底图（实际比例）
            GLog.d(TAG, 3, "[updatePhotoSize] effectBitmapSize=$effectBitmapSize")
            // This runs first because the rotation step below reads `photoSize` back from the
            // updated info.
            imagePack.watermarkInfo = imagePack.watermarkInfo?.copy(photoSize = effectBitmapSize)
            // 更新masterWatermark位置
            imagePack.watermarkInfo?.params?.let { params ->
                val aiWatermarkMasterParams = imagePack.watermarkInfo?.aiWatermarkMasterParams
                // `styleId` may be null, so `isOnlyOverlayStyle` is called only after the null
                // check.
                val styleId = aiWatermarkMasterParams?.styleId
                // styleId需要非空判断
                val isOnlyOverlayAiWatermarkStyle = params.pattern == WatermarkPattern.PATTERN_AI_MASTER &&
                        styleId != null &&
                        WatermarkMasterStyle.isOnlyOverlayStyle(styleId)
                val isPatternNormal = params.pattern == WatermarkPattern.PATTERN_NORMAL
                // Only normal watermarks and overlay-only AI master styles get their rect
                // recalculated; any other pattern keeps its stored rect.
                if (isPatternNormal || isOnlyOverlayAiWatermarkStyle) {
                    imagePack.watermarkInfo?.photoSize?.run {
                        var photoSize = this
                        // For a quarter-turn the width and height swap; for example, 4000x3000 at
                        // rotation 90 gives 3000x4000. Rotations of 0 or 180 keep the size.
                        if (params.rotation % 180 != 0) {
                            photoSize = Size(photoSize.height, photoSize.width)
                        }
                        if (isPatternNormal) {
                            val newDisplayRect = WatermarkDisplayRectUtils.calculateRotatedRect(
                                captureRect = params.displayRect,
                                rotation = params.rotation,
                                photoSize = photoSize
                            )
                            // `params` was read before this update, so the copy changes only
                            // `displayRect` and keeps the other params as they were.
                            imagePack.watermarkInfo = imagePack.watermarkInfo?.copy(
                                params = params.copy(
                                    displayRect = newDisplayRect
                                )
                            )
                        } else if (isOnlyOverlayAiWatermarkStyle) {
                            // Only the first bitmap entry's overlay rect is used; if it is absent,
                            // nothing changes.
                            val rectF = imagePack.watermarkInfo
                                ?.aiWatermarkFileExtendInfo?.bitmaps?.get(0)?.overlayDisplayRectF
                            rectF?.let {
                                val newDisplayRect = WatermarkDisplayRectUtils.calculateRotatedRect(
                                    captureRect = it,
                                    rotation = params.rotation,
                                    photoSize = photoSize
                                )
                                val newOverlayExtendInfo = imagePack.watermarkInfo
                                    ?.aiWatermarkFileExtendInfo?.copy()?.apply {
                                        // The extend info is limited to a single bitmap, matching
                                        // the one overlay rect that was rotated.
                                        bitmapNum = 1
                                        bitmaps?.get(0)?.overlayDisplayRectF = newDisplayRect
                                    }
                                imagePack.watermarkInfo = imagePack.watermarkInfo?.copy(
                                    aiWatermarkFileExtendInfo = newOverlayExtendInfo
                                )
                            }
                        }
                    } ?: GLog.w(TAG, "[updateDisplayRect] fail, because photoSize is null")
                }
            }
            // 普通水印计算captureBitmap
            run {
                // This is read again so that the crop uses the rect rotated above, not the
                // original one.
                val params = imagePack.watermarkInfo?.params
                if (params != null) {
                    // AI融合，需要额外的captureBitmap
                    if (params.pattern == WatermarkPattern.PATTERN_AI_MASTER) {
                        val aiWatermarkMasterParams = imagePack.watermarkInfo?.aiWatermarkMasterParams
                        val aiWatermarkFileExtendInfo = imagePack.watermarkInfo?.aiWatermarkFileExtendInfo
                        val styleId = aiWatermarkMasterParams?.styleId
                        if (styleId != null && WatermarkMasterStyle.isOnlyOverlayStyle(styleId)) {
                            val rectF = aiWatermarkFileExtendInfo?.bitmaps?.get(0)?.overlayDisplayRectF
                            rectF?.let {
                                // The float rect is truncated with `toInt`, so an edge at 10.7
                                // crops from pixel 10.
                                val rect = Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt())
                                val newOverlayExtendInfo = imagePack.watermarkInfo
                                    ?.aiWatermarkFileExtendInfo?.copy()?.apply {
                                        bitmapNum = 1
                                        // The cropped bitmap is stored as high-quality compressed
                                        // bytes; a failed crop leaves the field null.
                                        bitmaps?.get(0)?.let { aiWatermarkSingleFileExtendInfo ->
                                            aiWatermarkSingleFileExtendInfo.overlayCaptureBitmap =
                                                BitmapUtils.cropBitmap(sourceBitmap, rect)
                                                    ?.let { outputBmp -> outputBmp.compressToBytes(CompressQuality.HIGH_QUALITY) }
                                        }
                                        bitmaps?.get(0)?.run {
                                            // The length follows the stored bytes and is 0 when no
                                            // bytes were produced.
                                            overlayCaptureBitmapLength = this@apply.bitmaps?.get(0)?.overlayCaptureBitmap?.size ?: 0
                                        }
                                    }
                                imagePack.watermarkInfo = imagePack.watermarkInfo?.copy(
                                    aiWatermarkFileExtendInfo = newOverlayExtendInfo
                                )
                                // This skips the recycle at the end, so `imagePack.captureBitmap`
                                // stays as it was for the overlay-only AI style.
                                return@run
                            }
                        }
                    }
                    // This is also reached by AI master watermarks that are not overlay-only or
                    // have no overlay rect; those fall through to the clearing below.
                    if (params.pattern == WatermarkPattern.PATTERN_NORMAL) {
                        imagePack.captureBitmap = BitmapUtils.cropBitmap(
                            sourceBitmap, Rect(
                                params.displayRect.left.toInt(), params.displayRect.top.toInt(),
                                params.displayRect.right.toInt(), params.displayRect.bottom.toInt()
                            )
                        )
                        return@run
                    }
                }
                // For null params or any other pattern, the old capture bitmap is recycled and
                // dropped, so a stale crop is not saved.
                imagePack.captureBitmap?.recycle()
                imagePack.captureBitmap = null
            }
            // 将watermarkCustomInfo转为unicode编码
            imagePack.watermarkInfo?.let { watermarkInfo ->
                watermarkInfo.customInfo?.info?.let { info ->
                    val unicodeInfo = CustomInfoTextUtil.stringToUnicode(info)
                    // `watermarkInfo` is the copy made by the steps above, so this copy keeps
                    // their changes and only replaces the custom text.
                    imagePack.watermarkInfo = watermarkInfo.copy(
                        customInfo = watermarkInfo.customInfo?.copy(info = unicodeInfo)
                            ?: WatermarkCustomInfo(unicodeInfo)
                    )
                }
            }
            // Spring Festival watermark content, with unicode encoding
            imagePack.watermarkInfo?.let { watermarkInfo ->
                watermarkInfo.springFestivalParams?.content?.let { content ->
                    val unicodeContent = CustomInfoTextUtil.stringToUnicode(content)
                    // The content is swapped for its unicode-encoded form; `info` and `content`
                    // are non-null here, so empty strings are encoded too.
                    imagePack.watermarkInfo = watermarkInfo.copy(
                        springFestivalParams = watermarkInfo.springFestivalParams?.copy(
                            content = unicodeContent
                        )
                    )
                }
            }
        }
        // 保存水印
        //  清除隐私水印
        if (imagePack.watermarkInfo?.params?.pattern == WatermarkPattern.PATTERN_PRIVACY) {
            // The privacy check runs even when the watermark block above was skipped; this branch
            // writes only the flag, not the info or the bitmap.
            GLog.d(TAG, 5, "clear privacy watermark flag")
            data[KEY_CLEAR_PRIVACY_WATERMARK_FLAG] = true
        } else {
            // The info is written even when null, so the key is always present after a non-privacy
            // collect.
            data[KEY_WATER_MARK_INFO] = imagePack.watermarkInfo
            // The map holds the bitmap itself and not a copy, so recycling
            // `imagePack.captureBitmap` later would also affect whoever reads this entry.
            data[KEY_CAPTURE_BITMAP] = imagePack.captureBitmap
        }
    }

    companion object {
        private const val TAG = "WatermarkSaveDataCollector"
        private const val KEY_CLEAR_PRIVACY_WATERMARK_FLAG = "key_clear_privacy_watermark_flag"
        private const val KEY_WATER_MARK_INFO = "KEY_WATER_MARK_INFO"
        private const val KEY_CAPTURE_BITMAP = "key_capture_Bitmap"
    }
}
