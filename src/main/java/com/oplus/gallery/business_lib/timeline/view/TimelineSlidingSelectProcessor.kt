package com.oplus.gallery.business_lib.timeline.view

import android.view.MotionEvent
import android.view.ViewConfiguration
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.helper.TimelineTrackHelper
import com.oplus.gallery.business_lib.model.selection.Selection
import com.oplus.gallery.business_lib.timeline.presentation.PresentationManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.baselist.view.SlidingSelectProcessor
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.HashSet
import kotlin.math.max
import kotlin.math.min

/**
 * processor for sliding-select processing
 *
 * @param timelineView TimelineView
 * @param presentationManager PresentationManager
 * @param selection Selection
 * @param onItemLongPressedCallback callback on item long-pressed
 */
class TimelineSlidingSelectProcessor(
    internal val timelineView: TimelineView,
    internal val presentationManager: PresentationManager,
    private val selection: Selection,
    private val onItemLongPressedCallback: (index: Int) -> Boolean
) : SlidingSelectProcessor(timelineView) {

    /**
     * Event trigger action, set according to the first triggered position when sliding selection
     */
    private var isTargetSelected: Boolean = false

    /**
     * Touched items when in sliding selection
     */
    private val touchedItems = HashSet<Int>()

    /**
     * down location x
     */
    internal var downX: Float = 0f

    /**
     * down location y
     */
    internal var downY: Float = 0f

    /**
     * long-press index
     */
    internal var selectIndex = 0

    /**
     * touch mode computed from the first move after down, -1 until it is decided;
     * any mode other than 1 lets the parent intercept the touch events again
     */
    private var touchMode2 = -1

    /**
     * long-press and select or unselect the check box, and enter selection mode if necessary
     */
    private val longPressSelectRunnable = Runnable {
        GLog.d(TAG) { "longPressSelectRunnable. selectIndex=$selectIndex" }
        longPressAction(selectIndex)
    }
    /**
     * invoke long-press and select or unselect the check box, and enter selection mode if necessary
     */
    private val longPressDragRunnable = Runnable {
        val index = selectIndex
        GLog.d(TAG) { "longPressSelectRunnable. index=$index" }
        longPressAction(index)
    }

    init {
        // if long-press is enabled, it conflicts with double-tap
        isLongPressEnabled = false
    }

    /**
     * callback when user long-pressed a specific item
     *
     * @param index item position
     */
    internal fun longPressAction(index: Int) {
        // A press that lands during a fling or overscroll only stops scrolling and never selects.
        if (timelineView.downInScrolling || timelineView.isOverScrolling) {
            return
        } else if (isSelectionMode) {
            timelineView.synergyTouchInterceptor?.onLongPress()?.let {
                if (it) {
                    return
                }
            }
        }
        val isSynergyEnable = ApiDmManager.getSynergyDM().isSynergyEnable
        // In selection mode with synergy enabled, a long press changes no selection.
        if (isSelectionMode && isSynergyEnable) {
            return
        }
        val curPresentation = timelineView.curPresentation()
        if (curPresentation == null || !curPresentation.supportSelection()) {
            return
        }
        // A true result means the callback handled the press, so selection is left untouched.
        if (onItemLongPressedCallback(index)) {
            GLog.d(TAG) {
                "onItemLongClick enterDragMode,index=$index"
            }
            return
        }
        if (!isSelectionMode) {
            // -1 means no item was found under the touch.
            if (index != -1) {
                selection.enterSelectionMode()
                selection.selectItem(index)
                VibratorUtils.vibrate(
                    ContextGetter.context,
                    VibratorUtils.EffectType.VIBRATE_TYPE_WEAK
                )
            }
        } else if (!selection.isItemSelected(index)) {
            selection.toggleItemSelection(index)
        }
        GLog.d(TAG) {
            "onItemLongClick enterSelectionModeWithPosition,index=$index"
        }
    }

    /**
     * cancel the pending long-press callbacks
     */
    private fun cancelLongPressCallbacks() {
        GLog.d(TAG, 5) { "removeCallback" }
        timelineView.removeCallbacks(longPressSelectRunnable)
        timelineView.removeCallbacks(longPressDragRunnable)
    }

    override fun enterSelectionMode(animated: Boolean, fromUser: Boolean) {
        super.enterSelectionMode(animated, fromUser)
        // select state by default for current entering action
        isTouchEventEnterSelectionMode = true
    }

    override fun exitSelectionMode() {
        super.exitSelectionMode()
        // Clears the gesture state so the next touch starts fresh.
        reset()
    }

    /**
     * find the position of item
     *
     * @param x x location to check
     * @param y y location to check
     * @param restrict find position in a strict way
     * @return position of item, `-1` indicates not found
     */
    override fun findItemPosition(x: Float, y: Float, restrict: Boolean): Int {
        return presentationManager.curPresentation.findVisibleItemUnder(
            x.toInt(),
            y.toInt() + timelineView.scrollY,
            expandClickRegion = false,
            nullIfContainer = restrict
        )
    }

    override fun itemLongClickAction(index: Int) {
        GLog.d(TAG, "gesture itemLongClickAction")
        val selected = selection.isItemSelected(index)
        val wasSelectionMode = isSelectionMode
        longPressAction(index)
        if (!wasSelectionMode && isSelectionMode && !selected) {
            // When the first call has just entered selection mode and selected the item, this
            // second call runs the selection-mode path, including the synergy long-press hook. It
            // leaves the item selected because that path toggles only unselected items.
            longPressAction(index)
        }
    }

    override fun onSlidingSelectEnd() {
        GLog.d(TAG, "onSlidingSelectEnd.")

        presentationManager.curPresentation.isCheckBoxAnimEnable = true

        if (timelineView.isTimelineAlbum) {
            TimelineTrackHelper.trackSendSelectType("3")
        }
    }

    override fun onSlidingSelectRangeChanged(
        anchorIndex: Int,
        originalIndex: Int,
        newIndex: Int,
        forceUpdate: Boolean
    ) {
        // Forced updates skip the checkbox animation. onSlidingSelectEnd turns it back on.
        presentationManager.curPresentation.isCheckBoxAnimEnable = !forceUpdate

        // range of original selection
        val originalRange =
            min(anchorIndex, originalIndex)..max(anchorIndex, originalIndex)

        // range of new selection
        val newRange =
            min(anchorIndex, newIndex)..max(anchorIndex, newIndex)

        // range for checking
        val checkRange = min(originalRange.first, newRange.first)..max(
            originalRange.last,
            newRange.last
        )

        // Only indices in exactly one of the two ranges change. For example, anchor 5, original 8,
        // new 3 gives 5..8 and 3..5, so 3..8 is checked. 5 is in both and is kept, 6..8 are
        // reverted, and 3..4 take the target state.
        for (i in checkRange) {
            val notInOriginalRange =
                !originalRange.contains(i)

            val notInNewRange = !newRange.contains(i)

            // items inside both ranges keep their state
            if (notInOriginalRange || notInNewRange) {
                // An item is touched only if this drag changed it, so toggling it once restores
                // its state from before the drag.
                if (touchedItems.contains(i)) {
                    // remove from touched items
                    touchedItems.remove(i)

                    // toggle item selection for touched items
                    selection.toggleItemSelection(i)
                } else {
                    // select or unselect the item at the index
                    val itemSelectionChanged =
                        if (isTargetSelected) selection.selectItem(i)
                        else selection.unselectItem(i)

                    // Items that already had the target state are not recorded, so shrinking the
                    // range later leaves them as they were.
                    if (itemSelectionChanged) {
                        // mark the item as touched
                        touchedItems.add(i)
                    }
                }
            }
        }
    }

    override fun onSlidingSelectStart(index: Int): Boolean {
        // Clears the previous gesture's records so they are not toggled back during this drag.
        touchedItems.clear()

        if (isTouchEventEnterSelectionMode) {
            // At this moment, the selection may have been changed, but we still use the
            // state of the target item for the purpose of making selection consistent.
            isTargetSelected = selection.isItemSelected(index)

            if (!isTargetSelected) {
                // this is to cancel the entering of selection process
                GLog.d(TAG) {
                    "onSlidingSelectStart. skip. selected=$isTargetSelected"
                }
                // Returning false cancels the drag when the long press left the target unselected.
                return false
            }
        } else {
            // we are in selection state, so we just need to change the check-state
            // according to the current position
            isTargetSelected = selection.toggleItemSelection(index)
        }
        GLog.d(TAG) {
            "onSlidingSelectStart, isTargetSelected=$isTargetSelected"
        }

        return canSlidingSelect
    }

    override fun processInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouchEventEnterSelectionMode = false
                touchMode2 = -1
                if (!isSelectionMode) {
                    // Keeps the parent from stealing the gesture while a long press may still
                    // fire.
                    timelineView.parent.requestDisallowInterceptTouchEvent(true)
                    downX = event.x
                    downY = event.y
                    selectIndex = findItemPosition(downX, downY, false)
                    cancelLongPressCallbacks()
                    // Long-press is scheduled only outside selection mode. A move past the slop,
                    // an up or a cancel removes it first.
                    timelineView.postDelayed(
                        longPressSelectRunnable,
                        ViewConfiguration.getLongPressTimeout().toLong()
                    )
                    // Fires at twice the long-press timeout. If the first runnable entered
                    // selection mode, this one runs the selection-mode path.
                    timelineView.postDelayed(
                        longPressDragRunnable,
                        2L * ViewConfiguration.getLongPressTimeout()
                    )
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Retried on each move until computeTouchMode returns something other than -1,
                // then fixed for the gesture.
                if (touchMode2 == -1) {
                    touchMode2 = SlidingSelectProcessor.computeTouchMode(
                        downX, downY, event.x, event.y, touchSlop
                    )
                    // cancel pending long-press behavior if not staying still
                    if (touchMode2 != -1) {
                        cancelLongPressCallbacks()
                        if (touchMode2 != 1) {
                            timelineView.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
            else -> {
                // Up, cancel and pointer events end any pending long press and return interception
                // to the parent.
                cancelLongPressCallbacks()
                timelineView.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // reset the selection state until back to idle state
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_CANCEL) {
            isTouchEventEnterSelectionMode = false
        }

        // Outside selection mode only ACTION_DOWN reaches the base processor, so it still sees
        // where each gesture starts.
        return if (isSelectionMode || event.action == MotionEvent.ACTION_DOWN) {
            super.processInterceptTouchEvent(event)
        } else {
            false
        }
    }

    companion object {

        private const val TAG = "TimelineSlidingSelectProcessor"
    }
}
