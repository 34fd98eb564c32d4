/*
 * Writes a lazy log block as a warning under a fixed tag only when DEBUG_LNS is on; with the flag
 * off, the block is never invoked here.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty

object LnsTouchEventLogger : ((() -> String?)?) -> Unit {
    override fun invoke(logBlock: (() -> String?)?) {
        if (GProperty.DEBUG_LNS) {
            GLog.w("PhotoLnSTouchEventHandler") { logBlock?.invoke() }
        }
    }
}
