/*
 * Builds the failure log line for a passerby detect-effect update, reporting the status's state on
 * each invoke.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyStatus

class PasserbyUpdateFailLog(private val status: PasserbyStatus) : () -> String {
    override fun invoke(): String = LogMessageBuilder.newLogBuilder("updatePasserbyDetectEffect fail, state:")
        .append(status.state).toString()
}
