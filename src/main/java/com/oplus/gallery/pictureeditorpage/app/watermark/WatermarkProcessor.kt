/*
 * Adds and removes watermarks on a bitmap by fetching a watermark ability from the
 * GalleryApplication on every call. The async methods queue a job on the TaskManager and report a
 * WatermarkEditResult through an optional callback, while removeWatermarkSync returns it directly.
 * An AI master watermark for a group photo goes through IWatermarkMasterAbility, one not from a
 * group photo goes through WatermarkInfoEditorUtil with a WatermarkRecord, and every other
 * watermark goes through IWatermarkAbility. Results from the two ability routes are flagged when
 * the bitmap is taller than Config.Render.maxTextureSize. Each ability is closed by use once the
 * call returns.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.content.Context
import android.graphics.Bitmap
import android.os.Build

import androidx.annotation.WorkerThread

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord
import com.oplus.gallery.pictureeditorpage.app.watermark.utils.WatermarkInfoEditorUtil
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager

/**
 * Keeps no state of its own besides the context, used only to reach the GalleryApplication, and
 * the TaskManager that runs the queued jobs.
 */
class WatermarkProcessor(val context: Context, val loader: TaskManager) {

    companion object {
        const val TAG = "WatermarkProcessor"
    }

    fun addWatermarkAsync(
        srcBitmap: Bitmap,
        watermarkInfo: WatermarkInfo,
        isFromGroupPhoto: Boolean = false,
        addWatermarkFunc: ((WatermarkEditResult) -> Unit)?
    ) {
        // Read on the caller's thread before the job is queued, so the branch the job takes is
        // fixed when it is submitted.
        val isAiMasterWatermark: Boolean = watermarkInfo.isAiMasterWatermark()
        GLog.d(
            TAG,
            "[addWatermarkAsync] isAiMasterWatermark: $isAiMasterWatermark, srcBitmapSize: " +
                "${srcBitmap.width}, ${srcBitmap.height}"
        )
        // onPrepare and onRelease always return true, so all the work is in onRun. Each branch
        // passes its result to addWatermarkFunc, either directly or through the completion lambda
        // of WatermarkInfoEditorUtil.
        loader.submitQueueTask(object : AsyncLoader.Job<Unit> {
            override fun onPrepare() = true

            override fun onRun(jobContext: AsyncLoader.JobContext?) {
                if (isAiMasterWatermark) {
                    val galleryApplication = context.applicationContext as? GalleryApplication
                    val configAbility = galleryApplication?.getAppAbility(IConfigAbility::class.java)
                    // Fails when the application context is not a GalleryApplication or offers no
                    // config ability, before any drawing starts. The message names phoneInfo
                    // because that is what cannot be built.
                    if (configAbility == null) {
                        addWatermarkFunc?.invoke(
                            WatermarkEditResult(
                                isSuccess = false,
                                code = WatermarkCode.ADD_WATERMARK,
                                errorMsg = "phoneInfo is null"
                            )
                        )
                        return
                    }
                    // Device details needed to build the master watermark record
                    val phoneInfo = configAbility.use {
                        // A missing config value falls back: the market name to Build.MODEL, the
                        // first API level to the running SDK_INT, and each flag to false.
                        val marketName = it.getStringConfig("market_name")
                            ?: Build.MODEL
                        val isRealmeBrand =
                            it.getBooleanConfig("is_realme_brand") ?: false
                        val isOnePlusBrand =
                            it.getBooleanConfig("is_oneplus_brand") ?: false
                        val isRegionCn = it.getBooleanConfig("is_region_cn")
                            ?: false
                        val isTablet = it.getBooleanConfig("is_tablet")
                            ?: false
                        val firstApiLevel =
                            it.getIntConfig("first_api_level") ?: Build.VERSION.SDK_INT
                        val isSupportIpuWatermark = it.getBooleanConfig(
                            "feature_is_support_ipu_watermark"
                        ) ?: false
                        PhoneInfo(
                            marketName,
                            isRealmeBrand,
                            isOnePlusBrand,
                            isRegionCn,
                            isTablet,
                            firstApiLevel,
                            isSupportIpuWatermark
                        )
                    }

                    // Only the non-group branch uses phoneInfo, yet the group branch still needs
                    // the config ability to reach this point.
                    if (isFromGroupPhoto) {
                        val application = context.applicationContext as? GalleryApplication
                        val watermarkMasterAbility = application?.getAppAbility(
                            IWatermarkMasterAbility::class.java
                        )
                        if (watermarkMasterAbility != null) {
                            watermarkMasterAbility.use {
                                // The ability receives a shallow copy of watermarkInfo rather than
                                // the caller's instance.
                                val watermarkEditResult = it.addWatermark(
                                    srcBitmap, watermarkInfo.copy()
                                )
                                // A result without a bitmap counts as height 0, which never
                                // exceeds the limit, so the code set by the ability is kept. If
                                // the limit were 4096, a 5000-pixel-tall result would be flagged
                                // with DRAW_BACKGROUND_EXCEED_LIMIT while keeping its bitmap and
                                // isSuccess.
                                val height = watermarkEditResult.bitmap?.height ?: 0
                                if (isResultHeightInvalid(height)) {
                                    watermarkEditResult.code =
                                        WatermarkCode.DRAW_BACKGROUND_EXCEED_LIMIT
                                    watermarkEditResult.errorMsg =
                                        "exceed max texture limit $height"
                                }
                                addWatermarkFunc?.invoke(watermarkEditResult)
                            }
                        } else {
                            // Only isSuccess is set to false here, with no code or message to
                            // explain why.
                            addWatermarkFunc?.invoke(WatermarkEditResult(false))
                        }

                    } else {
                        // On this route the completion lambda always builds a success result from
                        // the returned bitmap and rects, and no height check is applied.
                        val watermarkRecord: WatermarkRecord =
                            WatermarkRecord.createAddWatermarkRecord(
                                watermarkInfo, phoneInfo, false
                            )
                        WatermarkInfoEditorUtil.addWatermarkMasterAsync(
                            context,
                            srcBitmap,
                            watermarkRecord
                        ) { watermarkBitmap, transparentBgRect, watermarkBitmapRect ->
                            addWatermarkFunc?.invoke(
                                WatermarkEditResult(
                                    isSuccess = true,
                                    code = WatermarkCode.ADD_WATERMARK,
                                    displayRectF = watermarkBitmapRect,
                                    bitmap = watermarkBitmap,
                                    imageDisplayRectF = transparentBgRect
                                )
                            )
                        }
                    }
                } else {
                    val application = context.applicationContext as? GalleryApplication
                    val watermarkAbility = application?.getAppAbility(IWatermarkAbility::class.java)
                    if (watermarkAbility != null) {
                        watermarkAbility.use {
                            // Working on a copy keeps the typeface fallback below from changing
                            // the caller's WatermarkInfo.
                            var watermarkInfoNew = watermarkInfo.copy()
                            val hasSpringFestivalWatermark =
                                watermarkInfo.hasSpringFestivalWatermark()
                            // The flag is read from the original info, which the copy matches at
                            // this point.
                            if (hasSpringFestivalWatermark) {
                                // Fall back to the bundled font when no typeface is set
                                val watermarkTextTypeface =
                                    watermarkInfoNew.watermarkTextTypeface
                                        ?: context.resources.getFont(R.font.source_han_serif_cn_bold)
                                watermarkInfoNew =
                                    watermarkInfoNew.copy(watermarkTextTypeface = watermarkTextTypeface)
                            }
                            // watermarkInfoNew is either the plain copy or the copy with a
                            // typeface filled in.
                            val watermarkEditResult = it.addWatermark(
                                srcBitmap, watermarkInfoNew
                            )
                            // Same limit check as the group-photo route, with the same effect on
                            // code and errorMsg.
                            val height = watermarkEditResult.bitmap?.height ?: 0
                            if (isResultHeightInvalid(height)) {
                                watermarkEditResult.code =
                                    WatermarkCode.DRAW_BACKGROUND_EXCEED_LIMIT
                                watermarkEditResult.errorMsg = "exceed max texture limit $height"
                            }
                            addWatermarkFunc?.invoke(watermarkEditResult)
                        }
                    } else {
                        // Reported when the application context is not a GalleryApplication or the
                        // watermark ability is not available.
                        addWatermarkFunc?.invoke(WatermarkEditResult(false))
                    }
                }
            }

            override fun onRelease() = true
        })
    }

    /**
     * The comparison is strict, so a height exactly equal to maxTextureSize is accepted. The
     * method logs a warning when it returns true.
     */
    private fun isResultHeightInvalid(height: Int): Boolean =
        if (height > Config.Render.maxTextureSize) {
            GLog.w(
                TAG,
                "[isResultHeightValid] bitmap height exceed. $height, ${Config.Render.maxTextureSize}"
            )
            true
        } else {
            false
        }

    /**
     * Queues the removal as a job. A missing application or ability turns into a plain failure
     * result through the elvis operator, so removeFunc is still invoked.
     */
    fun removeWatermarkAsync(
        srcBitmap: Bitmap,
        watermarkInfo: WatermarkInfo,
        captureBitmap: Bitmap?,
        removeFunc: ((WatermarkEditResult) -> Unit)?
    ) {
        loader.submitQueueTask(object : AsyncLoader.Job<Unit> {
            override fun onPrepare() = true

            override fun onRun(jobContext: AsyncLoader.JobContext?) {
                val gApplication = context.applicationContext as? GalleryApplication
                val watermarkAbility = gApplication?.getAppAbility(IWatermarkAbility::class.java)
                // The elvis fallback applies only when watermarkAbility is null, since the result
                // from use is not nullable.
                val removeResult: WatermarkEditResult =
                    watermarkAbility?.use { it.removeWatermark(srcBitmap, watermarkInfo, captureBitmap) }
                        ?: WatermarkEditResult(false)
                removeFunc?.invoke(removeResult)
            }

            override fun onRelease() = true

        })
    }

    /**
     * Does the same work as removeWatermarkAsync, but on the calling thread, which the annotation
     * marks as a worker thread.
     */
    @WorkerThread
    fun removeWatermarkSync(
        srcBitmap: Bitmap,
        watermarkInfo: WatermarkInfo,
        captureBitmap: Bitmap?
    ): WatermarkEditResult {
        val gApplication = context.applicationContext as? GalleryApplication
        val watermarkAbility = gApplication?.getAppAbility(IWatermarkAbility::class.java)
        // The ability is closed by use after removeWatermark returns, and its result is passed
        // straight back to the caller.
        if (watermarkAbility != null) {
            return watermarkAbility.use {
                it.removeWatermark(srcBitmap, watermarkInfo, captureBitmap)
            }
        }
        // Reached only when the application context is not a GalleryApplication or the ability is
        // not available.
        return WatermarkEditResult(false)
    }
}
