/*
 * Dialog button listener whose action is fixed by its mode: mode 0 leaves the dialog open and any
 * other mode dismisses it.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Shared instance built with mode 1, so it reaches the default branch and dismisses the
     * dialog.
     */
    public static final DialogDismissClickListener DISMISS = new DialogDismissClickListener(1);
    /**
     * Shared instance built with mode 0, so clicking it does nothing.
     */
    public static final DialogDismissClickListener RESET_DEBUG = new DialogDismissClickListener(0);
    public final int mode;

    public DialogDismissClickListener(int mode) {
        this.mode = mode;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                // This button has no action.
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
