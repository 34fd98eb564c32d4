/*
 * Supplies tile bitmaps for one photo to the pager renderer by turning each getTile request into a
 * TileTask. A position-and-level key keeps one task per tile, while a FIFO queue holds the tasks
 * not yet taken by a worker. Workers pull tasks through findNextTask after onTaskChanged signals
 * new work. Size comes from the region decoder, and orientation comes from the media info unless a
 * content orientation overrides it. recycleTile drops one task; release recycles them all,
 * destroys the decoder and thumbnail, then sets isReleased.
 */
package com.oplus.gallery.business.contentloading.loader.tile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Rect
import android.util.LongSparseArray
import com.oplus.gallery.business_lib.util.IBitmapEffectProcessor
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.photopager.renderer.content.tile.TileAdapter
import com.oplus.gallery.photopager.renderer.content.tile.TileAdapterObservable
import com.oplus.gallery.photopager.renderer.content.tile.TileAdapterObserver
import com.oplus.gallery.photopager.renderer.content.tile.TileHolder
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.roundToInt

/**
 * A tile image loader adapter.
 */
internal class PhotoTileAdapter(
    private val context: Context,
    private val mediaInfo: MediaInfo,
    private val regionDecoder: IRegionDecoder,
    private var thumbnail: Bitmap?,
    private val tileBitmapPool: BitmapPools.IBitmapPool,
    private val sharpenEnabled: Boolean,
    private val bitmapEffectProcessor: IBitmapEffectProcessor? = null,
    private val session: WorkerSession,
    private val workScope: CoroutineScope,
    override val onTaskChanged: () -> Unit
) : TileAdapter, ITaskManager<TileTask> {

    /**
     * Becomes true only at the end of release and never goes back to false.
     */
    var isReleased = false
        private set

    val isImageSupportAlphaChannel = mediaInfo.isSupportAlphaChannel

    // -1 means no content orientation has been set yet.
    var contentOrientation: Int = -1
        set(value) {
            // Skipping equal values keeps observers from getting an orientation-change event when
            // nothing changed.
            if (field == value) {
                return
            }
            field = value
            observable.fireEvent { it.onImageOrientationChange() }
        }

    // TileAdapter.imageWidth.
    override val imageWidth: Int
        get() = regionDecoder.width.also { w ->
            if (w <= 0) GLog.w(LOG_TAG) { "[getImageWidth] id=${mediaInfo.path}, imgWidth=$w" }
        }

    // TileAdapter.imageHeight.
    override val imageHeight: Int
        get() = regionDecoder.height.also { h ->
            if (h <= 0) GLog.w(LOG_TAG) { "[getImageHeight] id=${mediaInfo.path}, imgHeight=$h" }
        }

    // TileAdapter.imageOrientation.
    override val imageOrientation: Int
        get() {
            // The -1 sentinel means no override, so the media info's orientation is used.
            return if (contentOrientation == -1) mediaInfo.orientation else contentOrientation
        }

    /**
     * Reported as translucent for every image, whatever isImageSupportAlphaChannel says.
     */
    override val imageOpacity: Int
        get() = PixelFormat.TRANSLUCENT

    // TileAdapter.minResolutionWidth.
    override val minResolutionWidth: Int
        get() = thumbnail?.width ?: 960

    // TileAdapter.minResolutionHeight.
    override val minResolutionHeight: Int
        get() = thumbnail?.height ?: 960

    /**
     * Holds only tasks that are waiting; a task leaves it once a worker polls it.
     */
    private val taskQueue: BlockingQueue<TileTask> = LinkedBlockingQueue()

    /**
     * Returns null when no task is waiting.
     */
    override fun findNextTask() = taskQueue.poll()

    /**
     * Keeps tasks after they are polled from the queue, so getTile does not schedule the same tile
     * twice and recycle paths can still reach them.
     */
    private val tileTaskMap = LongSparseArray<TileTask>()

    @Suppress("MagicNumber")
    override fun getTile(holder: TileHolder) {
        // Packs left, then top, then level into one key, 16 bits apart; e.g. left=512, top=256,
        // level=1 gives ((512 shl 16 or 256) shl 16) or 1 = 2199040032769.
        val currentTileLong = (holder.rect.left.toLong() shl 16 or holder.rect.top.toLong()) shl 16 or holder.level.toLong()
        if (null == tileTaskMap.get(currentTileLong)) {
            // Scales padding from tile pixels to source pixels; e.g. a 1024-wide rect with
            // tileSize 512 gives 2.0, so left padding 4 widens the area by 8. A tileSize of 0
            // yields 0.0, so no expansion.
            val wRatio = if (holder.tileSize == 0) 0.0 else
                holder.rect.width().toDouble() / holder.tileSize.toDouble()
            val hRatio = if (holder.tileSize == 0) 0.0 else
                holder.rect.height().toDouble() / holder.tileSize.toDouble()

            // Compute expand area's top & left & right & bottom ..
            val expandLeft = holder.rect.left - (holder.padding.left * wRatio).roundToInt()
            val expandTop = holder.rect.top - (holder.padding.top * hRatio).roundToInt()
            val expandRight = holder.rect.right + (holder.padding.right * wRatio).roundToInt()
            val expandBottom = holder.rect.bottom + (holder.padding.bottom * hRatio).roundToInt()
            val expandArea = Rect(expandLeft, expandTop, expandRight, expandBottom)
            val enableEnhancedMode = !FeatureUtils.isDisableMtkImagePQ
            val bitmapDecodeParams = TileDecoder(
                mediaInfo = mediaInfo,
                tileSize = holder.tileSize,
                tilePadding = holder.padding,
                sampleLevel = holder.level,
                decodedRegion = expandArea,
                inPostProc = enableEnhancedMode,
                tileCacheVariant = sharpenEnabled,
                effectProcessor = bitmapEffectProcessor
            )
            val tileTask = TileTask(
                context = context,
                regionDecoder = regionDecoder,
                tileDecoder = bitmapDecodeParams,
                path = mediaInfo.path,
                tileBitmapPool = tileBitmapPool,
                tileHolder = holder,
                workScope = workScope,
                session = session
            )
            // Recorded before queueing so a worker that polls the task at once can still be
            // matched by recycleTile.
            tileTaskMap.put(currentTileLong, tileTask)
            taskQueue.offer(tileTask)
            // Fired only when a new task was queued; repeat requests for a known tile do not
            // notify.
            onTaskChanged()
        }
    }

    override val observable: TileAdapterObservable<TileAdapterObserver> = TileAdapterObservable()

    /**
     * Ignores level and index and returns the same thumbnail; this is null after release.
     */
    override fun getOverSampleThumbnail(level: Int, index: Int) = thumbnail

    /**
     * Looks only at waiting tasks, so tasks already taken by workers do not count.
     */
    override fun isEmpty() = taskQueue.isEmpty()

    @Suppress("MagicNumber")
    override fun recycleTile(holder: TileHolder) {
        val currentTileLong = (holder.rect.left.toLong() shl 16 or holder.rect.top.toLong()) shl 16 or holder.level.toLong()
        // Unknown keys do nothing; the queue removal covers a task that no worker has taken yet.
        tileTaskMap.get(currentTileLong)?.let { tileTask ->
            taskQueue.remove(tileTask)
            tileTaskMap.remove(currentTileLong)
            tileTask.recycle()
        }
    }

    override fun release() {
        GLog.d(LOG_TAG, "release, id=${mediaInfo.path}")
        // Recycles every mapped task, including ones already polled, before the decoder they use
        // is destroyed.
        for (index in 0 until tileTaskMap.size()) {
            val key = tileTaskMap.keyAt(index)
            val tileTask = tileTaskMap.valueAt(index)
            tileTask.recycle()
        }
        tileTaskMap.clear()
        taskQueue.clear()
        regionDecoder.destroyDecoder()
        BitmapPools.recycle(thumbnail)
        thumbnail = null
        isReleased = true
    }

    /**
     * Identifies the instance by hash code and media path for logging.
     */
    override fun toString() = buildString {
        append("PhotoTileAdapter")
        append('@').append(this@PhotoTileAdapter.hashCode())
        append('(').append(("path=")).append(mediaInfo.path)
        append(')')
    }

    companion object {
        private const val LOG_TAG = "PhotoTileAdapter"
    }
}
