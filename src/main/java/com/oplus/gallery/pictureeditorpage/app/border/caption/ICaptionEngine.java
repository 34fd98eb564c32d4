package com.oplus.gallery.pictureeditorpage.app.border.caption;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

/**
 * Both methods may return null, so callers must handle a missing bitmap.
 */
public interface ICaptionEngine {

    /**
     * Draw background to bitmap.
     *
     * @return return bitmap that the background of caption.
     */
    @Nullable
    Bitmap drawBackground();

    /**
     * Get the bitmap that draw the caption and picture.
     *
     * @return bitmap
     */
    @Nullable
    Bitmap getPreviewViewWithBackground();
}
