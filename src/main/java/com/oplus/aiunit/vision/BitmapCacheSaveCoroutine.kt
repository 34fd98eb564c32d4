/*
 * Writes a bitmap as a JPEG into the timeline preload cache directory, creating the directory
 * first if needed. save() passes a CacheBitmapWriter to GTrace.trace as the block to trace under
 * the cache-save label.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelinePreLoader
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.standard_lib.file.File
import java.io.FileOutputStream

class BitmapCacheSaveCoroutine(private val fileDisPlayName: String, private val bitmap: Bitmap?) {
    fun save() {
        GTrace.trace("saveProLoadBitmapToCache", CacheBitmapWriter(fileDisPlayName, bitmap))
    }

    class CacheBitmapWriter(private val fileDisPlayName: String, private val bitmap: Bitmap?) : () -> Unit {
        override fun invoke() {
            val dir = File(TimelinePreLoader.PRELOAD_CACHE_BITMAP_PATH)
            if (!dir.exists()) {
                GLog.d("TimelinePreLoader", "saveProLoadBitmapToCache: create dir")
                // A failed mkdir is only logged; the write below still runs, and FileOutputStream
                // then throws, which is not caught here.
                if (!dir.mkdir()) {
                    GLog.e("TimelinePreLoader", "saveProLoadBitmapToCache: failed to mkdir!")
                }
            }
            val file = File(dir, fileDisPlayName)
            // use closes the stream even if compress throws; with a null bitmap the file is still
            // created or truncated to empty.
            FileOutputStream(file.absolutePath).use {
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
        }
    }
}
