/*
 * Shows the collage activity's loading dialog from a Runnable. It builds and shows the dialog
 * once, shows it again later if it was hidden, and only logs when it is already visible. The
 * activity's mLoadingDialog field is shared state, so the builder runs only while that field is
 * null. Every run that passes the activity check stamps mLastClickTime.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.collagepage.CollageActivity;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog;
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog;

public class ShowLoadingDialogTask implements Runnable {
    public final CollageActivity activity;

    public ShowLoadingDialogTask(CollageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returns early for a destroyed or finishing activity, since a dialog cannot be shown on
        // its window. mLastClickTime (the show time) is not updated then.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        CollageActivity collageActivity = activity;
        BaseAlertDialog baseAlertDialog = collageActivity.mLoadingDialog;
        if (baseAlertDialog == null) {
            // Built with mLoadingMessage as its tips, not cancelable, and with a DialogKeyListener
            // of type 14 for key events.
            LoadingDialog.Builder builder = new LoadingDialog.Builder(collageActivity, false);
            String loadingMessage = collageActivity.mLoadingMessage;
            builder.setTips(loadingMessage);
            builder.setCancelable(false);
            builder.setOnKeyListener(new DialogKeyListener(collageActivity, 14));
            // The dialog returned by show is kept in mLoadingDialog, so later runs reuse it
            // instead of building another.
            collageActivity.mLoadingDialog = builder.build().show();
            BaseAlertDialog baseAlertDialog1 = collageActivity.mLoadingDialog;
            baseAlertDialog1.getWindow().addFlags(134217728);
        } else if (!baseAlertDialog.isShowing()) {
            BaseAlertDialog baseAlertDialog2 = collageActivity.mLoadingDialog;
            baseAlertDialog2.show();
        } else {
            GLog.i("CollageActivity", "[showLoadingDialog] mLoadingDialog is showing, No need to show again.");
        }
        collageActivity.mLastClickTime = System.currentTimeMillis();
    }
}
