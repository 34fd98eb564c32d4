/*
 * Finishes a group photo save when run. It reports the URI, paths and bitmap to the editable page,
 * records the save for tracking, then exits the group photo state.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoState

class SaveFileCompleteRunnable(
    private val editablePage: EditablePhotoPage,
    private val uri: Uri,
    private val sourcePath: Path?,
    private val targetPath: Path?,
    private val bitmap: Bitmap?,
    private val groupPhotoState: EditorGroupPhotoState
) : Runnable {

    override fun run() {
        editablePage.saveFileComplete(uri, sourcePath, targetPath, bitmap)
        groupPhotoState.trackSaveAction(true, true)
        // Exit comes last, after the page has received the result and tracking has been recorded.
        groupPhotoState.exit()
    }
}
