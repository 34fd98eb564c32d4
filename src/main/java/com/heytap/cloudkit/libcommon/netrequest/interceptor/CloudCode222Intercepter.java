/*
 * Handles a reply with HTTP status 222 whose body carries a key. The body is Base64-decoded,
 * turned into a hex string and stored through CloudRsaUtils.setNetRequestRsaPublicKey. The same
 * request is then sent down the chain once more. Any other status, a null body or a key that
 * converts to an empty string returns the first response.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;
import android.util.Base64;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.utils.CloudRsaUtils;
import com.heytap.cloudkit.libcommon.utils.CloudStringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudCode222Intercepter implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        if (222 != response.code()) {
            CloudKitLogUtil.i("Interceptor.Code222", "not intercept");
            return response;
        }

        if (response.body() == null) {
            CloudKitLogUtil.i("Interceptor.Code222", "Server Code 222 but body null return.");
            return response;
        }

        // bytes() reads the entire body in one go before decoding.
        byte[] base64DecodeBytes = Base64.decode(response.body().bytes(), Base64.NO_WRAP);
        String base64Decode = CloudStringUtils.bytes2Hexdecimal(base64DecodeBytes);
        if (TextUtils.isEmpty(base64Decode)) {
            CloudKitLogUtil.i("Interceptor.Code222", "decode key failed then return");
            return response;
        }

        CloudRsaUtils.setNetRequestRsaPublicKey(base64Decode);
        CloudKitLogUtil.i("Interceptor.Code222", "Server Code 222 create newRequest proceed request.");
        // newBuilder().build() yields a copy of the original request; only one retry is made, and
        // its response is returned whatever its status.
        return chain.proceed(request.newBuilder().build());
    }
}
