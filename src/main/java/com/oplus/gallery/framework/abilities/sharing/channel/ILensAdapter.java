package com.oplus.gallery.framework.abilities.sharing.channel;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

/**
 * Support the Bitmap data stream sharing of Lens.
 *
 */
public interface ILensAdapter {

    /**
     * The result is nullable, so Lens callers must handle a missing bitmap.
     */
    @Nullable
    Bitmap onGetLensBitmap();

    void onLensEnableStateChanged(boolean enable);
}
