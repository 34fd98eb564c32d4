/*
 * Produces a bitmap for a cloud-stored media item by combining a locally cached thumbnail file
 * with downloads through ApiDmManager.cloudSyncDM. requestSource picks a target DownloadSpec,
 * decodes the largest cached thumbnail when ReadLocal is allowed, and, when ReadCloud is allowed,
 * either starts a background download and returns the cached bitmap, or downloads synchronously
 * and waits up to one second. startDownload queues the transfer and ties its cancellation to
 * lifecycle destruction and the cancelable. Completion is observed only through a
 * DownloadSyncListener registered by requestSource.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cloud.DownloadData
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.business_lib.cloud.TransferPriority
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.options.SourceOperation

class CloudMediaBitmapRequester(
    context: Context, key: LocalMediaResourceKey, options: ResourceGetOptions, abilityBus: IAbilityBus,
    cancelable: ICancelable?, private val lifecycle: Lifecycle?
) : AbsGalleryImageBitmapRequester(context, key, options, abilityBus, cancelable) {
    companion object {
        private const val TAG = "CloudMediaBitmapRequester"
    }

    /**
     * Queues a download of the given spec; the returned task id is used only to wire cancellation,
     * so completion must be observed through a registered FileDownloadListener.
     */
    private fun startDownload(cloudId: String, fileMD5: String, bestDownloadSpec: DownloadSpec) {
        ApiDmManager.cloudSyncDM
            .downloadFile(
                DownloadData(
                    originalResource.itemId,
                    originalResource.mediaItem.cloudGlobalId,
                    cloudId,
                    originalResource.filePath,
                    fileMD5,
                    originalResource.cloudWidth,
                    originalResource.cloudHeight,
                    originalResource.mediaType,
                    originalResource.cloudFileSize,
                    originalResource.mimeType,
                    originalResource.isSupportCompressed,
                    bestDownloadSpec,
                    if (ThumbnailSizeUtils.isFullThumbnailKey(options.inThumbnailType)) {
                        // Full-thumbnail requests are queued with HIGH priority, all others with
                        // DEFAULT.
                        TransferPriority.HIGH
                    } else {
                        TransferPriority.DEFAULT
                    }
                )
            ).also { taskId ->
                // Cancel the download task once the lifecycle owner is destroyed
                lifecycle?.let {
                    // Posted to the main looper because androidx Lifecycle.addObserver must be
                    // called on the main thread.
                    Handler(Looper.getMainLooper()).post {
                        it.addObserver(object : DefaultLifecycleObserver {
                            override fun onDestroy(owner: LifecycleOwner) {
                                if (debug) GLog.d(
                                    TAG,
                                    "[onDestroy] cancel download $originalResource"
                                )
                                ApiDmManager.cloudSyncDM.cancelFileTask(taskId)
                            }
                        })
                    }
                }
                // Cancelling the request through the cancelable also cancels this download task.
                cancelable?.setOnCancelListener { ApiDmManager.cloudSyncDM.cancelFileTask(taskId) }
            }
    }

    /**
     * Returns null when the item lacks a cloud global id, file id or MD5; otherwise returns the
     * best bitmap allowed by the ReadLocal and ReadCloud flags, which may be below
     * bestDownloadSpec or null.
     */
    override fun requestSource(): Bitmap? {
        val bestDownloadSpec = when (originalResource.mediaType) {
            // Only media type 1 gets a size-matched spec; every other type targets THUMB.
            1 -> {
                val targetThumbSize = ThumbnailSizeUtils.getTargetSizeInType(options.inThumbnailType)
                // Picks the first declared spec whose size, scaled by 1.2, reaches the target. For
                // example, a target of 1200 accepts a spec of 1000 because 1000 × 1.2 = 1200. If
                // no spec qualifies, the largest thumb spec is used.
                DownloadSpec.values().firstOrNull {
                    val multiSampling = 1.2f
                    it.thumbSize * multiSampling >= targetThumbSize
                } ?: DownloadSpec.values().last { !it.isOrigin }
            }

            else -> DownloadSpec.THUMB
        }
        if (debug) GLog.d(TAG, "[requestSource] $originalResource bestDownloadSpec=$bestDownloadSpec")

        // All three values are needed to start a download, so a missing one aborts before any
        // cache lookup.
        val cloudGlobalId = originalResource.cloudGlobalId ?: run {
            GLog.e(TAG, "[requestSource] miss cloudGlobalId")
            return null
        }
        val cloudId = originalResource.cloudFileId ?: run {
            GLog.e(TAG, "[requestSource] miss cloudFileId")
            return null
        }
        val fileMD5 = originalResource.fileMD5 ?: run {
            GLog.e(TAG, "[requestSource] miss fileMD5")
            return null
        }
        val largestCachedFile = ApiDmManager.cloudSyncDM.getLargestCachedThumbFile(cloudGlobalId)
        // With a cache file, the cached spec's next is fetched in the background when the cache is
        // below bestDownloadSpec, else nothing. For example, if the first declared spec is cached
        // and the third is best, the spec after the first is fetched. Without a cache, the first
        // declared spec is fetched synchronously.
        val (needDownload, asyncDownload) = if (largestCachedFile != null) {
            if (debug) GLog.d(
                TAG,
                "[requestSource] $originalResource found cache file $largestCachedFile")
            (if (largestCachedFile.downloadSpec < bestDownloadSpec) largestCachedFile.downloadSpec.next else null) to true
        } else {
            if (debug) GLog.d(
                TAG, "[requestSource] $originalResource not found cache file")
            DownloadSpec.values().first() to false
        }

        // shouldSaveToCache is true only when the cached file's spec already reaches
        // bestDownloadSpec.
        val cachedBitmap = if (options.inSourceOperation.contains(SourceOperation.ReadLocal)) {
            largestCachedFile?.let {
                decodeLocalFile(
                    decodeOption = DecodeOption(it.file.absolutePath, mimeType = "image/jpeg"),
                    shouldSaveToCache = it.downloadSpec >= bestDownloadSpec
                )
            }
        } else {
            null
        }

        // Without ReadCloud, or when needDownload is null, the cached bitmap is returned
        // unchanged.
        return if (options.inSourceOperation.contains(SourceOperation.ReadCloud)) {
            needDownload?.let { downloadSpec ->
                if (debug) GLog.d(
                    TAG,
                    "[requestSource] $originalResource download $downloadSpec asyncDownload=$asyncDownload")
                // Background path: the download starts and the current cached bitmap is returned
                // without waiting.
                if (asyncDownload) {
                    startDownload(cloudId, fileMD5, downloadSpec)
                    cachedBitmap
                } else {
                    val sync = Object()
                    val syncDownload = DownloadSyncListener(this, sync)
                    val downloadStart = System.currentTimeMillis()
                    // Registered before the download starts so a fast finish callback is not
                    // missed; finally unregisters it even if startDownload throws.
                    ApiDmManager.cloudSyncDM.registerFileDownloadListener(syncDownload)
                    try {
                        startDownload(cloudId, fileMD5, downloadSpec)
                        // result is checked under the lock so the wait is skipped if the download
                        // already finished; the wait is capped at 1000 ms.
                        synchronized(sync) { if (syncDownload.result == null) sync.wait(1000) }
                    } finally {
                        ApiDmManager.cloudSyncDM.unregisterFileDownloadListener(syncDownload)
                    }
                    if (debug) GLog.d(
                        TAG,
                        "[downloadSync] $originalResource download finish cost=${System.currentTimeMillis() - downloadStart}"
                    )
                    val downloadedUri = syncDownload.result
                    // A delivered Uri is decoded directly, with the id parsed from it.
                    if (downloadedUri != null) {
                        decodeLocalFile(
                            decodeOption = DecodeOption(
                                originalResource.filePath, downloadedUri, downloadedUri.parseId().toInt(), "image/jpeg"
                            )
                        )
                    } else {
                        // No Uri arrived, so the cache is queried again in case a file was written
                        // after the timeout.
                        val cachedFile = ApiDmManager.cloudSyncDM.getLargestCachedThumbFile(cloudGlobalId)
                        if (cachedFile != null) {
                            decodeLocalFile(
                                decodeOption = DecodeOption(cachedFile.file.absolutePath, mimeType = "image/jpeg"),
                                shouldSaveToCache = cachedFile.downloadSpec >= bestDownloadSpec
                            )
                        } else {
                            GLog.e(
                                TAG,
                                "[decodeBitmap] $originalResource no cache file")
                            // cachedBitmap is null here, because the synchronous path runs only
                            // when no cache file existed at the start.
                            cachedBitmap
                        }
                    }
                }
            } ?: cachedBitmap
        } else {
            cachedBitmap
        }
    }

}
