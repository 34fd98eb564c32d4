/*
 * Keeps the thumb line's RecyclerView in step with the photo pager through a shared coordinator.
 * Scroll state, selection changes, nested scrolls, item touches and coordinator events all end in
 * applyPresentationState. That method builds a pooled ThumbLineContractState from the previous
 * one, publishes it with updateState, and then updates velocity limits, selection lock,
 * accessibility checks and outgoing events. Item sizes reach the layout manager as
 * AnchorLayoutInfo built by computeItemLayoutInfo: either pulled through
 * anchorLayoutInfoCoordinator or pushed with updateLayoutInfo. Expand, collapse, toggle and jump
 * animations are tracked in runningAnimators, so cancelAnimations must run before a new one
 * starts. onContract attaches every listener and the data observer, and onDecontract detaches the
 * same set.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.view.animation.LinearInterpolator
import androidx.core.animation.doOnCancel
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.util.Pools
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.aiunit.vision.AnimCollapseMissingViewLog
import com.oplus.aiunit.vision.ClickItemIgnoredMessage
import com.oplus.aiunit.vision.ClickItemLogMessage
import com.oplus.aiunit.vision.CoordinateLayoutLogLambda
import com.oplus.aiunit.vision.CoordinateSelectionLog
import com.oplus.aiunit.vision.CoordinateSelectionLogLambda
import com.oplus.aiunit.vision.CoordinateSelectionLogMessage
import com.oplus.aiunit.vision.CoordinateSelectionMissingLog
import com.oplus.aiunit.vision.FocusScrollRunnable
import com.oplus.aiunit.vision.InvalidAnchorLogMessage
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.InvalidStateLogMessage
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.InvalidTriggerLogMessage
import com.oplus.aiunit.vision.SelectionLogLambda
import com.oplus.aiunit.vision.DetailSelectionLogLambda
import com.oplus.aiunit.vision.SwitchingObserver
import com.oplus.aiunit.vision.ThumbLineAnimationListener
import com.oplus.aiunit.vision.ThumbLineSettleAnimationListener
import com.oplus.aiunit.vision.ThumbLineCollapseAnimationListener
import com.oplus.aiunit.vision.ThumbLineAnimationUpdater
import com.oplus.aiunit.vision.ThumbLineAnimatorListener
import com.oplus.aiunit.vision.ThumbLineExpandAnimationAction
import com.oplus.aiunit.vision.ThumbLineFocusTask
import com.oplus.aiunit.vision.ThumbLineScrollLog
import com.oplus.aiunit.vision.ThumbLineSelectionLog
import com.oplus.aiunit.vision.ThumbScrollStateLog
import com.oplus.aiunit.vision.ToggleItemPresentationLog
import com.oplus.gallery.business.coordinate.Contract
import com.oplus.gallery.business.coordinate.Coordinator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.thumblinesection.IReuse
import com.oplus.gallery.photo_page.ui.section.thumblinesection.IThumbLineContractCollaborator
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineAdapter
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineMotionCallback
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineUI
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.PhotoThumbLineCoordinator.PhotoThumbLineCoordinateEvent
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.isLocalVideo
import com.oplus.gallery.photo_page.widget.recyclerview.ThumbLineRecyclerView
import kotlin.math.abs
import kotlin.math.sign

/**
 * Thumb line contract.
 *
 * Coordinate selection change and page changing.
 */
class ThumbLineContract(
    id: String = "ThumbLineContract",
    private val thumbLineUI: ThumbLineUI,
    internal val thumbLineContractCollaborator: IThumbLineContractCollaborator,
    private val motionCallback: ThumbLineMotionCallback
) : Contract<PhotoThumbLineCoordinator.PhotoCoordinatorState>(id) {

    /**
     * Handles a click on the item at [position]: toggles the presentation of the current video item,
     * otherwise scrolls the thumb line to the clicked item.
     *
     * @param position The position in adapter for the clicked item.
     */
    private fun performClickItem(position: Int) {
        // isInterruptingScroll is true from the start of a toggle or jump animation until its end
        // handler clears it, so clicks landing during one are dropped rather than starting a
        // second animation.
        if (isInterruptingScroll) {
            GLog.d(TAG) { ClickItemIgnoredMessage(position).invoke() }
            return
        }

        // Pending adapter updates are applied first, so the position and item data compared below
        // match what is on screen.
        flushPendingScroll()
        val currentPosition = currentPosition

        val item = thumbLineContractCollaborator.getPhotoItemViewData(position)
        GLog.d(TAG) {
            ClickItemLogMessage(position, currentPosition, item).invoke()
        }

        // NO_POSITION means no state has been published yet, so there is nothing to compare the
        // click against.
        if (currentPosition == -1) {
            return
        }

        // Only a click on the already current video toggles its presentation. Any other click
        // scrolls, and scrollToItem returns at once for the current position, so clicking the
        // current non-video item does nothing.
        if (currentPosition == position && item?.isVideo() == true) {
            toggleVideoPresentation(position)
        } else {
            scrollToItem(position)
        }
    }

    /**
     * Tries the toggle at touch-down, but only while the current presentation is Preview. It
     * returns true only when a toggle animation actually started, and the caller uses that to
     * swallow the click that follows.
     */
    private fun performItemTouchDown(position: Int, event: MotionEvent): Boolean {
        return toggleVideoPresentation(position, PhotoCoordinateLayoutInfoManager.PresentationType.Preview)
    }

    /**
     * Adapter motion listener that stops a single tap from acting twice: once at touch-down and
     * again at the click that follows.
     */
    private inner class ItemMotionHandler : ThumbLineAdapter.OnItemMotionListener {

        /**
         * Set on ACTION_DOWN, and reset either by the next click, which it then swallows, or by
         * ACTION_CANCEL.
         */
        var clickSuppressed: Boolean = false

        override fun onItemClick(position: Int) {
            // motionCallback hears about every click, including the ones that are then suppressed.
            motionCallback.onThumbLineClick(position)
            if (clickSuppressed) {
                clickSuppressed = false
                return
            }
            performClickItem(position)
        }

        override fun onItemTouch(position: Int, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Example: a touch-down while the line is still flinging sets the flag without
                // trying a toggle, because the || short-circuits. When the line is idle and the
                // touched item is the current local video in Preview, the toggle starts here and
                // the click that follows is swallowed.
                clickSuppressed = !isScrollIdle || performItemTouchDown(position, event)
            } else if (event.action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture brings no click, so nothing is left to suppress.
                clickSuppressed = false
            }
            // Returns false for every event, whatever the action.
            return false
        }

    }

    /**
     * Snapshot published to the coordinator on each change. Instances come from a small pool.
     * apply, copy and reset all leave currView alone, so applyPresentationState sets it explicitly
     * every time.
     */
    data class ThumbLineContractState(
        var currPos: Int = 0,
        var currView: View? = null,
        var scrollState: Int = RecyclerView.SCROLL_STATE_IDLE,
        var isInterruptingScroll: Boolean = false,
        var presentationType: PhotoCoordinateLayoutInfoManager.PresentationType =
            PhotoCoordinateLayoutInfoManager.PresentationType.Preview,
        var currentViewData: PhotoItemViewData? = null
    ) : Contract.ContractState(), IReuse<ThumbLineContractState> {
        companion object {
            /**
             * Keeps at most three spare instances. Pools.SimplePool throws if the same instance is
             * released twice while it is still in the pool.
             */
            private val statePool = Pools.SimplePool<ThumbLineContractState>(3)

            /**
             * Obtain a [ThumbLineContractState] from [statePool] or a new instance if no available
             * spare instances. The returned instance will be reset.
             *
             * If another instance is provided, it will be copied into the returned value.
             *
             * @param other The instance to obtain properties from, or null if the returned instance
             * does not need to clone from other instance.
             *
             * @return A new instance if [statePool] is empty or a spare instance if available.
             */
            fun obtain(other: ThumbLineContractState? = null): ThumbLineContractState {
                // With other given, the result is other.copy(), and copy itself calls obtain()
                // with no argument, so both paths reuse pooled instances.
                if (other != null) {
                    return other.copy()
                }
                // reset restores the default values but leaves currView as it is; recycle already
                // cleared it.
                return statePool.acquire()?.apply {
                    reset()
                } ?: ThumbLineContractState()
            }
        }

        /**
         * Apply values from [other].
         *
         * @param other the state to obtain properties from.
         */
        fun apply(other: ThumbLineContractState) {
            // Copies every field except currView.
            currPos = other.currPos
            scrollState = other.scrollState
            isInterruptingScroll = other.isInterruptingScroll
            presentationType = other.presentationType
            currentViewData = other.currentViewData
        }

        /**
         * Return this object to the pool.
         */
        override fun recycle() {
            // currView is cleared after release, so a state waiting in the pool holds no view.
            statePool.release(this)
            currView = null
        }

        /**
         * Reset the state.
         */
        override fun reset() {
            // Matches the constructor defaults for every field except currView.
            currPos = 0
            scrollState = RecyclerView.SCROLL_STATE_IDLE
            isInterruptingScroll = false
            presentationType = PhotoCoordinateLayoutInfoManager.PresentationType.Preview
            currentViewData = null
        }

        /**
         * The copy carries no currView; the caller must set it.
         */
        override fun copy(): ThumbLineContractState {
            return obtain().also {
                it.currPos = currPos
                it.scrollState = scrollState
                it.isInterruptingScroll = isInterruptingScroll
                it.presentationType = presentationType
                it.currentViewData = currentViewData
            }
        }

    }

    /**
     * Lazy because it needs the view's context. It is first read by focusPosition,
     * postAccessibilityRecheck or hasAccessibilityFocus.
     */
    private val accessibilityManager: AccessibilityManager by lazy {
        recyclerView.context.getSystemService(AccessibilityManager::class.java)
    }

    /**
     * Set by onThumbLineNestScroll when a nested scroll arrives while the selection is locked and
     * the line is moving. applySelectionLock clears it, and at idle a true value makes the scroll
     * listener unlock the selection.
     */
    private var nestScrollLocked = false

    /**
     * Provides the anchor layout info for the selected position.
     */
    private val anchorLayoutInfoCoordinator =
        ThumbLineLayoutManager.IAnchorLayoutInfoCoordinator(::onCoordinateSelectionLayoutInfo)

    /**
     * Sends the layout manager's selection changes to onThumbLineSelectionChanged.
     */
    private val selectionChangedListener =
        ThumbLineLayoutManager.IOnSelectionChangedListener(::onThumbLineSelectionChanged)

    /**
     * Settles the presentation when scrolling stops, and keeps the published position in step
     * during motion.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            GLog.d(TAG) { ThumbScrollStateLog(newState).invoke() }
            // The selection is unlocked at idle only if a nested scroll was seen while it was
            // locked. Otherwise a detail-mode lock survives the stop.
            if (isIdleScrollState(newState) && nestScrollLocked) {
                applySelectionLock(false)
            }
            when {
                // At idle, both thumbnail and preview modes re-expand the layout manager's
                // selection to Preview at the center, so the mode reached after a drag does not
                // matter.
                isScrollIdle && isThumbnailMode -> {
                    expandItemToCenter()
                }

                isScrollIdle && isPreviewMode -> {
                    // ensure item expanded
                    expandItemToCenter()
                }

                // Detail mode with no view at the center. The current item is either republished
                // as it is, when it sits exactly centered or there is no position, or settled back
                // with a short animation.
                isScrollIdle && isDetailMode &&
                    layoutManager.positionOfCenterView == RecyclerView.NO_POSITION -> {
                    val position = currentPosition
                    // Without a current position there is nothing to settle, so only the state is
                    // republished.
                    if (position == RecyclerView.NO_POSITION) {
                        applyPresentationState()
                    } else {
                        val offsetToHostCenter = layoutManager.getOffsetToRVCenter(position)
                        // An offset of 0 means the item is already centered.
                        if (offsetToHostCenter == 0) {
                            applyPresentationState()
                        } else {
                            // reset item to original layout info
                            cancelAnimations()
                            // Half the item's width, with the sign of its offset. Example: width
                            // 300 and offset -80 give minOffset 150 and offset -150. The settle
                            // listener receives both -80 and -150.
                            val minOffset = layoutManager
                                .getChildLayoutInfo(position).width / 2
                            val offset = minOffset * offsetToHostCenter.sign
                            val animator = createPercentAnimator()
                            animator.addUpdateListener(
                                ThumbLineSettleAnimationListener(
                                    offsetToHostCenter, offset, this@ThumbLineContract, position
                                )
                            )
                            // The animator is registered in runningAnimators so that a later
                            // cancelAnimations stops it.
                            animator.interpolator = expandInterpolator
                            animator.duration = 150L
                            runningAnimators.add(animator)
                            animator.start()
                        }
                    }
                }

                else -> {
                    // Every other state just republishes. The update is forced only when the new
                    // state is dragging.
                    applyPresentationState(force = newState == RecyclerView.SCROLL_STATE_DRAGGING)
                }
            }
        }

        // Does nothing while idle. All per-frame work happens only while the line is moving.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!isScrollIdle) {
                // In detail mode, the collaborator decides whether the selection is locked
                // mid-scroll. The isSelectionLocked check keeps the lock from being reapplied each
                // frame, which would also reset nestScrollLocked.
                if (isDetailMode && thumbLineContractCollaborator.shouldLockSelection(currentPosition, currentPresentation) && !layoutManager.isSelectionLocked) {
                    applySelectionLock(true)
                }
                // Publishes the layout manager's live selection as the current position on every
                // frame and keeps the presentation as it is.
                applyPresentationState(currPos = layoutManager.selection)
            }
        }

    }

    /**
     * Sends the layout manager's nested scroll deltas to onThumbLineNestScroll.
     */
    private val nestScrollListener = ThumbLineLayoutManager.IOnNestScrollListener(::onThumbLineNestScroll)

    private val itemMotionListener = ItemMotionHandler()

    /**
     * Posted after the line goes idle or the position changes, and only while accessibility is
     * enabled. It is removed as soon as scrolling starts.
     */
    private val centerCheckRunnable = ThumbLineFocusTask(this, 0)

    /**
     * Only the latest deferred focus request is kept. focusPosition removes the previous one
     * before posting a new one.
     */
    private var pendingFocusRunnable: Runnable? = null

    /**
     * Holds every animator this contract starts until the next cancelAnimations, which cancels
     * them all and empties the set.
     */
    private val runningAnimators: MutableSet<ValueAnimator> = mutableSetOf()

    /**
     * Passed to [ThumbLineLayoutManager.updateLayoutInfo]; false while a slot batch change is handled.
     */
    internal var layoutReady = true

    /**
     * Set by applySelection when the item is not yet loaded, and reset to NO_POSITION once an item
     * is applied.
     */
    internal var pendingSelection = RecyclerView.NO_POSITION
    /**
     * Captured when scrolling starts and when the first selection is made, so
     * hasAccessibilityFocus still reports focus while the children are being rebound.
     */
    internal var accessibilityFocusedBefore = false

    /**
     * Registered with observeForever in onContract and removed in onDecontract.
     */
    private val dataObserver: Observer<DiffedPhotoViewDataSet?> = SwitchingObserver(this, 8)

    // <editor-fold defaultstate="collapsed" desc="Fields">

    internal val layoutManager: ThumbLineLayoutManager
        get() = thumbLineUI.layoutManager

    /**
     * Every view and layout accessor reads thumbLineUI on each call and caches nothing.
     */
    internal val recyclerView: ThumbLineRecyclerView
        get() = thumbLineUI.view

    internal val layoutInfoManager: PhotoCoordinateLayoutInfoManager
        get() = thumbLineUI.layoutInfoManager

    /**
     * The coordinator's current state cast to this type. It is null before the first updateState,
     * and then every position-based property falls back to NO_POSITION.
     */
    internal val currentThumbState: ThumbLineContractState?
        get() = currState() as ThumbLineContractState?

    internal val isScrollIdle: Boolean
        get() = isIdleScrollState(recyclerView.scrollState)

    /**
     * True while the adapter has changes the RecyclerView has not yet laid out.
     */
    internal val hasPendingUpdates: Boolean
        get() = recyclerView.hasPendingAdapterUpdates()

    /**
     * All three mode checks require a valid position, so with no state all of them are false.
     */
    private val isDetailMode: Boolean
        get() = (currentPosition != RecyclerView.NO_POSITION) && currentThumbState?.presentationType?.isDetail() == true

    private val isPreviewMode: Boolean
        get() = (currentPosition != RecyclerView.NO_POSITION) && currentThumbState?.presentationType?.isPreview() == true

    internal val isThumbnailMode: Boolean
        get() = (currentPosition != RecyclerView.NO_POSITION) && currentThumbState?.presentationType?.isThumbnail() == true

    /**
     * Falls back to Thumbnail when no state exists, even though isThumbnailMode is false in that
     * case.
     */
    val currentPresentation: PhotoCoordinateLayoutInfoManager.PresentationType
        get() = currentThumbState?.presentationType
            ?: PhotoCoordinateLayoutInfoManager.PresentationType.Thumbnail

    /**
     * False when no state exists.
     */
    private val isInterruptingScroll: Boolean
        get() = currentThumbState?.isInterruptingScroll ?: false

    /**
     * NO_POSITION when no state exists.
     */
    val currentPosition: Int
        get() = currentThumbState?.currPos ?: RecyclerView.NO_POSITION

    /**
     * The pager contract's state, looked up by its id. It is null without a coordinator or without
     * that contract.
     */
    private val pagerState: PhotoPagerContract.PhotoPagerContractState?
        get() = coordinator?.getContractStateById("contract_id_photo_pager") as PhotoPagerContract.PhotoPagerContractState?

    internal val isPagerSelectionStale: Boolean
        get() = pagerState?.pageSelectedPosition != layoutManager.selection

    /**
     * Any non-zero pageScrollState counts as scrolling. Without pager state this is false, while
     * isPagerSelectionStale is then true, because null never equals a selection.
     */
    internal val isPagerScrolling: Boolean
        get() = pagerState?.let { it.pageScrollState != 0 } ?: false

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Interface Methods">

    override fun dependency(): List<String> = listOf(
        "contract_id_photo_pager", "contract_id_photo_preview",
    )

    /**
     * Registers the same set of listeners that onDecontract removes: scroll, selection, anchor
     * provider, nested scroll, item motion and the data observer.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onContract() {
        recyclerView.addOnScrollListener(scrollListener)
        layoutManager.addOnSelectionChangedListener(selectionChangedListener)
        layoutManager.anchorLayoutInfoCoordinator = anchorLayoutInfoCoordinator
        layoutManager.onNestScrollListener = nestScrollListener
        thumbLineUI.adapter.addOnItemMotionListener(itemMotionListener)
        thumbLineContractCollaborator.diffedPhotoViewDataSet.observeForever(dataObserver)
    }

    /**
     * Mirrors onContract exactly, so after this call no callback reaches this contract.
     */
    override fun onDecontract() {
        recyclerView.removeOnScrollListener(scrollListener)
        layoutManager.removeOnSelectionChangedListener(selectionChangedListener)
        layoutManager.anchorLayoutInfoCoordinator = null
        layoutManager.onNestScrollListener = null
        thumbLineUI.adapter.removeOnItemMotionListener(itemMotionListener)
        thumbLineContractCollaborator.diffedPhotoViewDataSet.removeObserver(dataObserver)
    }

    /**
     * Handles coordinator events. layoutReady is set back to true after every event, whichever
     * branch ran.
     */
    override fun onCoordinateEvent(event: Coordinator.CoordinateEvent) {
        when (event) {
            is PhotoThumbLineCoordinateEvent.InitPositionEvent -> focusPosition(event.position)

            is PhotoThumbLineCoordinateEvent.FocusHintEvent -> focusPosition(event.position)

            is PhotoThumbLineCoordinateEvent.ScrollStateChangedEvent -> {
                // Events this contract sent itself are ignored. While another contract is
                // scrolling, user input on the thumb line is disabled, and it is enabled again
                // when that scroll goes idle.
                if (event.trigger != id) {
                    recyclerView.setUserInputEnabled(isIdleScrollState(event.scrollState))
                }
            }

            is PhotoThumbLineCoordinateEvent.SlotBatchSetChangedEvent -> {
                // Marks the layout as not ready, so any updateLayoutInfo issued by
                // restoreFromPager receives false.
                layoutReady = false
                restoreFromPager()
            }

            is PhotoThumbLineCoordinateEvent.MaskTouchDownEvent -> {
                // A touch-down on the mask stops any fling or smooth scroll in progress.
                recyclerView.stopScroll()
            }

            else -> {
                GLog.w(TAG) {
                    "[onCoordinate] invalid trigger : ${coordinator?.coordinateState?.triggeredBy}"
                }
            }
        }
        // Restored after every event, so the not-ready flag covers only the restore that ran
        // during a slot batch change.
        layoutReady = true
    }

    /**
     * States triggered by this contract or the preview contract need no action. Pager-triggered
     * states resync the line to the pager.
     */
    override fun onCoordinateState() {
        when (coordinator?.coordinateState?.triggeredBy) {
            id, "contract_id_photo_preview" -> {
                // do nothing
            }

            "contract_id_photo_pager" -> {
                restoreFromPager()
            }

            else -> {
                GLog.w(TAG) {
                    "[onCoordinate] invalid trigger : ${coordinator?.coordinateState?.triggeredBy}"
                }
            }
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="private Methods">

    private fun onCoordinateSelectionLayoutInfo(position: Int): ThumbLineLayoutManager.AnchorLayoutInfo? {
        // Called by the layout manager through anchorLayoutInfoCoordinator to get the anchor for
        // the selected position. It returns null when the item is not loaded.
        GLog.d(TAG) { CoordinateSelectionLogMessage(position).invoke() }
        val item = thumbLineContractCollaborator.getPhotoItemViewData(position)
        if (item == null) {
            GLog.w(TAG) {
                CoordinateSelectionMissingLog(position).invoke()
            }
            return null
        }

        // New content, meaning an item that differs from the one in the current state, is anchored
        // at offset 0 as Thumbnail when the line is in thumbnail mode and as Preview otherwise.
        return if (isContentChanged(position)) {
            val presentationType = if (isThumbnailMode) {
                PhotoCoordinateLayoutInfoManager.PresentationType.Thumbnail
            } else {
                PhotoCoordinateLayoutInfoManager.PresentationType.Preview
            }
            GLog.d(TAG) { CoordinateLayoutLogLambda(position, presentationType).invoke() }
            createAnchorLayoutInfo(position, item, presentationType, 0)
        } else {
            when {
                isDetailMode -> {
                    GLog.d(TAG) {
                        DetailSelectionLogLambda(position).invoke()
                    }
                    val placement = PhotoCoordinateLayoutInfoManager.Placement.Center
                    val presentationType = PhotoCoordinateLayoutInfoManager.PresentationType.Detail
                    // Detail layout at full ratio. The anchor offset below places the item's
                    // relative point at the host center.
                    val layoutInfo =
                        computeItemLayoutInfo(1F, item, placement, presentationType)
                    val relativeOffsetPercent = thumbLineContractCollaborator
                        .getRelativeOffsetPercent(position, presentationType)
                    // Example: width 600 and relative percent 0.25 give 300 - 150 = 150. A percent
                    // of 0.5 gives 0, which centers the item.
                    val offsetToHostCenter =
                        layoutInfo.width / 2 - layoutInfo.width * relativeOffsetPercent
                    ThumbLineLayoutManager.AnchorLayoutInfo.obtain(
                        mapOf(position to layoutInfo), position, offsetToHostCenter.toInt()
                    )
                }

                isThumbnailMode -> {
                    GLog.d(TAG) { CoordinateSelectionLog(position).invoke() }
                    createAnchorLayoutInfo(
                        position, item,
                        PhotoCoordinateLayoutInfoManager.PresentationType.Thumbnail, 0
                    )
                }

                isPreviewMode -> {
                    GLog.d(TAG) { CoordinateSelectionLogLambda(position).invoke() }
                    val pagerState = pagerState

                    // While the pager sits part-way between two pages, the anchor spans both
                    // items. createPagerAnchorInfo returns null at offset 0 or when an item is
                    // missing, and then a plain Preview anchor is used.
                    pagerState?.let { createPagerAnchorInfo(it) } ?: createAnchorLayoutInfo(
                        position, item,
                        PhotoCoordinateLayoutInfoManager.PresentationType.Preview, 0
                    )
                }

                else -> {
                    GLog.d(TAG) { SelectionLogLambda(position).invoke() }
                    createAnchorLayoutInfo(
                        position, item,
                        PhotoCoordinateLayoutInfoManager.PresentationType.Preview, 0
                    )
                }
            }
        }
    }

    /**
     * Reacts to the layout manager choosing a new selection. Same content only updates the
     * position, while new content also switches the presentation depending on pager and scroll
     * state.
     */
    private fun onThumbLineSelectionChanged(position: Int) {
        val contentChanged = isContentChanged(position)
        GLog.i(TAG) { ThumbLineSelectionLog(position, contentChanged, this).invoke() }
        // With the same content, nothing happens while the pager is scrolling. If the pager
        // disagrees with the selection and adapter updates are pending, the update is deferred to
        // a posted task. Otherwise the position is applied at once.
        if (!contentChanged) {
            if (!isPagerScrolling) {
                if (!isPagerSelectionStale) {
                    applyPresentationState(currPos = position)
                } else if (hasPendingUpdates) {
                    recyclerView.post(ThumbLineFocusTask(this, 1))
                } else {
                    applyPresentationState(currPos = position)
                }
            }
            return
        }

        when {
            // The checks below apply to new content and are tried in order.
            isThumbnailMode -> {
                applyPresentationState(currPos = position)
            }

            isPagerScrolling -> {
                applyPresentationState(currPos = position)
            }

            // When the line is idle, the new item is published directly as Preview.
            isScrollIdle -> {
                applyPresentationState(
                    currPos = position,
                    presentationType = PhotoCoordinateLayoutInfoManager.PresentationType.Preview,
                )
            }

            // Moving with no selection is only logged.
            position == RecyclerView.NO_POSITION -> {
                GLog.w(TAG) {
                    InvalidAnchorLogMessage(position).invoke()
                }
            }

            else -> {
                val item = thumbLineContractCollaborator.getPhotoItemViewData(position)
                if (item == null) {
                    GLog.w(TAG) {
                        AnimCollapseMissingViewLog(position).invoke()
                    }
                    return
                }
                // Moving onto new content collapses it to Thumbnail. Each entry in the current
                // layout mapping is animated from its current child layout to the default layout
                // for the selected item's content type.
                cancelAnimations()
                applyPresentationState(
                    currPos = position,
                    presentationType = PhotoCoordinateLayoutInfoManager.PresentationType.Thumbnail
                )
                layoutManager.layoutInfoMapping?.let { layoutInfo ->
                    for (entry in layoutInfo) {
                        val pos = entry.key
                        val animator = createPercentAnimator()
                        val currItemInfo = layoutManager.getChildLayoutInfo(pos)
                        val nextItemInfo = layoutInfoManager.getLayoutInfo(contentTypeOf(item))
                        animator.addUpdateListener(
                            ThumbLineCollapseAnimationListener(this, currItemInfo, nextItemInfo, pos, position)
                        )
                        // Each collapse animator lasts 250 ms, and all are added to
                        // runningAnimators so cancelAnimations can stop them.
                        animator.duration = 250L
                        runningAnimators.add(animator)
                        animator.start()
                    }
                }
            }
        }
    }

    /**
     * Records, at most once per lock, that a nested scroll arrived during a locked, moving scroll.
     * It always returns 0.
     */
    private fun onThumbLineNestScroll(dy: Int): Int {
        if (layoutManager.isSelectionLocked && !isScrollIdle && !nestScrollLocked) {
            GLog.d(TAG) {
                ThumbLineScrollLog(dy).invoke()
            }
            nestScrollLocked = true
        }
        return 0
    }

    /**
     * Central state update. Every parameter defaults to the current value, so callers pass only
     * what changes. Derived side effects fire only when their own field actually changed.
     */
    internal fun applyPresentationState(
        currPos: Int = currentPosition,
        presentationType: PhotoCoordinateLayoutInfoManager.PresentationType = currentPresentation,
        interruptingScroll: Boolean = isInterruptingScroll,
        force: Boolean = false
    ) {
        // The scroll state always comes from the view, not from a parameter.
        val scrollState = recyclerView.scrollState
        val viewData = thumbLineContractCollaborator.getPhotoItemViewData(currPos)
        val oldPos = currentPosition
        val oldInterrupting = isInterruptingScroll
        val oldPresentation = currentPresentation
        val oldState = currentThumbState
        val oldViewData = oldState?.currentViewData
        val oldScrollState = oldState?.scrollState ?: RecyclerView.SCROLL_STATE_IDLE

        // Starts from a copy of the old state, or from a reset pooled instance when there is none,
        // and then overwrites every field.
        val nextState = ThumbLineContractState.obtain(oldState)
        nextState.currPos = currPos
        // Null when the position has no laid-out view.
        nextState.currView = layoutManager.findViewByPosition(currPos)
        nextState.scrollState = scrollState
        nextState.isInterruptingScroll = interruptingScroll
        nextState.presentationType = presentationType
        nextState.currentViewData = viewData

        GLog.i(TAG) {
            UpdateStateLogMessage(oldState, nextState).invoke()
        }
        // Publishes the state. Everything below reads the new state through the getters.
        updateState(nextState, force)

        // isInterruptingScroll now reads the new state, so the layout manager receives the value
        // just passed in.
        if (oldInterrupting != interruptingScroll) {
            layoutManager.shouldInterruptScroll = isInterruptingScroll
        }
        // isDetailMode already reflects the new presentation. Velocity limits are symmetric:
        // ±10000 in detail and ±12000 otherwise. The selection is locked exactly when the line is
        // in detail mode.
        if (oldPresentation != presentationType) {
            val velocity = if (isDetailMode) 10000 else 12000
            recyclerView.minVelocity = -velocity
            recyclerView.maxVelocity = velocity
            applySelectionLock(lock = isDetailMode)
        }
        // Going idle schedules the accessibility recheck. Leaving idle cancels it and records
        // focus first. Listeners and the coordinator hear about each change exactly once.
        if (oldScrollState != scrollState) {
            if (isScrollIdle) {
                postAccessibilityRecheck()
            } else {
                recyclerView.removeCallbacks(centerCheckRunnable)
                accessibilityFocusedBefore = hasAccessibilityFocus()
            }
            motionCallback.onScrollStateChanged(scrollState)
            sendEvent(
                PhotoThumbLineCoordinateEvent.ScrollStateChangedEvent(id, scrollState)
            )
        }
        // A missing new item makes the safe call evaluate to null, which counts as changed, so
        // clearing the data also sends CenterPositionChangedEvent.
        if (oldPos != currPos || viewData?.isContentEquals(oldViewData) != true) {
            postAccessibilityRecheck()
            thumbLineContractCollaborator.onCenterPositionChange(currPos)
            sendEvent(
                PhotoThumbLineCoordinateEvent.CenterPositionChangedEvent(oldPos, currPos)
            )
        }
    }

    /**
     * Resyncs the line to the pager. It acts only when pager state exists, the pager is mid-scroll
     * and the line itself is idle; otherwise it logs and returns.
     */
    private fun restoreFromPager() {
        val pagerState = pagerState
        if (pagerState == null) {
            GLog.w(TAG) { "[restoreFromPager] pager state is null" }
            return
        }
        if (!isPagerScrolling) {
            GLog.d(TAG) { "[restoreFromPager] pager is not scrolling" }
            return
        }
        if (!isScrollIdle) {
            GLog.d(TAG) { "[restoreFromPager] thumb line is scrolling" }
            return
        }
        cancelAnimations()
        flushPendingScroll()
        val scrolledOffset = pagerState.scrolledOffset
        // An offset of 0 means the pager rests exactly on a page, so the layout manager recomputes
        // its selection and that selection is applied.
        if (scrolledOffset == 0F) {
            GLog.d(TAG) { "[restoreFromPager] no scrolled offset, update selection" }
            layoutManager.requestUpdateSelection()
            applySelection(layoutManager.selection)
        } else {
            GLog.d(TAG) { "[restoreFromPager] apply pager anchor layout info" }
            // Pushes the two-item anchor built from the pager offset, passing layoutReady through.
            createPagerAnchorInfo(pagerState)?.let { anchorInfo ->
                layoutManager.updateLayoutInfo(layoutReady) { _, _, _ -> anchorInfo }
            }
            // The selection is moved only if it differs from the pager's page, which avoids a
            // redundant selection change.
            if (layoutManager.selection != pagerState.pageSelectedPosition) {
                GLog.d(TAG) { "[restoreFromPager] sync selection to pager" }
                layoutManager.setSelection(pagerState.pageSelectedPosition)
            }
        }
    }

    /**
     * While the view is in layout or has pending adapter updates, the request is posted instead.
     * The previous posted request is removed, so only the newest position runs.
     */
    internal fun focusPosition(position: Int) {
        if (recyclerView.isInLayout || recyclerView.hasPendingAdapterUpdates()) {
            recyclerView.removeCallbacks(pendingFocusRunnable)
            pendingFocusRunnable = FocusScrollRunnable(this, position, 6)
            recyclerView.post(pendingFocusRunnable)
            return
        }

        // No selection yet: select and apply directly, and record whether accessibility is on, so
        // focus handling treats the line as already focused.
        when (layoutManager.selection) {
            RecyclerView.NO_POSITION -> {
                accessibilityFocusedBefore = accessibilityManager.isEnabled
                layoutManager.setSelection(position)
                applySelection(position)
            }

            position -> {
                // already selected
            }

            else -> {
                // A position off screen is jumped to without animation. A visible one is animated
                // with scrollToItem.
                if (!layoutManager.isItemVisible(position)) {
                    layoutManager.setSelection(position)
                    applySelection(position)
                } else {
                    scrollToItem(position)
                }
            }
        }
    }

    /**
     * Anchors selection at the center as Preview. It returns true when the item is not loaded and
     * the selection is only recorded in pendingSelection, and false when it was applied.
     */
    fun applySelection(selection: Int): Boolean {
        val item = thumbLineContractCollaborator.getPhotoItemViewData(selection)

        if (item == null) {
            pendingSelection = selection
            GLog.i(TAG) { "[applySelection] item not ready, pending selection=$selection" }
            return true
        }
        pendingSelection = RecyclerView.NO_POSITION

        // Full ratio, centered, with the default Preview presentation.
        val layoutInfo = computeItemLayoutInfo(
            1F, item, PhotoCoordinateLayoutInfoManager.Placement.Center
        )
        layoutManager.updateLayoutInfo(layoutReady) { _, _, _ ->
            ThumbLineLayoutManager.AnchorLayoutInfo.obtain(mapOf(selection to layoutInfo), selection, 0)
        }
        applyPresentationState(currPos = selection, presentationType = PhotoCoordinateLayoutInfoManager.PresentationType.Preview)
        return false
    }

    /**
     * Posts the accessibility check again when accessibility is enabled.
     */
    private fun postAccessibilityRecheck() {
        // Removing before posting keeps at most one check queued.
        recyclerView.removeCallbacks(centerCheckRunnable)
        if (accessibilityManager.isEnabled) {
            recyclerView.post(centerCheckRunnable)
        }
    }

    /**
     * False whenever accessibility is off, whatever was recorded earlier.
     */
    internal fun hasAccessibilityFocus(): Boolean {
        if (!accessibilityManager.isEnabled) return false
        return accessibilityFocusedBefore || recyclerView.children.any { it.isAccessibilityFocused }
    }

    /**
     * Always clears nestScrollLocked. Align mode is ItemSizeRange when locked or in detail mode
     * and ItemCenter otherwise, so unlocking while in detail mode still keeps ItemSizeRange.
     */
    private fun applySelectionLock(lock: Boolean) {
        GLog.d(TAG) { "[applySelectionLock] lock=$lock" }
        nestScrollLocked = false
        layoutManager.isSelectionLocked = lock
        layoutManager.alignMode = when (lock || isDetailMode) {
            true -> ThumbLineLayoutManager.AlignMode.ItemSizeRange
            else -> ThumbLineLayoutManager.AlignMode.ItemCenter
        }
    }

    /**
     * Returns true only when a toggle animation started. Each guard below returns false: an
     * interruption running, a position that is not current, a presentation that does not match, a
     * pager scroll, or an item that is not a local video.
     */
    private fun toggleVideoPresentation(
        position: Int,
        presentationType: PhotoCoordinateLayoutInfoManager.PresentationType? = null
    ): Boolean {
        if (isInterruptingScroll) {
            return false
        }
        flushPendingScroll()
        if (position != currentPosition) {
            return false
        }
        // The touch-down path passes Preview, so it acts only in Preview mode. The click path
        // passes null and acts in any mode.
        if (presentationType != null && presentationType != currentPresentation) {
            return false
        }
        if (isPagerScrolling) {
            return false
        }
        val item =
            thumbLineContractCollaborator.getPhotoItemViewData(position)
        if (item?.isVideo() != true) {
            return false
        }
        if (!item.isLocalVideo) {
            GLog.d(TAG) { "[toggleVideoPresentation] not a local video, skip" }
            return false
        }

        GLog.d(TAG) {
            "[toggleVideoPresentation] position=$position, item=$item"
        }
        return toggleItemPresentationInternal(
            item = item,
            position = position,
        )
    }

    /**
     * Animates the current item between Detail and Preview. It always returns true.
     */
    private fun toggleItemPresentationInternal(
        item: PhotoItemViewData,
        position: Int
    ): Boolean {
        GLog.d(TAG) { ToggleItemPresentationLog(position, item).invoke() }
        cancelAnimations()
        val placement = PhotoCoordinateLayoutInfoManager.Placement.Center
        val currItemInfo = layoutManager.getChildLayoutInfo(position)
        val relativeOffsetPercent = thumbLineContractCollaborator.getRelativeOffsetPercent(
            position, PhotoCoordinateLayoutInfoManager.PresentationType.Detail
        )
        // Uses the item's current width with the Detail relative percent. Example: width 200 and
        // percent 0.5 give 100 - 100 = 0.
        val startOffsetToHostCenter =
            currItemInfo.width / 2 - currItemInfo.width * relativeOffsetPercent
        // detail items collapse to preview, others expand to detail
        val nextPresentation = if (isDetailMode) {
            PhotoCoordinateLayoutInfoManager.PresentationType.Preview
        } else {
            PhotoCoordinateLayoutInfoManager.PresentationType.Detail
        }
        val nextItemInfo = computeItemLayoutInfo(1F, item, placement, nextPresentation)
        // Entering Detail publishes Detail immediately. Leaving keeps the current presentation
        // until the end. Both cases mark the scroll as interrupted, so clicks and further toggles
        // are ignored meanwhile.
        applyPresentationState(
            presentationType = when {
                nextPresentation.isDetail() -> nextPresentation
                else -> currentPresentation
            },
            interruptingScroll = true,
            force = true
        )
        val animator = createPercentAnimator()
        animator.interpolator = toggleInterpolator
        // 400 ms to expand into Detail and 250 ms to collapse back.
        animator.duration = when {
            nextPresentation.isDetail() -> 400L
            else -> 250L
        }
        animator.addUpdateListener(
            ThumbLineAnimatorListener(
                this,
                currItemInfo,
                nextItemInfo,
                nextPresentation,
                startOffsetToHostCenter
            )
        )
        // A cancelled ValueAnimator also runs its end listeners, so the final presentation and the
        // interruption reset are applied even when another animation cancels this one.
        animator.doOnEnd {
            GLog.d(TAG) {
                "[toggleItemPresentation] end, presentation=$nextPresentation, item=$item"
            }
            applyPresentationState(
                presentationType = nextPresentation,
                interruptingScroll = false,
                force = true
            )
        }
        runningAnimators.add(animator)
        animator.start()
        return true
    }

    /**
     * Scroll the thumb line to [position] with animation.
     */
    internal fun scrollToItem(position: Int) {
        // Animated jump from the current position to position. The source and target items must
        // both be loaded, otherwise it logs and returns.
        val currPos = currentPosition
        if (position == currPos) {
            return
        }

        val srcViewData = getPhotoItemAt(currPos)
        if (srcViewData == null) {
            GLog.w(TAG) {
                "[scrollToItem] no view data at current position=$currPos"
            }
            return
        }

        val dstViewData = thumbLineContractCollaborator.getPhotoItemViewData(position)
        if (dstViewData == null) {
            GLog.w(TAG) {
                "[scrollToItem] no view data at position=$position"
            }
            return
        }

        cancelAnimations()
        val srcRatio = 1F
        val isVideo = dstViewData.isVideo()
        val isSrcVideo = srcViewData.isVideo()
        // The target item's current child layout, and its Preview layout at full size below.
        val srcItemLayoutInfo = layoutManager.getChildLayoutInfo(position)
        val srcItemPresentedInfo = computeItemLayoutInfo(
            srcRatio,
            dstViewData,
            PhotoCoordinateLayoutInfoManager.Placement.Center,
            PhotoCoordinateLayoutInfoManager.PresentationType.Preview
        )
        // The current item's current child layout, and its Thumbnail layout at full size below.
        val itemInfo = layoutManager.getChildLayoutInfo(currPos)
        val currItemInfo = computeItemLayoutInfo(
            srcRatio,
            srcViewData,
            PhotoCoordinateLayoutInfoManager.Placement.Center,
            PhotoCoordinateLayoutInfoManager.PresentationType.Thumbnail
        )

        val currHostOffset = layoutManager.getOffsetToRVCenter(currPos)
        // The distance is counted in item slots of thumbnail size, including margins.
        val range = abs(position - currPos)
        val unitSize = currItemInfo.run { width + startMargin + endMargin }
        // Example: moving from 3 to 5 with thumbnail width 40, margins 2, center 20, target
        // Preview center 60, target start margin 4 and host offset 0 gives unit 44 and -(88 - 22 +
        // 64) = -130. Moving backward uses end margins and the opposite sign.
        val offsetToSelectedCenter = (if (currPos < position) {
            currItemInfo.run { -(unitSize * range - (center + startMargin) + (srcItemPresentedInfo.center + srcItemPresentedInfo.startMargin)) }
        } else {
            currItemInfo.run { unitSize * range - (center + endMargin) + (srcItemPresentedInfo.center + srcItemPresentedInfo.endMargin) }
        }) - currHostOffset

        // The target's own animation lasts 350 ms for a video and 250 ms otherwise.
        val selectedAnimDuration = if (isVideo) 350L else 250L
        val currItemWidth = itemInfo.width
        // Outside detail mode a video source takes 200 ms. In detail mode the time grows with the
        // current width relative to the detail video layout: equal widths give 250 + 250 = 500,
        // and half the width gives 375, clamped to 250..500.
        val detailModeAnimDuration = if (!isSrcVideo) {
            250L
        } else if (!isDetailMode) {
            200L
        } else {
            val detailExpectedVideoLayout = layoutInfoManager.getLayoutInfo(
                PhotoCoordinateLayoutInfoManager.ContentType.Video,
                true
            )
            val baseDuration = 250F
            (currItemWidth / detailExpectedVideoLayout.width * baseDuration + baseDuration).toLong()
                .coerceIn(250L, 500L)
        }
        // Example outside detail mode with an image source and a video target: normal 450,
        // selected 350 and trigger 250, so the total is 450 and the selected animator starts after
        // a 100 ms delay.
        val normalAnimDuration = when {
            isDetailMode -> detailModeAnimDuration
            isSrcVideo && isVideo -> 500L
            isSrcVideo -> 400L
            isVideo -> 450L
            else -> 350L
        }

        val totalDuration = maxOf(detailModeAnimDuration, maxOf(selectedAnimDuration, normalAnimDuration))
        // The delay makes the selected animator end together with the longest animator.
        val selectedDelay = (totalDuration - selectedAnimDuration).coerceAtLeast(0L)

        // The trigger animator uses the detail-mode duration in every mode.
        val triggerAnimator = createPercentAnimator().apply {
            interpolator = scrollInterpolator
            duration = detailModeAnimDuration
        }
        val selectedAnimator = createPercentAnimator().apply {
            interpolator = scrollInterpolator
            duration = selectedAnimDuration
            startDelay = selectedDelay
        }
        val normalAnimator = createPercentAnimator().apply {
            interpolator = scrollInterpolator
            duration = normalAnimDuration
        }

        val action = ThumbLineAnimationUpdater(
            currHostOffset,
            offsetToSelectedCenter,
            normalAnimator,
            this,
            itemInfo,
            currItemInfo,
            triggerAnimator,
            srcItemLayoutInfo,
            srcItemPresentedInfo,
            selectedAnimator,
            currPos,
            position
        )
        // A linear master animator over the total duration drives the update action. Starting it
        // starts the three eased animators, and cancelling it cancels them.
        val scrollToItemAnimator = createPercentAnimator().apply {
            interpolator = linearInterpolator
            duration = totalDuration
            addUpdateListener(ThumbLineAnimationListener(action, 1))
            doOnStart {
                normalAnimator.start()
                triggerAnimator.start()
                selectedAnimator.start()
            }
            doOnCancel {
                normalAnimator.cancel()
                triggerAnimator.cancel()
                selectedAnimator.cancel()
            }
        }

        // JumpPositionStartEvent is sent before the state marks the interruption.
        sendEvent(
            PhotoThumbLineCoordinateEvent.JumpPositionStartEvent(
                currPos, position
            )
        )
        // Published as interrupted and forced, which blocks clicks and toggles until the end
        // handler.
        applyPresentationState(
            interruptingScroll = true,
            force = true
        )
        // The selection moves to the target at once, while the animation carries the visual
        // transition.
        layoutManager.setSelection(position)

        // Needed because end listeners also run after a cancel.
        var canceled = false
        scrollToItemAnimator.doOnCancel {
            canceled = true
        }
        // In order, the end handler publishes Preview and clears the interruption, reports the
        // reached position, sends JumpPositionEndEvent, recomputes the selection unless cancelled,
        // and finally applies the layout manager's selection.
        scrollToItemAnimator.doOnEnd {
            // inner state apply at the end.
            applyPresentationState(
                presentationType = PhotoCoordinateLayoutInfoManager.PresentationType.Preview,
                interruptingScroll = false
            )
            currentThumbState?.let {
                sendEvent(
                    PhotoThumbLineCoordinateEvent.JumpPositionUpdateEvent(it.currPos)
                )
            }
            sendEvent(
                PhotoThumbLineCoordinateEvent.JumpPositionEndEvent(currPos, position)
            )
            if (!canceled) {
                layoutManager.requestUpdateSelection()
            } else {
                GLog.d(TAG) { "[scrollToItem] animation canceled, skip selection update" }
            }
            applySelection(layoutManager.selection)
        }
        // Registered so that the next cancelAnimations stops it along with its child animators.
        runningAnimators.add(scrollToItemAnimator)
        scrollToItemAnimator.start()
    }

    /**
     * Plain delegation; it returns null when the collaborator has no item at position.
     */
    fun getPhotoItemAt(position: Int): PhotoItemViewData? {
        return thumbLineContractCollaborator.getPhotoItemViewData(position)
    }

    /**
     * Expands the item at position, by default the layout manager's selection, to a centered
     * Preview. Without a position or item it only republishes the current state.
     */
    private fun expandItemToCenter(
        position: Int = layoutManager.selection
    ) {
        if (position == RecyclerView.NO_POSITION) {
            GLog.w(TAG) {
                InvalidTriggerLogMessage(position).invoke()
            }
            applyPresentationState()
            return
        }

        val item = thumbLineContractCollaborator.getPhotoItemViewData(position)
        if (item == null) {
            GLog.w(TAG) {
                InvalidStateLogMessage(position).invoke()
            }
            applyPresentationState()
            return
        }

        // when is animating, force to cancel it
        cancelAnimations()
        // Preview is published at once and forced, before the animation starts.
        applyPresentationState(position, PhotoCoordinateLayoutInfoManager.PresentationType.Preview, force = true)
        // 300 ms for a video and 250 ms otherwise. The master lasts the longer of this and the 250
        // ms selection animator, so it matches the longest child.
        val animLength = if (item.isVideo()) 300L else 250L
        val maxAnimLength = maxOf(animLength, 250L)

        // Captured before the animation, so the expand starts from the item's current offset and
        // size.
        val startOffsetToHostCenter = layoutManager.getOffsetToRVCenter(position)
        val currItemInfo = layoutManager.getChildLayoutInfo(position)
        val nextItemInfo = computeItemLayoutInfo(
            1F, item, PhotoCoordinateLayoutInfoManager.Placement.Center
        )
        val triggerAnimator = createPercentAnimator().apply {
            // expand to center
            interpolator = expandInterpolator
            duration = animLength
        }
        val toSelectionAnimator = createPercentAnimator().apply {
            // expand to center to selected item
            interpolator = expandInterpolator
            duration = 250L
        }
        val expandAction = ThumbLineExpandAnimationAction(
            startOffsetToHostCenter,
            toSelectionAnimator,
            this,
            currItemInfo,
            nextItemInfo,
            triggerAnimator,
            position
        )

        val expandToCenterAnimator = createPercentAnimator().apply {
            interpolator = linearInterpolator
            duration = maxAnimLength
            addUpdateListener(ThumbLineAnimationListener(expandAction, 0))
            doOnStart {
                toSelectionAnimator.start()
                triggerAnimator.start()
            }
            doOnCancel {
                toSelectionAnimator.cancel()
                triggerAnimator.cancel()
            }
            // Runs after a cancel as well, republishing Preview for the animated position.
            doOnEnd {
                applyPresentationState(
                    currPos = position,
                    presentationType = PhotoCoordinateLayoutInfoManager.PresentationType.Preview
                )
            }
        }

        runningAnimators.add(expandToCenterAnimator)
        expandToCenterAnimator.start()
    }

    /**
     * Cancelling a started ValueAnimator runs its cancel and end listeners synchronously, so the
     * end handlers of the cancelled animations publish their states before the caller's new state.
     */
    private fun cancelAnimations() {
        val iterator = runningAnimators.iterator()
        while (iterator.hasNext()) {
            iterator.next().cancel()
        }
        runningAnimators.clear()
    }

    /**
     * Lets the recycler view apply pending adapter updates.
     */
    internal fun flushPendingScroll() {
        // A zero scroll goes through RecyclerView's scroll path, which processes pending adapter
        // updates without moving the content.
        if (!hasPendingUpdates) {
            return
        }
        recyclerView.scrollBy(0, 0)
    }

    /**
     * Single-item anchor: the item's layout at full ratio and centered, keyed by position, with
     * the given offset.
     */
    private fun createAnchorLayoutInfo(
        position: Int,
        item: PhotoItemViewData,
        presentationType: PhotoCoordinateLayoutInfoManager.PresentationType,
        offset: Int
    ): ThumbLineLayoutManager.AnchorLayoutInfo {
        GLog.d(TAG) {
            "[createAnchorLayoutInfo] position=$position, type=$presentationType, offset=$offset, item=$item"
        }
        val layoutInfo = computeItemLayoutInfo(
            1F, item, PhotoCoordinateLayoutInfoManager.Placement.Center, presentationType
        )
        return ThumbLineLayoutManager.AnchorLayoutInfo.obtain(mapOf(position to layoutInfo), position, offset)
    }

    /**
     * Builds the coordinate state for one item and lets layoutInfoManager turn it into an item
     * layout.
     */
    private fun computeItemLayoutInfo(
        ratio: Float,
        item: PhotoItemViewData,
        placement: PhotoCoordinateLayoutInfoManager.Placement,
        presentationType: PhotoCoordinateLayoutInfoManager.PresentationType =
            PhotoCoordinateLayoutInfoManager.PresentationType.Preview
    ): ThumbLineLayoutManager.ItemLayoutInfo {
        // swap the size for rotated items
        val width = if (item.rotation != 90 && item.rotation != 270) item.width else item.height
        // Only rotations of 90 and 270 swap the sides. Example: 4000x3000 rotated 90 becomes 3000
        // wide and 4000 high, while 180 keeps 4000x3000.
        val height = if (item.rotation != 90 && item.rotation != 270) item.height else item.width
        val state = PhotoCoordinateLayoutInfoManager.PhotoItemCoordinateState(
            item, presentationType, ratio, contentTypeOf(item), width, height, placement
        )
        return layoutInfoManager.getLayoutInfo(state)
    }

    /**
     * Creates the anchor layout info of the two items the pager is scrolling between, or null if
     * the pager is not scrolled or an item is missing.
     */
    private fun createPagerAnchorInfo(
        pagerState: PhotoPagerContract.PhotoPagerContractState
    ): ThumbLineLayoutManager.AnchorLayoutInfo? {
        // Example with scrolledOffset 0.25: the current item gets ratio 0.75 at End, and the next
        // item gets ratio 0.25 at Start.
        if (pagerState.scrolledOffset == 0F) {
            return null
        }
        val scrolledPosition = pagerState.scrolledPosition
        val item = getPhotoItemAt(scrolledPosition) ?: return null
        val ratio = 1 - pagerState.scrolledOffset
        val layoutInfo = computeItemLayoutInfo(
            ratio, item, PhotoCoordinateLayoutInfoManager.Placement.End
        )
        val nextPosition = pagerState.scrolledPosition + 1
        val nextItem = getPhotoItemAt(nextPosition) ?: return null
        val nextLayoutInfo = computeItemLayoutInfo(
            pagerState.scrolledOffset, nextItem, PhotoCoordinateLayoutInfoManager.Placement.Start
        )
        val placement = PhotoCoordinateLayoutInfoManager.Placement.Center
        val collapsedInfo = computeItemLayoutInfo(0F, item, placement)
        val expandedInfo = computeItemLayoutInfo(1F, nextItem, placement)
        // Example: gap 8, expanded next center 50 and collapsed current width 20 give distance 60
        // and offset -(0.25 * 68) = -17, so the anchor shifts as the pager moves.
        val distance = expandedInfo.center + collapsedInfo.width / 2
        val offset = -((1 - ratio) * (layoutInfoManager.getCenterHorizontalGap(contentTypeOf(nextItem)) + distance)).toInt()
        return ThumbLineLayoutManager.AnchorLayoutInfo.obtain(
            mapOf(scrolledPosition to layoutInfo, nextPosition to nextLayoutInfo),
            scrolledPosition,
            offset
        )
    }

    /**
     * The image check comes first; an item that is neither image nor video is Unknown.
     */
    private fun contentTypeOf(item: PhotoItemViewData): PhotoCoordinateLayoutInfoManager.ContentType {
        return when {
            item.isImage() -> PhotoCoordinateLayoutInfoManager.ContentType.Image
            item.isVideo() -> PhotoCoordinateLayoutInfoManager.ContentType.Video
            else -> PhotoCoordinateLayoutInfoManager.ContentType.Unknown
        }
    }

    /**
     * Linear interpolation between [from] and [to] by [fraction].
     */
    fun interpolateLayoutInfo(
        from: ThumbLineLayoutManager.ItemLayoutInfo,
        to: ThumbLineLayoutManager.ItemLayoutInfo,
        fraction: Float
    ): ThumbLineLayoutManager.ItemLayoutInfo {
        // Each field moves linearly from from to to. Example: width 100 to 200 at fraction 0.3
        // gives 130. Fraction 0 returns from's values and fraction 1 returns to's.
        val width = (to.width - from.width) * fraction + from.width
        val height = (to.height - from.height) * fraction + from.height
        val topMargin = (to.topMargin - from.topMargin) * fraction + from.topMargin
        val bottomMargin = (to.bottomMargin - from.bottomMargin) * fraction + from.bottomMargin
        val startMargin = (to.startMargin - from.startMargin) * fraction + from.startMargin
        val endMargin = (to.endMargin - from.endMargin) * fraction + from.endMargin
        // The result comes from the ItemLayoutInfo pool, and only the six fields above are set on
        // it.
        return ThumbLineLayoutManager.ItemLayoutInfo.obtain().also {
            it.width = width
            it.height = height
            it.topMargin = topMargin
            it.bottomMargin = bottomMargin
            it.startMargin = startMargin
            it.endMargin = endMargin
        }
    }

    /**
     * Only SCROLL_STATE_IDLE counts as idle; dragging and settling do not.
     */
    private fun isIdleScrollState(scrollState: Int): Boolean {
        return scrollState == RecyclerView.SCROLL_STATE_IDLE
    }

    /**
     * A missing item counts as changed, and so does any item when the state holds no view data.
     */
    private fun isContentChanged(position: Int): Boolean {
        val item = thumbLineContractCollaborator.getPhotoItemViewData(position) ?: return true
        return !item.isContentEquals(currentThumbState?.currentViewData)
    }

    companion object {

        /**
         * Log tag shared by every GLog call in this class.
         */
        private const val TAG = "ThumbLineContract"

        /**
         * Interpolators are stateless, so these single instances are shared by all contracts and
         * animators.
         */
        private val toggleInterpolator = COUIMoveEaseInterpolator()
        private val expandInterpolator = COUIEaseInterpolator()
        private val scrollInterpolator = COUIEaseInterpolator()
        private val linearInterpolator = LinearInterpolator()

        /**
         * Runs from 0 to 1 with the default duration. Each caller sets its own duration,
         * interpolator and listeners.
         */
        private fun createPercentAnimator(): ValueAnimator {
            return ValueAnimator.ofFloat(0F, 1F)
        }
    }

    // </editor-fold>
}
