/*
 * Routes a click on a download status dialog to one of two static DownloadStatusDialog handlers,
 * passing the dialog and the clicked view: type 0 goes to d, any other code goes to a.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.pay.opensdk.download.ui.DownloadStatusDialog;

public final class DownloadStatusClickListener implements View.OnClickListener {

    public final int type;

    public final DownloadStatusDialog dialog;

    public DownloadStatusClickListener(DownloadStatusDialog downloadStatusDialog, int type) {
        this.type = type;
        this.dialog = downloadStatusDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                DownloadStatusDialog.d(this.dialog, view);
                break;
            default:
                DownloadStatusDialog.a(this.dialog, view);
                break;
        }
    }
}
