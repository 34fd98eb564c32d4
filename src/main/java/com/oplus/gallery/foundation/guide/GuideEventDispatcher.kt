package com.oplus.gallery.foundation.guide

import com.oplus.aiunit.vision.GuideDispatchContinuation
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * The guide event dispatcher: hands the queued guide events to their handlers one at a time, in the order added.
 * A handler reports through its callback whether it showed its guide; [GuideDispatchContinuation] then stops or
 * moves on to the next event, following [dispatchRule].
 */
class GuideEventDispatcher {
    val eventQueue = mutableListOf<Pair<GuideEvent, ((GuideEvent, (Boolean) -> Unit) -> Unit)>>()

    var dispatchRule: GuideDispatchRule = GuideDispatchRule.HandleAllEvents
        private set

    @Volatile
    private var isDispatching = false

    fun addEvent(event: GuideEvent, handler: (GuideEvent, (Boolean) -> Unit) -> Unit): GuideEventDispatcher {
        eventQueue.add(event to handler)
        return this
    }

    fun setRule(rule: GuideDispatchRule): GuideEventDispatcher {
        dispatchRule = rule
        return this
    }

    /**
     * Starts from the head of the queue; does nothing while a run is going on.
     */
    fun start(): GuideEventDispatcher {
        if (isDispatching) {
            GLog.d(TAG, "start: already dispatching.")
            return this
        }
        val first = eventQueue.firstOrNull() ?: return this
        isDispatching = true
        dispatch(first)
        return this
    }

    fun dispatch(pair: Pair<GuideEvent, ((GuideEvent, (Boolean) -> Unit) -> Unit)>) {
        GLog.d(TAG, "dispatch: ${pair.first.name}")
        pair.second(pair.first, GuideDispatchContinuation(this, pair))
    }

    fun stop() {
        isDispatching = false
    }

    private companion object {
        private const val TAG = "GuideEventDispatcher"
    }
}
