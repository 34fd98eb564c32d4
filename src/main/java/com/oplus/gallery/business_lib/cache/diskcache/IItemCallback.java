/*
 * Provides a bitmap in a requested Config and takes back a bitmap, possibly null, to recycle.
 */
package com.oplus.gallery.business_lib.cache.diskcache;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IItemCallback {

    @NotNull
    Bitmap createItemBitmap(@NotNull Bitmap.Config config);

    void recycleItemBitmap(@Nullable Bitmap bitmap);
}
