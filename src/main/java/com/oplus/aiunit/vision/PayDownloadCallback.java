/*
 * OkHttp callback that turns a download-URL request into OnDownLoadUrlListener calls. A transport
 * failure, an unreadable or missing body, an unsuccessful status or an empty body each end in
 * onFailed. Only a successful status with non-empty text reaches onSuccess, with the body string.
 */
package com.oplus.aiunit.vision;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.pay.opensdk.download.callback.OnDownLoadUrlListener;
import com.oplus.pay.opensdk.statistic.helper.PayLogUtil;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PayDownloadCallback implements Callback {
    public final OnDownLoadUrlListener listener;


    public PayDownloadCallback(OnDownLoadUrlListener listener) {
        this.listener = listener;

    }
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // The exception is logged and then handed to the listener unchanged.
        PayLogUtil.e("onFailure==========" + e);
        listener.onFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

        final String responseStr;
        try {
            // A null body throws here and is reported as a failure.
            final ResponseBody body = Objects.requireNonNull(response.body());
            // string() reads the whole body into memory and closes it, so the response needs no
            // further closing here.
            responseStr = body.string();
        } catch (IOException | NullPointerException e) {
            listener.onFailed(e);
            return;
        }
        PayLogUtil.d("responseStr\uff1a" + responseStr);
        // Success needs a successful status and a non-empty body. Anything else is reported as a
        // failure.
        if (response.isSuccessful() && !TextUtils.isEmpty(responseStr)) {
            listener.onSuccess(responseStr);
        }else {
            // An unsuccessful status and an empty body both produce this same message, so the
            // listener cannot tell them apart.
            listener.onFailed(new Exception("url is empty"));
        }
    }
}
