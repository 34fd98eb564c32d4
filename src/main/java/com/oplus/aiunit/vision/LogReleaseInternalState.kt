/*
 * Builds an internal-release log message only when invoked. It reads the wrapper's controller
 * future and media controller at that moment, so the message shows their current values, not the
 * values at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.standard_lib.codec.player.adapter.SessionPlayerWrapper

internal class LogReleaseInternalState(
    private val wrapper: SessionPlayerWrapper
) : () -> String {
    override fun invoke(): String {
        return StringBuilder()
            .append("[releaseInternal] controllerFuture:")
            .append(wrapper.controllerFuture)
            .append(" player=")
            .append(wrapper.mediaController)
            .toString()
    }
}
