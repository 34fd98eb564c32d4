package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common;

import android.graphics.Bitmap;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface to the ID photo.
 */
public interface IAiIDPhotoEditor {

    /**
     * generate the portrait infomation for id photo.
     *
     * @param bitmap the input.
     * @param continuation  the work result of the capture.
     */
    @Nullable
    Object generatePortraitInfo(@NotNull Bitmap bitmap, @NotNull Continuation<? super AiIDPortraitInfo> continuation);

    /**
     * preform pre crop on the image.
     *
     * @param portraitInfo the portrait info from the portrait info generator.
     * @param continuation  the work result for the pre-crop.
     */
    @Nullable
    Object preCrop(@NotNull AiIDPortraitInfo portraitInfo, @NotNull Continuation<? super AiIDPreCropInfo> continuation);

    /**
     * perform crop on the pre cropped image.
     *
     * @param preCropInfo  the pre-crop info from the portrait info generator.
     * @param cropConfig   the crop config.
     * @param continuation the work result of crop.
     */
    @Nullable
    Object crop(
            @NotNull AiIDPreCropInfo preCropInfo,
            @NotNull CropConfig cropConfig,
            @NotNull Continuation<? super AiIDCropInfo> continuation);

    /**
     * Save the cropped ID photo.
     *
     * @param source       the input source
     * @param cropInfo     the crop info
     * @param continuation the work result of the saving
     * @return The output info of saving ID photo
     */
    @Nullable
    Object adjustForPrint(
            @NotNull Bitmap source,
            @NotNull AiIDCropInfo cropInfo,
            @NotNull Continuation<? super AiIDSaveInfo> continuation);
}
