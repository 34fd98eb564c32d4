/*
 * Builds the thumbnail lists shown when photos are added for GIF synthesis, from picker results,
 * burst-shot sets, multiple-photo selections or the frames of an Olive photo's embedded video.
 * Each public loader builds a suspend loader and a consumer and hands them to
 * requestDecodeAllSelectionPhoto, and every consumer replaces the same decodeAllSelectionPhotoData
 * value. Regular photos get one async bitmap request each through the resourcing ability, and
 * results are awaited in input order. Olive frames need initOliveThumbnailParser to run first,
 * because it fills videoInfo, videoEngine and thumbnailParser, which loadOliveThumbnailDataList
 * and the frame workers then read.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.LiveData
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.lifecycle.SingleLiveEvent
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.frameextractor_lib.IMediaMetadataRetriever
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.OliveVideoEngine
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.bean.PhotoItemViewData
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager.GifSynthesisData
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager.OliveThumbnailData
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.OliveThumbnailParser
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ext.CoroutineParameter
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ext.requestDecodeAllSelectionPhoto
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.file.File
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

/**
 * Exposes loaded thumbnails and the invalid-image count as read-only LiveData, and keeps the Olive
 * video state between parser setup, frame listing and onCleared.
 */
class GifSynthesisAddPhotoViewModel(application: Application) : BaseLoadingViewModel(application) {

    companion object {
        private const val TAG = "GifSynthesisAddPhotoViewModel"

        // Olive视频每隔150ms取一帧缩略图
        private const val OLIVE_FRAME_INTERVAL_MS = 150L
    }

    /**
     * Written by every loader's consumer, so the most recently finished load decides what the UI
     * receives.
     */
    private val _decodeAllSelectionPhotoData = SingleLiveEvent<List<PhotoItemViewData>>()
    internal val decodeAllSelectionPhotoData: LiveData<List<PhotoItemViewData>>
        get() = _decodeAllSelectionPhotoData

    /**
     * Posted only when the picker reported a non-zero error count, on both the success and the
     * failure path of decodeAllSelectionPhoto.
     */
    internal val invalidImageCount = SingleLiveEvent<Int>()
    internal val invalidImageCountData: LiveData<Int>
        get() = invalidImageCount

    /**
     * Set only by initOliveThumbnailParser, and left untouched when the Olive decode returns null.
     */
    internal var thumbnailParser: OliveThumbnailParser? = null

    /**
     * Assigned before initFromVideo runs and reset to null if that returns an error. onCleared
     * reads its sourceVideoPath to find the exported file.
     */
    private var videoEngine: IOliveVideoEngine? = null

    internal var preloadThumbnailBitmap = true

    /**
     * Stays null when the decoded Olive has no micro video, and loadOliveThumbnailDataList then
     * falls back to the file's metadata duration.
     */
    private var videoInfo: VideoInfo? = null

    /**
     * The start and end fields are microseconds and are converted with TimeUnit.MICROSECONDS. The
     * offset and length are copied from the micro video's offset and length.
     */
    data class VideoInfo(
        val offset: Long = 0L,
        val length: Long = 0L,
        val videoStartUs: Long = 0L,
        val videoEndUs: Long = 0L
    )

    /**
     * Keeps each media item with its pending bitmap so the path can be attached once the bitmap is
     * awaited.
     */
    data class LoadData(
        var mediaItem: MediaItem,
        val deferred: Deferred<Bitmap?>
    )

    /**
     * Holds the same pairing for one Olive frame. Only the deferred is read later, because every
     * frame uses the Olive's itemPath.
     */
    data class LoadOliveData(
        var oliveThumbnailData: OliveThumbnailData,
        val deferred: Deferred<Bitmap?>
    )

    /**
     * 解析选择器选中的图片并显示在界面上
     * @param loadingStr 加载框loading的字符串
     * @param bundle 选择器解析出来的数据
     */
    fun decodeAllSelectionPhoto(
        loadingStr: String = context.resources.getString(R.string.common_msg_loading),
        bundle: Bundle,
        jumpType: Int,
        updateBitmapFromPaths: (List<Path>) -> Job,
        updateBitmapFromOlive: (List<OliveThumbnailData>) -> Job
    ) {
        /**
         * A result code of 0 ends the call before any loading starts, so no loading text is shown
         * and no LiveData changes.
         */
        val resultCode = bundle.getInt("result_code")
        if (resultCode == 0) {
            return
        }
        /**
         * Entries whose path does not resolve to a MediaItem are skipped, so nothing is added for
         * them to the path list, the Olive list or the loaders.
         */
        val selectionPhotoList = bundle.getStringArray("result_data_list") ?: emptyArray()
        val errorPhotoCount = bundle.getInt("result_error_photo_count")

        val coroutineParameter = CoroutineParameter("decodeAllSelectionPhoto", Dispatchers.CPU)
        val loader: suspend () -> List<PhotoItemViewData> = loader@{
            val photoViewDataList = mutableListOf<PhotoItemViewData>()

            // When the application is not a GalleryApplication, or the ability is missing, the
            // loader returns an empty list and the consumer posts it.
            val resourcingAbility = (context.applicationContext as? GalleryApplication)?.getAppAbility(
                IResourcingAbility::class.java
            ) ?: return@loader photoViewDataList

            // Every deferred is awaited inside this block, so all bitmap requests finish before
            // the ability is closed when the block exits.
            resourcingAbility.use {
                val startTime = System.currentTimeMillis()
                // 批量加载缩略图
                val loaderList = mutableListOf<LoadData>()
                val photoList = mutableListOf<Path>()
                val oliveDataList = mutableListOf<OliveThumbnailData>()
                selectionPhotoList.forEach {
                    val photoPath = Path.fromString(it)
                    val mediaItem = photoPath.getObject() as? MediaItem
                    if (mediaItem != null) {
                        photoList.add(photoPath)
                        oliveDataList.add(OliveThumbnailData(photoPath))
                        // Starts the thumbnail request at once, so it runs in parallel with the
                        // caller's update job below.
                        val deferredBitmap = makeWorkAsync(resourcingAbility, mediaItem)
                        loaderList.add(LoadData(mediaItem, deferredBitmap))
                    }
                }
                // jumpType 2 passes the Olive frame list to the caller, and any other value passes
                // the raw paths. Each callback returns a Job.
                val join = when (jumpType) {
                    2 -> updateBitmapFromOlive(oliveDataList)
                    else -> updateBitmapFromPaths(photoList)
                }
                // The loader waits here for the caller's job, so the consumer fires only after
                // that update has finished.
                join.join()
                // Results are awaited in selection order and null bitmaps are dropped. For
                // example, 5 selections with one failed decode give 4 items, still in selection
                // order.
                loaderList.forEach {
                    val bitmap = it.deferred.await()
                    if (bitmap != null) {
                        photoViewDataList += PhotoItemViewData(
                            filePath = it.mediaItem.getPath().toString(),
                            bitmap = bitmap
                        )
                    }
                }
                GLog.d(TAG, "decodeAllSelectionPhoto coast total time: ${System.currentTimeMillis() - startTime}")
            }
            photoViewDataList
        }

        /**
         * The picker's error count is posted after the thumbnails, and only when it is non-zero.
         */
        val consumer: (List<PhotoItemViewData>) -> Unit = {
            _decodeAllSelectionPhotoData.value = it
            if (errorPhotoCount != 0) {
                invalidImageCount.value = errorPhotoCount
            }
        }

        requestDecodeAllSelectionPhoto(
            coroutineParameter = coroutineParameter,
            loadingStr = loadingStr,
            forceLoadingFromUser = true,
            loader = loader,
            consumer = consumer,
            errorHandler = {
                GLog.e(TAG) { "decodeAllSelectionPhoto failed" }
                if (errorPhotoCount != 0) {
                    invalidImageCount.value = errorPhotoCount
                }
            }
        )
    }

    /**
     *  处理拍照模式生成的选中的图片列表
     *  @param selectionCShotPhotoList 拍照模式生成的选中的图片列表
     */
    fun decodeSelectionCShotPhoto(selectionCShotPhotoList: List<String>) {
        // Same flow as decodeAllSelectionPhoto, but there is no result-code check, no caller
        // callback to join, no error count, and the loading is not forced.
        val coroutineParameter = CoroutineParameter("decodeSelectionCShotPhoto", Dispatchers.CPU)
        val loader: suspend () -> List<PhotoItemViewData> = loader@{
            val photoViewDataList = mutableListOf<PhotoItemViewData>()

            val resourcingAbility = (context.applicationContext as? GalleryApplication)?.getAppAbility(
                IResourcingAbility::class.java
            ) ?: return@loader photoViewDataList

            resourcingAbility.use {
                val startTime = System.currentTimeMillis()
                // 批量加载缩略图
                val loaderList = mutableListOf<LoadData>()
                // Strings that don't resolve to a MediaItem are skipped without any log.
                selectionCShotPhotoList.forEach {
                    val photoPath = Path.fromString(it)
                    val mediaItem = photoPath.getObject() as? MediaItem
                    if (mediaItem != null) {
                        val deferredBitmap = makeWorkAsync(resourcingAbility, mediaItem)
                        loaderList.add(LoadData(mediaItem, deferredBitmap))
                    }
                }
                // Awaiting in list order keeps the output in the same order as
                // selectionCShotPhotoList, with failed decodes left out.
                loaderList.forEach {
                    val bitmap = it.deferred.await()
                    if (bitmap != null) {
                        photoViewDataList += PhotoItemViewData(
                            filePath = it.mediaItem.getPath().toString(),
                            bitmap = bitmap
                        )
                    }
                }
                GLog.d(TAG, "decodeSelectionCShotPhoto coast total time: ${System.currentTimeMillis() - startTime}")
            }
            photoViewDataList
        }

        val consumer: (List<PhotoItemViewData>) -> Unit = {
            _decodeAllSelectionPhotoData.value = it
        }

        requestDecodeAllSelectionPhoto(
            coroutineParameter = coroutineParameter,
            forceLoadingFromUser = false,
            loader = loader,
            consumer = consumer,
            errorHandler = {
                GLog.e(TAG) { "decodeSelectionCShotPhoto failed" }
            }
        )
    }

    /**
     * 解析现有图片分类
     * @param originSetPath 图库相册path
     * @param filterCShotPath 要隐藏的选项
     */
    fun loadCShotData(originSetPath: String, filterCShotPath: List<Path>) {
        val coroutineParameter = CoroutineParameter("loadCShotData", Dispatchers.CPU)

        val filterPath = filterCShotPath

        // The media set is looked up when the method is called. Its items are read later, inside
        // the loader.
        val path: Path = Path.fromString(originSetPath)
        val dataSet = DataManager.getMediaSet(path)

        val loader: suspend () -> List<PhotoItemViewData> = loader@{
            val photoViewDataList = mutableListOf<PhotoItemViewData>()

            val resourcingAbility = (context.applicationContext as? GalleryApplication)?.getAppAbility(
                IResourcingAbility::class.java
            ) ?: return@loader photoViewDataList

            resourcingAbility.use {
                // Reads every item of the set from index 0 through count. A missing set gives an
                // empty list and so an empty result.
                val mediaItems = dataSet?.let { it.getSubMediaItem(0, it.count) } ?: emptyList()
                val loaderList = mutableListOf<LoadData>()
                mediaItems.forEach { mediaItem ->
                    if (mediaItem.getPath() !in filterPath) {
                        loaderList.add(LoadData(mediaItem, makeWorkAsync(resourcingAbility, mediaItem)))
                    }
                }
                // Thumbnails are awaited in set order, and items whose bitmap is null are dropped.
                loaderList.forEach {
                    val bitmap = it.deferred.await()
                    if (bitmap != null) {
                        photoViewDataList += PhotoItemViewData(
                            filePath = it.mediaItem.getPath().toString(),
                            bitmap = bitmap
                        )
                    }
                }
            }
            photoViewDataList
        }

        val consumer: (List<PhotoItemViewData>) -> Unit = {
            _decodeAllSelectionPhotoData.value = it
        }

        requestDecodeAllSelectionPhoto(
            coroutineParameter = coroutineParameter,
            forceLoadingFromUser = false,
            loader = loader,
            consumer = consumer,
            errorHandler = {
                GLog.e(TAG) { "loadCShotData failed" }
            }
        )
    }

    /**
     * 添加多张图片的分类
     *  @param loadMultiplePhotoList 添加多张图片的列表
     */
    fun loadMultipleSelectionData(loadMultiplePhotoList: List<Path>) {
        val coroutineParameter = CoroutineParameter("loadMultipleSelectionData", Dispatchers.CPU)
        val loader: suspend () -> List<PhotoItemViewData> = loader@{
            val photoViewDataList = mutableListOf<PhotoItemViewData>()

            val resourcingAbility = (context.applicationContext as? GalleryApplication)?.getAppAbility(
                IResourcingAbility::class.java
            ) ?: return@loader photoViewDataList

            resourcingAbility.use {
                val startTime = System.currentTimeMillis()
                // 批量加载缩略图
                val loaderList = mutableListOf<LoadData>()
                // The paths are already Path objects, so no string parsing is needed. Paths that
                // don't resolve to a MediaItem are skipped.
                loadMultiplePhotoList.forEach {
                    val mediaItem = it.getObject() as? MediaItem
                    if (mediaItem != null) {
                        val deferredBitmap = makeWorkAsync(resourcingAbility, mediaItem)
                        loaderList.add(LoadData(mediaItem, deferredBitmap))
                    }
                }
                // Output order follows loadMultiplePhotoList, with failed decodes left out.
                loaderList.forEach {
                    val bitmap = it.deferred.await()
                    if (bitmap != null) {
                        photoViewDataList += PhotoItemViewData(
                            filePath = it.mediaItem.getPath().toString(),
                            bitmap = bitmap
                        )
                    }
                }
                GLog.d(TAG, "loadMultipleSelectionData cost total time: ${System.currentTimeMillis() - startTime}")
            }
            photoViewDataList
        }

        val consumer: (List<PhotoItemViewData>) -> Unit = {
            _decodeAllSelectionPhotoData.value = it
        }

        requestDecodeAllSelectionPhoto(
            coroutineParameter = coroutineParameter,
            forceLoadingFromUser = false,
            loader = loader,
            consumer = consumer,
            errorHandler = {
                GLog.e(TAG) { "loadMultipleSelectionData failed" }
            }
        )
    }

    /**
     * 添加Olive的分类
     * @param itemPath 图片itemPath
     * @param oliveThumbnailDataList Olive缩略图数据
     */
    fun loadOliveData(itemPath: String, oliveThumbnailDataList: List<OliveThumbnailData>) {
        val coroutineParameter = CoroutineParameter("loadOLiveData", Dispatchers.CPU)

        val loader: suspend () -> List<PhotoItemViewData> = loader@{
            val photoViewDataList = mutableListOf<PhotoItemViewData>()
            // If the item path does not resolve to a MediaItem, the loader returns an empty list
            // and no video is exported.
            val mediaItem = Path.fromString(itemPath).getObject() as? MediaItem ?: return@loader photoViewDataList

            val parserReady = CompletableDeferred<Boolean>()
            // This is called directly, not launched, so it has finished and completed parserReady
            // before the frame list and the workers below are created.
            initOliveThumbnailParser(mediaItem, parserReady)
            // A list passed in by the caller is used as given. Only an empty one makes the frame
            // times be computed from the exported video.
            val thumbnailDataList = oliveThumbnailDataList.ifEmpty { loadOliveThumbnailDataList() }

            val loaderList = mutableListOf<LoadOliveData>()
            thumbnailDataList.forEach {
                // thumbnailParser is read here, after the init step. It stays null if the Olive
                // decode failed, and then each frame yields null and is dropped.
                val deferredBitmap = makeOliveWorkAsync(thumbnailParser, mediaItem, it.timeMs, parserReady)
                loaderList.add(LoadOliveData(it, deferredBitmap))
            }
            loaderList.forEach {
                val bitmap = it.deferred.await()
                if (bitmap != null) {
                    // Every frame item carries the same itemPath, so entries differ only by bitmap
                    // and by their order along the timeline.
                    photoViewDataList += PhotoItemViewData(
                        filePath = itemPath,
                        bitmap = bitmap
                    )
                }
            }
            photoViewDataList
        }

        val consumer: (List<PhotoItemViewData>) -> Unit = {
            _decodeAllSelectionPhotoData.value = it
        }

        requestDecodeAllSelectionPhoto(
            coroutineParameter = coroutineParameter,
            forceLoadingFromUser = false,
            loader = loader,
            consumer = consumer,
            errorHandler = {
                GLog.e(TAG) { "loadOliveData failed" }
            }
        )
    }

    /**
     * 导出Olive内的视频到缓存目录，并用其初始化视频引擎和缩略图解析器
     */
    internal suspend fun initOliveThumbnailParser(mediaItem: MediaItem, parserReady: CompletableDeferred<Boolean>) {
        // When decode returns null, videoInfo, videoEngine and thumbnailParser keep their previous
        // values, and only parserReady is completed.
        val oLiveDecode = OLiveDecode.create(mediaItem.filePath)
        val oLivePhoto = oLiveDecode.decode()
        if (oLivePhoto != null) {
            oLivePhoto.microVideo?.let {
                videoInfo = VideoInfo(it.offset, it.length, it.videoStartUs ?: 0L, it.videoEndUs ?: 0L)
            }
            val suffix = oLivePhoto.microVideo?.mime?.let { MimeTypeUtils.getSuffixByMimeType(it) }
            // The file name comes from the modified time and media id, so each Olive version gets
            // its own export, and a repeated load writes over the same file again.
            val fileName = "${mediaItem.dateModifiedInSec}_${mediaItem.mediaId}.$suffix"
            // Falls back to the internal cache when external cache storage is unavailable.
            val exportDir = File(context.externalCacheDir ?: context.cacheDir, "olive_photo_tmp_export_micro_thumbnail")
            if (!exportDir.exists()) {
                exportDir.mkdirs()
            }
            val videoFile = File(exportDir, fileName)
            // An existing file is reused rather than recreated, and the export below writes into
            // it anyway.
            if (!videoFile.exists()) {
                videoFile.createNewFile()
            }

            val request = OpenFileRequest.Builder().apply {
                setModeType(1)
                setFile(videoFile.absolutePath)
            }.builder()
            val outStream = FileAccessManager.getInstance().getOutStream(context, request)
            if (outStream != null) {
                // A failed export or a null stream is only logged. Engine initialization still
                // goes ahead on whatever the file contains.
                val isSuccess = outStream.use {
                    val exported = oLiveDecode.exportVideo(it)
                    GLog.w(TAG, "exportTempOliveVideo: isSuccess =$exported")
                    exported
                }
                if (!isSuccess) {
                    GLog.w(TAG, "exportTempOliveVideo: exportVideo() failed.")
                }
            } else {
                GLog.w(TAG, "exportTempOliveVideo: exportVideo() failed.")
            }

            videoFile.absolutePath?.let { videoPath ->
                val startTime = System.currentTimeMillis()
                // The engine's init result decides whether the parser gets a working engine or a
                // null one.
                val engine = OliveVideoEngine(context)
                videoEngine = engine
                val error = engine.initFromVideo(videoPath)
                if (error != null) {
                    GLog.e(TAG, 5, "[tryInitOliveVideoEngine] init engine failed: $error")
                    videoEngine = null
                }
                GLog.d(TAG, "[tryInitOliveVideoEngine] init engine cost: ${System.currentTimeMillis() - startTime}")
            }

            // The parser takes the Olive's own offset and length inside the photo file, with 0
            // when there is no micro video, plus the engine that may be null.
            thumbnailParser = OliveThumbnailParser(
                mediaItem.contentUri,
                mediaItem.filePath,
                oLivePhoto.microVideo?.offset ?: 0L,
                oLivePhoto.microVideo?.length ?: 0L,
                videoEngine
            )
        }
        // Completed last, so waiting workers see the final thumbnailParser and videoEngine values.
        parserReady.complete(true)
    }

    internal suspend fun loadOliveThumbnailBitmap(
        parser: OliveThumbnailParser?,
        mediaItem: MediaItem,
        timeMs: Long
    ): Bitmap? {
        // A null parser or a null bitmap both take this branch: the failure is logged and null is
        // returned.
        return parser?.getThumbnailBitmap(mediaItem, timeMs, ThumbnailSizeUtils.getVideoMicroThumbnailKey()) ?: run {
            GLog.e(TAG) { "[loadOliveThumbnailBitmap] load olive thumbnail bitmap failed" }
            null
        }
    }

    /**
     * 按固定间隔生成Olive视频各帧的缩略图数据
     */
    internal suspend fun loadOliveThumbnailDataList(): List<OliveThumbnailData> = suspendCoroutine { continuation ->
        var retriever: IMediaMetadataRetriever? = null
        // Any exception is caught and turned into an empty list, so the Olive loader then has no
        // frames to decode.
        runCatching {
            val timeUnit = TimeUnit.MICROSECONDS
            val startTimeMs = timeUnit.toMillis(videoInfo?.videoStartUs ?: 0L)
            var durationMs = 0L
            val info = videoInfo
            // Uses the recorded range only when the start is before the end. For example, 500000
            // µs to 2100000 µs gives startTimeMs 500, durationMs 1600 and endTimeMs 2100.
            val endTimeMs = if (info != null && info.videoStartUs < info.videoEndUs) {
                durationMs = timeUnit.toMillis(info.videoEndUs - info.videoStartUs)
                timeUnit.toMillis(videoInfo?.videoEndUs ?: 0L)
            } else {
                // 没有有效的起止时间时，从导出的视频中读取时长
                retriever = IMediaMetadataRetriever.create(IMediaMetadataRetriever.MediaMetadataRetrieverVendor.TBL)
                // If no engine exists there is no video path, so the duration stays 0 and the list
                // comes out empty.
                retriever?.let { mediaRetriever ->
                    videoEngine?.sourceVideoPath?.let { videoPath ->
                        mediaRetriever.setDataSource(videoPath)
                        // 9: 视频时长
                        durationMs = mediaRetriever.extractMetadata(9)?.toLong() ?: 0L
                    }
                }
                durationMs
            }
            val thumbnailDataList = ArrayList<OliveThumbnailData>()
            // Integer division counts the whole intervals. For example, 1600 / 150 = 10 frames at
            // startTimeMs + 0, 150, …, 1350.
            val frameCount = durationMs / OLIVE_FRAME_INTERVAL_MS
            for (index in 0L until frameCount) {
                thumbnailDataList.add(OliveThumbnailData(timeMs = index * OLIVE_FRAME_INTERVAL_MS + startTimeMs))
            }
            // A leftover part interval adds the end time as a last frame, so 1600 ms, which leaves
            // 100, ends at 2100 ms. An exact multiple such as 1500 adds no extra frame.
            if (durationMs % OLIVE_FRAME_INTERVAL_MS > 0L) {
                thumbnailDataList.add(OliveThumbnailData(timeMs = endTimeMs))
            }
            GLog.d(TAG, 5) {
                "[loadOliveThumbnailDataList] duration: $durationMs, size: ${thumbnailDataList.size}"
            }
            continuation.resume(thumbnailDataList)
        }.onFailure {
            GLog.e(TAG) { "[loadOliveThumbnailDataList] failed: $it" }
            continuation.resume(emptyList())
            // The retriever is released on both paths, after the continuation has been resumed.
            retriever?.release()
        }.onSuccess {
            retriever?.release()
        }
    }

    internal fun loadThumbnailBitmap(resourcingAbility: IResourcingAbility, mediaItem: MediaItem): Bitmap? {
        // If no resource key can be made for the item, the bitmap passed to the rotation is null.
        val bitmap = ResourceKeyFactory.createResourceKey(mediaItem)?.let { key ->
            val options = ResourceGetOptions(ThumbnailSizeUtils.getVideoMicroThumbnailKey()).apply {
                // Reads the micro-thumbnail-size bitmap from the disk cache and writes it there
                // too, so later loads of the same item can reuse it.
                inCacheOperation = CacheOperation.ReadWriteDiskCache
            }
            resourcingAbility.requestBitmap(key, options)?.result
        }
        // Applies the item's rotation so the thumbnail shows upright in the list.
        return BitmapUtils.rotateBitmap(bitmap, mediaItem.rotation, false)
    }

    internal suspend fun makeOliveWorkAsync(
        parser: OliveThumbnailParser?,
        mediaItem: MediaItem,
        timeMs: Long,
        parserReady: CompletableDeferred<Boolean>
    ): Deferred<Bitmap?> = async {
        // Holds each frame request until the parser setup has signalled, so no frame is decoded
        // before the parser exists.
        parserReady.await()
        loadOliveThumbnailBitmap(parser, mediaItem, timeMs)
    }

    internal fun makeWorkAsync(resourcingAbility: IResourcingAbility, mediaItem: MediaItem): Deferred<Bitmap?> =
        async {
            loadThumbnailBitmap(resourcingAbility, mediaItem)
        }

    /**
     * 视图销毁时删除导出的临时Olive视频文件
     */
    override fun onCleared() {
        GLog.d(TAG) { "onCleared" }

        // Deletes the exported temporary Olive video. The file is found only through the engine's
        // sourceVideoPath.
        videoEngine?.sourceVideoPath?.let {
            val videoFile = File(it)
            if (videoFile.exists()) {
                videoFile.delete()
            }
        }
    }

    /**
     * 预加载主页面数据bean中的jumpType分类数据
     * @param gifSynthesisData 图片选择器选中数据的bean
     */
    fun preloadThumbnailBitmapData(gifSynthesisData: GifSynthesisData) {
        // Chooses the loader by jumpType: 0 loads the burst-shot set, 1 the picked paths, 2 the
        // Olive frames. Other values only log a warning.
        when (gifSynthesisData.jumpType) {
            0 -> {
                loadCShotData(gifSynthesisData.originSetPath, gifSynthesisData.filterCShotPath)
            }

            1 -> {
                loadMultipleSelectionData(gifSynthesisData.picturePathList)
            }

            2 -> {
                loadOliveData(gifSynthesisData.itemPath, gifSynthesisData.oliveThumbnailDataList)
            }

            else -> {
                GLog.w(TAG, "[preloadThumbnailBitmapData] invalid jumpType, no need loading gif synthesis data!")
            }
        }
    }
}
