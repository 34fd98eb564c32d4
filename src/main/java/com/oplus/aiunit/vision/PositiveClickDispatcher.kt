package com.oplus.aiunit.vision

import android.content.DialogInterface

import com.oplus.gallery.business_lib.helper.PermissionDialogHelper

// PermissionDialogHelper
internal class PositiveClickDispatcher(
    private val listener: PermissionDialogHelper.PositiveClickListener,
    private val action: Int
): DialogInterface.OnClickListener {
    // Every action variant forwards the click to the positive listener
    override fun onClick(di: DialogInterface?, i: Int) {
        // The dialog and button index are not read.
        listener.onPositiveClick()
    }
}
