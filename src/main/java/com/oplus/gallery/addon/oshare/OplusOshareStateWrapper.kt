/*
 * Wraps OplusOshareState in a data class, so wrappers compare by the state they hold; the
 * companion keeps one wrapper for each listed state.
 */
package com.oplus.gallery.addon.oshare

import com.oplus.oshare.OplusOshareState

data class OplusOshareStateWrapper(private val oshardState: OplusOshareState) {
    companion object {
        /**
         * These are typed as Any, so a check such as state == READY goes through the data-class
         * equals, which compares the wrapped OplusOshareState values.
         */
        val READY: Any = OplusOshareStateWrapper(OplusOshareState.READY)
        val TRANSIT_WAIT: Any = OplusOshareStateWrapper(OplusOshareState.TRANSIT_WAIT)
        val TRANSITING: Any = OplusOshareStateWrapper(OplusOshareState.TRANSITING)
        val TRANSIT_FAILED: Any = OplusOshareStateWrapper(OplusOshareState.TRANSIT_FAILED)
        val TRANSIT_REJECT: Any = OplusOshareStateWrapper(OplusOshareState.TRANSIT_REJECT)
        val TRANSIT_SUCCESS: Any = OplusOshareStateWrapper(OplusOshareState.TRANSIT_SUCCESS)
        val BUSUY: Any = OplusOshareStateWrapper(OplusOshareState.BUSUY)
        val CANCEL: Any = OplusOshareStateWrapper(OplusOshareState.CANCEL)
        val CANCEL_WAIT: Any = OplusOshareStateWrapper(OplusOshareState.CANCEL_WAIT)
        val TRANSIT_TIMEOUT: Any = OplusOshareStateWrapper(OplusOshareState.TRANSIT_TIMEOUT)
    }
}
