/*
 * Adds a watermark to a bitmap through the camera IPU watermark process unit and reports the
 * outcome as a WatermarkEditResult. addWatermark creates the process unit on first use, undoes the
 * photo's rotation, inits the unit with that bitmap, gets a parameter from buildProcessParameter,
 * runs processImage and then uninits the unit. buildEditResult rotates the output back and reads
 * the "direction" values of the style JSON's "bitmaps" array to decide whether to add an overlay
 * mask from entry 4, a border rect, or both. Each failure addWatermark catches or checks returns
 * success false, WatermarkCode.DRAW_CONTENT and the untouched srcBitmap.
 */
package com.oplus.gallery.framework.abilities.watermarkmaster

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.RectF
import android.text.TextUtils

import androidx.core.graphics.withSave
import androidx.core.util.Pair

import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.watermark.IGraphicWatermarkEditor
import com.oplus.gallery.framework.abilities.watermark.file.AiWatermarkMasterParams
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPosition
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkTextSize
import com.oplus.ocs.camera.ipuapi.IPUClient
import com.oplus.ocs.camera.ipuapi.process.ProcessConfig
import com.oplus.ocs.camera.ipuapi.process.watermark.WatermarkProcessUnit
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkInitParameter
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkProcessParameter
import com.oplus.ocs.camera.ipuapi.process.watermark.result.WatermarkProcessResult

import java.util.ArrayList
import java.util.Collections
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds one lazily created process unit per editor instance, so calls on the same instance share
 * it and each call inits and uninits it around its own work.
 */
class AiMasterIPUWatermarkEditor(private val context: Context) : IGraphicWatermarkEditor {
    companion object {
        private const val TAG: String = "AiMasterIPUWatermarkEditor"
    }
    /**
     * Stays null until IPUClient.createFeature succeeds; a failed creation leaves it null, so the
     * next addWatermark tries again.
     */
    private var processUnit: WatermarkProcessUnit? = null

    override fun addWatermark(srcBitmap: Bitmap, watermarkInfo: WatermarkInfo): WatermarkEditResult {
        // Creation is attempted only while the unit is missing; any throwable from createFeature
        // is turned into an "ipu not supported." result.
        if (processUnit == null) {
            kotlin.runCatching {
                processUnit = IPUClient.createFeature(
                        context,
                        WatermarkProcessUnit::class.java
                )
            }.onFailure {
                GLog.e(TAG, 3, "[addWatermark]: add failed, ipu not supported.")
                return WatermarkEditResult(
                        false,
                        WatermarkCode.DRAW_CONTENT,
                        "ipu not supported.",
                        null,
                        srcBitmap,
                        null
                )
            }
        }
        // The revised bitmap is what gets rotated next, so every later step works on it and not on
        // srcBitmap.
        val rotatedSrcBitmap = BitmapUtils.reviseSquare(srcBitmap, 4)
        val rotation = watermarkInfo.params?.rotation ?: 0
        // Rotating by 360 - rotation undoes the stored rotation, e.g. 90 becomes 270, and
        // buildEditResult later rotates by rotation to restore it; with no params rotation is 0
        // and this is a full 360 turn.
        val reservedRotatedBitmap = BitmapUtils.rotateBitmap(rotatedSrcBitmap, 360 - rotation, false)
        val builder = WatermarkInitParameter.ParameterBuilder()
        val initParameter = builder.setExport(false).setRealme(false).build()

        // This stride-aligned bitmap is both the init input and the base that buildEditResult
        // copies for the overlay mask, so the mask matches the processed image in size.
        val originbitmap = BitmapUtils.strideAligned(reservedRotatedBitmap)
        processUnit?.let { wpUnit ->
            kotlin.runCatching {
                val startTimeInit = System.currentTimeMillis()
                // A return value other than 0 counts as failure; the unit is not uninited on that
                // path.
                val initRes = wpUnit.init(initParameter, originbitmap)
                GLog.w(
                    TAG, 3, "ipuWatermarkCostTime [addWatermark] init " +
                    "costTime:${System.currentTimeMillis() - startTimeInit}"
                )
                if (initRes != 0) {
                    GLog.e(TAG, 3, "[addWatermark]: ipu init failed.")
                    return WatermarkEditResult(
                        false,
                        WatermarkCode.DRAW_CONTENT,
                        "ipu init failed.",
                        null,
                        srcBitmap,
                        null
                    )
                }
                val startTimeGetParma = System.currentTimeMillis()
                val processParameter = buildProcessParameter(watermarkInfo)
                GLog.w(
                    TAG, 3,
                    "ipuWatermarkCostTime [addWatermark] startTimeGetParma " +
                    "costTime:${System.currentTimeMillis() - startTimeGetParma}"
                )
                // With no parameter the unit is uninited here, the let below is skipped and
                // control falls through to the final "ipu client init failed." return.
                if (processParameter == null) {
                    wpUnit.uninit()
                }
                processParameter?.let { parameter ->
                    val processConfig = ProcessConfig().apply {
                        scaleSize = 1.0f
                        format = ProcessConfig.Format.BITMAP
                        renderMode = ProcessConfig.RenderMode.SAVE
                    }
                    // The config asks for a bitmap output at scale 1.0 in save render mode;
                    // resultCode 0 is treated as success.
                    val processResult = wpUnit.processImage(parameter, processConfig)
                    if (processResult.resultCode == 0) {
                        val startTimePost = System.currentTimeMillis()
                        // originbitmap is in un-rotated orientation, matching processResult, and
                        // buildEditResult rotates only its output bitmaps back.
                        val result = buildEditResult(watermarkInfo, originbitmap, processResult, rotation)
                        GLog.w(
                            TAG, 3, "ipuWatermarkCostTime " +
                            "[addWatermark] postProcessIpuAddWatermarkResult " +
                            "costTime:${System.currentTimeMillis() - startTimePost}"
                        )
                        // uninit runs only after buildEditResult has read processResult's bitmaps
                        // and positions.
                        wpUnit.uninit()
                        return result
                    } else {
                        GLog.e(TAG, 3, "[addWatermark]: process failed.")
                        wpUnit.uninit()
                        return WatermarkEditResult(
                            false,
                            WatermarkCode.DRAW_CONTENT,
                            "process failed.",
                            null,
                            srcBitmap,
                            null
                        )
                    }
                }
            }.onFailure {
                // Catches anything thrown by init, parameter building, processing or
                // buildEditResult, such as the params!! check, a failed JSONObject cast or a
                // missing list entry 4.
                GLog.e(TAG, 3, "[addWatermark]: ${it.message}", it)
                wpUnit.uninit()
                return WatermarkEditResult(
                    false,
                    WatermarkCode.DRAW_CONTENT,
                    "process exception.",
                    null,
                    srcBitmap,
                    null
                )
            }
        }

        // Reached when the unit is still null after creation or when buildProcessParameter
        // returned null.
        return WatermarkEditResult(
            false,
            WatermarkCode.DRAW_CONTENT,
            "ipu client init failed.",
            null,
            srcBitmap,
            null
        )
    }

    override fun removeWatermark(
        srcBitmap: Bitmap,
        watermarkInfo: WatermarkInfo,
        watermarkSaliency: Bitmap?
    ): WatermarkEditResult {
        return WatermarkEditResult(false)
    }

    /**
     * Returns null when aiWatermarkMasterParams is null; params must be non-null, otherwise
     * params!! throws and addWatermark reports "process exception.".
     */
    private fun buildProcessParameter(watermarkInfo: WatermarkInfo): WatermarkProcessParameter? {
        // Empty when content is null; the brand check is a case-insensitive substring match of
        // make against a string resource, so a make containing that brand text in any case
        // matches.
        val device = watermarkInfo.content?.let {
            val isNormalWatermark = watermarkInfo.hasNormalWatermark()
            val isBrandMatched: Boolean = (it.make
                ?.lowercase(Locale.getDefault())
                ?.contains(
                    context.resources.getString(R.string.common_oneplus_brand_exp)
                        .lowercase(Locale.getDefault())
                ) ?: false)

            // 品牌匹配且选择了常用水印时，使用资源中的品牌设备名
            if (isBrandMatched && isNormalWatermark) {
                context.resources.getString(
                    com.oplus.gallery.framework.abilities.graphiceditor.R.string.graphiceditorability_watermark_device_oneplus
                )
            } else {
                it.deviceName ?: ""
            }
        } ?: ""


        val builder = WatermarkProcessParameter.WatermarkUserConfigure()
        val params = watermarkInfo.params
        val content = watermarkInfo.content
        // Each toggle is false when params is null, though params!! below still requires it.
        builder.isWatermarkDeviceOpened = params != null && params.showDevice
        builder.isWatermarkLocationOpened = params != null && params.showLocation
        builder.isWatermarkTimeOpened = params != null && params.showTime
        builder.mWatermarkTime = content?.time  ?: ""
        builder.mWatermarkAuthor =  watermarkInfo.customInfo?.info ?: ""
        // Positions not listed leave displayPosition at whatever the builder already holds.
        when (params!!.position) {
            WatermarkPosition.LEFT_TOP -> builder.displayPosition = "upper_left_corner"
            WatermarkPosition.LEFT_BOTTOM -> builder.displayPosition = "bottom_left_corner"
            WatermarkPosition.CENTER -> builder.displayPosition = "center"
            WatermarkPosition.RIGHT_TOP -> builder.displayPosition = "upper_right_corner"
            WatermarkPosition.RIGHT_BOTTOM -> builder.displayPosition = "bottom_right_corner"
            WatermarkPosition.BOTTOM -> builder.displayPosition = "bottom_center"
            else -> { }
        }
        builder.mCameraAddress = content?.cameraAddress
        // 设置字体大小size
        when (params.textSize) {
            // Sizes other than these three leave mTextSizeType unset.
            WatermarkTextSize.SMALL -> builder.mTextSizeType = "Small"
            WatermarkTextSize.MEDIUM -> builder.mTextSizeType = "Medium"
            WatermarkTextSize.LARGE -> builder.mTextSizeType = "Large"
            else -> {}
        }
        // When shootingInfo is null, all four capture values become empty and CaptureInfo below
        // fills in its defaults.
        val shootingInfo = content?.shootingInfo
        val isoSpeedRatings = shootingInfo?.isoSpeedRatings ?: ""
        // 曝光时间由秒转为纳秒，解析失败按 0 处理
        val exposureTimeNanos = shootingInfo?.run {
            ((exposureTime ?: "").runCatching { this.toDouble() }
                .onFailure { GLog.e(TAG, 3, "[toNano]: ${it.message}") }
                .getOrDefault(0.0) * 1000000000L)
                .toString()
        } ?: ""
        val aperture = shootingInfo?.aperture ?: ""
        // Prefers floatFocalLength; falls back to focalLength when that conversion is empty or
        // when parseIntSafely with default 0 yields 0 for it.
        val convertedFocalLength = shootingInfo?.run {
            ExifUtils.convertFocalLength(floatFocalLength).let {
                if (TextUtils.isEmpty(it)) {
                    return@let ExifUtils.convertFocalLength(focalLength)
                } else {
                    if (ExifUtils.parseIntSafely(it, 0) == 0) {
                        return@let ExifUtils.convertFocalLength(focalLength)
                    }
                    return@let it
                }
            }
        } ?: ""
        // Empty ISO and focal length are sent as the literal text "null", while empty exposure and
        // aperture are sent as "0".
        val captureInfo = WatermarkProcessParameter.CaptureInfo(
            if (TextUtils.isEmpty(isoSpeedRatings)) "null" else isoSpeedRatings,
            if (TextUtils.isEmpty(exposureTimeNanos)) "0" else exposureTimeNanos,
            if (TextUtils.isEmpty(aperture)) "0" else aperture,
            if (TextUtils.isEmpty(convertedFocalLength)) "null" else convertedFocalLength
        )
        // The plugin name and style JSON come from aiWatermarkMasterParams, and the same style
        // JSON later drives buildEditResult's branch choice.
        return watermarkInfo.aiWatermarkMasterParams?.let {
            return@let WatermarkProcessParameter.AiWatermarkMasterBuilder(
                it.pluginName,
                device,
                it.styleJsonObject
            ).setWatermarkUserInfo(builder).setCaptureInfo(captureInfo).build()
        }
    }

    private fun buildEditResult(
        watermarkInfo: WatermarkInfo,
        inputBitmap: Bitmap?,
        processResult: WatermarkProcessResult,
        rotation: Int
    ): WatermarkEditResult {
        var saliencyOutput: Bitmap? = null
        var overlayRect: RectF? = null
        var watermarkBorderRect: RectF? = null
        // With no input bitmap, or no aiWatermarkMasterParams, only the output bitmap is rotated
        // back and the mask and both rects stay null.
        if (inputBitmap != null) {
            watermarkInfo.aiWatermarkMasterParams?.run {
                // Directions [4, 4] take this branch and give only a mask and overlay rect; [1, 2]
                // or an empty array give only the border rect; [1, 4] gives all three.
                val isSingleMask = isOverlayWatermark(this)
                if (isSingleMask) {
                    val pair = drawWatermarkOverlay(inputBitmap, processResult)
                    saliencyOutput = pair.second
                    overlayRect = pair.first
                } else {
                    val isName = isOverlayDeviceWatermark(this)
                    if (isName) {
                        watermarkBorderRect = getWatermarkRect(processResult)
                    } else {
                        val isMask = isOverlaySingleMask(this)
                        if (isMask) {
                            val pair = drawWatermarkOverlay(inputBitmap, processResult)
                            watermarkBorderRect = getWatermarkRect(processResult)
                            saliencyOutput = pair.second
                            overlayRect = pair.first
                        }
                    }
                }
            }
        }

        // Only the bitmaps are rotated back; overlayRect and watermarkBorderRect stay in the
        // coordinates of the un-rotated bitmap.
        val outputBitmap = BitmapUtils.rotateBitmap(processResult.resultBitmap, rotation, true)
        val watermarkMask = BitmapUtils.rotateBitmap(saliencyOutput, rotation, true)
        val watermarkRectF = watermarkBorderRect
        return WatermarkEditResult(
            true, null, null,
            overlayRect,
            outputBitmap,
            watermarkMask,
            watermarkRectF
        )
    }

    // 所有 bitmap 的 direction 都不为 4 时返回 true
    private fun isOverlayDeviceWatermark(params: AiWatermarkMasterParams?): Boolean {
        // A null params or style JSON returns false, an empty "bitmaps" array returns true, and a
        // missing "bitmaps" or "direction" key returns false through the JSONException catch; a
        // non-object entry throws a cast error that is not caught here.
        try {
            params?.styleJsonObject?.let {
                val bitmaps = it.getJSONArray("bitmaps")
                val directions = ArrayList<Int>()
                for (index in 0 until bitmaps.length()) {
                    directions.add(bitmaps.get(index).run {
                        (this as JSONObject).getInt("direction")
                    })
                }
                // 不含 direction 为 4 的 bitmap
                return !directions.contains(4)
            }
            return false
        } catch (e: JSONException) {
            GLog.e(TAG, 3, "isOverlayWatermark failed:", e)
        }
        return false
    }

    // bitmaps 非空且所有 direction 都为 4 时返回 true
    private fun isOverlayWatermark(params: AiWatermarkMasterParams?): Boolean {
        // Unlike the other two checks, an empty array is rejected here; null params and JSON
        // errors also return false, so this and isOverlayDeviceWatermark are never both true for
        // the same array.
        try {
            params?.styleJsonObject?.let {
                val bitmaps = it.getJSONArray("bitmaps")
                return if (bitmaps.length() == 0) {
                    GLog.e(TAG, 3, "isOverlayWatermark no watermark bitmaps")
                    false
                } else {
                    val directions = ArrayList<Int>()
                    for (index in 0 until bitmaps.length()) {
                        directions.add(bitmaps.get(index).run {
                            (this as JSONObject).getInt("direction")
                        })
                    }
                    // 全部 direction 都为 4
                    Collections.frequency(directions, 4) == directions.size
                }
            }
            return false
        } catch (e: JSONException) {
            GLog.e(TAG, 3, "isOverlayWatermark failed:", e)
        }
        return false
    }

    // 同时含有 direction 为 4 和其它 direction 的 bitmap 时返回 true
    private fun isOverlaySingleMask(params: AiWatermarkMasterParams?): Boolean {
        // [4] alone and [] both return false here; [2, 4] returns true; null params and JSON
        // errors return false.
        try {
            params?.styleJsonObject?.let {
                val bitmaps = it.getJSONArray("bitmaps")
                val directions = ArrayList<Int>()
                for (index in 0 until bitmaps.length()) {
                    directions.add(bitmaps.get(index).run {
                        (this as JSONObject).getInt("direction")
                    })
                }
                // 含有 direction 为 4 的 bitmap 并且 不全为 4
                return  directions.contains(4) && Collections.frequency(directions, 4) != directions.size
            }
            return false
        } catch (e: JSONException) {
            GLog.e(TAG, 3, "isOverlayWatermark failed:", e)
        }
        return false
    }

    // 绘制遮罩
    private fun drawWatermarkOverlay(
        inputBitmap: Bitmap,
        processResult: WatermarkProcessResult
    ): Pair<RectF, Bitmap> {
        // Works on a mutable ARGB_8888 copy, so inputBitmap itself is left unchanged and is used
        // only for its size.
        val result = inputBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)

        // 将整张画布清空为透明
        val overlayRect = RectF(0f, 0f, result.width.toFloat(), result.height.toFloat())
        // Clearing the whole copy to transparent leaves a mask whose only content is the entry-4
        // bitmap drawn below.
        canvas.withSave {
            canvas.clipRect(overlayRect)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        }

        // 计算下标为 4 的水印 bitmap 的位置
        val markBitmapRectF = RectF(
            processResult.watermarkBitmapHold.borderXList[4].toFloat(),
            result.height -
                processResult.watermarkBitmapHold.borderYList[4] -
                processResult.watermarkBitmapHold.bitmapList[4].height.toFloat(),
            processResult.watermarkBitmapHold.borderXList[4] +
                processResult.watermarkBitmapHold.bitmapList[4].width.toFloat(),
            result.height -
                processResult.watermarkBitmapHold.borderYList[4].toFloat()
        )

        // 把该 bitmap 画到画布上
        canvas.withSave {
            // Entry 4's borderY is counted up from the bottom edge: with height 4000, borderY 100
            // and bitmap height 200 the rect spans y 3700 to 3900, and x runs from borderX to
            // borderX plus width. The rect has the bitmap's own size, so drawing the whole source
            // is not scaled. The lists need at least five entries.
            canvas.drawBitmap(
                processResult.watermarkBitmapHold.bitmapList[4],
                null,
                markBitmapRectF,
                null
            )
        }
        // The first value becomes the result's overlay rect and the second becomes the mask that
        // is rotated back.
        return Pair(markBitmapRectF, result)
    }

    // 由 makeupImageStart 与 yuvInfo 的图片尺寸计算区域
    private fun getWatermarkRect(processResult: WatermarkProcessResult): RectF {
        // For example, start (0, 120) with a 3000 x 4000 picture size gives the rect (0, 120,
        // 3000, 4120).
        val yuvInfo = processResult.watermarkBitmapHold.yuvInfo
        return RectF(
            processResult.watermarkBitmapHold.makeupImageStartX.toFloat(),
            processResult.watermarkBitmapHold.makeupImageStartY.toFloat(),
            (processResult.watermarkBitmapHold.makeupImageStartX + yuvInfo.mPictureSize.width).toFloat(),
            (processResult.watermarkBitmapHold.makeupImageStartY + yuvInfo.mPictureSize.height).toFloat()
        )
    }
}
