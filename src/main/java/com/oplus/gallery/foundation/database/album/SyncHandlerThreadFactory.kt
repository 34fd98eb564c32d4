/*
 * Initializer of the lazy album-sync `HandlerThread`, built by `createHandlerThread` with
 * "AlbumSetSync".
 */
package com.oplus.gallery.foundation.database.album

import android.os.HandlerThread
import com.oplus.aiunit.vision.CommonMathUtils

internal object SyncHandlerThreadFactory : () -> HandlerThread {
    override fun invoke(): HandlerThread = CommonMathUtils.createHandlerThread("AlbumSetSync")
}
