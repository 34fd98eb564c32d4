/*
 * Hands one detection result to the client's detection listener, read at run time rather than at
 * construction. When that listener is null, the result is dropped and a warning is logged under
 * the OcrClient tag.
 */
package com.oplus.ocrclient;

import com.oplus.ocrclient.utils.LogUtils;
import com.oplus.ocrservice.DetResult;

public class DetResultTask implements Runnable {

    public final OcrClient mClient;
    public final DetResult mResult;

    public DetResultTask(OcrClient client, DetResult result) {
        mClient = client;
        mResult = result;
    }

    @Override
    public void run() {
        OcrClient.OnDetListener listener = mClient.detListener;
        if (listener != null) {
            listener.onResult(mResult);
        } else {
            LogUtils.w("OcrClient","dispatchDetResult listener is null");
        }
    }
}
