/*
 * Front end of the media cache: it turns each caller key into a hashed key and forwards every
 * operation to one CacheRouter built from the config, the coroutine scope and the space-usage
 * callback. Only content that also implements ICacheable can be stored; anything else is logged
 * and dropped. Reads cast the router's result back to IContent. destroy does nothing beyond
 * clearing all cache through the router.
 */
package com.oplus.gallery.framework.editingability.cache

import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.cache.control.CacheRouter
import com.oplus.gallery.framework.editingability.session.EditingCoroutineScope
import com.oplus.gallery.framework.editingability.util.error
import java.util.Locale

/**
 * MediaCache, MediaCache implement, run on specify thread;
 */
@WorkerThread
class MediaCache(
    cacheConfig: CacheConfig,
    editingCoroutineScope: EditingCoroutineScope,
    onCacheSpaceInfo: (CacheUsage) -> Unit
) : IMediaCache {
    private val router = CacheRouter(cacheConfig, onCacheSpaceInfo, editingCoroutineScope)

    /**
     * The setter also writes the new value into the router, so the two configs stay the same.
     */
    override var cacheConfig: CacheConfig = cacheConfig
        set(value) {
            field = value
            router.cacheConfig = value
        }

    override val cacheHittingRate: Float
        @WorkerThread
        get() = router.cacheHittingRate

    /**
     * Lowercasing first makes keys that differ only in case share one entry; e.g. "IMG.jpg" and
     * "img.jpg" both become the decimal hash code of "img.jpg".
     */
    private fun hashKey(key: String) = key.lowercase(Locale.ROOT).hashCode().toString()

    @WorkerThread
    override fun getContent(key: String): IContent? {
        val cacheable = router.getContent(hashKey(key))
        // A stored entry that does not implement IContent comes back as null.
        return cacheable as? IContent
    }

    @WorkerThread
    override fun putContent(key: String, content: IContent) {
        val cacheable = (content as? ICacheable) ?: run {
            GLog.error(TAG) {
                "putContent, $content is not the specified type：TextureContent|BitmapContent..."
            }
            return
        }
        router.putContent(hashKey(key), cacheable)
    }

    @WorkerThread
    override fun hasContent(key: String): Boolean = router.hasContent(hashKey(key))

    @WorkerThread
    override fun trimOldestCache(maxCount: Int) = router.trimOldestCache(maxCount)

    @WorkerThread
    override fun clearAllCache() = router.clearAllCache()

    @WorkerThread
    override fun clearCache(key: String) = router.clearCache(hashKey(key))

    @WorkerThread
    override fun clearAllRamCache() = router.clearAllRamCache()

    @WorkerThread
    override fun destroy() {
        clearAllCache()
    }

    companion object {
        private const val TAG = "Cache#MediaCache"
    }
}
