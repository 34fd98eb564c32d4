package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.basebiz.permission.IntegratePermissionManager

/**
 * Turns a dialog's dismissal into the permission manager's callback, onPermitted when permitted is
 * true and onCanceled otherwise. The outcome is fixed when the listener is constructed, and the
 * dialog argument is ignored and may be null.
 */
class PermissionDismissListener(
    private val permitted: Boolean,
    private val permissionManager: IntegratePermissionManager,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        if (permitted) {
            permissionManager.callback.onPermitted()
        } else {
            permissionManager.callback.onCanceled()
        }
    }
}
