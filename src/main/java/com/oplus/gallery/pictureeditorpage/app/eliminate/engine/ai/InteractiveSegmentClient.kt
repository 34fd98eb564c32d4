/*
 * Runs interactive segmentation of an image guided by a hand-drawn path mask through
 * ImageInteractiveSegClient. detect logs the result and the time taken, and returns null if
 * process throws.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.content.Context
import android.graphics.Bitmap

import com.oplus.aiunit.eraser.client.ImageInteractiveSegClient
import com.oplus.gallery.foundation.util.debug.GLog

class InteractiveSegmentClient(private val context: Context) {

    /**
     * The native client is built only on first use, inside detect's runCatching.
     */
    private val imageClientLazy = lazy {
        ImageInteractiveSegClient(context)
    }

    companion object {
        private const val TAG = "InteractiveSegmentClient"
    }

    fun detect(image: Bitmap, pathMask: Bitmap): Bitmap? {
        return runCatching {
            val start = System.currentTimeMillis()
            val result = imageClientLazy.value.process(image, pathMask)
            GLog.d(TAG, "[detect] result:$result, cost time:${GLog.getTime(start)}ms")
            result
        }.onFailure {
            GLog.e(TAG, "[detect] error", it)
        }.getOrNull()
    }

    fun release() {
        // Reading value here creates the client if detect never ran, just so it can be destroyed.
        imageClientLazy.value.destroy()
    }
}
