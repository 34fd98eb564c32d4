/*
 * Attaches eliminate callbacks to an effect usage once one is supplied. It copies the passerby
 * flag and segment data onto the shared impl, subscribes the impl's observers by key, and
 * registers a result handler built from the record. Both the handler and the usage are kept on the
 * impl.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal class AddObserversAction(
    private val impl: EliminateVM.AiEliminateVMImpl,
    private val isEliminateAllPasserby: Boolean,
    private val segmentData: EliminateVM.SegmentData?,
    private val record: OperatingRecord?,
) : (IAvEffectUsage?) -> Unit {
    override fun invoke(avEffectUsage: IAvEffectUsage?) {
        // A null usage returns before any impl state changes.
        val effectUsage = avEffectUsage ?: return
        impl.isEliminateAllPasserby = isEliminateAllPasserby
        impl.segmentData = segmentData
        // With a null record, the flag and segment data are still stored, but no observer or
        // listener gets attached.
        val operatingRecord = record ?: return

        effectUsage.addValueObserver("imme_key_recognize_start", impl.recognizeStartObserver)
        effectUsage.addValueObserver("imme_key_recognized_layer", impl.recognizeLayerObserver)
        effectUsage.addValueObserver("imme_key_pre_complete_layer", impl.preCompleteObserver)
        effectUsage.addValueObserver("imme_key_completing_progress", impl.completingProgressObserver)
        effectUsage.addValueObserver("imme_key_recognize_is_layer_selected", impl.isLayerSelectedObserver)
        effectUsage.addValueObserver("imme_key_recognize_flag_type", impl.flagTypeObserver)
        effectUsage.addValueObserver("imme_key_complete_response_result", impl.completeResponseObserver)

        val resultHandler = EliminateResultHandler(impl, impl.vm, operatingRecord, effectUsage)
        impl.resultListener = resultHandler
        effectUsage.addResultListener(resultHandler)
        impl.busSubscriptions = effectUsage
    }
}
