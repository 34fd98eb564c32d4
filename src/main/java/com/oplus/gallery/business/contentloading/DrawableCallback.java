/*
 * Callback that receives a loaded Drawable, which may be null; it is public only so that tests can
 * reach it.
 */
package com.oplus.gallery.business.contentloading;

import android.graphics.drawable.Drawable;

import androidx.annotation.VisibleForTesting;

import org.jetbrains.annotations.Nullable;

@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
public interface DrawableCallback {
    void onLoaded(@Nullable Drawable drawable);
}
