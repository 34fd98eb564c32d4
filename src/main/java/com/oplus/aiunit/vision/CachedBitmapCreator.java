/*
 * Hands the bitmap already held by a magic eraser job to whatever asks this BitmapCreator for a
 * bitmap, so that buffer can be reused. A request of any other size gets null, and no bitmap is
 * supplied.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.util.graphic.BitmapCreator;
import com.oplus.gallery.pictureeditorpage.app.mosaic.task.MagicEraserJob;

public class CachedBitmapCreator implements BitmapCreator {
    public final MagicEraserJob job;

    public CachedBitmapCreator(MagicEraserJob magicEraserJob) {
        this.job = magicEraserJob;
    }

    @Override // com.oplus.gallery.foundation.util.graphic.BitmapCreator
    @Nullable
    public Bitmap create(int width, int height, @NonNull Bitmap.Config config) {
        // Reuse the job's bitmap only when the requested size matches it
        if (width == this.job.bitmap.getWidth() && height == this.job.bitmap.getHeight()) {
            return this.job.bitmap;
        }
        // For example, a 1080x1920 job bitmap satisfies a 1080x1920 request, while a 1080x1080
        // request returns null. The config argument is never compared.
        return null;
    }
}
