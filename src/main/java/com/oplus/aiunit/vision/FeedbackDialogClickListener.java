/*
 * Click handler for a feedback dialog's buttons. Mode 0 runs the dialog's confirm callback, any
 * other mode runs its cancel callback, and both then dismiss the dialog.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import feedback.FeedbackDialog;

public final class FeedbackDialogClickListener implements View.OnClickListener {

    public final int mode;
    public final FeedbackDialog dialog;

    public FeedbackDialogClickListener(FeedbackDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // The callback is invoked before dismiss is called.
                dialog.confirmCallback.invoke();
                dialog.dismiss();
                return;
            default:
                dialog.cancelCallback.invoke();
                dialog.dismiss();
                return;
        }
    }
}
