/*
 * Closes a dialog when the back key is released, running an optional callback first. caseId
 * decides whether that key event is reported as consumed.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.oplus.gallery.business_lib.ui.dialog.SafeBoxProgressDialog;

import kotlin.jvm.functions.Function0;

public final class SafeBoxKeyListener implements DialogInterface.OnKeyListener {
    public final int caseId;
    public final Function0 onDismiss;

    public SafeBoxKeyListener(Function0 callback, int i) {
        this.caseId = i;
        this.onDismiss = callback;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        switch (this.caseId) {
            case 0:
                Function0 callback = this.onDismiss;
                SafeBoxProgressDialog.Companion companion = SafeBoxProgressDialog.Companion;
                // Back key released: run the callback and close the dialog
                if (i != 4 || keyEvent.getAction() != 1) {
                    // A back key press and every other key return false without running the
                    // callback.
                    return false;
                }
                if (callback != null) {
                    callback.invoke();
                }
                dialogInterface.dismiss();
                // Returning true marks the release as consumed.
                return true;
            default:
                Function0 backCallback = this.onDismiss;
                SafeBoxProgressDialog.Companion dialogCompanion = SafeBoxProgressDialog.Companion;
                // Any caseId other than 0 takes this branch.
                if (i == 4 && keyEvent.getAction() == 1) {
                    if (backCallback != null) {
                        backCallback.invoke();
                    }
                    dialogInterface.dismiss();
                    // This variant runs the same callback and dismiss but still returns false, so
                    // the release is reported as not handled.
                    return false;
                }
                return false;
        }
    }
}
