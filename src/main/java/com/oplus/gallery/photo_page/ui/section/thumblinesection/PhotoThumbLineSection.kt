/*
 * Builds the horizontal thumbnail strip under the photo pager and links it with the pager, video
 * playback and a preview mask image. Setup waits for the playback UI style LiveData: the callback
 * built in onViewCreated runs initViews and subscribeLiveDataFromViewModel at most once, guarded
 * by isThumbLineInitialized. initViews inflates the RecyclerView and creates, in order, the layout
 * info, the window loading strategy, the adapter and the layout manager. It then wraps pager,
 * thumb line, playback and preview mask in four contracts, each fed by an inner collaborator that
 * reads the view model, and binds them through PhotoThumbLineCoordinator. Pager slot batch events
 * and focus hint changes are forwarded into the loading strategy and adapter, and onViewDestroy
 * undoes the registrations only when setup actually ran.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.DecorationStateListener
import com.oplus.aiunit.vision.DispatchRunnable
import com.oplus.aiunit.vision.MenuStateThumbLineCallback
import com.oplus.aiunit.vision.PageChangeCallbackRegistrar
import com.oplus.aiunit.vision.PhotoThumbUnregisterCallback
import com.oplus.aiunit.vision.ThumbLineRefreshAction
import com.oplus.aiunit.vision.ThumbLineStyleCallback
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager.PresentationType
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.PhotoPagerContract
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.PhotoThumbLineCoordinator
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract
import com.oplus.gallery.photo_page.ui.section.thumblinesection.playback.PlaybackContract
import com.oplus.gallery.photo_page.ui.section.thumblinesection.playback.PlaybackThumbLineProxySeekbar
import com.oplus.gallery.photo_page.ui.section.thumblinesection.playback.PlaybackThumbLineSizeSpecCalculator
import com.oplus.gallery.photo_page.ui.section.thumblinesection.playback.PlaybackThumbLineUIController
import com.oplus.gallery.photo_page.ui.section.thumblinesection.preview.PreviewMaskContract
import com.oplus.gallery.photo_page.ui.transition.PhotoSlotSizeCalculator
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoFocusHint
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoFocusHint
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusSlot
import com.oplus.gallery.photo_page.viewmodel.dataloading.isGif
import com.oplus.gallery.photo_page.viewmodel.dataloading.photoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.TransitionPreviewData
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.photo_page.widget.recyclerview.ThumbLineRecyclerView
import com.oplus.gallery.photo_page.widget.seekbar.ISeekBar
import com.oplus.gallery.photo_page.widget.seekbar.ISliceRetrieverFactory
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.animationcontrol.createAnimationPropertyProvider
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/**
 * 照片浏览页面-图片缩略图section管理类
 */
class PhotoThumbLineSection(sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>) :
    AbstractPhotoSection(sectionPage) {
    /**
     * SIZE_COUNT sets the loading window as a multiple of the visible thumbnail count, so 8
     * visible thumbnails give a window of 40 slots.
     */
    companion object {
        private const val TAG = "PhotoThumbLineSection"

        // 窗口加载范围为最大可见数量的倍数
        private const val SIZE_COUNT = 5
        /**
         * Used by shouldLockSelection to treat playback progress within 0.1% of the start or end
         * as sitting exactly on that edge.
         */
        private const val PROGRESS_TOLERANCE = 0.001
    }

    /**
     * Created lazily on first access; the only reference is the detach call in onViewDestroy.
     */
    private val thumbLineDebugger by lazy { ThumbLineDebugger() }

    // contracts
    private lateinit var thumbLineContract: ThumbLineContract
    /**
     * These lateinit contracts and the coordinator are assigned only in initViews, so any access
     * before initViews has run throws UninitializedPropertyAccessException.
     */
    private lateinit var previewMaskContract: PreviewMaskContract
    private lateinit var photoPagerContract: PhotoPagerContract
    private lateinit var playbackContract: PlaybackContract
    private lateinit var photoThumbLineCoordinator: PhotoThumbLineCoordinator

    /**
     * Gives the preview mask contract the focused position, focus hint drawables, rendering status
     * from the pager and loading of larger preview content, all read through the view model or the
     * pager section.
     */
    private inner class PreviewMaskCollaborator :
        PreviewMaskContract.IThumbLinePreviewMaskCollaborator {
        /**
         * Kept per collaborator instance and used only by the GIF branch of
         * overridePreviewPresentationSpecIfNeed.
         */
        private val slotSizeCalculator = PhotoSlotSizeCalculator()

        override fun getSelectedPosition(): Int = viewModel.dataLoading.focusSlot

        override fun getDiffedFocusViewData(): Flow<DiffedPhotoItemViewData> {
            // filterNotNull drops null emissions, so collectors only see real focus diffs.
            return viewModel.dataLoading.diffedFocusViewData.filterNotNull()
        }

        /**
         * The position argument is not used; the thumbnail of the preview shot is returned only
         * when its itemPath equals id, and null is returned when there is no preview shot or the
         * ids differ.
         */
        override fun getFocusHintDrawable(position: Int, id: String): Drawable? {
            val previewShot =
                viewModel.inputArguments.previewShot.value ?: return null
            return if (previewShot.itemPath == id) {
                previewShot.thumbnail
            } else {
                null
            }
        }

        /**
         * Reports NoReady when no PhotoPagerSection is registered on the page.
         */
        override fun getRenderingStatus(position: Int): PhotoSlot.RenderingStatus =
            getPhotoPagerSection()?.getRenderingStatus(position) ?: PhotoSlot.RenderingStatus.NoReady

        /**
         * When the position has no view data, the callback still runs, synchronously with null, so
         * the caller is never left waiting for a result.
         */
        override fun loadPreviewContent(position: Int, callback: (Drawable?) -> Unit) {
            val viewData = findPhotoItemViewData(position)
            if (viewData == null) {
                GLog.e(TAG) { "[loadPreviewContent] viewData not found, position=$position" }
                callback(null)
                return
            }

            // Loads with the same SizeType as unloadPreviewContent, so the later release targets
            // the content loaded here.
            viewModel.contentLoading.startLoadContent(
                viewData,
                SizeType.FullThumb(2),
                null,
            ) { drawable ->
                callback(drawable)
            }
        }

        /**
         * Only GIF items change the spec: the view data becomes transition preview data, a
         * property provider is built from its size and the display size, and the slot calculator
         * may adjust it before the content scale is written back.
         */
        override fun overridePreviewPresentationSpecIfNeed(
            position: Int,
            previewSpec: PreviewMaskContract.PreviewPresentationSpec,
        ) {
            val viewData = findPhotoItemViewData(position)
            if (viewData == null) {
                GLog.d(TAG) {
                    "[overridePreviewMaskViewDataIfNeed]" +
                        " position : $position , viewData is null ,return."
                }
                return
            }

            // 仅GIF需要按动画属性覆写预览内容缩放
            if (!viewData.isGif) {
                return
            }

            val transitionPreviewData = TransitionPreviewData.from(viewData)
            val preferredSizeProvider = createAnimationPropertyProvider(
                transitionPreviewData.size,
                previewSpec.displaySize,
            )
            slotSizeCalculator.overrideSlotAnimationPropertiesIfNeed(transitionPreviewData, preferredSizeProvider)

            // When the provider has no minZoomScale function, the scale is set to NaN.
            previewSpec.updateContentScale(preferredSizeProvider.minZoomScale?.invoke() ?: Float.NaN)
        }

        /**
         * Release is keyed by the view data and size type; the drawable argument plays no part in
         * it.
         */
        override fun unloadPreviewContent(position: Int, drawable: Drawable?) {
            val viewData = findPhotoItemViewData(position)
            if (viewData == null) {
                GLog.e(TAG) { "[unloadPreviewContent] viewData not found, position=$position" }
                return
            }

            viewModel.contentLoading.releaseLoadedContent(
                viewData,
                SizeType.FullThumb(2),
            )
        }

        /**
         * Registration and removal both do nothing when no pager section is present.
         */
        override fun registerRenderingStatusListener(listener: PhotoSlot.RenderingStatusListener) {
            getPhotoPagerSection()?.addRenderingStatusListener(listener)
        }

        override fun unregisterRenderingStatusListener(
            listener: PhotoSlot.RenderingStatusListener,
        ) {
            getPhotoPagerSection()?.removeRenderingStatusListener(listener)
        }

        /**
         * The fixed token string identifies this requester in the page operation request.
         */
        override fun requestFreezePhoto(operation: PageOperationState) {
            viewModel.pageManagement.requestPageOperation(
                operation,
                "operator_token_thumb_line_preview_mask",
            )
        }
    }

    /**
     * Every property is a getter, so each read returns the current view model value or section
     * field instead of a value captured at construction.
     */
    private inner class PlaybackCollaborator : PlaybackContract.IThumbLinePlaybackCollaborator {
        override val viewModel: PhotoViewModel
            get() = this@PhotoThumbLineSection.viewModel

        override val diffedFocusViewDataSubject: Flow<DiffedPhotoItemViewData>
            get() = viewModel.dataLoading.diffedFocusViewData.filterNotNull()

        override val playbackInfoSubject: LiveData<PlaybackInfo?>
            get() = viewModel.playback.playbackInfo

        override val playbackSizeCalculator: PlaybackThumbLineSizeSpecCalculator
            get() = this@PhotoThumbLineSection.playbackSizeSpecCalculator

        override val proxySeekbar: ISeekBar
            get() = this@PhotoThumbLineSection.proxySeekbar

        /**
         * The position is ignored; the current value of the shared factory LiveData is returned,
         * and it may be null.
         */
        override fun getSliceRetrieverFactory(position: Int): ISliceRetrieverFactory? {
            return viewModel.playback.sliceRetrieverFactory.value
        }
    }

    /**
     * Feeds the thumb line contract with the data set, per-position view data, playback progress
     * offsets and the rule for locking the selection.
     */
    private inner class ThumbLineContractCollaborator : IThumbLineContractCollaborator {
        override val diffedPhotoViewDataSet: LiveData<DiffedPhotoViewDataSet?>
            get() = viewModel.dataLoading.diffedPhotoViewDataSet

        override fun getPhotoItemViewData(position: Int): PhotoItemViewData? =
            findPhotoItemViewData(position)

        /**
         * Only the Detail presentation uses playback progress; non-video items fall back to 0.0
         * because getPlaybackInfo returns null for them.
         */
        override fun getRelativeOffsetPercent(
            position: Int,
            presentationType: PresentationType,
        ): Double {
            return when (presentationType) {
                PresentationType.Thumbnail, PresentationType.Preview -> 0.0
                PresentationType.Detail -> getPlaybackInfo(position)?.positionInPercent ?: 0.0
            }
        }

        /**
         * The loading strategy learns the new center before the pager is told to select the same
         * position.
         */
        override fun onCenterPositionChange(position: Int) {
            GLog.d(TAG) { "[onCenterPositionChange] position=$position" }
            thumbLineWindowLoadingStrategy.notifySlotFocusChanged(position)
            getPhotoPagerSection()?.setSelection(position)
        }

        /**
         * && binds tighter than ||, so the result is isPlaying || (not near 0 && not near 1):
         * paused at 0.5 locks, paused at 0.0005 or 0.9995 does not, and playing locks at any
         * progress.
         */
        override fun shouldLockSelection(
            position: Int,
            presentationType: PresentationType,
        ): Boolean = when (presentationType) {
            PresentationType.Thumbnail, PresentationType.Preview -> false
            // 视频播放中或进度不在首尾时锁定选中
            PresentationType.Detail -> getPlaybackInfo(position)?.let {
                it.isPlaying || !MathUtil.equalWithinTolerance(
                    it.positionInPercent,
                    0.0,
                    PROGRESS_TOLERANCE,
                ) && !MathUtil.equalWithinTolerance(
                    it.positionInPercent,
                    1.0,
                    PROGRESS_TOLERANCE,
                )
            } ?: false
        }
    }

    /**
     * Exposes to the layout manager only hit testing, the view's scrollX as overscroll and the
     * pending adapter update check.
     */
    private class RecyclerViewProxy(
        private val recyclerView: RecyclerView,
    ) : ThumbLineLayoutManager.IRecyclerViewProxy {
        override fun findChildViewUnder(x: Float, y: Float): View? =
            recyclerView.findChildViewUnder(x, y)

        override val overScrollX: Int get() = recyclerView.scrollX

        override fun hasPendingAdapterUpdates(): Boolean =
            recyclerView.hasPendingAdapterUpdates()
    }

    // Delegates
    /**
     * 缩略图最大可见数量
     *
     * 即屏幕宽度可以放下的最大缩略图数
     */
    private var thumbLineMaxVisibleSize by Delegates.notNull<Int>()

    // 播放控制seekbar
    private lateinit var proxySeekbar: ISeekBar

    // view
    private lateinit var ivThumbLinePreviewMask: ImageView
    /**
     * Internal so other code in the module can reach the strip; it is set only when initViews
     * runs.
     */
    internal lateinit var rvThumbLine: ThumbLineRecyclerView
    private lateinit var thumbLineAdapter: ThumbLineAdapter
    private lateinit var thumbLineLayoutManager: ThumbLineLayoutManager
    private lateinit var playbackSizeSpecCalculator: PlaybackThumbLineSizeSpecCalculator
    private lateinit var layoutInfoManager: PhotoCoordinateLayoutInfoManager
    private lateinit var thumbLineUI: ThumbLineUI
    private lateinit var thumbLineWindowLoadingStrategy: ThumbLineWindowLoadingStrategy
    /**
     * Stays 0 until initViews reads the color resource.
     */
    internal var listBackgroundColor: Int = 0

    internal var navibarPlaceholderView: View? = null

    /**
     * relayoutThumbLine posts through this view, so while it is null the relayout call does
     * nothing.
     */
    private var bottomBarView: View? = null

    /**
     * Set after the first successful initViews; it blocks repeated inflation and decides whether
     * onViewDestroy has anything to undo.
     */
    private var isThumbLineInitialized: Boolean = false

    /**
     * Looks up the sibling section by class and returns null when the page has none.
     */
    internal fun getPhotoPagerSection(): PhotoPagerSection? {
        return sectionPage.pageInstance.sections.get(PhotoPagerSection::class.java)
    }

    /**
     * 大图slot批量变化回调，同步到缩略图
     */
    private val slotBatchEventCallback = object : PhotoPagerSection.ISlotBatchEventCallback {
        // In every batch event below, the window loading strategy is updated before the adapter is
        // notified.
        override fun slotBatchSetChanged() {
            GLog.d(TAG) { "[slotBatchSetChanged]" }
            thumbLineWindowLoadingStrategy.notifyDataSetChanged()
            thumbLineAdapter.notifyDataSetChanged()
        }

        override fun slotBatchMoved(fromPosition: Int, toPosition: Int) {
            GLog.d(TAG) { "[slotBatchMoved] from  $fromPosition, to $toPosition" }
            thumbLineWindowLoadingStrategy.notifySlotsMoved(fromPosition, toPosition)
            thumbLineAdapter.notifyItemMoved(fromPosition, toPosition)
        }

        override fun slotBatchInvalidate(position: Int, count: Int) {
            // RecyclerView rejects adapter notifications while it is computing layout, so the work
            // is posted to run after the current pass.
            if (rvThumbLine.isComputingLayout) {
                GLog.w(TAG) { "[slotBatchInvalidate] perform slot batch invalidate later , cause thumb line is computing layout" }
                rvThumbLine.post { performSlotBatchInvalidate(position, count) }
                return
            }

            performSlotBatchInvalidate(position, count)
        }

        private fun performSlotBatchInvalidate(position: Int, count: Int) {
            GLog.d(TAG) { "[performSlotBatchInvalidate] position $position, count $count" }

            // Each slot is invalidated one by one: position 4 with count 3 invalidates 4, 5 and 6,
            // followed by a single range change.
            repeat(count) {
                thumbLineWindowLoadingStrategy.notifySlotInvalidated(position + it)
            }

            thumbLineAdapter.notifyItemRangeChanged(position, count)
        }

        override fun slotBatchInserted(position: Int, count: Int) {
            GLog.d(TAG) { "[slotBatchInserted] position $position, count $count" }
            thumbLineWindowLoadingStrategy.notifySlotsInserted(position, count)
            thumbLineAdapter.notifyItemRangeInserted(position, count)
        }

        override fun slotBatchRemoved(position: Int, count: Int) {
            GLog.d(TAG) { "slotBatchRemoved position $position, count $count" }
            thumbLineWindowLoadingStrategy.notifySlotsRemoved(position, count)
            thumbLineAdapter.notifyItemRangeRemoved(position, count)
        }

        // Only the strategy is notified here; the adapter has no matching event.
        override fun slotBatchEventFinished() {
            GLog.d(TAG) { "[slotBatchEventFinished]" }
            thumbLineWindowLoadingStrategy.notifySlotsUpdateEventsFinished()
        }
    }

    /**
     * 焦点变化后同步联动pager及缩略图窗口加载
     */
    private inner class FocusHintUpdateAction(
        private val diff: DiffedPhotoFocusHint,
        private val focusHint: PhotoFocusHint,
    ) : Runnable {
        /**
         * Clears the trigger recorded in the coordinator state, if any, before syncing the pager.
         */
        override fun run() {
            photoThumbLineCoordinator.coordinateState?.triggeredBy = null
            // 同步联动pager数据
            if (diff.oldPhotoFocusHint != null) {
                photoPagerContract.changeFocusHint(focusHint.index, focusHint.id)
            } else {
                photoPagerContract.initPosition(focusHint.index)
            }
            thumbLineWindowLoadingStrategy.notifySlotFocusChanged(focusHint.index)
        }
    }

    /**
     * Only video items get playback info, and it is the single current playback info of the view
     * model, not a value looked up per position.
     */
    private fun getPlaybackInfo(position: Int): PlaybackInfo? {
        val viewData: PhotoItemViewData? = findPhotoItemViewData(position)
        return if (viewData?.isVideo() == true) {
            viewModel.playback.playbackInfo.value
        } else {
            null
        }
    }

    /**
     * Order matters here: proxySeekbar exists before PlaybackCollaborator reads it, the size
     * calculator before the layout info and adapter, the strategy before the adapter, rvThumbLine
     * before its proxy and the contracts before the coordinator.
     */
    private fun initViews(view: View) {
        ivThumbLinePreviewMask = view.findViewById(R.id.iv_thumb_line_preview_mask)

        proxySeekbar = PlaybackThumbLineProxySeekbar()

        val playbackSection = sectionPage.pageInstance.sections[PhotoPlaybackSection::class.java]
        playbackSection?.setPlaybackUIController(
            PlaybackThumbLineUIController(proxySeekbar),
        )

        playbackSizeSpecCalculator = PlaybackThumbLineSizeSpecCalculator(view.context)

        val pagerSection: PhotoPagerSection? = getPhotoPagerSection()
        // 缩略图联动大图切换时，禁止大图焦点驱动选中
        pagerSection?.setFocusSlotDroveByPagerSelection(false)
        val thumbLineViewStub: ViewStub =
            sectionPage.bindView(R.id.vs_thumb_line) as ViewStub
        // A ViewStub can be inflated only once, which is one reason this method is guarded by
        // isThumbLineInitialized.
        rvThumbLine =
            (thumbLineViewStub.inflate().findViewById<View>(R.id.rv_thumb_line)) as ThumbLineRecyclerView
        relayoutThumbLine()

        // 布局信息管理器
        layoutInfoManager = PhotoCoordinateLayoutInfoManager(view.context, playbackSizeSpecCalculator)

        // 最大可见缩略图数量
        thumbLineMaxVisibleSize = (ScreenUtils.displayScreenWidth
            .toFloat() / layoutInfoManager.getLayoutInfo(PhotoCoordinateLayoutInfoManager.ContentType.Image).width).toInt()
        // Visible count is screen width divided by image item width, truncated: 1080 px over 130
        // px gives 8.3, so 8, and the strategy then gets a window of 40 plus the visible count of
        // 8.
        thumbLineWindowLoadingStrategy = ThumbLineWindowLoadingStrategy(
            thumbLineMaxVisibleSize * SIZE_COUNT,
            thumbLineMaxVisibleSize,
            ThumbLineWindowLoadingStrategy.ThumbLineStrategyCollaborator(
                thumbLineMaxVisibleSize,
                viewModel,
                this,
                object : ThumbLineWindowLoadingStrategy.ISlotObserver {
                    // Each slot lifecycle event goes to the view holder currently bound at that
                    // adapter position; when none is laid out there, or it is not a BaseVH, the
                    // event is dropped.
                    override fun onSlotCreated(slotId: Int) {
                        (
                            rvThumbLine.findViewHolderForAdapterPosition(slotId)
                                as? ThumbLineAdapter.BaseVH
                            )?.onSlotCreated(slotId)
                    }

                    override fun onSlotAttached(slotId: Int) {
                        (
                            rvThumbLine.findViewHolderForAdapterPosition(slotId)
                                as? ThumbLineAdapter.BaseVH
                            )?.onSlotAttached(slotId)
                    }

                    override fun onSlotDetached(slotId: Int) {
                        (
                            rvThumbLine.findViewHolderForAdapterPosition(slotId)
                                as? ThumbLineAdapter.BaseVH
                            )?.onSlotDetached(slotId)
                    }

                    override fun onSlotDestroyed(slotId: Int) {
                        (
                            rvThumbLine.findViewHolderForAdapterPosition(slotId)
                                as? ThumbLineAdapter.BaseVH
                            )?.onSlotDestroyed(slotId)
                    }
                },
            ),

        )

        thumbLineAdapter = ThumbLineAdapter(
            view.context,
            viewModel,
            thumbLineWindowLoadingStrategy,
            playbackSizeSpecCalculator,
        )

        thumbLineLayoutManager = ThumbLineLayoutManager(
            view.context,
            false,
            layoutInfoManager.getLayoutInfo(PhotoCoordinateLayoutInfoManager.ContentType.Image),
            RecyclerViewProxy(rvThumbLine),
        )

        // The layout manager, adapter and item animator are installed together, after all three
        // exist.
        rvThumbLine.run {
            layoutManager = thumbLineLayoutManager
            adapter = thumbLineAdapter
            itemAnimator = PhotoThumbLineAnimator()
        }

        thumbLineUI = ThumbLineUI(
            rvThumbLine,
            thumbLineAdapter,
            thumbLineLayoutManager,
            layoutInfoManager,
        )
        listBackgroundColor = view.context.getColor(
            R.color.photopage_thumbline_list_background,
        )
        navibarPlaceholderView =
            sectionPage.bindView(R.id.navibar_placeholder) as View
        bottomBarView =
            sectionPage.bindView(com.oplus.supertext.ostatic.R.id.bottom_bar) as View

        // Paired with the unregister call in onViewDestroy.
        getPhotoPagerSection()?.registerSlotBatchEventListener(slotBatchEventCallback)

        // Each contract gets a distinct id string.
        photoPagerContract = PhotoPagerContract(
            "contract_id_photo_pager",
            PageChangeCallbackRegistrar(this@PhotoThumbLineSection),
            PhotoThumbUnregisterCallback(this@PhotoThumbLineSection),
        )

        thumbLineContract = ThumbLineContract(
            "contract_id_thumb_line",
            thumbLineUI,
            ThumbLineContractCollaborator(),
            ThumbLineMotionTracker(),
        )

        playbackContract = PlaybackContract(
            "contract_id_playback",
            rvThumbLine,
            PlaybackCollaborator(),
        )
        previewMaskContract = PreviewMaskContract(
            "contract_id_photo_preview",
            ivThumbLinePreviewMask,
            PreviewMaskCollaborator(),
        )
        // 装配
        photoThumbLineCoordinator = PhotoThumbLineCoordinator(
            *arrayOf(
                photoPagerContract,
                thumbLineContract,
                playbackContract,
                previewMaskContract,
            ),
        )
        // Binds all four contracts with a starting state that has no trigger.
        photoThumbLineCoordinator.bind(PhotoThumbLineCoordinator.PhotoCoordinatorState(null))
    }

    /**
     * All observers use this section as lifecycle owner; the focus hint observer is also removed
     * explicitly in onViewDestroy.
     */
    private fun subscribeLiveDataFromViewModel() {
        viewModel.menuControl.photoMenu.observe(this, MenuStateThumbLineCallback(this))
        viewModel.menuControl.bottomMenuVisibility.observe(this, ThumbLineRefreshAction(this))

        // 装饰条展示状态观测
        viewModel.pageManagement.photoDecorationState.observe(
            this,
            DecorationStateListener(this),
        )

        // 焦点变化监听，用于驱动缩略图联动
        viewModel.dataLoading.diffedPhotoFocusHint.observe(this, focusHintObserver)

        // 转场状态监听，用于在页面退出时隐藏预览遮罩
        viewModel.pageManagement.photoPageTransitionState.observe(this) { transitionState ->
            when (transitionState) {
                // Exiting and destroyed states hide the preview mask; every other state is only
                // logged.
                PhotoPageManagementViewModel.PageTransitionState.EXITING,
                PhotoPageManagementViewModel.PageTransitionState.DESTROYED,
                -> ivThumbLinePreviewMask.visibility = View.INVISIBLE

                else -> GLog.d(TAG, "[subscribeLiveDataFromViewModel] not care page transition state")
            }
        }
    }

    /**
     * Stops any fling before the base handling runs; the check is needed because the strip exists
     * only after initViews.
     */
    override fun onBackPressed(fromMenu: Boolean): Boolean {
        // 返回时停止缩略图滚动
        if (this::rvThumbLine.isInitialized) {
            rvThumbLine.stopScroll()
        }
        return super.onBackPressed(fromMenu)
    }

    /**
     * Setup is deferred to ThumbLineStyleCallback, which receives the guarded initializer, so
     * repeated style emissions cannot inflate the strip twice.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // 缩略图样式下只初始化一次
        val checkSupportThumbLineStyle: () -> Unit = {
            if (isThumbLineInitialized) {
                GLog.w(TAG) {
                    "[checkSupportThumbLineStyle] ignore," +
                        " thumbLine is instantiated repeatedly , check onViewCreated returns"
                }
            } else {
                initViews(view)
                subscribeLiveDataFromViewModel()
                isThumbLineInitialized = true
            }
        }

        viewModel.playback.playbackUiStyle.observe(
            this,
            Observer(ThumbLineStyleCallback(checkSupportThumbLineStyle)),
        )
    }

    /**
     * Everything undone here was created in initViews or subscribeLiveDataFromViewModel, so it is
     * skipped when setup never ran.
     */
    override fun onViewDestroy() {
        super.onViewDestroy()

        if (isThumbLineInitialized) {
            // 解除联动
            getPhotoPagerSection()?.unregisterSlotBatchEventListener(slotBatchEventCallback)

            // 解除监听
            viewModel.dataLoading.diffedPhotoFocusHint.removeObserver(focusHintObserver)

            // 解除协议绑定
            photoThumbLineCoordinator.unbind()

            thumbLineDebugger.detach()

            thumbLineWindowLoadingStrategy.release()
        }
    }

    /**
     * Each insets change queues a new relayout through the bottom bar.
     */
    override fun onWindowInsetsChanged(windowInsets: WindowInsetsCompat) {
        super.onWindowInsetsChanged(windowInsets)

        GLog.d(TAG) { "[onWindowInsetsChanged]" }
        relayoutThumbLine()
    }

    /**
     * 在底栏上抛出缩略图重新布局的任务
     */
    fun relayoutThumbLine() {
        // The task runs later on the UI thread through the bottom bar's message queue; while
        // bottomBarView is null nothing is posted.
        bottomBarView?.post(DispatchRunnable(this, 28))
    }

    /**
     * Returns null when the view data set has not been loaded.
     */
    private fun findPhotoItemViewData(index: Int): PhotoItemViewData? {
        val dataSet: PhotoViewDataSet? = viewModel.dataLoading.photoViewDataSet
        return dataSet?.get(index)
    }

    /**
     * Click and double-click are both tracked as the same thumbnail click gesture, and a slide is
     * tracked only when dragging starts, not when scrolling settles or stops.
     */
    inner class ThumbLineMotionTracker : PhotoThumbLineMotionCallback() {

        override fun onThumbLineClick(position: Int) {
            super.onThumbLineClick(position)
            viewModel.track.trackGestureClick(gestureType = "clickThumbnail")
        }

        override fun onThumbLineDoubleClick(position: Int) {
            super.onThumbLineDoubleClick(position)
            viewModel.track.trackGestureClick(gestureType = "clickThumbnail")
        }

        override fun onScrollStateChanged(newState: Int) {
            super.onScrollStateChanged(newState)
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                viewModel.track.trackGestureClick(gestureType = "slideThumbnail")
            }
        }
    }

    /**
     * Ignores a null diff or a diff without a new hint; otherwise the update runs at once on the
     * observer's thread instead of being posted.
     */
    private val focusHintObserver = Observer<DiffedPhotoFocusHint?> { diff ->
        val focusHint = diff?.newPhotoFocusHint ?: return@Observer
        FocusHintUpdateAction(diff, focusHint).run()
    }
}
