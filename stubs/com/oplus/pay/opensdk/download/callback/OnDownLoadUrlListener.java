// Stand-in for the payment SDK's callback for the payment app's download address.
package com.oplus.pay.opensdk.download.callback;

public interface OnDownLoadUrlListener {
    void onSuccess(String url);

    void onFailed(Exception e);
}
