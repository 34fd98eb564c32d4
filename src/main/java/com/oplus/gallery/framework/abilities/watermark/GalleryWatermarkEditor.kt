/*
 * Draws and removes watermarks on bitmaps, picking a drawing engine for each watermark pattern.
 * Device details are read once from the config ability into phoneInfo during construction and
 * handed to most engines when they are first created. addWatermark adds only a background for gray
 * images. Otherwise it rotates the image upright, adds the background and then the content, and
 * rotates the result back. removeWatermark hands the work straight to the chosen engine.
 */
package com.oplus.gallery.framework.abilities.watermark

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.file.isFloatWatermark
import com.oplus.gallery.framework.abilities.watermark.processor.IWatermarkEngine
import com.oplus.gallery.framework.abilities.watermark.processor.color.ColorWatermarkDrawEngineImpl
import com.oplus.gallery.framework.abilities.watermark.processor.hassel.FrameWatermarkDrawEngineImpl
import com.oplus.gallery.framework.abilities.watermark.processor.lonely.LonelyPlanetWatermarkDrawEngineImpl
import com.oplus.gallery.framework.abilities.watermark.processor.normal.NormalWatermarkEngineImpl
import com.oplus.gallery.framework.abilities.watermark.processor.springfestival.SpringFestivalWatermarkDrawEngineImpl
import com.oplus.gallery.framework.abilities.watermark.processor.street.StreetWatermarkDrawEngineImpl

/**
 * 水印编辑部件实现
 */
internal class GalleryWatermarkEditor(private val context: Context, abilityBus: IAbilityBus) :
    IGraphicWatermarkEditor {

    /**
     * 手机本身的信息
     */
    private var phoneInfo: PhoneInfo = PhoneInfo()
    /**
     * Engines are built on first use, after init has run, so those taking phoneInfo get the
     * config-derived values; each engine keeps the PhoneInfo it was built with.
     */
    private val frameEngine by lazy { FrameWatermarkDrawEngineImpl() }
    private val normalEngine by lazy { NormalWatermarkEngineImpl(phoneInfo) }
    private val streetEngine by lazy { StreetWatermarkDrawEngineImpl(phoneInfo) }
    private val lonelyPlanetEngine by lazy { LonelyPlanetWatermarkDrawEngineImpl(phoneInfo) }
    private val colorEngine by lazy { ColorWatermarkDrawEngineImpl(phoneInfo) }
    private val springFestivalEngine by lazy { SpringFestivalWatermarkDrawEngineImpl() }

    init {
        // If the config ability is unavailable, phoneInfo stays the default PhoneInfo(). Each
        // missing key falls back to false, Build.MODEL or the running SDK level, and use closes
        // the ability once it has been read.
        abilityBus.requireAbility(IConfigAbility::class.java)?.use { config ->
            this.phoneInfo = PhoneInfo(
                isRealmeBrand = config.getBooleanConfig("is_realme_brand") ?: false,
                isOneplusBrand = config.getBooleanConfig("is_oneplus_brand") ?: false,
                isRegionCN = config.getBooleanConfig("is_region_cn") ?: false,
                isTablet = config.getBooleanConfig("is_tablet") ?: false,
                marketName = config.getStringConfig(
                    "market_name"
                ) ?: Build.MODEL,
                firstApiLevel = config.getIntConfig(
                    "first_api_level"
                ) ?: Build.VERSION.SDK_INT
            )
        }
    }

    /**
     * A null pattern, or any pattern not listed here, falls back to normalEngine, the same engine
     * used for PATTERN_PRIVACY.
     */
    private fun selectEngine(pattern: WatermarkPattern?): IWatermarkEngine {
        return when (pattern) {
            WatermarkPattern.PATTERN_FRAME -> frameEngine
            WatermarkPattern.PATTERN_PRIVACY -> normalEngine
            WatermarkPattern.PATTERN_STREET -> streetEngine
            WatermarkPattern.PATTERN_LONELY_PLANET -> lonelyPlanetEngine
            WatermarkPattern.PATTERN_COLOR -> colorEngine
            WatermarkPattern.PATTERN_SPRING_FESTIVAL -> springFestivalEngine
            else -> normalEngine
        }
    }

    /**
     * 添加水印
     * @param srcBitmap 原图像
     * @param watermarkInfo 水印数据
     * @return WaterMarkEditResult 成功结果 结果返回水印信息
     */
    override fun addWatermark(srcBitmap: Bitmap, watermarkInfo: WatermarkInfo): WatermarkEditResult {
        val backgroundColor = watermarkInfo.getBackgroundColor()
        val watermarkType = watermarkInfo.params?.pattern
        val editorEngine = selectEngine(watermarkType)

        // Gray images get only the engine's background, with no rotation, no content and a null
        // spring festival style.
        if (watermarkInfo.params?.isGrayImage == true) {
            val result = editorEngine.addWatermarkBackground(
                context,
                srcBitmap,
                backgroundColor,
                null
            )
            return result
        } else {
            // 将bitmap旋转到竖屏中
            val rotation = watermarkInfo.params?.rotation ?: 0
            // Turning by 360 - rotation undoes the stored rotation, so rotation 90 gives a 270
            // degree turn to upright. A null result from this turn throws at the !! below.
            val rotatedSrcBitmap = BitmapUtils.rotateBitmap(srcBitmap, 360 - rotation, false)
            val backgroundResult = editorEngine.addWatermarkBackground(
                context,
                rotatedSrcBitmap!!,
                backgroundColor,
                watermarkInfo.springFestivalParams?.style
            )
            val success = backgroundResult.isSuccess
            if (!success) {
                // The rotated bitmap is recycled here because the failed background result is
                // returned as it is.
                rotatedSrcBitmap.recycle()
                return backgroundResult // background failed, return directly
            }
            // Float patterns also carry a transparent background bitmap, which has to be rotated
            // back further down.
            val isFloatWM = watermarkInfo.params?.pattern?.let { isFloatWatermark(it) } ?: false
            val resultBitmap = backgroundResult.bitmap
            val waterMarkEditResult = if (resultBitmap != null) {
                val result = editorEngine.addWatermarkContent(resultBitmap, watermarkInfo, isFloatWM)
                // 竖屏的bitmap旋转回去
                val bitmap = BitmapUtils.rotateBitmap(result.bitmap, rotation, true)
                if (bitmap != null) {
                    result.bitmap = bitmap
                } else {
                    // 旋转失败
                    result.isSuccess = false
                    result.bitmap = null
                }

                if (isFloatWM) {
                    // 透明背景图也旋转回去
                    result.transparentBgBitmap = BitmapUtils.rotateBitmap(result.transparentBgBitmap, rotation, true)
                }
                result
            } else {
                GLog.e(tag = TAG, msg = "[addWatermark] bitmap is null.")
                // When the background succeeds but has no bitmap, the background result is
                // returned unchanged and the content step is skipped.
                backgroundResult
            }
            return waterMarkEditResult
        }
    }

    override fun removeWatermark(
        srcBitmap: Bitmap,
        watermarkInfo: WatermarkInfo,
        watermarkBgBitmap: Bitmap?
    ): WatermarkEditResult {
        val watermarkType = watermarkInfo.params?.pattern
        val editorEngine = selectEngine(watermarkType)
        // Removal uses the same pattern-based engine choice and applies no rotation at this level.
        return editorEngine.removeWatermark(srcBitmap, watermarkInfo, watermarkBgBitmap)
    }

    companion object {
        private const val TAG = "GalleryWatermarkEditor"
    }
}
