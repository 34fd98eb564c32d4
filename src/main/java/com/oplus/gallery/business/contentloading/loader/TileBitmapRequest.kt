/*
 * Fetches the bitmap for one media item through the app's resourcing ability, as a function object
 * that does the whole request only when invoked. It reads the thumbnail type, cancel handle and
 * lifecycle from the tile loader's state at call time, and it returns null when any step yields
 * nothing.
 */
package com.oplus.gallery.business.contentloading.loader

import android.graphics.Bitmap

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication

class TileBitmapRequest(
    private val mediaItem: MediaItem,
    private val loader: TileDrawableLoader,
    private val isSupportLossLessCache : Boolean
): () -> Bitmap? {
    override fun invoke(): Bitmap? {
        val resourceKey = ResourceKeyFactory.createResourceKey(mediaItem) ?: return null
        val thumbSize = loader.environments.thumbnailType
        // Starting from ReadWriteAllCache and removing WriteMemCache keeps the result out of the
        // memory cache while the other cache operations stay.
        val operation = CacheOperation.ReadWriteAllCache.minus(CacheOperation.WriteMemCache)
        val cropParam = CropParams.noCrop()
        // The loss-less flag only picks the storage quality; false leaves it as NOT_CARE.
        val quality = if (isSupportLossLessCache) StorageQuality.LOSSLESS else StorageQuality.NOT_CARE
        val option = ResourceGetOptions(
            inThumbnailType = thumbSize,
            inCacheOperation = operation,
            inCropParams = cropParam,
            inStorageQuality = quality
        )
        val resourceCareAbility = ((loader.environments.context.applicationContext) as?
            GalleryApplication)?.getAppAbility(IResourcingAbility::class.java)
        return resourceCareAbility?.use { it.requestBitmap(resourceKey, option, loader.cancelable, loader.lifecycle)?.result }
    }
}
