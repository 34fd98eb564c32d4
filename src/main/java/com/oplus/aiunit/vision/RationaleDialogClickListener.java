/*
 * Dialog button handler for a permission rationale prompt that routes a click to the callback:
 * mode 0 calls onSettingClick, any other mode calls onDismissClick.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import com.oplus.gallery.videoeditorpage.base.dialog.RuntimePermissionRationaleAlert;

public final class RationaleDialogClickListener implements DialogInterface.OnClickListener {
    public final RuntimePermissionRationaleAlert.RationaleCallback callback;
    public final int mode;

    public RationaleDialogClickListener(RuntimePermissionRationaleAlert.RationaleCallback rationaleCallback, int mode) {
        this.mode = mode;
        this.callback = rationaleCallback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The clicked button index is ignored; which callback runs is fixed when the listener is
        // built.
        switch (this.mode) {
            case 0:
                this.callback.onSettingClick();
                return;
            default:
                this.callback.onDismissClick();
                return;
        }
    }
}
