/*
 * Runnable task that first fetches the sheet's original bitmap, then passes that result to the
 * sheet's main-frame pre-handle process.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal class MainFramePreHandleTask(private val sheet: GroupPhotoSheet) : () -> Unit {
    override fun invoke() {
        sheet.startMainFramePreHandleProcess(sheet.getOriginalBitmap())
    }
}
