/*
 * Saves a group photo and reports the outcome through operatorStateCallback, using resultCode -1
 * for every failure it detects itself. It picks the main and sub images from the source, then
 * takes one of three paths. The AI master watermark path applies when the config flag allows it.
 * The ordinary watermark path goes through the local addWatermarkBitmap. Otherwise the image is
 * saved directly with no watermark params. curBitmap is shared by these paths, so each watermark
 * path crops from it before recycling it, and the save itself runs later on the IO dispatcher.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.codec.CompressQuality
import com.oplus.gallery.foundation.codec.compressToBytes
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.groupphoto.FaceDataPack
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoSaveResultInfo
import com.oplus.gallery.framework.abilities.groupphoto.ImageInfoParams
import com.oplus.gallery.framework.abilities.groupphoto.SaveImageDataParams
import com.oplus.gallery.framework.abilities.groupphoto.WatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.pictureeditorpage.app.groupphoto.GroupPhotoSheet
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "GroupPhotoSheet"

/**
 * 保存文件, 并通过回调返回保存结果
 *
 * @param imageInfoParams ImageInfoParams 图像信息参数
 * @param watermarkInfo WatermarkInfo? 水印信息
 * @param faceDataPack FaceDataPack 人脸信息
 * @param operatorStateCallback Function1<[GroupPhotoSaveResultInfo], Unit> 保存结果回调
 * @receiver GroupPhotoSheet
 */
suspend fun GroupPhotoSheet.saveAndUpdateImageState(
    imageInfoParams: ImageInfoParams,
    watermarkInfo: WatermarkInfo?,
    faceDataPack: FaceDataPack,
    operatorStateCallback: (GroupPhotoSaveResultInfo) -> Unit
) {
    // The main and sub images are chosen from srcOptimizedState. A null result means there is
    // nothing to save, so the function logs the pre and post states and returns.
    val saveImageDataParams = decideMainAndSubImageData(imageInfoParams.srcOptimizedState)
    if (saveImageDataParams == null) {
        GLog.e(TAG, 3) { "<saveAndUpdateImageState> decideMainAndSubImageData get null, save skip. preState=$preState, postState=$postState. uri: ${imageInfoParams.srcUri}" }
        return
    }
    val curBitmap = saveImageDataParams.srcMainImage
    // The source color space is applied to the main bitmap before any watermarking, so crops taken
    // from it share that color space.
    BitmapUtils.trySetBitmapColorSpace(curBitmap, imageInfoParams.srcColorSpace, "saveAndUpdateImageState")

    // A null watermarkInfo skips saving entirely, including the plain save, and reports -1.
    if (watermarkInfo == null) {
        GLog.d(TAG, 3) { "<saveAndUpdateImageState> watermarkInfo is null, skip save. uri: ${imageInfoParams.srcUri}" }
        operatorStateCallback(GroupPhotoSaveResultInfo(resultCode = -1))
        return
    }

    // This handles an ordinary watermark result. On success it crops the displayed area out of the
    // unwatermarked source and then recycles the source. The watermarked bitmap becomes the new
    // main image, and the crop travels as the watermark capture.
    fun addWatermarkBitmap(newWatermarkInfo: WatermarkInfo, watermarkEditResult: WatermarkEditResult) {
        if (watermarkEditResult.isSuccess) {
            val finalWatermarkInfo = updateWatermarkInfo(newWatermarkInfo, watermarkEditResult)
            val mainBitmap = watermarkEditResult.bitmap
            val rect = watermarkEditResult.displayRectF
            val cropBitmap = if (rect != null) {
                // roundOut expands the float rect to the enclosing integer rect. For example,
                // RectF(10.2, 5.7, 100.4, 50.1) becomes Rect(10, 5, 101, 51).
                BitmapUtils.cropBitmap(curBitmap, Rect().also(rect::roundOut))
            } else null
            BitmapUtils.recycleSilently(curBitmap)

            // Both the watermarked bitmap and the crop are required. If either is missing, the
            // save is abandoned with -1.
            if (mainBitmap != null && cropBitmap != null) {
                BitmapUtils.trySetBitmapColorSpace(mainBitmap, imageInfoParams.srcColorSpace, "addWatermarkBitmap")
                val newSaveImageDataParams = SaveImageDataParams(
                    mainBitmap,
                    saveImageDataParams.srcLegacySubImage,
                    saveImageDataParams.srcCompatSubImage
                )
                val newWatermarkParams = WatermarkParams(finalWatermarkInfo, cropBitmap)
                // The save is launched in AppScope on the IO dispatcher, so it is not tied to the
                // caller's coroutine. The sub images from the original params are kept unchanged.
                AppScope.launch(Dispatchers.IO) {
                    ability?.saveFile(
                        imageInfoParams,
                        newSaveImageDataParams,
                        faceDataPack,
                        newWatermarkParams,
                        System.currentTimeMillis()
                    ) { saveResult ->
                        BitmapUtils.recycleSilently(newWatermarkParams.watermarkCapture)
                        operatorStateCallback.invoke(saveResult)
                    }
                }
            } else {
                GLog.w(TAG, 3) {
                    "<saveAndUpdateImageState> addWatermarkBitmap or captureBitmap is null ${imageInfoParams.srcUri}"
                }
                operatorStateCallback.invoke(GroupPhotoSaveResultInfo(resultCode = -1))
            }
        } else {
            GLog.w(TAG, 3) {
                "<saveAndUpdateImageState> watermark edit fail ${imageInfoParams.srcUri}"
            }
            operatorStateCallback.invoke(GroupPhotoSaveResultInfo(resultCode = -1))
        }
    }

    // The AI master path needs both the feature flag and an AI master watermark. In every other
    // case an ordinary watermark is checked next.
    if (ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master") && watermarkInfo.isAiMasterWatermark()) {
        GLog.d(TAG, 3) { "<saveAndUpdateImageState> with watermark uri: ${imageInfoParams.srcUri}" }
        mWatermarkProcessor.addWatermarkAsync(curBitmap, watermarkInfo, true) { watermarkEditResult ->
            if (watermarkEditResult.isSuccess) {
                // This is a var because the overlay-only branch replaces it with a copy that
                // carries the capture bytes.
                var newWatermarkInfo = updateWatermarkInfo(watermarkInfo, watermarkEditResult)
                val bitmap = watermarkEditResult.bitmap
                val watermarkMasterStyle = watermarkInfo.aiWatermarkMasterParams?.watermarkMasterStyle
                if (watermarkMasterStyle?.isOnlyOverlay() == true) {
                    // 仅叠加样式: 将原图显示区域的截图压缩后写入扩展信息
                    val rectF = watermarkEditResult.displayRectF
                    rectF?.run {
                        // toInt truncates each edge, unlike the roundOut used above. For example,
                        // RectF(10.2, 5.7, 100.4, 50.1) gives Rect(10, 5, 100, 50).
                        val rect = Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
                        val aiExtendInfo = newWatermarkInfo.aiWatermarkFileExtendInfo?.copy()
                        // Exactly one bitmap entry is declared, and entry 0 receives the
                        // compressed crop of the displayed area of the original image.
                        aiExtendInfo?.bitmapNum = 1
                        aiExtendInfo?.bitmaps?.get(0)?.overlayCaptureBitmap = BitmapUtils.cropBitmap(curBitmap, rect)?.compressToBytes(CompressQuality.HIGH_QUALITY)
                        // The byte length is stored next to the data. It is 0 when the crop or
                        // compression produced nothing.
                        aiExtendInfo?.bitmaps?.get(0)?.overlayCaptureBitmapLength = aiExtendInfo?.bitmaps?.get(0)?.overlayCaptureBitmap?.size ?: 0
                        newWatermarkInfo = newWatermarkInfo.copy(aiWatermarkFileExtendInfo = aiExtendInfo)
                    }
                    // An overlay save needs both the watermarked bitmap and the capture bytes.
                    // Without either, it reports -1, recycles the source and leaves the callback.
                    if (bitmap == null || newWatermarkInfo.aiWatermarkFileExtendInfo?.bitmaps?.get(0)?.overlayCaptureBitmap == null) {
                        GLog.w(TAG, 3) {
                            "<saveAndUpdateImageState> addWatermarkBitmap or captureBitmap is null ${imageInfoParams.srcUri}"
                        }
                        operatorStateCallback.invoke(GroupPhotoSaveResultInfo(resultCode = -1))
                        BitmapUtils.recycleSilently(curBitmap)
                        return@addWatermarkAsync
                    }
                } else if (watermarkMasterStyle?.isOnlyFrameWatermark() == true && bitmap == null) {
                    GLog.w(TAG, 3) {
                        "<saveAndUpdateImageState> addWatermarkBitmap or captureBitmap is null ${imageInfoParams.srcUri}"
                    }
                    operatorStateCallback.invoke(GroupPhotoSaveResultInfo(resultCode = -1))
                }
                // The source is recycled only here, after the overlay crop above has been taken
                // from it.
                BitmapUtils.recycleSilently(curBitmap)
                if (bitmap != null) {
                    BitmapUtils.trySetBitmapColorSpace(bitmap, imageInfoParams.srcColorSpace, "addWatermarkBitmap")
                    val newSaveImageDataParams = SaveImageDataParams(
                        bitmap,
                        saveImageDataParams.srcLegacySubImage,
                        saveImageDataParams.srcCompatSubImage
                    )
                    // No capture bitmap is passed on this path. Any overlay capture is already
                    // carried as bytes inside newWatermarkInfo.
                    val newWatermarkParams = WatermarkParams(newWatermarkInfo, null)
                    AppScope.launch(Dispatchers.IO) {
                        ability?.saveFile(
                            imageInfoParams,
                            newSaveImageDataParams,
                            faceDataPack,
                            newWatermarkParams,
                            System.currentTimeMillis()
                        ) { saveResult ->
                            BitmapUtils.recycleSilently(newWatermarkParams.watermarkCapture)
                            operatorStateCallback.invoke(saveResult)
                        }
                    }
                }
            } else {
                GLog.w(TAG, 3) {
                    "<saveAndUpdateImageState> watermark edit fail ${imageInfoParams.srcUri}"
                }
                operatorStateCallback.invoke(GroupPhotoSaveResultInfo(resultCode = -1))
            }
        }
    } else if (watermarkInfo.hasWatermark()) {
        GLog.d(TAG, 3) { "<saveAndUpdateImageState> with watermark uri: ${imageInfoParams.srcUri}" }
        // The ordinary watermark result is handed to addWatermarkBitmap with the unchanged
        // watermarkInfo.
        mWatermarkProcessor.addWatermarkAsync(curBitmap, watermarkInfo, true) { watermarkEditResult ->
            addWatermarkBitmap(newWatermarkInfo = watermarkInfo, watermarkEditResult)
        }
    } else {
        GLog.d(TAG, 3) { "<saveAndUpdateImageState> without watermark uri: ${imageInfoParams.srcUri}" }
        // Without a watermark, the chosen image data is saved as-is with null watermark params.
        // The call runs in the caller's coroutine context rather than in a new IO launch.
        ability?.saveFile(
            imageInfoParams,
            saveImageDataParams,
            faceDataPack,
            null,
            System.currentTimeMillis()
        ) { saveResult ->
            operatorStateCallback.invoke(saveResult)
        }
    }
}
