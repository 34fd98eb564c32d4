/*
 * Produces cached, resized and optionally auto-cropped copies of a local image for widgets and
 * reports the file Uri through LoadCallback. loadImageFile resolves the media item and checks the
 * disk cache, first under the auto-crop key and then, unless cropping is forced, under the
 * uncropped key. If neither is cached it calls loadImageWhenNoCache, which uses pendingCallbacks
 * so that only the first request per key submits a job on the WorkerSession. That job runs
 * saveImage, which decodes, rotates, crops or scales the image and writes it through
 * WidgetImageFileCacheService, and its listener delivers the Uri to every waiting callback.
 */
package com.oplus.gallery.widgetpage.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri

import com.oplus.gallery.basebiz.task.ThumbnailJob
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.security.Md5Utils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getOrNull
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.scheduler.FutureListener
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

import java.util.Hashtable
import java.util.concurrent.Future

internal object WidgetImageFileLoader {

    fun interface LoadCallback {

        fun onFileLoaded(uri: Uri)

    }

    private const val TAG = "WidgetImageFileLoader"

    /**
     * Maps a cache key to the callbacks waiting on its in-flight job, and an entry exists only
     * while that job runs. Hashtable locks single calls, but the check-then-add sequence is also
     * wrapped in synchronized.
     */
    private val pendingCallbacks: MutableMap<String, MutableList<LoadCallback>> = Hashtable()

    /**
     * The callback is never called when no media item is found or when the job produces no Uri.
     */
    fun loadImageFile(
        context: Context,
        session: WorkerSession,
        filePath: String,
        targetWidth: Int,
        targetHeight: Int,
        forceAutoCrop: Boolean,
        callback: LoadCallback? = null
    ) {
        val filePathStripMimeType = LocalMediaDataHelper.getPathByFilePath(filePath)
        val mediaItem = LocalMediaDataHelper.getLocalMediaItem(
            filePathStripMimeType,
            true
        )
        if (mediaItem == null) {
            GLog.w(
                TAG,
                "loadImageFile: no media item, data=${PathMask.mask(filePath)} path=$filePathStripMimeType"
            )
            return
        }
        val key = buildCacheKey(
            mediaItem,
            targetWidth,
            targetHeight,
            true
        )
        GLog.d(
            TAG,
            "loadImageFile: mediaItem=$mediaItem forceAutoCrop=$forceAutoCrop " +
                "autoCropKey=$key"
        )
        WidgetImageFileCacheService.cleanCache(context)
        // The auto-crop key is tried first even when forceAutoCrop is false, so a cropped file
        // made earlier is reused.
        val uri = WidgetImageFileCacheService.getCache(context, key)
        if (uri != null) {
            GLog.d(TAG, "loadImageFile: file exists")
            callback?.onFileLoaded(uri)
            return
        }
        GLog.d(TAG, "loadImageFile: file not exists")
        // Forced cropping skips the uncropped fallback and always generates a cropped file on a
        // miss.
        if (forceAutoCrop) {
            val saveImageParam = SaveImageParam(
                mediaItem,
                targetWidth,
                targetHeight,
                callback,
                key,
                true
            )
            loadImageWhenNoCache(context, session, saveImageParam)
            return
        }
        // This key differs from the first only in its last field (false), so cropped and uncropped
        // results of the same request live side by side.
        val unCropKey = buildCacheKey(
            mediaItem,
            targetWidth,
            targetHeight,
            false
        )
        GLog.d(
            TAG,
            "loadImageFile: mediaItem=$mediaItem notAutoCropKey=$unCropKey"
        )
        // 从缓存中获取(无自动裁剪)
        val unCropUri = WidgetImageFileCacheService.getCache(context, unCropKey)
        if (unCropUri != null) {
            GLog.d(TAG, "loadImageFile: not-auto-crop file exists")
            callback?.onFileLoaded(unCropUri)
            return
        }
        GLog.d(TAG, "loadImageFile: not-auto-crop file not exists")
        // Without forceAutoCrop, a miss on both keys generates an uncropped file, not a cropped
        // one.
        val saveImageParam = SaveImageParam(
            mediaItem,
            targetWidth,
            targetHeight,
            callback,
            unCropKey,
            false
        )
        loadImageWhenNoCache(context, session, saveImageParam)
    }

    private fun loadImageWhenNoCache(
        context: Context,
        workerSession: WorkerSession,
        saveImageParam: SaveImageParam
    ) {
        val key = saveImageParam.key
        // The computeIfAbsent lambda runs only when the key is absent, so taskExists becomes false
        // only for the first caller. The synchronized block keeps two callers from both seeing the
        // key as absent and both submitting a job.
        var taskExists = true
        synchronized(pendingCallbacks) {
            val list = pendingCallbacks.computeIfAbsent(key) {
                taskExists = false
                mutableListOf()
            }
            // A null callback still creates the map entry, so the first request runs the job even
            // with no one to notify.
            saveImageParam.callback?.let { list.add(it) }
        }
        GLog.d(TAG, "loadImageWhenNoCache: taskExists=$taskExists")
        if (taskExists) {
            // 已有加载任务，只需回调即可
            return
        }
        workerSession.submit(object : Job<Uri?> {
            override fun call(jc: JobContext): Uri? {
                return saveImage(context, jc, saveImageParam)
            }
        }, object : FutureListener<Uri?> {
            override fun onFutureDone(future: Future<Uri?>) {
                // The entry is removed before the callbacks run, so a request arriving afterwards
                // does a fresh cache lookup and does not wait on a finished job.
                future.getOrNull()?.let { uri ->
                    pendingCallbacks.remove(key)?.forEach { callback ->
                        callback.onFileLoaded(uri)
                    }
                } ?: run {
                    GLog.w(
                        TAG,
                        "<loadImageWhenNoCache> uri is null, need remove callback!"
                    )
                    // On failure the waiting callbacks are dropped without being called, and the
                    // next request for this key starts a new job.
                    pendingCallbacks.remove(key)
                }
            }
        })
    }

    private fun saveImage(
        context: Context,
        jobContext: JobContext,
        saveImageParam: SaveImageParam
    ): Uri? {
        val mediaItem = saveImageParam.mediaItem
        val thumbnailJob = ThumbnailJob(
            context,
            mediaItem,
            ResourceGetOptions(ThumbnailSizeUtils.getFullThumbnailKey())
        )
        val bitmap = thumbnailJob.call(jobContext)
        var uri: Uri? = null
        if (bitmap != null) {
            // Rotation is applied before cropping and saving, so the cached file is upright.
            // Rotation is also part of the key.
            val rotated = BitmapUtils.rotateBitmap(bitmap, mediaItem.rotation, true)
            GLog.d(
                TAG,
                "saveImage: rotatedBitmap=${rotated.width},${rotated.height}"
            )
            val targetWidth = saveImageParam.targetWidth
            val targetHeight = saveImageParam.targetHeight
            var cropRect: Rect? = null
            if (saveImageParam.needAutoCrop) {
                // The scanner is asked for rectangles matching the target aspect ratio, and only
                // the first is used. A 400x200 target passes 2.0.
                cropRect = ApiDmManager.getScanDM().getCropRects(
                    context,
                    rotated,
                    mediaItem.filePath,
                    floatArrayOf(targetWidth.toFloat() / targetHeight)
                ).firstOrNull()
                GLog.d(TAG, "saveImage: cropRect=$cropRect")
            }
            // A missing rectangle, or one with zero or negative size, falls back to scaling the
            // whole rotated image.
            val result = if (cropRect != null && cropRect.width() > 0 && cropRect.height() > 0) {
                val scale = computeScaleFactor(
                    cropRect.width(),
                    cropRect.height(),
                    targetWidth,
                    targetHeight
                )
                // Only downscaling is applied. With a null matrix the crop keeps its native size,
                // and createBitmap runs unfiltered.
                val matrix = if (scale < 1.0f) {
                    Matrix().apply { setScale(scale, scale) }
                } else {
                    null
                }
                Bitmap.createBitmap(
                    rotated,
                    cropRect.left,
                    cropRect.top,
                    cropRect.width(),
                    cropRect.height(),
                    matrix,
                    false
                )
            } else {
                val scale = computeScaleFactor(
                    rotated.width,
                    rotated.height,
                    targetWidth,
                    targetHeight
                )
                if (scale < 1.0f) {
                    BitmapUtils.resizeBitmapByScale(rotated, scale, true, false)!!
                } else {
                    rotated
                }
            }
            // When no resize was needed, result is rotated itself, and recycling it here would
            // destroy the bitmap about to be saved.
            if (result != rotated) {
                rotated.recycle()
            }
            uri = WidgetImageFileCacheService.putCache(
                context,
                saveImageParam.key,
                result
            )
            // Recycled once putCache has returned, since only the written file is needed
            // afterwards.
            result.recycle()
        } else {
            GLog.d(TAG, "saveImage: failed to load thumb")
        }
        return uri
    }

    /**
     * Picks the scale at which the image just covers the target on both axes. For 4000x3000 into
     * 400x200, 1.33 < 2.0 gives 400/4000 = 0.1 and 400x300. For 1000x500 into 300x300, 2.0 >= 1.0
     * gives 300/500 = 0.6 and 600x300.
     */
    private fun computeScaleFactor(width: Int, height: Int, targetWidth: Int, targetHeight: Int): Float {
        return if ((width.toFloat() / height) >= (targetWidth.toFloat() / targetHeight)) {
            targetHeight.toFloat() / height
        } else {
            targetWidth.toFloat() / width
        }
    }

    /**
     * Path, size, modification time, rotation, target size and the crop flag are joined and
     * MD5-hashed. An edited file or a new widget size therefore misses the old entry.
     */
    private fun buildCacheKey(
        mediaItem: MediaItem,
        targetWidth: Int,
        targetHeight: Int,
        needAutoCrop: Boolean
    ): String {
        return StringBuilder()
            .append(mediaItem.filePath)
            .append("-")
            .append(mediaItem.fileSize)
            .append("-")
            .append(mediaItem.dateModifiedInSec)
            .append("-")
            .append(mediaItem.rotation)
            .append("-")
            .append(targetWidth)
            .append("-")
            .append(targetHeight)
            .append("-")
            .append(needAutoCrop)
            .toString()
            .let { Md5Utils.getMd5(it) }
    }

    /**
     * Carries one request into the background job, including the cache key it must be stored under
     * and whether auto-crop is applied.
     */
    data class SaveImageParam(
        val mediaItem: MediaItem,
        val targetWidth: Int,
        val targetHeight: Int,
        val callback: LoadCallback?,
        val key: String,
        val needAutoCrop: Boolean
    )

}
