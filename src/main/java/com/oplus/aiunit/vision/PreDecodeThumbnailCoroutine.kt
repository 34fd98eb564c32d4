/*
 * Decodes a media item's full thumbnail once so that the resourcing ability fills its cache, then
 * throws away the bitmap. It maps the URI to a local media item, builds a resource key from its
 * original item, and requests the bitmap with lossless, uncropped options. Each failed step logs a
 * warning and ends the call, so a missing item or key never reaches the request.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.liftandshift.PhotoLnSViewModel

class PreDecodeThumbnailCoroutine(
    private val mediaItemDataUri: Uri,
    private val viewModel: PhotoLnSViewModel,
) {
    suspend operator fun invoke() {
        val mediaItem = LocalMediaDataHelper.getLocalMediaItem(mediaItemDataUri)
        if (mediaItem == null) {
            GLog.w("PhotoLnSViewModel") { "[preDecodeThumbnailForViewGallery] mapped mediaItem is null" }
            return
        }
        val resourceKey = ResourceKeyFactory.createResourceKey(mediaItem.toOriginalItem())
        if (resourceKey == null) {
            GLog.w("PhotoLnSViewModel") {
                "[preDecodeThumbnailForViewGallery] failed to create resourceKey, mediaItem: $mediaItem"
            }
            return
        }
        val getOptions = ResourceGetOptions(
            ThumbnailSizeUtils.getFullThumbnailKey(),
            inCacheOperation = CacheOperation.ReadWriteAllCache - CacheOperation.WriteMemCache,
            inCropParams = CropParams.noCrop(),
            inStorageQuality = StorageQuality.LOSSLESS,
        )
        // A context whose application is not a GalleryApplication gives null here, so no request
        // is made and the null-result warning below is logged.
        val application = viewModel.pageViewModel.context.applicationContext as? GalleryApplication
        // The decoded bitmap is only needed to fill the cache, so it is recycled right away
        val result: Bitmap? = application?.getAppAbility(IResourcingAbility::class.java).use { ability ->
            ability?.requestBitmap(resourceKey, getOptions, null)?.result
                ?.also { it.recycle() }
        }
        // Recycling does not clear the reference, so null here means there was no ability, no
        // response or no bitmap.
        if (result == null) {
            GLog.w("PhotoLnSViewModel") {
                "[preDecodeThumbnailForViewGallery] failed to request bitmap, resourceKey=$resourceKey"
            }
        }
    }
}
