package com.oplus.aiunit.vision

import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.ListenerSet

/**
 * Moved out of MiscUtils2: a piece cut out of the served player library's SimpleBasePlayer (it takes
 * the protected SimpleBasePlayer.State and queues [PlayerStateEvent], which calls the library's
 * renamed internals), so it can't compile against the real library and stays out of the build with
 * PlayerStateEvent. Nothing in the app calls it.
 */
object PlayerEventQueue {
    @JvmStatic
    fun queuePlayerEvent(
        oldState: SimpleBasePlayer.State,
        positionMs: Int,
        playEventsUpdater: ListenerSet<Any>,
        expectedState: Int
    ) {
        // Events are only queued here; listeners receive them when the ListenerSet is flushed.
        playEventsUpdater.queueEvent(
            expectedState,
            PlayerStateEvent(oldState, positionMs)
        )
    }
}
