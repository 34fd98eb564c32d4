/*
 * Decrypts AES/CTR response bodies for requests whose service method carries CloudNeedEncrypt,
 * after the rest of the chain has returned. It uses the per-request key and IV tagged by the
 * request encrypt interceptor, and falls back to the static secretKey and iv when no tag exists.
 * Status 222 and a null body leave the response untouched. An empty decryption result keeps the
 * original body text.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.utils.CloudAesUtils;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * respDecryptInterceptor
 */
public class CloudRespDecryptInterceptor implements Interceptor {

    public static final String TAG = "Interceptor.RespDecrypt";
    /**
     * These are the shared fallback key and IV. They are used only for requests that carry no
     * byte[][] tag.
     */
    public static byte[] secretKey = CloudAesUtils.NET_REQ_AES_SECRETKEY;
    public static byte[] iv = CloudAesUtils.NET_REQ_AES_IV;
    public final MediaType jsonMediaType = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response oldResponse = chain.proceed(request);

        CloudNeedEncrypt needEncrypt = CloudInterceptorUtils.getAnnotation(request, CloudNeedEncrypt.class);
        if (needEncrypt == null) {
            return oldResponse;
        }

        if (222 == oldResponse.code()) {
            return oldResponse;
        }

        if (oldResponse.body() == null) {
            CloudKitLogUtil.e(TAG, "response body is null");
            return oldResponse;
        }

        MediaType oldContentType = oldResponse.body().contentType();
        // string() consumes the body, so every later return must rebuild a body from
        // responseString rather than reuse the old one.
        String responseString = oldResponse.body().string();
        byte[][] keyAndIv = request.tag(byte[][].class);
        String decryptedBody = CloudAesUtils.decrypt("AES/CTR/NoPadding", responseString,
                keyAndIv != null ? keyAndIv[0] : secretKey, keyAndIv != null ? keyAndIv[1] : iv);

        if (TextUtils.isEmpty(decryptedBody)) {
            CloudKitLogUtil.e(TAG, "intercept decryptedBody is empty");
            // The original text is rewrapped with its original content type because the old body
            // can no longer be read.
            return oldResponse.newBuilder().body(ResponseBody.create(oldContentType, responseString)).build();
        }

        ResponseBody body = ResponseBody.create(jsonMediaType, decryptedBody);
        return oldResponse.newBuilder().body(body).build();
    }

}
