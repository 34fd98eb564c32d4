package com.oplus.gallery.foundation.util.multiprocess

import android.graphics.Bitmap

/**
 * ITransBitmap Stub.
 *
 * @param image the [Bitmap] sent to the another process
 */
public class TransBitmapBinder(
    /**
     * the [Bitmap] which will send to another process, returned by [getBitmap]
     */
    val image: Bitmap
) : ITransBitmap.Stub() {

    /**
     * get Image
     *
     * @return image Bitmap
     */
    override fun getBitmap(): Bitmap {
        // The binder call returns this same Bitmap to the calling process on every request.
        return image
    }
}
