// Stand-in for the payment SDK's check of the order fields that the payment app needs.
package com.oplus.pay.opensdk.chain;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.pay.opensdk.eum.PaySdkEnum;
import com.oplus.pay.opensdk.model.PreOrderParameters;
import com.oplus.pay.opensdk.utils.Resource;

public class CheckParams implements ICheck {
    @Override
    public void check(Context context, PreOrderParameters parameters, Resource resource, CheckChain checkChain) {
        String tip = null;
        if (TextUtils.isEmpty(parameters.mCountryCode)) {
            tip = "mCountryCode is null";
        } else if (TextUtils.isEmpty(parameters.mPackageName)) {
            tip = "mPackageName is null";
        } else if (TextUtils.isEmpty(parameters.mPartnerOrder) && TextUtils.isEmpty(parameters.prePayToken)) {
            tip = "mPartnerOrder is null";
        }
        if (tip != null) {
            resource.updateStatus(PaySdkEnum.CheckParams.getCode(), tip);
        }
        checkChain.check(context, parameters, resource, checkChain);
    }
}
