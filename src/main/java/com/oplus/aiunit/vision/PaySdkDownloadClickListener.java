/*
 * Click handler for an upgrade dialog. It forwards the clicked button index, with the captured
 * activity, pay token, order number and app id, to a static PaySdkDownloadManager method: mode 0
 * uses c, any other mode uses b.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;

import com.oplus.pay.opensdk.download.PaySdkDownloadManager;
import com.oplus.pay.opensdk.download.ui.UpgradeDialog;

public final class PaySdkDownloadClickListener implements UpgradeDialog.OnClickListener {
    public final Activity activity;
    public final int mode;
    public final String orderNo;
    public final String payToken;
    public final String appId;

    /**
     * The three ids are all Strings, so swapping them at a call site compiles but passes wrong
     * values; keep the order pay token, order number, app id.
     */
    public PaySdkDownloadClickListener(Activity activity, String payToken, String orderNo, String appId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payToken = payToken;
        this.orderNo = orderNo;
        this.appId = appId;
    }

    @Override // com.oplus.pay.opensdk.download.ui.UpgradeDialog.OnClickListener
    public final void onClick(int which) {
        switch (mode) {
            case 0:
                PaySdkDownloadManager.c(this.activity, this.payToken, this.orderNo, this.appId, which);
                return;
            default:
                PaySdkDownloadManager.b(this.activity, this.payToken, this.orderNo, this.appId, which);
                return;
        }
    }
}
