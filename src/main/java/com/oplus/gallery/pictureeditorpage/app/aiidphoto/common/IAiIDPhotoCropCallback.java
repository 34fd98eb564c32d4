package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common;

import org.jetbrains.annotations.NotNull;

/**
 * The callback for Capture event.
 */
public interface IAiIDPhotoCropCallback {
    /**
     * Called when the capturing process is failed.
     *
     * @param result the error code specified in the AiIDStatus.kt.
     */
    void onFailed(int result);

    /**
     * Called when the capturing process is successful.
     *
     * @param rect       the crop rect for the input bitmap and crop info.
     * @param layerMaxNum layer max num (Number of cuttable layers)
     */
    void onSuccess(@NotNull CropRect rect, int layerMaxNum);
}
