/*
 * Captures a single frame as a Bitmap, and may return null instead.
 */
package com.oplus.gallery.frameextractor_lib.surface;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

public interface IFrameCapturing {

    @Nullable
    Bitmap capture();
}
