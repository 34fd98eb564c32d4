// Stand-in for the payment SDK's pre-order check against the payment server. That server can't be
// had here, so the check fails and the order stays unpaid.
package com.oplus.pay.opensdk.chain;

import android.content.Context;

import com.oplus.pay.opensdk.eum.PaySdkEnum;
import com.oplus.pay.opensdk.model.PreOrderParameters;
import com.oplus.pay.opensdk.statistic.helper.PayLogUtil;
import com.oplus.pay.opensdk.utils.Resource;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class CheckPreOrder implements ICheck {
    public interface ResultCallback {
        void onResult(boolean success, String message);
    }

    @Override
    public void check(Context context, PreOrderParameters parameters, Resource resource, CheckChain checkChain) {
        PayLogUtil.e("pre-order: no payment server");
        resource.updateStatus(PaySdkEnum.CheckPreOrder);
        checkChain.check(context, parameters, resource, checkChain);
    }

    /** Runs a pre-order call and reports whether the server accepted it. */
    public static void executePreOrderCall(CheckPreOrder check, Call call, ResultCallback callback) {
        try (Response response = call.execute()) {
            callback.onResult(response.isSuccessful(), response.message());
        } catch (IOException e) {
            callback.onResult(false, e.getMessage());
        }
    }
}
