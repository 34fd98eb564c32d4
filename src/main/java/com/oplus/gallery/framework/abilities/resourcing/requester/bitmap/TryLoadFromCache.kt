/*
 * Reads the bitmap from the requester's cache into the shared resultBitmap Ref and clears
 * shouldRecycleBitmap. The returned boolean tells the caller whether a bitmap was obtained: false,
 * with a warning logged, when the cache read returns null, and true otherwise.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog

import kotlin.jvm.internal.Ref

class TryLoadFromCache(
    private val resultBitmap: Ref.ObjectRef<Bitmap?>,
    private val requester: AbsGalleryMediaBitmapRequester,
    private val shouldRecycleBitmap: Ref.BooleanRef
) : () -> Boolean {
    override fun invoke(): Boolean {
        val start = System.currentTimeMillis()
        resultBitmap.element = requester.getBitmapFromCache()
        // The flag is cleared before the null check, so it stays false on a cache miss too.
        shouldRecycleBitmap.element = false
        if (requester.debug) {
            GLog.d(
                "AbsGalleryMediaBitmapRequester",
                3,
                CacheInvalidAfterAwaitLog(requester, start)
            )
        }
        if (resultBitmap.element == null) {
            GLog.w(
                "AbsGalleryMediaBitmapRequester",
                3,
                CacheFetchFailLog
            )
            return false
        }
        return true
    }
}
