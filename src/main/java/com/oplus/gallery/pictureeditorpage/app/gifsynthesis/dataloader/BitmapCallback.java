/*
 * Receives a loaded bitmap, which may be null, so implementations must check it.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

public interface BitmapCallback {
    void onLoaded(@Nullable final Bitmap bitmap);
}
