package com.oplus.gallery.photo_page.ui.transition;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.jetbrains.annotations.NotNull;

/**
 * Computes the rectangle used to clip a thumbnail drawn into a canvas of canvasSize during a photo
 * transition.
 */
@SuppressWarnings({"PMD"})
public interface IPhotoTransitionThumbnailAdapter {
    /**
     * @param canvasSize     画布大小
     * @param visiblePadding 可见区域，默认和画布一致
     * @return {@code canvasSize} Clip矩形
     */
    @NotNull
    Rect getThumbnailClipRect(@NotNull Drawable drawable, int canvasSize, int visiblePadding, float cornerRadius);
}
