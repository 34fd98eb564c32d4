/*
 * Loads a thumbnail Drawable for one media item as the background job of a ContentLoader. The job
 * may switch the worker thread's priority, then builds a resource key and get options from the
 * thumb type, crop flag, blur radius and storage quality. It requests a bitmap from the resourcing
 * ability of the GalleryApplication and wraps it in a ThumbnailDrawable, or in an
 * HdrThumbnailDrawable when HDR loading is on and HDR data resolves. One Cancelable is shared with
 * the bitmap request, so cancelling the job also cancels the request.
 */
package com.oplus.gallery.business.contentloading.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Process
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.business.contentloading.ContentLoader
import com.oplus.gallery.business.contentloading.EffectOptions
import com.oplus.gallery.business.contentloading.IHdrDrawableLoader
import com.oplus.gallery.business.drawable.hdrimage.HdrThumbnailDrawable
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.taskscheduling.Cancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import java.util.concurrent.Future
import kotlinx.coroutines.CoroutineScope

/**
 * A null threadPriority leaves the worker's priority untouched; a null effectOptions falls back to
 * a default EffectOptions for the blur radius; lifecycle is passed through to the bitmap request.
 */
class ThumbnailLoader(
    private val context: Context,
    private val lifecycle: Lifecycle?,
    private val thumbType: Int,
    private val centerCrop: Boolean,
    private val threadPriority: Int? = null,
    private val effectOptions: EffectOptions? = null,
    mediaItem: MediaItem,
    workSession: PrioritySession,
    workScope: CoroutineScope,
    futureListener: (Drawable?) -> Unit = {},
) : ContentLoader<Drawable>(mediaItem, workSession, workScope, futureListener), IHdrDrawableLoader {

    // Read only when the job builds its drawable, so it must be set before the load job runs to
    // have any effect.
    override var shouldLoadHdrDrawable: Boolean = false
    override fun onCreateLoadJob(): Job<Drawable> {
        return object : Job<Drawable> {
            override fun call(jc: JobContext): Drawable? {
                // The trace label includes the media id, thumb type and requested priority, so
                // slow loads can be told apart per size and priority.
                return GTrace.trace({ "ThumbnailLoader.mediaId=${mediaItem.mediaId}.thumbType=$thumbType.stp=$threadPriority" }) {
                    runCatching {
                        var originalPriority: Int? = null
                        // The current priority is saved only when a priority was given, which is
                        // why originalPriority stays null otherwise and the restore below is
                        // skipped.
                        threadPriority?.let {
                            originalPriority = Process.getThreadPriority(Process.myTid())
                            Process.setThreadPriority(it)
                        }
                        if (GProperty.DEBUG_PHOTO_BITMAP) {
                            GLog.d(
                                TAG,
                            ) { "<onCreateLoadJob> specifiedPriority=$threadPriority originalPriority=$originalPriority myTid=${Process.myTid()}" }
                        }
                        val drawable = onCreateThumbnailDrawable()
                        // Puts the pooled worker thread back to the priority it had before this
                        // job, so later jobs on the same thread are not affected.
                        originalPriority?.let { Process.setThreadPriority(it) }
                        drawable
                    }.onFailure { throwable ->
                        GLog.e(TAG, throwable) {
                            "<onCreateLoadJob> error to operate thread priority."
                        }
                    }.getOrNull()
                }
            }
        }
    }

    // Cancelling the shared Cancelable lets an in-flight requestBitmap stop, not just the Future.
    override fun onLoadJobCanceled(future: Future<Drawable>?) {
        super.onLoadJobCanceled(future)
        cancelable.cancel()
    }

    private fun onCreateThumbnailDrawable(): Drawable? = runCatching {
        // The key is built from the original item, while the HDR lookup below keys on mediaItem
        // itself.
        val key = ResourceKeyFactory.createResourceKey(
            item = mediaItem.toOriginalItem(),
        ) ?: run {
            GLog.w(TAG) { "Thumbnail key is null, cannot request bitmap, mediaItem=$mediaItem" }
            // This is a non-local return, so the function returns null directly without passing
            // through getOrElse.
            return null
        }
        // BMP files and items that support a lossless cache ask for LOSSLESS storage; every other
        // item accepts any quality.
        val logicalQuality = when {
            MimeTypeUtils.isBmp(mediaItem.mimeType) -> StorageQuality.LOSSLESS
            ImageTypeUtils.supportLosslessCache(mediaItem) -> StorageQuality.LOSSLESS
            else -> StorageQuality.NOT_CARE
        }
        // Special full sizes may be read from any cache but are never written; other sizes read
        // and write all caches except writes to the memory cache.
        val isSpecialFull = ThumbnailSizeUtils.isSpecialFullThumbnailSize(thumbType)
        val cacheOperation = if (isSpecialFull) CacheOperation.ReadAllCache else
            CacheOperation.ReadWriteAllCache.minus(CacheOperation.WriteMemCache)
        // The options carry no bitmap-pool switch; special full sizes are kept out of the memory
        // cache by the cache operation above.
        val options = ResourceGetOptions(
            inThumbnailType = thumbType,
            inStorageQuality = logicalQuality,
            inCropParams = if (centerCrop) CropParams.centerRectCrop() else CropParams.noCrop(),
            inBlurRadius = (effectOptions ?: EffectOptions()).inBlurRadius,
            inCacheOperation = cacheOperation,
        )

        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IResourcingAbility::class.java)
            ?.use { ability ->
                ability.requestBitmap(key, options, cancelable, lifecycle)?.result
            }?.run {
                // The item's thumbnail rotation is handed to the drawable to apply.
                val rotation = mediaItem.getThumbnailRotation()
                // If the HDR drawable cannot be built, the plain ThumbnailDrawable of the same
                // bitmap is used instead.
                if (shouldLoadHdrDrawable) {
                    return@run createHdrThumbnailDrawable(this, rotation)
                        ?: ThumbnailDrawable(this, rotation)
                }
                ThumbnailDrawable(this, rotation)
            } ?: run {
            // Reached when the application is not a GalleryApplication, the ability is missing, or
            // the request yields no bitmap.
            GLog.w(TAG) { "<onCreateLoadJob> null bitmap, key=$key" }
            null
        }
    }.getOrElse {
        GLog.e(TAG, it) { "<onCreateLoadJob> request thumbnail error, $this" }
        null
    }

    // Reuses the already decoded bitmap and takes only the gray image and metadata from the
    // HdrImageDrawable. Returns null when the key, the ability or the HDR drawable is missing.
    private fun createHdrThumbnailDrawable(bitmap: Bitmap, rotation: Int): HdrThumbnailDrawable? {
        val key = ResourceKeyFactory.createResourceKey(mediaItem)
        if (key == null) {
            GLog.d(TAG) { "createHdrThumbnailDrawable, resource key is null" }
            return null
        }
        return (context.applicationContext as? GalleryApplication)?.getAppAbility(IResourcingAbility::class.java)?.use { ability ->
            val hdrImageDrawableResult = ability.requestDrawable(
                key = key,
                clazz = HdrImageDrawable::class.java,
            )
            (hdrImageDrawableResult?.result as HdrImageDrawable?)?.let {
                val hdrDrawable = HdrThumbnailDrawable(
                    bitmap = bitmap, // 当前的bitmap 是普通Bitmap
                    size = rotation,
                    grayImage = it.grayImage,
                    metadata = it.metadata,
                )
                GLog.d(TAG) { "createHdrThumbnailDrawable success, hdrDrawable=$hdrDrawable" }
                // Leaves only the use block, so the ability is closed before the drawable is
                // returned.
                return@use hdrDrawable
            }
            GLog.d(TAG) { "createHdrThumbnailDrawable, hdr image drawable is null" }
            // This return exits createHdrThumbnailDrawable itself, so the elvis branch below runs
            // only when no ability was obtained.
            return null
        } ?: run {
            GLog.d(TAG) { "createHdrThumbnailDrawable, resourcing ability is null" }
            null
        }
    }

    // Created with the loader and shared by every bitmap request it makes; onLoadJobCanceled
    // cancels it.
    private val cancelable = Cancelable()

    companion object {
        private const val TAG = "ThumbnailLoader"
    }
}
