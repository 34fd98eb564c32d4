/*
 * Captures the current contents of a Surface into a new Bitmap with PixelCopy, where copying is
 * done through a CopyRequester. The result arrives on callbackThread, and the Surface belongs to
 * the caller.
 */
package com.oplus.gallery.foundation.codec.media.capturing

import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.view.PixelCopy
import android.view.Surface
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.O)
internal class PixelCopyCapturing(surface: Surface, val width: Int, val height: Int, private val callbackThread: Handler) : ICapturing {
    interface CopyRequester {
        fun copyFrame(frame: Bitmap, callbackThread: Handler, onCaptured: (Bitmap?) -> Unit)
    }

    private class SurfaceCopyRequester(val surface: Surface) : CopyRequester {
        override fun copyFrame(frame: Bitmap, callbackThread: Handler, onCaptured: (Bitmap?) -> Unit) {
            // PixelCopy reports its result on callbackThread. Any result other than SUCCESS
            // delivers null instead of the partly filled bitmap.
            PixelCopy.request(surface, frame, { copyResult ->
                onCaptured(if (copyResult == PixelCopy.SUCCESS) frame else null)
            }, callbackThread)
        }
    }

    private val copier: CopyRequester = SurfaceCopyRequester(surface)

    override fun capture(timeUs: Long, onCaptured: (Bitmap?) -> Unit) {
        // A new width×height ARGB_8888 bitmap is made for each call. timeUs is ignored, so the
        // copy is whatever the surface is showing at that moment.
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        copier.copyFrame(output, callbackThread, onCaptured)
    }

    /**
     * Nothing is held that needs releasing, because the Surface is not closed here.
     */
    override fun close() {}
}
