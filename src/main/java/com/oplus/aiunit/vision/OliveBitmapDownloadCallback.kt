/*
 * Connects a cover-download callback to a suspended coroutine by resuming the waiting continuation
 * with an OLiveCoverItem that carries the cover time. A null cover produces an item with no
 * bitmaps and is logged as an error.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveCoverItem
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class OliveBitmapDownloadCallback(
    private val emmitter: Continuation<OLiveCoverItem>
) : (Long, Bitmap?, Bitmap?) -> Unit {
    /**
     * This should be called only once, because a continuation cannot be resumed twice.
     */
    override fun invoke(timeMs: Long, coverBitmap: Bitmap?, hdrCoverBitmap: Bitmap?) {
        if (coverBitmap == null) {
            GLog.e("OliveVM", 3, "downloadOriginalBitmap result is null")
            // The HDR bitmap is left out here even when it is present.
            emmitter.resume(OLiveCoverItem(null, timeMs, null))
        } else {
            GLog.d("OliveVM", 3, "downloadOriginalBitmap from getNoWatermarkOriginalCoverBitmap")
            emmitter.resume(OLiveCoverItem(coverBitmap, timeMs, hdrCoverBitmap))
        }
    }
}
