/*
 * Holds at most one pre-decoded screen nail, as a Bitmap future tied to a Path. A producer pushes
 * the pair, and the next pop clears it whatever the outcome, returning the bitmap only for an
 * equal path and a successful decode. All three methods synchronize on this object, so they never
 * interleave.
 */
package com.oplus.gallery.pictureeditorpage.predecode

import android.graphics.Bitmap
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.concurrent.Future
import kotlin.jvm.JvmStatic

object PreScreenNailCache {
    private const val TAG = "PreScreenNailCache"

    @JvmStatic
    var cacheScreenNailPath: Path? = null
        private set

    @VisibleForTesting
    var cacheScreenNailFuture: Future<Bitmap>? = null
        private set

    @JvmStatic
    @Synchronized
    fun popPreScreenNail(path: Path): Bitmap? {
        GLog.d(TAG, "popPreScreenNail path = $path")
        val cacheFuture = cacheScreenNailFuture
        val cachePath = cacheScreenNailPath
        // reset decoder before return
        resetPreDecoder()
        // A missing future, a different path or a cancelled future gives null at once. Otherwise
        // get blocks the caller, still holding the lock, until decoding ends, and any thrown error
        // also yields null.
        val cacheBitmap = if (cacheFuture == null || cachePath != path || cacheFuture.isCancelled) {
            return null
        } else {
            try {
                cacheFuture.get()
            } catch (throwable: Throwable) {
                GLog.e(TAG, "popPreScreenNail, get bitmap failed ", throwable)
                null
            }
        }
        // A recycled bitmap can no longer be drawn, so it is treated as a miss, the same as a
        // failed decode.
        return if (cacheBitmap != null && !cacheBitmap.isRecycled) {
            cacheBitmap
        } else {
            null
        }
    }

    @JvmStatic
    @Synchronized
    fun pushPreScreenNailFuture(path: Path?, submit: Future<Bitmap>?) {
        // Replaces any earlier pair outright, and the earlier future is not cancelled here.
        // Passing nulls clears the slot, like resetPreDecoder.
        cacheScreenNailPath = path
        cacheScreenNailFuture = submit
    }

    @JvmStatic
    @Synchronized
    fun resetPreDecoder() {
        cacheScreenNailPath = null
        cacheScreenNailFuture = null
    }
}
