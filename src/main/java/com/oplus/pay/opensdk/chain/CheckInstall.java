/*
 * Checks that the app it needs is installed, and marks the Resource with the install-failure
 * status if it is not. It checks the given package when one was set, and otherwise any pay app.
 */
package com.oplus.pay.opensdk.chain;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.pay.opensdk.eum.PaySdkEnum;
import com.oplus.pay.opensdk.model.PreOrderParameters;
import com.oplus.pay.opensdk.utils.PaySdkUtil;
import com.oplus.pay.opensdk.utils.Resource;

public class CheckInstall implements ICheck{

    public String packageName;

    public CheckInstall(String packageName){
        this.packageName=packageName;
    }

    @Override
    public void check(Context context, PreOrderParameters parameters, Resource Resource, CheckChain checkChain) {
        if(!TextUtils.isEmpty(packageName)){
            //判断指定包名APP是否安装
            if(!PaySdkUtil.isAppInstalled(context,packageName)){
                Resource.updateStatus(PaySdkEnum.CheckInstall);
            }
        }else{
            //判断是否安装了支付APP
            if(!PaySdkUtil.hasInstalledPayApk(context)){
                Resource.updateStatus(PaySdkEnum.CheckInstall);
            }
        }
        // Always hands on to the chain, which stops at once if this check has just set a failure.
        checkChain.check(context,parameters,Resource,checkChain);
    }



}
