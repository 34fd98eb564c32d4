/*
 * Warms the disk cache with a thumbnail of one media item and returns the item's ResourceKey, not
 * the bitmap, as the load result. onCreateLoadJob supplies the Job that GifContentLoader works
 * with. onLoadJobCanceled trips the same Cancelable that the bitmap request receives, so
 * cancelling the load also reaches a request that is still running.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader

import android.content.Context
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.foundation.taskscheduling.Cancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.Future

class GifThumbnailLoader(
    val context: Context,
    val thumbnailSize: Int,
    mediaItem: MediaItem,
    workSession: PrioritySession,
    workScope: CoroutineScope,
    futureListener: (ResourceKey?) -> Unit = {}
) : GifContentLoader<ResourceKey?>(mediaItem, workSession, workScope, futureListener) {

    // One instance per loader, shared by the job's bitmap request and by onLoadJobCanceled; this
    // is the only path from cancellation into the resourcing call.
    private val loadCancelable = Cancelable()

    // The job yields null on every failure (no key, no bitmap, or a thrown exception); a non-null
    // key means a bitmap was produced under ReadWriteDiskCache.
    override fun onCreateLoadJob(): Job<ResourceKey?> {
        return Job { _: JobContext ->
            runCatching {
                // The key is built from mediaItem.toOriginalItem(), and a null key ends the job
                // before any bitmap is requested.
                val resourceKey = ResourceKeyFactory.createResourceKey(mediaItem.toOriginalItem())
                if (resourceKey == null) {
                    GLog.e("GifThumbnailLoader") {
                        val builder = LogStringHelper.newLogBuilder("[onCreateLoadJob] failed to create resourceKey, path=")
                        // The path is masked before it is written to the log.
                        LogTextBuilderUtils.appendMaskedPath(PathMask, mediaItem.path.toString(), builder)
                    }
                    return@Job null
                }
                // thumbnailSize is passed as the thumbnail type, with NOT_CARE quality and no
                // crop.
                val option = ResourceGetOptions(
                    inThumbnailType = thumbnailSize,
                    inStorageQuality = StorageQuality.NOT_CARE,
                    inCropParams = CropParams.noCrop(),
                    inCacheOperation = CacheOperation.ReadWriteDiskCache
                )
                // The bitmap is only requested to warm up the cache; it is recycled right away.
                val bitmap = (context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IResourcingAbility::class.java)
                    .use { ability ->
                        ability?.requestBitmap(resourceKey, option, loadCancelable)?.result
                    }
                // Null covers three cases: the application is not a GalleryApplication, there is
                // no IResourcingAbility, or the request gave no result.
                if (bitmap == null) {
                    GLog.e("GifThumbnailLoader") {
                        LogStringHelper.newLogBuilder("[onCreateLoadJob] failed to request bitmap, resourceKey=")
                            .append(resourceKey)
                            .toString()
                    }
                    return@Job null
                }
                // The key is already known at this point, so the pixels are freed at once.
                bitmap.recycle()

                resourceKey
            }.onFailure { e ->
                GLog.e("GifThumbnailLoader", e) {
                    // Reached only for thrown exceptions, because the return@Job paths skip
                    // onFailure; getOrNull then turns the failure into null.
                    val builder = LogStringHelper.newLogBuilder("[onCreateLoadJob] error to request bitmap, path=")
                    LogTextBuilderUtils.appendMaskedPath(PathMask, mediaItem.path.toString(), builder)
                }
            }.getOrNull()
        }
    }

    override fun onLoadJobCanceled(future: Future<ResourceKey?>?) {
        super.onLoadJobCanceled(future)
        // The resourcing request was handed this Cancelable, so cancelling it lets that request
        // see the cancel.
        loadCancelable.cancel()
    }
}
