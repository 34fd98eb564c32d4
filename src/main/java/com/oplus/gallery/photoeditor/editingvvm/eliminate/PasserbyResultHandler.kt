/*
 * Handles the editor result of a passerby detection run. Unless detection was cancelled, it stores
 * the segment mask info read from the usage, maps the result code to a passerby state to notify,
 * then acts on the code. Code 0 notifies a detect result of true, 336 flags the eliminate record,
 * and other codes report a segment error with an empty map. Finally it detaches both value
 * observers from the usage.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyLayers
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal class PasserbyResultHandler(
    private val outer: EliminateVM.AiEliminateVMImpl,
    private val usage: IAvEffectUsage,
    private val isPasserbyClick: Boolean,
    private val passerbyDetectObserver: PasserbyDetectObserver,
    private val passerbyCountObserver: PasserbyCountObserver
) : (EditorResultState) -> Unit {

    override fun invoke(it: EditorResultState) {
        GLog.d("EliminateVM", 3, EditorResultLogMessage(it))

        if (outer.detectCancelled) return
        // Mask info is stored only when the map holds a Bitmap mask, a ByteArray mask array and
        // non-null metadata; otherwise the previous passerbyMaskInfo is left unchanged.
        val segmentInfoMap = usage.getArg("store_key_passerby_detect_segment_info") as Map<String, Any>?
        if (segmentInfoMap != null) {
            val maskBitmap = segmentInfoMap["detect_segment_info_map_key_mask"] as? Bitmap
            if (maskBitmap != null) {
                val maskArray = segmentInfoMap["detect_segment_info_map_key_mask_array"] as? ByteArray
                if (maskArray != null) {
                    val metadata = segmentInfoMap["detect_segment_info_map_key_mask_metadata"]
                    if (metadata != null) {
                        outer.passerbyMaskInfo = EliminateVM.PasserbyDetectSegmentInfo(
                            mask = maskBitmap,
                            maskArray = maskArray,
                            maskMetadata = metadata
                        )
                    }
                }
            }
        }

        // This layers object, built from false, null and an empty list, goes with every state
        // notified here.
        val passerbyLayers = PasserbyLayers(false, null, emptyList())
        // Result code 0 leaves the passerby state unchanged; the other codes map to a state to show.
        val passerbyState = when (it.algoDriveResultCode) {
            0 -> null
            332 -> PasserbyState.CONTENT_SENSITIVE
            336 -> PasserbyState.DETECT_SUCCESS
            325 -> PasserbyState.ERROR_NETWORK_UNAVAILABLE
            326 -> PasserbyState.ERROR_LOW_MEMORY
            327 -> PasserbyState.ERROR_HIGH_TEMPERATURE
            else -> PasserbyState.ERROR_UNKNOWN
        }
        if (passerbyState != null) {
            outer.notifyPasserbyState(passerbyState, passerbyLayers, null, isPasserbyClick)
        }
        // Example: code 336 first notifies DETECT_SUCCESS, then flags the record; code 325
        // notifies ERROR_NETWORK_UNAVAILABLE, then reports a segment error.
        when (it.algoDriveResultCode) {
            0 -> outer.notifyDetectResult(true)
            // The record is looked up by the AiEliminateEffect name; with no bus, or a record that
            // is not an AIEliminateRecord, nothing is flagged.
            336 -> {
                (outer.owner.vmBus?.notifyOnce<OperatingRecord>(
                    "OperatingVM/FindRecord",
                    AvEffect.AiEliminateEffect.name
                ) as? EliminateVM.AIEliminateRecord)?.isEliminateAllPasserby = true
            }

            else -> outer.onSegmentErrorReport(emptyMap())
        }
        // Detaching here stops further layer and count values from reaching the two observers once
        // the result is handled.
        usage.removeValueObserver("imme_key_passerby_layer", passerbyDetectObserver)
        usage.removeValueObserver("imme_key_passerby_count", passerbyCountObserver)
    }
}
