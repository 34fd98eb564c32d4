/*
 * Click listener that forwards the snack bar and the clicked view to one of two static
 * COUINotificationSnackBar methods. Mode 0 picks one method and any other value picks the other.
 * The mode is fixed at construction, so each instance always routes clicks the same way.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.garberex.appcompat.snackbar.COUINotificationSnackBar;

public final class SnackBarClickListener implements View.OnClickListener {
    public final int mode;
    public final COUINotificationSnackBar snackBar;

    public SnackBarClickListener(COUINotificationSnackBar snackBar, int mode) {
        this.mode = mode;
        this.snackBar = snackBar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                COUINotificationSnackBar.a(this.snackBar, view);
                return;
            default:
                COUINotificationSnackBar.b(this.snackBar, view);
                return;
        }
    }
}
