package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoSheet
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.AiIDSaveInfo
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.IAiIDPhotoSaveCallback
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState

/**
 * Ends an ID photo save once the image has been adjusted for print: the adjusted bitmap is saved
 * and the save reported as done; with no result the save is reported as failed. Both end on the
 * main thread.
 */
class SaveInternalFutureCallback(
    private val sheet: AiIDPhotoSheet,
    private val listener: EditorBaseState.OnSavedListener
) : IAiIDPhotoSaveCallback {
    override fun onDone(result: AiIDSaveInfo?) {
        if (result != null) {
            sheet.mAdapter.saveFile(result.bitmap, 100, listener)
            sheet.dealAfterSaveOnMainThread(listener, true)
        } else {
            sheet.dealAfterSaveOnMainThread(listener, false)
        }
    }
}
