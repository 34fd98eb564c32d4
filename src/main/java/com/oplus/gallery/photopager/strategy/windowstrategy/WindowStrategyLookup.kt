/*
 * Decides the expected slot state for a page at a given offset from the current page. A state
 * based on distance is capped by a ceiling derived from the last lifecycle event received. Until
 * notifyLifecycleChanged runs, the stored state stays INITIALIZED, which by default caps
 * everything at DATA.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

import androidx.lifecycle.Lifecycle
import com.oplus.gallery.photopager.strategy.SlotState
import kotlin.math.absoluteValue

open class WindowStrategyLookup(private val preloadRange: Int = 1) : StrategyLookup {

    private var lifecycleState: Lifecycle.State = Lifecycle.State.INITIALIZED

    /**
     * Derives the new state from the event alone and ignores the passed state; ON_ANY and any
     * other event keep the previous value.
     */
    final override fun notifyLifecycleChanged(lifecycleState: Lifecycle.State, lifecycleEvent: Lifecycle.Event) {
        this.lifecycleState = when (lifecycleEvent) {
            Lifecycle.Event.ON_CREATE -> Lifecycle.State.CREATED
            Lifecycle.Event.ON_START -> Lifecycle.State.STARTED
            Lifecycle.Event.ON_RESUME -> Lifecycle.State.RESUMED
            Lifecycle.Event.ON_PAUSE -> Lifecycle.State.STARTED
            Lifecycle.Event.ON_STOP -> Lifecycle.State.CREATED
            Lifecycle.Event.ON_DESTROY -> Lifecycle.State.DESTROYED
            else -> this.lifecycleState
        }
    }

    /**
     * Checks bands nearest first, by absolute value. For example, present 0, preload 1 and thumb 3
     * map offset 0 to PRESENT, ±1 to CONTENT, ±2 or ±3 to THUMB, and anything further to DATA.
     */
    open fun onCalcExceptSlotState(offset: Int, presentRange: Int, thumbRange: Int, preloadRange: Int): SlotState {
        return when {
            offset.absoluteValue <= presentRange.absoluteValue -> SlotState.PRESENT
            offset.absoluteValue <= (presentRange + preloadRange).absoluteValue -> SlotState.CONTENT
            offset.absoluteValue <= thumbRange.absoluteValue -> SlotState.THUMB
            else -> SlotState.DATA
        }
    }

    /**
     * The default ignores offset and ranges; DESTROYED and INITIALIZED fall to DATA.
     */
    open fun onCalcMaxSlotState(offset: Int, presentRange: Int, thumbRange: Int, lifecycleState: Lifecycle.State): SlotState {
        return when (lifecycleState) {
            Lifecycle.State.CREATED -> SlotState.THUMB
            Lifecycle.State.STARTED -> SlotState.CONTENT
            Lifecycle.State.RESUMED -> SlotState.PRESENT
            else -> SlotState.DATA
        }
    }

    final override fun queryExceptState(offset: Int, presentRange: Int, thumbRange: Int): SlotState {
        val maxState = onCalcMaxSlotState(offset, presentRange, thumbRange, lifecycleState)
        // Uses the constructor's preloadRange and keeps whichever of the two states compares lower
        // in SlotState's ordering.
        return onCalcExceptSlotState(offset, presentRange, thumbRange, preloadRange).coerceAtMost(maxState)
    }
}
