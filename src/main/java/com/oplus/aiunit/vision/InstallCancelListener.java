/*
 * Treats cancelling the dialog like pressing the install-only negative button of the given
 * ButtonAction; with a null action, cancelling does nothing.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import com.valberen.sauaar.client.ButtonAction;

public class InstallCancelListener implements DialogInterface.OnCancelListener {
    public final ButtonAction buttonAction;

    public InstallCancelListener(ButtonAction action) {
        this.buttonAction = action;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.buttonAction != null) {
            this.buttonAction.onClickOnlyInstallNegativeButton();
        }
    }
}
