// Stand-in for the payment SDK's pay task. Payment is not rebuilt: it starts the payment app when
// one is installed (none is here), and otherwise answers that nothing was paid.
package com.client.platform.opensdk.pay;

import android.content.Context;
import android.content.Intent;

import com.oplus.pay.opensdk.utils.PaySdkConst;
import com.oplus.pay.opensdk.utils.PaySdkUtil;

public class PayTask {
    private final Context context;
    private final PayRequest request;
    private final int requestCode;

    public PayTask(Context context, PayRequest request, int requestCode) {
        this.context = context;
        this.request = request;
        this.requestCode = requestCode;
    }

    /** True only when the payment app was started with the order. */
    public boolean pay() {
        if (!PaySdkUtil.hasInstalledPayApk(context)) {
            return false;
        }
        Intent intent = new Intent(PaySdkConst.SINGLE_PAY_STARTUP_ACTION);
        intent.setPackage(PaySdkUtil.getPayApkPackageName(context));
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("order", String.valueOf(request));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
