/*
 * Builds an editor image pack for a dropped picture. It opens the watermark ability and a file
 * operator for the URI, reads the watermark info and capture bitmap, and fits their params to the
 * rotation and preview size. It then strips the watermark from the preview and attaches the
 * adjusted info and capture bitmap to the new pack. If the ability or the operator is missing, it
 * returns a plain pack around the unchanged preview. Both the ability and the operator are closed
 * by `use` when the block ends.
 */
package com.oplus.gallery.pictureeditorpage.app.sticker

import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack
import com.oplus.gallery.pictureeditorpage.app.watermark.utils.WatermarkInfoEditorUtil
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack
import com.oplus.gallery.pictureeditorpage.frame.data.MediaItemEntry
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class DropPictureImagePack(previewBitmap: Bitmap) : WatermarkImagePack(previewBitmap) {
    companion object {
        private const val TAG = "DropPictureImagePack"

        @JvmStatic
        fun createByUri(uri: Uri, preview: Bitmap, rotation: Int, item: MediaItem): DropPictureImagePack {
            val startTime = System.currentTimeMillis()
            val appContext = ContextGetter.context.applicationContext as? GalleryApplication
            val watermarkAbility = appContext?.getAppAbility(IWatermarkAbility::class.java)
            // Without the ability, the pack wraps the preview with no info and no capture bitmap.
            if (watermarkAbility == null) {
                return DropPictureImagePack(preview)
            }
            return watermarkAbility.use { wa ->
                val operator = wa.newWatermarkFileOperator(uri) ?: return@use DropPictureImagePack(preview)
                operator.use { operator ->
                    val mediaEntry = MediaItemEntry(item.dateTakenInMs, item.mediaType, item.tagFlags)
                    var watermarkInfo = WatermarkInfoEditorUtil.getWatermarkInfo(operator, mediaEntry, wa, item)
                    val captureBitmap = operator.getCaptureBitmap(preview.colorSpace)
                    val bitmapWidth = preview.width
                    val bitmapHeight = preview.height
                    // Params are recomputed only when both params and photoSize exist. For
                    // example, non-null params with a null photoSize give a copy whose params are
                    // null.
                    val watermarkInfoNew = if (!watermarkInfo.isAiMasterWatermark()) {
                        val newParam = watermarkInfo.params?.let { param ->
                            watermarkInfo.photoSize?.let { WatermarkInfoEditorUtil.updateParams(param, rotation, it, preview) }
                        }
                        watermarkInfo.copy(params = newParam)
                    } else {
                        // In the AI master branch, a null photoSize makes the whole result null,
                        // so removal then runs with rotation 0 and null info.
                        watermarkInfo.photoSize?.let { photoSize ->
                            if (!ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")) {
                                watermarkInfo = watermarkInfo.copy(params = null, aiWatermarkFileExtendInfo = null,
                                    aiWatermarkMasterParams = null)
                            }
                            val aiWatermarkMasterParams = WatermarkInfoEditorUtil.updateAiMasterParams(watermarkInfo.aiWatermarkFileExtendInfo, watermarkInfo.aiWatermarkMasterParams,
                                rotation, photoSize, Size(bitmapWidth, bitmapHeight))
                            watermarkInfo.copy(aiWatermarkMasterParams = aiWatermarkMasterParams)
                        }
                    }
                    // A mutable copy is handed on instead of the operator's bitmap. A bitmap with
                    // a null config yields no copy.
                    val captureBitmapCopy = captureBitmap?.let { bitmap -> bitmap.config?.let { bitmap.copy(it, true) } }
                    // This reads watermarkInfo, which may have been cleared, not watermarkInfoNew.
                    val newCaptureBitmap = WatermarkInfoEditorUtil.updateCaptureBitmap(watermarkInfo, rotation, preview, captureBitmapCopy)
                    // The rotation comes from the adjusted params and falls back to 0 when there
                    // is no info or no params.
                    val newPreviewBitmap = ImagePack.removeWatermark(uri, preview, watermarkInfoNew?.params?.rotation ?: 0,
                        watermarkInfoNew, newCaptureBitmap)
                    // This is an identity check, so the old preview is recycled only when removal
                    // produced a new bitmap, and the pack never wraps a recycled one.
                    if (preview !== newPreviewBitmap) {
                        BitmapUtils.recycleSilently(preview)
                    }
                    DropPictureImagePack(newPreviewBitmap).apply {
                        info = watermarkInfoNew
                        this.captureBitmap = newCaptureBitmap
                        // Whenever the callback runs, it keeps the current info but rebuilds
                        // content from watermarkInfo. If info is null at that point, it stays
                        // null.
                        WatermarkInfoEditorUtil.updateLocation(watermarkInfo) { address, location ->
                            val newWatermarkInfo = info?.copy(content = watermarkInfo.content?.copy(location = location, cameraAddress = address))
                            info = newWatermarkInfo
                        }
                        info?.printWatermarkInfo()
                        // The log shows the milliseconds elapsed since startTime, which covers the
                        // whole watermark pipeline.
                        GLog.d(TAG, 3) {
                            CommonUtils.appendTime(startTime, LogTextBuilderUtils.newLogBuilder("<createByUri> cost time="))
                        }
                    }
                }
            }
        }
    }
}
