/*
 * Maps media items to the scheduler jobs that load them: ImageData jobs for thumbnails,
 * region-decoder jobs for large images, and tile reads. requestImage and requestLargeImage only
 * build a job, choosing the request class by the item's runtime type. The other entry points build
 * a request and run it at once with the caller's JobContext. requestBitmap also resolves a Path
 * through DataManager and rotates the result by the item's rotation. Two config flags decide the
 * Dolby decoding support passed into video and shared-item requests.
 */
package com.oplus.gallery.basebiz.imagerequest

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.cache.imagerequest.EmptyImageRequest
import com.oplus.gallery.business_lib.cache.imagerequest.LocalImageRequest
import com.oplus.gallery.business_lib.cache.imagerequest.LocalLargeImageRequest
import com.oplus.gallery.business_lib.cache.imagerequest.LocalVideoRequest
import com.oplus.gallery.business_lib.cache.imagerequest.MtpImageRequest
import com.oplus.gallery.business_lib.cache.imagerequest.MtpLargeImageRequest
import com.oplus.gallery.business_lib.cache.imagerequest.SharedMediaItemRequest
import com.oplus.gallery.business_lib.cache.imagerequest.SharedThumbnailImageRequest
import com.oplus.gallery.business_lib.cache.imagerequest.TileCacheRequest
import com.oplus.gallery.business_lib.cache.imagerequest.UriImageRequest
import com.oplus.gallery.business_lib.cache.imagerequest.UriLargeImageRequest
import com.oplus.gallery.business_lib.cache.imagerequest.UriVideoRequest
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MtpItem
import com.oplus.gallery.business_lib.model.data.base.item.SharedMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.SharedThumbnailImage
import com.oplus.gallery.business_lib.model.data.base.item.UriImage
import com.oplus.gallery.business_lib.model.data.base.item.UriVideo
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.resourcing.TileParams
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.DefaultScheduler
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Holds static-style entry points. The JvmStatic annotations let Java callers use the methods
 * without going through the object instance.
 */
@Deprecated("过时了，后续不对业务开放，仅服务内部使用，待改造", ReplaceWith("使用资源加载能力 IResourcingAbility 替代"))
object ImageRequester {

    /**
     * Read from config on each call rather than cached, so each video request built here gets the
     * value current at that moment.
     */
    @JvmStatic
    fun isSupportDolbyVideoHardwareDecoder(): Boolean {
        return ConfigAbilityWrapper.getBoolean("feature_is_support_dolby_video_hardware_decoder")
    }

    /** 发起一次普通的图片加载请求，使用[DefaultScheduler.lowPrioritySession]，执行任务 */
    @JvmStatic
    @JvmOverloads
    fun requestBitmapOnBackground(
        item: MediaItem,
        options: ResourceGetOptions = ResourceGetOptions(inThumbnailType = 1),
        jobContext: JobContext
    ): ImageData? {
        // The low-priority session is only handed to the request, while call runs synchronously on
        // the caller's thread. An item with no matching request gives null.
        return requestImage(DefaultScheduler.lowPrioritySession, item, options)?.call(jobContext)
    }

    /**
     * 发起一次普通的图片加载请求，返回创建好的 Job
     * **注意:** 只是构造了ImageJob并未执行ImageJob, session 决定这个 job 将被提交到哪个线程池
     * **存在线程切换的调用路径，选择合适的[session]来决定使用哪个线程池来执行**
     */
    @Suppress("MaxLineLength")
    @JvmStatic
    fun requestImage(
        session: WorkerSession,
        item: MediaItem,
        options: ResourceGetOptions,
        requestFlags: Int = REQUEST_FLAG_NONE
    ): Job<ImageData>? {
        // Branches are tried in order, so an item matching several types gets the first matching
        // request. Some requests may yield null data, which the callers' Job<ImageData> allows.
        @Suppress("UNCHECKED_CAST")
        return when (item) {
            is LocalImage -> {
                // Only the local image and local video requests receive requestFlags; every other
                // branch ignores the argument.
                LocalImageRequest(ContextGetter.context, session, options, item).apply {
                    this.requestFlags = requestFlags
                }
            }

            is LocalVideo -> {
                LocalVideoRequest(
                    ContextGetter.context,
                    session,
                    options,
                    item,
                    isSupportDolbyVideoHardwareDecoder = isSupportDolbyVideoHardwareDecoder()
                ).apply {
                    this.requestFlags = requestFlags
                }
            }

            is MtpItem -> {
                MtpImageRequest(options, item)
            }

            is UriImage -> {
                // Uri requests get the path, content URI and MIME type as separate arguments, as
                // well as the item itself.
                UriImageRequest(ContextGetter.context, session, item.path, item.contentUri, options, item.mimeType, item)
            }

            is UriVideo -> {
                UriVideoRequest(ContextGetter.context, session, item.path, item.contentUri, options, item.mimeType, item)
            }

            is FaceItem -> {
                // Face items go through FaceCacheRequest, which may read and write the face disk
                // cache for thumbnail type 8.
                FaceCacheRequest(ContextGetter.context, session, options, item)
            }

            is SharedMediaItem -> {
                SharedMediaItemRequest(
                    ContextGetter.context,
                    session,
                    options,
                    item,
                    isDolbyDecodeEnabled = ConfigAbilityWrapper.getBoolean("is_support_dolby_decode"),
                    isSupportDolbyVideoHardwareDecoder = isSupportDolbyVideoHardwareDecoder()
                )
            }

            is SharedThumbnailImage -> {
                SharedThumbnailImageRequest(options, item)
            }

            // Unlike the branches above, this is an equality match against the EMPTY_ITEM
            // instance. It is reached only when none of the earlier type checks match.
            MediaItem.EMPTY_ITEM -> {
                EmptyImageRequest()
            }

            else -> null
        } as Job<ImageData>?
    }

    /** 发起一次高清的图片加载请求，不执行请求 */
    @JvmStatic
    fun requestLargeImage(session: WorkerSession, item: MediaItem): Job<IRegionDecoder>? {
        // Only local, Uri and MTP images get a large-image request; videos, faces and all other
        // items give null. The Uri request is always built with thumbnail type 5, whatever the
        // caller wanted.
        @Suppress("UNCHECKED_CAST")
        return when (item) {
            is LocalImage -> {
                LocalLargeImageRequest(item)
            }

            is UriImage -> {
                UriLargeImageRequest(
                    ContextGetter.context, session, item.path,
                    item.contentUri,
                    ResourceGetOptions(inThumbnailType = 5),
                    item.mimeType, item
                )
            }

            is MtpItem -> {
                MtpLargeImageRequest(item)
            }

            else -> null
        } as Job<IRegionDecoder>?
    }

    /** 发起以[path]为标识的分块读取任务，[tileParam]为该分块位于整张图片的位置信息 */
    @JvmStatic
    fun requestTileBitmap(
        path: Path, tileParam: TileParams,
        dateModifiedInSec: Long,
        pool: BitmapPools.IBitmapPool? = null,
        jobContext: JobContext, useYuv: Boolean
    ): ImageData? {
        // A new tile request is built and run for each call. The pool may stay null, and useYuv is
        // passed through unchanged.
        val request = TileCacheRequest(
            path,
            tileParam,
            dateModifiedInSec,
            pool,
            useYuv = useYuv
        )
        return request.call(jobContext)
    }

    /** 进行一次图片加载，返回旋转处理后的[ImageData]，由调用路径已经在对应线程中决定使用哪个[jobContext]进行执行 */
    fun requestBitmap(
        path: Path,
        session: WorkerSession,
        options: ResourceGetOptions = ResourceGetOptions(inThumbnailType = 1),
        jobContext: JobContext
    ): ImageData? {
        // A path that resolves to nothing, or to an object that is not a MediaItem, returns null
        // without building a request.
        val mediaItem = DataManager.getMediaObject(path) as? MediaItem
        return mediaItem?.let {
            val request = requestImage(session, it, options)
            val data = request?.call(jobContext)
            data?.apply {
                // Replaces the bitmap inside the returned ImageData with one rotated by the item's
                // rotation. A null result from the request skips the rotation and is returned as
                // null.
                this.bitmap = BitmapUtils.rotateBitmap(this.bitmap, it.rotation, false)
            }
        }
    }

    /**
     * The flag values are distinct bits, so they can be combined with or. For example, 0x1 or 0x8
     * gives 0x9 with both flags set, and 0 means no flags.
     */
    const val REQUEST_FLAG_NONE = 0x0
    const val REQUEST_FLAG_ASYNC_SAVE_CACHE = 0x1
    const val REQUEST_FLAT_NOT_DECODE_ORIGINAL = 0x8
}
