/*
 * Shows, updates and dismisses a dialog made by the supplied builder. Each public call becomes a
 * message that this handler runs later on the activity's main thread. A show can be delayed, and a
 * dismiss cancels any show still waiting, so a short task never flashes its dialog. Before
 * touching the dialog, each message checks that the activity is alive and whether the dialog is
 * showing. Progress values travel in arg1 and only reach a ProgressDialog.
 */
package com.oplus.gallery.foundation.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog;
import com.oplus.gallery.foundation.ui.dialog.base.BaseBuilder;

public class DialogHelper extends Handler {
    public static final int DIALOG_DELAY_0 = 0;
    // show progress dialog after 500 ms.
    public static final int DIALOG_DELAY_500 = 500;
    public static final int INIT_PROGRESS = 0;
    /**
     * Message codes. Display, dismiss and update must stay distinct because handleMessage switches
     * on them.
     */
    private static final int HANDLER_WHAT_DISPLAY_DIALOG = 0;
    private static final int HANDLER_WHAT_DISMISS_DIALOG = 1;
    private static final int HANDLER_WHAT_UPDATE_DIALOG = 2;
    public BaseAlertDialog mDialog = null;
    public BaseBuilder mBuilder = null;
    public Activity mActivity;

    public DialogHelper(@NonNull Activity activity, BaseBuilder builder) {
        super(activity.getMainLooper());
        mActivity = activity;
        mBuilder = builder;
    }

    public void dismissDialog() {
        // Queued display messages are dropped first, so a delayed show that has not fired yet is
        // cancelled and cannot appear after the dismiss.
        removeMessages(HANDLER_WHAT_DISPLAY_DIALOG);
        Message msg = Message.obtain();
        msg.what = HANDLER_WHAT_DISMISS_DIALOG;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_WHAT_DISPLAY_DIALOG:
                // A second display message that arrives while the dialog is up is skipped, so no
                // duplicate dialog is built.
                if (isActivityAlive() && !isDialogShowing()) {
                    if (mBuilder != null) {
                        mDialog = mBuilder.build();
                        mDialog.show();
                    }
                    // arg1 holds the value passed to showDialog. For example, showDialog(40)
                    // starts a freshly built ProgressDialog at 40.
                    int initProgress = msg.arg1;
                    if (mDialog != null && mDialog instanceof ProgressDialog) {
                        ((ProgressDialog) mDialog).setProgress(initProgress);
                    }
                }
                break;
            case HANDLER_WHAT_UPDATE_DIALOG:
                // Progress updates that arrive before the dialog is showing are dropped, not saved
                // for later.
                if (isActivityAlive() && isDialogShowing()) {
                    int progress = msg.arg1;
                    if (mDialog != null && mDialog instanceof ProgressDialog) {
                        ((ProgressDialog) mDialog).setProgress(progress);
                    }
                }
                break;
            case HANDLER_WHAT_DISMISS_DIALOG:
                if (isActivityAlive() && isDialogShowing()) {
                    // mDialog is non-null here because isDialogShowing has just checked it.
                    mDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    public final boolean isActivityAlive() {
        return mActivity != null && !mActivity.isFinishing()
                && !mActivity.isDestroyed();
    }

    public boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void showDialog(int progressMax, int delay) {
        Message msg = Message.obtain();
        msg.what = HANDLER_WHAT_DISPLAY_DIALOG;
        msg.arg1 = progressMax;
        sendMessageDelayed(msg, delay);
    }

    public void updateDialogProgress(int curProgress) {
        Message msg = Message.obtain();
        msg.what = HANDLER_WHAT_UPDATE_DIALOG;
        msg.arg1 = curProgress;
        sendMessage(msg);
    }

    public void showDialog(final int progressMax) {
        Message msg = Message.obtain();
        msg.what = HANDLER_WHAT_DISPLAY_DIALOG;
        msg.arg1 = progressMax;
        // The 300 ms delay is fixed whatever the caller wants, so showDialog(5) followed by
        // dismissDialog() within 300 ms shows nothing.
        sendMessageDelayed(msg, 300L);
    }

    public void showDialog() {
        showDialog(INIT_PROGRESS);
    }
}
