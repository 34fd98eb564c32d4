/*
 * Loads a tile bitmap from the tile cache, converts it to sRGB when wide color gamut is turned
 * off, and wraps it in an ImageResult. The whole request runs inside a "PreTile-Disk" trace
 * section.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.graphics.Bitmap
import android.graphics.ColorSpace
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.abilities.resourcing.key.TileResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult

internal class TileBitmapRequester(
    private val tileResource: TileResourceKey,
    private val options: ResourceGetOptions,
    private val abilityBus: IAbilityBus
) : IBitmapRequester {

    override fun request(): ImageResult<Bitmap>? {
        GTrace.traceBegin("PreTile-Disk")
        // The finally block pairs traceEnd with traceBegin even when the cache lookup or color
        // conversion throws.
        return try {
            // `apply` passes on the same bitmap after the color step, so any conversion works on
            // the cached bitmap object itself.
            getBitmapFromCache()?.apply { adjustToSrgb(this) }?.run { ImageResult(this) }
        } finally {
            GTrace.traceEnd()
        }
    }

    /**
     * The return inside the inline `use` leaves the method directly with the cache result, even
     * when that result is null. The error log below is reached only when the key is null or no
     * caching ability is available.
     */
    private fun getBitmapFromCache(): Bitmap? {
        val cacheKey = CacheKeyFactory.createCacheKey(tileResource)
        if (cacheKey != null) {
            // Only the tile cache is queried, keyed by the tile resource, with the thumbnail type
            // and storage quality taken from the options.
            abilityBus.requireAbility(ICachingAbility::class.java)?.use { cachingAbility ->
                return cachingAbility.tileCache?.getBitmap(
                    cacheKey,
                    CacheOptions(
                        options.inThumbnailType,
                        inStorageQuality = options.inStorageQuality
                    )
                )
            }
        }
        GLog.e(TAG, "CacheKey is null when getBitmapFromCache")
        return null
    }

    private fun adjustToSrgb(bitmap: Bitmap) {
        abilityBus.requireAbility(IColorManagementAbility::class.java).use { ability ->
            if (ability?.isWideColorGamutEnabled == false) {
                ability.adjustColorSpace(bitmap, ColorSpace.get(ColorSpace.Named.SRGB))
            }
        }
    }

    companion object {
        @Deprecated(message = "This TAG will be removed after LargeMediaEntryPage is removed.")
        private const val TAG = "TileBitmapRequester"
    }
}
