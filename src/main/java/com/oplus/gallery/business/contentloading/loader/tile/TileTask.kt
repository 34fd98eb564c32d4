/*
 * Decodes one image tile as a job and hands the bitmap to a TileHolder. submitBitmapTask queues
 * the task on the worker session, which runs call. call uses the region decoder it was given, or
 * fetches one through the resourcing ability and caches it in the field. It then decodes with
 * tileDecoder, taking bitmaps from the tile pool. onLoadComplete sets the result on the UI
 * dispatcher, and recycleBitmap returns the bitmap to the pool and drops the decoder.
 */
package com.oplus.gallery.business.contentloading.loader.tile

import android.content.Context
import android.graphics.Bitmap

import com.oplus.gallery.business_lib.loader.BitmapLoader
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photopager.renderer.content.tile.TileHolder
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.scheduler.FutureListener
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

import java.util.concurrent.Future

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 瓦片任务
 */
class TileTask(
    val context: Context,
    var regionDecoder: IRegionDecoder?,
    val tileDecoder: TileDecoder,
    val path: Path,
    val tileBitmapPool: BitmapPools.IBitmapPool,
    private val workScope: CoroutineScope,
    private val session: WorkerSession,
    private val tileHolder: TileHolder,
) : BitmapLoader(), Job<Bitmap?> {

    /**
     * The holder is updated inside a coroutine on the UI dispatcher of workScope, and only if the
     * loader is not recycled by the time that coroutine runs.
     */
    override fun onLoadComplete(bitmap: Bitmap?) {
        workScope.launch(Dispatchers.UI) {
            GTrace.trace({ "TileTask.onLoadComplete" }) {
                if (!isRecycled) {
                    tileHolder.content = bitmap
                }
            }
        }
    }

    /**
     * The bitmap goes back to the shared tile pool for reuse, and the cached decoder is cleared so
     * the next call requests a new one.
     */
    override fun recycleBitmap(bitmap: Bitmap?) {
        bitmap?.let {
            tileBitmapPool.recycle(it)
        }
        regionDecoder = null
    }

    /**
     * The session runs this object as a Job, so call below executes on its worker.
     */
    override fun submitBitmapTask(listener: FutureListener<Bitmap?>?): Future<Bitmap?> {
        return session.submit(this, listener)
    }

    override fun toString(): String {
        return super.toString() + ", " + tileDecoder
    }

    override fun call(jc: JobContext): Bitmap? {
        // mediaId stays -1 when a decoder was already cached or no local media item matches the
        // path; it is only used in the trace label.
        var mediaId: Int = -1
        // Without a cached decoder, the lookup goes path, then local media item, then resource
        // key, then resourcing ability; a null at any step gives a null decoder.
        val regionDecoder = regionDecoder ?: run {
            val localMediaItem = LocalMediaDataHelper.getLocalMediaItem(path)
            val requestedDecoder = when {
                localMediaItem != null -> {
                    mediaId = localMediaItem.mediaId
                    val resourceKey = ResourceKeyFactory.createResourceKey(localMediaItem)
                    if (resourceKey != null) {
                        (context.applicationContext as? GalleryApplication)?.getAppAbility(IResourcingAbility::class.java)?.use {
                            it.requestRegionDecoder(resourceKey)
                        }
                    } else {
                        null
                    }
                }

                else -> {
                    null
                }
            }
            // The result is stored even when null, so a later call with no decoder repeats the
            // lookup.
            this.regionDecoder = requestedDecoder
            requestedDecoder
        }
        val bitmap = if (regionDecoder == null) {
            null
        } else {
            GTrace.trace({
                "TileTask.decode.$mediaId.${path.suffix}.${tileHolder.level}"
            }) {
                // tileDecoder draws its target bitmap from tileBitmapPool; a null decode result
                // gives a null bitmap.
                tileDecoder.decode(regionDecoder, tileBitmapPool)?.bitmap
            }
        }
        // This log covers both a missing decoder and a decode that returned null.
        if (bitmap == null) {
            GLog.d(TAG, "call result null, get regionDecoder fail!")
        }
        return bitmap
    }

    companion object {
        private const val TAG = "TileTask"
    }
}
