/*
 * Lazily builds the updatePasserbyEliminateEffect log line, appending eliminateState, which may be
 * null, after the builder's prefix.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState

class EliminateStateLog(
    val eliminateState: EliminateState?,
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("updatePasserbyEliminateEffect eliminateState:").append(eliminateState).toString()
    }
}
