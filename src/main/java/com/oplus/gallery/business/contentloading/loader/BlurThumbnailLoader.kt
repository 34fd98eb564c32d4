/*
 * Builds a background job that fetches a blurred micro-size thumbnail of the item's original
 * through the app's resourcing ability. It wraps that thumbnail in a ThumbnailDrawable using the
 * item's thumbnail rotation. A missing key, a missing ability, a null bitmap or a thrown error
 * each end the job with a null result after logging. The cancelable field links the two overrides:
 * the job passes it into requestBitmap, and onLoadJobCanceled cancels it after the base handling.
 * By default the finished drawable goes to a listener that ignores it.
 */
package com.oplus.gallery.business.contentloading.loader

import android.content.Context
import android.graphics.drawable.Drawable
import com.oplus.gallery.business.contentloading.ContentLoader
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.taskscheduling.Cancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.Future

class BlurThumbnailLoader(
    private val context: Context,
    mediaItem: MediaItem,
    workSession: PrioritySession,
    workScope: CoroutineScope,
    futureListener: (Drawable?) -> Unit = BlurDiscardListener
) : ContentLoader<Drawable>(mediaItem, workSession, workScope, futureListener) {

    /**
     * Created once per loader and shared by every job it builds, so onLoadJobCanceled reaches the
     * bitmap request started by the job.
     */
    private val cancelable = Cancelable()

    private object BlurDiscardListener : (Drawable?) -> Unit {
        override fun invoke(result: Drawable?) {
            // do nothing
        }
    }

    override fun onCreateLoadJob(): Job<Drawable> {
        return Job<Drawable> {
            runCatching {
                // The key is built from the original item rather than from mediaItem itself; a
                // null key ends the job with null instead of throwing.
                val resourceKey = ResourceKeyFactory.createResourceKey(mediaItem.toOriginalItem())
                if (resourceKey == null) {
                    GLog.w(
                        tag = TAG,
                        msgBlock = {
                            "[onCreateLoadJob] failed to create resourceKey, path=${mediaItem.path}"
                        }
                    )
                    return@Job null
                }

                val size = ThumbnailSizeUtils.getMicroThumbnailKey()
                // Reads and writes every cache level except writing to the memory cache.
                val operation = CacheOperation.ReadWriteAllCache.minus(CacheOperation.WriteMemCache)
                val crop = CropParams.noCrop()
                // Asks for the micro thumbnail size, blurred with radius 25, with no cropping.
                val options = ResourceGetOptions(inThumbnailType = size, inBlurRadius = 25f, inCacheOperation = operation, inCropParams = crop)

                // The elvis branch covers three cases: the application context is not a
                // GalleryApplication, the ability is unavailable, or requestBitmap gives null or a
                // null result; use closes the ability once the request returns.
                val bitmap = (context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IResourcingAbility::class.java)?.use { resourcing ->
                        resourcing.requestBitmap(resourceKey, options, cancelable)?.result
                    } ?: run {
                    GLog.w(
                        tag = TAG,
                        msgBlock = {
                            "[onCreateLoadJob] failed to request bitmap, resourceKey=$resourceKey"
                        }
                    )
                    return@Job null
                }

                // create drawable
                ThumbnailDrawable(bitmap, mediaItem.getThumbnailRotation())
            }.onFailure {
                GLog.e(tag = TAG, e = it) {
                    "[onCreateLoadJob] error to request bitmap, path=${mediaItem.path}"
                }
            }.getOrNull()
        }
    }

    override fun onLoadJobCanceled(future: Future<Drawable>?) {
        super.onLoadJobCanceled(future)
        // Cancels the token handed to requestBitmap, after the base class has handled the future.
        cancelable.cancel()
    }

    private companion object {
        private const val TAG = "BlurThumbnailLoader"
    }
}
