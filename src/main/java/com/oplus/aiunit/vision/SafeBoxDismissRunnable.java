/*
 * Dismisses the safe box alert dialog given at construction when run; the type code does not
 * change the outcome, since every branch calls dismiss.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.ui.dialog.SafeBoxAlertDialog;

public final class SafeBoxDismissRunnable implements Runnable {
    public final int type;

    public final SafeBoxAlertDialog dialog;

    public SafeBoxDismissRunnable(SafeBoxAlertDialog safeBoxAlertDialog, int type) {
        this.type = type;
        this.dialog = safeBoxAlertDialog;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.dialog.dismiss();
                break;
            default:
                this.dialog.dismiss();
                break;
        }
    }
}
