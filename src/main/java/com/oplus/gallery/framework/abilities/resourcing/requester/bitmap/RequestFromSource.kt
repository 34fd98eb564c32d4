/*
 * Loads the bitmap from the requester's source and passes it back through shared Ref holders.
 * resultBitmap receives requestSource's output, and shouldRecycleBitmap is cleared. It returns
 * true even when the source yields null, unlike TryLoadFromCache.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog

import kotlin.jvm.internal.Ref

class RequestFromSource(
    private val resultBitmap: Ref.ObjectRef<Bitmap?>,
    private val requester: AbsGalleryMediaBitmapRequester,
    private val shouldRecycleBitmap: Ref.BooleanRef,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val start = System.currentTimeMillis()
        resultBitmap.element = requester.requestSource()
        if (requester.debug) {
            GLog.d(
                "AbsGalleryMediaBitmapRequester",
                3,
                CacheInvalidLog(start, requester)
            )
        }
        // Set after the request, so the flag is false whatever requestSource returned.
        shouldRecycleBitmap.element = false
        return true
    }
}
