/*
 * Builds predecode resource keys for images, and either reads the bitmap from cache or schedules a
 * job that decodes it into cache. loadBitmap and postPredecode build the key the same way from
 * URI, path, last modified seconds, target size and codec type, so a later load finds what an
 * earlier predecode stored. They differ only in cache operation and in scheduling. Every job runs
 * on one priority session whose priority follows a counter of front and back requests. Posting a
 * new ordinary job cancels the previous one, so only the newest is kept.
 */
package com.oplus.gallery.business.predecode

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.format.DateUtils

import androidx.annotation.VisibleForTesting

import com.oplus.aiunit.vision.MicroThumbnailCacheJob
import com.oplus.aiunit.vision.OcrOrResourceJob
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.taskscheduling.Cancelable
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.scheduler.DefaultScheduler
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession

import java.io.File

/**
 * The class to manage the predecode task of AiUnit module.
 *
 * @property context The [Context] instance.
 */
@VisibleForTesting
class PredecodeManager(internal val context: Context) {
    /** A flag to indicate whether force decode for 200m image. */
    var shouldForceDecodeFor200mImage: Boolean = false

    /**
     * Cancelable of the most recent OcrOrResourceJob, guarded by taskLock and replaced on each
     * ordinary postPredecode.
     */
    private var pendingTask: ICancelable? = null
    private val taskLock = Any()

    /**
     * Single session that runs every job this manager submits; bringToFront and bringToBack raise
     * and lower its priority.
     */
    private val scheduleSession: PrioritySession = DefaultScheduler.scheduler.createPrioritySession(
        3,
        TAG,
    )

    @Volatile
    private var activeCount = 0

    internal fun bringToBack() {
        synchronized(scheduleSession) {
            activeCount--
            if (activeCount <= 0) scheduleSession.bringToBack()
        }
    }

    internal fun bringToFront() {
        synchronized(scheduleSession) {
            activeCount++
            scheduleSession.bringToFront()
        }
    }

    internal fun destroy() {
        // Only the tracked OcrOrResourceJob is cancelled here, because a MicroThumbnailCacheJob is
        // never stored in pendingTask.
        pendingTask?.cancel()
        scheduleSession.terminal()
    }

    /**
     * Get last modified time of <code>args</code>.
     *
     * @param args The [PredecodeArgs] to check.
     * @return The last modified time.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun getLastModifiedTime(args: PredecodeArgs): Long {
        val filePath = args.imagePath
        // Without a path, the media date is the only time source.
        if (filePath.isNullOrBlank()) return args.imageDateInMillis

        val fileLastModified = File(filePath).lastModified()
        return when {
            // File.lastModified returns 0 when the file is missing or unreadable, so the stored
            // date is used then. Otherwise the file time wins, which changes the key after an
            // edit.
            fileLastModified == 0L || fileLastModified == args.imageDateInMillis -> args.imageDateInMillis
            else -> fileLastModified
        }
    }

    internal fun loadBitmap(args: PredecodeArgs): Bitmap? {
        try {
            // generate predecode resource key and option, same as postPredecode.
            val lastModified = this.getLastModifiedTime(args)
            val imageUri = Uri.parse(args.imageUri)
            // The time is passed in whole seconds (12345 ms becomes 12), and the key must match
            // postPredecode exactly or the lookup misses.
            val resourceKey = ResourceKeyFactory.createPredecodeResourceKey(
                imageUri, args.imagePath, lastModified / DateUtils.SECOND_IN_MILLIS,
                args.targetSize,
                LocalMediaDataHelper.getLocalMediaItem(imageUri).let { localMediaItem ->
                    if (localMediaItem != null) {
                        // An indexed item supplies its codec type directly; otherwise it is parsed
                        // from the URI with a retriever.
                        VideoTypeUtils.getCodecType(localMediaItem)
                    } else {
                        VideoTypeUtils.parseCodecTypeFromRetriever(context, imageUri)
                    }
                },
            )
            // Read-only cache operation, unlike postPredecode, which also writes.
            val options = ResourceGetOptions(
                inThumbnailType = ThumbnailSizeUtils.getFullThumbnailKey(), inCropParams = CropParams.noCrop(),
                inCacheOperation = CacheOperation.ReadAllCache,
            )
            // use [IResourcingAbility] load bitmap from cache
            return (context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IResourcingAbility::class.java)
                ?.use {
                    // use releases the ability after the request, and the result is null if the
                    // app is not a GalleryApplication or the ability is absent.
                    it.requestBitmap(resourceKey, options)?.result
                }
        } catch (throwable: Throwable) {
            GLog.e(TAG, "[loadBitmap] $throwable", throwable)
            // Any failure, including a bad URI, is logged and turns into a null bitmap.
            return null
        }
    }

    internal fun postPredecode(args: PredecodeArgs) {
        try {
            // generate predecode resource key and option, then [PredecodeManager] will predecode.
            val lastModified = this.getLastModifiedTime(args)
            val imageUri = Uri.parse(args.imageUri)
            val resourceKey = ResourceKeyFactory.createPredecodeResourceKey(
                imageUri, args.imagePath, lastModified / DateUtils.SECOND_IN_MILLIS,
                args.targetSize,
                LocalMediaDataHelper.getLocalMediaItem(imageUri).let { localMediaItem ->
                    if (localMediaItem != null) {
                        VideoTypeUtils.getCodecType(localMediaItem)
                    } else {
                        VideoTypeUtils.parseCodecTypeFromRetriever(context, imageUri)
                    }
                },
            )
            val options = ResourceGetOptions(
                inThumbnailType = ThumbnailSizeUtils.getFullThumbnailKey(), inCropParams = CropParams.noCrop(),
                inCacheOperation = CacheOperation.ReadAllCache.plus(CacheOperation.WriteAllCache),
            )
            // 200M image can be decoded in microdisk cache instead of bitmap cache
            if (shouldForceDecodeFor200mImage) {
                val imagePath = DataManager.findPathByUri(imageUri, null)
                var imageMediaItem = LocalMediaDataHelper.getLocalMediaItem(imagePath)
                // A zero width or height means the size is unknown, so the item is fetched again
                // with the extra flag before the 200M check.
                if (imageMediaItem != null && (imageMediaItem.height == 0 || imageMediaItem.width == 0)) {
                    imageMediaItem = LocalMediaDataHelper.getLocalMediaItem(imagePath, true)
                }
                if (MediaItemUtils.is200mImageItem(imageMediaItem)) {
                    // 200M images go to a MicroThumbnailCacheJob, which later posts and destroy
                    // never cancel, and the method returns before the ordinary job is queued.
                    scheduleSession.submit(MicroThumbnailCacheJob(this, resourceKey, options))
                    return
                }
            }
            val cancelable = Cancelable()
            // Cancel, replace and submit happen under one lock, so concurrent posts leave exactly
            // one live ordinary job: the last caller's.
            synchronized(taskLock) {
                pendingTask?.cancel()
                pendingTask = cancelable
                scheduleSession.submit(OcrOrResourceJob(this, resourceKey, options, cancelable, 2))
            }
        } catch (throwable: Throwable) {
            // Errors are logged and swallowed, and the caller gets no signal that nothing was
            // scheduled.
            GLog.e(TAG, "[postPredecode] $throwable", throwable)
        }
    }

    private companion object {
        private const val TAG = "PredecodeManager"
    }
}
