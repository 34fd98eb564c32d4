/*
 * Builds log text after a manual mosaic render, reporting the count of pending positions and the
 * finish flag stored for the record being previewed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.mosaic.effect.MosaicEffector

class MosaicRenderLog(private val effector: MosaicEffector) : () -> String {
    override fun invoke() = VisionUtils.newLogBuilder("[onManualMosaicEffectRendered] waitingPositions=")
        .append(effector.pendingPositions.size)
        .append(",isManualBrushFinished=")
        .append(effector.finishPending[effector.previewingRecord])
        .toString()
}
