/*
 * Click listener that forwards a tap to one of two static handlers of the download tips dialog,
 * chosen by the type given at construction.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.pay.opensdk.download.ui.DownloadTipsDialog;

public final class DownloadTipsClickListener implements View.OnClickListener {

    public final int type;

    public final DownloadTipsDialog dialog;

    public DownloadTipsClickListener(DownloadTipsDialog downloadTipsDialog, int type) {
        this.type = type;
        this.dialog = downloadTipsDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Type 0 routes to d, and every other value, not only 1, falls through to c.
        switch (this.type) {
            case 0:
                DownloadTipsDialog.d(this.dialog, view);
                return;
            default:
                DownloadTipsDialog.c(this.dialog, view);
                return;
        }
    }
}
