package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import android.graphics.Bitmap

/**
 * Interface to the ID photo.
 */
interface IAiIDPhotoEditor {

    /**
     * generate the portrait infomation for id photo.
     *
     * @param bitmap the input.
     * @return the work result of the capture.
     */
    suspend fun generatePortraitInfo(bitmap: Bitmap): AiIDPortraitInfo

    /**
     * preform pre crop on the image.
     *
     * @param portraitInfo the portrait info from the portrait info generator.
     * @return the work result for the pre-crop.
     */
    suspend fun preCrop(portraitInfo: AiIDPortraitInfo): AiIDPreCropInfo

    /**
     * perform crop on the pre cropped image.
     *
     * @param preCropInfo  the pre-crop info from the portrait info generator.
     * @param cropConfig   the crop config.
     * @return the work result of crop.
     */
    suspend fun crop(preCropInfo: AiIDPreCropInfo, cropConfig: CropConfig): AiIDCropInfo

    /**
     * Save the cropped ID photo.
     *
     * @param source       the input source
     * @param cropInfo     the crop info
     * @return The output info of saving ID photo
     */
    suspend fun adjustForPrint(source: Bitmap, cropInfo: AiIDCropInfo): AiIDSaveInfo?
}
