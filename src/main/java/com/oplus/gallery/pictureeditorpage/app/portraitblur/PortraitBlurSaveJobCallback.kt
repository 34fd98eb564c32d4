/*
 * Forwards save-task events to the editor's save listener. Tips pass straight through. On
 * completion, while the sheet still has a context, the cloud sync manager is asked to replace the
 * updated item's cloud file, and then the URI, paths and thumbnail are forwarded.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur

import android.graphics.Bitmap
import android.net.Uri

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState.OnSavedListener
import com.oplus.gallery.pictureeditorpage.frame.task.SaveFileTask

class PortraitBlurSaveJobCallback(private val listener: OnSavedListener?, private val sheet: PortraitBlurSheet) : SaveFileTask.SaveJobCallback {
    override fun onTip(tip: Int) {
        listener?.onSaveFileTip(tip)
    }

    override fun onComplete(result: Uri?, rbefore: Path?, rafter: Path?, updateItem: String?, thumbnail: Bitmap?) {
        if (sheet.context != null) {
            ApiDmManager.getCloudSyncDM().syncReplaceCloudFile(updateItem)
        }
        // updateItem is used only for cloud sync and is not passed on to the listener.
        listener?.onSaveFileComplete(result, rbefore, rafter, thumbnail)
    }
}
