package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;

/**
 * The callback for pre capture event.
 */
public interface IAiIDPhotoPreCropCallback {

    /**
     * Called when the capturing process is done.
     *
     * @param bitmap the input cropped bitmap.
     * @param rect   the crop rect for the input bitmap and pre crop info.
     * @param layer  layer data
     */
    void onSuccess(@NotNull Bitmap bitmap, @NotNull CropRect rect, int layer);

    /**
     * Called when the capturing process is failed.
     *
     * @param result the error code specified in the AiIDStatus.kt.
     */
    void onFailed(int result);
}
