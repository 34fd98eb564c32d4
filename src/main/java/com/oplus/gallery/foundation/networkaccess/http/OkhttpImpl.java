/*
 * Creates GET and POST request objects and runs them synchronously through OkHttp. doRequest picks
 * the HTTPS or HTTP client from the HttpClient singleton by the URL scheme, asks the request to
 * build its OkHttp Request, executes it and wraps the result in an OkhttpResponse. The factory
 * methods pair this executor with the request classes whose buildRequest yields an OkHttp Request.
 */
package com.oplus.gallery.foundation.networkaccess.http;

import com.oplus.gallery.foundation.networkaccess.HttpClient;
import com.oplus.gallery.foundation.networkaccess.base.BaseRequest;
import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam;
import com.oplus.gallery.foundation.networkaccess.base.BaseResponse;
import com.oplus.gallery.foundation.networkaccess.base.IHttp;
import com.oplus.gallery.foundation.networkaccess.exception.NetException;
import com.oplus.gallery.foundation.networkaccess.request.GetOkhttpRequest;
import com.oplus.gallery.foundation.networkaccess.request.PostOkhttpRequest;
import com.oplus.gallery.foundation.networkaccess.response.OkhttpResponse;
import com.oplus.gallery.foundation.security.EncryptUtils;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * construct okHttp
 */
public class OkhttpImpl implements IHttp {
    private static final String TAG = "OkhttpImpl";

    @Override // OkhttpImpl#doRequest
    public BaseResponse doRequest(BaseRequest request) throws NetException, IOException {
        String url = request.getHttpUrl();
        // Start time for the duration logged after the call, whether or not the call succeeded.
        long requestTime = System.currentTimeMillis();

        // construct url
        HttpUrl httpUrl = HttpUrl.get(url);
        // construct HttpClient
        HttpClient httpClient = HttpClient.getInstance();
        // construct HTTP/HTTPS request
        OkHttpClient client = httpUrl.isHttps() ? httpClient.getHttps() : httpClient.getHttp();
        // The cast holds for requests made by the factory methods below; a malformed URL has
        // already made HttpUrl.get throw IllegalArgumentException, outside the try.
        Request okhttpRequest = (Request) request.buildRequest();
        Response response = null;
        try {
            response = client.newCall(okhttpRequest).execute();
        } catch (Exception e) {
            // A failure of execute is logged with IP addresses masked and is not rethrown, so
            // response stays null and that null is wrapped and returned.
            GLog.e(TAG, "[doRequest] Exception " + EncryptUtils.maskIp(e.toString()));
        }

        GLog.d(TAG, "[doRequest]  spend : " + GLog.getTime(requestTime));
        return new OkhttpResponse(response);
    }

    @Override // OkhttpImpl#newGetRequest
    public BaseRequest newGetRequest(String url, String tag, Map<String, String> headers, BaseRequestParam param) {
        return new GetOkhttpRequest(url, tag, headers, param);
    }

    @Override // OkhttpImpl#newPostRequest
    public BaseRequest newPostRequest(String url, String tag, Map<String, String> headers, BaseRequestParam param) {
        return new PostOkhttpRequest(url, tag, headers, param);
    }
}
