package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common;

import org.jetbrains.annotations.Nullable;

/**
 * The callback for preform the save.
 */
public interface IAiIDPhotoSaveCallback {
    /**
     * Called on save done.
     *
     * @param result the info includes intent and corners for cropped ID image.
     *               null on failed.
     */
    void onDone(@Nullable AiIDSaveInfo result);
}
