/*
 * Starts the share-scene download of the selected originals as a file process task. Completion
 * goes to DownloadFinishListener and the cancel listener is a SendMediaClickListener. The task is
 * executed, tied to the fragment's lifecycle, and the state is logged. A second helper logs the
 * lifecycle state using the cancelled-download message.
 */
package com.oplus.gallery.sharepage

import androidx.fragment.app.FragmentActivity

import com.oplus.aiunit.vision.SendMediaClickListener
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog

internal fun SendMediaFragment.downloadOriginalPhotoCoroutine(
    activity: FragmentActivity, selectedItems: Set<Path>,
    fragment: SendMediaFragment, successCallback: ((Set<Path>) -> Unit)?
) {
    GLog.d("SendMediaFragment", 3, ProcessTaskStartMessage)
    // The set is copied into an ArrayList for the builder; if build() returns null, the safe call
    // skips execution, the lifecycle binding and the log.
    FileProcessTaskBuilder(
        activity,
        ArrayList(selectedItems),
        DownloadFinishListener(activity, fragment, successCallback, selectedItems),
        FileProcessScene.DOWNLOAD_ORIGIN_SCENE_SHARE
    ).addTaskType(1).setCancelListener(
        SendMediaClickListener(fragment)
    ).build()?.apply {
        execute()
        BaseFileProcessTask.autoCancelWhenOnDestroy(this, fragment.lifecycle)
        GLog.d("SendMediaFragment", 3, ExecuteLifecycleMessage(fragment))
    }
}

internal fun SendMediaFragment.logLifecycleState() {
    GLog.w("SendMediaFragment", 3, CancelledLifecycleMessage(this))
}
