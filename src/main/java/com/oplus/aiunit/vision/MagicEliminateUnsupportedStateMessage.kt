/*
 * Builds the log text for an eliminate state the update logic cannot handle. It appends the
 * status's state after a fixed prefix, reading it at call time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateStatus

class MagicEliminateUnsupportedStateMessage(private val status: EliminateStatus) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[updateMagicEliminateState] magic eliminate not support this state:")
            .append(status.eliminateState
            ).toString()
    }
}
