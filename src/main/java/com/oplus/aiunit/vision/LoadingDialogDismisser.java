/*
 * A Runnable that dismisses the helper's loading dialog if it is showing, and does nothing when
 * the activity is finishing or destroyed.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.ui.WhiteScreenLoadingHelper;
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog;

public class LoadingDialogDismisser implements Runnable {
    public final WhiteScreenLoadingHelper helper;

    public LoadingDialogDismisser(WhiteScreenLoadingHelper whiteScreenLoadingHelper) {
        this.helper = whiteScreenLoadingHelper;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Skips dismissing a dialog whose window belongs to an ending activity. The dialog field
        // is read when this runs, so a null or already hidden dialog is left untouched.
        if (!this.helper.activity.isFinishing() && !this.helper.activity.isDestroyed()) {
            WhiteScreenLoadingHelper whiteScreenLoadingHelper = this.helper;
            BaseAlertDialog baseAlertDialog = whiteScreenLoadingHelper.loadingDialog;
            if (baseAlertDialog != null && baseAlertDialog.isShowing()) {
                this.helper.loadingDialog.dismiss();
            }
        }
    }
}
