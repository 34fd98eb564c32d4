/*
 * Shows a non-cancelable confirm dialog that explains the read-photo permission and hands its
 * button clicks and key events to the caller's RationaleCallback. Each button listener and the key
 * listener are built with that callback and their own integer code.
 */
package com.oplus.gallery.videoeditorpage.base.dialog;

import android.app.Activity;

import com.oplus.aiunit.vision.DialogKeyListener;
import com.oplus.aiunit.vision.RationaleDialogClickListener;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog;

/**
 * permission Rationale Alert
 */
public class RuntimePermissionRationaleAlert {
    /**
     * show dialog
     *
     * @param activity activity
     */
    public void showDialog(final Activity activity, /* NonNull */ final RationaleCallback rationaleCallback) {
        // A null activity gets no dialog and no callback.
        if (activity == null) {
            return;
        }

        // A dialog cannot be attached to a finishing or destroyed activity, so the call returns
        // silently and the callback is never invoked.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // setCancelable(false) means the dialog ends only through the buttons or the key listener,
        // so the callback sees every way the dialog can close.
        new ConfirmDialog.Builder(activity)
            .setPositiveButton(R.string.base_permission_setting, new RationaleDialogClickListener(rationaleCallback, 0))
            .setNegativeButton(R.string.base_permission_statement_cancel, new RationaleDialogClickListener(rationaleCallback, 1))
            .setMessage(R.string.base_permission_request_read_photo_state_statement)
            .setTitle(R.string.base_permission_request_read_photo_state)
            .setCancelable(false)
            .setOnKeyListener(new DialogKeyListener(rationaleCallback, 20))
            .build().show();
    }

    /**
     * Rationale Alert click callback
     */
    public interface RationaleCallback {
        /**
         * set permission
         */
        void onSettingClick();

        /**
         * cancel show dialog
         */
        void onDismissClick();
    }
}
