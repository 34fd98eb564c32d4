/*
 * Passes a PixelCopy result to one of two untyped handlers, chosen by flavor, together with the
 * bitmap the copy was written into.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.view.PixelCopy
import com.oplus.gallery.foundation.util.debug.GLog

class PixelCopyCallback(
    private val handler: Function<*>?,
    private val bitmap: Bitmap,
    private val flavor: Int
) : PixelCopy.OnPixelCopyFinishedListener {
    @Suppress("UNCHECKED_CAST")
    override fun onPixelCopyFinished(result: Int) {
        when (this.flavor) {
            // Flavor 0 ignores the result code, and its handler must be a non-null (Bitmap) ->
            // Unit or the cast fails.
            0 -> (this.handler as (Bitmap) -> Unit).invoke(bitmap)
            else -> {
                val callback = this.handler as ((Int, Bitmap) -> Unit)?
                if (result != 0) {
                    GLog.w("OLiveViewController", "[capture] error, code:$result")
                }
                callback?.invoke(result, bitmap)
            }
        }
    }
}
