/*
 * Keeps a sliding window of WindowStateMachine objects around a focus slot, reaching
 * controlSlotSize / 2 positions on each side, and drives each machine toward the state that fits
 * its distance from focus. Every data, content, focus, visibility and lifecycle notice ends in
 * updateSlotStates. That method walks the window positions nearest-first and either invalidates a
 * machine or asks strategyLookup for a target state and transfers the machine to it. The window
 * callback builds machines from the shared slotLookup, slotLoadingProxy and slotRefresh, and
 * drives dropped machines to IDLE before their photo slot is released. attach must run before any
 * notice or callback, because those lateinit fields are read there.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import com.oplus.aiunit.vision.DependencyState
import com.oplus.gallery.photopager.Debugger
import com.oplus.gallery.photopager.strategy.EmptySlotLoadingProxy
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy
import com.oplus.gallery.photopager.strategy.SlotLoadingStrategy
import com.oplus.gallery.photopager.strategy.SlotLookup
import com.oplus.gallery.photopager.strategy.SlotRefresh
import com.oplus.gallery.photopager.strategy.SlotState
import com.oplus.gallery.photopager.tools.slidingwindow.CachedResizableSlidingWindow
import kotlin.math.abs

/**
 * 滑动窗口加载策略.
 * 本策略采用[CachedResizableSlidingWindow]进行缓存管理, 并与[WindowStateMachine]配合实现加载与缓存的流水线控制;
 * 各[WindowStateMachine]的状态跳转与调度由[WindowStrategyLookup]完成;
 *
 * @param strategyLookup 状态查询器
 */
open class WindowLoadingStrategy(
    /**
     * 状态查询器
     */
    private var strategyLookup: StrategyLookup = WindowStrategyLookup(),

    /**
     * 实际可见槽位个数
     */
    private var visibleSlotCount: Int = 1,

    /**
     * 控制槽位个数
     */
    override val controlSlotSize: Int = 7
) : SlotLoadingStrategy {

    /**
     * 滑动窗口缓存
     */
    @VisibleForTesting
    internal val slidingWindow = CachedResizableSlidingWindow<WindowStateMachine>(
        controlSlotSize / 2,
        SlidingWindowCallback()
    )

    /**
     * Handed to every machine; detach swaps it for EmptySlotLoadingProxy, and attach pushes the
     * current one into all machines already in the window.
     */
    private lateinit var slotLoadingProxy: SlotLoadingProxy

    private lateinit var slotLookup: SlotLookup

    /**
     * Creates, attaches, detaches and releases the photo slot owned by each state machine.
     */
    internal lateinit var slotRefresh: SlotRefresh

    /**
     * Builds with default lookup, one visible slot and seven control slots, then attaches at once
     * so the lateinit fields are set before use.
     */
    constructor(
        slotLoadingProxy: SlotLoadingProxy,
        slotLookup: SlotLookup,
        slotRefresh: SlotRefresh
    ) : this() {
        attach(slotLoadingProxy, slotLookup, slotRefresh)
    }

    // 使滑动窗口上限与当前槽位总数保持一致
    private fun updateSlidingLimit() {
        // The limit is the last valid index, so 10 slots give 9 and an empty set gives -1.
        val newSlidingLimit = slotLookup.onLookupSlotCount() - 1
        if (newSlidingLimit == slidingWindow.slidingLimit) {
            return
        }
        slidingWindow.changeSlidingLimit(newSlidingLimit)
    }

    override fun attach(
        slotLoadingProxy: SlotLoadingProxy,
        slotLookup: SlotLookup,
        slotRefresh: SlotRefresh
    ) {
        this.slotLoadingProxy = slotLoadingProxy
        this.slotLookup = slotLookup
        this.slotRefresh = slotRefresh

        // Machines created later pick up the proxy in onCreateSlot, so only the ones already in
        // the window need it here.
        val slotRange = slidingWindow.window
        slotRange.mapNotNull { slidingWindow[it] }.forEach { it.loadingProxy = slotLoadingProxy }
        // 重新接管后按数据失效处理窗口内所有槽位
        updateSlotStates(DependencyState.DEPEND_ON_DATA_DIRTY)
    }

    // 按与焦点的距离由近及远依次更新槽位
    private fun updateSlotStates(dependencyState: DependencyState) {
        val slotRange = slidingWindow.window
        Debugger.d(TAG) {
            "[doUpdateSlotStates] slidingWindow=(${slidingWindow})"
        }
        // The cache hint goes to the proxy before the empty check, so the proxy is told the range
        // even when no slot is updated.
        slotLoadingProxy.shouldCacheData(slotRange.first, slotRange.last)

        if (slotRange.isEmpty()) return
        // Nearest slots are served first; with focus 5 and window 2..8 the order is 5, 4, 6, 3, 7,
        // 2, 8, because the stable sort keeps the lower position first on ties.
        val sortedSlotRange = slotRange.sortedBy { abs(it - slidingWindow.focus) }
        for (slotPosition in sortedSlotRange) {
            // Any other DependencyState leaves the slots untouched.
            when (dependencyState) {
                DependencyState.DEPEND_ON_DATA_DIRTY -> notifySlotChanged(slotPosition)
                DependencyState.DEPEND_ON_CONTENT_DIRTY -> notifySlotInvalidated(slotPosition)
                DependencyState.DEPEND_ON_CALCULATING -> transferSlotToExpectState(slotPosition)
                else -> { }
            }
        }
    }

    private fun transferSlotToExpectState(position: Int) {
        val stateMachine = slidingWindow[position]
        if (stateMachine == null) {
            Debugger.w(TAG, "[transferSlotToExpectState] What happened! state machine not found in position($position), check code!!!")
            return
        }
        // Offsets are relative to focus: position 7 with focus 5 gives +2, one visible slot gives
        // visibleOffset 0, and controlSlotSize 7 gives cacheWindowOffset 3.
        val targetState = strategyLookup.queryExceptState(
            absoluteSlotOffsetToFocusSlot = position - slidingWindow.focus,
            visibleOffset = visibleSlotCount / 2,
            cacheWindowOffset = controlSlotSize / 2
        )
        Debugger.d(TAG) {
            "[transferSlotToExpectState] position: ${position}, targetState=${targetState}, stateMachine=${stateMachine}"
        }
        stateMachine.transferTo(targetState)
    }

    /**
     * An unreplied timed-out event waits, and so does a move to a greater state; a failed move to
     * a lower or equal state is ignored.
     */
    internal fun doHandleTransitFailure(event: WindowStateEvent): FailureAction {
        return if (!event.isReplied() && event.isTimeout) {
            FailureAction.WAIT
        } else if (event.toState > event.fromState) {
            FailureAction.WAIT
        } else {
            FailureAction.IGNORE
        }
    }

    /**
     * Only the proxy is swapped; machines in the window keep their old proxy until the next attach
     * resets them.
     */
    override fun detach() {
        slotLoadingProxy = EmptySlotLoadingProxy
    }

    /**
     * One line per window position, with an arrow marking the focus slot.
     */
    override fun dumpStateMachines(): String {
        return slidingWindow.window.joinToString(System.lineSeparator()) { index ->
            "$index: ${slidingWindow[index]} ${if (index == slidingWindow.focus) "◀" else ""}"
        }
    }

    /**
     * Unlike notifySlotCountChanged, this always resets the limit and marks every windowed slot
     * data-dirty, even if the count is the same.
     */
    override fun notifyDataSetChanged() {
        val slotCount = slotLookup.onLookupSlotCount()
        Debugger.d(TAG) {
            "[notifyDataSetChanged] slotCount=${slotCount}"
        }
        slidingWindow.changeSlidingLimit(slotCount - 1)
        updateSlotStates(DependencyState.DEPEND_ON_DATA_DIRTY)
    }

    override fun notifyDataSetInvalidate() {
        Debugger.d(TAG) {
            "[notifyDataSetInvalidate]"
        }
        updateSlotStates(DependencyState.DEPEND_ON_CONTENT_DIRTY)
    }

    override fun notifyLifeCycleChanged(lifecycleState: Lifecycle.State, lifecycleEvent: Lifecycle.Event) {
        Debugger.d(TAG) {
            "[notifyLifeCycleChanged] lifecycleState=$lifecycleState, lifecycleEvent=$lifecycleEvent"
        }
        // The lookup is updated first so that the recomputed target states see the new lifecycle.
        strategyLookup.notifyLifecycleChanged(lifecycleState, lifecycleEvent)
        updateSlotStates(DependencyState.DEPEND_ON_CALCULATING)
    }

    override fun notifySlotChanged(position: Int) {
        // Positions outside the window have no machine and are skipped silently.
        val stateMachine = slidingWindow[position] ?: return
        stateMachine.invalidateSlotData()
        transferSlotToExpectState(position)
    }

    override fun notifySlotCountChanged(count: Int) {
        val lastLimit = slidingWindow.slidingLimit
        // A count of 0 gives limit -1; an unchanged limit skips all work.
        val newLimit = count - 1
        if (lastLimit == newLimit) {
            Debugger.d(TAG) {
                "[notifySlotCountChanged] count=${count}, not changed, skip"
            }
            return
        }
        Debugger.d(TAG) {
            "[notifySlotCountChanged] count=$count"
        }
        slidingWindow.changeSlidingLimit(newLimit)
        updateSlotStates(DependencyState.DEPEND_ON_DATA_DIRTY)
    }

    override fun notifySlotFocusChanged(focusSlot: Int) {
        Debugger.d(TAG) {
            "[notifySlotFocusChanged] focusSlot=$focusSlot"
        }
        // Focus moves first, then the limit is re-synced, and only then are target states
        // recomputed against the new focus.
        slidingWindow.changeWindowFocus(focusSlot)
        updateSlidingLimit()
        updateSlotStates(DependencyState.DEPEND_ON_CALCULATING)
    }

    override fun notifySlotInvalidated(position: Int) {
        val stateMachine = slidingWindow[position] ?: return
        stateMachine.invalidateSlotContent()
        transferSlotToExpectState(position)
    }

    override fun notifySlotVisibleOffsetChanged(visibleOffset: Int) {
        Debugger.d(TAG) {
            "[notifySlotVisibleOffsetChanged] visibleOffset=$visibleOffset"
        }
        // Turns a half-width into a full count: offset 2 gives 5 slots, and
        // transferSlotToExpectState halves it back to 2.
        visibleSlotCount = visibleOffset * 2 + 1
        updateSlotStates(DependencyState.DEPEND_ON_CALCULATING)
    }

    override fun notifySlotsInserted(slot: Int, count: Int) {
        Debugger.d(TAG) {
            "[notifySlotsInserted] slot=$slot, count=$count"
        }
        // Insert, move and remove only shift positions in the window; states are recomputed once
        // notifySlotsUpdateEventsFinished runs.
        slidingWindow.offsetSlotsForInserted(slot, count)
    }

    override fun notifySlotsMoved(fromSlot: Int, toSlot: Int) {
        Debugger.d(TAG) {
            "[notifySlotsMoved] fromSlot=$fromSlot, toSlot=$toSlot"
        }
        slidingWindow.offsetSlotsForMoved(fromSlot, toSlot)
    }

    override fun notifySlotsRemoved(slot: Int, count: Int) {
        Debugger.d(TAG) {
            "[notifySlotsRemoved] slot=$slot, count=$count"
        }
        slidingWindow.offsetSlotsForRemoved(slot, count)
    }

    override fun notifySlotsUpdateEventsFinished() {
        Debugger.d(TAG) {
            "[notifySlotsUpdateEventsFinished]"
        }
        // Removals can leave the focus below 0, so it is clamped to 0 before the limit and states
        // are rebuilt.
        if (slidingWindow.focus < 0) {
            Debugger.d(TAG) {
                "[notifySlotsUpdateEventsFinished] focus=${slidingWindow.focus} is invalid, reset to 0"
            }
            slidingWindow.changeWindowFocus(0)
        }
        updateSlidingLimit()
        updateSlotStates(DependencyState.DEPEND_ON_CALCULATING)
    }

    /**
     * 滑动窗口回调
     */
    inner class SlidingWindowCallback : CachedResizableSlidingWindow.WindowSlotCallback<WindowStateMachine> {

        /**
         * Reads the lateinit fields, so it depends on attach having run.
         */
        override fun onCreateSlot(position: Int): WindowStateMachine {
            Debugger.d(TAG) {
                "[doCreateStateMachine] position=$position"
            }
            val stateMachine = WindowStateMachine()
            stateMachine.slotLookup = slotLookup
            stateMachine.loadingProxy = slotLoadingProxy
            stateMachine.photoSlot = slotRefresh.createSlot()
            // Sends transit failures back to doHandleTransitFailure of this strategy.
            stateMachine.transitFailureStrategy = TransitFailureStrategy { event -> doHandleTransitFailure(event) }
            return stateMachine
        }

        override fun onDestroySlot(position: Int, slot: WindowStateMachine) {
            val stateMachine = slot
            Debugger.d(TAG) {
                "[doDestroyStateMachine] position=$position, stateMachine=$stateMachine"
            }
            // 状态机进入空闲后回收其槽位
            stateMachine.idleListener = {
                stateMachine.photoSlot?.let { photoSlot -> slotRefresh.releaseSlot(photoSlot) }
            }
            stateMachine.transferTo(SlotState.IDLE)
        }

        override fun onSlotAttached(position: Int, slot: WindowStateMachine) {
            val stateMachine = slot
            val photoSlot = stateMachine.photoSlot
            if (photoSlot == null) {
                Debugger.e(TAG, "[onSlotAttached] StateMachine lost its PhotoSlot, check code !!! position=$position, stateMachine=$stateMachine")
            } else {
                // Hands the photo slot to slotRefresh together with the position it now holds.
                slotRefresh.attachSlot(position, photoSlot)
            }
        }

        override fun onSlotDetached(position: Int, slot: WindowStateMachine) {
            val stateMachine = slot
            val photoSlot = stateMachine.photoSlot
            if (photoSlot == null) {
                Debugger.e(TAG, "[onSlotDetached] StateMachine lost its PhotoSlot, check code !!! position=$position, stateMachine=$stateMachine")
            } else {
                // Mirrors onSlotAttached and tells slotRefresh the slot has left this position.
                slotRefresh.detachSlot(position, photoSlot)
            }
        }
    }

    companion object {
        /**
         * Log tag shared by every Debugger call in this class.
         */
        private const val TAG = "WindowLoadingStrategy"
    }
}
