/*
 * Implements IWatermarkEngine for watermarks drawn over the picture. addWatermarkBackground draws
 * nothing; it only stores the context and returns the source bitmap. It must run before
 * addWatermarkContent, because that method reads the lateinit context through getDrawConfig and
 * getDrawEngine. addWatermarkContent works out a scale from the bitmap's shorter side, then picks
 * a draw config by pattern, brand and device. It maps that config to a drawer and paints onto a
 * mutable copy of the source, and optionally also onto a cleared copy to give a
 * transparent-background result. removeWatermark lays the source and a separate watermark bitmap
 * into a new bitmap at the stored display rectangle.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.normal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.RectF

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.isShotOnRealmeDevice
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.processor.BaseDrawConfig
import com.oplus.gallery.framework.abilities.watermark.processor.IDrawNormalWatermark
import com.oplus.gallery.framework.abilities.watermark.processor.IWatermarkEngine
import com.oplus.gallery.framework.abilities.watermark.processor.normal.hasseldevice.HasselDeviceDrawConfig
import com.oplus.gallery.framework.abilities.watermark.processor.normal.hasseldevice.HasselDeviceDrawImpl
import com.oplus.gallery.framework.abilities.watermark.processor.normal.normaldevice.NormalDeviceDrawConfig
import com.oplus.gallery.framework.abilities.watermark.processor.normal.normaldevice.NormalDeviceDrawImpl
import com.oplus.gallery.framework.abilities.watermark.processor.normal.normaldevice.RealmeNormalDeviceDrawConfig
import com.oplus.gallery.framework.abilities.watermark.processor.normal.normaldevice.RealmeNormalDeviceDrawImpl
import com.oplus.gallery.framework.abilities.watermark.processor.normal.privacywatermark.PrivacyWatermarkDrawConfig
import com.oplus.gallery.framework.abilities.watermark.processor.normal.privacywatermark.PrivacyWatermarkDrawImpl
import com.oplus.gallery.framework.abilities.watermark.processor.normal.privacywatermark.RealmePrivacyWatermarkDrawConfig

import kotlin.math.min

class NormalWatermarkEngineImpl(private val phoneInfo: PhoneInfo) : IWatermarkEngine {
    /**
     * Assigned only in addWatermarkBackground. Reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    override fun addWatermarkBackground(
        context: Context,
        srcBitmap: Bitmap,
        watermarkIndex: Int,
        content: SpringFestivalStyle?
    ): WatermarkEditResult {
        this.context = context
        // Reports success for the background step and hands back the same source bitmap untouched.
        return WatermarkEditResult(true, WatermarkCode.DRAW_BACKGROUND, bitmap = srcBitmap)
    }

    /**
     * draw waterMarkInfo and logo to dstBitmap
     */
    override fun addWatermarkContent(
        srcBitmap: Bitmap,
        watermarkInfo: WatermarkInfo,
        transRgb: Boolean
    ): WatermarkEditResult {
        // The result starts as failed and is switched to success only after the content has been
        // drawn onto the copy.
        val result = WatermarkEditResult(false, WatermarkCode.DRAW_CONTENT, bitmap = srcBitmap)
        val bitWidth = srcBitmap.width
        val bitHeight = srcBitmap.height
        // The scale is computed and logged before the params check, so it is logged even when the
        // method returns early below.
        val scale: Float = getScale(bitWidth, bitHeight)

        GLog.d(TAG, "width:$bitWidth height:$bitHeight scale: $scale")
        // 1. 处理异常逻辑
        if (watermarkInfo.params == null) {
            val errMsg = "[addWatermarkContent] params is null."
            GLog.w(TAG, errMsg)
            result.errorMsg = errMsg
            return result
        }

        // 2. 根据不同方式绘制不同水印
        // 3. 根据不同类型绘制不同的案例
        val resultConfig = getDrawConfig(watermarkInfo, scale, bitWidth.toFloat(), bitHeight.toFloat())
        val drawEngine = getDrawEngine(resultConfig)
        // The display rectangle comes from the drawer before anything is drawn, and it is returned
        // with the result on success.
        val captureRect = drawEngine.getDisplayRectF()

        // 4. 绘制水印内容
        GLog.d(TAG, "[addWatermarkContent]: bitmap width: $bitWidth, bitmap height: $bitHeight, captureRect: $captureRect")
        // Drawing goes onto a mutable ARGB_8888 copy, so srcBitmap stays unchanged. The copy can
        // come back null, which the next line checks.
        val copyBmp = srcBitmap.copy(Bitmap.Config.ARGB_8888, true)
        if (copyBmp != null && copyBmp.width > 0 && copyBmp.height > 0) {
            val canvas = Canvas(copyBmp)
            canvas.apply {
                // Restoring to the saved count in finally resets the canvas state even if
                // drawContent throws; the exception still propagates to the caller.
                save().let { saveCount ->
                    try {
                        drawEngine.drawContent(canvas)
                    } finally {
                        restoreToCount(saveCount)
                    }
                }
            }
            result.apply {
                isSuccess = true
                this.displayRectF = captureRect
                this.bitmap = copyBmp
                // The transparent variant copies the source, then clears every pixel of the
                // full-bitmap clip with CLEAR mode, and draws the same content again. Only the
                // watermark's own pixels are left in it.
                this.transparentBgBitmap = if (transRgb) {
                    val transBgBitmap: Bitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true)
                    val clipCanvas = Canvas(transBgBitmap)
                    val clipRectF = RectF(0f, 0f, transBgBitmap.width.toFloat(), transBgBitmap.height.toFloat())
                    clipCanvas.apply {
                        save().let { saveCount ->
                            try {
                                clipRect(clipRectF)
                                drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                            } finally {
                                restoreToCount(saveCount)
                            }
                        }
                    }
                    clipCanvas.apply {
                        save().let { saveCount ->
                            try {
                                drawEngine.drawContent(clipCanvas)
                            } finally {
                                restoreToCount(saveCount)
                            }
                        }
                    }
                    transBgBitmap
                } else {
                    null
                }
            }
        } else {
            result.apply {
                isSuccess = false
                errorMsg = "[addWatermarkContent] copy bitmap error"
            }
            GLog.e(TAG, "[addWatermarkContent] can't add watermark because copyBmp is null or size less than 0")
        }
        return result
    }

    /**
     * remove watermark
     */
    override fun removeWatermark(
        srcBitmap: Bitmap,
        watermarkInfo: WatermarkInfo,
        waterMarkBitmap: Bitmap?
    ): WatermarkEditResult {
        // The result starts as failed with no bitmap attached.
        val result = WatermarkEditResult(false, WatermarkCode.REMOVE_WATERMARK)
        val bitmap = BitmapUtils.createBitmapWithErrorCatchRetry(
            srcBitmap.width,
            srcBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        // The new bitmap takes the source's colour space when one is set, so the composed image
        // stays in the same space as the source.
        val newBmpColorSpace = srcBitmap.colorSpace
        if (newBmpColorSpace != null) {
            BitmapUtils.trySetBitmapColorSpace(bitmap, newBmpColorSpace, "create new bitmap")
        }
        val canvas = Canvas(bitmap)
        canvas.apply {
            save().let { saveCount ->
                try {
                    val source = RectF(0f, 0f, srcBitmap.width.toFloat(), srcBitmap.height.toFloat())
                    val dstRect = watermarkInfo.params?.displayRect
                    // This return inside the try still runs the finally restore. The freshly
                    // created bitmap is dropped and the result stays failed.
                    if (waterMarkBitmap == null || dstRect == null) {
                        GLog.w(TAG, "[removeWatermark] data is null.")
                        result.errorMsg = "[removeWatermark] data is null."
                        return result
                    }
                    // The source is drawn at full size first; the watermark bitmap is then scaled
                    // into dstRect on top of it.
                    drawBitmap(srcBitmap, null, source, null)
                    drawBitmap(waterMarkBitmap, null, dstRect, null)
                    result.apply {
                        isSuccess = true
                        this.bitmap = bitmap
                        displayRectF = dstRect
                    }
                } finally {
                    restoreToCount(saveCount)
                }
            }
        }
        return result
    }

    /**
     * The branches are checked in order: the privacy pattern wins over any device check, then
     * content shot on a realme device, then a Hassel device, and everything else gets the normal
     * config. On non-realme phones the realme-shot config gets scale / 3, which undoes the 3.0
     * base factor getScale applies on those phones: a scale of 9.15 becomes about 3.05.
     */
    private fun getDrawConfig(watermarkInfo: WatermarkInfo, scale: Float, width: Float, height: Float): BaseDrawConfig {
        return when {
            watermarkInfo.params?.pattern == WatermarkPattern.PATTERN_PRIVACY -> {
                if (phoneInfo.isRealmeBrand) {
                    RealmePrivacyWatermarkDrawConfig(context, watermarkInfo, scale, width, height)
                } else {
                    PrivacyWatermarkDrawConfig(
                        context,
                        watermarkInfo,
                        scale,
                        width,
                        height
                    )
                }
            }
            // The right side runs only when content is non-null, because of the && short-circuit
            // before the !!.
            watermarkInfo.content != null && isShotOnRealmeDevice(watermarkInfo.content!!, context) -> {
                if (phoneInfo.isRealmeBrand) {
                    RealmeNormalDeviceDrawConfig(
                        context,
                        watermarkInfo,
                        scale,
                        width,
                        height,
                        phoneInfo
                    )
                } else {
                    RealmeNormalDeviceDrawConfig(
                        context,
                        watermarkInfo,
                        scale / 3.0F,
                        width,
                        height,
                        phoneInfo
                    )
                }
            }
            watermarkInfo.device != null && watermarkInfo.device!!.isHasselDevice -> {
                HasselDeviceDrawConfig(context, watermarkInfo, scale, width, height)
            }
            else -> {
                NormalDeviceDrawConfig(context, watermarkInfo, scale, width, height, phoneInfo)
            }
        }
    }

    /**
     * The non-realme formula divides by 1080 and multiplies by 1.097561, which is the same as
     * dividing by 984, and then by 3. A 3000x4000 image therefore gives 3.05 on realme and 9.15
     * otherwise. Tablets scale either value down further, so 9.15 becomes about 7.62.
     */
    private fun getScale(wid: Int, height: Int): Float {
        // realme 与其他机型使用不同的基准尺寸计算比例
        val kRatioToPosition = 1.097561f
        val kRatioToBase = 3.0f
        // 取宽高中较小的一边计算比例
        val realWidth = wid.toFloat()
        val realHeight = height.toFloat()
        var scale = if (phoneInfo.isRealmeBrand) {
            min(realWidth, realHeight) / 984
        } else {
            min(realWidth, realHeight) / 1080f * kRatioToPosition * kRatioToBase
        }
        scale *= if (phoneInfo.isTablet) 0.8333333f else 1f

        return scale
    }

    /**
     * The first matching type check picks the drawer. The privacy drawer takes only the config,
     * and any config matching none of the listed types falls back to NormalDeviceDrawImpl.
     */
    private fun getDrawEngine(drawConfig: BaseDrawConfig): IDrawNormalWatermark {
        return when (drawConfig) {
            is HasselDeviceDrawConfig -> HasselDeviceDrawImpl(
                context,
                drawConfig.scale,
                drawConfig
            )
            is RealmeNormalDeviceDrawConfig -> RealmeNormalDeviceDrawImpl(
                context,
                drawConfig.scale,
                drawConfig
            )
            is NormalDeviceDrawConfig -> NormalDeviceDrawImpl(
                context,
                drawConfig.scale,
                drawConfig,
                phoneInfo
            )
            is PrivacyWatermarkDrawConfig -> PrivacyWatermarkDrawImpl(
                drawConfig
            )
            else -> NormalDeviceDrawImpl(
                context,
                drawConfig.scale,
                drawConfig,
                phoneInfo
            )
        }
    }

    companion object {
        private const val TAG = "NormalWatermarkEngineImpl"
    }
}
