/*
 * Builds the log line explaining that canNotifyEdrParametersToSystem returned false for an
 * unsupported scene. The session's scene is read when invoke runs, not when the lambda is created.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.hardware.hdr.BrightenSession

class EdrSceneLogMessage(private val requestSession: BrightenSession) : () -> String {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[canNotifyEdrParametersToSystem], return false for scene:")
            .append(this.requestSession.scene)
            .append(" not supported.")
            .toString()
    }
}
