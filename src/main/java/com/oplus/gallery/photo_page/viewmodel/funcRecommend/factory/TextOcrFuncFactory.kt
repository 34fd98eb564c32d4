/*
 * Decides whether the text recognition function applies to a media item, either from stored state
 * or by running detection on a bitmap. getFromCache checks a feature flag, the item's sync status,
 * format, raw path and size, then maps the stored image text state and any cached OCR result to a
 * single TextOcr item. onCreateFuncTask returns a task whose onDetect rotates the bitmap, strips
 * watermarks, checks for text, runs OCR and records the scan count and time. Both paths share the
 * factory's superTextAbility, which release() frees.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isWaterMarkerPhoto
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.business_lib.supertext.ImageTextState
import com.oplus.gallery.business_lib.supertext.SuperTextAbility
import com.oplus.gallery.business_lib.supertext.data.SuperTextImageInfo
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker.IntelliFuncTrackDataHelper

class TextOcrFuncFactory(val context: Context) : AbsFuncFactory() {

    /**
     * Lazily created on first use, so calling release() before any other use creates the ability
     * just to release it.
     */
    val superTextAbility: SuperTextAbility by lazy {
        SuperTextAbility(context)
    }

    /**
     * Read once on first access and kept for the factory's lifetime; when it is false,
     * getFromCache reports UNSUPPORTED for every item.
     */
    private val superTextV2Enabled: Boolean by lazy {
        val ret = ConfigAbilityWrapper.getBoolean("feature_is_support_super_text_v2")
        ret
    }

    override fun getFromCache(mediaItem: MediaItem): List<FuncItem> {
        val state: FuncItem.State = if (superTextV2Enabled) {
            // Only items with syncStatus 0 that are not YUV, and for which isItemSupportFormat
            // with this flag returns false, go on to the image checks.
            val supportFormat = mediaItem.syncStatus == 0 &&
                    !mediaItem.isYuvFormat &&
                    !MediaItemUtils.isItemSupportFormat(mediaItem, 1048576)
            GLog.d(TAG, 3) { "isSupportSuperText supportFormat:$supportFormat" }
            when {
                supportFormat -> {
                    // Only common images qualify, and raw file paths or sizes rejected by
                    // isSizeSupported turn support off, so those items end as UNSUPPORTED.
                    val support = when {
                        ConditionHelper.isCommonImage(mediaItem) -> when {
                            ImageTypeUtils.isRawFilePath(mediaItem.getPath()) -> {
                                GLog.d(TAG, 3) { "isSupportSuperText raw file not supported" }
                                false
                            }
                            !SuperTextAbility.isSizeSupported(mediaItem) -> {
                                GLog.d(TAG, 3, "isSupportSuperText size not supported")
                                false
                            }
                            else -> true
                        }
                        else -> false
                    }
                    if (support) {
                        // The stored text state decides the first result: scanned with text gives
                        // SUPPORTED, not yet scanned gives UNDETECTED, and scanned without text
                        // gives UNSUPPORTED.
                        when (SuperTextAbility.getImageState(mediaItem)) {
                            ImageTextState.AVAILABLE -> FuncItem.State.SUPPORTED
                            ImageTextState.UNSCANNED -> {
                                GLog.d(TAG, 3) { "getFromCache image unscanned, path:${mediaItem.getPath()}" }
                                FuncItem.State.UNDETECTED
                            }
                            ImageTextState.EMPTY -> {
                                GLog.d(TAG, 3) { "getFromCache image has no text, path:${mediaItem.getPath()}" }
                                FuncItem.State.UNSUPPORTED
                            }
                        }
                    } else {
                        FuncItem.State.UNSUPPORTED
                    }
                }
                else -> FuncItem.State.UNSUPPORTED
            }
        } else {
            FuncItem.State.UNSUPPORTED
        }

        // A SUPPORTED state is not enough by itself: the cached OCR result must exist and be
        // editable. For example, state AVAILABLE with no cached result makes cache null, which
        // gives UNDETECTED, while a cached result with isEditable false gives UNSUPPORTED.
        val funcItem = when (state) {
            FuncItem.State.UNSUPPORTED -> {
                FuncItem.TextOcr(FuncItem.State.UNSUPPORTED)
            }
            FuncItem.State.UNDETECTED -> {
                FuncItem.TextOcr(FuncItem.State.UNDETECTED)
            }
            FuncItem.State.SUPPORTED -> {
                val cache = superTextAbility.getOcrResultFromCache(SuperTextImageInfo(mediaItem))
                when (cache?.isEditable) {
                    true -> FuncItem.TextOcr(FuncItem.State.SUPPORTED, data = cache)
                    false -> FuncItem.TextOcr(FuncItem.State.UNSUPPORTED)
                    else -> FuncItem.TextOcr(FuncItem.State.UNDETECTED)
                }
            }
        }
        // Always a one-element list holding a single TextOcr item.
        return listOf(funcItem)
    }

    override fun onCreateFuncTask(mediaItem: MediaItem, bitmap: Bitmap): AbsFuncTask {
        return TextOcrFuncTask(mediaItem, bitmap)
    }

    override fun release() {
        superTextAbility.release()
    }

    /**
     * Declared inner so it can reach the factory's context and shared superTextAbility.
     */
    inner class TextOcrFuncTask(val mediaItem: MediaItem, val bitmap: Bitmap) : AbsFuncTask() {
        override val tag = "TextOcrFuncTask"
        /**
         * Holds a single UNDETECTED TextOcr item; onDetect returns its own freshly built list.
         */
        override val funcItems: List<FuncItem> = listOf(FuncItem.TextOcr(detectStatus = FuncItem.State.UNDETECTED))

        override fun onDetect(): List<FuncItem> {
            val startTime = System.currentTimeMillis()
            // The !! throws if rotation returns null. The result may be the caller's bitmap
            // itself, which is why the end of the method compares before recycling.
            val bitmapRotate = BitmapUtils.rotateBitmap(bitmap, mediaItem.getRotation(), false)!!
            var finalBitmap: Bitmap = bitmapRotate
            // Strip watermarks from the rotated bitmap before text detection
            if (mediaItem.isWaterMarkerPhoto) {
                // Set only when one of the two branches inside the master-ability path removes
                // watermarks. If the master ability or its file operator is absent, it stays false
                // and the older ability is tried below.
                var hasRemoved = false
                (context.applicationContext as? GalleryApplication)?.getAppAbility(IWatermarkMasterAbility::class.java)?.use {
                    it.newWatermarkFileOperator(mediaItem.getContentUri())?.use { fileOperator ->
                        if (ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master") &&
                            fileOperator.watermarkInfo.isAiMasterWatermark()) {
                            // The outer use closes the master ability when its block ends, so it is
                            // scoped to one detection.
                            it.let { watermarkAbility ->
                                finalBitmap = watermarkAbility.removeAllWatermark(
                                    bitmapRotate, mediaItem.getContentUri(), mediaItem.getWidth(), mediaItem.getHeight(), mediaItem.getRotation()
                                )
                                hasRemoved = true
                            }
                        } else {
                            (context.applicationContext as? GalleryApplication)?.getAppAbility(IWatermarkAbility::class.java)?.use { oldWatermarkAbility ->
                                finalBitmap = oldWatermarkAbility.removeAllWatermark(
                                    bitmapRotate, mediaItem.getContentUri(), mediaItem.getWidth(), mediaItem.getHeight(), mediaItem.getRotation()
                                )
                                hasRemoved = true
                            }
                        }
                    }
                }
                // Falls back to the older watermark ability whenever the master path did not run a
                // removal, so any watermarked photo gets at least one removal attempt.
                if (!hasRemoved) {
                (context.applicationContext as? GalleryApplication)?.getAppAbility(IWatermarkAbility::class.java)?.use { oldWatermarkAbility ->
                    finalBitmap = oldWatermarkAbility.removeAllWatermark(
                        bitmapRotate, mediaItem.getContentUri(), mediaItem.getWidth(), mediaItem.getHeight(), mediaItem.getRotation()
                    )
                }
                }
            }

            // Text detection runs on the watermark-free bitmap. That bitmap is recycled right
            // after if it is a new object, so later steps must not use it.
            val hasText = superTextAbility.detectImageText(SuperTextImageInfo(mediaItem), finalBitmap)
            if (finalBitmap != bitmapRotate) {
                BitmapPools.recycle(finalBitmap)
            }
            val detectSpendTime = GLog.getTime(startTime)
            // The scale factor and OCR both use bitmapRotate, not finalBitmap, because finalBitmap
            // may already be recycled. With no text found, the factor is 0 and OCR is skipped.
            val scaleFactor = if (hasText) {
                SuperTextAbility.getScaleFactor(mediaItem.getWidth(), mediaItem.getHeight(), bitmapRotate.width, bitmapRotate.height)
            } else {
                0f
            }
            val ocrData = if (hasText) { superTextAbility.ocrBitmapSync(bitmapRotate, SuperTextImageInfo(mediaItem), scaleFactor) } else { null }
            // The caller's bitmap is never recycled here; only a separate rotated copy is returned
            // to the pool.
            if (bitmapRotate != bitmap) {
                BitmapPools.recycle(bitmapRotate)
            }
            // total covers rotation, watermark removal, detection and OCR, while detectSpendTime
            // stops after detection.
            val endTime = System.currentTimeMillis()
            val total = endTime - startTime
            IntelliFuncTrackDataHelper.recordIntelliFuncScanCount(IntelliFuncTrackDataHelper.ScanType.TEXT_OCR)
            IntelliFuncTrackDataHelper.recordIntelliFuncScanTime(IntelliFuncTrackDataHelper.ScanType.TEXT_OCR, total)
            GLog.d(tag, 3) {
                "onDetect. total:$total, detectTime:$detectSpendTime, hasText:$hasText, editable:${ocrData?.isEditable}"
            }
            // SUPPORTED requires an editable OCR result. No text, a null result or a non-editable
            // one all give UNSUPPORTED, never UNDETECTED.
            val item = if (ocrData?.isEditable == true) FuncItem.TextOcr(FuncItem.State.SUPPORTED, data = ocrData) else FuncItem.TextOcr(FuncItem.State.UNSUPPORTED)
            return listOf(item)
        }
    }

    companion object {

        /**
         * Used by the factory's own log calls; the task logs under its separate tag.
         */
        private const val TAG = "TextOcrFuncFactory"
    }
}
