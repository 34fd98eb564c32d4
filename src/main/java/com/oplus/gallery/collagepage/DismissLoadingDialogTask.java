/*
 * Dismisses the activity's loading dialog no sooner than 500 ms after the activity's recorded
 * click time. It stores the run time in the activity's trigger-time field.
 */
package com.oplus.gallery.collagepage;

import com.oplus.gallery.collagepage.cobox.utils.GLog;

public class DismissLoadingDialogTask implements Runnable {
    public final CollageActivity activity;

    public DismissLoadingDialogTask(CollageActivity mActivity) {
        this.activity = mActivity;
    }

    @Override
    public void run() {
        // Skipped entirely once the activity is destroyed or finishing, or when it has no dialog.
        if (!activity.isDestroyed() && !activity.isFinishing() && activity.mLoadingDialog != null) {
            activity.mLastTriggerTime = System.currentTimeMillis();
            long intervalUsed = activity.mLastTriggerTime - activity.mLastClickTime;
            // Keep the dialog visible for at least 500 ms
            if (intervalUsed < 500L) {
                // E.g. a click at 1000 ms and a run at 1200 ms gives 200, so the remaining 300 ms
                // is passed as the delay.
                activity.hideLoadingDialog(false, 500L - intervalUsed);
            } else {
                if (activity.mLoadingDialog.isShowing()) {
                    activity.mLoadingDialog.dismiss();
                } else {
                    GLog.i("CollageActivity", "[run] mLoadingDialog is dismiss, No need to dismiss again.");
                }
            }
        }
    }
}
