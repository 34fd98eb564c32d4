/*
 * Predicate that asks the captured BroadcastDispatcher whether a given receiver is active, usable
 * wherever an (OriginalReceiver) -> Boolean is expected.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.uikit.broadcast.bus.OriginalReceiver

class OriginalReceiverActiveCheck2(val dispatcher: BroadcastDispatcher) : (OriginalReceiver) -> Boolean {

    override fun invoke(receiver: OriginalReceiver): Boolean {
        return dispatcher.isReceiverActive(receiver)
    }
}
