/*
 * Runs an AI ID-photo workflow in three stages: pre-crop builds a portrait preview and an initial
 * crop from a source bitmap, crop recomputes the crop rect with a new configuration, and
 * adjustForPrint draws the cropped region onto a background and asks the editor for a print
 * layout. Each public method launches a coroutine on AppScope, calls a private suspend
 * counterpart, and reports through a callback. The suspend methods share preCropInfo, cropInfo and
 * the released flag, so preCrop must succeed before crop, and preCrop or crop must succeed before
 * adjustForPrint. release marks the manager released and frees both stored infos.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.AiIDStatusKt.getCanceledStatus
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.AiIDStatusKt.getIllegalStatus
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.Rect

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ColorModelManager
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.net.AiIDPhotoCloudUtilsKt
import com.oplus.gallery.standard_lib.app.AppScope

import kotlinx.coroutines.launch

/**
 * The editor can be injected. The default is a DefaultAiIDPhotoEditor over
 * FaceDetectPortraitGeneratorWrapper over CloudPortraitGenerator, built from the context and the
 * URI from AiIDPhotoCloudUtilsKt.
 */
class AiIDPhotoManager(
    private val context: Context,
    private val aiIdPhotoEditor: IAiIDPhotoEditor = DefaultAiIDPhotoEditor(
        FaceDetectPortraitGeneratorWrapper(
            portraitGenerator = CloudPortraitGenerator(
                context,
                AiIDPhotoCloudUtilsKt.getAiIDPhotoUri()
            )
        )
    )
) {
    /**
     * Set only after a successful pre-crop step and read by crop(). It is cleared by releaseInfos
     * and release.
     */
    private var preCropInfo: AiIDPreCropInfo? = null
    /**
     * Set by the default crop inside preCrop and replaced by each successful crop().
     * adjustForPrint requires it.
     */
    private var cropInfo: AiIDCropInfo? = null
    /**
     * Set by release and reset at the start of every preCrop. It is checked after suspending
     * editor calls, so results that arrive after release come back with canceled status.
     */
    private var released = false

    companion object {
        private const val TAG = "AiIDPhotoManager"
    }

    /**
     * 检查结果信息，已释放或失败时返回预裁失败结果，否则返回null
     */
    private fun checkPreCrop(info: ResultInfo): PreCropResult? {
        // When released, the incoming info is freed along with both stored infos. The caller then
        // gets canceled status instead of a result.
        if (released) {
            GLog.e(TAG, "[preCrop] failed, released")
            info.release()
            // Also frees state from earlier stages. If the default crop fails after preCropInfo
            // was stored, preCropInfo is cleared too, and a later crop() reports illegal status.
            releaseInfos()
            return PreCropResult(getCanceledStatus(), null, null)
        }
        if (!info.aiIDStatus.success) {
            GLog.e(TAG, "[preCrop] failed resultInfo=$info, code=${info.aiIDStatus.code}")
            info.release()
            releaseInfos()
            return PreCropResult(info.aiIDStatus, null, null)
        }
        return null
    }

    private fun releaseInfos() {
        this.preCropInfo?.release()
        this.preCropInfo = null
        this.cropInfo?.release()
        this.cropInfo = null
    }

    /**
     * 异步的预裁计算
     * @param originalBitmap 原图Bitmap
     * @param callback 获取预裁结果的回调
     */
    fun preCrop(
        originalBitmap: Bitmap?,
        callback: IAiIDPhotoPreCropCallback
    ) {
        // The launched job is not kept, so release cannot cancel it; only the released checks stop
        // its result.
        AppScope.launch {
            val resultInfo = preCrop(originalBitmap)
            val errorCode = resultInfo.aiIDStatus.code
            // A status code of -1 produces no callback at all, whether the status is a success or
            // a failure.
            if (errorCode != -1) {
                val previewBitmap = resultInfo.bitmap
                val rect = resultInfo.cropRect
                if (!resultInfo.aiIDStatus.success) {
                    callback.onFailed(errorCode)
                } else if (previewBitmap == null || rect == null) {
                    GLog.e(TAG, "[callbackByResultIDInfo] failed! bitmap or cropRect is null")
                    // A success status that lacks a preview bitmap or rect is still reported as a
                    // failure, using the fixed code 13000.
                    callback.onFailed(13000)
                } else {
                    callback.onSuccess(previewBitmap, rect, errorCode)
                }
            }
        }
    }

    /**
     * 异步的裁剪计算
     * @param cropConfig 裁剪参数配置
     * @param callback 回调
     */
    fun crop(cropConfig: CropConfig, callback: IAiIDPhotoCropCallback) {
        AppScope.launch {
            val resultInfo = crop(cropConfig)
            val errorCode = resultInfo.aiIDStatus.code
            // As in preCrop, a code of -1 skips the callback, and a success status with a null
            // rect reports 13000.
            if (errorCode != -1) {
                val rect = resultInfo.cropRect
                if (!resultInfo.aiIDStatus.success) {
                    callback.onFailed(errorCode)
                } else if (rect == null) {
                    GLog.e(TAG, "[callbackByResultIDInfo] failed! bitmap is null")
                    callback.onFailed(13000)
                } else {
                    callback.onSuccess(rect, errorCode)
                }
            }
        }
    }

    /**
     * 异步的排版计算
     * @param originalBitmap 原图Bitmap
     * @param backgroundConfig 背景配置项
     * @param callback 回调
     */
    fun adjustForPrint(
        originalBitmap: Bitmap,
        backgroundConfig: BackgroundConfig?,
        callback: IAiIDPhotoSaveCallback
    ) {
        // onDone is always invoked and receives null on any failure.
        AppScope.launch {
            val resultInfo = adjustForPrint(originalBitmap, backgroundConfig)
            callback.onDone(resultInfo)
        }
    }

    fun release() {
        GLog.d(TAG, "[release]")
        // Work that is already running keeps going, but its checks see this flag and return
        // canceled status.
        released = true
        preCropInfo?.release()
        preCropInfo = null
        cropInfo?.release()
        cropInfo = null
    }

    /**
     * 预裁计算
     * @return PreCropResult 预裁结果
     */
    private suspend fun preCrop(originalBitmap: Bitmap?): PreCropResult {
        // Clearing the flag lets the manager be reused after release. releaseInfos drops the
        // results of any earlier run.
        released = false
        releaseInfos()
        if (originalBitmap == null) {
            GLog.e(TAG, "[preCrop] failed! originalBitmap is null!")
            return PreCropResult(getIllegalStatus(), null, null)
        }
        // 获取大头照预览图
        val resultInfo = aiIdPhotoEditor.generatePortraitInfo(originalBitmap)
        checkPreCrop(resultInfo)?.let { return it }
        // 使用预览图进行预裁计算
        val preCropResultInfo = aiIdPhotoEditor.preCrop(resultInfo)
        resultInfo.release()
        checkPreCrop(preCropResultInfo)?.let { return it }
        // Stored only after the status check passes, so crop() never starts from a failed
        // pre-crop.
        preCropInfo = preCropResultInfo

        // 用默认的裁剪参数预生成一次裁剪结果
        val cropResultInfo = aiIdPhotoEditor.crop(preCropResultInfo, CropConfig.CFG_DEFAULT)
        checkPreCrop(cropResultInfo)?.let { return it }
        cropInfo = cropResultInfo

        // 保存裁剪所需的参数和图片
        var croppingImage: Bitmap? = originalBitmap
        var originalCropPosInfo: IntArray? = null
        var preCropInfo: IntArray? = null
        var originScaleRatio = 1f
        (resultInfo as? DefaultAiIDPhotoEditor.DefaultAiIDPortraitInfo)?.let {
            originalCropPosInfo = it.originalCropPosInfo
            preCropInfo = it.preCropInfo
            val matrix = Matrix()
            // A zero ratio would divide by zero, so the matrix stays identity and the copy keeps
            // the original size. With a ratio of 2 the scale is 0.5, so a 4000x3000 source becomes
            // 2000x1500.
            if (it.originScaleRatio != 0f) {
                originScaleRatio = it.originScaleRatio
                matrix.setScale(1 / originScaleRatio, 1 / originScaleRatio)
            }
            croppingImage = Bitmap.createBitmap(
                croppingImage!!,
                0,
                0,
                croppingImage!!.width,
                croppingImage!!.height,
                matrix,
                false
            )
        }
        // The scaled image, the ratio and the position arrays are attached to the crop rect. They
        // therefore travel inside cropInfo to later crop and adjustForPrint calls.
        cropResultInfo.getCropRect()?.let {
            it.originalScaleRatio = originScaleRatio
            it.originalScaleBitmap = croppingImage
            it.originalCropPosInfos = originalCropPosInfo
            it.cloudPreCropInfo = preCropInfo
        }
        // The preview bitmap comes from the pre-crop info, while the status and rect come from the
        // default crop.
        return PreCropResult(
            cropResultInfo.aiIDStatus,
            preCropResultInfo.bitmap,
            cropResultInfo.getCropRect()
        )
    }

    /**
     * 裁剪计算
     * @param cropConfig 裁剪参数配置
     * @return CropResult 裁剪结果
     */
    private suspend fun crop(cropConfig: CropConfig): CropResult {
        val info = this.preCropInfo
        if (info == null) {
            // 请先进行预裁
            GLog.e(TAG, "[crop] failed! preCropInfo is null!")
            return CropResult(getIllegalStatus(), null)
        }
        // Every call crops again from the stored pre-crop info with the new config, so calls do
        // not build on each other.
        val resultInfo = aiIdPhotoEditor.crop(info, cropConfig)
        // Checked after the suspending crop, so a release during the crop yields canceled status.
        if (released) {
            GLog.e(TAG, "[crop] failed, released")
            return CropResult(getCanceledStatus(), null)
        }
        if (!resultInfo.aiIDStatus.success) {
            GLog.e(TAG, "[crop] failed, code=${resultInfo.aiIDStatus.code}")
            return CropResult(resultInfo.aiIDStatus, null)
        }
        val rect = resultInfo.getCropRect()
        // On a null rect, cropInfo keeps the previous successful crop.
        if (rect == null) {
            GLog.e(TAG, "[crop] failed, cropRect is invalide")
            return CropResult(getIllegalStatus(), null)
        }
        cropInfo = resultInfo
        return CropResult(resultInfo.aiIDStatus, resultInfo.getCropRect())
    }

    /**
     * 生成排版图
     * @param originalBitmap 原图Bitmap
     * @param backgroundConfig 背景配置项
     * @return AiIDSaveInfo 排版结果，失败时为null
     */
    private suspend fun adjustForPrint(
        originalBitmap: Bitmap,
        backgroundConfig: BackgroundConfig?
    ): AiIDSaveInfo? {
        if (cropInfo == null) {
            GLog.e(TAG, "[adjustForPrint] failed! cropInfo is null!")
            return null
        }

        // 将原图像素复制到新的ARGB_8888 bitmap
        val pixels = IntArray(originalBitmap.width * originalBitmap.height)
        originalBitmap.getPixels(
            pixels,
            0,
            originalBitmap.width,
            0,
            0,
            originalBitmap.width,
            originalBitmap.height
        )
        val bitmap =
            Bitmap.createBitmap(
                pixels,
                0,
                originalBitmap.width,
                originalBitmap.width,
                originalBitmap.height,
                Bitmap.Config.ARGB_8888
            )
        val cropRect = cropInfo?.getCropRect() ?: return null
        val result =
            try {
                // 从原图按裁剪框大小剪切出需要的图片
                var finalBitmap =
                    backgroundConfig?.createBitmap(
                        cropRect.width,
                        cropRect.height + cropRect.offset
                    ) ?: BackgroundConfig(Color.WHITE).createBitmap(
                        cropRect.width,
                        cropRect.height + cropRect.offset
                    )
                val canvas = Canvas(finalBitmap)
                // src selects the crop rect in source coordinates. dst has the same size, so the
                // drawing only shifts the image down by offset and does not scale it.
                val src =
                    Rect(
                        cropRect.x,
                        cropRect.y,
                        cropRect.x + cropRect.width,
                        cropRect.y + cropRect.height
                    )
                val dst = Rect(
                    0,
                    cropRect.offset,
                    cropRect.width,
                    cropRect.offset + cropRect.height
                )
                canvas.drawBitmap(bitmap, src, dst, null)
                // The ARGB copy is not needed after drawing.
                bitmap.recycle()

                // 获取排版图
                val aiIdPhotoSaveInfo = aiIdPhotoEditor.adjustForPrint(finalBitmap, cropInfo!!)

                val resultBitmap = aiIdPhotoSaveInfo?.bitmap
                // Color-space handling runs only when the editor returned both info and a bitmap.
                if (aiIdPhotoSaveInfo != null && resultBitmap != null) {
                    val application = context.applicationContext as? GalleryApplication ?: null
                    // use closes the ability after the block runs.
                    application?.getAppAbility(IColorManagementAbility::class.java)?.use { iColorManagementAbility ->
                        if (iColorManagementAbility.isWideColorGamutEnabled == true) {
                            ColorModelManager.convertBitmapColor(
                                resultBitmap,
                                ColorSpace.get(ColorSpace.Named.DISPLAY_P3)
                            )
                        } else {
                            resultBitmap.colorSpace = ColorSpace.get(ColorSpace.Named.DISPLAY_P3)
                        }
                    }
                }

                // finalBitmap is freed unless the editor returned it as its own result bitmap.
                if (aiIdPhotoSaveInfo?.bitmap != finalBitmap) {
                    finalBitmap.recycle()
                }
                aiIdPhotoSaveInfo
            } catch (e: Exception) {
                GLog.e(TAG, "[adjustForPrint] failed! e=$e")
                null
            }
        return result
    }

}
