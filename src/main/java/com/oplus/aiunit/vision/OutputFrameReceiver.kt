/*
 * Handles a frame delivered to the editor's output sink while saving. It first removes the sink,
 * then asks the output view model to gather save data from the frame and bitmap. The resulting
 * SaveData is stored on the view model and routed by process type. An UPDATE notifies the
 * content-edit collection topic once and re-registers the temporary output sink as default. Any
 * other type starts the asynchronous save task.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.output.ContentEditFileProcessType
import com.oplus.gallery.photoeditor.editingvvm.output.ExportData
import com.oplus.gallery.photoeditor.editingvvm.output.OutputVM
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import kotlin.jvm.internal.Ref

class OutputFrameReceiver(
    private val vm: OutputVM,
    private val exportData: ExportData?,
    private val contentEditFileProcessType: ContentEditFileProcessType?,
    private val editorSaveStatus: Int,
    private val requestCode: Ref.IntRef
) : Function3<Bitmap, IAvSink.Frame, Int, Unit> {
    /**
     * The Int argument is passed on as responseCode and is used only in the log line.
     */
    override fun invoke(bitmap: Bitmap, frame: IAvSink.Frame,i: Int) {
        vm.removeSink()
        vm.collectForSaveData(
            frame,
            bitmap,
            exportData,
            contentEditFileProcessType,
            editorSaveStatus,
            SaveDataHandler(vm,contentEditFileProcessType, requestCode,i, bitmap)
        )
    }

    class SaveDataHandler(
        private val vm :OutputVM,
        private val contentEditFileProcessType: ContentEditFileProcessType?,
        private val requestCode: Ref.IntRef,
        private val responseCode: Int,
        private val bitmap: Bitmap) : Function1<SaveData, Unit> {
        override fun invoke(saveData: SaveData) {
            vm.saveData = saveData
            if (contentEditFileProcessType == ContentEditFileProcessType.UPDATE) {
                vm.vmBus?.notifyOnce<Unit>("OperatingVM/CollectContentEdit", true)
                val sink = vm.tempOutputSink
                if (sink != null) {
                    // Writes into the shared IntRef so the caller holding the same reference sees
                    // the new request code. A null result is stored as 0, and the code stays
                    // unchanged when there is no temporary sink.
                    requestCode.element = vm.editingVM.sessionProxy.addAsDefaultSink(IAvSink.AvSinkType.OUTPUT, sink) ?: 0
                }
                GLog.d("OutputVM", 3, OutputFrameReceivedLog(requestCode,responseCode, bitmap))
                // The UPDATE path ends here without starting the save task.
                return
            }
            GLog.d("OutputVM", 3, ParametricOnlyLog)
            vm.executeSaveTaskAsync(saveData)
        }

        class OutputFrameReceivedLog(private val requestCode: Ref.IntRef, private val responseCode: Int, private val bitmap: Bitmap) :
            Function0<String?> {
            override fun invoke(): String {
                return LogTextBuilderUtils.newLogBuilder(
                    "[notifySaveFile] outputSink onFrameReceived, requestCode:"
                ).append(requestCode.element).append(" responseCode:")
                    .append(responseCode).append(" bitmap:").append(bitmap.width).append('*').append(bitmap.height)
                    .toString()
            }
        }

        object ParametricOnlyLog : Function0<String> {
            override fun invoke(): String = "[outputSink] onFrameReceived, PARAMETRIC_ONLY"
        }
    }
}
