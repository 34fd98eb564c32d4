/*
 * Dismiss listener for a PanelDialog that hides the status bar of the hosting activity when the
 * panel closes. Every mode value behaves the same.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.oplus.gallery.foundation.ui.systembar.IStatusBarController;
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog;

public final class PanelDismissHideStatusBarListener implements PanelDialog.OnDismissListener {
    public final int mode;
    public final FragmentActivity activity;

    @Override // com.oplus.gallery.standard_lib.ui.panel.PanelDialog.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0: {
                FragmentActivity activity = this.activity;
                // An activity that does not implement IStatusBarController is left alone, so a
                // dismiss over such a host does nothing; a null activity also fails instanceof and
                // is skipped.
                if (activity instanceof IStatusBarController) {
                    ((IStatusBarController) activity).hideStatusBar();
                }
                return;
            }
            default: {
                FragmentActivity activity = this.activity;
                if (activity instanceof IStatusBarController) {
                    ((IStatusBarController) activity).hideStatusBar();
                }
                return;
            }
        }
    }

    public PanelDismissHideStatusBarListener(FragmentActivity fragmentActivity, int i) {
        this.mode = i;
        this.activity = fragmentActivity;
    }
}
