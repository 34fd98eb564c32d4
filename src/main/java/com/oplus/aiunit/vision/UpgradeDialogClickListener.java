/*
 * Forwards a click on the upgrade dialog to one of three static UpgradeDialog methods, chosen by
 * kind, passing the dialog and the clicked view.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.pay.opensdk.download.ui.UpgradeDialog;

public final class UpgradeDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final UpgradeDialog dialog;

    public UpgradeDialogClickListener(UpgradeDialog upgradeDialog, int kind) {
        this.kind = kind;
        this.dialog = upgradeDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kinds 0 and 1 have their own targets; any other value goes to the default call.
        switch (this.kind) {
            case 0:
                UpgradeDialog.b(this.dialog, view);
                return;
            case 1:
                UpgradeDialog.a(this.dialog, view);
                return;
            default:
                UpgradeDialog.c(this.dialog, view);
                return;
        }
    }
}
