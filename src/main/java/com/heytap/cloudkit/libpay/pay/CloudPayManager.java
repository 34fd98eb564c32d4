/*
 * Turns pay-result broadcasts into success or failure callbacks, builds a PayRequest from order
 * and product values, and starts payment through PayTask. Callers register with regPayReceiver
 * before payOrder so the result broadcast has a listener, and call unregister once done. The
 * receiver lives in a static field shared by regPayReceiver and unregister, so only the most
 * recent registration is held there. Each received broadcast ends in exactly one callback, because
 * every branch and the catch call either success or fail.
 */
package com.heytap.cloudkit.libpay.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.client.platform.opensdk.pay.PayRequest;
import com.client.platform.opensdk.pay.PayResponse;
import com.client.platform.opensdk.pay.PayTask;
import com.client.platform.opensdk.pay.Utils;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.utils.CloudAppInfoUtils;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;

public class CloudPayManager {

    public static final String PAY = "nearme.pay.response";
    public static final String CP_SMS = "nearme.plugin.aciton.notify.cp_sms_pay";
    private static final String TAG = "CloudPayManager";
    /**
     * Written by regPayReceiver and reset to null by unregister; a later regPayReceiver call
     * replaces the stored reference.
     */
    public static BroadcastReceiver receiver;

    public static void regPayReceiver(final Context context, final CloudPayCallback payCallback) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                CloudKitLogUtil.i(TAG, "onReceive--action:" + action);
                PayResponse payResp;
                try {
                    // A null parse result and any thrown exception both end in fail(), so a
                    // broadcast with a missing or unparseable response extra still produces a
                    // callback.
                    payResp = PayResponse.parse(intent.getStringExtra("response"));
                    if (payResp == null) {
                        CloudKitLogUtil.e(TAG, "onReceive parse pay resp error");
                        payCallback.fail();
                        return;
                    }
                    // Only the PAY action can report success; the balance, order and CP_SMS
                    // actions the filter also accepts always lead to fail() once parsed.
                    if (PAY.equals(action)) {
                        // Code 1001 is the only success, for example an mErrorCode of 1001 calls
                        // success(). Code 50002 is logged as an error and then fails, and any
                        // other code fails without a log line.
                        if (payResp.mErrorCode == 1001 || payResp.mErrorCode == 50002) {
                            if (payResp.mErrorCode == 1001) {
                                CloudKitLogUtil.w(TAG, "onReceive pay success");
                                payCallback.success();
                            } else {
                                CloudKitLogUtil.e(TAG, "onReceive--pay error code :" + payResp.mErrorCode);
                                payCallback.fail();
                            }
                        } else {
                            payCallback.fail();
                        }
                    } else {
                        payCallback.fail();
                    }
                } catch (Exception e) {
                    CloudKitLogUtil.e(TAG, "onReceive error = " + e.getMessage());
                    payCallback.fail();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAY);
        filter.addAction("nearme.pay.response.balance");
        filter.addAction("nearme.pay.response.order");
        filter.addAction(CP_SMS);
        // On API 33 and later the receiver is registered with an explicit exported flag;
        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Does nothing when no receiver is held, and clearing the field afterwards makes a repeat call
     * a no-op instead of a second unregisterReceiver.
     */
    public static void unregister(Context context) {
        if (null != receiver) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Copies the arguments onto PayRequest fields, some under other names: orderTime becomes the
     * partner order, spaceSize the product name, spaceTime the product description, and channel
     * the notify URL. The token, app name, version code and package are read from the context and
     * account manager at call time.
     */
    public static PayRequest getPayRequest(Context context, String orderTime, String paySign, int price,
                                           String spaceSize, String spaceTime, int period, String channel,
                                           String autoOrderChannel, String countryCode, String currencyCode, int type,
                                           String protocolLink, String renewalExtra, String partnerId,
                                           String creditEnable) {
        PayRequest payRequest = new PayRequest();
        String pkg = context.getPackageName();
        payRequest.mCountryCode = countryCode;
        payRequest.mCurrencyCode = currencyCode;
        // The price is taken in the smallest currency unit, so a price of 1299 becomes an amount
        // of 12.99.
        payRequest.mAmount = (double) price / 100.0;//发现跳转支付时 如果是美元也是使用分来做单位 这里需要另外除100
        payRequest.mAppVersion = String.valueOf(Utils.getVersionCode(context, pkg));
        payRequest.mCurrencyName = currencyCode;
        // A negative type falls back to 2, while 0 and any positive value pass through unchanged.
        payRequest.mType = type >= 0 ? type : 2;
        payRequest.mNotifyUrl = channel;
        payRequest.mPartnerId = partnerId;
        payRequest.mProductDesc = spaceTime;
        payRequest.mProductName = spaceSize;
        payRequest.mPackageName = pkg;
        payRequest.mPartnerOrder = orderTime;
        payRequest.mSource = CloudAppInfoUtils.getAppName(context);
        payRequest.mToken = CloudAccountManager.getInstance().getToken();
        payRequest.mCount = 1;
        payRequest.mAutoRenew = period;
        // The auto-order channel is only set when isCN is true; otherwise the field keeps whatever
        // default PayRequest has.
        if (CloudDeviceInfoUtil.isCN()) {
            payRequest.mAutoOrderChannel = autoOrderChannel;
        }
        payRequest.signAgreementNotifyUrl = protocolLink;
        payRequest.renewalExtra = renewalExtra;
        payRequest.mSign = paySign;
        // A null creditEnable is sent as "N".
        payRequest.creditEnable = creditEnable == null ? "N" : creditEnable;
        CloudKitLogUtil.d(TAG, "payRequest.mToken:" + payRequest.toString());
        return payRequest;
    }

    /**
     * Returns whatever PayTask.pay returns; the success and fail callbacks in this class come only
     * from the broadcast receiver, not from this return value.
     */
    public static boolean payOrder(final Context context, PayRequest payRequest) {
        CloudKitLogUtil.d(TAG, "PayManager--pay");
        PayTask task = new PayTask(context, payRequest, 1002);
        return task.pay();
    }

}
