/*
 * Runnable whose mode picks the action. Mode 0 builds a file-process task for the operation's
 * selected paths, starts it, and registers it for auto-cancel against the operation's lifecycle.
 * Any other mode reports an unsupported-ratio failure on the operation.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.item.CollageOperation
import com.oplus.gallery.business_lib.menuoperation.item.DownloadFinishListener

class CollageDownloadRunnable(private val operation: CollageOperation, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // If the fragment reference is empty or the fragment has no activity, no task is
                // built.
                val currentFragment = operation.currentFragmentRef.get() ?: return
                val activity = currentFragment.activity ?: return
                // A null result from build ends the run with nothing executed or registered.
                val task = FileProcessTaskBuilder(
                    activity,
                    operation.selectedPaths,
                    DownloadFinishListener(operation),
                    FileProcessScene.DOWNLOAD_ORIGIN_SCENE_COLLAGE
                ).
                    addTaskType(1).
                    build() ?: return
                task.execute()
                // Auto-cancel is attached only after execute, and only if the lifecycle reference
                // is set and still resolves.
                val lifecycleWeakReference = operation.refLifecycle
                lifecycleWeakReference?.get()?.let {
                    BaseFileProcessTask.autoCancelWhenOnDestroy(task, it)
                }
            }

            // What CollageOperation.onRun's unsupported-ratio callback posts to the main thread.
            else -> operation.setResult(
                "result_error_not_support_ratio",
                null,
                MenuOperation.TrackResult("failed_process_data_invalid")
            )
        }
    }
}
