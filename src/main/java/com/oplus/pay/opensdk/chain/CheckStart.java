/*
 * Checks that the order's country code belongs to a supported area. If not, it marks the Resource
 * with the start-failure status, then passes on to the chain.
 */
package com.oplus.pay.opensdk.chain;

import android.content.Context;

import com.oplus.pay.opensdk.eum.PaySdkEnum;
import com.oplus.pay.opensdk.model.PreOrderParameters;
import com.oplus.pay.opensdk.utils.PaySdkUtil;
import com.oplus.pay.opensdk.utils.Resource;

/**
 * 检验开始环节
 */

public class CheckStart implements ICheck {
    @Override
    public void check(Context context, PreOrderParameters parameters,Resource Resource, CheckChain checkChain) {
        //判断当前是否为支持区域
        if(!PaySdkUtil.isMatchArea(context, parameters.mCountryCode)){
            Resource.updateStatus(PaySdkEnum.CheckStart);
        }
        checkChain.check(context,parameters,Resource,checkChain);
    }
}
