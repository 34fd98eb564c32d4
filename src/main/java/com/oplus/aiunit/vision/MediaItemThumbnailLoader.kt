/*
 * Loads the full-size thumbnail of one media item through the app's resourcing ability, returning
 * null at the first missing piece: no resource key, an application context that is not a
 * GalleryApplication, no ability, or no result.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.business.contentloading.loader.OliveDrawableLoader
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class MediaItemThumbnailLoader(
    private val mediaItem: MediaItem,
    private val loader: OliveDrawableLoader
) : () -> Bitmap? {
    override fun invoke(): Bitmap? {
        val resourceKey = ResourceKeyFactory.createResourceKey(mediaItem)
            ?: return null
        val options = ResourceGetOptions(
            ThumbnailSizeUtils.getFullThumbnailKey(),
            inCacheOperation = CacheOperation.ReadWriteAllCache - CacheOperation.WriteMemCache,
            inCropParams = CropParams.noCrop(),
            inStorageQuality = StorageQuality.NOT_CARE
        )
        val resourcing = ContextGetter.context.applicationContext as? GalleryApplication
        // Kotlin's use closes the ability once the request returns, even when the request throws.
        return resourcing?.getAppAbility(IResourcingAbility::class.java).use { ability ->
            ability?.requestBitmap(resourceKey, options, loader.cancelable)?.result as Bitmap?
        }
    }
}
