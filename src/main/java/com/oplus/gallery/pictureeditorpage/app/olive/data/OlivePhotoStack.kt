/*
 * Keeps live-photo edit states on a stack built on ExtendCacheStack, passing "livephoto_" to the
 * base constructor. save turns an in-memory OLiveCacheEntry into an OLiveSaveEntry holding the
 * photo and cover time. load turns a save entry back into a cache entry. isAllVaild compares cover
 * times to decide whether the newest step differs from the one below it.
 */
package com.oplus.gallery.pictureeditorpage.app.olive.data

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.frame.ExtendCacheStack

/**
 * A Stack used to cache olive photo entries.
 *
 * @param context the context of the application.
 */
class OlivePhotoStack(
    context: Context
) : ExtendCacheStack<OLiveCacheEntry, OLiveSaveEntry>(
    context,
    "livephoto_"
) {
    override val tag: String
        get() = TAG

    /**
     * Returns true when there is no entry one below the current index. Returns false when peek()
     * gives null or its cover time equals that earlier entry's cover time, so 1200 and 1200 gives
     * false and null and null also counts as equal. Otherwise it returns true, so 1200 and 1500
     * gives true.
     */
    override fun isAllVaild(): Boolean {
        val currentIndex: Int = getCurrentIndex()
        val lastEntry: OLiveCacheEntry? = peek(currentIndex - 1)
        if (lastEntry == null) {
            GLog.d(TAG, "last is null, current is Initialized cache")
            return true
        }
        val currentEntry: OLiveCacheEntry? = peek()
        return if (currentEntry == null || currentEntry.coverTimeMs == lastEntry.coverTimeMs) {
            GLog.d(TAG, "olive no change occurred")
            false
        } else {
            val message = "currentEntry CoverTimeMs:%${currentEntry.coverTimeMs}" +
                " different from lastEntry CoverTimeMs:${lastEntry.coverTimeMs}!"
            GLog.d(TAG, message)
            true
        }
    }

    override fun load(
        output: OLiveCacheEntry?,
        saveEntry: OLiveSaveEntry
    ): OLiveCacheEntry? {
        // an existing cache entry is returned unchanged
        return output ?: OLiveCacheEntry().apply {
            // Both fields are assigned straight from the save entry, so a null photo or a null
            // cover time stays null.
            olivePhoto = saveEntry.olivePhoto
            coverTimeMs = saveEntry.coverTimeMs
        }
    }

    override fun save(
        input: OLiveCacheEntry?,
        output: OLiveSaveEntry?
    ): OLiveSaveEntry? {
        // The output argument is ignored. A null input gives a null result.
        return input?.let { OLiveSaveEntry(it.olivePhoto, it.coverTimeMs) }
    }

    companion object {
        private const val TAG = "OlivePhotoStack"
    }
}
