/*
 * Passes requests through and lets subclasses peek at a response's JSON as a given type without
 * consuming it. The data comes from the Base64 CLOUD-KIT-OOS-DOWNLOAD header when that header is
 * non-empty, otherwise from the body.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

public class CloudPreParseInterceptor implements Interceptor {
  public Gson gson = new Gson();


  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    return chain.proceed(request);
  }

  /**
   * Returns null for a null response, any status other than 200, a missing body, or any decoding
   * or parsing failure; failures are logged instead of thrown.
   */
  public CloudBaseResponse preParseResponse(Request request, Response response, Type type) {

    if (null == response) {
      CloudKitLogUtil.e("CloudPreParseInterceptor", "preParseResponse  null");
      return null;
    }
    if (HttpURLConnection.HTTP_OK != response.code()) {
      CloudKitLogUtil.e("CloudPreParseInterceptor", "preParseResponse code is error, code:" + response.code());
      return null;
    }

    try {
      String headerContent = response.headers().get("CLOUD-KIT-OOS-DOWNLOAD");
      if (null != headerContent && !TextUtils.isEmpty(headerContent)) {
        String base64Str = new String(Base64.decode(headerContent, Base64.NO_WRAP));
        return gson.fromJson(base64Str, type);
      }

      if (response.body() == null) {
        CloudKitLogUtil.e("CloudPreParseInterceptor", "response.body is null");
        return null;
      }

      BufferedSource source = response.body().source();
      // Buffers the whole body in memory and reads a clone of the buffer, so the source stays
      // unread and whoever receives the response can still consume the body.
      source.request(Long.MAX_VALUE);
      Buffer buffer = source.buffer();
      String bodyContent = buffer.clone().readString(StandardCharsets.UTF_8);
      return gson.fromJson(bodyContent, type);

    } catch (Exception e) {
      CloudKitLogUtil.e("CloudPreParseInterceptor", "preParseResponse exception :" + Log.getStackTraceString(e));
    }

    return null;

  }


}
