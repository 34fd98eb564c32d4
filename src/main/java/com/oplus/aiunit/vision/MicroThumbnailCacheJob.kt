/*
 * A scheduler job that asks the app's resourcing ability for the image twice. The first request
 * uses the caller's options, and the second builds a center-cropped micro thumbnail with the
 * WriteAllCache operation. The ability is found through the application context, and use closes it
 * after both requests. The job returns the second request's ImageResult, or null when no ability
 * is available.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.business.predecode.PredecodeManager
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext

class MicroThumbnailCacheJob(
    private val mManager: PredecodeManager,
    private val resourceKey: ResourceKey,
    private val mConfig: ResourceGetOptions,
) : Job<ImageResult<Bitmap>?> {
    override fun call(context: JobContext): ImageResult<Bitmap>? {
        // The micro thumbnail size key, center crop and WriteAllCache make up only the second
        // request's options; mConfig is passed unchanged to the first.
        val microThumbnailKey: Int = ThumbnailSizeUtils.getMicroThumbnailKey()
        val cacheOperation: CacheOperation = CacheOperation.WriteAllCache
        val cropParams: CropParams = CropParams.centerRectCrop()
        val operation = ResourceGetOptions(
            inThumbnailType = microThumbnailKey,
            inCropParams = cropParams,
            inCacheOperation = cacheOperation,
        )
        val application: Context? = mManager.context.applicationContext
        // This is null when the application context is not a GalleryApplication or has no
        // IResourcingAbility. In that case call returns null without making any request.
        val ability: IResourcingAbility? =
            (application as? GalleryApplication)?.getAppAbility(IResourcingAbility::class.java) as IResourcingAbility?
        // Loads the resource with the given options, then a center-cropped micro thumbnail written to all caches.
        return ability?.use {
            // The result of this call is dropped. use closes the ability after the block, even if
            // either request throws.
            ability.requestBitmap(resourceKey, mConfig)
            ability.requestBitmap(resourceKey, operation)
        }
    }
}
