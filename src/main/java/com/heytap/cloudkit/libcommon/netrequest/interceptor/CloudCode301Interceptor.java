/*
 * Follows a host change that the server announces inside a successful reply. When the HTTP status
 * is 200 and the parsed body code is 301, the body's data field is read as the new host name, kept
 * in a static field, and the request is resent to that host. Once the field is set, every later
 * request through any instance has its host swapped before sending, and the reply is returned
 * without checking for 301 again.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudCode301Interceptor extends CloudPreParseInterceptor {

    /**
     * Shared by all instances and never cleared here; null or empty means no override.
     */
    public static volatile String sHost_301_RETURNED;

    /**
     * Only the host changes; scheme, port, path, query and headers of the request are kept.
     */
    public final Request replaceHost(Request request, String newHost) {
        HttpUrl httpUrl = request.url().newBuilder().host(newHost).build();
        request = request.newBuilder().url(httpUrl).build();
        return request;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!TextUtils.isEmpty(sHost_301_RETURNED)) {
            CloudKitLogUtil.i("Interceptor.Code301", new StringBuilder("sHost_301_ReTurned not null, all request need to replace host:")
                    .append(sHost_301_RETURNED).toString());
            return chain.proceed(replaceHost(request, sHost_301_RETURNED));
        }

        Response response = chain.proceed(request);
        if (200 == response.code()) {
            // Parsing as Object first reads only the code; the body is parsed again as a String
            // reply only when that code is 301.
            CloudBaseResponse<Object> baseResponse = preParseResponse(request, response, new TypeToken<CloudBaseResponse<Object>>() {
            }.getType());
            if (baseResponse != null && 301 == baseResponse.code) {
                CloudBaseResponse<String> hostResponse = preParseResponse(request, response, new TypeToken<CloudBaseResponse<String>>() {
                }.getType());

                String newhost = hostResponse == null ? "" : hostResponse.data;

                CloudKitLogUtil.i("Interceptor.Code301", "Server return 301 need to replace host and replay request, newhost is: " + newhost);
                if (!TextUtils.isEmpty(newhost)) {
                    sHost_301_RETURNED = newhost;
                } else {
                    // With no usable host the 301 reply is handed back and no override is stored.
                    return response;
                }
                request = replaceHost(request, newhost);
                Response newResponse = chain.proceed(request);
                // The first reply is closed only after the replay returns, and the replay's reply
                // is returned whatever it contains.
                response.close();
                CloudKitLogUtil.i("Interceptor.Code301", "send new request after replace hosturl");
                return newResponse;
            }
        }
        return response;
    }
}
