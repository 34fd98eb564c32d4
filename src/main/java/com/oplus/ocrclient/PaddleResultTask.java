/*
 * Passes one PaddleResult to the client's paddle listener, reading the listener when the task runs
 * rather than when it is built. A null listener at that time drops the result and logs a warning
 * under the OcrClient tag.
 */
package com.oplus.ocrclient;

import com.oplus.ocrclient.utils.LogUtils;
import com.oplus.ocrservice.PaddleResult;

public class PaddleResultTask implements Runnable {

    public final OcrClient mClient;
    public final PaddleResult mResult;

    public PaddleResultTask(OcrClient client, PaddleResult result) {
        mClient = client;
        mResult = result;
    }

    @Override
    public void run() {
        OcrClient.OnPaddleListener listener = mClient.paddleListener;
        if (listener != null) {
            listener.onResult(mResult);
        } else {
            LogUtils.w("OcrClient","dispatchPaddleResult listener is null");
        }
    }
}
