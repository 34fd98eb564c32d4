package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import com.oplus.aiunit.vision.BrowsingMediaNotifier
import com.oplus.aiunit.vision.NotifyLoadingCompletedCoroutine
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.IBinder
import android.util.Size
import android.view.Window
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.aiunit.vision.FocusSlotDiffCollector
import com.oplus.aiunit.vision.correctQuickImageToFinalTask
import com.oplus.gallery.addon.app.OplusJankWrapper
import com.oplus.gallery.addon.view.WindowManagerWrapper
import com.oplus.gallery.business_lib.cshot.QuickImageMapManager
import com.oplus.gallery.business_lib.model.data.base.item.isFastCShotQuickImage
import com.oplus.gallery.business_lib.synergy.SynergyTouchInterceptor
import com.oplus.gallery.business_lib.ui.IPageTransitionAdapter
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.foundation.ui.split.SelfSplittingMode
import com.oplus.gallery.foundation.ui.split.SplitOperationUsability
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.display.RefreshRateUtils
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.foundation.util.lifecycle.SingleLiveEvent
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.helper.PhotoDataHelper
import com.oplus.gallery.photo_page.ui.transition.AnimateStyle
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photo_page.viewmodel.dataloading.getPhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.inputarguments.transition.PageTransitionMaker
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.CShot
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * photo_page 页面管理数据
 */
class PhotoPageManagementViewModel(
    override val pageViewModel: PhotoViewModel
) : PhotoSubViewModel(pageViewModel) {
    /**
     * Holds the value returned by adjustWindowPixelTypeIfNeed for a 10-bit YUV item and stays null
     * until one is shown. adaptWindowPixelType writes it back as window.colorMode for null or
     * non-10-bit items, and it is never cleared afterwards, so every such call writes it again.
     */
    private var savedPixelType: Int? = null
    /**
     * Set true by notifyFastCaptureBrowsingIfNeeded after a browsing notice is launched. onDestroy
     * reads it to decide whether a quit notice must be sent, then resets it.
     */
    internal var hasPendingBrowsing = false
    private var fastCaptureFlag = false
    /**
     * Source media id whose HIGH-quality rendering is still awaited. It is set when the focused
     * item is not final, dropped when focus moves to another media id, cleared when the completion
     * notice is sent, and nulled in onDestroy.
     */
    private var fastCaptureMediaId: Int? = null
    /**
     * Second gate for the completion notice in onRenderingStatusChanged. It is set together with
     * fastCaptureMediaId and cleared in onStop, so a stopped page sends no completion until a new
     * browsing notice sets it again.
     */
    private var fastCaptureWaiting = false

    private val _currentPage = MutableLiveData(JumpablePage.PHOTO_PAGE)
    /**
     * Evaluated once, on first access. It is false when the keyguard service cannot be obtained;
     * otherwise it is whether the keyguard was locked at that moment. Nothing here updates it
     * afterwards.
     */
    internal val isPageDisplayedAboveKeyguardPage: LiveData<Boolean> by lazy {
        val context = pageViewModel.context
        MutableLiveData<Boolean>(
            (context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)
                ?.isKeyguardLocked ?: false
        )
    }
    internal val photoPageDebugger: PhotoPageDebugger by lazy {
        PhotoPageDebugger(pageViewModel)
    }

    private val _appUiRotation = MutableLiveData<Int>()
    private val _pageSize = MutableLiveData<Size>()
    /**
     * These transition holders are internal and mutable, so other classes in the module can write
     * them as well as the transition observer in onCreate.
     */
    internal val _enterTransitionMaker = MutableLiveData<PageTransitionMaker>()
    internal val _exitTransitionMaker = MutableLiveData<PageTransitionMaker>()
    internal val _pageBackgroundTransition = MutableLiveData<AnimationKeyParams<Color>>()
    internal val _enterThumbnailPositionTransition = MutableLiveData<AnimationKeyParams<Rect>>()
    private val _exitTransition = MutableLiveData<PhotoPageTransitionManager.TransitionArgument>()
    internal val _photoPagerVisibility = MutableLiveData<Boolean>()
    /**
     * Scroll state is kept twice, as LiveData for observers and isPhotoPageStable, and as a
     * StateFlow for coroutine collectors. updatePhotoPagerScrollState writes both, and each starts
     * at 0.
     */
    private val _photoPagerScrollState = MutableLiveData(0)
    private val _scrollState = MutableStateFlow(0)
    private val _transitionViewVisibility = MutableLiveData<Boolean>()
    internal val _photoDecorationState = MutableLiveData<PhotoDecorationState>()
    private val _isUnderImmersionInteractive = MutableLiveData(false)
    private val _photoBackgroundAlpha = MutableLiveData<Float>()
    /**
     * Same dual holding for the transition state. changePhotoPageTransitionState writes both, and
     * onCreate collects the StateFlow to refresh the preview data on each distinct state.
     */
    private val _photoPageTransitionState = MutableLiveData(PageTransitionState.NEW)
    private val _transitionState = MutableStateFlow(PageTransitionState.NEW)
    private val _isSeamlessTransitionHided = MutableLiveData<Boolean>()
    /**
     * Makes notifyTryingHideSeamlessTransition send the camera hide request at most once for this
     * view model.
     */
    private val seamlessHideRequested = AtomicBoolean(false)
    private val _firstFrameRenderingStatus = MutableLiveData<FirstFrameRenderingStatus>()
    internal val _isSeamlessTransitionFinish = MutableLiveData<Boolean>()
    internal val defaultExitTransitionDrawable: Drawable by lazy { BlackBackgroundProvider() }

    private val _transitionPreviewData = MutableLiveData<TransitionPreviewData>()
    /**
     * Starts at DisableDataAll rather than NoneOperation and keeps it until the first
     * requestPageOperation publishes a combined state.
     */
    private val _pageOperationState = MutableLiveData<PageOperationState>(PageOperationState.DisableDataAll)
    private val _isInSlideDown = MutableLiveData(false)
    private val _toastShort = SingleLiveEvent<String>()
    private val _exitPage = SingleLiveEvent<Unit>()
    private val _isFunctionAreaVisible = MutableLiveData(true)
    /**
     * Holds the time of the latest onStart in milliseconds, and 0 after onStop or onDestroy.
     */
    private val _startShowTime = MutableLiveData(0L)
    private val _resetPhotoPagerStateEvent = SingleLiveEvent<Boolean>()
    private val _isNaviBarHeightStable = MutableLiveData(true)

    internal val synergyTouchInterceptor: SynergyTouchInterceptor by lazy {
        SynergyTouchInterceptor(SelectedItemPathsProvider(this))
    }
    private val selfSplittingManager: PhotoPageSelfSplittingManager by lazy {
        SelfSplittingManagerFactory()
    }
    /**
     * Read once on first use. If the features are not loaded at that point, false is kept for the
     * rest of this view model's life.
     */
    private val is10BitSupported: Boolean by lazy {
        pageViewModel.inputArguments.features.value?.isSupport10BitImagePresent ?: false
    }

    /**
     * 是否打开浏览库的快速拍摄功能
     */
    internal val isFastCaptureEnabled: Boolean by lazy { QuickPhotoPublicSupplier() }

    /**
     * Maps each caller identity to its active operation state; null is a valid key.
     * requestPageOperation keeps only states with hasOperations here and publishes their sum.
     */
    private val pageOperations: MutableMap<String?, PageOperationState?> = HashMap()

    internal val appUiRotation: LiveData<Int>
        get() = _appUiRotation

    internal val currentPage: LiveData<JumpablePage>
        get() = _currentPage

    internal val enterThumbnailPositionTransition: LiveData<AnimationKeyParams<Rect>>
        get() = _enterThumbnailPositionTransition

    internal val enterTransitionMaker: LiveData<PageTransitionMaker>
        get() = _enterTransitionMaker

    internal val exitPage: LiveData<Unit>
        get() = _exitPage

    internal val exitTransition: LiveData<PhotoPageTransitionManager.TransitionArgument>
        get() = _exitTransition

    internal val exitTransitionMaker: LiveData<PageTransitionMaker>
        get() = _exitTransitionMaker

    internal val firstFrameRenderingStatus: LiveData<FirstFrameRenderingStatus>
        get() = _firstFrameRenderingStatus

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val hasIntegrationUITransition: Boolean
        get() = pageViewModel.inputArguments.features.value?.hasIntegrationUITransition ?: false

    internal val pageBackgroundTransition: LiveData<AnimationKeyParams<Color>>
        get() = _pageBackgroundTransition

    internal val pageOperationState: LiveData<PageOperationState>
        get() = _pageOperationState

    internal val pageSize: LiveData<Size>
        get() = _pageSize

    internal val photoBackgroundAlpha: LiveData<Float>
        get() = _photoBackgroundAlpha

    internal val photoDecorationState: LiveData<PhotoDecorationState>
        get() = _photoDecorationState

    internal val photoPageTransitionState: LiveData<PageTransitionState>
        get() = _photoPageTransitionState

    internal val photoPagerScrollState: LiveData<Int>
        get() = _photoPagerScrollState

    internal val photoPagerVisibility: LiveData<Boolean>
        get() = _photoPagerVisibility

    internal val resetPhotoPagerStateEvent: LiveData<Boolean>
        get() = _resetPhotoPagerStateEvent

    internal val scrollState: Flow<Int>
        get() = _scrollState

    internal val startShowTime: LiveData<Long>
        get() = _startShowTime

    internal val toastShort: LiveData<String>
        get() = _toastShort

    internal val transitionPreviewData: LiveData<TransitionPreviewData>
        get() = _transitionPreviewData

    internal val transitionState: Flow<PageTransitionState>
        get() = _transitionState

    internal val transitionViewVisibility: LiveData<Boolean>
        get() = _transitionViewVisibility

    internal val isFunctionAreaVisible: LiveData<Boolean>
        get() = _isFunctionAreaVisible

    internal val isInSlideDown: LiveData<Boolean>
        get() = _isInSlideDown

    internal val isNaviBarHeightStable: LiveData<Boolean>
        get() = _isNaviBarHeightStable

    internal val isSeamlessTransitionFinish: LiveData<Boolean>
        get() = _isSeamlessTransitionFinish

    internal val isSeamlessTransitionHided: LiveData<Boolean>
        get() = _isSeamlessTransitionHided

    internal val isUnderImmersionInteractive: LiveData<Boolean>
        get() = _isUnderImmersionInteractive

    override fun onCreate() {
        super.onCreate()

        // 监听焦点数据发生变化 (rotation, transition preview data, fast capture browsing)
        launch(Dispatchers.Main.immediate) {
            // Main.immediate runs the start of the collection at once when onCreate is already on
            // the main thread, instead of waiting for a later dispatch.
            FocusSlotDiffCollector(this@PhotoPageManagementViewModel).collect()
        }

        // 监听特性发生变化
        pageViewModel.inputArguments.features.observeForever {
            // Every features change re-runs the choice between hiding at once, waiting for the
            // seamless transition, or showing the pager directly.
            updateSeamlessTransitionIfNeeded()
        }

        // 监听转场规则发生变化
        pageViewModel.inputArguments.transition.observeForever { transition ->
            transition ?: return@observeForever
            // A null transition is ignored, so the makers keep their previous values. Background
            // colors are pushed only when the enter transition defines them, so an earlier value
            // otherwise survives.
            _enterTransitionMaker.setOrPostValue(transition.enterTransition)
            _exitTransitionMaker.setOrPostValue(transition.exitTransition)
            transition.enterTransition.backgroundColors?.let { _pageBackgroundTransition.setOrPostValue(it) }
            _enterThumbnailPositionTransition.setOrPostValue(transition.enterTransition.thumbnailPositions)
            // Preview data is refreshed from each of its sources: the transition, previewShot, the
            // focus pager thumbnail and the transition state flow. The reason string only goes to
            // the log.
            updateTransitionPreviewDataIfNeeded("transition")
        }

        // 当预览图发生变化时，刷新转场预览数据
        pageViewModel.inputArguments.previewShot.observeForever {
            updateTransitionPreviewDataIfNeeded("previewShot")
        }

        pageViewModel.contentLoading.focusPagerThumbnail.observeForever {
            updateTransitionPreviewDataIfNeeded("focusPagerThumbnail")
        }

        launch(Dispatchers.Main.immediate) {
            // A StateFlow does not re-emit a value equal to the current one, so repeating the same
            // transition state triggers no refresh here.
            _transitionState.collect { state ->
                updateTransitionPreviewDataIfNeeded("transitionState = $state")
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // selfSplittingManager is lazy, so touching it here creates it if it was never used before
        // it is released.
        selfSplittingManager.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        updateStartShowTime(0L)
        // Taken on the same monitor as notifyFastCaptureBrowsingIfNeeded and
        // onRenderingStatusChanged, so the fast-capture fields are not changed halfway through
        // either of them.
        synchronized(this@PhotoPageManagementViewModel) {
            GLog.d(TAG) {
                "[onDestroy] mFastCaptureCorrectMediaId = $fastCaptureMediaId, " +
                        "mFastCaptureCorrectWaiting = $fastCaptureWaiting, " +
                        "mHasPendingBrowsing = $hasPendingBrowsing"
            }

            // Cleared first, so a rendering callback arriving later finds no awaited id and sends
            // no completion notice.
            fastCaptureMediaId = null
            if (isFastCaptureEnabled && hasPendingBrowsing) {
                // The timestamp is taken before the launch, so the quit notice carries the destroy
                // time rather than the time the coroutine starts.
                val currentTimeMillis = System.currentTimeMillis()
                launch(Dispatchers.SINGLE_UN_BUSY) {
                    GLog.d(TAG) { "Browsing Dismiss - $currentTimeMillis, notify quit fast capture." }
                    // Quitting is a browsing notice with no focused media and isBrowsing false (the cut-out).
                    BrowsingMediaNotifier(this@PhotoPageManagementViewModel, currentTimeMillis).invoke(this)
                }
                // Reset right after launching, while the notice itself runs later on
                // SINGLE_UN_BUSY.
                hasPendingBrowsing = false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // 恢复二级页面值
        _currentPage.setIfChanged(JumpablePage.PHOTO_PAGE)
        updateStartShowTime(System.currentTimeMillis())
    }

    override fun onStop() {
        super.onStop()
        updateStartShowTime(0L)
        // Stops completion notices until notifyFastCaptureBrowsingIfNeeded sets fastCaptureWaiting
        // again. fastCaptureMediaId is left as it is.
        fastCaptureWaiting = false
    }

    internal fun changePhotoPageTransitionState(state: PageTransitionState) {
        GLog.d(TAG, 3) { "[changePhotoPageTransitionState] state = $state" }
        // Both holders get the same state, so LiveData observers and Flow collectors see the same
        // sequence.
        _photoPageTransitionState.setOrPostValue(state)
        _transitionState.value = state
    }

    /**
     * Writes only when the held value differs, so observers are not notified again. It has the
     * same logic as the private setIfChanged extension below but can be called from other classes
     * in the module.
     */
    internal fun <T> postValueIfChanged(liveData: MutableLiveData<T>, value: T) {
        if (liveData.value != value) {
            liveData.setOrPostValue(value)
        }
    }

    private fun <T> MutableLiveData<T>.setIfChanged(value: T) {
        if (this.value != value) {
            setOrPostValue(value)
        }
    }

    /**
     * 转场刷新与转场触发前的状态更新
     */
    fun refreshExitTransitionBeforeExitTransitionStarting(
        suggestingTransitionType: TransitionType,
        overrideStartPosition: Rect? = null,
        overrideEndPosition: Rect? = null,
        exitTransitionFromType: ExitTransitionFromType,
    ): Job =
        launch(Dispatchers.UI) {
            // Waits at most 300 ms for the activity transition. On timeout pageTransition is null,
            // and the later branches fall back to the thumbnail or no-resource variants.
            val pageTransition =
                withTimeoutOrNull(300L) {
                    ActivityTransitionLoader(this@PhotoPageManagementViewModel)()
                }

            // With an integration UI transition the suggested type is replaced by NONE, whatever
            // the caller asked for.
            val transitionType = when {
                // 集成态都关转场效果
                hasIntegrationUITransition -> TransitionType.NONE
                else -> suggestingTransitionType
            }
            GLog.d(TAG) {
                "[refreshExitTransitionWhenExitTransitionStarting] " +
                        "suggestingTransitionType=$suggestingTransitionType, transitionType=$transitionType"
            }
            // Checked after the wait, because the lifecycle can move during those 300 ms. When the
            // target state is no longer RESUMED no exit transition is published, and a reset event
            // is sent to the pager instead.
            if (!isCurrentLifeEventResumed()) {
                GLog.w(TAG) {
                    "refreshExitTransitionWhenExitTransitionStarting does nothing, current life event has gone."
                }
                _resetPhotoPagerStateEvent.setOrPostValue(true)
                return@launch
            }

            doRefreshExitTransitionBeforeExitTransitionStarting(
                transitionType,
                overrideStartPosition,
                overrideEndPosition,
                exitTransitionFromType,
                pageTransition
            )
        }

    private fun doRefreshExitTransitionBeforeExitTransitionStarting(
        transitionType: TransitionType,
        startPosition: Rect?,
        thumbnailTargetRect: Rect?,
        exitTransitionFromType: ExitTransitionFromType,
        pageTransition: PageTransitionMaker.PageActivityTransition?
    ) {
        // The debugger is told before any argument is published, so its timing covers the whole
        // assignment below.
        photoPageDebugger.notifyRequestFinishPageBegin()
        when (transitionType) {
            TransitionType.PAGE_TRANSITION -> {
                // The exit resource is the loaded transition, or 0 when the loader timed out or
                // returned nothing.
                _exitTransition.setOrPostValue(
                    PhotoPageTransitionManager.TransitionArgument.PageTransitionArgument(
                        enterTransitionRes = 0,
                        exitTransitionRes = pageTransition?.transition ?: 0
                    )
                )
                GLog.d(TAG) { "[ExitTransition] assign Page Transition." }
            }

            TransitionType.THUMBNAIL_TRANSITION -> {
                // Coming from an inner album forces shouldCleanPageTransition even when no
                // activity transition was loaded.
                val isFromInnerAlbum =
                    PhotoDataHelper.isFromInnerAlbum(pageViewModel.inputArguments.inputIntentAction)
                val hasTransitionMap = pageTransition != null
                // Example: a loaded transition with a nonzero resource gives fade,
                // AnimateStyle.FADE and the configured colors unchanged. A resource of 0, or no
                // loaded transition, gives AnimateStyle.NONE, and the start color takes the page's
                // current background alpha.
                val fade = hasTransitionMap && pageTransition?.transition != 0

                _exitTransition.setOrPostValue(
                    PhotoPageTransitionManager.TransitionArgument.ThumbnailTransitionArgument(
                        shouldCleanPageTransition = hasTransitionMap || isFromInnerAlbum,
                        animateStyle = if (fade) AnimateStyle.FADE else AnimateStyle.NONE,
                        colorKeyParams = backgroundColorParams(background = !fade),
                        positionKeyParams = thumbnailPositionParams(
                            pageTransition,
                            startPosition,
                            thumbnailTargetRect
                        ),
                        exitTransitionFromType = exitTransitionFromType
                    )
                )

                GLog.d(TAG) { "[ExitTransition] assign Thumbnail Transition." }
            }

            TransitionType.NONE -> {
                // NONE publishes a page transition with both resources 0 and no thumbnail
                // parameters.
                _exitTransition.setOrPostValue(
                    PhotoPageTransitionManager.TransitionArgument.PageTransitionArgument(
                        enterTransitionRes = 0,
                        exitTransitionRes = 0
                    )
                )
                GLog.d(TAG) { "[ExitTransition] assign None Transition." }
            }

            TransitionType.AUTO_TRANSITION -> {
                when (pageTransition) {
                    null -> {
                        // AUTO without a loaded transition falls back to a thumbnail transition.
                        // It cleans the page transition only for inner albums, and its start color
                        // takes the current background alpha.
                        val isFromInnerAlbum =
                            PhotoDataHelper.isFromInnerAlbum(pageViewModel.inputArguments.inputIntentAction)
                        // 兜底转场逻辑
                        _exitTransition.setOrPostValue(
                            PhotoPageTransitionManager.TransitionArgument.ThumbnailTransitionArgument(
                                shouldCleanPageTransition = isFromInnerAlbum,
                                colorKeyParams = backgroundColorParams(background = true),
                                positionKeyParams = thumbnailPositionParams(
                                    pageTransition,
                                    startPosition,
                                    thumbnailTargetRect
                                ),
                                exitTransitionFromType = exitTransitionFromType
                            )
                        )
                        GLog.d(TAG) { "[ExitTransition] assign fallback Transition." }
                    }

                    else -> {
                        // 正常转场
                        if (pageTransition.transition == 0) {
                            // AUTO with a loaded resource of 0 uses a thumbnail transition that
                            // always cleans the page transition. Any other resource is played as a
                            // page transition.
                            GLog.d(TAG) { "[notifyExitTransitionStartAuto] pageTransition transition is 0, use thumbnail transition." }
                            _exitTransition.setOrPostValue(
                                PhotoPageTransitionManager.TransitionArgument.ThumbnailTransitionArgument(
                                    shouldCleanPageTransition = true,
                                    colorKeyParams = backgroundColorParams(
                                        background = true,
                                    ),
                                    positionKeyParams = thumbnailPositionParams(
                                        pageTransition,
                                        startPosition,
                                        thumbnailTargetRect
                                    ),
                                    exitTransitionFromType = exitTransitionFromType
                                )
                            )
                        } else {
                            // Here the loaded resource is known to be nonzero, so it is played
                            // directly.
                            _exitTransition.setOrPostValue(
                                PhotoPageTransitionManager.TransitionArgument.PageTransitionArgument(
                                    enterTransitionRes = 0,
                                    exitTransitionRes = pageTransition.transition
                                )
                            )
                        }
                        GLog.d(TAG) { "[ExitTransition] assign Transition by Bundle." }
                    }
                }
            }
        }
    }

    /**
     * 根据转场参数配置转场背景颜色
     */
    private fun backgroundColorParams(background: Boolean): AnimationKeyParams<Color>? =
        exitTransitionMaker.value?.backgroundColors?.let { backgroundColors ->
            backgroundColors.copy(animations = backgroundColors.animations.clone()).apply {
                // The animations array is cloned and slot 0 is replaced by a new Color, so the
                // maker's own array keeps its entries. Example: an opaque white exit color with
                // the page background at alpha 0.3 becomes white at alpha 0.3. With no alpha
                // published yet, 1 is used. The result is null when there is no exit maker or it
                // has no background colors.
                if (background && animations.isNotEmpty()) {
                    // animations[0]: backgroundColorStart
                    animations[0] = animations.first().let { exitColor ->
                        Color.valueOf(
                            exitColor.red(),
                            exitColor.green(),
                            exitColor.blue(),
                            photoBackgroundAlpha.value ?: 1f
                        )
                    }
                }
            }
        }

    /**
     * 调整窗口像素类型
     */
    fun adaptWindowPixelType(window: Window, photoItem: PhotoItemViewData?) {
        // A null item only restores the saved type, and only if one was saved.
        if (photoItem == null) {
            savedPixelType?.let { restoreWindowMode(window, it) }
            return
        }
        // A missing "isYuvFormat" entry counts as false.
        val isYuvFormat = photoItem.supportedAbilities.getBoolean("isYuvFormat", false)
        // Both conditions must hold. Otherwise the else branch restores any saved type.
        if (isYuvFormat && is10BitSupported) {
            try {
                (pageViewModel.context.applicationContext as? GalleryApplication)?.getAppAbility(
                    IColorManagementAbility::class.java
                ).use { colorManagementAbility ->
                    (pageViewModel.context.applicationContext as? GalleryApplication)?.getAppAbility(
                        IHardwareAbility::class.java
                    ).use { hardwareAbility ->
                        val pixelType = when {
                            // 屏幕本身支持广色域
                            colorManagementAbility?.isDisplaySupportWCG == true -> IScreen.WindowPixelType.WCG_10BIT
                            // 广色域开关已开启
                            colorManagementAbility?.isWideColorGamutEnabled == true -> IScreen.WindowPixelType.WCG_10BIT
                            // 默认返回10bit
                            else -> IScreen.WindowPixelType.DEFAULT_10BIT
                        }
                        // Only a non-null result replaces savedPixelType. use closes each ability
                        // when its block ends.
                        hardwareAbility?.screen?.adjustWindowPixelTypeIfNeed(window, pixelType)?.let {
                            savedPixelType = it.toInt()
                        }
                    }
                }
            } catch (exception: Throwable) {
                // Any Throwable from getting the abilities or adjusting the window is logged here
                // and not rethrown.
                GLog.w(TAG, "[changeWindowMode] set window colorMode fail")
            }
        } else {
            savedPixelType?.let { restoreWindowMode(window, it) }
        }
    }

    private fun restoreWindowMode(window: Window, colorMode: Int) {
        GLog.d(TAG, "[restoreWindowMode] set window colorMode $colorMode")
        // runCatching keeps a rejected color mode from propagating; the failure is only logged.
        runCatching {
            window.colorMode = colorMode
        }.onFailure {
            GLog.w(TAG, "[restoreWindowMode] set window colorMode fail, colorMode = $colorMode")
        }
    }

    /**
     * 根据转场参数配置缩略图位置
     */
    private fun thumbnailPositionParams(
        pageTransition: PageTransitionMaker.PageActivityTransition?,
        thumbnailDrawableRect: Rect?,
        thumbnailTargetRect: Rect?
    ): AnimationKeyParams<Rect>? =
        pageViewModel.inputArguments.transition.value?.copy()?.let {
            // Returns null when there is no transition input. The configured exit thumbnail
            // positions give the defaults, and the arguments and loaded transition override parts
            // of them.
            val source = it.exitTransition.thumbnailPositions

            // Example: empty configured positions with a start rect given produce two new Rects,
            // so that first and last can be set. With no inputs at all, the empty configuration is
            // kept as it is.
            val shouldCreateEmptyThumbnail =
                (pageTransition != null || thumbnailDrawableRect != null || thumbnailTargetRect != null) &&
                        source.animations.isEmpty()
            var defaultDuration = source.duration
            val defaultStartDelay = source.startDelay
            val animations = if (shouldCreateEmptyThumbnail) {
                arrayOf(Rect(), Rect())
            } else {
                source.animations.clone()
            }
            // A given start rect overrides slot 0.
            thumbnailDrawableRect?.let { rect -> animations.first().set(rect) }

            when {
                pageTransition != null -> {
                    pageTransition.sourceBounds?.let { sourceBounds ->
                        when {
                            // Matches only the very instance returned by emptySourceBounds(). That
                            // case sets the duration to 0, and the rects are left as they are.
                            sourceBounds === PageTransitionMaker.PageActivityTransition.emptySourceBounds() ->
                                defaultDuration = 0L

                            // With a resource of 0, the source bounds rounded outward become the
                            // end rect, but only when nothing was configured. A configured end
                            // position takes precedence.
                            pageTransition.transition == 0 -> {
                                if (source.animations.isEmpty()) {
                                    animations.last().set(Rect().also { rect -> sourceBounds.roundOut(rect) })
                                }
                            }

                            else -> {
                                // Example: a 1080×2400 page with sourceBounds left 0.25 and top
                                // 0.5 gives left 270−50=220 and top 1200−50=1150. The end rect is
                                // (220, 1150, 320, 1250), a 100-pixel square around the scaled
                                // point. With no page size yet, both factors are 0, giving (−50,
                                // −50, 50, 50).
                                val size = pageSize.value
                                val controlWidth = size?.width ?: 0
                                val controlHeight = size?.height ?: 0
                                val left = (sourceBounds.left * controlWidth).roundToInt() - 50
                                val top = (sourceBounds.top * controlHeight).roundToInt() - 50
                                animations.last().set(
                                    left,
                                    top,
                                    left + 100,
                                    top + 100
                                )
                            }
                        }
                    }
                }

                // The target rect is used only when no activity transition was loaded.
                thumbnailTargetRect != null -> {
                    animations.last().set(thumbnailTargetRect)
                }
            }

            // Only the duration and the rects may differ from the configured thumbnail positions;
            // every other field is passed on unchanged.
            AnimationKeyParams(
                duration = defaultDuration,
                startDelay = defaultStartDelay,
                animations = animations,
                endPosition = source.endPosition,
                interpolator = source.interpolator,
                thumbnailCornerRadiusX = source.thumbnailCornerRadiusX,
                thumbnailCornerRadiusY = source.thumbnailCornerRadiusY,
                interruptDistance = source.interruptDistance
            )
        }

    /**
     * 是否存在无感转场
     */
    private fun hasSeamlessTransition(): Boolean {
        return pageViewModel.inputArguments.features.value?.hasSeamlessTransition ?: false
    }

    internal fun updateSeamlessTransitionIfNeeded() {
        // There are three outcomes. Without a seamless transition, both hidden and finished become
        // true at once. With the wait flag, the pager is shown and finished is set only from the
        // callback. Otherwise the pager is shown and marked finished immediately.
        if (!hasSeamlessTransition()) {
            _isSeamlessTransitionHided.setIfChanged(true)
            _isSeamlessTransitionFinish.setIfChanged(true)
        } else if (pageViewModel.inputArguments.features.value?.shouldWaitForSeamlessTransitionFinish == true) {
            GLog.d(TAG) { "[updateSeamlessTransitionIfNeeded] wait for seamless transition finish." }
            GTrace.trace("PhotoPageManagementViewModel.waitSeamlessTransitionFinish") {
                waitSeamlessTransitionFinish { isFinished ->
                    GLog.d(TAG) { "[updateSeamlessTransitionIfNeeded] seamless transition finished = $isFinished" }
                    // The callback's Boolean is only logged. The pager is shown and finished is
                    // set whether the wait ended normally or not.
                    _photoPagerVisibility.setOrPostValue(true)
                    postValueIfChanged(_isSeamlessTransitionFinish, true)
                }
            }
        } else {
            GLog.d(TAG) { "[updateSeamlessTransitionIfNeeded] no need to wait for seamless transition." }
            _photoPagerVisibility.setOrPostValue(true)
            _isSeamlessTransitionFinish.setIfChanged(true)
        }
    }

    internal fun waitSeamlessTransitionFinish(onFinished: (Boolean) -> Unit) {
        // Launched in this view model's scope, so updateSeamlessTransitionIfNeeded returns before
        // the wait is over.
        launch {
            // Waits for the camera's finish broadcast or the timeout (WaitSeamlessTransitionFinish.kt);
            // the callback runs either way, so the pager is shown.
            waitSeamlessTransitionFinish(this@PhotoPageManagementViewModel, onFinished)
        }
    }

    internal fun updateTransitionPreviewDataIfNeeded(reason: String) {
        // The focus pager's thumbnail takes precedence over the preview shot's thumbnail.
        val thumbnail = pageViewModel.contentLoading.focusPagerThumbnail.value?.thumbnail
            ?: pageViewModel.inputArguments.previewShot.value?.thumbnail
        // The data source falls back in order: the focused item's view data with the chosen
        // thumbnail, then the preview shot's size, mime type, thumbnail and extra, then the last
        // published data with only its drawable replaced. Example: before loading, only
        // previewShot exists and is used; once the focused item loads, its data replaces it.
        val previewData = pageViewModel.dataLoading.getFocusItemViewData()?.let {
            TransitionPreviewData.from(it, thumbnail)
        } ?: pageViewModel.inputArguments.previewShot.value?.let {
            TransitionPreviewData(it.size, it.mimeType, it.thumbnail, it.extra)
        } ?: transitionPreviewData.value?.copy(drawable = thumbnail)
        // With no source yet nothing is published; any later trigger from onCreate retries.
        if (previewData == null) {
            GLog.d(TAG) { "[updateTransitionPreviewDataIfNeeded] reason = $reason, no preview data, waiting." }
            return
        }
        GLog.d(TAG) { "[updateTransitionPreviewDataIfNeeded] reason = $reason, data = $previewData" }
        // The equality check keeps identical data from notifying observers again.
        if (_transitionPreviewData.value != previewData) {
            _transitionPreviewData.setOrPostValue(previewData)
        }
    }

    internal fun notifyFastCaptureBrowsingIfNeeded(diffedData: DiffedPhotoItemViewData?) {
        synchronized(this) {
            // When fast capture is disabled, the method returns before touching any fast-capture
            // field.
            if (!isFastCaptureEnabled) {
                GLog.d(TAG) { "[notifyFastCaptureBrowsingIfNeeded] fast capture is disabled." }
                return
            }
            // Only diffs that change content and carry a new item go further.
            if (diffedData == null || !diffedData.isContentChanged) {
                return
            }
            val oldItem = diffedData.oldItem
            val newItem = diffedData.newItem ?: return
            // The first item, or a change of media id, drops the awaited id before it may be set
            // again below.
            if (oldItem == null || newItem.mediaId != oldItem.mediaId) {
                fastCaptureMediaId = null
            }
            val adjacentMediaIds = ArrayList<Int>()
            val mediaId = newItem.mediaId
            // Example: focused mediaId 42 at HIGH quality that maps to itself is final, and
            // nothing is awaited. If it maps to 40, isFinalImage is false, fastCaptureMediaId
            // becomes 40 and fastCaptureWaiting becomes true; the same happens for any quality
            // below HIGH.
            val srcMediaId = QuickImageMapManager.getSrcMediaId(mediaId)
            var isFinalImage = true
            if (newItem.contentQuality != PhotoItemViewData.ContentQuality.HIGH || srcMediaId != mediaId) {
                isFinalImage = false
                fastCaptureMediaId = srcMediaId
                fastCaptureWaiting = true
            }

            // The items at position −1 and +1 are listed only when they themselves are not final.
            // A missing neighbour is looked up as −1 but is never added.
            val previousItem = pageViewModel.dataLoading.getPhotoViewDataSet()?.get(newItem.position - 1)
            val previousMediaId = previousItem?.mediaId ?: -1
            val previousSrcMediaId = QuickImageMapManager.getSrcMediaId(previousMediaId)
            if ((previousItem?.contentQuality != PhotoItemViewData.ContentQuality.HIGH ||
                        previousSrcMediaId != previousMediaId) && previousItem != null
            ) {
                adjacentMediaIds.add(previousItem.mediaId)
            }

            val nextItem = pageViewModel.dataLoading.getPhotoViewDataSet()?.get(newItem.position + 1)
            val nextMediaId = nextItem?.mediaId ?: -1
            val nextSrcMediaId = QuickImageMapManager.getSrcMediaId(nextMediaId)
            if ((nextItem?.contentQuality != PhotoItemViewData.ContentQuality.HIGH ||
                        nextSrcMediaId != nextMediaId) && nextItem != null
            ) {
                adjacentMediaIds.add(nextItem.mediaId)
            }

            val currentTimeMillis = System.currentTimeMillis()
            // Without a media item the method returns before any notice is sent or
            // hasPendingBrowsing changes, though the awaited id set above stays.
            val mediaItem = pageViewModel.dataLoading.getMediaItem(newItem) ?: return
            var cShotId = -1L
            // Example: a file in ".../123456/img.jpg" has parent ".../123456", which gives cShotId
            // 123456. A non-numeric folder name, or an invalid cShotID, leaves −1.
            if (DatabaseUtils.isCShotIdValid(mediaItem.cShotID)) {
                // 连拍图片的父目录名即为连拍 id
                val parent = File(mediaItem.filePath).parent
                cShotId = parent.substring(parent.lastIndexOf("/") + 1).toLongOrNull() ?: -1L
            }
            // A quick image that is its own source is also handed to correctQuickImageToFinalTask
            // on the CShot dispatcher, without waiting for it.
            if (mediaItem.isFastCShotQuickImage && srcMediaId == mediaId) {
                launch(Dispatchers.CShot) {
                    correctQuickImageToFinalTask(mediaItem)
                }
            }
            // The camera receives the source id, cShot id, final flag, non-final neighbours, true
            // and the timestamp. Nothing is sent when the application context is not a
            // GalleryApplication or no IPC ability is returned.
            launch(Dispatchers.SINGLE_UN_BUSY) {
                GLog.d(TAG) { "Browsing - $currentTimeMillis, notify camera browsing, mediaId = $srcMediaId" }
                (pageViewModel.context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IIPCAbility::class.java)?.use { ability ->
                        ability.callCamera.notifyBrowsingMedia(
                            pageViewModel.context,
                            srcMediaId,
                            cShotId,
                            isFinalImage,
                            adjacentMediaIds,
                            true,
                            currentTimeMillis
                        )
                    }
            }
            // Set while still holding the monitor, so a later onDestroy sends the matching quit
            // notice.
            hasPendingBrowsing = true
        }
    }

    internal fun notifyPhotoRotationToIntegrationUITransitionIfNeeded(diffedData: DiffedPhotoItemViewData?) {
        // The camera is notified only with an integration UI transition, and only for the same
        // item with a changed rotation. Example: item 7 going from 0 to 90 sends 90; moving to a
        // different item sends nothing.
        if (!hasIntegrationUITransition) {
            return
        }
        if (diffedData == null || !diffedData.isContentChanged) {
            return
        }
        val oldItem = diffedData.oldItem ?: return
        val newItem = diffedData.newItem ?: return
        if (oldItem.id == newItem.id && oldItem.rotation != newItem.rotation) {
            GLog.d(TAG) {
                "[notifyPhotoRotationToIntegrationUITransitionIfNeeded] rotation ${oldItem.rotation} -> ${newItem.rotation}"
            }
            launch(Dispatchers.SINGLE_UN_BUSY) {
                (pageViewModel.context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IIPCAbility::class.java)?.use { ability ->
                        ability.callCamera.notifyPhotoRotated(pageViewModel.context, newItem.mediaId, newItem.rotation)
                    }
            }
        }
    }

    /**
     * 改变沉浸式交互状态
     */
    fun changeImmersionInteractive(interactive: Boolean) {
        // Interactive mode hides the decorations with the IMMERSIVE reason, and leaving it shows
        // them. Both holders skip equal values.
        _isUnderImmersionInteractive.setIfChanged(interactive)
        _photoDecorationState.setIfChanged(
            if (interactive) {
                PhotoDecorationState.Hide.IMMERSIVE
            } else {
                PhotoDecorationState.Show.IMMERSIVE
            }
        )
    }

    /**
     * 主页背景透明度变化
     */
    fun changePageBackgroundAlpha(alpha: Float) {
        // backgroundColorParams reads this value as the alpha of the exit start color.
        _photoBackgroundAlpha.setOrPostValue(alpha)
    }

    /**
     * 退出 photo_page 页面
     */
    fun exitPage() = _exitPage.setOrPostValue(Unit)

    @Synchronized
    private fun onRenderingStatusChanged(
        slotIndex: Int,
        oldRenderingStatus: PhotoSlot.RenderingStatus,
        newRenderingStatus: PhotoSlot.RenderingStatus
    ) {
        // The guards run in order: disabled, negative slot, slot not focused, no awaited id, not
        // waiting, no focus data, focus on another media id, quality below HIGH, and a new status
        // that is NoReady or unchanged.
        if (!isFastCaptureEnabled) {
            return
        }
        if (slotIndex < 0) {
            return
        }

        // 只处理当前焦点图片
        val dataLoading = pageViewModel.dataLoading
        val focusSlot = dataLoading.getFocusSlot()
        if (focusSlot != slotIndex) {
            return
        }
        val mediaId = fastCaptureMediaId ?: return
        if (!fastCaptureWaiting) {
            return
        }
        val focusViewData = dataLoading.getFocusItemViewData()
        if (focusViewData == null) {
            GLog.d(TAG) { "onFastCaptureRenderingStatusChanged focus item is null, waiting." }
            return
        }
        if (focusViewData.mediaId != mediaId) {
            GLog.d(TAG) {
                "onFastCaptureRenderingStatusChanged focus item is not approval, waiting. " +
                        "mediaId = $mediaId, focus = ${focusViewData.mediaId}"
            }
            return
        }
        if (focusViewData.contentQuality != PhotoItemViewData.ContentQuality.HIGH) {
            return
        }

        // 首帧必须已就绪
        if (newRenderingStatus == PhotoSlot.RenderingStatus.NoReady ||
            oldRenderingStatus == newRenderingStatus
        ) {
            return
        }
        // Cleared before launching, so each awaited id gets at most one completion notice.
        // fastCaptureWaiting stays true until onStop.
        fastCaptureMediaId = null
        GLog.d(TAG) { "onFastCaptureRenderingStatusChanged slot = $slotIndex, mediaId = $mediaId is ready." }
        val currentTimeMillis = System.currentTimeMillis()
        launch(Dispatchers.SINGLE_UN_BUSY) {
            GLog.d(TAG) {
                "Browsing Complete - $currentTimeMillis, notify camera complete browsing, " +
                        "digest => [mediaId=$mediaId, status=$newRenderingStatus]"
            }
            // The completion notice is the camera's photo-loading-completed call (the cut-out).
            NotifyLoadingCompletedCoroutine(this@PhotoPageManagementViewModel, mediaId, newRenderingStatus, currentTimeMillis)
                .invoke(this)
        }
    }

    /**
     * 存在无感转场时，通知相机准备从相册返回
     */
    private fun requestFinishPage() {
        // Does nothing without a seamless transition. It is called from slide begin and end, exit
        // end and notifyFinishPageRequested, so the camera can be asked more than once.
        if (hasSeamlessTransition()) {
            launch {
                GTrace.trace("PhotoPageManagementViewModel.prepareReturningFromGallery") {
                    (pageViewModel.context.applicationContext as? GalleryApplication)
                        ?.getAppAbility(IIPCAbility::class.java)?.use { ability ->
                            ability.callCamera.prepareReturningFromGallery(pageViewModel.context)
                        }
                }
            }
        }
    }

    /**
     * Returns the manager's LiveData, creating the manager on first call.
     */
    fun isSupportSelfSplitting(): LiveData<SplitOperationUsability> = selfSplittingManager.isSupportSelfSplitting

    /**
     * 是否稳定
     */
    internal fun isPhotoPageStable(): Boolean {
        // The page counts as stable only when the pager is idle (scroll state 0) and the
        // transition state is PRESENTED. Each later check returns false at the first failing
        // condition.
        val invalidValue = !(photoPagerScrollState.value == 0 &&
                photoPageTransitionState.value == PageTransitionState.PRESENTED)
        if (invalidValue) {
            GLog.w(
                TAG,
                3,
                "[isPhotoPageStable] focusPager viewData not ready, not response."
            )
            return false // not stable
        }

        val pagerThumbnailData = pageViewModel.contentLoading.focusPagerThumbnail.value
        if (pagerThumbnailData == null) {
            GLog.w(
                TAG,
                3,
                "[isPhotoPageStable] value of focusPagerThumbnail is null, not response."
            )
            return false // not stable
        }
        val focusPhotoViewData = pageViewModel.dataLoading.getFocusItemViewData()
        // The pager's thumbnail must belong to the focused item's media id, not to an item shown
        // before the last slide.
        if (focusPhotoViewData == null || pagerThumbnailData.viewData.mediaId != focusPhotoViewData.mediaId) {
            GLog.w(
                TAG,
                3,
                "[isPhotoPageStable] focusPager thumbnail not ready, not response."
            )
            return false // not stable
        }
        val thumbnailDrawable = pagerThumbnailData.thumbnail
        if (thumbnailDrawable == null) {
            GLog.w(
                TAG,
                3,
                "[isPhotoPageStable] focusPager thumbnail still null, not response."
            )
            return false // not stable
        } else if (thumbnailDrawable is ThumbnailDrawable) {
            val bitmap = thumbnailDrawable.bitmap
            if (bitmap?.isRecycled == true) {
                GLog.w(
                    TAG,
                    3,
                    "[isPhotoPageStable] focusPager thumbnail not ready, not response."
                )
                return false // not stable
            }
        } else {
            GLog.w(
                TAG,
                3,
                "[isPhotoPageStable] focusPager thumbnail not ready, not response."
            )
            return false // not stable
        }

        val menuActionRunning = pageViewModel.menuControl.menuActionExecuting.value
        // A running menu action makes the page unstable, and so does either lnS flag below.
        if (menuActionRunning == true) {
            GLog.w(
                TAG,
                3,
                "[isPhotoPageStable] some menuItem is executing! not response."
            )
            return false // not stable
        }

        val isShowingLnSViewActive = pageViewModel.lnS.isShowingLnSView.value == true
        val contentLoadingActive = pageViewModel.lnS.contentLoadingShowState.value == true
        if (isShowingLnSViewActive || contentLoadingActive) {
            GLog.w(
                TAG,
                3,
                "[isPhotoPageStable] photoPager is doing LnS func! not response."
            )
            return false // not stable
        }

        return true // is stable
    }

    /**
     * 当前生命周期目标状态是否为 RESUMED
     */
    internal fun isCurrentLifeEventResumed(): Boolean = pageViewModel.lifeEvent.targetState == Lifecycle.State.RESUMED

    /**
     * 是否使用相机亮度
     */
    internal fun isUsedCameraBrightness(): Boolean {
        val isBrightnessEnhanceSupported =
            pageViewModel.inputArguments.features.value?.isBrightnessEnhanceSupported ?: false
        // Both are needed, and chainFrom must equal "camera" exactly; missing features count as
        // false.
        return isBrightnessEnhanceSupported &&
                pageViewModel.inputArguments.features.value?.chainFrom == "camera"
    }

    /**
     * 改变开始的时间
     */
    private fun updateStartShowTime(value: Long) {
        // Writes only when the value differs, so repeated zeros from onStop and onDestroy notify
        // once.
        _startShowTime.updateValueIfChanged(value)
    }

    /**
     * 通知关闭亮度模式
     */
    fun notifyClearBrightnessMode(clearMode: IScreen.ClearBrightnessMode) {
        (pageViewModel.context.applicationContext as? GalleryApplication)?.getAppAbility(
            IHardwareAbility::class.java
        ).use { ability ->
            ability?.screen?.clearBrightnessMode(clearMode, isUsedCameraBrightness())
        }
    }

    /**
     * 通知转场结束
     */
    fun notifyEnterTransitionEnd() {
        // For non-seamless transitions the transition view is swapped back to the pager. The state
        // becomes PRESENTED in every case, and the scene end uses the same id 4 as
        // notifyEnterTransitionStart.
        GTrace.trace("notifyEnterTransitionEnd") {
            // 只有非无感转场，需要重置背景图的可见性
            if (hasSeamlessTransition().not()) {
                GLog.d(TAG) { "[notifyEnterTransitionEnd] enter transition end!" }
                _transitionViewVisibility.setOrPostValue(false)
                _photoPagerVisibility.setOrPostValue(true)
            }
            changePhotoPageTransitionState(PageTransitionState.PRESENTED)
        }
        OplusJankWrapper.gfxSceneEnd(pageViewModel.context, 4)
    }

    /**
     * 通知转场开始
     */
    fun notifyEnterTransitionStart() {
        // 进图转场埋点
        OplusJankWrapper.gfxSceneBegin(
            pageViewModel.context,
            4,
            "ENTER_PHOTO_ANIMATION"
        )
        GTrace.trace("notifyEnterTransitionStart") {
            // 只有非无感转场，需要重置背景图的可见性
            if (hasSeamlessTransition().not()) {
                GLog.d(TAG) { "[notifyEnterTransitionStart] enter transition start!" }
                _transitionViewVisibility.setOrPostValue(true)
                _photoPagerVisibility.setOrPostValue(false)
            }
            // Missing features count as not immersive, so decorations are shown.
            val isImmersive = pageViewModel.inputArguments.features.value?.isDefaultImmersiveStyle ?: false
            if (isImmersive) {
                _photoDecorationState.setOrPostValue(PhotoDecorationState.Hide.IMMERSIVE)
            } else {
                _photoDecorationState.setOrPostValue(PhotoDecorationState.Show.IMMERSIVE)
            }
            changePhotoPageTransitionState(PageTransitionState.ENTERING)
        }
    }

    /**
     * 通知退出转场结束
     */
    fun notifyExitTransitionEnd(forceExit: Boolean = true) {
        // With forceExit false, only the state moves to DESTROYED. With true, the page is closed
        // first, then the camera is asked to finish unless fast-capture browsing is active.
        GTrace.trace("notifyExitTransitionEnd") {
            if (forceExit) {
                pageViewModel.closePage(true)
            }
            changePhotoPageTransitionState(PageTransitionState.DESTROYED)

            if (forceExit) {
                val isFastCaptureInBrowsingState = pageViewModel.contentLoading.isFastCaptureInBrowsingState.value
                // While fast-capture browsing is active, this only logs and requestFinishPage is
                // skipped.
                if (isFastCaptureInBrowsingState == true) {
                    GLog.d(TAG) { "[exitTransition] trying to cancel fast browsing state." }
                } else {
                    requestFinishPage()
                }
            }
        }
        OplusJankWrapper.gfxSceneEnd(pageViewModel.context, 5)
    }

    /**
     * 通知退出转场开始
     */
    fun notifyExitTransitionStart() {
        // 转场埋点
        OplusJankWrapper.gfxSceneBegin(
            pageViewModel.context,
            5,
            "EXIT_PHOTO_ANIMATION"
        )

        GTrace.trace("notifyExitTransitionStart") {
            // EXITING is published before the visibility swap, so observers of the state see the
            // exit start first. Decorations are then hidden with the IMMERSIVE reason.
            changePhotoPageTransitionState(PageTransitionState.EXITING)
            _transitionViewVisibility.setOrPostValue(true)
            _photoPagerVisibility.setOrPostValue(false)
            _photoDecorationState.setOrPostValue(PhotoDecorationState.Hide.IMMERSIVE)
        }
    }

    /**
     * 通知当前浏览页面完成退出
     */
    fun notifyFinishPageRequested() {
        // Goes through requestFinishPage, so nothing is sent without a seamless transition.
        requestFinishPage()
    }

    /**
     * 通知第一帧画面的渲染状态
     */
    fun notifyFirstFrameRenderingStatus(status: FirstFrameRenderingStatus) {
        // Equal statuses are not published again.
        if (_firstFrameRenderingStatus.value != status) {
            _firstFrameRenderingStatus.setOrPostValue(status)
        }
    }

    internal fun notifyNaviBarHeightStable(stable: Boolean) {
        _isNaviBarHeightStable.setIfChanged(stable)
    }

    /**
     * 通知页面尺寸发生变化
     */
    fun notifyPageSizeChanged(newWidth: Int, newHeight: Int) {
        val value = _pageSize.value
        // The first call always publishes, because no size is held yet. Later calls with the same
        // width and height return early.
        if (value?.width == newWidth && value.height == newHeight) {
            return
        }
        _pageSize.setOrPostValue(Size(newWidth, newHeight))
    }

    /**
     * 通知发生 Item 跳转
     */
    fun notifyPhotoSlide(oldSlot: Int, newSlot: Int) {
        // Only moves between adjacent slots count. Example: 3→2 tracks slidLeft, 3→4 slidRight,
        // and 3→5 or any −1 is ignored entirely, including playback.
        if (oldSlot == -1 || newSlot == -1 ||
            abs(oldSlot - newSlot) != 1
        ) {
            return
        }

        if (oldSlot > newSlot) {
            // 向左滑动
            pageViewModel.track.trackGestureClick(gestureType = "slidLeft")
        } else if (newSlot > oldSlot) {
            // 向右滑动
            pageViewModel.track.trackGestureClick(gestureType = "slidRight")
        }

        pageViewModel.playback.notifyPhotoSlide(oldSlot, newSlot)
    }

    /**
     * 通知页面准备好自分屏
     */
    fun notifyPrepareSelfSplittingSupporting(activity: FragmentActivity) {
        selfSplittingManager.prepare(activity)
    }

    /**
     * 刷新率
     */
    internal fun notifyRefreshRateRequest(activity: Activity, request: RefreshRateRequest) {
        GLog.d(TAG) { "[notifyRefreshRateRequest] request = $request" }
        when (request) {
            // REQUEST_LOW passes 60f and REQUEST_DEFAULT passes 0f to setDeviceRefreshRate, while
            // REQUEST_UPDATE calls updateSupportedRefreshRate.
            RefreshRateRequest.REQUEST_UPDATE -> RefreshRateUtils.updateSupportedRefreshRate(activity)
            RefreshRateRequest.REQUEST_LOW -> RefreshRateUtils.setDeviceRefreshRate(activity, 60f)
            RefreshRateRequest.REQUEST_DEFAULT -> RefreshRateUtils.setDeviceRefreshRate(activity, 0f)
        }
    }

    /**
     * 通知 slot 渲染状态改变
     */
    @Synchronized
    fun notifyRenderingStatusChange(
        slotIndex: Int,
        @Suppress("UNUSED_PARAMETER")
        slotPath: Any?,
        oldStatus: PhotoSlot.RenderingStatus,
        newStatus: PhotoSlot.RenderingStatus
    ) {
        // slotPath is ignored. Both this method and onRenderingStatusChanged lock the view model's
        // monitor, which the same thread can re-enter.
        onRenderingStatusChanged(slotIndex, oldStatus, newStatus)
    }

    /**
     * 获得亮度控制时，根据亮度等级开启亮度模式
     */
    fun notifyScreenBrightnessControlGained(window: Window) {
        // Without a brightness mode nothing happens. HIGH selects CAMERA, and any other mode
        // NORMAL.
        pageViewModel.inputArguments.features.value?.brightnessMode ?: return
        val brightnessModeSupport = when {
            PhotoInputArgumentsViewModel.BrightnessMode.HIGH ==
                    pageViewModel.inputArguments.features.value?.brightnessMode -> IScreen.BrightnessMode.CAMERA

            else -> IScreen.BrightnessMode.NORMAL
        }
        // The mode is enabled only when the page context is itself a GalleryApplication; any other
        // context only logs a warning.
        when (val context = pageViewModel.context) {
            is GalleryApplication -> {
                (context.applicationContext as? GalleryApplication)?.getAppAbility(
                    IHardwareAbility::class.java
                ).use { ability ->
                    ability?.screen?.enableBrightnessMode(
                        window,
                        brightnessModeSupport,
                        isUsedCameraBrightness()
                    )
                }
            }

            else -> GLog.w(TAG) { "[notifyScreenBrightnessControlGained] context is not GalleryApplication." }
        }
    }

    /**
     * 下滑事件发生改变
     */
    fun notifySlideEvent(slideEvent: SlideEvent) {
        // Both the begin and the end of a slide-down call requestFinishPage, while a cancel only
        // clears the flag.
        when (slideEvent) {
            SlideEvent.SlideDownBegin -> {
                requestFinishPage()
                _isInSlideDown.setOrPostValue(true)
            }

            SlideEvent.SlideDownEnd -> {
                _isInSlideDown.setOrPostValue(false)
                requestFinishPage()
            }

            SlideEvent.SlideDownCancel -> {
                _isInSlideDown.setOrPostValue(false)
            }
        }
    }

    /**
     * 通知主图显示区域发生变化
     */
    fun notifySlotPresentRegionChanged(region: Rect) {
        GLog.d(TAG) { "[notifySlotPresentRegionChanged] region = $region" }
        // The region is sent to the camera only with an integration UI transition; otherwise it is
        // only logged.
        if (hasIntegrationUITransition) {
            GTrace.trace("PhotoPageManagementViewModel.notifyPhotoPresentRegion") {
                (pageViewModel.context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IIPCAbility::class.java)?.use { ability ->
                        ability.callCamera.notifyPhotoPresentRegion(pageViewModel.context, region)
                    }
            }
        }
    }

    fun notifyTransferToCShotPage() {
        // Each transfer method writes currentPage only on change, and onStart resets it to
        // PHOTO_PAGE.
        _currentPage.setIfChanged(JumpablePage.CSHOT_PAGE)
    }

    fun notifyTransferToEditorPage() {
        _currentPage.setIfChanged(JumpablePage.EDITOR_PAGE)
    }

    fun notifyTransferToGifPage() {
        _currentPage.setIfChanged(JumpablePage.SYNTHESIS_GIF_PAGE)
    }

    fun notifyTransferToInternalPage() {
        _currentPage.setIfChanged(JumpablePage.INTERNAL_PAGE)
    }

    fun notifyTransferToMoveToPage(isMoveTo: Boolean) {
        // false returns to PHOTO_PAGE instead of leaving the move-to page set.
        _currentPage.setIfChanged(if (isMoveTo) JumpablePage.MOVE_TO_PAGE else JumpablePage.PHOTO_PAGE)
    }

    /**
     * 尝试隐藏无感转场，仅请求一次
     */
    fun notifyTryingHideSeamlessTransition() {
        // Without a seamless transition the flag is set at once and the camera is not called.
        if (!hasSeamlessTransition()) {
            _isSeamlessTransitionHided.setIfChanged(true)
            return
        }
        launch {
            GTrace.traceBegin("hideSeamlessTransition")
            // Only the first caller wins the compare-and-set; later calls just open and close the
            // trace section.
            if (seamlessHideRequested.compareAndSet(false, true)) {
                GLog.d(TAG) { "[notifyTryingHideSeamlessTransition] hide seamless transition." }
                (pageViewModel.context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IIPCAbility::class.java)?.use { ability ->
                        ability.callCamera.hideSeamlessTransition(pageViewModel.context)
                    }
                postValueIfChanged(_isSeamlessTransitionHided, true)
            }
            GTrace.traceEnd()
        }
    }

    fun notifyUiRotationChanged(rotation: Int) {
        // Equal rotations are not published again.
        if (appUiRotation.value != rotation) {
            _appUiRotation.setOrPostValue(rotation)
        }
    }

    fun requestDecorationState(photoDecorationState: PhotoDecorationState) {
        // Equal decoration states are not published again.
        if (_photoDecorationState.value != photoDecorationState) {
            _photoDecorationState.setOrPostValue(photoDecorationState)
        }
    }

    /**
     * 通知改变页面的操作状态
     */
    fun requestPageOperation(
        pageOperationState: PageOperationState,
        identity: String? = null,
        clearAll: Boolean = false
    ) {
        // Example: "a" registers X and "b" registers Y, both with operations, so the combined
        // state is X+Y. "a" then sending a state without operations removes it, leaving Y.
        // clearAll with such a state empties the map and publishes NoneOperation.
        if (clearAll) {
            pageOperations.clear()
        }
        // 加入状态池的必须是具有操作能力的
        if (pageOperationState.hasOperations) {
            pageOperations[identity] = pageOperationState
        } else if (clearAll.not()) {
            pageOperations.remove(identity)
        }
        val requestPageOperationState = if (pageOperations.isEmpty()) {
            PageOperationState.NoneOperation
        } else {
            pageOperations.values.run {
                // The map holds only non-null states here and is not empty, so reduce has at least
                // one element to fold with +.
                filterNotNull().reduce { acc, cur -> acc + cur }
            }
        }
        // An unchanged combination is neither logged in detail nor published.
        if (_pageOperationState.value == requestPageOperationState) {
            GLog.d(TAG) { "[requestPageOperation] page operation state is not changed." }
            return
        }
        GLog.d(TAG) {
            "[requestPageOperation] identity = $identity, clearAll = $clearAll, " +
                    "request $pageOperationState, combine $requestPageOperationState."
        }
        _pageOperationState.setOrPostValue(requestPageOperationState)
    }

    /**
     * 请求分屏
     */
    fun requestSplitScreen(splitStyle: SelfSplittingMode) {
        selfSplittingManager.requestSplitSelf(splitStyle)
    }

    /**
     * 显示短时间的提示
     */
    fun showShortToast(toast: String) {
        _toastShort.setOrPostValue(toast)
    }

    /**
     * 传递触摸事件
     */
    fun transferTouch(inputToken: IBinder, displayId: Int): Boolean {
        // Delegates to WindowManagerWrapper and returns its result.
        return WindowManagerWrapper.transferTouch(inputToken, displayId)
    }

    /**
     * Whether this view model turned the color direct service off (ColorDirectServiceToggle), so
     * that enabling it again calls the service only then.
     */
    internal var isServiceDisabled: Boolean = false

    /**
     * 更新多彩化能力
     */
    fun updateColorDirectAbility(activity: Activity, isOpenAbility: Boolean, from: String) {
        // Launched on the CPU dispatcher, so the caller does not wait for the toggle to finish.
        launch(Dispatchers.CPU) {
            ColorDirectServiceToggle(
                isOpenAbility,
                this@PhotoPageManagementViewModel,
                activity,
                from
            )()
        }
    }

    /**
     * 更新功能区可见状态
     */
    fun updateFunctionAreaVisibleState(visible: Boolean, reason: String = "") {
        GLog.d(TAG) { "[updateFunctionAreaVisibleState] isVisible = $visible, reason = $reason" }
        // Writes only when visibility changes; reason only goes to the log.
        _isFunctionAreaVisible.updateValueIfChanged(visible)
    }

    /**
     * 更新主图滚动状态
     */
    fun updatePhotoPagerScrollState(state: Int) {
        GLog.d(TAG, 3) { "[updatePhotoPagerScrollState] state = $state" }
        // Both holders receive the state; the StateFlow also ignores equal values on its own.
        _photoPagerScrollState.setIfChanged(state)
        _scrollState.value = state
    }

    enum class RefreshRateRequest {
        REQUEST_DEFAULT, REQUEST_LOW, REQUEST_UPDATE
    }

    sealed class SlideEvent {
        object SlideDownBegin : SlideEvent()
        object SlideDownCancel : SlideEvent()
        object SlideDownEnd : SlideEvent()
    }

    /**
     * 退出转场的来源类型
     */
    enum class ExitTransitionFromType {
        TYPE_BACK_KEY,
        TYPE_PULL_DONE, // 来源于下滑退出
        TYPE_PAGE_CONTENT // 来源于页面内容请求退出 (exitTransition)
    }

    /**
     * 可跳转页面
     */
    enum class JumpablePage {
        /**
         * currentPage holds one of these, written by onStart and the notifyTransferTo* methods.
         */
        PHOTO_PAGE,
        INTERNAL_PAGE,
        EDITOR_PAGE,
        MOVE_TO_PAGE,
        CSHOT_PAGE,
        SYNTHESIS_GIF_PAGE;

        val isPhotoPage: Boolean
            get() = this == PHOTO_PAGE
        val isInternalPage: Boolean
            get() = this == INTERNAL_PAGE
        val isEditorPage: Boolean
            get() = this == EDITOR_PAGE
        val isMoveToPage: Boolean
            get() = this == MOVE_TO_PAGE
        val isCShotPage: Boolean
            get() = this == CSHOT_PAGE
        val isSynthesisGifPage: Boolean
            get() = this == SYNTHESIS_GIF_PAGE
    }

    /**
     * 转场类型
     */
    enum class TransitionType {
        NONE, PAGE_TRANSITION, THUMBNAIL_TRANSITION, AUTO_TRANSITION
    }

    /**
     * 首帧画面渲染状态
     */
    enum class FirstFrameRenderingStatus {
        /**
         * ALL_READY satisfies both isThumbnailReady and isContentReady, while ERROR satisfies
         * neither.
         */
        NONE_READY, THUMBNAIL_READY, CONTENT_READY, ALL_READY, ERROR;

        val isThumbnailReady: Boolean
            get() = this == THUMBNAIL_READY || this == ALL_READY
        val isContentReady: Boolean
            get() = this == CONTENT_READY || this == ALL_READY
        val isError: Boolean
            get() = this == ERROR
    }

    /**
     * 页面转场状态
     */
    enum class PageTransitionState {
        /**
         * changePhotoPageTransitionState moves through these as notifyEnterTransitionStart,
         * notifyEnterTransitionEnd, notifyExitTransitionStart and notifyExitTransitionEnd are
         * called.
         */
        NEW, // 初始状态
        ENTERING, // 进入中
        PRESENTED, // 浏览中
        EXITING, // 退出中
        DESTROYED; // 已销毁

        val isDoingTransition: Boolean
            get() = this == ENTERING || this == EXITING
        val isPresented: Boolean
            get() = this == PRESENTED
        /**
         * Compares declaration order, so both EXITING and DESTROYED count. Reordering the entries
         * changes the result.
         */
        val isExiting: Boolean
            get() = this >= EXITING

        /**
         * Tells [adapter] the transition step this state stands for: entering starts the enter
         * transition, presented ends it, exiting starts the exit transition and destroyed ends it.
         */
        fun dispatch(adapter: IPageTransitionAdapter) {
            when (this) {
                NEW -> Unit
                ENTERING -> adapter.onEnterTransitionStart()
                PRESENTED -> adapter.onEnterTransitionEnd()
                EXITING -> adapter.onExitTransitionStart()
                DESTROYED -> adapter.onExitTransitionEnd()
            }
        }
    }

    companion object {
        private const val TAG = "PhotoPageManagementViewModel"
    }
}
