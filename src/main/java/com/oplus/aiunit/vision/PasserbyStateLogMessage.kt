package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyLayers
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyTips

/**
 * Holds passerby elimination state and builds its log line only when invoked.
 */
class PasserbyStateLogMessage(
    private val state: PasserbyState,
    private val layers: PasserbyLayers,
    private val layerIds: List<Int>,
    private val tips: PasserbyTips,
    private val isDetectResult: Boolean
) : () -> String? {
    /**
     * Fields are fixed at construction, but their text is produced only here, so later changes to
     * the layerIds list show in the message.
     */
    override fun invoke() = LogMessageBuilder.newLogBuilder("sendPasserbyState: state=").append(state)
        .append(", layers=").append(layers)
        .append(", layerIds=").append(layerIds)
        .append(", tips=").append(tips)
        .append(", isDetectResult=").append(isDetectResult)
        .toString()
}
