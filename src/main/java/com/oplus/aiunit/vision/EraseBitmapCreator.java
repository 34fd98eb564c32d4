/*
 * Bitmap factory for the magic-eraser job that logs the requested width and height, then takes a
 * bitmap of that size and config from the shared bitmap pool rather than allocating one directly;
 * the job passed to the constructor is not stored.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.cache.memorycache.BitmapPools;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapCreator;
import com.oplus.gallery.pictureeditorpage.app.mosaic.task.MagicEraserJob;

import java.util.Locale;

public class EraseBitmapCreator implements BitmapCreator {
    public EraseBitmapCreator(MagicEraserJob magicEraserJob) {
    }

    @Override
    @Nullable
    public Bitmap create(int width, int height, @NonNull Bitmap.Config config) {
        // Locale.ENGLISH keeps the numbers in the log line in ASCII digits whatever the device
        // locale is.
        GLog.d("MagicEraserJob", String.format(Locale.ENGLISH, "createAFitTextureEraseBitmap,magic width: %d, height: %d", new Object[]{Integer.valueOf(width), Integer.valueOf(height)}));
        return BitmapPools.getBitmap(width, height, config);
    }
}
