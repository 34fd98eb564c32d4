/*
 * Replays saved edit effects through the editing session. It checks a chain of preconditions on
 * OperatingVM in order and returns with a log at the first one that fails. It then gathers the
 * image replace record, the checked records and the watermark record, sorts them by descending
 * priority and passes them to the session proxy. Finally it removes the temporary output sink and
 * closes the editing session held by the VM; each early return leaves both in place.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.IEditingAbility
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.isSpecificStrategy

internal class RecoverEffectSuspendAction(private val vm: OperatingVM) {
    suspend operator fun invoke() {
        vm.vmBus?.let {
            // Only a specific-strategy page skips recovery; a null vmBus does not stop it.
            if (it.isSpecificStrategy) {
                GLog.d("OperatingVM", 3, SpecificPageLogMessage())
                return
            }
        }
        vm.watermarkInfo ?: run {
            GLog.w(
                "[checkAndRecoverEffect] watermarkInfo",
                "getOrLog: [checkAndRecoverEffect] watermarkInfo is null."
            )
            return
        }

        // When the source should be used, the preview and stack are refreshed instead of records
        // being replayed.
        if (vm.shouldUseSrc()) {
            vm.updatePreviewAndStack()
            GLog.d("OperatingVM", 3, ExtendInfoLogMessage())
            return
        }

        // A null source, or one that is not parametric, ends recovery here.
        vm.parametricSource?.takeIf { it.isParametric } ?: run {
            GLog.d("OperatingVM", 3, NotParametricLogMessage())
            return
        }
        val recoverDataSource = vm.checkResult ?: run {
            GLog.w(
                "[checkAndRecoverEffect] recoverDataSource",
                "getOrLog: [checkAndRecoverEffect] recoverDataSource is null."
            )
            return
        }
        // A failed check still calls updateOperatingMemo(true), as the success callback does,
        // before returning.
        if (recoverDataSource.code == ResultCode.FAIL) {
            GLog.d("OperatingVM", 3, RecoverDataSourceFailLogMessage())
            vm.updateOperatingMemo(true)
            return
        }

        // Only the presence of contentFileBitmapInfo is checked; its value is not used below.
        vm.contentFileBitmapInfo ?: run {
            GLog.w(
                "[checkAndRecoverEffect] contentBitmapInfo",
                "getOrLog: [checkAndRecoverEffect] contentBitmapInfo is null."
            )
            return
        }
        val imageReplaceRecord = vm.getImageReplaceRecord()
        // The image replace record goes into the list first and the checked records are appended
        // only if non-null; the sort then sets the final order.
        val newRecordList = mutableListOf<OperatingRecord>(imageReplaceRecord).apply {
            vm.checkResult?.records?.let { addAll(it) }
        }
        // The watermark record is added last, and only when getWaterRecord returns one.
        vm.getWaterRecord(vm.watermarkInfo)?.let { newRecordList.add(it) }
        // Higher priority records are recovered first
        newRecordList.sortedWith(PriorityDescendingComparator())
            .also { GLog.d("OperatingVM", 3, NewRecordListLogMessage(it, vm)) }.let {
                // Start is captured just before the call, so the logged cost runs from here until
                // the callback.
                val start = System.currentTimeMillis()
                // If the VM is no longer alive nothing is recovered, but the cleanup below still
                // runs.
                if (vm.isAlive) {
                    vm.editingVM.sessionProxy.recoverEffect(
                        it,
                        RecoverEffectCallback(vm, start)
                    )
                }
            }
        // Release the temporary output sink and session
        vm.outputSink?.let { outputSink ->
            vm.editingSession?.config?.sinkConfig?.removeSink(IAvSink.AvSinkType.OUTPUT, outputSink)
            // Cleared after removal so the VM no longer holds the sink.
            vm.outputSink = null
        }
        vm.editingSession?.sessionId?.let {
            (vm.app.applicationContext as? GalleryApplication)
                ?.getAppAbility(IEditingAbility::class.java)?.closeSession(it)
            // The reference is cleared even when the ability lookup yields null and closeSession
            // is never called.
            vm.editingSession = null
        }
    }
}
