/*
 * Builds a group photo image pack from an image uri by reading its watermark data and removing the
 * watermark from both the preview and the full main image. createByUri drives the whole path. The
 * watermark ability opens a file operator, and the watermark info is adjusted to the preview
 * orientation and size before the preview is cleaned. The group photo ability then supplies the
 * main image, which is cleaned with the unadjusted info. Intermediate bitmaps are recycled along
 * the way, and release frees the main image bitmap along with the base pack's resources.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap
import android.net.Uri
import android.util.Size

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.groupphoto.IGroupPhotoAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkParams
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.app.watermark.utils.WatermarkInfoEditorUtil
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack
import com.oplus.gallery.pictureeditorpage.frame.data.MediaItemEntry
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlin.io.use

/**
 * 包装一个图片数据
 *
 * @param previewBitmap 预览的图片
 */
class GroupPhotoImagePack(previewBitmap: Bitmap) : ImagePack(previewBitmap) {
    /**
     * createByUri always returns a pack. When the watermark ability, its file operator or the
     * group photo ability is not obtained, it falls through to wrapping the untouched preview.
     * Kotlin's use closes each ability and the operator even when an early return leaves the
     * block.
     */
    companion object {
        private const val TAG = "GroupPhotoImagePack"

        /**
         * 根据 uri 创建 [GroupPhotoImagePack] 对象
         *
         * @param uri 输入图片的 uri
         * @param preview 输入的预览图
         * @param orientation uri 输入图片的方向
         * @param item 输入图片对应的媒体数据
         * @return [GroupPhotoImagePack]
         */
        @JvmStatic
        fun createByUri(uri: Uri, preview: Bitmap, orientation: Int, item: MediaItem): GroupPhotoImagePack {
            // Feeds the cost log written only once the full pack with watermark info is built; the
            // other return paths log no time.
            val startTime = System.currentTimeMillis()
            (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(IWatermarkAbility::class.java)
                ?.use { watermarkAbility ->
                    watermarkAbility.newWatermarkFileOperator(uri)?.use { operator ->
                        val mediaItem = MediaItemEntry(
                            item.dateTakenInMs, item.mediaType, item.tagFlags
                        )
                        // A var because it is replaced with a stripped copy when the AI master
                        // feature is switched off in config.
                        var watermarkInfo: WatermarkInfo =
                            WatermarkInfoEditorUtil.getWatermarkInfo(operator, mediaItem, watermarkAbility, item)
                        // The preview dimensions are the target size for the AI master params and
                        // are stored later as previewSize.
                        val captureWidth = preview.width
                        val captureHeight = preview.height
                        // May be null. It is used twice: a mutable copy goes to the preview pass,
                        // and the original goes to the main image pass, after which it is
                        // recycled.
                        val captureBitmap = operator.getCaptureBitmap(preview.colorSpace)
                        var newInfo: WatermarkInfo?
                        if (watermarkInfo.isAiMasterWatermark()) {
                            // Without a photo size the AI master params cannot be remapped, so
                            // newInfo stays null for the preview removal.
                            val photoSize = watermarkInfo.photoSize
                            if (photoSize != null) {
                                // 预览没有AI大师，禁止水印AI大师
                                // 同步底层开关给业务层
                                if (!ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")) {
                                    // Because watermarkInfo itself is replaced, the preview pass,
                                    // the main image pass and the stored info all lose params and
                                    // both AI master fields.
                                    watermarkInfo = watermarkInfo.copy(
                                        params = null,
                                        aiWatermarkFileExtendInfo = null,
                                        aiWatermarkMasterParams = null
                                    )
                                }
                                // Remaps the master params from the original photo size to the
                                // preview size, using the given orientation.
                                val newMasterParams = WatermarkInfoEditorUtil.updateAiMasterParams(
                                    watermarkInfo.aiWatermarkFileExtendInfo,
                                    watermarkInfo.aiWatermarkMasterParams,
                                    orientation, photoSize,
                                    Size(captureWidth, captureHeight)
                                )
                                newInfo = watermarkInfo.copy(aiWatermarkMasterParams = newMasterParams)
                            } else {
                                newInfo = null
                            }
                        } else {
                            val params = watermarkInfo.params
                            val photoSize = watermarkInfo.photoSize
                            var newParams: WatermarkParams? = null
                            // Both values are needed to rescale. If either is missing, newParams
                            // stays null and the copy below drops the params.
                            if (params != null && photoSize != null) {
                                newParams = WatermarkInfoEditorUtil.updateParams(params, orientation, photoSize, preview)
                            }
                            newInfo = watermarkInfo.copy(params = newParams)
                        }
                        // The copy leaves the operator's bitmap untouched for the main image pass.
                        // If the capture or its config is null, srcBitmap is null.
                        val srcBitmap = captureBitmap?.config?.let { captureBitmap.copy(it, true) }
                        // The result serves only the preview removal and is recycled right after
                        // it.
                        val result = WatermarkInfoEditorUtil.updateCaptureBitmap(watermarkInfo, orientation, preview, srcBitmap)
                        val previewWithoutWatermark = ImagePack.removeWatermark(uri, preview, orientation, newInfo, result)
                        BitmapUtils.recycleSilently(result)
                        // removeWatermark may hand back the same bitmap, so preview is recycled
                        // only when a new one was produced and the pack keeps a live bitmap.
                        if (preview !== previewWithoutWatermark) {
                            BitmapUtils.recycleSilently(preview)
                        }

                        (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(IGroupPhotoAbility::class.java)
                            ?.use { abilityImpl ->
                                val mainImage = abilityImpl.getMainImage(uri)
                                // Without a main image the pack holds only the cleaned preview,
                                // with no watermark info or preview size set.
                                if (mainImage == null) {
                                    GLog.w(TAG) { "[createByUri] getMainImage is null" }
                                    BitmapUtils.recycleSilently(captureBitmap)
                                    return GroupPhotoImagePack(previewWithoutWatermark)
                                } else {
                                    // Unlike the preview, which used the remapped newInfo, the
                                    // main image is cleaned with the original watermarkInfo and
                                    // orientation 0.
                                    val resultWithoutWatermark = ImagePack.removeWatermark(
                                        uri, mainImage, 0, watermarkInfo, captureBitmap
                                    )
                                    BitmapUtils.recycleSilently(captureBitmap)
                                    // Same identity check as for the preview: the source is
                                    // recycled only when the result is a different bitmap.
                                    if (mainImage !== resultWithoutWatermark) {
                                        BitmapUtils.recycleSilently(mainImage)
                                    }
                                    return GroupPhotoImagePack(previewWithoutWatermark).apply {
                                        withoutWatermarkBitmap = resultWithoutWatermark
                                        this.watermarkInfo = watermarkInfo
                                        this.previewSize = Size(captureWidth, captureHeight)
                                        // The callback rewrites the stored info with the reported
                                        // location and camera address, building the new content
                                        // from the local watermarkInfo's content.
                                        WatermarkInfoEditorUtil.updateLocation(watermarkInfo) { address, location ->
                                            this.watermarkInfo = this.watermarkInfo?.copy(
                                                content = watermarkInfo.content?.copy(
                                                    location = location, cameraAddress = address
                                                )
                                            )
                                        }
                                        this.watermarkInfo?.printWatermarkInfo()
                                        GLog.d(TAG) { "[createByUri] cost time=${(System.currentTimeMillis() - startTime)}" }
                                    }
                                }
                            }
                    }
                }
            // 无法获取水印或合照数据时直接返回预览图
            return GroupPhotoImagePack(preview)
        }
    }

    /**
     * 拆分前原始图片，无水印
     */
    var withoutWatermarkBitmap: Bitmap? = null

    /**
     * 水印信息
     */
    var watermarkInfo: WatermarkInfo? = null

    /**
     * 预览图尺寸
     */
    var previewSize = Size(0, 0)

    /**
     * Recycles the main image bitmap after the base release; the field still points at the
     * recycled bitmap afterwards.
     */
    override fun release() {
        super.release()
        withoutWatermarkBitmap?.recycle()
    }
}
