/*
 * Handles the positive button of the HDR-unsupported dialog: if the checkbox is ticked it asks the
 * settings ability to stop reminding in photo edit, then reports true to the caller's callback
 * whether or not the box was ticked.
 */
package com.oplus.gallery.photoeditor.editingvvm.hdr

import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.notification.HdrUnSupportDialogAction

internal class HdrUnSupportConfirmCallback(
    private val vm: HdrVM,
    private val function: (Boolean) -> Unit,
) : HdrUnSupportDialogAction.IHdrConfirmCallback {

    override fun onPositiveButtonClicked(isCheckBoxSelected: Boolean) {
        if (isCheckBoxSelected) {
            (vm.app.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
                it.setNoMoreRemindInPhotoEdit(true)
            }
        }
        function(true)
    }
}
