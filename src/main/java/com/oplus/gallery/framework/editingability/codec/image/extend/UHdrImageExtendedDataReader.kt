/*
 * Decodes the Ultra HDR bitmap and its UltraHdrInfo from source through OplusImageHdrWrapper and
 * caches the pair per key. The key plays no part in loading, so every key maps to the same decoded
 * result, but each new key decodes the file again. releaseCache recycles every cached bitmap
 * before clearing.
 */
package com.oplus.gallery.framework.editingability.codec.image.extend

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.addon.graphics.OplusImageHdrWrapper
import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.codec.utils.CodecFileAccessor
import com.oplus.gallery.framework.editingability.util.error

class UHdrImageExtendedDataReader(
    val application: Application,
    val source: Uri
) {
    private var cache = HashMap<String, Pair<Bitmap, UltraHdrInfo>?>()

    private fun loadImageAndInfo(): Pair<Bitmap, UltraHdrInfo>? {
        val descriptor = CodecFileAccessor.openAssetFile(application, source, LOG_TAG)
        if (descriptor == null) {
            GLog.error(LOG_TAG) { "getUHdrInfo, not start yet, should not access source $source" }
            return null
        }
        // use closes the descriptor once decoding ends.
        return descriptor.use {
            OplusImageHdrWrapper.getUhdrImageAndInfo(it.fileDescriptor)
        }
    }

    @Synchronized
    fun getExtendedData(key: String): Any? {
        // A null result is not kept, so a failed load is retried on every call.
        if (cache[key] == null) {
            cache[key] = loadImageAndInfo()
        }
        return cache[key]
    }

    @Synchronized
    fun releaseCache() {
        cache.entries.forEach {
            // Each recycle is guarded so one failure does not stop the other entries from being
            // recycled.
            runCatching { it.value?.first?.recycle() }
                .onFailure { throwable ->
                    GLog.error(LOG_TAG) { "releaseCache, failed. it:$throwable" }
                }
        }
        // Bitmaps handed out earlier are recycled by now, so callers must not draw them after a
        // release.
        cache.clear()
    }

    companion object {
        private const val LOG_TAG: String = "Codec#UHdrImageExtendedDataReader"
    }
}
