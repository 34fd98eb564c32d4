/*
 * Connects the Olive editing toolbar to the editing bus and to an OlivePreviewController, which
 * plays, seeks and shows covers in the GL preview. The toolbar holds a thumbnail seek bar with
 * trim handles and a selection frame, recommendation markers, set-cover tips and a loading
 * indicator. onCreate subscribes to the bus keys, starts controller init on IO, and then publishes
 * RECOVER and, once init finishes, TOTAL_DURATION on the UiState channel. oliveObserver routes
 * incoming state ids to thumbnail loading, cover display and loading-indicator refreshes, while
 * trimListener turns seek-bar gestures into notifyOnce requests for new sliding and trim times.
 * The selectBitmapPending and selectMovePending flags carry state from a request (seekToCover,
 * startSelectMoveAnimator) to the callback it later triggers, and onDestroy undoes what onCreate
 * set up.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.progressbar.COUILottieLoadingView
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.getRectFWithContainerByRatio
import com.oplus.gallery.foundation.util.ext.minLen
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.checker.OliveCoverProXDRComponentCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.dwonload.OliveCoverProXDRModelDownloader
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveEditorUnSupportTips
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveRecommendLayout
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveSetCoverTipsView
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveThumbnailLayoutAdapter
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveThumbnailSeekBar
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveTrimPositionChangeListener
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.preview.DisplayRectWrapper
import com.oplus.gallery.photoeditor.editingvvm.preview.LongPressEvent
import com.oplus.gallery.photoeditor.editingvvm.preview.SingleTapEvent
import com.oplus.gallery.photoeditor.gl.widget.GLRootView
import com.oplus.gallery.photoeditor.track.OLiveEditorTracker
import com.oplus.gallery.standard_lib.app.getUI
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageType
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack
import com.oplus.gallery.standard_lib.codec.drawable.isHdrContentValid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Every view it touches is found inside toolbarLayout, which is attached to the base UI in
 * onCreate and removed in onDestroy.
 */
class OliveSection(
    sectionBus: ISectionBus<EditingFragment, EditingVM>,
) : BaseEditingSection(sectionBus) {

    companion object {
        const val TAG = "OliveSection"

        val SPEC = SectionSpec(OliveSection::class.java)
    }

    /**
     * Mirrors the isShowing value of the latest LoadingDialogAction received on
     * NotificationVM/NotificationAction.
     */
    private var loadingDialogShowing: Boolean = false

    /**
     * Its width and height are the fallback drawing bound when no GestureAnimator is on the bus.
     */
    internal val glRootView: GLRootView by lazy {
        sectionBus.rootView.findViewById(R.id.gl_root_view)
    }
    /**
     * Made visible only by triggerLoadingViewVisibilityUpdate and placed by
     * updateLoadingViewPosition.
     */
    private val loadingView by lazy {
        toolbarLayout.findViewById<COUILottieLoadingView>(R.id.loading_view)
    }
    /**
     * The channel values are read once, on first access. previewController must therefore not be
     * touched before onCreate assigns showVideoChannel and submitCoverChannel.
     */
    internal val previewController by lazy {
        OlivePreviewController(
            vBus.get<IOliveVideoEngine>("OliveVideoEditVM/OliveVideoEngine"),
            showVideoChannel,
            submitCoverChannel
        )
    }

    internal var coverJob: Job? = null
    /**
     * ToolbarViewFactory is passed straight to lazy as the initializer, so the layout is built on
     * first access; every findViewById-based lazy view below triggers that build.
     */
    private val toolbarLayout: View by lazy(ToolbarViewFactory(sectionBus, this))
    /**
     * Duplex channel on OliveVM/UiState; it stays null until onCreate, so every notify through it
     * before then is a no-op through the safe call.
     */
    internal var uiStateChannel: NotifierChannel<Unit>? = null
    /**
     * Read only once, when previewController is first created.
     */
    private var showVideoChannel: NotifierChannel<Unit>? = null
    /**
     * Carries the app UI config from onUiConfigChanged to OliveVM/UpdateUiConfig.
     */
    private var updateUiConfigChannel: NotifierChannel<Unit>? = null
    internal var submitCoverChannel: NotifierChannel<Unit>? = null

    // seek 完成后是否需要切回静态图显示
    internal var selectBitmapPending = false

    // 选帧框移动动画进行中，其触发的选帧完成回调不再处理
    internal var selectMovePending = false

    /**
     * Allocated on the first onSeekComplete with the aspect ratio of the drawing bound, then
     * recycled and cleared in onDestroy.
     */
    internal var selectBitmap: Bitmap? = null

    /**
     * The adapter is attached on first access, so any caller gets a seek bar that is already bound
     * to thumbnailAdapter.
     */
    internal val thumbnailSeekBar: OLiveThumbnailSeekBar by lazy {
        toolbarLayout.findViewById<OLiveThumbnailSeekBar>(R.id.olive_edit_thumbnail_container).apply {
            setOLiveThumbnailAdapter(thumbnailAdapter)
        }
    }
    internal val recommendLayout: OLiveRecommendLayout by lazy {
        toolbarLayout.findViewById<OLiveRecommendLayout>(R.id.olive_edit_olive_recommend_container)
    }
    internal val setCoverTipsView: OLiveSetCoverTipsView by lazy {
        toolbarLayout.findViewById<OLiveSetCoverTipsView>(R.id.olive_set_cover_tips).apply {
            // The title is set once, when the view is first looked up.
            contentTitle = activity.getString(R.string.picture_editor_olive_setas_cover)
        }
    }

    private val unsupportTips by lazy { OLiveEditorUnSupportTips(activity) }
    /**
     * The lambda defers the metadata lookup, so the check reads the current HDR drawable each time
     * it asks.
     */
    private val proXdrCheck by lazy {
        OliveCoverProXDRComponentCheckStrategy(
            activity.applicationContext
        ) { getOLiveOriginalHdrMetadataPack() }
    }

    /**
     * Unlike the views above, this is created during construction, so activity must already be
     * usable when the section is built.
     */
    private val thumbnailAdapter = OLiveThumbnailLayoutAdapter(activity)

    /**
     * One shared instance, so removeCallbacks can cancel a pending layout pass before another is
     * posted and again in onDestroy.
     */
    private val layoutRunnable: Runnable = Runnable {
        thumbnailSeekBar.requestLayout()
    }

    /**
     * 选帧区域监听
     */
    private val trimListener = object : OLiveTrimPositionChangeListener {
        // Hides the recommendation markers for the whole trim drag; updateTrimComplete makes them
        // VISIBLE again.
        override fun onTrimSeekStart() {
            previewController.pauseVideo()
            showSetCoverTips(false, false)
            recommendLayout.visibility = View.INVISIBLE
            GLog.d(TAG, 3) { "[onTrimSeekStart]" }
        }

        override fun onSelectSeekStart() {
            GLog.d(TAG, 3) { "[onSelectSeekStart]" }
            previewController.pauseVideo()
            // Cached preview resources are dropped when a selection drag starts, so that later
            // seeks are not served from stale data.
            previewController.clearCachedResources()
            showSetCoverTips(false, false)
        }

        // The sliding time follows a trim handle only once the handle passes the cover. For
        // example, with totalDuration 3000 ms and coverTimeMs 1200, a left handle at 0.5 gives
        // 1500 > 1200 and updates the sliding time, while a right handle at 0.5 does not.
        override fun onTrimSeeking(position: Float, isLeft: Boolean) {
            val bean = vBus.get<OliveUiBean>("OliveVM/UiState") ?: OliveUiBean()
            val currentTime = (bean.totalDuration * position)
            val shouldUpdateLeftHandle = isLeft && currentTime > bean.coverTimeMs
            val shouldUpdateRightHandle = !isLeft && currentTime < bean.coverTimeMs
            if (shouldUpdateLeftHandle || shouldUpdateRightHandle) {
                vBus.notifyOnce<Any>(
                    "OliveVM/UpdateSlidingTimeMsWithPercent",
                    position, false
                )
            }
        }

        // Launched on Main, so updateTrimComplete runs after this callback returns rather than
        // inside it; the right-side callback does the same.
        override fun onTrimLeftComplete(position: Float, videoPosition: Float, shouldCreateThumbnail: Boolean) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                updateTrimComplete(position, true, videoPosition, shouldCreateThumbnail)
            }
        }

        override fun onTrimRightComplete(position: Float, videoPosition: Float, shouldCreateThumbnail: Boolean) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                updateTrimComplete(position, false, videoPosition, shouldCreateThumbnail)
            }
        }

        override fun onSelectSeeking(position: Float) {
            vBus.notifyOnce<Any>(
                "OliveVM/UpdateSlidingTimeMsWithPercent",
                position, false
            )
        }

        // A NaN position is rejected before it can reach the VM. Otherwise the sliding time is
        // always updated first, even for callbacks that selectMovePending then swallows.
        override fun onSelectSeekComplete(position: Float) {
            GLog.d(TAG, 3) { "[onSelectSeekComplete] position: $position, section: ${this@OliveSection}" }
            if (position.isNaN()) {
                GLog.e(TAG, 3) { "[onSelectSeekComplete] position is NaN" }
                return
            }
            vBus.notifyOnce<Any>(
                "OliveVM/UpdateSlidingTimeMsWithPercent",
                position, false
            )
            // The flag is consumed once, so only the callback produced by the move animation is
            // ignored.
            if (selectMovePending) {
                // 由选帧框移动动画触发的回调，不再处理
                selectMovePending = false
                return
            }
            // While the unsupported-HDR tip is shown, the markers and set-cover tips are left
            // untouched.
            if (!unsupportTips.isShowing()) {
                updateRecommendViews(
                    updateCover = false,
                    updateOriginal = false,
                    updateSliding = true
                )
                vBus.get<OliveUiBean>("OliveVM/UiState")?.let {
                    GLog.d(TAG, 3) { "[onSelectSeekComplete] uiState: $it" }
                    // 如果滑动进度和覆面进度不一致，则SHOW
                    showSetCoverTips((it.slidingTimeMs != it.coverTimeMs), true)
                    if (it.slidingTimeMs == it.coverTimeMs) {
                        recommendLayout.setRecommendViewVisible()
                    }
                }
            }
        }
    }

    /**
     * 渲染区域变动监听
     */
    private val displayRectListener: (DisplayRectWrapper) -> Unit = { _ ->
        updateLoadingViewPosition()
    }

    /**
     * Dispatches each state update by its id. Ids that are not handled are only logged, so a new
     * id needs its own branch here to have any effect.
     */
    private val oliveObserver: (OliveUiBean) -> Unit = { state ->
        when (state.id) {
            OliveBeanId.TOTAL_DURATION -> {
                loadThumbnailList()
            }

            OliveBeanId.THUMBNAIL_LIST -> {
                onThumbnailListChange(state.thumbnailList)
            }

            OliveBeanId.ADSORBENT_LIST -> {
                onAdsorbentListChange(state.adsorbentList)
            }

            // The loading indicator is refreshed before the cover is drawn, so it reflects the
            // processing state that came with this cover.
            OliveBeanId.COVER -> {
                triggerLoadingViewVisibilityUpdate()
                showCoverImage(state.coverTimeMs, state.coverBitmap, state.coverGainMap)
            }

            OliveBeanId.COVER_PROCESSOR_LOADING_STATE_REFRESH -> {
                triggerLoadingViewVisibilityUpdate()
            }

            OliveBeanId.RECOVER -> {
                onInitDataFinished(state)
            }

            OliveBeanId.SLIDING -> {
                triggerLoadingViewVisibilityUpdate()
                showSlidingBitmap(state)
            }

            else -> {
                GLog.w(TAG, 3) { "[oliveObserver] unhandled id: ${state.id}" }
            }
        }
    }

    private val uiConfigListener: (IOLiveEditViewUIConfig) -> Unit = { newUiConfig ->
        onOliveUiConfigChanged(newUiConfig)
    }

    /**
     * 图片长按回调
     */
    private val longPressListener: (LongPressEvent) -> Unit = { event ->
        GLog.i(TAG, 3) { "[longPressListener] event: $event" }
        when (event) {
            is LongPressEvent.Begin -> {
                // The point coordinates are handed on, but playback still depends on the checks
                // inside playVideoIfNeed.
                playVideoIfNeed(event.point.x.toInt(), event.point.y.toInt())
                OLiveEditorTracker.trackOLivePlayEvent(
                    OLiveEditorTracker.OLivePlayType.LONG_PRESS_PHOTO_EDIT_SECOND_LEVEL
                )
            }

            is LongPressEvent.Finish -> {
                // Releasing the long press returns the selection frame to the cover, as a single
                // tap does.
                startSelectMoveAnimator()
            }
        }
    }

    private val notificationListener: (NotificationAction) -> Unit = { action ->
        when (action) {
            is NotificationAction.LoadingDialogAction -> {
                loadingDialogShowing = action.isShowing
            }

            else -> {}
        }
    }

    private val singleTapListener: (SingleTapEvent) -> Unit = { event ->
        GLog.i(TAG, 3) { "[singleTapListener] event: $event" }
        when (event) {
            is SingleTapEvent.SingleTapUp -> {
                startSelectMoveAnimator()
            }

            else -> {}
        }
    }

    /**
     * Yields metadata only when the HDR drawable has valid content, is of type UHDR and carries a
     * UHdrMetadataPack; any other case gives null, which checkHdrAndUpdateCover reads as no
     * support.
     */
    private fun getOLiveOriginalHdrMetadataPack(): UHdrMetadataPack? {
        return (vBus.get<HdrImageDrawable>("InputArgumentsVM/HdrDrawable")
            ?.takeIf { it.isHdrContentValid() && it.type == HdrImageType.UHDR }
            ?.metadata as? UHdrMetadataPack)
    }

    private fun loadThumbnailList() {
        GLog.d(TAG, 3) { "[loadThumbnailList]" }
        // The seek bar works out how many thumbnails fit and reports the count asynchronously;
        // only then is the list requested from OliveVM.
        thumbnailSeekBar.calculationThumbnailCount { thumbnailCount ->
            vBus.notifyOnce<Any>("OliveVM/LoadThumbnailList", thumbnailCount)
        }
    }

    /**
     * Both steps run later on the UI dispatcher, so any thread may call this. The tips are hidden
     * with animation before the COVER request is posted.
     */
    internal fun notifyUpdateCover(needUpdateSetCoverTips: Boolean) {
        activity.lifecycleScope.launch(Dispatchers.getUI()) {
            if (needUpdateSetCoverTips) {
                showSetCoverTips(false, true)
            }
            uiStateChannel?.notify(OliveUiBean(OliveBeanId.COVER))
        }
    }

    private fun onAdsorbentListChange(adsorbentList: List<Long>) {
        // 设置吸附区域数据
        thumbnailSeekBar.adsorbentLengthList = adsorbentList
    }

    /**
     * The adsorbent list comes from the received state, but the cover time is read fresh from the
     * bus before seeking to it.
     */
    private fun onInitDataFinished(uiState: OliveUiBean) {
        GLog.i(TAG, 3) { "[onInitDataFinished] uiState: $uiState" }
        // 设置吸附区域数据
        thumbnailSeekBar.adsorbentLengthList = uiState.adsorbentList
        // 拿到初始化数据之后，就可以直接渲染出CoverTimeMs对应的图片了
        val data = vBus.get<OliveUiBean>("OliveVM/UiState")
        if (data == null) {
            GLog.w(TAG, 3) { "[onInitDataFinished] uiState is null" }
        } else {
            seekToCover(data.coverTimeMs)
        }
    }

    /**
     * Size is updated before position, and the thumbnail list is then requested again for the new
     * layout.
     */
    private fun onOliveUiConfigChanged(newUiConfig: IOLiveEditViewUIConfig) {
        val thumbnailContainerScale = newUiConfig.thumbnailContainerScale
        GLog.d(TAG, 3) { "[onOliveUiConfigChanged] uiConfig: $newUiConfig, scale: $thumbnailContainerScale" }
        thumbnailSeekBar.updateLayoutSize(thumbnailContainerScale)
        thumbnailSeekBar.updateLayoutPosition(thumbnailContainerScale)
        loadThumbnailList()
    }

    internal fun onSeekComplete(seekTimeUs: Long) {
        GLog.d(TAG, 3) { "[onSeekComplete] seekTime: $seekTimeUs" }
        // seekToCover sets this flag, so the first seek completion after it switches the preview
        // back to the static image and clears the flag.
        if (selectBitmapPending) {
            previewController.changedOliveViewShow(false)
            selectBitmapPending = false
        }
        // 创建选帧框中的图片
        if (selectBitmap == null) {
            // 按照原图的短边缩放到选帧框的短边，select_frame_bitmap和原图保持原比例
            val scaleSize =
                thumbnailSeekBar.trimViewSize.minLen().toFloat() / drawingOutBound.width()
                    .coerceAtMost(drawingOutBound.height())
            // Worked example: trimViewSize short side 120 px and drawing bound 1080x1440 give a
            // scale of 120/1080, so the bitmap is 120x160.
            selectBitmap = Bitmap.createBitmap(
                (drawingOutBound.width() * scaleSize).roundToInt(),
                (drawingOutBound.height() * scaleSize).roundToInt(),
                Bitmap.Config.ARGB_8888
            )
        }
        // Another layout pass is posted 100 ms after each seek completes.
        thumbnailSeekBar.postDelayed(layoutRunnable, 100)
    }

    /**
     * Pushes the new thumbnails to the adapter, restores the trim and sliding positions from the
     * current state, and recomputes all three recommendation markers.
     */
    private fun onThumbnailListChange(thumbnailList: List<OLiveThumbnailItem>) {
        GLog.d(TAG, 3) { "[onThumbnailListChange] thumbnailList: $thumbnailList" }
        thumbnailAdapter.updateThumbnailList(thumbnailList)
        // 列表更新后重新刷新缩略图布局
        thumbnailSeekBar.removeCallbacks(layoutRunnable)
        // Removing before posting leaves at most one immediate layout pass queued.
        thumbnailSeekBar.post(layoutRunnable)
        val uiState = vBus.get<OliveUiBean>("OliveVM/UiState")
        if (uiState != null) {
            // Trim positions are restored only when the duration is positive. Negative times fall
            // back to defaults: sliding and start become 0 and end becomes the total, so with
            // totalDuration 3000 and endTime -1 the end handle sits at 3000.
            val totalDuration = uiState.totalDuration.takeIf { it > 0 }
            if (totalDuration != null) {
                val slidingTimeMs = uiState.slidingTimeMs.takeIf { it >= 0 } ?: 0L
                val startTimeMs = uiState.startTime.takeIf { it >= 0 } ?: 0L
                val endTimeMs = uiState.endTime.takeIf { it >= 0 } ?: totalDuration
                thumbnailSeekBar.setTrimInitPos(
                    totalDuration,
                    slidingTimeMs,
                    startTimeMs,
                    endTimeMs,
                )
            }
        }

        // 设置封面和原状态配图
        updateRecommendViews(
            updateCover = true,
            updateOriginal = true,
            updateSliding = true,
        )
    }

    /**
     * 长按图片时开始视频播放
     */
    private fun playVideoIfNeed(x: Int, y: Int) {
        // No playback while the set-cover tips are visible or while the cover is being processed.
        // Otherwise a weak vibration fires and the trimmed range from startTime to endTime is
        // played.
        if (setCoverTipsView.visibility == View.VISIBLE) {
            GLog.d(TAG, 3) { "[playVideoIfNeed] set cover tips is visible, section: $this" }
            return
        }
        vBus.get<OliveUiBean>("OliveVM/UiState")?.let {
            // 如果当前未处于处理状态，则开始播放视频
            if (!it.isCoverProcessing) {
                VibratorUtils.vibrate(activity, VibratorUtils.EffectType.VIBRATE_TYPE_WEAK)
                previewController.playVideo(it.startTime, it.endTime)
            }
        }
    }

    /**
     * The bean passed in takes priority; the bus state is read only when it is null.
     */
    private fun showSlidingBitmap(bean: OliveUiBean?) {
        (bean ?: vBus.get<OliveUiBean>("OliveVM/UiState"))?.let { data ->
            val pointTimeMs = data.slidingTimeMs
            // The seek is queued before the cover branch below runs, and it executes later on the
            // UI dispatcher.
            activity.lifecycleScope.launch(Dispatchers.getUI()) {
                previewController.seekTo(pointTimeMs)
            }
            // 在未处于覆面处理过程中时，直接使用覆面图文件展示
            if (data.slidingTimeMs != data.coverTimeMs || data.isCoverProcessing) {
                val oliveOriginalCoverItem =
                    vBus.get<EditingImagePack>("OperatingVM/ImagePack")?.oliveOriginalCoverItem
                if (oliveOriginalCoverItem != null && data.slidingTimeMs == oliveOriginalCoverItem.timeMs) {
                    val originalCoverItem =
                        vBus.get<EditingImagePack>("OperatingVM/ImagePack")?.oliveOriginalCoverItem
                    if (originalCoverItem == null) {
                        GLog.e(
                            TAG,
                            3,
                            "[showOriginalCoverWithoutHdr] failed for originalCoverItem is null."
                        )
                    } else {
                        showCoverImage(originalCoverItem.timeMs, originalCoverItem.bitmap, null)
                    }
                }
            } else {
                // Frame on the finished cover: the processed cover bitmap and its gain map are
                // shown.
                showCoverImage(data.coverTimeMs, data.coverBitmap, data.coverGainMap)
            }
        }
    }

    /**
     * 选帧框移动动画
     */
    private fun startSelectMoveAnimator() {
        // Pauses playback and hides the tips first. If the frame is off the cover, or processing
        // is still running, the seek bar animates back to coverTimeMs and selectMovePending makes
        // onSelectSeekComplete ignore the resulting callback; otherwise the preview seeks straight
        // to the cover.
        previewController.pauseVideo()
        showSetCoverTips(false, true)
        vBus.get<OliveUiBean>("OliveVM/UiState")?.let {
            if (it.slidingTimeMs != it.coverTimeMs || it.isCoverProcessing) {
                selectMovePending = true
                thumbnailSeekBar.startSelectMoveAnimator(it.coverTimeMs)
            } else {
                GLog.d(TAG, 3) { "[startSelectMoveAnimator] sliding time is cover time" }
                seekToCover(it.coverTimeMs)
            }
        }
    }

    /**
     * Shows the indicator only when four conditions hold: the processor is long-running, the frame
     * sits on the cover, the cover differs from the original, and processing is still under way.
     * For example, cover 1500, sliding 1500, original 0 and processing true give VISIBLE; every
     * other combination gives GONE.
     */
    private fun triggerLoadingViewVisibilityUpdate() {
        val uiState = vBus.get<OliveUiBean>("OliveVM/UiState") ?: return
        if (!uiState.isLongRunningCoverProcessor) {
            loadingView.visibility = View.GONE
        } else if (uiState.slidingTimeMs != uiState.coverTimeMs) {
            loadingView.visibility = View.GONE
        } else if (uiState.coverTimeMs == uiState.originalTimeMs) {
            loadingView.visibility = View.GONE
        } else {
            loadingView.visibility =
                if (uiState.isCoverProcessing)
                    View.VISIBLE
                else
                    View.GONE
            // Positioning must follow the visibility change, because updateLoadingViewPosition
            // returns at once for a view that is not visible.
            if (loadingView.visibility == View.VISIBLE) {
                updateLoadingViewPosition()
            }
            GLog.d(TAG, 3) { "[triggerLoadingViewVisibilityUpdate] visibility: ${loadingView.visibility}" }
        }
    }

    /**
     * 裁剪手柄拖动完成后更新选帧位置和裁剪区域
     */
    internal fun updateTrimComplete(
        progress: Float,
        isLeft: Boolean,
        progressWithKeyFrame: Float,
        shouldCreateThumbnail: Boolean,
    ) {
        // Applies the same cover-crossing test as onTrimSeeking, but also re-selects when the seek
        // bar asks for a new thumbnail. The sliding time then uses the keyframe-aligned progress,
        // while the trim key below uses the raw progress.
        val bean = vBus.get<OliveUiBean>("OliveVM/UiState") ?: OliveUiBean()
        val currentTime = (bean.totalDuration * progress)
        val shouldUpdateLeftHandle = isLeft && currentTime > bean.coverTimeMs
        val shouldUpdateRightHandle = !isLeft && currentTime < bean.coverTimeMs
        // 裁剪范围越过当前封面时间点时重新选帧并更新封面
        if (shouldUpdateLeftHandle || shouldUpdateRightHandle || shouldCreateThumbnail) {
            recommendLayout.hideCoverView()
            vBus.notifyOnce<Any>(
                "OliveVM/UpdateSlidingTimeMsWithPercent",
                progressWithKeyFrame, true
            )
            // Preview touch is turned off before the cover update starts.
            vBus.notifyOnce<Any>("PreviewVM/IsTouchable", false)
            checkHdrAndUpdateCover(false, false)
        }
        // The key chosen depends on which handle was released.
        val trimVBusKey = if (isLeft) {
            "OliveVM/UpdateLeftHandleTimeMsWithPercent"
        } else {
            "OliveVM/UpdateRightHandleTimeMsWithPercent"
        }
        vBus.notifyOnce<Any>(trimVBusKey, progress)
        thumbnailSeekBar.startSelectMove(bean.slidingTimeMs)
        thumbnailSeekBar.invalidate()
        recommendLayout.visibility = View.VISIBLE
        GLog.d(TAG, 3) { "[updateTrimComplete] done" }
    }

    fun seekToCover(timeMs: Long) {
        // Switches the preview to the cover view and sets the pending flag, so the following
        // onSeekComplete switches it back to the static image.
        previewController.changedOliveViewShow(true)
        selectBitmapPending = true
        previewController.seekTo(timeMs)
    }

    /**
     * The toolbar is hosted in toolbar_container, sized by the two olive bar dimensions below.
     */
    override fun getContainerViewID() = R.id.toolbar_container

    override fun getContainerViewWidthResourceId(): Int = R.dimen.picture3d_olive_container_bar_width

    override fun getContainerViewHeightResourceId(): Int =
        R.dimen.picture3d_olive_container_bar_height

    /**
     * Channels are assigned before the first use of previewController, because its lazy
     * initializer captures showVideoChannel and submitCoverChannel.
     */
    override fun onCreate() {
        super.onCreate()
        GTrace.traceBegin("OliveSection.onCreate")
        uiStateChannel = vBus.subscribeDuplexT("OliveVM/UiState", oliveObserver)
        showVideoChannel = vBus.subscribeR("PreviewVM/ShowOliveVideo")
        updateUiConfigChannel = vBus.subscribeR("OliveVM/UpdateUiConfig")
        submitCoverChannel = vBus.subscribeR("OliveVM/SubmitCoverToPipeline")
        vBus.subscribeT("OliveVM/UiConfig", uiConfigListener)
        vBus.subscribeT("PreviewVM/LongPressState", longPressListener)
        vBus.subscribeT("PreviewVM/SingleTapState", singleTapListener)
        vBus.subscribeT("PreviewVM/DisplayRectWrapper", displayRectListener)
        vBus.subscribeT("NotificationVM/NotificationAction", notificationListener)
        // Every completed video seek is routed to onSeekComplete, which drives the pending
        // static-image switch and creates selectBitmap.
        previewController.setVideoSeekingListener { seekTimeUs -> onSeekComplete(seekTimeUs) }
        // Places the toolbar above the title bar, adds it to the base UI and fades it in over 300
        // ms.
        toolbarLayout.apply {
            val layoutParam = layoutParams as? RelativeLayout.LayoutParams
            layoutParam?.addRule(RelativeLayout.ABOVE, R.id.title_bar_container)
            addExtraViewToBaseUIView(this)
            EditorAnimationUtils.startAlphaAnimation(this, true, 0, 300, null)
        }
        thumbnailSeekBar.setTrimPositionChangeListener(trimListener)
        // Tapping the tips commits the current frame as the cover and blocks user operations
        // during the ProXDR check.
        setCoverTipsView.setContentViewOnClickListener {
            checkHdrAndUpdateCover(needUpdateSetCoverTips = true, blockOperationsFromUser = true)
        }
        // Controller init is moved to IO while onCreate continues, so the RECOVER request below is
        // posted without waiting. TOTAL_DURATION is posted only after init finishes and the
        // duration is known.
        activity.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                previewController.init()
            }
            uiStateChannel?.notify(
                OliveUiBean(
                    OliveBeanId.TOTAL_DURATION,
                    totalDuration = previewController.duration,
                ),
            )
        }

        // 开始初始化数据
        uiStateChannel?.notify(
            OliveUiBean(
                id = OliveBeanId.RECOVER
            )
        )
        GTrace.traceEnd()
    }

    /**
     * Reverses onCreate: every bus subscription is removed, the video is stopped before the
     * controller is released, and the bitmap and queued layout pass are cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        unsupportTips.release()
        vBus.unsubscribeDuplexT("OliveVM/UiState", uiStateChannel, oliveObserver)
        vBus.unsubscribeR("PreviewVM/ShowOliveVideo", showVideoChannel)
        vBus.unsubscribeR("OliveVM/UpdateUiConfig", updateUiConfigChannel)
        vBus.unsubscribeR("OliveVM/SubmitCoverToPipeline", submitCoverChannel)
        vBus.unsubscribe("OliveVM/UiConfig", uiConfigListener)
        vBus.unsubscribe("PreviewVM/LongPressState", longPressListener)
        vBus.unsubscribe("PreviewVM/SingleTapState", singleTapListener)
        vBus.unsubscribe("PreviewVM/DisplayRectWrapper", displayRectListener)
        vBus.unsubscribe("NotificationVM/NotificationAction", notificationListener)
        previewController.stopVideo()
        previewController.release()
        thumbnailAdapter.release()
        selectBitmap?.recycle()
        selectBitmap = null
        thumbnailSeekBar.removeCallbacks(layoutRunnable)
        removeExtraViewFromBaseUIView(toolbarLayout)
        thumbnailSeekBar.setTrimPositionChangeListener(null)
        previewController.setVideoSeekingListener(null)
        setCoverTipsView.setOnClickListener(null)
    }

    /**
     * Passes the app part of the new config on to OliveVM, which is expected to publish the Olive
     * UI config that uiConfigListener receives.
     */
    override fun onUiConfigChanged(activity: BaseActivity, mode: Int, newUiConfig: EditorAppUiConfig) {
        super.onUiConfigChanged(activity, mode, newUiConfig)
        updateUiConfigChannel?.notify(newUiConfig.appUiConfig)
    }

    internal fun showSetCoverTips(show: Boolean, isAnimated: Boolean) {
        GLog.d(TAG, 3) { "[showSetCoverTips] show: $show" }
        if (show) {
            setCoverTipsView.show(isAnimated)
        } else {
            setCoverTipsView.hide(isAnimated)
        }
    }

    /**
     * Launched on the UI dispatcher, so it returns before the cover is actually shown.
     */
    fun showCoverImage(coverTimeMs: Long, coverBitmap: Bitmap?, coverGainMap: Bitmap?) {
        activity.lifecycleScope.launch(Dispatchers.getUI()) {
            previewController.showCover(
                coverTimeMs,
                coverBitmap,
                coverGainMap,
            )
        }
    }

    /**
     * 检查HDR编辑支持情况后更新封面。
     * 不支持HDR编辑、已提示过、处于原始封面或HDR内容无效时直接更新封面，否则先显示不支持提示。
     */
    fun checkHdrAndUpdateCover(needUpdateSetCoverTips: Boolean, blockOperationsFromUser: Boolean) {
        // Runs the ProXDR supportability check only for UHDR input, only when the component check
        // has not run yet, and, unless the caller blocks user operations, only when no
        // user-triggered download is in progress. Otherwise the cover is posted at once; the
        // check's callback also ends in notifyUpdateCover.
        val updateCover = {
            val isSupport = getOLiveOriginalHdrMetadataPack() != null
            val isExecuted =
                vBus.get<Boolean>("OliveVM/DownloadXDRComponentExecuted") == true
            val isDownloading = OliveCoverProXDRModelDownloader.isDownloadingFromUserTriggered
            if (isSupport && !isExecuted && (blockOperationsFromUser || !isDownloading)) {
                proXdrCheck
                    .checkSupportability { notifyUpdateCover(needUpdateSetCoverTips) }
            } else {
                notifyUpdateCover(needUpdateSetCoverTips)
            }
        }

        // Each gate below leads straight to updateCover. In order, these are: the tip was already
        // shown, the frame is on the original time, or the HDR content is invalid. Only when none
        // of them applies is the tip decision left to unsupportTips.
        if (vBus.get<Boolean>("InputArgumentsVM/IsSupportHdrEdit") != true) {
            GLog.d(TAG, 3) { "[checkHdrAndUpdateCover] hdr edit is not supported" }
            updateCover()
        } else {
            vBus.get<OliveUiBean>("OliveVM/UiState")?.let {
                if (it.hasShowUnSupportTips) {
                    GLog.d(TAG, 3) { "[checkHdrAndUpdateCover] unsupport tips has shown" }
                    updateCover()
                    return
                }
                // A sliding time of -1 is excluded, so it never counts as matching originalTimeMs.
                if (it.slidingTimeMs != -1L && it.slidingTimeMs == it.originalTimeMs) {
                    GLog.d(TAG, 3) { "[checkHdrAndUpdateCover] sliding time is original time" }
                    updateCover()
                    return
                }
            }
            vBus.get<HdrImageDrawable>("InputArgumentsVM/HdrDrawable")?.let {
                if (it.isHdrContentValid().not()) {
                    GLog.d(TAG, 3) { "[checkHdrAndUpdateCover] hdr content is invalid" }
                    updateCover()
                    // This labelled return leaves the whole method, as the plain returns above do.
                    return@checkHdrAndUpdateCover
                }
            }

            if (!unsupportTips.shouldShowTips()) {
                GLog.d(TAG, 3) { "[checkHdrAndUpdateCover] no need to show tips" }
                updateCover()
                return
            }
            // The cover update is deferred until the tips report back through the callback.
            unsupportTips.showTips { updateCover() }
        }
    }

    /**
     * 根据UI配置收集更新当前推荐信息
     */
    fun updateRecommendViews(
        updateCover: Boolean = false,
        updateOriginal: Boolean = false,
        updateSliding: Boolean = false,
    ) {
        // Each marker's progress is its time divided by the total duration. For example, a cover
        // at 1500 of 3000 ms gives 0.5, while a time of -1 gives a negative progress and that
        // marker is skipped.
        val bean = vBus.get<OliveUiBean>("OliveVM/UiState") ?: return
        // 计算SetCoverTips占比
        val uiConfig = vBus.get<IOLiveEditViewUIConfig>("OliveVM/UiConfig")
            ?: IOLiveEditViewUIConfig.getOliveUIConfig(activity.currentAppUiConfig)
        val duration = bean.totalDuration.toFloat()
        if (duration <= 0) {
            GLog.w(TAG, 3) { "[updateRecommendViews] invalid duration" }
            return
        }
        val coverProgress = bean.coverTimeMs / duration
        if (updateCover && coverProgress in 0f..1f) {
            thumbnailSeekBar.calculationContentPercentWidth(uiConfig, coverProgress) { end ->
                recommendLayout.updateCoverRecommendView(true, uiConfig, end)
            }
        } else {
            GLog.w(TAG, 3) { "[updateRecommendViews] skip cover, updateCover: $updateCover" }
        }
        val originalProgress = bean.originalTimeMs / duration
        if (updateOriginal && originalProgress in 0f..1f) {
            thumbnailSeekBar.calculationContentPercentWidth(uiConfig, originalProgress) { end ->
                recommendLayout.updateOriginalRecommendView(true, uiConfig, end)
            }
        } else {
            GLog.w(TAG, 3) { "[updateRecommendViews] skip original, updateOriginal: $updateOriginal" }
        }
        val setCoverTipsProgress = bean.slidingTimeMs / duration
        if (updateSliding && setCoverTipsProgress in 0f..1f) {
            thumbnailSeekBar.calculationContentPercentWidth(
                uiConfig,
                setCoverTipsProgress
            ) { end ->
                setCoverTipsView.updateMarginStart(end)
            }
        } else {
            GLog.w(TAG, 3) { "[updateRecommendViews] skip sliding, updateSliding: $updateSliding" }
        }
    }

    /**
     * Recomputed on every read: the current drawing bound of the gesture animator, or else the
     * full size of the GL root view.
     */
    val drawingOutBound: RectF
        get() = vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")?.currentDrawingOutBound
            ?: RectF(0f, 0f, glRootView.width.toFloat(), glRootView.height.toFloat())

    /**
     * Pins the indicator to the bottom-end corner of the image area, inset by the padding. For
     * example, with a target right edge of 1080, a size of 48 and padding of 24, the x position in
     * left-to-right layouts is 1008; in right-to-left layouts it is left plus padding.
     */
    fun updateLoadingViewPosition() {
        if (loadingView.visibility != View.VISIBLE) return
        val resources = resources ?: return
        val isRTL = ResourceUtils.isRTL(context)
        val drawRect = drawingOutBound
        val loadingWidthHeight =
            resources.getDimensionPixelSize(R.dimen.olive_edit_loading_view_width_height)
        val paddingVal = resources.getDimensionPixelSize(R.dimen.olive_edit_loading_view_padding)

        val imageRect = vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")?.imageRect
        // Without the image rect the aspect ratio cannot be found, so the indicator is hidden.
        if (imageRect == null) {
            loadingView.visibility = View.GONE
            GLog.e(TAG, 3) { "[updateLoadingViewPosition] imageRect is null" }
            return
        }
        val ratio = imageRect.width() / imageRect.height()
        // targetRect is derived from the drawing bound and the image's aspect ratio by
        // getRectFWithContainerByRatio.
        val targetRect = drawRect.getRectFWithContainerByRatio(ratio)

        val hX =
            if (isRTL) targetRect.left + paddingVal
            else targetRect.right - loadingWidthHeight - paddingVal

        val hY = targetRect.bottom - loadingWidthHeight - paddingVal

        // Both coordinates are written only when at least one has changed.
        if (hX != loadingView.x || hY != loadingView.y) {
            loadingView.x = hX
            loadingView.y = hY
        }
    }
}
