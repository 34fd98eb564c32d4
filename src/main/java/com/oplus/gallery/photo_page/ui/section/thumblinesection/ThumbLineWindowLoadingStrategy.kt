/*
 * Keeps a sliding window of climber state machines around the focused thumbnail slot and drives
 * each climber to a loading state picked by its distance from the focus. The window creates,
 * attaches, detaches and destroys climbers through SlotWindowCallback, which records each
 * climber's lifecycle in stateMachineStates and reports it to the collaborator's observer. The
 * SlotLoadingStrategy notifications either shift the window or drop the climbers to a lower state
 * and climb them again, nearest to the focus first. A bound view holds its climber in view.tag,
 * and a destroyed climber that still has callbacks waits in pendingRemovalMachines until
 * removeSlotLoadedCallback releases it.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.ui.section.thumblinesection.climber.ThumbLineClimberStateMachine
import com.oplus.gallery.photo_page.ui.section.thumblinesection.climber.ThumbLineLoadingProxy
import com.oplus.gallery.photo_page.ui.section.thumblinesection.climber.ThumbLineSlot
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusSlot
import com.oplus.gallery.photo_page.viewmodel.dataloading.photoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.dataloading.totalCount
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy
import com.oplus.gallery.photopager.strategy.SlotLoadingStrategy
import com.oplus.gallery.photopager.strategy.SlotLookup
import com.oplus.gallery.photopager.strategy.SlotRefresh
import com.oplus.gallery.photopager.strategy.SlotState
import com.oplus.gallery.photopager.tools.slidingwindow.CachedResizableSlidingWindow
import com.oplus.gallery.standard_lib.app.getUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * The sliding window gets controlSlotSize / 2, and thumbRange sets the width of the THUMB band in
 * climberDecider.
 */
class ThumbLineWindowLoadingStrategy(
    override val controlSlotSize: Int,
    private val thumbRange: Int,
    private val strategyCollaborator: ThumbLineStrategyCollaborator,
) : SlotLoadingStrategy {
    companion object {
        private const val TAG: String = "ThumbLineWindowLoadingStrategy"
    }

    /**
     * Set by the first notifySlotFocusChanged call; until then notifyDataSetInvalidate and
     * notifyDataSetChanged return without touching any climber.
     */
    private var focusHintInitialized: Boolean = false

    /**
     * The last window event recorded per climber; only DESTROYED is ever tested, and a climber
     * with no entry reads as UNKNOWN.
     */
    internal enum class SlotLifecycleState {
        UNKNOWN,
        CREATED,
        DESTROYED,
        ATTACHED,
        DETACHED,
    }

    /**
     * Bundles the view model, lifecycle owner and observer, and forwards slot events to the
     * observer; once release() nulls the observer, the forwards do nothing.
     */
    class ThumbLineStrategyCollaborator(
        private val controlSlotSize: Int,
        val viewModel: PhotoViewModel,
        var lifecycleOwner: LifecycleOwner?,
        var observer: ISlotObserver?,
    ) {
        /**
         * The predicate is true when a slot lies within controlSlotSize shr 1 of the view model's
         * focus slot, and false while that focus is -1; for example, with size 9 the bound is 4,
         * so with focus 10 slots 6 to 14 pass.
         */
        val contentLoadingProxy: ThumbLineClimberStateMachine.IThumbLineLoadingProxy = ThumbLineLoadingProxy(
            lifecycleOwner,
            viewModel
        ) { slot ->
            viewModel.dataLoading.focusSlot != -1 && abs(slot - viewModel.dataLoading.focusSlot) <= controlSlotSize shr 1
        }

        fun onSlotAttached(slot: Int) {
            observer?.onSlotAttached(slot)
        }

        fun onSlotCreated(slot: Int) {
            observer?.onSlotCreated(slot)
        }

        fun onSlotDestroyed(slot: Int) {
            observer?.onSlotDestroyed(slot)
        }

        fun onSlotDetached(slot: Int) {
            observer?.onSlotDetached(slot)
        }
    }

    /**
     * Maps a slot's offset from the window focus, not its absolute position, to a target state.
     */
    interface IThumbLineClimberDecider {
        fun decideState(slot: Int): SlotState
    }

    /**
     * Offsets whose absolute value is at most abs(thumbRange * 3 / 2) get THUMB, and the rest get
     * DATA; with thumbRange 5, integer division gives 7, so offsets -7..7 are THUMB and 8 is DATA.
     */
    private val climberDecider: IThumbLineClimberDecider = object : IThumbLineClimberDecider {
        override fun decideState(slot: Int): SlotState {
            return if (abs(slot) <= abs(thumbRange * 3 / 2)) {
                SlotState.THUMB
            } else {
                SlotState.DATA
            }
        }
    }

    /**
     * Integer division: a controlSlotSize of 9 passes 4.
     */
    private val slidingWindow = CachedResizableSlidingWindow<ThumbLineClimberStateMachine>(
        controlSlotSize / 2,
        SlotWindowCallback()
    )

    fun debugWindowInformation(slot: Int, methodName: String) {
    }

    /**
     * An entry is added when a climber is created and removed only when that climber is released.
     */
    internal val stateMachineStates = mutableMapOf<ThumbLineClimberStateMachine, SlotLifecycleState>()

    /**
     * Destroyed climbers that still had callbacks when the window dropped them;
     * removeSlotLoadedCallback releases them later.
     */
    internal val pendingRemovalMachines = mutableSetOf<ThumbLineClimberStateMachine>()

    /**
     * Counts the window slots that show the same item as [climber]; a destroyed climber needs one match,
     * a live one needs another slot besides itself.
     */
    internal fun shouldIgnoreReleaseContentWhenDataChanged(climber: ThumbLineClimberStateMachine): Boolean {
        val expectedCount = if (stateMachineStates[climber] == SlotLifecycleState.DESTROYED) {
            1
        } else {
            2
        }
        // Matching is by viewData id with ==, so a climber without viewData also matches every
        // window slot whose climber lacks viewData.
        val existingSlots = slidingWindow.filterValues { it?.thumbLineSlot?.viewData?.id == climber.thumbLineSlot?.viewData?.id }
        return existingSlots.size >= expectedCount
    }

    /**
     * Installs the window-aware check only for this recycle call, then restores the default, so
     * the climber does not keep pointing at this strategy afterward.
     */
    private fun ThumbLineClimberStateMachine.release() {
        shouldIgnoreReleaseContent = this@ThumbLineWindowLoadingStrategy::shouldIgnoreReleaseContentWhenDataChanged
        recycle()
        shouldIgnoreReleaseContent = ThumbLineClimberStateMachine.DEFAULT_SHOULD_IGNORE_RELEASE_CONTENT
    }

    /**
     * Releases [climber] as the window does when it destroys a slot (for the slot-destroy action).
     */
    internal fun releaseMachine(climber: ThumbLineClimberStateMachine) = climber.release()

    /**
     * The page's view model, as the collaborator holds it.
     */
    internal val viewModel: PhotoViewModel
        get() = strategyCollaborator.viewModel

    /**
     * A climber can be released only after the window has destroyed it and every loaded callback
     * has been removed.
     */
    private fun ThumbLineClimberStateMachine.isReleasable(): Boolean {
        return !hasCallbacks && stateMachineStates.getOrDefault(this, SlotLifecycleState.UNKNOWN) == SlotLifecycleState.DESTROYED
    }

    private inner class SlotWindowCallback : CachedResizableSlidingWindow.WindowSlotCallback<ThumbLineClimberStateMachine> {
        /**
         * Each new slot gets a climber bound to the shared contentLoadingProxy and a fresh
         * ThumbLineSlot with no viewData yet.
         */
        override fun onCreateSlot(position: Int): ThumbLineClimberStateMachine {
            return ThumbLineClimberStateMachine.obtain(strategyCollaborator.contentLoadingProxy).apply {
                thumbLineSlot = ThumbLineSlot.obtain()
                stateMachineStates[this] = SlotLifecycleState.CREATED
                strategyCollaborator.onSlotCreated(position)
            }
        }

        /**
         * The state must be DESTROYED before isReleasable runs, because that check requires it. A
         * releasable climber is recycled later in a UI coroutine, which also clears both
         * bookkeeping entries. Otherwise, a view still holds its callback, so the climber is
         * parked until that callback is removed.
         */
        override fun onDestroySlot(position: Int, slot: ThumbLineClimberStateMachine) {
            val climber = slot
            stateMachineStates[climber] = SlotLifecycleState.DESTROYED
            if (climber.isReleasable()) {
                strategyCollaborator.viewModel.launch(Dispatchers.getUI()) {
                    climber.release()
                    stateMachineStates.remove(climber)
                    pendingRemovalMachines.remove(climber)
                }
            } else {
                pendingRemovalMachines.add(climber)
            }
            strategyCollaborator.onSlotDestroyed(position)
        }

        /**
         * Marks the climber ATTACHED and stamps the position on its slot before comparing the
         * data.
         */
        override fun onSlotAttached(position: Int, slot: ThumbLineClimberStateMachine) {
            val climber = slot
            stateMachineStates[climber] = SlotLifecycleState.ATTACHED
            GTrace.traceBegin("onSlotAttached_$position")
            climber.thumbLineSlot?.slot = position
            // A climber with no viewData yet skips the comparison, and no data is assigned to it
            // here.
            climber.thumbLineSlot?.viewData?.let { oldViewData ->
                if (position !in 0 until strategyCollaborator.viewModel.dataLoading.totalCount) {
                    GLog.e(TAG) {
                        "[onSlotAttached] invalid slot = $position , totalCount = ${strategyCollaborator.viewModel.dataLoading.totalCount}"
                    }
                    return@let
                }
                val newViewData = strategyCollaborator.viewModel.dataLoading.photoViewDataSet?.get(position)
                // The reload runs in a UI coroutine, so decideState uses the window focus as it
                // stands when the coroutine runs, not when the slot was attached.
                if (oldViewData.id != newViewData?.id) {
                    // Another item now sits at this slot: reload the climber with the new data
                    strategyCollaborator.viewModel.launch(Dispatchers.getUI()) {
                        climber.fallOffToIdle()
                        climber.thumbLineSlot?.viewData = newViewData
                        climbToState(position, climberDecider.decideState(position - slidingWindow.focus))
                    }
                } else if (!oldViewData.isContentEquals(newViewData)) {
                    // Same item with changed content: reload the climber with the new data
                    strategyCollaborator.viewModel.launch(Dispatchers.getUI()) {
                        climber.fallOffToIdle()
                        climber.thumbLineSlot?.viewData = newViewData
                        climbToState(position, climberDecider.decideState(position - slidingWindow.focus))
                    }
                } else {
                    // Same id and equal content: the new object replaces the reference without a
                    // reload.
                    climber.thumbLineSlot?.viewData = newViewData
                }
            }
            strategyCollaborator.onSlotAttached(position)
            GTrace.traceEnd()
        }

        /**
         * Detaching only records the state; the climber stays in the window with its data.
         */
        override fun onSlotDetached(position: Int, slot: ThumbLineClimberStateMachine) {
            val climber = slot
            stateMachineStates[climber] = SlotLifecycleState.DETACHED
            strategyCollaborator.onSlotDetached(position)
        }
    }

    val focus: Int
        get() = slidingWindow.focus

    /**
     * Defaults to the last index, so a totalCount of 0 gives -1; the window is changed only when
     * the limit differs.
     */
    private fun updateSlidingLimit(size: Int = strategyCollaborator.viewModel.dataLoading.totalCount - 1) {
        if (size != slidingWindow.slidingLimit) {
            slidingWindow.changeSlidingLimit(size)
        }
    }

    /**
     * Slots are sorted by distance from the focus, and the sort keeps the window order for ties;
     * for example, window 3..8 with focus 5 climbs in the order 5, 4, 6, 3, 7, 8.
     */
    private fun allClimbToState(decider: IThumbLineClimberDecider) {
        val windows = slidingWindow.window
        if (windows.isEmpty()) {
            GLog.d(TAG) { "[allClimbToState] skip climb cause window is empty" }
            return
        }
        val sequence = windows.sortedWith(compareBy { abs(it - slidingWindow.focus) })
        GTrace.trace("ThumbLineWindowLoadingStrategy.allClimbToState.focus.${slidingWindow.focus}") {
            sequence.forEach { slot ->
                val state = decider.decideState(slot - slidingWindow.focus)
                climbToState(slot, state)
            }
        }
    }

    /**
     * Uses the same nearest-first order as allClimbToState; every caller passes a constant state.
     */
    private fun allFallOffToState(stateDecider: (Int) -> SlotState) {
        val windows = slidingWindow.window
        if (windows.isEmpty()) {
            GLog.d(TAG) { "[allClimbToState] skip fall off cause window is empty" }
            return
        }
        val sequence = windows.sortedWith(compareBy { abs(it - slidingWindow.focus) })
        GTrace.trace("ThumbLineWindowLoadingStrategy.allFallOffToState.focus.${slidingWindow.focus}") {
            sequence.forEach { slot ->
                val fallOffState = stateDecider(slot - slidingWindow.focus)
                fallOffToState(slot, fallOffState)
            }
        }
    }

    /**
     * A slot with no climber is logged and skipped; only THUMB, DATA and IDLE map to a climb.
     */
    private fun climbToState(slot: Int, state: SlotState) {
        val climber = slidingWindow.get(slot)
        if (climber == null) {
            GLog.w(TAG, "[climbToState] no climber found , skip climb , position = $slot")
            return
        }
        when (state) {
            SlotState.THUMB -> climber.climbToThumb()
            SlotState.DATA -> climber.climbToData()
            SlotState.IDLE -> climber.climbToIdle()
            else -> GLog.w(TAG, "[climbToState] invalid state , skip climb , position = $slot")
        }
    }

    /**
     * Only DATA and IDLE are valid targets for falling off.
     */
    private fun fallOffToState(slot: Int, state: SlotState) {
        val climber = slidingWindow.get(slot)
        if (climber == null) {
            GLog.w(TAG, "[fallOffToState] no climber found , skip fall off , position = $slot")
            return
        }
        when (state) {
            SlotState.DATA -> climber.fallOffToData()
            SlotState.IDLE -> climber.fallOffToIdle()
            else -> GLog.w(TAG, "[fallOffToState] invalid state , skip fall off , position = $slot")
        }
    }

    /**
     * The climber is stored in view.tag so that removal can find it even after the window has
     * destroyed that slot; returns false when no climber exists at the position.
     */
    fun addSlotLoadedCallback(
        view: View,
        position: Int,
        callback: OnThumbLineSlotLoadedCallback,
        viewHolder: RecyclerView.ViewHolder,
    ): Boolean {
        val stateMachine = slidingWindow.get(position)
        if (stateMachine == null) {
            GLog.w(TAG) {
                "[addContentLoadedCallback] skip set content callback cause climber is null , position = $position"
            }
            return false
        }
        view.tag = stateMachine
        stateMachine.addSlotLoadedCallback(callback)
        return true
    }

    fun removeSlotLoadedCallback(
        view: View,
        callback: OnThumbLineSlotLoadedCallback,
        viewHolder: RecyclerView.ViewHolder,
    ): Boolean {
        var success = false
        // When the tag holds a climber, that climber alone loses the callback, and it is released
        // now if the window has already destroyed it.
        val climber = view.tag as? ThumbLineClimberStateMachine
        if (climber != null) { // the view still holds its climber, so it can be released right away
            climber.removeSlotLoadedCallback(callback)
            view.tag = null
            if (climber.isReleasable()) {
                climber.release()
                stateMachineStates.remove(climber)
                pendingRemovalMachines.remove(climber)
            }
            success = true
        } else {
            // With no tag, every pending climber holding this callback loses it, because the loop
            // does not stop at the first match; success is true if any climber matched.
            val iterator = pendingRemovalMachines.iterator()
            while (iterator.hasNext()) {
                val pendingClimber = iterator.next()
                if (!pendingClimber.hasSlotLoadedCallback(callback)) {
                    continue
                }
                pendingClimber.removeSlotLoadedCallback(callback)
                view.tag = null
                if (pendingClimber.isReleasable()) {
                    pendingClimber.release()
                    stateMachineStates.remove(pendingClimber)
                    iterator.remove()
                }
                success = true
            }
        }
        return success
    }

    override fun attach(
        slotLoadingProxy: SlotLoadingProxy,
        slotLookup: SlotLookup,
        slotRefresh: SlotRefresh,
    ) {
        // Do nothing
    }

    override fun detach() {
        // Do nothing
    }

    /**
     * One line per window slot, with the focused slot marked by a triangle.
     */
    override fun dumpStateMachines(): String {
        return slidingWindow.window.joinToString(System.lineSeparator()) { slot ->
            "$slot: ${slidingWindow.get(slot)} ${if (slot == slidingWindow.focus) "\u25c0" else ""}"
        }
    }

    /**
     * The lifecycle arguments are only logged; every slot is climbed again with the current
     * decider.
     */
    override fun notifyLifeCycleChanged(lifecycleState: Lifecycle.State, lifecycleEvent: Lifecycle.Event) {
        GLog.d(TAG) { "[notifyLifeCycleChanged] lifecycleState = $lifecycleState , lifecycleEvent = $lifecycleEvent" }
        allClimbToState(climberDecider)
    }

    override fun notifySlotVisibleOffsetChanged(offset: Int) {
        GLog.d(TAG) { "[notifySlotVisibleOffsetChanged] visibleOffset = $offset" }
        allClimbToState(climberDecider)
    }

    /**
     * Returns early when the limit already equals slotCount - 1, for example 19 for 20 slots;
     * otherwise every slot drops to IDLE before climbing again under the new limit.
     */
    override fun notifySlotCountChanged(slotCount: Int) {
        if (slidingWindow.slidingLimit == slotCount - 1) {
            GLog.d(TAG) { "[notifySlotCountChanged] count = $slotCount , not changed , skip" }
            return
        }
        GLog.d(TAG) { "[notifySlotCountChanged] count = $slotCount" }
        val newLimit = slotCount - 1
        if (newLimit != slidingWindow.slidingLimit) {
            slidingWindow.changeSlidingLimit(newLimit)
        }
        allFallOffToState { SlotState.IDLE }
        allClimbToState(climberDecider)
    }

    /**
     * Drops every slot only to DATA, not to IDLE, before climbing again.
     */
    override fun notifyDataSetInvalidate() {
        GLog.d(TAG) { "[notifyDataSetInvalidate]" }
        if(!focusHintInitialized){
            GLog.w(TAG){
                "[notifyDataSetInvalidate], focusHint has not been initialized, should ignore"
            }
            return
        }
        allFallOffToState { SlotState.DATA }
        allClimbToState(climberDecider)
    }

    /**
     * The limit is updated first, so climbing runs within the new bounds; every slot then drops to
     * IDLE and reloads.
     */
    override fun notifyDataSetChanged() {
        GLog.d(TAG) { "[notifyDataSetChanged]" }
        if(!focusHintInitialized){
            GLog.w(TAG){
                "[notifyDataSetChanged], focusHint has not been initialized, should ignore"
            }
            return
        }
        updateSlidingLimit()
        allFallOffToState { SlotState.IDLE }
        allClimbToState(climberDecider)
    }

    /**
     * Resets this one slot to IDLE, then climbs it to the state for its offset from the focus.
     */
    override fun notifySlotChanged(slot: Int) {
        GLog.d(TAG) { "[notifySlotChanged] slot = $slot" }
        fallOffToState(slot, SlotState.IDLE)
        climbToState(slot, climberDecider.decideState(slot - slidingWindow.focus))
    }

    /**
     * Same reset as notifySlotChanged: drop to IDLE, then climb for the current offset.
     */
    override fun notifySlotInvalidated(slot: Int) {
        GLog.d(TAG) { "[notifySlotInvalidated] slot = $slot" }
        fallOffToState(slot, SlotState.IDLE)
        climbToState(slot, climberDecider.decideState(slot - slidingWindow.focus))
    }

    /**
     * These offset calls only shift window entries; no climbing happens until
     * notifySlotsUpdateEventsFinished.
     */
    override fun notifySlotsInserted(toSlot: Int, count: Int) {
        GLog.d(TAG) { "[notifySlotsInserted] slot = $toSlot , count = $count" }
        slidingWindow.offsetSlotsForInserted(toSlot, count)
    }

    override fun notifySlotsMoved(fromSlot: Int, toSlot: Int) {
        GLog.d(TAG) { "[notifySlotsMoved] fromSlot = $fromSlot , toSlot = $toSlot" }
        slidingWindow.offsetSlotsForMoved(fromSlot, toSlot)
    }

    override fun notifySlotsRemoved(fromSlot: Int, count: Int) {
        GLog.d(TAG) { "[notifySlotsRemoved] slot = $fromSlot , count = $count" }
        slidingWindow.offsetSlotsForRemoved(fromSlot, count)
    }

    /**
     * Ends a batch of insert, move and remove events by refreshing the limit and climbing every
     * slot.
     */
    override fun notifySlotsUpdateEventsFinished() {
        updateSlidingLimit()
        allClimbToState(climberDecider)
    }

    /**
     * The first call is applied even when the slot equals the current focus, because
     * focusHintInitialized is still false; after that, a repeated focus is ignored. The focus
     * moves before the limit and the climb, so offsets are measured from the new focus.
     */
    override fun notifySlotFocusChanged(slot: Int) {
        if (focusHintInitialized && focus == slot) {
            GLog.d(TAG) { "[notifySlotFocusChanged] the focus:$slot is equals with current, should ignore." }
            return
        }
        GLog.d(TAG) { "[notifySlotFocusChanged] focusSlot = $slot, currentFocus:$focus" }
        focusHintInitialized = true
        slidingWindow.changeWindowFocus(slot)
        updateSlidingLimit()
        allClimbToState(climberDecider)
    }

    /**
     * Only drops the lifecycle owner and the observer; the window and its climbers are left as
     * they are.
     */
    fun release() {
        strategyCollaborator.lifecycleOwner = null
        strategyCollaborator.observer = null
    }

    /**
     * Receives the window's slot events through the collaborator.
     */
    interface ISlotObserver {
        fun onSlotCreated(slot: Int)

        fun onSlotDestroyed(slot: Int)

        fun onSlotAttached(slot: Int)

        fun onSlotDetached(slot: Int)
    }
}
