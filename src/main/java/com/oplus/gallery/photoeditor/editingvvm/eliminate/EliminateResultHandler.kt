/*
 * EliminateResultHandler is invoked with the EditorResultState of one eliminate request and works
 * on state shared with AiEliminateVMImpl. It first clears isExecutingEliminate, then turns
 * algoDriveResultCode into an EliminateState. On success of a passerby elimination it prunes the
 * removed layers from passerbyDetectInfo and its cache; on failure it drops pendingRecord and
 * undoes the record through EliminateVM. The observers registered on effectUsage are removed only
 * after the status has been sent.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateStatus
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ResultCodeConvert
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

/**
 * 转换SDK结果，并发送到UI展示，上报消除状态， 移除回调， 移除观察者
 */
internal class EliminateResultHandler(
    private val impl: EliminateVM.AiEliminateVMImpl,
    private val vm: EliminateVM,
    private val record: OperatingRecord,
    private val effectUsage: IAvEffectUsage,
) :
    (EditorResultState) -> Unit {
    /**
     * Completion is tracked as true only for FINAL_RESULT and as false only for failed states; a
     * state that is neither is not tracked at all.
     */
    override fun invoke(result: EditorResultState) {
        GLog.d("EliminateVM", 3, RequestEliminateResultLog(result))
        impl.isExecutingEliminate = false
        // A code of 0 is the only success case. Any other code resumes the preview texture and is
        // mapped by ResultCodeConvert, so the resulting state, and whether it counts as failed,
        // depends on that converter.
        val status = if (result.algoDriveResultCode == 0) {
            // Passerby layer pruning runs only when the result succeeded and the current type is
            // PASSERBY; for other types the detect info is left unchanged.
            if (vm.currentEliminateType == EliminateType.PASSERBY) {
                handleDeletePasserByLayerMask(impl, record)
            }
            EliminateState.FINAL_RESULT
        } else {
            vm.editingVM.resumePreviewTexture()
            ResultCodeConvert().convert(result.algoDriveResultCode)
        }
        if (status == EliminateState.FINAL_RESULT) {
            impl.trackCompleteEvent(true)
        }
        // For a failed state, pendingRecord is cleared before the record is undone, so the
        // rolled-back record is no longer held as pending.
        if (status.isFailed) {
            impl.pendingRecord = null
            vm.undoRecord(record)
            impl.trackCompleteEvent(false)
        }
        // 异常中断时不原样返回结果给流程
        if (!impl.isCanceled || status != EliminateState.CANCELED) vm.sendStatus(
            EliminateStatus(status)
        )

        // All seven observers are removed on every result, whether it succeeded, failed or was
        // canceled, and whether or not the status was sent.
        effectUsage.removeValueObserver("imme_key_recognize_start", impl.recognizeStartObserver)
        effectUsage.removeValueObserver(
            "imme_key_recognized_layer", impl.recognizeLayerObserver
        )
        effectUsage.removeValueObserver(
            "imme_key_pre_complete_layer",
            impl.preCompleteObserver
        )
        effectUsage.removeValueObserver(
            "imme_key_completing_progress", impl.completingProgressObserver
        )
        effectUsage.removeValueObserver(
            "imme_key_recognize_is_layer_selected", impl.isLayerSelectedObserver
        )
        effectUsage.removeValueObserver("imme_key_recognize_flag_type", impl.flagTypeObserver)
        effectUsage.removeValueObserver(
            "imme_key_complete_response_result", impl.completeResponseObserver
        )
    }

    /**
     * Handles only passerby layers: it stores the pruned detect info both on impl and in
     * passerbyDetectInfoCache, then marks the record as having removed every passerby when no
     * passerby layer is left.
     */
    private fun handleDeletePasserByLayerMask(
        impl: EliminateVM.AiEliminateVMImpl,
        record: OperatingRecord,
    ) {
        // When no detect info exists, the method returns at once, so neither the cache nor
        // isEliminateAllPasserby is touched.
        val detectInfo = impl.passerbyDetectInfo ?: return
        val deletedPasserbyLayers = detectInfo.layerInfos.filter { it.id in impl.lazyValue.value }
        // Remaining layers keep their original order. For example, layers with ids 1, 2, 3 and
        // lazyValue holding 2 leave layers 1 and 3 in newPasserbyLayers.
        val newPasserbyLayers = detectInfo.layerInfos.filter { it !in deletedPasserbyLayers }
        val newRecord = detectInfo.copy(layerInfos = newPasserbyLayers)
        impl.passerbyDetectInfo = newRecord
        // The cache entry is keyed by impl.recordKey(record), so the pruned info is stored against
        // this particular record.
        impl.passerbyDetectInfoCache.cacheDetectInfo(impl.recordKey(record), newRecord)
        impl.notifyDetectResult(false)
        // 如果所有路人蒙层被删除，[EliminateVM.AIEliminateRecord.eliminateAllPasserby]置为true
        (record as? EliminateVM.AIEliminateRecord)?.isEliminateAllPasserby =
            !impl.hasPasserbyLayer()
    }
}
