/*
 * Keeps the video seek bars in the thumbnail strip in step with playback, scrolling and the
 * focused item's presentation. While contracted, it observes playback info as LiveData and
 * collects focus data on the main dispatcher. On each coordinator state change it compares the
 * thumb line contract state with a private snapshot of the last one. That comparison decides how
 * many frames each video holder shows, which holder gets a real frame retriever and a visible
 * thumb, and whether a scroll starts or stops a user seek. Progress flows both ways: playback
 * percentages move the proxy and holder bars, and during a tracked scroll the strip's centre
 * position is turned back into progress.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.playback

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.aiunit.vision.PlaybackProgressUpdater
import com.oplus.gallery.business.coordinate.Contract
import com.oplus.gallery.business.coordinate.Coordinator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.foundation.util.ext.isRtl
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineAdapter.ThumbLineVideoVH
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.PhotoPagerContract.PhotoPagerContractState
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.PhotoThumbLineCoordinator.PhotoCoordinatorState
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.PhotoThumbLineCoordinator.PhotoThumbLineCoordinateEvent
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract.ThumbLineContractState
import com.oplus.gallery.photo_page.ui.section.thumblinesection.drawable.AlphaAnimatorDrawable
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.photo_page.widget.seekbar.ISeekBar
import com.oplus.gallery.photo_page.widget.seekbar.ISeekBar.Companion.max
import com.oplus.gallery.photo_page.widget.seekbar.ISeekBar.Companion.min
import com.oplus.gallery.photo_page.widget.seekbar.ISliceRetrieverFactory
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 控制缩略图栏播放器状态的契约。
 */
class PlaybackContract(
    id: String = "PlaybackContract",
    private val thumbLineView: RecyclerView,
    private val playbackCollaborator: IThumbLinePlaybackCollaborator
) : Contract<PhotoCoordinatorState>(id) {

    /**
     * Both interpolators are built the same way; showInterpolator is used when the foreground
     * overlay fades in, and hideInterpolator when it fades out.
     */
    companion object {
        private const val TAG = "PlaybackContract"
        private val showInterpolator = COUIEaseInterpolator()
        private val hideInterpolator = COUIEaseInterpolator()
    }

    /**
     * Supplies everything the contract reads but does not own: frame sizing, the proxy seek bar
     * that outside listeners watch, per-position frame retriever factories, and the playback and
     * focus streams observed between onContract and onDecontract.
     */
    interface IThumbLinePlaybackCollaborator {
        /*
         * 获取视频跳帧封面的大小计算器。
         */
        val playbackSizeCalculator: PlaybackThumbLineSizeSpecCalculator

        /*
         * 获取视频跳帧封面的 SeekBar 代理，外部需要通过 ProxySeekBar 监听其的进度变化。
         */
        val proxySeekbar: ISeekBar

        /*
         * 获取指定位置的视频跳帧取帧器工厂。
         */
        fun getSliceRetrieverFactory(position: Int): ISliceRetrieverFactory?

        /*
         * 获取视频跳帧信息的主题。
         */
        val playbackInfoSubject: LiveData<PlaybackInfo?>

        /*
         * 获取焦点数据的主题。
         */
        val diffedFocusViewDataSubject: Flow<DiffedPhotoItemViewData?>

        val viewModel: PhotoViewModel
    }

    /**
     * Snapshot of the thumb line state from the last sync that found a holder or a non-video item;
     * it starts as Thumbnail, so the first Detail or Preview state counts as a change.
     */
    private val lastState = ThumbLineContractState.obtain().apply {
        presentationType = PhotoCoordinateLayoutInfoManager.PresentationType.Thumbnail
    }

    /**
     * True while a scroll that began in Detail presentation is treated as a user seek; while it is
     * set, playback updates are ignored so they do not fight the drag.
     */
    private var seekTracking: Boolean = false
    /**
     * Set when a sync could not finish because focus data or the video holder was missing;
     * updatePlaybackInfo and checkPostponedPlaybackStatus retry the sync while it stays set.
     */
    private var postponedPlayback: Boolean = false

    /**
     * Held so onDecontract can cancel the focus collection; it is replaced on each onContract.
     */
    private var focusCollectJob: Job? = null

    /**
     * Focus item of the last completed sync, compared by content to detect a change of focus.
     */
    private var lastViewData: PhotoItemViewData? = null

    /**
     * Names the thumb line and photo pager contracts, whose states this contract reads by the same
     * ids.
     */
    override fun dependency(): List<String> {
        return listOf(
            "contract_id_thumb_line",
            "contract_id_photo_pager"
        )
    }

    /**
     * observeForever keeps the observer active independent of any lifecycle until onDecontract
     * removes it; collecting on Main.immediate handles emissions already on the main thread
     * without re-dispatching them.
     */
    override fun onContract() {
        playbackCollaborator.playbackInfoSubject.observeForever(playbackInfoObserver)
        focusCollectJob = AppScope.launch(Dispatchers.Main.immediate) {
            playbackCollaborator.diffedFocusViewDataSubject.collectNotNull(focusViewDataCollector)
        }
    }

    /**
     * Mirrors onContract, so neither the observer nor the collection outlives the contract.
     */
    override fun onDecontract() {
        playbackCollaborator.playbackInfoSubject.removeObserver(playbackInfoObserver)
        focusCollectJob?.cancel()
        focusCollectJob = null
    }

    override fun onCoordinateEvent(event: Coordinator.CoordinateEvent) {
        when (event) {
            is PhotoThumbLineCoordinateEvent.JumpPositionStartEvent -> {
                // A jump between positions hides the thumb of the video at the current position.
                findVideoViewHolder(event.currentPosition)?.let { holder ->
                    updateSeekBarDecorations(holder, shouldShowSeekbarThumb = false)
                }
            }

            is PhotoThumbLineCoordinateEvent.ScrollStateChangedEvent -> {
                // Only scroll changes reported by the photo pager are handled, and dragging states
                // are skipped, so the thumb is updated once the pager settles or goes idle.
                if (event.trigger != "contract_id_photo_pager") {
                    return
                }
                if (event.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    return
                }
                val focusPosition = getThumbLineState()?.currPos
                val pageSelectedPosition =
                    coordinator?.getContractStateById<PhotoPagerContractState>(
                        "contract_id_photo_pager"
                    )?.pageSelectedPosition

                // The thumb at the thumb line's focus position is shown only when that position
                // equals the pager's selected page: focus 4 with page 4 shows it, and focus 4 with
                // page 5 hides it. A missing pager state also hides it.
                focusPosition?.let { position ->
                    findVideoViewHolder(position)?.let { holder ->
                        updateSeekBarDecorations(
                            holder,
                            shouldShowSeekbarThumb = position == pageSelectedPosition
                        )
                    }
                }
            }
        }
    }

    /**
     * Each coordinator state change re-runs the sync with the thumb line's current state; without
     * that state nothing happens.
     */
    override fun onCoordinateState() {
        getThumbLineState()?.let { state ->
            syncThumbLineState(state)
        }
    }

    /**
     * Kept as a field so the same instance can be removed in onDecontract.
     */
    private val playbackInfoObserver = Observer<PlaybackInfo?> { playbackInfo ->
        updatePlaybackInfo(playbackInfo)
    }

    /**
     * 根据视频播放信息更新视频当前的播放帧。
     */
    private fun updatePlaybackInfo(playbackInfo: PlaybackInfo?) {
        // A scroll-driven seek owns the progress while tracking, so playback reports are dropped.
        if (seekTracking) {
            return
        }
        if (playbackInfo == null) {
            GLog.d(TAG) { "[updatePlaybackInfo] playbackInfo is null, ignore" }
            return
        }
        // Used directly as a fraction of the seek bar width in seekToProgress.
        val progress = playbackInfo.positionInPercent

        val state = getThumbLineState()
        if (state == null) {
            GLog.w(TAG) { "[updatePlaybackInfo] thumbLineState is null, ignore" }
            return
        }

        if (state.currentViewData?.isVideo() != true) {
            GLog.d(TAG) { "[updatePlaybackInfo] current item is not video, ignore" }
            return
        }

        val holder = findVideoViewHolder(state.currPos)
        if (holder == null) {
            GLog.w(TAG) { "[updatePlaybackInfo] video view holder not found, position=${state.currPos}" }
            return
        }

        // A sync postponed because the holder was not yet laid out is retried here, before
        // seeking, so the holder gets its presentation first.
        if (postponedPlayback) {
            getThumbLineState()?.let(::syncThumbLineState)
        }

        // In Detail presentation the strip is also scrolled so the played point sits at the
        // centre; in other presentations only the bars move.
        val detailPresentation = getThumbLineState()?.presentationType?.isDetail() == true
        seekToProgress(holder, progress, false, detailPresentation)
    }

    /**
     * Retries a thumb line sync that was postponed for missing holder or data (as updatePlaybackInfo does).
     */
    internal fun checkPostponedPlaybackStatus() {
        if (postponedPlayback) {
            getThumbLineState()?.let(::syncThumbLineState)
        }
    }

    /**
     * 处理当前 ThumbLineContractState 状态。
     */
    private fun syncThumbLineState(state: ThumbLineContractState) {
        val position = state.currPos
        val pullout = state.currView
        val scrollState = state.scrollState
        val presentationType = state.presentationType

        // With no focus data there is nothing to compare, so the sync is postponed and the
        // snapshot is left untouched.
        val viewData = state.currentViewData ?: run {
            postponedPlayback = true
            return
        }

        val lastPosition = lastState.currPos
        val lastPullout = lastState.currView
        val lastScrollState = lastState.scrollState
        val lastPresentationType = lastState.presentationType
        // 同步前的焦点数据，下面的判断都以它为准
        val lastViewData = this.lastViewData

        // The previous holder is looked up only when the focus content changed; if the content is
        // the same, the previous position's bar is not reset below.
        val lastPositionHolder = if (!viewData.isContentEquals(lastViewData)) {
            findVideoViewHolder(lastPosition)
        } else {
            null
        }

        // If the focused item has no laid-out video holder, the previous holder still drops back
        // to Preview without a thumb. A video item postpones the sync and keeps the old snapshot,
        // so the retry sees the same transition. A non-video item is recorded as done.
        val holder = findVideoViewHolder(position) ?: run {
            lastPositionHolder?.let { holder ->
                applySeekBarPresentation(
                    holder,
                    lastViewData,
                    PhotoCoordinateLayoutInfoManager.PresentationType.Preview,
                    shouldShowSeekbarThumb = false
                )
            }
            postponedPlayback = viewData.isVideo()
            if (!postponedPlayback) {
                lastState.apply(state)
                this.lastViewData = viewData
            }
            return
        }

        // The snapshot is updated only after every last* value above has been read, so the flags
        // below compare the old state with the new one.
        lastState.apply(state)
        this.lastViewData = viewData
        postponedPlayback = false

        // True when the same item moves from a non-Detail presentation into Detail, or when
        // currView changes while both states are Detail; the && terms group before the ||.
        val shouldUpdatePresentationFromPreviewToDetail =
            viewData.isContentEquals(lastViewData) && !lastPresentationType.isDetail()
                    && presentationType.isDetail() || (lastPullout != pullout && lastPresentationType.isDetail() && presentationType.isDetail())
        // True on entering Thumbnail from any other presentation.
        val shouldUpdatePresentationFromThumbnailToPreview =
            !lastPresentationType.isThumbnail() && presentationType.isThumbnail()
        // Also true when the focus content changed, or when the previous type was not Preview and
        // the new one is not Detail, for example Thumbnail to Preview or Thumbnail to Thumbnail.
        val shouldUpdateCurrentPresentation =
            shouldUpdatePresentationFromThumbnailToPreview || !viewData.isContentEquals(
                lastViewData
            )
                    || (!lastPresentationType.isPreview() && !presentationType.isDetail())
        // Start fires on the first non-idle scroll state after an idle one; stop fires when the
        // focus content changes or scrolling returns to idle.
        val shouldUpdateStartSeek =
            !isScrolling(lastScrollState) && isScrolling(scrollState)
        val shouldUpdateStopSeek =
            !viewData.isContentEquals(
                lastViewData
            ) || (isScrolling(lastScrollState) && !isScrolling(
                scrollState
            ))

        // Only the first matching branch runs, so a Detail transition wins over the Preview
        // refresh. In both branches, an old holder that differs from the current one is reset to
        // Preview without a thumb.
        when {
            shouldUpdatePresentationFromPreviewToDetail -> {
                if (lastPositionHolder != null && lastPositionHolder !== holder) {
                    applySeekBarPresentation(
                        lastPositionHolder,
                        lastViewData,
                        PhotoCoordinateLayoutInfoManager.PresentationType.Preview,
                        shouldShowSeekbarThumb = false
                    )
                }
                applySeekBarPresentation(
                    holder,
                    viewData,
                    PhotoCoordinateLayoutInfoManager.PresentationType.Detail,
                    shouldShowSeekbarThumb = true
                )
            }

            shouldUpdateCurrentPresentation -> {
                if (lastPositionHolder != null && lastPositionHolder !== holder) {
                    applySeekBarPresentation(
                        lastPositionHolder,
                        lastViewData,
                        PhotoCoordinateLayoutInfoManager.PresentationType.Preview,
                        shouldShowSeekbarThumb = false
                    )
                }
                applySeekBarPresentation(
                    holder,
                    viewData,
                    PhotoCoordinateLayoutInfoManager.PresentationType.Preview,
                    shouldShowSeekbarThumb = true
                )
            }
        }

        when {
            // A seek is tracked only when scrolling starts in Detail presentation; both the proxy
            // bar's listener and the holder bar's listener are told, with the proxy passed as the
            // source.
            shouldUpdateStartSeek -> {
                seekTracking = presentationType.isDetail()
                if (seekTracking) {
                    GLog.d(TAG) { "[syncThumbLineState] start tracking touch" }
                    proxySeekbar.onSeekBarChangeListener?.onStartTrackingTouch(proxySeekbar)
                    holder.thumbnailSeekBar.onSeekBarChangeListener?.onStartTrackingTouch(
                        proxySeekbar
                    )
                }
            }

            // Stop callbacks are sent only if a seek was being tracked, and the flag is cleared
            // after them.
            shouldUpdateStopSeek -> {
                if (seekTracking) {
                    GLog.d(TAG) { "[syncThumbLineState] stop tracking touch" }
                    proxySeekbar.onSeekBarChangeListener?.onStopTrackingTouch(proxySeekbar)
                    holder.thumbnailSeekBar.onSeekBarChangeListener?.onStopTrackingTouch(proxySeekbar)
                    seekTracking = false
                }
            }

            // While tracking and not interrupted, the scroll offset becomes progress: the distance
            // from the item's leading edge to the strip centre, divided by the item width and
            // clamped to 0..1. For example, in LTR with strip width 1000, item left 380 and width
            // 240, (500-380)/240 = 0.5. In RTL the item's right edge minus the centre is used.
            seekTracking -> {
                if (getThumbLineState()?.isInterruptingScroll != true) {
                    val progress = holder.itemView.width.let { itemWidth ->
                        val center = thumbLineView.width / 2
                        val offset = if (thumbLineView.isRtl()) {
                            holder.itemView.right - center
                        } else {
                            center - holder.itemView.left
                        }
                        (offset.toDouble() / itemWidth).coerceIn(0.0, 1.0)
                    }
                    // Sent as fromUser and without resetting the scroll, since the scroll is what
                    // produced this progress.
                    seekToProgress(holder, progress, true, false)
                }
            }
        }
    }

    /**
     * Dragging and settling both count as scrolling.
     */
    private fun isScrolling(scrollState: Int): Boolean {
        return scrollState != RecyclerView.SCROLL_STATE_IDLE
    }

    private fun seekToProgress(
        holder: ThumbLineVideoVH,
        progress: Double,
        fromUser: Boolean,
        shouldResetPosition: Boolean
    ) {
        // Progress is mapped to pixels of the holder bar's width; with both paddings 0, a 300 px
        // bar at 0.4 gives 120. The proxy bar and the holder bar get the same range and value, so
        // outside listeners see what is drawn.
        val playbackSeekbarWidth = holder.thumbnailSeekBar.width
        val paddingStart = 0
        val paddingEnd = 0
        val realProgressValue =
            (paddingStart + paddingEnd + playbackSeekbarWidth) * progress + paddingStart

        val proxyProgress = realProgressValue.toInt()
        proxySeekbar.apply {
            min = paddingStart
            max = paddingEnd + playbackSeekbarWidth
            setProgress(proxyProgress, fromUser)
        }

        holder.thumbnailSeekBar.apply {
            min = paddingStart
            max = paddingEnd + playbackSeekbarWidth
            setProgress(proxyProgress, fromUser)
        }

        // Scrolls the strip so the progress point on the bar sits at the strip centre. For
        // example, in LTR with strip width 1000, bar width 300, bar left 250 and progress 0.5, the
        // target left is 500-150 = 350, giving scrollBy(250-350 = -100). In RTL the bar's right
        // edge is aligned to the centre plus the played width.
        if (shouldResetPosition) {
            val itemScroll = if (thumbLineView.isRtl()) {
                val centerX = thumbLineView.width / 2
                val playbackWidth = holder.thumbnailSeekBar.width * progress
                val viewLeft = (centerX + playbackWidth).toInt()
                val viewRight = holder.thumbnailSeekBar.right
                viewRight - viewLeft
            } else {
                val centerX = thumbLineView.width / 2
                val playbackWidth = holder.thumbnailSeekBar.width * progress
                val viewLeft = (centerX - playbackWidth).toInt()
                val viewRight = holder.thumbnailSeekBar.left
                viewRight - viewLeft
            }
            thumbLineView.scrollBy(itemScroll, 0)
        }
    }

    /**
     * Sets the frame count, frame size, frame retriever and thumb of one video holder for a
     * presentation type; shouldShowSeekbarThumb marks the focus position.
     */
    fun applySeekBarPresentation(
        holder: ThumbLineVideoVH,
        viewData: PhotoItemViewData?,
        presentationType: PhotoCoordinateLayoutInfoManager.PresentationType,
        shouldShowSeekbarThumb: Boolean
    ) {
        val position = holder.layoutPosition
        val curSliceCount = holder.thumbnailSeekBar.sliceMaxCount
        val targetSliceCount = playbackSizeCalculator.getFrameCount(viewData, presentationType)
        // 非焦点位置只在帧数需要减少时更新
        val shouldUpdateSliceCount = if (shouldShowSeekbarThumb) {
            targetSliceCount != curSliceCount
        } else {
            curSliceCount > targetSliceCount
        }

        // Slice width and height are recomputed only together with the count, and
        // invalidateForce(true) redraws the bar with them.
        if (shouldUpdateSliceCount) {
            holder.thumbnailSeekBar.apply {
                sliceMaxCount = targetSliceCount
                sliceWidth = playbackSizeCalculator.getFrameWidth(viewData, presentationType)
                    .toInt()
                sliceHeight = playbackSizeCalculator.getFrameHeight(viewData, presentationType)
                    .toInt()
            }
            holder.thumbnailSeekBar.invalidateForce(true)
        }

        // Only the focus position outside Thumbnail presentation asks the collaborator for a
        // factory; every other case, and a null result, falls back to EmptySliceRetrieverFactory,
        // so the bar always has a factory set.
        val shouldUpdateSliceRetriever = if (shouldShowSeekbarThumb) {
            getThumbLineState()?.presentationType?.isThumbnail() != true
        } else {
            false
        }
        val sliceRetrieverFactory = (if (shouldUpdateSliceRetriever) {
            playbackCollaborator.getSliceRetrieverFactory(position)
        } else {
            null
        }) ?: ISliceRetrieverFactory.EmptySliceRetrieverFactory.INSTANCE
        holder.thumbnailSeekBar.sliceRetrieverFactory = sliceRetrieverFactory

        // The thumb follows the same rule as the retriever, so in Thumbnail presentation even the
        // focus position has no thumb.
        updateSeekBarDecorations(holder, shouldUpdateSliceRetriever)

        GLog.i(TAG) {
            "[changePresentation] type=$presentationType" +
                ", position=$position" +
                ", isFocusPosition=$shouldShowSeekbarThumb" +
                ", currentSliceCount=$curSliceCount" +
                ", targetSliceCount=$targetSliceCount" +
                ", shouldUpdateSliceCount=$shouldUpdateSliceCount" +
                ", sliceRetrieverFactory=$sliceRetrieverFactory"
        }
    }

    /**
     * Shows or hides the thumb, fading the bar's foreground overlay in when the thumb is hidden
     * and out when it is shown.
     */
    fun updateSeekBarDecorations(holder: ThumbLineVideoVH, shouldShowSeekbarThumb: Boolean) {
        // No-op when the thumb already has the wanted visibility, so repeated calls do not restart
        // animations.
        if (holder.thumbnailSeekBar.isThumbVisible == shouldShowSeekbarThumb) {
            GLog.d(TAG) {
                "[updateSeekBarDecorations] ignore" +
                    ", position=${holder.layoutPosition}" +
                    ", shouldShowSeekbarThumb=$shouldShowSeekbarThumb"
            }
            return
        }
        holder.thumbnailSeekBar.isThumbVisible = shouldShowSeekbarThumb
        val shouldHide = !shouldShowSeekbarThumb

        val foreground = holder.thumbnailSeekBar.foreground as? AlphaAnimatorDrawable
        // Without an AlphaAnimatorDrawable foreground, the whole bar's alpha is set directly
        // instead of animated.
        if (foreground == null) {
            GLog.w(TAG) { "[updateSeekBarDecorations] foreground is not AlphaAnimatorDrawable" }
            holder.thumbnailSeekBar.alpha = if (shouldHide) 0f else 1f
            return
        }

        // Animates when a previous fade is still running or the overlay's visibility differs from
        // the target; each fade runs for 400 ms.
        if (foreground.isAnimatorRunning || foreground.isVisibleAlpha != shouldHide) {
            GLog.d(TAG) {
                "[updateSeekBarDecorations] animate foreground, position=${holder.layoutPosition}, visible=$shouldHide"
            }
            foreground.animAlpha(shouldHide).also { animator ->
                animator.duration = 400
                animator.interpolator = if (shouldHide) showInterpolator else hideInterpolator
            }.start()
        }
    }

    /**
     * Each non-null focus emission is passed, together with this contract, to
     * PlaybackProgressUpdater inside a trace section.
     */
    private val focusViewDataCollector = FlowCollector<DiffedPhotoItemViewData?> { viewData ->
        GTrace.trace("PlaybackContract.focusSlotViewData", PlaybackProgressUpdater(this, viewData))
    }

    /**
     * Returns null when the position has no laid-out holder or its holder is not a video holder.
     */
    fun findVideoViewHolder(position: Int): ThumbLineVideoVH? {
        return thumbLineView
            .findViewHolderForLayoutPosition(position) as? ThumbLineVideoVH
    }

    /**
     * Null when no coordinator is attached or the thumb line contract has no state.
     */
    fun getThumbLineState(): ThumbLineContractState? {
        return coordinator?.getContractStateById<ThumbLineContractState>("contract_id_thumb_line")
    }

    val playbackSizeCalculator get() = playbackCollaborator.playbackSizeCalculator

    val proxySeekbar get() = playbackCollaborator.proxySeekbar
}
