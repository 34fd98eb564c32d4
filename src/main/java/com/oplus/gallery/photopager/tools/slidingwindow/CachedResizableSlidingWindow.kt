package com.oplus.gallery.photopager.tools.slidingwindow

import com.oplus.gallery.photopager.Debugger
import java.util.TreeMap
import kotlin.math.abs
import kotlin.math.sign

/**
 * A resizable sliding window that keeps a content slot for every position inside the window.
 *
 * This class extends [ResizableSlidingWindow] and exposes the slots as a read-only [Map]
 * keyed by position. Insertions, removals and moves are applied through the dedicated
 * `offsetSlotsFor...` functions, which keep the slots in sync with the window state.
 *
 * @param Slot The type of the slots held by the window.
 * @param capacity Passed on to [ResizableSlidingWindow].
 * @param slotCallback A [WindowSlotCallback] handling the lifecycle of slots.
 * @param cacheContainer The container used to store the slots.
 */
class CachedResizableSlidingWindow<Slot : Any>(
    capacity: Int,
    private val slotCallback: WindowSlotCallback<Slot>,
    /**
     * The internal mutable container used to store slots.
     */
    private val cacheContainer: MutableMap<Int, Slot> = TreeMap(),
) : ResizableSlidingWindow(capacity), Map<Int, Slot> {

    /**
     * The slots currently attached to the window, initially [cacheContainer].
     */
    private var cache = cacheContainer

    /**
     * A temporary container for slots that are detached during a move operation
     * waiting to be re-attached at a new position.
     */
    private var pending: MutableMap<Int, Slot> = TreeMap()

    /**
     * Callback for managing the lifecycle of slots as they are entered or exited from the sliding window.
     */
    override val windowCallback: WindowCallback = AnimationState()

    /** Returns the number of entries in the container. */
    override val size: Int get() = cacheContainer.size

    /** Returns a read-only set view of the entries in the container. */
    override val entries: Set<Map.Entry<Int, Slot>> get() = cacheContainer.entries

    /** Returns a read-only set view of the keys in the container. */
    override val keys: Set<Int> get() = cacheContainer.keys

    /** Returns a read-only view of the values in the container. */
    override val values: Collection<Slot> get() = cacheContainer.values

    /** Returns true if the container is empty. */
    override fun isEmpty(): Boolean = cacheContainer.isEmpty()

    /** Returns true if the container contains the specified [key]. */
    override fun containsKey(key: Int): Boolean = cacheContainer.containsKey(key)

    /** Returns true if the container contains the specified [value]. */
    override fun containsValue(value: Slot): Boolean = cacheContainer.containsValue(value)

    /** Returns the value associated with the specified [key]. */
    override fun get(key: Int): Slot? = cacheContainer[key]

    /**
     * Interface for handling the lifecycle of slots within the sliding window.
     */
    interface WindowSlotCallback<Slot : Any> {
        /**
         * Called when a new slot needs to be created for a specific [index].
         */
        fun onCreateSlot(index: Int): Slot

        /**
         * Called when a slot is no longer needed and should be cleaned up.
         * 
         * @param index The index of the slot being destroyed.
         * @param slot The slot instance to destroy.
         */
        fun onDestroySlot(index: Int, slot: Slot)

        /**
         * Called when a slot is attached to the window, after creation or at a new position.
         */
        fun onSlotAttached(index: Int, slot: Slot) {
            // do nothing
        }

        /**
         * Called when a slot is detached from the window, before destruction or relocation.
         */
        fun onSlotDetached(index: Int, slot: Slot) {
            // do nothing
        }
    }

    /**
     * A [ResizableSlidingWindow.WindowCallback] implementation that synchronizes the 
     * sliding window's movement with the underlying [cacheContainer].
     */
    inner class  AnimationState : WindowCallback {
        /**
         * Creates a new slot using [slotCallback] and inserts it into the [cacheContainer].
         */
        override fun onEnterWindow(index: Int) {
            val slot = slotCallback.onCreateSlot(index)
            // Stored before onSlotAttached so the callback already sees the slot in the map.
            cache[index] = slot
            slotCallback.onSlotAttached(index, slot)
        }

        /**
         * Removes the slot from the [cacheContainer] and triggers its destruction callback.
         */
        override fun onExitWindow(index: Int) {
            // An index with no slot is ignored; detach is reported before destroy.
            val slot = cache.remove(index)
            if (slot != null) {
                slotCallback.onSlotDetached(index, slot)
                slotCallback.onDestroySlot(index, slot)
            }
        }
    }

    /**
     * Attaches the pending slot detached at [from] to position [to].
     */
    private fun doAttachSlot(from: Int, to: Int) {
        // to should already be free; any leftover is dropped from the map and logged, with no slot
        // callbacks.
        val remained = cache.remove(to)
        if (remained != null) {
            Debugger.e(TAG, "[doAttachSlot] attaching $from, but $from remains content $remained")
        }
        // pending is keyed by the position the slot was detached from.
        val slot = pending.remove(from)
        if (slot != null) {
            cache[to] = slot
            slotCallback.onSlotAttached(to, slot)
        }
    }

    /**
     * Detaches the slot at [index] and keeps it in [pending].
     */
    private fun doDetachSlot(index: Int) {
        // A stale pending entry for index is replaced and logged.
        val remained = pending.remove(index)
        if (remained != null) {
            Debugger.e(TAG, "[doDetachSlot] detaching $index, but $index remains content $remained")
        }
        val slot = cache.remove(index)
        if (slot != null) {
            pending[index] = slot
            slotCallback.onSlotDetached(index, slot)
        }
    }

    /**
     * Moves the slot at [from] to position [to].
     */
    private fun doMoveSlot(from: Int, to: Int) {
        // to should already be free; any leftover is dropped from the map and logged, with no slot
        // callbacks.
        val remained = cache.remove(to)
        if (remained != null) {
            Debugger.e(TAG, "[doMoveSlot] moving $from -> $to, but $to remains content $remained")
        }
        val slot = cache.remove(from)
        if (slot != null) {
            slotCallback.onSlotDetached(from, slot)
            cache[to] = slot
            slotCallback.onSlotAttached(to, slot)
        }
    }


    /**
     * Responds to the insertion of [count] items at [start] by updating the window range, 
     * focus, and offsetting existing slots in the cache to maintain synchronization.
     */
    fun offsetSlotsForInserted(start: Int, count: Int) {
        // A non-positive count is logged and ignored, leaving the window and slots unchanged.
        if (count <= 0) {
            Debugger.w(
                TAG,
                "[offsetSlotsForInserted] count($count) must be positive, check code!!!"
            )
            return
        }

        val oldFocus = focus
        val oldLimit = slidingLimit

        val newLimit = oldLimit + count
        // Inserting at the focus position pushes the focused item along, so focus follows it:
        // focus 3, insert 2 at 3 gives 5.
        val newFocus = if (start <= oldFocus) (oldFocus + count) else oldFocus

        val oldRangeInOldWindow = toWindowRange(oldFocus, oldLimit, offsetLimit)
        val newRangeInNewWindow = toWindowRange(newFocus, newLimit, offsetLimit)

        // Old window positions expressed after the shift; comparing them with the new window tells
        // which slots expire and which enter.
        var newOldRange = oldRangeInOldWindow.map { if (it >= start) it + count else it }.toSet()
        // Positions at or after start shift up by count. The list is walked back to front so that,
        // with an ascending window range, each slot moves before a lower one lands on its
        // position; doMoveSlot clears its target first, so the opposite order would lose slots.
        val implicitMovingRange = oldRangeInOldWindow.filter { it >= start }.asReversed()

        // Both lists are ordered by distance from the new focus, so the slots nearest the focus
        // are handled first.
        val expiredRange = (newOldRange - newRangeInNewWindow).sortedBy { abs(newFocus - it) }
        val enteringRange = (newRangeInNewWindow - newOldRange).sortedBy { abs(it - newFocus) }
        Debugger.d(TAG) {
            """[offsetSlotsForInserted]
            start=$start,
            count=$count,
            oldFocus: $oldFocus --> newFocus: $newFocus,
            oldLimit: $oldLimit --> newLimit: $newLimit,
            oldWindowRange: $oldRangeInOldWindow --> newWindowRange: $newRangeInNewWindow,
            newSlotsInRemainedSlots: $newOldRange,
            movingSlotsInRemainedSlots: $implicitMovingRange,
            expiredSlots: $expiredRange,
            appendingSlots: $enteringRange,
        """.trimIndent()
        }
        // Slots move in place without pending thanks to the reverse order; focus and limit change
        // only after the moves, so exits and entries use the new positions.
        doExecuteOrThrow("notifyForInserted") {
            // detach is unnecessary, change directly
            implicitMovingRange.forEach { slot ->
                doMoveSlot(slot, slot + count)
            }
            focus = newFocus
            slidingLimit = newLimit

            expiredRange.forEach { doCallExitWindow(it) }
            enteringRange.forEach { doCallEnterWindow(it) }
        }
    }

    /**
     * Moves a slot from [from] to [to] and offsets all intermediate slot indices 
     * to account for the change in position within the window.
     */
    fun offsetSlotsForMoved(from: Int, to: Int) {
        // Moving to the same position changes nothing.
        if (from == to) {
            Debugger.d(TAG) {
                "[offsetSlotsForMoved] from($from) equals to($to), ignored"
            }
            return
        }

        val oldFocus = focus
        val isSlidingFocus = from == focus
        // sign is 0 when to equals focus, so a move onto the focus position counts as crossing it.
        val sameSide = (from - focus).sign == (to - focus).sign
        val isSlideToStart = from < to
        val slideOffset = if (isSlideToStart) -1 else 1

        // Focus follows the moved item; otherwise it shifts by one only when from and to lie on
        // different sides of it, e.g. focus 5, from 2, to 7 gives 4.
        val newFocus = if (isSlidingFocus) {
            to
        } else {
            if (sameSide) {
                oldFocus
            } else {
                oldFocus + slideOffset
            }
        }

        // the limit does not change when moving
        val rangeInOldWindow = toWindowRange(oldFocus, slidingLimit, offsetLimit)
        // The limit is unchanged, so only the focus decides the new window.
        val rangeInNewWindow = toWindowRange(newFocus, slidingLimit, offsetLimit)

        // positions between from and to, which shift by one towards from
        val movingRange: IntProgression = if (isSlideToStart) {
            (from + 1)..to
        } else {
            (from - 1).downTo(to)
        }
        // Only positions inside the old window hold slots to shift. The range runs upward when
        // sliding down and downward when sliding up, so each target is vacated before it is
        // written.
        val implicitMovingRange = movingRange.filter { it in rangeInOldWindow }

        // remap the old window's positions to their positions after the move
        val remainedSlots = rangeInOldWindow.map { oldSlot ->
            if (oldSlot == from) {
                to
            } else if (oldSlot in movingRange) {
                oldSlot + slideOffset
            } else {
                oldSlot
            }
        }.toSet()
        val expiredRange = (remainedSlots - rangeInNewWindow).sortedBy { abs(newFocus - it) }
        val enteringRange = (rangeInNewWindow - remainedSlots).sortedBy { abs(it - newFocus) }
        Debugger.d(TAG) {
            """[offsetSlotsForMoved]
            from=$from,
            to=$to,
            oldFocus: $oldFocus --> newFocus: $newFocus,
            oldWindowRange: $rangeInOldWindow --> newWindowRange: $rangeInNewWindow,
            isSlideToStart: $isSlideToStart,
            slideOffset: $slideOffset,
            movingRange: $movingRange,
            newSlotsInRemainedSlots: $remainedSlots,
            movingSlotsInRemainedSlots: $implicitMovingRange,
            expiredSlots: $expiredRange,
            appendingSlots: $enteringRange,
        """.trimIndent()
        }
        // The slot at from is parked in pending first, so the shift can write over its position;
        // it is then attached at to, which the last shift has vacated.
        doExecuteOrThrow("notifyForMoved") {
            // implicit remove old from, put into pending
            doDetachSlot(from)

            // shift the slots between from and to
            implicitMovingRange.forEach { slot ->
                doMoveSlot(slot, slot + slideOffset)
            }

            // attach the pending slot at to
            doAttachSlot(from, to)

            // move focus
            focus = newFocus

            // remove slots
            expiredRange.forEach { doCallExitWindow(it) }
            // insert slots
            enteringRange.forEach { doCallEnterWindow(it) }
        }
    }

    /**
     * Responds to the removal of [count] items starting at [start] by updating the window range, 
     * focus, and offsetting existing slots in the cache to maintain synchronization.
     */
    fun offsetSlotsForRemoved(start: Int, count: Int) {
        if (count <= 0) {
            Debugger.w(
                TAG,
                "[offsetSlotsForRemoved] count($count) must be positive, check code!!!"
            )
            return
        }

        val oldFocus = focus
        val oldLimit = slidingLimit
        val removingRange = start until (start + count)

        val newLimit = oldLimit - count
        // assuming focus is in removing range, newFocus in old range should be start
        val newFocus = if (oldFocus in removingRange) {
            // A removed focus lands on the item that followed the removed block, clamped to
            // newLimit: limit 10, remove 3..4, focus 4 gives 3.
            newLimit.coerceAtMost(start)
        } else {
            if (start > oldFocus) {
                oldFocus
            } else {
                // The removed block lies wholly before focus here, so the focused item moves down
                // by count.
                oldFocus - count
            }
        }

        val oldRangeInOldWindow = toWindowRange(oldFocus, oldLimit, offsetLimit)
        val newRangeInNewWindow = toWindowRange(newFocus, newLimit, offsetLimit)

        // positions of the old window that remain after removal
        val oldRange = oldRangeInOldWindow - removingRange
        // Remaining positions after the block move down by count. The ascending order works
        // because each lower target is either a removed position or a slot already moved.
        var newOldRange = oldRange.map { if (it >= start) it - count else it }.toSet()
        val implicitMovingRange = oldRange.filter { it >= start }

        val expiredRange = (newOldRange - newRangeInNewWindow).sortedBy { abs(newFocus - it) }
        val enteringRange = (newRangeInNewWindow - newOldRange).sortedBy { abs(it - newFocus) }

        Debugger.d(TAG) {
            """[offsetSlotsForRemoved]
            start=$start,
            count=$count,
            oldFocus: $oldFocus --> newFocus: $newFocus,
            oldLimit: $oldLimit --> newLimit: $newLimit,
            oldWindowRange: $oldRangeInOldWindow --> newWindowRange: $newRangeInNewWindow,
            removingSlotsInOldWindow: $removingRange,
            remainedSlotsInOldWindow: $oldRange,
            newSlotsFromRemainedSlots: $newOldRange,
            movingSlotsInRemainedSlots: $implicitMovingRange,
            expiredElements: $expiredRange,
            appendingElements: $enteringRange,
        """.trimIndent()
        }
        // The removed positions are exited before shifting so slots from start + count onwards can
        // move into them.
        doExecuteOrThrow("notifyForRemoved") {
            // remove the removed positions
            removingRange.forEach { doCallExitWindow(it) }

            // shift the remaining slots after start
            implicitMovingRange.forEach { slot ->
                doMoveSlot(slot, slot - count)
            }

            // update variables
            focus = newFocus
            slidingLimit = newLimit

            expiredRange.forEach { doCallExitWindow(it) }
            enteringRange.forEach { doCallEnterWindow(it) }
        }
    }

    companion object {
        private const val TAG = "CachedResizableSlidingWindow"
    }
}
