package com.oplus.gallery.foundation.util.graphic;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Allocation hook for bitmaps. create may return null, so callers must check the result before
 * use.
 */
public interface BitmapCreator {

    /**
     * Create bitmap object.
     *
     * @param width  The width of bitmap created.
     * @param height The height of bitmap created.
     * @param config The config of bitmap created, like {@link Bitmap.Config#ARGB_8888}.
     * @return The bitmap object created.
     */
    @Nullable
    Bitmap create(int width, int height, @NotNull Bitmap.Config config);
}
