/*
 * Drives lift-and-shift (LnS) subject extraction on the photo page. It decides whether the focused
 * item may be processed, runs detection on IO coroutines, maps the result onto the screen and
 * publishes it through LiveData for the UI. Detection results come from LnSOperator, from the
 * LnSCacheManager disk cache, or from the LaunchParams held in launchParamsMutable, and
 * fetchLnsResultItems chooses among them. The copy, share, save, sticker and drag actions each
 * pick subjects by index, compose them into one bitmap through LnSSelectedSubsProcessManager, and
 * then save the bitmap or hand it off. Progress goes out through contentLoadingShowState, and
 * results go to callbacks or lnsMenuActionState. onBind initialises the engine only when the
 * feature flag and device check both pass, and onDestroy cancels the pending work and recycles the
 * engine.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Size
import android.view.View
import androidx.annotation.FloatRange
import androidx.annotation.WorkerThread
import androidx.core.net.toFile
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.oplus.aiunit.vision.CancelLnSLoadingAction
import com.oplus.aiunit.vision.DelayedLiveStateNotifier
import com.oplus.aiunit.vision.MiscUtils2
import com.oplus.aiunit.vision.PreDecodeThumbnailCoroutine
import com.oplus.aiunit.vision.saveComposedBitmapFlow
import com.oplus.aiunit.vision.SaveStickerResultCallback
import com.oplus.aiunit.vision.SaveToStickerCoroutine
import com.oplus.aiunit.vision.SwitchingObserver
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.SharedMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.UriImage
import com.oplus.gallery.business_lib.model.data.base.item.getMediaItemSize
import com.oplus.gallery.business_lib.model.data.base.item.isFastCShotQuickImage
import com.oplus.gallery.business_lib.model.data.base.item.isOriginalFile
import com.oplus.gallery.business_lib.model.data.base.item.isVideo
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.util.draganddrop.shadowbuilder.LnSDragShadowBuilder
import com.oplus.gallery.foundation.liftandshift.LiftAndShift
import com.oplus.gallery.foundation.liftandshift.common.ILnSCallBack
import com.oplus.gallery.foundation.liftandshift.common.ThumbImageType
import com.oplus.gallery.foundation.liftandshift.data.DragItem
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectResult
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem
import com.oplus.gallery.foundation.liftandshift.data.LnsTapLocation
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.isFileUri
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.draganddrop.IDragAndDropAbility
import com.oplus.gallery.framework.abilities.draganddrop.dragadapter.UriDragDataAdapter
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.ui.section.liftandshift.LnsSlotPoseRetriever
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusSlot
import com.oplus.gallery.standard_lib.app.AppConstants
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.loggingExceptionHandler
import com.oplus.gallery.standard_lib.file.UriType
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 提主ViewModel
 */
@Suppress("TooManyFunctions")
class PhotoLnSViewModel(
    override val pageViewModel: PhotoViewModel,
    private val mediaItemGetter: (Int) -> MediaItem?,
) : PhotoSubViewModel(pageViewModel), ILnSSelectedSubsProcess {

    companion object {

        private const val TAG = "PhotoLnSViewModel"

        /**
         * 外部存储可访问的提主结果临时缓存文件目录
         */
        @JvmStatic
        val LNS_EXTERNAL_STORAGE_CACHE_DIRECTORY: String
            get() = lnsCacheDirectory.value

        /**
         * Computed on first access by LnsCachePathProvider and then kept for the process lifetime,
         * so every copy, share and drag save after that uses the same directory string.
         */
        private val lnsCacheDirectory: Lazy<String> = lazy(LnsCachePathProvider)

        /**
         * This is a function, not a constant, so each save gets a fresh "LS" + formatted time +
         * ".png" name. As a default argument of saveSelectedSubjects, it is evaluated on every
         * call that omits displayName.
         */
        private fun getSaveTargetFileName(): String = "LS" + TimeUtils.getFormatDateTime() + ".png"
    }

    /**
     * Backs the three ILnSSelectedSubsProcess overrides at the bottom of the class, which only
     * forward to it.
     */
    private val selectedSubsProcessManager = LnSSelectedSubsProcessManager(pageViewModel.context)

    /**
     * Written by the delayed loading job in saveSelectedSubjects (true) and by its cancel action
     * (false). It is internal so that helpers such as DelayedLiveStateNotifier can also drive it.
     */
    internal val contentLoadingShowStateMutable = MutableLiveData<Boolean>()

    val contentLoadingShowState: LiveData<Boolean> = contentLoadingShowStateMutable

    /**
     * Holds the single in-flight extraction started by notifyLnsFocusSlot. Each new request
     * cancels the previous job before replacing it, and notifyLnsViewDataToShow checks it to drop
     * stale results.
     */
    private var lnsJob: Job? = null

    /**
     * A detection started in the background by fetchLnsResultItems when content results are not
     * needed yet. detectLnsResult awaits it instead of starting a second detection while it is
     * still active.
     */
    private var detectDeferred: Deferred<LnSDetectResult?>? = null

    /**
     * The job that shows the loading indicator after a delay. Save paths overwrite it, and their
     * cancel actions cancel it so that a fast save never shows the indicator.
     */
    internal var loadingJob: Job? = null

    private val cacheManager: LnSCacheManager by lazy {
        LnSCacheManager(pageViewModel)
    }

    /**
     * Created lazily because it needs both cacheManager and liftAndShift. Touching it therefore
     * also instantiates the engine.
     */
    internal val lnsOperator: LnSOperator by lazy {
        ViewModelLnSOperator(this, cacheManager, liftAndShift)
    }

    internal val focusSlotLnSViewDataMutable = MutableLiveData<LnSViewData?>()

    val focusSlotLnSViewData: LiveData<LnSViewData?> = focusSlotLnSViewDataMutable

    /**
     * Carries the detection result shown in the floating view. The drag path and
     * fetchLnsResultItems read their LnSResultItem list from
     * lnSDetectResult.lnSDetectResultData.lnSResultData here.
     */
    internal val launchParamsMutable = MutableLiveData<LaunchParams?>()

    val lnSLaunchParams: LiveData<LaunchParams?> = launchParamsMutable

    private val lnSLaunchResultStateMutable = MutableLiveData<Boolean>()

    val lnSLaunchResultState = lnSLaunchResultStateMutable as LiveData<Boolean>

    private val lnSLongPressedAfterShownMutable = MutableLiveData<Boolean>()

    val lnSLongPressedAfterShown = lnSLongPressedAfterShownMutable as LiveData<Boolean>

    private val isShowingLnSViewMutable = MutableLiveData<Boolean>()

    /**
     * 是否显示了提主视图
     */
    val isShowingLnSView: LiveData<Boolean> = isShowingLnSViewMutable

    internal val shouldInterceptLnsViewMutable = MutableLiveData<Boolean>()

    val shouldInterceptLnsView: LiveData<Boolean> = shouldInterceptLnsViewMutable

    /**
     * 当前设备、应用版本、设备是否支持提主
     */
    internal val supportLnsMutable = MutableLiveData(false)

    val supportLns: LiveData<Boolean> = supportLnsMutable

    private val isDraggingMutable = MutableLiveData<Boolean>()

    /**
     * 是否正在拖拽
     */
    val isDragging = isDraggingMutable as LiveData<Boolean>

    private val lnsMenuActionStateMutable = MutableLiveData<LnSMenuActionState>()

    /**
     * 点击提主浮窗各action按钮的状态，包括：
     * copy（复制到剪切板）、
     * save（保存至相册/文件）、
     * addSticker（添加到贴纸）、
     * share（调起分享）
     */
    val lnsMenuActionState: LiveData<LnSMenuActionState> = lnsMenuActionStateMutable

    /**
     * The writable state behind [lnsMenuActionState], for the result handlers that post the action results.
     */
    internal val menuActionLiveData: MutableLiveData<LnSMenuActionState>
        get() = lnsMenuActionStateMutable

    private val effectTargetAlphaMutable = MutableLiveData<Float>()

    /**
     * 通知页面对内容视图做透明度处理的目标值
     */
    val effectTargetAlpha: LiveData<Float> = effectTargetAlphaMutable

    /**
     * setOrPostValue lets this be called from any thread. The from tag only feeds the log line.
     */
    fun notifyEffectNeedAlphaAnim(@FloatRange(from = 0.0, to = 1.0) alpha: Float, from: String) {
        GLog.d(TAG) { "notifyEffectNeedAlphaAnim, alpha = $alpha, from = $from" }
        effectTargetAlphaMutable.setOrPostValue(alpha)
    }

    // 延迟实例化，首次使用时创建
    private val liftAndShift by lazy {
        LiftAndShift(lnSCallBack)
    }

    /**
     * The adapter wraps this view model, and the lazy LiftAndShift receives it at construction.
     * Both are therefore created together the first time liftAndShift is read.
     */
    private val lnSCallBack: ILnSCallBack by lazy {
        LnSCallBackAdapter(this)
    }

    /**
     * 记录长按预览开始时间
     */
    var longPressStartTime: Long = 0L
        private set

    /**
     * Stores the raw timestamp given by the caller; no clock is read here.
     */
    fun recordLongPressStartTime(startTime: Long) {
        GLog.d(TAG) { "Record longPressStartTime = $startTime" }
        longPressStartTime = startTime
    }

    /**
     * 从长按预览开始，到展示提主结果所用的时间
     */
    var showLnSCostTime: Long = 0L
        private set

    fun recordShowLnsResultTime(lnsShowTime: Long) {
        // Only the first value after a reset is kept. notifyLnSViewStateChanged(false) puts it
        // back to 0, so each showing of the view records one cost.
        if (showLnSCostTime == 0L) {
            GLog.d(TAG) { "Record showLnsCostTime = $lnsShowTime" }
            showLnSCostTime = lnsShowTime
        }
    }

    /**
     * 记录实况长按播放开始时间
     */
    var oliveLongPressPlayStartTime: Long? = null
        internal set

    /**
     * 判断是否正在处理实况照片的长按播放交互
     */
    val isOliveLongPressHandling: Boolean
        get() = oliveLongPressPlayStartTime != null

    /**
     * The support check runs on the CPU dispatcher because it reads config and queries the engine.
     * Only false is ever written to supportLnsMutable in this method. The focus collector is
     * launched on Main.immediate before init, and only when the device check passes.
     */
    override fun onBind() {
        super.onBind()
        launch(Dispatchers.CPU) {
            GTrace.traceBegin("PhotoLnSViewModel.onBind")
            if (!ConfigAbilityWrapper.getBoolean("feature_is_support_lns")) {
                supportLnsMutable.updateValueIfChanged(false)
                GTrace.traceEnd()
                return@launch
            }
            if (liftAndShift.supportLnS(pageViewModel.context)) {
                launch(Dispatchers.Main.immediate) { FocusViewDataCollector(this@PhotoLnSViewModel).collect() }
                liftAndShift.init(pageViewModel.context)
            } else {
                supportLnsMutable.updateValueIfChanged(false)
            }
            GTrace.traceEnd()
        }

        // observeForever has no lifecycle owner, so this observer stays registered until onDestroy
        // removes it.
        pageViewModel.olive.isLongPressHandling.observeForever(longPressObserver)
    }

    /**
     * Cancels the extraction, any background detection and the loading job first, so none of them
     * posts to LiveData after teardown. The engine recycle is launched on AppScope instead of on
     * this view model's own launch.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelLnsJob("onDestroy")
        pageViewModel.olive.isLongPressHandling.removeObserver(longPressObserver)
        detectDeferred?.cancel()
        loadingJob?.cancel()
        AppScope.launch(Dispatchers.CPU) {
            GTrace.traceBegin("PhotoLnSViewModel.liftAndShift.recycle")
            liftAndShift.recycle()
            GTrace.traceEnd()
        }
    }

    /**
     * 实况长按播放状态观察者
     *
     * @see [isOliveLongPressHandling]
     */
    private val longPressObserver: Observer<Unit> = SwitchingObserver(this, 10)

    /**
     * Each diff emitted for the focused item runs FocusSlotDiffObserver inside a trace section
     * named after TAG.
     */
    internal val focusDiffCollector = FlowCollector<DiffedPhotoItemViewData> {
        GTrace.trace({ "$TAG.focusDiffCollector" }, FocusSlotDiffObserver(this@PhotoLnSViewModel))
    }

    /**
     * 订阅提主浮窗是否展示状态
     */
    fun notifyLnSViewStateChanged(isShowingLnSView: Boolean) {
        // Hiding the view clears showLnSCostTime, which lets the next showing record its own cost.
        if (!isShowingLnSView) {
            showLnSCostTime = 0L
        }
        this.isShowingLnSViewMutable.updateValueIfChanged(isShowingLnSView)
    }

    /**
     * 从长按开始，到长按结束，是否已经展示了抠图视图
     */
    fun notifyLongPressedAfterShown(isLongPressedAfterShown: Boolean) {
        lnSLongPressedAfterShownMutable.updateValueIfChanged(isLongPressedAfterShown)
    }

    fun notifyLnsLaunchResultState(state: Boolean) {
        lnSLaunchResultStateMutable.updateValueIfChanged(state)
    }

    /**
     * 菜单动作失败时，以参数错误更新当前动作的状态
     */
    fun notifyLnsMenuActionFail() {
        // If no action state has been published yet, nothing is posted. Otherwise the same
        // fromAction is re-posted with a null URI and PARAMS_ERROR.
        lnsMenuActionStateMutable.value?.let { state ->
            lnsMenuActionStateMutable.setOrPostValue(
                LnSMenuActionState(state.fromAction, null, LnSSaveResultCode.PARAMS_ERROR),
            )
        }
    }

    /**
     * 用户触发提取主体时调用，进入LNS流程
     *
     * @param [touchPosition] 手指触摸画布的坐标，原点为画布左上角
     */
    fun notifyLnsFocusSlot(
        viewFrameExtractor: LnsFrameExtractor,
        touchPosition: PointF,
        slotPoseRetriever: LnsSlotPoseRetriever,
    ) {
        // While a live-photo long-press playback is handled, extraction is refused. The flag is
        // set when oliveLongPressPlayStartTime is non-null and cleared by
        // notifyOliveLongPressCanceled.
        if (isOliveLongPressHandling) {
            GLog.e(TAG, "[notifyLnsFocusSlot] isOliveLongPressHandling=true, skip LNS.")
            return
        }
        // The media item is resolved now, on the caller's thread, and captured. The IO job
        // therefore works on the item that was focused when the press happened, even if the focus
        // changes afterwards.
        val mediaItem = getFocusMediaItem()
        if (mediaItem == null) {
            GLog.e(TAG, "[notifyLnsFocusSlot] mediaItem get from mediaItemGetter is null")
            return
        }
        // Cancelling first keeps at most one extraction running. A second long press supersedes
        // the first one instead of racing it.
        cancelLnsJob("cancel last one")
        // loggingExceptionHandler makes a failure inside the extraction get logged rather than
        // propagate from the launch.
        lnsJob =
            launch(
                context = Dispatchers.IO + loggingExceptionHandler,
                block = {
                    notifyLnsFocusSlot(this@PhotoLnSViewModel, mediaItem, viewFrameExtractor, touchPosition, slotPoseRetriever)
                },
            )
    }

    fun cancelLnsJob(reason: String) {
        lnsJob?.cancel()
        GLog.d(TAG) { "cancel lnsJob from $reason" }
    }

    /**
     * An algorithm timeout simply cancels the current extraction job. No result is posted in that
     * case.
     */
    internal fun responseLnsAlgorithmTimeout() {
        cancelLnsJob("liftAndShift detect timeout")
    }

    /**
     * 检查当前焦点图片是否可以进行提主
     */
    internal fun checkIsSupportLns(): Boolean {
        // The checks run in order and the first failing one returns false, so only one reason is
        // logged per call.
        val mediaItem = getFocusMediaItem()
        if (mediaItem == null) {
            GLog.e(TAG, 3, "[checkIsSupportLns] currentMediaItem is null, unable to execute L&S")
            return false
        }
        if (MimeTypeUtils.isVideo(mediaItem.mimeType)) {
            // The comparisons are with true and false, so a null LiveData value does not block. A
            // video is rejected only when casting is known to be on, or when auto play is known to
            // be off.
            if (pageViewModel.outputChannels.castingManager.isCasting.value == true) {
                GLog.d(TAG, 3) { "[checkIsSupportLns] video is casting, unable to execute L&S" }
                return false
            }
            if (pageViewModel.playback.shouldAutoPlay.value == false) {
                GLog.d(TAG, 3) { "[checkIsSupportLns] video should not auto play, unable to execute L&S" }
                return false
            }
        }
        // Items in the recycle bin and items of the SharedMediaItem type are both excluded. The
        // type test compares the item's type name string with SharedMediaItem's class name.
        if (mediaItem.isRecycledItem || mediaItem.itemType == SharedMediaItem::class.java.name) {
            GLog.d(TAG, 3) { "[checkIsSupportLns] recycled or shared item, unable to execute L&S" }
            return false
        }
        if (!mediaItem.isOriginalFile) {
            GLog.d(TAG, 3) { "[checkIsSupportLns] not original file, unable to execute L&S" }
            return false
        }
        if (MimeTypeUtils.isGif(mediaItem.mimeType)) {
            GLog.d(TAG, 3) { "[checkIsSupportLns] gif item, unable to execute L&S" }
            return false
        }
        if (mediaItem is UriImage) {
            GLog.d(TAG, 3) { "[checkIsSupportLns] uri image, unable to execute L&S" }
            return false
        }
        if (mediaItem.isFastCShotQuickImage) {
            GLog.d(TAG, 3) { "[checkIsSupportLns] fast cshot quick image, unable to execute L&S" }
            return false
        }
        return true
    }

    /**
     * 检查加载出的图片是否仍可用于提主检测
     */
    internal fun canResBeLnsDetected(mediaItem: MediaItem, bitmap: Bitmap): Boolean {
        // 图片尺寸过小时不做检测
        if (bitmap.width < 120 || bitmap.height < 48) {
            GLog.w(TAG) { "[canResBeLnsDetected] bitmap is too small to detect" }
            return false
        }
        // Guards against the user swiping away while the bitmap was loading. If no item is focused
        // now, the null id never matches, so the result is false.
        if (getFocusMediaItem()?.mediaId != mediaItem.mediaId) {
            GLog.w(TAG, "[canResBeLnsDetected] photo has changed after load bitmap")
            return false
        }
        // isActive is read from this view model's own coroutine context, not from lnsJob. For that
        // reason notifyLnsViewDataToShow also checks lnsJob separately.
        if (!isActive) {
            GLog.e(TAG, "[canResBeLnsDetected] job is canceled, so return")
            return false
        }
        return true
    }

    /**
     * 计算图片在屏幕上的位置，并将提主结果通知给界面展示
     */
    internal fun notifyLnsViewDataToShow(
        touchPosition: PointF,
        slotPoseRetriever: LnsSlotPoseRetriever,
        displaySize: Size,
        imageSize: Size,
        longPressTime: Long,
        detectResult: LnSDetectResult,
    ) {
        val focusItemId = pageViewModel.dataLoading.focusItemViewData?.id
        if (focusItemId == null) {
            GLog.w(TAG) { "[notifyLnsViewDataToShow] focus item id is null" }
            return
        }
        // The retriever is first scaled by slotWidth / displayWidth, and its matrix is used to map
        // the display-size rectangle to its on-screen box. For example, slot width 1080 and
        // display width 2160 give a factor of 0.5.
        slotPoseRetriever.scale(slotPoseRetriever.slotWidth.toFloat() / displaySize.width)
        val slotMatrix = slotPoseRetriever.assembleToMatrix()
        val displayRectF = RectF(0f, 0f, displaySize.width.toFloat(), displaySize.height.toFloat())
        val imageRectF = RectF()
        slotMatrix.mapRect(imageRectF, displayRectF)
        // Rounding outward means the box always covers every partly covered pixel of the mapped
        // image.
        val imageBoundingBox = MiscUtils2.toRoundOutRect(imageRectF)
        // The retriever is then scaled by displayWidth / imageWidth before the matrix stored in
        // LnSViewData is assembled. For example, display width 2160 and image width 4320 give
        // another factor of 0.5.
        slotPoseRetriever.scale(displaySize.width.toFloat() / imageSize.width)
        // This is checked after the geometry work and before posting, so a result from a
        // superseded or cancelled extraction never reaches the UI.
        if (!isActive || lnsJob?.isCancelled == true) {
            GLog.d(TAG) { "[notifyLnsViewDataToShow] job is canceled, skip" }
            return
        }
        // A touch outside the on-screen image box yields null, and then nothing is shown.
        val tapLocation = translateToTapLocation(touchPosition, imageBoundingBox)
        if (tapLocation == null) {
            GLog.w(TAG) { "[notifyLnsViewDataToShow] tap location is null" }
            return
        }
        // postValue is used because this runs on the IO extraction job. The pixel count
        // imageSize.width * imageSize.height is passed along with the result.
        focusSlotLnSViewDataMutable.postValue(
            LnSViewData(
                longPressTime,
                imageSize.width * imageSize.height,
                focusItemId,
                slotPoseRetriever.assembleToMatrix(),
                imageBoundingBox,
                tapLocation,
                detectResult,
            ),
        )
    }

    internal fun preDecodeThumbnailForNewPhotoPage(uri: Uri) {
        // The pre-decode runs on IO and is tied to this view model's launch, so it ends when the
        // view model is destroyed.
        launch(Dispatchers.IO) { PreDecodeThumbnailCoroutine(uri, this@PhotoLnSViewModel)() }
    }

    /**
     * 拖拽隐藏提主浮窗，显示其结果图片
     *
     * @param dragItem 拖拽item的必要参数
     * @param onStarted LNS拖拽以startDragAndDrop调用作为开始时机
     * @param onEnded 监听拖拽结束回调
     */
    @WorkerThread
    fun startLnSDragAndDrop(
        view: View,
        dragItem: DragItem,
        onPrepare: (LnSDragShadowBuilder) -> Unit,
        onStarted: (LnSDragShadowBuilder) -> Unit,
        onDrop: (LnSDragShadowBuilder) -> Unit,
        onEnded: (isSuccessful: Boolean) -> Unit = {/* do nothing */},
    ) {
        (pageViewModel.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IDragAndDropAbility::class.java)
            .use { dragAndDropAbility ->
                if (dragAndDropAbility == null) {
                    // use is inline, so this return leaves startLnSDragAndDrop entirely, and the
                    // drag never starts.
                    GLog.e(TAG, "[startLnSDragAndDrop] dragAndDropAbility is null, prepare to drag failed!")
                    return
                }

                // The shadow is built from the drag item's bitmap, down-location ratio and start
                // scale. onPrepare receives the builder when its listener fires.
                val shadowBuilder =
                    LnSDragShadowBuilder(
                        shadowBitmap = dragItem.bitmap,
                        ratioNorm = dragItem.downLocationRatio,
                        shadowScale = dragItem.startScale,
                    ).apply {
                        this.setIShadowBuilderListener { onPrepare(this@apply) }
                    }
                // isDragging is set true when the drag starts and false when it ends, and
                // prepareDragAndDrop uses it to refuse overlapping drags. use closes the ability
                // once startCustomDragAndDrop returns.
                dragAndDropAbility.startCustomDragAndDrop(
                    view = view,
                    layerCount = 1,
                    builder = shadowBuilder,
                    dragDataAdapter =
                        UriDragDataAdapter(
                            photoUris = listOf(dragItem.fileUri),
                            onGetPictures = DragItemBitmapListProvider(dragItem),
                        ),
                    onStarted = {
                        isDraggingMutable.setOrPostValue(true)
                        onStarted(shadowBuilder)
                    },
                    onDrop = DragShadowDropAction(onDrop, shadowBuilder),
                    onEnded = { isSuccessful: Boolean ->
                        isDraggingMutable.setOrPostValue(false)
                        onEnded(isSuccessful)
                    },
                )
            }
    }

    /**
     * 启动提主结果页面
     *
     * @param launchParams 提主结果页面的启动参数
     */
    fun launchLnsResultPage(launchParams: LaunchParams) {
        // Dispatched to Main.immediate, so callers on a worker thread can use it; on the main
        // thread it runs without a re-dispatch.
        launch(Dispatchers.Main.immediate) {
            liftAndShift.launchLnsResultPage(launchParams)
        }
    }

    /**
     * 处理复制动作选中的主体，合图后导出
     */
    fun notifyCopySelectedSubjects(
        viewFrameExtractor: LnsFrameExtractor,
        selectedSubIndexes: List<Int>,
    ) {
        // Copy and share both write a content URI into the external cache directory with a
        // synchronous save. They differ only in the result handler that publishes the outcome.
        this.launch(Dispatchers.IO) {
            saveSelectedSubjects(
                viewFrameExtractor = viewFrameExtractor,
                targetDir = LNS_EXTERNAL_STORAGE_CACHE_DIRECTORY,
                selectedSubIndexes = selectedSubIndexes,
                uriType = UriType.CONTENT_URI,
                isAsyncSave = false,
                onSaveResult = CopyMenuActionPublisher(this@PhotoLnSViewModel),
            )
        }
    }

    /**
     * 处理分享动作选中的主体，合图后导出
     */
    fun notifyShareSelectedSubjects(viewFrameExtractor: LnsFrameExtractor, selectedSubIndexes: List<Int>) {
        this.launch(Dispatchers.IO) {
            saveSelectedSubjects(
                viewFrameExtractor = viewFrameExtractor,
                targetDir = LNS_EXTERNAL_STORAGE_CACHE_DIRECTORY,
                selectedSubIndexes = selectedSubIndexes,
                uriType = UriType.CONTENT_URI,
                isAsyncSave = false,
                onSaveResult = ShareResultHandler(this@PhotoLnSViewModel),
            )
        }
    }

    /**
     * 处理保存动作选中的主体，合图后导出
     */
    fun notifySaveSelectedSubjects(viewFrameExtractor: LnsFrameExtractor, selectedSubIndexes: List<Int>) {
        // Save omits targetDir, so it uses PATH_DEFAULT_LNS_SAVE_TARGET_DIR, and it writes a file
        // URI. handleSaveCallback then has that file scanned into the media store.
        this.launch(Dispatchers.IO) {
            saveSelectedSubjects(
                viewFrameExtractor = viewFrameExtractor,
                selectedSubIndexes = selectedSubIndexes,
                uriType = UriType.FILE_URI,
                isAsyncSave = false,
                onSaveResult = SaveResultHandler(this@PhotoLnSViewModel),
            )
        }
    }

    /**
     * 处理添加到贴纸动作选中的主体，合图后保存到贴纸面板
     */
    fun notifySaveSelectedSubjectsToSticker(viewFrameExtractor: LnsFrameExtractor, selectedSubIndexes: List<Int>) {
        this.launch(Dispatchers.IO) {
            saveLnsToStickerResult(
                viewFrameExtractor,
                selectedSubIndexes,
                StickerResultHandler(this@PhotoLnSViewModel),
            )
        }
    }

    /**
     * Mirrors saveSelectedSubjects, but the composed bitmap goes to the sticker panel instead of a
     * file.
     */
    private suspend fun saveLnsToStickerResult(
        viewFrameExtractor: LnsFrameExtractor,
        selectedSubIndexes: List<Int>,
        onSaveResult: (LnSSaveResult) -> Unit,
    ) {
        // This timestamp lets CancelLnSLoadingAction measure the time from here to the moment
        // loading is cancelled.
        val preSaveStartTime = System.currentTimeMillis()
        loadingJob = launch(Dispatchers.CPU) { DelayedLiveStateNotifier(this@PhotoLnSViewModel)(this) }
        val cancelLoadingAction = CancelLnSLoadingAction(this, preSaveStartTime)
        // true forces content results, so this may wait for a full detection when the disk cache
        // misses.
        val resultList = fetchLnsResultItems(viewFrameExtractor, true)
        // Indexes outside the result list are dropped before composing. An empty selection
        // composes to null and lands in the failure branch.
        val composeBitmap = composeBitmap(selectResultItems(resultList, selectedSubIndexes))

        if (composeBitmap != null) {
            // The sticker save is launched on the page view model's viewModelScope, so its
            // lifetime follows the page rather than this sub view model. It receives the cancel
            // action to stop the loading indicator when it finishes.
            pageViewModel.viewModelScope.launch(
                context = Dispatchers.IO,
                block = { SaveToStickerCoroutine(this@PhotoLnSViewModel, composeBitmap, cancelLoadingAction, onSaveResult)() },
            )
        } else {
            // On failure, loading is stopped before SAVE_FAIL is reported, so the indicator never
            // outlives the result.
            cancelLoadingAction()
            GLog.e(TAG) { "[saveLnsToStickerResult] compose bitmap is null" }
            onSaveResult.invoke(LnSSaveResult(LnSSaveResultCode.SAVE_FAIL, null))
        }
    }

    internal fun doSaveToStickerAction(bitmap: Bitmap, onSaveResult: (LnSSaveResult) -> Unit) {
        // The result reaches onSaveResult through SaveStickerResultCallback, on whatever thread
        // the menu operation reports it.
        MenuOperationManager.doAction(
            46,
            MenuActionGetter.getSaveToSticker().builder.setOriginBitmap(bitmap).build(),
            SaveStickerResultCallback(onSaveResult),
        )
    }

    fun notifyOliveLongPressCanceled() {
        oliveLongPressPlayStartTime = null
    }

    /**
     * Starts a new CONTENT detection only when no background detection is active, and awaits it
     * directly. That new Deferred is not stored in detectDeferred. When fetchLnsResultItems has
     * one running, this awaits it instead, so the image is not detected twice.
     */
    suspend fun detectLnsResult(
        mediaItem: MediaItem,
        extractor: LnsFrameExtractor,
        resultList: List<LnSResultItem>?,
    ): LnSDetectResult? {
        if (detectDeferred?.isActive != true) {
            GLog.d(TAG) { "internalFetchLnsResult from content" }
            // Cancelling a finished or already cancelled Deferred has no effect. The call only
            // matters when an inactive but uncompleted deferred is still referenced.
            detectDeferred?.cancel()
            return async(Dispatchers.IO) {
                lnsOperator.doLns(
                    LnSOperator.LnSActuatorType.CONTENT,
                    MediaFramePairProvider(mediaItem, extractor),
                    resultList,
                )
            }.await()
        }
        // 复用正在进行的检测任务
        val detectResult = detectDeferred?.await()
        GLog.d(TAG) { "fetch LnsResult from contentDeferred await" }
        return detectResult
    }

    private fun getFocusMediaItem(): MediaItem? {
        return mediaItemGetter.invoke(pageViewModel.dataLoading.focusSlot)
    }

    /**
     * Keeps the order of indexes and any duplicates. For example, with 3 items and indexes [2, 0,
     * 5, 2], the result is items 2, 0 and 2, and index 5 is skipped. A null or empty list gives an
     * empty result.
     */
    private fun selectResultItems(list: List<LnSResultItem>?, indexes: List<Int>): List<LnSResultItem> {
        if (list.isNullOrEmpty()) {
            GLog.e(TAG) { "[selectResultItems] lnS result items is null or empty" }
            return emptyList()
        }
        val listSize = list.size
        val items = ArrayList<LnSResultItem>()
        indexes.forEach { selectedIndex ->
            if (selectedIndex < listSize) {
                items.add(list[selectedIndex])
            }
        }
        return items
    }

    /**
     * Picks the first available source. A video always reads the launch-params result. An image
     * reads the disk cache at the cache size for the current thumbnail type. After that it either
     * starts a background detection and returns launch-params data, or it awaits a content
     * detection.
     */
    private suspend fun fetchLnsResultItems(
        extractor: LnsFrameExtractor,
        needContentLnSResult: Boolean,
    ): List<LnSResultItem>? {
        val mediaItem =
            getFocusMediaItem() ?: run {
                GLog.e(TAG, "[getSaveLnSResultItems] mediaItem get from mediaItemGetter is null")
                return null
            }
        // This reads the results already shown in the floating view. It returns null, with the
        // caller's reason logged, when launch params or any nested field is missing.
        val detectResultItemsExtractor: (String) -> List<LnSResultItem>? = { reasonFrom ->
            launchParamsMutable.value?.lnSDetectResult?.lnSDetectResultData?.lnSResultData ?: run {
                GLog.e(TAG) { "[getSaveLnSResultItems] lnSResultData is null, from $reasonFrom" }
                null
            }
        }
        if (mediaItem.isVideo) {
            return detectResultItemsExtractor.invoke("mediaItem.isVideo")
        }
        val thumbImageType = liftAndShift.contentThumbImageType
        var diskCacheResultItems: List<LnSResultItem>? = null
        // The disk cache is consulted only when toOriginalItem gives a non-null item. Either way,
        // a miss falls through to detection.
        if (mediaItem.toOriginalItem() != null) {
            val cacheImageSize = getCacheImageSize(thumbImageType, mediaItem.getMediaItemSize())
            diskCacheResultItems = cacheManager.getResultFromDiskCache(mediaItem, cacheImageSize)
            if (diskCacheResultItems == null) {
                GLog.w(TAG, "[getResultFromDiskCache] result is null!")
            }
        } else {
            GLog.w(TAG, "[getResultFromDiskCache] result is null!")
        }
        if (diskCacheResultItems != null) {
            val resultItems = diskCacheResultItems
            GLog.d(TAG) { "[getResultFromDiskCache] result size = ${resultItems.size}" }
            return resultItems
        }
        // Converts a full LnSDetectResult into its item list, using the same extractor as a
        // fallback.
        val detectResultItemsMapper = DetectResultItemsMapper(detectResultItemsExtractor)
        val renderResultItems =
            if (mediaItem.isVideo) {
                focusSlotLnSViewDataMutable.value?.lnSResultData?.lnSDetectResultData?.lnSResultData
            } else {
                GLog.d(TAG) { "[getSaveLnSResultItems] no render result for image" }
                null
            }
        // The drag path does not wait. It starts a content detection in the background, and a
        // later detectLnsResult can reuse it, then it returns the launch-params items right away.
        if (!needContentLnSResult) {
            if (detectDeferred?.isActive != true) {
                GLog.d(TAG) { "[getSaveLnSResultItems] fetch LnsResult from content" }
                detectDeferred?.cancel()
                detectDeferred =
                    async(Dispatchers.IO) {
                        lnsOperator.doLns(
                            LnSOperator.LnSActuatorType.CONTENT,
                            MediaExtractorPairFactory(mediaItem, extractor),
                            renderResultItems,
                        )
                    }
            }
            return detectResultItemsExtractor.invoke("needContentLnSResult.not()")
        }
        // Suspends until detection finishes, reusing detectDeferred when it is active. The result
        // is then mapped to items.
        return detectResultItemsMapper.invoke(detectLnsResult(mediaItem, extractor, renderResultItems))
    }

    /**
     * The cache length is the smaller of imageSize.maxLen() and a cap, which is 4096 for
     * HIGH_DEFINITION and 1280 otherwise. For a maxLen of 3000, that is 3000 for HIGH_DEFINITION
     * and 1280 for any other type. The cache manager then derives the target size from it.
     */
    internal fun getCacheImageSize(thumbImageType: ThumbImageType, imageSize: Size): Size {
        val maxCacheLen =
            when (thumbImageType) {
                ThumbImageType.HIGH_DEFINITION -> 4096
                else -> 1280
            }
        return cacheManager.calculateTargetCacheImageSize(imageSize, minOf(imageSize.maxLen(), maxCacheLen))
    }

    /**
     * 计算所选主体映射到屏幕后的合并区域
     *
     * @param selectedSubs 选区列表
     * @param imageMatrix 图片的展示矩阵
     */
    fun calculateSelectedSubsRect(selectedSubs: List<LnSResultItem>, imageMatrix: Matrix): Rect {
        // Starts as an empty Rect, so the first union adopts the first mapped rectangle, and an
        // empty list returns (0, 0, 0, 0).
        val clipRangeOnImageRect = Rect()
        selectedSubs.forEach { item ->
            val subMatrix = RectF()
            // Each subject's image-space rectangle is mapped through the display matrix. Its edges
            // are then truncated with toInt, which is not an outward rounding. For example, mapped
            // boxes (10,10,50,50) and (40,20,90,60) unite to (10,10,90,60).
            imageMatrix.mapRect(subMatrix, item.itemRectF)
            // Remember union item rectangles.
            clipRangeOnImageRect.union(
                subMatrix.left.toInt(),
                subMatrix.top.toInt(),
                subMatrix.right.toInt(),
                subMatrix.bottom.toInt(),
            )
        }
        return clipRangeOnImageRect
    }

    /**
     * 传递在【提主渲染态】触发的拖拽事件，开始拖拽时隐藏提主浮窗
     */
    fun prepareDragAndDrop(
        viewFrameExtractor: LnsFrameExtractor,
        imageMatrix: Matrix,
        touchPointF: PointF,
        selectedSubIndexes: List<Int>,
        onFinished: (dragItem: DragItem?) -> Unit = DragItemIgnoreCallback,
    ) {
        // Refuses a second drag while isDragging is true. That flag is only cleared by the onEnded
        // handler in startLnSDragAndDrop.
        if (isDragging.value == true) {
            GLog.w(TAG, "[prepareDragAndDrop] repeat to drag, is dragging now!")
            return
        }
        // The bitmap composed here goes to DragAndDropCallback. saveSelectedSubjects composes its
        // own bitmap again for the file. If this first compose yields null, nothing is saved and
        // onFinished is not called.
        this.launch(Dispatchers.IO) {

            val resultItemList =
                launchParamsMutable.value
                    ?.lnSDetectResult
                    ?.lnSDetectResultData
                    ?.lnSResultData
            val selectResultItemList = selectResultItems(resultItemList, selectedSubIndexes)
            composeBitmap(selectResultItemList)?.let {
                // isAsyncSave is true and needContentLnSResult is false, so no delayed loading
                // indicator is scheduled. The results come from the launch params, and a content
                // detection is started in the background.
                saveSelectedSubjects(
                    viewFrameExtractor = viewFrameExtractor,
                    targetDir = LNS_EXTERNAL_STORAGE_CACHE_DIRECTORY,
                    selectedSubIndexes = selectedSubIndexes,
                    uriType = UriType.CONTENT_URI,
                    isAsyncSave = true,
                    needContentLnSResult = false,
                    onSaveResult = DragAndDropCallback(
                        this@PhotoLnSViewModel,
                        selectResultItemList,
                        imageMatrix,
                        touchPointF,
                        it,
                        onFinished,
                    ),
                )
            }
        }
    }

    /**
     * 合成选中的主体并保存，最终结果通过[onSaveResult]回调
     */
    @SuppressLint("LongParameterList")
    private suspend fun saveSelectedSubjects(
        viewFrameExtractor: LnsFrameExtractor,
        targetDir: String = AppConstants.Path.PATH_DEFAULT_LNS_SAVE_TARGET_DIR,
        displayName: String = getSaveTargetFileName(),
        selectedSubIndexes: List<Int>,
        uriType: UriType,
        isAsyncSave: Boolean,
        needContentLnSResult: Boolean = true,
        onSaveResult: (Bitmap?, LnSSaveResult) -> Unit,
    ) {
        val saveStartTime = System.currentTimeMillis()
        // The indicator appears only if the work still runs after 500 ms. cancelLoadingAction
        // cancels the pending job and posts false, so quick saves never flash the indicator.
        if (needContentLnSResult) {
            // 处理耗时较长时才显示加载中
            loadingJob =
                launch(Dispatchers.CPU) {
                    delay(500L)
                    contentLoadingShowStateMutable.postValue(true)
                }
        }
        val cancelLoadingAction = {
            GLog.d(TAG) { "[saveSelectedSubjects] cost ${System.currentTimeMillis() - saveStartTime}ms" }
            loadingJob?.cancel()
            contentLoadingShowStateMutable.postValue(false)
        }
        val resultList = fetchLnsResultItems(viewFrameExtractor, needContentLnSResult)
        val composeBitmap = composeBitmap(selectResultItems(resultList, selectedSubIndexes))
        // performSaveFile is collected on the calling coroutine while its upstream runs on IO.
        // SaveResultCollector receives the cancel action and the composed bitmap along with each
        // result.
        if (composeBitmap != null) {
            performSaveFile(composeBitmap, targetDir, displayName, isAsyncSave, uriType)
                .flowOn(Dispatchers.IO)
                .collect(SaveResultCollector(cancelLoadingAction, onSaveResult, composeBitmap))
            return
        }
        // On the null-bitmap path, the loading is cancelled, then SAVE_FAIL is reported with a
        // null bitmap and a null URI.
        cancelLoadingAction()
        GLog.e(TAG) { "[saveSelectedSubjects] compose bitmap is null" }
        onSaveResult(null, LnSSaveResult(LnSSaveResultCode.SAVE_FAIL, null))
    }

    private suspend fun performSaveFile(
        bitmap: Bitmap,
        targetDir: String,
        displayName: String,
        isAsyncSave: Boolean,
        uriType: UriType,
    ): Flow<LnSSaveResult> =
        saveComposedBitmapFlow(bitmap, targetDir, displayName, isAsyncSave, uriType)

    /**
     * Used for synchronous saves. Exactly one result is sent on each path and the channel is then
     * closed, so a collector of the flow completes after a single value.
     */
    internal fun handleSaveCallback(
        resultCode: LnSSaveResultCode,
        message: String,
        uri: Uri?,
        channel: SendChannel<LnSSaveResult>,
    ) {
        if (resultCode == LnSSaveResultCode.SAVE_SUCCESS && uri != null) {
            try {
                var saveResult = LnSSaveResult(LnSSaveResultCode.SAVE_SUCCESS, uri)
                // A file URI is scanned into the media store. If the scan callback runs, it
                // replaces the saved URI with the scanned one.
                if (uri.isFileUri()) {
                    MediaStoreScannerHelper.scanFileByMediaStoreSingle(
                        pageViewModel.context,
                        uri.toFile().path,
                        true,
                    ) { _, scannedUri ->
                        saveResult = LnSSaveResult(LnSSaveResultCode.SAVE_SUCCESS, scannedUri)
                    }
                }
                // trySendBlocking is used because this is a plain function that still has to hand
                // the result to the suspending flow.
                channel.trySendBlocking(saveResult)
            } catch (e: IllegalArgumentException) {
                // An IllegalArgumentException, for example from toFile, turns the success into
                // SAVE_FAIL with the original URI. The finally block still closes the channel.
                channel.trySendBlocking(LnSSaveResult(LnSSaveResultCode.SAVE_FAIL, uri))
                GLog.e(TAG) { "[handleSaveCallback] save failed, $e" }
            } finally {
                channel.close()
            }
        } else {
            GLog.e(TAG) { "[handleSaveCallback] save failed, uri = $uri, message = $message" }
            channel.trySendBlocking(LnSSaveResult(resultCode, uri))
            channel.close()
        }
    }

    /**
     * Used for async saves. A failure or a null URI sends one result and closes the channel.
     * SAVE_SUCCESS scans without waiting for a scanned URI, sends, and then closes.
     */
    internal fun handleAsyncSaveCallback(
        resultCode: LnSSaveResultCode,
        message: String,
        uri: Uri?,
        channel: SendChannel<LnSSaveResult>,
    ) {
        // The null-URI test here also catches a SAVE_SUCCESS without a URI and forwards that code
        // unchanged.
        if (resultCode == LnSSaveResultCode.SAVE_FAIL || uri == null) {
            GLog.e(TAG) { "[handleAsyncSaveCallback] save failed, uri = $uri, message = $message" }
            channel.trySendBlocking(LnSSaveResult(resultCode, uri))
            channel.close()
            return
        }
        if (resultCode == LnSSaveResultCode.SAVE_SUCCESS) {
            try {
                if (uri.isFileUri()) {
                    MediaStoreScannerHelper.scanFileByMediaStoreSingle(
                        pageViewModel.context,
                        uri.toFile().path,
                        false,
                    )
                }
                channel.trySendBlocking(LnSSaveResult(LnSSaveResultCode.SAVE_SUCCESS, uri))
            } catch (e: IllegalArgumentException) {
                channel.trySendBlocking(LnSSaveResult(LnSSaveResultCode.SAVE_FAIL, uri))
                GLog.e(TAG) { "[handleAsyncSaveCallback] save failed, $e" }
            } finally {
                channel.close()
            }
        } else if (resultCode == LnSSaveResultCode.ASYNC_SAVE_RETURN) {
            // ASYNC_SAVE_RETURN is forwarded without closing the channel, unlike the other
            // branches. Any other result code sends nothing at all.
            channel.trySendBlocking(LnSSaveResult(LnSSaveResultCode.ASYNC_SAVE_RETURN, uri))
        }
    }

    /**
     * Suspends until ComposeResultCallback, which is handed the continuation, resumes it with the
     * composed bitmap. The invalid-constraint and empty-list cases resume with null right away.
     */
    private suspend fun composeBitmap(list: List<LnSResultItem>): Bitmap? = suspendCoroutine { continuation ->
        if (list.isNotEmpty()) {
            val drawables = ArrayList<LnSBitmapDrawable>(list.size)
            for (lnSResultItem in list) {
                drawables.add(
                    LnSBitmapDrawable(
                        bitmap = lnSResultItem.bitmap,
                        constraint = MiscUtils2.toRoundOutRect(lnSResultItem.itemRectF),
                        contourPointList = lnSResultItem.contourPointList,
                    ),
                )
            }
            // Any subject whose rounded-out constraint is empty or starts at a negative left or
            // top edge rejects the whole selection.
            if (drawables.any {
                    it.constraint.isEmpty || it.constraint.left < 0 || it.constraint.top < 0
                }
            ) {
                GLog.w(TAG) { "[composeBitmap] subject constraint is invalid" }
                continuation.resume(null)
            } else {
                val composeBitmapStartTime = System.currentTimeMillis()
                this@PhotoLnSViewModel.composeSelectedSubjects(drawables, ComposeResultCallback(continuation))
                // This measures only the time spent inside the composeSelectedSubjects call
                // itself, not any work the listener finishes later.
                val composeCost = System.currentTimeMillis() - composeBitmapStartTime
                GLog.d(TAG) { "[composeBitmap] compose cost = ${composeCost}ms" }
            }
        } else {
            GLog.w(TAG) { "[composeBitmap] selected subjects is empty" }
            continuation.resume(null)
        }
    }

    /**
     * Normalises the touch into 0..1 within the on-screen image box, with edges inclusive. For
     * example, box (100,200,500,600) and touch (300,500) give width 400 and height 400, so x = 0.5
     * and y = 0.75.
     */
    fun translateToTapLocation(
        touchPosition: PointF,
        imageBoundingBoxOnScreen: Rect,
    ): LnsTapLocation? {
        val imageWidth = imageBoundingBoxOnScreen.width()
        val imageHeight = imageBoundingBoxOnScreen.height()
        // A zero or negative box size would make the division meaningless, so null is returned
        // instead.
        if (imageWidth <= 0 || imageHeight <= 0) {
            GLog.w(TAG) { "[translateToTapLocation] invalid image size: $imageWidth x $imageHeight" }
            return null
        }
        if (
                touchPosition.x < imageBoundingBoxOnScreen.left ||
                touchPosition.x > imageBoundingBoxOnScreen.right ||
                touchPosition.y < imageBoundingBoxOnScreen.top ||
                touchPosition.y > imageBoundingBoxOnScreen.bottom
        ) {
            GLog.w(TAG) { "[translateToTapLocation] touch position is out of image" }
            return null
        }
        return LnsTapLocation(
            normalizedXCoordinate = (touchPosition.x - imageBoundingBoxOnScreen.left) / imageWidth,
            normalizedYCoordinate = (touchPosition.y - imageBoundingBoxOnScreen.top) / imageHeight,
        )
    }

    /**
     * Calculate Rect for final image(result of select all selected objects.)
     *
     * @param selectedSubjects 选择的主体
     * @return Rect 最终图像的矩形
     */
    override fun calculateCombinedConstraintRect(selectedSubjects: List<Drawable>): Rect {
        // Forwards to the shared manager, which the save and compose overrides below also use.
        return selectedSubsProcessManager.calculateCombinedConstraintRect(selectedSubjects)
    }

    /**
     * Compose the selected subjects into one picture.
     *
     * @param selectedConstraintSubjects 选择的主体
     * @param onComposeListener 合成图片回调
     */
    @WorkerThread
    override fun composeSelectedSubjects(
        selectedConstraintSubjects: List<Drawable>,
        onComposeListener: (ComposeResultCode, String?, Bitmap?) -> Unit,
    ) {
        // Runs synchronously on the caller's thread inside the manager. composeBitmap calls it
        // from within its suspendCoroutine block.
        selectedSubsProcessManager.composeSelectedSubjects(selectedConstraintSubjects, onComposeListener)
    }

    /**
     * Save the compose picture.
     *
     * @param bitmap 图片数据
     * @param targetDir 保存的路径
     * @param displayName 文件名称
     * @param showScanner 是否扫描
     * @param uriType 保存方式
     * @param callback 保存结果回调
     */
    @WorkerThread
    override suspend fun saveComposedBitmap(
        bitmap: Bitmap,
        targetDir: String,
        displayName: String,
        showScanner: Boolean,
        uriType: UriType,
        callback: suspend (LnSSaveResultCode, String, Uri?) -> Unit,
    ) = selectedSubsProcessManager.saveComposedBitmap(
        bitmap,
        targetDir,
        displayName,
        showScanner,
        uriType,
        callback,
    )
}
