/*
 * Two GifSynthesisPreviewOperator instances hold the preview, one over Path and one over
 * OliveThumbnailData. jumpType, set at the start of loadBitmapData, decides which one the play,
 * ratio, interval and order calls reach. Frames come from the content factory's disk cache, either
 * by media path or, for a live photo, by time in the video exported to the cache directory.
 * Synthesis runs a callbackFlow on IO and hands its status values to a
 * GifSynthesisStatusCollector. The execute methods create a GifConvertEngine, then run a
 * frame-feeding coroutine beside a conversion coroutine. Both cancelGifSynthesis and the feeding
 * loop use the cancelled flag and convertEngine.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import android.util.Size
import android.util.SizeF
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.aiunit.vision.DiskCacheBitmapDisposeCoroutine
import com.oplus.aiunit.vision.GifConvertCoroutine
import com.oplus.aiunit.vision.GifSynthesisOliveLoader
import com.oplus.aiunit.vision.GifSynthesisPreviewCoroutine
import com.oplus.aiunit.vision.OliveDiskCacheDisposeCoroutine
import com.oplus.aiunit.vision.loadPreviewBitmap
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.OliveVideoEngine
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ClipRatio
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.GifSynthesisConstants
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.PlayOrder
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifConvertEngine
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager.GifSynthesisData
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager.OliveThumbnailData
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisListener
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisUtils
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.OliveThumbnailParser
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader.GifContentFactory
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader.GifContentType
import com.oplus.gallery.standard_lib.file.File
import kotlin.coroutines.resume
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * GIF合成预览页的数据ViewModel：加载预览资源（图片路径或实况图视频帧），驱动预览播放，
 * 记录比例/速度/顺序的编辑，并把当前资源合成为GIF文件。
 * jumpType 2 (olive) plays [OliveThumbnailData] frames, every other jump type plays media paths.
 */
class GifSynthesisViewModel(application: Application) : BaseLoadingViewModel(application) {

    /**
     * The values the callbackFlow in gifSynthesis emits and hands to GifSynthesisStatusCollector.
     */
    sealed class GifSynthesisStatus {
        object GifSynthesisStart : GifSynthesisStatus()
        data class GifSynthesisProgress(val progress: Double) : GifSynthesisStatus()
        data class GifSynthesisCompleted(
            val filePath: String,
            val fileName: String,
            val frameInterval: Float,
            val durationInSecond: Float
        ) : GifSynthesisStatus()
        data class GifSynthesisFailed(val errorCode: Int, val fileName: String) : GifSynthesisStatus()
        object GifSynthesisTimeOut : GifSynthesisStatus()
    }

    /** The size type handed to the [GifContentFactory] loaders. */
    enum class GifContentSizeType(val value: Int) {
        /**
         * The only entry, so every sizeType this class passes to the content factory resolves to
         * GifContentFactory.LOAD_TYPE_THUMBNAIL.
         */
        PreviewThumb(GifContentFactory.LOAD_TYPE_THUMBNAIL)
    }

    // 合成被取消（取消后不再上报完成）
    internal var cancelled = false

    // 合成完成后资源已交出
    internal var released = false

    /**
     * Written through the operator callback in updatePreviewDisplayRatio. calculateDefinitionSize
     * crops the first frame size to it unless it is RATIO_ORIGINAL.
     */
    var previewDisplayRatio: ClipRatio = ClipRatio.RATIO_ORIGINAL
    var previewPlayIntervalInSecond: Float = GifSynthesisConstants.PLAY_INTERVAL_IN_SECOND_DEFAULT
    /**
     * Read by orderedList each time an ordered frame list is built, so a change applies to the
     * next list built, not to one already returned.
     */
    var previewPlayOrder: PlayOrder = PlayOrder.ORDER_POSITIVE
    /**
     * Written only by updateSavingDefinitionType, and null until then.
     */
    var saveDefinition: String? = null
        private set

    internal val synthesisStatusData = MutableLiveData<GifSynthesisStatus>()
    val gifSynthesisStatus: LiveData<GifSynthesisStatus>
        get() = synthesisStatusData

    val previewResData = MutableLiveData<List<Path>>()
    val previewForOliveResData = MutableLiveData<List<OliveThumbnailData>>()

    internal val previewContentData = MutableLiveData<Bitmap?>()
    val previewContentResource: LiveData<Bitmap?>
        get() = previewContentData
    internal var lastPreviewContent: Bitmap? = null

    /**
     * Set together with previewDisplayRatio in the ratio callback through value, so that callback
     * has to run on the main thread.
     */
    private val previewDisplayRatioModeData = MutableLiveData<OperateMode>()
    val previewDisplayRatioMode: LiveData<OperateMode>
        get() = previewDisplayRatioModeData

    /**
     * Stays 0 x 0 until set, and while it does, calculateDefinitionSize returns Size(0, 0) for
     * every definition.
     */
    internal var _firstResSize = SizeF(0F, 0F)
    var firstResSize: SizeF
        get() = _firstResSize
        set(value) {
            _firstResSize = value
        }

    // 页面恢复时是否自动继续播放
    internal var autoPlayOnResume = false

    /**
     * Set by createConvertEngine, fed by feedFrames and nulled by cancelGifSynthesis. feedFrames
     * stops as soon as it finds it null.
     */
    internal var convertEngine: GifConvertEngine? = null
    /**
     * loadBitmapData builds it only while it is null, and onCleared closes it.
     */
    internal var oliveThumbnailParser: OliveThumbnailParser? = null
    /**
     * Null when the exported video failed to initialise. onCleared deletes the exported file
     * through its sourceVideoPath.
     */
    internal var oliveVideoEngine: IOliveVideoEngine? = null
    /**
     * Micro video offset, length and time range taken from initOliveThumbnailParser.
     * isNeedPartClip reads the range.
     */
    internal var videoInfo: GifSynthesisAddPhotoViewModel.VideoInfo? = null

    // 实况图跳转时的实况图本身
    private var oliveMediaItem: MediaItem? = null
    /**
     * Written at the start of loadBitmapData, before any loading coroutine runs, so operator
     * switches at once.
     */
    private var jumpType = 0
    private val isOlive: Boolean
        get() = jumpType == 2

    /**
     * Kept as a Lazy so onCleared can test isInitialized and skip creating the factory only to
     * release it.
     */
    private val contentFactoryLazy = lazy(AsyncGifContentFactoryProvider(application, this))
    private val contentFactory: GifContentFactory by contentFactoryLazy

    private val pathOperator = GifSynthesisPreviewOperator<Path>(this).apply {
        currentResourceCallback = PathPreviewCallback(this@GifSynthesisViewModel)
    }
    private val oliveOperator = GifSynthesisPreviewOperator<OliveThumbnailData>(this, 2).apply {
        currentResourceCallback = OliveThumbnailPreviewCallback(this@GifSynthesisViewModel)
    }
    /**
     * A getter, so every call re-reads jumpType. After loadBitmapData changes the type, later play
     * and edit calls go to the other operator.
     */
    private val operator: GifSynthesisPreviewOperator<*>
        get() = if (isOlive) oliveOperator else pathOperator

    /**
     * 按跳转类型加载预览资源：0 连拍组，1 多选图片，2 实况图的视频帧。
     */
    fun loadBitmapData(mode: OperateMode, data: GifSynthesisData, deferred: CompletableDeferred<Any>) {
        jumpType = data.jumpType
        // Type 1 and any unknown type fall to the else branch and load by paths with play start
        // index 0.
        when (data.jumpType) {
            0 -> launch(Dispatchers.IO) {
                PreviewResourceLoader(
                    this@GifSynthesisViewModel, data.originSetPath, data.filterCShotPath, mode, 0,
                    GifContentSizeType.PreviewThumb, arrayListOf()
                )
                deferred.complete(Unit)
            }
            2 -> launch(Dispatchers.IO) {
                val item = Path.fromString(data.itemPath).getObject() as? MediaItem
                // A path that resolves to no MediaItem only logs. The deferred is still completed
                // below, so a waiter is released with nothing loaded.
                if (item == null) {
                    GLog.e(TAG, "[loadBitmapData] olive item is null, path=${data.itemPath}")
                } else {
                    oliveMediaItem = item
                    // initOliveThumbnailParser runs inline and completes parserReady as its last
                    // step, so the await returns as soon as that call does. If decoding finds no
                    // live photo, the parser stays null and the next olive load tries again.
                    if (oliveThumbnailParser == null) {
                        val parserReady = CompletableDeferred<Unit>()
                        initOliveThumbnailParser(item, parserReady)
                        parserReady.await()
                    }
                    // A list handed in with the data is used as is; only an empty one triggers
                    // loading the thumbnail list from the item.
                    val list = data.oliveThumbnailDataList.ifEmpty { loadOliveThumbnailDataList(item) }
                    updateBitmapFromOliveCoroutine(
                        this@GifSynthesisViewModel, list, null, 0, item, GifContentSizeType.PreviewThumb, mode
                    )
                }
                deferred.complete(Unit)
            }
            else -> updateBitmapFromPaths(mode, data.picturePathList, 0).invokeOnCompletion { deferred.complete(Unit) }
        }
    }

    /**
     * Bridges the callback-style loader to a suspend call. loadOliveThumbnailCoroutine gets the
     * continuation and must resume it once, or this call waits until its scope is cancelled.
     */
    private suspend fun loadOliveThumbnailDataList(item: MediaItem): List<OliveThumbnailData> =
        suspendCancellableCoroutine { continuation ->
            launch(Dispatchers.IO) { loadOliveThumbnailCoroutine(this@GifSynthesisViewModel, item, continuation) }
        }

    /**
     * The returned Job lets loadBitmapData complete its deferred through invokeOnCompletion once
     * loading ends.
     */
    fun updateBitmapFromPaths(mode: OperateMode, paths: List<Path>, replacePlayStartIndex: Int? = null): Job =
        launch(Dispatchers.IO) {
            updateBitmapFromPathsCoroutine(
                paths, this@GifSynthesisViewModel, mode, replacePlayStartIndex, arrayListOf(), System.currentTimeMillis()
            )
        }

    fun updateBitmapFromOlive(mode: OperateMode, list: List<OliveThumbnailData>, playStartIndex: Int? = null): Job =
        launch(Dispatchers.IO) {
            // Does nothing until loadBitmapData has resolved an olive item, since oliveMediaItem
            // is set only there.
            val item = oliveMediaItem ?: return@launch
            updateBitmapFromOliveCoroutine(
                this@GifSynthesisViewModel, list, null, playStartIndex, item, GifContentSizeType.PreviewThumb, mode
            )
        }

    /**
     * Fetches every item of the set, from 0 to its count; null when the path resolves to no set.
     */
    internal fun loadMediaItemList(originalSetPath: String): List<MediaItem>? =
        DataManager.getMediaSet(Path.fromString(originalSetPath))?.let { it.getSubMediaItem(0, it.count) }

    /** 加载资源到磁盘缓存，返回其ResourceKey（加载失败为null） */
    internal suspend fun startLoadingResource(
        mediaItem: MediaItem,
        sizeType: GifContentSizeType,
        contentType: GifContentType
    ): ResourceKey? = suspendCancellableCoroutine { continuation ->
        contentFactory.startLoadResource(mediaItem, sizeType.value, contentType, ResourceContinuationCallback(continuation))
    }

    /** 加载实况图视频帧缩略图；deferred在加载回调时完成 */
    internal suspend fun loadBitmapFromFactory(
        mediaItem: MediaItem,
        timeMs: Long,
        sizeType: GifContentSizeType,
        contentType: GifContentType,
        parser: OliveThumbnailParser?,
        deferred: CompletableDeferred<Boolean>?
    ): Bitmap? = suspendCancellableCoroutine { continuation ->
        contentFactory.startLoadBitmap(mediaItem, timeMs, sizeType.value, contentType, parser, BitmapLoadCallback(deferred, continuation))
    }

    /**
     * Writes to pathOperator whatever jumpType is; the olive counterpart is
     * updatePreviewResDataForOlive.
     */
    internal fun updatePreviewResData(mode: OperateMode, paths: List<Path>, index: Int?) {
        pathOperator.updateResData(mode, paths, index, ResourceListHandler(mode, this, paths))
    }

    internal fun updatePreviewResDataForOlive(mode: OperateMode, list: List<OliveThumbnailData>, index: Int?) {
        oliveOperator.updateResData(mode, list, index, GifSynthesisOliveLoader(mode, this, list))
    }

    fun updatePreviewResDataFromPath(path: Path) = notifyPreviewContentChanged(path)

    fun updatePreviewResDataFromTimeMs(timeMs: Long) = notifyPreviewContentChanged(timeMs)

    internal fun notifyPreviewContentChanged(path: Path) {
        launch(Dispatchers.IO) { loadPreviewBitmap(path) }
    }

    internal fun notifyPreviewContentChanged(timeMs: Long) {
        launch(Dispatchers.IO) { GifSynthesisPreviewCoroutine(this@GifSynthesisViewModel, timeMs)() }
    }

    /** 从磁盘缓存读取路径对应的缩略图 */
    internal suspend fun getResourceFromDiskCacheByPath(path: Path): Bitmap? {
        // Null when the path maps to no local media item.
        val mediaItem = LocalMediaDataHelper.getLocalMediaItem(path) ?: return null
        return getResFromDiskCache(mediaItem)
    }

    internal suspend fun getResFromDiskCache(mediaItem: MediaItem): Bitmap? {
        // Works in two steps. startLoadingResource makes the factory load the thumbnail and yields
        // its key, then getResource reads it uncropped through the disk cache. A null at either
        // step gives null.
        val key = startLoadingResource(mediaItem, GifContentSizeType.PreviewThumb, GifContentType.PreviewThumbnail)
            ?: return null
        val options = ResourceGetOptions(
            inThumbnailType = THUMBNAIL_TYPE,
            inStorageQuality = StorageQuality.NOT_CARE,
            inCropParams = CropParams.noCrop(),
            inCacheOperation = CacheOperation.ReadWriteDiskCache
        )
        return contentFactory.getResource(key, options)
    }

    /** 实况图视频某一时刻的缩略图 */
    internal suspend fun getBitmapResourceFromDiskCache(timeMs: Long): Bitmap? {
        // Null before an olive item has been loaded; otherwise the frame at timeMs is requested
        // from the factory with the current parser.
        val item = oliveMediaItem ?: return null
        return loadBitmapFromFactory(
            item, timeMs, GifContentSizeType.PreviewThumb, GifContentType.PreviewThumbnail, oliveThumbnailParser, null
        )
    }

    /** 实况图的一帧：选中的图片按路径读取，视频帧按时间读取 */
    internal suspend fun getCacheBitmapForOlive(data: OliveThumbnailData?): Bitmap? = when {
        data == null -> null
        // A path that prints non-empty wins over timeMs, so an entry carrying both is read by
        // path. An entry with an empty path and a negative time yields null.
        data.path.toString().isNotEmpty() -> getResourceFromDiskCacheByPath(data.path)
        data.timeMs >= 0 -> getBitmapResourceFromDiskCache(data.timeMs)
        else -> null
    }

    internal suspend fun getOliveBitmapFromDiskCache(data: OliveThumbnailData): Bitmap? = getCacheBitmapForOlive(data)

    internal fun getGifSynthesisPathListByOrder(list: List<Path>): List<Path> = orderedList(list)

    internal fun getGifSynthesisPathListForOliveByOrder(list: List<OliveThumbnailData>): List<OliveThumbnailData> =
        orderedList(list)

    /** 按播放顺序排列合成帧：正序、倒序、正序后倒序往返 */
    private fun <T> orderedList(list: List<T>): List<T> = when (previewPlayOrder) {
        PlayOrder.ORDER_POSITIVE -> list
        // asReversed is a reversed view over the same list, not a copy.
        PlayOrder.ORDER_REVERSE -> list.asReversed()
        // Goes forward, then back without repeating either end. For A, B, C, D the reversed view
        // D, C, B, A loses D and A, giving A, B, C, D, C, B. Two frames give A, B, and one frame
        // gives A.
        PlayOrder.ORDER_FETCH -> list + list.asReversed().drop(1).dropLast(1)
    }

    /** 选定清晰度后开始合成，状态写入[gifSynthesisStatus] */
    suspend fun gifSynthesis(size: Size) {
        // jumpType at call time picks both the resource list and the flow producer.
        val flow = if (isOlive) {
            val list = oliveOperator.resources
            callbackFlow<GifSynthesisStatus> { gifSynthesisStatusForOliveFlowData(this@GifSynthesisViewModel, list, size) }
        } else {
            val list = pathOperator.resources
            callbackFlow<GifSynthesisStatus> { gifSynthesisStatusFlowData(this@GifSynthesisViewModel, list, size) }
        }
        // flowOn moves the producer to IO while the collector runs in the caller's context.
        // collect suspends until the producer closes the callbackFlow.
        flow.flowOn(Dispatchers.IO).collect(GifSynthesisStatusCollector(this))
    }

    internal fun gifSynthesisExecute(
        pathList: List<Path>,
        frameRate: Float,
        viewPortRectF: RectF,
        clipViewPortRectF: RectF,
        size: Size,
        listener: GifSynthesisListener
    ) {
        // On failure the listener has already been told, and neither coroutine starts.
        if (!createConvertEngine(pathList.size, frameRate, listener)) return
        // Launched only after convertEngine is assigned. Frame feeding and conversion then run as
        // two concurrent IO coroutines.
        launch(Dispatchers.IO, block = DiskCacheBitmapDisposeCoroutine(this, pathList, viewPortRectF, clipViewPortRectF, size, listener))
        launch(Dispatchers.IO) { GifConvertCoroutine(this@GifSynthesisViewModel) }
    }

    internal fun gifSynthesisForOliveExecute(
        list: List<OliveThumbnailData>,
        frameRate: Float,
        viewPortRectF: RectF,
        clipViewPortRectF: RectF,
        size: Size,
        listener: GifSynthesisListener
    ) {
        if (!createConvertEngine(list.size, frameRate, listener)) return
        launch(Dispatchers.IO) { OliveDiskCacheDisposeCoroutine(list, viewPortRectF, clipViewPortRectF, size, listener) }
        launch(Dispatchers.IO) { GifConvertCoroutine(this@GifSynthesisViewModel) }
    }

    private fun createConvertEngine(count: Int, frameRate: Float, listener: GifSynthesisListener): Boolean {
        val outputFile = GifSynthesisUtils.getGifSynthesisFilePathString()
        // An unavailable output path and an empty frame list both end as SAVE_FAILED, with the
        // output path as the file name, or "" when there is none.
        if (outputFile == null || count == 0) {
            listener.onGifSynthesisFailed(GifSynthesisConstants.SAVE_FAILED, outputFile ?: "")
            return false
        }
        convertEngine = GifConvertEngine(count, outputFile, frameRate, true, listener)
        return true
    }

    /** 读取各帧缩略图，按预览比例裁剪缩放后送入转换引擎 */
    internal suspend fun getDiskCacheBitmapDispose(
        pathList: List<Path>,
        viewPortRectF: RectF,
        clipViewPortRectF: RectF,
        size: Size,
        listener: GifSynthesisListener
    ) = feedFrames(pathList, viewPortRectF, clipViewPortRectF, size, listener) { getResourceFromDiskCacheByPath(it) }

    internal suspend fun getDiskCacheBitmapForOliveDispose(
        list: List<OliveThumbnailData>,
        viewPortRectF: RectF,
        clipViewPortRectF: RectF,
        size: Size,
        listener: GifSynthesisListener
    ) = feedFrames(list, viewPortRectF, clipViewPortRectF, size, listener) { getCacheBitmapForOlive(it) }

    private suspend fun <T> feedFrames(
        list: List<T>,
        viewPortRectF: RectF,
        clipViewPortRectF: RectF,
        size: Size,
        listener: GifSynthesisListener,
        load: suspend (T) -> Bitmap?
    ) {
        for (item in list) {
            // Checked before each frame, so a cancel takes effect between frames; a load already
            // in progress runs to its end.
            if (cancelled) return
            val bitmap = load(item)
            val frame = bitmap?.let {
                GifSynthesisUtils.singleBitmapGifSynthesisDispose(it, viewPortRectF, clipViewPortRectF, size)
            }
            // A frame that fails to load or to crop and scale aborts the whole synthesis. The
            // failure is reported with the item as file name, and the rest of the list is not fed.
            if (frame == null) {
                GLog.e(TAG, "[feedFrames] frame load failed: $item")
                listener.onGifSynthesisFailed(GifSynthesisConstants.SAVE_FAILED, item.toString())
                return
            }
            // The source is recycled only when processing returned a new bitmap. When it returned
            // the same object, recycling would destroy the frame about to be fed.
            if (frame !== bitmap) bitmap?.recycle()
            // A null engine, left by cancelGifSynthesis, ends the loop without feeding.
            convertEngine?.feedBitmapIntoBuffer(frame) ?: return
        }
    }

    fun cancelGifSynthesis() {
        // The flag is set before the engine is dropped, so feedFrames exits at its next check,
        // whichever of the two it sees first.
        cancelled = true
        convertEngine?.cancelGifSynthesis()
        convertEngine = null
    }

    /**
     * 三种清晰度的输出尺寸（标清480P、高清720P、超清1080P，按短边计，不超过内容本身），
     * 内容为首帧尺寸按当前显示比例裁剪后的区域。
     */
    fun calculateDefinitionSize(callback: (Size, Size, Size) -> Unit) {
        val content = firstResSize
        var width = content.width
        var height = content.height
        // RATIO_ORIGINAL and empty sizes skip cropping; otherwise the wider side is cut to the
        // ratio. For example, 4000 x 3000 with a ratio value of 1 has 4000/3000 > 1, so width
        // becomes 3000 and the content is 3000 x 3000.
        if (previewDisplayRatio != ClipRatio.RATIO_ORIGINAL && width > 0 && height > 0) {
            val ratio = previewDisplayRatio.value
            if (width / height > ratio) width = height * ratio else height = width / ratio
        }
        fun sizeOf(shortSide: Int): Size {
            val contentShort = min(width, height)
            if (contentShort <= 0F) return Size(0, 0)
            // Scale is capped at 1, so a definition never enlarges. For 4000 x 3000 the three
            // sizes are 640 x 480, 960 x 720 and 1440 x 1080, while 600 x 400 gives 600 x 400 for
            // all three.
            val scale = min(1F, shortSide / contentShort)
            return Size((width * scale).roundToInt(), (height * scale).roundToInt())
        }
        callback(sizeOf(STANDARD_SHORT_SIDE), sizeOf(HIGH_SHORT_SIDE), sizeOf(SUPER_SHORT_SIDE))
    }

    fun updateSavingDefinitionType(definition: String) {
        saveDefinition = definition
    }

    /** 播放/暂停预览；waitCleared时记住该状态，页面恢复时按它继续 */
    fun updatePreviewPlayState(isPlay: Boolean, waitCleared: Boolean) {
        // autoPlayOnResume changes only when waitCleared is true; otherwise the value from an
        // earlier call stays.
        if (waitCleared) autoPlayOnResume = isPlay
        operator.updatePlayState(isPlay)
    }

    fun updatePreviewDisplayRatio(mode: OperateMode, ratio: ClipRatio) {
        // previewDisplayRatio and its mode change only if the operator invokes this callback with
        // the accepted ratio.
        operator.updateDisplayRatio(mode, ratio) {
            previewDisplayRatio = it
            previewDisplayRatioModeData.value = mode
        }
    }

    fun updatePreviewPlayInterval(mode: OperateMode, timeInSecond: Float) {
        operator.updatePlayInterval(mode, timeInSecond) { previewPlayIntervalInSecond = it }
    }

    fun updatePreviewPlayOrder(mode: OperateMode, order: PlayOrder) {
        operator.updatePlayOrder(mode, order) { previewPlayOrder = it }
    }

    /** 预解码新生成GIF的首帧，供大图页先行显示 */
    fun preDecodeThumbnailForViewGallery(uri: Uri): Bitmap? = runCatching {
        // Any exception, a null stream or an undecodable file gives null. use closes the stream
        // once decoding ends.
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }.getOrNull()

    /**
     * False without videoInfo, and also when start and end were both missing, since
     * initOliveThumbnailParser defaults them to 0.
     */
    internal fun isNeedPartClip(): Boolean = videoInfo?.let { it.videoStartUs < it.videoEndUs } ?: false

    /**
     * 导出实况图内的视频到缓存目录，用它初始化视频引擎与缩略图解析器；完成后（无论成败）完成deferred。
     */
    internal suspend fun initOliveThumbnailParser(mediaItem: MediaItem, parserReady: CompletableDeferred<Unit>) {
        val oLiveDecode = OLiveDecode.create(mediaItem.filePath)
        val oLivePhoto = oLiveDecode.decode()
        // When decoding yields no live photo, nothing is set and only parserReady is completed.
        if (oLivePhoto != null) {
            val microVideo = oLivePhoto.microVideo
            microVideo?.let {
                videoInfo = GifSynthesisAddPhotoViewModel.VideoInfo(it.offset, it.length, it.videoStartUs ?: 0L, it.videoEndUs ?: 0L)
            }
            val suffix = microVideo?.mime?.let { MimeTypeUtils.getSuffixByMimeType(it) }
            // externalCacheDir is null when external storage is unavailable, hence the fallback to
            // the internal cache.
            val exportDir = File(context.externalCacheDir ?: context.cacheDir, GifSynthesisConstants.OLIVE_PHOTO_TMP_DIR)
            if (!exportDir.exists()) exportDir.mkdirs()
            // Named from modification time and media id, so loading the same unchanged item reuses
            // one file.
            val videoFile = File(exportDir, "${mediaItem.dateModifiedInSec}_${mediaItem.mediaId}.$suffix")
            if (!videoFile.exists()) videoFile.createNewFile()
            val request = OpenFileRequest.Builder().apply {
                setModeType(1)
                setFile(videoFile.absolutePath)
            }.builder()
            // An export failure, including a null stream, is only logged; the engine is still
            // initialised from whatever the file holds.
            val exported = FileAccessManager.getInstance().getOutStream(context, request)?.use { oLiveDecode.exportVideo(it) } ?: false
            if (!exported) GLog.w(TAG, "[initOliveThumbnailParser] exportVideo failed")
            val engine = OliveVideoEngine(context)
            oliveVideoEngine = engine
            val error = engine.initFromVideo(videoFile.absolutePath)
            // On an init error the engine is dropped, and the parser below is built with a null
            // engine.
            if (error != null) {
                GLog.e(TAG, "[initOliveThumbnailParser] init engine failed: $error")
                oliveVideoEngine = null
            }
            // Built even when export or engine init failed, with offset and length 0 when there is
            // no micro video.
            oliveThumbnailParser = OliveThumbnailParser(
                mediaItem.contentUri, mediaItem.filePath, microVideo?.offset ?: 0L, microVideo?.length ?: 0L, oliveVideoEngine
            )
        }
        // Reached on every path that does not throw, so the awaiting caller is released even when
        // no parser was made.
        parserReady.complete(Unit)
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes only if it was playing when last recorded with waitCleared.
        if (autoPlayOnResume) operator.updatePlayState(true)
    }

    override fun onPause() {
        super.onPause()
        // Pausing the page always stops playback, whatever autoPlayOnResume holds.
        operator.updatePlayState(false)
    }

    public override fun onCleared() {
        super.onCleared()
        GLog.d(TAG) { "onCleared" }
        // Synthesis is cancelled first, so feedFrames finds the flag and the null engine at its
        // next check while the operators and factory are being released.
        cancelGifSynthesis()
        pathOperator.clear()
        oliveOperator.clear()
        if (contentFactoryLazy.isInitialized()) contentFactory.release()
        oliveThumbnailParser?.close()
        // The exported video file is found through the engine, so it is deleted only when
        // oliveVideoEngine is set.
        oliveVideoEngine?.sourceVideoPath?.let { File(it).takeIf { file -> file.exists() }?.delete() }
    }

    private companion object {
        private const val TAG = "GifSynthesisViewModel"

        // 缓存缩略图类型，与GifThumbnailLoader一致
        private const val THUMBNAIL_TYPE = 14
        /**
         * Target short sides, in pixels, for the three definitions in calculateDefinitionSize.
         */
        private const val STANDARD_SHORT_SIDE = 480
        private const val HIGH_SHORT_SIDE = 720
        private const val SUPER_SHORT_SIDE = 1080
    }
}
