/*
 * Retries a request once after refreshing the account when the server's parsed body code is 407.
 * The refreshed account's token and identity values replace the matching CLOUD-KIT headers on a
 * copy of the original request. The reply to that copy is returned without checking it again. If
 * the refresh yields no account, or the code is anything else, the first response is returned.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.account.CloudAccount;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudTokenExpireRetryInterceptor extends CloudLimitInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (CloudInterceptorUtils.isExclude(this, chain)) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        Response response = chain.proceed(request);

        Type type = new TypeToken<CloudBaseResponse<Object>>() {
        }.getType();
        CloudBaseResponse cloudBaseResponse = preParseResponse(request, response, type);
        // The HTTP status is not tested first. Any response whose body parses with code 407
        // triggers the refresh.
        boolean isTokenExpire = (cloudBaseResponse != null && cloudBaseResponse.code == 407);
        if (isTokenExpire) {
            CloudKitLogUtil.w("CloudTokenExpireRetryInterceptor", "token is expire");
            CloudAccount newAccount = CloudAccountManager.getInstance().refreshTokenWhenTokenExpire();
            CloudKitLogUtil.w("CloudTokenExpireRetryInterceptor",
                    "refreshToken result:" + (newAccount != null));
            if (newAccount != null) {
                Request.Builder builder = request.newBuilder();
                // header replaces existing values, so each of these headers appears only once on
                // the retry.
                builder.header("CLOUD-KIT-TOKEN", newAccount.getToken());
                builder.header("CLOUD-KIT-ID-DEVICEID", newAccount.getDeviceId());
                builder.header("CLOUD-KIT-ID-BRAND", newAccount.getBrandId());
                builder.header("CLOUD-KIT-ID-COUNTRY", newAccount.getCountryId());
                builder.header("CLOUD-KIT-ID-UID", newAccount.getUserId());
                return chain.proceed(builder.build());
            }
        }

        return response;
    }

}
