/*
 * Applies a face clustering result to the shared sheet: it clears the waiting flag and the timeout
 * watcher, stores the result, and runs one queued expression optimization task. When the result is
 * null, it only logs a warning with the reason.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo

internal class ClusterFinishedTask(
    private val sheet: GroupPhotoSheet,
    private val faceClusterResult: PreHandleFaceInfo?,
    private val listener: PreHandleCallbackListener,
    private val reason: String?
) : () -> Unit {

    override fun invoke() {
        sheet.waitPreHandleResult = false
        sheet.editorGroupPhotoState?.clearPreHandleTimeoutWatcher()
        faceClusterResult?.let {
            sheet.preHandleFaceInfo = it
            // Only the task on top of the stack is popped and run, so any other tasks stay queued.
            if (sheet.editorGroupPhotoState?.expressionOptTaskStack?.isNotEmpty() == true) {
                sheet.editorGroupPhotoState?.expressionOptTaskStack?.pop()?.run()
            }
        } ?: GLog.w("GroupPhotoSheet", 3, ClusterFailedMessage(reason))
    }
}
