/*
 * Receives the outcome of the logo import dialog and logs each case under the section's tag at
 * level 3, using message function objects. On success it posts a PICTURE_ADD ui bean that carries
 * a new picture item to the section's uiBeanChannel. The imported uri is used only in the log
 * message.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.dialog.LogoImportDialogHelper
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.Type
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditPictureItem

private const val TAG = "WatermarkPersonalizedEditSection"

/**
 * logo导入监听器
 *
 */
internal class LogoImportListener(
    private val section: WatermarkPersonalizedEditSection,
) : LogoImportDialogHelper.ImportListener {
    override fun onCancelled() = Unit.also {
        GLog.w(TAG, 3, CancelledLogMessage)
    }

    override fun onFailed(errorCode: Int) = Unit.also {
        GLog.e(TAG, 3, FailedLogMessage(errorCode))
    }

    override fun onSuccess(uri: Uri) = Unit.also {
        GLog.d(TAG, 3, SuccessLogMessage(uri))
        val uiBean = WatermarkPersonalizedEditUiBean(WatermarkPersonalizedEditUiBeanId.PICTURE_ADD).apply {
            addPictureItem = WatermarkPersonalizedEditPictureItem(2, Type.PICTURE)
        }
        // Nothing is posted when the section has no uiBeanChannel.
        section.uiBeanChannel?.notify(uiBean)
    }
}
