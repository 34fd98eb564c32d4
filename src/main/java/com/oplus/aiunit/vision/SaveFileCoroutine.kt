/*
 * Runs a save task for the given type and data inside a coroutine and publishes a result to the
 * output view model's channel. A SaveTaskException keeps its code and message, while any other
 * throwable becomes code 3 carrying the stack trace. The save data is cleared afterwards whether
 * the save succeeded or a throwable was caught.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.output.OutputVM
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.SaveFileTaskFactory
import com.oplus.gallery.photoeditor.editingvvm.output.SaveResult
import com.oplus.gallery.photoeditor.editingvvm.output.SaveType
import com.oplus.gallery.photoeditor.editingvvm.output.task.SaveTaskException

import kotlinx.coroutines.CoroutineScope

class SaveFileCoroutine(
    private val saveData: SaveData,
    private val saveType: SaveType,
    private val outputVM: OutputVM,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // If run throws, the success result is skipped and only the failure result is
            // published.
            SaveFileTaskFactory().createTask(saveType, saveData).run()
            // When the channel is null nothing is published, but the data is still cleared below.
            outputVM.saveResultChannel?.publish(outputVM.getSaveResultAfterSave(saveData))
        } catch (e: Throwable) {
            val saveResult = when (e) {
                is SaveTaskException -> SaveResult(e.code, e.message)
                else -> SaveResult(3, e.stackTraceToString())
            }
            outputVM.saveResultChannel?.publish(saveResult)
        }
        saveData.data.clear()
    }
}
