/*
 * Receives the outcome and progress of the part-clip export engine. On completion or failure it
 * records the result in exportComplete, closes the engine and completes the deferred. The flag is
 * set first, so code that resumes from the deferred already sees it. Progress values go straight
 * to onProgressChange.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.business_lib.menuoperation.item.exportvideo.IExportVideoCallback
import com.oplus.gallery.business_lib.menuoperation.item.exportvideo.IExportVideoEngine
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.standard_lib.file.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

class PartClipExportCallback(
    private val onProgressChange: (Int) -> Unit,
    private val operation: ExportVideoOperation,
    private val file: File,
    private val exportComplete: Ref.BooleanRef,
    private val engine: IExportVideoEngine,
    private val completableDeferred: CompletableDeferred<Boolean>,
) : IExportVideoCallback {
    override fun onComplete(success: Boolean) {
        GLog.d("ExportVideoOperation", 5, PartClipCompleteLog(success))
        if (success) {
            // The file path is handed to the MediaStore scanner only when the export succeeded.
            MediaStoreScannerHelper.scanFileByMediaStoreSingle(operation.appContext, file.absolutePath, true)
        }
        exportComplete.element = success
        engine.close()
        // If the deferred was already completed, this call has no effect.
        completableDeferred.complete(success)
    }

    override fun onProgress(progress: Int) = onProgressChange(progress)

    override fun onFailed(isFailed: Boolean) {
        GLog.e("ExportVideoOperation", 5, PartClipFailedLog(isFailed))
        exportComplete.element = false
        engine.close()
        completableDeferred.complete(false)
    }
}
