/*
 * Acts as the continuation handed out with a queued guide event. Once the handler reports whether
 * it handled the event, this either stops the dispatcher or dispatches the next event in its
 * queue.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.guide.GuideDispatchRule
import com.oplus.gallery.foundation.guide.GuideEvent
import com.oplus.gallery.foundation.guide.GuideEventDispatcher
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Called when a guide event has been handled: either stops dispatching or moves on to the next queued event.
 */
class GuideDispatchContinuation(
    private val dispatcher: GuideEventDispatcher,
    private val pair: Pair<GuideEvent, ((GuideEvent, (Boolean) -> Unit) -> Unit)>
) : (Boolean) -> Unit {
    override fun invoke(handled: Boolean) {
        // Under the single-event rule, a handled event ends dispatching. An unhandled event, or
        // any other rule, continues the walk.
        if (dispatcher.dispatchRule == GuideDispatchRule.HandleSingleEvent && handled) {
            GLog.d("GuideEventDispatcher", "dispatch: handle one event at one time.")
            dispatcher.stop()
        } else {
            // indexOf returns -1 when the pair is no longer queued, so dispatch restarts at the
            // first event. With the pair at index 1 of a 3-event queue, index 2 is dispatched; at
            // index 2, the next index 3 equals size and dispatching stops.
            val index = dispatcher.eventQueue.indexOf(pair) + 1
            if (index < dispatcher.eventQueue.size) {
                GLog.d("GuideEventDispatcher", "dispatch: continue to handle new event.")
                dispatcher.dispatch(dispatcher.eventQueue[index])
            } else {
                dispatcher.stop()
            }
        }
    }
}
