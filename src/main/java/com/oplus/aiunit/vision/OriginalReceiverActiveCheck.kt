/*
 * Adapts BroadcastDispatcher.isReceiverActive into a predicate over OriginalReceiver values.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.uikit.broadcast.bus.OriginalReceiver

class OriginalReceiverActiveCheck(private val receiver: BroadcastDispatcher) : (OriginalReceiver) -> Boolean {

    override fun invoke(originalReceiver: OriginalReceiver): Boolean {
        // The field named receiver holds the dispatcher, and the argument is the receiver being
        // checked.
        return receiver.isReceiverActive(originalReceiver)
    }

}
