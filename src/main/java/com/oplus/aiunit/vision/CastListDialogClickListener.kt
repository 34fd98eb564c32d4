/*
 * Handles clicks in the casting device list dialog, one listener instance per button, chosen by
 * the action code. Codes 0 and 1 stop the device search and close the dialog, code 2 ends the
 * current cast and closes it, and any other code restarts the search as a user retry.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListDialog

internal class CastListDialogClickListener internal constructor(
    private val dialog: PhotoCastingDeviceListDialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val dialog = dialog
                val companion = PhotoCastingDeviceListDialog.Companion
                dialog.stopSearch()
                dialog.dismiss()
            }
            1 -> {
                val dialog = dialog
                val companion = PhotoCastingDeviceListDialog.Companion
                dialog.stopSearch()
                dialog.dismiss()
            }
            2 -> {
                val dialog = dialog
                val companion = PhotoCastingDeviceListDialog.Companion
                GLog.e("CastListDialog", "stopCast from CastListDialog")
                val castAbility = dialog.castAbility
                // The safe calls skip stopping when the dialog has no cast ability or channel, but
                // the dialog is still dismissed afterwards.
                castAbility?.castChannel?.stopCast(true)
                dialog.dismiss()
            }
            else -> {
                val dialog = dialog
                val companion = PhotoCastingDeviceListDialog.Companion
                dialog.startSearch(PhotoCastingDeviceListDialog.SearchTrigger.USER_RETRY)
            }
        }
    }
}
