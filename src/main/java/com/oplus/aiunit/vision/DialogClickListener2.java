package com.oplus.aiunit.vision;

import android.content.DialogInterface;

/**
 * Shared listeners. RESET_DEBUG leaves the dialog open, while DISMISS and any other mode close it.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public static final DialogClickListener2 DISMISS = new DialogClickListener2(1);
    public static final DialogClickListener2 RESET_DEBUG = new DialogClickListener2(0);
    public final int mode;

    public DialogClickListener2(int mode) {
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
