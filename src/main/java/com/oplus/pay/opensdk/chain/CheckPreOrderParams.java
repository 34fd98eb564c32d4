/*
 * Fills in missing pre-order parameters from the running app, then checks the required fields.
 * Each run gives the order a fresh pay ID. Package name, source and app version are set only when
 * they are empty. The first missing required field is recorded on the Resource, and then the chain
 * moves on.
 */
package com.oplus.pay.opensdk.chain;

import android.content.Context;
import android.text.TextUtils;

import com.client.platform.opensdk.pay.Utils;
import com.oplus.pay.opensdk.eum.PaySdkEnum;
import com.oplus.pay.opensdk.model.PreOrderParameters;
import com.oplus.pay.opensdk.statistic.helper.PayLogUtil;
import com.oplus.pay.opensdk.utils.IDGennerator;
import com.oplus.pay.opensdk.utils.PaySdkUtil;
import com.oplus.pay.opensdk.utils.Resource;

/**
 * 检验预下单必要参数
 */

public class CheckPreOrderParams implements ICheck {

    @Override
    public void check(Context context, PreOrderParameters parameters, Resource Resource, CheckChain checkChain) {
        // The pay ID is replaced on every run, even if the caller already set one.
        parameters.mPayId = new IDGennerator().requeID(context);
        //packagename为空，赋值
        if(TextUtils.isEmpty(parameters.mPackageName)) {
            parameters.mPackageName = context.getApplicationContext().getPackageName();
        }
        //source为空，赋值
        if(TextUtils.isEmpty(parameters.mSource)) {
            parameters.mSource = PaySdkUtil.getApkName(context);
        }

        //appversion为空，赋值
        if(TextUtils.isEmpty(parameters.mAppVersion)) {
            // The version code is turned into a string, and it is read for the context's own
            // package, not for mPackageName.
            parameters.mAppVersion = "" + Utils.getVersionCode(context, context.getPackageName());
        }


        checkParamsValid(context,parameters,Resource,checkChain);
    }

    public void checkParamsValid(Context context, PreOrderParameters parameters, Resource Resource ,CheckChain checkChain) {
        boolean isValid = true;
        String tipString = "";
        // Only the first empty field in this order is reported. For example, with both
        // mCountryCode and prePayToken empty, the tip names only mCountryCode.
        if (TextUtils.isEmpty(parameters.mCountryCode)) {
            isValid = false;
            tipString = "mCountryCode is null";
        } else if (TextUtils.isEmpty(parameters.mPackageName)) {
            isValid = false;
            tipString = "mPackageName is null";
        } else if (TextUtils.isEmpty(parameters.mCurrencyName)) {
            isValid = false;
            tipString = "mCurrencyName is null";
        } else if (TextUtils.isEmpty(parameters.mAppVersion)) {
            isValid = false;
            tipString = "mAppVersion is null";
        } else if (TextUtils.isEmpty(parameters.mSource)) {
            isValid = false;
            tipString = "mSource is null";
        }else if (TextUtils.isEmpty(parameters.prePayToken)) {
            isValid = false;
            tipString = "prePayToken is null";
        }
        PayLogUtil.d("isValid=" + isValid + ",tipString=" + tipString);
        if(!isValid){
            // Records the CheckParams code along with the tip naming the missing field.
            Resource.updateStatus(PaySdkEnum.CheckParams.getCode(),tipString);
        }


        checkChain.check(context,parameters,Resource,checkChain);
    }
}
