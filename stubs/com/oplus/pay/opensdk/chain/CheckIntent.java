// Stand-in for the payment SDK's last check: builds the intent that starts the payment app with
// the order, and stores it as the result's data.
package com.oplus.pay.opensdk.chain;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oplus.pay.opensdk.model.PreOrderParameters;
import com.oplus.pay.opensdk.utils.ConvertUtil;
import com.oplus.pay.opensdk.utils.PaySdkUtil;
import com.oplus.pay.opensdk.utils.Resource;

public class CheckIntent implements ICheck {
    private final String packageName;
    private final String action;

    public CheckIntent(String packageName, String action) {
        this.packageName = packageName;
        this.action = action;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void check(Context context, PreOrderParameters parameters, Resource resource, CheckChain checkChain) {
        Intent intent = new Intent(action);
        intent.setPackage(TextUtils.isEmpty(packageName) ? PaySdkUtil.getPayApkPackageName(context) : packageName);
        intent.putExtra("payRequest", ConvertUtil.convertPayParameters(parameters).convert());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resource.setData(intent);
        checkChain.check(context, parameters, resource, checkChain);
    }
}
