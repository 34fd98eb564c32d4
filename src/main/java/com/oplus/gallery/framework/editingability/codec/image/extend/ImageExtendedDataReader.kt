/*
 * Reads extension data entries by key from the image at source, opening a read-only
 * FileExtendedContainer on each fetch and caching the values per key. Both getExtendedData
 * overloads and releaseCache lock the same instance, so the cache and the logged flag are only
 * touched under that lock. releaseCache empties the cache, so the next read reopens the file.
 */
package com.oplus.gallery.framework.editingability.codec.image.extend

import android.content.Context
import android.net.Uri
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.util.debug

class ImageExtendedDataReader(val application: Context, val source: Uri) {

    // Set after the first container is opened, so the debug log is written only once per cache lifetime.
    private var logged = false
    /**
     * A stored null counts as absent, so a key whose value is null is read from the file again on
     * every call.
     */
    private var cache = HashMap<String, Any?>()

    private fun openContainer(): FileExtendedContainer =
        FileExtendedContainer().apply {
            setDataSource(application, source, OpenFileMode.MODE_READ)
            if (!logged) {
                logged = true
                GLog.debug(LOG_TAG) { "getExtendedData, open source container" }
            }
        }

    @Synchronized
    fun getExtendedData(key: String): Any? {
        if (cache[key] == null) {
            // use closes the container after this one read.
            openContainer().use {
                cache[key] = it.getExtensionData(key)
            }
        }
        return cache[key]
    }

    @Synchronized
    fun releaseCache() {
        // Reset so that the next open after a release logs again.
        logged = false
        cache.clear()
    }

    @Synchronized
    fun getExtendedData(keys: List<String>): Map<String, Any?> {
        // LinkedHashMap keeps the caller's key order; a duplicate key yields one entry.
        val results = LinkedHashMap<String, Any?>()
        // The container is opened even when every key is already cached.
        openContainer().use {
            for (key in keys) {
                if (cache[key] == null) {
                    cache[key] = it.getExtensionData(key)
                }
                results[key] = cache[key]
            }
        }
        return results
    }

    companion object {
        private const val LOG_TAG = "Codec#ImageExtendedDataReader"
    }
}
