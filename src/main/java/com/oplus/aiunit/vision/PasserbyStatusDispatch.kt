/*
 * Deferred action that reports a passerby elimination status, built from values captured at
 * construction, to the sheet's passerby listener.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyLayers
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyStatus
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyTips
import com.oplus.gallery.pictureeditorpage.app.eliminate.EliminateSheet

class PasserbyStatusDispatch(
    private val mEliminateSheet: EliminateSheet,
    private val finalState: PasserbyState,
    private val finalLayers: PasserbyLayers,
    private val finalLayerIds: MutableList<Int>,
    private val finalTips: PasserbyTips
) : () -> Unit {
    override fun invoke() {

        // Skipped silently when no listener is set; the layer id list is held by reference here,
        // so caller edits made before invoke are what get sent.
        mEliminateSheet.passerbyListener?.onStateChange(
            PasserbyStatus(
                finalState,
                finalLayers,
                finalLayerIds,
                finalTips,
                true
            )
        )
    }
}
