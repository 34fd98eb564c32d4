package com.oplus.gallery.pictureeditorpage.app.eliminate;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lightweight interface for performing inpainting.
 */
public interface ICvInpainting {
    /**
     * Inpaints masked region on the given bitmap.
     *
     * @param sourceBitmap image to inpaint.
     * @param maskPoint    mask contour points.
     * @param radius       brush radius used to build the mask.
     * @return result code of the inpainting.
     */
    int doInpainting(@NotNull Bitmap sourceBitmap, @NotNull List<? extends PointF> maskPoint, float radius);

    /**
     * Releases cv resources.
     */
    void release();

    /**
     * Initializes the underlying inpainting implementation.
     *
     * @return result code of the initialization.
     */
    int init();

    /**
     * Returns version string.
     *
     * @return version string.
     */
    @NotNull
    String getVersion();

    /**
     * Returns model version string.
     *
     * @return model version string.
     */
    @NotNull
    String getModelVersion();

    /**
     * Enables debug mode.
     */
    void setDebug();
}
