/*
 * Looks up a shared thumbnail in the thumbnail cache by file id and returns it unchanged, with no
 * resize or decode fallback.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.graphics.Bitmap
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.key.SharedThumbnailResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult

/**
 * Requests shared media thumbnails from the thumbnail cache.
 */
internal class SharedThumbnailBitmapRequester(
    private val resourceKey: SharedThumbnailResourceKey,
    private val options: ResourceGetOptions,
    private val abilityBus: IAbilityBus
) : IBitmapRequester {

    override fun request(): ImageResult<Bitmap>? {
        // An empty file id returns null without acquiring the caching ability. A missing ability,
        // a missing thumbnail cache or a cache miss also gives null, and `use` closes the ability
        // before the result is wrapped.
        return if (resourceKey.mediaItem.fileId.isNotEmpty()) {
            abilityBus.requireAbility(ICachingAbility::class.java).use { cachingAbility ->
                cachingAbility?.thumbnailCache?.getBitmap(
                    CacheKeyFactory.createSharedMediaCacheKey(resourceKey.mediaItem.fileId),
                    CacheOptions(options.inThumbnailType))
            }?.run {
                ImageResult(this)
            }
        } else {
            null
        }
    }
}
