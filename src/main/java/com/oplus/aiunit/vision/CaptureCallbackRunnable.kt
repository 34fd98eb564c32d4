/*
 * Hands a captured bitmap, which may be null, to a callback when run, and every kind value ends in
 * that same callback call.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.codec.media.capturing.MeicamRetrieverCapturing
import com.oplus.gallery.foundation.codec.media.capturing.MixRetrieverCapturing

class CaptureCallbackRunnable(
    private val onCaptured: (bitmap: Bitmap?) -> Unit,
    private val bitmap: Bitmap?,
    private val kind: Int
) : Runnable {

    override fun run() {
        // Kind 0 references the Meicam capturing companion, while 1 and any other value reference
        // the Mix companion; the bitmap passed on is the same in each case.
        when (kind) {
            0 -> {
                MeicamRetrieverCapturing.Companion
                onCaptured(bitmap)
            }

            1 -> {
                MixRetrieverCapturing.Companion
                onCaptured(bitmap)
            }

            else -> {
                MixRetrieverCapturing.Companion
                onCaptured(bitmap)
            }
        }
    }
}
