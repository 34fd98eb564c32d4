/*
 * Runs a video export as one suspend step. Progress callbacks go to the operation, and the export
 * itself runs on the IO dispatcher. Its result is then passed to the operation's handler.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExportToCoroutine(private val operation: ExportVideoOperation, private val activity: AppCompatActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Every progress report from the exporter is passed straight to handleProgressData.
        val callback = object : ExportVideoOperation.OnExportVideoCallback {
            override fun onProgressChange(progress: Int, isComplete: Int) {
                operation.handleProgressData(progress, isComplete)
            }
        }
        // Export runs on the IO dispatcher; the result is handled back in the calling context.
        val result = withContext(Dispatchers.IO + CoroutineName("ExportVideoOperation")) {
            // Export info is initialised before exportVideoFile is called, inside the same IO
            // block.
            operation.initExportVideoInfo()
            operation.exportVideoFile(activity, callback)
        }
        operation.handleExportVideoResult(result)
    }
}
