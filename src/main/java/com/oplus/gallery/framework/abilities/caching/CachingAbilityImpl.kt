/*
 * Builds each kind of cache lazily on first access and shares two memory caches among them. The
 * thumbnail and screennail caches share the size-limited cache. The screennail cache also gets the
 * recycling cache, whose removed bitmaps go back to BitmapPools. The tile cache gets only the
 * config strategy, and the geo, super text, custom resource and xqip caches get neither memory
 * cache.
 */
package com.oplus.gallery.framework.abilities.caching

import android.content.Context
import android.graphics.Bitmap
import com.oplus.appability.AbsAppAbility
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.framework.abilities.caching.config.ConfigStrategy
import com.oplus.gallery.framework.abilities.caching.config.GlobalBitmapPoolsInitializer
import com.oplus.gallery.framework.abilities.caching.config.IConfigStrategy
import com.oplus.gallery.framework.abilities.caching.memcache.MemCacheManager
import com.oplus.gallery.framework.abilities.caching.xqip.XqipCacheManager
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class CachingAbilityImpl(private val context: Context) : ICachingAbility, AbsAppAbility() {
    override val domainInstance: ICachingAbility = this

    override fun close() {}

    /**
     * Only hands off to GlobalBitmapPoolsInitializer; no code in this class calls it.
     */
    override fun initGlobalBitmapPools() {
        GlobalBitmapPoolsInitializer.init()
    }

    private val configStrategy: IConfigStrategy = ConfigStrategy.default
    /**
     * Every entry this cache removes is passed to onCacheRemoved.
     */
    private val recyclingMemCache = MemCacheManager(cacheRemovedListener = ::onCacheRemoved)

    private val limitedMemCache = MemCacheManager(cacheSizeLimit = MemCacheManager.CacheSizeLimit(SCREENNAIL_MAX_CACHE_SIZE))

    /**
     * Returns removed bitmaps to the bitmap pool.
     */
    private fun onCacheRemoved(key: String, value: Any?) {
        // Values that are not bitmaps are left as they are.
        if (value is Bitmap) {
            BitmapPools.recycle(value)
        }
    }

    companion object {
        const val SCREENNAIL_MAX_CACHE_SIZE = 3
    }

    override val thumbnailCache: ICachingAbility.IThumbnailCache by lazy { ThumbnailCache(configStrategy, limitedMemCache) }

    override val screenNailCache: ICachingAbility.IScreenNailCache by lazy {
        ScreenNailCache(configStrategy, recyclingMemCache, limitedMemCache)
    }

    override val tileCache: ICachingAbility.ITileCache by lazy { TileCache(configStrategy) }

    override val geoCache: ICachingAbility.IGeoCache by lazy { GeoCache() }

    override val superTextCache: ICachingAbility.ISuperTextCache by lazy { SuperTextDiskLRUCache(ContextGetter.context) }

    override val customResourceCache: ICachingAbility.ICustomResourceCache by lazy { CustomResourceCache() }

    /**
     * Because this is lazy, abilityBus is read only on the first access.
     */
    override val xqipCache: ICachingAbility.IXqipCache by lazy {
        XqipCacheManager(abilityBus = abilityBus, context = context)
    }
}
