/*
 * Log supplier for passerby updates. It keeps the state, info, layers and detect-result flag, and
 * when invoked joins them, comma separated, after an updatePasserby prefix. Any of the first three
 * may be null and is appended as given.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ai.PasserbyInfo
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyLayers
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState

internal class UpdatePasserbyLog(
    private val passerbyState: PasserbyState?,
    private val passerbyInfo: PasserbyInfo?,
    private val passerbyLayers: PasserbyLayers?,
    private val isDetectResult: Boolean,
) : () -> String {
    override fun invoke() =
        LogMessageBuilder.newLogBuilder("[updatePasserby] ").append(passerbyState).append(", ")
            .append(passerbyInfo).append(", ").append(passerbyLayers).append(", ")
            .append(isDetectResult).toString()
}
