/*
 * Wraps a platform cast-screen state, exposing its cast state as an Int.
 */
package com.oplus.gallery.miragewindow

import com.oplus.miragewindow.OplusCastScreenState

data class OplusCastScreenStateWrapper(
    val castScreenState: OplusCastScreenState
) {
    /**
     * Captured once at construction; not re-read later.
     */
    val castState: Int = castScreenState.castState

    override fun toString(): String {
        return "OplusCastScreenStateWrapper(castScreenState=$castScreenState)"
    }

    companion object {
        const val RUNNING: Int = 2
    }
}
