/*
 * A suspend function object that, inside a trace section, stores the bitmap through
 * BitmapPools.copyBitmap into the thumbnail cache of the caching ability taken from the
 * application. The coroutine scope it receives is not used.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.key.CacheKey
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSCacheManager
import kotlinx.coroutines.CoroutineScope

/**
 * Puts a copy of the lift-and-shift bitmap into the thumbnail cache.
 */
internal class LnSBitmapCacheCoroutine(
    private val manager: LnSCacheManager,
    private val cacheKey: CacheKey,
    private val bitmap: Bitmap,
    private val options: CacheOptions
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        GTrace.traceBegin("LnSCacheManager.asyncCacheLnSBitmap")

        (manager.pageViewModel.context.applicationContext as? GalleryApplication)?.getAppAbility(ICachingAbility::class.java)?.use {
            it.thumbnailCache?.putBitmap(cacheKey, BitmapPools.copyBitmap(bitmap), options)
        }

        GTrace.traceEnd()
    }
}
