package com.oplus.gallery.addon.oshare

import com.oplus.oshare.OplusOshareState

/**
 * As a data class, two wrappers are equal when their wrapped states are equal.
 */
data class OplusOshareStateWrapper(private val oshardState: OplusOshareState) {
    /**
     * These are typed Any, so callers can hold the states without naming the library type.
     */
    companion object {
        val READY: Any = OplusOshareState.READY
        val TRANSIT_WAIT: Any = OplusOshareState.TRANSIT_WAIT
        val TRANSITING: Any = OplusOshareState.TRANSITING
        val TRANSIT_FAILED: Any = OplusOshareState.TRANSIT_FAILED
        val TRANSIT_REJECT: Any = OplusOshareState.TRANSIT_REJECT
        val TRANSIT_SUCCESS: Any = OplusOshareState.TRANSIT_SUCCESS
        val BUSUY: Any = OplusOshareState.BUSUY
        val CANCEL: Any = OplusOshareState.CANCEL
        val CANCEL_WAIT: Any = OplusOshareState.CANCEL_WAIT
        val TRANSIT_TIMEOUT: Any = OplusOshareState.TRANSIT_TIMEOUT
    }
}
