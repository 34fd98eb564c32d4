/*
 * Turns a loaded drawable into a ThumbnailDrawable on the caller's coroutine and answers the
 * callback on the main thread.
 */
package com.oplus.gallery.business.contentloading

import android.graphics.drawable.Drawable

import com.oplus.gallery.business.drawable.toThumbnailDrawable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun thumbnailCopyCoroutine(drawable: Drawable?, drawableCallback: DrawableCallback) {
    // A null drawable skips conversion, and the callback receives null.
    val localDrawable: ThumbnailDrawable? = drawable?.let {
        it.toThumbnailDrawable()
    }
    GLog.d("AsyncContentFactory") { "[startLoadDrawable] copy thumbnailDrawable end" }
    // Switches to Dispatchers.Main inside a trace section, so size-fallback requests are answered
    // on the main thread.
    withContext(Dispatchers.Main) {
        GTrace.traceBegin("AsyncContentFactory.onLoaded thumbnailDrawable")
        drawableCallback.onLoaded(localDrawable)
        GTrace.traceEnd()
    }
}
